package com.zalrizo.view.chart.model;

/**
 * A chart point: an identifier plus parameter values looked up by parameter identifier.
 */
public interface IPointData extends Cloneable{

    public Object getIdentifier();    
	
	public int getParameterCount();
	
	public Object getParameterIdentifierAt(int index);
	
	
	/**
	 * Gets parameter value for identifier or null
	 * @param paramId 		- identifier of searched parameter
	 * @return 				- value of parameter or null
	 */
	public Object getParameterValue( Object paramId );

    public Object clone();
}
