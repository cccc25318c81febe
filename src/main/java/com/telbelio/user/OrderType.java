/*
 * Shows one member's orders in a pull-to-refresh list, loading them from the server page by page
 * and letting the user open, comment on or delete an order. onCreateView wires the views and a row
 * adapter over listMaps. initData then finds the member id and sends the first page request on a
 * pool thread. Replies come back through handler, which turns the parsed OrderBean list into maps
 * in listMaps and refreshes the adapter. onRefresh, onLoadMore, the detail screen's OK result and
 * a successful delete in handler2 all send the same query again with a new pageStartIndex.
 */
package com.telbelio.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbelio.adapter.CommonAdapter;
import com.telbelio.adapter.ViewHolder;
import com.telbelio.application.AppContext;
import com.telbelio.bean.OrderBean;
import com.telbelio.main.R;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.thread.HttpGetThread;
import com.telbelio.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull layout's listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore; findView registers the fragment as that listener.
 */
public class OrderType extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Row adapter over listMaps; it must exist before any reply reaches handler or handler2,
     * because both call notifyDataSetChanged on it.
     */
    private CommonAdapter<Map<String, String>> adapter;
    private ImageView iv_order_delete;
    int showType = 0;
    int states = 0;
    /**
     * Comma-separated order type codes sent as the orderType query parameter in every list
     * request; the two-string constructor replaces it together with mStates.
     */
    String mOrderType = "01,02,04";
    // 0-全部，1-未兑换，2-成功兑换, 3-已验证， 4-已取消
    String mStates = "00";

    /**
     * Backing rows for both the adapter and the list's item click. handler appends to it, and a
     * refresh, a delete or an OK result from the detail screen clears it before the next page
     * arrives. Each map holds the OrderBean fields under their getter names.
     */
    List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
    ListView lv_ordertype;
    /**
     * Set in initData and reused by every later request, so initData must run before a pull, a
     * delete or a detail reload.
     */
    String memberId;
    TextView ordertype_havelist;
    private ProgressBar order_type_progress;
    private TextView tv_to_comment;
    private PullToRefreshLayout ptrOrder;// 下拉刷新，上拉加载更多
    /**
     * Offset of the first order to request; refresh, delete and the detail result reset it to 0,
     * and each load-more adds 10.
     */
    private int pageStartIndex = 0;
    int pageSize = 10;// 每页显示数量

    /**
     * Each of these flags is set just before its request is sent and cleared by handler once the
     * reply is handled. That tells handler whether to clear the list, which pull to finish and
     * whether to announce a delete.
     */
    private Boolean isDeleteRequest = false;// 是否删除订单请求
    private Boolean isLoadMore = false;// 是否是上拉加载更多请求
    private Boolean isRefresh = false;// 是否是下拉刷新请求

    /**
     * Public no-argument constructor, which Android uses when it recreates the fragment; in that
     * case showType, mOrderType and mStates keep their defaults.
     */
    public OrderType() {

    }

    public OrderType(int showType) {
        this.showType = showType;
    }

    /**
     * Sets the filters sent with every list request; for example ("01", "02") asks only for orders
     * of type 01 with status 02.
     */
    public OrderType(String mOrderType, String mStates) {
        this.mOrderType = mOrderType;
        this.mStates = mStates;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findView must run before initData, because the replies handled by handler touch
        // order_type_progress, ordertype_havelist and ptrOrder.
        View view = inflater.inflate(R.layout.order_layout, null);
        findView(view);
        // convert fills one recycled row for each map; the branches below choose the status label
        // and the price line from the row's orderType.
        adapter = new CommonAdapter<Map<String, String>>(getActivity(),
                listMaps, R.layout.item_my_order) {

            @Override
            public void convert(ViewHolder helper, final Map<String, String> item) {
                // Captured as final so the delete dialog's listener, which runs after convert
                // returns, still knows which order this row showed.
                final String orderId = item.get("orderId");
                helper.setText(R.id.tv_contentName, item.get("businessName"));
                helper.setImageByUrl(R.id.iv_content_pic, item.get("proImg"));
                helper.setText(R.id.tv_pro_title, item.get("proName"));
                helper.setText(R.id.tv_pro_desc, item.get("proDescribe"));
                // orderType and status are compared with equals on the map values, so every map
                // must carry non-null values for both or convert throws NullPointerException. Type
                // 01 is priced in points: the row shows conPoints plus the points unit, e.g.
                // conPoints "300" shows "300分".
                if (item.get("orderType").equals("01")) {
                    // A status not among 01, 02, 03, 04 and 06 sets no label for the row.
                    if (item.get("status").equals("01")) {
                        helper.setText(R.id.tv_tran_status, "未兑换");
                    }
                    if (item.get("status").equals("02")) {
                        helper.setText(R.id.tv_tran_status, "成功兑换");
                    }
                    if (item.get("status").equals("03")) {
                        helper.setText(R.id.tv_tran_status, "已验证");
                    }
                    if (item.get("status").equals("04")) {
                        helper.setText(R.id.tv_tran_status, "已取消");
                    }
                    if (item.get("status").equals("06")) {
                        helper.setText(R.id.tv_tran_status, "已评论");
                    }
                    helper.setText(R.id.tv_my_order_pay, "积分:");
                    helper.setText(R.id.tv_my_order_money, item.get("conPoints") + "分");
                } else if (item.get("orderType").equals("02")) {
                    if (item.get("status").equals("01")) {
                        helper.setText(R.id.tv_tran_status, "未支付");
                    }
                    if (item.get("status").equals("02")) {
                        helper.setText(R.id.tv_tran_status, "成功支付");
                    }
                    if (item.get("status").equals("03")) {
                        helper.setText(R.id.tv_tran_status, "已验证");
                    }
                    if (item.get("status").equals("04")) {
                        helper.setText(R.id.tv_tran_status, "已取消");
                    }
                    if (item.get("status").equals("06")) {
                        helper.setText(R.id.tv_tran_status, "已评论");
                    }
                    helper.setText(R.id.tv_my_order_money, "￥" + item.get("orderMoney"));
                } else if (item.get("orderType").equals("04")) {
                    if (item.get("status").equals("01")) {
                        helper.setText(R.id.tv_tran_status, "未支付");
                    }
                    if (item.get("status").equals("02")) {
                        helper.setText(R.id.tv_tran_status, "成功支付");
                    }
                    if (item.get("status").equals("03")) {
                        helper.setText(R.id.tv_tran_status, "已验证");
                    }
                    if (item.get("status").equals("04")) {
                        helper.setText(R.id.tv_tran_status, "已取消");
                    }
                    if (item.get("status").equals("06")) {
                        helper.setText(R.id.tv_tran_status, "已评论");
                    }
                    helper.setText(R.id.tv_my_order_money, "￥" + item.get("orderMoney"));
                }
                helper.setText(R.id.tv_tran_time, item.get("createDate"));

                // Only status 03 rows can offer the comment link. Every path sets the link's
                // visibility explicitly, because rows are recycled and would otherwise keep the
                // previous order's state.
                if (item.get("status").equals("03")) {
                    Log.i("status03", "--------------------" + item.get("proName"));
                    helper.setTextShowOrHind(R.id.tv_to_comment, View.VISIBLE);
                    // The click opens CommentOrderActivity with this row's orderId and memberId.
                    helper.setTextViewClick(R.id.tv_to_comment,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CommentOrderActivity.class);
                                    intent.putExtra("orderId", item.get("orderId"));
                                    intent.putExtra("memberId", item.get("memberId"));
                                    startActivity(intent);
                                }
                            });

                    // proId must be non-null here; an id starting with TP hides the link again
                    // after it was made visible above.
                    if (item.get("proId").startsWith("TP")) {
                        helper.setTextShowOrHind(R.id.tv_to_comment, View.GONE);
                    } else {
                        helper.setTextShowOrHind(R.id.tv_to_comment, View.VISIBLE);
                    }

                } else {
                    helper.setTextShowOrHind(R.id.tv_to_comment, View.GONE);
                }
                // Delete asks for confirmation first. Only the positive button sends order/modify
                // with this row's orderId and status 05, and that reply goes to handler2, not
                // handler.
                helper.setIamgeViewClick(R.id.iv_order_delete,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setMessage("确认删除订单吗?");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The spinner stays until handler2 hides it on
                                                // failure, or until handler hides it after the
                                                // reloaded list arrives.
                                                order_type_progress.setVisibility(View.VISIBLE);
                                                String url = "order/modify?orderId="
                                                        + orderId + "&status=05";
                                                ThreadPoolUtils.execute(new HttpGetThread(
                                                        handler2, "", url));
                                            }
                                        });
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        });
            }
        };

        // initData only starts the request, and the reply reaches handler later, so setting the
        // adapter after it is enough.
        initData();
        lv_ordertype.setAdapter(adapter);
        return view;
    }

    /**
     * 初始化数据
     */
    void initData() {
        // 得到动态获取登录后的用户ID
        String USERID = ((MyOrderActivity) getActivity()).getUserId_2();

        // The host activity must be MyOrderActivity, or the cast above throws ClassCastException.
        // Its id is used when present, and the application-wide id is the fallback only when it
        // returns null.
        if (USERID == null) {
            memberId = ((AppContext) getActivity().getApplication()).getUSERID();
        } else {
            memberId = USERID;
        }
        Log.i("ordertype", "-------memberId-----" + memberId);
        String url;

        if (showType == 0) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&orderType=" + "01" + "," + "02" + "," + "04";
        }
        if (showType == 4) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&orderType=" + "01" + "," + "02" + "," + "04";
        }
        if (showType == 5) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&status=" + "01" + "&orderType=" + "01" + "," + "02"
                    + "," + "04";
        }
        if (showType == 6) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&status=" + "02" + "&orderType=" + "01" + "," + "02"
                    + "," + "04";
        }
        if (showType == 7) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&status=" + "03" + "&orderType=" + "01" + "," + "02"
                    + "," + "04";
        }
        if (showType == 8) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&status=" + "04" + "&orderType=" + "01" + "," + "02"
                    + "," + "04";
        }

        if (showType == 2) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&orderType=" + "01";
        }
        if (showType == 1) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&orderType=" + "02";
        }
        if (showType == 3) {
            url = "order?pageStartIndex=" + pageStartIndex
                    + "&pageSize=" + pageSize + "&memberId=" + memberId
                    + "&orderType=" + "04";
        }

        // The request sent uses mStates and mOrderType; with the defaults, the first page reads
        // order?pageStartIndex=0&pageSize=10&memberId= followed by the id, then
        // &status=00&orderType=01,02,04.
        url = "order?pageStartIndex=" + pageStartIndex
                + "&pageSize=" + pageSize + "&memberId=" + memberId + "&status="
                + mStates + "&orderType=" + mOrderType;

        // 开启子线程去访问服务器
        ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
    }

    /**
     * 初始化控件
     */
    private void findView(View view) {
        lv_ordertype = (ListView) view.findViewById(R.id.lv_order);
        order_type_progress = (ProgressBar) view
                .findViewById(R.id.order_type_progress);
        // Opens OrderDetail for the tapped row with its orderId, status and orderType.
        // onActivityResult checks request code 1234 to decide whether to reload.
        lv_ordertype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetail.class);
                intent.putExtra("orderId", listMaps.get(position).get("orderId"));
                intent.putExtra("status", listMaps.get(position).get("status"));
                intent.putExtra("orderType", listMaps.get(position).get("orderType"));
                startActivityForResult(intent, 1234);
            }
        });

        ptrOrder = ((PullToRefreshLayout) view
                .findViewById(R.id.refresh_view1));
        ptrOrder.setOnRefreshListener(this);

        ordertype_havelist = (TextView) view
                .findViewById(R.id.ordertype_havelist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen reloads: the list is cleared and shown empty at
        // once, then page 0 is fetched. isRefresh stays false, so handler appends to the cleared
        // list and finishes no pull.
        if (requestCode == 1234) {
            if (resultCode == getActivity().RESULT_OK) {
                // 刷新列表数据
                listMaps.clear();
                adapter.notifyDataSetChanged();
                pageStartIndex = 0;
                // Same query as initData, with the offset and page size written as 0 and 10.
                String url = "order?pageStartIndex=0&pageSize=10&memberId="
                        + memberId + "&status=" + mStates + "&orderType=" + mOrderType;
                ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
            }
        }
    }

    /**
     * Handles replies to list requests: 404 and 100 show a toast and end the progress bar and any
     * pull, and 200 carries the body in msg.obj. The handler is created with the fragment, so it
     * runs on that thread, and it touches the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what code other than 404, 100 and 200 is ignored.
            if (msg.what == 404) {
                Toast.makeText(getActivity(), "找不到地址", Toast.LENGTH_SHORT).show();
                finishPullOnError();
            } else if (msg.what == 100) {
                Toast.makeText(getActivity(), "传输失败", Toast.LENGTH_SHORT).show();
                finishPullOnError();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("OrderType", "----------------" + result);
                    Log.i("OrderType", "---------showType-------" + showType);
                    Gson gson = new Gson();
                    // The body must be a JSON array of OrderBean objects for fromJson to produce
                    // the list; Gson throws on a body of another shape, and nothing here catches
                    // it.
                    List<OrderBean> orderBeans = gson.fromJson(result, new TypeToken<List<OrderBean>>() {
                    }.getType());
                    // A refresh replaces the rows, so the list is cleared before appending; a
                    // load-more or a first load appends after the rows already shown.
                    if (isRefresh) {
                        listMaps.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Log.i("OrderType", "--------listMaps.size()1--------" + listMaps.size());
                    // Orders of type 03 are skipped, so a page of 10 can add fewer rows: 10 orders
                    // with two of type 03 add 8. getOrderType must be non-null for each bean.
                    for (int i = 0; i < orderBeans.size(); i++) {
                        OrderBean orderBean = orderBeans.get(i);
                        Map<String, String> map = new HashMap<String, String>();
                        // 订单类型03不显示
                        if (!orderBean.getOrderType().equals("03")) {
                            map.put("orderId", orderBean.getOrderId());
                            map.put("proId", orderBean.getProId());
                            map.put("memberId", orderBean.getMemberId());
                            map.put("orderMoney", orderBean.getOrderMoney());
                            map.put("conPoints", orderBean.getConPoints());
                            map.put("gainPoints", orderBean.getGainPoints());
                            map.put("payType", orderBean.getPayType());
                            map.put("status", orderBean.getStatus());
                            map.put("createDate", orderBean.getCreateDate());
                            map.put("orderType", orderBean.getOrderType());
                            map.put("verCode", orderBean.getVerCode());
                            map.put("proName", orderBean.getProName());
                            map.put("proDescribe", orderBean.getProDescribe());
                            map.put("proImg", orderBean.getProImg());
                            map.put("businessName",
                                    orderBean.getBusinessName());
                            listMaps.add(map);
                            Log.i("OrderType", "----------------" + listMaps.size());
                        }

                    }
                    // The no-data toast counts the page before type 03 filtering, so a page made
                    // only of type 03 orders adds no rows and shows no toast.
                    if (orderBeans.size() == 0) {
                        Toast.makeText(getActivity(), "没有数据哦", Toast.LENGTH_SHORT).show();
                    }
                    if (orderBeans.size() == 0) {
                        order_type_progress.setVisibility(View.GONE);
                        ordertype_havelist.setVisibility(View.GONE);
                    } else {
                        order_type_progress.setVisibility(View.GONE);
                        ordertype_havelist.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    order_type_progress.setVisibility(View.GONE);
                    // 删除成功,刷新列表
                    if (isDeleteRequest) {
                        // isDeleteRequest was set by handler2 before it reloaded, so this toast
                        // confirms a delete only once the reloaded first page arrives.
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                                .show();
                        isDeleteRequest = false;
                    }
                    // 下拉刷新完成
                    if (isRefresh) {
                        // Passes 0 to the pull layout after a parsed reply; the null-body branch
                        // and finishPullOnError pass 1.
                        ptrOrder.refreshFinish(0);
                        isRefresh = false;
                    }
                    // 上拉加载完成
                    if (isLoadMore) {
                        ptrOrder.loadmoreFinish(0);
                        isLoadMore = false;
                    }
                } else {
                    // A 200 reply with a null body keeps the current rows and only ends any active
                    // pull with 1.
                    Toast.makeText(getActivity(), "无订单数据", Toast.LENGTH_SHORT).show();
                    // 下拉刷新完成
                    if (isRefresh) {
                        ptrOrder.refreshFinish(1);
                        isRefresh = false;
                    }
                    // 上拉加载完成
                    if (isLoadMore) {
                        ptrOrder.loadmoreFinish(1);
                        isLoadMore = false;
                    }
                }
            }
        }
    };

    /**
     * Shared by the 404 and 100 branches of handler. It hides the spinner, ends whichever pull is
     * active with code 1 and clears that flag, so the next reply is not treated as a pull.
     */
    private void finishPullOnError() {
        order_type_progress.setVisibility(View.GONE);
        if (isRefresh) {
            ptrOrder.refreshFinish(1);
            isRefresh = false;
        }
        if (isLoadMore) {
            ptrOrder.loadmoreFinish(1);
            isLoadMore = false;
        }
    }

    /**
     * Copies the same fifteen OrderBean fields the handler loop copies and appends the map to
     * listMaps itself, so a caller must not add it again. The adapter shows the row only after
     * notifyDataSetChanged.
     */
    void putToMap(Map<String, String> map, OrderBean orderBean) {
        map.put("orderId", orderBean.getOrderId());
        map.put("proId", orderBean.getProId());
        map.put("memberId", orderBean.getMemberId());
        map.put("orderMoney", orderBean.getOrderMoney());
        map.put("conPoints", orderBean.getConPoints());
        map.put("gainPoints", orderBean.getGainPoints());
        map.put("payType", orderBean.getPayType());
        map.put("status", orderBean.getStatus());
        map.put("createDate", orderBean.getCreateDate());
        map.put("orderType", orderBean.getOrderType());
        map.put("verCode", orderBean.getVerCode());
        map.put("proName", orderBean.getProName());
        map.put("proDescribe", orderBean.getProDescribe());
        map.put("proImg", orderBean.getProImg());
        map.put("businessName", orderBean.getBusinessName());
        listMaps.add(map);
    }

    /**
     * Handles replies to the delete request, using the same what codes as handler; 404 and 100
     * only hide the spinner and show a toast, and leave the list and flags untouched.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                order_type_progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "找不到地址", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                order_type_progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "传输失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    Log.i("OrderType", "---------删除结果--------:" + result);
                    JSONObject jb;
                    try {
                        // The body must be a JSON object with a string result. A missing key or a
                        // malformed body throws JSONException and is reported as a failed delete,
                        // the same as any result other than success.
                        jb = new JSONObject(result);
                        if (jb.getString("result").equals("success")) {
                            // 删除数据刷新列表数据
                            listMaps.clear();
                            adapter.notifyDataSetChanged();
                            pageStartIndex = 0;
                            isDeleteRequest = true;
                            String url = "order?pageStartIndex=" + pageStartIndex
                                    + "&pageSize=" + pageSize + "&memberId="
                                    + memberId + "&status=" + mStates + "&orderType=" + mOrderType;
                            ThreadPoolUtils.execute(new HttpGetThread(handler,
                                    "", url));
                        } else {
                            order_type_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "删除失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        order_type_progress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "删除失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * 重写刷新方法
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Log.i("OrdeTypy", "-------------onRefresh----------");
        // isRefresh is set before sending, so handler clears the old rows when the reply arrives
        // and finishes the pull; the offset goes back to 0.
        isRefresh = true;
        pageStartIndex = 0;
        if (showType == 0) {

            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01" + "," + "02" + "," + "04";
        }
        if (showType == 3) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01" + "," + "02" + "," + "04";
        }
        if (showType == 4) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "01";
        }
        if (showType == 5) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "02";
        }
        if (showType == 6) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "03";
        }
        if (showType == 7) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "04";
        }
        if (showType == 2) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01";
        }
        if (showType == 1) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "02";
        }
        // As in initData, the request sent carries mStates and mOrderType.
        String url = "order?pageStartIndex="
                + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                + memberId + "&status=" + mStates + "&orderType=" + mOrderType;
        // 开启子线程去访问服务器
        ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
    }

    /**
     * 重写加载方法
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        Log.i("OrdeTypy", "-------------onLoadMore----------");
        isLoadMore = true;
        // Advances by a fixed 10, which matches pageSize's value, so pages start at 0, then 10, 20
        // and so on. The offset is not rolled back when a page fails or comes back empty, so the
        // next pull asks for the page after it.
        pageStartIndex += 10;
        if (showType == 0) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01" + "," + "02" + "," + "04";
        }

        if (showType == 3) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01" + "," + "02" + "," + "04";
        }
        if (showType == 4) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "01";
        }
        if (showType == 5) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "02";
        }
        if (showType == 6) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "03";
        }
        if (showType == 7) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&status=" + "04";
        }
        if (showType == 2) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "01";
        }
        if (showType == 1) {
            String url = "order?pageStartIndex="
                    + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                    + memberId + "&orderType=" + "02";
        }
        // With pageStartIndex 20 and the default filters, the request reads
        // order?pageStartIndex=20&pageSize=10&memberId= followed by the id, then
        // &status=00&orderType=01,02,04.
        String url = "order?pageStartIndex="
                + pageStartIndex + "&pageSize=" + pageSize + "&memberId="
                + memberId + "&status=" + mStates + "&orderType=" + mOrderType;
        // 开启子线程去访问服务器
        ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
    }

}
