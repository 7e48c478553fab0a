package com.zalrizo.jms;

import java.util.Iterator;
import java.util.List;

/**
 * JMS provider's destination (topic/queue) name formatter definition.<br>
 * <p>
 * This object is delegated JMS destination name creation requests.
 *
 * @see JMSDestinationNameBuilder
 */
public abstract class JMSDestinationNameFactory
{
	/**
	 * Joins the components with the provider delimiter. For example, {"a","b",1} with "." gives
	 * "a.b.1". Null or empty input gives null, not "". A null first component throws
	 * NullPointerException, while a later null is appended as the text "null".
	 */
	public String createDestinationName(Object[] destinationNameComponents)
	{
		String providerSpecificDestinationName = null;
		if (null != destinationNameComponents && destinationNameComponents.length > 0)
		{
			for (int i=0; i<destinationNameComponents.length; i++)
			{
				if (null == providerSpecificDestinationName)
					providerSpecificDestinationName = destinationNameComponents[i].toString();
				else
					providerSpecificDestinationName += getDestinationNameDelimiter()
							+ destinationNameComponents[i];
			}
		}
		return providerSpecificDestinationName;
	}
	
	/**
	 * Same joining rules as the array form. The delimiter is fetched again for each component
	 * after the first.
	 */
	public String createDestinationName(List destinationNameComponents)
	{
		String formatedDestinationName = null;
		if (null != destinationNameComponents && !destinationNameComponents.isEmpty())
		{
			for (Iterator it = destinationNameComponents.iterator(); it.hasNext();)
			{
				if (null == formatedDestinationName)
					formatedDestinationName = it.next().toString();
				else
					formatedDestinationName += getDestinationNameDelimiter() + it.next();
			}
		}
		return formatedDestinationName;
	}

	 /**
	  * Returns a <code>String</code> representation of the destination 'matches all' wild string.
	  *
	  * @return the destination names wild string.
	  */
	public abstract String getWildString();
	
	 /**
	  * Returns a <code>String</code> representation of the destination 'matches all subsequent'
	  * wild string.
	  *
	  * @return the destination names wild string with continuation.
	  */
	public abstract String getWildStringWithContinuation();
	
	 /**
	  * Returns a <code>String</code> representation of the destination wild character.
	  * <p>
	  * Cannot be the destination name delimiter.
	  *
	  * @return the destination wild character.
	  */
	public abstract String getWildCharacter();
	
	 /**
	  * Returns a <code>String</code> representation of the destination
	  * name delimiter.
	  *
	  * @return the destination delimiter.
	  */
	public abstract String getDestinationNameDelimiter();
}
