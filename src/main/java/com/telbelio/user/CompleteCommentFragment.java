/*
 * Shows the member's orders that are already reviewed, requested once per onCreateView from the
 * "order" endpoint with status 06. initData reads memberId from the host MyComment and sends a
 * background GET whose reply reaches handler on the main thread. handler parses the JSON list with
 * Gson into NotCommentBean objects, flattens each into a map in listMaps, and refreshes the
 * adapter. Tapping a row opens a product screen chosen by the prefix of its proId.
 */
package com.telbelio.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.bean.NotCommentBean;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.R;
import com.telbelio.theme.ThemeDetailActivity;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;
import com.telbelio.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fragment 已完成评论
 */
public class CompleteCommentFragment extends Fragment {

    /**
     * Rows shown by adapter, one map per order. The list is cleared before each response's rows
     * are added, so each response replaces the rows already shown, including when onCreateView
     * runs again on the same fragment.
     */
    List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
    /**
     * The list view and adapter are created anew in each onCreateView, but they share the one
     * listMaps field.
     */
    private MyListView m_listview;
    private CommonAdapter<Map<String, String>> adapter;
    private String memberId;
    TextView complete_comment_havelist;
    /**
     * First page of up to 10 orders; nothing here changes these values, so only that page is ever
     * requested.
     */
    int pageStartIndex = 0;
    int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_complet, container, false);
        complete_comment_havelist=(TextView) view.findViewById(R.id.complete_comment_havelist);
        m_listview = (MyListView) view.findViewById(R.id.fragment_commentcomplet_lv);
        // Binds each map in listMaps to one item_my_conment row; the adapter reads listMaps
        // directly, so changes show after notifyDataSetChanged.
        adapter = new CommonAdapter<Map<String, String>>(getActivity(), listMaps, R.layout.item_my_conment) {
            @Override
            public void convert(ViewHolder helper, Map<String, String> item) {
                helper.setText(R.id.item_comment_contentName, item.get("businessName"));
                helper.setText(R.id.item_comment_descri, item.get("proDescribe"));
                helper.setText(R.id.item_comment_title, item.get("proName"));
                helper.setText(R.id.item_comment_time, item.get("createDate"));
                helper.setImageByUrl(R.id.item_comment_content_pic, item.get("proImg"));
                // Every row shows the fixed grey label "已评价" instead of a review button, because
                // each order listed is already reviewed.
                helper.setText(R.id.item_comment_checkdetile, "已评价");
                helper.setTextColor(R.id.item_comment_checkdetile, Color.GRAY);
                helper.setTextBack2(R.id.item_comment_checkdetile);
            }
        };
        m_listview.setAdapter(adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are routed by proId prefix: "TP" opens ThemeDetailActivity, and "JF", "DZ"
                // and "YH" open IntergralExchange; a row with any other prefix ignores the tap.
                if (listMaps.get(position).get("proId").startsWith("TP")) {
                    Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                    intent.putExtra("tpId", listMaps.get(position).get("proId"));
                    startActivity(intent);
                } else if (listMaps.get(position).get("proId").startsWith("JF")) {
                    // For "JF" the bundle under key "BusinessID" has an empty businessId and no
                    // sixTowProType, unlike the "DZ" and "YH" cases.
                    Intent detali = new Intent(getActivity(), IntergralExchange.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId", "");
                    bundle.putString("proId", listMaps.get(position).get("proId"));
                    bundle.putString("img", listMaps.get(position).get("proImg"));
                    detali.putExtra("BusinessID", bundle);
                    startActivity(detali);
                } else if (listMaps.get(position).get("proId").startsWith("DZ")) {
                    // "DZ" and "YH" differ only in the sixTowProType value passed to
                    // IntergralExchange.
                    Intent detali = new Intent(getActivity(), IntergralExchange.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId", listMaps.get(position).get("businessId"));
                    bundle.putString("proId", listMaps.get(position).get("proId"));
                    bundle.putString("img", listMaps.get(position).get("proImg"));
                    bundle.putString("sixTowProType", "DZ");
                    detali.putExtra("BusinessID", bundle);
                    startActivity(detali);
                } else if (listMaps.get(position).get("proId").startsWith("YH")) {
                    Intent detali = new Intent(getActivity(), IntergralExchange.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("businessId", listMaps.get(position).get("businessId"));
                    bundle.putString("proId", listMaps.get(position).get("proId"));
                    bundle.putString("img", listMaps.get(position).get("proImg"));
                    bundle.putString("sixTowProType", "YH");
                    detali.putExtra("BusinessID", bundle);
                    startActivity(detali);
                }
            }
        });
        // Runs on every onCreateView; see listMaps for how repeated responses are handled.
        initData();
        return view;
    }

    
    //接收联网数据
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment is detached; getActivity is then null, so the
            // message is dropped before any toast or view is touched.
            if (getActivity() == null) {
                return;
            }
            if(msg.what==404){
                Toast.makeText(getActivity(), "找不到地址", Toast.LENGTH_SHORT).show();
            }else if(msg.what==100){
                Toast.makeText(getActivity(), "传输失败", Toast.LENGTH_SHORT).show();
            }else if(msg.what==200){
            String result = (String) msg.obj;
            if (result != null) {
                Log.i("NotCommentFragment", "------:" + result);
                Gson gson = new Gson();
                // Expects a JSON array; Gson maps each element's fields onto NotCommentBean by
                // name.
                List<NotCommentBean> notCommentBeans = gson.fromJson(result, new TypeToken<List<NotCommentBean>>() {}.getType());
                listMaps.clear();
                for (int i = 0; i < notCommentBeans.size(); i++) {
                    NotCommentBean notCommentBean = notCommentBeans.get(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("businessName", notCommentBean.getBusinessName());
                    map.put("proName", notCommentBean.getProName());
                    map.put("proImg", notCommentBean.getProImg());
                    map.put("proDescribe", notCommentBean.getProDescribe());
                    map.put("tradeNum", notCommentBean.getTradeNum());
                    map.put("createDate", notCommentBean.getCreateDate());
                    map.put("orderId", notCommentBean.getOrderId());
                    map.put("status", notCommentBean.getStatus());
                    map.put("orderType", notCommentBean.getOrderType());
                    map.put("orderId", notCommentBean.getOrderId());
                    map.put("proId", notCommentBean.getProId());
                    map.put("businessId",notCommentBean.getBusinessId());
                    listMaps.add(map);
                }
                // An empty array shows the complete_comment_havelist view and hides it otherwise;
                // the list itself is emptied by the clear above either way.
                if (notCommentBeans.size()==0){
                    complete_comment_havelist.setVisibility(View.VISIBLE);
                }else{
                    complete_comment_havelist.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                }
            }
        }

    };
    
    /**
     * Requires the host activity to be MyComment, since it casts getActivity to read memberId.
     */
    void initData() {
        memberId = ((MyComment) getActivity()).getMemberId();
        Log.i("NotCommentFragment", "------------" + memberId);
        // For example memberId "7" gives
        // "order?pageStartIndex=0&pageSize=10&memberId=7&status=06".
        final String url="order?pageStartIndex="+pageStartIndex+"&pageSize="+pageSize+"&memberId="+memberId+ "&status=06";
        ThreadPoolUtils.execute(new HttpGetThread(handler,"",url));
    }
}
