/*
 * Maps a Java value class to an integer type code.
 */
package com.zalrizo.view.table.pivot.function;

public interface ITypeConverter {
	int convertType(Class valueClass);
}
