/*
 * Supplies one finished tab configuration, with the same type parameters, to code that creates
 * resource manager tabs.
 */
package com.zalrizo.view.util.resourcemanager.view.tab;

import com.zalrizo.view.util.resourcemanager.view.IResourceEditorConfig;

/** Builder for a {@link IResourceManagerTabConfig}. */
public interface IResourceManagerTabConfigBuilder<Id, Data, C, EditorCfg extends IResourceEditorConfig, EditorState> {
    IResourceManagerTabConfig<Id, Data, C, EditorCfg, EditorState> getResourceManagerTabConfig();
}
