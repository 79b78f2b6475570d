package com.eltator.gamesdk.com;

import android.view.View;

import com.eltator.gamesdk.adapter.ViewHolder;

/**
 * 同 adapter.ViewHolder，另有 setViewVisible
 */
public class CommonViewHolder extends ViewHolder {

    public CommonViewHolder(View convertView) {
        super(convertView);
    }

    public CommonViewHolder setViewVisible(int viewId, boolean visible) {
        setVisible(viewId, visible);
        return this;
    }
}
