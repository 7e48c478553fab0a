/*
 * Stores named parameter values with a declared class and default value for each, keeping the ids
 * in insertion order in a list next to three maps keyed by id. setParameterValue declares an
 * unknown id on first use and takes its class from the value, so getParameterClass works without
 * an explicit addParameter. supplement and clone let permissions be combined and copied. equals
 * compares ids, values and types, but not defaults.
 */
package com.zalrizo.security.permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ParameterContainer implements IParameterContainer
{
    /**
     * Holds the ids in insertion order; getParameterIdentifierAt indexes into this list.
     */
    private ArrayList parameterIds_ = new ArrayList();

    private HashMap values_ = new HashMap();

    private HashMap types_ = new HashMap();

    private HashMap defaultValues_ = new HashMap();

    public int getParameterCount()
    {
        return parameterIds_.size();
    }

    public Object getParameterIdentifierAt(int index)
    {
        return parameterIds_.get(index);
    }

    public Object getParameterValue(Object parameterId)
    {
        return values_.get(parameterId);
    }

    public Class getParameterClass(Object parameterId)
    {
        return (Class)types_.get(parameterId);
    }

	public Object getParameterDefaultValue(Object parameterId)
    {
		return defaultValues_.get(parameterId);
	}
    public void setParameterValue(Object parameterId, Object value)
    {
        // A new id needs a non-null value, because its class is taken from value.getClass().
        if(!parameterIds_.contains(parameterId))
        {
            addParameter(parameterId, value.getClass());
        }

        values_.put(parameterId, value);
    }

    public void addParameter(Object parameterId, Class c)
    {
		addParameter(parameterId, c, null);
    }
	
	public void addParameter(Object parameterId, Class c, Object defaultValue)
	{
		parameterIds_.add(parameterId);
		types_.put(parameterId, c);
		defaultValues_.put(parameterId, defaultValue);
	}
	
    public void removeParameter(Object parameterId)
    {
        parameterIds_.remove(parameterId);
        values_.remove(parameterId);
        types_.remove(parameterId);
    }

    public void supplement(IParameterContainer otherParameters)
    {
        // Only entries missing here are copied, so an id already present keeps its own value even
        // if the other container holds a different one. Null and containers of another class are
        // ignored.
        if((otherParameters == null) || !(otherParameters instanceof ParameterContainer)) return;
        ParameterContainer that = (ParameterContainer)otherParameters;
        for(int i = 0; i < that.parameterIds_.size(); i++)
        {
            Object newParamId = that.parameterIds_.get(i);
            if(!parameterIds_.contains(newParamId))
            {
                parameterIds_.add(newParamId);
                values_.put(newParamId, that.getParameterValue(newParamId));
                types_.put(newParamId, that.getParameterClass(newParamId));
            }
        }
     }

    public Object clone()
    {
        try
        {
            // super.clone copies only the field references, so the id list, type map and value map
            // are replaced below so that the copy does not share them.
            ParameterContainer parameterContainer = (ParameterContainer)super.clone();

            parameterContainer.parameterIds_ = (ArrayList)parameterIds_.clone();
            parameterContainer.types_ = (HashMap)types_.clone();

            // values are cloned reflectively where they support it, otherwise shared
            parameterContainer.values_ = new HashMap();
            Iterator iterator = values_.keySet().iterator();
            while(iterator.hasNext())
            {
                Object key = iterator.next();
                Object value = values_.get(key);
                Method method = null;
                try
                {
                    // A null value makes getClass throw inside this try, and the catch then stores
                    // null for that key.
                    method = value.getClass().getMethod("clone", (Class[])null);
                    value = method.invoke(value, (Object[])null);
                }
                catch(Exception ex)
                {
                }
                parameterContainer.values_.put(key, value);
            }

            return parameterContainer;

        }
        catch (CloneNotSupportedException ex)
        {
            // The class is Cloneable through its interface, so this checked exception is turned
            // into an error.
            throw new InternalError(ex.toString());
        }
    }

    public boolean equals(Object obj)
    {
        if(obj == this) return true;

        if(obj == null || !(obj instanceof ParameterContainer)) return false;

        ParameterContainer that = (ParameterContainer)obj;

        // Order of ids counts: the same entries added in a different order are not equal.
        return (this.parameterIds_.equals(that.parameterIds_) && this.values_.equals(that.values_) && this.types_.equals(that.types_));
    }

    public String toString()
    {
        return values_.toString();
    }
}
