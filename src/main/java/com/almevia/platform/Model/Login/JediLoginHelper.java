/*
 * Routes each init, login, bind and logout request to the channel helper chosen by LoginType, and
 * logs an error instead when the type has no helper. Every public call resolves the helper again,
 * and the last one resolved stays in a field that getLoginHelper() returns.
 */
package com.almevia.platform.Model.Login;

import com.almevia.platform.JediCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;

public class JediLoginHelper {
	private JediAbstractLogin loginHelper;

	/**
	 * Types not matched here give null and leave the field at the helper from the previous call.
	 * SINGLEUSE resolves only when HAS_SINGLE_USE_CHANNEL is set.
	 */
	private JediAbstractLogin getLoginHelper(LoginType loginType){
		switch (loginType){
			case BEKKO:
				loginHelper = BekkoLoginHelper.getInstance();
				break;
			case QUICK:
				loginHelper = QuickLoginHelper.getInstance();
				break;
			case GOOGLE:
				loginHelper = GoogleLoginHelper.getInstance();
				break;
			case GOOGLE_OLD:
				loginHelper = GoogleOldLoginHelper.getInstance();
				break;
			case DEVICE:
				loginHelper = DeviceLoginHelper.getInstance();
				break;
			case SINGLEUSE:
				if (SDKConfig.HAS_SINGLE_USE_CHANNEL) {
					loginHelper = SingleUseLoginHelper.getInstance();
				} else {
					return null;
				}
				break;
			default:
				return null;
		}
		return loginHelper;
	}

	public void init(LoginType loginType, JediCallback callback) {
		// The helper is resolved twice per call; both lookups return the same singleton, so the
		// second only repeats the first.
		if (getLoginHelper(loginType) == null) {
			JediLogUtils.doErrorLogger(loginType.toString() +" not configuration");
		} else {
			getLoginHelper(loginType).init(callback);
		}
	}

	public void doLogin(LoginType loginType) {
		if (getLoginHelper(loginType) == null) {
			JediLogUtils.doErrorLogger(loginType.toString() +" not configuration");
		} else {
			getLoginHelper(loginType).login();
		}
	}

	public void doBind(LoginType loginType) {
		if (getLoginHelper(loginType) == null) {
			JediLogUtils.doErrorLogger(loginType.toString() +" not configuration");
		} else {
			// The type is passed on so bind can check whether the stored user already has an
			// account of that type.
			getLoginHelper(loginType).bind(loginType);
		}
	}

	public void doLogout(LoginType loginType, boolean clearUser) {
		if (getLoginHelper(loginType) == null) {
			JediLogUtils.doErrorLogger(loginType.toString() +" not configuration");
		} else {
			getLoginHelper(loginType).logout(clearUser);
		}
	}

	public void doSwitchAccount(LoginType loginType) {
		// Switching account is the same as logging in with the given type.
		doLogin(loginType);
	}

	public void clearGoogleAccountContent() {
	}

	/**
	 * May hold a helper of a different type than the latest call if that call's type did not
	 * resolve.
	 */
	public JediAbstractLogin getLoginHelper() {
		return loginHelper;
	}
}
