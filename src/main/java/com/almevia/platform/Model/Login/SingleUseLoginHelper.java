/*
 * Logs in with a single-use code and password that the user types into a dialog; the pair is
 * posted as an inheritLogin request through doPlatformLogin. Init only logs, and logout clears the
 * stored user locally.
 */
package com.almevia.platform.Model.Login;

import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Utils.Callback.JediSingleUseCallback;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.FragmentType;
import com.almevia.platform.Utils.Type.LoginType;

public class SingleUseLoginHelper extends JediAbstractLogin {
	private static SingleUseLoginHelper instance = null;
	
	private SingleUseLoginHelper() {
	}

	public static SingleUseLoginHelper getInstance() {
		if (instance == null) {
			synchronized (SingleUseLoginHelper.class) {
				if (instance == null) {
					instance = new SingleUseLoginHelper();
				}
			}
		}
		return instance;

	}

	@Override
	protected void initSDK() {
		// There is nothing to set up here, so sdkStatus is not changed by this call.
		JediLogUtils.doWarningLogger(instance, "init SingleUse");
	}

	@Override
	protected void doLogin() {
		// A request is sent only when the dialog calls back.
		JediDialogManager.getInstance().showDialog(FragmentType.SINGLE_USE_ENTRANCE, new JediSingleUseCallback() {
			@Override
			public void doSingleUseLogin(String singleUseCode, String password) {
				// The code travels as inherit_id and the password as password in the signed login
				// form.
				doPlatformLogin(singleUseCode, password, null, LoginType.SINGLEUSE);
			}
		});
	}

	@Override
	protected void doLogout() {
		doPlatformLogout(null, null, null, LoginType.SINGLEUSE);
	}

	@Override
	protected void doBind() {

	}
}
