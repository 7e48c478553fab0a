/*
 * Mutable generic box around one reference, which stays null after the no-argument constructor
 * until setObject is called.
 */
package com.zalrizo.util;

public class ObjectHolder<E> {

    private E object_;

    public ObjectHolder() {
    }

    public ObjectHolder(E object_) {
        this.object_ = object_;
    }

    public final void setObject(E object_) {
        this.object_ = object_;
    }

    public final E getObject() {
        return object_;
    }

    public final boolean isNull() {
        return (object_ == null);
    }
}
