package com.zalrizo.security.assistant;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;

/**
 * This object is used to manage SecurityAssistant clients.
 * SecruityAssistant User uses persistence from outside through use of techniques
 * defined in concrete subclass. (For example, Entities may be used to store
 * User objects or plain text file technique.)
 */
public abstract class User implements MessageListener {
	protected String name_;
	protected Configurator properties_ = new Configurator();
	protected ArrayList permissions_ = new ArrayList();

	private TopicSubscriber subscriber_;

	/**
	 * Creates a User with given name.
	 * @param userName - User name to read from persistence storage.
	 * @throws SecurityAssistantException  - if any occured trying to instantiate a User.
	 */
	public User(String userName) throws SecurityAssistantException{
		// Subclass field initializers have not run yet when load() calls the abstract loaders from
		// here. Loading happens before the listener is registered, so change events never reach a
		// user that has not been loaded.
		this.name_ = userName;
		load();
		registerSubscriber();
	}

	/**
	 * Creates a user that was created by SecurityAssistant itself.
	 * @param userName - User name.
	 * @param properties - Properties for the User
	 * @throws SecurityAssistantException  - if any occured trying to instantiate a User.
	 */
	public User(String userName, Configurator properties) throws SecurityAssistantException{
		// Unlike the loading constructor, this one neither loads from storage nor registers for
		// change events. The given properties are saved at once.
		this.name_ = userName;
		setProperties(properties);
	}

	public String getName(){
		return name_;
	}
	/**
	 * Replaces one set of properties with another.
	 * It also saves properties to storage.
	 * @param properties - Properties object to replace old one.
	 */
	public synchronized void setProperties(Configurator properties)  throws SecurityAssistantException{
		// The old object is kept so the in-memory state can go back to it if saving fails. The
		// exception is then rethrown.
		Configurator backupProperties = properties_;

		this.properties_ = properties;
		try{
		  saveProperties();
		}catch (SecurityAssistantException ex){
			this.properties_ = backupProperties;
			throw ex;
		}
	}

	/*
	 * Add properties to a user properties.
	 *
	 * It adds and replaces the ones if there are some with the same name in both objects
	 */
	public synchronized void addProperties(Configurator properties) throws SecurityAssistantException{
		// Values of keys that are about to be overwritten, kept for the rollback.
		Map replaced = new HashMap();
		Iterator keys = properties.entrySet().iterator();
		while(keys.hasNext()){
			Object key = ((Map.Entry)keys.next()).getKey();
			if(this.properties_.containsKey(key))
				replaced.put(key, this.properties_.get(key));
		}

		// Entries with the same key are overwritten before saving.
		this.properties_.putAll(properties);

		try{
			saveProperties();
		}
		catch(SecurityAssistantException ex){
			//removing added properties and restoring overwritten values
			Iterator iter = properties.entrySet().iterator();
			Map.Entry e;

			while(iter.hasNext()){
				e = (Map.Entry)iter.next();
				this.properties_.remove(e.getKey());
			}
			this.properties_.putAll(replaced);

			throw ex;
		}
	}

	/**
	 * Returns the properties for the User.
	 * @return User properties object.
	 */
	public synchronized Configurator getProperties(){
		// Returns the live object, not a copy. Changes made through it are not saved until
		// setProperties or addProperties runs.
		return properties_;
	}

	/**
	 * Loads from persistence all User info:
	 * properties and permissions.
	 */
	public void load() throws SecurityAssistantException{
		loadProperties();
		loadPermissions();
	}

	/**
	 * Saves all Users properties and permissions to persistence storage.
	 */
	protected void save() throws SecurityAssistantException{
		saveProperties();
		savePermissions();
	}

	/**
	 * Subclass must have an implementation for properties loading from some outside. storage.
	 * @throws SecurityAssistantException  - If error occured during user properties loading.
	 */
	protected abstract void loadProperties() throws SecurityAssistantException;

	/**
	 * Subclass must have an implementation for permissions loading from some outside. storage.
	 * @throws SecurityAssistantException  - If error occured during user permissions loading.
	 */
	protected abstract void loadPermissions() throws SecurityAssistantException;

	/**
	 * Subclass must have an implementation of properties saving to some outside storage.
	 * When properties changed this method must be called.
	 * @throws SecurityAssistantException  - If error occured during user property saving.
	 */
	protected abstract void saveProperties() throws SecurityAssistantException;

	/**
	 * Subclass must have an implementation of permissions saving to some outside storage.
	 * When permissions changed this method must be called.
	 * @throws SecurityAssistantException  - If error occured during user property saving.
	 */
	protected abstract void savePermissions() throws SecurityAssistantException;

	/**
	 * Subclass must have an implementation for user storage removal.
	 * When it is removed, nothing must be left of this user in a storage.
	 * @throws SecurityAssistantException  - If error occured during user removal.
	 */
	public abstract void removeStorage() throws SecurityAssistantException;

