/*
 * Shows a member's orders that still await a comment. onCreateView builds an adapter over the
 * shared listMaps list and calls initData, which starts a background GET for the first page of
 * status 03 orders; the reply comes back to handler as a message. On code 200 the JSON array is
 * parsed into NotCommentBean objects, turned into string maps in listMaps and the adapter
 * refreshed, with an empty-list notice when no rows remain. Each row has a comment button opening
 * CommentOrderActivity and a tap action chosen by product id prefix.
 */
package com.telbelio.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NotCommentFragment extends Fragment {

	private MyListView m_listview;
	/**
	 * Built over listMaps itself, so the handler must clear and refill that same list, not replace
	 * it, for notifyDataSetChanged to show the new rows.
	 */
	private CommonAdapter<Map<String, String>> adapter;
	private String memberId;
	TextView not_comment_havelist;
	List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
	/**
	 * Paging values sent with the request; nothing in this class changes them, so one 10-item page
	 * from index 0 is fetched.
	 */
	int pageStartIndex = 0;
	int pageSize = 10;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. 404 and 100
	 * show error toasts; 200 carries the response body string in msg.obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply can arrive after the fragment is detached; getActivity then returns null
			// and the message is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 404) {
				Toast.makeText(getActivity(), "找不到地址", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(getActivity(), "传输失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					Log.i("NotCommentFragment", "------:" + result);
					Gson gson = new Gson();
					List<NotCommentBean> notCommentBeans = gson.fromJson(
							result, new TypeToken<List<NotCommentBean>>() {
							}.getType());
					// Clearing first makes each reply replace the rows instead of adding to them.
					listMaps.clear();
					for (int i = 0; i < notCommentBeans.size(); i++) {
						NotCommentBean notCommentBean = notCommentBeans.get(i);
						Map<String, String> stringStringMap = new HashMap<String, String>();
						// Items whose proId starts with "TP" are skipped, so a reply with "TP1"
						// and "JF2" yields one row.
						if (!notCommentBean.getProId().startsWith("TP")) {
							stringStringMap.put("businessName", notCommentBean.getBusinessName());
							stringStringMap.put("proName",
									notCommentBean.getProName());
							stringStringMap
									.put("proImg", notCommentBean.getProImg());
							stringStringMap.put("proDescribe",
									notCommentBean.getProDescribe());
							stringStringMap.put("tradeNum",
									notCommentBean.getTradeNum());
							stringStringMap.put("createDate",
									notCommentBean.getCreateDate());
							stringStringMap.put("orderId",
									notCommentBean.getOrderId());
							stringStringMap.put("proId",
									notCommentBean.getProId());
							stringStringMap.put("businessId",
									notCommentBean.getBusinessId());
							listMaps.add(stringStringMap);
						}
					}

					adapter.notifyDataSetChanged();
					// The notice shows when no rows are kept, including a reply made only of TP
					// items.
					if (listMaps.size() == 0)
						not_comment_havelist.setVisibility(View.VISIBLE);
					else
						not_comment_havelist.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notcomment, container,
				false);

		m_listview = (MyListView) view
				.findViewById(R.id.fragment_notcomment_lv);
		not_comment_havelist= (TextView) view.findViewById(R.id.not_comment_havelist);
		adapter = new CommonAdapter<Map<String, String>>(getActivity(),
				listMaps, R.layout.item_my_conment) {

			@Override
			public void convert(ViewHolder helper,  Map<String, String> item) {
				helper.setText(R.id.item_comment_contentName, item.get("businessName"));
				helper.setText(R.id.item_comment_descri, item.get("proDescribe"));
				helper.setText(R.id.item_comment_title, item.get("proName"));
				helper.setText(R.id.item_comment_time, item.get("createDate"));
				helper.setImageByUrl(R.id.item_comment_content_pic,
						item.get("proImg"));
				// The detail button is forced visible and relabelled as the comment action on
				// every row.
				helper.setVivisble(R.id.item_comment_checkdetile);
				helper.setText(R.id.item_comment_checkdetile, "立即评论");
				helper.setTextViewClick(R.id.item_comment_checkdetile,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										CommentOrderActivity.class);
								intent.putExtra("orderId", item.get("orderId"));
								intent.putExtra("isFormCommentActivity", true);
								startActivity(intent);
							}
						});

				helper.setLinearLayoutClick(R.id.item_comment_ll,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Rows are routed by proId prefix; a prefix matching none of the
								// four branches ignores the tap.
								if (item.get("proId").startsWith("TP")) {
									Intent intent = new Intent(getActivity(),
											ThemeDetailActivity.class);
									intent.putExtra("tpId", item.get("proId"));
									startActivity(intent);
								} else if (item.get("proId").startsWith("JF")) {

									// JF items pass no business id from the row and no
									// sixTowProType, unlike DZ and YH, which add their prefix as
									// that type.
									Intent detali = new Intent(getActivity(),IntergralExchange.class);
									Bundle bundle = new Bundle();
									bundle.putString("businessId", "");
									bundle.putString("proId", item
											.get("proId"));
									bundle.putString("img", item.get("proImg"));
									// The extras are nested in a Bundle under the key BusinessID,
									// not placed directly on the Intent.
									detali.putExtra("BusinessID", bundle);
									startActivity(detali);
								} else if (item.get("proId").startsWith("DZ")) {

									Intent detali = new Intent(getActivity(),IntergralExchange.class);
									Bundle bundle = new Bundle();
									bundle.putString("businessId", item
											.get("businessId"));
									bundle.putString("proId", item
											.get("proId"));
									bundle.putString("img", item.get("proImg"));
									bundle.putString("sixTowProType", "DZ");
									detali.putExtra("BusinessID", bundle);
									startActivity(detali);
								} else if (item.get("proId").startsWith("YH")) {

									Intent detali = new Intent(getActivity(),IntergralExchange.class);
									Bundle bundle = new Bundle();
									bundle.putString("businessId", item
											.get("businessId"));
									bundle.putString("proId", item
											.get("proId"));
									bundle.putString("img", item.get("proImg"));
									bundle.putString("sixTowProType", "YH");
									detali.putExtra("BusinessID", bundle);
									startActivity(detali);
								}
							}
						});
			}
		};
		m_listview.setAdapter(adapter);
		initData();
		return view;
	}

	void initData() {
		// The host activity must be MyComment; any other host makes this cast throw
		// ClassCastException.
		memberId = ((MyComment) getActivity()).getMemberId();
		Log.i("NotCommentFragment", "------------" + memberId);

		// With memberId m1 this gives order?pageStartIndex=0&pageSize=10&memberId=m1&status=03.
		String url = "order?pageStartIndex=" + pageStartIndex + "&pageSize="
				+ pageSize + "&memberId=" + memberId + "&status=03";
		// The request runs on a pooled thread and reports back through handler, so onCreateView
		// returns before any data arrives.
		ThreadPoolUtils.execute(new HttpGetThread(handler, "", url));
	}
}
