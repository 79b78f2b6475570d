/*
 * Toggles a stored preference that hides the floating view through a device sensor, and shows an
 * animated GIF of the gesture. The SUPPORTSENSOR value in SPUtils is the shared state.
 * onCreateView reads it to label the button. Each button press flips it, then either unregisters
 * the sensor or asks TwFloatView to init it. The toggle runs only when TurnHideSensorUtils reports
 * that the device supports the sensor.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 通过传感器隐藏悬浮球
 */
public class HiddenFloatFragment extends AbsFragmentController implements View.OnClickListener{
	private ImageView mImageViewBack;
	private ImageView mImageViewGIF;
	private Button mButtonHideFloat;

	@Override
	protected AbsViewModel provide() {
		// This screen uses only local preferences and sensor helpers, so no view model is
		// supplied.
		return null;
	}

	@Override
	public void onClick(View v) {
		if(v == mImageViewBack){
			getFragmentManager().popBackStack();
		}else if(v == mButtonHideFloat){
			if (TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
				// The flag defaults to false when it was never written, so the first press on a
				// supported device turns the feature on.
				if((boolean) SPUtils.get(getActivity(),SPUtils.SUPPORTSENSOR,false)){
					SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,false);
					TurnHideSensorUtils.getInstance().unRegisterSensor();
					ToastUtils.toastShow(getActivity(),"关闭隐藏悬浮球功能");
					// The button text names the next action: after turning the feature off, it
					// offers to turn it on.
					mButtonHideFloat.setText("开启隐藏");
				}else{
					SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,true);
					// The preference is written before the float view inits its sensor.
					TwFloatView.getInstance().initSensor(true);
					ToastUtils.toastShow(getActivity(),"开启隐藏悬浮球功能");
					mButtonHideFloat.setText("取消隐藏");
				}
			}else{
				ToastUtils.toastShow(getActivity(),"设备尚不支持该功能");

			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(TwUtils.addRInfo(
				getActivity(), "layout", "eltator_fragment_hidden_float"), container, false);

		mImageViewBack = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
		mImageViewGIF = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_gif"));
		mButtonHideFloat = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_start_hide"));

		mImageViewBack.setOnClickListener(this);
		mButtonHideFloat.setOnClickListener(this);

		// Loads the demo animation by its resource id; SOURCE caching keeps the original data on
		// disk.
		Glide.with(getActivity())
				.load(Integer.valueOf(TwUtils.addRInfo(getActivity(), "drawable", "eltator_gif_hide_float")))
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(mImageViewGIF);

		// Uses the same key and default as onClick, so the label matches what the next press will
		// do.
		if((boolean) SPUtils.get(getActivity(),SPUtils.SUPPORTSENSOR,false)){
			mButtonHideFloat.setText("取消隐藏");
		}else{
			mButtonHideFloat.setText("开启隐藏");
		}

		return rootView;
	}

}
