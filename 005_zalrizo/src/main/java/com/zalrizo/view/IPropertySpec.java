package com.zalrizo.view;

/*
 * Public interface for property specification.
 * (Specifies property name, required flag, validation criterias, etc.) 
 */
public interface IPropertySpec
{
	String getName();
	String getType();
	/**
	 * True when the property must be given a value.
	 */
	boolean isMandatory();
}
