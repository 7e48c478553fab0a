/*
 * Callback that receives the dismissed alert; it is registered through IAlert.addDismissListener.
 */
package com.zalrizo.view.alert;

public interface IAlertDismissListener
{
    public void alertDismissed(IAlert alert);
}
