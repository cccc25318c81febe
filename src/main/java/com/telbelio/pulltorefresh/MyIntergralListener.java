/*
 * Fetches pages of integral-exchange products over HTTP, parses each XML reply into a list of
 * string maps and hands it to the shared IntergralListener when a pull-down or pull-up finishes.
 * Both gestures send the request through the thread pool with hand as the reply target. Hand
 * parses the reply, and a non-null refreshLayout is what tells it the reply answers a refresh.
 * Each gesture also posts a 5000 ms check that reports failure if no reply has come.
 */
package com.telbelio.pulltorefresh;

import android.os.Handler;
import android.util.Log;

import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 积分兑换刷新接口的实现类
 * 
 *
 */
public class MyIntergralListener implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * Static, so the callback last set through any instance is the one every instance calls.
	 */
	public static IntergralListener listener;
	/**
	 * Static and shared; onLoadMore clears it so its 5000 ms check can tell whether a 200 reply
	 * with a body arrived.
	 */
	static String result;
	List<Map<String, String>> listmap;
	PullToRefreshLayout refreshLayout;
	/**
	 * pageStartIndex of the last page shown: a refresh asks for 10 and starts here again, and a
	 * non-empty parse answering onLoadMore moves it on by a page of 10.
	 */
	private int mStart = 10;

	public interface IntergralListener {
		public void setSumAndCount(List<Map<String, String>> listmap);
	}

	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 404) {
			} else if (msg.what == 100) {
			} else if (msg.what == 200) {
				result = (String) msg.obj;
				if (result != null) {
					Log.i("FragmentIndex:", result);
					/*** 开始解析XML数据 ****/
					byte[] res = result.getBytes();
					InputStream ins = new ByteArrayInputStream(res);
					XmlParser xmlparser = new XmlParser();

					try {
						listmap = xmlparser.getXmlList(ins);
						// Only a load-more reply moves the page. With mStart 10, onLoadMore asks
						// for 20, and a non-empty parse makes mStart 20, so the next request asks
						// for 30.
						if (refreshLayout == null && listmap.size() > 0) {
							mStart = mStart + 10;
						}
					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}
			}
			// Any reply while a refresh is pending ends it, including 404 and 100, which count as
			// failure. Clearing refreshLayout stops the timeout from finishing it a second time.
			if (refreshLayout != null) {
				if (msg.what == 200 && result != null) {
					listener.setSumAndCount(listmap);
					refreshLayout.refreshFinish(0);
				} else {
					refreshLayout.refreshFinish(1);
				}
				refreshLayout = null;
			}
		};
	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		String url = "product?proType='JF'&pageStartIndex=" + 10;
		refreshLayout = pullToRefreshLayout;
		// Resets paging so the next load-more asks for 20 again.
		mStart = 10;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

		// Completion is reported by hand when the response arrives; if none has arrived
		// 5000 ms after the request starts, the refresh is finished as failed.
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				if (refreshLayout == pullToRefreshLayout) {
					refreshLayout = null;
					pullToRefreshLayout.refreshFinish(1);

				}
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		String url = "product?proType='JF'&pageStartIndex=" + (mStart + 10);
		result = null;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

		new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (result != null) {
					listener.setSumAndCount(listmap);
					pullToRefreshLayout.loadmoreFinish(0);
				} else {
					pullToRefreshLayout.loadmoreFinish(1);
				}

			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	public void setIntergralListener(IntergralListener listener) {
		this.listener = listener;
		System.out.println("73行有运行==" + listener);
	}
}
