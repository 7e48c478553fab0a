/*
 * Lets an editor that creates inner editors receive the factory it builds them with.
 */
package com.zalrizo.view.util.designer.editorpanel;

public interface INestedGeneratingEditorComponent {
    void setComponentFactory(IEditorComponentFactory factory);
}
