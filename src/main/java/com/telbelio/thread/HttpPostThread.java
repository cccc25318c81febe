/*
 * Runs one HTTP POST through MyPost off the UI thread and hands the reply string back as a Message
 * on the caller's Handler. Which branch runs depends only on mycode: "PostNameValue" posts the
 * name-value list and replies with what 2015, while any other code is passed with value to doPost
 * and replies with what 200.
 */
package com.telbelio.thread;

import android.os.Handler;
import android.os.Message;

import com.telbelio.net.MyPost;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpPostThread implements Runnable {
		private Handler hand;
		private String url;
		private Map<String,String> params;
		private String value;
		private String mycode;
		private MyPost mypost=new MyPost();
		ArrayList<NameValuePair> nameValuePairs;
		public HttpPostThread(Handler hand, String paramUrl,String mycode,String value) {
			this.hand = hand;
			this.url = paramUrl;
			this.mycode=mycode;
			this.value=value;
		}
		
		/**
		 * Pair this constructor with mycode "PostNameValue". value stays null here, so any other
		 * code would reach doPost with a null value.
		 */
		public HttpPostThread(Handler hand, String paramUrl,String mycode,ArrayList<NameValuePair> nameValuePairs) {
			this.hand = hand;
			this.url = paramUrl;
			this.mycode=mycode;
			this.nameValuePairs=nameValuePairs;
		}

		@Override
		public void run() {
			String result = null;
			// The message is sent even if the name-value post throws. It then carries what 100 and a
			// null obj, the code the handlers take as 传输失败.
			Message msg= hand.obtainMessage();
			if(mycode.equals("PostNameValue")){
				try {
					result=mypost.PostNameValue(url, nameValuePairs);
					msg.what = 2015;
					msg.obj = result;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 100;
				}
			}else{
				// Only the name-value branch catches exceptions. If this call throws, no message
				// is sent.
				result=mypost.doPost(url, mycode, value);
				msg.what = 200;
				msg.obj = result;
			}
			hand.sendMessage(msg);
		}
	
}
