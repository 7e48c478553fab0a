/*
 * Hands out Value objects from a fixed array in round-robin order, so with size 3 the calls return
 * slots 0, 1, 2, 0 and each instance is reused after size calls.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.util.value.Value;

public
class RPTFixedSizeValuePool
{
	private Value[]		values;
	private int			nextIndex;

	public
	RPTFixedSizeValuePool(
		int					size
	)
	{
		if(size <= 0)
			throw new IllegalArgumentException("Value pool size should be greater than 0");
		
		values		= new Value[size];
		nextIndex	= 0;

		for(int i = 0; i < size; i++)
			values[i]	= new Value();
	}

	public Value
	getValueInstance(
	)
	{
		if(nextIndex == values.length)
			nextIndex	= 0;

		return values[nextIndex++];
	}

}
