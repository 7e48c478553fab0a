/*
 * Common event type for audit records, built on ESAdvancedEvent with only a no-argument
 * constructor.
 */
package com.zalrizo.util.audit.event;

import com.zalrizo.eventsrvc.event.ESAdvancedEvent;

/**
 * Base of the events that carry audit records from audit components to auditors (over the
 * event service, or wrapped in object messages).
 */
public class AuditEventBase extends ESAdvancedEvent
{
    public AuditEventBase()
    {
        super();
    }
}
