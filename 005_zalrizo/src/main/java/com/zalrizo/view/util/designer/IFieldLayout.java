package com.zalrizo.view.util.designer;

import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

/**
 * Represents aspects of a field layout.
 *
 */
public interface IFieldLayout {

    /**
     * @return the default field rules
     */
    IEditorHandlerConfiguration getEditorHandlerRules();

    /**
     * @return layout editor configuration block
     */
    CustomLayoutEditorConfig getCustomLayoutEditorConfig();
}
