/*
 * Logs in again with the token of the user already stored in UserManager, and falls back to a
 * device login through Platform when there is no stored user or the token is empty. Binding is
 * always refused, and logout only clears the stored user without a request.
 */
package com.almevia.platform.Model.Login;

import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Manager.JediResourcesManager;

public class QuickLoginHelper extends JediAbstractLogin{
	private static QuickLoginHelper instance = null;
	private UserBean localUser = null;
	private boolean canDoOther = false;
	private QuickLoginHelper() {
	}
	
	/**
	 * Created on first call; later calls get the same object, so the inherited status and callback
	 * persist across logins.
	 */
	public static QuickLoginHelper getInstance() {
		if (instance == null) {
			synchronized (QuickLoginHelper.class) {
				if (instance == null) {
					instance = new QuickLoginHelper();
				}
			}
		}
		return instance;

	}
	
	@Override
	protected void initSDK() {
	}
	
	@Override
	protected void doLogin() {
		//本地获取quickUser,不为空登录;为空改用设备登录
		UserBean user = UserManager.getInstance().getUser();
		// An empty token leaves nothing to resume, so the device path takes over and no quick
		// request is sent.
		if (user == null || user.getToken().isEmpty()) {
			Platform.getInstance().doLogin(LoginType.DEVICE);
			canDoOther = false;
		} else {
			this.localUser = user;
			canDoOther = true;
		}
		
		if (canDoOther) {
			JediLogUtils.doErrorLogger(instance,"quick login: "+ this.localUser.getAccount_id());
			doPlatformLogin(localUser.getAccount_id(), this.localUser.getToken(), null, LoginType.QUICK);
		}
	}

	@Override
	protected void doBind() {
		this.loginSDKListener.onBindFailed(new TipBean(TipBean.BIND_FAILED_REFUSE, JediResourcesManager.getString(mActivity, "tip_config_sdk_bind_refuse")));
	}

	@Override
	protected void doLogout() {
		doPlatformLogout(null, null, null, LoginType.QUICK);
	}
}
