/*
 * Immutable, serializable record that ties a connection name and a message filter to the topic
 * name chosen for that pair. Its constructor is package-private, so only code in this package
 * creates instances.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.filter.IELTMessageFilter;

import java.io.Serializable;

public final class ELTFilteredSubscription
	implements Serializable
{
	
	private static final long serialVersionUID = -7613649562537028456L;
	
	
	private final ELTConnectionName	connectionName_;
	private final IELTMessageFilter filter_;
	/**
	 * Topic name built by the creator; ELTFilteredSubscriptionManager sets it to the connection
	 * name, an underscore and a per-connection index.
	 */
	private final String			topic_;
	

	//-----------------------------------------------------------------------------
	ELTFilteredSubscription(
		ELTConnectionName	connectionName,	
		IELTMessageFilter	filter,
		String				topic
	) {
		super();
		
		connectionName_	= connectionName;
		filter_	= filter;
		topic_				= topic;
	}
	
	
	public ELTConnectionName getConnectionName() { return connectionName_;}
	public IELTMessageFilter getFilter() { return filter_;}
	public String getTopic()  { return topic_;}
	
	
	/**
	 * Lists all three values; StringBuffer.append writes a null value as the text "null".
	 */
	public String toString()
	{
		return
		    new StringBuffer( 200 )
			.append( getClass().getName() ).append( " " )
			.append("connectionName_='").append( connectionName_ ).append( "'; " )
			.append("filter_: '").append( filter_ ).append( "'; " )
			.append("topic_: '")	.append( topic_ + "'." )
			.toString();
	}

}
