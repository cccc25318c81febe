/*
 * Runs HttpGetThread and HttpPostThread on ThreadPoolUtils against StandInServer and checks the
 * Message each sends to a Handler: what holds the status or result code and obj the reply body.
 * Replies are gathered on the main looper into one list, which each request clears first and then
 * polls until the first reply arrives.
 */
package com.telbelio.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telbelio.AppTestBase;
import com.telbelio.standin.StandInServer;

/** The two request threads every screen talks to its server through, and how they report. */
public class HttpThreadsTest extends AppTestBase {

	private final List<Message> replies = new ArrayList<Message>();
	private final Handler hand = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because Android recycles a Message once handleMessage returns.
			replies.add(Message.obtain(msg));
		}
	};

	/**
	 * Runs one GET and returns its first reply; the code argument is passed to the thread
	 * unchanged.
	 */
	private Message get(String code, String url) {
		replies.clear();
		ThreadPoolUtils.execute(new HttpGetThread(hand, code, url));
		waitUntil("a reply to " + url, () -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void getRepliesByStatusAndCarriesAChineseKeyBothWays() {
		// The Chinese key must reach the server intact for the results to hold the hotpot shop and
		// leave out the scenic spot.
		Message found = get("", "business?pageStartIndex=0&pageSize=10&businessType=0&areaId=0&Latitude=+30.67&key=火锅");
		assertEquals(200, found.what);
		assertTrue((String) found.obj, ((String) found.obj).contains("锦里老灶火锅"));
		assertFalse((String) found.obj, ((String) found.obj).contains("青城山景区"));
		// An unknown path reports the HTTP status, 404, as what.
		assertEquals(404, get("", "no/such/path").what);
		// a server that does not answer at all
		assertEquals(100, get("SendMesg", "http://127.0.0.1:1/asmx/smsservice.aspx?mobile=13800138000").what);
	}

	@Test
	public void postSendsAChineseFormAndRepliesWith2015Or100WhenItFails() {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("memberId", StandInServer.table("members").get(0).get("memberId")));
		form.add(new BasicNameValuePair("backCont", "送货太慢了"));
		replies.clear();
		// Posts the member's feedback as name-value pairs; 2015 as what marks a post that
		// succeeded.
		ThreadPoolUtils.execute(new HttpPostThread(hand, "feedback", "PostNameValue", form));
		waitUntil("the post's reply", () -> !replies.isEmpty());
		assertEquals(2015, replies.get(0).what);
		List<Map<String, String>> stored = StandInServer.table("feedback");
		// The newest feedback row holds the Chinese text as sent.
		assertEquals("送货太慢了", stored.get(stored.size() - 1).get("backCont"));
		// a post that fails reports 100, which the screens show as 传输失败
		replies.clear();
		// Posting to an unknown path gives 100, not the HTTP status.
		ThreadPoolUtils.execute(new HttpPostThread(hand, "no/such/path", "PostNameValue", form));
		waitUntil("the failed post's reply", () -> !replies.isEmpty());
		assertEquals(100, replies.get(0).what);
	}
}
