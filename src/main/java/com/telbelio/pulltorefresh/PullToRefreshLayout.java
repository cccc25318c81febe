/*
 * Wraps one scrolling child and turns vertical drags at its edges into refresh or load-more
 * requests. dispatchTouchEvent sees each gesture before the child: once a drag passes the touch
 * slop toward an edge the child cannot scroll past, the child gets a cancel and the content moves
 * with the finger. On release past the threshold the state becomes REFRESHING or LOADING and the
 * listener is called; touches then go straight to the child until finish() resets everything.
 */
package com.telbelio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbelio.pulltorefresh.pullableview.Pullable;

/**
 * Holds one scrolling child (its only child in the layout). Pulling the child down at its top
 * refreshes, pulling it up at its bottom loads more: past the threshold the listener's onRefresh
 * or onLoadMore is called, and the header or footer shows until refreshFinish or loadmoreFinish.
 * Either finish call ends whichever pull is pending.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * INIT accepts new pulls; REFRESHING and LOADING both mean a request is pending and block new
	 * ones.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	/**
	 * Direction of the current gesture, fixed at its first move past the slop and kept until
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private OnRefreshListener mListener;
	private int state = INIT;
	private int pullDirection = PULL_NONE;
	private float downY;
	private float pullOffset;
	private float threshold;
	private int touchSlop;
	private View pullableView;
	private TextView headView;
	private TextView loadmoreView;

	public interface OnRefreshListener {
		/**
		 * 刷新操作
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 加载操作
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Distance of 60 dp the content must travel to trigger; at density 3.0 that is 180 px, so
		// the finger must move 360 px because the offset is half the drag.
		threshold = 60 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the first child when inflation ends; header and footer are appended
		// afterwards so index 0 stays the content.
		pullableView = getChildAt(0);
		int pad = (int) (threshold / 4);
		headView = new TextView(getContext());
		headView.setGravity(Gravity.CENTER);
		headView.setPadding(0, pad, 0, pad);
		headView.setVisibility(View.GONE);
		LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headParams.addRule(ALIGN_PARENT_TOP);
		addView(headView, headParams);
		loadmoreView = new TextView(getContext());
		loadmoreView.setGravity(Gravity.CENTER);
		loadmoreView.setPadding(0, pad, 0, pad);
		loadmoreView.setVisibility(View.GONE);
		LayoutParams loadParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loadParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(loadmoreView, loadParams);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 完成刷新操作；result is SUCCEED or FAIL.
	 */
	public void refreshFinish(int result) {
		finish();
	}

	/**
	 * 完成加载操作；result is SUCCEED or FAIL. It also ends a pending refresh.
	 */
	public void loadmoreFinish(int result) {
		finish();
	}

	/**
	 * Shared by both finish calls and by a release short of the threshold: clears state and
	 * direction, hides both labels and moves the content back.
	 */
	private void finish() {
		state = INIT;
		pullDirection = PULL_NONE;
		pullOffset = 0;
		headView.setVisibility(View.GONE);
		loadmoreView.setVisibility(View.GONE);
		pullableView.setTranslationY(0);
	}

	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		// Without Pullable, the child counts as at its top when it cannot scroll further up.
		return !pullableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		return !pullableView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a request is pending, or before inflation has found a child, touches pass straight
		// through.
		if (pullableView == null || state != INIT) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = PULL_NONE;
			pullOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pullDirection == PULL_NONE) {
				// A move shorter than the touch slop, or toward an edge the child can still scroll
				// to, is left to the child.
				if (dy > touchSlop && canPullDown()) {
					pullDirection = PULL_DOWN;
				} else if (dy < -touchSlop && canPullUp()) {
					pullDirection = PULL_UP;
				} else {
					break;
				}
				// The child's own gesture ends here, so the pull does not also click or scroll it.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// The content follows the finger at half its distance.
			if (pullDirection == PULL_DOWN) {
				// Once pulling down, dragging back above the start clamps at 0 instead of turning
				// into a pull up; the reverse holds for pulling up.
				pullOffset = Math.max(0, dy / 2);
				headView.setText(pullOffset >= threshold ? "释放立即刷新" : "下拉刷新");
				headView.setVisibility(View.VISIBLE);
			} else {
				pullOffset = Math.min(0, dy / 2);
				loadmoreView.setText(-pullOffset >= threshold ? "释放立即加载" : "上拉加载更多");
				loadmoreView.setVisibility(View.VISIBLE);
			}
			pullableView.setTranslationY(pullOffset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection == PULL_NONE) {
				break;
			}
			// With threshold 120 px, releasing 260 px below downY gives offset 130, so refresh
			// starts; at 200 px the offset is 100 and finish() snaps back.
			if (pullDirection == PULL_DOWN && pullOffset >= threshold) {
				state = REFRESHING;
				headView.setText("正在刷新...");
				// The content is parked exactly at the threshold so the header stays shown above
				// it while the listener works.
				pullableView.setTranslationY(threshold);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (pullDirection == PULL_UP && -pullOffset >= threshold) {
				state = LOADING;
				loadmoreView.setText("正在加载...");
				pullableView.setTranslationY(-threshold);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				finish();
			}
			// Direction is cleared here, but the state stays REFRESHING or LOADING until
			// refreshFinish or loadmoreFinish runs.
			pullDirection = PULL_NONE;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
