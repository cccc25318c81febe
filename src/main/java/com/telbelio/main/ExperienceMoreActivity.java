/*
 * Shows a paged product list fetched with Volley and opens IntergralExchange for a tapped row.
 * netIntegral builds the actProList URL from Constants.SERVER and hands it to getJSONByVolley,
 * whose array listener turns each JSON object into a map in integralList, the list the adapter
 * draws. The paging state mStart and Size, the mRefreshing flag and mPendingToast are shared
 * between the refresh and load-more callbacks and that listener, which advances the paging and
 * shows any pending toast.
 */
package com.telbelio.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceMoreActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    private PullToRefreshLayout ptrIntergral;
    private MyListView m_listview;
    private CommonAdapter<Map<String, String>> adapter;
    private List<Map<String, String>> integralList = new ArrayList<Map<String,String>>();
    private int mStart=0;
    private int Size=10;
    private String defaultSort=null;
    private int areaId=0;
    private int businessType=0;
    /**
     * Set by onRefresh and cleared by the next successful response, which also clears integralList
     * before adding rows; after a failed refresh it stays set, so the next successful load clears
     * the list.
     */
    private boolean mRefreshing = false;
    /**
     * Message to show once after the next successful response; a failed response drops it.
     */
    private String mPendingToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_more_activity);
        
        // The request is queued before the views and adapter exist; with Volley's default delivery
        // on the main thread, the listener cannot run until onCreate has returned.
        initDate();
        findViewById();
	initView();
	initListView();
    }

    private void initDate() {
	netIntegral(mStart, Size, businessType, areaId, defaultSort);
    }
    private void getJSONByVolley(String JSONDataUrl, int type) {
	//创建一个请求队列
	RequestQueue requestQueue = getRequestQueue();
	// Type 1 only logs the object response; netIntegral always passes 0, so the array branch is
	// the one used.
	if (type ==1) {
	    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,JSONDataUrl,
			    new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			    System.out.println("response="+response);
			}
		    }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			    System.out.println("sorry,Error");
			}
		    });
	    requestQueue.add(jsonObjectRequest);
	}else {
	    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, JSONDataUrl, new Response.Listener<JSONArray>() {
		@Override
		public void onResponse(JSONArray jsonArray) {
		    Log.i("jsonArray", jsonArray.toString());
		    if (mRefreshing) {
			mRefreshing = false;
			integralList.clear();
		    }
		    for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			// If getString finds a key missing, the JSONException skips that element only, and its
			// partly built map is not added.
			try {
			    jsonObject = jsonArray.getJSONObject(i);
			    Map<String, String> map=new HashMap<String, String>();
			    	map.put("addDate", jsonObject.getString("addDate"));
			    	map.put("proId", jsonObject.getString("proId"));
			    	map.put("proName", jsonObject.getString("proName"));
			    	map.put("proDescribe", jsonObject.getString("proDescribe"));
				map.put("proImg", jsonObject.getString("proImg"));
			    	integralList.add(map);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }
		    // Paging advances only on success: from mStart 0 and Size 10, the first reply sets
		    // mStart to 10 and Size to 11, so the next load-more asks for
		    // pageStartIndex=10&pageSize=11 and then moves to 21 and 12; onRefresh resets both to
		    // 0 and 10.
		    mStart = mStart + Size;
		    Size++;
		    adapter.notifyDataSetChanged();
		    ptrIntergral.loadmoreFinish(0);
		    if (mPendingToast != null) {
			Toast.makeText(ExperienceMoreActivity.this, mPendingToast, Toast.LENGTH_SHORT).show();
			mPendingToast = null;
		    }
		}
	    }, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
		    mPendingToast = null;
		    ptrIntergral.loadmoreFinish(1);
		}
	    });
	    requestQueue.add(jsonArrayRequest);
	}
	
    }
    private void initListView() {
	adapter = new CommonAdapter<Map<String, String>>(this, integralList, R.layout.item_to_review) {
	    @Override
	    public void convert(ViewHolder helper, Map<String, String> item) {
		helper.setText(R.id.tv_news_title, item.get("proName"));
		helper.setText(R.id.tv_tnews_title, item.get("proDescribe"));
		helper.setText(R.id.tv_more_time, item.get("addDate"));
		helper.setImageByUrl(R.id.iv_content_pic, item.get("proImg"));
	    }
	};
	adapter.notifyDataSetChanged();
	m_listview.setAdapter(adapter);
    }
 // 初始化ListView这个控件设置点击事件
    private void myOnItemClick() {
	m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent detali = new Intent(ExperienceMoreActivity.this,IntergralExchange.class);
		Bundle bundle = new Bundle();
		bundle.putString("businessId", integralList.get(position).get("businessId"));
		bundle.putString("proId", integralList.get(position).get("proId"));
		bundle.putString("img", integralList.get(position).get("proImg"));
		// The three values travel as one Bundle under the extra key "BusinessID".
		detali.putExtra("BusinessID", bundle);
		startActivity(detali);
	    }
	});
    }
    @Override
    protected void findViewById() {
	m_listview = (MyListView)
		findViewById(R.id.intergral_more_listview);
	ptrIntergral =
		(PullToRefreshLayout)findViewById(R.id.refresh_integral_more);
    }

    @Override
    protected void initView() {
	myOnItemClick();
	ptrIntergral.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	mPendingToast = "刷新成功";
	mRefreshing = true;
	// The list is not cleared here; clearing waits for the response, so old rows stay on screen
	// until new data arrives.
	mStart = 0;
	Size = 10;
	netIntegral(mStart, Size, businessType, areaId, defaultSort);
	adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	mPendingToast = "加载成功";
	netIntegral(mStart, Size, businessType, areaId, defaultSort);
	adapter.notifyDataSetChanged();
    }

    public void netIntegral(int start, int size, int businessType, int areaId, String defaultSort) {
	// With start 0 and size 10 the path ends in actProList?pageStartIndex=0&pageSize=10.
	String url =Constants.SERVER + "/cxlm_webservice/api/activity/actProList?pageStartIndex="+start+"&pageSize="+size;
	getJSONByVolley(url, 0);
    }
}
