/*
 * Holds the notification text and icon URL of a confirmation sub-action, plus the handler that
 * runs it. Two specs compare equal when the inherited check passes and both strings match through
 * UtilityFunctions.eq. Setting a handler also points that handler back at this spec.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.UtilityFunctions;

public class ConfirmationSubActionSpec extends AbstractActionSpec
{
    private String notificationText;
    private String iconUrl;
    private ConfirmationSubAction.IActionHandler handler;

    public ConfirmationSubActionSpec(String notificationText, String iconUrl)
    {
        this.notificationText = notificationText;
        this.iconUrl = iconUrl;
    }

    /**
     * The casts run only after super.equalsTo returns true, because && stops at the first false.
     * They therefore rely on that check rejecting specs of another class.
     */
    public boolean equalsTo(IActionSpec spec)
    {
        return (super.equalsTo(spec) &&
            UtilityFunctions.eq(((ConfirmationSubActionSpec) spec).notificationText, notificationText) &&
            UtilityFunctions.eq(((ConfirmationSubActionSpec) spec).iconUrl, iconUrl)
           );
    }

    public String getNotificationText()
    {
        return notificationText;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    /**
     * The field is assigned before setSpec is called on the same object. A null handler therefore
     * clears the field and then throws NullPointerException.
     */
    public void setHandler(ConfirmationSubAction.IActionHandler handler)
    {
        (this.handler = handler).setSpec(this);
    }

    public ConfirmationSubAction.IActionHandler getHandler()
    {
        return handler;
    }
}
