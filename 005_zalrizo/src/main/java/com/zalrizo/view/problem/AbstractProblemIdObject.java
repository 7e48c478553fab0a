package com.zalrizo.view.problem;

/**
 * Abstract implementation of <code>IProblemIdObject</code>. 
 *
 * @param <I> the type of the identifier. 
 * @param <V> the type of the fetching values. 
 */
public abstract class AbstractProblemIdObject<I, V> implements IProblemIdObject<I, V> {
    
    /**
     * Identifier and description are fixed at construction. Neither is checked, so both may be
     * null.
     */
    private I id;
    private String description;
    
    /**
     * Constructs the problem identifier object.
     * 
     * @param id a problem identifier 
     * @param description a text description of the problem 
     */
    public AbstractProblemIdObject(I id, String description) {
        this.id = id;
        this.description = description;
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#getId()  
     */
    public I getId() {
        return id;
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#getDescription()
     */
    public String getDescription() {
        return description;
    }

}
