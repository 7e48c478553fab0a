/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a CHOICE holds one alternative, named by choiceID; the generated
 * subclasses pick it from the tag when decoding and tag it when encoding.
 */
package com.solnero.asn1j.runtime;

public abstract class Asn1Choice extends Asn1Type {
    protected int choiceID;
    protected Asn1Type element;

    public Asn1Choice() {
    }

    public Asn1Type getElement() {
        return element;
    }

    public void setElement(int choiceID, Asn1Type element) {
        this.choiceID = choiceID;
        this.element = element;
    }
}
