package com.zalrizo.eltrader.engine;

/**
 * <p> Title: IELTConnectionHandler </p>
 * <p> Description: This interface defines basic capabilities required for
 * 	notification of connections having been broken or reestablished.</p>
 *  
 */
public interface IELTConnectionHandler
{
	
	/** Invoked when there's a connection after having none */
	void onConnect();

	/** Invoked on disconnect (after a connection even being established) */
	void onDisconnect();

}
