package com.fenbelio.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenbelio.main.adapter.WheelAdapter;
import com.fenbelio.main.listener.OnItemSelectedListener;

import java.util.List;

/**
 * 滚动选择器: a WheelView over a list of strings. After setData the first entry is selected and
 * nothing is reported; onSelect gets the entry the user scrolls to.
 */
public class PickerView extends WheelView {

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final List<String> data) {
        setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            public String getItem(int index) {
                return data.get(index);
            }

            @Override
            public int indexOf(String item) {
                return data.indexOf(item);
            }
        });
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onSelect((String) getAdapter().getItem(position));
            }
        });
    }
}
