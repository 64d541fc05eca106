/*
 * Shows the club ranking list. Each row has a rank badge, a round avatar, the name, the fans count
 * and the address. The first three positions get their own badge backgrounds with the number
 * hidden, and every later position shows a generic badge with its rank number. Row views are
 * reused through a ViewHolder kept in the view tag, and avatars load through the shared Universal
 * Image Loader instance.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 论坛下的TOP10列表
 */
public class ToptenzAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Club> clist;
	private Context context;
	private ImageLoader imagelodar;
	
	public ToptenzAdapter(Context context,List<Club> clist) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clist=clist;
		imagelodar = ImageLoader.getInstance();
		// Sets up the process-wide ImageLoader singleton with defaults from this context.
		imagelodar.init(ImageLoaderConfiguration.createDefault(context)); 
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
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder viewholder;
		// Only a new row inflates its layout and finds its views; a reused row reads the holder
		// from its tag.
		if (convertView==null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_clubs_toptenz, null);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img_clubs_toptenz_icon);
			viewholder.rl_rank= (RelativeLayout) convertView.findViewById(R.id.rl_clubs_toptenz_others);
			viewholder.tv_name= (TextView) convertView.findViewById(R.id.tv_clubs_toptenz_name);
			viewholder.tv_rank= (TextView) convertView.findViewById(R.id.tv_clubs_toptenz_others);
			viewholder.tv_location= (TextView) convertView.findViewById(R.id.tv_clubs_toptenz_location);
			viewholder.tv_people_num= (TextView) convertView.findViewById(R.id.tv_clubs_toptenz_people_num);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		//添加数据
		Club club = clist.get(position);
		// Rank depends only on position, so the list must already be sorted best first. Every
		// branch sets both the background and the number's visibility, so a recycled row never
		// keeps the previous rank's look.
		if (position == 0) {
			viewholder.tv_rank.setVisibility(View.GONE);
			viewholder.rl_rank.setBackgroundResource(R.mipmap.club_rank_first);
		} else if (position == 1) {
			viewholder.tv_rank.setVisibility(View.GONE);
			viewholder.rl_rank.setBackgroundResource(R.mipmap.club_rank_second);
		} else if (position == 2) {
			viewholder.tv_rank.setVisibility(View.GONE);
			viewholder.rl_rank.setBackgroundResource(R.mipmap.club_rank_third);
		}else {
			viewholder.rl_rank.setBackgroundResource(R.mipmap.club_rank_others);
			viewholder.tv_rank.setVisibility(View.VISIBLE);
			// The shown rank is one-based; for example, position 3 shows "4".
			viewholder.tv_rank.setText(String.valueOf(position+1));
		}
		// The avatar is drawn round, and its path is appended to the fixed upload URL.
		imagelodar.displayImage("http://media.example/Uploads/"+club.getAvatar(),
				viewholder.img, RoundPhoto.getRoundOptions());	
		viewholder.tv_name.setText(club.getName());
		viewholder.tv_people_num.setText(club.getFans());
		viewholder.tv_location.setText(club.getAddress());
		return convertView;
	}
	private class ViewHolder {
		private RelativeLayout rl_rank;
		private ImageView img;
		private TextView tv_name;
		private TextView tv_rank;
		private TextView tv_location;
		private TextView tv_people_num;
	}	
}
