/*
 * Shows a bottom-anchored, non-cancelable dialog with four PickerViews: year 2016–2049, month
 * 1–12, day 1–31 and hour "1:00"–"24:00". Each constructor finds the views, attaches listeners,
 * then loads the lists, which also set every field to its first entry. Each picker selection
 * stores its text in its field and rebuilds date from all four fields. The right button hands date
 * to the listener set with setOnSelectCityListener and dismisses; the left button only dismisses.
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
 * Bottom dialog with year, month, day and hour pickers. Confirm passes the field date, which holds
 * "year-month-day-hour", for example "2016-1-1-1:00".
 */
public class DataActiveDialog extends Dialog implements View.OnClickListener {
    List<String> yString;
    List<String> mString;
    List<String> hString;
    List<String> dString;
    String year;
    String month;
    String day;
    String date;
    String hour;
    int type = 0;
    private TextView tvTile;
    private TextView tvLeft;
    private TextView tvRight;
    Context context;

    private PickerView pvY;
    private PickerView pvM;
    private PickerView pvD;
    private PickerView pvH;

    /**
     * Receives the combined date string on confirm, whatever its parameter is named.
     */
    public interface selectCityListener {
        public void onSelect(String city);
    }

    selectCityListener listener;

    public DataActiveDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
        // initData has to come after initView, because it calls setData on the pickers that
        // initView looks up.
        initData();
    }

    public DataActiveDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Must come before setContentView, because a Dialog rejects window features requested
        // after its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_active_data);
        tvTile = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.active_left);
        tvRight = (TextView) findViewById(R.id.active_right);
        pvY = (PickerView) findViewById(R.id.pv_ayear);
        pvM = (PickerView) findViewById(R.id.pv_amonth);
        pvD = (PickerView) findViewById(R.id.pv_aday);
        pvH = (PickerView) findViewById(R.id.pv_ahour);

        pvY.setTextSize(DensityUtils.dip2px(context, 20));
        pvM.setTextSize(DensityUtils.dip2px(context, 20));
        pvD.setTextSize(DensityUtils.dip2px(context, 20));
        pvH.setTextSize(DensityUtils.dip2px(context, 20));


        // Neither the back key nor an outside tap closes the dialog; only the two buttons dismiss
        // it.
        setCancelable(false);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.down2up);
    }

    public void initListener() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        pvY.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                year = text;
                // Combines the new year with the latest values of the other three fields, so date
                // always holds all four parts.
                date = year + "-" + month + "-" + day + "-" + hour;
            }
        });
        pvM.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                month = text;
                date = year + "-" + month + "-" + day + "-" + hour;
            }
        });
        pvD.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                day = text;
                date = year + "-" + month + "-" + day + "-" + hour;
            }
        });
        pvH.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hour = text;
                date = year + "-" + month + "-" + day + "-" + hour;
            }
        });
    }

    /**
     * 日期初始化
     */
    public void initData() {
        yString = getYear();
        mString = getMonth();
        dString = getDay();
        hString = getHou();

        // Starting every field at its first entry keeps date complete even if no picker is moved,
        // for example "2016-1-1-1:00".
        year = yString.get(0);
        month = mString.get(0);
        day = dString.get(0);
        hour = hString.get(0);
        date = year + "-" + month + "-" + day + "-" + hour;

        pvY.setData(yString);
        pvM.setData(mString);
        pvD.setData(dString);
        pvH.setData(hString);
    }

    private ArrayList<String> getYear() {
        ArrayList<String> order = new ArrayList<String>();

        // The upper bound is excluded, giving 34 years, 2016 through 2049.
        for (int i = 2016; i < 2050; i++) {
            order.add(String.valueOf(i));
        }

        return order;
    }

    private ArrayList<String> getMonth() {
        ArrayList<String> order = new ArrayList<String>();

        for (int i = 1; i < 13; i++) {
            order.add(String.valueOf(i));
        }

        return order;
    }

    private ArrayList<String> getDay() {
        ArrayList<String> order = new ArrayList<String>();

        // 31 fixed entries, "1" to "31", for every month.
        for (int i = 1; i < 32; i++) {
            order.add(String.valueOf(i));
        }

        return order;
    }

    private ArrayList<String> getHou() {
        ArrayList<String> order = new ArrayList<String>();

        // 24 entries from "1:00" to "24:00"; there is no "0:00".
        for (int i = 1; i < 25; i++) {
            order.add(String.valueOf(i) + ":00");
        }
        return order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_left:
                dismiss();
                break;
            case R.id.active_right:
                // listener is used without a null check, so setOnSelectCityListener has to be
                // called before the user can confirm.
                listener.onSelect(date);
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnSelectCityListener(selectCityListener listener) {
        this.listener = listener;
    }

    /**
     * These setters change only the field. They do not move the pickers or rebuild date, which
     * updates at the next picker selection.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    /**
     * Replaces date directly, but the next picker selection overwrites it with the four fields
     * joined.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

}
