/*
 * Configurable two-button message dialog. Chained setters store the title, content, text size,
 * button labels, listeners and display options before the dialog is shown. initView then applies
 * them to the views of the eltator_dialog_commom layout. Buttons without a listener dismiss the
 * dialog. onStart resizes the window after the superclass has run, and in landscape the display
 * type decides which side the width comes from.
 */
package com.eltator.gamesdk.base.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {
	
	/**
	 * Display type that makes a landscape window take 75% of the screen width instead of 75% of
	 * the screen height.
	 */
	public final static int LANDSCAPE_BIG = 1;

	private String title;
	private String content;
	private String leftBtnText;
	private String rightBtnText;
	
	private View.OnClickListener liftClickListener;
	private View.OnClickListener rightClickListener;

	/**
	 * -1 means no size was set and the layout's own text size is kept; any other value is applied
	 * in dip.
	 */
	private int mContentSize = -1;
	private TextView eltator_tv_dialog_title;
	private TextView eltator_tv_dialog_content;
	private TextView eltator_tv_dialog_lift;
	private TextView eltator_tv_dialog_right;
	private View.OnClickListener eltator_Click_titleListern;

	// 只显示一个按钮
	private boolean isShowOneBtn = false;

	// 隐藏所有按钮
	private boolean isHiddenAllBtn = false;

	// 显示类型，LANDSCAPE_BIG 时横屏按屏幕宽度计算弹窗宽度
	private int mType = 0;

	@Override
	public void onStart() {
		super.onStart();
			//设置宽高
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (getDialog() != null) {
				Window window =  getDialog().getWindow();
				if (window != null ){
					// Landscape 1920x1080 gives 810x756 by default and 1440x756 with
					// LANDSCAPE_BIG; portrait 1080x1920 gives 810x756, because width and height
					// then both come from the screen width.
					if (dm.widthPixels > dm.heightPixels) {
						if (mType == LANDSCAPE_BIG){
							window.setLayout((int) (dm.widthPixels * 0.75),
									(int) (dm.heightPixels * 0.7));
						}else {
							window.setLayout((int) (dm.heightPixels * 0.75),
									(int) (dm.heightPixels * 0.7));	
						}					
					} else {
						window.setLayout((int) (dm.widthPixels * 0.75),
								(int) (dm.widthPixels * 0.7));	
					}
				}			
			}
	}

	public TwCommomDialog setDisplayType(int type){
        mType = type;
        return this;
    }

	/**
	 * Wraps setCancelable so it can be chained with the other setters.
	 */
	public TwCommomDialog setDiaCancelable(boolean isCancal 	){
		super.setCancelable(isCancal);
		return this;
	}


	/**
	 * Hides only the right button; setHiddenAllBtn hides both and applies even when this is false.
	 */
	public TwCommomDialog setShowOneBtn(boolean isShowOneBtn) {
		this.isShowOneBtn = isShowOneBtn;
		return this;
	}

	public TwCommomDialog setHiddenAllBtn(boolean isHiddenAllBtn) {
		this.isHiddenAllBtn = isHiddenAllBtn;
		return this;
	}

	public TwCommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public TwCommomDialog setContent(String content) {
		this.content = content;
		return this;
	}

	public TwCommomDialog setContentTextSize(int textSize){
		this.mContentSize = textSize;
		return this;
	}
	
	public TwCommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
		this.liftClickListener = liftClickListener;
		return this;
	}

	public TwCommomDialog setRightClickListener(
			View.OnClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
		return this;
	}
	
	public TwCommomDialog setLeftBtnText(String leftBtnText){
		this.leftBtnText = leftBtnText;
		return this;
	}

	public TwCommomDialog setRightBtnText(String rightBtnText){
		this.rightBtnText = rightBtnText;
		return this;
	}


	@Override
	public String getLayoutId() {
		return "eltator_dialog_commom";
	}

	
	public TwCommomDialog setClickTitleListern(View.OnClickListener listern){
		this.eltator_Click_titleListern = listern;
		return this;
	}
	
	@Override
	public void initView(View view) {
		// Setters must be called before the view is created, because initView reads the fields
		// only then; empty labels fall back to the default texts for the left and right buttons.
		if (TextUtils.isEmpty(leftBtnText)) {
			leftBtnText = "确定";
		}
		if (TextUtils.isEmpty(rightBtnText)) {
			rightBtnText = "取消";
		}
		
		eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo(getActivity(), "id",  "eltator_tv_dialog_title"));
		// An empty title keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			eltator_tv_dialog_title.setText(title);
		}
		if (eltator_Click_titleListern != null) {
			eltator_tv_dialog_title.setOnClickListener(eltator_Click_titleListern);
		}
		
		
		eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo(getActivity(), "id",  "eltator_tv_dialog_content"));

		if(mContentSize != -1 )
			eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP , mContentSize);

		// Content is set even when null, and the scrolling movement method lets long text scroll
		// inside the view.
		eltator_tv_dialog_content.setText(content);
		eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		eltator_tv_dialog_lift = view.findViewById(TwUtils.addRInfo(getActivity(), "id",  "eltator_tv_dialog_lift"));
		eltator_tv_dialog_lift.setText(leftBtnText);
		// Without a listener from the caller, the button just dismisses the dialog.
		if (liftClickListener != null) {
			eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
		} else {
			eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TwCommomDialog.this.dismiss();
				}
			});

		}

		eltator_tv_dialog_right = view.findViewById(TwUtils.addRInfo(getActivity(), "id",  "eltator_tv_dialog_right"));
		eltator_tv_dialog_right.setText(rightBtnText);
		
		if (rightClickListener != null) {
			eltator_tv_dialog_right.setOnClickListener(rightClickListener);
		} else {
			eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TwCommomDialog.this.dismiss();
				}
			});

		}
		if (isShowOneBtn) {
			eltator_tv_dialog_right.setVisibility(View.GONE);
		}

		// Applied after the one-button check, so hiding all buttons wins when both flags are set.
		if (isHiddenAllBtn) {
			eltator_tv_dialog_lift.setVisibility(View.GONE);
			eltator_tv_dialog_right.setVisibility(View.GONE);
		}
	}



	@Override
	public void dismiss() {
		// Always dismisses with dismissAllowingStateLoss, so it does not throw after state is
		// saved.
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Listeners are dropped with the view, so a dialog whose view is created again afterwards
		// has none, and its buttons fall back to dismissing.
		liftClickListener = null;
		rightClickListener = null;
		eltator_Click_titleListern = null;
	}
}
