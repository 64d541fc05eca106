/*
 * Shows AboutPeople as item_invite_layout rows with a round avatar, a sex icon, a name, an age and
 * a signature. Rows are reused through a ViewHolder kept as the view tag. The avatar gets no click
 * listener of its own here.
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
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<AboutPeople> plist;
	private Context context;

	public InviteAdapter(List<AboutPeople> plist, Context context) {
		this.plist = plist;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Initializes the shared loader with the default configuration for this context, so later
		// displayImage calls have one.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		return plist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so it identifies a person only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use a row is inflated and its five child views are cached; later calls reuse
		// the holder stored by setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_invite_layout, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_invite_item_head);
			holder.img_sex = (ImageView) convertView
					.findViewById(R.id.img_invite_item_sex);
			holder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_invite_item_age);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_invite_item_name);
			holder.tv_sign = (TextView) convertView
					.findViewById(R.id.tv_invite_item_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AboutPeople ap = plist.get(position);
		// The avatar path is appended to the uploads base URL and loaded with the round options.
		imageLoader.displayImage("http://app-host.example/Uploads/" + ap.getAvatar(),
				holder.img_head, RoundPhoto.getRoundOptions());
		// Only the two exact sex strings choose an icon; any other value sets none for this row.
		if (ap.getSex().equals("男")) {
			holder.img_sex.setImageResource(R.mipmap.nan);
		} else if (ap.getSex().equals("女")) {
			holder.img_sex.setImageResource(R.mipmap.nv);
		}
		holder.tv_name.setText(ap.getName());
		holder.tv_age.setText(ap.getAge());
		holder.tv_sign.setText(ap.getSign());

		return convertView;
	}

	private class ViewHolder {
		private ImageView img_head, img_sex;
		private TextView tv_name, tv_age, tv_sign;
	}
}
