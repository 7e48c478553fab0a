package com.zalrizo.eltrader.message.filter;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
Message filter: decides whether a message passes. A filter is built from a
<code>MessageFilter</code> configuration element and travels to remote engines
in its externalized (configuration text) form.
*/
public
interface IELTMessageFilter
	extends
		IExternalizable
{
	/**
	* @param message the message to check.
	* @return true if the message passes the filter.
	*/
	public boolean accept (ELTMessage message);

	/**
	* (Re-)initializes the filter with a configuration.
	* @param config XMLData - the MessageFilter element or a document holding one.
	*/
	public void configure (XMLData config)
		throws
			XMLException,
			BadConfigInfoException
	;

	/**
	* @return the configuration the filter was built from.
	*/
	public XMLData getConfig();
}
