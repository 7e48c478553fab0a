package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.dtd.XMLDtdElementDecl;

/**
 * Wrapper for <code>XMLDtd</code> to get easey required values
 */
public class DTDDataProvider {
    
    /** DTD */
    protected XMLDtd dtd_;
    
    /**
     * Ctor
     * 
     * @param dtd Parsed dtd
     */
    public DTDDataProvider(XMLDtd dtd) {
        dtd_ = dtd;
    }

    /**
     * Returns the array of all possible values of "Value" attirubute for <code>elementName</code>
     * If attribute "Value" doesn't contain enumerating values, then return array of 1 element,
     * that is default value of "Value" attribute
     * 
     * @param elementName Name of element
     * @return The String array of values available
     */
    public String[] getValuesArray(String elementName) {
        String[] result = null;
        // The element must declare a Value attribute (see hasValidValues). A missing declaration
        // yields null here, and the next line then dereferences it.
        XMLDtdAttributeDecl valueAttr = dtd_.getAttributeDeclaration(elementName, "Value");
        result = valueAttr.getOptions();
        // Without an enumeration, the single element returned is the DTD default value.
        if (result == null) {
            result = new String[] {valueAttr.getDefaultValue()};
        }
        return result;
    }

    /**
     * Returns FIXTag value for element in dtd
     * Returns null if no FIX Tag attribute in DTD for that element
     * 
     * @param elementName Name of element
     * @return FIXTag if it is found, null otherwise
     */
    public String getFixTag(String elementName) {
        String tag = null;
        XMLDtdAttributeDecl fixTagAttr = dtd_.getAttributeDeclaration(elementName, "FIXTag");
        // Null is returned when the element declares no FIXTag attribute at all.
        if (fixTagAttr != null) {
            tag = fixTagAttr.getDefaultValue();
        }
        return tag;
    }

    /**
     * Returns "Value" attribute for element <br>elemName</br> if "FIXTag" attribute
     * is equals to 35 Null otherwise
     * 
     * @param elemName The name of element
     * @return message type
     */
    public String getMessageTypeFor(String elemName) {
        String type = null;
        XMLDtdAttributeDecl fixAttr = dtd_.getAttributeDeclaration(elemName, "FIXTag");
        // The type is taken only for the message-type tag. Such an element must also declare a
        // Value attribute, whose default becomes the message type.
        if (fixAttr != null && 
            fixAttr.getDefaultValue().equals(FixmlConverterDefs.MESSAGE_TAG)) {
            type = dtd_.getAttributeDeclaration(elemName, "Value").getDefaultValue();
        }
        return type;
    }

    /**
     * Returns first (root) name of FIXML document
     *
     * @return Root name
     */
    public String getRootName() {
        return dtd_.getRootName();
    }

    /**
     * Return DTD Attribute declaration from parsed DTD
     *
     * @param elementName Parent element of seeking one
     * @param attributeName Name of desired attribute
     * @return Corresponding attribute declaration, or null if no such declaration is present
     *          in DTD
     */
    public XMLDtdAttributeDecl getAttributeDeclaration(String elementName, String attributeName) {
        return dtd_.getAttributeDeclaration(elementName, attributeName);
    }

    /**
     * Returns Element declaration by element name
     *
     * @param elementName Name of element, declaration of which is to be returned
     * @return Element declaration for the name specified
     */
    public XMLDtdElementDecl getElementDeclaration(String elementName) {
        return dtd_.getElementDeclaration(elementName);
    }
    
    /**
     * @see com.zalrizo.util.xml.dtd.XMLDtd#isElementDeclared(String)
     */
    public boolean isElementDeclared(String name) {
        return dtd_.isElementDeclared(name);
    }

     /**
     * @see com.zalrizo.util.xml.dtd.XMLDtd#isAttributeDeclared(String, String)
     */
    public boolean isAttributeDeclared(String elementName, String attributeName) {
        return dtd_.isAttributeDeclared(elementName, attributeName);
    }
 
    /**
     * Returns true if attribute "Value" exists for that element
     *
     * @param elementName The name of element
     * @return true if element has "Value" attribute
     */
    public boolean hasValidValues(String elementName) {
        // This checks only that the attribute is declared, not that it lists any values.
        return isAttributeDeclared(elementName, "Value");
    }

    /**
     * Returns true if attribute "FIXTag" exists for that element
     *
     * @param elementName The name of element
     * @return true if element has "FIXTag" attribute or false - otherwise
     */
    public boolean hasFixTag(String elementName) {
        return isAttributeDeclared(elementName, "FIXTag");
    }
}
