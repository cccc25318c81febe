/*
 * Lets a signed-in user rate and review either an order or a business directly, choosing the mode
 * from the launching Intent: an "orderId" extra loads the order through handler, and a "businId"
 * extra loads the business through handler3 and hides the order-only rows. onCreate starts those
 * loads, binds views in findView, then wires the submit button, which checks login, text and stars
 * before posting the form to "comment". handler2 handles the post result and decides where to go
 * next. handler fills memberId, proId and businessId, which the order-mode submit later sends.
 */
package com.telbelio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.application.AppContext;
import com.telbelio.config.MData;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Handler is created with the activity on the main thread, so its messages are handled on the
 * main thread and can touch the views directly.
 */
public class CommentShangjiaActivity extends Activity {

    /**
     * Set in onCreate from the "isFormCommentActivity" extra; after a successful post it makes the
     * activity open MyComment rather than return to its caller.
     */
    Boolean isFormCommentActivity = false;
    private ProgressBar progressBar;
    private RatingBar rb_content_servicelevre;//商品服务等级
    private TextView tv_coment_order_contentName;//商家名称
    private TextView tv_coment_order_title;//商品标题
    private TextView tv_coment_order_title_details;//商品详细描述
    private TextView tv_coment_order_time;//商品时间
    private TextView tv_coment_order_myconment_countNum;
    /**
     * Holds the review text the user types; despite its name it is the comment input, read as
     * "comCont" on submit.
     */
    private EditText tv_input_bankcardInformation;//提交评论内容
    private TextView tv_commit_conment;//提交评论按钮
    /**
     * In order mode these three stay null until handler parses the order response, so a submit
     * sent before that response arrives posts them as null.
     */
    private String memberId;
    private ImageView iv_coment_order_content_pic;
    private String orderId;
    private String proId;
    private String businessId;
    private ImageView iv_conment_order_back;

