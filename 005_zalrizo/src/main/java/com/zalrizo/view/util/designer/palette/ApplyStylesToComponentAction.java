/*
 * Defaulter action that applies named styles from a style sheet to a field's component. Besides
 * the inherited attributes, configuration supplies styleSheetName and styleNames. perform pushes
 * every style property, as its raw string value, through the designer helper.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.StyleProvider;

public class ApplyStylesToComponentAction extends AccessComponentAction {

    static final String STYLESHEET_NAME_ATTR = "styleSheetName";
    static final String STYLE_NAMES_ATTR = "styleNames";
    private String styleSheetName;
    private String[] styleNames;

    /**
     * Styles are applied in array order, so a later style overwrites properties set by an earlier
     * one. Within a style, properties follow ComponentFactory's applying order. Unlike
     * AbstractPropertiesProvider, there is no fallback lookup without the sheet: a missing style
     * is logged and skipped.
     */
    public static void applyStyles(String fieldName, String styleSheetName, String[] styleNames,
            IDesignerEditorHandlerHelper helper, String specificComponent) {
        for (String styleName : styleNames) {
            StyleProvider.IStyle style = StyleProvider.getInstance().getStyle(styleSheetName, styleName);
            if (style != null) {
                for (String propertyName : ComponentFactory.getPropertyNamesInApplyingOrder(style.getPropertyNames())) {
                    String propertyValue = style.getPropertyValue(propertyName);
                    helper.setComponentPropertyString(fieldName, specificComponent, propertyName, propertyValue);
                }
            } else {
                GlobalSystem.getLogFacility().error()
                        .write(ApplyStylesToComponentAction.class.getName() + " could not apply style '" + styleName
                                + "' to field '" + fieldName + "': style not found");
            }
        }
    }

    @Override
    protected void initializeImpl(XMLData rootElement) {
        super.initializeImpl(rootElement);
        // Both new attributes are read after the inherited ones; the sheet name is null when
        // absent.
        styleSheetName = rootElement.getAttributeStringValue(STYLESHEET_NAME_ATTR, null);
        styleNames = rootElement.getAttributeArrayValue(STYLE_NAMES_ATTR);
    }

    @Override
    protected void performImpl(IDesignerEditorHandlerHelper helper, IDefaulterHelper<Object, Object> helperObject) {
        String fieldName = getFieldName();
        // The specificComponent attribute is passed along to narrow which component of the field
        // receives the properties.
        applyStyles(fieldName, styleSheetName, styleNames, helper, getSpecificComponentId());
    }
}
