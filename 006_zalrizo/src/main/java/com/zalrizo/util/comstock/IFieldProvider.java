/*
 * Stores fields and returns them by numeric tag.
 */
package com.zalrizo.util.comstock;

/**
 * Holds fields by their tags.
 */
public interface IFieldProvider
{
	public void setField(IField field);

	public IField getField(int tag);
}
