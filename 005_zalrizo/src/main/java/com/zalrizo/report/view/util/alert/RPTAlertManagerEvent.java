package com.zalrizo.report.view.util.alert;

import com.zalrizo.view.alert.IAlert;

import java.util.Date;
import java.util.EventObject;

/**
 * Event used by the alert manager to notify about added and removed alerts
 *
 */
public class RPTAlertManagerEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private IAlert alert;
    private Date date;

    /**
     * EventObject rejects a null source. The date is kept as passed, so later changes to that Date
     * object show through getDate.
     */
    public RPTAlertManagerEvent(Object source, IAlert alert, Date date) {
        super(source);
        this.alert = alert;
        this.date = date;
    }

    public IAlert getAlert() {
        return alert;
    }

    public Date getDate() {
        return date;
    }
}
