/*
 * Wraps another permission provider with a cache keyed by user id and then permission name.
 * Entries are dropped when security-change events reach it as a listener of the security system. A
 * lookup tries the cache first and then the wrapped provider. The result is stored only if no
 * invalidation ran while it was being fetched, which a generation counter tracks. All cache fields
 * are touched under this object's monitor, but the call to the wrapped provider runs outside it.
 */
package com.zalrizo.security.provider;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.esevents.SecurityAllDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUserDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUsersDataIsChangedEvent;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.UserTicket;

import java.util.HashMap;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;

public class PermissionProviderProxy implements IPermissionProvider, MessageListener
{
    private IPermissionProvider permissionsProvider_;
    /**
     * User id to a HashMap of permission name to BasePermission.
     */
    private HashMap userToPermissions_ = new HashMap();
    private TopicSubscriber subscriber_;
    /**
     * When false, cache reads miss and writes are skipped; switching it off does not empty the
     * map.
     */
    private boolean isCacheable_;
    /**
     * Bumped by every invalidation. Example: a lookup reads 5, an event raises it to 6 during the
     * wrapped call, and the put then sees 5 != 6 and does not store the result.
     */
    private long generation_;

    public PermissionProviderProxy(IPermissionProvider permissionsProvider)
    {
        permissionsProvider_ = permissionsProvider;
        registerSubscriber();
        isCacheable_ = true;
    }

    public void setCacheable(boolean state)
    {
        isCacheable_ = state;
    }

    public boolean isCacheable()
    {
        return isCacheable_;
    }

    public BasePermission getPermission(UserTicket userTicket, String permissionName)
    {
        BasePermission rightPermission = null;
        String user = userTicket.getUserId();
        // Captured before the cache read, so any invalidation from here on blocks storing this
        // result.
        long generation = getGeneration();
        rightPermission = getPermissionFromCache(user, permissionName);
        if(rightPermission == null)
        {
            // Runs without holding the monitor, so a slow provider does not stall cache reads or
            // event handling.
            rightPermission = permissionsProvider_.getPermission(userTicket, permissionName);
            // A null result is passed back but never stored.
            if(rightPermission != null)
                putPermissionIfCurrent(generation, user, permissionName, rightPermission);
        }
        return rightPermission;
    }

    private synchronized long getGeneration()
    {
        return generation_;
    }

    private synchronized void putPermissionIfCurrent(long generation, String user, String permissionName, BasePermission permission)
    {
        if(generation == generation_)
            putPermissionInCache(user, permissionName, permission);
    }

    protected synchronized void putPermissionInCache(String user, String permissionName, BasePermission permission)
    {
        if(isCacheable_)
        {
            // The per-user map is created on the first store for that user.
            HashMap permissionsMap = (HashMap)userToPermissions_.get(user);
            if(permissionsMap == null)
            {
                permissionsMap = new HashMap();
                userToPermissions_.put(user, permissionsMap);
            }
            permissionsMap.put(permissionName, permission);
        }
    }

    protected synchronized BasePermission getPermissionFromCache(String user, String permissionName)
    {
        BasePermission permission = null;
        if(isCacheable_)
        {
            HashMap permissionsMap = (HashMap)userToPermissions_.get(user);
            if(permissionsMap != null)
                permission = (BasePermission)permissionsMap.get(permissionName);
        }
        return permission;
    }

    protected synchronized void clearCache()
    {
        // Bumping the generation stops lookups already in flight from storing results taken before
        // the clear.
        generation_++;
        userToPermissions_.clear();
    }

    protected synchronized void refreshCache(String[] userNames)
    {
        // The generation is bumped even for a null array, so in-flight lookups are still blocked.
        generation_++;
        if(userNames != null)
        {
            for(int i = 0; i < userNames.length; i++)
                userToPermissions_.remove(userNames[i]);
        }
    }

    protected synchronized void refreshCache(String userName)
    {
        // The monitor is reentrant, so calling the array form while holding it is fine.
        refreshCache(new String[] {
            userName
        });
    }

    protected synchronized void refreshCache(String userName, String permissions[])
    {
        generation_++;
        // Removes only the named permissions of one user; the generation is bumped even if that
        // user has no entries.
        HashMap permissionsMap = (HashMap)userToPermissions_.get(userName);
        if(permissionsMap != null)
        {
            for(int i = 0; i < permissions.length; i++)
            {
                permissionsMap.remove(permissions[i]);
            }
        }
    }

    protected void registerSubscriber()
    {
        SecuritySystem.getInstance().addSecurityListener(this);
    }

    /**
     * Group events are tested first: the listener in this document handles group events inside its
     * user-event branch, so a group event can also be a user event and would otherwise fall into
     * the user branch here. Group changes that can touch many users clear everything, while
     * ADD_CHILDREN drops only the listed users. User changes drop that user's entries or only the
     * removed permissions. Permission changes and the bulk events clear everything. Event types
     * not listed leave the cache as it is.
     */
    public void onMessage(Message message)
    {
        if(message instanceof SecurityGroupDataIsChangedEvent)
        {
            SecurityGroupDataIsChangedEvent event = (SecurityGroupDataIsChangedEvent)message;
            switch(event.getType())
            {
            case SecurityGroupDataIsChangedEvent.REMOVE: 
            case SecurityGroupDataIsChangedEvent.FULL_UPDATE:
            case SecurityGroupDataIsChangedEvent.SET_PERMISSIONS:
            case SecurityGroupDataIsChangedEvent.REMOVE_CHILDREN:
            case SecurityGroupDataIsChangedEvent.REMOVE_ALL_CHILDREN:
                clearCache();
                break;

            case SecurityGroupDataIsChangedEvent.ADD_CHILDREN:
                refreshCache(event.getUsers());
                break;
            }
        } else
        if(message instanceof SecurityUserDataIsChangedEvent)
        {
            SecurityUserDataIsChangedEvent event = (SecurityUserDataIsChangedEvent)message;
            switch(event.getType())
            {
            case SecurityUserDataIsChangedEvent.REMOVE: 
            case SecurityUserDataIsChangedEvent.CREATE:
            case SecurityUserDataIsChangedEvent.FULL_UPDATE:
            case SecurityUserDataIsChangedEvent.SET_PERMISSIONS:
                refreshCache(event.getName());
                break;

            case SecurityUserDataIsChangedEvent.REMOVE_PERMISSIONS:
                refreshCache(event.getName(), event.getPermissions());
                break;
            }
        } else
        if(message instanceof SecurityPermissionsDataIsChangedEvent)
        {
            SecurityPermissionsDataIsChangedEvent event = (SecurityPermissionsDataIsChangedEvent)message;
            switch(event.getType())
            {
            case SecurityPermissionsDataIsChangedEvent.REMOVE: 
            case SecurityPermissionsDataIsChangedEvent.UPDATE:
                clearCache();
                break;
            }
        } else
        if((message instanceof SecurityAllDataIsChangedEvent) || (message instanceof SecurityUsersDataIsChangedEvent) || (message instanceof SecurityGroupsDataIsChangedEvent))
        {
            clearCache();
        }
    }

    /**
     * Empties the cache and bumps the generation; the security listener registration is left in
     * place.
     */
    public void uninitialize()
    {
        clearCache();
    }
}
