/*
 * Builds XML-related failures that carry an error code plus the details a message needs: the
 * offending element or attribute, where it was, its bad value, allowed values, a set of
 * attributes, and a resource name and type. Each constructor or static factory picks one code and
 * fills only the fields that code uses. getValueProvider exposes those fields under fixed string
 * keys and renders arrays as bracketed lists, so message text can be filled in by key. A wrapped
 * cause is kept through setTriggeringException, and its message is served under the "error" key.
 */
package com.zalrizo.util.xml;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.IStringResourceProvider;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

import java.util.Arrays;

public class XMLException extends InfraException
{	
    // Error codes
	protected static final String ATTR_NOT_FOUND_IN_ELEMENT = "AttrNotFoundInElement";
	protected static final String ATTR_IN_ELEMENT_HAS_WRONG_VALUE = "AttrInElementHasWrongValue";
	protected static final String ATTR_IN_ELEMENT_CAN_BE = "AttrInElementCanBe";
	protected static final String ELEMENT_IS_EMPTY = "ElementIsEmpty";
	protected static final String ELEMENT_NOT_FOUND = "ElementNotFound";
	protected static final String ELEMENT_NOT_FOUND_IN_FILE = "ElementNotFoundInFile";
	protected static final String ELEMENT_NOT_FOUND_IN_ELEMENT = "ElementNotFoundInElement";
	protected static final String COULD_NOT_PARSE_DOCUMENT = "CouldNotParseDocument";
	protected static final String ONLY_ONE_ATTRIBUTE_ALLOWED = "OnlyOneAttributeAllowed";
	protected static final String ONE_OF_ATTRIBUTES_REQUIRED = "OneOfAttributesRequired";
	protected static final String THIS_IS_NOT_REQUIRED_RESOURCE = "ThisIsNotRequiredResource";
	
	// Keys resolved by the value provider
	protected static final String OBJECT = "object";
	protected static final String LOCATION = "location";
	protected static final String VALUE = "value";
	protected static final String ERROR = "error";
	protected static final String SET_OF_WRONG_OBJECTS = "setOfWrongObjects";
	protected static final String ALLOWED_VALUES = "allowedValues";
	protected static final String RESOURCE_NAME = "resourceName";
	protected static final String RESOURCE_TYPE = "resourceType";
	
	/**
	 * Set only by the constructors and factories below; a field that a given path does not set
	 * stays null.
	 */
	protected String wrongObject_;
	protected String[] setOfWrongObjects_;
	protected String wrongObjectLocation_;
	protected String wrongObjectValue_;
	protected Object[] allowedValues_;
	protected String resourceName_;
	protected String resourceType_;
	
	protected static IStringResourceProvider MessageProvider_;
    
	
	protected XMLException()
	{}
	
    /**
     * Wraps another failure without setting an error code; the wrapped failure's message is later
     * served under the "error" key.
     */
    public XMLException(Throwable rethrownException)
    {
    	super();
    	setTriggeringException(rethrownException);
    }
    
    /**
     * A single String argument is always treated as the name of an empty element.
     */
    public XMLException(String emptyElementName)
    {
    	super();
    	setErrorCode(ELEMENT_IS_EMPTY);
    	wrongObject_ = emptyElementName;
    }
    
    /**
     * Produces the same state as createAttributeNotFoundInElement.
     */
    public XMLException(String notFoundAttrName, String parentElementName)
    {
    	super();
    	setErrorCode(ATTR_NOT_FOUND_IN_ELEMENT);
    	wrongObject_ = notFoundAttrName;
    	wrongObjectLocation_ = parentElementName;
    }
    
    public XMLException(String attrName, String elementName, String wrongValue)
    {
    	super();
    	setErrorCode(ATTR_IN_ELEMENT_HAS_WRONG_VALUE);
    	wrongObject_ = attrName;
    	wrongObjectLocation_ = elementName;
    	wrongObjectValue_ = wrongValue;
    }
    
    /**
     * The array reference is stored as given, so later changes by the caller show up in the
     * "allowedValues" text.
     */
    public XMLException(String attrName, String elementName, String wrongValue, Object[] allowedValues)
    {
    	super();
    	setErrorCode(ATTR_IN_ELEMENT_CAN_BE);
    	wrongObject_ = attrName;
    	wrongObjectLocation_ = elementName;
    	wrongObjectValue_ = wrongValue;
    	allowedValues_ = allowedValues;
    }
    
