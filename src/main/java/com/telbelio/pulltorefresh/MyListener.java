/*
 * Fetches top business entries as XML on pull-down, parses them into a list of maps and passes
 * that list to the shared Listener. onRefresh wraps hand so parsing runs first; the wrapper then
 * pushes the parsed list and finishes the refresh. A done flag shared with a 5000 ms timeout
 * ensures refreshFinish is called once. Pull-up sends no request.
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
 * 刷新接口的实现类
 * 
 * 
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * Static, so the callback last set through any instance is the one all instances call.
	 */
	public static Listener listener;
	static String result;
	List<Map<String, String>> listmap;

	public interface Listener {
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

					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		String url = "business?top=true";
		// One-element array so that both anonymous handlers read and set the same flag.
		final boolean[] done = new boolean[1];
		ThreadPoolUtils.execute(new HttpGetThread(new Handler() {
			public void handleMessage(android.os.Message msg) {
				hand.handleMessage(msg);
				// A successful reply arriving after the timeout still updates the listener; only
				// the refreshFinish call is guarded by done.
				boolean ok = msg.what == 200 && msg.obj != null;
				if (ok) {
					listener.setSumAndCount(listmap);
				}
				if (!done[0]) {
					done[0] = true;
					pullToRefreshLayout.refreshFinish(ok ? 0 : 1);
				}
			}
		}, "", url));

		// If no response has arrived 5000 ms after the request starts, the refresh is reported
		// as failed.
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				if (!done[0]) {
					done[0] = true;
					pullToRefreshLayout.refreshFinish(1);
				}
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Reports success after 5000 ms without loading anything.
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
		System.out.println("73行有运行==" + listener);
	}
}
