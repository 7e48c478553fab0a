package com.zalrizo.report;

/**
 * An interface that describes the component that has complete knowledge about
 * how to create an element for a specific type of element specification.
 * The element creator also should know which query types can be used 
 * by the elements that it creates.
 */
public interface IRPTElementCreator 
{
    /**
     * Returns the class of element specifications handled by this creator.
     */
    public Class getElementSpecClass();
    
    /**
     * Creates a report element for the specified element specification.
     * 
     * @param spec an element spec to be in the element to be created.
     * 
     * @return the new element.
     */
    public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException;
    
    /**
     * Checks if it possible to use the specified query to produce data for
     * the specified element specification.
     * 
     * @param queryClass a class for the query to check for compatibility with the
     * element specification.
     * @param spec a specification of an element for which the query will be used.
     * 
     * @return <code>true</code> it is possible to used the query to obtain data for
     * the element; <code>false</code> otherwise.
     */
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec);
}
