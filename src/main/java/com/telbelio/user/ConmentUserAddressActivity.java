/*
 * Shows the signed-in member's delivery addresses and lets the user add, edit, delete or mark one
 * as the default. onCreate reads USERID from the "USER" preferences before initData builds the
 * "address/<USERID>" request, so that order must hold. onResume sends the same request again. The
 * request threads are handed one of two Handlers created on the UI thread. hand turns the JSON
 * reply into listMap and rebuilds the AddressAdapter. edhand handles delete and modify replies and
 * refetches through hand. listMap is the state that both handlers and every row callback read by
 * position.
 */
package com.telbelio.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.AddressAdapter;
import com.telbelio.adapter.ListItemClickHelper;
import com.telbelio.bean.UserAddress;
import com.telbelio.main.R;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.HttpPostThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.ui.base.BaseActivity;
import com.telbelio.utils.SerializableMap;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the header views, as the row-tap helper passed to
 * AddressAdapter, and as the adapter's checked-change callback, which lands in ChangeData.
 */
public class ConmentUserAddressActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelper, AddressAdapter.onCheckedChanged {
    private static final int USER_CODE = 1045;
    private AddressAdapter addressAdapter;
    private ImageView iv_commonlyUsed_address_back;
    private TextView tv_commonly_used_address_next;
    private MyListView lv_address;
    private TextView tv_default_delete;//默认删除
    private TextView tv_default_editor;//默认编辑
    private TextView tv_consignee_address;//收货人地址
    private TextView tv_consignee_phone;//收货人手机号
    private TextView tv_consignee_name;//收货人姓名

