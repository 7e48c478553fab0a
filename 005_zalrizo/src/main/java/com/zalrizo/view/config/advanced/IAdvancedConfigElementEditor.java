package com.zalrizo.view.config.advanced;

import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

/**
 * Interface for editors of config elements,
 * which can have advanced state.
 */
public interface IAdvancedConfigElementEditor extends ITemplateConfigElementEditor {

    /**
     * @return parent editor
     */
    public IAdvancedModeConfigElementEditor getParentEditor();

}
