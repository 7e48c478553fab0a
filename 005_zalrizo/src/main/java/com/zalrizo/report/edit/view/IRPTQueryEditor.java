package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/**
 * Interface for editor of <code>IRPTStateQuery</code> instances
 */
public interface IRPTQueryEditor extends IVValidateable {
    /**
     * Returns specification of <code>IRPTStateQuery</code> class, for wich this editor was created
     * @return specification of <code>IRPTStateQuery</code> class, for wich this editor was created
     */
    Class<? extends IRPTStateQuery> getQueryClass();

    /**
     * Initializes the editor for the given parent element
     * @param parent parent element
     */
    void initialize(IRPTElementSpec parent);

    /**
     * Returns editor component
     * @return editor component
     */
    Component getEditorComponent();

    /**
     * Returns query edited by this editor
     * @return query edited by this editor
     */
    IRPTStateQuery getQuery();

    /**
     * Sets query edited by this editor
     * @param q query edited by this editor
     */
    void setQuery(IRPTStateQuery q);
}
