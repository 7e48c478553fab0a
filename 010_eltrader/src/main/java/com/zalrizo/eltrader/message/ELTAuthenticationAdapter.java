/*
 * Hands logon admin messages to the subclass's authenticate method and returns its code; any other
 * object, including null, gets -1.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.util.IEventHandler;

public abstract class ELTAuthenticationAdapter implements IEventHandler {
	public int process(Object e)
	{
		int retCode = -1;
		if (e instanceof ELTAdminMessage){
			ELTAdminMessage am = (ELTAdminMessage)e;
			if (am.msgType().equals(ELT.msgLogon)) {
				retCode = authenticate(am);
			}
		}
		return retCode;
	}
	abstract public int authenticate(ELTAdminMessage am);
}
