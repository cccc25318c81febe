/*
 * Shows one order's details, fetched from the server. onCreate reads orderId, status and orderType
 * from the intent, binds views and click handlers in findViewById, overlays a centred ProgressBar
 * and starts a GET for "order/" plus the id. The Handler hides the bar on any reply and fills the
 * views from the returned JSON object. It picks point or price wording by orderType and stores
 * memberId, proId and verCode for later clicks. onClick and the check-result listener read those
 * stored values, so they only carry response data once the reply has been parsed.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.main.BuyGoodsDetailsActivity;
import com.telbelio.main.ConmentOrderActivity;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 *
 */
public class MyJiangOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_orderdetails_num;
    private TextView tv_details_name;
    private TextView tv_details_address;
    private TextView tv_details_tel;
    private TextView tv_contentName;
    private ImageView iv_content_pic;
    private TextView tv_order_title;
    private TextView tv_order_dercri;
    private TextView order_detail_number;
    private TextView order_detail_tv_time;
    private TextView tv_my_order_money;

    private TextView detail_tv_payStutc;
    private TextView tv_detailsOrder_paymode;
    private TextView tv_detailsOrder_money;
    private TextView tv_detailsOrder_pay;
    private TextView tv_detailsOrder_truemoney;
    private TextView tv_detailsOrder_detele;
    private TextView tv_detailsOrder_comment;
    private TextView tv_detailsOrder_buyagain;
    private ImageView iv_detailsOrder_back;
    private ProgressBar progressBar;
    private TextView tv_details_order_shouldpay;
    private TextView tv_details_order_reducepay;
    private TextView tv_details_order_relpay;
    private TextView details_order_checkresult;
    /**
     * Filled from the response; a click before that sends the prefix followed by "null" to the
     * check-result screen.
     */
    private String verCode;
    private boolean isHindCheckResult = false;
    /**
     * memberId and proId stay null until the reply is parsed; buy-again forwards whatever they
     * hold.
     */
    private String memberId;
    private String proId;
    private String orderId;//订单id
    private String status;// 订单状态
    private String orderType;//订单类型 01 积分兑现 02 抢购
    private String imgUrl;//图片的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_order);
        // orderId is sent back in the request path and passed on to the cancel and comment
        // screens.
        orderId = getIntent().getStringExtra("orderId");
        status = getIntent().getStringExtra("status");
        orderType = getIntent().getStringExtra("orderType");
        // The extra is replaced by "04" here, so none of the "01" or "02" branches in the handler,
        // findViewById or onClick match while this assignment stays. The point and price wording,
        // button labels and buy-again routing are then all skipped.
        orderType = "04";
        // Runs after orderType and status are set because it compares both; status must be present
        // in the intent, since it is dereferenced there.
        findViewById();
        Log.i("------orderDetilId---", orderId);
        // The bar is added to the activity's content frame with centre gravity, drawn over the
        // layout, and stays visible until the handler receives any message.
        progressBar = new ProgressBar(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar.setVisibility(View.VISIBLE);
        String url = "order/" + orderId;
        // The path is relative to the server base; HttpGetThread reports its outcome to handler as
        // a what code.
        ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden first so that every outcome, including failures and a null body, removes the
            // spinner.
            progressBar.setVisibility(View.GONE);
            if (msg.what == 404) {
                Toast.makeText(getApplication(), "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getApplication(), "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("OrderDetail", "------:" + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        //显示图片的配置
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .displayer(new RoundedBitmapDisplayer(20)).build();
                        // Each getString throws JSONException when its key is absent, jumping to
                        // the catch: views filled before that keep their values, and the rest keep
                        // their layout text.
                        ImageLoader.getInstance().displayImage(jsonObject.getString("proImg"), iv_content_pic, options);
                        Log.i("OrderDetail", "-----proImg------" + jsonObject.getString("proImg"));
                        memberId = jsonObject.getString("memberId");
                        proId = jsonObject.getString("proId");
                        tv_orderdetails_num.setText(jsonObject.getString("orderId"));
                        tv_details_name.setText(jsonObject.getString("consignee"));
                        tv_details_address.setText(jsonObject.getString("address"));
                        tv_details_tel.setText(jsonObject.getString("phone"));
                        tv_contentName.setText(jsonObject.getString("businessName"));
                        tv_order_title.setText(jsonObject.getString("proName"));
                        tv_order_dercri.setText(jsonObject.getString("proDescribe"));
                        order_detail_number.setText("数量：" + jsonObject.getString("tradeNum"));
                        order_detail_tv_time.setText(jsonObject.getString("createDate"));
                        verCode = jsonObject.getString("verCode");
                        int couPoint;
                        int gainPoint;

                        if (orderType.equals("01")) {
                            // org.json returns the text "null" for a JSON null, so that text is
                            // mapped to 0 before parseInt.
                            if (!jsonObject.getString("conPoints").equals("null")) {
                                couPoint = Integer.parseInt(jsonObject.getString("conPoints"));
                            } else {
                                couPoint = 0;
                            }
                            if (!jsonObject.getString("gainPoints").equals("null")) {
                                gainPoint = Integer.parseInt(jsonObject.getString("gainPoints"));
                            } else {
                                gainPoint = 0;
                            }
                            // Shows the raw conPoints text, so a JSON null appears as "积分null"
                            // even though couPoint became 0.
                            tv_my_order_money.setText("积分" + jsonObject.getString("conPoints"));
                            //01 未兑换 02、03、06 兑换成功 04 取消
                            if (jsonObject.getString("status").equals("02") || jsonObject.getString("status").equals("03") || jsonObject.getString("status").equals("06")) {
                                detail_tv_payStutc.setText("兑换成功");
                            } else if (jsonObject.getString("status").equals("01")) {
                                detail_tv_payStutc.setText("未兑换");
                            } else if (jsonObject.getString("status").equals("04")) {
                                detail_tv_payStutc.setText("已取消");
                            }
                            tv_details_order_reducepay.setText("优惠积分");
                            tv_details_order_relpay.setText("实付积分");
                            tv_details_order_shouldpay.setText("商品积分");
                            tv_detailsOrder_money.setText("+" + jsonObject.getString("conPoints"));
                            // Shows consumed minus gained points: conPoints 100 and gainPoints 20
                            // give "-80", and conPoints null with gainPoints 20 gives "-20".
                            tv_detailsOrder_pay.setText("-" + (couPoint - gainPoint));
                            tv_detailsOrder_truemoney.setText(jsonObject.getString("gainPoints"));
                        } else if (orderType.equals("02")) {
                            tv_my_order_money.setText("￥" + jsonObject.getString("proPrice"));
                            // Same status grouping as the points branch, but worded as payment
                            // instead of exchange.
                            if (jsonObject.getString("status").equals("02") || jsonObject.getString("status").equals("03") || jsonObject.getString("status").equals("06")) {
                                detail_tv_payStutc.setText("支付成功");
                            } else if (jsonObject.getString("status").equals("01")) {
                                detail_tv_payStutc.setText("未支付");
                            } else if (jsonObject.getString("status").equals("04")) {
                                detail_tv_payStutc.setText("已取消");
                            }
                            // payType fills both the payment-mode view and the pay view, while the
                            // total uses payMoney.
                            tv_detailsOrder_paymode.setText(jsonObject.getString("payType"));
                            tv_detailsOrder_money.setText("￥" + jsonObject.getString("proPrice"));
                            tv_detailsOrder_pay.setText(jsonObject.getString("payType"));
                            tv_detailsOrder_truemoney.setText("￥" + jsonObject.getString("payMoney"));
                        }

                        // Uses the status from the response, not the intent extra; the
                        // check-result entry stays visible for every other status, such as 03.
                        if (jsonObject.getString("status").equals("01") || jsonObject.getString("status").equals("02")) {
                            details_order_checkresult.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Log.e("OrderDetail", "------------json解析错误");
                        e.printStackTrace();
                    }
                }
            }
        }

        ;
    };

    @Override
    protected void findViewById() {
        tv_orderdetails_num = (TextView) findViewById(R.id.tv_orderdetails_num);
        tv_details_name = (TextView) findViewById(R.id.tv_details_name);
        tv_details_address = (TextView) findViewById(R.id.tv_details_address);
        tv_details_tel = (TextView) findViewById(R.id.tv_details_tel);
        tv_contentName = (TextView) findViewById(R.id.tv_contentName);
        iv_content_pic = (ImageView) findViewById(R.id.iv_content_pic);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_order_dercri = (TextView) findViewById(R.id.tv_order_dercri);
        order_detail_number = (TextView) findViewById(R.id.order_detail_number);
        order_detail_tv_time = (TextView) findViewById(R.id.order_detail_tv_time);
        tv_my_order_money = (TextView) findViewById(R.id.tv_my_order_money);
        detail_tv_payStutc = (TextView) findViewById(R.id.detail_tv_payStutc);
        tv_detailsOrder_paymode = (TextView) findViewById(R.id.tv_detailsOrder_paymode);
        tv_detailsOrder_money = (TextView) findViewById(R.id.tv_detailsOrder_money);
        tv_detailsOrder_pay = (TextView) findViewById(R.id.tv_detailsOrder_pay);
        tv_detailsOrder_truemoney = (TextView) findViewById(R.id.tv_detailsOrder_truemoney);
        tv_detailsOrder_detele = (TextView) findViewById(R.id.tv_detailsOrder_detele);
        tv_detailsOrder_comment = (TextView) findViewById(R.id.tv_detailsOrder_comment);
        tv_detailsOrder_buyagain = (TextView) findViewById(R.id.tv_detailsOrder_buyagain);
        iv_detailsOrder_back = (ImageView) findViewById(R.id.iv_detailsOrder_back);
        tv_details_order_shouldpay = (TextView) findViewById(R.id.tv_details_order_shouldpay);
        tv_details_order_reducepay = (TextView) findViewById(R.id.tv_details_order_reducepay);
        tv_details_order_relpay = (TextView) findViewById(R.id.tv_details_order_relpay);
        details_order_checkresult = (TextView) findViewById(R.id.details_order_checkresult);
        // Opens the voucher screen with the consumption code, a fixed validity text and the title
        // currently shown.
        details_order_checkresult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJiangOrderActivity.this, CheckResultActivity.class);
                intent.putExtra("verCode", "消费码：" + verCode);
                intent.putExtra("date", "有效日期：暂时没有时间");
                intent.putExtra("name", tv_order_title.getText());
                startActivity(intent);
            }
        });
        iv_detailsOrder_back.setOnClickListener(this);
        tv_detailsOrder_detele.setOnClickListener(this);
        tv_detailsOrder_comment.setOnClickListener(this);
        tv_detailsOrder_buyagain.setOnClickListener(this);
        // All three action buttons start hidden; the labels are still set by order type below, so
        // a button shown later carries the right wording.
        tv_detailsOrder_buyagain.setVisibility(View.GONE);
        tv_detailsOrder_comment.setVisibility(View.GONE);
        tv_detailsOrder_detele.setVisibility(View.GONE);


        if (orderType.equals("01")) {
            tv_detailsOrder_buyagain.setText("再次兑换");
        }
        if (orderType.equals("02")) {
            tv_detailsOrder_buyagain.setText("再次购买");
        }
        if (!status.equals("03")) {
            tv_detailsOrder_comment.setVisibility(View.GONE);
        }

    }

    /**
     * Left empty because findViewById already wires every listener, and the content arrives
     * through the handler.
     */
    @Override
    protected void initView() {

    }

    public void onClick(View v) {
        // Cancel and comment both pass only the orderId from the intent, to CancelOrderAcvitity or
        // ConmentOrderActivity.
        switch (v.getId()) {
            case R.id.iv_detailsOrder_back:
                finish();
                break;
            case R.id.tv_detailsOrder_detele:
                Intent i = new Intent(this, CancelOrderAcvitity.class);
                i.putExtra("orderId", orderId);
                startActivity(i);
                break;
            case R.id.tv_detailsOrder_comment:
                Intent it = new Intent(this, ConmentOrderActivity.class);
                it.putExtra("orderId", orderId);
                startActivity(it);
                break;
            case R.id.tv_detailsOrder_buyagain:
                // Buy-again routes by type: 02 goes to BuyGoodsDetailsActivity and 01 to
                // IntergralExchangGoods, both with memberId and proId from the response; any other
                // type does nothing.
                if (orderType.equals("02")) {
                    Intent intent = new Intent(this, BuyGoodsDetailsActivity.class);
                    intent.putExtra("memberId", memberId);
                    intent.putExtra("proId", proId);
                    startActivity(intent);
                }
                if (orderType.equals("01")) {
                    Intent intent = new Intent(this, IntergralExchangGoods.class);
                    intent.putExtra("memberId", memberId);
                    intent.putExtra("proId", proId);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }

    }

}
