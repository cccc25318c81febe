/*
 * Page holder for a ConvenientBanner carousel. createView makes one stretched ImageView, and
 * UpdateUI loads the page's image url into it and attaches a click handler. The ids, ads and list
 * constructor lists run in parallel, indexed by page position. The ad code at a position decides
 * whether a click opens a screen directly or first makes an HTTP request whose reply reaches hand1
 * or hand2. The handlers use the context stored by the constructor, not the one UpdateUI receives.
 */
package com.telbelio.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.application.AppContext;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.ADActivity;
import com.telbelio.main.ExperienceDetail;
import com.telbelio.main.FavrobleExchange;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.theme.ThemeDetailActivity;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
    private ImageView imageView;
    List<String> list;
    /**
     * Ad type codes per position; when null the images ignore clicks, which is what the
     * no-argument constructor leaves.
     */
    List<String> ads;
    List<String> ids;
    Context context;
    Application application;
    public NetworkImageHolderView() {

    }

    /**
     * Leaves application null; hand2 needs the five-argument form, since it casts application to
     * AppContext.
     */
    public NetworkImageHolderView( List<String> ids, List<String> ads,List<String> list, Context context) {
        this.list = list;
        this.context = context;
        this.ads = ads;
        this.ids = ids;
    }
    public NetworkImageHolderView( List<String> ids, List<String> ads,List<String> list, Context context,Application application) {
        this.list = list;
        this.context = context;
        this.ads = ads;
        this.ids = ids;
        this.application=application;
    }

    @Override
    public View createView(Context context) {

        // UpdateUI works on this field, so createView must run for the holder before UpdateUI.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, String data) {
        imageView.setImageResource(R.drawable.no_image);
        ImageLoader.getInstance().displayImage(data, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ads==null) return;//无点击数据的轮播图，点击不做处理
                // CP opens IntergralExchange with the id as proId and an empty businessId and img.
                // SJ opens GoosDetail with the id as businessId. Both bundles go under the
                // "BusinessID" extra.
                if(ads.get(position).equals("CP")){
                    //积分兑换
                    Intent detali = new Intent(context,IntergralExchange.class);//跳入的目的
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId","");
                    bundle.putString("proId",ids.get(position));
                    bundle.putString("img","");
                    detali.putExtra("BusinessID",bundle);
                    context.startActivity(detali);
                } else if(ads.get(position).equals("SJ")){
                    Intent detali = new Intent(context,GoosDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId", ids.get(position));//把businessId传过去
                    detali.putExtra("BusinessID",bundle);
                    context.startActivity(detali);
                }else if(ads.get(position).equals("TYS")){
                    //请求体验活动的状态，结果由hand2处理
                    TYSid=ids.get(position);
                    String url="activity/activePro?activProId="+ids.get(position);
                    ThreadPoolUtils.execute(new HttpGetThread(hand2,"",url));

                }else if(ads.get(position).equals("ZT")){//主题
                    Intent intent = new Intent(context, ThemeDetailActivity.class);

                    intent.putExtra("tpId",  ids.get(position));
                    context.startActivity(intent);

                }else if(ads.get(position).equals("PT")){
                    //请求商品详情，结果由hand1处理
                    String url="product/view/"+ids.get(position);
                    ThreadPoolUtils.execute(new HttpGetThread(hand1,"",url));


                }else{
                    // Any other code opens ADActivity with the url from list at this position.
                    Intent intent=new Intent(context, ADActivity.class);
                    intent.putExtra("url",list.get(position));
                    context.startActivity(intent);
                }
            }
        });
    }
    String TYSid="";
    /**
     * Made with the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds this holder. It expects what 404 or 100 for a failure toast, and 200 with the reply
     * text in obj.
     */
    Handler hand1=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==404){
                Toast.makeText(context,"找不到地址",Toast.LENGTH_SHORT).show();
            }else if(msg.what==100){
                Toast.makeText(context,"传输失败",Toast.LENGTH_SHORT).show();
            }else if(msg.what==200){//传输成功跳载入详情规则跳转
                String result=(String)msg.obj;
                if(result!=null) {
                    Log.i("IntegralExchange------:","------"+result);
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(result);
                    } catch (JSONException e) {
                        Log.e("IntergralExchagne","-----------json有误");
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // A missing businessId, proId or proImg key throws JSONException, which is
                        // printed, and FavrobleExchange is not opened.
                        Intent detali = new Intent(context,FavrobleExchange.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("businessId", jsonObject.getString("businessId"));//把businessId传过去
                        bundle.putString("proId",jsonObject.getString("proId"));
                        bundle.putString("img",jsonObject.getString("proImg"));
                        bundle.putBoolean("isFavroble",true);
                        bundle.putString("timeType","2");

                        detali.putExtra("BusinessID",bundle);
                        context.startActivity(detali);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    };
    Handler hand2=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==404){
                Toast.makeText(context,"找不到地址",Toast.LENGTH_SHORT).show();
            }else if(msg.what==100){
                Toast.makeText(context,"传输失败",Toast.LENGTH_SHORT).show();
            }else if(msg.what==200){
                String result=(String)msg.obj;
                if(result!=null) {
                    Log.i("tiyanshi------:","------"+result);
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(result);
                    } catch (JSONException e) {
                        Log.e("IntergralExchagne","-----------json有误");
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Intent intent=new Intent(context, ExperienceDetail.class);
                        intent.putExtra("activeStatus",jsonObject.getString("activeStatus"));
                        // Pairs the status from the reply with the id saved at click time and the
                        // member id from AppContext.
                        intent.putExtra("activProId",TYSid);
                        String userID=((AppContext)application).getUSERID();
                        intent.putExtra("memberId",((AppContext)application).getUSERID());
                        context.startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    };
}
