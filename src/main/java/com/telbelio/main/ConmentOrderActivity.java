/*
 * Shows an order comment screen from the activity_conment_order layout. onCreate inflates the
 * layout, findViewById looks up five text views, a rating bar and a back image, and initView then
 * registers this activity as the back image's click listener, whose onClick closes the screen.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

public class ConmentOrderActivity extends BaseActivity implements
	View.OnClickListener {

    private TextView tv_coment_order_contentName;

    private TextView tv_coment_order_title;

    private TextView tv_coment_order_title_details;

    private TextView tv_coment_order_myconment_countNum;

    private TextView tv_coment_order_time;

    private RatingBar iv_content_servicelevre;

    private ImageView iv_conment_order_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_conment_order);
	// Must come before initView, which dereferences iv_conment_order_back; calling initView first
	// would throw a NullPointerException.
	findViewById();
	initView();
    }

    @Override
    protected void findViewById() {
	tv_coment_order_contentName = (TextView) findViewById(R.id.tv_coment_order_contentName);
	tv_coment_order_title = (TextView) findViewById(R.id.tv_coment_order_title);
	tv_coment_order_title_details = (TextView) findViewById(R.id.tv_coment_order_title_details);
	tv_coment_order_myconment_countNum = (TextView) findViewById(R.id.tv_coment_order_myconment_countNum);
	tv_coment_order_time = (TextView) findViewById(R.id.tv_coment_order_time);
	iv_content_servicelevre = (RatingBar) findViewById(R.id.rb_content_servicelevre);
	iv_conment_order_back = (ImageView) findViewById(R.id.iv_conment_order_back);
    }

    @Override
    protected void initView() {
	iv_conment_order_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// The back image is the only view this class registers, so the default branch does nothing.
	switch (v.getId()) {
	case R.id.iv_conment_order_back:
	    finish();
	    break;
	default:
	    break;
	}

    }

}
