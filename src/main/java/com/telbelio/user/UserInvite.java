/*
 * Shows the logged-in user's invite code and lets them share it through the OnekeyShare panel.
 * onCreate reads the code from the "UserInfo" preferences, initialises ShareSDK, then finds the
 * views and wires click handling. onDestroy stops ShareSDK, pairing with that initialisation.
 * Tapping the recommend-friend text sends a user with no stored code to LoginActivity; otherwise
 * it builds a share message around the code and opens the share panel.
 */
package com.telbelio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.main.R;
import com.telbelio.ui.base.BaseActivity;

public class UserInvite extends BaseActivity implements View.OnClickListener {

    private TextView tv_recommended_friend;
    private TextView tv_recommend_content;
    private TextView my_recoment_code;
    private ImageView My_recommend_back;
    /**
     * Read once in onCreate and empty when the preference is missing, which onClick treats as not
     * logged in.
     */
    String userCode;
    ImageView iv_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        //sp文件来保存登录用户的信息
        SharedPreferences sdfs=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Must be read before findViewById() runs, because that method puts the code into a text
        // view.
        userCode=sdfs.getString("INVITECODE", "");

        //分享接口需要初始化
        ShareSDK.initSDK(this);

        findViewById();
        initView();
    }

    /**
     * 查找到各控件
     */
    @Override
    protected void findViewById() {
        iv_back = (ImageView) this.findViewById(R.id.My_recommend_back);
        tv_recommended_friend = (TextView) this.findViewById(R.id.tv_recommended_friend);
        tv_recommend_content = (TextView) this.findViewById(R.id.tv_recommend_content);
        // Uses the same view id as iv_back, so both fields hold one view. initView later sets this
        // activity as its listener, replacing the anonymous one set here, and the
        // My_recommend_back case keeps the same finish behaviour.
        My_recommend_back = (ImageView) this.findViewById(R.id.My_recommend_back);
        my_recoment_code = (TextView) this.findViewById(R.id.my_recoment_code);
        // With an empty code the view shows just the two padding spaces.
        my_recoment_code.setText(" "+userCode+" ");
        My_recommend_back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //直接分享 屏蔽SSO
    private void showShare(String text) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("最爱游");
        oks.setText(text);
        oks.setUrl("http://app.download.example");
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void initView() {
        iv_back.setOnClickListener(this);
        tv_recommended_friend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.My_recommend_back:
                finish();
            break;
            case R.id.tv_recommended_friend:
            // An empty code means no logged-in user, so the user gets a toast and is sent to
            // LoginActivity instead of sharing.
            if(userCode.equals("")){
                Toast.makeText(this,"邀请码为空,请登录",Toast.LENGTH_SHORT).show();
                openActivity(LoginActivity.class);
            }else{
            // The message carries the code, the 50-point reward for entering it at registration,
            // and the same download link that showShare attaches.
            String Word="我的邀请码为："+userCode+" ,下载app注册时，填写邀请码，即可获得50积分  http://app.download.example";
                showShare(Word);
            }

            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //分享接口需要停止
        ShareSDK.stopSDK(this);
    }
}
