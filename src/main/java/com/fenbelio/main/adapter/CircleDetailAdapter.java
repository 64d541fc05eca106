/*
 * Backs a list of Dyntic posts, where each row shows a round avatar, a square content image, and a
 * name, creation time and three count texts. The constructor works out the content image's side
 * length once from the display width. getView applies that size only when it inflates a new row,
 * then reuses rows through a ViewHolder tag. setDlist must supply the list before the adapter is
 * used.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class CircleDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	private int mScreenWidth;

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setDlist(List<Dyntic> dlist) {
		this.dlist = dlist;
	}

	private List<Dyntic> dlist;

	public CircleDetailAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float density = context.getResources().getDisplayMetrics().density;
		// The side is the display width minus 10dp, converted to pixels with rounding. At 1080 px
		// wide and density 3.0, 10*3+0.5 = 30.5 truncates to 30, which gives 1050.
		mScreenWidth = dm.widthPixels - (int) (10.0F * density + 0.5F);

	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setDlist has not been called yet.
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_circle_detail_content,
					null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_item_circle_detail_head);
			holder.img_pic = (ImageView) convertView
					.findViewById(R.id.img_item_circle_detail_content);
			// Width and height both get mScreenWidth, so the content image is square. This is done
			// only at inflation because recycled rows keep these layout params.
			ViewGroup.LayoutParams linearParams = holder.img_pic.getLayoutParams();
			linearParams.width = mScreenWidth;
			linearParams.height = mScreenWidth;
			holder.img_pic.setLayoutParams(linearParams);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_circle_detail_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_item_circle_detail_date);
			holder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_item_circle_detail_look);
			holder.tv_favor = (TextView) convertView
					.findViewById(R.id.tv_item_circle_detail_favor);
			holder.tv_talk = (TextView) convertView
					.findViewById(R.id.tv_item_circle_detail_talk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dyntic dyntic = dlist.get(position);
		// The avatar uses the round display options and the content image uses the normal ones.
		// Both paths are appended to the upload base URL and load asynchronously.
		imageLoader.displayImage("http://rideclub.example/Uploads/" + dyntic.getAvater(),
				holder.img_head, RoundPhoto.getRoundOptions());
		imageLoader.displayImage("http://rideclub.example/Uploads/" + dyntic.getImg(), holder.img_pic,
				RoundPhoto.getNorlmarlOptions());
		holder.tv_name.setText(dyntic.getName());
		holder.tv_time.setText(dyntic.getCreatetime());
		// The view count, like count and comment count are taken straight from the Dyntic getters
		// and set as row text.
		holder.tv_look.setText(dyntic.getNum());
		holder.tv_favor.setText(dyntic.getZanNum());
		holder.tv_talk.setText(dyntic.getTalkNum());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_head, img_pic;
		private TextView tv_name, tv_time, tv_look, tv_favor, tv_talk;
	}
}
