/*
 * Hosts the order screen. Three tabs (type, status, month) each own a fragment kept in mTtype,
 * status and month, and showFragment hides every existing one before showing the chosen one in the
 * order_fragment container. Two popup buttons filter the type fragment: each choice sets
 * mOrderType or mStates, removes the current OrderType and adds a new one built from both codes,
 * so the two filters combine. initView must run before the popups are used, because their handlers
 * remove mTtype and initView creates the first one.
 */
package com.telbelio.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.adapter.PopupAdapter;
import com.telbelio.main.R;
import com.telbelio.widget.PopupButton;

public class MyOrderActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_order_type;
	private TextView tv_order_status;
	private TextView tv_order_month;
	private PopupButton myoder_pbtn_type;
	private PopupButton myoder_pbtn_state;

	OrderType mTtype;
	OrderStatus status;
	OrderMonth month;

	String userId;
	String orderId;

	/**
	 * Popup labels; the tapped position selects both the label shown on the button and, in the
	 * click handlers, the code stored in mOrderType or mStates.
	 */
	final String[] types = { "所有订单", "支付订单", "积分订单", "电子票" };
	final String[] states = { "所有状态", "待支付/待兑换", "已支付/已兑换", "已验证", "已取消" };

	/**
	 * Default filter codes passed to every OrderType the popups build; they persist between picks,
	 * so choosing a status keeps the last chosen type code.
	 */
	String mOrderType = "01,02,04";
	String mStates = "00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from saved state; initView rebuilds the default tab.
		super.onCreate(null);
		// Read from the launching intent and returned by getUserId_2; it is null if the extra is
		// absent.
		userId = getIntent().getStringExtra("userId");
		setContentView(R.layout.activity_my_order);
		findViewById();
		initView();

		initTypePoP();
		initStatePoP();

	}

	@Override
	public View onCreateView(String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_month = (TextView) findViewById(R.id.tv_order_month);

		myoder_pbtn_type = (PopupButton) findViewById(R.id.myoder_pbtn_type);
		myoder_pbtn_state = (PopupButton) findViewById(R.id.myoder_pbtn_state);

	}

	void initTypePoP() {

		View type = LayoutInflater.from(getApplication()).inflate(
				R.layout.popup, null);
		final ListView lv_type = (ListView) type.findViewById(R.id.lv);
		final PopupAdapter adapter = new PopupAdapter(this,
				R.layout.item_popwindow, types, R.drawable.normal,
				R.drawable.press);
		lv_type.setAdapter(adapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();

				myoder_pbtn_type.setText(types[position]);
				myoder_pbtn_type.setTextColor(getResources().getColor(
						R.color.orange));
				myoder_pbtn_type.hidePopup();

				Log.i("MyOrderActivity", "-------1--------" + position);

				// The old type fragment is removed before a replacement is added, so only one
				// OrderType sits in the container.
				removeFragment(mTtype);

				// Maps position to a type code: 0 gives "01,02,04", 1 gives "02", 2 gives "01" and
				// 3 gives "04"; for example, position 2 sets "01" and the new fragment is tagged
				// "02".
				if (position == 0) {
					mOrderType = "01,02,04";
				} else if (position == 1) {
					mOrderType = "02";
				} else if (position == 2) {
					mOrderType = "01";
				} else if (position == 3) {
					mOrderType = "04";
				}

				mTtype = new OrderType(mOrderType, mStates);
				addFragment(mTtype, "0" + position);
				showFragment(mTtype);

			}
		});
		myoder_pbtn_type.setPopupView(type);

	}

	void initStatePoP() {

		View state = LayoutInflater.from(getApplication()).inflate(
				R.layout.popup, null);
		final ListView lv_type = (ListView) state.findViewById(R.id.lv);
		final PopupAdapter adapter = new PopupAdapter(this,
				R.layout.item_popwindow, states, R.drawable.normal,
				R.drawable.press);
		lv_type.setAdapter(adapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				myoder_pbtn_state.setText(states[position]);
				myoder_pbtn_state.setTextColor(getResources().getColor(
						R.color.orange));
				myoder_pbtn_state.hidePopup();

				// Rebuilds the type fragment with the current mOrderType plus the new status code,
				// so a status pick keeps the earlier type pick.
				removeFragment(mTtype);

				if (position == 0) {
					mStates = "00";
				} else if (position == 1) {
					mStates = "01";
				} else if (position == 2) {
					mStates = "02";
				} else if (position == 3) {
					mStates = "03";
				} else if (position == 4) {
					mStates = "04";
				}
				mTtype = new OrderType(mOrderType, mStates);
				// The +4 offset keeps these tags apart from the type popup's: type picks use "00"
				// to "03" and status picks use "04" to "08".
				addFragment(mTtype, "0" + (position + 4));
				showFragment(mTtype);
				Log.i("MyOrderActivity", "---------2------" + (position + 4));

			}
		});
		myoder_pbtn_state.setPopupView(state);

	}

	protected void initView() {

		iv_back.setOnClickListener(this);

		tv_order_type.setOnClickListener(this);
		tv_order_status.setOnClickListener(this);
		tv_order_month.setOnClickListener(this);

		// mTtype is null on every fresh onCreate because super.onCreate receives null; the first
		// OrderType uses the no-argument constructor and the tag "0".
		if (mTtype == null) {
			mTtype = new OrderType();
			addFragment(mTtype, "0");
			showFragment(mTtype);
		} else {
			showFragment(mTtype);
		}

		// The type tab starts highlighted to match the fragment just shown.
		tv_order_type.setBackgroundResource(R.drawable.type_select);
		tv_order_type.setTextColor(Color.parseColor("#FD7B00"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_order_type:
			clearSytle();
			tv_order_type.setBackgroundResource(R.drawable.type_select);
			tv_order_type.setTextColor(Color.parseColor("#FD7B00"));
			// Each tab creates its fragment on the first tap and afterwards only shows it again if
			// it is hidden; clearSytle resets all three tabs first, so only the tapped one stays
			// highlighted.
			if (mTtype == null) {
				mTtype = new OrderType();
				addFragment(mTtype, "type");
				showFragment(mTtype);
			} else {
				if (mTtype.isHidden()) {
					showFragment(mTtype);
				}
			}
			break;
		case R.id.tv_order_status:
			clearSytle();
			tv_order_status.setBackgroundResource(R.drawable.type_select);
			tv_order_status.setTextColor(Color.parseColor("#FD7B00"));
			if (status == null) {
				status = new OrderStatus();
				addFragment(status, "status");
				showFragment(status);
			} else {
				if (status.isHidden()) {
					showFragment(status);
				}
			}
			break;
		case R.id.tv_order_month:
			clearSytle();
			tv_order_month.setBackgroundResource(R.drawable.type_select);
			tv_order_month.setTextColor(Color.parseColor("#FD7B00"));
			if (month == null) {
				month = new OrderMonth();
				addFragment(month, "month");
				showFragment(month);
			} else {
				if (month.isHidden()) {
					showFragment(month);
				}
			}
			break;
		}
	}

	private void clearSytle() {

		tv_order_type.setBackgroundResource(R.drawable.type_select_normal);
		tv_order_type.setTextColor(Color.parseColor("#868686"));

		tv_order_status.setBackgroundResource(R.drawable.type_select_normal);
		tv_order_status.setTextColor(Color.parseColor("#868686"));

		tv_order_month.setBackgroundResource(R.drawable.type_select_normal);
		tv_order_month.setTextColor(Color.parseColor("#868686"));

	}

	/**
	 * Transactions run in commit order, so an addFragment followed by showFragment shows the newly
	 * added fragment.
	 */
	public void addFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.order_fragment, fragment, tag);
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Hides each tab fragment that exists and shows the target in the same transaction, so
		// afterwards only the target is visible.
		if (mTtype != null) {
			ft.hide(mTtype);
		}
		if (status != null) {
			ft.hide(status);
		}
		if (month != null) {
			ft.hide(month);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	String getUserId_2() {
		return userId;

	}

	String getOrderId() {

		return orderId;

	}

}
