/*
 * Describes a structural error in a table element spec and keeps dependency detail from the
 * exception that caused it: extra dependencies, a cyclic chain, or the offending entity id. The
 * value provider exposes the element type and the cause message under fixed keys.
 */
package com.zalrizo.report.table;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.util.fields.RPTUnknownFieldException;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.dependency.CyclicDependenciesException;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.ExtraDependenciesException;

public class RPTTableElementStructureException extends RPTElementStructureException {

    /**
     * Error code set by the factory below for a spec with no field identifiers.
     */
    protected static final String AT_LEAST_ONE_FIELD_IS_REQUIRED = "atLeastOneFieldIsRequired";
    
    private Object[] extraDependencies_;
    private Object[] cyclycDependencies_;
    private Object fieldId_;
    
    protected RPTTableElementStructureException() { super(); }
    
    public RPTTableElementStructureException(Throwable ex) {
        super(ex);
        
        // Branches are tried in order and the first match wins, so at most one of the three detail
        // fields is set; any other cause leaves all three null and their getters return null.
        if (ex instanceof ExtraDependenciesException) {
            extraDependencies_ = 
                    ((ExtraDependenciesException) getTriggeringException())
                            .getExtraDependencies();
        } else if (ex instanceof CyclicDependenciesException) {
            cyclycDependencies_ = 
                    ((CyclicDependenciesException) getTriggeringException())
                            .getCyclicDependenciesChain();
        } else if (ex instanceof DependencyException) {
            fieldId_ = 
                    ((DependencyException) getTriggeringException())
                            .getEntityId();
        }
    }

    public static RPTTableElementStructureException createAtLeastOneFieldIsRequired() {
            // Created without a cause, so only the error code identifies the problem.
            RPTTableElementStructureException exception = new RPTTableElementStructureException();
            exception.setErrorCode(AT_LEAST_ONE_FIELD_IS_REQUIRED);
            return exception;
    }

    public Object getFieldId() {
        return fieldId_;
    }

    public Object[] getCyclicDependenciesChain() {
        return cyclycDependencies_;
    }

    public Object[] getExtraDependencies() {
        return extraDependencies_;
    }
    
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            // Only the keys "elementType" and "error" are answered; any other key yields null. The
            // element type comes from the registry, so RPTTableElementSpec must be registered
            // there.
            public Object getValue(Object key) {
                if (key.equals("elementType")) {
                    return RPTElementTypeRegistry.getInstance()
                            .getElementType(RPTTableElementSpec.class);
                } else if (key.equals("error")) {
                    return RPTTableElementStructureException.this.getTriggeringExceptionMessage(); 
                }
                return null;
            }
        };
    }    
    
    public static void main(String[] args) {
        try {
            // Sets up the directory system and registers the table element type before building
            // the samples, since the value provider looks the type up in the registry; then prints
            // one exception for each of the three cause kinds.
            DirectorySystem.initializeDefault("e:\\Sample\\Projects\\Releases\\" +
                    "Sample\\RPTInfra2.0\\release\\demo\\Directory");
            RPTElementTypeRegistry.initialize();
            RPTElementTypeRegistry.getInstance().registerElementType("tableElement", 
                    RPTTableElementSpec.class);
        
            System.out.println(
                new RPTTableElementStructureException(
                    new RPTUnknownFieldException("fieldId")));
            System.out.println(
                new RPTTableElementStructureException(
                    new CyclicDependenciesException("field", 
                        new Object[] {"f1", "f2"})));
            System.out.println(
                new RPTTableElementStructureException(
                    new ExtraDependenciesException("field", "FooField", 
                        new Object[] {"f1", "f2"})));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
