/*
 * Extends the field contract with a setter, so that the identifier of an unlisted field can be
 * reassigned.
 */
package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.expr.IField;

/**
 * A field of an expression that is not in the fields meta data; its identifier can be changed.
 */
public interface IArbitraryField extends IField
{
    public void setIdentifier(Object id);
}
