/*
 * Binds ClubPeople items to rows that each show one rounded avatar loaded with Universal Image
 * Loader. The row layout and the image view id are fields. The public constructor uses the default
 * pair, while subclasses such as CircleClubAdapter pass their own pair through the protected
 * constructor. Each bind builds the image address by appending getUavatar() to the server upload
 * path.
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
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 横向头像列表: 圈子成员、点赞的人、个人的俱乐部和圈子
 */
public class ClubDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClubPeople> list;
	private ImageLoader imageLoader;
	/**
	 * Resource ids of the row layout and of the image view inside it. They are set once in the
	 * constructor.
	 */
	private int layout, imgId;

	public ClubDetailAdapter(List<ClubPeople> list, Context context) {
		this(list, context, R.layout.item_club_detail_head, R.id.img_item_club_detail_head);
	}

	protected ClubDetailAdapter(List<ClubPeople> list, Context context, int layout, int imgId) {
		this.layout = layout;
		this.imgId = imgId;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The loader is the library's process-wide singleton, so every adapter here works with the
		// same instance.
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
			// Uses the layout chosen at construction, so one getView serves every row style.
			convertView = inflater.inflate(layout, null);
			holder.img = (ImageView) convertView.findViewById(imgId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar value is appended unchanged to the upload path. displayImage loads the image
		// asynchronously into the holder's view with the round options.
		imageLoader.displayImage("http://app-server.example/Uploads/" + list.get(position).getUavatar(), holder.img, RoundPhoto.getRoundOptions());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}
}
