package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 圈子首页的俱乐部横向列表(俱乐部头像)
 */
public class CircleClubAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClubPeople> list;
	private ImageLoader imageLoader;

	public CircleClubAdapter(List<ClubPeople> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_circle_club, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_item_circle_club);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage("http://app-server.example/Uploads/" + list.get(position).getUavatar(), holder.img, RoundPhoto.getRoundOptions());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}
}
