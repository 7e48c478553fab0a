/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a CHOICE holds no valid alternative (encode) or the data carries a
 * tag that selects none (decode).
 */
package com.solnero.asn1j.runtime;

public class Asn1InvalidChoiceOptionException extends Asn1Exception {
    public Asn1InvalidChoiceOptionException() {
        super("Invalid choice option");
    }

    public Asn1InvalidChoiceOptionException(Asn1BerDecodeBuffer buffer, Asn1Tag tag) {
        super("Invalid choice option " + tag + " at offset " + buffer.byteCount());
    }
}
