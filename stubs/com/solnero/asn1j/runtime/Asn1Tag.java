/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a BER identifier (class, form, number) and its class/form codes.
 */
package com.solnero.asn1j.runtime;

public class Asn1Tag {
    public static final short UNIVERSAL = 0x00;
    public static final short UNIV = UNIVERSAL;
    public static final short CONTEXT = 0x80;
    public static final short CONTEXT_SPECIFIC = CONTEXT;
    public static final short CTXT = CONTEXT;
    public static final short CNTX = CONTEXT;
    public static final short PRIMITIVE = 0x00;
    public static final short PRIM = PRIMITIVE;
    public static final short CONSTRUCTED = 0x20;
    public static final short CONS = CONSTRUCTED;

    public static final Asn1Tag EOC = new Asn1Tag(UNIVERSAL, PRIMITIVE, 0);
    public static final Asn1Tag SEQUENCE = new Asn1Tag(UNIVERSAL, CONSTRUCTED, 16);
    public static final Asn1Tag SET = new Asn1Tag(UNIVERSAL, CONSTRUCTED, 17);

    short tagClass;
    short form;
    int number;

    public Asn1Tag() {
    }

    Asn1Tag(short tagClass, short form, int number) {
        this.tagClass = tagClass;
        this.form = form;
        this.number = number;
    }

    public boolean equals(short tagClass, short form, int number) {
        return this.tagClass == tagClass && this.form == form && this.number == number;
    }

    public String toString() {
        return "[" + (tagClass == CONTEXT ? "" : tagClass == UNIVERSAL ? "UNIVERSAL " : "class " + tagClass + " ")
            + number + (form == CONSTRUCTED ? "] constructed" : "]");
    }
}
