/*
 * Field structure made of an element path and a boolean per path level telling whether that level
 * may repeat. A trailing "Value" entry marks a field held in a value attribute; getPathLength and
 * getElementName skip it. equals compares paths, and against an XMLFieldStructure it also accepts
 * the XML path followed by "Value".
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

class SimpleFieldStructure extends BaseFieldStructure {
    
    private boolean[] repeatingList_;
    
    public SimpleFieldStructure() {
    }
    
    public SimpleFieldStructure(String[] path) {
        setElementPath(path);
    }

    public SimpleFieldStructure(String[] path, Integer tag) {
        this(path);
        setFixTag(tag);
    }

    public SimpleFieldStructure(String[] path, Object[] repList, Integer tag) {
        this(path, tag);
        setRepeatingList(repList);
    }

    public SimpleFieldStructure(String[] path, boolean[] repList, Integer tag) {
        this(path, tag);
        setRepeatingList(repList);
    }

    /**
     * For [FIXML, Order, Side, Value] this is true; an empty or null path gives false.
     */
    public boolean hasValueAttribute() {
        boolean has = false;
        if (elementPath_ != null && elementPath_.length > 0) {
            has = (elementPath_[elementPath_.length - 1].equals("Value"));
        }
        return has;
    }

    /**
     * [FIXML, Order, Side, Value] gives "Side"; a path that is empty after removing "Value" gives
     * null.
     */
    public String getElementName() {
        int len = getPathLength();
        return (len > 0) ? elementPath_[len - 1] : null;
    }

    public int getPathLength() {
        int len = elementPath_.length;
        return hasValueAttribute() ? (len - 1) : len;
    }

    public boolean[] getRepeatingList() {
        return repeatingList_;
    }
    
    /**
     * Returns this when pathToFind is a prefix of the path; for example, [FIXML, Order] encloses
     * [FIXML, Order, Side]. A longer pathToFind never matches, and an empty one leaves enclose
     * false, so the result is null.
     */
    public IFieldStructure getEnclosingStructureFor(String[] pathToFind) {
        boolean enclose = false;
        IFieldStructure eStruct;
        int pathLen = pathToFind.length;
        if (elementPath_.length >= pathLen) {
            for (int i = 0; i < pathLen; i++) {
                enclose = elementPath_[i].equals(pathToFind[i]);
                if (!enclose) {
                    break;
                }
            }
        }
        eStruct = enclose ? this : null;
        return eStruct;
    }

    /**
     * Uses the first position of elementName in the path as an index into the flags. An absent
     * name, an unset list or an index past its end gives false.
     */
    public boolean elementCanRepeat(String elementName) {
        boolean result = false;
        int index = UtilityFunctions.indexOfInArray(elementName, getElementPath());
        if (repeatingList_ != null && index > -1 && index < repeatingList_.length) {
            result = repeatingList_[index];
        }
        return result;
    }
    
    /**
     * Entries that are not Boolean, null included, become false. The length follows the list, not
     * the path.
     */
    public void setRepeatingList(Object[] list) {
        int len = list.length;
        repeatingList_ = new boolean[len];
        for (int i = 0; i < len; i++) {
            if (list[i] instanceof Boolean) {
               repeatingList_[i] = ((Boolean) list[i]).booleanValue(); 
            }
        }
    }

    /**
     * The array is stored as given, so later changes by the caller show through.
     */
    public void setRepeatingList(boolean[] list) {
        repeatingList_ = list;
    }

    /**
     * Types other than simple and XML are asked to compare themselves with this, so compound
     * structures decide by containment. Against XML path [A, B], a simple path [A, B, Value] also
     * matches.
     */
    public boolean equals(Object anotherValue) {
        boolean result = false;
        if (anotherValue instanceof SimpleFieldStructure || anotherValue instanceof XMLFieldStructure) {
            String[] newElementPath = ((BaseFieldStructure) anotherValue).getElementPath();
            result = Arrays.equals(getElementPath(), newElementPath);
            if (anotherValue instanceof XMLFieldStructure) {
                if (!result) {
                    Object[] newPathValue = UtilityFunctions.uniteArrays(newElementPath, new String[] { "Value" } );
                    result = Arrays.equals(getElementPath(), newPathValue);
                }
            }
        } else if (anotherValue != null) {
            result = anotherValue.equals(this);
        }
        return result;
    }
    
    /**
     * Only the path is carried over; tag, message type and repeat list stay unset.
     */
    public static SimpleFieldStructure valueOf(XMLFieldStructure xmlStructure) {
        return new SimpleFieldStructure(xmlStructure.getElementPath());
    }
    
    public String toString() {
        return "SimpleFieldStructure:   Msg Type = " + getMessageType() + "; Fix Tag = " + getFixTag() + "\n"
            + super.toString() + "\n\t\t" + Arrays.asList(UtilityFunctions.toStringArray(repeatingList_)).toString();
    }
    
}
