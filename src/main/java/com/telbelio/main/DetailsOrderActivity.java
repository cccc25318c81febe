/*
 * Shows an order details screen from the details_order layout. findViewById binds the views, then
 * initView registers this activity as click listener on the back image and on the delete, comment
 * and check-result text views, and onClick dispatches on the clicked view's id.
 */
package com.telbelio.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.ui.base.BaseActivity;

public class DetailsOrderActivity extends BaseActivity implements
	View.OnClickListener {
    private ImageView iv_detailsOrder_back;

    private TextView tv_orderdetails_num;

    private TextView tv_details_name;

    private TextView tv_details_address;

    private TextView tv_detailsOrder_detele;

    private TextView tv_detailOrder_coment;

    private TextView tv_View;

    private TextView tv_detailOrder_buyagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.details_order);
	// Lookup has to finish before initView attaches listeners, otherwise the fields are still null
	// and the calls throw.
	findViewById();
	initView();
    }

    @Override
    protected void findViewById() {
	iv_detailsOrder_back = (ImageView) findViewById(R.id.iv_detailsOrder_back);
	tv_orderdetails_num = (TextView) findViewById(R.id.tv_orderdetails_num);
	tv_details_name = (TextView) findViewById(R.id.tv_details_name);
	tv_details_address = (TextView) findViewById(R.id.tv_details_address);
	tv_detailsOrder_detele = (TextView) findViewById(R.id.tv_detailsOrder_detele);
	tv_detailOrder_coment = (TextView) findViewById(R.id.tv_detailsOrder_comment);
	tv_View = (TextView) findViewById(R.id.details_order_checkresult);
    }

    @Override
    protected void initView() {
	iv_detailsOrder_back.setOnClickListener(this);
	tv_detailsOrder_detele.setOnClickListener(this);
	tv_detailOrder_coment.setOnClickListener(this);
	tv_View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// Only the back image has a case here; clicks on the other three registered views reach
	// default and do nothing.
	switch (v.getId()) {
	case R.id.iv_detailsOrder_back:
	    finish();
	    break;
	default:
	    break;
	}
    }
}
