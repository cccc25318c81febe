/*
 * Shows the voucher for one order: name, date and code from the launching Intent, plus a rounded
 * image loaded from the orCode URL. A list of the order's sub-items is fetched from the server
 * with Volley and shown through ErweiCodeAdapter. The save button copies whatever the image view
 * currently draws into a bitmap and writes it as a JPEG under zuiaiyou_head on external storage.
 * The request queue created in yanzhengMa is stopped in onDestroy.
 */
package com.telbelio.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telbelio.adapter.ErweiCodeAdapter;
import com.telbelio.bean.ErweimaBean;
import com.telbelio.config.Constants;
import com.telbelio.main.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultActivity extends Activity {

	ImageView checkresult_pic;
	TextView ckeckresult_name;
	TextView ckeckresult_date;
	TextView ckeckresult_vercode;
	ImageView iv_checkresult_back;
	private ImageView yiyanzheng_img;
	TextView tv_checkresult_savepic;
	String verCode;
	String date;
	String name;
	String picUrl;
	private String orderId;

	ListView erweima;
	private ErweiCodeAdapter adapter;
	private ArrayList<ErweimaBean> indexItemBeans;
	/**
	 * Created in yanzhengMa and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_result);

		Intent intent = getIntent();
		// A missing extra comes back as null; a null orderId would put the text null into the
		// request URL.
		verCode = intent.getStringExtra("verCode");
		date = intent.getStringExtra("date");
		name = intent.getStringExtra("name");
		picUrl = intent.getStringExtra("orCode");
		orderId = intent.getStringExtra("orderId");

		// Called before erweima is looked up, which works because Volley delivers the response
		// later on the main thread, after onCreate has returned and erweima is set.
		yanzhengMa();

		erweima = (ListView) findViewById(R.id.erweima_listv);
		ckeckresult_name = (TextView) findViewById(R.id.ckeckresult_name);

		checkresult_pic = (ImageView) findViewById(R.id.checkresult_pic);
		ckeckresult_date = (TextView) findViewById(R.id.ckeckresult_date);
		ckeckresult_vercode = (TextView) findViewById(R.id.ckeckresult_vercode);
		tv_checkresult_savepic = (TextView) findViewById(R.id.tv_checkresult_savepic);
		iv_checkresult_back = (ImageView) findViewById(R.id.iv_checkresult_back);

		yiyanzheng_img = (ImageView) findViewById(R.id.yiyanzheng_img);

		ckeckresult_name.setText(name);
		ckeckresult_date.setText(date);
		ckeckresult_vercode.setText(verCode);

		// Caches the image in memory and on disk, and rounds its corners with a radius of 20
		// pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoader.getInstance().displayImage(picUrl, checkresult_pic, options);

		iv_checkresult_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_checkresult_savepic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes a snapshot of what the view shows at tap time, sized to its current width
				// and height, so the saved JPEG matches the rounded image on screen rather than
				// the downloaded file.
				Bitmap bmp = Bitmap.createBitmap(checkresult_pic.getWidth(), checkresult_pic.getHeight(), Bitmap.Config.ARGB_8888);
				checkresult_pic.draw(new Canvas(bmp));
				// With name A the file becomes A消费凭证.jpg, while the toast reports the folder and
				// name without the extension.
				if (setBitmapToLocal(name + "消费凭证", bmp)) {
					Toast.makeText(CheckResultActivity.this, "保存成功：zuiaiyou_head/" + name + "消费凭证",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CheckResultActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stops the queue's dispatcher threads so they do not outlive the screen.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	// 验证码
	public void yanzhengMa() {
		// Builds the GET URL for the order's sub-items from Constants.SERVER and orderId.
		String url = Constants.SERVER + "/cxlm_webservice/api/order/sub?orderId=" + orderId;
		Log.i("CheckResultActivity", "url:" + url);
		requestQueue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("CheckResultActivity", "onResponse:" + s);
						try {
							// The body must be a top-level JSON array, and each element needs all
							// eight keys: getString throws on a missing key, and the whole list is
							// then dropped with no adapter set.
							JSONArray jsonArray = new JSONArray(s);
							// A new list is made for each response, so an empty array yields an
							// empty list view.
							indexItemBeans = new ArrayList<ErweimaBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								ErweimaBean bean = new ErweimaBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);

								bean.setEndDt(jsonObject.getString("endDt"));
								bean.setStatus(jsonObject.getString("status"));
								bean.setStatDt(jsonObject.getString("statDt"));
								bean.setVerCode(jsonObject
										.getString("verCode"));
								bean.setOrCode(jsonObject.getString("orCode"));
								bean.setProName(jsonObject
										.getString("proName"));
								bean.setMemberId(jsonObject
										.getString("memberId"));
								bean.setSoId(jsonObject.getString("soId"));
								indexItemBeans.add(bean);
							}
							adapter = new ErweiCodeAdapter(getBaseContext(),
									indexItemBeans);
							erweima.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("CheckResultActivity", "onErrorResponse:" + volleyError);
						// Network or server errors only show a toast, and the list stays empty.
						Toast.makeText(CheckResultActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(request);
	}

	// 保存图片的目录
	private static final String CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zuiaiyou_head/";

	/**
	 * Returns true only when the whole write has finished; any exception, such as storage being
	 * unavailable, is printed and gives false. An existing file with the same name is overwritten,
	 * because FileOutputStream truncates it.
	 */
	public Boolean setBitmapToLocal(String name, Bitmap bitmap) {
		Boolean b = false;
		try {
			String filename = name + ".jpg";
			File dirFile = new File(CACHE_PATH);
			if (!dirFile.exists()) {
				// mkdirs also creates any missing parent folders.
				dirFile.mkdirs();
			}
			File file = new File(CACHE_PATH + filename);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 is the highest JPEG setting; flush and close finish before success is
			// reported, so the data has reached the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			Log.v("CheckResultActivity", "---------->本地写入成功");
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
