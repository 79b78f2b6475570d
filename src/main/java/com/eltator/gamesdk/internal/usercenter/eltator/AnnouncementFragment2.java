/*
 * Lists announcements in a ListView and opens a chosen one in a ChildPageWebViewFragment2, which
 * replaces this list in the same container. The view model comes from provide() through
 * createViewModel and is asked to load announcements every time the view is created, including
 * after the user returns from a detail page. showAnnouncements then puts the list into the adapter
 * and shows or hides the empty-state tip. The root view and the adapter are built once and reused.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.com.CommonAdapter2;
import com.eltator.gamesdk.com.CommonViewHolder;
import com.eltator.gamesdk.internal.usercenter.eltator1.AnnouncementViewModel2;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

/*
公告列表tab
 */

public class AnnouncementFragment2 extends AbsFragmentController {

    public static final String TAG = "AnnouncementFragment";
    private View rootView;
    private ListView listView;
    private CommonAdapter2<AnnouncementListBean.Data> adapter;
    private TextView noDataTips;

    /**
     * The object returned must be an AnnouncementViewModel2, because onCreateView casts viewModel
     * to that type.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Built only once. initListView must run after listView is found, because it attaches the
        // adapter and the click listener to it.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_announcement"), container, false);
            listView = (ListView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_list_view_announcement"));
            noDataTips = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_nodata_tips"));
            initListView();
        }
        ((AnnouncementViewModel2) viewModel).loadAnnouncement2();
        return rootView;
    }


    private void initListView() {
        // Each row shows the announcement title and push time in the two text views of the item
        // layout.
        adapter = new CommonAdapter2<AnnouncementListBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(),"layout", "eltator_list_item_announcement")) {
            @Override
            public void convert(CommonViewHolder holder, AnnouncementListBean.Data data, int position, View itemView) {
                holder.setText(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_title"), data.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_date"), data.getPushTime());
            }
        };
        listView.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        // One dip converted to pixels for the current screen, for example 3 px at density 3.0.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnnouncementListBean.Data data = (AnnouncementListBean.Data) adapter.getItem(position);
                // The detail page goes into the parent of this fragment's view, so it takes this
                // list's place in the same container.
                ViewGroup viewGroupContainer = (ViewGroup) (getView().getParent());

                ChildPageWebViewFragment2 announcementDetailFragment = new ChildPageWebViewFragment2();
                Bundle args = new Bundle();
                args.putString(ChildPageWebViewFragment2.TITLE_KEY, "公告详情");
                // An empty or null URL means the announcement body is passed as HTML content
                // instead; the detail page checks URL_KEY first.
                if (TextUtils.isEmpty(data.getUrl())) {
                    args.putString(ChildPageWebViewFragment2.HTML_CONTENT_KEY, data.getContent());
                } else {
                    args.putString(ChildPageWebViewFragment2.URL_KEY, data.getUrl());
                }
                announcementDetailFragment.setArguments(args);
                // Added to the back stack so that back returns to this list.
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved.
                getFragmentManager().beginTransaction()
                        .replace(viewGroupContainer.getId(), announcementDetailFragment)
                        .addToBackStack(ChildPageWebViewFragment2.TAG)
                        .commitAllowingStateLoss();

            }
        });
    }

    /**
     * Expects a non-null list from getData(). An empty list shows the no-data tip, and any entries
     * hide it.
     */
    public void showAnnouncements(AnnouncementListBean announcementsBean) {
        adapter.setData(announcementsBean.getData());
        if (announcementsBean.getData().size() > 0) {
            noDataTips.setVisibility(View.GONE);
        } else {
            noDataTips.setVisibility(View.VISIBLE);
        }
    }

    protected AnnouncementViewModel2 createViewModel() {
        return new AnnouncementViewModel2(this);
    }
}
