package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/**
 * Settings Editor for a ResultsView type.
 * Displays its Component into the child container, depending
 * on the Spec of the result view.
 * 
 */
public interface IELTResultViewSpecEditor extends IStorableComponent, IVValidateable {

    /**
     * Returns the ViewSpecEditor component. Displayed values depend
     * on the specified result view specification.
     * 
     * @param viewSpec reference to the view specification.
     * @return editor component
     */
    public Component getEditorComponent(IELTResultsViewSpec viewSpec); 
    /**
     * Returns cloned IELTResultViewSpec created on values
     * selected in the Editor component.
     * 
     * @return created IELTResultViewSpec
     */
    public IELTResultsViewSpec getResultsViewSpec();
    /**
     * Returns type object, connected to the ResultsView type.
     * 
     * @return type object
     */
    public Object getTypeId();
}
