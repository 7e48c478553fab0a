package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.message.ELTFieldGroup;

/***********************************************************
 * Objects which implement this interface are responsible for
 * providing routing info to be used by other components to
 * route the message
 ***********************************************************/
public interface IRequestRoutingInfoProvider 
{
	/*
	 * Query provider for info on routing of given message group
	 */
	OFSMessageRoutingResult retrieveRoutingInfo(ELTFieldGroup message);
}
