/*
 * Keeps a process-wide map from a kind string to an implementation class, and builds
 * IAdminAssistant objects from it by reflection. getInstance creates the single instance on first
 * use, with "directory" already registered. register, unregister and uninitialize edit the map
 * that createAdminAssistant reads. The chosen class needs a public constructor that takes an
 * IPermissionFactoryLoader and an IPermissionInfosLoader, in that order.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.security.assistant.directory.DirectoryAdminAssistant;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.util.GlobalSystem;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AdminAssistantFactory {
	private static AdminAssistantFactory Instance_=null;
	private HashMap adminAssistants_=new HashMap();
	
	private AdminAssistantFactory() {
		// default factories loader
		register("directory",DirectoryAdminAssistant.class);
	}

	/**
	 * The instance is built on the first call, and later calls return that same object with
	 * whatever registrations have been made since.
	 */
	public static AdminAssistantFactory getInstance () {
		if (Instance_==null) Instance_=new AdminAssistantFactory();
		return Instance_;
	}
	
	/**
	 * A kind that is already registered is replaced by the new class.
	 */
	public void register (String kind, Class adminAssistantClass) {
		adminAssistants_.put(kind,adminAssistantClass);
	}
	
	public void unregister (String kind) {
		adminAssistants_.remove(kind);
	}
	
	public void uninitialize () {
		adminAssistants_.clear();
	}
	
	/**
	 * An unknown kind throws NoClassDefFoundError. That is an Error, so the Exception handler
	 * below does not catch it. Any other failure is logged and then rethrown as
	 * IllegalArgumentException: no matching constructor, an exception from the constructor, or a
	 * wrong result type.
	 */
	public IAdminAssistant createAdminAssistant (String kind, IPermissionFactoryLoader permissionFactoryLoader, IPermissionInfosLoader permissionInfosLoader) {
		Class cl=(Class)adminAssistants_.get(kind);
		if (cl==null) throw new NoClassDefFoundError("No registered IAdminAssistant for "+kind);
		try {
			Object[] paramValues={permissionFactoryLoader,permissionInfosLoader};
			Class[] paramClasses={IPermissionFactoryLoader.class,IPermissionInfosLoader.class};
			Constructor constr=cl.getConstructor(paramClasses);
			Object obj=constr.newInstance(paramValues);
			// This IllegalArgumentException is thrown inside the try, so the handler below catches
			// it, logs it and wraps it in a second IllegalArgumentException whose text includes
			// this message.
			if (!(obj instanceof IAdminAssistant)) throw new IllegalArgumentException("AdminAssistant for "+kind+" must implement IAdminAssistant.");
			return (IAdminAssistant)obj;
		}
		catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw new IllegalArgumentException("Can't create instance of IAdminAssistant for "+kind+": "+ex);
		}
	}

}
