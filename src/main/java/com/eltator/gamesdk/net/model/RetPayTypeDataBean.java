/*
 * Holds a list of payment types plus a separate selection string, and each PayTypeBean carries a
 * display text, a tag and a numeric id. Every member is a plain getter or setter with no checks,
 * so fields stay null or 0 until set.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class RetPayTypeDataBean {
    /**
     * setPayType stores the caller's list reference directly and getPayType returns that same
     * reference; it is null until setPayType is called.
     */
    private List<PayTypeBean> payType;
    private String payTypeSelect;

    public String getPayTypeSelect() {
        return payTypeSelect;
    }

    public void setPayTypeSelect(String payTypeSelect) {
        this.payTypeSelect = payTypeSelect;
    }

    public List<PayTypeBean> getPayType() {
        return payType;
    }

    public void setPayType(List<PayTypeBean> payType) {
        this.payType = payType;
    }


    /**
     * Static nested, so instances are created without an enclosing RetPayTypeDataBean.
     */
    public static class PayTypeBean {
        private String payTypeText;

        public String getPayTypeText() {
            return payTypeText;
        }

        public void setPayTypeText(String payTypeText) {
            this.payTypeText = payTypeText;
        }


        private String payTypeTag;
        private int payTypeId;

        public String getPayTypeTag() {
            return payTypeTag;
        }

        public void setPayTypeTag(String payTypeTag) {
            this.payTypeTag = payTypeTag;
        }

        public int getPayTypeId() {
            return payTypeId;
        }

        public void setPayTypeId(int payTypeId) {
            this.payTypeId = payTypeId;
        }


    }
}
