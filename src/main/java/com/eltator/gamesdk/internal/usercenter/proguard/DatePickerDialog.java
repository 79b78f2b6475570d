/*
 * Lets the user pick a year and month from two wheels and returns the choice as strings to an
 * OnDateSelectListener. The year wheel covers the ten years that end with the current year. The
 * month wheel shows all twelve months for earlier years but stops at the current month when the
 * current year is selected. A listener on the year wheel swaps the month list whenever the year
 * changes and keeps the month index where it can. onStart sizes the window from the screen
 * metrics.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard.WheelChangeListener;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    /**
     * Optional. It is set through setListener and is called only when the user confirms.
     */
    private OnDateSelectListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_date_picker";
    }

    @Override
    public void initView(View root) {
        cancelView = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_cancel"));
        confirmView = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_ok"));
        yearWheel = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wheel_view_year"));
        monthWheel = root.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wheel_view_month"));

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        populateWheels();
    }

    /**
     * 设置年月滚轮的数据
     */
    private void populateWheels() {
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added: a June date reads 5 and gives 6, and
        // monthsCurrent then holds "1" to "6".
        int todayMonth = calendar.get(Calendar.MONTH) + 1;

        List<String> years = new ArrayList<>();
        List<String> monthes = new ArrayList<>();
        // 当前年份需要的月份
        List<String> monthsCurrent = new ArrayList<>();

        // With current year Y, i runs from 1 to 10 and adds Y-10+i, so the list is Y-9 up to Y,
        // oldest first, and the last entry is always the current year.
        for (int i = 1; i <= 10; i++) {
            years.add(todayYear - 10 + i + "");
        }

        for (int i = 1; i < 13; i++) {
            monthes.add(i + "");
        }

        for (int i = 1; i <= todayMonth; i++) {
            monthsCurrent.add(i + "");
        }

        // Caller-supplied defaults are read from the "year" and "month" arguments as strings
        // matching the wheel entries.
        String defaultYear = getArguments().getString("year");
        String defaultMonth = getArguments().getString("month");

        // The year must be selected before the month list is chosen, because the choice below
        // depends on the year wheel's current position.
        yearWheel.setData(years);
        yearWheel.setDefaultValue(defaultYear);

        //选中年份不是最后一个年份
        if (yearWheel.getCurrentPosition() < years.size() - 1) {
            monthWheel.setData(monthes);
        } else { // 最后一个年份只显示到当前月份
            monthWheel.setData(monthsCurrent);
        }
        // The default month is applied only after the month list has been set.
        monthWheel.setDefaultValue(defaultMonth);

        yearWheel.setOnWheelChangedListener(new WheelChangeListener() {
            @Override
            public void onScrollStart(WheelView view, int position) {

            }

            @Override
            public void onValueChanged(WheelView view, int position) {
                // The old month index is read before setData replaces the list, so the same month
                // can be kept in the new list.
                int currentMonthPosition = monthWheel.getCurrentPosition();
                if (position == years.size() - 1) {//滚到最后一个年份
                    monthWheel.setData(monthsCurrent);
                    // Example: month position 8 ("9") with monthsCurrent of size 6 is clamped to
                    // position 5, which is "6".
                    if (currentMonthPosition > monthsCurrent.size() - 1) {
                        //之前选中的月份超出范围时选中最后一个月份
                        monthWheel.setDefaultPosition(monthsCurrent.size() - 1);
                    } else {
                        monthWheel.setDefaultPosition(currentMonthPosition);
                    }
                } else {
                    monthWheel.setData(monthes);
                    // The full list has twelve entries, so any earlier index still fits.
                    monthWheel.setDefaultPosition(currentMonthPosition);
                }
            }

            @Override
            public void onScrollEnd(WheelView view, int position) {

            }

            @Override
            public void onScrollFinished(WheelView view) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == confirmView) {
            // The dialog is dismissed first and the chosen values are then reported.
            dismiss();
            //回调选定的日期
            if (listener != null) {
                // The casts hold because both wheels were given lists of strings in
                // populateWheels.
                listener.onDateSelected((String) yearWheel.getCurrentItem(), (String) monthWheel.getCurrentItem());
            }
        }
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape sizes both sides from the height: a 1920x1080 screen gives a 972x864
            // window. Portrait makes a square 80% of the width wide.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.9), (int) (metrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.8));
            }
        }
    }

    /**
     * Receives the chosen year and month exactly as the wheels display them.
     */
    public interface OnDateSelectListener {
        void onDateSelected(String year, String month);
    }
}
