/*
 * Two-pane picker for a user's location. Provinces load into the left list when the screen opens.
 * Tapping a province records its id, highlights it and loads that province's cities into the right
 * list, replacing any earlier ones. Tapping a city returns the city name under "change", together
 * with the province and city ids, as result 1 and closes the screen. A single progress dialog
 * covers both requests.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CityAdapter;
import com.jalratix.bioonnews.bean.ProvinceInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectActivity extends BaseActivity {

    /**
     * Both lists are the same objects given to the adapters, so they are changed in place followed
     * by notifyDataSetChanged.
     */
    private List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
    private List<ProvinceInfo> cities = new ArrayList<ProvinceInfo>();

    private ListView provinceListView;
    private CityAdapter provinceAdapter;
    private ListView cityListView;
    private CityAdapter cityAdapter;
    /**
     * Set on each province tap and read when a city is picked, so the returned province id is
     * always the most recently tapped province.
     */
    private String selectedProvinceId;

    private ProgressDialog progressDialog;

    private void loadCities(String pid) {
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("province_id", pid);
        HttpClient.getInstance().sendGet(ApiUrls.getCityUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String t) {
                // The cities of the previous province are cleared before adding the new ones, so
                // the right pane only ever shows one province's list.
                List<ProvinceInfo> temList = JsonUtils.parseResultList(t, ProvinceInfo.class);
                cities.clear();
                cities.addAll(temList);
                cityAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onError(String reason) {
                ToastUtils.showSingleToast(self, reason);
                progressDialog.dismiss();
            }
        });

    }

    protected void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询...");
        // Touches outside the dialog do not dismiss it while a request is in flight.
        progressDialog.setCanceledOnTouchOutside(false);
        provinceListView = (ListView) findViewById(R.id.lv_left);
        cityListView = (ListView) findViewById(R.id.lv_right);

        findViewById(R.id.iv_city_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // isDayMode is passed into both adapters so they can style their rows to match.
        provinceAdapter = new CityAdapter(provinces, this, isDayMode);
        cityAdapter = new CityAdapter(cities, this, isDayMode);
        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes provinces directly, since that list is what backs
                // provinceAdapter.
                String pid = provinces.get(position).id;
                selectedProvinceId = pid;
                provinceAdapter.setSelectedPosition(position);
                provinceAdapter.notifyDataSetChanged();
                loadCities(pid);
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries the extras on the launching intent itself rather than on a
                // new one.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("change", cities.get(position).name);
                bundle.putString("location_province", selectedProvinceId);
                bundle.putString("location_city", cities.get(position).id);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_select);
        // initViews must run first, since loadProvinces uses progressDialog and provinceAdapter.
        initViews();
        loadProvinces();

    }

    protected void loadProvinces() {
        progressDialog.show();
        HttpClient.getInstance().sendGet(ApiUrls.getProvinceUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String t) {
                List<ProvinceInfo> temList = JsonUtils.parseResultList(t, ProvinceInfo.class);
                // Provinces are appended without clearing, which is sound here because this method
                // runs once, from onCreate.
                provinces.addAll(temList);
                provinceAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onError(String reason) {
                ToastUtils.showSingleToast(self, reason);
                progressDialog.dismiss();
            }
        });
    }

}
