package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.util.DualHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Table of fixml field structures to FIX tags mapping
 * 
 */
class FixmlStructuresTable {

    /** Obtains resulted structures for fields */
    private StructuresProcessor processor_ = null;

    /** Bidirectional map of FIX tags to structures */
    private DualHashMap dualTable_ = new DualHashMap();

    /** Map of simple elements names to framework tags */
    private Map elementsMap_ = new HashMap();

    /** Processing message type */
    private Object messageType_;


    /** Constructors: initialize internal elements  */
    public FixmlStructuresTable(StructuresProcessor processor) {
        processor_ = processor;
    }

    /** Message type setter */
    public void setMessageType(Object type) {
        messageType_ = type;
    }

    /**
     * Returns corresponding fix tag.
     * @param structure Structure to find result tag
     * @return Framework tag for specified structure or <code>null</code> if
     * there's no such structure in table. To configure all available tags pairs
     * in framework groups should be processed first.
     */
    public Integer getFixTag(IFieldStructure structure) {
        Integer resultTag = null;
        String elementName = null;

        if (structure instanceof SimpleFieldStructure || structure instanceof XMLFieldStructure) {
            if (structure instanceof XMLFieldStructure) {
                // An XML structure is turned into a simple one only to read its element name.
                elementName = SimpleFieldStructure.valueOf((XMLFieldStructure) structure).getElementName();
            } else {
                elementName = ((SimpleFieldStructure) structure).getElementName();
            }

            // The name cache is tried first. It holds only names resolved earlier through the
            // reverse lookup below.
            resultTag = getFixTag(elementName);
        }

        if (resultTag == null) {
            // On a hit by structure, the tag is cached under the element name, so later
            // getFixTag(String) calls find it.
            resultTag = (Integer) dualTable_.getKey(structure);
            if (resultTag != null && elementName != null) {
                elementsMap_.put(elementName, resultTag);
            }
        }

        return resultTag;
    }

    /**
     * Returns corresponding fix tag.
     * @param elementName Element name to find result tag
     * @return Framework tag for specified element name or <code>null</code> if
     * the name isn't known yet.
     */
    public Integer getFixTag(String elementName) {
        return (Integer) elementsMap_.get(elementName);
    }

    /**
     * Returns appropriate field structure for specified tag. Note, appropriate
     * fix tag should be specified for structure via a method
     * addStructure(...).
     * @param tag Tag to get structure
     * @return Found field structure or <code>null</code> if no structure exists
     * for specified tag
     */
    public IFieldStructure getFixmlStructure(Integer tag) {
        return (IFieldStructure) dualTable_.getValue(tag);
    }

    /**
     * Returns enclosing structure for fields specified in array.
     * Returns <code>null</code> if no enclosing structure for specified fields
     * path exists. 
     * Searches through all tables nodes.
     * @param pathToFind Path of fields to find enclosing structure for
     * @return First found enclosing structure or <code>null</code>
     */
    public IFieldStructure getEnclosingStructureFor(String[] pathToFind) {
        IFieldStructure result = null;

        // Start processing
        for (Iterator it = dualTable_.valueIterator(); result == null && it.hasNext(); ) {
            IFieldStructure nextStructure = (IFieldStructure) it.next();
            result = nextStructure.getEnclosingStructureFor(pathToFind);
        }

        return result;
    }

    /** 
     * Special accessor to get table map of elements names
     */
    public Map getElementsTable() {
        return elementsMap_;
    }

    /**
     * Iterates though available framework tags
     * @return Iterator through available framework tags
     * @see #getFixTag(com.zalrizo.eltrader.engine.fix.fixml.IFieldStructure)
     * @see #getFixmlStructure(Integer)
     */
    public Iterator getFixTagIterator() {
        return dualTable_.keyIterator();
    }

