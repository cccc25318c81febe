/*
 * Shows the detail page of one theme package whose id arrives as the "tpId" intent extra. onCreate
 * binds the views, then init starts background GET requests for the user's addresses, the
 * package's product list, its header details and its banner images. Each response comes back to
 * its own Handler on the main thread, which parses the JSON and fills views and fields. The state
 * these handlers set (timeType, tmType, haveAddress, userAddress, mData, mjifen) decides what the
 * bottom button does: it opens a points exchange screen, posts a free coupon order or opens a
 * purchase screen. onResume repeats the address lookup and restarts the banner, and onPause stops
 * the banner.
 */
package com.telbelio.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.JiFenBean;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.dialog.MyDialog;
import com.telbelio.main.R;
import com.telbelio.main.ThemeItemExchange;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.utils.NetworkImageHolderView;
import com.telbelio.utils.WebSet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetailActivity extends Activity {

    private ConvenientBanner banner_theme_detail;
    /**
     * Builds the three teamProduct request URLs in init, is reassigned from the response's tpId
     * field in hander, and is sent as teamProId in the coupon order and as the tpId extra to the
     * purchase screen.
     */
    private String tpId;    // 从上个页面获取的主题ID
    private ListView detailListview;
    private TextView themeName;
    private WebView detailDescri;
    private TextView shortDescri;
    private WebSet webSet;
    private WebView useRule;
    private Button sixtowcard_free_get_btn;
    private TextView valueTime;
    private LinearLayout LinearLayout1;
    private TextView theme_tv_money;
    private TextView theme_tv_beginDt_endDt;
    private LinearLayout theme_detil_ll;

    private String startTime;
    private String endTime;
    /**
     * 所有列表中的数据集合
     */
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
    /**
     * 积分兑换用的商品详情
     */
    private List<Map<String, String>> mjifen = new ArrayList<Map<String, String>>();
    /**
     * 轮播图url
     */
    private List<String> imgurl = new ArrayList<String>();
    /**
     * Set from the detail response's tpId in hander.
     */
    private String proId;
    private String memberId;
    /**
     * Stays empty until hander parses the detail response, so button clicks before then do nothing
     * because the click handler only acts on "2".
     */
    String timeType = "";//主题活动时间类型
    private String imgUrl = "";//兑换商品图片
    private String proPrice = "";//商品市场价格
    /**
     * hander sets this from tpType whenever that value is JF, PT or YH. hander3 sets "JF" only
     * while it is still empty, so that fallback lasts only if the detail response has not arrived
     * yet or carries another type.
     */
    private String tmType = "";//商品类型
    /**
     * Required points, copied from tpIntegral when the package type is JF.
     */
    private String tpIntegral;//兑换所需积分
    /**
     * Read from AppContext in init and again in onResume. The button treats "" and the text "null"
     * as not logged in.
     */
    private String USERID;
    private CommonAdapter<Map<String, String>> adapter;
    /**
     * Holds the user's default address. Only handler5 assigns it, and the YH order reads its
     * contact person, phone and address.
     */
    private UserAddress userAddress = null;
    /**
     * Only ever set to true in this class, so once a default address has been seen the button
     * keeps treating the user as having one.
     */
    boolean haveAddress = false;

    /**
     * Handles the package detail response: fills name, descriptions, validity text and price
     * label, records ids and types for the button, and works out timeType from the start and end
     * times.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 404 and 100 only show a toast. 200 carries the response body as a String in msg.obj.
            if (msg.what == 404) {
                Toast.makeText(ThemeDetailActivity.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ThemeDetailActivity.this, "传输失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("ThemeDetailActivity", "------result------" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        Map<String, String> map = new HashMap<String, String>();
                        //商品名称
                        themeName.setText(object.getString("proName"));
                        //商品简介
                        shortDescri.setText(object.getString("proDes"));
                        // Both WebViews get HTML produced by webSet.initContent, with a null base
                        // URL and UTF-8 encoding.
                        detailDescri.loadDataWithBaseURL(null, webSet.initContent(object.getString("proCont"), false, false), "text/html", "utf-8", null);
                        //webview支持js
                        detailDescri.getSettings().setJavaScriptEnabled(true);
                        detailDescri.getSettings().setTextSize(WebSettings.TextSize.SMALLER);//小字体显示
                        detailDescri.setWebChromeClient(new WebChromeClient());

                        useRule.loadDataWithBaseURL(null, webSet.initContent(object.getString("useRule"), false, false), "text/html", "utf-8", null);
                        //webview支持js
                        useRule.getSettings().setJavaScriptEnabled(true);
                        useRule.getSettings().setTextSize(WebSettings.TextSize.SMALLER);//小字体显示
                        useRule.setWebChromeClient(new WebChromeClient());

                        // The ids, prices and image below come from this one response and feed the
                        // button's three branches.
                        proId = object.getString("tpId");
                        // Cuts stDt and endDt at their last space, so that only the part before
                        // the time shows. The value must contain a space.
                        String beginDt = object.getString("stDt").substring(0, object.getString("stDt").lastIndexOf(" "));
                        String endDt = object.getString("endDt").substring(0, object.getString("endDt").lastIndexOf(" "));
                        theme_tv_beginDt_endDt.setText("   有效期:" + beginDt + "至" + endDt);
                        // A tpType other than JF, PT or YH leaves tmType, the price label and the
                        // button text unchanged.
                        if (object.getString("tpType").equals("JF")) {//积分换货
                            tmType = "JF";
                            tpIntegral = object.getString("tpIntegral");
                            theme_tv_money.setText(object.getString("tpIntegral") + "积分");
                            sixtowcard_free_get_btn.setText("立即兑换");
                        } else if (object.getString("tpType").equals("PT")) {//拼团商品
                            tmType = "PT";
                            theme_tv_money.setText("¥" + object.getString("proPrice"));
                            sixtowcard_free_get_btn.setText("立即购买");
                        } else if (object.getString("tpType").equals("YH")) {//优惠券
                            tmType = "YH";
                            theme_tv_money.setText("免费获取");
                            sixtowcard_free_get_btn.setText("免费获取");
                        }
                        // This pattern must match the full stDt and endDt strings. A mismatch
                        // throws ParseException, which is caught below after the earlier views are
                        // already filled.
                        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long time1;
                        long time2;
                        // A single product entry in the shape the points exchange screen reads.
                        // Stock is fixed at "0", and each parsed detail response appends one more
                        // entry to mjifen.
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("proId", object.getString("tpId"));
                        map1.put("integral", object.getString("tpIntegral"));
                        map1.put("proName", object.getString("proName"));
                        map1.put("proDescribe", object.getString("proDes"));
                        map1.put("proPrice", object.getString("proPrice"));
                        map1.put("proStock", "0");
                        mjifen.add(map1);
                        tpId = object.getString("tpId");
                        proPrice = object.getString("proPrice");
                        imgUrl = object.getString("proImg");

                        Date endTime;
                        Date startTime;
                        endTime = myFormatter.parse(object.getString("endDt"));
                        startTime = myFormatter.parse(object.getString("stDt"));
                        // time1 is the milliseconds until the end and time2 the milliseconds until
                        // the start, both measured from now.
                        time1 = endTime.getTime() - System.currentTimeMillis();
                        time2 = startTime.getTime() - System.currentTimeMillis();
                        // Example: a start one hour away gives time2 = 3,600,000 > 0, so "1". A
                        // start ten minutes ago with an end two hours away gives time2 < 0 and
                        // time1 > 0, so "2". When time2 is exactly 0, neither of the first two
                        // branches matches and the package counts as ended.
                        if (time2 > 0) {
                            timeType = "1";//未开始
                            sixtowcard_free_get_btn.setBackgroundColor(Color
                                    .GRAY);
                            sixtowcard_free_get_btn.setText("");
                        } else if (time1 > 0 && time2 < 0) {
                            timeType = "2";//进行中
                        } else {//已结束
                            timeType = "3";
                            sixtowcard_free_get_btn.setBackgroundColor(Color
                                    .GRAY);
                            sixtowcard_free_get_btn.setText("已结束");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    /**
     * Handles the coupon order POST started from the YH dialog. It reacts only to code 2015, and
     * on result "success" it closes the page.
     */
    Handler hander6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2015) {//优惠券获取
                String regres = (String) msg.obj;
                Log.i("IntergralExchange", "----------提交结果--------" + regres);
                try {
                    // The response must be a JSON object with a "result" key. Otherwise the
                    // JSONException is only printed and no toast appears.
                    JSONObject jsonObject = new JSONObject(regres);
                    if (jsonObject.getString("result").equals("success")) {//获取成功
                        Toast.makeText(ThemeDetailActivity.this, "获取成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {//提交失败
                        Toast.makeText(ThemeDetailActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };
    /**
     * Handles the banner image response: a JSON array whose elements each carry an imgLink.
     */
    Handler hander2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(ThemeDetailActivity.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ThemeDetailActivity.this, "传输失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    //轮播图
                    Log.i("ThemeDetailActivity", "------轮播图result------" + result);
                    try {
                        // Each element is read as a string and parsed again as an object, so the
                        // array may hold objects or JSON text.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                            imgurl.add(jsonObject.getString("imgLink"));
                            // Runs once per added link, so three images rebuild the banner three
                            // times. The last call shows all of them.
                            initBanner();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    };

    /**
     * Handles the package's product list, turning each Gson bean into a string map for the
     * ListView rows.
     */
    Handler hander3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(ThemeDetailActivity.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ThemeDetailActivity.this, "传输失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("ThemeDetailActivity", "------主题包result------" + result);
                    Gson gson = new Gson();

                    List<JiFenBean> jiFenBeans = gson.fromJson(result, new TypeToken<List<JiFenBean>>() {
                    }.getType());
                    List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < jiFenBeans.size(); i++) {
                        JiFenBean jiFenBean = jiFenBeans.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("proId", jiFenBean.getProId());
                        map.put("businessId", jiFenBean.getBusinessId());
                        map.put("proName", jiFenBean.getProName());
                        // The later put of proType replaces this value. The map ends up holding
                        // the product type, which convert and the item click read, while the
                        // activity type stays under activeType.
                        map.put("proType", jiFenBean.getActiveType());//活动名称
                        map.put("proPrice", jiFenBean.getProPrice());//未打折前的价格
                        map.put("vipPrice", jiFenBean.getVipPrice());//打折后的价格
                        map.put("isIntegral", jiFenBean.getIsIntegral());
                        map.put("integral", jiFenBean.getIntegral());
                        map.put("proType", jiFenBean.getProType());
                        map.put("transNum", jiFenBean.getTransNum());
                        map.put("proStock", jiFenBean.getProStock());
                        map.put("addTime", jiFenBean.getAddTime());
                        map.put("status", jiFenBean.getStatus());
                        map.put("proImg", jiFenBean.getProImg());
                        map.put("startTime", jiFenBean.getStartTime());
                        map.put("endTime", jiFenBean.getEndTime());
                        map.put("isOnlinePay", jiFenBean.getIsOnlinePay());
                        map.put("isRedPay", jiFenBean.getIsRedPay());
                        map.put("activeType", jiFenBean.getActiveType());
                        map.put("proDescribe", jiFenBean.getProDescribe());
                        map.put("proCont", jiFenBean.getProCont());
                        map.put("useRule", jiFenBean.getUseRule());
                        // Fallback that marks the page as a points exchange when a JF product
                        // arrives before the detail response has set tmType.
                        if (jiFenBean.getProType().equals("JF") && tmType.equals("")) {
                            tmType = "JF";
                        }
                        jsonListMap.add(map);

                    }
                    // Rows are appended to mData, the adapter's backing list. A second response
                    // would add them again rather than replace them.
                    for (Map<String, String> resmap : jsonListMap) {

                        mData.add(resmap);
                    }
                    // Redraws the ListView from mData.
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };

    /**
     * Handles the user's address list, keeping only the address marked as default and enabling the
     * button's address check.
     */
    Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(ThemeDetailActivity.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ThemeDetailActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("FavrobleExchangGoods", "----------------" + result);
                    Gson gson = new Gson();
                    List<UserAddress> userAddresses = gson.fromJson(result, new TypeToken<List<UserAddress>>() {
                    }.getType());
                    List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < userAddresses.size(); i++) {
                        UserAddress jiFenBean = userAddresses.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("memAddressId", jiFenBean.getMemAddressId());
                        map.put("memberId", jiFenBean.getMemberId());
                        map.put("contactPerson", jiFenBean.getContactPerson());
                        map.put("contactTel", jiFenBean.getContactTel());
                        map.put("contactAddress", jiFenBean.getContactAddress());
                        map.put("isDefult", jiFenBean.getIsDefult());
                        map.put("result", jiFenBean.getResult());
                        map.put("errorMsg", jiFenBean.getErrorMsg());
                        jsonListMap.add(map);
                    }
                    for (Map<String, String> resmap : jsonListMap) {

                        Log.i("IntergralExchangeGoods", "-------地址--------" + resmap.toString());
                        // Each map is turned into a JSONObject to read its values back. A failing
                        // read only skips that address.
                        JSONObject jsonObject = new JSONObject(resmap);
                        try {
                            // isDefult "1" marks the default. If several addresses carry it, the
                            // last one in the list wins.
                            if (jsonObject.getString("isDefult").equals("1")) {
                                userAddress = new UserAddress();
                                userAddress.setMemAddressId(jsonObject.getString("memAddressId"));
                                userAddress.setMemberId(jsonObject.getString("memberId"));
                                userAddress.setContactTel(jsonObject.getString("contactTel"));
                                userAddress.setContactPerson(jsonObject.getString("contactPerson"));
                                userAddress.setContactAddress(jsonObject.getString("contactAddress"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // userAddress is not cleared before the loop, so a default found in an earlier
                    // response stays when a later response has none.
                    if (userAddress != null) {
                        haveAddress = true;
                    }
                }
            }
        }

    };
    /**
     * Rebuilt on each click of the YH branch.
     */
    MyDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        tpId = getIntent().getStringExtra("tpId");
        webSet = new WebSet(this);
        findViewById();
        init();
        setData();
    }

    /**
     * Binds views and attaches the back, button and list click listeners.
     */
    void findViewById() {
        banner_theme_detail = (ConvenientBanner) findViewById(R.id.banner_theme_detail);
        detailListview = (ListView) findViewById(R.id.theme_detail_listview);
        themeName = (TextView) findViewById(R.id.theme_item_name);
        shortDescri = (TextView) findViewById(R.id.theme_item_short_descri);
        detailDescri = (WebView) findViewById(R.id.theme_detail_descri);
        valueTime = (TextView) findViewById(R.id.tv_value_time);
        useRule = (WebView) findViewById(R.id.tv_useRule);
        LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
        sixtowcard_free_get_btn = (Button) findViewById(R.id.sixtowcard_free_get_btn);
        // Tapping this layout closes the page.
        LinearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        theme_tv_money = (TextView) findViewById(R.id.theme_tv_money);
        theme_tv_beginDt_endDt = (TextView) findViewById(R.id.theme_tv_beginDt_endDt);
        theme_detil_ll = (LinearLayout) findViewById(R.id.theme_detil_ll);
        // theme_detil_ll is made focusable and takes focus when the page opens.
        theme_detil_ll.setFocusable(true);
        theme_detil_ll.setFocusableInTouchMode(true);
        theme_detil_ll.requestFocus();
        sixtowcard_free_get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the package is in progress ("2"). The checks then run in order:
                // products exist, user logged in, default address known, and finally tmType picks
                // the action.
                if (timeType.equals("2")) {
                    if (mData.size() == 0) {//没有获取优惠商品
                        Toast.makeText(ThemeDetailActivity.this, "亲，该主题木有券包哟！", Toast.LENGTH_LONG)
                                .show();
                    } else {// 主题包有优惠券
                        //1、登陆判断
                        if (!USERID.equals("") && !USERID.equals("null")) {
                            //2、判断有没有地址，没地址要去编辑地址才行
                            if (haveAddress) {
                                // Points exchange hands the single detail entry in mjifen to the
                                // exchange screen.
                                if (tmType.equals("JF")) {//积分兑换
                                    Bundle bundle = new Bundle();
                                    bundle.putString("img", imgUrl);
                                    // mjifen is empty until the detail response is parsed, and in
                                    // that case the click does nothing.
                                    if (mjifen.size() > 0) {
                                        // mjifen is an ArrayList, so the cast to Serializable
                                        // holds.
                                        bundle.putSerializable("product", (Serializable) mjifen);
                                        Intent intent2 = new Intent(ThemeDetailActivity.this,
                                                ThemeIntergralExchangGoods.class);
                                        // 把bundle对象assign给Intent
                                        if (bundle != null) {
                                            intent2.putExtras(bundle);
                                        }
                                        startActivity(intent2);
                                    }
                                } else if (tmType.equals("YH")) {//优惠弹出dialog
                                    // A coupon is ordered straight from here after the user
                                    // confirms the dialog.
                                    builder = new MyDialog.Builder(ThemeDetailActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("确定获取？");
                                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Free coupon order: money and points are all "0"
                                                    // and the trade count is "1". The contact fields
                                                    // come from the default address, which haveAddress
                                                    // guarantees is set.
                                                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                                                    nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
                                                    nameValuePairs.add(new BasicNameValuePair("orderMoney", "0"));
                                                    nameValuePairs.add(new BasicNameValuePair("conPoints", "0"));
                                                    nameValuePairs.add(new BasicNameValuePair("gainPoints", "0"));
                                                    nameValuePairs.add(new BasicNameValuePair("payType", "03"));
                                                    nameValuePairs.add(new BasicNameValuePair("consignee", userAddress.getContactPerson()));
                                                    nameValuePairs.add(new BasicNameValuePair("phone", userAddress.getContactTel()));
                                                    Log.i("userAddress", "-------------------------" + userAddress.toString());
                                                    nameValuePairs.add(new BasicNameValuePair("orderType", "03"));
                                                    nameValuePairs.add(new BasicNameValuePair("teamProId", tpId));
                                                    nameValuePairs.add(new BasicNameValuePair("tradeNum", "1"));
                                                    nameValuePairs.add(new BasicNameValuePair("address", userAddress.getContactAddress()));
                                                    // 服务器地址
                                                    String url = "order";
                                                    Log.e("InterIxchante", nameValuePairs.toString());
                                                    // 开启线程
                                                    ThreadPoolUtils.execute(new HttpPostThread(hander6, url, "PostNameValue", nameValuePairs));

                                                }
                                            });
                                    builder.setNegativeButton("取消", new android.content
                                            .DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                } else {//其他商品兑换
                                    // Every tmType other than JF and YH, including PT and an unset
                                    // empty value, opens the purchase screen with the detail
                                    // fields shown on this page.
                                    Intent intent = new Intent(ThemeDetailActivity.this, ThemeExchangGoodsVolley.class);
                                    intent.putExtra("img", imgUrl);
                                    intent.putExtra("proPrice", proPrice);
                                    intent.putExtra("tpId", tpId);
                                    intent.putExtra("shortDescri", shortDescri.getText().toString());
                                    intent.putExtra("themeName", themeName.getText().toString());
                                    startActivity(intent);
                                }
                            } else {//没有默认地址，
                                // When no default address has been found, the user is sent to the
                                // address screen. onResume then fetches the addresses again on
                                // return.
                                Toast.makeText(ThemeDetailActivity.this, "请添加默认地址", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ThemeDetailActivity.this, ConmentUserAddressActivity.class);
                                // 启动新的活动
                                startActivity(intent);
                            }
                        } else {//没有登陆，需要登陆
                            Toast.makeText(ThemeDetailActivity.this, "亲，请先登录",
                                    Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ThemeDetailActivity.this, LoginActivity.class));
                        }
                    }
                }
            }
        });
        //详情Listview点击事件
        detailListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //回传businessId、proId跳转详情
                Intent detali = new Intent(ThemeDetailActivity.this, ThemeItemExchange.class);
                // Passes the tapped row's ids and image plus the current timeType to the item
                // detail screen.
                Bundle bundle = new Bundle();
                bundle.putString("businessId", mData.get(position).get("businessId"));
                bundle.putString("proId", mData.get(position).get("proId"));
                bundle.putString("img", mData.get(position).get("proImg"));
                // JF rows are passed as not favourable and all other types as favourable. A row
                // without proType would throw here.
                if (mData.get(position).get("proType").equals("JF"))
                {
                    bundle.putBoolean("isFavroble", false);
                } else {//优惠
                    bundle.putBoolean("isFavroble", true);
                }
                bundle.putString("timeType",timeType);
                // All values travel inside one nested Bundle under the "BusinessID" extra, not as
                // separate extras.
                detali.putExtra("BusinessID", bundle);
                startActivity(detali);
            }
        });
    }

    /**
     * Rebuilds the banner pages from the current imgurl list with a two-drawable page indicator,
     * centred horizontally.
     */
    void initBanner() {
        banner_theme_detail.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgurl)
                .setPageIndicator(new int[]{R.drawable.dian1, R.drawable.dian2
                })
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * Starts the four GET requests. The handlers were created on the main thread, so their results
     * are processed only after init returns, by which point the adapter is already attached.
     */
    void init() {
        USERID = ((AppContext) this.getApplication()).getUSERID();
        //地址
        String url5 = "address/" + USERID;
        ThreadPoolUtils.execute(new HttpGetThread(handler5, "", url5));
        // 设置LISTVIEW数据
        adapter = new CommonAdapter<Map<String, String>>(ThemeDetailActivity.this,
                mData, R.layout.item_sixtwo_card) {
            @Override
            public void convert(ViewHolder helper, Map<String, String> item) {
                // proType picks the left icon and the price label: DZ and PT show vipPrice, YH
                // shows free, and JF shows the points.
                if (item.get("proType").equals("DZ")) {
                    helper.setImageResource(R.id.iv_score, R.drawable.ai_icon5_03);// 设置左边的图片
                    helper.setText(R.id.tv_integral, "¥" + item.get("vipPrice"));

                } else if (item.get("proType").equals("YH")) {// 优惠
                    helper.setImageResource(R.id.iv_score, R.drawable.ai_icon4_03);// 设置左边的图片
                    helper.setText(R.id.tv_integral, "免费获取");

                } else if (item.get("proType").equals("JF")) {//积分
                    helper.setImageResource(R.id.iv_score, R.drawable.ai_icon6_03);// 设置左边的图片
                    helper.setText(R.id.tv_integral, "积分" + item.get("integral"));// 设置积分
                } else if (item.get("proType").equals("PT")) {//拼团
                    helper.setGone(R.id.iv_score);// 隐藏左边的图片
                    helper.setText(R.id.tv_integral, "¥" + item.get("vipPrice"));// 设置价格
                }
                helper.setText(R.id.tv_news_title, item.get("proName"));// 设置商品名称
                helper.setText(R.id.item_nearby_all_count, item.get("transNum"));
                helper.setText(R.id.tv_content_desc, item.get("proDescribe"));// 设置简介
                helper.setText(R.id.tv_proStock, "剩余:" + item.get("proStock"));// 设置库存
                helper.setText(R.id.item_nearby_all_count, item.get("transNum"));
                // Shows the original proPrice, drawn with the line style of setTextWithLine.
                helper.setTextWithLine(R.id.tv_beforePrice, "￥" + item.get("proPrice"));
                helper.setText(R.id.tv_exchangeNum, item.get("transNum") + "人已获取");
                // Image URL is Constants.SERVER plus the upload folder path and the row's proImg
                // file name.
                helper.setImageByUrl(R.id.iv_content_pic, Constants.SERVER + "/hdyx_admin/uplodfile/" + item.get("proImg"));
            }
        };
        detailListview.setAdapter(adapter);
        //请求主题包商品
        String url3 = "teamProduct/product/" + tpId;
        ThreadPoolUtils.execute(new HttpGetThread(hander3, "", url3));
        // 请求简介，名字。。。
        String url = "teamProduct/" + tpId;
        ThreadPoolUtils.execute(new HttpGetThread(hander, "", url));
        //请求轮播图
        String url2 = "teamProduct/img/" + tpId;
        ThreadPoolUtils.execute(new HttpGetThread(hander2, "", url2));
    }

    /**
     * Also runs right after onCreate, so the first start sends two address requests. On return
     * from login or the address screen, it refreshes USERID and the default address.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Turns the banner every 3000 ms until onPause stops it.
        banner_theme_detail.startTurning(3000);
        USERID = ((AppContext) this.getApplication()).getUSERID();
        String url5 = "address/" + USERID;
        ThreadPoolUtils.execute(new HttpGetThread(handler5, "", url5));
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        banner_theme_detail.stopTurning();
    }

    public void setData() {

    }

    /**
     * Handles a code 2015 result like hander6 but only shows a toast on "success", without closing
     * the page. It also shows toasts for 404 and 100.
     */
    class MyHand extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(ThemeDetailActivity.this, "找不到地址",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ThemeDetailActivity.this, "传输失败",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2015) {
                String regres = (String) msg.obj;
                Log.i("ThemeDetailActivity", "----------获取结果--------" + regres);

                if (regres != null) {// 服务端返回结果
                    try {
                        JSONObject jsonObject = new JSONObject(regres);
                        // Compares the raw "result" value to the string "success". Any other value
                        // shows nothing.
                        if (jsonObject.get("result") != null) {
                            if (jsonObject.get("result").equals("success")) {
                                Toast.makeText(ThemeDetailActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }
}
