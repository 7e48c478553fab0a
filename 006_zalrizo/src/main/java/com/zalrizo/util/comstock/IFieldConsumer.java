/*
 * Callback given one record's fields at a time.
 */
package com.zalrizo.util.comstock;

/**
 * Receives the fields of each record of a data request.
 */
public interface IFieldConsumer
{
	public void process(IFieldProvider fields);
}
