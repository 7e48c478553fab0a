package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdElementDecl;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for XML fields with complex structure.
 *
 */
class DtdElementParser {

// Fields

    /** Builder that supplies FIX tag values and creates FIXML text. */
    protected FixmlBuilder builder_ = null;
     
    /** DTD containt description of XML doc. */
    protected XMLDtd dtd_ = null;

    /**
     * Konstructor
     *
     * @param builder Pointer to main program
     * @param dtd The DTD to parse
     */
    DtdElementParser(FixmlBuilder builder, XMLDtd dtd) {
        builder_ = builder;
        dtd_ = dtd;
    }


    /**
     * Method that parse element with fixed value
     * If it find correctly parsed element then return it in string presentation
     * Else return null
     * Calc OK parsed Tag.
     *
     * @param countTags The number of OK parsed Tag
     * @param element Current parsed XML element
     * @param ownerElement Owner of element data
     * @param pathToRoot Part of path to root element
     * @return The String with FIXML string data correctly parsed
     *         or null if data not parsed
     */
    String parseFixedElement(int[] countTags, String element, String ownerElement, String pathToRoot) {
        String retValue = null;
        String fixTagValue = builder_.getFixTagValue(element, ownerElement, pathToRoot);
        // countTags is a one-element array used as an out-counter. A null or blank value leaves it
        // unchanged and yields null.
        if (fixTagValue != null && fixTagValue.trim().length() > 0) {
            retValue = builder_.createElementPresent(element, fixTagValue);
            countTags[0]++;
        }

        return retValue;
    }


