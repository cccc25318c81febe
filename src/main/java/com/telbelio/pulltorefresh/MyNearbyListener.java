/*
 * Loads nearby businesses page by page as XML, parses each reply into a list of maps and passes it
 * to the shared NearbyListener. Refresh and load-more both send their request through the thread
 * pool to hand. Each also posts a 5000 ms check that reports the outcome to the layout. The flags
 * mRefreshing and mTimedOut tell hand which gesture a reply answers and whether the check has
 * already given up on it.
 */
package com.telbelio.pulltorefresh;

import android.os.Handler;
import android.util.Log;

import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.xmlParse.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 附近商家刷新接口的实现类
 * 
 */
public class MyNearbyListener implements PullToRefreshLayout.OnRefreshListener {

	public static NearbyListener listener;
	static String result;
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * Paging cursor: pageStartIndex starts at 5 and pageSize at 15. After each non-empty load-more
	 * parse pageStartIndex moves past the rows asked for and pageSize grows by 5. A refresh puts
	 * them back to 5 and 15.
	 */
	private int mStart = 5;
	private int mEnd = 15;
	/**
	 * Set by onRefresh and cleared by onLoadMore, so hand advances the cursor only for load-more
	 * replies.
	 */
	private boolean mRefreshing;
	/**
	 * Set when a 5000 ms check finds no reply; hand then delivers the late parsed list to the
	 * listener itself.
	 */
	private boolean mTimedOut;

	public interface NearbyListener {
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
						// A non-empty parse answering onLoadMore advances the cursor: 5/15 becomes 20/20.
						if (listmap.size() > 0 && !mRefreshing) {
							mStart = mStart + mEnd;
							mEnd = mEnd + 5;
						}
						// Cleared so that hand does not push later replies itself until another
						// check times out.
						if (mTimedOut) {
							mTimedOut = false;
							listener.setSumAndCount(listmap);
						}

					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		String url = "business?pageStartIndex=";
		mStart = 5;
		mEnd = 15;
		mRefreshing = true;
		mTimedOut = false;
		// Cleared so the check can tell whether this request got a reply with a body. A reply
		// parsed before 5000 ms is pushed to the listener only when the check runs.
		result = null;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

		new Handler() {
			public void handleMessage(android.os.Message msg) {

				if (result != null) {
					listener.setSumAndCount(listmap);
					pullToRefreshLayout.refreshFinish(0);
				} else {
					mTimedOut = true;
					pullToRefreshLayout.refreshFinish(1);
				}

			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// After one non-empty page the cursor is 20/20, so this asks for
		// pageStartIndex=20&pageSize=20. A non-empty reply then moves the cursor to 40/25.
		String url = "business?pageStartIndex=" + mStart + "&pageSize=" + mEnd;
		mRefreshing = false;
		mTimedOut = false;
		result = null;
		ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
		// Completion is read 5000 ms later; a response arriving after that is still delivered.
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (result != null) {
					listener.setSumAndCount(listmap);
					pullToRefreshLayout.loadmoreFinish(0);
				} else {
					mTimedOut = true;
					pullToRefreshLayout.loadmoreFinish(1);
				}

			}
		}.sendEmptyMessageDelayed(0, 5000);

	}

	public void setNearbyListener(NearbyListener listener) {
		this.listener = listener;
		System.out.println("73行有运行==" + listener);
	}

}