	/**
	 * Returns user exposed permissions(defined by user himself at max)
	 */
	public synchronized BasePermission[] getPermissions() {
		// A new array is built on each call, but the permission objects in it are shared with this
		// user.
		BasePermission[] perms = new BasePermission[permissions_.size()];
		for(int i = 0; i < perms.length;i++) {
			perms[i] = (BasePermission) permissions_.get(i);
		}
		return perms;
	}

	/**
	 * Replaces permissions with new ones.
	 * @param permissions
	 */
	public synchronized void setPermissions(BasePermission[] permissions) throws SecurityAssistantException{
		ArrayList backupPermissions = permissions_;
		// A fresh list is built so the backup reference stays untouched for the rollback. A null
		// array throws before anything is saved.
		permissions_ = new ArrayList();

		for(int i = 0; i < permissions.length; i++)
			permissions_.add(permissions[i]);

		try{
			savePermissions();
		}catch(SecurityAssistantException ex){
			permissions_ = backupPermissions;
			throw ex;
		}
	}

	/*
	 * Method is used to set an existing permission with another one differs only with a value.
	 */
	 public synchronized void setPermission(BasePermission permission) throws SecurityAssistantException{

		// This is a copy because the list is changed in place below. Every entry whose name
		// matches is replaced, not just the first. If none matches, the list is unchanged but is
		// still saved.
		ArrayList backupPermissions = new ArrayList(permissions_);

	    for (int i = 0; i < permissions_.size(); i++)
		      if (permission.equalsByName((BasePermission) permissions_.get(i))) {
		        permissions_.remove(i);
		        permissions_.add(i, permission);
		      }

	    try{
	      savePermissions();
	    }catch(SecurityAssistantException ex){
	      permissions_ = backupPermissions;
	      throw ex;
	    }
	  }


	/*
	 * Adds permission to user permissions list and saves it.
	 * @param  permission exposed permission
	 * @returns true if permission was added and saved
	 */
	public synchronized boolean addPermission(BasePermission permission) throws SecurityAssistantException{
		boolean result = false;

		// ArrayList.add always returns true, so duplicates are accepted and the save always runs.
		result = permissions_.add(permission);
		if(result){
			try{
				savePermissions();
				result = true;
			}catch(SecurityAssistantException ex){
				permissions_.remove(permission);
				throw ex;
			}
		}

		return result;
	}

	/**
	 * Tries to remove permission from the user permission list .
	 * If Permission with such name exists.
	 * @param permission - permission to be removed.
	 * @return false if permission wasn't removed. True if removed
	 */
	public synchronized boolean removePermission(BasePermission permission) throws SecurityAssistantException{
		return removePermission(permission.getName());
	}

	public synchronized boolean removePermission(String permissionName) throws SecurityAssistantException{
		boolean result = false;

		BasePermission cmpPermission = null;

	    int i = 0;
	    while (i < permissions_.size()) {
	    	  cmpPermission = (BasePermission) permissions_.get(i);
	    	  // Only the first entry with this name is removed.
	    	  if (cmpPermission.equalsByName(permissionName)) {
	    		  result = permissions_.remove(i) != null;
	    		  break;
	    		}
	        i++;
	      }

		if (result){
		      try{
		          savePermissions();
		      }catch(SecurityAssistantException ex){
		          // On rollback, the removed permission is appended at the end of the list.
		          permissions_.add(cmpPermission);
		          throw ex;
		      }
		}

	 	return result;
	}

	/**
	 * Removes all permissions from user permissions list.
	 * @throws SecurityAssistantException
	 */
	public synchronized void removeAllPermissions() throws SecurityAssistantException{
		permissions_.clear();
		savePermissions();
	}

	/**
	 * Called only from the loading constructor.
	 */
	protected void registerSubscriber(){
		SecuritySystem.getInstance().addSecurityListener(this);
	}

	public void onMessage(Message message) {
		try{

			// Only SecurityAssistantException is caught and logged. Other types are ignored, and
			// runtime exceptions propagate to the caller of onMessage.
			if (message instanceof SecurityPermissionsDataIsChangedEvent){
				SecurityPermissionsDataIsChangedEvent event = (SecurityPermissionsDataIsChangedEvent) message;
				// 0 and 1 reload permissions, -1 removes the listed permissions
				switch (event.getType()){
					case SecurityPermissionsDataIsChangedEvent.CREATE:
				    case SecurityPermissionsDataIsChangedEvent.UPDATE:
				    	this.loadPermissions();
				        break;
				    case SecurityPermissionsDataIsChangedEvent.REMOVE:
				    	// Each removal saves on its own, so a failure partway leaves the earlier
				    	// removals saved. The failure is logged and the remaining names are
				    	// skipped.
				    	String permissionNames[] = event.getPermissions();
				    	for (int i=0; i < permissionNames.length; i++)
				    		removePermission(permissionNames[i]);
				        break;
				}
			}

		}
		catch(SecurityAssistantException ex){
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}
}
