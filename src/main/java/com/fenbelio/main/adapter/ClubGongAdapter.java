/*
 * Binds Gong entries to rows that each show an icon and a name. The icon address is the upload
 * path plus getImg(), loaded through the Universal Image Loader singleton. The name text is set
 * directly. The list is held by reference, so the row count follows the caller's list.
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
import com.fenbelio.main.modle.Gong;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 俱乐部详情页的功能区(图标 + 名称)
 */
public class ClubGongAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Gong> glist;
	private ImageLoader imageLoader;

	public ClubGongAdapter(List<Gong> glist, Context context) {
		inflater = LayoutInflater.from(context);
		this.glist = glist;
		imageLoader = ImageLoader.getInstance();
		// Each new adapter calls init on the shared loader with a default configuration built from
		// the given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return glist.size();
	}

	@Override
	public Object getItem(int position) {
		return glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Look up both views once per new row and keep them in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_club_gong, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_item_club_gong);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_club_gong_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gong gong = glist.get(position);
		// Uses RoundPhoto's normal option set rather than the round one that the avatar adapters
		// use.
		imageLoader.displayImage("http://app-server.example/Uploads/" + gong.getImg(), holder.img, RoundPhoto.getNorlmarlOptions());
		holder.tv_name.setText(gong.getName());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView tv_name;
	}
}
