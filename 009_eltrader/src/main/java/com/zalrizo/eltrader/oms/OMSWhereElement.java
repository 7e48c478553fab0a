/*
 * Holds one restriction: a field tag, an operator string and a value. When the value is an
 * Object[], the element is a list restriction and toString prints the array's contents.
 */
package com.zalrizo.eltrader.oms;

/**
 * One restriction of an <CODE>OMSWhereClause</CODE>: a field tag, an operation (" = ", " IN " ...)
 * and the value, which is an Object[] for list operations.
 */
public class OMSWhereElement {

    public OMSWhereElement(int tag, Object value, String oper) {
        tag_ = tag;
        value_ = value;
        oper_ = oper;
    }

    public int tag() {
        return tag_;
    }

    public Object getValue() {
        return value_;
    }

    public String getOper() {
        return oper_;
    }

    public boolean isList() {
        // A null value is not an Object[], so it counts as a single value.
        return value_ instanceof Object[];
    }

    public String toString() {
        // The operator carries its own spaces, so tag 55 with " IN " and {"A","B"} prints "55 IN
        // [A, B]", and a null value prints "55 = null".
        return tag_ + oper_ + (isList() ? java.util.Arrays.asList((Object[]) value_).toString() : String.valueOf(value_));
    }

    private int tag_;
    private Object value_;
    private String oper_;
}
