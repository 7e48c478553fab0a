/*
 * Callback through which a running login action passes information text or error messages.
 */
package com.zalrizo.security.login.view;

public interface ILoginDialogAction
{
	void setInformation(String  info);
	void error(String error);
}
