package com.zalrizo.view.problem;

/**
 * Default implementation to show a usage problems identified by an object.  
 *
 * @param <I> a type of the problem identifier 
 */
public class DefaultProblemIdObject<I> extends AbstractProblemIdObject<I, Object> {
    
    /**
     * Key under which the empty configuration is registered.
     */
    private static final String DEFAULT_TYPE = "default";

    /**
     * Constructs the problem identifier object.
     * 
     * @param id a problem identifier 
     * @param description a text description of the problem 
     */
    public DefaultProblemIdObject(I id, String description) {
        super(id, description);
    }
    
    /**
     * Returns the default configuration type.
     * 
     * @return the "default" string
     */
    public static String getType() {
        // The first call registers EMPTY_CONFIG under "default" if no custom config exists, so the
        // type always resolves. A config that is already present is left as it is.
        ProblemIdConfigProvider provider = ProblemIdConfigProvider.getInstance();
        if (!provider.hasCustomConfig(DEFAULT_TYPE)) {
            provider.putCustomConfig(DEFAULT_TYPE, ProblemIdConfig.EMPTY_CONFIG); 
        }
        return DEFAULT_TYPE;
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#hasField()
     * 
     * Returns always <code>false</code>
     */
    @Override
    public boolean hasField(Object field) {
        // Because no field is ever present, any configured non-formatted field would trigger the
        // missing-field warning. EMPTY_CONFIG has no fields, so none is raised.
        return false;
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdObject#getValue() 
     * 
     * Returns always <code>null</code>
     */
    @Override
    public Object getValue(Object key) {
        return null;
    }

}
