/*
 * Screen that inflates activity_consume_qrcode and reacts to two taps. findViewById looks up the
 * views, and initView then wires the back image and tv_savephoto to onClick. onClick either closes
 * the screen or opens InputBankInformationActivity.
 */
package com.telbelio.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

public class ConsumeQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView My_consumeQRcode_back;
    private TextView tv_savephoto;
    private TextView tv_save_name;
    private TextView tv_userDate_detials;
    private TextView tv_consume_code_details;
    private ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_qrcode);
        // Must come before initView, which sets listeners on the views found here.
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        My_consumeQRcode_back = (ImageView) findViewById(R.id.My_consumeQRcode_back);
        tv_savephoto = (TextView) findViewById(R.id.tv_savephoto);
        tv_save_name = (TextView) findViewById(R.id.tv_save_name);
        tv_userDate_detials = (TextView) findViewById(R.id.tv_userDate_detials);
        tv_consume_code_details = (TextView) findViewById(R.id.tv_consume_code_details);

    }

    @Override
    protected void initView() {
        My_consumeQRcode_back.setOnClickListener(this);
        tv_savephoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.My_consumeQRcode_back:
                finish();
                break;
            case R.id.tv_savephoto:
                // Opens InputBankInformationActivity through BaseActivity's openActivity, leaving
                // this screen on the back stack.
                openActivity(InputBankInformationActivity.class);
                break;
            default:
                break;
        }

    }

}
