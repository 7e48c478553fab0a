/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a SEQUENCE element turns up out of its order.
 */
package com.solnero.asn1j.runtime;

public class Asn1SeqOrderException extends Asn1Exception {
    public Asn1SeqOrderException() {
        super("Sequence element out of order");
    }
}
