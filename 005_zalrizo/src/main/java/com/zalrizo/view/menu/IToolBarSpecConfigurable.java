package com.zalrizo.view.menu;

/**
 * <p>Interface <code>IToolBarSpecConfigurable</code></p>
 * <p>interface which allows menubar component to support contextual toolbars.
 *  Classes that implements this interface have ability to manage toolbar 
 *  menu.</p>
 * 
 * 
 */
public interface IToolBarSpecConfigurable {
    /**
     * Returns current spec of the contextual toolbar as external feature.
     */
    public IMenuSpec getToolBarSpec();

    /**
     * Sets toolbar spec.
     * @param spec 
     */
    public void setToolBarSpec(IMenuSpec spec);
}
