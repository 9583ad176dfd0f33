/*
 * Collects feedback on one news item and posts it to the server. Preset tags fill a ListView
 * through ComplainAdapter, which gets the same complaints list this activity later sends. A footer
 * row swaps the tag panel for a free-text panel, where typing enables or disables the submit view.
 * Submitting first adds the trimmed text and then always posts. Back, btn_finish and lv_layout
 * post only when complaints is non-empty, and otherwise just close. The screen closes only after
 * the server reports success; on error it stays open and shows the message.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ComplainAdapter;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Feedback screen for one news item: a list of preset tags with a footer row that opens a
 * free-text panel. The complaints list is also handed to ComplainAdapter; leaving the screen with at
 * least one entry sends it to addFeedbackUrl and shows the success toast once the server answers.
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ListView listView;
    private ComplainAdapter adapter;
    private LinearLayout complainLayout;
    private LinearLayout popLayout;
    private EditText contentEdit;
    private TextView submitView;
    private InputMethodManager inputMethodManager;

    /**
     * Created in initViews and handed to ComplainAdapter, so entries added there and by the submit
     * handler end up in one list; its size decides whether leaving posts feedback.
     */
    private List<String> complaints;
    private String newsId;
    /**
     * Written by onTextChanged and read in afterTextChanged, which TextWatcher calls right after
     * it for the same edit.
     */
    private CharSequence inputText;

    /**
     * Turns the complaints list into a JSON array string, for example a list holding two tag texts
     * becomes a two-element JSON array of those strings.
     */
    private String serializeComplaints() {
        Gson gson = new Gson();
        gson.toJson(complaints);
        return gson.toJson(complaints);
    }

    /**
     * Sends news_id, the JSON complaints and the trimmed free text as one POST. finish() runs only
     * inside onSuccess2, so a failed request leaves the screen open with the error toast and the
     * user can try again.
     */
    private void showSuccessAndFinish() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("news_id", newsId);
        params.put("feedback", serializeComplaints());
        params.put("content", contentEdit.getText().toString().trim());
        HttpClient.getInstance().sendPost(ApiUrls.addFeedbackUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                ToastUtils.showSingleToast(self, "反馈成功");
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showSingleToast(self, msg);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputText = s;
    }

    /**
     * Enables submit only while the field has at least one character, so clearing the text
     * disables it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (inputText.length() == 0) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
    }

    public void initViews() {
        // Null if the launching intent carried no news_id extra; it is sent as is.
        newsId = getIntent().getStringExtra("news_id");

        View footView  = View.inflate(self,R.layout.complain_foot,null);
        // The click handler reads popLayout, complainLayout and contentEdit only when clicked, so
        // it still works although those fields are assigned further down.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.setVisibility(View.GONE);
                complainLayout.setVisibility(View.VISIBLE);
                contentEdit.requestFocus();
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        complainLayout = (LinearLayout) findViewById(R.id.view_complain_layout);

        popLayout.setOnClickListener(this);
        complainLayout.setOnClickListener(this);

        findViewById(R.id.lv_layout).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        complaints = new ArrayList<>();
        List<String> items  = new ArrayList<>();
        String[] tag = {"文中有错别字","语句拗口,不通畅","文章内容有错误","内容太水,不合适","分类或科室错误","排版/格式有问题"};
        for (int i = 0; i < 6; i++) {
            items.add(tag[i]);
        }
        adapter = new ComplainAdapter(items, self, complaints,isDayMode);
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        contentEdit = (EditText) findViewById(R.id.et_content);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // Starts disabled because the text field is empty and afterTextChanged has not run yet.
        submitView.setEnabled(false);
        contentEdit.addTextChangedListener(this);

        inputMethodManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Asks for the keyboard 500 ms later on the Timer's background thread; the task cancels
        // the timer after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(contentEdit, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (complaints.size() != 0) {
                    showSuccessAndFinish();
                } else {
                    finish();
                }
                // Consuming the key keeps the base class from also handling back and finishing a
                // second time.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_submit: {
                String content = contentEdit.getText().toString().trim();
                // The same text is not added twice, but the request is still sent.
                if (!complaints.contains(content)) {
                    complaints.add(content);
                }
                showSuccessAndFinish();
            }
            break;
            // Both views behave like the back key.
            case R.id.lv_layout:
            case R.id.btn_finish:
                if (complaints.size() != 0) {
                    showSuccessAndFinish();
                } else {
                    finish();
                }
                break;
            // Returns from the text panel to the tag panel without sending anything; the typed
            // text stays in the field.
            case R.id.tv_back:
                UiUtils.hideKeyboard(this, contentEdit.getWindowToken());
                complainLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens so the text panel stays
        // visible; STATE_HIDDEN keeps the keyboard closed when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_complain);
        initViews();
    }
}
