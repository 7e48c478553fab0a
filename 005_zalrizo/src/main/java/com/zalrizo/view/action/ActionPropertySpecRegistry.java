/*
 * Keeps action property specs in a map keyed by each spec's name, so lookups, removal and
 * membership checks all go through that name.
 */
package com.zalrizo.view.action;

import java.util.HashMap;
import java.util.Map;

public class ActionPropertySpecRegistry implements IActionPropertySpecRegistry
{
	private Map actionPropertySpec_ = createActionPropertySpecMap();

	/**
	 * Called from the field initializer, before subclass constructors run, so an override may
	 * choose the map type but cannot use subclass fields.
	 */
	protected Map createActionPropertySpecMap()
	{
		return new HashMap();		
	}
	
	public void registerActionPropertySpec(IActionPropertySpec actionPropertySpec)
	{
		// A spec whose name is already present replaces the earlier one.
		actionPropertySpec_.put(actionPropertySpec.getName(), actionPropertySpec);
	}

	public void unregisterActionPropertySpec(Object identifier)
	{
		actionPropertySpec_.remove(identifier);		
	}

	public void unregisterActionPropertySpec(IActionPropertySpec actionPropertySpec)
	{
		actionPropertySpec_.remove(actionPropertySpec.getName());		
	}

	public boolean isActionPropertySpecRegistered(IActionPropertySpec actionPropertySpec)
	{
		return actionPropertySpec_.containsKey(actionPropertySpec.getName());		
	}

	public IActionPropertySpec getActionPropertySpec(Object identifier)
	{
		// Unknown identifiers yield null.
		return (IActionPropertySpec) actionPropertySpec_.get(identifier);
	}

	public Object [] getActionPropertySpecIdentifiers()
	{
		return actionPropertySpec_.keySet().toArray();
	}

	public int getRegisteredActionPropertySpecCount()
	{
		return actionPropertySpec_.size();
	}

}
