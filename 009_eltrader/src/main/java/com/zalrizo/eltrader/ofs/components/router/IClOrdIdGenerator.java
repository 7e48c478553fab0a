package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.message.ELTFieldGroup;

/***************************************************************
 * Objects which implement this interface are responsible for
 * generating ClOrdId when a message is routed to market
 ***************************************************************/
public interface IClOrdIdGenerator 
{
	/*
	 * Use information in given message group to generate ClOrdId
	 */
	String generateClOrdId(ELTFieldGroup message);
}
