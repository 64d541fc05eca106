/*
 * Lists the people who signed up for an activity. Each row shows a round avatar, a sex icon, the
 * name, the age, a sign text and a label caption. Row views are reused through a ViewHolder in the
 * view tag, and the avatars load through the shared Universal Image Loader instance. Tapping an
 * avatar opens PeopleDetailActivity for that person, with the current app id passed alongside.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.ActivePeople;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class SignUpListAdapter extends BaseAdapter {

	private List<ActivePeople> plist;

	private Context context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	
	public SignUpListAdapter(List<ActivePeople> plist, Context context) {
		this.plist = plist;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 初始化universal image loader
		imageLoader = ImageLoader.getInstance();
		// Sets up the process-wide ImageLoader singleton with defaults before rows request
		// avatars.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only a new row inflates its layout and looks up its six views. A reused row takes the
		// cached holder from its tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_sign_up_invite_layout, null);
			viewholder.img_head = (ImageView) convertView
					.findViewById(R.id.img_sign_up_invite_item_head);
			viewholder.img_sex = (ImageView) convertView
					.findViewById(R.id.img_sign_up_invite_item_sex);
			viewholder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_sign_up_invite_item_age);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_sign_up_invite_item_name);
			viewholder.tv_sign = (TextView) convertView
					.findViewById(R.id.tv_sign_up_invite_item_sign);
			viewholder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_sign_up_invite_item_type);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// 添加数据
		final ActivePeople ap = plist.get(position);
		// Round display options draw the avatar as a circle; the path is appended to the fixed
		// upload URL.
		imageLoader.displayImage("http://media.example/Uploads/" + ap.getAvatar(),
				viewholder.img_head, RoundPhoto.getRoundOptions());
		// The icon is chosen by comparing the sex text exactly with 男 or 女.
		if (ap.getSex().equals("男")) {
			viewholder.img_sex.setImageResource(R.mipmap.nan);
		} else if (ap.getSex().equals("女")) {
			viewholder.img_sex.setImageResource(R.mipmap.nv);
		}
		viewholder.tv_name.setText(ap.getName());
		viewholder.tv_age.setText(ap.getAge());
		viewholder.tv_sign.setText(ap.getSign());
		// The listener is replaced on every bind and captures the final ap, so a recycled row
		// always opens the person it currently shows. puid carries MyApplication.getAppId and poid
		// carries the row's uid.
		viewholder.img_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));
				intent.putExtra("poid", ap.getUid());
				context.startActivity(intent);
			}
		});
		// Maps label ids "0" to "4" onto fixed captions by string comparison. For example, "3"
		// shows 我的骑士 and "1" shows 后座.
		if (ap.getLableid().equals("0")) {
			viewholder.tv_type.setText("骑士");
		} else if (ap.getLableid().equals("1")) {
			viewholder.tv_type.setText("后座");
		} else if (ap.getLableid().equals("2")) {
			viewholder.tv_type.setText("已约");
		} else if (ap.getLableid().equals("3")) {
			viewholder.tv_type.setText("我的骑士");
		} else if (ap.getLableid().equals("4")) {
			viewholder.tv_type.setText("我的后座");
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_head;
		private ImageView img_sex;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_sign;
		private TextView tv_type;
	}
}
