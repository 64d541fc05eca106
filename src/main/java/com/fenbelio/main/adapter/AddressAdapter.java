/*
 * Feeds a list view with one row per Address, showing its name and district and a check mark. The
 * list is the caller's own object, not a copy. The caller sets or clears ifTouch on the elements
 * and then notifies the adapter. getView reads the flag again on every bind, so only rows whose
 * flag is currently true show the highlight colour and the check.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.modle.Address;

import java.util.List;

/**
 * 地址搜索结果列表, 被点击的一行(ifTouch)高亮并打勾
 */
public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so getCount and each row follow the caller's list as it is at bind time.
	 */
	private List<Address> alist;

	public AddressAdapter(Context context, List<Address> alist) {
		inflater = LayoutInflater.from(context);
		this.alist = alist;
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
		// The position doubles as the id, so ids move when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the three views only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_address_name);
			holder.tv_district = (TextView) convertView.findViewById(R.id.tv_item_address_district);
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_item_address_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = alist.get(position);
		holder.tv_name.setText(address.getName());
		holder.tv_district.setText(address.getDistrict());
		// Both branches set the colour and the visibility, because a recycled view may still carry
		// the highlight of the row it showed before.
		if (address.isIfTouch()) {
			holder.tv_name.setTextColor(Color.parseColor("#ff6a00"));
			holder.tv_check.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name.setTextColor(Color.parseColor("#333333"));
			holder.tv_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name, tv_district, tv_check;
	}
}
