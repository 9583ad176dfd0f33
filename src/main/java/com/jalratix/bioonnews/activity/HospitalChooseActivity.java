/*
 * Lets the user pick an organisation in a city, given by the "location_city" extra. Each edit of
 * the search box posts the city id and keyword to the hospital endpoint and replaces the list with
 * the results. Tapping a row returns its name, while the finish button returns the typed text.
 * Both paths put the name under "change" and finish with result code 1.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.HospitalAdapter;
import com.jalratix.bioonnews.bean.ProvinceInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalChooseActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	
	/**
	 * Shared with HospitalAdapter, which holds this same list; results are swapped in place and
	 * then announced with notifyDataSetChanged.
	 */
	private List<ProvinceInfo> provinces;
	private HospitalAdapter provinceAdapter;
	
	private EditText searchEditText;
	private String cityId;
	
	/**
	 * Sends nothing when the trimmed text is empty; otherwise the keyword goes out as typed,
	 * including surrounding spaces.
	 */
	public void searchHospitals(){
		if(!searchEditText.getText().toString().trim().equals("")){
			Map<String, String> params = new HashMap<>();
			params.put("city_id", cityId);
			params.put("keyword", searchEditText.getText().toString());
			HttpClient.getInstance().sendPost(ApiUrls.getHospitalUrl, params, new HttpClient.StringCallback() {
				@Override
				public void onSuccess2(String urlStr) {
					List<ProvinceInfo> infos = JsonUtils.parseResultList(urlStr, ProvinceInfo.class);
					// The list is cleared before the check, so a search with no matches leaves it
					// empty and shows the "no matching unit" toast.
					provinces.clear();
					if (infos == null || infos.size() == 0){
						ToastUtils.showSingleToast(self, "没有符合条件的单位!");
					}else{
						provinces.addAll(infos);
					}
					provinceAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String errmsg) {
					// On error the previous results stay on screen.
					ToastUtils.showSingleToast(self, errmsg);
				}

			});
		}
	}
	
	protected void initView() {
		// The city id comes only from the launching intent and is sent with every search.
		cityId=getIntent().getStringExtra("location_city");
		// The list and adapter are created before the text watcher is added, since the first edit
		// already searches and refreshes the adapter.
		provinces = new ArrayList<>();
		provinceAdapter = new HospitalAdapter(provinces, this);
		searchEditText=(EditText) findViewById(R.id.et_listchoose);
		findViewById(R.id.tv_finish).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_listchoose);
		findViewById(R.id.iv_listchoose_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(provinceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("change", provinces.get(position).name);
				intent.putExtras(bundle);
				// The result code is the literal 1, not RESULT_OK (-1), so the caller has to check
				// for 1 to read "change".
				setResult(1, intent);
				finish();
			}
			
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
				// Every change to the text, including deletions, triggers a new search request.
				searchHospitals();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_finish:
				// Lets the user submit a name that matched no row; whitespace-only input is
				// refused with a toast.
				if(searchEditText.getText().toString().trim().isEmpty()){
					ToastUtils.showSingleToast(self,"请输入单位名称");
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("change", searchEditText.getText().toString().trim());
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listchoose);
		initView();
	}
}
