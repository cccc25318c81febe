/*
 * Shows the details of one special offer. The product and store ids come from the launching
 * intent. Two background GET requests fetch the product as JSON and the store as XML, and two
 * main-thread handlers write the replies into the page's text views. The product reply fills the
 * name, prices, validity period, sale counts, status, rules and description, and the store reply
 * fills the address, hours and phone. The two requests run independently and fill separate views,
 * so their replies may arrive in either order.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.CommontTools;
import com.telbelio.widget.MyFocusView;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 
 * 特惠详细页面
 */
public class FavorableDetail extends BaseActivity implements View.OnClickListener{

    private ImageView  iv_back;//返回
    private Button btn_get_at_once;//立即领取
    private String businessId;//店家ID
    private String proId;//产品ID
    private TextView tv_businessName;//产品名称
    private TextView tv_businessDesc;//店家简介
    private TextView tv_macket_price;//市场价
    private TextView tv_VipPrice;//VIP价
    private TextView tv_beginDt_endDt;//活动有效期
    private TextView tv_address;//门店地址
    private TextView tv_contactTel;//咨询电话
    private TextView tv_businessHours;//营业时间
    private MyFocusView myfocusview;//焦点图
    private TextView tv_transNum;//已售数量
    private TextView tv_proCont;//库存数量
    private TextView tv_product_mesg;//产品详情
    private TextView tv_status;//产品状态
    private TextView tv_useRule;//使用规则
    private TextView tv_value_time;//使用期限
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorable);
        // initData starts both requests before the views are looked up. This works because the
        // handlers run on this main thread and cannot deliver until onCreate returns, and by then
        // findViewById has set every field they write. initData must also come before initView,
        // which builds the image path from proId.
        initData();
        findViewById();
        initView();
    }

    private void initData(){
        // getExtras returns null when the intent carries no extras, so this page has to be started
        // with a bundle holding businessId and proId.
        Bundle bundle = this.getIntent().getExtras();
        businessId = bundle.getString( "businessId" );
        proId = bundle.getString( "proId" );
        // The product request goes to product/view/ followed by proId, and its reply is delivered
        // to hand1; the store request below is delivered to hand2.
        String url1 = "product/view/"+proId;
        //通过接口获得该特惠的具体信息。
        ThreadPoolUtils.execute( new HttpGetThread( hand1, "", url1
        ) );
        String url2 = "store?procuctId="+proId;
        //通过接口获得该店家的具体信息。
        ThreadPoolUtils.execute( new HttpGetThread( hand2, "", url2
        ) );
    }
    @Override
    protected void findViewById() {
        iv_back = (ImageView) findViewById(R.id.iv_detail_back);
        
        btn_get_at_once = (Button) findViewById(R.id.btn_get_at_once); 
        
        myfocusview = (MyFocusView) findViewById( R.id.favorable );
        
        tv_businessName = (TextView) findViewById( R.id.tv_businessName );
        tv_businessDesc = (TextView) findViewById( R.id.tv_proDescribe );
        
        tv_macket_price = (TextView) findViewById( R.id.tv_macket_price );
        tv_VipPrice = (TextView) findViewById( R.id.tv_VipPrice );
        tv_status = (TextView) findViewById( R.id.tv_status );
        
        
        tv_beginDt_endDt = (TextView) findViewById( R.id.good_detail_tv_beginDt_endDt );
        tv_transNum = (TextView) findViewById( R.id.tv_transNum );
        tv_businessName = (TextView) findViewById( R.id.tv_businessName );
        tv_proCont = (TextView) findViewById(R.id.tv_proCont);
        tv_product_mesg = (TextView) findViewById(R.id.tv_product_mesg);
        
        tv_address = (TextView) findViewById(R.id.tv_storeAddress);
        tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
        tv_businessHours = (TextView) findViewById(R.id.tv_hours);
        tv_useRule = (TextView) findViewById(R.id.tv_useRule);
        tv_value_time = (TextView) findViewById(R.id.tv_value_time);
    }

    @Override
    protected void initView() {
        iv_back.setOnClickListener( this );
        btn_get_at_once.setOnClickListener( this );
        // Uses the proId read in initData, passing an empty string as the second argument.
        myfocusview.initFocusViewImg("productImag/" + proId,"");
    }  
    
    @Override
    public void onClick(View v) {
        // The back icon closes this page, the claim button opens BuyGoodsDetailsActivity through
        // the base-class helper, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.iv_detail_back:
                FavorableDetail.this.finish();
                break;
            case R.id.btn_get_at_once:
                openActivity(BuyGoodsDetailsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Handles 404 and 100 with a toast, and fills the page on 200. Any other code is ignored. Only
     * JsonSyntaxException is caught, so a missing field still throws here.
     */
    Handler hand1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            if(msg.what == 404){
                DisplayToast(  "找不到地址"  );
            }else if(msg.what == 100){
                DisplayToast(  "传输失败"  );
            }else if(msg.what == 200){

                final String  result = (String) msg.obj;
                if(result != null){
                    Log.i( "GooddDetail:", result );
                    byte[] res = result.getBytes();
                    ByteArrayInputStream stream = new ByteArrayInputStream( res );
                    XmlParser xp = new XmlParser();

                    try {
                        // Gson reads the reply as one flat JSON object of string values, and
                        // singletonList wraps that map so every lookup below reads entry 0.
                        List<Map<String, String>> listmap = Collections.singletonList(new Gson().<Map<String, String>>fromJson(result, new TypeToken<Map<String, String>>(){}.getType()));
                        Log.d("LisgMap",listmap.toString());
                        tv_businessName.setText( listmap.get( 0 ).get( "proName" ) );
                        tv_VipPrice.setText( "¥" + listmap.get( 0 ).get( "vipPrice" ) );
                        tv_macket_price.setText( "¥" + listmap.get( 0 ).get( "proPrice" ) );
                        // Keeps everything before the last space, so a value shaped yyyy-MM-dd
                        // HH:mm:ss becomes yyyy-MM-dd. A value with no space makes lastIndexOf
                        // return -1, and substring then throws StringIndexOutOfBoundsException,
                        // which the surrounding catch does not handle.
                        String beginDt=listmap.get(0).get("startTime").substring(0,listmap.get(0).get("startTime").lastIndexOf(" "));;
                        String endDt=listmap.get(0).get("endTime").substring(0,listmap.get(0).get("endTime").lastIndexOf(" "));;
                        tv_beginDt_endDt.setText( " 有效期 : "  + beginDt + "~" + endDt);
                        tv_transNum.setText( listmap.get( 0 ).get( "transNum" ) );
                        tv_proCont.setText("/"+listmap.get(0).get("proStock"));
                        // DateCompare parses "yyyy-MM-dd HH:mm:ss" and ignores trailing fractional seconds.
                        String BeginStr = listmap.get( 0 ).get( "startTime" );
                        String EndspStr = listmap.get( 0 ).get( "endTime" );
                        Log.e("StartTime",BeginStr+"<>"+listmap.get( 0 ).get("startTime"));
                        // The status lookup has its own catch, so a failure there only leaves
                        // tv_status unchanged, and the fields below are still filled.
                        try {
                            String result2 = CommontTools.DateCompare( BeginStr, EndspStr );
                            tv_status.setText( result2 );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reuses the trimmed dates from above, so this view also shows only the
                        // date part, joined by 至.
                        tv_value_time.setText( beginDt + "至" + endDt );
                        // useRule and proCont hold HTML markup, which Html.fromHtml turns into
                        // styled text instead of showing the raw tags.
                        tv_useRule.setText(Html.fromHtml(listmap.get(0).get("useRule")));
                        tv_product_mesg.setText( Html.fromHtml( listmap.get( 0 ).get( "proCont" ) ) );
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    };

    /**
     * Uses the same status codes as hand1, but a 200 reply is XML that XmlParser turns into a list
     * of maps, and only the first entry supplies the store address, hours and phone. A
     * DocumentException from a malformed reply is printed and leaves those three views unchanged.
     */
    Handler hand2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            if(msg.what == 404){
                DisplayToast(  "找不到地址"  );
            }else if(msg.what == 100){
                DisplayToast(  "传输失败"  );
            }else if(msg.what == 200){

               final String  result = (String) msg.obj;
                if(result != null){
                    Log.i( "GooddDetail:", result );
                    // The reply string is encoded to bytes with the platform default charset so
                    // that the parser can read it as a stream.
                    byte[] res = result.getBytes();
                    ByteArrayInputStream stream = new ByteArrayInputStream( res );
                    XmlParser xp = new XmlParser();
                    try {
                        final List<Map<String, String>> map = xp.DetailgetXmlList( stream );
                        tv_address.setText(map.get(0).get("storeAddress"));
                        tv_businessHours.setText(map.get(0).get("businessHours"));
                        tv_contactTel.setText(map.get(0).get("contactTel"));
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

}
