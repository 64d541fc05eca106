/*
 * Shows a conversation of LeaveMsg entries in two row layouts: entries whose oid equals the
 * current user's id use the right-hand layout, and all others use the left. Each row shows an
 * avatar, the hint or else the content, the creation time and a delete button. Delete posts a
 * server request to remove the entry, drops it from the local list without waiting for the reply,
 * returns the sideslip list view to its normal state and refreshes. Tapping an avatar starts
 * PeopleDetailActivity for the entry's oid.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.LeaveMsg;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.SideslipNormalListView;

import java.util.List;

public class LeaveDetailsAdapter extends BaseAdapter {
	private List<LeaveMsg> plist;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Kept so that after a delete the swiped row can be reset through turnToNormal.
	 */
	private SideslipNormalListView sidesliplistView;

	public LeaveDetailsAdapter(List<LeaveMsg> plist, Context context,
			SideslipNormalListView listView) {
		this.sidesliplistView = listView;
		this.inflater = LayoutInflater.from(context);
		this.plist = plist;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		return plist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 0: message from the current user (right side), 1: from someone else (left side)
	@Override
	    public int getItemViewType(int position) {
	        // The entry's oid is compared with the stored app id to decide whether it belongs on
	        // the right.
	        if(plist.get(position).getOid().equals(MyApplication.getAppId(context))) {
	            return 0;
	        }else{
	        	return 1;
	        }
	    }

	@Override
	public int getViewTypeCount() {
		// Two types give ListView a separate recycle pool for each layout, so a convertView handed
		// to getView already has the layout of this position's type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The type picks between two layouts whose views have different ids, but both branches
			// fill the same holder fields, so the binding code below serves either side.
			if (getItemViewType(position) == 0) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_leave_msg_details_right, null);
				holder.img_pic = (ImageView) convertView
						.findViewById(R.id.img_item_leave_msg_detail_right_head);
				
				holder.tv_data = (TextView) convertView
						.findViewById(R.id.tv_item_leave_msg_right_time);
				holder.tv_msg = (TextView) convertView
						.findViewById(R.id.tv_item_leave_msg_right_content);
				holder.tv_detele = (TextView) convertView
						.findViewById(R.id.tv_leave_msg_details_delete_right);
			} else if (getItemViewType(position) == 1) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_leave_msg_details_left, null);
				holder.img_pic = (ImageView) convertView
						.findViewById(R.id.img_item_leave_msg_detail_left_head);
				
				holder.tv_data = (TextView) convertView
						.findViewById(R.id.tv_item_leave_msg_left_time);
				holder.tv_msg = (TextView) convertView
						.findViewById(R.id.tv_item_leave_msg_left_content);
				holder.tv_detele = (TextView) convertView
						.findViewById(R.id.tv_leave_msg_details_delete_left);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so both click listeners can use this row's entry.
		final LeaveMsg msg = plist.get(position);
		
		imageLoader.displayImage("http://app-host.example/Uploads/" + msg.getAvatar(),
				holder.img_pic, RoundPhoto.getRoundOptions());
		// A set hint wins; a null hint, an empty one or the literal text "null" falls back to the
		// content. For example, a hint of "null" with content "hi" shows "hi".
		if (msg.getHint()==null||msg.getHint().equals("null")||msg.getHint().equals("")) {
			holder.tv_msg.setText(msg.getContent());
		}else{
			holder.tv_msg.setText(msg.getHint());
		}

		holder.tv_detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the entry is removed locally whatever the
				// server answers, and a failure is only logged.
				cancel(msg.getId(),msg.getUid());
				// Removes the index this row had when it was bound; turnToNormal and
				// notifyDataSetChanged then reset the swipe and redraw the shorter list.
				plist.remove(position);
				sidesliplistView.turnToNormal();
				notifyDataSetChanged();
			}
		});
		holder.tv_data.setText(msg.getCreatetime());

		holder.img_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));// 自己的
				intent.putExtra("poid", msg.getOid());// 用户的
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	private class ViewHolder {
		private ImageView img_pic;
		private TextView tv_name, tv_data, tv_msg, tv_hint, tv_detele;

	}

	/**
	 * Posts a form with a token, an id and a uid to the delete endpoint; both callbacks only write
	 * to the log, so the caller learns nothing of the outcome.
	 */
	private void cancel(String othersId,String myId) {
		MD5 md5 = new MD5();
		// The token is the MD5 digest of a fixed string and is recomputed on every call.
		String m = md5.md5("API_TOKEN_SECRET");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", m);
		params.addBodyParameter("id", othersId);
		params.addBodyParameter("uid", myId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app-host.example/api/chart/delOneTell",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("leave_msg", "删除成功");
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						Log.e("leave_msg", "取消失败");
					}
				});
	}
}
