/*
 * Shows a bottom-anchored, non-cancelable dialog for picking a count. The constructors find the
 * views, attach listeners and load the list, which sets num to "1"; each picker selection then
 * overwrites num. The right button passes num to the listener and dismisses, and the left button
 * just dismisses.
 */
package com.fenbelio.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one picker of counts from 1 to 1000. The chosen count is kept in the field
 * num as a plain number string.
 */
public class PeopleNumDialog extends Dialog implements View.OnClickListener {
    List<String> cString;
    String num;
    int type = 0;
    private TextView tvTile;
    private TextView tvLeft;
    private TextView tvRight;
    Context context;

    private PickerView pvC;

    /**
     * Receives the chosen count string on confirm, whatever its parameter is named.
     */
    public interface selectCityListener {
        public void onSelect(String city);
    }

    selectCityListener listener;

    public PeopleNumDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
        initData();
    }

    public PeopleNumDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
        initListener();
        // initData runs last because it fills the picker that initView looks up.
        initData();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_people_num);
        tvTile = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.people_num_left);
        tvRight = (TextView) findViewById(R.id.people_num_right);
        pvC = (PickerView) findViewById(R.id.pv_people_num);
        pvC.setTextSize(DensityUtils.dip2px(context, 20));

        // The back key and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.down2up);
    }

    public void initListener() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        pvC.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                num = text;
            }
        });

    }

    /**
     * 人数初始化
     */
    public void initData() {
        cString = getNumData();

        // Defaults to "1", so confirming without scrolling still sends a value.
        num = cString.get(0);

        pvC.setData(cString);
    }

    private ArrayList<String> getNumData() {
        ArrayList<String> order = new ArrayList<String>();

        // The bound is inclusive, giving 1000 entries, "1" through "1000".
        for (int i = 1; i <= 1000; i++) {
            order.add(String.valueOf(i));
        }

        return order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_num_left:
                dismiss();
                break;
            case R.id.people_num_right:
                // listener is used without a null check, so setOnSelectCityListener has to be
                // called before the user can confirm.
                listener.onSelect(num);
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnSelectCityListener(selectCityListener listener) {
        this.listener = listener;
    }

    public String getNum() {
        return num;
    }

    /**
     * Changes only the field. The picker keeps showing its own item, and the next selection
     * overwrites num.
     */
    public void setNum(String num) {
        this.num = num;
    }

}
