/*
 * Gives each provider the context class under which a registry keys it.
 */
package com.zalrizo.view.menu;

public interface IContextSupport {
    public Class getContextClass();
}
