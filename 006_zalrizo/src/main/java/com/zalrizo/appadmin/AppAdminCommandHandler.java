/*
 * Package base for command handlers that keeps the IAppAdmin given at construction for subclasses
 * to read.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.ICmdHandler;

abstract class AppAdminCommandHandler implements ICmdHandler {
	AppAdminCommandHandler(IAppAdmin appAdmin) {appAdmin_ = appAdmin;}
	IAppAdmin getAppAdmin() {return appAdmin_;}

	private IAppAdmin appAdmin_;
}
