/*
 * Shows one list row per Active in the list given to the constructor: an uploaded picture, the
 * uname, the name and the create time. The list is kept by reference, so a caller that changes it
 * must then call notifyDataSetChanged. getView reuses row views through a ViewHolder kept in each
 * view's tag, and pictures load asynchronously through the shared Universal Image Loader instance.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.OvalImageView;

import java.util.List;

/**
 * 帖子页面下 club列表 适配器
 */
public class PostClubAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Active> alist;
	private ImageLoader imageLoader;
	private Context context;
	
	public PostClubAdapter(List<Active> alist, Context context) {
		this.alist = alist;
		this. inflater = LayoutInflater.from(context);
		 this.context = context;
		// 初始化universal image loader
		imageLoader = ImageLoader.getInstance();
		// Sets up the process-wide ImageLoader singleton with default settings before any row asks
		// it for a picture.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder viewholder;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in a holder. Otherwise the holder from the tag saves the findViewById
		// lookups.
		if (convertView==null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_post_club, null);
			viewholder.img_head = (OvalImageView) convertView.
					findViewById(R.id.img_post_club_pic);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_post_club_name);
			viewholder.tv_title = (TextView) convertView.
					findViewById(R.id.tv_post_club_title);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_post_club_date);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		//添加数据
		Active active = alist.get(position);
		// The image path is appended to a fixed upload URL. All four views are set on every call,
		// so a recycled row never keeps the previous item's data.
		imageLoader.displayImage("http://media.example/Uploads/"+active.getUpload(),
				viewholder.img_head, RoundPhoto.getNorlmarlOptions());
		viewholder.tv_address.setText(active.getUname());
		viewholder.tv_title.setText(active.getName());
		viewholder.tv_time.setText(active.getCreatetime());
		return convertView;
	}
	
	private class ViewHolder {
		private OvalImageView img_head;
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_time;
	}	
}
