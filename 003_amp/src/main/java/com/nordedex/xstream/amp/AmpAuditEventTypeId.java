/*
 * Subclasses AmpInteger with matching constructors only; AmpAuditEventType holds one as
 * eventTypeId.
 */
package com.nordedex.xstream.amp;

public class AmpAuditEventTypeId extends AmpInteger {
    public AmpAuditEventTypeId() {
    }

    public AmpAuditEventTypeId(long value) {
        super(value);
    }
}
