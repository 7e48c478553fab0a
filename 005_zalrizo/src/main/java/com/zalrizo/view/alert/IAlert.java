/*
 * Contract for an alert shown to the user: its description, its spec, an optional reaction
 * handler, and a dismissed state that registered listeners can follow.
 */
package com.zalrizo.view.alert;

public interface IAlert
{
    /**
     * Shared zero-length array.
     */
    public static final IAlert[] EMPTY_ARRAY = new IAlert[0];

    public String getDescription();


    public IAlertSpec getSpec();
    

    public IAlertUserReactionProcessor getAlertUserReactionProcessor();


    public void dismiss();


    public boolean isDismissed();

    
    public void addDismissListener(IAlertDismissListener listener);

    
    public void removeDismissListener(IAlertDismissListener listener);
}
