package com.zalrizo.util.xml;

public class XMLDataPathElement 
{
	/**
	 * LAST_ATTR_MATCH_MODE names the highest mode. Keep it pointing at the last constant when
	 * adding one.
	 */
	public static final int ATTR_MATCH_MODE_EXACT = 0; 
	public static final int ATTR_MATCH_MODE_SUBSTRING = 1; 
	public static final int ATTR_MATCH_MODE_STARTS_WITH = 2; 
	public static final int ATTR_MATCH_MODE_ENDS_WITH = 3; 

	public static final int LAST_ATTR_MATCH_MODE = ATTR_MATCH_MODE_ENDS_WITH; 

	/**
	 * Constructor.  The value only filter will be used.
	 * @param tagName the name of the path element
	 */
	public XMLDataPathElement(String tagName)
	{
		// Attribute name and value stay null, and the mode stays at its default of 0, which is
		// EXACT.
		tagName_ = tagName;
	}

	/**
	 * Constructor.  Uses the EXACT match mode
	 * @param tagName the name of the path element
	 */
	public XMLDataPathElement(String tagName, String attributeName, String attributeValue)
	{
		tagName_ = tagName;
		attributeName_ = attributeName;
		attributeValue_ = attributeValue;
		attributeMatchMode_ = ATTR_MATCH_MODE_EXACT;
	}

	/**
	 * Constructor
	 * @param tagName the name of the path element
	 */
	public XMLDataPathElement(String tagName,
														String attributeName,
														String attributeValue,
														int attributeMatchMode)
	{
		this(tagName, attributeName, attributeValue);
		if (attributeMatchMode < ATTR_MATCH_MODE_EXACT && attributeMatchMode > LAST_ATTR_MATCH_MODE)
		{
			throw new IllegalArgumentException("Invalid match mode " + attributeMatchMode);
		}

		attributeMatchMode_ = attributeMatchMode;
	}

	public String getTagName()
	{
		return tagName_;
	}

	public String getAttributeName()
	{
		return attributeName_;
	}

	public String getAttributeValue()
	{
		return attributeValue_;
	}

	public int getAttributeMatchMode()
	{
		return attributeMatchMode_;
	}

	/**
	 * Does the value of the attribute match the value specified by this path element?
	 * @param attributeValue the value of the attribute
	 * @return true if the util matches the value specified by this path element
	 */
	public boolean matches(String attributeValue)
	{
		// attributeValue must not be null. In SUBSTRING, STARTS_WITH and ENDS_WITH mode the stored
		// value must not be null either. EXACT simply returns false then. Any other mode never
		// matches.
		if (attributeMatchMode_ == ATTR_MATCH_MODE_EXACT)
			return attributeValue.equals(attributeValue_);
		else if (attributeMatchMode_ == ATTR_MATCH_MODE_SUBSTRING)
			return attributeValue.indexOf(attributeValue_) >= 0;
		else if (attributeMatchMode_ == ATTR_MATCH_MODE_STARTS_WITH)
			return attributeValue.startsWith(attributeValue_);
		else if (attributeMatchMode_ == ATTR_MATCH_MODE_ENDS_WITH)
			return attributeValue.endsWith(attributeValue_);
		else
			return false;
	}

	@Override
	public boolean equals(Object pathElement)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return null;
	}

	private String tagName_;
	private String attributeName_;
	private String attributeValue_;
	private int attributeMatchMode_;
}