    /**
     * Records the resource name and the parser's exception; no element or attribute fields are
     * set.
     */
    public static XMLException createCouldNotParseDocument(String resourceName, Throwable ex)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(COULD_NOT_PARSE_DOCUMENT);
    	retVal.resourceName_ = resourceName;
    	retVal.setTriggeringException(ex);
    	return retVal;
    }
    
    public static XMLException createOnlyOneAttributeAllowed(String[] setOfWrongAttributes, String element)
    {
    	// The one-string constructor first sets ELEMENT_IS_EMPTY; the next line replaces that code
    	// with ONLY_ONE_ATTRIBUTE_ALLOWED.
    	XMLException retVal = new XMLException(ONLY_ONE_ATTRIBUTE_ALLOWED);
    	retVal.setErrorCode(ONLY_ONE_ATTRIBUTE_ALLOWED);
    	retVal.setOfWrongObjects_ = setOfWrongAttributes;
    	retVal.wrongObjectLocation_ = element;
    	return retVal;
    }
    
    public static XMLException createOneOfAttributesRequired(String[] setOfWrongAttributes, String element)
    {
    	// As above, the code set by the constructor is replaced, which leaves
    	// ONE_OF_ATTRIBUTES_REQUIRED together with the attribute set and the element name.
    	XMLException retVal = new XMLException(ONE_OF_ATTRIBUTES_REQUIRED);
    	retVal.setErrorCode(ONE_OF_ATTRIBUTES_REQUIRED);
    	retVal.setOfWrongObjects_ = setOfWrongAttributes;
    	retVal.wrongObjectLocation_ = element;
    	return retVal;
    }
    
    /**
     * Only the element name is set, so the "location" key yields null for this code.
     */
    public static XMLException createElementNotFound(String notFoundElementName)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(ELEMENT_NOT_FOUND);
    	retVal.wrongObject_ = notFoundElementName;
    	return retVal;
    }

    /**
     * Here the location is the file name, not a parent element.
     */
    public static XMLException createElementNotFoundInFile(String notFoundElementName, String fileName)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(ELEMENT_NOT_FOUND_IN_FILE);
    	retVal.wrongObject_ = notFoundElementName;
    	retVal.wrongObjectLocation_ = fileName;
    	return retVal;
    }
    
    public static XMLException createElementNotFoundInElement(String notFoundElementName, String notFoundElementParentName)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(ELEMENT_NOT_FOUND_IN_ELEMENT);
    	retVal.wrongObject_ = notFoundElementName;
    	retVal.wrongObjectLocation_ = notFoundElementParentName;
    	return retVal;
    }

    /**
     * Only resource name and type are set, for the "resourceName" and "resourceType" keys.
     */
    public static XMLException createThisIsNotRequiredResource(String resourceName, String resourceType)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(THIS_IS_NOT_REQUIRED_RESOURCE);
    	retVal.resourceName_ = resourceName;
    	retVal.resourceType_ = resourceType;
    	return retVal;
    }
    
    public static XMLException createAttributeNotFoundInElement(String notFoundAttributeName, String notFoundAttributeParentName)
    {
    	XMLException retVal = new XMLException();
    	retVal.setErrorCode(ATTR_NOT_FOUND_IN_ELEMENT);
    	retVal.wrongObject_ = notFoundAttributeName;
    	retVal.wrongObjectLocation_ = notFoundAttributeParentName;
    	return retVal;
    }
    
    /**
     * Delegates to the three-string constructor, which gives ATTR_IN_ELEMENT_HAS_WRONG_VALUE.
     */
    public static XMLException createAttributeHasWrongValueInElement(String attrName, String elementName, String wrongValue)
    {
    	return new XMLException(attrName, elementName, wrongValue);
    }
    
    @Override
    public IValueProvider getValueProvider()
    {
		// Each call returns a new provider that reads this exception's fields at lookup time, not
		// when the provider was created.
		return new IValueProvider()
		{
			public Object getValue(Object key)
			{
				// equals is called on the key, so the key must not be null; a key that matches
				// none of the branches returns null.
				if (key.equals(OBJECT))
					return getWrongObject();
				else if (key.equals(VALUE))
					return getWrongObjectValue();
				else if (key.equals(LOCATION))
					return getWrongObjectLocation();
				else if (key.equals(SET_OF_WRONG_OBJECTS))
				{
					// For example, the attributes {"attr1", "attr2"} become the text "[attr1,
					// attr2]".
					return Arrays.asList(getSetOfWrongAttributes()).toString();
				}
				else if (key.equals(ALLOWED_VALUES))
				{
					// Rendered the same way from each element's toString, e.g. "[Allowed1,
					// Allowed2]".
					return Arrays.asList(getAllowedValues()).toString();
				}
				else if (key.equals(RESOURCE_NAME))
				{
					return resourceName_;
				}
				else if (key.equals(RESOURCE_TYPE))
				{
					return resourceType_;
				}
				else if (key.equals(ERROR))
				{
					return getTriggeringExceptionMessage();
				}
				else
					return null;
			}
		};
    }
    
    
    public String getWrongObject()
    {
    	return wrongObject_;
    }
    
    public String getWrongObjectLocation()
    {
    	return wrongObjectLocation_;
    }
    
    public String getWrongObjectValue()
    {
    	return wrongObjectValue_;
    }
    
    /**
     * Returns the stored array itself, so changes made through it alter what "setOfWrongObjects"
     * renders.
     */
    public String[] getSetOfWrongAttributes()
    {
    	return setOfWrongObjects_;
    }
    
    public Object[] getAllowedValues()
    {
    	return allowedValues_;
    }
    
    public String getResourceName()
    {
    	return resourceName_;
    }

    public String getResourceType()
    {
    	return resourceType_;
    }
    
    /* for test only */
    public static void main(String[] args)
	{
		// Initializes the directory system and then prints several variants; any failure,
		// including one during initialization, is printed as a stack trace.
		try
		{
			DirectorySystem.initializeDefault("/Example/Releases/Product/release/demo/Directory");
			
			String attr = "testAttr";
			String element = "TestElement";
			String file = "test.file";
			
			System.out.println(new XMLException(new Exception("This is a test exception!")));
			System.out.println(new XMLException(element));
			System.out.println(new XMLException(attr, element + "Parent"));
			System.out.println(new XMLException(attr, element + "Parent", attr + "WrongValue"));
			System.out.println(new XMLException(attr, element + "Parent", attr + "WrongValue", new Object[]{"Allowed1","Allowed2"}));
	    	System.out.println(createElementNotFound(element));
			System.out.println(createCouldNotParseDocument("resource", new Exception("Parsing exception")));
			System.out.println(createElementNotFoundInFile(element, file));
			System.out.println(createOneOfAttributesRequired(new String[]{"attr1", "attr2"}, "ElementName"));
			System.out.println(createOnlyOneAttributeAllowed(new String[]{"attr1", "attr2"}, "ElementName"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
};
