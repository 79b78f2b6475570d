/*
 * Settings screen for hiding the floating ball by shaking the device. It plays an animated GIF and
 * shows a toggle button whose label follows the stored SUPPORTSENSOR flag. Tapping the toggle
 * flips that flag. Turning hiding on stores true and asks FloatBuoyPopup to apply sensor hiding.
 * Turning it off stores false and unregisters the sensor through TurnHideSensorUtils. On devices
 * without sensor support the flag stays untouched and only a toast appears.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class HiddenFloatFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backImage;
    private ImageView gifImage;
    private Button startHideButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_hidden_float"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        gifImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_gif"));
        startHideButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_start_hide"));

        backImage.setOnClickListener(this);
        startHideButton.setOnClickListener(this);

        // Looks up the GIF drawable's id by name and loads it with Glide as an animated GIF;
        // DiskCacheStrategy.SOURCE caches the original data rather than transformed results.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo(getActivity(), "drawable", "eltator_gif_hide_float"))).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);

        // The flag defaults to false when never stored, so the first visit shows the label for
        // turning hiding on; onClick keeps the label and the flag in step afterwards.
        if ((Boolean)SPUtils.get(getActivity(),SPUtils.SUPPORTSENSOR,false)){
            startHideButton.setText("取消隐藏");
        }else{
            startHideButton.setText("开启隐藏");
        }
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // Returns null, so this screen works without a view model.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage){
            getFragmentManager().popBackStack();
        }else if (v == startHideButton){
            // Support is checked before the flag is read, so an unsupported device never changes
            // the stored flag or the label.
            if (TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                if ((Boolean)SPUtils.get(getActivity(),SPUtils.SUPPORTSENSOR,false)){//正处于摇一摇隐藏悬浮球状态
                    SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,false);
                    TurnHideSensorUtils.getInstance().unRegisterSensor();
                    ToastUtils.toastShow(getActivity(),"关闭隐藏悬浮球功能");
                    startHideButton.setText("开启隐藏");
                }else {//开启摇一摇隐藏悬浮球功能
                    SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,true);
                    // Passing true applies sensor-based hiding right away, while the stored flag
                    // lets the choice persist beyond this screen.
                    FloatBuoyPopup.getInstance().applySensorHide(true);
                    ToastUtils.toastShow(getActivity(),"开启隐藏悬浮球功能");
                    startHideButton.setText("取消隐藏");
                }

            }else{
                ToastUtils.toastShow(getActivity(), "设备尚不支持该功能");
            }
        }
    }
}
