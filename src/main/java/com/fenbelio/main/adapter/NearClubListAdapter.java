/*
 * Backs a list of nearby clubs, where each row shows the club's avatar fetched from the upload
 * server, its name and its sign, all read from the List<Club> passed in. getView inflates the row
 * layout only when no recycled view is offered, and caches the child views in a ViewHolder stored
 * in the view's tag so later binds skip the lookups.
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
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class NearClubListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so rows show whatever the caller's list holds at the next bind; this
	 * class only reads it.
	 */
	private List<Club> clist;
	
	private ImageLoader imagelodar; 
	private RoundPhoto roundPhoto;
	
	public NearClubListAdapter(Context context,List<Club> clist) {
		
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.clist=clist;
		
		// ImageLoader is a process-wide singleton, so the loader configured here is the same one
		// every other adapter uses.
		imagelodar=ImageLoader.getInstance();
		ImageLoaderConfiguration imconfig = ImageLoaderConfiguration.createDefault(context); 
		imagelodar.init(imconfig);
	}
	
	@Override
	public int getCount() {

		return clist.size();
	}

	@Override
	public Object getItem(int position) {

		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_near_clublist, null);
			holder.img=(ImageView)convertView.findViewById(R.id.img_club);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_club_name);
			holder.tv_sign=(TextView)convertView.findViewById(R.id.tv_club_sign);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Club club = clist.get(position);
		
		// The club's avatar value is appended to the fixed upload base URL to form the image
		// address.
		imagelodar.displayImage("http://cyclingclub.example/Uploads/"+club.getAvatar(), holder.img, roundPhoto.getOptions());
		holder.tv_name.setText(club.getName());
		holder.tv_sign.setText(club.getSign());
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so each bind avoids findViewById.
	 */
	private class ViewHolder{
		
		private ImageView img;
		private TextView tv_name;
		private TextView tv_sign;
	}
}
