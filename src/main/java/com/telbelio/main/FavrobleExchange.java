/*
 * Shows the detail page of one product offered at a timed price or for points, and lets the user
 * start an order, share the product, call the store or open the store on a map. The extras from
 * the starting intent choose the product, and the timeType code sets the buy button's colour and
 * label. initData and initListView start several background requests, and the main-thread handlers
 * fill the views as each reply comes back. hand1 stores the product map in detail and can switch
 * timeType to "4" when stock is zero. The address lookup in onCreate, onNewIntent and onResume
 * keeps haveAddress current. The buy click needs all of these before it opens the order screen.
 */
package com.telbelio.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.AllHotelBean;
import com.telbelio.bean.CommentBean;
import com.telbelio.bean.LongLatitude;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.WebSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the back, buy, call, store-list and comment-toggle
 * views, and onClick tells them apart by view id.
 */
public class FavrobleExchange extends BaseActivity implements
        OnClickListener {
    private ImageView iv_back;
    private Button btn_exchange_intergral;
    private ListView lv_user_comment;
    private TextView tv_businessDesc, tv_integral, tv_macket_price, tv_status,
            tv_beginDt_endDt, tv_transNum, tv_businessName, tv_proCont,
            tv_product_mesg, tv_address, tv_contactTel, tv_businessHours,
            tv_value_time, tv_business, tv_Descbusiness;
    private WebView tv_useRule,my_web;
    private TextView intergral_detail_havecomment, user_commet_title;
    private ImageView iv_business;
    private LinearLayout view_more_comment;
    /**
     * Starts false. It is set by the address lookups: true when the user's address list is a
     * non-empty JSON array, false when it is empty. A failed request or an unparsable reply leaves
     * the last value in place.
     */
    private boolean haveAddress;
    private ImageView user_commet_rightPic;
    private RelativeLayout RelativeLayout1, call_phone;
    private String USERID;
    private String businessId;
    private String proId;
    private String integral;
    private ImageView mShareImg, intregral_detail_commet_share;
    private ConvenientBanner convenientBanner;
    private List<String> networkImages;
    private String imgUrl;
    private LinearLayout detail_child_linear, bussiness_ll;
    private LinearLayout intergral_detail_location;
    private LongLatitude mLonglit;
    private WebSet webSet;
    TextView detail_child_all;
    /**
     * Holds the product field maps built by hand1, one per successful product reply. The buy
     * button does nothing while it is empty. The whole list is passed to the order screen.
     */
    private List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
    /**
     * When true, the comment list counts as hidden. Each tap on view_more_comment flips it
     * together with the list's visibility and the arrow icon.
     */
    private boolean isCommentHind = true;
    private ImageLoader imagerloader = ImageLoader.getInstance();
    /**
     * Chooses how hand1 shows the price: the vipPrice with a yuan sign when true, otherwise the
     * integral value with a points label.
     */
    private boolean isFavroble = false;
    private boolean isSixtow = false;
    private String businessLogo, productName, productDesc;
    private String proice;
    private String proPrice;
    /**
     * Holds the sale phase code: "1" not started, "2" open, "3" ended, "4" sold out or missed.
     * initData overwrites it from the intent, and hand1 may later force it to "4".
     */
    private String timeType = "";

    /**
     * The order of these steps matters. findViewById must run before initData, because initData
     * sets the buy button's text and colour.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favroble_exchange);
        // Looks up every view and attaches the click listeners before any request can touch the
        // views.
        findViewById();
        // 注册方法
        initData();
        // Any USERID is joined into the URL as text, so a null id becomes the literal path segment
        // "null".
        USERID = ((AppContext) getApplication()).getUSERID();
        String url5 = Constants.SERVER1 + "/cxlm_webservice/api/address/" + USERID;
        // hand1 reads webSet when a product reply arrives. Handler messages on the main thread are
        // only processed after onCreate returns, so this assignment is already done by then.
        webSet = new WebSet(this);
        Log.i("FavrobleExchange", "URL:" + url5);
        RequestQueue requestQueue = getRequestQueue();
        // Parses the reply as a JSON array and sets haveAddress from its length. A parse error is
        // only printed, and the empty error listener ignores network failures; in both cases the
        // previous value stays. onNewIntent and onResume repeat this same request.
        StringRequest req = new StringRequest(Request.Method.GET, url5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FavrobleExchange", "onResponse" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        haveAddress = true;
                    } else {
                        haveAddress = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(req);

        // init builds the banner with imgurl, which is normally still empty here. The Volley image
        // callback calls init again as each image URL arrives. initListView creates the adapter
        // that hand and hand4 notify later.
        initView();
        initImageLoader();
        init();
        initListView();
    }
    /**
     * Sets up the shared ImageLoader singleton that the imagerloader field also refers to. This
     * must run before hand calls displayImage. Empty URIs show no_image, images are cached in
     * memory, and LIFO order loads the most recently requested image first. The thread priority is
     * NORM_PRIORITY - 2, which is 3.
     */
    private void initImageLoader() {
        //defaultDisplayImageOptions是指定默认加载的配置
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image)
                .cacheInMemory(true).build();
        //ImageLoaderConfiguration主要用来配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultDisplayImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Backs the comment adapter. hand4 appends one map per comment to it. The handlers' local
     * variables named map shadow this field, which is why hand4 writes to
     * FavrobleExchange.this.map.
     */
    private List<Map<String, String>> map = new ArrayList<Map<String, String>>();

    /**
     * 获取到上一个activity传递过来的值
     */
    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("BusinessID");
        businessId = bundle.getString("businessId");
        proId = bundle.getString("proId");
        isFavroble = bundle.getBoolean("isFavroble", false);
        isSixtow = bundle.getBoolean("isSixTow", false);
        imgUrl = bundle.getString("img");
        timeType = bundle.getString("timeType");
        // Maps the phase code to the button's look. Only "2" gets the orange colour and the buy
        // label. Any other code keeps the default label set in findViewById and the layout's
        // colour.
        if (timeType.equals("1")) {
            btn_exchange_intergral.setBackgroundColor(Color.GRAY);
            btn_exchange_intergral.setText("等待开始");
        } else if (timeType.equals("2")) {
            btn_exchange_intergral.setBackgroundColor(getResources().getColor(R.color.orange));
            btn_exchange_intergral.setText("立即抢购");
        } else if (timeType.equals("3")) {
            btn_exchange_intergral.setBackgroundColor(Color.GRAY);
            btn_exchange_intergral.setText("已结束");
        } else if (timeType.equals("4")) {
            btn_exchange_intergral.setBackgroundColor(Color.GRAY);
            btn_exchange_intergral.setText("您下手慢了，很遗憾");
        }
        /* 请求产品信息 */
        String url1 = "product/view/" + proId;
        ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));
        String url2 = Constants.SERVER1 + "/cxlm_webservice/api/businessImg/" + businessId;
        getJSONByVolley(url2, 0);
        /* 请求商家地点 */
        String url3 = "business/product/" + proId;
        ThreadPoolUtils.execute(new HttpGetThread(hand3, "", url3));

        // Joining with "" turns the stored coordinates into strings for the query, so the store
        // list can be filtered or ordered by the user's position.
        String Longitude = "" + ((AppContext) getApplication()).getmLongitude();
        String Latitude = "" + ((AppContext) getApplication()).getmLatitude();
        /* 获取酒店列表 */
        String url = "store?productId=" + proId + "&Longitude=" + Longitude
                + "&Latitude=" + Latitude;
        /* 获取酒店详情 */
        ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
    }

    /**
     * Type 1 sends an object request whose reply is only printed; any other type sends an array
     * request. Each array element's imgLink gets the SERVER1 prefix, is appended to imgurl, and
     * triggers init. For example, a reply of 3 elements calls init 3 times and leaves the banner
     * with 3 pages. An element without imgLink is skipped, and the loop goes on.
     */
    private void getJSONByVolley(String JSONDataUrl, int type) {
        RequestQueue requestQueue = getRequestQueue();
        if (type == 1) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject s) {
                    System.out.println("response=" + s);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    System.out.println("sorry,Error");
                }
            });
            requestQueue.add(jsonObjectRequest);
        } else {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, JSONDataUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            imgurl.add(Constants.SERVER1 + jsonObject.getString("imgLink"));
                            init();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });

            requestQueue.add(jsonArrayRequest);
        }

    }

    /**
     * The image list passed to the banner in init. It only grows, and each init call hands the
     * current list to setPages again.
     */
    private List<String> imgurl = new ArrayList<String>();

    /**
     * Rebuilds the banner pages from imgurl, with NetworkImageHolderView creating each page view.
     * It also sets the two drawables used as page dots and centres them horizontally.
     */
    private void init() {
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgurl)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.dian1, R.drawable.dian2})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private UserAddress userAddress = null;


    /**
     * Looks up every view from activity_favroble_exchange. tv_address and tv_storeAddress share
     * one id, as do tv_businessHours and tv_hours, so hand3 and hand write into the same two
     * TextViews and the later reply wins.
     */
    protected void findViewById() {
        iv_back = (ImageView) findViewById(R.id.iv_detail_back);
        btn_exchange_intergral = (Button) findViewById(R.id.btn_exchange_intergral);
        // The default label. initData replaces it whenever timeType matches one of the four known
        // codes.
        btn_exchange_intergral.setText("立即抢购");

        lv_user_comment = (ListView) findViewById(R.id.lv_interfral_detail_commentlist);
        tv_businessDesc = (TextView) findViewById(R.id.tv_proDescribe);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_macket_price = (TextView) findViewById(R.id.tv_macket_price);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_beginDt_endDt = (TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);
        tv_transNum = (TextView) findViewById(R.id.tv_transNum);
        tv_businessName = (TextView) findViewById(R.id.tv_businessName);
        tv_proCont = (TextView) findViewById(R.id.tv_proCont);
        tv_product_mesg = (TextView) findViewById(R.id.tv_product_mesg);
        tv_address = (TextView) findViewById(R.id.tv_storeAddress);
        tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
        tv_businessHours = (TextView) findViewById(R.id.tv_hours);
        tv_useRule = (WebView) findViewById(R.id.tv_useRule);
        tv_value_time = (TextView) findViewById(R.id.tv_value_time);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_Descbusiness = (TextView) findViewById(R.id.tv_Descbusiness);
        iv_business = (ImageView) findViewById(R.id.iv_business);

        view_more_comment = (LinearLayout) findViewById(R.id.view_more_comment);
        view_more_comment.setOnClickListener(this);
        user_commet_rightPic = (ImageView) findViewById(R.id.user_commet_rightPic);
        intergral_detail_havecomment = (TextView) findViewById(R.id.intergral_detail_havecomment);
        user_commet_title = (TextView) findViewById(R.id.user_commet_title);

        iv_business = (ImageView) findViewById(R.id.iv_business);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_Descbusiness = (TextView) findViewById(R.id.tv_Descbusiness);
        RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        tv_storeAddress = (TextView) findViewById(R.id.tv_storeAddress);
        call_phone = (RelativeLayout) findViewById(R.id.call_phone);
        tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        // 拨打电话
        call_phone.setOnClickListener(this);
        RelativeLayout1.setOnClickListener(this);
        mShareImg = (ImageView) findViewById(R.id.intregral_detail_commet_share);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_integral_detail);
        detail_child_all = (TextView) findViewById(R.id.detail_child_all);
        detail_child_all.setOnClickListener(this);
        detail_child_linear = (LinearLayout) findViewById(R.id.detail_child_linear);
        intergral_detail_location = (LinearLayout) findViewById(R.id.intergral_detail_location);
        bussiness_ll = (LinearLayout) findViewById(R.id.bussiness_ll);
        my_web = (WebView) findViewById(R.id.my_web);
    }

    /**
     * These fields point at the same views as tv_address and tv_businessHours. hand fills them
     * from the store list.
     */
    private TextView tv_storeAddress, tv_hours;

    @Override
    protected void onStart() {
        super.onStart();
        // Initialises ShareSDK on every start, so that it is ready before showShare can be tapped.
        ShareSDK.initSDK(this);
    }

    /**
     * The back and buy views go through the activity's onClick, while the share icon gets its own
     * listener that calls showShare.
     */
    protected void initView() {
        iv_back.setOnClickListener(this);
        btn_exchange_intergral.setOnClickListener(this);
        mShareImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Builds a one-key share with the product name, the description and the product image URL. All
     * three are filled by hand1. Before that reply arrives, the title and image are null and the
     * text starts with "null", because of Java string joining.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(productName);
        oks.setText(productDesc + "http://share.example");
        oks.setUrl("http://share.example");
        // image
        oks.setImageUrl(businessLogo);
        oks.show(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.btn_exchange_intergral:
                // Any phase other than "2" stops here. Codes "1", "3" and "4" each show their own
                // toast, and an unknown code returns silently.
                if (!timeType.equals("2")) {
                    if (timeType.equals("1")) {
                        DisplayToast("活动未开始，很期待");
                    } else if (timeType.equals("3")) {
                        DisplayToast("活动已过期，很遗憾");
                    } else if (timeType.equals("4")) {
                        DisplayToast("您下手慢了，很遗憾");
                    }
                    return;
                } else {
                    try {
                        // The login check reads the static MData.USERID, not this activity's
                        // USERID field. If it is null, equals throws, and the catch below treats
                        // that as not logged in.
                        if (!MData.USERID.equals("")) {
                            if (haveAddress) {
                                // The order screen opens only after hand1 has stored the product.
                                // Until then the tap does nothing.
                                if (detail.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("img", imgUrl);
                                    // The cast works because detail is an ArrayList of HashMaps,
                                    // and both types implement Serializable.
                                    bundle.putSerializable("product", (Serializable) detail);
                                    openActivity(FavrobleExchangGoodsVolley.class, bundle);
                                }
                            } else {
                                DisplayToast("亲，请先添加地址，再下单！");
                                // Opens the address screen. When the user comes back, onResume
                                // runs the address lookup again and refreshes haveAddress.
                                Intent intent = new Intent(this, ConmentUserAddressActivity.class);
                                startActivity(intent);
                                return;
                            }
                        } else {
                            DisplayToast("亲，您还没有登录！");
                            openActivity(LoginActivity.class);
                            return;
                        }
                    } catch (Exception e) {
                        DisplayToast("亲，您还没有登录！");
                        openActivity(LoginActivity.class);
                        return;
                    }

                }
                break;
            case R.id.detail_child_all:
                // Opens the full store list for this product, keyed by proId.
                Intent intent = new Intent(this, AllHotelActivity.class);
                intent.putExtra("productId", proId);
                startActivity(intent);
                break;
            case R.id.call_phone:
                // The dialog must be shown before getWindow().setContentView, so that its window
                // exists when the custom call_dialog layout replaces the content.
                final AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.show();
                final Window window = dlg.getWindow();
                window.setContentView(R.layout.call_dialog);
                TextView ok_call = (TextView) window.findViewById(R.id.ok_call);
                TextView cacal_call = (TextView) window
                        .findViewById(R.id.cacal_call);
                TextView phone_num = (TextView) window
                        .findViewById(R.id.phone_num);
                phone_num.setText(tv_contactTel.getText());
                // Calls the number shown in tv_contactTel directly through ACTION_CALL, without
                // going through the dialer; Android allows this only with the call-phone
                // permission. The dialog stays open after the call starts, and only the cancel
                // view dismisses it.
                ok_call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:"
                                + tv_contactTel.getText()));
                        startActivity(intent);
                    }
                });
                cacal_call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                break;
            case R.id.view_more_comment:
                // Toggles the comment list's visibility and swaps the arrow image, keeping
                // isCommentHind in step with what is shown.
                if (isCommentHind) {
                    lv_user_comment.setVisibility(View.VISIBLE);
                    user_commet_rightPic.setImageResource(R.drawable.genduotow);
                    isCommentHind = false;
                } else {
                    lv_user_comment.setVisibility(View.GONE);
                    user_commet_rightPic.setImageResource(R.drawable.gengduo);
                    isCommentHind = true;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs when the activity is reused for a new intent. It refreshes only the address flag, using
     * the same request and parsing as onCreate; the product and store data are not reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        USERID = ((AppContext) getApplication()).getUSERID();
        String url5 = Constants.SERVER1 + "/cxlm_webservice/api/address/" + USERID;
        Log.i("FavrobleExchange", "URL:" + url5);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest req = new StringRequest(Request.Method.GET, url5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FavrobleExchange", "onResponse" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        haveAddress = true;
                    } else {
                        haveAddress = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(req);

    }

    /**
     * Handles the product request. Message code 404 and 100 show an error toast, and 200 carries
     * the JSON object text in msg.obj. Every field is read with getString, so a missing key throws
     * JSONException, and that skips the rest of the views and the detail.add.
     */
    Handler hand1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                DisplayToast("找不到地址");
            } else if (msg.what == 100) {
                DisplayToast("传输失败");
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("IntegralExchange------:", "------" + result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        Log.e("IntergralExchagne", "-----------json有误");
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // This local map is the product record that ends up in detail and is
                        // passed to the order screen. It shadows the comment list field of the
                        // same name.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("proId", jsonObject.getString("proId"));
                        map.put("businessId", jsonObject.getString("businessId"));
                        map.put("proName", jsonObject.getString("proName"));
                        map.put("proType", jsonObject.getString("proType"));
                        map.put("proPrice", jsonObject.getString("proPrice"));
                        map.put("vipPrice", jsonObject.getString("vipPrice"));
                        map.put("isIntegral",
                                jsonObject.getString("isIntegral"));
                        map.put("integral", jsonObject.getString("integral"));
                        map.put("transNum", jsonObject.getString("transNum"));
                        map.put("proStock", jsonObject.getString("proStock"));
                        // Keeps the member price separately in proice.
                        proice = jsonObject.getString("vipPrice");
                        map.put("addTime", jsonObject.getString("addTime"));
                        map.put("status", jsonObject.getString("status"));
                        map.put("proImg", jsonObject.getString("proImg"));
                        map.put("startTime", jsonObject.getString("startTime"));
                        map.put("endTime", jsonObject.getString("endTime"));
                        map.put("isOnlinePay",
                                jsonObject.getString("isOnlinePay"));
                        map.put("isRedPay", jsonObject.getString("isRedPay"));
                        map.put("activeType",
                                jsonObject.getString("activeType"));
                        map.put("proDescribe",
                                jsonObject.getString("proDescribe"));
                        map.put("proCont", jsonObject.getString("proCont"));
                        map.put("useRule", jsonObject.getString("useRule"));
                        tv_businessName.setText(jsonObject.getString("proName"));
                        tv_businessDesc.setText(jsonObject
                                .getString("proDescribe"));
                        if (isFavroble) {
                            tv_integral.setText("¥"
                                    + jsonObject.getString("vipPrice"));
                        } else {
                            tv_integral.setText("积分"
                                    + jsonObject.getString("integral"));
                        }
                        // ORs the strike-through flag into the existing paint flags, so the market
                        // price is crossed out and the other flags are kept.
                        tv_macket_price.getPaint().setFlags(tv_macket_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_macket_price.setText("¥"
                                + jsonObject.getString("proPrice"));
                        // Keeps everything before the last space of each time value; for a value
                        // "A B" it shows "A". Both values must contain a space. With none,
                        // lastIndexOf returns -1 and substring(0, -1) throws
                        // StringIndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        String beginDt = jsonObject.getString("startTime")
                                .substring(
                                        0,
                                        jsonObject.getString("startTime")
                                                .lastIndexOf(" "));
                        String endDt = jsonObject.getString("endTime")
                                .substring(
                                        0,
                                        jsonObject.getString("endTime")
                                                .lastIndexOf(" "));
                        tv_beginDt_endDt.setText(" 有效期 : " + beginDt + "~" + endDt);
                        tv_value_time.setText(beginDt + "至" + endDt);
                        tv_transNum.setText(jsonObject.getString("transNum"));
                        tv_proCont.setText(jsonObject.getString("proStock"));
                        Log.i("hand xml", jsonObject.getString("useRule"));
                        // The usage rules arrive as HTML. webSet.initContent wraps them before
                        // they are loaded with a null base URL; JavaScript is turned off and the
                        // text is made smaller.
                        tv_useRule.loadDataWithBaseURL(null,webSet.initContent(jsonObject.getString("useRule"),false,false),"text/html","utf-8",null);
                        tv_useRule.getSettings().setJavaScriptEnabled(false);
                        tv_useRule.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        tv_useRule.setWebChromeClient(new WebChromeClient());
                        // proCont is shown twice: as converted HTML in tv_product_mesg and as a
                        // full page in my_web.
                        tv_product_mesg.setText(Html.fromHtml(jsonObject
                                .getString("proCont")));

                        jsonObject.getString("proCont");
                        my_web.loadDataWithBaseURL(null,webSet.initContent(jsonObject.getString("proCont"),false,false),"text/html","utf-8",null);
                        my_web.getSettings().setJavaScriptEnabled(false);
                        my_web.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        my_web.setWebChromeClient(new WebChromeClient());

                        // The share image URL is built from SERVER1, a fixed upload path and the
                        // proImg file name.
                        businessLogo = Constants.SERVER1 + "/hdyx_admin/uplodfile/" + jsonObject.getString("proImg");
                        productName = jsonObject.getString("proName");
                        productDesc = jsonObject.getString("proDescribe");
                        // The record is stored only after every field and view above has
                        // succeeded. A repeated successful reply adds a second record.
                        detail.add(map);
                        // A stock of exactly the string "0" marks the product sold out. Setting
                        // timeType to "4" makes later buy taps show the missed toast instead of
                        // ordering. Values like "00" do not match.
                        if (jsonObject.getString("proStock").equals("0")) {
                            timeType = "4";
                            btn_exchange_intergral.setBackgroundColor(Color.GRAY);
                            btn_exchange_intergral.setText("已抢光");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Handles the business request and fills the address and opening hours. Any parse failure or
     * missing key is swallowed, so the views keep their previous text.
     */
    Handler hand3 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                DisplayToast("找不到地址");
            } else if (msg.what == 100) {
                DisplayToast("传输失败");
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("IntergralDetail:", "-------积分详情（中下部）------"
                            + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        tv_address.setText(jsonObject.getString("businessAddress"));
                        tv_businessHours.setText(jsonObject.getString("businessHours"));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
    /**
     * Handles the comment request. Gson turns the JSON array into CommentBean objects, and each
     * bean becomes a map of strings appended to the adapter's list. The title shows the count, for
     * example "3人评价" for three comments. The no-comment note is shown only when the count is zero.
     */
    Handler hand4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                DisplayToast("找不到地址");
            } else if (msg.what == 100) {
                DisplayToast("传输失败");
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("GooddDetail:", "------商家评论-------" + result);
                    Gson gson = new Gson();
                    List<CommentBean> commentBeans = gson.fromJson(
                            result,
                            new TypeToken<List<CommentBean>>() {
                            }.getType());
                    for (int i = 0; i < commentBeans.size(); i++) {
                        CommentBean commentBean = commentBeans.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("comId", commentBean.getComId());
                        map.put("proId", commentBean.getProId());
                        map.put("memberId", commentBean.getMemberId());
                        map.put("comCont", commentBean.getComCont());
                        map.put("comLevel", commentBean.getComLevel());
                        map.put("comDate", commentBean.getComDate());
                        map.put("businessId", commentBean.getBusinessId());
                        map.put("memberRelName",
                                commentBean.getMemberRelName());
                        map.put("memberPhoto", commentBean.getMemberPhoto());
                        FavrobleExchange.this.map.add(map);
                    }
                    user_commet_title.setText(commentBeans.size() + "人评价");
                    if (commentBeans.size() == 0) {
                        intergral_detail_havecomment.setVisibility(View.VISIBLE);
                    }
                    // The adapter shares the map list, so this refresh alone makes the new rows
                    // appear. initListView assigns the adapter before this handler can run.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * 用于获取此地址是否有数据
     */
    Handler handler5 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(FavrobleExchange.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(FavrobleExchange.this, "传输失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                // A result is read as a JSON array, and its length sets haveAddress the same way
                // the Volley address listeners do: non-empty means true. An unparsable result is
                // only printed and leaves the flag as it was.
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("FavrobleExchangGoods", "----------------" + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            haveAddress = true;
                        } else {
                            haveAddress = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };
    /**
     * Handles the store list request. Code 1 is ignored, 404 and 100 show an error toast, and 200
     * carries a JSON array of stores.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(FavrobleExchange.this.getApplication(),
                        "找不到地址", Toast.LENGTH_SHORT).show();

            } else if (msg.what == 1) {
            } else if (msg.what == 100) {
                Toast.makeText(FavrobleExchange.this.getApplication(),
                        "传输失败", Toast.LENGTH_SHORT).show();

            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                List<AllHotelBean> beanList = new ArrayList<AllHotelBean>();
                if (result != null) {
                    Log.i("AllHotelActivity:", " -------123------- " + result);
                    Gson gson = new Gson();
                    List<AllHotelBean> allHotelBeans = gson.fromJson(
                            result,
                            new TypeToken<List<AllHotelBean>>() {
                            }.getType());
                    Log.i("AllHotelActivity:", " -------allHotelBeans.size()------- " + allHotelBeans.size());
                    // Only the first store is shown, with its logo, name, intro, address, phone
                    // and hours. When the list is empty, the whole store section is hidden.
                    if (allHotelBeans.size() >= 1) {
                        final AllHotelBean allHotelBean = allHotelBeans.get(0);
                        imagerloader.displayImage(allHotelBean.getBusinessLogo(),
                                iv_business);
                        tv_business.setText(allHotelBean.getStoreName());
                        tv_Descbusiness.setText(allHotelBean.getBusinessIntro());
                        tv_storeAddress.setText(allHotelBean.getStoreAddress());
                        tv_contactTel.setText(allHotelBean.getContactTel());
                        tv_hours.setText(allHotelBean.getBusinessHours());
                        // Builds the object that the map screen receives under "LongLit". A new
                        // object is made per reply, and the click listener reads the field when
                        // tapped, so it always uses the newest store.
                        mLonglit = new LongLatitude();
                        // Kept in a final local so the anonymous listener below can pass it as the
                        // businessId for the business detail screen.
                        final String uid = allHotelBean.getBusinessId();
                        mLonglit.setmLongitude(allHotelBean.getLatitude());
                        mLonglit.setmLatitude(allHotelBean.getLongitude());
                        mLonglit.setBusinessName(allHotelBean.getStoreName());
                        intergral_detail_location
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                FavrobleExchange.this,
                                                BNDemoMainActivity.class);
                                        intent.putExtra("LongLit", mLonglit);
                                        startActivity(intent);
                                    }
                                });
                        bussiness_ll.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent detali = new Intent(FavrobleExchange.this, GoosDetail.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("businessId", uid);
                                detali.putExtra("BusinessID", bundle);
                                startActivity(detali);
                            }
                        });
                    }else{
                        detail_child_linear.setVisibility(View.GONE);
                    }
                    // Refreshes the comment adapter, not the store views. The store views are set
                    // directly above.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    private CommonAdapter<Map<String, String>> adapter;

    /**
     * Starts the comment request, then builds the adapter over the shared map list. Both happen
     * synchronously on the main thread, so the adapter exists before hand4 handles the reply.
     */
    public void initListView() {
        String url = "comment?businessId=" + businessId;
        ThreadPoolUtils.execute(new HttpGetThread(hand4, "", url));
        adapter = new CommonAdapter<Map<String, String>>(
                this, map, R.layout.item_user_comment) {
            @Override
            public void convert(ViewHolder helper, Map<String, String> item) {
                helper.setImageResource(R.id.user_commet_headpic,
                        R.drawable.ic_launcher);
                helper.setText(R.id.user_commet_name, item.get("memberRelName"));
                helper.setText(R.id.user_commet_time, item.get("comDate"));
                helper.setText(R.id.user_commet_content, item.get("comCont"));
                helper.setImageByUrl2(R.id.user_commet_headpic,
                        item.get("memberPhoto"));
            }
        };
        adapter.notifyDataSetChanged();
        lv_user_comment.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the banner page every 3000 ms while the activity is in front. onPause stops it
        // again.
        convenientBanner.startTurning(3000);
        // Also runs right after onCreate, so a first launch sends two address requests. Whichever
        // reply is handled last decides haveAddress. Returning from the address screen refreshes
        // the flag here.
        USERID = ((AppContext) getApplication()).getUSERID();
        String url5 = Constants.SERVER1 + "/cxlm_webservice/api/address/" + USERID;
        Log.i("FavrobleExchange", "URL:" + url5);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest req = new StringRequest(Request.Method.GET, url5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FavrobleExchange", "onResponse" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        haveAddress = true;
                    } else {
                        haveAddress = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(req);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the automatic page turning started in onResume, so the banner does not keep
        // running while the activity is not in front.
        convenientBanner.stopTurning();
    }


}
