/*
 * Binds Favor records to rows that show a round avatar, a name and a time. getView recycles rows
 * through a holder in the view tag. It loads the avatar from the upload path plus getAvatar()
 * through the Universal Image Loader singleton and copies the name and time strings unchanged. The
 * list is the caller's own, so changes to it show after the adapter is notified.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Favor;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 点赞列表(头像、昵称、时间)
 */
public class FavorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied.
	 */
	private List<Favor> flist;
	private ImageLoader imageLoader;

	public FavorAdapter(List<Favor> flist, Context context) {
		inflater = LayoutInflater.from(context);
		this.flist = flist;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its three views looked up. A recycled row reuses its
		// tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_favor, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_item_favor_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_favor_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_favor_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Favor favor = flist.get(position);
		// The avatar path is appended unchanged to the upload path and shown with the round
		// options.
		imageLoader.displayImage("http://app-server.example/Uploads/" + favor.getAvatar(), holder.img_head, RoundPhoto.getRoundOptions());
		holder.tv_name.setText(favor.getName());
		// The time string is shown exactly as the record holds it. Nothing here parses or formats
		// it.
		holder.tv_time.setText(favor.getTime());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_head;
		private TextView tv_name, tv_time;
	}
}
