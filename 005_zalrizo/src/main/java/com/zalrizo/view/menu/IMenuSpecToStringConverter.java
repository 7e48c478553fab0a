/*
 * Turns a menu spec into a string and parses such a string back, throwing BadResourceException
 * when parsing fails.
 */
package com.zalrizo.view.menu;

import com.zalrizo.util.BadResourceException;

public interface IMenuSpecToStringConverter 
{
	String convert(IMenuSpec menuSpec);
	IMenuSpec convert(String toolBarMenuSpec) throws BadResourceException; 
}
