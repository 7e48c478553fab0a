package com.zalrizo.view.util.designer.propconvert;

/**
 * Property converter class implements some no-one interface methods
 * of property converter for complex types.
 * 
 * 
 */
public abstract class AbstractCompoundPropertyConverter<T> extends AbstractPropertyConverter<T>{


    /**
     * Compound values have no plain string form; callers must go through the XML methods instead.
     */
    public String propertyValueToString(String propertyName, T propertyValue){
        throw new UnsupportedOperationException();
    }

    public T propertyStringToValue(String propertyName, String value) throws PropertyParseException{
        throw new UnsupportedOperationException();
    }
    
}// class
