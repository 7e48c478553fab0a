/*
 * Describes one piece of a field editor, identified by the component id it uses.
 */
package com.zalrizo.view.util.designer.editorpanel;

public interface IFieldEditorPart {
    String getComponentId();
}
