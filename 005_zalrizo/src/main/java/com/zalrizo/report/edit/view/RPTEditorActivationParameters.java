package com.zalrizo.report.edit.view;

import com.zalrizo.report.view.util.edit.RPTPageReference;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>The <code>RPTEditorActivationParameters</code> class contains set of attributes parameters of editor.</p>
 */
public class RPTEditorActivationParameters implements IRPTEditorActivationParameters {

    /** Parameter values by identifier, in insertion order */
    private OrderedMap parameterValues = new OrderedMap();

    /** List of page identifiers which should be hidden/disabled the scope of this editor */
    private List<RPTPageReference> disabledPages = new ArrayList<RPTPageReference>();

    /**
     * Initializes an instance with the empty set of values.
     */
    public RPTEditorActivationParameters() {
    }

    /**
     * Initializes an instance adding all the parameters of the parameters passed.
     * @param parameters the editor activation parameters to copy, may be <code>null</code>
     */
    public RPTEditorActivationParameters(IRPTEditorActivationParameters parameters) {
        // A null source gives an empty instance.
        if(parameters != null)
            addAll(parameters);
    }

    /**
     * Constructor
     * @param names array of parameters identifiers
     * @param values array of parameters values
     * @throws IllegalArgumentException if the arrays differ in length
     */
    public RPTEditorActivationParameters(Object[] names, Object[] values){
        // Both arrays must be non-null and equal in length. Pairs are added in index order, and a
        // repeated name keeps its later value.
        if(names.length != values.length)
            throw new IllegalArgumentException("The parameters and values arrays must have the same length");
        for(int i = 0; i < names.length; i++)
            addParameterValue(names[i], values[i]);
    }

    /**
     * <p>Adds all parameters and disabled pages from the <code>parameters</code> to this instance</p>
     * @param parameters parameters to be added, may be <code>null</code>
     */
    public void addAll(IRPTEditorActivationParameters parameters){
        if(parameters != null){
            int count = parameters.getParameterCount();
            Object paramId;
            for(int i = 0; i < count; i++)
                addParameterValue(paramId = parameters.getParameterIdentifierAt(i), parameters.getParameterValue(paramId));

            // Disabled pages are appended without removing duplicates.
            for(Iterator<RPTPageReference> referenceIterator = parameters.getDisabledPages().iterator(); referenceIterator.hasNext();)
                addDisabledPage(referenceIterator.next());
        }
    }

    /**
     * <p>Adds parameter for the editor; an existing value for the same identifier is replaced.</p>
     * @param identifier name of the attributes parameter
     * @param value value of the attributes parameter
     */
    public void addParameterValue(Object identifier, Object value){
        parameterValues.put(identifier, value);
    }

    /**
     * Adds page identifier which should disabled the scope of this editor to this instance.
     * @param pageIdentifier identifier of page which must be disabled
     */
    public void addDisabledPage(RPTPageReference pageIdentifier) {
        disabledPages.add(pageIdentifier);
    }

    public int getParameterCount(){
        return parameterValues.size();
    }

    public Object getParameterIdentifierAt(int index){
        // Indexes follow insertion order of the identifiers.
        return parameterValues.getKey(index);
    }

    public Object getParameterValue(Object identifier){
        return parameterValues.get(identifier);
    }

    /**
     * Returns descriptive string
     * @return descriptive string
     */
    public String toString(){
    	return parameterValues.toString();
    }

    public List<RPTPageReference> getDisabledPages() {
        // Returns the live list, so changes made by callers affect this instance.
        return disabledPages;
    }
}
