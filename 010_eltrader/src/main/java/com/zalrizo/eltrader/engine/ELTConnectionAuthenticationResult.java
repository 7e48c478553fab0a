package com.zalrizo.eltrader.engine;

/**
 * Immutable.
 *
 */
public final class ELTConnectionAuthenticationResult {
    
    /**
     * Substituted when a failure is created with an empty description.
     */
    public static final String DEFAULT_DESCRIPTION = "Unknown reason.";
    
    /**
     * The result representing an authentication success.
     */
    public static final ELTConnectionAuthenticationResult SUCCESS =
        new ELTConnectionAuthenticationResult();
    /**
     * The result representing an default failed authentication. The default failure
     * treatment is DISCONNECT_WITHOUT_LOGOUT. The default failure
     * description is DEFAULT_DESCRIPTION.
     */
    public static final ELTConnectionAuthenticationResult DEFAULT_FAILURE =
        createFailureResult(ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITHOUT_LOGOUT,
                            DEFAULT_DESCRIPTION);
    
    /**
     * Convenience factory method. Throws NullPointerException if treatment or
     * description is null, and uses DEFAULT_DESCRIPTION if description is empty.
     */
    public static ELTConnectionAuthenticationResult createFailureResult(
        ELTConnectionAuthenticationFailureTreatment treatment,
        String description)
    {
        if(treatment == null || description == null)
            throw new NullPointerException();
        // An empty description "" is stored as "Unknown reason.".
        return new ELTConnectionAuthenticationResult
            (treatment, (description.length() > 0? description : DEFAULT_DESCRIPTION));
    }


    /**
     * Returns an enum representing what treatment to apply in case the user
     * is unauthenticated.
     */
    public ELTConnectionAuthenticationFailureTreatment getFailureTreatment() {
        return failureTreatment_;
    }
    
    /**
     * Returns a description of the failure
     */
    public String getDescription() {
        return description_;
    }

    /**
     * Used only for SUCCESS. The null fields mark it apart from every failure result.
     */
    private ELTConnectionAuthenticationResult() {
        this(null, null);
    }
    
    private ELTConnectionAuthenticationResult(ELTConnectionAuthenticationFailureTreatment failureTreatment,
                                              String description)
    {
        this.failureTreatment_ = failureTreatment;
        this.description_ = description;
    }
    
    private final ELTConnectionAuthenticationFailureTreatment failureTreatment_;
    private final String description_;

}
