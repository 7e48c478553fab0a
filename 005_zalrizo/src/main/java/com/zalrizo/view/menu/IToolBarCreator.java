package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

/**
 * <p>Interface <code>IToolBarCreator</code></p>
 * <p>Interface for component that creates toolbars.
 * 
 * 
 */
public interface IToolBarCreator<E> extends IMenuCreator<E> {
    /**
     * Creates a tool bar component for the specified context.
     *
     * @param context
     * @param menuSpec
     * @param toolBarSpec
     * @param actionRegistry
     * @return
     * @throws MenuCreatorException
     */
    public E create(
            IActionContext context,
            IMenuSpec menuSpec,
            IMenuSpec toolBarSpec,
            IActionRegistry actionRegistry)
            throws MenuCreatorException;
}
