/*
 * Builds the home screen: an advert banner, shortcut tiles, and a pull-to-refresh list of
 * businesses for one area, where each row can show that business's products in a nested list.
 * Business queries are relative URLs sent by HttpGetThread on ThreadPoolUtils. Their results come
 * back through the hand Handler, which rebuilds the shared map row list and the quanpiaofen
 * product map and then notifies the adapter. Adverts arrive through Volley into four parallel
 * lists that feed the banner. The area comes from the constructor's city, from a location fix
 * matched against Model.AREALIST_TOPLIST, or from a city picked in LocationActivity. Coordinates
 * and the city name are kept in SharedPreferences from one run to the next.
 */
package com.telbelio.main;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.tallalix.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.activity.LocationActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.IndexAdapter;
import com.telbelio.adapter.PQFAdapters;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.BusniessBeanb;
import com.telbelio.bean.IndexItemBean;
import com.telbelio.bean.ItemJiangpingBean;
import com.telbelio.bean.ShopBean;
import com.telbelio.config.Constants;
import com.telbelio.model.Model;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.service.LocationService;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.utils.Distance;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the shortcut tiles share one onClick, and OnRefreshListener so
 * pulling down or up on ptrIndex re-queries the business list.
 */
public class FragmentIndex
  extends Fragment
  implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener
{
  /**
   * Request code for the city picker; the same value 1001 is passed to startActivityForResult and
   * checked in onActivityResult.
   */
  private static final int LOCATION_CODE = 1001;
  /**
   * Reads its rows from map and quanpiaofen, so it must be notified after either one changes.
   */
  private CommonAdapter<Map<String, String>> adapter;
  private AppContext app;
  /**
   * Overwritten for each business the handler parses, so after a page it holds the last business's
   * id.
   */
  private String businessId;
  private String cityName;
  /**
   * City name returned by LocationActivity with 市 removed. Once it is set, every later location
   * fix shows it in place of the detected city.
   */
  String cityName2;
  private Context context;
  private ConvenientBanner convenientBanner;
  private RequestQueue requestQueue;
  private String experienceID;
  private LinearLayout index_ll;
  private Intent intent;
  LinearLayout linearLayout_lucky;
  private LocationService locationService;
  private LinearLayout ly_62;
  private LinearLayout ly_experience;
  private LinearLayout ly_get_integral;
  private LinearLayout ly_luck_lottery;
  private LinearLayout ly_one;
  private LinearLayout ly_search;
  private LinearLayout ly_view_more;
  private LinearLayout mItemjifen;
  private TextView mItemjifen_tv;
  private LinearLayout mItempiao;
  private TextView mItempiao_tv;
  private LinearLayout mItemquan;
  private TextView mItemquan_tv;
  private ImageView mScan;
  private MyListView m_listview;
  private TextView mlocation;
  private IndexAdapter myAdapter;
  private List<String> networkImages;
  ProgressDialog progressdialog;
  private PullToRefreshLayout ptrIndex;
  /**
   * Row data, one string map per business. The adapter holds this same list object, so it is
   * cleared and refilled in place rather than replaced.
   */
  private List<Map<String, String>> map = new ArrayList();
  /**
   * Products grouped by businessId for the last loaded page. The adapter looks each row up here by
   * its businessId.
   */
  private HashMap<String, List<ItemJiangpingBean>> quanpiaofen = new HashMap();
  /**
   * Paging always restarts at index 0. Load-more widens Size by 10 and fetches the whole longer
   * prefix again, for example 10, then 20, then 30 rows.
   */
  private int mStart = 0;
  private int Size = 10;
  private ArrayList<ShopBean> shopBeans = new ArrayList();
  /**
   * Filled from preferences in initData and netNearby, with defaults used when nothing is stored.
   * Some queries use these values and others use AppContext's coordinates.
   */
  private double mLatitude = 0.0D;
  private double mLongitude = 0.0D;
  DecimalFormat df = new DecimalFormat("######0.00");
  private ArrayList<IndexItemBean> indexItemBeans = new ArrayList();
  /**
   * imgurl, adtype, adId and linkADurl are parallel lists: index i in each describes the same
   * advert. They are cleared and refilled together.
   */
  private List<String> imgurl = new ArrayList();
  /**
   * Set true once a city is picked. While city is also non-null, location fixes show the area name
   * at that index.
   */
  boolean isChangeCity = false;
  private int defaultSort = 0;
  /**
   * Index into Model.AREALIST_TOPLIST, sent as the server's area id whenever city is null. It
   * starts at 1 until a fix or a picked city changes it.
   */
  private int areaId = 1;
  private int businessType = 0;
  List<String> linkADurl = new ArrayList();
  /**
   * Lets only the first location fix that matches an area trigger a fetch. While it is still true,
   * initData does not send its own area-id query.
   */
  boolean isFirstLocation = true;
  private List<String> adtype = new ArrayList();
  private List<String> adId = new ArrayList();
  /**
   * Takes results from HttpGetThread, keyed by what. 404 and 100 show a toast and end the
   * loading, 200 carries the response body in obj (possibly null), and 1 is ignored. It is created without a Looper, so it
   * binds to the thread that builds the fragment, normally the main thread, which lets it touch
   * views and the adapter.
   */
  Handler hand = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if (msg.what == 404) {
        Toast.makeText(FragmentIndex.this.context, "找不到地址", Toast.LENGTH_SHORT).show();
      }
      // A what of 1 skips everything below; every other code goes through each check in turn.
      if (msg.what != 1)
      {
        if (msg.what == 100) {
          Toast.makeText(FragmentIndex.this.context, "传输失败", Toast.LENGTH_SHORT).show();
        }
        // Both failure codes close the dialog and end the load-more gesture with status 1. The
        // success path passes 0.
        if ((msg.what == 404) || (msg.what == 100))
        {
          FragmentIndex.this.progressdialog.dismiss();
          FragmentIndex.this.ptrIndex.loadmoreFinish(1);
        }
        if (msg.what == 200)
        {
          String result = (String)msg.obj;
          List<String> busid = new ArrayList();
          if (result != null)
          {
            Gson gson = new Gson();
            // Gson fills the flat business fields. The nested productBean list is read again below
            // with org.json so it can be keyed by businessId. A body that is not a JSON array
            // gives no businesses.
            List<BusniessBeanb> businessBeanbs;
            try
            {
              businessBeanbs = (List)gson.fromJson(result, new TypeToken<List<BusniessBeanb>>() {}.getType());
            }
            catch (JsonParseException e)
            {
              businessBeanbs = new ArrayList();
            }
            List<Map<String, String>> jsonListMap = new ArrayList();
            int i;
            for (i = 0; i < businessBeanbs.size(); i++)
            {
              // The old rows are cleared only when a first business actually arrives. An empty or
              // unparseable body therefore keeps the current list. Because each request starts
              // from index 0, a response replaces the list rather than appending to it.
              if (i == 0) {
                FragmentIndex.this.map.clear();
              }
              BusniessBeanb businessBeanb = businessBeanbs.get(i);
              Map<String, String> map = new HashMap();
              map.put("businessId", businessBeanb.getBusinessId());
              FragmentIndex.this.businessId = businessBeanb.getBusinessId();
              busid.add(businessBeanb.getBusinessId());
              map.put("businessName", businessBeanb.getBusinessName());
              map.put("businessType", businessBeanb.getBusinessType());
              map.put("areaId", businessBeanb.getAreaId());
              map.put("businessTel", businessBeanb.getBusinessTel());
              map.put("businessAddress", businessBeanb.getBusinessAddress());
              map.put("businessIntro", businessBeanb.getBusinessIntro());
              map.put("businessLogo", businessBeanb.getBusinessLogo());
              map.put("businessLongitude", businessBeanb.getBusinessLongitude());
              map.put("businessLatitude", businessBeanb.getBusinessLatitude());
              map.put("businessDesc", businessBeanb.getBusinessDesc());
              map.put("beginDt", businessBeanb.getBeginDt());
              map.put("endDt", businessBeanb.getEndDt());
              map.put("busineesComment", businessBeanb.getBusineesComment());
              map.put("commentGrate", businessBeanb.getCommentGrate());
              map.put("businessHours", businessBeanb.getBusinessHours());
              map.put("distance", businessBeanb.getDistance());
              // The product count is stored as text. The adapter parses it to decide whether the
              // row may show a product strip.
              map.put("lenth", businessBeanb.getProductBean().size() + "");
              jsonListMap.add(map);
            }
            try
            {
              JSONArray jsonArray = new JSONArray(result);
              // The map is cleared only after the body parses as an array. A missing product field
              // throws, which ends the loop and keeps the entries built before it.
              FragmentIndex.this.quanpiaofen.clear();
              for (i = 0; i < jsonArray.length(); i++)
              {
                JSONObject json1 = jsonArray.getJSONObject(i);
                JSONArray json2 = json1.getJSONArray("productBean");
                Log.i("productBean", "-----IndexDebug----" + json2.length());
                // Businesses with no products get no entry here, so no strip is shown for them.
                if (json2.length() > 0)
                {
                  List<ItemJiangpingBean> shops = new ArrayList();
                  String bsid = null;
                  for (int j = 0; j < json2.length(); j++)
                  {
                    JSONObject json3 = json2.getJSONObject(j);
                    ItemJiangpingBean jiangpingBean = new ItemJiangpingBean();
                    jiangpingBean.setIsOnlinePay(json3.getString("isOnlinePay"));
                    jiangpingBean.setProId(json3.getString("proId"));
                    jiangpingBean.setUseRule(json3.getString("useRule"));
                    jiangpingBean.setProPrice(json3.getString("proPrice"));
                    jiangpingBean.setIsIntegral(json3.getString("isIntegral"));
                    jiangpingBean.setActiveType(json3.getString("activeType"));
                    jiangpingBean.setStatus(json3.getString("status"));
                    jiangpingBean.setProType(json3.getString("proType"));
                    jiangpingBean.setProImg(json3.getString("proImg"));
                    jiangpingBean.setEndTime(json3.getString("endTime"));
                    jiangpingBean.setTransNum(json3.getString("transNum"));
                    jiangpingBean.setIntegral(json3.getString("integral"));
                    jiangpingBean.setStartTime(json3.getString("startTime"));
                    jiangpingBean.setProName(json3.getString("proName"));
                    jiangpingBean.setProStock(json3.getString("proStock"));
                    jiangpingBean.setVipPrice(json3.getString("vipPrice"));
                    jiangpingBean.setIsRedPay(json3.getString("isRedPay"));
                    jiangpingBean.setProCont(json3.getString("proCont"));
                    jiangpingBean.setBusinessId(json3.getString("businessId"));
                    bsid = json3.getString("businessId");
                    Log.i("productBean", "-----businessId----" + bsid);
                    jiangpingBean.setProDescribe(json3.getString("proDescribe"));
                    jiangpingBean.setAddTime(json3.getString("addTime"));
                    shops.add(jiangpingBean);
                    Log.i("productBean", "-----shops.size()----" + shops.size());
                  }
                  // The key is the businessId of the last product read, not the id of the outer
                  // business.
                  FragmentIndex.this.quanpiaofen.put(bsid, shops);
                  Log.i("productBean", "-----quanpiaofen.size()----" + FragmentIndex.this.quanpiaofen.size());
                }
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
            // Rows are added only after both parses finish, so the list and the product map change
            // together before the single notify below.
            for (Map<String, String> resmap : jsonListMap) {
              FragmentIndex.this.map.add(resmap);
            }
            FragmentIndex.this.progressdialog.dismiss();
            FragmentIndex.this.adapter.notifyDataSetChanged();
            FragmentIndex.this.ptrIndex.loadmoreFinish(0);
          }
          else
          {
            // A null body still closes the dialog and ends the gesture with status 0, the same as
            // a successful page.
            FragmentIndex.this.progressdialog.dismiss();
            FragmentIndex.this.ptrIndex.loadmoreFinish(0);
          }
        }
      }
    }
  };
  /**
   * Receives location fixes between onStart and onStop. It updates the location label, records the
   * first coordinates in AppContext and saves every fix. On the first fix whose city matches an
   * area name, it clears the list and requests that area's first page.
   */
  private BDLocationListener mListener = new BDLocationListener()
  {
    public void onReceiveLocation(BDLocation location)
    {
      // Fixes that are null or report location type 167 are dropped and change nothing.
      if ((location == null) || (location.getLocType() == 167)) {
        return;
      }
      StringBuffer sb = new StringBuffer(256);
      sb.append("time : ");
      String locationCity = location.getCity();
      if (locationCity == null) {
        return;
      }
      // Removes the 市 character before the name is shown and stored in AppContext.
      locationCity = locationCity.replace("市", "");
      FragmentIndex.this.mlocation.setText(locationCity);
      // The click listener is attached again on every fix. It opens the city picker with the
      // current label text and request code 1001.
      FragmentIndex.this.mlocation.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          Intent intent = new Intent(FragmentIndex.this.getActivity(), LocationActivity.class);
          intent.putExtra("cityName", FragmentIndex.this.mlocation.getText());
          FragmentIndex.this.startActivityForResult(intent, 1001);
        }
      });
      // A manual choice wins over the detected city. A chosen area index replaces it first, then a
      // picked name replaces that, so a pick survives later fixes. Here city must hold a numeric
      // index into AREALIST_TOPLIST.
      if ((FragmentIndex.this.city != null) && (FragmentIndex.this.isChangeCity)) {
        FragmentIndex.this.mlocation.setText(Model.AREALIST_TOPLIST[Integer.parseInt(FragmentIndex.this.city)]);
      }
      if (FragmentIndex.this.cityName2 != null) {
        FragmentIndex.this.mlocation.setText(FragmentIndex.this.cityName2);
      }
      // A longitude of 0.0 means AppContext has not been set yet. So only the first fix writes the
      // city, coordinates and address there.
      if (FragmentIndex.this.app.getmLongitude() == 0.0D)
      {
        FragmentIndex.this.app.setmCityName(locationCity);
        FragmentIndex.this.app.setmLongitude(location.getLongitude());
        FragmentIndex.this.app.setmLatitude(location.getLatitude());
        FragmentIndex.this.app.setCurrentAddress(location.getAddrStr());
      }
      // Every fix is saved as strings, not just the first one.
      FragmentIndex.this.saveMLL(location.getLongitude() + "", location.getLatitude() + "");
      Log.i("FragmentIndex", "----------city--------" + FragmentIndex.this.city + "       " + location.getCity());
      if (FragmentIndex.this.isFirstLocation)
      {
        boolean inSiChuan = false;
        // Takes the first area name that appears in the reported city string. For example, if the
        // name at index 2 appears, areaId becomes 2 and that page is requested. If nothing
        // matches, only the dialog is closed and isFirstLocation stays true, so the next fix tries
        // again.
        for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
          if (location.getCity().contains(Model.AREALIST_TOPLIST[i]))
          {
            FragmentIndex.this.map.clear();
            FragmentIndex.this.quanpiaofen.clear();
            FragmentIndex.this.adapter.notifyDataSetChanged();
            // The list index is the server's area id.
            FragmentIndex.this.areaId = i;
            // The query uses the coordinates read from preferences in initData, not the
            // coordinates of this fix.
            String url = "business?top=true&pageStartIndex=" + FragmentIndex.this.mStart + "&pageSize=" + FragmentIndex.this.Size + "&Longitude=" + FragmentIndex.this.mLongitude + "&Latitude=+" + FragmentIndex.this.mLatitude + "&businessType=0&areaId=" + i + "&defaultSort=0";
            ThreadPoolUtils.execute(new HttpGetThread(FragmentIndex.this.hand, "", url));
            FragmentIndex.this.isFirstLocation = false;
            inSiChuan = true;
            Log.i("FragmentIndex", "----------url--------" + url);
            break;
          }
        }
        if (!inSiChuan)
        {
          FragmentIndex.this.progressdialog.dismiss();
          Log.i("FragmentIndex", "---------------不在四川，无数据");
        }
      }
    }
  };
  /**
   * Area index stored as text, set by the constructor or by a picked city. When it is non-null,
   * initData, onRefresh and onLoadMore send it in place of areaId.
   */
  String city;
  
  /**
   * Leaves city null, so the area is decided by the location fix or by areaId.
   */
  public FragmentIndex() {}
  
  /**
   * Fixes the area index up front, so initData requests that area at once without waiting for a
   * fix.
   */
  public FragmentIndex(String city)
  {
    this.mStart = 0;
    this.Size = 10;
    this.city = city;
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The steps below run in a fixed order. context and app are set before initData uses them, and
    // findViewId runs before initView and initListView use its views. Handler messages and Volley
    // replies are handled on the main thread only after this method returns, so the adapter and
    // banner exist by then.
    View view = inflater.inflate(R.layout.index_layout, container, false);
    this.context = getActivity();
    this.ptrIndex = ((PullToRefreshLayout)view.findViewById(R.id.refresh_view));
    this.ptrIndex.setOnRefreshListener(this);
    this.mScan = ((ImageView)view.findViewById(R.id.user_commet_headpic));
    this.mScan.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FragmentIndex.this.startActivity(new Intent(FragmentIndex.this.getActivity(), CaptureActivity.class));
      }
    });
    this.app = ((AppContext)getActivity().getApplication());
    initData();
    findViewId(view);
    initView(view);
    initListView();
    myOnItemClick();
    initImageLoader();
    initGps();
    return view;
  }
  
  public void initGps()
  {
    // Restores the last saved city name. 成都 is both the default and the one value that leaves the
    // label unchanged.
    this.cityName = getActivity().getSharedPreferences("cityName", 0).getString("name", "成都");
    if (!this.cityName.equals("成都")) {
      this.mlocation.setText(this.cityName);
    }
  }
  
  /**
   * Returns a cancelable indeterminate dialog that uses the loading_animation drawable. The caller
   * has to call show() itself.
   */
  public ProgressDialog showProgressDialog()
  {
    ProgressDialog progressDialog = null;
    if (progressDialog != null) {
      progressDialog.cancel();
    }
    progressDialog = new ProgressDialog(getActivity());
    Drawable drawable = getResources().getDrawable(R.drawable.loading_animation);
    progressDialog.setIndeterminateDrawable(drawable);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(true);
    progressDialog.setMessage("加载中...");
    return progressDialog;
  }
  
  private void initImageLoader()
  {
    // Sets the global ImageLoader: images are cached in memory, empty URIs show no_image, only one
    // size of each image is kept in memory, and tasks run LIFO so the most recently requested
    // images load first. This runs again each time the view is created.
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image).cacheInMemory(true).build();
    
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(defaultOptions).threadPriority(3).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).build();
    ImageLoader.getInstance().init(config);
  }
  
  /**
   * type 1 fetches a JSON object and only prints it. Any other type fetches the advert array.
   * Method 0 is a Volley GET. Calls share one RequestQueue per fragment instance.
   */
  private void getJSONByVolley(String JSONDataUrl, int type)
  {
    // Created on first use and reused after that. onDestroy stops it and sets it back to null, so
    // a later call would create a new queue.
    if (this.requestQueue == null) {
      this.requestQueue = Volley.newRequestQueue(getActivity());
    }
    RequestQueue requestQueue = this.requestQueue;
    if (type == 1)
    {
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        0, JSONDataUrl, 
        new Response.Listener<JSONObject>()
        {
          public void onResponse(JSONObject response)
          {
            System.out.println("response=" + response);
          }
        }, 
        new Response.ErrorListener()
        {
          public void onErrorResponse(VolleyError error)
          {
            System.out.println("sorry,Error");
          }
        });
      requestQueue.add(jsonObjectRequest);
    }
    else
    {
      JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
        0, JSONDataUrl, 
        new Response.Listener<JSONArray>()
        {
          public void onResponse(JSONArray jsonArray)
          {
            Log.i("IndexDebug", "onResponse" + jsonArray.toString());
            // All four lists are cleared before any advert is added, which keeps their indices
            // aligned.
            FragmentIndex.this.imgurl.clear();
            FragmentIndex.this.adtype.clear();
            FragmentIndex.this.adId.clear();
            FragmentIndex.this.linkADurl.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
              try
              {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FragmentIndex.this.imgurl.add(jsonObject.getString("imgLink"));
                FragmentIndex.this.adtype.add(jsonObject.getString("advType"));
                FragmentIndex.this.adId.add(jsonObject.getString("advUrl"));
                Log.i("IndexDebug", "onResponse" + jsonObject.toString());
                FragmentIndex.this.linkADurl.add(jsonObject.getString("advUrl"));
                // init() rebuilds the banner after each advert is added, so only the last call
                // shows the full set.
                FragmentIndex.this.init();
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
            }
          }
        }, 
        new Response.ErrorListener()
        {
          // On an error nothing is cleared, so the banner keeps the adverts it already shows.
          public void onErrorResponse(VolleyError volleyError) {}
        });
      requestQueue.add(jsonArrayRequest);
    }
  }
  
  /**
   * Binds the banner pages to imgurl. Each holder gets the adId, adtype and linkADurl lists plus
   * the activity. The two dot drawables form the page indicator, centred horizontally.
   */
  private void init()
  {
    this.convenientBanner.setPages(
      new CBViewHolderCreator<NetworkImageHolderView>()
      {
        public NetworkImageHolderView createHolder()
        {
          return new NetworkImageHolderView(FragmentIndex.this.adId, FragmentIndex.this.adtype, 
            FragmentIndex.this.linkADurl, FragmentIndex.this.getActivity(), FragmentIndex.this.getActivity().getApplication());
        }
      }, this.imgurl).setPageIndicator(new int[] { R.drawable.dian1, R.drawable.dian2 }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the city picker's result with result code 10 is handled; any other result returns at
    // once. data is read without a null check.
    if ((requestCode != 1001) || (resultCode != 10)) {
      return;
    }
    Log.i("FragmentIndex", "-------cityName-----" + data.getStringExtra("cityName"));
    this.isChangeCity = true;
    this.cityName2 = data.getStringExtra("cityName");
    // The match is loose in both directions: a picked name inside an area name, or an area name
    // inside the picked name. There is no break, so every matching index sends its own request and
    // the last match sets areaId and city.
    for (int i = 0; i < Model.AREALIST_TOPLIST.length; i++) {
      if ((Model.AREALIST_TOPLIST[i].contains(this.cityName2)) || (this.cityName2.contains(Model.AREALIST_TOPLIST[i])))
      {
        this.map.clear();
        this.mStart = 0;
        this.Size = 10;
        
        // The list index is the server's area id.
        int position = i;
        this.areaId = position;
        this.city = (position + "");
        this.cityName2 = this.cityName2.replace("市", "");
        // Unlike the other query builders, this one sends empty longitude and latitude.
        String url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=&Latitude=&areaId=" + position + "&businessType=0&defaultSort=0";
        ThreadPoolUtils.execute(new HttpGetThread(this.hand, "", url));
      }
    }
  }
  
  private void findViewId(View view)
  {
    this.ly_search = ((LinearLayout)view.findViewById(R.id.ly_search));
    this.ly_luck_lottery = ((LinearLayout)view.findViewById(R.id.ly_luck_lottery));
    this.ly_one = ((LinearLayout)view.findViewById(R.id.ly_one));
    this.ly_62 = ((LinearLayout)view.findViewById(R.id.ly_62));
    this.ly_experience = ((LinearLayout)view.findViewById(R.id.ly_experience));
    this.ly_get_integral = ((LinearLayout)view.findViewById(R.id.ly_get_integral));
    this.ly_view_more = ((LinearLayout)view.findViewById(R.id.ly_view_more));
    this.index_ll = ((LinearLayout)view.findViewById(R.id.index_ll));
    this.index_ll.setFocusable(true);
    this.index_ll.setFocusableInTouchMode(true);
    // Makes index_ll focusable in touch mode and requests focus for it, so the screen opens with
    // focus on that container.
    this.index_ll.requestFocus();
    this.convenientBanner = ((ConvenientBanner)view.findViewById(R.id.convenientBanner_index));
    this.mlocation = ((TextView)view.findViewById(R.id.loction_where_btn));
    this.linearLayout_lucky = ((LinearLayout)view.findViewById(R.id.linearLayout_lucky));
    // The lucky strip opens Lock_lottery, the same screen as the ly_luck_lottery tile.
    this.linearLayout_lucky.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FragmentIndex.this.intent = new Intent(FragmentIndex.this.context, Lock_lottery.class);
        FragmentIndex.this.startActivity(FragmentIndex.this.intent);
      }
    });
  }
  
  private void initView(View view)
  {
    this.ly_search.setOnClickListener(this);
    this.ly_one.setOnClickListener(this);
    this.ly_luck_lottery.setOnClickListener(this);
    this.ly_62.setOnClickListener(this);
    this.ly_experience.setOnClickListener(this);
    this.ly_get_integral.setOnClickListener(this);
    this.ly_view_more.setOnClickListener(this);
    this.m_listview = ((MyListView)view.findViewById(R.id.m_listview));
  }
  
  private void myOnItemClick()
  {
    // Indexes map by the clicked position and passes the row's fields to GoosDetail in a Bundle
    // stored under the BusinessID extra.
    this.m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent detali = new Intent(FragmentIndex.this.context, GoosDetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("businessId", (String)((Map)FragmentIndex.this.map.get(position)).get("businessId"));
        bundle.putString("proId", (String)((Map)FragmentIndex.this.map.get(position)).get("proId"));
        bundle.putString("proImg", (String)((Map)FragmentIndex.this.map.get(position)).get("proImg"));
        detali.putExtra("BusinessID", bundle);
        FragmentIndex.this.startActivity(detali);
      }
    });
  }
  
  private void initData()
  {
    // Shows the loading dialog before any request, so every path that handles a response or a
    // failed fix has to dismiss it.
    this.progressdialog = showProgressDialog();
    this.progressdialog.show();
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cityName", 0);
    // onDestroy writes these keys as floats, so getFloat reads them back. The defaults apply on a
    // first run.
    this.mLatitude = sharedPreferences.getFloat("mLatitude", 30.67F);
    this.mLongitude = sharedPreferences.getFloat("mLongitude", 104.06F);
    String url;
    // A non-null city wins over areaId, and with city set the request is sent at once. With city
    // null, the query is built but only sent if isFirstLocation is already false; otherwise the
    // first matching fix sends it.
    if (this.city != null)
    {
      this.mStart = 0;
      this.Size = 10;
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + this.mLongitude + "&Latitude=+" + this.mLatitude + "&areaId=" + this.city + "&businessType=0&defaultSort=0";
      ThreadPoolUtils.execute(new HttpGetThread(this.hand, "", url));
    }
    else
    {
      this.mStart = 0;
      this.Size = 10;
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + this.mLongitude + "&Latitude=+" + this.mLatitude + "&businessType=0&areaId=" + this.areaId + "&defaultSort=0";
    }
    Log.i("IndexDebug", url);
    if (!this.isFirstLocation) {
      ThreadPoolUtils.execute(new HttpGetThread(this.hand, "", url));
    }
    // The request for position 03 adverts is sent whichever branch ran above.
    String url2 = Constants.SERVER + "/cxlm_webservice/api/advert?position=03";
    getJSONByVolley(url2, 0);
  }
  
  public void initListView()
  {
    // Binds map to index_item rows. Because the adapter holds the list object itself, changes to
    // map appear after notifyDataSetChanged.
    this.adapter = new CommonAdapter<Map<String, String>>(getActivity(), this.map, R.layout.index_item)
    {
      public void convert(final ViewHolder helper, final Map<String, String> item)
      {
        helper.setText(R.id.tv_businessName, item.get("businessName"));
        helper.setText(R.id.tv_businessDesc, item.get("businessDesc"));
        helper.setText(R.id.tv_busineesComment, "(" + item.get("busineesComment") + "人评论)");
        try
        {
          Distance.getDistance(FragmentIndex.this.app.getmLongitude(), 
            FragmentIndex.this.app.getmLatitude(), 
            Double.valueOf(item.get("businessLongitude").trim()), 
            Double.valueOf(item.get("businessLatitude").trim()));
        }
        catch (Exception e) {}
        // Shows the server's distance field followed by km.
        helper.setText(R.id.tv_busineesjuli, item.get("distance") + "km");
        try
        {
          // Grades 1 to 5 pick the matching star image. Any other value shows start_0, and so does
          // a null grade, whose equals call throws into the catch.
          if (item.get("commentGrate").equals("5")) {
            helper.setImageResource(R.id.iv_start, R.drawable.start_5);
          } else if (item.get("commentGrate").equals("4")) {
            helper.setImageResource(R.id.iv_start, R.drawable.start_4);
          } else if (item.get("commentGrate").equals("3")) {
            helper.setImageResource(R.id.iv_start, R.drawable.start_3);
          } else if (item.get("commentGrate").equals("2")) {
            helper.setImageResource(R.id.iv_start, R.drawable.start_2);
          } else if (item.get("commentGrate").equals("1")) {
            helper.setImageResource(R.id.iv_start, R.drawable.start_1);
          } else {
            helper.setImageResource(R.id.iv_start, R.drawable.start_0);
          }
        }
        catch (Exception e)
        {
          helper.setImageResource(R.id.iv_start, R.drawable.start_0);
        }
        helper.setImageByUrl(R.id.iv_business_logo, item.get("businessLogo"));
        // The strip starts hidden for the row; the loop below shows it for a matching entry.
        helper.setGone(R.id.item);
        Iterator iter = FragmentIndex.this.quanpiaofen.entrySet().iterator();
        while (iter.hasNext())
        {
          Map.Entry<String, List<ItemJiangpingBean>> entry = (Map.Entry)iter.next();
          String busid = entry.getKey();
          List<ItemJiangpingBean> jiangpingBeans = (List)entry.getValue();
          // A row whose lenth is 0 is hidden again on every entry. Otherwise only the entry keyed
          // by its businessId shows the strip, with a new PQFAdapters over that business's
          // products.
          if (Integer.parseInt(item.get("lenth")) > 0)
          {
            if (busid.equals(item.get("businessId")))
            {
              helper.setVivisble(R.id.item);
              PQFAdapters adapter = new PQFAdapters(FragmentIndex.this.getActivity(), jiangpingBeans);
              helper.setAdapter(R.id.item, adapter);
            }
          }
          else {
            helper.setGone(R.id.item);
          }
        }
        // Tapping click_1 opens GoosDetail with only the businessId in the bundle.
        helper.setLinearLayoutClick(R.id.click_1, new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Intent detali = new Intent(FragmentIndex.this.context, GoosDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("businessId", item.get("businessId"));
            detali.putExtra("BusinessID", bundle);
            FragmentIndex.this.startActivity(detali);
          }
        });
      }
    };
    this.adapter.notifyDataSetChanged();
    this.m_listview.setAdapter(this.adapter);
  }
  
  public void onClick(View v)
  {
    // Each tile opens its own screen, using the intent field as scratch. Ids not listed here do
    // nothing.
    switch (v.getId())
    {
    case R.id.ly_search: 
      this.intent = new Intent(this.context, SearchActivity.class);
      
      startActivity(this.intent);
      
      return;
    case R.id.ly_one: 
      this.intent = new Intent(this.context, Favroble.class);
      
      startActivity(this.intent);
      
      return;
    case R.id.ly_luck_lottery: 
      this.intent = new Intent(this.context, Lock_lottery.class);
      startActivity(this.intent);
      return;
    case R.id.ly_62: 
      this.intent = new Intent(this.context, SixTowCard.class);
      startActivity(this.intent);
      return;
    case R.id.ly_experience: 
      this.intent = new Intent(this.context, ExperienceListActivity.class);
      startActivity(this.intent);
      return;
    case R.id.ly_get_integral: 
      this.intent = new Intent(this.context, MakeIntegral.class);
      startActivity(this.intent);
      return;
    case R.id.ly_view_more: 
      this.intent = new Intent(this.context, IndexViewMoreProduct.class);
      startActivity(this.intent);
      return;
    }
  }
  
  /**
   * Parses a business array into IndexItemBean objects and appends them to indexItemBeans without
   * clearing it, so repeated calls add up. A missing field throws, which stops parsing and keeps
   * the beans added before that point. productBean is set only when it is non-empty.
   */
  public void jsonindex(String json)
  {
    try
    {
      JSONArray json1 = new JSONArray(json);
      for (int i = 0; i < json1.length(); i++)
      {
        JSONObject json2 = json1.getJSONObject(i);
        IndexItemBean itemBean = new IndexItemBean();
        itemBean.setBusinessId(json2.getString("businessId"));
        itemBean.setBusinessName(json2.getString("businessName"));
        itemBean.setBusinessType(json2.getString("businessType"));
        itemBean.setAreaId(json2.getString("areaId"));
        itemBean.setBusinessAddress(json2.getString("businessAddress"));
        itemBean.setBusinessIntro(json2.getString("businessIntro"));
        itemBean.setBusinessLogo(json2.getString("businessLogo"));
        itemBean.setBusinessLongitude(json2.getString("businessLongitude"));
        itemBean.setBusinessLatitude(json2.getString("businessLatitude"));
        itemBean.setBusinessDesc(json2.getString("businessDesc"));
        itemBean.setBeginDt(json2.getString("beginDt"));
        itemBean.setEndDt(json2.getString("endDt"));
        itemBean.setBusineesComment(json2.getString("busineesComment"));
        itemBean.setCommentGrate(json2.getString("commentGrate"));
        itemBean.setBusinessHours(json2.getString("businessHours"));
        itemBean.setDistance(json2.getString("distance"));
        
        JSONArray json3 = json2.getJSONArray("productBean");
        if (json3.length() > 0)
        {
          List<ItemJiangpingBean> shops = new ArrayList();
          for (int j = 0; j < json3.length(); j++)
          {
            JSONObject json4 = json3.getJSONObject(j);
            ItemJiangpingBean jiangpingBean = new ItemJiangpingBean();
            jiangpingBean.setIsOnlinePay(json4.getString("isOnlinePay"));
            jiangpingBean.setProId(json4.getString("proId"));
            jiangpingBean.setUseRule(json4.getString("useRule"));
            jiangpingBean.setProPrice(json4.getString("proPrice"));
            jiangpingBean.setIsIntegral(json4.getString("isIntegral"));
            jiangpingBean.setActiveType(json4.getString("activeType"));
            jiangpingBean.setStatus(json4.getString("status"));
            jiangpingBean.setProType(json4.getString("proType"));
            jiangpingBean.setProImg(json4.getString("proImg"));
            jiangpingBean.setEndTime(json4.getString("endTime"));
            jiangpingBean.setTransNum(json4.getString("transNum"));
            jiangpingBean.setIntegral(json4.getString("integral"));
            jiangpingBean.setStartTime(json4.getString("startTime"));
            jiangpingBean.setProName(json4.getString("proName"));
            jiangpingBean.setProStock(json4.getString("proStock"));
            jiangpingBean.setVipPrice(json4.getString("vipPrice"));
            jiangpingBean.setIsRedPay(json4.getString("isRedPay"));
            jiangpingBean.setProCont(json4.getString("proCont"));
            jiangpingBean.setBusinessId(json4.getString("businessId"));
            jiangpingBean.setProDescribe(json4.getString("proDescribe"));
            jiangpingBean.setAddTime(json4.getString("addTime"));
            
            shops.add(jiangpingBean);
          }
          itemBean.setProductBean((ArrayList)shops);
        }
        this.indexItemBeans.add(itemBean);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
  {
    // Shrinks the request back to the first 10 rows; the handler replaces map when the page
    // arrives. These URLs leave out businessType and defaultSort. With city set, the preference
    // coordinates are used; otherwise AppContext's are used.
    this.mStart = 0;
    this.Size = 10;
    this.mStart = 0;
    String url;
    if (this.city != null) {
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + this.mLongitude + "&Latitude=+" + this.mLatitude + "&areaId=" + this.city;
    } else {
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + this.app.getmLongitude() + "&Latitude=+" + this.app.getmLatitude() + "&areaId=" + this.areaId;
    }
    ThreadPoolUtils.execute(new HttpGetThread(this.hand, "", url));
  }
  
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
  {
    // Grows the page instead of moving the start. For example, one call asks for 20 rows from
    // index 0 and a second asks for 30, and the handler replaces all rows each time. Both branches
    // use AppContext's coordinates.
    this.mStart = 0;
    this.Size += 10;
    String url;
    if (this.city != null) {
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + 
        this.app.getmLongitude() + "&Latitude=+" + this.app.getmLatitude() + "&areaId=" + this.city;
    } else {
      url = "business?top=true&pageStartIndex=" + this.mStart + "&pageSize=" + this.Size + "&Longitude=" + 
        this.app.getmLongitude() + "&Latitude=+" + this.app.getmLatitude() + "&areaId=" + this.areaId;
    }
    ThreadPoolUtils.execute(new HttpGetThread(this.hand, "", url));
  }
  
  public void onStart()
  {
    super.onStart();
    // A new LocationService is created on every start, with mListener registered before start().
    // onStop undoes both, so fixes only arrive between onStart and onStop.
    this.locationService = new LocationService(getActivity().getApplicationContext());
    this.locationService.registerListener(this.mListener);
    this.locationService.setLocationOption(this.locationService.getDefaultLocationClientOption());
    this.locationService.start();
  }
  
  public void onStop()
  {
    this.locationService.unregisterListener(this.mListener);
    this.locationService.stop();
    super.onStop();
  }
  
  public void onResume()
  {
    super.onResume();
    // Turns the banner every 3000 ms while the fragment is resumed; onPause stops it.
    this.convenientBanner.startTurning(3000L);
  }
  
  public void onPause()
  {
    super.onPause();
    this.convenientBanner.stopTurning();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Stops the Volley queue so no advert response reaches this fragment after it is destroyed.
    if (this.requestQueue != null)
    {
      this.requestQueue.stop();
      this.requestQueue = null;
    }
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cityName", 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Coordinates are saved only once AppContext holds a real fix, meaning a non-zero longitude.
    // The city name is written in every case. initData and initGps read these keys on the next
    // creation.
    if (this.app.getmLongitude() != 0.0D)
    {
      editor.putFloat("mLatitude", (float)this.app.getmLatitude());
      editor.putFloat("mLongitude", (float)this.app.getmLongitude());
    }
    editor.putString("name", this.app.getmCityName());
    editor.commit();
  }
  
  public void netNearby(int start, int size)
  {
    // Reloads mLatitude and mLongitude from preferences with the same defaults as initData.
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cityName", 0);
    this.mLatitude = sharedPreferences.getFloat("mLatitude", 30.67F);
    this.mLongitude = sharedPreferences.getFloat("mLongitude", 104.06F);
    String s = "business?pageStartIndex=" + start + "&pageSize=" + size + "&businessType=0&areaId=0&defaultSort=0&Longitude=" + this.mLongitude + "&Latitude=+" + this.mLatitude;
  }
  
  /**
   * Saves coordinates as strings in a separate LongLatitude file. commit writes synchronously,
   * here on the main thread, once per location fix.
   */
  public void saveMLL(String mLongitude, String mLatitude)
  {
    SharedPreferences sp = getActivity().getSharedPreferences("LongLatitude", 0);
    SharedPreferences.Editor editor = sp.edit();
    editor.remove("mLongitude");
    editor.remove("mLatitude");
    editor.putString("mLongitude", mLongitude);
    editor.putString("mLatitude", mLatitude);
    editor.commit();
  }
}
