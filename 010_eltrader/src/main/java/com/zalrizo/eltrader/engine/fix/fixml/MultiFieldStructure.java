/*
 * Holds several alternative field structures for one table slot, kept in insertion order without
 * duplicates. It takes its FIX tag and message type from the first added SimpleFieldStructure that
 * supplies a non-null value. equals, getEnclosingStructureFor and toString all delegate to the
 * members in order.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import java.util.ArrayList;
import java.util.Iterator;

class MultiFieldStructure extends SimpleFieldStructure {
    
    private ArrayList structuresList_ = new ArrayList();
    
    public MultiFieldStructure(IFieldStructure newStructureToAdd) {
        addStructure(newStructureToAdd);
    }

    /**
     * Duplicates are judged by the members' equals, which also matches across types, for example a
     * simple path against an XML path. Rejected duplicates never change the tag or message type.
     */
    public void addStructure(IFieldStructure newStructure) {
        if (!structuresList_.contains(newStructure)) {
            structuresList_.add(newStructure);
            if (newStructure instanceof SimpleFieldStructure) {
                if (getFixTag() == null) {
                    setFixTag(((SimpleFieldStructure) newStructure).getFixTag());
                }
                if (getMessageType() == null) {
                    setMessageType(((SimpleFieldStructure) newStructure).getMessageType());
                }
            }
        }
    }

    /**
     * Replaces in place and keeps the order; StructuresProcessor passes the index it reached while
     * iterating getStructures.
     */
    public void replaceStructure(int structureNum, IFieldStructure newStructure) {
        structuresList_.set(structureNum, newStructure);
    }
    
    public Iterator getStructures() {
        return structuresList_.iterator();
    }

    /**
     * Only XMLFieldStructure arguments can match, and they do when any member equals them; any
     * other argument, another MultiFieldStructure included, gives false.
     */
    public boolean equals(Object anotherStructure) {
        boolean result = false;
        if (anotherStructure instanceof XMLFieldStructure) {
            Iterator it= getStructures();
            while (it.hasNext() && !result) {
                result = it.next().equals(anotherStructure);
            }
        }
        return result;
    }
  
    /**
     * The first member, in insertion order, that returns a non-null structure wins.
     */
    public IFieldStructure getEnclosingStructureFor(String[] pathToFind) {
        IFieldStructure result = null;
        Iterator it = getStructures();
        while (it.hasNext() && result == null) {
            result = ((IFieldStructure) it.next()).getEnclosingStructureFor(pathToFind);
        }
        return result;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer("\tMultiFieldStructure:\n");
        Iterator it= getStructures();
        while (it.hasNext()) {
            Object next = it.next();
            if (!(next instanceof CompoundFieldStructure)) {
                sb.append("\t");
            }
            sb.append(next.toString() + "\n");
        }
        return sb.toString();
    }
    
}
