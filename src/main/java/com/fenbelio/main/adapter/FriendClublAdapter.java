/*
 * Shows a row of small round images, one per String in the list. Each string is appended to the
 * upload path to form the image address. No model class is involved: getItem returns the string
 * itself. Images load through the shared Universal Image Loader singleton with the round options.
 */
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
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 好友列表中好友所在俱乐部的小头像
 */
public class FriendClublAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each element is an image path relative to the upload folder, not a model object.
	 */
	private List<String> list;
	private ImageLoader imageLoader;

	public FriendClublAdapter(List<String> list, Context context) {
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
		// Only a new row is inflated and has its image view looked up. A recycled row reuses the
		// tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_friend_clubl, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_item_friend_clubl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loader replaces the image in a recycled view, so the previous row's picture does not
		// remain.
		imageLoader.displayImage("http://app-server.example/Uploads/" + list.get(position), holder.img, RoundPhoto.getRoundOptions());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}
}
