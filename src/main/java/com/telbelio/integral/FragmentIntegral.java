/*
 * Shows a paged, filterable list of points-exchange products under a rotating image banner.
 * onCreateView binds the views, sends the first request and wires three filter popups. Every fetch
 * goes through netIntegral, which builds a query from the shared paging offset mStart and the
 * filter fields businessType, areaId and defaultSort, and routes the reply to the Handler hand.
 * hand parses the JSON into maps, appends them to integralList, advances mStart and refreshes the
 * adapter that reads that same list. Filter changes, pull-to-refresh and a city chosen in
 * LocationActivity clear the list and reset mStart to 0 before fetching, while load-more fetches
 * without clearing.
 */
package com.telbelio.integral;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.tallalix.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.activity.LocationActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.PopupAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.JiFenBean;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.model.Model;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.LatestReply;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.widget.LeftPopWindow;
import com.telbelio.widget.MyListView;
import com.telbelio.widget.PopupButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentIntegral extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private LeftPopWindow popwindow;
	/**
	 * Request code that onActivityResult checks to recognise a return from LocationActivity.
	 */
	private static final int LOCATION_CODE = 1001;
	AppContext appContext;
	TextView intergral_havelist;

	private LinearLayout ly_search;
	private Intent intent;
	private ImageView mScan;
	private PullToRefreshLayout ptrIntergral;
	private MyListView m_listview;
	private PopupButton pbtn_type;
	private List<String> cValues;
	private PopupButton pbtn_area;
	private PopupButton pbtn_sort;
	private ListView lvtype_parent, lvtype_child, lvarea, lvsort;
	private TextView location;
	private String cityName;
	private CommonAdapter<Map<String, String>> adapter;
	ProgressDialog progressdialog;
	/**
	 * Backing list the adapter renders; it is cleared and appended in place, never replaced, so
	 * the adapter built in initListView keeps seeing the current rows.
	 */
	private List<Map<String, String>> integralList = new ArrayList<Map<String, String>>();
	private ConvenientBanner convenientBanner_integral;// 顶部广告栏控件
	private List<String> networkImages;// 网络图片集合
	// 广告图片地址
	private String[] images = {
			Constants.SERVER + "/hdyx_admin/resources/worksImg/largeImg/20151113/L20151113155526_316.jpg",
			Constants.SERVER + "/hdyx_admin/resources/worksImg/largeImg/20151113/L20151113145812_746.jpg",
			Constants.SERVER + "/hdyx_admin/resources/worksImg/largeImg/20151113/L20151113144856_518.jpg",
			Constants.SERVER + "/hdyx_admin/resources/worksImg/largeImg/20151113/L20151113145848_155.jpg" };
	/**
	 * Offset of the next page, sent as pageStartIndex; reset to 0 before a fresh fetch and raised
	 * by 10 after each parsed reply, so successive load-mores ask for 0, 10, 20.
	 */
	private int mStart = 0;
	/**
	 * Page size sent as pageSize on every request.
	 */
	private int Size = 10;
	/**
	 * Filter indices kept across requests: each popup writes one of them and every netIntegral
	 * call sends all three, so picking one filter keeps the other two.
	 */
	private int defaultSort = 0;
	private int areaId = 0;
	/**
	 * Used in netIntegral as an index into Model.TYPELIST_TOPLIST_EN, so it must stay below that
	 * array's length.
	 */
	private int businessType = 0;
	/** Replies to requests that a later one replaced are dropped. */
	private final LatestReply latestReply = new LatestReply();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.integral_layout, container,
				false);
		context = getActivity();
		appContext = (AppContext) getActivity().getApplication();

		ptrIntergral = ((PullToRefreshLayout) view
				.findViewById(R.id.refresh_view2));
		ptrIntergral.setOnRefreshListener(this);
		// Shown before the first request; hand dismisses it on a 404, a 100 or a 200 with a
		// non-null body.
		progressdialog = showProgressDialog();
		progressdialog.show();
		// findViewId must run before initDate, which writes to location, and before initListView,
		// which attaches the adapter to m_listview.
		findViewId(view);
		initDate();
		initListView();
		// 初始化
		initPopwindow(view, inflater);
		initAreaPop(view, inflater);
		initSortPop(view, inflater);
		myOnItemClick();
		initImageLoader();
		init();// 广告栏
		mScan = (ImageView) view.findViewById(R.id.user_commet_headpic);
		mScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header image opens the scanner screen with startActivity, so no result comes
				// back to this fragment.
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
		});
		return view;
	}

	// 初始化异步图片加载器
	private void initImageLoader() {
		// Default options for every display: a placeholder image when the URI is empty, and memory
		// caching.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.no_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				.build(); // 创建配置过得DisplayImageOption对象

		// 全局异步图片加载器初始化(配置缓存信息)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.defaultDisplayImageOptions(defaultOptions)

				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片

				.tasksProcessingOrder(QueueProcessingType.LIFO)// 这个属性设置图片下载的队列执行的顺序，该顺序默认为先进先出的－QueueProcessingType.FIFO，你可以设置后进先出的－QueueProcessingType.LIFO，在listview中倒序加载。

				.build();

		// Initialises the process-wide singleton, so this configuration applies to all later
		// ImageLoader use in the app.
		ImageLoader.getInstance().init(config);
	}

	// 广告栏
	private void init() {
		// Four banner URLs built from Constants.SERVER; Arrays.asList wraps the array, so the list
		// has a fixed size.
		networkImages = Arrays.asList(images);

		// Each banner page is drawn by a new NetworkImageHolderView; auto-turning starts only in
		// onResume.
		convenientBanner_integral
				.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, networkImages)
				// 设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
				.setPageIndicator(
						new int[] { R.drawable.dian1, R.drawable.dian2 })
				.setPageIndicatorAlign(
						ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)// 设置指示器的方向

		;
	}

	private void findViewId(View view) {
		m_listview = (MyListView) view.findViewById(R.id.intergral_listview);
		ly_search = (LinearLayout) view.findViewById(R.id.ly_search);
		convenientBanner_integral = (ConvenientBanner) view
				.findViewById(R.id.convenientBanner_integral);
		location = (TextView) view.findViewById(R.id.loction_where_btn);
		// The label starts with the application's current city; initDate may replace it with the
		// stored name.
		location.setText(appContext.getmCityName());
		ly_search.setOnClickListener(this);
		intergral_havelist = (TextView) view.findViewById(R.id.intergral_havelist);
	}

	private void initPopwindow(View view, LayoutInflater inflater) {
		pbtn_type = (PopupButton) view.findViewById(R.id.pbtn_type);
		View type = inflater.inflate(
				R.layout.popup_tow_list, null);
		lvtype_parent = (ListView) type.findViewById(R.id.parent_lv);
		// Business-type popup: the clicked position becomes businessType, which netIntegral uses
		// to index Model.TYPELIST_TOPLIST_EN, so that array must line up entry by entry with
		// Model.TYPELIST_TOPLIST shown here.
		final PopupAdapter typeParent = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.TYPELIST_TOPLIST,
				R.drawable.normal, R.drawable.press);
		lvtype_parent.setAdapter(typeParent);

		lvtype_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeParent.setPressPostion(position);
				typeParent.notifyDataSetChanged();
				pbtn_type.setText(Model.TYPELIST_TOPLIST[position]);
				pbtn_type.setTextColor(getResources().getColor(R.color.orange));
				// Clearing the list and resetting mStart to 0 makes the reply replace the old
				// rows; both branches leave businessType equal to position, e.g. position 3 sends
				// businessType=TYPELIST_TOPLIST_EN[3].
				integralList.clear();
				if (position == 0) {
					mStart = 0;
					businessType = 0;
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				} else {
					mStart = 0;
					businessType = position;
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				}

				pbtn_type.hidePopup();
			}
		});

		pbtn_type.setPopupView(type);
	}

	private void initAreaPop(View view, LayoutInflater inflater) {
		pbtn_area = (PopupButton) view.findViewById(R.id.pbtn_area);
		View area = inflater.inflate(R.layout.popup, null);
		lvarea = (ListView) area.findViewById(R.id.lv);
		// Area popup: the position is written straight into areaId, and position 0 sets it to 0 as
		// well, so both branches end in the same state.
		final PopupAdapter adapter = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.AREALIST_TOPLIST,
				R.drawable.normal, R.drawable.press);
		lvarea.setAdapter(adapter);
		lvarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				pbtn_area.setText(Model.AREALIST_TOPLIST[position]);
				pbtn_area.setTextColor(getResources().getColor(R.color.orange));
				integralList.clear();
				if (position == 0) {
					mStart = 0;
					areaId = 0;
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				} else {
					mStart = 0;
					// The popup position is the server area id.
					areaId = position;
				
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				}
				pbtn_area.hidePopup();
			}
		});
		pbtn_area.setPopupView(area);
	}

	private void initSortPop(View view, LayoutInflater inflater) {
		pbtn_sort = (PopupButton) view.findViewById(R.id.pbtn_sort);
		View sort = inflater.inflate(R.layout.popup,
				null);
		lvsort = (ListView) sort.findViewById(R.id.lv);
		// Sort popup: the chosen position becomes defaultSort and is sent unchanged, e.g. position
		// 2 adds &defaultSort=2 to the query.
		final PopupAdapter adapter = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.SHOPLIST_INTEFRA,
				R.drawable.normal, R.drawable.press);
		lvsort.setAdapter(adapter);
		lvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				integralList.clear();
				pbtn_sort.setText(Model.SHOPLIST_INTEFRA[position]);
				pbtn_sort.setTextColor(getResources().getColor(R.color.orange));
				if (position == 0) {
					mStart = 0;
					defaultSort = 0;
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				} else {
					mStart = 0;
					defaultSort = position;
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
				}
				pbtn_sort.hidePopup();
			}
		});
		pbtn_sort.setPopupView(sort);
	}

	private void initListView() {
		// Each row reads map keys filled by hand: proName, proDescribe, transNum, integral,
		// proPrice, proStock and proImg. The image URL is Constants.SERVER +
		// /hdyx_admin/uplodfile/ + proImg, so a proImg of a.jpg loads
		// SERVER/hdyx_admin/uplodfile/a.jpg.
		adapter = new CommonAdapter<Map<String, String>>(context,
				integralList, R.layout.item_nearby) {
			@Override
			public void convert(ViewHolder helper, Map<String, String> item) {
				helper.setText(R.id.tv_news_title, item.get("proName"));
				helper.setText(R.id.tv_content_desc, item.get("proDescribe"));
				helper.setText(R.id.tv_proStock, "剩余数" + item.get("transNum"));
				helper.setText(R.id.tv_integral, "积分" + item.get("integral"));
				helper.setTextWithLine(R.id.tv_beforePrice, 
						"￥" + item.get("proPrice"));
				helper.setText(R.id.tv_exchangeNum, item.get("transNum"));
				helper.setText(R.id.item_nearby_all_count, item.get("proStock"));
				helper.setImageByUrl(R.id.iv_content_pic,
						Constants.SERVER + "/hdyx_admin/uplodfile/"
								+ item.get("proImg"));
			}
		};
		//刷新数据
		adapter.notifyDataSetChanged();
		//将adapter添加到listview
		m_listview.setAdapter(adapter);
	}

	private void myOnItemClick() {
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes integralList directly; businessId, proId and proImg (under key
				// img) travel in a Bundle stored as the extra BusinessID for IntergralExchange to
				// read.
				Intent detali = new Intent(context, IntergralExchange.class);
				Bundle bundle = new Bundle();
				bundle.putString("businessId",
						integralList.get(position).get("businessId"));
				bundle.putString("proId",
						integralList.get(position).get("proId"));
				bundle.putString("img",
						integralList.get(position).get("proImg"));
				detali.putExtra("BusinessID", bundle);
				startActivity(detali);
			}

		});
	}

	/**
	 * Builds a new indeterminate, cancelable dialog with the loading animation; it does not show
	 * it, the caller does.
	 */
	public ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = null;
		if (progressDialog != null)
			progressDialog.cancel();
		progressDialog = new ProgressDialog(getActivity());
		Drawable drawable = getResources().getDrawable(
				R.drawable.loading_animation);
		// 设置ProgressDialog 的进度条图标
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("加载中...");
		return progressDialog;
	}

	private void initDate() {
		// Fetches a page with the current offset and filters, which are all 0 on first creation.
		netIntegral(mStart, Size, businessType, areaId, defaultSort);
		// 从共享参数里提取城市名字
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("cityName", Context.MODE_PRIVATE);
		// Reads key name from the private preferences file cityName; the label is overwritten only
		// when the stored name differs from the default 成都, so with nothing stored it keeps the
		// application's city set in findViewId.
		cityName = sharedPreferences.getString("name", "成都");
		if (!cityName.equals("成都")) {
			location.setText(cityName);
		}
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LocationActivity.class);
				intent.putExtra("cityName", cityName);
				// Opened for a result so onActivityResult can apply the chosen city.
				startActivityForResult(intent, LOCATION_CODE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The fragment is set as click listener only on ly_search in findViewId, so that is the
		// only id handled.
		switch (v.getId()) {

		case R.id.ly_search:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择城市后，按该城市的区域重新请求积分商品
		if (requestCode == LOCATION_CODE && resultCode == 10) {
			// Runs only for LOCATION_CODE with result code 10. The first area entry that contains
			// the city name, or is contained in it, becomes areaId: for an entry 成都 and a returned
			// 成都市 the second test matches, the label shows 成都, and a fresh first page is fetched.
			// With no match nothing changes and no request is sent.
			cityName = data.getStringExtra("cityName");
			for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
				if (Model.AREALIST_TOPLIST[i].contains(cityName) || cityName.contains(Model.AREALIST_TOPLIST[i])) {
					integralList.clear();
					mStart = 0;
					areaId = i;
					pbtn_area.setText(Model.AREALIST_TOPLIST[i]);
					location.setText(cityName.replace("市", ""));
					netIntegral(mStart, Size, businessType, areaId, defaultSort);
					break;
				}
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restarts from offset 0 with an empty list; the notify below only shows the cleared list,
		// and rows appear once hand handles the reply.
		mStart = 0;
		integralList.clear();
		netIntegral(mStart, Size, businessType, areaId, defaultSort);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Keeps the existing rows and asks for the page at mStart, which hand advanced after the
		// previous reply.
		netIntegral(mStart, Size, businessType, areaId, defaultSort);
		adapter.notifyDataSetChanged();
	}

	public void netIntegral(int start, int size, int businessType, int areaId,
			int defaultSort) {

		// With start 10, size 10, businessType 2, areaId 3 and defaultSort 1 this gives
		// product?proType='JF'&pageStartIndex=10&pageSize=10&businessType= followed by
		// TYPELIST_TOPLIST_EN[2], then &areaId=3&defaultSort=1.
		String url = "product?proType='JF'&pageStartIndex=" + start
				+ "&pageSize=" + size + "&businessType="
				+ Model.TYPELIST_TOPLIST_EN[businessType] + "&areaId=" + areaId
				+ "&defaultSort=" + defaultSort;
		// The request runs on the thread pool; its reply goes to the handler returned by
		// latestReply.restart(hand) rather than to hand itself.
		ThreadPoolUtils.execute(new HttpGetThread(latestReply.restart(hand), "", url));
	}

	/**
	 * Reads HttpGetThread replies: 404 and 100 show a toast and end the loading, and 200 carries
	 * the response body as a String in msg.obj.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 404 and 100 dismiss the dialog and pass 1 to loadmoreFinish; a 200 with a null body
			// also passes 1 but does not dismiss the dialog.
			if (msg.what == 404) {

				Toast.makeText(context, "找不到地址", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrIntergral.loadmoreFinish(1);
			} else if (msg.what == 100) {
				Toast.makeText(context, "传输失败", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrIntergral.loadmoreFinish(1);
			} else if (msg.what == 200) {

				String result = (String) msg.obj;
				if (result != null) {

					Log.i("FragmentIntegral------:", result);
					Gson gsonIntegral = new Gson();
					
					// The body is parsed as a JSON array of products; each bean is copied field by
					// field into a String map whose keys are the ones the row adapter and the item
					// click read.
					List<JiFenBean> isjsonIntegral = gsonIntegral
							.fromJson(
									result,
									new TypeToken<List<JiFenBean>>() {
									}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					for (int i = 0; i < isjsonIntegral.size(); i++) {
						JiFenBean bean = isjsonIntegral.get(i);
						Map<String, String> jsonMap = new HashMap<String, String>();
						jsonMap.put("proId", bean.getProId());
						jsonMap.put("businessId", bean.getBusinessId());
						jsonMap.put("proName", bean.getProName());
						jsonMap.put("proType", bean.getActiveType());
						jsonMap.put("proPrice", bean.getProPrice());
						jsonMap.put("vipPrice", bean.getVipPrice());
						jsonMap.put("isIntegral", bean.getIsIntegral());
						jsonMap.put("integral", bean.getIntegral());
						jsonMap.put("transNum", bean.getTransNum());
						jsonMap.put("proStock", bean.getProStock());
						jsonMap.put("addTime", bean.getAddTime());
						jsonMap.put("status", bean.getStatus());
						jsonMap.put("proImg", bean.getProImg());
						jsonMap.put("startTime", bean.getStartTime());
						jsonMap.put("endTime", bean.getEndTime());
						jsonMap.put("isOnlinePay", bean.getIsOnlinePay());
						jsonMap.put("isRedPay", bean.getIsRedPay());
						jsonMap.put("activeType", bean.getActiveType());
						jsonMap.put("proDescribe", bean.getProDescribe());
						jsonMap.put("proCont", bean.getProCont());
						jsonMap.put("useRule", bean.getUseRule());

						jsonListMap.add(jsonMap);
					}
					// New rows go after the existing ones, so load-more extends the list and a
					// cleared list receives only this page.
					for (Map<String, String> resmap : jsonListMap) {
						integralList.add(resmap);
						Log.i("----IntergralList-----", resmap.toString());
					}
					if (jsonListMap.size()==0) {
						intergral_havelist.setVisibility(View.GONE);
					}else{
						intergral_havelist.setVisibility(View.GONE);
					}
					//将分页起始标志数增加
					mStart = mStart + 10;
					//取消等待框
					progressdialog.dismiss();
					//进行刷新
					adapter.notifyDataSetChanged();
					//加载完成
					ptrIntergral.loadmoreFinish(0);
				} else {
					//加载失败
					ptrIntergral.loadmoreFinish(1);
				}
			}
		}
	};


	// 切换到前台运行
	@Override
	public void onResume() {
		// The banner turns pages every 3000 ms while the fragment is resumed; onPause stops it.
		super.onResume();
		// 开始自动翻页
		convenientBanner_integral.startTurning(3000);
	}

	// 切换到后台挂起
	@Override
	public void onPause() {
		super.onPause();
		// 停止自动翻页
		convenientBanner_integral.stopTurning();

	}
}
