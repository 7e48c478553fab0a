/*
 * Binds an editor to component parts; active parts also carry their own value and a dependent
 * editor component.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;

public interface IBinding {
    IPart[] getParts();
    IActivePart[] getActiveParts();
    public interface IPart {
        String getComponentId();
    }
    public interface IActivePart extends IPart {
        Value getOwnValue();
        IEditorComponent getDependentComponent();
    }
}
