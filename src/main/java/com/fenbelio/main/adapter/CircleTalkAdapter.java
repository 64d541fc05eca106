/*
 * Shows each Dyntic item as an image with a name. The constructor derives a width from the display
 * once, and getView gives each newly inflated image half of it. Rows are reused through a
 * ViewHolder tag. setDlist must provide the list before the adapter is used.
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

public class CircleTalkAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	private int mScreenWidth;

	public void setDlist(List<Dyntic> dlist) {
		this.dlist = dlist;
	}

	private List<Dyntic> dlist;

	public CircleTalkAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float density = context.getResources().getDisplayMetrics().density;
		// The margin here is 15dp. At 1080 px and density 3.0, 15*3+0.5 = 45.5 truncates to 45, so
		// mScreenWidth is 1035.
		mScreenWidth = dm.widthPixels - (int) (15.0F * density + 0.5F);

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
			convertView = inflater.inflate(R.layout.item_circle_talk, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_item_circle_talk);
			ViewGroup.LayoutParams linearParams = holder.img.getLayoutParams();
			// Only the width is changed, and the height stays as the layout defines it. Integer
			// division halves 1035 to 517.
			linearParams.width = mScreenWidth / 2;
			holder.img.setLayoutParams(linearParams);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_circle_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Dyntic dyntic=dlist.get(position);
		holder.tv_name.setText(dyntic.getName());
		// The image path is appended to the upload base URL and loaded asynchronously with the
		// normal options.
		imageLoader.displayImage("http://rideclub.example/Uploads/"+dyntic.getImg(), holder.img, RoundPhoto.getNorlmarlOptions());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tv_name;
	}
}
