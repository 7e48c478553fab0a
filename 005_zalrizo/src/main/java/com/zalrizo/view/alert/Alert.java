package com.zalrizo.view.alert;

/**
 * This class represents a plain application alert. 
 */
public class Alert extends AbstractAlert {
    /**
     * Package-level spec with a null type, used by the single-argument constructor.
     */
    static final IAlertSpec DEFAULT_ALERT_SPEC = new AlertSpec(null);
    public static final String EXCEPTION_ALERT_TYPE = "Exception";
    public static final String NOTIFICATION_ALERT_TYPE = "Notification";
    public static final IAlertSpec EXCEPTION_ALERT_SPEC = new AlertSpec(EXCEPTION_ALERT_TYPE);
    public static final IAlertSpec NOTIFICATION_ALERT_SPEC = new AlertSpec(NOTIFICATION_ALERT_TYPE);

    /**
     * Only the protected no-argument constructor leaves spec_ null. Since spec_ has no setter, a
     * subclass using that constructor must override getSpec to avoid null specs reaching display
     * and coalescing code.
     */
    private String                 description_;
    private IAlertSpec             spec_;
    private IAlertUserReactionProcessor alertUserReactionProcessor_;

    /**
     * Creates an alert with no spec, no description and no alert user processor (null - means
     * no user reaction at all).
     */
    protected Alert() {
    }

    /**
     * Creates an alert with default alert spec, the specified alert description and no alert
     * user processor (null means no user reaction at all).
     */
    public Alert(String alertDescription) {
        this(alertDescription, DEFAULT_ALERT_SPEC, null);
    }

    /**
     * Creates an alert with the specified alert spec, the specified alert description and no alert
     * user processor (null means no user reaction at all).
     */
    public Alert(String alertDescription, IAlertSpec spec) {
        this(alertDescription, spec, null);
    }

    /**
     * Creates an alert with the specified alert spec, the specified alert
     * and the specified alert user processor (null means no user reaction at all).
     */
    public Alert(String alertDescription, IAlertSpec spec, IAlertUserReactionProcessor alertUserReactionProcessor) {
        // Callers call getSpec().getName() without a null check, so a null spec is rejected up
        // front.
        if (spec == null) throw new IllegalArgumentException("Alert spec cannot be null");
        // A null description is allowed here, but toString then returns null and
        // shouldCoalesceWith on this alert fails.
        description_ = alertDescription;
        spec_ = spec;
        alertUserReactionProcessor_ = alertUserReactionProcessor;
    }

    /**
     * Gets description of this alert.
     */
    public String getDescription() {
        return description_;
    }

    /**
     * Gets spec of this alert.
     */
    public IAlertSpec getSpec() {
        return spec_;
    }

    /**
     * Gets an alert user processor for this alert.
     */
    public IAlertUserReactionProcessor getAlertUserReactionProcessor() {
        return alertUserReactionProcessor_;
    }
}
