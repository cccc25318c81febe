/*
 * Shows one points-exchange product, lets the user pick a quantity, and places an order paid with
 * points. The product arrives in one of two ways: as a list of maps in the "product" extra, or as
 * a bare "proId" extra. In either case a detail request fills the views through handler, and a
 * second request loads the user's addresses into handler2, which picks the default one. Tapping
 * exchange checks the AppContext balance against unit points times the count and confirms in a
 * dialog. It then posts an order form; hand reads the reply, deducts the points from AppContext
 * and the USER preferences, and opens OrderDetail. mHandler launches the UnionPay plugin, and post
 * and saveUser are self-contained helpers for form posting and address storage.
 */
package com.telbelio.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.bean.OrderJifen;
import com.telbelio.bean.UserAddress;
import com.telbelio.config.Constants;
import com.telbelio.dialog.MyDialog;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.OrderDetail;
import com.telbelio.utils.CommontTools;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written by the onCreate steps and by the Handler callbacks, and are read by onClick.
 * All of this runs on the main thread, because each Handler is built in a field initializer on
 * that thread and so uses its Looper. list is non-null only when the "product" extra was given,
 * and that decides which exchange branch runs.
 */
public class ThemeIntergralExchangGoods extends BaseActivity implements View.OnClickListener
{
    private ImageView           iv_back;
    private TextView            tv_exchange;
    private TextView            tv_buyDetails_goods_title;
    private TextView            tv_buyDeatils_goodsdetails_title;
    private ImageView           iv_buygoodsdtails_content_pic;
    private TextView            tv_buyDetails_personNum;
    private Button              btn_countAdd;
    private Button              btn_countCut;
    private TextView            tv_count;
    private TextView            tv_buyDetails_score;
    private TextView            tv_buyDetails_beforePrice;
    /**
     * USERNAME, USERID and memberIntegral are loaded by getUser_2 from the USER preferences file,
     * and each defaults to "" when never saved.
     */
    private String              USERNAME;
    private String              USERID;
    private String              memberIntegral;
    private static final String url      = "store";
    private TextView            my_buyDetails_intergalDetial;
    /**
     * Only the first map of this list is ever read, for proId, memberId, proName, proDescribe,
     * integral, proPrice and proStock.
     */
    private List<Map<String, String>> list;
    private final int ADDORREDUCE = 1;
    private String imgUrl;
    private ImageLoader imagerloader = ImageLoader.getInstance();
    private AppContext appContext;
    /**
     * Holds the parsed address entries; handler2 clears and refills it on every address reply.
     */
    List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
    /**
     * Passed as the mode argument to UPPayAssistEx.startPayByJAR through doStartUnionPayPlugin.
     */
    String serverMode = "01";
    /**
     * Stays null until handler2 finds an entry whose isDefult is "1". While it is null, confirming
     * an exchange in the list branch opens the address screen instead of posting an order.
     */
    private UserAddress userAddress = null;
    ProgressDialog progressdialog;
    private ArrayList<NameValuePair> nameValuePairs;
    private String productName;
    private String productDesc;
    /**
     * startTime and endTime are filled from the detail reply and are sent as startDt and endDt
     * only by the proId branch of onClick; they stay null if no reply was parsed.
     */
    String startTime ;
    String endTime ;
    /**
     * Unit points from the detail reply, used by the proId branch; null until that reply is
     * parsed, and also when the server sent JSON null.
     */
    private String integral;
    /**
     * Receives the reply to the order post. 404 and 100 only show toasts; 2015 carries the
     * response body as a String in obj.
     */
    Handler hand = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 404){
                DisplayToast("找不到地址");
            }else if(msg.what == 100){
                DisplayToast("传输失败");
            }else if(msg.what == 2015){
                // The reply must be a JSON object. orderId is read before result is checked, so a
                // reply without orderId falls into the catch below and no toast appears at all.
                String regres =(String) msg.obj;
                Log.i("IntergralExchangeGoods", "----------提交结果--------"+regres);
                OrderJifen orderJifen = new OrderJifen();
                try
                {
                    JSONObject json = new JSONObject(regres);
                    orderJifen.setOrderId(json.getString("orderId"));                    
                    orderJifen.setResult(json.getString("result"));
                    if(json.getString("result").equals("success")){
                        // On success OrderDetail is opened with the new orderId and the fixed
                        // status and orderType values.
                        Intent intent = new Intent(ThemeIntergralExchangGoods.this, OrderDetail.class);
                        intent.putExtra("orderId", json.getString("orderId"));
                        intent.putExtra("status", "01");
                        intent.putExtra("orderType", "01");
                        Log.i("IntergralExchangGoods", "------原来积分--------"+Integer.valueOf(appContext.getMemberIntegral()));
                        Log.i("IntergralExchangGoods", "------单个积分--------"+Integer.valueOf(list != null ? list.get(0).get("integral") : integral));
                        // Worked example: stored integral "500", item integral "120" and count 2 leave 260.
                        // That value is written both to AppContext and to the "Integral" key that
                        // getUser_2 reads. Both values must parse as integers, or Integer.valueOf
                        // throws a NumberFormatException that the JSONException catch does not
                        // handle.
                        int  leaveIntegral = Integer.valueOf(appContext.getMemberIntegral())-Integer.valueOf(list != null ? list.get(0).get("integral") : integral)*Integer.valueOf(tv_count.getText().toString());
                        Log.i("IntergralExchangGoods", "------减后积分--------"+leaveIntegral);
                        // The same balance goes into AppContext and the USER file, so the next
                        // getUser_2 (the next time this screen opens) shows it. commit writes
                        // synchronously before startActivity runs.
                        appContext.setMemberIntegral(leaveIntegral+"");
                        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove("Integral");
                        editor.putString("Integral",leaveIntegral+"");
                        editor.commit();
                        startActivity(intent);
                        finish();
                        DisplayToast("兑换成功");
                    }else{
                        DisplayToast("兑换失败");
                    }
                    
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
        }
    };
    /**
     * Expects a payment transaction number as a String in obj. A null or empty value counts as a
     * network failure, shows a dialog with a single dismiss button and returns without launching
     * the plugin.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj == null || ((String) msg.obj).length() == 0) 
            {
                MyDialog.Builder builder = new MyDialog.Builder(ThemeIntergralExchangGoods.this);
                builder.setMessage("网络连接失败,请重试!");
                builder.setTitle("");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() 
                {
                    public void onClick(
                            DialogInterface dialog,int which) 
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            }
            else
            {
                String tn =  (String) msg.obj;
                // The transaction number and serverMode are handed straight to the UnionPay
                // plugin.
                doStartUnionPayPlugin(ThemeIntergralExchangGoods.this,tn, serverMode);
            }
        };
    };
    
    /**
     * Receives the product detail reply from either request started in initData. Both use this
     * handler, so a later reply overwrites the views set by an earlier one.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 404){
                Toast.makeText(ThemeIntergralExchangGoods.this, "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100)
            {
                Toast.makeText(ThemeIntergralExchangGoods.this, "传输失败", Toast.LENGTH_SHORT).show();;

            } else if (msg.what == 200)
            {
                String result = (String) msg.obj;
                if (result != null){
                    Log.i("IntergralExchangGoods", "----------------"+result);
                    //解析商品详情
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws on the first missing key. The views set before it keep
                        // their new text, but startTime, endTime and integral are assigned last
                        // and stay unset, so the proId branch will refuse the exchange.
                        tv_buyDetails_goods_title.setText(jsonObject.getString("proName"));
                        tv_buyDeatils_goodsdetails_title.setText(jsonObject.getString("proDescribe"));
                        tv_buyDetails_score.setText(jsonObject.getString("integral"));
                        tv_buyDetails_beforePrice.setText(jsonObject.getString("proPrice"));
                        // For example, transNum 12 and proStock 50 display as the exchanged count
                        // 12/50.
                        tv_buyDetails_personNum.setText("已兑换"+jsonObject.getString("transNum")+"/"+jsonObject.getString("proStock"));
                        // The image URL is Constants.SERVER, then the fixed upload path, then the
                        // proImg file name from the reply.
                        imagerloader.displayImage(Constants.SERVER + "/hdyx_admin/uplodfile/"+jsonObject.getString("proImg"), iv_buygoodsdtails_content_pic);
                        startTime = jsonObject.getString("startTime");
                        endTime = jsonObject.getString("endTime");
                        integral = jsonObject.getString("integral");
                        // org.json's getString turns a JSON null into the text "null". That text
                        // is cleared to null, so the exchange is refused without a real cost.
                        if (integral.equals("null")){
                            integral = null;
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    };
    
    /**
     * Receives the user's address list as a JSON array, mirrors it into listMap and picks the
     * default address into userAddress.
     */
    private Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 404){
                Toast.makeText(ThemeIntergralExchangGoods.this, "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100)
            {
                Toast.makeText(ThemeIntergralExchangGoods.this, "传输失败", Toast.LENGTH_SHORT).show();;

            } else if (msg.what == 200)
            {
                String result = (String) msg.obj;
                if (result != null){
                    Log.i("IntergralExchangGoods", "----------------"+result);
                    //解析联系人
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<UserAddress> type
                    // that erasure would otherwise lose, so Gson builds UserAddress elements.
                    List<UserAddress> userAddresses = gson.fromJson(result,
                            new TypeToken<List<UserAddress>>(){}.getType());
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
                    // Cleared first so repeated replies replace the list rather than append to it.
                    listMap.clear();
                    for (Map<String, String> resmap : jsonListMap)
                    {
                        listMap.add(resmap);
                        Log.i("IntergralExchangeGoods", "-------地址--------" + resmap.toString());
                        // Each map is wrapped in a JSONObject only to read it back with getString.
                        // If a read throws, that entry is skipped by the catch.
                        JSONObject jsonObject = new JSONObject(resmap);
                        
                        try
                        {
                            // userAddress is reassigned for each default entry, so when several
                            // entries carry "1" the last one wins. Entries with any other value
                            // leave it as it was.
                            if (jsonObject.getString("isDefult").equals("1"))
                            {
                                userAddress = new UserAddress();
                                userAddress.setMemAddressId(jsonObject.getString("memAddressId"));
                                userAddress.setMemberId(jsonObject.getString("memberId"));
                                userAddress.setContactTel(jsonObject.getString("contactTel"));
                                userAddress.setContactPerson(jsonObject.getString("contactPerson"));
                                userAddress.setContactAddress(jsonObject.getString("contactAddress"));
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    };
    String memberId;
    String proId;
    
    /**
     * getUser_2 must run before initData, because the address URL is built from USERID. The
     * network requests start before findViewById, which works because their handler messages are
     * dispatched on the main Looper only after onCreate returns. initView comes last because it
     * uses the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_intergral_goods_details);
        appContext = (AppContext)getApplication();
        getUser_2();
        initData();
        findViewById();
        initView();
    }
    
    /**
     * Both branches run when both extras are present, each starting its own detail request. With
     * the "product" extra, a detail fetch happens only if the first map has a proId; for example,
     * proId "7" requests "product/view/7". The "proId" extra instead requests
     * "teamProduct/product/" plus the id. The address list is requested in every case.
     */
    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle.get("product") != null){
            list = (List<Map<String, String>>) bundle.get("product");
            imgUrl = bundle.getString("img");
            
            if (list.get(0).get("proId") != null){
                
                memberId = list.get(0).get("memberId");
                proId = list.get(0).get("proId");
                String url_san = "product/view/" + proId;
                ThreadPoolUtils.execute(new HttpGetThread(handler, "", url_san));
            }
        }
        if (getIntent().getStringExtra("proId") != null){
            proId = getIntent().getStringExtra("proId");
            
            String url_san = "teamProduct/product/" + proId;
            ThreadPoolUtils.execute(new HttpGetThread(handler, "", url_san));
            
        }
        String url_shu = "address/" + USERID;
        ThreadPoolUtils.execute(new HttpGetThread(handler2, "", url_shu));
    }
    
    /**
     * Reads the login values from the USER preferences file that hand also writes after a
     * successful exchange.
     */
    private void getUser_2()
    {
        SharedPreferences preferences = getSharedPreferences("USER", Activity.MODE_PRIVATE);
        USERNAME = preferences.getString("USERNAME", "");
        USERID = preferences.getString("USERID", "");
        memberIntegral = preferences.getString("Integral", "");

    }
    /**
     * The this.findViewById(int) calls below go to Activity's int-taking overload, not back into
     * this no-argument override.
     */
    @Override
    protected void findViewById()
    {
        iv_back = (ImageView)this.findViewById(R.id.iv_back);
        tv_exchange = (TextView)findViewById(R.id.tv_exchange);
        tv_buyDetails_goods_title = (TextView)this.findViewById(R.id.tv_buyDetails_goods_title);
        tv_buyDeatils_goodsdetails_title = (TextView)this.findViewById(R.id.tv_buyDeatils_goodsdetails_title);
        iv_buygoodsdtails_content_pic = (ImageView)this.findViewById(R.id.iv_buygoodsdtails_content_pic);
        tv_buyDetails_personNum = (TextView)this.findViewById(R.id.tv_buyDetails_personNum);
        
        btn_countAdd = (Button)this.findViewById(R.id.btn_countAdd);
        btn_countCut = (Button)this.findViewById(R.id.btn_countCut);
        
        tv_count = (TextView)findViewById(R.id.tv_count);
        tv_buyDetails_score = (TextView)this.findViewById(R.id.tv_buyDetails_score);
        tv_buyDetails_beforePrice = (TextView)this.findViewById(R.id.tv_buyDetails_beforePrice);
        
        my_buyDetails_intergalDetial = (TextView)findViewById(R.id.my_buyDetails_intergalDetial);
    }
    
    /**
     * Registers this activity for all four clicks. With a product list, it fills the views at once
     * from the first map; a later detail reply may overwrite them.
     */
    @Override
    protected void initView()
    {
        iv_back.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
        btn_countAdd.setOnClickListener(this);
        btn_countCut.setOnClickListener(this);
        if (list != null)
        {
            tv_buyDetails_goods_title.setText(list.get(0).get("proName"));
            tv_buyDeatils_goodsdetails_title.setText(list.get(0).get("proDescribe"));
            tv_buyDetails_score.setText(list.get(0).get("integral"));
            // ORing STRIKE_THRU_TEXT_FLAG into the existing paint flags strikes through the old
            // price while keeping the other flags.
            tv_buyDetails_beforePrice.getPaint().setFlags(tv_buyDetails_beforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_buyDetails_beforePrice.setText(list.get(0).get("proPrice") + "元");
            tv_buyDetails_personNum.setText("剩余：" + list.get(0).get("proStock"));
            imagerloader.displayImage(imgUrl, iv_buygoodsdtails_content_pic);
        }
        // Shows the balance from preferences rather than AppContext; hand's success path writes
        // the same value to both.
        my_buyDetails_intergalDetial.setText(memberIntegral);
    }
    
    /**
     * Returns early when no Intent comes back, since the extras are read from it. pay_result is
     * compared case-insensitively against success, fail and cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data == null){
            return;
        }
    
        String result = data.getExtras().getString("pay_result");
        Log.v("zftphone","2 "+data.getExtras().getString("merchantOrderId"));
        if(result.equalsIgnoreCase("success")){
            
        }else if(result.equalsIgnoreCase("fail")){
            
        }else if(result.equalsIgnoreCase("cancel")){
            
        }
        
    }
    
    // 调用银联支付提供的jar包并调用其中的接口
    public void doStartUnionPayPlugin(Activity activity, String tn,
            String mode)
    {
        // Launches the UnionPay plugin's PayActivity from the given activity with the transaction
        // number and mode, passing null for the two middle arguments.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_countCut:
                //侦听数量递减按钮
                if (!tv_count.getText().toString().equals("1"))
                { //当数目为1的时候,不能够再减
                    String num_reduce = (Integer.valueOf(tv_count.getText().toString()) - 1) + "";
                    tv_count.setText(num_reduce);
                } else
                {
                    
                    DisplayToast("购买数量不能低于1件");
                    
                }
                break;
            
            case R.id.btn_countAdd:
                //侦听数量的递加按钮
                String num_add = (Integer.valueOf(tv_count.getText().toString()) + 1) + "";
                tv_count.setText(num_add);
                
                break;
            case R.id.tv_exchange:
                
                // List branch: the unit points come from the first product map, not from the
                // detail reply.
                if (list != null)
                {
                    
                    // 用户确认是否购买
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    
                    // Example: balance "300", integral "120" and count 3 give 360, which exceeds
                    // 300, so the refusal dialog is shown instead of the confirm dialog.
                    if (Integer.valueOf(appContext.getMemberIntegral()) < Integer.valueOf(list.get(0).get("integral"))*Integer.valueOf(tv_count.getText().toString()))
                    {
                        builder.setTitle("购买失败!");
                        builder.setMessage("Sorry,积分不足...");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        { //当点确定按钮时
                        
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                
                            }
                        });
                        builder.create().show();
                    } else
                    {
                        builder.setTitle("确定购买?");
                        builder.setMessage(list.get(0).get("proName"));
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        { //当点确定按钮时
                        
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                //结算
                                if (userAddress != null)
                                {
                                    nameValuePairs = new ArrayList<NameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
                                    nameValuePairs.add(new BasicNameValuePair("orderMoney", 0 + ""));
                                    // conPoints and gainPoints are both unit points times count;
                                    // integral "120" and count 2 send 240 for each. The product
                                    // goes as teamProId with payType "02".
                                    int integral = Integer.valueOf(list.get(0).get("integral"));
                                    int num = Integer.valueOf(tv_count.getText().toString());
                                    nameValuePairs.add(new BasicNameValuePair("conPoints", (integral * num)
                                            + ""));
                                    nameValuePairs.add(new BasicNameValuePair("gainPoints", (integral * num)
                                            + ""));
                                    nameValuePairs.add(new BasicNameValuePair("payType", "02"));
                                    nameValuePairs.add(new BasicNameValuePair("consignee", userAddress.getContactPerson()));
                                    nameValuePairs.add(new BasicNameValuePair("phone", userAddress.getContactTel()));
                                    Log.i("userAddress", "-------------------------"+userAddress.toString());
                                    nameValuePairs.add(new BasicNameValuePair("orderType", "01"));
                                    nameValuePairs.add(new BasicNameValuePair("verCode", CommontTools.getverCode()));
                                    nameValuePairs.add(new BasicNameValuePair("teamProId", list.get(0).get("proId")));
                                    nameValuePairs.add(new BasicNameValuePair("tradeNum", tv_count.getText().toString()));
                                    nameValuePairs.add(new BasicNameValuePair("address", userAddress.getContactAddress()));
                                    String registurl = "order";

                                    Log.e("InterIxchante", nameValuePairs.toString());
                                    // The form is posted on the thread pool with hand as its
                                    // handler, whose 2015 case reads the reply.
                                    ThreadPoolUtils.execute(new HttpPostThread(hand, registurl, "PostNameValue",
                                            nameValuePairs));

                                } else
                                {
                                    //进入修改地址界面
                                    Intent intent = new Intent(ThemeIntergralExchangGoods.this, ConmentUserAddressActivity.class);
                                    startActivity(intent);
                                }
                                
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else
                {
                    // Id branch: it runs only when the "proId" extra is present and is not the
                    // text "null".
                    if (getIntent().getStringExtra("proId") != null && !getIntent().getStringExtra("proId").equals("null"))
                    {
                        // 用户确认是否购买
                        MyDialog.Builder builder = new MyDialog.Builder(this);
                        
                        Log.i("IntergralExchangeGoods","---------integral-----------"+integral);
                        if (integral == null)
                        {
                            DisplayToast("商品积分获取失败,请稍后重试");
                            // break leaves the switch, so no dialog is shown until the detail
                            // reply has set integral.
                            break;
                        }
                        // Example: count 2 and integral "50" cost 100, which is compared with the
                        // AppContext balance.
                        int integral1 =  Integer.valueOf(appContext.getMemberIntegral());
                        int integral2 = (Integer.valueOf(tv_count.getText().toString()))*(Integer.valueOf(integral));
                        if (integral1 < integral2)
                        {
                            builder.setTitle("购买失败!");
                            builder.setMessage("Sorry,积分不足...");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                            { //当点确定按钮时
                            
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    
                                }
                            });
                            builder.create().show();
                        } else
                        {
                            builder.setTitle("确定购买?");
                            builder.setMessage(tv_buyDetails_goods_title.getText().toString());
                            Log.i("IntergraExchangeGoods", "----------"+tv_buyDetails_goods_title.getText().toString());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                            { //当点确定按钮时

                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    //结算
                                    nameValuePairs = new ArrayList<NameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
                                    nameValuePairs.add(new BasicNameValuePair("orderMoney", 0 + ""));
                                   
                                    // Count 2 with integral "50" sends conPoints 100.
                                    nameValuePairs.add(new BasicNameValuePair("conPoints", (Integer.valueOf(tv_count.getText().toString())*Integer.valueOf(integral))
                                            + ""));
                                    nameValuePairs.add(new BasicNameValuePair("gainPoints", 0
                                            + ""));
                                    nameValuePairs.add(new BasicNameValuePair("payType", "01"));
                                    nameValuePairs.add(new BasicNameValuePair("consignee", "null"));
                                    nameValuePairs.add(new BasicNameValuePair("phone", "null"));
                                    nameValuePairs.add(new BasicNameValuePair("orderType", "01"));
                                    nameValuePairs.add(new BasicNameValuePair("verCode", CommontTools.getverCode()));
                                    nameValuePairs.add(new BasicNameValuePair("proId", proId));
                                    nameValuePairs.add(new BasicNameValuePair("tradeNum", tv_count.getText().toString()));
                                    nameValuePairs.add(new BasicNameValuePair("address", "null"));
                                    nameValuePairs.add(new BasicNameValuePair("status", "01"));
                                    nameValuePairs.add(new BasicNameValuePair("startDt", startTime));
                                    nameValuePairs.add(new BasicNameValuePair("endDt", endTime));

                                    Log.e("InterIxchante", "-------nameValuePairs-------"+nameValuePairs.toString());
                                    String registurl = "order";
                                    ThreadPoolUtils.execute(new HttpPostThread(hand, registurl, "PostNameValue",
                                           nameValuePairs));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends a form-encoded POST synchronously and prints the body, decoded as UTF-8, to standard
     * output. Android forbids network calls on the main thread, so this has to run on a worker
     * thread. Any exception is printed and swallowed, and the connection manager is shut down in
     * finally on every path.
     */
    private static void post(String url,List<NameValuePair> parameters){
        // 创建默认的httpClient实例
        HttpClient httpclient = new DefaultHttpClient();
        // 创建httppost
        HttpPost httppost = new HttpPost(url);
        UrlEncodedFormEntity entity;
        try
        {
            entity = new UrlEncodedFormEntity(parameters);
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            //获取返回数据  
            HttpEntity  result = response.getEntity();
            if (result != null)  
            {  
                System.out.println(EntityUtils.toString(result,"utf-8"));
                System.out.println("表单上传成功！");
            } else{
                System.out.println("服务器无响应！");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally  
        {  
            httpclient.getConnectionManager().shutdown();  
        } 
        
    }
    
    public void getUserAddress(){
        getSharedPreferences("USERADDRESS", Activity.MODE_PRIVATE);
        
    }

    /**
     * Writes one address to the USERADDRESS preferences file, which is separate from the USER file
     * read by getUser_2. Each key is removed and then put again, and commit writes synchronously.
     */
    private void saveUser(String userName, String userPhone, String userAddress,
            String isDefult)
    {
        SharedPreferences sp = getApplication().getSharedPreferences("USERADDRESS",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("USERNAME");
        editor.remove("USERPHONE");
        editor.remove("USERADDRESS");
        editor.remove("ISDEFULT");
        editor.putString("USERNAME", userName);
        editor.putString("ISDEFULT", isDefult);
        editor.putString("USERPHONE", userPhone);
        editor.putString("USERADDRESS", userAddress);
        editor.commit();
    }

}
