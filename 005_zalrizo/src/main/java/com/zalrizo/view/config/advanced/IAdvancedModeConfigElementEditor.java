package com.zalrizo.view.config.advanced;

import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import javax.swing.event.ChangeListener;

/**
 * Interface for config elements editors which can have two editors:
 * simple and advanced. One of them is active.
 */
public interface IAdvancedModeConfigElementEditor extends ITemplateConfigElementEditor {

    /**
     * @return advanced editor
     */
    public ITemplateConfigElementEditor getAdvancedEditor();

    /**
     * @return true if current state is advanced
     */
    public boolean isAdvancedModeEnabled();

    /**
     * Adds change listener
     *
     * @param changeListener
     */
    public void addChangeListener(final ChangeListener changeListener);

    /**
     * Removes change listener
     *
     * @param changeListener
     */
    public void removeChangeListener(final ChangeListener changeListener);
}
