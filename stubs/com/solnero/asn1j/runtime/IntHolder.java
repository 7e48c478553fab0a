/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a mutable int that matchElemTag fills with an element's length.
 */
package com.solnero.asn1j.runtime;

public class IntHolder {
    public int value;

    public IntHolder() {
    }
}
