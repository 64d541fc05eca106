/*
 * Binds IntDyn records to item_aboutclubs_intdyn rows, each showing a member's round avatar, a
 * duty badge picked from the role code, the name, the reason text, a signed score, a code and a
 * creation time. Rows are reused through a ViewHolder kept in the view tag, so child lookups
 * happen only on first inflation. Tapping the avatar starts PeopleDetailActivity for that member's
 * oid together with the current user's id.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.fenbelio.main.modle.IntDyn;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class IntdynAboutClubsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<IntDyn> ilist;
	private Context context;

	public IntdynAboutClubsAdapter(Context context, List<IntDyn> ilist) {
		this.context = context;
		this.ilist = ilist;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The singleton loader is initialized with the default configuration for this context
		// before any row loads an avatar.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return ilist.size();
	}

	@Override
	public Object getItem(int position) {
		return ilist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is returned as the id, so it stays tied to a record only while the
		// list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no convertView a row is inflated and its seven child views are cached in a new
		// holder; a reused row supplies its holder through getTag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_aboutclubs_intdyn,
					null);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_aboutclubs_intdyn_icon);
			holder.img_duty = (ImageView) convertView
					.findViewById(R.id.img_aboutclubs_intdyn_duty);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_aboutclubs_intdyn_name);
			holder.tv_why = (TextView) convertView
					.findViewById(R.id.tv_aboutclubs_intdyn_add_why);
			holder.tv_much = (TextView) convertView
					.findViewById(R.id.tv_aboutclubs_intdyn_add_much);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_aboutclubs_intdyn_member_number);
			holder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_aboutclubs_intdyn_data);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can read this record's oid.
		final IntDyn intDyn = ilist.get(position);
		// Role codes "0" to "4" and "11" to "15" each map to one badge drawable; for example role
		// "12" sets club_job_qunguan. A role outside these codes sets no badge on this row.
		if (intDyn.getRole().equals("0")) {
			holder.img_duty.setImageResource(R.mipmap.new_mebmer);
		} else if (intDyn.getRole().equals("1")) {
			holder.img_duty.setImageResource(R.mipmap.new_chairman);
		} else if (intDyn.getRole().equals("2")) {
			holder.img_duty.setImageResource(R.mipmap.new_vice_chairman);
		} else if (intDyn.getRole().equals("3")) {
			holder.img_duty.setImageResource(R.mipmap.new_rideman);
		} else if (intDyn.getRole().equals("4")) {
			holder.img_duty.setImageResource(R.mipmap.new_vice_rideman);
		} else if (intDyn.getRole().equals("11")) {
			holder.img_duty.setImageResource(R.mipmap.club_job_caiwu);
		} else if (intDyn.getRole().equals("12")) {
			holder.img_duty.setImageResource(R.mipmap.club_job_qunguan);
		} else if (intDyn.getRole().equals("13")) {
			holder.img_duty.setImageResource(R.mipmap.club_job_shangwu);
		} else if (intDyn.getRole().equals("14")) {
			holder.img_duty.setImageResource(R.mipmap.club_job_shenghuo);
		} else if (intDyn.getRole().equals("15")) {
			holder.img_duty.setImageResource(R.mipmap.club_job_wenan);
		}

		// The avatar URL is the uploads base with the record's avatar path appended, drawn with
		// the round display options.
		imageLoader.displayImage("http://app-host.example/Uploads/" + intDyn.getAvatar(),
				holder.img_icon, RoundPhoto.getRoundOptions());
		holder.tv_name.setText(intDyn.getName());
		holder.tv_why.setText(intDyn.getDesc());
		// A jia value of "1" marks an addition: a score of 5 is shown as red "+ 5". Any other
		// value, including "0", shows green "- 5".
		if (intDyn.getJia().equals("1")) {// 代表加
			holder.tv_much.setTextColor(Color.RED);
			holder.tv_much.setText("+ " + intDyn.getScore());
		} else { // 代表减
			holder.tv_much.setTextColor(Color.GREEN);
			holder.tv_much.setText("- " + intDyn.getScore());
		}

		// A null or empty code is written out as empty text, so a reused row never keeps the
		// previous record's code.
		if (intDyn.getCode() == null || intDyn.getCode().equals("")) {
			holder.tv_number.setText("");
		} else {
			holder.tv_number.setText(intDyn.getCode());
		}

		holder.tv_data.setText(intDyn.getCreatetime());

		holder.img_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "puid" is the current user's id, and "poid" is the member's oid, which picks
				// whose details to open.
				Intent intent = new Intent(context, PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));// 自己的
				intent.putExtra("poid", intDyn.getOid());// 用户的
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_icon, img_duty;
		private TextView tv_name, tv_why, tv_much, tv_number, tv_data;
	}
}
