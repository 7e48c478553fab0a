package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.chart.IRPTCalculatorParameters;
import com.zalrizo.report.chart.RPTCalculatorParameters;

/**
 * Editable report calculator parameters.
 */
public class RPTCalculatorParametersEditable extends RPTCalculatorParameters
{
    /**
     * Create an empty <code>RPTCalculatorParametersEditable</code>.
     */
    public RPTCalculatorParametersEditable()
    {
        super();
    }

    /**
     * Create a <code>RPTCalculatorParametersEditable</code> and add parameters from the specified
     * <code>IRPTCalculatorParameters</code>.  
     * 
     * @param parameters_ the parameters to initialize from
     */
    public RPTCalculatorParametersEditable(IRPTCalculatorParameters parameters_)
    {
        super();
        
        // A null source gives an empty parameter set.
        if (parameters_ != null)
        {
            for (int i = 0; i < parameters_.getParameterCount(); i++)
            {
                Object identifier = parameters_.getParameterIdentifierAt(i);
                // Parameters are copied one at a time in index order, each identifier with its
                // current value.
                addParameters(new Object[]{identifier}, new Object[]{parameters_.getParameterValue(identifier)});
            }
        }
    }
    
    /**
     * Set specified parameter.  
     * 
     * @param id_ the parameter identifier
     * @param value_ the parameter value
     */
    public void setParameter(Object id_, Object value_)
    {
        // Uses the same addParameters path as the copying constructor, with one-element arrays.
        addParameters(new Object[]{id_}, new Object[]{value_});
    }
}
