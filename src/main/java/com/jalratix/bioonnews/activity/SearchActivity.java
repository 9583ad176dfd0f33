/*
 * Search page shared by two content sections, chosen by the "table_name" extra, which sets the
 * history table, hot-word URL, analytics prefix and page title. Past keywords are kept in a
 * SelectDao table and listed here. Hot words are fetched and shown as tappable tag views. Every
 * way of searching (keyboard search key, search icon, hot tag or history row) goes through
 * saveKeyword and then openResultPage. History is reloaded in onResume, so a keyword saved just
 * before opening the result page is listed on return.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.MyViewGroup;
import com.jalratix.bioonnews.db.SelectDao;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private TextView emptyView;
    private TextView deleteView;
    private EditText searchEdit;
    private View divider;
    /**
     * Backed by historyItems through SearchHistoryAdapter, which shows at most 10 entries.
     */
    private ListView historyList;        //搜索历史Listview
    private MyViewGroup tagGroup;
    private ProgressBar progressBar;

    private SelectDao dao;
    private ArrayList<String> historyItems;
    /**
     * Replaced on every successful hot-word load with a freshly parsed list, which may be null.
     */
    private ArrayList<String> hotWords;        // 热词
    private SearchHistoryAdapter historyAdapter;
    /**
     * Either "zx_select" or "sp_select"; it selects the result activity and the request URL, and
     * names the SelectDao table that holds the history.
     */
    private String tableName;

    /**
     * Makes the soft keyboard toggle happen only after the first successful hot-word load, not
     * after later reloads.
     */
    private boolean firstLoad = true;

    private String requestUrl;
    /**
     * Combined with fixed suffixes such as "_clickhot" and "_search" to form analytics event ids,
     * for example "news_search".
     */
    private String eventPrefix = "";        //统计事件前缀
    private String pageTitle = "";

    /**
     * An existing row with the same name is deleted before the insert, so repeating a keyword
     * stores one row rather than a duplicate.
     */
    private void saveKeyword(String keyword) {
        if (!dao.isNameUnique(tableName, keyword)) {
            dao.deleteByName(tableName, keyword);
        }
        dao.insertName(tableName, keyword);
    }

    /**
     * The text is trimmed, so whitespace-only input is refused with a toast like empty input;
     * otherwise the keyword is saved, the result page opened and the keyboard hidden.
     */
    private void performSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showSingleToast(activity, "关键字不能为空");
        } else {
            saveKeyword(keyword);
            openResultPage(keyword);
            AppUtils.hideKeyboard(activity, searchEdit.getWindowToken());
        }
    }

    /**
     * 获取搜索热词
     */
    private void loadHotWords() {
        // The spinner stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        HttpClient.getInstance().sendGet(requestUrl, null, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String result) {
                progressBar.setVisibility(View.GONE);
                if (null != hotWords) {
                    hotWords.clear();
                }
                // The parse result may be null, in which case the tag area ends up empty.
                hotWords = ApiParser.parseStringList(result);
                // Existing tags are removed first, so pressing "change" replaces the tags instead
                // of appending to them.
                tagGroup.removeAllViews();
                if (null != hotWords) {
                    for (int i = 0; i < hotWords.size(); i++) {
                        tagGroup.addView(createTagView(hotWords.get(i)));
                    }
                }
                if (firstLoad) {
                    firstLoad = false;
                    InputMethodManager imm = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it to
                    // one state.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onError(String err) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, err);
            }
        });
    }

    /**
     * Reloads every stored name for the current table, then shows either the empty label or the
     * delete button and divider, depending on whether any names exist.
     */
    private void refreshHistory() {
        ArrayList<String> list = dao.getNames(tableName);
        historyItems.clear();
        historyItems.addAll(list);
        if (historyItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Cancel, delete, search and change all route to this activity's onClick; tv_delete is also
     * kept as deleteView so its visibility can follow the history state.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.probar_pb);
        progressBar.setVisibility(View.GONE);
        tagGroup = (MyViewGroup) findViewById(R.id.vg_tag);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        divider = findViewById(R.id.view);
        historyList = (ListView) findViewById(R.id.listView);
        searchEdit = (EditText) findViewById(R.id.editText_search);
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * 跳转到搜索结果列表。
     *
     * @param keyword
     */
    private void openResultPage(String keyword) {
        // The target activity depends on tableName, and the keyword is sent as the "name" extra.
        Intent intent = new Intent();
        if (tableName.equals("zx_select")) {
            intent.setClass(activity, NewSearchActivity.class);
        } else if (tableName.equals("sp_select")) {
            intent.setClass(activity, VideoSearchActivity.class);
        }
        intent.putExtra("name", keyword);
        startActivity(intent);
    }

    private TextView createTagView(final String keyword) {
        final TextView tagView = new TextView(activity);
        // Converts 10dp and 5dp into pixels; at a display density of 2.0 that gives 20px
        // horizontal and 10px vertical padding.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                this.getResources().getDisplayMetrics());
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                this.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The tag background follows the day or night setting inherited from BaseActivity.
        if (isDayMode) {
            tagView.setBackgroundResource(R.drawable.back_color_white);
        } else {
            tagView.setBackgroundResource(R.drawable.back_color_night);
        }
        tagView.setTextColor(getResources().getColor(R.color.vp_yika));
        tagView.setTextSize(14);
        tagView.setLayoutParams(mLayoutParams);
        tagView.setText(keyword);
        // Tapping a tag saves the keyword and opens results directly, without calling
        // performSearch or hiding the keyboard.
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(activity, eventPrefix + "_clickhot");
                saveKeyword(keyword);
                openResultPage(keyword);
            }
        });
        return tagView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On finger up outside the focused field the keyboard is hidden, and the event is always
        // passed on, so normal touch handling still happens.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null && AppUtils.isTouchOutsideEditText(v, event)) {
                AppUtils.hideKeyboard(activity, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            // Clears both the table and the in-memory list and sets the same visibility as the
            // empty case of refreshHistory, without reading the table again.
            case R.id.tv_delete:
                dao.deleteAll(tableName);
                emptyView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                historyItems.clear();
                historyAdapter.notifyDataSetChanged();
                break;

            case R.id.iv_search:
                performSearch();
                break;

            case R.id.tv_change:
                MobclickAgent.onEvent(activity, eventPrefix + "_change");
                // Requests the hot words again and redraws all the tags.
                loadHotWords();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        dao = new SelectDao(this);
        historyItems = new ArrayList<String>();
        hotWords = new ArrayList<String>();

        // initViews must run before the table check and loadHotWords, because loadHotWords uses
        // progressBar and tagGroup.
        requestUrl = "";
        initViews();
        tableName = getIntent().getStringExtra("table_name");
        if (null == tableName) {
            // The page cannot work without a table name, so a missing extra stops creation with an
            // exception.
            throw new IllegalArgumentException("请传入相应的表名");
        }
        if (tableName.equals("zx_select")) {
            requestUrl = ApiUrls.searchKeyWordNewsUrl;
            eventPrefix = "news";
            pageTitle = "资讯";
        } else if (tableName.equals("sp_select")) {
            requestUrl = ApiUrls.searchKeyWordCourseUrl;
            eventPrefix = "xueyuan";
            pageTitle = "学院";
        }
        // The request runs asynchronously; its callback touches only the spinner, hotWords and
        // tagGroup, so it does not depend on the history adapter created below.
        loadHotWords();
        // The adapter must exist before refreshHistory, which notifies it.
        historyAdapter = new SearchHistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions fall within the first 10 items, because getCount caps the rows
                // at 10.
                MobclickAgent.onEvent(activity, eventPrefix + "_history");
                saveKeyword(historyItems.get(position));
                openResultPage(historyItems.get(position));
            }
        });
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DAO is closed when the activity is destroyed, so it must not be used after
        // onDestroy.
        if (null != dao) {
            dao.close();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // their default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            MobclickAgent.onEvent(activity, eventPrefix + "_search");
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is pageTitle plus a fixed suffix, so onPageStart and onPageEnd report the
        // same name for each section.
        MobclickAgent.onPageEnd(pageTitle + "_搜索页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHistory();
        MobclickAgent.onPageStart(pageTitle + "_搜索页");
        MobclickAgent.onResume(this);
    }

    private class SearchHistoryHolder {
        public TextView label;
    }

    public class SearchHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the displayed rows at 10: with 15 stored names, only the first 10 in SelectDao
            // order are shown.
            if (historyItems.size() < 10) {
                return historyItems.size();
            }
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows keep a holder in their tag, so a recycled view only needs its label
            // text updated.
            SearchHistoryHolder holder = null;
            if (convertView == null) {
                holder = new SearchHistoryHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_listview, null);
                holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (SearchHistoryHolder) convertView.getTag();
            }
            holder.label.setText(historyItems.get(position));
            return convertView;
        }
    }
}
