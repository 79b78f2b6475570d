/*
 * Lists notices and marks them read. Each NoticeBean that EventBus delivers on the main thread
 * replaces the adapter data, and rows show date and title coloured by their read flag. Tapping a
 * row opens the notice URL in TwCommonWebActivity and posts a notice_read request. On success the
 * item is flagged read, a RedPointShowEvent with "0" is posted and the list is redrawn. The
 * content view is reused across view cycles, EventBus registration spans onCreateView to
 * onDestroyView, and a layout listener reports once while visible.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.com.CommonAdapter2;
import com.eltator.gamesdk.com.CommonViewHolder;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * @描述 公告
 */

public class NoticeListFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Values of DataBean.getRead(): 1 means read and 0 unread. The tap handler writes readValue
     * after a successful report.
     */
    private final int readValue = 1;
    private final int unreadValue = 0;

    private View contentView;
    private WebView webView;
    private ListView listView;

    /**
     * Replaced in every onCreateView, so after a view rebuild the list stays empty until the next
     * NoticeBean arrives.
     */
    private CommonAdapter2<NoticeBean.DataBean> noticeAdapter;

    private Context context;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Inflated once and reused; removing it from an earlier parent lets it be returned again.
        if (contentView == null) {
            contentView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_notice_list"), null);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        initListView();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return contentView;
    }

    private void initListView() {
        listView = (ListView) contentView.findViewById(TwUtils.addRInfo("id", "listView"));
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }

        noticeAdapter = new CommonAdapter2<NoticeBean.DataBean>(context, TwUtils.addRInfo("layout", "eltator_item_notice")) {
            @Override
            public void convert(CommonViewHolder holder, NoticeBean.DataBean o, int position, View view) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_time"), o.getTdate());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_title"), o.getTitle());

                // Unread rows get one colour and read rows another; any other read value sets no
                // colour.
                if (o.getRead() == unreadValue) {
                    Log.i("GameSdk", "第" + position + "条消息未读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFFFF9A17);
                } else if (o.getRead() == readValue) {
                    Log.i("GameSdk", "第" + position + "条消息已读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFF616161);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFF616161);
                }
            }
        };

        listView.setAdapter(noticeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item object from the adapter, so it is the same object the success
                // callback later flags as read.
                final NoticeBean.DataBean itemClickNotice = (NoticeBean.DataBean) parent.getAdapter().getItem(position);

                // The page opens before the read report is sent, and it still opens if the report
                // later fails.
                context.startActivity(new Intent(context, TwCommonWebActivity.class)
                        .putExtra("url", itemClickNotice.getURL()));

                // 已读消息上报
                TwHttpUtils.getInstance().postDATAS_URL()
                        .addDo("notice_read")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                        .addParams("notice_id", itemClickNotice.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            // Failures are ignored, so the item stays unread and a later tap
                            // reports it again.
                            @Override
                            protected void onError(int errorCode, String errorInfo) {
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                Log.i("GameSdk", "已读消息上报成功 : " + itemClickNotice.getNotice_id());
                                // Flags the shared item as read, then posts RedPointShowEvent("0")
                                // and redraws so the row switches to the read colour.
                                itemClickNotice.setRead(readValue);
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                if (noticeAdapter != null) {
                                    noticeAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    public void onEventMainThread(NoticeBean o) {
        if (o != null) {
            // Replaces the whole list with the event's data; a null bean is ignored.
            noticeAdapter.setData(o.getData());
        }
    }

    @RequiresApi(api = 16)
    @Override
    public void onGlobalLayout() {
        // Reports once while visible, then removes itself; hidden layout passes keep it
        // registered.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("500");
            if (contentView != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
