package com.zalrizo.view;

/**
 * Interface for collecting messages with identifiers and descriptions. 
 */
public interface IMessageCollector
{
	/**
	 * Each call adds one message under the given identifier.
	 */
	void addMessage(Object objectID, String message);
	
	Object[] getIDs();
	String[] getDescriptions();

	String getIDTag();
	String getDescriptionTag();
	
	int size();
	
	void clear();
	
	boolean isEmpty(); 
}// IMessageCollector interface
