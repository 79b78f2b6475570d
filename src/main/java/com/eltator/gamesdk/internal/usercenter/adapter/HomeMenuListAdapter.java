/*
 * Supplies list rows for menu entries, each with a label and an icon loaded by Glide, and
 * highlights one chosen row. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. Each row's look depends on mSelectPosition, which setSelectPosition changes before
 * redrawing the list. setData swaps the list without redrawing, so new items appear on the next
 * notifyDataSetChanged, such as the one setSelectPosition triggers.
 */
package com.eltator.gamesdk.internal.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class HomeMenuListAdapter extends BaseAdapter {

    private List<PersonalCenterConfig.Data.UiConfig> mList;
    private Context mContext;

    public HomeMenuListAdapter(Context context, List<PersonalCenterConfig.Data.UiConfig> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the held list itself, so changes made to it alter what the adapter shows.
     */
    public List<PersonalCenterConfig.Data.UiConfig> getData() {
        return mList;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<PersonalCenterConfig.Data.UiConfig> list) {
        this.mList = list;
    }

    /**
     * Index of the highlighted row. The value -1 means nothing is selected, and then no position
     * matches either highlight branch in getView.
     */
    private int mSelectPosition = -1;

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int position) {
        // Redraws only on a real change, so setting the same row again costs no refresh.
        if (mSelectPosition != position) {
            mSelectPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no view to recycle. Otherwise the holder saved in
        // the tag gives back the child views without another lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    TwUtils.addRInfo(mContext, "layout", "eltator_list_item_home_menu"), parent, false);
            viewHolder.imageViewIcon = (ImageView) convertView
                    .findViewById(TwUtils.addRInfo(mContext, "id", "eltator_iv_icon"));
            viewHolder.textViewLabel = (TextView) convertView
                    .findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_label"));
            viewHolder.root = convertView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_rl_root"));
            viewHolder.viewDivider = convertView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_view_divider"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textViewLabel.setText(mList.get(position).getLabel());
        // An icon address containing the text gif is loaded as an animated image, with the
        // original downloaded data kept in the disk cache.
        if (mList.get(position).getIcon().contains("gif")) {
            Glide.with(mContext).load(mList.get(position).getIcon()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageViewIcon);
        } else {
            Glide.with(mContext).load(mList.get(position).getIcon()).into(viewHolder.imageViewIcon);
        }
        // Each branch sets both the background and the divider because a recycled row keeps
        // whatever it last showed. With mSelectPosition 3, row 3 gets the #F4F4F4 background, and
        // rows 2 and 3 hide their dividers so no line touches the highlighted row.
        if (mSelectPosition == position) {
            viewHolder.root.setBackgroundColor(Color.parseColor("#F4F4F4"));
            viewHolder.viewDivider.setVisibility(View.INVISIBLE);
        } else if (position == mSelectPosition - 1) {
            viewHolder.root.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.root.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.viewDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewLabel;
        View root;
        View viewDivider;
    }

}
