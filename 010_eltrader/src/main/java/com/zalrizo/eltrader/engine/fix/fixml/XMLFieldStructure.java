/*
 * Pairs an element path with a concrete value. Path questions are answered by building a temporary
 * SimpleFieldStructure from the path and delegating to it. equals turns an XML argument into a
 * simple structure and lets that decide, so two XML structures match when their paths are equal.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

class XMLFieldStructure extends BaseFieldStructure {
    
    private Object value_;
    
    public XMLFieldStructure(String[] path, Object val) {
        setElementPath(path);
        setValue(val);
    }
    
    public void setValue(Object val) {
        value_ = val;
    }
    
    public Object getValue() {
        return value_;
    }
    
    
    /**
     * Like the simple form, this returns itself only when pathToFind is a prefix of its path.
     */
    public IFieldStructure getEnclosingStructureFor(String[] pathToFind) {
        return SimpleFieldStructure.valueOf(this).getEnclosingStructureFor(pathToFind);
    }
    
    public boolean hasValueAttribute() {
        return SimpleFieldStructure.valueOf(this).hasValueAttribute();
    }

    /**
     * A non-structure argument gives false without being asked; a structure argument's equals
     * receives this XML structure.
     */
    public boolean equals(Object anotherStructure) {
        boolean result = false;
        if (anotherStructure instanceof XMLFieldStructure) {
            anotherStructure = SimpleFieldStructure.valueOf((XMLFieldStructure) anotherStructure);
        }
        if (anotherStructure instanceof IFieldStructure) {
            result = anotherStructure.equals(this);
        }
        return result;
    }
}
