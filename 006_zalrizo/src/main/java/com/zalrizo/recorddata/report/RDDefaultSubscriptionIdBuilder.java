package com.zalrizo.recorddata.report;

import com.zalrizo.util.xml.XMLData;

/**
 * Simple default subscription identifier builder that
 * concatenates the identifiers of the fields output as
 * coming from the source event consumer.
 * 
 */
public class RDDefaultSubscriptionIdBuilder implements IRDSubscriptionIdBuilder
{
	
	///
	/// Constants.
	///
	
	public static final String CFG_SEPARATOR = "separator";
	
	
	///
	/// Constructor.
	///
	
	/**
	 * Default constructor if there are no characters used as separators.
	 */
	public RDDefaultSubscriptionIdBuilder ()
	{
	}
	
	/**
	 * Default constructor with configuration data, at this time it only
	 * holds the 'separator' tag which is expected to hold the string to
	 * put between field names while they are composed.
	 * 
	 * @param configData The configuration data.
	 */
	public RDDefaultSubscriptionIdBuilder (XMLData configData)
	{
		// A null separator joins ids with nothing between them.
		separator_ = configData.getAttributeStringValue(CFG_SEPARATOR, null);
	}
	
	
	///
	/// IRDSubscriptionIdBuilder methods.
	///

	public Object composeSubscriptionIdentifier (Object[] subscriptionFieldIds)
	{
		if ( (null == subscriptionFieldIds) || (0 == subscriptionFieldIds.length) ) {
			throw new IllegalArgumentException(
				"subscriptionFieldIds cannot be null or empty."
			);
		}
		
		// Make sure it is using an optimized path.
		if (1 == subscriptionFieldIds.length) {
			// No need for a string buffer in the common case of a single identifier.
			return ( (null != subscriptionFieldIds[0]) && !subscriptionFieldIds[0].equals("Undefined") ) ? (subscriptionFieldIds[0].toString()) : (null);
		} else {
			boolean undefinedFound = false;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < subscriptionFieldIds.length; i++) {
				// No separator comes before the first id, or after an id whose text is empty. Ids
				// "A" and "B" with "|" give "A|B".
				if ( (null != separator_) && (0 < buffer.length()) ) {
					buffer.append(separator_);
				}
				buffer.append(subscriptionFieldIds[i]);
				// Any null id or an id equal to "Undefined" makes the whole result null.
				if ( (subscriptionFieldIds[i] == null) || (subscriptionFieldIds[i].equals("Undefined")) ) {
					undefinedFound = true;
					break;
				}
			}
			if (undefinedFound) {
				return null;
			} else {
				return buffer.toString();
			}
		}
	}
	
	
	///
	/// Data members.
	///
	
	protected String separator_;

}
