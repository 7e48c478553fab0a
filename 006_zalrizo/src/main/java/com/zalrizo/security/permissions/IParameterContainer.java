/*
 * Defines a parameter store that can be read, written, cloned and serialized, and filled with
 * another container's missing entries.
 */
package com.zalrizo.security.permissions;

import java.io.Serializable;

public interface IParameterContainer extends IRequiredParameterContainer, Cloneable, Serializable
{
	public Object getParameterValue(Object parameterId);	
	public void setParameterValue(Object parameterId, Object value);
	public void supplement(IParameterContainer otherParameters);
	public Object clone();
}
