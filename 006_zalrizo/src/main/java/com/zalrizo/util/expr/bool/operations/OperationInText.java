package com.zalrizo.util.expr.bool.operations;

import com.zalrizo.util.expr.IBoundedInText;

/**
 * This is an abstract implementation of {@link IBooleanOperation} which can
 * save its own bounds in text.
 * 
 * 
 */
public abstract class OperationInText implements IBooleanOperation {

    /* (non-Javadoc)
     * @see com.zalrizo.util.expr.IBoundedInText#setBounds(com.zalrizo.util.expr.IBoundedInText.Bounds)
     */
    public void setBounds(com.zalrizo.util.expr.IBoundedInText.Bounds bounds) {
        // Only the reference is stored; getBounds() returns null until this has been called.
        this.boundsInText_ = bounds;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.expr.IBoundedInText#getBounds()
     */
    public com.zalrizo.util.expr.IBoundedInText.Bounds getBounds() {
        return boundsInText_;
    }

    /**
     * Null until setBounds() is called; on the shared VALUE singletons it is shared by every use.
     */
    private IBoundedInText.Bounds boundsInText_ = null;
}
