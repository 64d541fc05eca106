/*
 * Shows DynticTab entries as rows with one name text each, recycling row views through a holder.
 * The list is the caller's own, so entries added to it appear once the adapter is notified.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.modle.DynticTab;

import java.util.List;

/**
 * 朋友圈动态分类列表
 */
public class FoundSortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DynticTab> list;

	public FoundSortAdapter(Context context, List<DynticTab> list) {
		inflater = LayoutInflater.from(context);
		// Held by reference, so getCount follows the caller's list size.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the text view only for a new row. A recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_found_sort, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_found_sort_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row always gets its text replaced, so no stale name stays visible.
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
	}
}
