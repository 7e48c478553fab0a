/*
 * Exception raised during spec correction. It either wraps a triggering exception or, through
 * createAllElementsIsWrong, carries the AllElementsAreWrong code and the type of the rejected
 * elements. Its value provider exposes the element type under "elementType" and the triggering
 * exception's message under "error".
 */
package com.zalrizo.report;

import com.zalrizo.util.IValueProvider;

/**
 * Exception, which can be thrown only from spec correction
 */
public class RPTSpecCorrectionException
  extends RPTException
{
	protected static final String
	  ALL_ELEMENTS_ARE_WRONG = "AllElementsAreWrong";

	protected RPTSpecCorrectionException()
	{
	}

	/**
	 * Creates exception
	 * @param triggerException Triggering exception
	 */
	public RPTSpecCorrectionException(Exception triggerException)
	{
		setTriggeringException(triggerException);
	}

	/**
	 * Creates exception
	 * @param elementType Elements type
	 */
	public static RPTSpecCorrectionException
	  createAllElementsIsWrong(String elementType)
	{
		RPTSpecCorrectionException result = new RPTSpecCorrectionException();
		result.setErrorCode(ALL_ELEMENTS_ARE_WRONG);
		result.elementType_ = elementType;
		return result;
	}

	/**
	 * Returns element type
	 */
	public String getElementType()
	{
		return elementType_;
	}

	/**
	 * Returns value provider
	 */
	public IValueProvider getValueProvider()
	{
		return new IValueProvider() {
			public Object getValue(Object key)
			{
				// Keys are compared by calling equals on the key, so a null key throws and an
				// unknown key gives null. "elementType" also gives null for an exception built
				// from a triggering exception.
				if (key.equals(ELEMENT_TYPE))
					return getElementType();
				else if (key.equals(ERROR))
					return getTriggeringExceptionMessage();
				else
					return null;
			}
		};
	}

	private static final String ELEMENT_TYPE = "elementType";
	private static final String ERROR = "error";
	private String elementType_;

}
