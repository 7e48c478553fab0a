package com.zalrizo.security.assistant;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.Configurator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is used by security assistant to hold User instances
 * and delegate SecurityAssistant requests to them.
 */
public abstract class UsersCollection {

	protected HashMap users_ = new HashMap();

    /**
     * Subclass field initializers have not run yet when loadUsers executes here.
     */
    public UsersCollection() throws SecurityAssistantException{
		loadUsers();
    }

    public abstract void loadUsers() throws SecurityAssistantException;

    /**
     * Creates a user with specified name. If user already exists nothing created.
     * @param userName - User name.
     * @param properties - configurator with properties
     * @return  - true - if users was created. false - otherwise.
     */
    public boolean createUser(String userName, Configurator properties) throws SecurityAssistantException{
      boolean wasCreated = false;

      // For a name that already exists, false is returned and the given properties are not
      // applied.
      if (!users_.containsKey(userName) ){
    	  User user = createUserInstance(userName, properties);
    	  users_.put(userName,user);
    	  wasCreated = true;
    	}

      return wasCreated;
    }

    /**
	 * Creates an instance of a user.
	 */
	protected abstract User createUserInstance(String userName, Configurator properties) throws SecurityAssistantException;

	/**
	 * Creates an instance of a user.
	 */
	protected abstract User createUserInstance(String user_name) throws SecurityAssistantException;

	/**
     * Loads user to cache, replacing a cached one with the same name.
     * @param userName - User name to be loaded.
     */
    public void loadUser(String userName) throws SecurityAssistantException{
      // This uses the loading constructor, so the new instance reads storage and registers its own
      // listener. Any cached instance with the same name is replaced.
      User user = createUserInstance(userName);
      users_.put(userName, user);
    }


    /**
     * Removes user storage and the user from cache.
     * @param userName - User name to be removed.
     * @return  - true - was user removed.
     */
    public boolean removeUser(String userName) throws SecurityAssistantException{
      boolean wasRemoved = false;

      User user = ((User) users_.get(userName));
      if (user != null){
        try {
          // Storage is removed before the cache entry. If removal throws, the user stays cached
          // and the exception propagates.
          user.removeStorage();

          users_.remove(userName);
          wasRemoved = true;
        }catch(SecurityAssistantException ex){
          users_.put(userName, user);
          throw ex;
        }
      }

      return wasRemoved;
    }

    /**
     * Sets user properties
     * @param userName
     * @param properties
     * @return - true - if properties was set. false - if otherwise
     */
    public boolean setUserProperties(String userName, Configurator properties) throws SecurityAssistantException{
    	boolean wasSet = false;
    	User user = ((User) users_.get(userName));
    	if (user != null){
    		// Any save failure propagates after User has restored its previous properties.
    		user.setProperties(properties);
    		wasSet = true;
    	}

    	return wasSet;
    }

    /**
     * Adds properties to user properties.
     * @param userName - user name which properties should be modified
     * @param properties - properties to add
     */
    public void addUserProperties(String userName, Configurator properties) throws SecurityAssistantException{
    	User user = ((User) users_.get(userName));
    	// Unknown user names are silently ignored, and so are the other setter-style methods that
    	// return void.
    	if (user != null)
    		user.addProperties(properties);
    }

    /**
     * Method delegates request to User with name.
     * If no user found - empty properties returned.
     * @param user_name
     * @return User properties.
     */
    public Configurator getUserProperties(String user_name){
       // For an unknown name, a new empty Configurator is returned. For a known user, the user's
       // live object is returned.
       Configurator properties = new Configurator();
       User user = (User) users_.get(user_name);
       if (user != null)
         properties = user.getProperties();

       return properties;
    }

    /**
     * Method delegates request to User with name. If no user found - empty array returned.
     * @param userName
     * @return array of permissions assigned to the user
     */
    public BasePermission[] getUserPermissions(String userName){
    	// Returns an empty array, never null, for an unknown name.
    	BasePermission[] permissions = new BasePermission[0];

    	User user = ((User) users_.get(userName));
    	if (user != null)
    	    permissions = user.getPermissions();

    	return permissions;
    }

    /**
     * Sets user permissions.
     * @param permissions - array of new permissions.
     */
    public void setUserPermissions(String userName, BasePermission[] permissions) throws SecurityAssistantException{
    	User user = ((User) users_.get(userName));
    	if (user != null)
    		user.setPermissions(permissions);
    }

    /*
	 * Method replaces permission value of the existing one with the new one.
	 */
	public void setUserPermission(String userName, BasePermission permission)throws SecurityAssistantException {
		User user = ((User) users_.get(userName));
		if (user != null)
			user.setPermission(permission);
	}


    /**
     * Adds a permission to a user.
     * @param permission
     * @return  true if permission was added.
     */
    public boolean addUserPermission(String userName, BasePermission permission) throws SecurityAssistantException{
    	boolean wasAdded = false;
    	User user = ((User) users_.get(userName));
    	if (user != null)
    		wasAdded = user.addPermission(permission);

    	return wasAdded;
    }


    /**
     * Removes a permission from a user.
     * @param permission
     * @return  true if permission was removed.
     */
    public boolean removeUserPermission(String userName, BasePermission permission) throws SecurityAssistantException{
    	boolean wasRemoved = false;
    	User user = ((User) users_.get(userName));
    	if (user != null)
    	  wasRemoved = user.removePermission(permission);

    	return wasRemoved;
    }

    public void removeUserPermissionsByType(String userName, String permissionClassName) throws SecurityAssistantException{

    	 // The loop runs over a snapshot array, so removals do not disturb the iteration. The
    	 // class name must match exactly; subclasses are not matched.
    	 BasePermission[] permissions = getUserPermissions(userName);
    	 for (int i = 0; i < permissions.length; i++){
    		 if (permissions[i].getClass().getName().equals(permissionClassName)){
    			 removeUserPermission(userName, permissions[i]);
    		 }
    	 }
    }

   /****************************   Helper methods   *******************************************/

   public String[] getUserNames(){
     // Names come from a HashMap, so their order is unspecified.
     String userNames[] = new String[users_.size()];
    	  Iterator iter = users_.keySet().iterator();

    	  int k = 0;
    	  while (iter.hasNext()){
    		  userNames[k++] = (String)iter.next();
    	  }
    	  return userNames;
   }

   public boolean hasUser(String user){
     return users_.containsKey(user);
   }

    public void clear(){
      users_.clear();
    }
}
