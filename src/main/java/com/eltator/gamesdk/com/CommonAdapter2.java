package com.eltator.gamesdk.com;

import android.content.Context;
import android.view.View;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;

import java.util.List;

/**
 * 同 adapter.CommonAdapter，条目使用 CommonViewHolder
 */
public abstract class CommonAdapter2<T> extends CommonAdapter<T> {

    public CommonAdapter2(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setData(List<T> data) {
        setDatas(data);
    }

    @Override
    protected ViewHolder createViewHolder(View convertView) {
        return new CommonViewHolder(convertView);
    }

    @Override
    public void convert(ViewHolder holder, T item, int position, View convertView) {
        convert((CommonViewHolder) holder, item, position, convertView);
    }

    public abstract void convert(CommonViewHolder holder, T item, int position, View convertView);
}
