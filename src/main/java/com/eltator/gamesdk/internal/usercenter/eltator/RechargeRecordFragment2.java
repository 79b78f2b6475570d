package com.eltator.gamesdk.internal.usercenter.eltator;

import com.eltator.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
import com.eltator.gamesdk.net.model.PayRecordBean;

/**
 * 充值记录，页面同 RechargeRecordFragment（按月查询 order/get_user_record）
 */
public class RechargeRecordFragment2 extends RechargeRecordFragment {

    public void showRecords(PayRecordBean payRecordBean) {
        onLoadRechargeRecordSuccess(payRecordBean);
    }

    public void showError(int code, String msg) {
        onLoadRechargeRecordFail(code, msg);
    }
}
