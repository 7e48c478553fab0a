/*
 * Contract for enum types that expose a name through getName.
 */
package com.zalrizo.util.enums;

public interface INamedEnum {
	public String getName();

}
