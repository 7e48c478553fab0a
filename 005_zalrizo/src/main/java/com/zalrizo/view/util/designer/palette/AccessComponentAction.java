/*
 * Base for defaulter custom actions that work on a designer editor component. initialize reads the
 * fieldName and specificComponent attributes from configuration XML. perform then resolves the
 * designer helper from the defaulter helper's editor component and passes it to the subclass's
 * performImpl. Subclasses extend initializeImpl to read their own attributes and implement
 * performImpl to act on the field.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.awt.Component;
import java.util.ArrayList;

public abstract class AccessComponentAction implements IDefaulterCustomAction {

    static final String FIELD_NAME_ATTR = "fieldName";
    static final String SPECIFIC_COMPONENT_ATTR = "specificComponent";
    private String fieldName;
    private String specificComponentId;

    @SuppressWarnings("rawtypes")
    public void initialize(Object helper, XMLData rootElement) {
        ArrayList<XMLData> children = rootElement.getChildElementsAsArrayList();
        // With exactly one child element, the attributes are read from that child. With zero or
        // several children, they are read from the root element itself.
        XMLData actualData = children.size() == 1 ? children.get(0) : rootElement;
        initializeImpl(actualData);
    }

    @SuppressWarnings("rawtypes")
    public void perform(IDefaulterHelper helperObject) throws DefaulterException {
        // The concrete action's class name is only used to label the exception messages.
        IDesignerEditorHandlerHelper helper = getDesignerEditorHandlerHelper(getClass().getName(), helperObject);
        // performImpl runs only when a helper was resolved.
        if (helper != null) {
            performImpl(helper, helperObject);
        }
    }

    /**
     * Only an IEditorHandlerHelper is accepted; any other helper type, including null, throws
     * IllegalStateException. The actual lookup is delegated to the Component overload using the
     * helper's editor component.
     */
    public static IDesignerEditorHandlerHelper getDesignerEditorHandlerHelper(String actionName,
            IDefaulterHelper helperObject) {
        if (helperObject instanceof IEditorHandlerHelper) {
            IDesignerEditorHandlerHelper helper = getDesignerEditorHandlerHelper(actionName,
                    ((IEditorHandlerHelper) helperObject).getEditorComponent());
            if (helper != null) {
                return helper;
            }
        } else {
            throw new IllegalStateException(actionName + " action can be called only from editor handler rules.");
        }
        return null;
    }

    /**
     * Never returns null. A component that is not an IDesignerEditorHandlerHelperProvider, or a
     * provider that returns a null helper, throws IllegalStateException naming the action.
     */
    public static IDesignerEditorHandlerHelper getDesignerEditorHandlerHelper(String actionName, Component comp) {
        if (comp instanceof IDesignerEditorHandlerHelperProvider) {
            IDesignerEditorHandlerHelper helper = ((IDesignerEditorHandlerHelperProvider) comp)
                    .getDesignerEditorHandlerHelper();
            if (helper != null) {
                return helper;
            } else {
                throw new IllegalStateException(actionName + " action can be called only be applied to "
                        + IDesignerEditorHandlerHelperProvider.class.getName() + " that returns non-null "
                        + IDesignerEditorHandlerHelper.class.getName());
            }

        } else {
            throw new IllegalStateException(
                    actionName + " action can be called only be applied to component that implements"
                            + IDesignerEditorHandlerHelperProvider.class.getName());
        }
    }

    /**
     * Both attributes become null when absent. An override must call super first, or getFieldName
     * and getSpecificComponentId stay null.
     */
    protected void initializeImpl(XMLData rootElement) {
        fieldName = rootElement.getAttributeStringValue(FIELD_NAME_ATTR, null);
        specificComponentId = rootElement.getAttributeStringValue(SPECIFIC_COMPONENT_ATTR, null);
    }

    /**
     * Receives the resolved designer helper together with the original defaulter helper.
     */
    protected abstract void performImpl(IDesignerEditorHandlerHelper helper,
            IDefaulterHelper<Object, Object> helperObject);

    protected final String getFieldName() {
        return fieldName;
    }

    protected final String getSpecificComponentId() {
        return specificComponentId;
    }
}
