/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: the checked base of every encode/decode error. It is not an
 * IOException, since the callers catch the two apart.
 */
package com.solnero.asn1j.runtime;

public class Asn1Exception extends Exception {
    public Asn1Exception(String message) {
        super(message);
    }
}