    /**
     * Row index of the last edit or delete tap. On a 200 reply, edhand looks the row up again by
     * delete_address_id.
     */
    private int delete_edit_position;
    /**
     * memAddressId of the row of the last delete tap.
     */
    private String delete_address_id;
    private String RESULT;
    private String Message, USERNAME, USERID;
    /**
     * Each entry is one address keyed memAddressId, memberId, contactPerson, contactTel,
     * contactAddress, isDefult, result and errorMsg. hand refills it in place, and the adapter is
     * built over this same instance, so a removal from it shows after notifyDataSetChanged.
     */
    private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
    /**
     * Created in onCreate before initData, because initData calls show() on it. Only hand
     * dismisses it, on 404, on 100, or on 200 with a non-null body.
     */
    ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonly_used_address);

        // Must run before initData, whose URL is built from USERID.
        getUser_2();//获取登录用户信息
        progressdialog = showProgressDialog();
        initData();//获取地址数据
        // findViewById must come before initView, which sets listeners on the views it looks up.
        findViewById();
        initView();
        initListView();
    }

    /**
     * Handles list fetches. 404 and 100 dismiss the dialog and toast. 200 carries the JSON array
     * as a String in obj.
     * 2015 is ignored here.
     */
    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                progressdialog.dismiss();
                DisplayToast("找不到地址");
            } else if (msg.what == 100) {
                progressdialog.dismiss();

                DisplayToast("传输失败");
            } else if (msg.what == 200) {
                // The reply body is expected as a String; any other object type here throws
                // ClassCastException.
                String result = (String) msg.obj;
                if (result != null) {
                    Gson gson = new Gson();
                    //解析数据
                    List<UserAddress> userAddresses = gson.fromJson(result, new TypeToken<List<UserAddress>>() {
                    }.getType());
                    // Flattens each UserAddress into a string map so the adapter, the edit screen
                    // and ChangeData can all read fields by key. For example, two addresses in the
                    // reply give two maps in the same order.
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
                    // Cleared and refilled rather than reassigned, so every holder of this list
                    // sees the new rows.
                    listMap.clear();
                    for (Map<String, String> resmap : jsonListMap) {
                        listMap.add(resmap);
                        Log.i("------nearbyList-------", resmap.toString());
                    }
                    //设置适配器
                    addressAdapter = new AddressAdapter(ConmentUserAddressActivity.this, listMap, ConmentUserAddressActivity.this);
                    // Checkbox changes in a row are routed to ChangeData with that row's position.
                    addressAdapter.setOnCheckedChanged(ConmentUserAddressActivity.this);
                    lv_address.setAdapter(addressAdapter);
                    // On a 200 reply with a body, the dialog is dismissed once the list is set.
                    progressdialog.dismiss();
                }


            } else if (msg.what == 2015) {

            }

        }
    };

    protected void findViewById() {
        iv_commonlyUsed_address_back = (ImageView) findViewById(R.id.iv_commonlyUsed_address_back);
        tv_commonly_used_address_next = (TextView) findViewById(R.id.tv_commonly_used_address_next);
        lv_address = (MyListView) findViewById(R.id.lv_address);

    }

    /**
     * 获取登录用户名，id
     */
    private void getUser_2() {
        // Mode 0 is MODE_PRIVATE. Keys that are missing come back as "".
        SharedPreferences preferences = getSharedPreferences("USER", 0);
        USERNAME = preferences.getString("USERNAME", "");
        USERID = preferences.getString("USERID", "");
    }

    /**
     * 获取地址列表
     */

    private void initData() {

        String url = "address/" + USERID;
        ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
        // show() runs after the request is queued, but the reply can't be handled first. hand runs
        // on this same UI thread and only after onCreate returns.
        progressdialog.show();
    }


    @Override
    protected void initView() {
        iv_commonlyUsed_address_back.setOnClickListener(this);
        tv_commonly_used_address_next.setOnClickListener(this);

    }

    private void initListView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front, for example after Addaddress closes, so
        // new addresses appear. On first start it follows the request from onCreate, so two
        // requests are sent.
        String url = "address/" + USERID;
        ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_commonlyUsed_address_back:
                finish();
                break;
            case R.id.tv_commonly_used_address_next:

                // Counts the rows from the last fetch. With 5 rows the toast is shown; with 4,
                // Addaddress opens.
                if (listMap.size() >= 5) {
                    DisplayToast("亲!目前您只能输入5个收货地址");
                } else {
                    Intent intent = new Intent(ConmentUserAddressActivity.this, Addaddress.class);
                    startActivity(intent);

                }
                break;
            default:
                break;
        }
    }


    /**
     * Row callback from AddressAdapter. which is the id of the child view tapped inside row
     * position.
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        // Recorded for both edit and delete taps.
        delete_edit_position = position;
        switch (which) {
            case R.id.tv_editor_address:
                Bundle bundle = new Bundle();   //创建Bundle对象
                SerializableMap myMap = new SerializableMap();
                // The row's map is wrapped in a SerializableMap under key "listMap", inside a
                // Bundle stored as extra "userInfo".
                myMap.setMap(listMap.get(position));
                bundle.putSerializable("listMap", myMap);
                Intent intent = new Intent(ConmentUserAddressActivity.this, EditAddress.class);
                intent.putExtra("userInfo", bundle);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so after editing it has
                // to be started again.
                finish();
                break;
            case R.id.tv_delete_address:
                // Kept in a field because the reply arrives later on edhand, which needs this id
                // to find the row.
                delete_address_id = listMap.get(position).get("memAddressId");
                String url = "address/delete/" + delete_address_id;
                Log.e("CommentUserAddress", url);
                // The reply goes to edhand, which drops the row with delete_address_id on 200.
                ThreadPoolUtils.execute(new HttpGetThread(edhand, "", url));
                // Runs before any reply arrives, so the row is still shown at this point; the
                // removal itself happens in edhand.
                addressAdapter.notifyDataSetChanged();


                break;
            default:
                break;
        }

    }

    /**
     * 修改默认接口
     *
     * @param position
     * @param isChoice
     */
    @Override
    public void ChangeData(int position, boolean isChoice) {
        String url = "address/modify";
        if (isChoice) {

            String isDefult = "1";
            Log.e("ConmentUserActictity1", listMap.get(position).get("contactAddress"));

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
            nameValuePairs.add(new BasicNameValuePair("memAddressId", listMap.get(position).get("memAddressId")));
            nameValuePairs.add(new BasicNameValuePair("contactPerson", listMap.get(position).get("contactPerson")));
            nameValuePairs.add(new BasicNameValuePair("contactTel", listMap.get(position).get("contactTel")));
            nameValuePairs.add(new BasicNameValuePair("contactAddress", listMap.get(position).get("contactAddress")));
            nameValuePairs.add(new BasicNameValuePair("isDefult", isDefult));
            // USERID is passed as the userName argument, so the USERNAME key in the "USERADDRESS"
            // file holds the member id.
            saveUser(USERID,listMap.get(position).get("contactTel"), listMap.get(position).get("contactAddress"), isDefult);
            Log.e("ConmentUserActictity1", nameValuePairs.toString());
            ThreadPoolUtils.execute(new HttpPostThread(edhand, url, "PostNameValue", nameValuePairs));

        } else {
            String isDefult = "0";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("memberId", USERID));
            nameValuePairs.add(new BasicNameValuePair("memAddressId", listMap.get(position).get("memAddressId")));
            nameValuePairs.add(new BasicNameValuePair("contactPerson", listMap.get(position).get("contactPerson")));
            nameValuePairs.add(new BasicNameValuePair("contactTel", listMap.get(position).get("contactTel")));
            nameValuePairs.add(new BasicNameValuePair("contactAddress", listMap.get(position).get("contactAddress")));
            nameValuePairs.add(new BasicNameValuePair("isDefult", isDefult));
            Log.e("ConmentUserActictity", nameValuePairs.toString());
            ThreadPoolUtils.execute(new HttpPostThread(edhand, url, "PostNameValue", nameValuePairs));
        }
    }

    /**
     * Shared by delete and modify replies. 200 shows the delete toast and removes the row with
     * delete_address_id. 2015 shows the edit toast and fetches again.
     */
    Handler edhand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unlike hand, these branches don't touch the progress dialog.
            if (msg.what == 404) {

                DisplayToast("找不到地址");
            } else if (msg.what == 100) {

                DisplayToast("传输失败");
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    String Regres = (String) msg.obj;
                    Log.e("Regres", Regres);
                    try {
                        // Shown for every 200 reply with a body, before the row is looked up, so
                        // it appears even when no row matches.
                        Toast.makeText(ConmentUserAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is found again by id, since the list may have been refilled
                        // since the tap.
                        delete_edit_position = indexOfAddress(delete_address_id);
                        // indexOfAddress returns -1 when the id is null or no longer in the list,
                        // and then nothing is removed.
                        if (delete_edit_position >= 0) {
                            listMap.remove(delete_edit_position);
                            addressAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {

                    }

                }
            } else if (msg.what == 2015) {
                // A 2015 reply with a body shows the edit toast and refetches the whole list
                // through hand. That rebuilds the adapter and picks up the new default flags.
                String result = (String) msg.obj;
                if (result != null) {
                    //修改成功后刷新列表
                    String regRegres = (String) msg.obj;
                    Toast.makeText(ConmentUserAddressActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                    String url = "address/" + USERID;
                    ThreadPoolUtils.execute(new HttpGetThread(hand, "", url));
                }

            }

        }
    };
    /**
     * Linear scan that returns the first row whose memAddressId equals the given id. A null id
     * always gives -1. Example: rows with ids "7" and "9" and the id "9" give 1.
     */
    private int indexOfAddress(String memAddressId) {
        for (int i = 0; i < listMap.size(); i++) {
            if (memAddressId != null && memAddressId.equals(listMap.get(i).get("memAddressId"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 存贮默认地址。
     *
     * @param userName
     * @param userPhone
     * @param userAddress
     * @param isDefult
     */
    private void saveUser(String userName, String userPhone, String userAddress, String isDefult) {
        // Writes the chosen address into the private "USERADDRESS" preferences file under four
        // fixed keys, replacing the previous values.
        SharedPreferences sp = getSharedPreferences("USERADDRESS", MODE_PRIVATE);
        //调用edit方法进行编辑
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("USERNAME");
        editor.remove("USERPHONE");
        editor.remove("USERADDRESS");
        editor.remove("ISDEFULT");
        //存入数据
        editor.putString("USERNAME", userName);
        editor.putString("ISDEFULT", isDefult);
        editor.putString("USERPHONE", userPhone);
        editor.putString("USERADDRESS", userAddress);
        //提交
        editor.commit();
    }
}
