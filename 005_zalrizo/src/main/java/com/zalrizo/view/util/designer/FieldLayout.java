/*
 * Fixed holder that pairs a layout editor configuration with editor handler rules, and returns the
 * two references it was built with through IFieldLayout.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

public class FieldLayout implements IFieldLayout {
    private final IEditorHandlerConfiguration editorHandlerRules;
    private final CustomLayoutEditorConfig customLayoutEditorConfig;

    /**
     * The configuration comes first and the rules second; neither is checked, so a null passed
     * here is returned as-is by the getter.
     */
    public FieldLayout(CustomLayoutEditorConfig customLayoutEditorConfig, IEditorHandlerConfiguration editorHandlerRules) {
        this.customLayoutEditorConfig = customLayoutEditorConfig;
        this.editorHandlerRules = editorHandlerRules;
    }

    @Override
    public CustomLayoutEditorConfig getCustomLayoutEditorConfig() {
        return customLayoutEditorConfig;
    }

    @Override
    public IEditorHandlerConfiguration getEditorHandlerRules() {
        return editorHandlerRules;
    }
}
