package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

/**
 * IMenuCreator<E>
 *
 * Generic menu creator
 *
 */
public interface IMenuCreator<E> {
    /**
     * Creates a menu component for the specified context.
     *
     * @param context
     * @param menuSpec
     * @param actionRegistry
     * @return
     * @throws MenuCreatorException
     */
    public E create(
            IActionContext context,
            IMenuSpec menuSpec,
            IActionRegistry actionRegistry)
            throws MenuCreatorException;
}
