/*
 * Decides how a newly built SimpleFieldStructure combines with the structure already stored for
 * the same slot in a table. mergeStructures dispatches on the stored type and returns what should
 * be stored: the new structure alone, a MultiFieldStructure of alternatives, an
 * OwnValueCompoundStructure keyed by the field element's valid values, or an
 * OtherValueCompoundStructure keyed by the values of differing elements that share one FIX tag.
 * FIX tags and valid values come from the DTD data provider.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import java.util.Iterator;

class StructuresProcessor {
    
    private DTDDataProvider dataProvider_;
    
    public StructuresProcessor(DTDDataProvider dataProvider) {
        dataProvider_ = dataProvider;
    }

    /**
     * Stops at the first mismatch within the shorter length and returns that pair, unless either
     * entry is "Value". No mismatch, or one path being a prefix of the other, gives null. [M, A,
     * Px] against [M, B, Px] gives [A, B]; [M, A, Value] against [M, A, Px] gives null.
     */
    public static String[] findDifferentElements(String[] arrayA, String[] arrayB) {
        String[] diffs = null;
        boolean found = false;
        int limit = (arrayA.length < arrayB.length) ? arrayA.length : arrayB.length;
        int countA = 0;
        int countB = 0;
        for (int count = 0; count < limit && !found; count++) {
            String a = arrayA[count];
            String b = arrayB[count];
            found = !a.equals(b);
            if (found) {
                if (!a.equals("Value") && !b.equals("Value")) {
                    diffs = new String[] {a, b};
                }
            }
        }
        return diffs;
    }
    
    /**
     * A stored structure that is null or of any other type leaves the new structure as the result,
     * which replaces it.
     */
    public IFieldStructure mergeStructures(IFieldStructure tableStructure, SimpleFieldStructure newStructure) {
        IFieldStructure result = newStructure;
        if (tableStructure instanceof MultiFieldStructure) {
            result = mergeStructures((MultiFieldStructure) tableStructure, newStructure);
        } else if (tableStructure instanceof SimpleFieldStructure) {
            result = mergeStructures((SimpleFieldStructure) tableStructure, newStructure);
        } else if (tableStructure instanceof OwnValueCompoundStructure) {
            result = mergeStructures((OwnValueCompoundStructure) tableStructure, newStructure);
        } else if (tableStructure instanceof OtherValueCompoundStructure) {
            result = mergeStructures((OtherValueCompoundStructure) tableStructure, newStructure);
        }
        return result;
    }

    /**
     * Tries each member in order, and stops at the first simple or other-value member that can
     * form a dependency with the new structure; that member is replaced at its index by the
     * result. If no member fits, the new structure is appended. The multi is changed in place and
     * returned.
     */
    public IFieldStructure mergeStructures(MultiFieldStructure tableStructure, SimpleFieldStructure newStructure) {
        boolean placeFound = false;
        Iterator it = tableStructure.getStructures();
        int counter = -1;
        IFieldStructure replacingStructure = null;
        while (it.hasNext() && !placeFound) {
            counter++;
            IFieldStructure nextStructure = (IFieldStructure) it.next();
            if (nextStructure instanceof SimpleFieldStructure) {
                replacingStructure = createOtherValueStructure((SimpleFieldStructure) nextStructure, newStructure);
            } else if (nextStructure instanceof OtherValueCompoundStructure) {
                replacingStructure = createOtherValueStructure((OtherValueCompoundStructure) nextStructure, newStructure);
            }
            placeFound = replacingStructure != null;
        }
        if (!placeFound) {
            tableStructure.addStructure(newStructure);
        } else {
            tableStructure.replaceStructure(counter, replacingStructure);
        }
        return tableStructure;
    }

    /**
     * An equal structure simply replaces the stored one. Same element name: try a dependency on a
     * differing element, otherwise keep both in a multi. Different names that both end in "Value",
     * such as [M, Side, Value] and [M, Ccy, Value], become an own-value compound of both. Any
     * other case lets the new structure replace the stored one.
     */
    public IFieldStructure mergeStructures(SimpleFieldStructure tableStructure, SimpleFieldStructure newStructure) {
        IFieldStructure resultStructure = newStructure;
        if (tableStructure != null && !newStructure.equals(tableStructure)) {
            if (tableStructure.getElementName().equals(newStructure.getElementName())) {
                resultStructure = createOtherValueStructure(tableStructure, newStructure);
                if (resultStructure == null) {
                    resultStructure = createMultiStructure(tableStructure, newStructure);
                } 
            } else if (tableStructure.hasValueAttribute() && newStructure.hasValueAttribute()) {
                OwnValueCompoundStructure result = new OwnValueCompoundStructure();
                result.addStructure(createCompoundValueStructure(tableStructure));
                result.addStructure(createCompoundValueStructure(newStructure));
                resultStructure = result;
            } 
        }
        return resultStructure;
    }

    /**
     * The compound grows only when the new field ends in "Value"; otherwise the new structure is
     * returned and replaces the compound.
     */
    public IFieldStructure mergeStructures(OwnValueCompoundStructure tableStructure, SimpleFieldStructure newStructure) {
        IFieldStructure resultStructure = newStructure;
        if (tableStructure != null && newStructure.hasValueAttribute()) {
            tableStructure.addStructure(createCompoundValueStructure(newStructure));
            resultStructure = tableStructure;
        }
        return resultStructure;
    }
    
    /**
     * Extends the existing dependency when the new path fits it, otherwise keeps both side by side
     * in a multi.
     */
    public IFieldStructure mergeStructures(OtherValueCompoundStructure tableStructure, SimpleFieldStructure newStructure) {
        IFieldStructure resultStructure = newStructure;
        if (tableStructure != null) {
            resultStructure = createOtherValueStructure(tableStructure, newStructure);
            if (resultStructure == null) {
                resultStructure = createMultiStructure(tableStructure, newStructure);
            } 
        }
        return resultStructure;
    }
    
    private MultiFieldStructure createMultiStructure(IFieldStructure common, SimpleFieldStructure simple) {
        MultiFieldStructure multi = new MultiFieldStructure(common);
        multi.addStructure(simple);
        return multi;
    }
    
    /**
     * One entry per valid value of the field's own element, each pointing to the same simple
     * structure.
     */
    private CompoundFieldStructure createCompoundValueStructure(SimpleFieldStructure simpleToAdd) {
        CompoundFieldStructure compound = new OwnValueCompoundStructure();
        String[] options = dataProvider_.getValuesArray(simpleToAdd.getElementName());
        for (int i = 0; i < options.length; i++) {
            compound.addStructure(options[i], simpleToAdd);
        }
        return compound;
    }

    /**
     * Keyed by the valid values of name, the differing path element, rather than of the field
     * itself.
     */
    private CompoundFieldStructure createCompoundValueStructure(String name, SimpleFieldStructure simpleToAdd) {
        CompoundFieldStructure compound = new OtherValueCompoundStructure();
        String[] options = dataProvider_.getValuesArray(name);
        for (int i = 0; i < options.length; i++) {
            compound.addStructure(options[i], simpleToAdd);
        }
        return compound;
    }
    
    /**
     * The two paths must first differ at elements that share a numeric FIX tag and both have valid
     * values. For example, [M, A, Px] and [M, B, Px], with A and B both tagged 167, give a
     * compound depending on 167 with one keyed part per path. A missing or non-numeric tag gives
     * null.
     */
    private OtherValueCompoundStructure createOtherValueStructure(SimpleFieldStructure firstSimple, SimpleFieldStructure secondSimple) {
        OtherValueCompoundStructure otherValueStructure = null;
        String[] diffs = findDifferentElements(firstSimple.getElementPath(), secondSimple.getElementPath());
        if (diffs != null) {
            Integer tagA = null;
            Integer tagB = null;
            try {
                tagA = new Integer(dataProvider_.getFixTag(diffs[0]));
                tagB = new Integer(dataProvider_.getFixTag(diffs[1]));
            } catch (NumberFormatException ne) {
                
            }
            if (tagA != null && tagA.equals(tagB) && 
                dataProvider_.hasValidValues(diffs[0]) && dataProvider_.hasValidValues(diffs[1])) {
                otherValueStructure = new OtherValueCompoundStructure(tagA);
                otherValueStructure.addStructure(createCompoundValueStructure(diffs[0], firstSimple));
                otherValueStructure.addStructure(createCompoundValueStructure(diffs[1], secondSimple));
            }
        }
        return otherValueStructure;
    }
    
    /**
     * Compares the new path with each member's path until a differing pair turns up. The new
     * element must carry the dependency tag and have valid values; if so, the existing structure
     * gains a keyed part in place and is returned, otherwise null.
     */
    private OtherValueCompoundStructure createOtherValueStructure(OtherValueCompoundStructure otherValueStructure, SimpleFieldStructure simpleStructure) {
        OtherValueCompoundStructure result = null;
        String[] diffs = null;
        String[] simpePath = simpleStructure.getElementPath();
        for (Iterator i = otherValueStructure.getKeySet().iterator(); i.hasNext() && diffs == null; ) {
            SimpleFieldStructure next = (SimpleFieldStructure) otherValueStructure.getStructure(i.next());
            diffs = findDifferentElements(next.getElementPath(), simpePath);
            
        }
        if (diffs != null) {
            Integer tagA = otherValueStructure.getDependencyTag();
            Integer tagB = null;
            try {
                tagB = new Integer(dataProvider_.getFixTag(diffs[1]));
            } catch (NumberFormatException ne) {
                
            }
            if (tagA.equals(tagB) && dataProvider_.hasValidValues(diffs[1])) {
                otherValueStructure.addStructure(createCompoundValueStructure(diffs[1], simpleStructure));
                result = otherValueStructure;
            }
        }
        return result;
    }
}
