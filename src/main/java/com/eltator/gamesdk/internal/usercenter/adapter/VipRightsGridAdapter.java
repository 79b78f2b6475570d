/*
 * Fills a grid with rights entries, each showing a title, a status line and an icon loaded by
 * Glide. getView reuses recycled cells through a ViewHolder kept in the view tag, and setData
 * replaces the list and refreshes the grid at once.
 */
package com.eltator.gamesdk.internal.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class VipRightsGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<VipRightsBean.Data> mDataList;

    public VipRightsGridAdapter(Context context, List<VipRightsBean.Data> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views only for a new cell. Recycled cells hand back their
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo(mContext, "layout", "eltator_grid_item_vip_rights"), parent, false);
            holder.imageViewIcon = convertView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_iv_icon"));
            holder.textViewTitle = convertView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_title"));
            holder.textViewStatus = convertView.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textViewTitle.setText(mDataList.get(position).getTitle());
        // The status is compared with the exact string true, which shows the fixed label meaning
        // unlocked. Any other value, null included, shows the item's own text instead.
        if ("true".equals(mDataList.get(position).getStatus())) {
            holder.textViewStatus.setText("已解锁");
        } else {
            holder.textViewStatus.setText(mDataList.get(position).getText());
        }
        // The icon is set on every call, so a recycled cell never keeps the previous item's image.
        Glide.with(mContext).load(mDataList.get(position).getIcon()).into(holder.imageViewIcon);
        return convertView;
    }

    /**
     * Hands back the held list itself, so edits to it show on the next refresh.
     */
    public List<VipRightsBean.Data> getData() {
        return mDataList;
    }

    public void setData(List<VipRightsBean.Data> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTitle;
        TextView textViewStatus;
    }
}
