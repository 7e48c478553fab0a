/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a value breaks its size or range constraint.
 */
package com.solnero.asn1j.runtime;

public class Asn1ConsVioException extends Asn1Exception {
    public Asn1ConsVioException(String name, int value) {
        this(name, (long) value);
    }

    public Asn1ConsVioException(String name, long value) {
        super("Constraint violation: " + name + " = " + value);
    }
}
