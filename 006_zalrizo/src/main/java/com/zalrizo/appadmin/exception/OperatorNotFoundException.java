package com.zalrizo.appadmin.exception;

/**
 * Indicates a component operator not found condition encountered by an application admin method call.
 */
public class OperatorNotFoundException extends AppAdminException
{
    public OperatorNotFoundException(String name)
    { 
        super("Operator not found:" + name);
        
        name_ = name;
    }
    
    /**
     * A lookup by numeric id leaves getName returning null, since no name is known.
     */
    public OperatorNotFoundException(int id)
    { super("Operator not found for numericId" + id); }
    
    public String getName()
    { return name_; }
        
    private String     name_;
}
