package com.zalrizo.eltrader.engine.fix.fixml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * It's a superclass for all other classes that represents data for FIXML fields with compound structure
 *
 */
abstract class CompoundFieldStructure extends BaseFieldStructure {

    /** Map of fields. */
    private Map structuresTable_ = new HashMap();

    /**
     * Adds the structures for fields.
     *
     * @param key Tag for subfield of this field. The tag can be FIX number
     *            or name of field (for XMLStructure).
     * @param fs Structure for subfield of this field. We add structure
     *           dynamically, when get tag in FIXML file and create a SimpleFieldStructure
     *           or XMLFieldStructure.
     */
    public void addStructure(Object key, IFieldStructure fs) {
        // A null key or structure is ignored. A key that is already present has its earlier
        // structure replaced.
        if (key != null && fs != null) {
            structuresTable_.put(key, fs);
            // Only the first simple substructure that carries a FIX tag or message type supplies
            // it; later additions never overwrite values already set.
            if (fs instanceof SimpleFieldStructure) {
                if (getFixTag() == null)
                    setFixTag(((SimpleFieldStructure)fs).getFixTag());          
                if (getMessageType() == null)
                    setMessageType(((SimpleFieldStructure)fs).getMessageType());
            }
        }
    }

    /**
     * Pretty simple. We need to add or link all structures from one
     * CompoundFieldStructure to our CompoundFieldStructure
     *
     * @param cs Another CompoundFieldStructure
     */
    public void addStructure(CompoundFieldStructure cs) {
        // Entries are shared rather than copied, and keys already present here are replaced by
        // those of cs. A null cs throws NullPointerException.
        structuresTable_.putAll(cs.getMap());
        if (getFixTag() == null && cs.getFixTag() != null)
            setFixTag(cs.getFixTag());
        if (getMessageType() == null && cs.getMessageType() != null)
            setMessageType(cs.getMessageType());
    }

    /**
     * Removes structure by key from table of structures
     * 
     * @param key
     */
    public void removeByKey(Object key) {
        if (key != null)
            structuresTable_.remove(key);       
    }
     
    /**
     * Returns the structure for the subfield by its key.
     *
     * @param key Tag for subfield of this field.
     * @return Structure for subfield of this field.
     *         (depending on the key, get either SimpleFieldStructure or
     *         XMLFieldStructure).
     */
    public IFieldStructure getStructure(Object key) {
        return (IFieldStructure)structuresTable_.get(key);
    }

    /**
    * Search of a field by its path to node.
    * 
    * @param elementPath Path to searched field.
    * @return Structure for field or it's parent (depending on the elementPath).
    */
    public IFieldStructure getEnclosingStructureFor(String[] elementPath) {
        IFieldStructure fs = null;
        Iterator it = structuresTable_.values().iterator();
        // The first non-null result in HashMap iteration order wins, and that order is
        // unspecified. An empty table yields null.
        while (it.hasNext() && fs == null) {
            fs = ((IFieldStructure)it.next()).getEnclosingStructureFor(elementPath);
        }
        return fs;
   }

    /**
     * Returns the table of structures
     *
     * @return Table of structures
     */
    public Map getMap() {
        // The live map is returned, so changes made through it alter this structure.
        return structuresTable_;
    }
     
    /**
     * Checks existence of structurte as values of table.
     *
     * @param fs Structure that we look for
     * @return true or false whether the structurte a present or not.
     */
    public boolean containsStructure(IFieldStructure fs) {
        return structuresTable_.containsValue(fs);
    }

    /**
     * Checks the simple substructures for a Value attribute
     * 
     * @return true if at least one had Value attibute in DTD or false otherwise
     */
    public boolean hasValueAttribute() {
        boolean has = false;
        Iterator it = structuresTable_.values().iterator();
        // Only simple substructures are consulted, and the loop stops at the first one reporting a
        // Value attribute.
        while (it.hasNext() && !has) {
            IFieldStructure nextStr = (IFieldStructure)it.next();
            if (nextStr instanceof SimpleFieldStructure) {
                has = nextStr.hasValueAttribute();
            }            
        }
        return has;
    }
     
    /**
     * We override the equals method so that our <code>CompoundFieldStructure</code>
     * can have structure as field or attribute, and also compare by key value.
     *
     * @param anotherStructure Another field - SimpleFieldStructure or XMLFieldStructure.
     * @return true or false whether the fields is equals or not.
     *
     * @see <code>BaseFieldStructure</code>
     */
    public boolean equals(Object anotherStructure) {
        boolean result = false;
        // A simple structure is equal when it is one of this table's values. An XML structure is
        // matched through the entry keyed by its value. Any other argument, including null, gives
        // false.
        if (anotherStructure instanceof SimpleFieldStructure) {
            result = containsStructure ((BaseFieldStructure)anotherStructure);
        } else if (anotherStructure instanceof XMLFieldStructure){
            XMLFieldStructure xmlStructure = (XMLFieldStructure)anotherStructure;
            IFieldStructure ownStructure = getStructure(xmlStructure.getValue());
            if (ownStructure != null)
                result = ownStructure.equals(xmlStructure);
        }
        return result;
    }

    /**
     * Returns Set of all key of map table
     *
     * @return Set of all key of map table
     */
    public Set getKeySet() {
        return structuresTable_.keySet();
    }
     
    /**
    * Clears current structures table.
    */
    public void clearMap() {
        structuresTable_.clear();
    }

    /**
     * Returns the text representation of this field.
     *
     * @return The text representation of this field.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The message type and FIX tag must both be set, or this throws NullPointerException.
        sb.append("\nMessage type = " + getMessageType().toString());
        sb.append("; Own FIX Tag = " + getFixTag().toString());  
        sb.append("\n{");
        // Entries are sorted by key, so all keys must be mutually comparable, for example all FIX
        // numbers or all names.
        Map sortedMap = new TreeMap(structuresTable_);
        Iterator it = sortedMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            sb.append("\t" + e.getKey().toString() + " = " + e.getValue().toString() + ";\n");
        }
        sb.append("}\n");
        return sb.toString();
    }

}
