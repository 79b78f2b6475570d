/*
 * Lets a signed-in user delete their account after typing a real name and an ID card number. The
 * click handler checks that both fields are non-empty. It then passes them, with the session uid
 * and session id, to the view model's deleteAccount. The public methods deleteAccountSuccess and
 * requestFail report the outcome. On success, the dialog tagged HomeMenuDialogFragment is closed
 * and a one-button dialog shows the message from the DELETE_SUCCESS_TIPS argument; pressing its
 * button fires the plugin's logout callback.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.usercenter.model.DeleteAccountRealNameViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 实名认证注销账号
 */
public class DeleteAccountRealNameFragment extends AbsFragmentController<DeleteAccountRealNameViewModel> implements View.OnClickListener {

  /**
   * Argument key under which the opener supplies the success message; it is read once in
   * onCreateView.
   */
  public static final String DELETE_SUCCESS_TIPS = "delete_success_tips";
  /**
   * Stays null when the fragment has no arguments, and is then passed as null content to the
   * success dialog.
   */
  private String mDeleteSuccessTips;
  private ImageView mImageViewBack;
  private EditText mEditTextRealName;
  private EditText mEditTextIdCard;
  private Button mButtonDeleteAccount;

  @Override
  protected DeleteAccountRealNameViewModel provide() {
    // Hands this fragment to the view model, which is reached later through the inherited
    // viewModel field.
    return new DeleteAccountRealNameViewModel(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mImageViewBack) {
      getFragmentManager().popBackStack();
    } else if (v == mButtonDeleteAccount) {
      // Only emptiness is checked, so whitespace-only text passes and the ID number's format is
      // not checked here.
      if(!TextUtils.isEmpty(mEditTextIdCard.getText().toString()) &&
          !TextUtils.isEmpty(mEditTextRealName.getText().toString())){
        // Requires TwBaseInfo.gSessionObj to be set; the ID number is passed before the real name.
        viewModel.deleteAccount(TwBaseInfo.gSessionObj.getUid(),TwBaseInfo.gSessionObj.getSessionid(), mEditTextIdCard.getText().toString(), mEditTextRealName.getText().toString());

      }else{
        ToastUtils.toastShow(getActivity(),"请输入身份证号码和真实姓名");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(TwUtils.addRInfo(
        getActivity(), "layout", "eltator_fragment_delete_account_real_name"), container, false);
    mImageViewBack = rootView.findViewById(TwUtils.addRInfo(
        getActivity(), "id", "eltator_iv_back"));
    mEditTextRealName = rootView.findViewById(TwUtils.addRInfo(
        getActivity(), "id", "eltator_et_real_name"));
    mEditTextIdCard = rootView.findViewById(TwUtils.addRInfo(
        getActivity(), "id", "eltator_et_id_card"));
    mButtonDeleteAccount = rootView.findViewById(TwUtils.addRInfo(
        getActivity(), "id", "eltator_btn_delete_account"));

    mImageViewBack.setOnClickListener(this);
    mButtonDeleteAccount.setOnClickListener(this);

    // Arguments are optional; without them the success message stays null.
    if(getArguments() != null){
      mDeleteSuccessTips =  getArguments().getString(DELETE_SUCCESS_TIPS);
    }
    return rootView;
  }

  public void deleteAccountSuccess(BaseDataV2 data) {
    //关闭自己界面
    DialogFragment homeMenuDialog = (DialogFragment) (getActivity().getFragmentManager()
        .findFragmentByTag("HomeMenuDialogFragment"));
    // The home menu dialog may not be showing, in which case the tag lookup returns null and
    // nothing is dismissed.
    if (homeMenuDialog != null) {
      homeMenuDialog.dismiss();
    }

    // Non-cancelable, so the user can only leave through the single confirm button, and that
    // button is what triggers logout.
    TwCommomDialog.getDefault()
        .setDiaCancelable(false)
        .setContent(mDeleteSuccessTips)
        .setShowOneBtn(true)
        .setLeftBtnText("确 定")
        .setLiftClickListener(new View.OnClickListener(){
          @Override public void onClick(View v) {
            TwCommomDialog.getDefault().dismiss();

            //注销账号成功 回调登出方法
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
          }
        }).show(getActivity().getFragmentManager(), "deleteSuccess");
  }

  public void requestFail(int errorCode, String errorMsg) {
    // Shows the error code and message as a toast; the form stays open with its input, so the user
    // can retry.
    ToastUtils.toastShow(getActivity(),"错误码：" + errorCode + "  " + errorMsg);

  }

}
