package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.RetPayTypeBean;

public final class Contract {

    public interface GetMarqueeCallback extends DataSourceCallback {
    }

    public interface GetPayChannelCallback extends DataSourceCallback {
        void onPayChannelLoaded(RetPayTypeBean bean);
    }

    public interface GetPayCallBack extends DataSourceCallback {
        void onPayInfoResult(RechargeWebJavaBean bean);
    }

    public interface QueryCallback extends DataSourceCallback {
        void onResultLoaded(QueryOrderResultBean bean);
    }
}
