/*
 * Shows a bottom-anchored, non-cancelable dialog with year (1960–2015), month and day pickers.
 * Selecting a year or month calls fitDays, which trims the day picker to that month's real length
 * and clamps the day field before date is rebuilt from the three fields. A day selection only
 * rebuilds date. The right button hands date to the listener and dismisses; the left button just
 * dismisses.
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
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year, month and day pickers. Confirm passes the field date, which holds
 * "year-month-day", for example "1960-1-1".
 */
public class DataSelectDialog extends Dialog implements View.OnClickListener {
    List<String> yString;
    List<String> mString;
    List<String> dString;
    String year;
    String month;
    String day;
    String date;
    int type = 0;
    private TextView tvTile;
    private TextView tvLeft;
    private TextView tvRight;
    Context context;

    private PickerView pvY;
    private PickerView pvM;
    private PickerView pvD;

    /**
     * Receives the "year-month-day" string on confirm, whatever its parameter is named.
     */
    public interface selectCityListener {
        public void onSelect(String city);
    }

    selectCityListener listener;

    public DataSelectDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
        initData();
    }

    public DataSelectDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
        initListener();
        // initData follows initView because it fills the pickers that initView looks up.
        initData();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_select_data);
        tvTile = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.data_left);
        tvRight = (TextView) findViewById(R.id.data_right);
        pvY = (PickerView) findViewById(R.id.pv_year);
        pvM = (PickerView) findViewById(R.id.pv_month);
        pvD = (PickerView) findViewById(R.id.pv_day);


        pvY.setTextSize(DensityUtils.dip2px(context, 20));
        pvM.setTextSize(DensityUtils.dip2px(context, 20));
        pvD.setTextSize(DensityUtils.dip2px(context, 20));


        // Only the two buttons close the dialog; the back key and outside taps do not.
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
                // Runs before date is rebuilt so the clamped day is the one written. For example,
                // day 31 followed by year 2001 and month 2 yields "2001-2-28".
                fitDays();
                date = year + "-" + month + "-" + day;
            }
        });
        pvM.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                month = text;
                fitDays();
                date = year + "-" + month + "-" + day;
            }
        });
        pvD.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                day = text;
                date = year + "-" + month + "-" + day;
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

        // The initial date is "1960-1-1". fitDays is not called here; January has 31 days, so the
        // full day list already fits.
        year = yString.get(0);
        month = mString.get(0);
        day = dString.get(0);
        date = year + "-" + month + "-" + day;

        pvY.setData(yString);
        pvM.setData(mString);
        pvD.setData(dString);
    }

    private ArrayList<String> getYear() {
        ArrayList<String> order = new ArrayList<String>();

        // The upper bound is excluded, giving 56 years, 1960 through 2015.
        for (int i = 1960; i < 2016; i++) {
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

        // Days 1 to 31; fitDays narrows the day picker to the chosen month and year.
        for (int i = 1; i < 32; i++) {
            order.add(String.valueOf(i));
        }

        return order;
    }

    /**
     * Offers only the days of the chosen month and year; a day past its end becomes the last one.
     */
    private void fitDays() {
        // clear() drops the current time, so only the year, month and day set next define the
        // calendar.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, so picker month "2" becomes 1. Day 1 exists in every
        // month.
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        // For example, February 2000 gives 29, February 2001 gives 28 and any April gives 30.
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day beyond the month's end is clamped: day "31" in April becomes "30".
        if (Integer.parseInt(day) > max) {
            day = String.valueOf(max);
        }
        // The first max entries of dString are "1" through max, so the picker shows exactly the
        // month's days.
        pvD.setData(dString.subList(0, max));
        // The index is day minus one because the list starts at "1"; this keeps the clamped day
        // selected.
        pvD.setCurrentItem(Integer.parseInt(day) - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_left:
                dismiss();
                break;
            case R.id.data_right:
                // listener is called without a null check, so a listener has to be set before the
                // user confirms.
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
     * The setters update only the fields. date and the pickers are unchanged until the next
     * selection.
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
     * Replaces date directly; the next picker selection rebuilds it from the fields.
     */
    public void setDate(String date) {
        this.date = date;
    }

}
