/*
 * Lists notices and marks them read. While the view exists the fragment listens on the default
 * EventBus and puts each posted NoticeBean's data into the adapter. Unread rows are drawn in
 * orange and read rows in grey. Tapping a row opens its URL in TwCommonWebActivity and posts a
 * "notice_read" request. When that request succeeds, the item is flipped to read, a
 * RedPointShowEvent("0") is posted and the list is redrawn. The first visible global layout sends
 * one interval report.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

@SuppressWarnings("Duplicates")
public class NoticeListFragment extends Fragment  implements ViewTreeObserver.OnGlobalLayoutListener{

    private Context mContext;
    private String noticeUrl;
    private ListView listView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private View mConvertView;
    private WebView eltator_wv_notice;

    /**
     * Values compared against DataBean.getRead() to choose the row colours.
     */
    private final int READ = 1;
    private final int NOREAD = 0;
    private String urlHead;

    private void initView() {
        listView = (ListView) mConvertView.findViewById(TwUtils.addRInfo("id", "listView"));
        if (listView != null) {
            // The cache colour hint matches the white background, so scrolling does not flash a
            // different colour.
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);

        }
        // A new adapter is built on each view creation, so the list starts empty until the next
        // NoticeBean arrives.
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, TwUtils.addRInfo("layout", "eltator_item_notice")) {
            @Override
            public void convert(
                    ViewHolder holder,
                     NoticeBean.DataBean messageInfo,
                    int position,
                     View convertView
            ) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_time"), messageInfo.getTdate());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_title"), messageInfo.getTitle());
                // Any read value other than NOREAD or READ sets no colour, so a recycled row keeps
                // whatever colour it had before.
                if (messageInfo.getRead() == NOREAD) {
                    Log.i("GameSdk","第"+position+"条消息"+"未读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFFFF9A17);
                } else if (messageInfo.getRead() == READ) {
                    Log.i("GameSdk","第"+position+"条消息"+"已读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFF616161);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                     AdapterView<?> adapterView,
                     View view,
                    int i,
                    long l
            ) {
                // The item is read from the list's own adapter at the tapped position.
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) adapterView.getAdapter().getItem(i);
                // The page opens at once with the bare URL, before the read report and whatever
                // its outcome.
                mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", dataBean.getURL()));
                //上报已读消息
                TwHttpUtils
                        .getInstance()
                        .postDATAS_URL()
                        .addDo("notice_read")
                        .addParams("uname",TwBaseInfo.gSessionObj.getUname())
                        .addParams("notice_id",dataBean.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onNext(BaseData data) {
                                Log.i("GameSdk","已读消息上报成功 : " + dataBean.getNotice_id());
                                // The local item is marked read only after the server accepts the
                                // report. The redraw then turns its row grey.
                                dataBean.setRead(READ);
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                if(commonAdapter!=null){
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            protected void onError(int code, String msg) {

                            }
                        });

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);


        // The view is inflated once and reused, so any earlier parent is removed below.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_notice_list"), null);
        }
        // 需要判断Parent是否存在,否则报错,"The specified child already has a parent. You must call removeView() on the child's parent first.";
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受最新公告消息
     *
     * @param noticeBean
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        // The list passes to setDatas as it is, even when getData() is null.
        if (noticeBean != null) {
            commonAdapter.setDatas(noticeBean.getData());
        }
    }


    @Override
    public void onGlobalLayout() {
        // Same one-time pattern as the other notice fragment, here reporting "500".
        if(this.isVisible()){
            LogReportUtils.getDefault().onIntervalReport("500");
            if(mConvertView!=null){
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
