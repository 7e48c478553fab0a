/*
 * Callback that runs once a login succeeds, reporting through the given output.
 */
package com.zalrizo.security.login;

public interface ILoginAction {
	
	void run(ILoginActionOutput loginActionOutput);

}
