package com.telbelio.thread;

import android.os.Handler;
import android.os.Message;

/**
 * Hands HttpGetThread replies on to a screen's handler only while no later list request has
 * restarted the list, so a late reply to an earlier filter or page is dropped.
 */
public class LatestReply {
	private int generation = 0;

	/** For a request that replaces every earlier one. */
	public Handler restart(Handler target) {
		generation++;
		return join(target);
	}

	/** For a request that adds to the latest one, such as its next page. */
	public Handler join(final Handler target) {
		final int seq = generation;
		return new Handler(target.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (seq == generation) {
					target.handleMessage(msg);
				}
			}
		};
	}
}
