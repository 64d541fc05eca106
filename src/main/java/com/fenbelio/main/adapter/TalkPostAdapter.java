/*
 * Shows Dyntic posts as cards. Each card has a square picture, a round avatar, a title, content, a
 * zan count, a talk count and a create time, and the head and bottom strips are translucent. The
 * constructor measures the screen once, and every new row sizes its picture from that measurement.
 * setDlist must be called before the adapter is used, because getCount, getItem and getView all
 * read dlist. Pictures load through the shared Universal Image Loader instance.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class TalkPostAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Dyntic> dlist;
	private Context context;
	/**
	 * The usable width in pixels, measured once in the constructor; getView uses half of it as the
	 * picture's side.
	 */
	private int mScreenWidth;
	private ImageLoader imageLoader;

	/**
	 * The list is replaced by reference, so callers must notify the adapter afterwards.
	 */
	public void setDlist(List<Dyntic> dlist) {
		this.dlist = dlist;
	}
	public TalkPostAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 初始化universal image loader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度减去15dp
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 15dp to pixels with rounding and subtracts it from the screen width. For
		// example, at density 3 and 1080 px: 15*3 + 0.5 = 45.5, cast to 45, giving 1035.
		mScreenWidth = dm.widthPixels - (int) (15 * scale + 0.5f);
	}
	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dync_talk_post, null);

			viewholder.ll_bottom = (LinearLayout) convertView
					.findViewById(R.id.ll_item_talk_post_bottom);
			// Alpha 90 out of 255 makes the strip's background partly see-through over the
			// picture.
			viewholder.ll_bottom.getBackground().setAlpha(90);
			viewholder.ll_head = (LinearLayout) convertView
					.findViewById(R.id.ll_item_talk_post_head);
			viewholder.ll_head.getBackground().setAlpha(90);
			viewholder.img_avater = (ImageView) convertView
					.findViewById(R.id.img_item_talk_post_avater);
			viewholder.img_pic = (ImageView) convertView
					.findViewById(R.id.img_item_talk_post_pic);
			// Side length is mScreenWidth / 2 using integer division, so 1035 gives 517. This is
			// set only when the row is created, because it does not depend on the item.
			ViewGroup.LayoutParams lp = viewholder.img_pic.getLayoutParams();
			lp.width = mScreenWidth / 2;
			lp.height = mScreenWidth / 2;
			viewholder.img_pic.setLayoutParams(lp);
			viewholder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_item_talk_post_content);
			viewholder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_talk_post_title);
			viewholder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_item_dync_talk_look);
			viewholder.tv_ping = (TextView) convertView
					.findViewById(R.id.tv_item_dync_talk_ping);
			viewholder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_item_dync_talk_date);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		Dyntic dyntic = dlist.get(position);
		
		// The post picture uses the normal options and the avatar uses the round ones; both paths
		// are appended to the fixed upload URL.
		imageLoader.displayImage("http://media.example/Uploads/" + dyntic.getImg(),viewholder.img_pic, RoundPhoto.getNorlmarlOptions());
		imageLoader.displayImage("http://media.example/Uploads/" + dyntic.getAvater(),viewholder.img_avater, RoundPhoto.getRoundOptions());
		viewholder.tv_title.setText(dyntic.getName());
		viewholder.tv_content.setText(dyntic.getContent());
		// tv_look shows the zan count, and tv_ping shows the talk count.
		viewholder.tv_look.setText((dyntic.getZanNum()));
		viewholder.tv_ping.setText((dyntic.getTalkNum()));
		viewholder.tv_date.setText((dyntic.getCreatetime()));
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_avater;
		private LinearLayout ll_head;
		private LinearLayout ll_bottom;
		private ImageView img_pic;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_date;
		private TextView tv_look;
		private TextView tv_ping;
	}
}
