/*
 * Exception that carries the chain of dependencies forming a cycle. getValueProvider exposes that
 * chain, rendered as a string, under the key "cyclicDependenciesChain".
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

public class RDFieldCyclicDependenciesException extends Exception
{
	public
	RDFieldCyclicDependenciesException(Object[] cyclicDependenciesChain)
	{
		cyclicDependenciesChain_ = cyclicDependenciesChain;
	}
	
	
	public Object[]
	getCyclicDependenciesChain(){return cyclicDependenciesChain_;}
	

	public IValueProvider
	getValueProvider()
	{
		// Each call returns a new provider that reads the chain on every lookup.
		return new IValueProvider()
		{
			public Object
			getValue(Object key)
			{
				// Only this exact key yields a value; every other key returns null, and a null key
				// throws NullPointerException from equals.
				if(key.equals("cyclicDependenciesChain"))
					return UtilityFunctions.objectArrayToString(getCyclicDependenciesChain());
				else
					return null;
			}
		};
	}
	
	
	private Object[]	cyclicDependenciesChain_;
}
