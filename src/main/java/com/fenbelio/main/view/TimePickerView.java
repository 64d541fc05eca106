/*
 * Adds a date picker panel over the activity's content: the constructor fills the year, month and
 * hour wheels with fixed number ranges and shows today, and the day wheel is rebuilt whenever the
 * year or month settles so it holds that month's days. show attaches the panel once with a
 * slide-in animation, and a button click detaches it; the submit button also builds a Calendar
 * from the wheel indexes. Wheel indexes, not item texts, carry the date throughout.
 */
package com.fenbelio.main.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.adapter.WheelAdapter;
import com.fenbelio.main.listener.OnItemSelectedListener;
import com.fenbelio.main.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: a panel that slides in at the bottom of the activity (added to its content view)
 * with wheels for year, month, day and, for YEAR_MONTH_DAY_HOUR, hour. 确定 closes it and then
 * passes the chosen date (minutes and seconds 0) to the OnTimeSelectListener; 取消 only closes it.
 */
public class TimePickerView implements View.OnClickListener {
    /**
     * Years 1950 to 2050 inclusive give the year wheel 101 entries, and year index i means 1950 +
     * i.
     */
    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2050;

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private ViewGroup decorView;
    private View rootView;
    private View contentContainer;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private WheelView wvHour;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type, String title) {
        // The context must be an Activity; the panel goes into its android.R.id.content view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content view only for layout parameters; it is attached later in
        // show.
        rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, decorView, false);
        contentContainer = rootView.findViewById(R.id.time_content);
        ((TextView) rootView.findViewById(R.id.time_title)).setText(title);
        rootView.findViewById(R.id.time_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.time_submit).setOnClickListener(this);
        wvYear = (WheelView) rootView.findViewById(R.id.time_year);
        wvMonth = (WheelView) rootView.findViewById(R.id.time_month);
        wvDay = (WheelView) rootView.findViewById(R.id.time_day);
        wvHour = (WheelView) rootView.findViewById(R.id.time_hour);
        wvYear.setAdapter(new NumberAdapter(START_YEAR, END_YEAR, "年"));
        wvMonth.setAdapter(new NumberAdapter(1, 12, "月"));
        wvHour.setAdapter(new NumberAdapter(0, 23, "时"));
        wvHour.setVisibility(type == Type.YEAR_MONTH_DAY_HOUR ? View.VISIBLE : View.GONE);
        // The number of days follows the chosen year and month.
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Passes the current day index on so it survives the new adapter; updateDays
                // clamps it, so 31日 becomes 28日 on moving to February 2001.
                updateDays(wvDay.getCurrentItem());
            }
        };
        wvYear.setOnItemSelectedListener(monthChanged);
        wvMonth.setOnItemSelectedListener(monthChanged);
        setTime(new Date());
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A date outside 1950 to 2050 ends at the nearest end of the wheel, because setCurrentItem
        // clamps the index.
        wvYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        // Calendar months count from 0, the same as the month wheel's index, where 0 shows 1月.
        wvMonth.setCurrentItem(c.get(Calendar.MONTH));
        updateDays(c.get(Calendar.DAY_OF_MONTH) - 1);
        wvHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
        wvHour.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    public void show() {
        // A second show while the panel is attached does nothing.
        if (rootView.getParent() != null) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private void dismiss() {
        decorView.removeView(rootView);
    }

    private void updateDays(int day) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields, and day 1 is valid in every month; for the year
        // 2000 and month index 1 getActualMaximum gives 29.
        c.clear();
        c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        // setAdapter resets the wheel to item 0, so the day index is set again after it.
        wvDay.setAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
        wvDay.setCurrentItem(day);
    }

    @Override
    public void onClick(View v) {
        // The panel is removed before the listener runs, for either button.
        dismiss();
        if (v.getId() == R.id.time_submit && timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            // The hour counts only while its wheel is visible, which the constructor arranges for
            // YEAR_MONTH_DAY_HOUR; otherwise it is 0.
            c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
                    wvHour.getVisibility() == View.VISIBLE ? wvHour.getCurrentItem() : 0, 0, 0);
            timeSelectListener.onTimeSelect(c.getTime());
        }
    }

    /**
     * The numbers from min to max, shown with a unit such as "年".
     */
    private static class NumberAdapter implements WheelAdapter<String> {
        private int min;
        private int max;
        private String label;

        NumberAdapter(int min, int max, String label) {
            this.min = min;
            this.max = max;
            this.label = label;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // In the year adapter, index 40 shows "1990年".
            return (min + index) + label;
        }

        @Override
        public int indexOf(String item) {
            // Strips the unit and subtracts min, so "1990年" gives 40; text without a number makes
            // parseInt throw NumberFormatException.
            return Integer.parseInt(item.replace(label, "")) - min;
        }
    }
}
