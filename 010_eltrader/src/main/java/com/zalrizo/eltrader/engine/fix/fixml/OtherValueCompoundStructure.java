/*
 * Compound structure whose variants are keyed by the values of another element. dependencyTag_
 * holds the FIX tag that element shares, and defaults to NOT_DEPENDS_ON_TAG. It equals any simple
 * or XML structure it contains.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

class OtherValueCompoundStructure extends CompoundFieldStructure {

    private Integer dependencyTag_ ;
    
    public OtherValueCompoundStructure() {
        this(FixmlConverterDefs.NOT_DEPENDS_ON_TAG);
    }

    public OtherValueCompoundStructure(Integer tag) {
        dependencyTag_ = tag;
    }

    public void setDependencyTag(Integer tag) {
        dependencyTag_ = tag;
    }
    
    public Integer getDependencyTag() {
        return dependencyTag_;
    }
    
    public boolean equals(Object anotherStructure) {
        return (anotherStructure instanceof SimpleFieldStructure || anotherStructure instanceof XMLFieldStructure) && 
            containsStructure((BaseFieldStructure) anotherStructure);
    }
    
    public String toString() {
        return "Structure depends on element with FIXTag " + dependencyTag_ + super.toString();
    }

}
