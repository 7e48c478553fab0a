package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.dtd.XMLDtdElementContent;

import java.util.HashMap;
import java.util.Iterator;

/**
 *  Auxiliary class that builds a FIXML field from a field group.
 */
class FixmlBuilder {

    protected XMLDtd dtd_ = null;
    protected DtdElementParser elementParser_ = null;
    protected ELTField fixmlField_ = null;
    /**
     * Filled by setFieldGroup. A later field with the same tag and path replaces an earlier one.
     */
    protected HashMap fixFields_ = new HashMap(); //<FixFieldKey, String>
    /**
     * Key of the message type field (FIX tag 35) of the top-level group. Only this value turns on
     * the shorter-path retry in getFixTag.
     */
    protected FixFieldKey newOrderListKey_ = new FixFieldKey(35, "/");

     /*
     * Key of a field value: FIX tag and path of its group
     */
    class FixFieldKey {
        private int tag;
        private String pathToRoot; // always ends with slash!

        FixFieldKey(int tag, String pathToRoot) {
            this.tag = tag;
            this.pathToRoot = pathToRoot;
        }

        public boolean equals (Object obj) {
            if ( obj == this ) {
                return true;
            } else if (obj instanceof FixFieldKey){
                FixFieldKey key = (FixFieldKey)obj;
                return (tag == key.tag) && (pathToRoot.equals(key.pathToRoot));
            } else {
                return false;
            }

        }

        public int hashCode() {
            // Equal keys always give equal hashes, since both tag and path feed in. Integer
            // overflow in the product only wraps.
            return tag + (pathToRoot.hashCode() * 10000);
        }

        public String toString() {
            return "Tag=" + tag + " Path=" + pathToRoot;
        }
    }


    // *******************************************************************************************************

    /**
     * Creates an object with documentType description given in
     * the parameter.
     * @param dtd documentTypeDeclaration
     */
    FixmlBuilder(XMLDtd dtd) {
        dtd_ = dtd;
        elementParser_ = new DtdElementParser(this, dtd_);
    }


    /**
     * Adds data from fieldGroup.
     * Must be called at least once before getFixmlField()
     * @param fieldGroup group with data to add
     */
    public void setFieldGroup (ELTFieldGroup fieldGroup) {
        // Dropping the cached field forces getFixmlField to rebuild from the new values. Clearing
        // the table keeps values of the previous group out.
        fixmlField_ = null;
        fixFields_.clear();
        parseFieldGroup(fieldGroup, "/");
    }

    /**
     * Bulds FIXML message (in XMLData format) from data,
     * added by setFieldGroup() method
     * @return field holding the FIXML message, or null if there is no DTD
     */
    public ELTField getFixmlField() {
        if (dtd_ == null) {
            return null;
        }

        // The field is built once per setFieldGroup. If parseElements returns null, the field
        // stays null and the build is retried on every call.
        if (fixmlField_ == null) {
            buidFixmlField();
        }

        return fixmlField_;
    }

    /**
     * Build FIXML message.
     */
    protected void buidFixmlField() {
        String fixml = parseElements(dtd_.getRootName());
        if (fixml != null) {
            fixmlField_ = new ELTField(213);
            ELTValue value = new ELTValue(Value.typeXMLData);
            XMLData fixmlData = XMLData.valueOf(fixml);
            // The new value carries the DTD id of the system FIXML data.
            fixmlData.setSystemDtdID(ELTSystem.getFixmlData().getSystemDtdID());
            value.setValue(fixmlData);
            fixmlField_.setValue(value);
        }
    }


    /**
     * Searchs for FIXTag value for specified element
     * end element path to the root
     * @param tag FixTag value to search for
     * @param pathToRoot element path to the root
     * @return FIXTag value for given element or null if not found
     */
    protected String getFixTag(int tag, String pathToRoot) {
        String retValue = null;

        FixFieldKey key = new FixFieldKey(tag, pathToRoot);
        retValue = (String)fixFields_.get(key);

        // The fallback applies only when the top-level message type equals ELT.msgNewOrderList and
        // the path is longer than two characters. Each recursive call shortens the path, so the
        // recursion ends once two characters or fewer remain.
        if (retValue == null
            && ELT.msgNewOrderList.equals(fixFields_.get(newOrderListKey_))
            && (pathToRoot.length() > 2)) {
            // in a NewOrderList message, retry with a shorter
            // path towards the root
            String tmp = pathToRoot;
            // Example: "/0/1/" is cut to "/0/1" and then just after its last slash, so the retry
            // looks the tag up again under the parent path "/0/".
            tmp = tmp.substring(0, tmp.length() - 1);
            tmp = tmp.substring(0, tmp.lastIndexOf("/") + 1);
            retValue = getFixTag(tag, tmp);
        }

        return retValue;
    }


    /**
     * returns element attribute
     */
    protected String createAttrPresent(String attr, String value) {
        // The trailing space lets results be concatenated into one attribute list. A null value
        // gives attr="".
        return (attr + "=\"" + (value==null ? "" : escapeAttrValue(value)) + "\" ");
    }


