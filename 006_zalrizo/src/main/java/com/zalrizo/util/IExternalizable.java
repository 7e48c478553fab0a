/*
 * Extends Externalizable with a read overload that also takes a reusable StringBuilder.
 */
package com.zalrizo.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

/**
 * An object that writes and reads its own serialized form.
 */
public interface IExternalizable extends Externalizable
{
    /**
     * Reads the object, using the builder for its strings instead of making new ones.
     */
    public default void readExternal(ObjectInput in, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException
    {
        // Ignores the builder and falls back to plain readExternal, so only implementations that
        // reuse it need to override this.
        readExternal(in);
    }
}
