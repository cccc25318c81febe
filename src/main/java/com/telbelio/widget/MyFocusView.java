package com.telbelio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.bean.BusniessPicBean;
import com.telbelio.config.Constants;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图：请求 Constants.HTTPURL + apiPath 得到图片列表 [{imgLink}]，左右滑动显示
 */
public class MyFocusView extends ViewPager {

	private List<String> imagesUrl = new ArrayList<String>();

	public MyFocusView(Context context) {
		super(context);
	}

	public MyFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param apiPath 相对 Constants.HTTPURL 的路径，如 "productImag/" + proId
	 */
	public void initFocusViewImg(String apiPath, String second) {
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", apiPath));
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
				Toast.makeText(getContext(), "找不到地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(getContext(), "传输失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("MyFocusView", "------" + result);
					List<BusniessPicBean> busniessPicBeans = new Gson().fromJson(result,
							new TypeToken<List<BusniessPicBean>>() {
							}.getType());
					imagesUrl.clear();
					for (int i = 0; i < busniessPicBeans.size(); i++) {
						// 图片地址为服务器根目录下的相对路径
						imagesUrl.add(Constants.SERVER + busniessPicBeans.get(i).getImgLink());
					}
					setAdapter(new FocusAdapter());
				}
			}
		}
	};

	class FocusAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagesUrl.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.no_image);
			ImageLoader.getInstance().displayImage(imagesUrl.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
