/*
 * A login step that is run with a dialog callback for reporting feedback.
 */
package com.zalrizo.security.login.view;

public interface ILoginAction
{
	void run(ILoginDialogAction dialogAction);
}