    /**
     * Escapes the characters with a special meaning in an XML attribute value
     */
    private static String escapeAttrValue(String value) {
        // Example: a"b&c becomes a&quot;b&amp;c. The length only sets the starting capacity; the
        // buffer grows for entities.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Returns element without children
     */
    protected String createEmptyElementPresent(String element, String attr) {
        // There is always a space after the name, so a null attr gives "<Name />".
        return ("<" + element + " " + (attr==null ? "" : attr) + "/>");
    }


    /**
     * Returns element with given Children
     */
    protected String createElementPresent(String element, String child) {
        return createElementPresent(element, "", child);
    }


    /**
     * Returns element with given attributes and Children
     */
    protected String createElementPresent(String element, String attrList, String child) {
        // Example: ("A", null, "x") gives "<A >x</A>". A null child gives an element with an end
        // tag and no content.
        return ("<"+element+" "+(attrList==null ? "" : attrList)+">"
                +(child==null ? "" : child)+"</"+element+">");
    }


    /*
     * Stores the field values of the group in the internal table, keyed by tag and path
     */
    protected void parseFieldGroup(ELTFieldGroup fieldGroup, String path) {
        // The group's monitor is held for the whole walk, including nested groups. Nested groups
        // appear in the content as an Iterator of instance groups.
        synchronized (fieldGroup) {
            Iterator i = fieldGroup.getContent();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof ELTField) {
                    ELTField field = (ELTField)o;
                    fixFields_.put(
                            new FixFieldKey(field.tag(), path),
                            field.getValue().stringValue());
                } else if (o instanceof Iterator) {
                    Iterator gi = (Iterator)o;
                    int groupCounter = 0;
                    while(gi.hasNext()) {
                        // Each instance of a repeating group gets its own index under the parent
                        // path. For example, the first instance at the top gets "/0/", and the
                        // second instance nested inside it gets "/0/1/". The counter restarts at 0
                        // for every group list.
                        parseFieldGroup((ELTFieldGroup)gi.next(), path+groupCounter+"/");
                        groupCounter++;
                    }
                }
            }
        }
    }


    /**
     * Method called by parser to bild the message
     */
    protected String parseElements(String element) {
        // A one-element array, so a count changed anywhere in the recursion is seen by every
        // level. The build starts at zero, from a root with no owner that is required, at path
        // "/".
        int[] tmp = new int[1];
        tmp[0] = 0;
        return parseElements(tmp, element, null, true, "/");
    }


    /**
     * Builds the element according to its content type, passing on
     * the path to the root for its children
     */
    protected String parseElements(int[] countTags, String element,
                                   String ownerElement, boolean isRequired,
                                   String pathToRoot) {
        String retValue = "";
        // Other content types fall through and yield an empty string, not null.
        switch (dtd_.getElementDeclaration(element).getElementContent().getContentType()) {
            case XMLDtdElementContent.CONTENT_CHILDREN:
                retValue = elementParser_.parseChildElement(countTags, element,
                                                            ownerElement, isRequired, pathToRoot);
                break;
            case XMLDtdElementContent.CONTENT_EMPTY:
                retValue = elementParser_.parseEmptyElement(countTags, element,
                                                            ownerElement, pathToRoot);
                break;
            case XMLDtdElementContent.CONTENT_MIXED:
                retValue = elementParser_.parseFixedElement(countTags, element,
                                                            ownerElement, pathToRoot);
                break;
        }
        return retValue;
    }


    /**
     * Selects FIXTag value for specified element
     * @return FIXTag value for given element or null wf not found
     */
    protected String getFixTagValue(String element, String owner, String pathToRoot) {
        return getFixTagValue(element, owner, "FIXTag", pathToRoot);
    }


    /**
     * Selects atribute default value as FIXTag value for specified element
     * @return FIXTag value for given element or null if fails
     */
    protected String getFixTagValue(String element, String ownerElement,
                                    String attr, String pathToRoot) {
        XMLDtdAttributeDecl attrDecl = dtd_.getAttributeDeclaration(element, attr);

        if ( attrDecl != null ) {
            // first try to use the default value as tag number
            Integer fixTagValue = null;
            try {
                // A missing default reaches Integer.valueOf as null and throws
                // NumberFormatException too.
                fixTagValue = Integer.valueOf(attrDecl.getDefaultValue());
            } catch (NumberFormatException ex) {
                // then try the owner specific FIXTag attribute
                if ( ownerElement == null ) {
                    return null;
                } else {
                    // A null or non-numeric default falls through to the attribute named by the
                    // owner plus "FIXTag". Passing a null owner limits this to one retry, after
                    // which null is returned.
                    return getFixTagValue(element, null,
                                          ownerElement+"FIXTag", pathToRoot);
                }
            }
            // Null when no value exists at this path, or at a shorter path for NewOrderList.
            String attrValue = getFixTag(fixTagValue.intValue(), pathToRoot);
            if (attrValue != null) {
                return attrValue;
            }
        }
        return null;
    }
}
