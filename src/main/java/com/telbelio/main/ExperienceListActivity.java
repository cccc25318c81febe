/*
 * Lists recruitment activities page by page and opens a detail screen for a tapped row. Each page
 * is requested from activity/recruitList by an HttpGetThread on ThreadPoolUtils, with mStart as
 * the start index and Size as the page size. The reply comes back to hander, which parses it with
 * Gson into LuckyBean objects and appends one map per bean to listMap, the list the adapter draws,
 * then calls notifyDataSetChanged. Pull-to-refresh clears listMap and restarts at index 0, while
 * load-more moves mStart forward by 10 before requesting.
 */
package com.telbelio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.LuckyBean;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperienceListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout ptrTheme;
    private MyListView lv_zhaomu;
    private TextView item_theme_where;
    private ImageView item_theme_photo;
    private TextView tv_themeandzhaomo_titlename;
    private ImageView iv_detail_back;
    private LinearLayout  linearLayout1;
    ProgressDialog progressdialog;
    private List<LuckyBean> zhaoMuShiBeans;
    private int mStart=0;
    private int Size=10;
    private List<Map<String, String>> listMap=new ArrayList<Map<String,String>>();
    private CommonAdapter<Map<String, String>> adapter;
    private ImageLoader imagerloader=ImageLoader.getInstance();

    /**
     * Builds a new indeterminate, cancellable dialog with the loading animation and does not show
     * it; onCreate calls show() on the returned dialog.
     */
    public ProgressDialog showProgressDialog() {
	ProgressDialog progressDialog = null;
	if (progressDialog != null) {
	    progressDialog.cancel();

	}
	progressDialog = new ProgressDialog(this);
	Drawable drawable=getResources().getDrawable(R.drawable.loading_animation);
	progressDialog.setIndeterminateDrawable(drawable);
	progressDialog.setIndeterminate(true);
	progressDialog.setCancelable(true);
	progressDialog.setMessage("加载中...");
	return progressDialog;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        progressdialog = showProgressDialog();
        progressdialog.show();
        findViewId();
        // The request starts before initView creates the adapter and before ptrTheme is assigned;
        // this works because hander handles messages on the main thread, so no reply is processed
        // until onCreate has returned.
        initData();
        ptrTheme=(PullToRefreshLayout) this.findViewById(R.id.theme_refresh);
        ptrTheme.setOnRefreshListener(this);
        
        myOnItemClick();
       initView();
        
    }

	private void initView() {
		
		adapter=new CommonAdapter<Map<String, String>>(this, listMap, R.layout.item_theme){

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setText(R.id.item_theme_tv_proName, item.get("proName"));
				helper.setText(R.id.item_themetv_tranNum, item.get("proDescribe"));
				helper.setImageByUrl(R.id.item_theme_photo, item.get("proImg"));
				helper.setGone(R.id.imageView12);
				// Status "01", "02" and "03" pick zhaomu_status_ing, zhaomu_status_wait and
				// zhaomu_status_end respectively; any other value sets no badge in this call.
				if (item.get("activeStatus").equals("01")) {
					helper.setImageResource(R.id.imageView11, R.drawable.zhaomu_status_ing);
				}else if (item.get("activeStatus").equals("02")) {
					helper.setImageResource(R.id.imageView11, R.drawable.zhaomu_status_wait);
				}else if (item.get("activeStatus").equals("03")) {
					helper.setImageResource(R.id.imageView11, R.drawable.zhaomu_status_end);
				}
				
			}
			
		};
		adapter.notifyDataSetChanged();
		lv_zhaomu.setAdapter(adapter);
		
	}

	private void initData() {
		// With mStart 0 and Size 10 this yields activity/recruitList?pageStartIndex=0&pageSize=10.
		String url="activity/recruitList?pageStartIndex="+mStart+"&pageSize="+Size;
		Log.i("ExperienceListActivity", "-----url------"+url);
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", url));
	}

	private void findViewId() {
		lv_zhaomu=(MyListView) this.findViewById(R.id.lv_theme);
		item_theme_where=(TextView) this.findViewById(R.id.item_theme_where);
		item_theme_photo=(ImageView) this.findViewById(R.id.item_theme_photo);
		tv_themeandzhaomo_titlename=(TextView) this.findViewById(R.id.tv_themeandzhaomo_titlename);
		tv_themeandzhaomo_titlename.setText("招募体验师");
		iv_detail_back=(ImageView) this.findViewById(R.id.iv_detail_back);
		linearLayout1=(LinearLayout) this.findViewById(R.id.LinearLayout1);
		linearLayout1.setVisibility(View.VISIBLE);
		
	}
	
	private void myOnItemClick() {
		lv_zhaomu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExperienceListActivity.this, ExperienceDetail.class);
				// position indexes listMap directly, so rows must stay in the same order as
				// listMap.
				intent.putExtra("activeStatus", listMap.get(position).get("activeStatus"));
				intent.putExtra("activProId", listMap.get(position).get("activProId"));
				intent.putExtra("memberId", ((AppContext)getApplication()).getUSERID());
				startActivity(intent);
			}
		});
		
		iv_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	Handler hander=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On 404 or 100 the dialog is dismissed and a non-zero mStart is stepped back by 10,
			// so the next load-more asks for the failed page again: after two load-mores mStart is
			// 20, a failure sets it to 10, and the next load-more requests 20 again.
			if (msg.what==404) {
			    Toast.makeText(ExperienceListActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();
			    progressdialog.dismiss();
			    if (mStart>0) mStart-=10;
			    // loadmoreFinish receives 1 on failure and 0 on success throughout this handler.
			    ptrTheme.loadmoreFinish(1);
			}else if (msg.what==100) {
			    Toast.makeText(ExperienceListActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
			    progressdialog.dismiss();
			    if (mStart>0) mStart-=10;
			    ptrTheme.loadmoreFinish(1);
			}else if (msg.what==200) {
			    String result = (String) msg.obj;
			    if (result!=null) {
				Log.i("ExperienceListActivity", "------result------"+result);
				Gson gson =new Gson();
				// The body is expected to be a JSON array of LuckyBean objects; each bean's five
				// fields are copied into a map and appended, so the list grows by one page per
				// reply.
				zhaoMuShiBeans = gson.fromJson(result, new TypeToken<List<LuckyBean>>(){}.getType());
				for (int i=0;i<zhaoMuShiBeans.size();i++) {
				    LuckyBean zhaoMuShiBean = zhaoMuShiBeans.get(i);
				    Map<String, String> map=new HashMap<String, String>();
				    map.put("activProId", zhaoMuShiBean.getActivProId());
                                        map.put("proImg", zhaoMuShiBean.getProImg());
                                        map.put("proName", zhaoMuShiBean.getProName());
                                        map.put("proDescribe", zhaoMuShiBean.getProDescribe());
                                        map.put("activeStatus", zhaoMuShiBean.getActiveStatus());
				    listMap.add(map);
				}
				progressdialog.dismiss();
				adapter.notifyDataSetChanged();
				ptrTheme.loadmoreFinish(0);
			    }else {
				ptrTheme.loadmoreFinish(1);
			}
			}
		};
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing before the request makes the first page replace the list instead of being
		// appended to it.
		listMap.clear();
		adapter.notifyDataSetChanged();
		mStart=0;
		String url="activity/recruitList?pageStartIndex="+mStart+"&pageSize="+Size;
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", url));
		
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// mStart moves before the request is sent; the failure branches in hander undo the step.
		mStart+=10;
		String url="activity/recruitList?pageStartIndex="+mStart+"&pageSize="+Size;
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", url));
		
		
	}

}
