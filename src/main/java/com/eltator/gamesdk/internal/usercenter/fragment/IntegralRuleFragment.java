/*
 * Static screen showing the points rules from its layout; the back icon, which pops the fragment
 * back stack, is its only interaction.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 积分规则
 */
public class IntegralRuleFragment extends AbsFragmentController implements View.OnClickListener{
	private ImageView mImageViewBack;

	@Override
	protected AbsViewModel provide() {
		// Nothing is loaded or sent, so no view model is supplied.
		return null;
	}

	@Override
	public void onClick(View v) {
		if(v == mImageViewBack){
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(TwUtils.addRInfo(
				getActivity(), "layout", "eltator_fragment_integral_rule"), container, false);

		mImageViewBack = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
		mImageViewBack.setOnClickListener(this);

		return rootView;
	}


}
