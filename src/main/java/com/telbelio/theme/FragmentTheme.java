/*
 * Fragment that shows a pull-to-refresh list of team products fetched as JSON pages of 10.
 * onCreateView starts the first page request, then wires up the refresh control, item clicks and
 * the adapter, and shows a progress dialog. Hander turns each 200 reply into maps appended to
 * listMap, refreshes the adapter, and ends both the dialog and the load-more state. Refresh
 * empties listMap and fetches from index 0; load-more steps the start index by 10. Tapping an item
 * opens ThemeDetailActivity with that row's tpId.
 */
package com.telbelio.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.ThemeFBean;
import com.telbelio.main.R;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTheme extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	private ImageView iv_detail_back;
	private Context context;
	private MyListView lv_theme;
	private CommonAdapter<Map<String, String>> adapter;
	/**
	 * Beans from the latest reply only, replaced on each 200 reply with a body.
	 */
	private List<ThemeFBean> businessBeanbs;
	// 默认开始页数

	private int mStart = 0;
	/**
	 * Page size sent with every request. onLoadMore steps mStart by a literal 10, so the two must
	 * change together.
	 */
	private int Size = 10;
	private PullToRefreshLayout ptrTheme;
	/**
	 * Rows are only appended, so this grows across pages until onRefresh clears it.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	ProgressDialog progressdialog;
	private ImageLoader imagerloader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.theme_layout, container, false);
		context = getActivity();
		findViewId(view);
		// Sends the first request, for index 0 and page size 10.
		initData();
		// 下拉刷新控件的实现
		ptrTheme = ((PullToRefreshLayout) view.findViewById(R.id.theme_refresh));
		ptrTheme.setOnRefreshListener(this);
		myOnItemClick();// ListVIew子Item的点击事件
		initView();// Adapter适配器
		// 进度条
		progressdialog = showProgressDialog();
		progressdialog.show();
		return view;
	}

	private void initView() {

		adapter = new CommonAdapter<Map<String, String>>(context, listMap,
				R.layout.item_theme) {

			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				// These keys must match the ones hander puts into each row map; renaming one means
				// changing both places.
				helper.setText(R.id.item_theme_tv_proName, item.get("proName"));
				helper.setText(R.id.item_theme_tv_desc, item.get("proDes"));
				helper.setImageByUrl(R.id.item_theme_photo, item.get("proImg"));
				helper.setVivisble(R.id.item_theme_tv_proName);
				helper.setVivisble(R.id.item_theme_tv_desc);
				helper.setGone(R.id.imageView11);
				helper.setGone(R.id.imageView12);

			}
		};
		adapter.notifyDataSetChanged();
		lv_theme.setAdapter(adapter);
	}

	/**
	 * Builds the indeterminate, cancelable dialog with the loading animation but does not show it;
	 * the caller does that.
	 */
	public ProgressDialog showProgressDialog() {
		ProgressDialog dialog = null;
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(getActivity());
		Drawable drawable = getResources().getDrawable(
				R.drawable.loading_animation);
		dialog.setIndeterminateDrawable(drawable);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("加载中...");

		return dialog;
	}

	/**
	 * With mStart 0 and Size 10, the path is teamProduct?pageStartIndex=0&pageSize=10.
	 */
	private void initData() {
		String ThemeUrl = "teamProduct?pageStartIndex=" + mStart + "&pageSize="
				+ Size;
		Log.i("FragmentTheme", "------ThemeUrl------" + ThemeUrl);
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", ThemeUrl));
	}

	private void findViewId(View view) {

		lv_theme = (MyListView) view.findViewById(R.id.lv_theme);

		iv_detail_back = (ImageView) view.findViewById(R.id.iv_detail_back);
		iv_detail_back.setVisibility(View.GONE);
	}

	private void myOnItemClick() {

		lv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ThemeDetailActivity.class);
				// listMap holds every loaded page, businessBeanbs only the last one
				intent.putExtra("tpId", listMap.get(position).get("tpId"));
				startActivity(intent);
			}

		});
	}

	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 404 and 100 show a toast and end loading; 200 carries the JSON body in obj.
			if (msg.what == 404) {
				Toast.makeText(context, "找不到地址", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrTheme.loadmoreFinish(1);
			} else if (msg.what == 100) {
				Toast.makeText(context, "传输失败", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrTheme.loadmoreFinish(1);
			} else if (msg.what == 200) {
				// Each bean becomes a map keyed for convert and for the item click's tpId lookup.
				// The map is appended after the rows already loaded.
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("FragmentTheme", "------result------" + result);
					Gson gson = new Gson();
					businessBeanbs = gson.fromJson(result,
							new TypeToken<List<ThemeFBean>>() {
							}.getType());
					for (int i = 0; i < businessBeanbs.size(); i++) {
						ThemeFBean businessBeanb = businessBeanbs.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("tpId", businessBeanb.getTpId());
						map.put("proName", businessBeanb.getProName());
						map.put("proDes", businessBeanb.getProDes());
						map.put("addDate", businessBeanb.getAddDate());
						map.put("proImg", businessBeanb.getProImg());
						map.put("status", businessBeanb.getStatus());
						listMap.add(map);
					}
					progressdialog.dismiss();
					adapter.notifyDataSetChanged();
					ptrTheme.loadmoreFinish(0);
				} else

					ptrTheme.loadmoreFinish(1);
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing before the request means the list shows empty until the first page returns.
		listMap.clear();
		adapter.notifyDataSetChanged();
		mStart = 0;
		String ThemeUrl = "teamProduct?pageStartIndex=" + mStart + "&pageSize="
				+ Size;
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", ThemeUrl));

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Starting from 0, successive pulls ask for 10, 20 and so on. mStart moves before the
		// request is sent, whatever its outcome.
		mStart = mStart + 10;
		String ThemeUrl = "teamProduct?pageStartIndex=" + mStart + "&pageSize="
				+ Size;
		ThreadPoolUtils.execute(new HttpGetThread(hander, "", ThemeUrl));
	}

}
