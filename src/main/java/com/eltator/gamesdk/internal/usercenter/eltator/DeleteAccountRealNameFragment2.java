/*
 * Second step of account deletion: it collects a real name and an ID-card number and, when both
 * are filled in, asks DeleteAccountViewModel to delete the account of the current session. The
 * success text arrives through the fragment arguments. showDeleteSuccessDialog and showErrorToast
 * are the public ways to report the outcome. Success closes the home menu dialog and shows a
 * non-cancelable confirmation; once it is confirmed, the plugin result listener's onLogout is
 * called.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.usercenter.eltator1.DeleteAccountViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class DeleteAccountRealNameFragment2 extends AbsFragmentController implements View.OnClickListener{

    public static final String DELETE_SUCCESS_TIPS_KEY = "delete_success_tips";//注销成功弹窗提示key值
    private ImageView backImage;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button deleteButton;

    /**
     * Read from the arguments in onCreateView; it stays null when no arguments were set and is
     * then passed as null to the success dialog.
     */
    private String deleteSuccessTips;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_delete_account_real_name"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        realNameEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_real_name"));
        idCardEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_id_card"));
        deleteButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_delete_account"));

        backImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Arguments are optional; without them the success text simply stays unset.
        if (getArguments() != null){
            deleteSuccessTips = getArguments().getString(DELETE_SUCCESS_TIPS_KEY);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage){//返回
            getFragmentManager().popBackStack();
        }else if (v == deleteButton){//完成
            // Both fields only need to be non-empty; their format is not checked here. The session
            // uid and session id are read from the global session object at click time. The
            // viewModel cast matches what provide() creates through createViewModel.
            if (!TextUtils.isEmpty(idCardEdit.getText().toString()) && !TextUtils.isEmpty(realNameEdit.getText().toString())){
                ((DeleteAccountViewModel) viewModel).deleteAccount2(TwBaseInfo.gSessionObj.getUid(),TwBaseInfo.gSessionObj.getSessionid(),idCardEdit.getText().toString(),realNameEdit.getText().toString());
            }else {
                ToastUtils.toastShow(getActivity(), "请输入身份证号码和真实姓名");
            }
        }
    }

    /**
     * First dismisses the dialog tagged "HomeMenuDialogFragment" in the activity's fragment
     * manager, if present, then shows the confirmation in that same manager under the tag
     * "deleteSuccess".
     */
    public void showDeleteSuccessDialog(BaseDataV2 baseDataV2){
        DialogFragment dialogFragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        final TwCommomDialog dialog = new TwCommomDialog();
        // Non-cancelable with a single button, so the only way to close it is that button, which
        // dismisses the dialog before calling onLogout.
        dialog.setDiaCancelable(false)
                .setContent(deleteSuccessTips)
                .setShowOneBtn(true)
                .setLeftBtnText("确 定")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    }
                })
                .show(getActivity().getFragmentManager(),"deleteSuccess");
    }

    /**
     * Puts the code right after the error-code prefix, then two spaces, then the message; for
     * example, code 1001 and message "fail" end in "1001  fail".
     */
    public void showErrorToast(int code, String message){
        ToastUtils.toastShow(getActivity(),"错误码：" + code + "  " + message);
    }

    /**
     * Protected factory whose DeleteAccountViewModel type is what the cast in onClick relies on.
     */
    protected DeleteAccountViewModel createViewModel() {
        return new DeleteAccountViewModel(this);
    }
}
