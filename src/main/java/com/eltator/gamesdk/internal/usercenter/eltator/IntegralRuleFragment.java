/*
 * Static screen that shows the integral rules layout; its only control is a back arrow that pops
 * the fragment back stack, and it has no view model or data of its own.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

public class IntegralRuleFragment extends AbsFragmentController implements View.OnClickListener{

    private ImageView backImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_integral_rule"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));

        backImage.setOnClickListener(this);
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // Returns null because this screen loads no data.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered, so any other view reaching this handler does nothing.
        if (v == backImage){
            getFragmentManager().popBackStack();
        }
    }
}
