/*
 * Shows the user's recharge records for one month, with their total. Once the view exists, it
 * loads the current month from its first day up to now through the view model returned by
 * provide(). Tapping the date bar opens TwDatePickerDialog, and each picked month is reloaded from
 * its first day to the first day of the next month, capped at the present. The two public
 * onLoadRechargeRecord methods then either show an error toast or fill the list, the total, the
 * empty tip and the month label. The back icon pops the fragment back stack.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.dialog.TwDatePickerDialog;
import com.eltator.gamesdk.internal.usercenter.model.RechargeRecordViewModel;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Calendar;

public class RechargeRecordFragment extends AbsFragmentController<RechargeRecordViewModel> implements View.OnClickListener {
  
    private ImageView mImageViewBack;
    private TextView mTextViewDate;
    private TextView mTextViewAllPrice;
    private ListView mListViewRecord;
    private TextView mTextViewNoDataTips;
    private LinearLayout mLinearLayoutDate;
    
    /**
     * Year and month as strings, with the month 1-based. They seed the picker's initial selection
     * and make up the month label.
     */
    private String mYear;
    private String mMonth;
    
    private CommonAdapter<PayRecordBean.Data.Record> mRechargeRecordListCommonAdapter;
    
    /**
     * 将传递进来的年月转化为这年这月第一天所在的毫秒时间戳
     *
     * @param year
     * @param month
     * @return
     */
    private long getMonthFirstDayMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }
    
    private void initListViewAdapter() {
        // Each row shows product name, pay time and money, with the money prefixed by a yuan sign.
        mRechargeRecordListCommonAdapter = new CommonAdapter<PayRecordBean.Data.Record>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_recharge_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.Data.Record model, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_product_name"), model.getProductName());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_time"), model.getPayTime());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_price"), "￥" + model.getMoney());
            }
        };
        mListViewRecord.setAdapter(mRechargeRecordListCommonAdapter);
        
        // A null divider removes the separators between rows.
        mListViewRecord.setDivider(null);
    }
    
    private void showDateSelectDialog() {
        TwDatePickerDialog dialog = new TwDatePickerDialog();
        Bundle b = new Bundle();
        b.putString("year", mYear);
        b.putString("month", mMonth);
        
        dialog.setArguments(b);
        
        dialog.setOnDateSelectListener(new TwDatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelect(String year, String month) {
                mYear = year;
                mMonth = month;
                
                // Parsing throws if the dialog returns a value that is not numeric.
                int yearInt = Integer.parseInt(year);
                int monthInt = Integer.parseInt(month);
                
                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 before the month changes, so adding one month always lands
                // on the following month. For month 12, the add moves to the next year with
                // Calendar.MONTH 0, which is passed on as month 1.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, yearInt);
                calendar.set(Calendar.MONTH, monthInt - 1);
                
                calendar.add(Calendar.MONTH, 1);
                
                // Start and end are sent as Unix seconds, as strings.
                String startTimeStamp = getMonthFirstDayMillis(yearInt, monthInt) / 1000 + "";
                long lastDayMillis = getMonthFirstDayMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                
                // For the current month the range ends at now, not at the first day of the next
                // month.
                if (lastDayMillis > System.currentTimeMillis()) {
                    lastDayMillis = System.currentTimeMillis();
                }
                
                String endTimeStamp = lastDayMillis / 1000 + "";
                
                // Reloads using the session's user name and uid plus TwBaseInfo.gAppId.
                viewModel.loadRechargeRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gAppId, startTimeStamp, endTimeStamp);
            }
        });
        
        // The dialog is shown on the activity's fragment manager under the tag
        // "TwDatePickerDialog".
        dialog.show(getActivity().getFragmentManager(), "TwDatePickerDialog");
    }
    
    @Override
    protected RechargeRecordViewModel provide() {
        return new RechargeRecordViewModel(this);
    }
    
    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mLinearLayoutDate) {
            showDateSelectDialog();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, which the fragment framework requires.
        View v = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        
        mImageViewBack = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mTextViewDate = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_date"));
        mTextViewAllPrice = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_all_price"));
        mTextViewNoDataTips = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
        mListViewRecord = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view"));
        mLinearLayoutDate = v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_date"));
        
        // Both clicks go to onClick, which tells them apart by comparing view identity.
        mImageViewBack.setOnClickListener(this);
        mLinearLayoutDate.setOnClickListener(this);
        
        initListViewAdapter();
        
        // Hands this view and the report code "180" to the base class helper.
        addViewInflateFinishReport(v, new String[]{"180"});
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Defaults to the current year and the current 1-based month.
        mYear = Calendar.getInstance().get(Calendar.YEAR) + "";
        mMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
        
        // The first load covers the first day of the current month up to now.
        String startTimeStamp = getMonthFirstDayMillis(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1) / 1000 + "";
        String endTimeStamp = System.currentTimeMillis() / 1000 + "";
        viewModel.loadRechargeRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gAppId, startTimeStamp, endTimeStamp);
    }

    public void onLoadRechargeRecordFail(int errcode, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errcode + "  " + message);
    }
    
    public void onLoadRechargeRecordSuccess(PayRecordBean payRecordBean) {
        // Null data or a null record list returns early, leaving the list, total and label as they
        // were.
        if (payRecordBean.getData() == null || payRecordBean.getData().getRecordList() == null) {
            return;
        }
        
        if (mRechargeRecordListCommonAdapter != null) {
            mRechargeRecordListCommonAdapter.setDatas(payRecordBean.getData().getRecordList());
        }
        
        // An empty list shows the no-data tip, and a non-empty one hides it.
        if (payRecordBean.getData().getRecordList().size() > 0) {
            mTextViewNoDataTips.setVisibility(View.GONE);
        } else {
            mTextViewNoDataTips.setVisibility(View.VISIBLE);
        }
        
        mTextViewAllPrice.setText("累计充值 ¥" + payRecordBean.getData().getPayTotal());
        
        // The label is set only here, after data arrives, so it names the month whose records are
        // shown.
        mTextViewDate.setText(mYear + "年" + mMonth + "月");
    }
}
