/*
 * Shows the partners of one meeting: its id comes from the "meetid" extra, and a GET request
 * returns the partner images. onCreate creates two lists and binds a GridAdapter to each before
 * calling loadPartnerInfo, because the callback appends into those same lists and then notifies
 * the adapters. A reply with code 1 fills the department and sponsor grids, loads the first
 * technology image and makes tapping it open its url in WebActivity. GridAdapter inflates one
 * image item per url and reuses recycled item views through a ViewHolder tag.
 */
package com.jalratix.bioonnews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.PartnerInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合作伙伴.
 *
 */
public class PartnerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView techImage;
    private GridView departmentGrid;
    private GridView sponsorGrid;

    private List<String> companyList;
    private List<String> sponsorList;
    private GridAdapter departmentAdapter;
    private GridAdapter sponsorAdapter;

    /**
     * Meeting id read from the intent in onCreate and formatted into the partner URL.
     */
    private String meetId;

    private void initViews() {
        findViewById(R.id.back_partner).setOnClickListener(this);

        techImage = (ImageView) findViewById(R.id.iv_partner_jishu);

        departmentGrid = (GridView) findViewById(R.id.gv_partner_department);
        sponsorGrid = (GridView) findViewById(R.id.gv_partner_zanzhushang);
    }

    /**
     * 下载合作伙伴信息
     */
    public void loadPartnerInfo() {
        String urlPattern = ApiUrls.partnersInfoUrl;
        // Meeting id, user id and token fill the pattern's placeholders in that order.
        String url = String.format(urlPattern, meetId, AppUtils.getUid(), AppUtils.getToken());
        HttpClient.getInstance().sendGet(url, null, new StringCallback() {

            @Override
            public void onSuccess2(String response) {
                PartnerInfo info = ApiParser.parsePartner(response);
                if (info != null) {
                    // Only code 1 updates the screen; any other code leaves the grids empty and
                    // shows no message.
                    if (info.getCode() == 1) {
                        final List<String> companyInfo = info.getCompanyInfo();
                        List<String> sponsorInfo = info.getSponsorInfo();
                        final List<Map<String, String>> technologyInfo = info.getTechnologyInfo();
                        // Appends to the lists created empty in onCreate; the grid adapters hold
                        // these same lists.
                        companyList.addAll(companyInfo);
                        sponsorList.addAll(sponsorInfo);
                        departmentAdapter.notifyDataSetInvalidated();
                        sponsorAdapter.notifyDataSetChanged();

                        // Only the first technology entry is used, both for the image and for the
                        // tap target.
                        if (technologyInfo.size() != 0) {
                            HttpClient.getInstance().displayNoPicImage(techImage, technologyInfo.get(0).get("img"));
                            techImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The page opens only when the url is neither the literal text
                                    // "null" nor empty; otherwise a tap does nothing.
                                    if (!technologyInfo.get(0).get("url").equals("null") && !technologyInfo.get(0).get("url").equals("")) {
                                        Intent intent = new Intent();
                                        intent.setClass(activity, WebActivity.class);
                                        intent.putExtra("text", "");
                                        intent.putExtra("url", technologyInfo.get(0).get("url"));
                                        startActivity(intent);
                                    }

                                }
                            });
                        }
                    }
                } else {
                    // Reached when the parser returns null for the response.
                    ToastUtils.showSingleToast(getApplicationContext(), "数据解析异常,请稍候再试!");
                }

            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(activity, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_partner) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);

        meetId = getIntent().getStringExtra("meetid");

        // Must run before the adapters are attached, since it looks up the two grids.
        initViews();


        companyList = new ArrayList<String>();
        sponsorList = new ArrayList<String>();
        departmentAdapter = new GridAdapter(companyList, this);
        sponsorAdapter = new GridAdapter(sponsorList, this);
        departmentGrid.setAdapter(departmentAdapter);
        sponsorGrid.setAdapter(sponsorAdapter);

        // Called after both adapters are attached, so the callback can fill their lists and notify
        // them.
        loadPartnerInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Kept in each item view's tag so a recycled view reuses its ImageView without another lookup.
     */
    public class ViewHolder {
        ImageView imageView;
    }

    public class GridAdapter extends BaseAdapter {
        /**
         * The same list instance the activity fills, held by reference, so appends there show up
         * after a notify.
         */
        private List<String> items;
        private Context context;

        public GridAdapter(List<String> listPhotoUrl, Context mContext) {
            items = listPhotoUrl;
            context = mContext;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Sets the theme on the context before inflating, so a new item gets night or day
                // styles; recycled views keep the theme they were inflated with.
                if (!isDayMode)
                    context.setTheme(R.style.BrowserThemeNight);
                else
                    context.setTheme(R.style.BrowserThemeDefault);
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_partner, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.tv_gvitem_department);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rebinds the url each call, since a recycled view may still show another item's
            // image.
            String url = items.get(position);
            // 设置图片
            HttpClient.getInstance().displayNoPicImage(holder.imageView, url);

            return convertView;
        }

    }
}
