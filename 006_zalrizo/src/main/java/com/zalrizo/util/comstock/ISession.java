/*
 * Session with a ComStock server: it is opened and closed, and it has debug level and symbol
 * filter settings, a login index and a session sequence number. It also takes listeners for
 * session state and CSP quote messages, and creates exchanges from XML configuration.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.xml.XMLData;

/**
 * A connection to a ComStock server.
 */
public interface ISession
{
	public void open() throws ComStockException;

	public void close() throws ComStockException;

	public void setDebugLevel(String debugLevel);

	public int getDebugLevel();

	public void setDebugSymbolFiletr(String symbolFilter);

	public int getCurrentLoginIndex();

	public long getCurrentSessionSequenceNumber();

	public void addSessionListener(ISessionListener listener);

	public void removeSessionListener(ISessionListener listener);

	public void addCspQuoteListener(IMessageListener listener);

	public void removeCspQuoteListener(IMessageListener listener);

	public IExchange createExchange(XMLData config);
}
