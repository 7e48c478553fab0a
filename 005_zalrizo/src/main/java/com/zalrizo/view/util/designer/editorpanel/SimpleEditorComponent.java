/*
 * Base for editors that drive one AWT component. initialize first runs the base initialization
 * with the binding, then takes from the component model the component of the binding's first part.
 * Only then does it let the subclass attach listeners, so setupActionListener can rely on
 * getAWTComponent.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;

import java.awt.Component;

public abstract class SimpleEditorComponent<C extends Component> extends AbstractEditorComponent<IEditorComponentMetaData> {

    /** The AWT component for the field editor. */
    private C awtComponent;

    /**
     * @see com.zalrizo.view.util.designer.editorpanel.IFieldEditor#initialize(IFieldMetaData, IAWTComponentModel, IBinding, IEditorComponentMetaData)
     */
    @SuppressWarnings("unchecked")
    public void initialize(IFieldMetaData fieldMetaData,
                           IAWTComponentModel componentModel,
                           IBinding binding,
                           IEditorComponentMetaData componentMetaData)
    {
        initialize(fieldMetaData, binding, componentMetaData);
        // Only part zero of the binding is used, and getBinding only works here because the call
        // above has set it. The cast to C is unchecked, so a wrong component type shows up later
        // as a ClassCastException where a subclass uses it.
        awtComponent = (C) componentModel.getComponent(getBinding().getParts()[0].getComponentId());
        setupActionListener();
    }

    /**
     * @see com.zalrizo.view.util.designer.editorpanel.IFieldEditor#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        getAWTComponent().setEnabled(enabled);
    }

    public final C getAWTComponent() {
        return awtComponent;
    }

    protected abstract void setupActionListener();

}
