package com.zalrizo.eltrader.engine;

import com.zalrizo.util.enums.NamedEnum;

/**
 * <p> Title: ELTValidationMode </p>
 * <p> Description: Lists the possible validation modes for user messages </p>
 * 
 */
public final class ELTValidationMode extends NamedEnum
{


	/** Application is required to comply with the message specification */
	public static final ELTValidationMode ON = 
		new ELTValidationMode( "on");

	/** Application is required to contain only required fields */
	public static final ELTValidationMode REQUIRED_ONLY = 
		new ELTValidationMode( "requiredOnly");
		
	/** Application does not have to comply with the message specification */
	public static final ELTValidationMode OFF = 
		new ELTValidationMode( "off");


	// Constructors -----------------------------------------------------------

	
	/**
	 * Constructor for the enumeration
	* @param name String
	 */
	private ELTValidationMode( String name)
	{
		// The name is the exact text decode compares against: "on", "requiredOnly" or "off".
		// Matching is case-sensitive, a null string throws NullPointerException and any other text
		// throws IllegalArgumentException carrying that text.
		super( name);
	}


	// Accessors --------------------------------------------------------------

	
	/**
	 * Decode a String as a validation mode
	* @param str String
	 * @return ELTValidationMode
	 */
	public static final ELTValidationMode decode( String str)
	{
		// Dispatch the attempted decode to the appropriate 
		//  validation mode instance
		
		if( str.equals( ON.getName())) return ON;
			else
		if( str.equals( REQUIRED_ONLY.getName())) return REQUIRED_ONLY;
			else
		if( str.equals( OFF.getName())) return OFF;
			else
			throw new IllegalArgumentException( str);
			
	}


	
}
