package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市、区：返回 resultCode 1002，extra "address" 为 "省 市 区"
 */
public class SelectCitiesDialogActivity extends BaseActivity {

	private TextView tv_address;		//当前地址
	private ListView lv_province;
	private ListView lv_city;
	private ListView lv_district;

	private JSONArray provinces;		//res/raw/regions.json：[{name, city:[{name, area:[区]}]}]
	private JSONArray citys;
	private List<Map<String, String>> provinceList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> districtList = new ArrayList<Map<String, String>>();
	private CommonAdapter<Map<String, String>> cityAdapter;
	private CommonAdapter<Map<String, String>> districtAdapter;
	private String province;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_cities);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_district = (ListView) findViewById(R.id.lv_district);
	}

	@Override
	protected void initView() {
		tv_address.setText(getIntent().getStringExtra("address"));
		try {
			InputStream in = getResources().openRawResource(R.raw.regions);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			provinces = new JSONArray(new String(buffer, "UTF-8"));
			fillList(provinceList, provinces);
		} catch (Exception e) {
			Log.e("SelectCities", "-----------地区数据有误");
			e.printStackTrace();
		}
		lv_province.setAdapter(newAdapter(provinceList));
		cityAdapter = newAdapter(cityList);
		lv_city.setAdapter(cityAdapter);
		districtAdapter = newAdapter(districtList);
		lv_district.setAdapter(districtAdapter);

		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = provinceList.get(position).get("name");
				try {
					citys = provinces.getJSONObject(position).getJSONArray("city");
					fillList(cityList, citys);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				city = null;
				districtList.clear();
				lv_city.clearChoices();
				lv_district.clearChoices();
				cityAdapter.notifyDataSetChanged();
				districtAdapter.notifyDataSetChanged();
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = cityList.get(position).get("name");
				try {
					fillList(districtList, citys.getJSONObject(position).getJSONArray("area"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lv_district.clearChoices();
				districtAdapter.notifyDataSetChanged();
			}
		});
		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("address", province + " " + city + " " + districtList.get(position).get("name"));
				setResult(1002, intent);
				finish();
			}
		});
	}

	/**
	 * 省、市为 {name} 对象，区为字符串
	 */
	private void fillList(List<Map<String, String>> list, JSONArray array) throws JSONException {
		list.clear();
		for (int i = 0; i < array.length(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			Object item = array.get(i);
			map.put("name", item instanceof String ? (String) item : array.getJSONObject(i).getString("name"));
			list.add(map);
		}
	}

	private CommonAdapter<Map<String, String>> newAdapter(List<Map<String, String>> list) {
		return new CommonAdapter<Map<String, String>>(this, list, android.R.layout.simple_list_item_activated_1) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setText(android.R.id.text1, item.get("name"));
			}
		};
	}
}
