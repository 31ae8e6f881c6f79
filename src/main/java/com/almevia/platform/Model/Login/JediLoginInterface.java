package com.almevia.platform.Model.Login;

/**
 * Login and bind stage callbacks. tip carries the message text for a failure.
 */
public interface JediLoginInterface {
	/**
	 * 登陆初始化
	 */
	void		onLoginInit		();
	
	
	
	/**
	 * 登陆成功
	 */
	void		onLoginSuccess	();
	
	
	/**
	 * 登陆失败
	 * @param tip 提示信息
	 */
	void		onLoginFailed	(String tip);
	
	
	/**
	 * 绑定初始化
	 */
	void		onBindInit		();
	

	
	/**
	 * 绑定成功
	 */
	void		onBindSuccess	();
	
	
	/**
	 * 绑定失败
	 * @param tip 提示结果 
	 */
	void		onBindFailed	(String tip);

	
}
