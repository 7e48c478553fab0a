/*
 * Describes the parameters a permission needs: their ids in declaration order, the class and
 * default value of each, and a flag telling whether a count limit applies. It holds no values,
 * while offering the same declaration methods as ParameterContainer.
 */
package com.zalrizo.security.permissions;

import java.util.ArrayList;
import java.util.HashMap;

public class RequiredParameterContainer implements IRequiredParameterContainer
{
    private ArrayList parameterIds_ = new ArrayList();
  	private HashMap types_ = new HashMap();
	private HashMap defaultValues_ = new HashMap();
    private boolean hasCountLimit_;

	public int getParameterCount()
    {
		return parameterIds_.size();
	}
	
	public Object getParameterIdentifierAt(int index)
    {
        return parameterIds_.get(index);
    }

	public Class getParameterClass(Object parameterId)
    {
		return (Class)types_.get(parameterId);
	}

	public Object getParameterDefaultValue(Object parameterId)
    {
		return defaultValues_.get(parameterId);
	}
	
	public void addParameter(Object parameterId, Class c)
    {
		addParameter(parameterId, c, null);
	}
	
	public void addParameter(Object parameterId, Class c, Object defaultValue)
	{
		// Ids go into a list, so getParameterIdentifierAt returns them in declaration order.
		parameterIds_.add(parameterId);
		types_.put(parameterId, c);
		defaultValues_.put(parameterId, defaultValue);
	}
	
	public void removeParameter(Object parameterId)
    {
		// ArrayList.remove(Object) drops only the first occurrence of the id.
		parameterIds_.remove(parameterId);
		types_.remove(parameterId);
	}	

    public void setCountLimit(boolean state)
    {
        hasCountLimit_=state;
    }

    public boolean hasCountLimit()
    {
        return hasCountLimit_;
    }  
}