   /**
     * Method parses element which include only one attribute "Value"
     * If it find correctly parsed element then return it in string presentation
     * Else return null
     * Calc OK parsed Tag.
     *
     * @param countTags The number of OK parsed Tag
     * @param element Current parsed XML element
     * @param ownerElement Owner of element data
     * @param pathToRoot Part of path to root element
     * @return The String with FIXML string data correctly parsed
     *         or null if data not parsed
     */
    String parseEmptyElement(int[] countTags, String element,
                String ownerElement, String pathToRoot) {
        String retValue = null;
        
        // Can't delete Fix Tag if it occurs again
        String fixTagValue = builder_.getFixTagValue(element, ownerElement, pathToRoot);
        if (fixTagValue != null && fixTagValue.trim().length() > 0) {
            String attrValuesFromDtd[] = FIXMLConverter.getAttrValueFromDtd(dtd_, element,
                "Value");
            // The value must exactly equal one of the DTD values for Value. If the DTD lists none,
            // the element is not produced.
            if (attrValuesFromDtd != null) {
                for (int i = 0; i < attrValuesFromDtd.length; i++) {
                    if (attrValuesFromDtd[i].equals(fixTagValue)) {
                        retValue =
                            builder_.createEmptyElementPresent(element,
                                builder_.createAttrPresent("Value", fixTagValue));
                        countTags[0]++;
                        break;
                    }
                }
            }
        }

        return retValue;
    }

     
    /**
     * Method that parse element which have or not attribut "Value" and children elements
     * If it find correctly parsed element then return it in string presentation
     * Else return null
     * Calc OK parsed Tag.
     *
     * @param countTags The number of OK parsed Tag
     * @param element Current parsed XML element
     * @param ownerElement Owner of element data
     * @param isRequired Flag which determined
     *        is parseChildElem method called for required element or not.
     * @param pathToRoot Part of path to root element
     * @return The String with FIXML string data correctly parsed
     *         or null if data not parsed
     */
    String parseChildElement(int[] countTags, final String element,
        final String ownerElement, final boolean isRequired, final String pathToRoot) {
        String fixTagString = null;
        String attrString = null;
        boolean oneSuccess = false;
        // Check if element has attribute
        String fixTagAttr =
            FIXMLConverter.getDefaultAttrValueFromDtd(dtd_,
                element, "FIXTag");
        // Only elements declaring FIXTag need a value of their own. When it is missing or blank,
        // the whole element is dropped before its children are examined.
        if (fixTagAttr != null) {
            // Can't delete Fix Tag if it occurs again
            fixTagString = builder_.getFixTagValue(element, ownerElement, pathToRoot);
                
            if (fixTagString == null || fixTagString.trim().length() <= 0) {
                return null;
            }
            
            String[] attrValues = FIXMLConverter.getAttrValueFromDtd(dtd_, element, "Value");
            // With no enumerated values, no Value attribute is emitted and attrString stays null.
            if (attrValues != null) {
                boolean isValueValid = false;
                int i = 0;
                for (i = 0; i < attrValues.length; i++) {
                    if (attrValues[i].equals(fixTagString)) {
                        attrString = builder_.createAttrPresent("Value", fixTagString);
                        isValueValid = true;
                        break;
                    }
                }
                if (!isValueValid) {
                    return null;
                }
            }
        }

        // Get child elements from DTD
        XMLDtdElementDecl elementDecl = dtd_.getElementDeclaration(element);
        ArrayList isRequiredAttrList = new ArrayList();
        ArrayList isRepeatingAttrList = new ArrayList();
        // Both lists run parallel to childList. For a single child they hold Booleans; for a
        // choice group, the required entry is itself a list of Booleans for its alternatives.
        ArrayList childList = (ArrayList)elementDecl.getTreeChildElementList(isRequiredAttrList,
                                                                             isRepeatingAttrList);
                                                                            
        // Parse child elements
        String childRetString = "";
        Object content = null;
        int sizeList = childList.size();
        for (int i = 0; i < sizeList; i++) {
            content = childList.get(i);
            if (!(content instanceof List)) {
                // One child
                boolean tmpFlag = ((Boolean)isRepeatingAttrList.get(i)).booleanValue();
                // groupNum starts at -1, so the first repetition gets index 0. For example,
                // pathToRoot "/A/" gives paths "/A/0/", "/A/1/", and so on.
                int groupNum = -1;

                boolean required = ((Boolean)isRequiredAttrList.get(i)).booleanValue();
                // Repetition stops on the first failure, and the FIXML root element is never
                // repeated.
                do {
                    // Path relative to root element
                    String path;
                    if (tmpFlag) {
                        // Group
                        groupNum++;
                        path = pathToRoot + groupNum + "/";
                    } else {
                        path = pathToRoot;
                    }
                    String tmpStr = builder_.parseElements(countTags, (String)content, element, required, path);
                    if (tmpStr != null) {
                        // Parsed successfully
                        childRetString += tmpStr;
                        oneSuccess = true;
                    } else {
                        // Parsing failed
                        if (oneSuccess || !required) {
                            tmpFlag = false;
                        } else {
                            // Required field is missing
                            return null;
                        }
                    }

                    // OrderListElement repeats no more times than tag 68 gives
                    if (content.equals("OrderListElement")) {
                        // Tag 68 is read at the root path and must parse as an integer, or
                        // NumberFormatException is thrown. For example, a value of 3 stops the
                        // loop after groups 0, 1 and 2.
                        int val = (new Integer(builder_.getFixTag(68, "/"))).intValue();
                        if (val <= (groupNum + 1)) {
                            tmpFlag = false;
                        }
                    }
                } while (tmpFlag && (element.compareTo("FIXML") != 0));
            } else {
                // List of depending elements
                // <QuantityChoiceChoice> = ( <<Quantity> | <CashOrderQty)
                ArrayList subList = (ArrayList)content;
                // The same as isRequiredAttrList
                ArrayList subRequiredAttrList = (ArrayList)isRequiredAttrList.get(i);

                String tmpString = "";
                String tmpChildString = "";
                int sizeSubList = subList.size();
                // Each alternative is counted in its own counter, so their tag counts can be
                // compared.
                int[] localCountTags = new int[1];
                int maxCountTags = 0;
                int countException = 0;
                for (int k = 0; k < sizeSubList; k++) {
                    localCountTags[0] = 0;
                    tmpString = builder_.parseElements(localCountTags, (String)subList.get(k), element,
                            ((Boolean)subRequiredAttrList.get(k)).booleanValue(), pathToRoot);
                    if (tmpString != null) {
                        // We get FIXML tags from one of field.
                        // We must select field that give maximal
                        // FIXML tags number
                        if (maxCountTags < localCountTags[0]) {
                            tmpChildString = tmpString;
                            maxCountTags = localCountTags[0];
                        }
                    }else{              
                        countException ++;
                    }
                }
                // The decision uses this element's isRequired flag, not the alternatives' own
                // flags. When all alternatives fail for an optional element, nothing is appended.
                if (countException == sizeSubList && isRequired){
                    // None of the alternatives of a required element could be parsed
                    return null;
                } else {
                    childRetString += tmpChildString;
                    countTags[0] += maxCountTags;
                }
            }
        }
        
        // Make result string
        String retString = "";
        // The element is emitted only with child content or a Value attribute. It adds one to the
        // count for itself on top of its children's tags.
        if (childRetString.length() > 0 || attrString != null) {
            retString += builder_.createElementPresent(element, attrString, childRetString);
            countTags[0]++;
        } else {
            return null;
        }
        return retString;
    }
     
}
