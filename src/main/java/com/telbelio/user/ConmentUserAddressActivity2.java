/*
 * Address picker that lists the member's addresses and hands the tapped one back to the caller as
 * a result. onCreate reuses the address-list layout, hides the add button, retitles the screen and
 * calls initData. initData attaches a CommonAdapter over listMap and then requests "address/<id>",
 * with the id taken from AppContext. hand refills listMap in place and notifies the adapter. A row
 * tap sets RESULT_OK with four extras and finishes, so the caller sees them only if it started
 * this screen for a result.
 */
package com.telbelio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.UserAddress;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConmentUserAddressActivity2 extends Activity {
    /**
     * Shared with the adapter, which is built over this instance. hand refills it in place for
     * that reason.
     */
    List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
    CommonAdapter<Map<String, String>> adapter;
    ImageView iv_commonlyUsed_address_back;
    TextView title_address;
    TextView tv_commonly_used_address_next;
    private ListView lv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonly_used_address);
        lv_address = (ListView) findViewById(R.id.lv_address);
        tv_commonly_used_address_next = (TextView) findViewById(R.id.tv_commonly_used_address_next);
        // The layout's add button has no use in picking mode, so it is hidden.
        tv_commonly_used_address_next.setVisibility(View.GONE);
        title_address = (TextView) findViewById(R.id.title_address);
        title_address.setText("选择地址");
        iv_commonlyUsed_address_back = (ImageView) findViewById(R.id.iv_commonlyUsed_address_back);
        iv_commonlyUsed_address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConmentUserAddressActivity2.this.finish();
            }
        });
        initData();
    }

    void initData() {
        adapter = new CommonAdapter<Map<String, String>>(ConmentUserAddressActivity2.this, listMap, R.layout.item_address) {
            @Override
            public void convert(ViewHolder helper, Map<String, String> item) {
                // Fills each row from the map keys and hides the item_address_rl view.
                helper.setText(R.id.tv_consignee_name, item.get("contactPerson"));
                helper.setText(R.id.tv_consignee_phone, item.get("contactTel"));
                helper.setText(R.id.tv_consignee_address, item.get("contactAddress"));
                helper.setGone(R.id.item_address_rl);
            }
        };
        // The adapter is attached before the request goes out, so the list starts empty and fills
        // when the reply arrives.
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listMap directly, which works because the adapter's rows follow
                // listMap's order.
                Log.i("UserAddressActivity", "----ll-------" + listMap.get(position).toString());
                Intent intent = new Intent(ConmentUserAddressActivity2.this, FavrobleExchangGoodsVolley.class);
                intent.putExtra("contactPerson", listMap.get(position).get("contactPerson"));
                intent.putExtra("contactTel", listMap.get(position).get("contactTel"));
                intent.putExtra("contactAddress", listMap.get(position).get("contactAddress"));
                intent.putExtra("isDefult", listMap.get(position).get("isDefult"));
                // The result goes to the caller that started this screen; the component class set
                // on the intent plays no part in delivering it.
                ConmentUserAddressActivity2.this.setResult(RESULT_OK, intent);
                ConmentUserAddressActivity2.this.finish();
            }
        });


        // The cast needs the app's Application class to be AppContext; anything else throws
        // ClassCastException.
        AppContext appContext = (AppContext) getApplication();
       String url = "address/" + appContext.getUSERID();

        ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

    }

    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This screen has no progress dialog, so 404 and 100 only show a toast.
            if (msg.what == 404) {
                Toast.makeText(ConmentUserAddressActivity2.this, "找不到地址", Toast.LENGTH_SHORT).show();

            } else if (msg.what == 100) {

                Toast.makeText(ConmentUserAddressActivity2.this, "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {

                String result = (String) msg.obj;
                if (result != null) {
                    Gson gson = new Gson();
                    //解析数据
                    List<UserAddress> userAddresses = gson.fromJson(result, new TypeToken<List<UserAddress>>() {
                    }.getType());
                    List<Map<String, String>> jsonListMap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < userAddresses.size(); i++) {
                        UserAddress jiFenBean = userAddresses.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("memAddressId", jiFenBean.getMemAddressId());
                        map.put("memberId", jiFenBean.getMemberId());
                        map.put("contactPerson", jiFenBean.getContactPerson());
                        map.put("contactTel", jiFenBean.getContactTel());
                        map.put("contactAddress", jiFenBean.getContactAddress());
                        map.put("isDefult", jiFenBean.getIsDefult());
                        map.put("result", jiFenBean.getResult());
                        map.put("errorMsg", jiFenBean.getErrorMsg());
                        jsonListMap.add(map);
                    }
                    // Cleared and refilled on the same instance the adapter holds, so
                    // notifyDataSetChanged shows the new rows.
                    listMap.clear();
                    for (Map<String, String> resmap : jsonListMap) {
                        listMap.add(resmap);
                        Log.i("------地址List-------", resmap.toString());
                    }
                    adapter.notifyDataSetChanged();

                }
            } else if (msg.what == 2015) {
            }

        }
    };

}
