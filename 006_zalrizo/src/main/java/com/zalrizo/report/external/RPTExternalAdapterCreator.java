/*
 * Registry that maps adapter type strings to type creators and dispatches element creation on the
 * spec's type. Each creator is stored under the value getAdapterType returns at registration, so
 * registering a second creator of the same type replaces the first. createReportElement casts the
 * spec to RPTExternalAdapterSpec and throws IllegalArgumentException when no creator matches the
 * type.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTReportCreationException;

import java.util.HashMap;

public class RPTExternalAdapterCreator 
	extends RPTAbstractElementCreator
	{
	private HashMap adapterCreators_;

	public RPTExternalAdapterCreator()
		{
		adapterCreators_ = new HashMap(11);
		}

	public Class getElementClass()
		{
		return RPTExternalAdapter.class;
		}
	
	public Class getElementSpecClass()
		{
		return RPTExternalAdapterSpec.class;
		}
	
	public IRPTElement createReportElement(IRPTElementSpec spec) 
		throws RPTReportCreationException
		{
		RPTExternalAdapterSpec adapterSpec = (RPTExternalAdapterSpec) spec;
		
		String adapterType = adapterSpec.getType();
		
		IRPTExternalAdapterTypeCreator creator = getAdapterTypeCreator(adapterType);
		
		if (creator == null)
			throw new IllegalArgumentException("Creator for the type " + adapterType + " is not found");
			
		return creator.createExternalAdapter(adapterSpec);
		}
		
	public int getRegisteredAdapterTypeCreatorCount()
		{
		return adapterCreators_.size();
		}
	
	public void registerAdapterTypeCreator(IRPTExternalAdapterTypeCreator adapterCreator)
		{
		adapterCreators_.put(adapterCreator.getAdapterType(), adapterCreator);
		}
	
	/**
	 * Removes whichever creator is registered under this creator's type, even if it is a different
	 * instance.
	 */
	public void unregisterAdapterTypeCreator(IRPTExternalAdapterTypeCreator adapterCreator)
		{
		unregisterAdapterTypeCreator(adapterCreator.getAdapterType());
		}
	
	public void unregisterAdapterTypeCreator(String type)
		{
		adapterCreators_.remove(type);
		}
		
	public boolean isAdapterTypeCreatorRegistered(IRPTExternalAdapterTypeCreator adapterCreator)
		{
		return adapterCreators_.containsKey(adapterCreator.getAdapterType());
		}
	
	public String[] getAdapterTypeCreatorTypes()
		{
		String[] result = new String[adapterCreators_.size()];
		
		// Types come out in HashMap iteration order, which has no defined sequence.
		adapterCreators_.keySet().toArray(result);
		
		return result;
		}
	
	public IRPTExternalAdapterTypeCreator getAdapterTypeCreator(String type)
		{
		return (IRPTExternalAdapterTypeCreator) adapterCreators_.get(type);
		}
	}
