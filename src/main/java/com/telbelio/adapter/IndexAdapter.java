/*
 * Supplies a list view with business rows, each a map of string fields. The constructor sets up
 * the shared image loader if it is not yet initialized, so later logo loads can use it. On the
 * first use of a row, getView inflates index_item, looks up its children once into a ViewHolder,
 * and stores the holder in the row's tag; reused rows get that holder back. Each call then fills
 * the name, description, distance, comment count, logo and star image. It parses a JSON string
 * under "list" to decide which of three promotion strips to show.
 */
package com.telbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbelio.config.Constants;
import com.telbelio.config.ImageLoaderConfig;
import com.telbelio.main.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:首页适配器
 * 
 * 
 */
public class IndexAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * This is the singleton instance taken before the constructor body runs. The constructor
	 * initializes that same instance, so it is ready before getView loads any logo.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * This is the caller's list reference, not a copy. addAll appends to it, so the caller sees
	 * the new entries too.
	 */
	private List<Map<String, String>> list;

	public IndexAdapter(Context context, List<Map<String, String>> indexItemBeans) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = indexItemBeans;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfig.initImageLoader(context,
					Constants.BASE_IMAGE_CACHE);
		}
	}

	/**
	 * notifyDataSetChanged makes the list view call getCount and getView again, so the appended
	 * rows appear.
	 */
	public void addAll(List<Map<String, String>> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated. Rows that are reused get
		// the same holder back through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.index_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_businessName = (TextView) convertView
					.findViewById(R.id.tv_businessName);
			viewHolder.tv_businessDesc = (TextView) convertView
					.findViewById(R.id.tv_businessDesc);
			viewHolder.tv_busineesComment = (TextView) convertView
					.findViewById(R.id.tv_busineesComment);
			viewHolder.tv_busineesjuli = (TextView) convertView
					.findViewById(R.id.tv_busineesjuli);
			viewHolder.iv_business_logo = (ImageView) convertView
					.findViewById(R.id.iv_business_logo);
			viewHolder.iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
			viewHolder.user_commet_time = (TextView) convertView
					.findViewById(R.id.user_commet_time);
			viewHolder.index_item_piao_tv = (TextView) convertView
					.findViewById(R.id.index_item_piao_tv);
			viewHolder.index_item_jifen_tv = (TextView) convertView
					.findViewById(R.id.index_item_jifen_tv);
			viewHolder.index_item_quan = (LinearLayout) convertView
					.findViewById(R.id.index_item_quan);
			viewHolder.index_item_piao = (LinearLayout) convertView
					.findViewById(R.id.index_item_piao);
			viewHolder.index_item_jifen = (LinearLayout) convertView
					.findViewById(R.id.index_item_jifen);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The JSON loop below only ever shows strips and never hides them. Without this reset,
			// a reused row would keep the previous business's promotions.
			viewHolder.index_item_quan.setVisibility(View.GONE);
			viewHolder.index_item_piao.setVisibility(View.GONE);
			viewHolder.index_item_jifen.setVisibility(View.GONE);
		}

		final Map<String, String> indexItemBean = list.get(position);

		viewHolder.tv_businessName.setText(indexItemBean.get("businessName"));
		viewHolder.tv_businessDesc.setText(indexItemBean.get("businessDesc"));
		// The distance gets "km" appended, so "1.2" becomes "1.2km". A missing key gives "nullkm"
		// through string concatenation.
		viewHolder.tv_busineesjuli.setText(indexItemBean.get("distance")
				+ "km");
		// The count is wrapped in brackets, so "12" becomes "(12人评论)".
		viewHolder.tv_busineesComment.setText("("
				+ indexItemBean.get("busineesComment") + "人评论)");
		imageLoader.displayImage(indexItemBean.get("businessLogo"),
				viewHolder.iv_business_logo);

		// "0" to "5" select start_0 to start_5. Any other value leaves the current star image,
		// which on a reused row is the previous row's. The key must be present, because equals is
		// called on the value.
		String grade = indexItemBean.get("commentGrate");
		if (grade.equals("5")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_5);
		} else if (grade.equals("4")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_4);
		} else if (grade.equals("3")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_3);
		} else if (grade.equals("2")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_2);
		} else if (grade.equals("1")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_1);
		} else if (grade.equals("0")) {
			viewHolder.iv_start.setImageResource(R.drawable.start_0);
		}

		try {
			// Each element's proType picks a strip: JF is the jifen strip, PT the piao strip, and
			// YH the quan strip whose text view is user_commet_time. The strip shows proName. If
			// two elements share a type, the later proName wins.
			JSONArray temp = new JSONArray(indexItemBean.get("list"));
			for (int i = 0; i < temp.length(); i++) {
				JSONObject locationOjb = temp.getJSONObject(i);
				if (locationOjb.getString("proType").equals("JF")) {
					viewHolder.index_item_jifen_tv.setText(locationOjb
							.getString("proName"));
					viewHolder.index_item_jifen.setVisibility(View.VISIBLE);
				}

				if (locationOjb.getString("proType").equals("PT")) {
					viewHolder.index_item_piao_tv.setText(locationOjb
							.getString("proName"));
					viewHolder.index_item_piao.setVisibility(View.VISIBLE);
				}

				if (locationOjb.getString("proType").equals("YH")) {
					viewHolder.user_commet_time.setText(locationOjb
							.getString("proName"));
					viewHolder.index_item_quan.setVisibility(View.VISIBLE);
				}

			}
		} catch (JSONException e) {
			// A parse failure is only logged. Strips shown before the bad element stay visible,
			// and the row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that reused rows skip findViewById. The three ImageView fields
	 * for logo, piao and jifen images are never assigned in this adapter.
	 */
	public class ViewHolder {
		public TextView tv_busineesComment;
		public TextView tv_busineesjuli;
		public TextView tv_businessDesc;
		public TextView tv_businessName;
		private ImageView iv_business_logo;
		private ImageView iv_start;

		private TextView user_commet_time;
		private ImageView image_logo;

		private ImageView image_piao;
		private ImageView image_jifen;

		private TextView index_item_piao_tv;
		private TextView index_item_jifen_tv;

		private LinearLayout index_item_quan;
		private LinearLayout index_item_piao;
		private LinearLayout index_item_jifen;

	}

}
