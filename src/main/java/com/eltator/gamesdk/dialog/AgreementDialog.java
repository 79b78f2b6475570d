package com.eltator.gamesdk.dialog;

/**
 * 启动前的协议弹窗，即接口返回数据的临时协议 TwTemporaryAgreementDialog
 */
public class AgreementDialog extends TwTemporaryAgreementDialog {

    public void setAgreementCallback(AgreementCallback agreementCallback) {
        setOnButtonClickListener(agreementCallback);
    }

    public interface AgreementCallback extends OnButtonClickListener {
    }
}