    //提交评论后的返回结果
    Handler handler2 = new Handler() {
        // Result of the comment post: 404 and 100 show error toasts, and 2015 carries the response
        // body in msg.obj.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Log.i("CommentOrder", "--------requestCode-------" + msg.what);
            if (msg.what == 404) {
                Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2015) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("CommentOrder", "--------------" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "success" result closes the page after navigating; "false" only toasts
                        // and keeps the page open; any other value does nothing visible.
                        if (jsonObject.getString("result").equals("success")) {
                            Toast.makeText(CommentShangjiaActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                            // Navigation after success is checked in this order: the MyComment
                            // flag, then business mode (reply to the caller with RESULT_OK), then
                            // order mode (open MyOrderActivity for memberId).
                            if (isFormCommentActivity) {//表示是已完成评论界面
                                Intent intent = new Intent(CommentShangjiaActivity.this, MyComment.class);
                                intent.putExtra("memberId", memberId);
                                startActivity(intent);
                            } else if (getIntent().getStringExtra("businId")!=null){
                                Intent detali = new Intent(CommentShangjiaActivity.this, GoosDetail.class);
                                // The result Intent only targets GoosDetail and carries no extras;
                                // the caller receives RESULT_OK when finish runs below.
                                setResult(RESULT_OK, detali);
                            }else {
                                Intent intent = new Intent(CommentShangjiaActivity.this, MyOrderActivity.class);
                                intent.putExtra("userId", memberId);
                                startActivity(intent);
                            }
                            //关闭当前页面
                            CommentShangjiaActivity.this.finish();
                        } else if (jsonObject.getString("result").equals("false")) {
                            Toast.makeText(CommentShangjiaActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.i("CommentOrder", "---------------评价出错了");
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Response to the business lookup started in onCreate for business mode; 200 carries the
     * business JSON in msg.obj.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                Toast.makeText(CommentShangjiaActivity.this, "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(CommentShangjiaActivity.this, "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("devuser:", "-----result-----" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Rounded corners of radius 5 px, cached in memory and on disc, so
                        // reopening the same logo URL avoids a new download.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .displayer(new RoundedBitmapDisplayer(5))
                                .build();
                        // Business mode reuses the product picture, title and description views
                        // for the logo, name and description; the business-name row itself is
                        // hidden in onCreate.
                        ImageLoader.getInstance().displayImage(jsonObject.getString("businessLogo"), iv_coment_order_content_pic, options);
                        tv_coment_order_title.setText(jsonObject.getString("businessName"));
                        tv_coment_order_title_details.setText(jsonObject.getString("businessDesc"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Order-only rows, hidden in business mode since a business has no trade count or order name
     * to show.
     */
    RelativeLayout comment_order_num;
    LinearLayout comment_order_lineare_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conment_shangjia);
        // Defaults to false, so the flag is true only when the caller set the extra explicitly.
        if (getIntent().getBooleanExtra("isFormCommentActivity", false)) {
            isFormCommentActivity = true;
        }
        //按订单评论时获取订单数据
        if (getIntent().getStringExtra("orderId") != null) {
            orderId = getIntent().getStringExtra("orderId");
            // For example orderId "123" requests the relative path "order/123", whose JSON handler
            // parses.
            final String url = "order/" + orderId;
            Log.i("CommentOrderActivity", "------orderId------" + orderId);
            // Started before findView, yet safe: handler runs on the main thread, so the response
            // cannot be handled until onCreate has returned and the views are bound.
            ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
        }
        // Must precede the business-mode block, which hides comment_order_num and
        // comment_order_lineare_name and needs them found first.
        findView();
        //直接评论商家时获取商家数据
        if (getIntent().getStringExtra("businId") != null) {
            // When both extras are present both requests run, and the submit still uses the
            // business branch because it tests "businId" first.
            final String url = "business/" + getIntent().getStringExtra("businId");
            Log.i("CommentOrderActivity", "------businId------" + getIntent().getStringExtra("businId"));
            ThreadPoolUtils.execute(new HttpGetThread(handler3, "", url));
            comment_order_num.setVisibility(View.GONE);
            comment_order_lineare_name.setVisibility(View.GONE);
        }


        // Created on each onCreate; handler and handler2 hide it on response.
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        tv_commit_conment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: login, then empty text, then zero stars; only the first
                // failing check is reported.
                String comment = tv_input_bankcardInformation.getText().toString();
                // An empty MData.USERID is treated as not logged in and opens LoginActivity
                // without posting.
                if (MData.USERID.equals("")) {
                    Toast.makeText(CommentShangjiaActivity.this, "亲，还没有登录呢", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CommentShangjiaActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (comment.equals("")) {
                    Toast.makeText(getApplication(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else if ((int) rb_content_servicelevre.getRating() == 0) {
                    Toast.makeText(getApplication(), "评论星级不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("comCont", comment));
                    nameValuePairs.add(new BasicNameValuePair("comLevel", "" + (int) rb_content_servicelevre.getRating()));
                    // Business mode sends the user id kept in AppContext and empty proId and
                    // orderId; order mode sends the ids parsed from the order response.
                    if (getIntent().getStringExtra("businId")!=null){
                        nameValuePairs.add(new BasicNameValuePair("memberId",((AppContext)getApplication()).getUSERID()));
                        nameValuePairs.add(new BasicNameValuePair("businId",
                                getIntent().getStringExtra("businId")));
                        nameValuePairs.add(new BasicNameValuePair("proId",""));
                        nameValuePairs.add(new BasicNameValuePair("orderId",""));
                    }else{
                        nameValuePairs.add(new BasicNameValuePair("memberId", memberId));
                        nameValuePairs.add(new BasicNameValuePair("businId", businessId));
                        nameValuePairs.add(new BasicNameValuePair("proId", proId));
                        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
                    }
                    String url = "comment";
                    Log.i("CommentOrderAcvitity","---------"+nameValuePairs.toString());
                    // "PostNameValue" selects the form-posting mode of HttpPostThread; the reply
                    // comes back through handler2.
                    ThreadPoolUtils.execute(new HttpPostThread(handler2, url, "PostNameValue", nameValuePairs));
                }
            }
        });
    }

    //页面View对象
    void findView() {
        // Binds every view the handlers and submit listener use; onCreate calls it once, after
        // starting any order request.
        rb_content_servicelevre = (RatingBar) findViewById(R.id.rb_content_servicelevre);
        tv_coment_order_contentName = (TextView) findViewById(R.id.tv_coment_order_contentName);
        iv_coment_order_content_pic = (ImageView) findViewById(R.id.iv_coment_order_content_pic);
        tv_coment_order_title = (TextView) findViewById(R.id.tv_coment_order_title);
        tv_coment_order_title_details = (TextView) findViewById(R.id.tv_coment_order_title_details);
        tv_coment_order_time = (TextView) findViewById(R.id.tv_coment_order_time);
        tv_coment_order_myconment_countNum = (TextView) findViewById(R.id.tv_coment_order_myconment_countNum);
        tv_input_bankcardInformation = (EditText) findViewById(R.id.tv_input_bankcardInformation);
        tv_commit_conment = (TextView) findViewById(R.id.tv_commit_conment);
        iv_conment_order_back = (ImageView) this.findViewById(R.id.iv_conment_order_back);
        // The back arrow only finishes, so no result is set for the caller.
        iv_conment_order_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        comment_order_num = (RelativeLayout) findViewById(R.id.comment_order_num);
        comment_order_lineare_name = (LinearLayout) findViewById(R.id.comment_order_lineare_name);
    }

    //<--------------联网获取要评论的数据---------------------------->
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Order response handler: on 200 it fills the order views and stores the ids used by
            // the order-mode submit.
            progressBar.setVisibility(View.GONE);
            if (msg.what == 404) {
                Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("CommentOrder", "-------------:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .displayer(new RoundedBitmapDisplayer(5))
                                .build();
                        ImageLoader.getInstance().displayImage(jsonObject.getString("proImg"), iv_coment_order_content_pic, options);
                        Log.i("CommentOrder", "-----proImg------" + jsonObject.getString("proImg"));
                        // Any missing key throws JSONException and skips every later assignment,
                        // so ids set before the failure stay while the rest stay null.
                        memberId = jsonObject.getString("memberId");
                        proId = jsonObject.getString("proId");
                        businessId = jsonObject.getString("businessId");
                        tv_coment_order_contentName.setText(jsonObject.getString("businessName"));
                        tv_coment_order_title.setText(jsonObject.getString("proName"));
                        tv_coment_order_title_details.setText(jsonObject.getString("proDescribe"));
                        tv_coment_order_myconment_countNum.setText(jsonObject.getString("tradeNum"));
                        tv_coment_order_time.setText(jsonObject.getString("createDate"));
                    } catch (JSONException e) {
                        Log.e("CommentOrder", "------------json解析错误");
                        e.printStackTrace();
                    }
                }
            }
        }
    };

}
