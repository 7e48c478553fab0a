/*
 * Parameters are addressed by position through getParameterCount and getParameterIdentifierAt, and
 * by identifier for their class and default value; the two addParameter forms differ only in
 * supplying a default.
 */
package com.zalrizo.security.permissions;

/**
 * The parameters a permission class expects: ordered ids with their types and default values.
 * @see RequiredParameterContainer
 */
public interface IRequiredParameterContainer
{
	public int getParameterCount();

	public Object getParameterIdentifierAt(int index);

	public Class getParameterClass(Object parameterId);

	public Object getParameterDefaultValue(Object parameterId);

	public void addParameter(Object parameterId, Class c);

	public void addParameter(Object parameterId, Class c, Object defaultValue);
}
