package com.zalrizo.util.expr.bool.arguments;

/**
 * A default arbitrary field implementation. Uses the given identifier for
 * output; the tag is always -1.
 * 
 * @see com.zalrizo.util.expr.IField#getIdentifier()
 * 
 * 
 */
public class DefaultArbitraryField implements IArbitraryField {
    private Object id_ = null;

    /**
     * There is no setter for the tag, so every instance reports -1.
     */
    private Integer tag_ = new Integer(-1);

    public Object getIdentifier() {
        return id_;
    }

    public Integer getTag() {
        return tag_;
    }

    public DefaultArbitraryField(Object id) {
        id_ = id;
    }

    public void setIdentifier(Object id) {
        this.id_ = id;
    }

    /**
     * Returns <code>getIdentifier().toString()</code>, i.e. the
     * <code>toString()</code> method of the identifier object.
     */
    public String toString() {
        // A null identifier prints as the text "null" instead of failing.
        return getIdentifier() == null ? "null" : getIdentifier().toString();
    }

}
