/*
 * Runs a three-step phone rebinding flow inside one fragment. The STEP_INDEX field picks which
 * step showViewForStep renders, and it starts at step 1 when the view is created. Steps 1 and 2
 * each build a fresh custom view into the shared step frame, and their success callbacks advance
 * STEP_INDEX and render again, so the flow only moves forward. Step 3 notifies the SDK plugin's
 * result listener, hides the frame and reveals the finish panel. The back icon and the finish
 * button both pop this fragment off the back stack.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.model.ReplaceBindPhoneViewModel;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 换绑手机号
 * 步骤1：验证手机号；步骤2：绑定新手机号；步骤3：换绑完成
 */
public class ReplaceBindPhoneFragment extends AbsFragmentController<ReplaceBindPhoneViewModel> implements View.OnClickListener {


    /**
     * Holds the current step's view; it is emptied before each new view is added, so only one step
     * view is present at a time.
     */
    private FrameLayout mFrameLayoutStepContent;
    private RelativeLayout mRelativeLayoutStep3Content;

    private ImageView mImageViewBack;
    /**
     * Progress indicators, checked as the flow reaches steps 2 and 3; step 1 has no checkbox here.
     */
    private CheckBox mCheckBoxStep2;
    private CheckBox mCheckBoxStep3;

    private View mViewLineStep2;
    private View mViewLineStep3;
    private Button mButtonStep3Ok;

    private final int STEP_1 = 1;
    private final int STEP_2 = 2;
    private final int STEP_3 = 3;
    /**
     * Current step. Only the success callbacks change it, so it goes 1, 2, 3. It is not saved in a
     * Bundle, so a view recreated on the same instance resumes at the step held here.
     */
    private int STEP_INDEX = STEP_1;


    private void showVerifyPhoneView() {
        mFrameLayoutStepContent.setVisibility(View.VISIBLE);
        VerifyPhoneView verifyPhoneView = new VerifyPhoneView(getActivity());
        verifyPhoneView.setType("3");
        verifyPhoneView.setOnVerifyCodeListener(new VerifyPhoneView.OnVerifyCodeListener() {
            @Override
            public void onVerifyCodeSuccess() {
                // Verification passed: advance to step 2, which replaces this view with the bind
                // view.
                STEP_INDEX = STEP_2;
                showViewForStep();
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Drops the previous step's view so the new one does not stack on top of it.
        mFrameLayoutStepContent.removeAllViews();
        mFrameLayoutStepContent.addView(verifyPhoneView, layoutParams);
    }


    private void showBindPhoneView() {
        mFrameLayoutStepContent.setVisibility(View.VISIBLE);
        //换绑界面
        mCheckBoxStep2.setChecked(true);
        // Marks the connector into step 2 by switching its background to the dotted-line image.
        mViewLineStep2.setBackgroundResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_dotted_line"));

        BindPhoneView bindPhoneView = new BindPhoneView(getActivity());
        bindPhoneView.setType("4");
        bindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                STEP_INDEX = STEP_3;
                showViewForStep();
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayoutStepContent.removeAllViews();
        mFrameLayoutStepContent.addView(bindPhoneView, layoutParams);
    }

    private void showReplacePhoneFinishView() {
        // Tells the host through the plugin result listener that login info changed; this runs
        // each time step 3 is rendered.
        SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
        //换绑手机完成界面
        mCheckBoxStep3.setChecked(true);
        mViewLineStep3.setBackgroundResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_dotted_line"));
        mFrameLayoutStepContent.removeAllViews();
        // The frame is emptied and hidden because step 3 uses its own panel instead of a view in
        // the frame.
        mFrameLayoutStepContent.setVisibility(View.GONE);
        mRelativeLayoutStep3Content.setVisibility(View.VISIBLE);
    }

    /**
     * Any value other than 1, 2 or 3 renders nothing.
     */
    private void showViewForStep() {
        if (STEP_INDEX == STEP_1) {
            showVerifyPhoneView();
        } else if (STEP_INDEX == STEP_2) {
            showBindPhoneView();
        } else if (STEP_INDEX == STEP_3) {
            showReplacePhoneFinishView();
        }
    }

    @Override
    public void onClick(View v) {
        // Both controls close the whole flow; there is no way back to an earlier step.
        if (v == mImageViewBack || v == mButtonStep3Ok) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout",
                "eltator_fragment_replace_bind_phone"), container, false);

        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mFrameLayoutStepContent = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_frame_layout_step_content"));
        mRelativeLayoutStep3Content = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_step3_content"));
        mCheckBoxStep2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_step2"));
        mCheckBoxStep3 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_step3"));
        mViewLineStep2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_line_2"));
        mViewLineStep3 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_line_3"));
        mButtonStep3Ok = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_step3_ok"));

        // The listeners and the first render come after every view lookup, because the step
        // methods use those fields.
        mImageViewBack.setOnClickListener(this);
        mButtonStep3Ok.setOnClickListener(this);
        showViewForStep();
        return view;
    }

    @Override
    protected ReplaceBindPhoneViewModel provide() {
        return new ReplaceBindPhoneViewModel(this);
    }
}
