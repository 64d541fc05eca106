/*
 * Shows one list row per Active, with a picture, a place line, a name and a date split into day,
 * month and year. Row views are reused through a ViewHolder kept in the view tag. Pictures load
 * through Picasso, and the list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Active;

import java.util.List;

public class PostOrActiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Active> alist;
	private Context context;
	
	public PostOrActiveAdapter(List<Active> alist, Context context) {
		this.alist = alist;
		this. inflater = LayoutInflater.from(context);
		 this.context = context;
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
		// The id is only the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder viewholder;
		// Views are inflated and looked up only when no row can be reused. The holder in the tag
		// makes every later bind a set of field writes.
		if (convertView==null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_club_post_or_active, null);
			viewholder.img_head = (ImageView) convertView.findViewById(R.id.img_club_post_or_active_pic);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_club_post_or_active_address);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_post_or_active_name);
			viewholder.tv_day = (TextView) convertView.findViewById(R.id.tv_club_post_or_active_day);
			viewholder.tv_mounth = (TextView) convertView.findViewById(R.id.tv_club_post_or_active_mounth);
			viewholder.tv_year = (TextView) convertView.findViewById(R.id.tv_club_post_or_active_year);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		//添加数据
		Active active = alist.get(position);
		// Picasso shows the default head while loading and if the load fails. Loading into a
		// reused ImageView cancels that view's earlier request, so a recycled row does not show
		// the old item's picture.
		Picasso.with(context).load("http://media.example/Uploads/"+active.getUpload())
		.placeholder(R.mipmap.new_default_head).error(R.mipmap.new_default_head)
		.into(viewholder.img_head);
		// The place line falls back to the uname when the location is null or empty. For example,
		// a location of "" shows getUname().
		if (active.getLocation()==null||active.getLocation().equals("")) {
			viewholder.tv_address.setText(active.getUname());
		}else {
			viewholder.tv_address.setText(active.getLocation());
		}
		viewholder.tv_title.setText(active.getName());
		// The year and the month get the 年 and 月 suffixes, while the day text is shown as it is.
		viewholder.tv_year.setText(active.getYear()+"年");
		viewholder.tv_mounth.setText(active.getMounth()+"月");
		viewholder.tv_day.setText(active.getDay());
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView img_head;
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_year;
		private TextView tv_mounth;
		private TextView tv_day;
	}	
}
