/*
 * Lets the user pick one title string from a list fetched over HTTP and returns the choice to the
 * screen that opened this one. onCreate sets the layout, then initViews reads the "type_id" extra
 * and wires up the list. loadData then requests the list for that id and fills the items list the
 * adapter draws from. Tapping a row puts the chosen string into the launching intent and finishes
 * with result code 1.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CityAdapter2;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 职称信息
 */
public class ZhiChengSelectActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private CityAdapter2 adapter;
    private ListView listView;
    private List<String> items = new ArrayList<>();
    /**
     * Category id from the "type_id" extra, 0 when the extra is absent; it is formatted into the
     * request URL.
     */
    private int typeId;

    protected void initViews() {
        typeId = getIntent().getIntExtra("type_id", 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询...");
        progressDialog.setCanceledOnTouchOutside(false);
        listView = findViewById(R.id.lv_listView);
        findViewById(R.id.iv_city_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CityAdapter2(items, this, isDayMode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the intent that started this screen as the result intent, so its original
                // extras go back along with the two added keys.
                Intent intent = getIntent();
                Bundle b = new Bundle();
                b.putString("change", items.get(position));
                // The same string goes under both "change" and "title_second", so the caller gets
                // it whichever key it reads.
                b.putString("title_second", items.get(position));
                intent.putExtras(b);
                setResult(1, intent);
                finish();
            }
        });
    }

    protected void loadData() {
        progressDialog.show();
        HttpClient.getInstance().sendGet(String.format(ApiUrls.getTitleUrl, typeId), null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                List<String> cityInfos = JsonUtils.parseResultList(result, String.class);
                // Appends rather than replaces; loadData runs once per onCreate, so the list
                // starts empty.
                items.addAll(cityInfos);
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
            @Override
            public void onError(String error) {
                ToastUtils.showSingleToast(self, error);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // loadData because the callbacks use progressDialog and adapter.
        setContentView(R.layout.activity_zhicheng_select);
        initViews();
        loadData();
    }
}
