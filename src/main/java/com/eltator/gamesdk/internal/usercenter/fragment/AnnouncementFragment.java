/*
 * Lists announcements and opens the tapped one in a detail page. onCreateView inflates the layout
 * and builds the adapter only once, but asks AnnouncementViewModel to load the list on every call.
 * loadDataSuccess puts the returned items into the adapter and shows the empty-list tip when there
 * are none. A row tap replaces the container holding this fragment with ChildPageWebViewFragment2,
 * adds it to the back stack, and passes the item's URL, or its raw HTML content when the URL is
 * empty.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;
import com.eltator.gamesdk.internal.usercenter.model.AnnouncementViewModel;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

public class AnnouncementFragment extends AbsFragmentController<AnnouncementViewModel> {
    public static final String TAG = "AnnouncementFragment";

    private View mView;
    private ListView mListViewAnnouncement;
    /**
     * Each row binds the item's title and push time to two text views; its data comes only from
     * loadDataSuccess.
     */
    private CommonAdapter<AnnouncementListBean.Data> mNoticeBeanCommonAdapter;

    private TextView mTextViewNoDataTips;

    @Override
    protected AnnouncementViewModel provide() {
        // The view model gets this fragment as a reference.
        return new AnnouncementViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"), container, false);
            mListViewAnnouncement = (ListView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_announcement"));
            mTextViewNoDataTips = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));

            initListAdapter();
        }

        // Runs on each view creation, including when the view comes back after the detail page is
        // popped, so the list is requested again.
        viewModel.loadAnnouncementList();

        return mView;
    }

    private void initListAdapter() {
        mNoticeBeanCommonAdapter = new CommonAdapter<AnnouncementListBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_announcement")) {
            @Override
            public void convert(ViewHolder viewHolder, final AnnouncementListBean.Data beanList, final int i, View view) {
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"), beanList.getTitle());
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_date"), beanList.getPushTime());
            }
        };


        mListViewAnnouncement.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0"))); // 设置分割线颜色
        //单位 px
        mListViewAnnouncement.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mListViewAnnouncement.setAdapter(mNoticeBeanCommonAdapter);

        mListViewAnnouncement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnnouncementListBean.Data announcementDetail = (AnnouncementListBean.Data) mNoticeBeanCommonAdapter.getItem(position);
                // The replace targets the container that holds this fragment's view, so the detail
                // page takes the same slot, and the back stack entry lets back return to the list.
                ViewGroup parentView = (ViewGroup) getView().getParent();
                ChildPageWebViewFragment2 fragment = new ChildPageWebViewFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("title", "公告详情");
                // TextUtils.isEmpty treats null and "" alike, so the URL is used whenever it has
                // text and the HTML content only otherwise.
                if (TextUtils.isEmpty(announcementDetail.getUrl())) {
                    bundle.putString("html_content", announcementDetail.getContent());
                } else {
                    bundle.putString("url", announcementDetail.getUrl());
                }
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state. In that case the transaction may not be restored.
                getFragmentManager().beginTransaction().replace(parentView.getId(), fragment).addToBackStack("ChildPageWebViewFragment").commitAllowingStateLoss();
            }
        });
    }

    public void loadDataSuccess(AnnouncementListBean result) {
        mNoticeBeanCommonAdapter.setDatas(result.getData());
        // The empty-list tip is shown for a zero-length list and hidden otherwise.
        if (result.getData().size() > 0) {
            mTextViewNoDataTips.setVisibility(View.GONE);
        } else {
            mTextViewNoDataTips.setVisibility(View.VISIBLE);
        }
    }
}
