/*
 * Shows a pageable list of nearby businesses, each with an optional nested list of its products,
 * filtered by business type, area and sort order. The filters come from three popup buttons or
 * from a city picked in another activity. Every filter change, pull-to-refresh or load-more stores
 * the filters in fields and calls netNearby, which builds a query string and hands it to a
 * thread-pool HTTP task whose reply comes back to the Handler hand. The handler parses the JSON
 * into nearbyListMap, which the CommonAdapter reads, and into quanpiaofens, which the adapter
 * looks up by businessId to fill each row's product list. onCreateView must run first, since it
 * creates the views, popups and adapter that the handler and listeners use.
 */
package com.telbelio.nearby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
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

import com.tallalix.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.activity.LocationActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.PQFAdapters;
import com.telbelio.adapter.PiaoQuanFenAdapter;
import com.telbelio.adapter.PopupAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusniessBeanb;
import com.telbelio.bean.ItemJiangpingBean;
import com.telbelio.bean.PiaoQuanfenBean;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.model.Model;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.pulltorefresh.pullableview.PullableScrollView;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.utils.ViewUtil;
import com.telbelio.widget.PopupButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNearby extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private TextView loction_where_btn;
	private TextView nearby_havelist;
	/**
	 * Rebuilt by initListView on every filter change; it wraps nearbyListMap itself, so changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private CommonAdapter<Map<String, String>> adapter;
	private List<String> cValues;
	private LocationManager locationManager;
	private PullToRefreshLayout ptrNearby;
	private TextView location;
	private Intent intent;
	private ListView lvtype_parent, lvtype_child;
	private ListView lvarea;
	private static final int LOCATION_CODE = 1001;
	private PopupButton pbtn_type, pbtn_area, pbtn_sort;
	private ListView lvsort;
	private LinearLayout ly_search;
	private Context context;
	/**
	 * Row data shared by the adapter and the handler: one map of string fields per business, plus
	 * "lenth" holding the product count as text. Filter listeners and onRefresh clear it before a
	 * new request, and the handler replaces its contents on a non-empty reply.
	 */
	List<Map<String, String>> nearbyListMap = new ArrayList<Map<String, String>>();
	ProgressDialog progressdialog;
	private String cityName;
	private AppContext appContext;
	private ListView m_listview;
	/**
	 * Products per business, keyed by businessId. The handler clears and refills it on each parsed
	 * reply, and only businesses with at least one product get a key.
	 */
	private HashMap<String, List<ItemJiangpingBean>> quanpiaofens = new HashMap<String, List<ItemJiangpingBean>>();
	private PiaoQuanFenAdapter piaoQuanFenAdapter;
	private ImageView mScan;
	/**
	 * Paging sent to the server. Every request path leaves mStart at 0, and each load-more grows
	 * Size by 10, so more rows are fetched by asking again for a larger first page rather than for
	 * the next page.
	 */
	private int mStart = 0, Size = 10;
	DecimalFormat df = new DecimalFormat("######0.00");// 保留小数点2位
	
	/**
	 * Fallback coordinates that netNearby fills from saved preferences, only when the application
	 * holds no location.
	 */
	private double  mLatitude = 0.0;
	private double  mLongitude = 0.0;

	
    /**
     * Current filters, reused by refresh and load-more. businessType indexes
     * Model.TYPELIST_TOPLIST_EN, areaId is an area index or 100 when the city matches no area, and
     * defaultSort is the sort popup position.
     */
    private int  defaultSort = 0,areaId = 0,businessType = 0;
	/**
	 * Inflates the layout and wires it in a fixed order: initDate shows the progress dialog and
	 * starts the first request before initView and initListView set m_listview and the adapter.
	 * This holds because hand handles replies on the thread that created the fragment, normally
	 * the main thread, so no reply is processed until this method has returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_layout, container, false);
		context = getActivity();
		appContext=(AppContext) getActivity().getApplication();
		ptrNearby = ((PullToRefreshLayout) view
				.findViewById(R.id.refresh_view1));
		ptrNearby.setOnRefreshListener(this);
		nearby_havelist = (TextView) view.findViewById(R.id.nearby_havelist);
		loction_where_btn = (TextView) view
				.findViewById(R.id.loction_where_btn);
		initDate();
		initView(view);
		initListView();
		initPopwindow(view, inflater);
		initAreaPop(view, inflater);
		initSortPop(view, inflater);
		mScan = (ImageView) view.findViewById(R.id.user_commet_headpic);
		mScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开二维码扫描的界面
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
		});

		return view;
	}

	/**
	 * 行业
	 * @param view
	 * @param inflater
	 */
	private void initPopwindow(View view, LayoutInflater inflater) {
		// Sets up the business-type popup. Picking an entry highlights it and puts its label on
		// the button. It also empties the list, resets paging and requests again with businessType
		// set to the picked position, keeping the other filters. initListView then binds a fresh
		// adapter over the empty list, so the rows go blank until the reply arrives.
		pbtn_type = (PopupButton) view.findViewById(R.id.pbtn_type);
		View type = inflater.inflate(R.layout.popup_tow_list, null);
		lvtype_parent = (ListView) type.findViewById(R.id.parent_lv);
		final PopupAdapter p_adapter = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.TYPELIST_TOPLIST, R.drawable.normal,
				R.drawable.press);
		lvtype_parent.setAdapter(p_adapter);
		lvtype_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				p_adapter.setPressPostion(position);
				p_adapter.notifyDataSetChanged();
				pbtn_type.setText(Model.TYPELIST_TOPLIST[position]);
				pbtn_type.setTextColor(getResources().getColor(R.color.orange));
				nearbyListMap.clear();
				if (position == 0) {
					mStart = 0;
					businessType = 0;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				} else {
					mStart = 0;
					businessType = position;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				}
				pbtn_type.hidePopup();
			}
		});
		pbtn_type.setPopupView(type);
	}

	private void initAreaPop(View view, LayoutInflater inflater) {
		pbtn_area = (PopupButton) view.findViewById(R.id.pbtn_area);
		// Labels the area button with the first area name contained in the application's city
		// name; if none matches, the button keeps its layout text. getmCityName must not be null
		// here.
		for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
			if (appContext.getmCityName().contains(Model.AREALIST_TOPLIST[i])) {
				pbtn_area.setText(Model.AREALIST_TOPLIST[i]);
				break;
			}
		}
		View area = inflater.inflate(R.layout.popup, null);
		lvarea = (ListView) area.findViewById(R.id.lv);
		final PopupAdapter a_adapter = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.AREALIST_TOPLIST, R.drawable.normal,
				R.drawable.press);
		lvarea.setAdapter(a_adapter);
		lvarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a_adapter.setPressPostion(position);
				a_adapter.notifyDataSetChanged();
				pbtn_area.setText(Model.AREALIST_TOPLIST[position]);
				pbtn_area.setTextColor(getResources().getColor(R.color.orange));
				nearbyListMap.clear();
				// 设置定位按钮
				loction_where_btn.setText(Model.AREALIST_TOPLIST[position]);
				
				// The popup position is the server area id; position 0 means all areas.
				if (position == 0) {
					mStart = 0;
					areaId = 0;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				} else {
					mStart = 0;
					areaId = position;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				}
				pbtn_area.hidePopup();
			}
		});
		pbtn_area.setPopupView(area);
	}

	/**
	 * Same flow as the type popup, but the picked position becomes defaultSort, and the rows are
	 * cleared before the button label changes.
	 */
	private void initSortPop(View view, LayoutInflater inflater) {
		pbtn_sort = (PopupButton) view.findViewById(R.id.pbtn_sort);
		View sort = inflater.inflate(R.layout.popup, null);
		lvsort = (ListView) sort.findViewById(R.id.lv);
		final PopupAdapter s_adapter = new PopupAdapter(getActivity(),
				R.layout.item_popwindow, Model.AREALIST_THREELIST,
				R.drawable.normal, R.drawable.press);
		lvsort.setAdapter(s_adapter);
		lvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				s_adapter.setPressPostion(position);
				s_adapter.notifyDataSetChanged();
				nearbyListMap.clear();
				pbtn_sort.setText(Model.AREALIST_THREELIST[position]);
				pbtn_sort.setTextColor(getResources().getColor(R.color.orange));
				if (position == 0) {
					mStart = 0;
					defaultSort = 0;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				} else {
					mStart = 0;
					defaultSort = position;
					netNearby(mStart, Size,businessType, areaId, defaultSort);
					initListView();
				}
				pbtn_sort.hidePopup();
			}
		});
		pbtn_sort.setPopupView(sort);
	}

	/**
	 * Handles the city chosen in LocationActivity, accepted only for request code LOCATION_CODE
	 * with result code 10. In that case data must carry a "cityName" extra, since it is read with
	 * no null check.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCATION_CODE && resultCode == 10) {
			String selectCityName = data.getStringExtra("cityName");
			// The literal compared here is also the label put on the area button. Matching it
			// resets all three filters to 0 and sends a request directly rather than through
			// netNearby, so the query carries empty coordinates.
			if (selectCityName.equals("全部区域")) {
				areaId = 0;
				businessType = 0;
				defaultSort = 0;
				String url = "business?pageStartIndex=" + mStart
						+ "&pageSize=" + Size + "&Longitude=&Latitude=&areaId="
						+ 0 + "&businessType=" + 0 + "&defaultSort=" + 0;
				ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
				pbtn_area.setText("全部区域");
			} else {             
				for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
					// Matches in both directions, so a picked name that contains an area name, or
					// that is contained in one, counts.
					if (Model.AREALIST_TOPLIST[i].contains(selectCityName)
							|| selectCityName
									.contains(Model.AREALIST_TOPLIST[i])) {
						nearbyListMap.clear();
						mStart = 0;
						// Paging goes back to a single page of 10, so the reply replaces the rows.
						Size = 10;
                        int position = i;
                        // The index is the server area id. The loop does not break, so each area
                        // name that overlaps the selected city sends its own request.
                        areaId = position;
                        businessType = 0;
                        defaultSort = 0;
						// selectCityName is reassigned here, so later loop iterations compare
						// against the stripped name. The stripped name appears on both the area
						// button and the location text, while the request uses the loop index.
						selectCityName = selectCityName.replace("市", "");
						pbtn_area.setText(selectCityName);
						
						// 设置定位按钮
						loction_where_btn.setText(selectCityName);
						String url = "business?pageStartIndex=" + mStart
								+ "&pageSize=" + Size
								+ "&Longitude=&Latitude=&areaId="
								+ position + "&businessType=" + 0
								+ "&defaultSort=" + 0+"";
						ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
					}
				}
			}

		}
	}

	PullableScrollView scrollView1;
	
	/**
	 * Looks up the search bar, the list and the location text. The location label starts as the
	 * application's city name and is replaced by the name saved under "name" in the "cityName"
	 * preferences when that differs from the default passed to getString.
	 */
	private void initView(View view) {
		ly_search = (LinearLayout) view.findViewById(R.id.ly_search);
		scrollView1 = (PullableScrollView) view.findViewById(R.id.scrollView1);
		ly_search.setOnClickListener(this);
		m_listview = (ListView) view.findViewById(R.id.nearby_listview);
		location = (TextView) view.findViewById(R.id.loction_where_btn);
		location.setText(appContext.getmCityName());
		SharedPreferences citySharPre=getActivity().getSharedPreferences("cityName",Context.MODE_PRIVATE);
		cityName=citySharPre.getString("name", "成都");
		if(!cityName.equals("成都")){
			location.setText(cityName);
		}
		
		// Opens the city picker with the current label and a flag marking this screen as the
		// caller; the choice comes back in onActivityResult.
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LocationActivity.class);
				intent.putExtra("cityName", location.getText());
				intent.putExtra("isFromNearyBy", true);
				startActivityForResult(intent, LOCATION_CODE);
			}
		});

	}

	/**
	 * Builds, but does not show, a cancelable indeterminate dialog with the loading animation;
	 * initDate shows it and the handler dismisses it.
	 */
	public ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = null;
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		ProgressDialog pro = new ProgressDialog(getActivity());
		Drawable drawable = getResources().getDrawable(
				R.drawable.loading_animation);
		pro.setIndeterminateDrawable(drawable);
		pro.setIndeterminate(true);
		pro.setCancelable(true);
		pro.setMessage("加载中...");
		return pro;
	}

	/**
	 * Receives replies from HttpGetThread. For what 404 and 100 it shows a toast, closes the
	 * dialog and calls loadmoreFinish(1). For what 200, obj carries the response text, and a null
	 * body also ends with loadmoreFinish(1).
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(context, "找不到地址", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrNearby.loadmoreFinish(1);
			} else if (msg.what == 100) {
				Toast.makeText(context, "传输失败", Toast.LENGTH_SHORT).show();
				progressdialog.dismiss();
				ptrNearby.loadmoreFinish(1);
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("----------neray--------", result);
					Gson gson = new Gson();

					// Gson reads the body as a JSON array of BusniessBeanb, and each bean becomes
					// one string map.
					List<BusniessBeanb> busniess_beanb = gson.fromJson(
							result, new TypeToken<List<BusniessBeanb>>() {
							}.getType());
					List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
					int i = 0;
					while (i < busniess_beanb.size()) {
						// The rows are cleared only when the first bean is read, so an empty reply
						// leaves the current rows in place. For example, a load-more reply of 20
						// rows replaces the 10 shown rather than adding to them.
						if (i == 0) {
							nearbyListMap.clear();
						}
						BusniessBeanb busniess = busniess_beanb.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("businessId", busniess.getBusinessId());
						map.put("businessName", busniess.getBusinessName());
						map.put("businessType", busniess.getBusinessType());
						map.put("areaId", busniess.getAreaId());
						map.put("businessTel", busniess.getBusinessTel());
						map.put("businessAddress",
								busniess.getBusinessAddress());
						map.put("businessIntro", busniess.getBusinessIntro());
						map.put("businessLogo", busniess.getBusinessLogo());
						map.put("businessLongitude",
								busniess.getBusinessLongitude());
						map.put("businessLatitude",
								busniess.getBusinessLatitude());
						map.put("businessDesc", busniess.getBusinessDesc());
						map.put("beginDt", busniess.getBeginDt());
						map.put("endDt", busniess.getEndDt());
						map.put("busineesComment",
								busniess.getBusineesComment());
						map.put("commentGrate", busniess.getCommentGrate());
						map.put("businessHours", busniess.getBusinessHours());
						map.put("distance", busniess.getDistance());
						// getProductBean must be non-null for each business. Its size is stored as
						// text and parsed back in convert to decide whether to look for products.
						map.put("lenth", busniess.getProductBean().size() + "");
						jsonListMap.add(map);
						i++;
					}
					// An empty array shows a toast and the no-data text; a non-empty one hides
					// that text.
					if (busniess_beanb.size() == 0) {
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
					}
					if (busniess_beanb.size() == 0) {
						nearby_havelist.setVisibility(View.VISIBLE);
						progressdialog.dismiss();
					} else {
						nearby_havelist.setVisibility(View.GONE);
					}

					try {
						// The same body is parsed a second time with org.json to read the nested
						// productBean arrays. Each getString throws JSONException when a key is
						// missing, which stops parsing for all remaining businesses and leaves the
						// map only partly filled.
						JSONArray jsonarray = new JSONArray(result);
						quanpiaofens.clear();
						for (int n = 0; n < jsonarray.length(); n++) {
							JSONObject json = jsonarray.getJSONObject(n);
							JSONArray res = json.getJSONArray("productBean");
							Log.i("productBean",
									"-----chenqu----" + res.length());

							if (res.length() > 0) {
								String bsid = null;
								List<ItemJiangpingBean> shops = new ArrayList<ItemJiangpingBean>();
								List<PiaoQuanfenBean> quanpiaofen = new ArrayList<PiaoQuanfenBean>();
								for (int j = 0; j < res.length(); j++) {
									JSONObject rest = res.getJSONObject(j);
									ItemJiangpingBean item = new ItemJiangpingBean();
									PiaoQuanfenBean qp = new PiaoQuanfenBean();
									item.setIsOnlinePay(rest
											.getString("isOnlinePay"));
									item.setProId(rest.getString("proId"));
									item.setUseRule(rest.getString("useRule"));
									item.setProPrice(rest.getString("proPrice"));
									item.setIsIntegral(rest
											.getString("isIntegral"));
									item.setActiveType(rest
											.getString("activeType"));
									item.setStatus(rest.getString("status"));
									item.setProType(rest.getString("proType"));
									item.setProImg(rest.getString("proImg"));
									item.setEndTime(rest.getString("endTime"));
									item.setTransNum(rest.getString("transNum"));
									item.setIntegral(rest.getString("integral"));
									item.setStartTime(rest
											.getString("startTime"));
									item.setProName(rest.getString("proName"));
									item.setProStock(rest.getString("proStock"));
									item.setVipPrice(rest.getString("vipPrice"));
									item.setIsRedPay(rest.getString("isRedPay"));
									item.setProCont(rest.getString("proCont"));
									item.setBusinessId(rest
											.getString("businessId"));
									qp.setProId(rest.getString("proId"));
									qp.setProName(rest.getString("proName"));
									qp.setProType(rest.getString("proType"));
									qp.setBusinessId(rest
											.getString("businessId"));
									bsid = rest.getString("businessId");
									Log.i("productBean",
											"-----businessId----" + bsid);
									item.setProDescribe(rest
											.getString("proDescribe"));
									item.setAddTime(rest.getString("addTime"));
									shops.add(item);
									quanpiaofen.add(qp);
									Log.i("productBean",
											"-----shops.size()----"
													+ shops.size());
								}
								// The whole product list is filed under the businessId read from
								// the last product in the array; a business with an empty array
								// gets no entry.
								quanpiaofens.put(bsid, shops);
							}
						}
						Log.i("productBean", "-----quanpiaofen.size()----"
								+ quanpiaofens.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Rows are added only after both parses. The list height is then recomputed
					// from its children before the adapter is told to redraw.
					for (Map<String, String> resmap : jsonListMap) {
						nearbyListMap.add(resmap);
						Log.i("nearbyListMap--------",
								resmap.toString());
					}
					progressdialog.dismiss();
					ViewUtil.setListViewHeightBasedOnChildren(m_listview,false,false);
					adapter.notifyDataSetChanged();
					ptrNearby.loadmoreFinish(0);
				} else {
					ptrNearby.loadmoreFinish(1);

				}
			}
		}
	};

	/**
	 * Creates an adapter bound to the shared nearbyListMap and sets it on m_listview; each call
	 * replaces the previous adapter.
	 */
	private void initListView() {

		adapter = new CommonAdapter<Map<String, String>>(
				getActivity(), nearbyListMap, R.layout.index_item) {

			@Override
			public void convert(ViewHolder helper, final Map<String, String> item) {
				helper.setText(R.id.tv_businessName, item.get("businessName"));
				helper.setText(R.id.tv_businessDesc, item.get("businessDesc"));
				
				
				helper.setText(R.id.tv_busineesComment,"("+item.get("busineesComment")+ "人评论)");
				// Maps commentGrate "1" to "5" to the matching star image and any other value to
				// start_0. The catch also gives start_0 when the value is null, since equals is
				// then called on null.
				try {
					
					if (item.get("commentGrate").equals("5")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_5);
					}else if (item.get("commentGrate").equals("4")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_4);
					}else if (item.get("commentGrate").equals("3")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_3);
					}else if (item.get("commentGrate").equals("2")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_2);
					}else if (item.get("commentGrate").equals("1")) {
						helper.setImageResource(R.id.iv_start, R.drawable.start_1);
					}else{
						helper.setImageResource(R.id.iv_start, R.drawable.start_0);
					}
					
				} catch (Exception e) {
					helper.setImageResource(R.id.iv_start, R.drawable.start_0);
				}

				helper.setText(R.id.tv_busineesjuli,item.get("distance")+ "km");
				helper.setImageByUrl(R.id.iv_business_logo,item.get("businessLogo"));
				// The product list is hidden first. Every map entry is visited, and the list is
				// shown only for the entry whose key equals this row's businessId.
				helper.setGone(R.id.item);
				Iterator iter = quanpiaofens.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String busid = (String) entry.getKey();
					List<ItemJiangpingBean> quanpiaofensht = (List<ItemJiangpingBean>) entry.getValue();
					// "lenth" is the product count stored by the handler, and parseInt throws if
					// it is missing. A row with count 0 stays hidden on every pass. If
					// quanpiaofens is empty, the loop body never runs and the list stays hidden
					// from the step above.
					if (Integer.parseInt(item.get("lenth")) > 0) {
						if (busid.equals(item.get("businessId"))) {
							helper.setVivisble(R.id.item);
							PQFAdapters piaoQuanFenAdapter = new PQFAdapters(getActivity(), quanpiaofensht);
							helper.setAdapter(R.id.item, piaoQuanFenAdapter);
						}
					}else {
						helper.setGone(R.id.item);
					}
				}
				// Tapping the row opens GoosDetail with a Bundle under the extra "BusinessID",
				// whose "businessId" holds this row's id.
				helper.setLinearLayoutClick(R.id.click_1, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent detali = new Intent(context,GoosDetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("businessId",item.get("businessId"));
								detali.putExtra("BusinessID", bundle);
								startActivity(detali);
							}
						});
			}

			
		};
		m_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the loading dialog and sends the first request with default type and sort; the area
	 * comes from the application's city name.
	 */
	private void initDate() {
		progressdialog = showProgressDialog();
		progressdialog.show();
		boolean isHaves = false;
			for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
				if ((appContext.getmCityName()) .contains(
						Model.AREALIST_TOPLIST[i])) {
					isHaves = true;
					// The index of the first area name found in the city name is the area id. A
					// city that matches no entry sends areaId 100.
					areaId = i;
					break;
				}
			}
			if (!isHaves) {
				 areaId = 100;
			}
		netNearby(mStart, Size,businessType, areaId, defaultSort);
	}

	/**
	 * Only the search bar is handled, and it opens SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_search:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the first page of 10 with the current filters. The rows are cleared and redrawn
	 * empty at once, and the reply fills them again.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mStart = 0;
		Size = 10;
		nearbyListMap.clear();
		netNearby(mStart, Size,businessType, areaId, defaultSort);
	
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks again from index 0 for 10 more rows than before. For example, Size goes from 10 to 20,
	 * and the reply of up to 20 rows replaces the list through the handler's clear on the first
	 * row.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mStart = 0;
		Size += 10;
		netNearby(mStart, Size,businessType, areaId, defaultSort);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 请求附近商家数据
	 */
	public void netNearby(int start, int size,int businessType,int areaId,int defaultSort){
		// Builds the business query from the given filters and sends it on the thread pool, with
		// the reply going to hand. businessType must be a valid index into
		// Model.TYPELIST_TOPLIST_EN, since the entry at that index is sent instead of the number.
		String url;
		// When both application coordinates are exactly 0 they count as unknown. The coordinates
		// saved in the "cityName" preferences are used instead, with fixed defaults when none are
		// saved.
		if (appContext.getmLongitude() == 0 && appContext.getmLatitude() == 0) {
			SharedPreferences citySharPres = getActivity().getSharedPreferences("cityName",Context.MODE_PRIVATE);
			mLatitude = citySharPres.getFloat("mLatitude", 30.67f);
			mLongitude = citySharPres.getFloat("mLongitude", 104.06f);
			url = "business?pageStartIndex="+ start + "&pageSize=" + size+ "&businessType="+ Model.TYPELIST_TOPLIST_EN[businessType] + "&areaId="+ areaId + "&defaultSort=" + defaultSort+ "&Longitude="+ mLongitude + "&Latitude=+" + mLatitude;
		} else {
			 url = "business?pageStartIndex="+ start + "&pageSize=" + size+ "&businessType="+ Model.TYPELIST_TOPLIST_EN[businessType] + "&areaId="+ areaId+ "&defaultSort=" + defaultSort + "&Longitude="+ appContext.getmLongitude() + "&Latitude=+"+ appContext.getmLatitude();
		}
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
	}
	
}
