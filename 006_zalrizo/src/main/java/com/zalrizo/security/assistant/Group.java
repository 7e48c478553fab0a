/*
 * A Group is a User whose properties hold two arrays, "users" and "groups", naming its direct
 * child users and child groups. Each changing method reads the current array, writes a new array
 * into properties_ and calls saveProperties. If saving throws SecurityAssistantException, the
 * arrays read at the start are put back before the exception is rethrown. Every method is
 * synchronized on the group, so one group's read-change-save steps never interleave.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

public abstract class Group extends User {
	public Group(String groupName) throws SecurityAssistantException {
		super(groupName);
	}
	
	public Group(String groupName, Configurator properties) 
	throws SecurityAssistantException
	{
		super(groupName,properties);
	}
	
	/**
	 * Both merged arrays are written before a single save, so a failed save restores both lists
	 * together.
	 */
	public synchronized void addChilds (String[] childUsers, String[] childGroups) 
	throws SecurityAssistantException {
		String[] users=properties_.getPropertyArrayValue("users",true,new String[0]);		
		String[] groups=properties_.getPropertyArrayValue("groups",true,new String[0]);		
		String[] newUsers=UtilityFunctions.uniteArrays(users,childUsers);
		String[] newGroups=UtilityFunctions.uniteArrays(groups,childGroups);
		properties_.setPropertyValue("users",newUsers);
		properties_.setPropertyValue("groups",newGroups);
		try {
			saveProperties();
		}
		catch (SecurityAssistantException ex) {
			// rolling back changes
			properties_.setPropertyValue("users",users);
			properties_.setPropertyValue("groups",groups);
			throw ex;
		}
	}

	/**
	 * Returns false and writes nothing when the name is already listed. For example, with users
	 * {"a"}, adding "a" returns false. It returns true only after the save succeeds.
	 */
	public synchronized boolean addChildUser (String childUser) 
	throws SecurityAssistantException {
		boolean result=false;
		String[] users=properties_.getPropertyArrayValue("users",true,new String[0]);		
		if (!Arrays.asList(users).contains(childUser)) {
			String[] newUsers=UtilityFunctions.uniteArrays(users,new String[]{childUser});
			properties_.setPropertyValue("users",newUsers);
			try {
				saveProperties();
				result=true;
			}
			catch (SecurityAssistantException ex) {
				// rolling back changes
				properties_.setPropertyValue("users",users);
				throw ex;
			}
		}
		return result;
	}

	public synchronized boolean addChildGroup (String childGroup) 
	throws SecurityAssistantException {
		boolean result=false;
		String[] groups=properties_.getPropertyArrayValue("groups",true,new String[0]);		
		if (!Arrays.asList(groups).contains(childGroup)) {
			String[] newGroups=UtilityFunctions.uniteArrays(groups,new String[]{childGroup});
			properties_.setPropertyValue("groups",newGroups);
			try {
				saveProperties();
				result=true;
			}
			catch (SecurityAssistantException ex) {
				// rolling back changes
				properties_.setPropertyValue("groups",groups);
				throw ex;
			}
		}
		return result;
	}

	/**
	 * Any non-empty list is saved and the method returns true, even when childUser was not listed.
	 * An empty list returns false without saving.
	 */
	public synchronized boolean removeChildUser (String childUser) 
	throws SecurityAssistantException {
		boolean result=false;
		String[] users=properties_.getPropertyArrayValue("users",true,new String[0]);	
		if (users.length>0) {
			String[] newUsers=UtilityFunctions.excludeFromArray(users,new String[]{childUser});
			properties_.setPropertyValue("users",newUsers);
			try {
				saveProperties();
				result=true;
			}
			catch (SecurityAssistantException ex) {
				// rolling back changes
				properties_.setPropertyValue("users",users);
				throw ex;
			}
		}
		return result;
	}

	public synchronized boolean removeChildGroup (String childGroup) 
	throws SecurityAssistantException {
		boolean result=false;
		String[] groups=properties_.getPropertyArrayValue("groups",true,new String[0]);	
		if (groups.length>0) {
			String[] newGroups=UtilityFunctions.excludeFromArray(groups,new String[]{childGroup});
			// Saves only when excludeFromArray shortened the list, so removing a name that is not
			// listed returns false and writes nothing.
			if (newGroups.length<groups.length) {
				properties_.setPropertyValue("groups",newGroups);
				try {
					saveProperties();
					result=true;
				}
				catch (SecurityAssistantException ex) {
					// rolling back changes
					properties_.setPropertyValue("groups",groups);
					throw ex;
				}
			}
		}
		return result;
	}
	
	/**
	 * Both lists are set to empty strings and saved together. The arrays read first are what a
	 * failed save puts back.
	 */
	public synchronized void removeAllChilds () 
	throws SecurityAssistantException {
		String[] users=properties_.getPropertyArrayValue("users",true,new String[0]);		
		String[] groups=properties_.getPropertyArrayValue("groups",true,new String[0]);		
		properties_.setPropertyValue("users","");
		properties_.setPropertyValue("groups","");
		try {
			saveProperties();
		}
		catch (SecurityAssistantException ex) {
			// rolling back changes
			properties_.setPropertyValue("users",users);
			properties_.setPropertyValue("groups",groups);
			throw ex;
		}
	}

	/**
	 * Reads the property on each call. An empty array comes back when "users" is unset.
	 */
	public synchronized String[] getChildUsers () 
	{
		return properties_.getPropertyArrayValue("users",true,new String[0]);
	}

	public synchronized String[] getChildGroups () 
	{
		return properties_.getPropertyArrayValue("groups",true,new String[0]);
	}
	
}
