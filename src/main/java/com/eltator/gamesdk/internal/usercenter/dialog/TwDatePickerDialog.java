/*
 * Lets the user pick a year and a month on two wheels and reports the pair as strings to an
 * OnDateSelectListener on confirm. initDate builds the choices from today's date and preselects
 * the year and month passed in the arguments. It also ties the month wheel to the year wheel, so
 * the current year offers no month later than the present one. onStart sizes the window from the
 * screen. A result is delivered only if the listener was set before confirming.
 */
package com.eltator.gamesdk.internal.usercenter.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.contract.OnWheelChangedListener;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TwDatePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewCancel;
    private TextView mTextViewOk;
    private WheelView mWheelViewYear;
    private WheelView mWheelViewMonth;
    /**
     * Receives the chosen year and month on confirm. If it is left null, the confirm button only
     * dismisses.
     */
    private OnDateSelectListener mOnDateSelectListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_date_picker";
    }

    @Override
    public void initView(View view) {
        mTextViewCancel = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_cancel"));
        mTextViewOk = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_ok"));
        mWheelViewYear = (WheelView) view.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_year"));
        mWheelViewMonth = (WheelView) view.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_month"));

        mTextViewCancel.setOnClickListener(this);
        mTextViewOk.setOnClickListener(this);

        initDate();
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewCancel) {
            dismiss();
        } else if (v == mTextViewOk) {
            dismiss();
            if (mOnDateSelectListener != null) {
                // The wheels hold only the strings built in initDate, so their current items are
                // cast straight to String.
                mOnDateSelectListener.onDateSelect((String) mWheelViewYear.getCurrentItem(), (String) mWheelViewMonth.getCurrentItem());
            }
        }
    }

    /**
     * getArguments() must not be null. Its year and month strings choose the starting wheel items.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to get 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> currentYearMonthList = new ArrayList<>();
        // Builds the ten years that end at the current one. With current year Y the list runs from
        // Y-9 to Y, so the last index always means this year.
        for (int i = 1; i <= 10; i++) {
            yearList.add("" + (currentYear - 10 + i));
        }
        for (int i = 1; i < 13; i++) {
            monthList.add("" + i);
        }
        // Months for the current year stop at today's month, so with currentMonth 5 the list is 1
        // to 5.
        for (int i = 1; i <= currentMonth; i++) {
            currentYearMonthList.add("" + i);
        }
        String selectedDateYear = getArguments().getString("year");
        String selectedDateMonth = getArguments().getString("month");
        mWheelViewYear.setData(yearList);
        mWheelViewYear.setDefaultValue(selectedDateYear);
        // The year position is checked after its default is set. A start in the current year, the
        // last index, therefore gets the shortened month list before the month default is applied.
        if (mWheelViewYear.getCurrentPosition() < yearList.size() - 1) {
            mWheelViewMonth.setData(monthList);
        } else {
            mWheelViewMonth.setData(currentYearMonthList);
        }
        mWheelViewMonth.setDefaultValue(selectedDateMonth);
        mWheelViewYear.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onWheelScrollStateChanged(WheelView wheelView, int state) {

            }

            @Override
            public void onWheelScrolled(WheelView wheelView, int offset) {

            }

            @Override
            public void onWheelSelected(WheelView wheelView, int position) {
                // The month position is read before setData replaces the list, so the same month
                // can be restored afterwards.
                int mouthCurrent = mWheelViewMonth.getCurrentPosition();
                if (position == yearList.size() - 1) {
                    mWheelViewMonth.setData(currentYearMonthList);
                    // Moving to the current year clamps a month past today's month to the last
                    // allowed one. With currentMonth 5 and month position 8, the wheel moves to
                    // position 4, which is month 5.
                    if (mouthCurrent > currentYearMonthList.size() - 1) {
                        mWheelViewMonth.setDefaultPosition(currentYearMonthList.size() - 1);
                    } else {
                        mWheelViewMonth.setDefaultPosition(mouthCurrent);
                    }
                } else {
                    // An earlier year gets all twelve months. The old position stays valid because
                    // it came from a list of at most twelve.
                    mWheelViewMonth.setData(monthList);
                    mWheelViewMonth.setDefaultPosition(mouthCurrent);
                }
            }

            @Override
            public void onWheelLoopFinished(WheelView wheelView) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // In landscape the window is 0.9 by 0.8 of the screen height, so 1920 by 1080 gives
            // 972 by 864. In portrait it is a square of 0.8 of the width, so 1080 wide gives 864
            // by 864.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.9), (int) (metrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.8));
            }
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener;
    }

    /**
     * Callback for the confirm button. Months arrive without a leading zero, such as "3" for
     * March.
     */
    public interface OnDateSelectListener {
        void onDateSelect(String year, String month);
    }
}
