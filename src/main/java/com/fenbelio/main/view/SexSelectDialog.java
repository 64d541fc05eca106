/*
 * Builds a bottom dialog from d_select_sex with one picker whose choice is kept in a field and
 * handed to the registered listener only by the right-hand button, while the left button just
 * dismisses.
 */
package com.fenbelio.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.fenbelio.main.R;

import java.util.Arrays;

/**
 * Bottom dialog with one picker, 男 or 女. Confirm passes the chosen text, "男" when nothing was
 * scrolled.
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays "男" until the picker reports a change, which matches the picker's first entry.
     */
    private String sex = "男";

    public interface selectCityListener {
        public void onSelect(String city);
    }

    selectCityListener listener;

    public SexSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_select_sex);
        findViewById(R.id.sex_left).setOnClickListener(this);
        findViewById(R.id.sex_right).setOnClickListener(this);
        PickerView pvSex = (PickerView) findViewById(R.id.pv_sex);
        // Converts 20 dp to pixels, since setTextSize takes pixels.
        pvSex.setTextSize(20 * context.getResources().getDisplayMetrics().density);
        pvSex.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                sex = text;
            }
        });
        // setData installs the adapter and moves to item 0 without reporting, so the listener set
        // above fires only on a user scroll.
        pvSex.setData(Arrays.asList("男", "女"));

        // Not cancelable, so only the two buttons close the dialog.
        setCancelable(false);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.down2up);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left button closes the dialog without calling the listener.
            case R.id.sex_left:
                dismiss();
                break;
            case R.id.sex_right:
                listener.onSelect(sex);
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnSelectCityListener(selectCityListener listener) {
        this.listener = listener;
    }
}
