package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.xml.dtd.XMLDtd;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class presents for parsing attributes.
 * 
 */
class DtdAttrParser {

// Fields

    /** DTD containt description of XML doc. */
    protected XMLDtd dtd_ = null;
     
    /** Builder that supplies FIX tag values and creates FIXML text */
    protected FixmlBuilder builder_ = null;

    /**
     * Creates object with use builder object.
     * 
     * @param builder Main class of parsing object
     */
    DtdAttrParser(FixmlBuilder builder) {
        builder_ = builder;
    }

    /**
     * Sets the DTD to parse.
     *
     * @param dtd The DTD to parse.
     */
    void setDtd(XMLDtd dtd) {
        dtd_ = dtd;
    }
     
   /**
     * Parses the required attributs.
     *
     * @param element The name of element for which this method parses attributes.
     * @param usedFixTags List of Fix Tag that present in FIXML document.
     * @param pathToRoot String that contains path to node or which element this attributs
     *                   searched.
     * @return The string that contains the parsing info.
     * @exception FIXMLException
     */
    String parseRequiredAttributs(String element, Vector usedFixTags,
        String pathToRoot) throws FIXMLException {
        // Each attribute value is looked up under the attribute name followed by "FIXTag". Any
        // value rejected by the DTD aborts with FIXMLException(3). With no required attributes the
        // result is an empty string.
        ArrayList attrList = FIXMLConverter.getRequiredAttrList(dtd_, element);
        
        // Attributes of this element's present
        String retString = "";
        if (attrList != null) {
            for (int i = 0; i < attrList.size(); i++) {
                String attrName = (String)attrList.get(i);
                // Don't delete Fix Tag if it occurs again
                String attrValue = builder_.getFixTagValue(element, null, attrName + "FIXTag", pathToRoot);
                // Check value
                if (!FIXMLConverter.checkAttrValue(dtd_, element, attrName, attrValue)) {
                    throw new FIXMLException(3); // invalid value
                } else {
                    retString += builder_.createAttrPresent(attrName, attrValue);
                }
            }
        }
         
        return retString;
    }
    
    /**
     * Parses and returns implied attributes.
     *
     * @param element The name of element for which this method parses attributes.
     * @param usedFixTags List of Fix Tag that present in FIXML document.
     * @param pathToRoot String that contains path to node or which element this attributs
     *                   searched
     * @return The string that contains the parsing info.
     * @exception FIXMLException
     */
    String parseImpliedAttributs(String element, Vector usedFixTags,
                String pathToRoot) throws FIXMLException {
        // The result starts with a single space, so it is never empty even without attributes.
        // Unlike required attributes, implied values are emitted without being checked against the
        // DTD.
        String retString = " ";
        ArrayList allAttrList = FIXMLConverter.getImpliedAttrList(dtd_, element);
        if (allAttrList != null) {
            int sizeAttrList = allAttrList.size();
            for (int i = 0; i < sizeAttrList; i++) {
                String tmpString = (String)allAttrList.get(i);
                // Don't delete Fix Tag if it occurs again
                String tmp = builder_.getFixTagValue(element, null, tmpString + "FIXTag", pathToRoot);
                retString += builder_.createAttrPresent(tmpString, tmp);
            }
        }
         
        return retString;
    }

     
    /**
     * Parses the fixed attributs.
     *
     * @param element The name of element for which this method parses attributes.
     * @param usedFixTags List of Fix Tag that present in FIXML document.
     * @param pathToRoot Part of path to root element
     * @exception FIXMLException
     */
    void parseFixedAttributs(String element, Vector usedFixTags, String pathToRoot)
        throws FIXMLException {
        // This only validates and builds no output. Attributes with no value are skipped, and the
        // first attribute that has a value decides the outcome.
        ArrayList attrList = FIXMLConverter.getFixedAttrList(dtd_, element);
        String retString = "" ;
        // Attributes of this element's present
        if (attrList != null) {
            String attrValue = null;
            int i = 0;
            while (i < attrList.size()) {
                String attrName = (String)attrList.get(i);
                // Don't delete Fix Tag if it occurs again
                attrValue = builder_.getFixTagValue(element, null, attrName + "FIXTag", pathToRoot);
                if (attrValue == null) {    
                    i++;
                    continue;
                }
                if (FIXMLConverter.checkAttrValue (dtd_, element, attrName, attrValue)!= true) {
                    throw new FIXMLException(3);   // invalid value
                } else {
                    // Once one fixed attribute is valid, the remaining ones are not examined.
                    return;       // Fixed attribute have only one variant of value
                }
            }
        }
    } 
}
