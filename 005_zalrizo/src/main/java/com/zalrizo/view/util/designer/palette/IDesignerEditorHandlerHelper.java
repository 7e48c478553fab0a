package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides some additional methods to IEditorHandlerHelper.
 * Can be used in defaulting expressions.
 */
public interface IDesignerEditorHandlerHelper {

    public void addPropertyChangeEventListener(IComponentPropertyChangeListener listener);

    public void removePropertyChangeEventListener(IComponentPropertyChangeListener listener);

    /**
     * The value must not be null here; use setComponentPropertyValue to pass a null value.
     */
    public Collection<String> setComponentPropertyString(String fldId, String componentId, String propertyName, @Nonnull String value);

    /**
     * fieldId may be null when componentId identifies the target, as EditorPanelUtils does.
     */
    public Collection<String> setComponentPropertyValue(String fieldId, String componentId, String propertyId, @Nullable Object value);

    /**
     * fldId may be null; the returned map is keyed by component ID, which is how EditorPanelUtils
     * reads it.
     */
    public Map<String, Object> getFieldEditorProperties(String fldId, String componentId, String propertyId);

    public void requestFocusToFields(String... fieldIDs);

    public Collection<IComponentInfo> getComponentInfos(String fldId);

    public VCustomizablePanel.ICustomPanelContent getCustomPanelContent(String fieldId, String componentId);

    public Collection<Component> getAWTComponents(String fldId, String componentId);

    /**
     * Returns the component itself, not the one which is added to the board. Note that this method does not check the
     * existence of marker for the given component. As result with this method you can obtain a marker for a component
     * which doesn't since this component was deleted from the board.
     *
     * @param fldId
     *            field ID of the marker for the component you want to obtain
     * @return a component which is bound to given field ID
     */
    public IEditorComponent<?> getEditorComponent(String fldId);

    public final static String SPECIAL_VALUE_DEFAULT_PREFIX = "_Property.Default.";
}
