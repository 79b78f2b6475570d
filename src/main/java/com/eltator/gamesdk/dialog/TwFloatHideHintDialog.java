/*
 * Shows a dialog that explains a gesture for hiding the floating ball and lets the user switch the
 * sensor-based hiding on or off. The on/off state is kept in SPUtils under SUPPORTSENSOR. initView
 * reads it to label the action text, and onClick flips it, registers or unregisters the sensor,
 * and closes the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class TwFloatHideHintDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView eltator_iv_hide_float;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_dialog_hide_float;

    /**隐藏浮动球*/
    @Override
    public String getLayoutId() {
        return "eltator_dialog_float_hide_hint";
    }

    @Override
    public void initView(View view) {

        eltator_iv_hide_float = view.findViewById(TwUtils.addRInfo("id","eltator_iv_hide_float"));
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_dialog_hide_float = view.findViewById(TwUtils.addRInfo("id","eltator_tv_dialog_hide_float"));
        eltator_tv_dialog_hide_float.setOnClickListener(this);
        // The drawable id is resolved by name and boxed into an Integer, so Glide loads it as a
        // resource id and can play the animated gesture image.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo("drawable", "eltator_gif_gesture"))).into(eltator_iv_hide_float);

        // The label offers the opposite of the stored state: cancel when hiding is already on,
        // confirm when it is off.
        if((boolean) SPUtils.get(mContext,SPUtils.SUPPORTSENSOR,false)){
            eltator_tv_dialog_hide_float.setText("取消隐藏");
        }else{
            eltator_tv_dialog_hide_float.setText("确认隐藏");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        }

        if(v == eltator_tv_dialog_hide_float){
            // On devices without sensor support, the tap does nothing: the flag is not changed and
            // the dialog stays open.
            if (!TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                return;
            }

            // Writes the new flag before changing the sensor, so the stored value and the label
            // shown next time agree with the action taken here.
            if((boolean)SPUtils.get(mContext,SPUtils.SUPPORTSENSOR,false)){
                SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, false);
                TurnHideSensorUtils.getInstance().unRegisterSensor();
                ToastUtils.toastShow(getActivity(), "关闭隐藏悬浮球功能");
            }else{
                SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, true);
                TwFloatView.getInstance().initSensor(true);
                ToastUtils.toastShow(getActivity(), "开启隐藏悬浮球功能");
            }
            dismiss();
        }
    }
}
