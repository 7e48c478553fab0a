package com.zalrizo.view;

/**
 * Interface with methods for setting ready/wait status.
 * 
 *
 */

public interface IStatusSettingProvider {
	
	/**
	 * Sets status to ready and according information string.
	 */
	public void setReadyStatus();

	/**
	 * Sets status to wait and according information string.
	 */
	public void setWaitStatus(final String message, boolean runInThisThread);
}
