package com.zalrizo.app.report.remoteaction;

import java.io.Serializable;

/**
 * Interface defining basic attributes of remote action specification object.
 */
@Deprecated
public interface IRPTRemoteActionSpec extends Serializable
{
	/**
	 * @return class name of the corresponding action class
	 */
	String getActionClass();
	
	/**
	 * @return name of corresponding action manager
	 */
	String getManagerName();
}
