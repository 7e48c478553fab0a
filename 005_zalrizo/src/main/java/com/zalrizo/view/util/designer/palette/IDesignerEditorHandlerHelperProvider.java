/*
 * Supplies an IDesignerEditorHandlerHelper to callers that need one.
 */
package com.zalrizo.view.util.designer.palette;

public interface IDesignerEditorHandlerHelperProvider {

    public IDesignerEditorHandlerHelper getDesignerEditorHandlerHelper();

}
