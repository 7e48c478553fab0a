package com.zalrizo.app.report.client.workspacesharing;

import java.util.HashMap;
import java.util.Map;

/**
 * This class stores information about the current state in the process of patches applying to a concretely taken workspace,
 * such information as changed resources (renamed or disabled etc.).
 * 
 */
class RPTApplyingContext
{
	/**
	 * Keyed by resource type, then by old name to new name. A null new name marks a disabled
	 * resource, so repeats are detected with containsKey, not get.
	 */
	private Map<Class<?>, Map<Object, Object>> renamedResources = new HashMap<Class<?>, Map<Object, Object>>();

	/**
	 * Populates an entry about an outgoing resource that was renamed at backup (if applicable).
	 * @param type a type of a resource
	 * @param oldName old name of the resource
	 * @param newName newly assigned name or null if the resource will be disabled
	 */
	void renameResource(Class<?> type, Object oldName, Object newName)
	{
		Map<Object, Object> assignedToType = renamedResources.get(type);
		if (assignedToType == null)
		{
			assignedToType = new HashMap<Object, Object>();
			renamedResources.put(type, assignedToType);
		}

		// Each old name can be renamed once per type. A second call throws even if the first one
		// mapped it to null.
		if (assignedToType.containsKey(oldName))
		{
			// That should never happen
			throw new IllegalStateException("Attemt to rename that same resource one more time");
		}

		assignedToType.put(oldName, newName);
	}

	/**
	 * Provides the assigned name for a renamed resource (performed during backup).
	 * @param type a type of a resource
	 * @param oldName old name of the resource
	 * @return the assigned name of the renamed resource (possibly null if, e.g. the resource will be disabled)
	 */
	Object getChangedResourceName(Class<?> type, String oldName)
	{
		Map<?, ?> assignedToType = renamedResources.get(type);
		// Null here means either the resource was not renamed or it was mapped to null. Callers
		// cannot tell these cases apart.
		return assignedToType == null ? null : assignedToType.get(oldName);
	}
}
