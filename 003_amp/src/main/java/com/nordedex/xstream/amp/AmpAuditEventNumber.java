/*
 * An AmpInteger type adding only constructors; AmpAuditEventRep stores its eventNum in this type.
 */
package com.nordedex.xstream.amp;

public class AmpAuditEventNumber extends AmpInteger {

    public AmpAuditEventNumber() {
    }

    public AmpAuditEventNumber(long val) {
        super(val);
    }
}
