/*
 * Lists the user's clubs, where each row shows a round avatar, a role badge, a name, a member
 * count, an address and a delete control. Tapping delete posts a leave request for that club and
 * removes the row from the list right away. It then calls turnToNormal on the ClubListView and
 * refreshes. The constructor stores the caller's list object without copying it, so removals here
 * also change the caller's list.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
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
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.ClubListView;

import java.util.List;

/**
 * 我的俱乐部列表
 */
public class ClubHaveMineListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Club> clist;
	private ClubListView listView;
	private ImageLoader imagelodar;

	/**
	 * listView is kept so that a delete can call turnToNormal on it.
	 */
	public ClubHaveMineListAdapter(Context context, List<Club> clist,
			ClubListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clist = clist;
		this.listView = listView;
		imagelodar = ImageLoader.getInstance();
		imagelodar.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		// The count follows the shared list, so it drops as soon as a delete removes an item.
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_clublist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_club);
			holder.img_duty = (ImageView) convertView
					.findViewById(R.id.img_clubs_club_type);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_club_name);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_club_item_delete);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_clubs_club_location);
			holder.tv_people_num = (TextView) convertView
					.findViewById(R.id.tv_clubs_club_people_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Club club = clist.get(position);
		// Role codes "0" to "4" each pick a badge. Any other code sets nothing and leaves a
		// recycled row's previous badge, and a null role throws NullPointerException.
		if (club.getRole().equals("0")) {
			holder.img_duty.setImageResource(R.mipmap.new_mebmer);
		} else if (club.getRole().equals("1")) {
			holder.img_duty.setImageResource(R.mipmap.new_chairman);
		} else if (club.getRole().equals("2")) {
			holder.img_duty.setImageResource(R.mipmap.new_vice_chairman);
		} else if (club.getRole().equals("3")) {
			holder.img_duty.setImageResource(R.mipmap.new_rideman);
		} else if (club.getRole().equals("4")) {
			holder.img_duty.setImageResource(R.mipmap.new_vice_rideman);
		}

		imagelodar.displayImage("http://rideclub.example/Uploads/" + club.getAvatar(), holder.img,
				RoundPhoto.getRoundOptions());
		holder.tv_name.setText(club.getName());
		// The shown count is fans plus one, so "5" is displayed as "6". A fans value that is not a
		// decimal integer makes Integer.valueOf throw NumberFormatException.
		String num_all=String.valueOf(Integer.valueOf(club.getFans())+1);
		holder.tv_people_num.setText(num_all);
		holder.tv_location.setText(club.getAddress());
		// The listener is replaced on every bind, so the captured position is always the row
		// currently shown.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cid is read before remove, because remove shifts later items down. The
				// request is asynchronous, so the row disappears whatever the server answers.
				disBandClub(clist.get(position).getCid());
				clist.remove(position);
				// turnToNormal is called on the list view, then notifyDataSetChanged redraws the
				// rows without the removed club.
				listView.turnToNormal();
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	/**
	 * Posts the token, uid and cid as form body fields, using a new HttpUtils for each call. A
	 * failure is only logged under the devlog tag, and the success response is ignored.
	 */
	private void disBandClub(String clubId) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MyApplication.getToken());
		params.addBodyParameter("uid", MyApplication.getuId());
		params.addBodyParameter("cid", clubId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://rideclub.example/api/club/delClubMember", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e("devlog", "俱乐部删除失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}
				});

	}

	private class ViewHolder {
		private ImageView img, img_duty;
		private TextView tv_name, tv_delete, tv_location, tv_people_num;
	}
}
