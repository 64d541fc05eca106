/*
 * Backs a list of activities shown on a person's detail screen. Each row displays the activity's
 * picture loaded by Picasso, its location, name and start time, its applied and total counts, and
 * its date split into year, month and day fields. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag and rebinds every field on each call.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Active;

import java.util.List;

public class PeopleDetailsAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private List<Active> alist;
	
	public PeopleDetailsAdapter(List<Active> alist,Context context) {
		
		this.alist=alist;
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		bitmapUtils = new BitmapUtils(context);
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
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Inflate and look up the child views only when no recycled row is offered; otherwise take
		// the holder stored in its tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_people_detail_active, null);
			holder.img_head=(ImageView)convertView.findViewById(R.id.img_people_detail_item_pic);
			holder.tv_address=(TextView)convertView.findViewById(R.id.tv_people_detail_item_address);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_people_detail_item_name);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_people_detail_item_time);
			holder.tv_bnum=(TextView)convertView.findViewById(R.id.tv_people_detail_item_now_people);
			holder.tv_all_num=(TextView)convertView.findViewById(R.id.tv_people_detail_item_all_people);
			holder.tv_day=(TextView)convertView.findViewById(R.id.tv_people_detail_item_day);
			holder.tv_mounth=(TextView)convertView.findViewById(R.id.tv_people_detail_item_mounth);
			holder.tv_year=(TextView)convertView.findViewById(R.id.tv_people_detail_item_year);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Active active = alist.get(position);
		// chang_img shows while loading and also when the load fails; Picasso's into() on a
		// recycled ImageView cancels that view's earlier request, so a reused row does not end up
		// with a previous item's picture.
		Picasso.with(context).load("http://cyclingclub.example/Uploads/"+active.getUpload()).placeholder(R.mipmap.chang_img).error(R.mipmap.chang_img).into(holder.img_head);
		holder.tv_address.setText(active.getLocation());
		holder.tv_title.setText(active.getName());
		holder.tv_time.setText(active.getBegintime());
		holder.tv_bnum.setText(active.getApply());
		holder.tv_all_num.setText(active.getTotal());
		// Year and month get the 年 (year) and 月 (month) suffixes, so a year value x shows as x年,
		// while the day is shown bare.
		holder.tv_year.setText(active.getYear()+"年");
		holder.tv_mounth.setText(active.getMounth()+"月");
		holder.tv_day.setText(active.getDay());
	
		return convertView;
	}
	
	/**
	 * Caches the nine child views of a row so each bind skips findViewById.
	 */
	private class ViewHolder{
		
		private ImageView img_head;
		private TextView tv_address;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_bnum;
		private TextView tv_all_num;
		private TextView tv_day;
		private TextView tv_mounth;
		private TextView tv_year;
		
	}
}