    /**
     * Iterates though available fixml structures
     * @return Iterator through available fixml structures
     * @see #getFixTag(com.zalrizo.eltrader.engine.fix.fixml.IFieldStructure)
     * @see #getFixmlStructure(Integer)
     */
    public Iterator getStructureIterator() {
        return dualTable_.valueIterator();
    }

    /** Returns message type for which the table is */
    public Object getMessageType() {
        return messageType_;
    }

    /**
     * Adds specified structure to table. If structure with same fix tag exists,
     * then table processor merges this structure with old one, i.e. structures
     * are merged.
     * @param newStructure Structure to add to table
     */
    public void addStructure(SimpleFieldStructure newStructure) {
        Integer tag = newStructure.getFixTag();
        IFieldStructure oldStructure = getFixmlStructure(tag);

        // A tag seen once keeps its structure. A second structure with the same tag is merged with
        // the first by the processor.
        if (oldStructure == null) {
            addStructure(tag, newStructure);
        } else {
            // The old pair is removed first so the old structure no longer maps back to this tag.
            removeFixTag(tag);
            addStructure(tag, processor_.mergeStructures(oldStructure, newStructure));
        }
    }

    /**
     * Adds specified structure to table. If structure with same fix tag exists,
     * then old structure is replaced with new one. To merge structures use
     * addStructure(SimpleFieldStructure) method
     * @param fixTag Tag to add structure with
     * @param structure Structure to add to table
     */
    public void addStructure(Integer fixTag, IFieldStructure structure) {
        // elementsMap_ is not touched, so element names cached earlier keep returning their tags.
        dualTable_.put(fixTag, structure);
    }

    /** 
     * Returns whether table contains specified fix tag AND structure that is bound to it 
     * @param tag Tag to check existance
     * @return Whether table contains specified fix tag AND structure that is bound to it
     */
    public boolean containsFixTag(Integer tag) {
        return dualTable_.containsKey(tag);
    }

    /** 
     * Returns whether table contains specified fix tag AND structure that is bound to it 
     * @param structure Structure to check existance
     * @return Whether table contains specified fix tag AND structure that is bound to it
     */
    public boolean containsFixmlStructure(IFieldStructure structure) {
        return dualTable_.containsValue(structure);
    }

    //*******************************************************************************
	//					Helper methods to manage structures table
	//*******************************************************************************
    /** Removes all structures and fix tags info from table */
    public void clearTable() {
        // Clears the tag/structure pairs and the element names cached in elementsMap_.
        dualTable_.clear();
        elementsMap_.clear();
    }

    /** 
     * Removes specified fix tag its structure from table.
     * Does not process removed structure in any way.    
     *
     * @param tag Tag to remove
     */
    public void removeFixTag(Integer tag) {
        // Element names cached for this tag are dropped as well.
        dualTable_.removeByKey(tag);
        elementsMap_.values().removeAll(Collections.singleton(tag));
    }

    /**
     * Removes specified structure.
     * @param structure Structure to remove
     */
    public void removeFixmlStructure(IFieldStructure structure) {
        elementsMap_.values().removeAll(Collections.singleton(dualTable_.getKey(structure)));
        dualTable_.removeByValue(structure);
    }

    //*******************************************************************************
    //					toString
    //*******************************************************************************
    /**
     * String representation of structures table, sorted by fix tag.
     * @return String value of structures table
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Requires setMessageType to have been called, since a null message type fails here.
        sb.append("\nFIXML structures table for message type \"" + getMessageType().toString());
        sb.append("\" :\n");

        ArrayList keyList = new ArrayList();
        Iterator it = dualTable_.keyIterator();
        while (it.hasNext()) {
            keyList.add(it.next());
        }

        // Keys are Integer tags, so they sort numerically; 8, 35 and 213 come out in that order.
        Collections.sort(keyList);

        it = keyList.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            sb.append(key.toString() + " = " + dualTable_.getValue(key).toString() + "\n");
        }
        return sb.toString();
    }
}
