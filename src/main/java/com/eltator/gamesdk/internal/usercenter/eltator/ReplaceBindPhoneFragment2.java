package com.eltator.gamesdk.internal.usercenter.eltator;

import com.eltator.gamesdk.internal.usercenter.fragment.ReplaceBindPhoneFragment;

/**
 * 换绑手机号（验证原手机号、绑定新手机号、完成），页面同 ReplaceBindPhoneFragment
 */
public class ReplaceBindPhoneFragment2 extends ReplaceBindPhoneFragment {
}
