/*
 * Lists special offers in a pull-to-refresh list. A GET request fetches a page of products as
 * JSON, the main-thread handler converts each bean into a string map and appends it to lmap, and
 * the adapter renders each map with its prices, stock and a countdown. lmap is the one list shared
 * by the adapter, the handler, refresh and item clicks. Refresh clears it and requests the first
 * page, while load-more advances loadStart by Size and requests the next page; a failed request
 * rolls the offset back. Binding a row also stores its timing state under timeType, and clicking
 * the row passes that state on to FavrobleExchange.
 */
package com.telbelio.main;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.JiFenBean;
import com.telbelio.config.Constants;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * 特惠列表页面
 */
public class Favroble extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {
    private ImageView iv_back;//返回
    private MyListView lv_favorable; //特惠列表
    private CommonAdapter<Map<String,String>> adapter;
    private TextView item_theme_tv_getit;
    /**
     * Created and shown in initData; the handler dismisses it on every success and on every
     * failure.
     */
    ProgressDialog progressdialog;//加载对话框
    private PullToRefreshLayout ptrIntergral;
    private List<Map<String, String>> lmap = new ArrayList<>();
    /**
     * One scratch value shared by all rows. Each bind overwrites it and copies it into that row's
     * map, so only the copy in the map belongs to a given row.
     */
    String timeType = "";
    private int mStart=0;
    /**
     * Offset of the last page requested: 0 for the first page, 10 after one load-more and 20 after
     * two, since Size is 10.
     */
    private int loadStart=0;
    private int Size=10;
    @Override
    public ProgressDialog showProgressDialog() {
        ProgressDialog dialog = null;
        if (dialog != null)
            dialog.cancel();

        dialog = new ProgressDialog(this);
        Drawable drawable = getResources().getDrawable(
                R.drawable.loading_animation);
        dialog.setIndeterminateDrawable(drawable);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setMessage("加载中...");
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorable);
        // initData sends the request before the adapter and the refresh layout exist. This works
        // because hand runs on this main thread and only after onCreate returns, by which time
        // initListView has set adapter and findViewById has set ptrIntergral.
        initData();
        findViewById();
        initView();
        initListView();
        MyOnItemClick();
    }

    @Override
    protected void findViewById() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_favorable = (MyListView) findViewById(R.id.lv_favorable);

        ptrIntergral = (PullToRefreshLayout) findViewById(R.id.refresh_view2);
        ptrIntergral.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        iv_back.setOnClickListener(this);        
    }

    public  void initListView(){
        // Rows come from lmap. The handler and onRefresh change that list and then call
        // notifyDataSetChanged to redraw it.
        adapter = new CommonAdapter<Map<String,String>>(this, lmap, R.layout.item_favroble) {
            @Override
            public void convert(ViewHolder helper, Map<String,String> item) {
                // The image URL is the server base, then the upload folder, then the product's
                // proImg file name.
                helper.setImageByUrl(R.id.item_theme_photo,Constants.SERVER + "/hdyx_admin/uplodfile/"+item.get("proImg"));
                helper.setTextWithLine(R.id.item_theme_tv_value, item.get("proPrice"));
                helper.setText(R.id.item_theme_tv_price, item.get("vipPrice"));
                helper.setText(R.id.item_theme_tv_proName, item.get("proName"));
                helper.setText(R.id.item_themetv_tranNum,"剩余"+item.get("proStock")+"份/已抢"+item.get("transNum")+"份");

                SimpleDateFormat myFormatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                try {
                    Date date = myFormatter.parse( item.get( "endTime" ) );
                    Date date1 = myFormatter.parse( item.get( "startTime" ) );
                    // sub is the time left until the end and sub2 the time left until the start,
                    // both in milliseconds from now, and a positive value means still ahead.
                    // Dividing by 86,400,000 gives whole days rounded toward zero, so 90,000,000
                    // ms shows as 1 day and 80,000,000 ms falls through to the clock format.
                    long sub=date.getTime()-System.currentTimeMillis();
                    long sub2= date1.getTime()-System.currentTimeMillis();
                    Log.i("Favroble","--------时间差---------time1:"+sub/(24*60*60*1000)+"      time2:"+sub2/(24*60*60*1000));
                    // The button starts with the orange grab label, and only the ended and
                    // sold-out cases below overwrite it.
                    helper.setText(R.id.item_theme_tv_getit, "马上抢").setTextBackCrolor(R.id.item_theme_tv_getit, "#FFFF8A00");

                    // Not started yet: shows the whole days until the start, or a clock-style
                    // countdown when less than one day remains.
                    if(sub2>0){
                        timeType="1";//还没开始
                        item.put( "timeType", timeType );
                        if(sub2/(24*60*60*1000)>0){
                            helper.setText(R.id.item_theme_time,"还有"+sub2/(24*60*60*1000)+"天开始");
                        }else{
                            SimpleDateFormat myFormatter1 = new SimpleDateFormat( "HH:mm:ss" );
                            // 剩余时长按UTC格式化，避免本地时区偏移
                            myFormatter1.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
                            // Formatting the millisecond difference as a UTC time of day turns it
                            // into a duration, for example 3,723,000 ms prints as 01:02:03.
                            helper.setText(R.id.item_theme_time,"还有"+myFormatter1.format (sub2)+"开始");
                        }
                    }else if(sub>0 && sub2<0){//已经开始
                        if(sub/(24*60*60*1000)>0){
                            helper.setText(R.id.item_theme_time,"还有"+sub/(24*60*60*1000)+"天结束");
                        }else{
                            SimpleDateFormat myFormatter1 = new SimpleDateFormat( "HH:mm:ss" );
                            myFormatter1.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
                            helper.setText(R.id.item_theme_time,"还有"+myFormatter1.format (sub)+"结束");
                        }
                        if(item.get("proStock").equals("0")){
                            helper.setTextBack( R.id.item_theme_tv_getit,"已抢光" );
                            timeType = "4"; //1代表快要开始    2代表正在进行中   3代表已经结束4代表已抢完
                            item.put("timeType", timeType);
                        }else{
                            timeType = "2";
                            item.put("timeType", timeType);
                        }
                    }else {
                        timeType = "3"; //1代表快要开始    2代表正在进行中   3代表已经结束4代表已抢完
                        item.put("timeType", timeType);
                        helper.setText(R.id.item_theme_time,"已结束" );
                        helper.setTextBack( R.id.item_theme_tv_getit,"已结束" );
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        adapter.notifyDataSetChanged();
        lv_favorable.setAdapter( adapter );
    }

    private void initData() {
        // The dialog is dismissed in hand once the response or the failure arrives.
        progressdialog = showProgressDialog();
        progressdialog.show();
        // The first page request carries no pageStartIndex, which matches loadStart 0; the reply
        // arrives in hand.
        String url = "product?proType='PT'&activeType=1&pageSize=10";
        ThreadPoolUtils.execute( new HttpGetThread( hand, "", url ) );
    }

    /**
     * Handles 404 and 100 with a toast plus onRequestFailed. On 200 it parses the JSON array into
     * JiFenBean objects, copies each one into a string map and appends them all to lmap. A null
     * body counts as a failure, and any other code is ignored.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(Favroble.this, "找不到地址", Toast.LENGTH_SHORT)
                        .show();
                onRequestFailed();

            } else if (msg.what == 100) {
                Toast.makeText(Favroble.this, "传输失败", Toast.LENGTH_SHORT).show();
                onRequestFailed();

            } else if (msg.what == 200) {
                final String result = (String) msg.obj;
                if (result != null) {
                    Log.i( "Favroble", "-------------"+result );
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<JiFenBean>, so
                    // Gson builds bean objects instead of generic maps.
                    List<JiFenBean> jiFenBeans = gson.fromJson( result, new TypeToken<List<JiFenBean>>(){}.getType() );
                    //用来存放从服务器获取到转为json格式的集合
                    List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
                    for(int i=0 ; i<jiFenBeans.size() ; i++){
                        JiFenBean jiFenBean = jiFenBeans.get(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put( "proId", jiFenBean.getProId() );
                        map.put( "businessId", jiFenBean.getBusinessId() );
                        map.put( "proName", jiFenBean.getProName() );
                        map.put( "proType", jiFenBean.getActiveType() );
                        map.put( "proPrice", jiFenBean.getProPrice() );
                        map.put( "vipPrice", jiFenBean.getVipPrice() );
                        map.put( "isIntegral", jiFenBean.getIsIntegral() );
                        map.put( "integral", jiFenBean.getIntegral() );
                        map.put( "transNum", jiFenBean.getTransNum() );
                        map.put( "proStock", jiFenBean.getProStock() );
                        map.put( "addTime", jiFenBean.getAddTime() );
                        map.put( "status", jiFenBean.getStatus() );
                        map.put( "proImg", jiFenBean.getProImg() );
                        map.put( "startTime", jiFenBean.getStartTime() );
                        map.put( "endTime", jiFenBean.getEndTime() );
                        map.put( "isOnlinePay",jiFenBean.getIsOnlinePay() );
                        map.put( "isRedPay", jiFenBean.getIsRedPay() );
                        map.put( "activeType", jiFenBean.getActiveType() );
                        map.put( "proDescribe", jiFenBean.getProDescribe() );
                        map.put( "proCont", jiFenBean.getProCont() );
                        map.put( "useRule", jiFenBean.getUseRule() );
                        jsonListMap.add(map);
                    }
                    // Appends rather than replaces, so a load-more page lands after the rows
                    // already shown; a refresh relies on onRefresh clearing lmap first.
                    for (Map<String, String> resmap : jsonListMap) {
                        lmap.add(resmap);
                        Log.i( "------Favroble-------",resmap.toString()+"" );
                    }
                    progressdialog.dismiss();
                    adapter.notifyDataSetChanged();
                    // An empty array appends nothing but still counts as success, so loadStart
                    // keeps its advanced offset.
                    ptrIntergral.loadmoreFinish(0);
                } else {
                    onRequestFailed();
                }

            }

        }
    };

    /**
     * Undoes the step taken by onLoadMore so that the next pull asks for the same page again. With
     * loadStart at 20, a failure sets it to 10, and the next load-more requests 20 again. At 0
     * there is nothing to undo, so the offset never goes below 0.
     */
    private void onRequestFailed() {
        progressdialog.dismiss();
        if (loadStart > 0) {
            loadStart -= Size;
        }
        ptrIntergral.loadmoreFinish(1);
    }

    private void MyOnItemClick() {
        lv_favorable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The extras are nested in a Bundle stored under BusinessID, so the receiving page
                // has to read them with getBundleExtra rather than directly from getExtras.
                Intent detali = new Intent(Favroble.this,FavrobleExchange.class);
                Bundle bundle = new Bundle();
                bundle.putString("businessId", lmap.get(position).get("businessId"));
                bundle.putString("proId", lmap.get(position).get("proId"));
                bundle.putString("img",lmap.get(position).get("proImg"));
                bundle.putBoolean("isFavroble",true);
                // The value sent is whatever the last bind of this row wrote into its map.
                bundle.putString("timeType",lmap.get(position).get("timeType"));//1代表还有没开始  2代表正在进行中   3代表已经结束
                detali.putExtra("BusinessID",bundle);
                startActivity(detali);
            }
        });
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Favroble.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging and empties lmap before requesting the first page. notifyDataSetChanged
        // then shows an empty list until hand appends the new rows.
        loadStart=0;
        String url = "product?proType='PT'&activeType=1&pageSize=10";
        lmap.clear();
        Log.i( "FavrobleonRefresh-----", "URL:" + url );
        ThreadPoolUtils.execute( new HttpGetThread( hand, "", url ) );
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances the offset before the request is sent, so the first load-more asks for
        // pageStartIndex 10 with pageSize 10. onRequestFailed takes the step back if the request
        // fails.
        loadStart+=Size;
        String url = "product?proType='PT'&activeType=1"+"&pageSize="+Size+"&pageStartIndex="+loadStart;
        Log.i( "FavrobleonLoadMore-----", "URL:" + url );
        ThreadPoolUtils.execute( new HttpGetThread( hand, "", url ) );
        adapter.notifyDataSetChanged();
    }
}
