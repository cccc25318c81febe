/*
 * Shows one business's detail page, identified by an id passed in the starting Intent. onCreate
 * shows a progress dialog and issues two GET requests on the thread pool: "business/<id>" answers
 * to hand1, which parses XML into the name, intro, address, hours and phone fields, and
 * "product?<id>" answers to hand3, which parses a JSON list of ShopBean into the coupon, ticket
 * and points labels. hand3 keeps that list in shopBeans, and findShopBean reads it when one of
 * those labels is tapped, so the matching exchange screen opens with the chosen offer. The share
 * icon opens a OnekeyShare panel, with ShareSDK started in onStart and stopped in onDestroy.
 */
package com.telbelio.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.bean.ShopBean;
import com.telbelio.main.GoodsJifenExchange;
import com.telbelio.main.GoodsPiaoExchange;
import com.telbelio.main.GoodsQuanExchange;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.widget.MyFocusView;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public class NearbyDetail extends BaseActivity implements View.OnClickListener {
	private String businessId;
	private ImageView iv_detail_back;
	private ListView lv_user_comment;
	private MyFocusView myfocusview;
	/**
	 * Set by hand3 from the product reply and read by findShopBean, so it stays null until that
	 * reply arrives.
	 */
	private ArrayList<ShopBean> shopBeans;
	private List<Map<String, String>> map = new ArrayList<Map<String, String>>();
	private TextView tv_beginDt_endDt;
	private TextView tv_businessDesc;
	private TextView tv_name;
	private TextView tv_businessIntro;
	private TextView tv_businessName;
	private TextView tv_address;
	private TextView tv_businessHours;
	private TextView tv_contactTel;
	private TextView nearby_quan;
	private TextView nearby_piao;
	private TextView nearby_fen;
	private ImageView mShare;
	ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_detail_layout);
		// Shown before the requests go out; hand1 dismisses it on any reply to the business
		// request, and onDestroy dismisses it if the page closes first.
		progressdialog = this.showProgressDialog();
		progressdialog.show();
		// The requests are issued before findViewById binds the views, but hand1 and hand3 are
		// created on the UI thread, so their messages are handled only after onCreate returns.
		// initView needs the businessId that initData sets.
		initData();
		findViewById();
		initView();
		initOnclick();
	}

	/**
	 * Fills the business details. Any reply dismisses the progress dialog. 404 and 100 then only
	 * show a toast, and 200 carries the reply body in
	 * msg.obj. Only the first parsed record is used. An empty list or any parse error is swallowed
	 * and leaves the fields as they were.
	 */
	Handler hand1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("NearbyDetail:", "------------" + result);
					byte b[] = null;
					b = result.getBytes();
					ByteArrayInputStream stream = new ByteArrayInputStream(b);
					XmlParser xp = new XmlParser();
					try {
						List<Map<String, String>> listmap = xp
								.DetailgetXmlList(stream);
						tv_businessName.setText(listmap.get(0).get(
								"businessName"));
						tv_businessDesc.setText(listmap.get(0).get(
								"businessDesc"));
						// With beginDt A and endDt B this shows " 有效期 : A~B".
						tv_beginDt_endDt.setText(" 有效期 : "
								+ listmap.get(0).get("beginDt") + "~"
								+ listmap.get(0).get("endDt"));
						tv_name.setText(listmap.get(0).get("businessName"));
						// businessIntro is rendered as HTML markup, unlike the other fields, which
						// are set as plain text.
						tv_businessIntro.setText(Html.fromHtml(listmap.get(0)
								.get("businessIntro")));
						tv_address.setText(listmap.get(0).get("businessAddress"));
						tv_businessHours.setText(listmap.get(0).get(
								"businessHours"));
						tv_contactTel
								.setText(listmap.get(0).get("businessTel"));
					} catch (DocumentException e) {
						e.printStackTrace();
					} catch (Exception e) {

					}
				}
			}
		};
	};
	/**
	 * On 200 parses the same XML detail format and fills only address, hours and phone from the
	 * first record, reading the keys storeAddress and contactTel. It does not touch the progress
	 * dialog.
	 */
	Handler hand2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("GooddDetail:", result);
					byte b[] = null;
					b = result.getBytes();
					ByteArrayInputStream stream = new ByteArrayInputStream(b);
					XmlParser xp = new XmlParser();
					try {
						List<Map<String, String>> map = xp
								.DetailgetXmlList(stream);
						tv_address.setText(map.get(0).get("storeAddress"));
						tv_businessHours.setText(map.get(0).get("businessHours"));
						tv_contactTel.setText(map.get(0).get("contactTel"));
					} catch (DocumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				}
			}
		};
	};
	Handler hand3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				DisplayToast("找不到地址");
			} else if (msg.what == 100) {
				DisplayToast("传输失败");
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("NearbyProducts:", result);
					Gson gson = new Gson();
					// The reply is a JSON array of ShopBean, and this list replaces any earlier
					// one.
					shopBeans = gson.fromJson(result,
							new TypeToken<List<ShopBean>>() {
							}.getType());
					// Each offer type has one label, so a later bean of the same type overwrites
					// the earlier text. The label then shows the last match, the same bean that
					// findShopBean returns. Types other than JF, PT and YH are ignored.
					for (int i = 0; i < shopBeans.size(); i++) {
						ShopBean shopBean = shopBeans.get(i);
						if (shopBean.getProType().equals("JF")) {
							// A bean named X with integral 50 shows "X50积分".
							nearby_fen.setText(shopBean.getProName()
									+ shopBean.getIntegral() + "积分");
						} else if (shopBean.getProType().equals("PT")) {
							nearby_piao.setText(shopBean.getProName() + shopBean.getProStock()+"张");
						} else if (shopBean.getProType().equals("YH")) {
							// A bean named X with proPrice 100 and vipPrice 20 shows "X满100省20元".
							nearby_quan.setText(shopBean.getProName() + "满"
									+ shopBean.getProPrice() + "省"
									+ shopBean.getVipPrice() + "元");
						}
					}
				}

			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog before the activity's window goes away prevents a leaked-window
		// error.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		ShareSDK.stopSDK(this);
	}

	private void initData() {
		// The starting Intent must carry a Bundle under "BusinessID" holding the string
		// "businessId".
		businessId = getIntent().getBundleExtra("BusinessID").getString(
				"businessId");
		// For businessId 12 this gives "business/12" here and "product?businessId=12" below.
		String url1 = "business/" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand1, "", url1));
		String urlPro = "product?businessId=" + businessId;
		ThreadPoolUtils.execute(new HttpGetThread(hand3, "", urlPro));
	}

	@Override
	protected void findViewById() {
		myfocusview = (MyFocusView) findViewById(R.id.myfocusview);
		iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
		lv_user_comment = (ListView) findViewById(R.id.lv_goods_detail_comment);
		tv_beginDt_endDt = (TextView) findViewById(R.id.good_detail_tv_beginDt_endDt);
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_businessDesc = (TextView) findViewById(R.id.tv_businessDesc);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_businessIntro = (TextView) findViewById(R.id.tv_businessIntro);
		tv_address = (TextView) findViewById(R.id.tv_storeAddress);
		tv_contactTel = (TextView) findViewById(R.id.tv_contactTel);
		tv_businessHours = (TextView) findViewById(R.id.tv_businessHours);
		nearby_quan = (TextView) findViewById(R.id.nearby_quan);
		nearby_piao = (TextView) findViewById(R.id.nearby_piao);
		nearby_fen = (TextView) findViewById(R.id.nearby_fen);
		mShare = (ImageView) findViewById(R.id.nearby_title_share);
		// Shares a fixed text, the same for every business.
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare("啦啦啦");
			}
		});

	}

	public void initOnclick() {
		// All three labels route to onClick, which opens an exchange screen for the offer each one
		// shows.
		nearby_piao.setOnClickListener(this);
		nearby_quan.setOnClickListener(this);
		nearby_fen.setOnClickListener(this);
	}


	// Returns the last offer of the given type, matching the one its view shows, or null.
	private ShopBean findShopBean(String type) {
		ShopBean found = null;
		if (shopBeans != null) {
			for (ShopBean bean : shopBeans) {
				// Calling equals on the type keeps beans whose proType is null out of the match.
				if (type.equals(bean.getProType())) {
					found = bean;
				}
			}
		}
		return found;
	}

	private void showShare(String text) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("最爱游");
		// text是分享文本
		oks.setText(text);
		// 分享链接
		oks.setUrl("http://www.share-site.example/da/");
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void initView() {
		// Loads the header images from "businessImg/<id>", so businessId must already be set by
		// initData.
		myfocusview.initFocusViewImg("businessImg/" + businessId, "");
		iv_detail_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:
			NearbyDetail.this.finish();
			break;
		case R.id.nearby_piao:
			Intent intent = new Intent(NearbyDetail.this,
					GoodsPiaoExchange.class);
			ShopBean piao = findShopBean("PT");
			// The tap does nothing if no offer of this type has arrived yet or if the reply had
			// none.
			if (piao == null) {
				break;
			}
			intent.putExtra("nearbyPiao", piao);
			startActivity(intent);
			break;
		case R.id.nearby_quan:
			Intent intent1 = new Intent(NearbyDetail.this,
					GoodsQuanExchange.class);
			ShopBean quan = findShopBean("YH");
			if (quan == null) {
				break;
			}
			intent1.putExtra("nearbyQuan", quan);
			startActivity(intent1);
			break;
		case R.id.nearby_fen:
			Intent intent2 = new Intent(NearbyDetail.this,
					GoodsJifenExchange.class);
			ShopBean fen = findShopBean("JF");
			if (fen == null) {
				break;
			}
			intent2.putExtra("nearbyFen", fen);
			startActivity(intent2);
			break;

		}
	}

}
