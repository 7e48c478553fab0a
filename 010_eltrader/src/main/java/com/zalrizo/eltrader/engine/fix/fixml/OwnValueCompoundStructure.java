/*
 * Marks a compound structure chosen by the field's own valid values, and lets equals match it
 * against the simple or XML structures it contains.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

/**
 * A compound whose choice depends on the value of the field itself: it is keyed by the
 * valid values of the field.
 */
class OwnValueCompoundStructure extends CompoundFieldStructure {

    public OwnValueCompoundStructure() {
    }

    /**
     * True only for a simple or XML structure that this compound contains.
     */
    public boolean equals(Object anotherStructure) {
        // The instanceof test runs first, so the cast never fails.
        return (anotherStructure instanceof SimpleFieldStructure || anotherStructure instanceof XMLFieldStructure) && 
            containsStructure((BaseFieldStructure) anotherStructure);
    }

    public String toString() {
        return "Structure depends on own value" + super.toString();
    }

}
