package com.zalrizo.view.action.generic;

public interface IActionStep {

	/**
	 * Key in the controller's step map, used for Custom jumps and trailing-step lookup.
	 */
	String getId();

	/**
	 * Can be null.
	 * @return Message
	 */
	String getSplashWaiterDialogMessage();

	long getTimeOut();

}
