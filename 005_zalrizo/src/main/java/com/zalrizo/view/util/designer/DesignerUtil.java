/*
 * Finds the designer-specific helper for an editor handler helper: either the helper itself, or
 * one supplied by its editor component.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelperProvider;

/**
 * Helper methods for designer.
 * <p>
 */
public class DesignerUtil {
    public static IDesignerEditorHandlerHelper findDesignerHelper(IEditorHandlerHelper helper) {
        IDesignerEditorHandlerHelper designerHelper = null;
        if (helper instanceof IDesignerEditorHandlerHelper) {
            designerHelper = (IDesignerEditorHandlerHelper) helper;
        } else if (helper.getEditorComponent() instanceof IDesignerEditorHandlerHelperProvider) {
            designerHelper = ((IDesignerEditorHandlerHelperProvider) helper.getEditorComponent()).getDesignerEditorHandlerHelper();
        }

        // Null when neither path yields a designer helper, so callers have to check the result.
        return designerHelper;
    }
}
