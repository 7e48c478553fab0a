/*
 * A report record bound to one alert, whose IsDismissed field is not stored but read live from
 * that alert.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.alert.IAlert;

public class RPTAlertRecord extends RPTDefaultRecord {
    
    private static final long serialVersionUID = 4823404141421545165L;
    
    private final IAlert alert;

    public RPTAlertRecord(Object identifier, IRPTRecordContext context, IAlert alert) {
        super(identifier, context);
        this.alert = alert;
    }

    public IAlert getAlert() {
        return alert;
    }
    
    @Override
    public double getNumericFieldValueAt(int fieldIndex) {
        // Each read at the IsDismissed index converts the alert's current flag to a number; every
        // other field comes from the stored values.
        if (getFieldIndex("IsDismissed") == fieldIndex) {
            return Value.valueOf(Boolean.valueOf(isDismissed()), 11).doubleValue();
        }
        return super.getNumericFieldValueAt(fieldIndex);
    }
    
    public boolean isDismissed() {
        return alert.isDismissed();
    }
}
