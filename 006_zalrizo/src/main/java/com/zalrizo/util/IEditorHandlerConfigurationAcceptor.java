/*
 * A single setter through which the component receives the IEditorHandlerConfiguration holding its
 * editors' rules.
 */
package com.zalrizo.util;

import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;

/**
 * A component that is given the editor handler configuration (the defaulting and validation
 * rules of its editors).
 */
public interface IEditorHandlerConfigurationAcceptor
{
    void setEditorHandlerConfiguration(IEditorHandlerConfiguration configuration);
}
