/*
 * Builds permission objects by class name from a registry that maps full permission names to class
 * names, and keeps that registry in step with security change events. createPermission looks up
 * the app-qualified name first, then the name built from the id alone, and calls the class's
 * (String, String, IParameterContainer) constructor. A failed lookup or construction is logged and
 * replaced by a NonGrantedPermission, so createPermission never returns null.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.util.GlobalSystem;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;

public class PermissionFactory implements IPermissionFactory, MessageListener
{
    /**
     * Maps full permission name to class name; each access in this class holds this object's lock.
     */
    protected HashMap permissionsClassNames_ = new HashMap();

	protected TopicSubscriber subscriber_;

    public PermissionFactory()
    {
        // Adds the factory to the security system's listeners here, so registry change events
        // start arriving as soon as it exists.
        initializeSubscriber();
    }

    public BasePermission createPermission(String appName, String id, IParameterContainer parameters)
    {
        BasePermission permission = null;

        // The reserved id "non_granted" skips the registry and yields a refusing permission
        // directly.
        if(!id.equals("non_granted"))
        {
            String permissionClassName;
            // Both lookups run under one lock, so an unregister event cannot run between them.
            synchronized(this)
            {
                // For app A and id X, the name built from both is tried before the name built from
                // X alone, so an app-specific class takes precedence over a global one.
                permissionClassName = (String)permissionsClassNames_.get(BasePermission.buildPermissionName(appName, id));
                if(permissionClassName == null)
                {
                    permissionClassName = (String)permissionsClassNames_.get(BasePermission.buildPermissionName(id));
                }
            }

            if(permissionClassName != null)
            {
                try
                {
                    Class cl = Class.forName(permissionClassName);
                    Object[] allParams = new Object[]{appName, id, parameters};
                    Class[] classParams = new Class[]{String.class, String.class, IParameterContainer.class};
                    // The class needs a public constructor with exactly these three parameter
                    // types; without one, getConstructor throws and the logging path below is
                    // taken.
                    Constructor constr = cl.getConstructor(classParams);
                    permission = (BasePermission)constr.newInstance(allParams);
                }
                catch (Exception ex)
                {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }

		    if(permission == null)
		    {
			    // The logged class name is null when neither name was registered.
			    GlobalSystem.getLogFacility().error().write(this,
					    "PermissionFactory: can't create permission. appName=" + appName + ", id=" + id + ", className=" + permissionClassName + ".");
			    permission = new NonGrantedPermission(appName);
		    }

        }
        else
        {
            permission = new NonGrantedPermission(appName);
        }
        return permission;
    }

	public synchronized void registerPermission(String fullPermissionName, String className)
    {
		// A name already registered keeps its first class; registering it again changes nothing,
		// so a new class needs an unregister first.
		if(!isRegisteredPermission(fullPermissionName))
            permissionsClassNames_.put(fullPermissionName, className);
    }

	public synchronized boolean isRegisteredPermission(String fullPermissionName)
    {
		return permissionsClassNames_.containsKey(fullPermissionName);
    }

	public synchronized void unregisterPermission(String fullPermissionName)
    {
		if(isRegisteredPermission(fullPermissionName))
			permissionsClassNames_.remove(fullPermissionName);
    }

	public synchronized String[] getRegisteredPermissionNames()
    {
        Collection keys = permissionsClassNames_.keySet();
		return (String[])keys.toArray(new String[keys.size()]);
    }

	public synchronized String getRegisterPermissionClassName(String fullPermissionName)
    {
        return (String)permissionsClassNames_.get(fullPermissionName);
    }

    public void onMessage(Message message)
    {
		if(message instanceof SecurityPermissionsDataIsChangedEvent)
		{
			SecurityPermissionsDataIsChangedEvent event = (SecurityPermissionsDataIsChangedEvent)message;
			String[] permissionNames = event.getPermissions();	
			String[] classNames = event.getClassNames();
			if(permissionNames != null)
			{
				for(int i = 0; i < permissionNames.length; i++)
				{
					// type 0 registers, type -1 unregisters
					if(event.getType() == SecurityPermissionsDataIsChangedEvent.CREATE)
						registerPermission(permissionNames[i], classNames[i]);
					else if(event.getType() == SecurityPermissionsDataIsChangedEvent.REMOVE)
						unregisterPermission(permissionNames[i]);
				}
			}
		}
    }

	protected void initializeSubscriber()
	{
		SecuritySystem.getInstance().addSecurityListener(this);
	}
}
