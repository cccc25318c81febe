/*
 * Collects an application reason and submits it for an activity. The button validates the text,
 * then queues an HttpPostThread on ThreadPoolUtils with the reason, the user id from AppContext
 * and the activProId passed in the starting intent. The thread's outcome comes back as a Message
 * to handler, whose what code selects a toast or, on a success body, returns RESULT_OK and closes
 * the screen.
 */
package com.telbelio.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telbelio.application.AppContext;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExperienceCommitActivity extends BaseActivity {

    private String activProId;
    private EditText et_reason;
    private Button btn_commit;
    private AppContext appContext;
    private ImageView iv_detail_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_edittext);
        appContext = (AppContext) getApplication();

        // Read once in onCreate and reused for every submit; it is null when the starting intent
        // has no such extra.
        activProId = getIntent().getStringExtra("activProId");
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
        iv_detail_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming rejects blank or whitespace-only input, but the untrimmed text is what
                // gets sent below.
                if (et_reason.getText().toString().trim().equals("")) {
                    Toast.makeText(ExperienceCommitActivity.this, "请输入理由", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs
                            .add(new BasicNameValuePair("applyReason", et_reason.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("memberId", appContext.getUSERID()));
                    nameValuePairs.add(new BasicNameValuePair("activProId", activProId));

                    String url = "activity";
                    // Runs the request off the UI thread; the result arrives later through handler
                    // rather than as a return value.
                    ThreadPoolUtils.execute(new HttpPostThread(handler, url, "PostNameValue", nameValuePairs));
                }
            }
        });
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes 404 and 100 show an error toast, 200 is ignored, and 2015 carries the response
            // body in msg.obj; any other code falls through untouched.
            if (msg.what == 404) {
                DisplayToast("找不到地址");
            } else if (msg.what == 100) {
                DisplayToast("传输失败");
            } else if (msg.what == 200) {
            } else if (msg.what == 2015) {
                // response of the POST request
                String result = (String) msg.obj;
                if (result != null) {
                    String Regres = (String) msg.obj;
                    Log.i("------Regres2----", Regres);
                    // Only an exact "success" body closes the screen; any other body leaves it
                    // open with no message.
                    if (Regres.equals("success")) {
                        Toast.makeText(ExperienceCommitActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Tells a caller that started this screen for a result that the submission
                        // succeeded; the intent carries no extras.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
            return true;
        }
    });

}
