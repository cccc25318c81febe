/*
 * Stand-in for UnionPay's PayActivity (the billing SDK, not available here). It takes no payment
 * and finishes at once with the result extras pay_result and merchantOrderId. pay_result is
 * "fail" (unpaid) unless a test's own call to setNextResult set "success" or "cancel" for the
 * next payment only.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static String nextResult = "fail";

	/** For tests only: the answer of the next payment; later payments answer "fail" again. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeResult() {
		String result = nextResult;
		nextResult = "fail";
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", takeResult());
		data.putExtra("merchantOrderId", getIntent().getStringExtra("tn"));
		setResult(RESULT_OK, data);
		finish();
	}
}
