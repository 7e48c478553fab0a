/*
 * Lets an editor component be switched into its advanced event-firing mode.
 */
package com.zalrizo.view.util.designer.editorpanel;

public interface IAdvancedFiringEditorComponent {
    void enableAdvancedEvenFiring();
}
