/*
 * Backs a list of Active items, where each row shows an image, a status badge, location, name,
 * begin time and two count fields. The data comes from setAlist and must be set before the adapter
 * is attached, because getCount and getView read the list directly. getView reuses rows through a
 * ViewHolder kept as the view's tag, and loads each image asynchronously through the shared
 * ImageLoader.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class ActiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private Context context;
	private ImageLoader imagelodar;

	/**
	 * Only swaps the list reference; a list already on screen redraws once notifyDataSetChanged is
	 * called.
	 */
	public void setAlist(List<Active> alist) {
		this.alist = alist;
	}

	private List<Active> alist;

	public ActiveAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imagelodar = ImageLoader.getInstance();
		imagelodar.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setAlist has not been called yet.
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when items move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a holder on the tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_active, null);
			holder.img_head=(ImageView)convertView.findViewById(R.id.img_item_active);
			holder.img_active=(ImageView)convertView.findViewById(R.id.img_item_active_type);
			holder.tv_address=(TextView)convertView.findViewById(R.id.tv_active_address);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_active_title);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_active_time);
			holder.tv_bnum=(TextView)convertView.findViewById(R.id.tv_active_baoming);
			holder.tv_all_num=(TextView)convertView.findViewById(R.id.tv_active_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Active active = alist.get(position);
		// The upload name is appended to the upload base URL, and the image loads asynchronously
		// into the row's head view.
		imagelodar.displayImage("http://rideclub.example/Uploads/"+ active.getUpload(), holder.img_head,
				RoundPhoto.getNorlmarlOptions());
		// The ifend codes "1", "2" and "3" each pick a badge. Any other value sets nothing, so a
		// recycled row keeps the badge it last showed, and a null ifend throws
		// NullPointerException.
		if (active.getIfend().equals("1")) {
		holder.img_active.setImageResource(R.mipmap.new_active_sign_up);
		}else if(active.getIfend().equals("2")){
			holder.img_active.setImageResource(R.mipmap.new_active_start_now);
		}else if(active.getIfend().equals("3")){
			holder.img_active.setImageResource(R.mipmap.new_active_fail_now);
		}
		holder.tv_address.setText(active.getLocation());
		holder.tv_title.setText(active.getName());
		holder.tv_time.setText(active.getBegintime());
		holder.tv_bnum.setText(active.getApply());
		holder.tv_all_num.setText(active.getTotal());
			
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_head,img_active;
		private TextView tv_address,tv_title,tv_time,tv_bnum,tv_all_num;
	}
}
