/*
 * Lists SortModel entries with a name text and a letter header. A row shows the header only if it
 * is the first row whose sortLetters starts with the same character. The check uses the
 * SectionIndexer methods, where a section is the char code of that first character. For the
 * headers to group rows, the caller must keep the list sorted so that equal letters sit next to
 * each other. Otherwise only the first occurrence of each letter shows the header.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.modle.SortModel;

import java.util.List;

/**
 * 按首字母分组的省份列表, 每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sort, null);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_item_sort_letter);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_sort_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getSortLetters must be non-empty for every element, since the section lookups call
		// charAt(0).
		SortModel sm = list.get(position);
		//该组第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			// With letters A, A, B, position 1 has section 'A', whose first row is 0, so its
			// header hides. Position 2 starts section 'B' and shows it.
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(sm.getSortLetters());
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(sm.getName());
		return convertView;
	}

	/**
	 * 首字母为section的第一行位置, 没有则为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each call costs up to the list size. The first match
		// wins.
		for (int i = 0; i < list.size(); i++) {
			// The char is widened to int and compared with section, so passing 'A' or 65 finds the
			// same row.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		// Reached only when no element starts with that character.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first letter: for "B" this gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class ViewHolder {
		private TextView tv_letter, tv_name;
	}
}
