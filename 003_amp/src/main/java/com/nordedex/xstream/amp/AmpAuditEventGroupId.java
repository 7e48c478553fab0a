/*
 * An AmpInteger type adding only constructors; it encodes and decodes exactly like its parent.
 */
package com.nordedex.xstream.amp;

public class AmpAuditEventGroupId extends AmpInteger {

    public AmpAuditEventGroupId() {
    }

    public AmpAuditEventGroupId(long val) {
        super(val);
    }
}
