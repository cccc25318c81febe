/*
 * Points screen. On create it loads the user's name, id and points from the "USER" preferences,
 * then finds the back button, the "get more points" text and the details list. It then registers
 * this activity as their click listener. Back closes the screen, and the "get more points" text
 * opens GetIntergralActivity.
 */
package com.telbelio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

public class UserMyIntergralActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_haveMore_integral;
    private String USERNAME;
    private String USERID;
    private String memberIntegral;

    ListView list_myIntergral_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_intergral_details);
        getUser_2();
        findViewById();
        initView();
    }

    private void getUser_2() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER",Context.MODE_PRIVATE);
        USERNAME = sharedPreferences.getString("USERNAME", "");
        USERID = sharedPreferences.getString("USERID", "");
        // Every value defaults to an empty string when absent, so the log call below always gets a
        // non-null message.
        memberIntegral = sharedPreferences.getString("Integral", "");
        Log.e("MyIntergral",memberIntegral);
    }

    @Override
    protected void findViewById() {//查找控件
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_haveMore_integral = (TextView) this.findViewById(R.id.tv_haveMore_integral);
        list_myIntergral_details = (ListView) this.findViewById(R.id.list_myIntergral_details);

    }

    @Override
    protected void initView() {
        //注册点击事件
        iv_back.setOnClickListener(this);
        tv_haveMore_integral.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through the switch with no action.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_haveMore_integral://  获取更多积分
                openActivity(com.telbelio.integral.GetIntergralActivity.class);
                break;
        }
    }
}
