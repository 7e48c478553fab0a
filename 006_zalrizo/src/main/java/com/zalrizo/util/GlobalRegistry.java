package com.zalrizo.util;

import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Provides a global registry facility.
 */
public class GlobalRegistry extends Registry
{
	/**
	 * Keys for standard sub-registries, presumably passed to getPersistentSubRegistry() or
	 * getTransientSubRegistry().
	 */
	public static final String INPUT_HISTORY = "Input history";
	public static final String PATH_HISTORY = "Path history";
	public static final String SIZE_HISTORY = "Size history";
	public static final String OPTION_HISTORY = "Option history";
	public static final String USER_PREFERENCES = "User preferences";

	//resource path's to store and retrieve global registry stuff
	public static final String DEFAULT_GLOBAL_REGISTRY_RESOURCE = "GlobalRegistry.ser";
	public static final String DEFAULT_GLOBAL_PREFERENCES_RESOURCE = "Preferences.xml";
	public static final String GLOBAL_PREFERENCES_SUBPATH = "";

	/**
	 * Passing this to setDelay() cancels any running auto-save instead of scheduling one.
	 */
	public static final int DELAY_NOT_SAVE = 0;

	//private constructor
	private GlobalRegistry(boolean needPersistence, String directoryResourceName)
	{
		needPersistence_ = needPersistence;

		if (needPersistence_)
		{
			// A persistent instance is filled from its resource as soon as it is built.
			load(directoryResourceName);
		}
	}

	/**
	 * This can be used to create the instance of the class once per lifetime of
	 * the object. This instance will not persist its elements to a file.
	 */
	public static GlobalRegistry getTransientInstance()
	{
		// Built on first call; later calls return the same object and never read or write a
		// resource.
		if (null == TransientInstance_)
		{
			TransientInstance_ = new GlobalRegistry(false, null);
		}

		return TransientInstance_;
	}

	/**
	 * This can be used to create the instance of the class once per lifetime of
	 * the object. This instance will persist its elements to a file.
	 */
	public static GlobalRegistry getPersistentInstance(
	    String directoryResourceName)
	{
		// Unlike the no-argument overload, a repeat call reloads from the given name and makes it
		// the target of later save() and load() calls.
		if (PersistentInstance_ == null)
		{
			PersistentInstance_ = new GlobalRegistry(true,
			    directoryResourceName);
		}
		else
		{
			PersistentInstance_.load(directoryResourceName);
		}

		return PersistentInstance_;
	}

	/**
	 * This can be used to create the instance of the class once per lifetime of
	 * the object. This instance will persist its elements to a file.
	 */
	public static GlobalRegistry getPersistentInstance()
	{
		// Loads only on first creation; an existing instance is returned without reloading.
		if (null == PersistentInstance_)
		{
			PersistentInstance_ = getPersistentInstance(DEFAULT_GLOBAL_REGISTRY_RESOURCE);
		}

		return PersistentInstance_;
	}

	/**
	 * Obsolete. Same as getPersistentInstance(directoryResourceName).
	 */
	public static GlobalRegistry getInstance(String directoryResourceName)
	{
		return getPersistentInstance(directoryResourceName);
	}

	/**
	 * Obsolete. Same as getPersistentInstance().
	 */
	public static GlobalRegistry getInstance()
	{
		return getPersistentInstance();
	}

	/**
	 * Returns (and creates if necessary) the sub-registry of the global
	 * persistent registry associated with the given object ID.
	 */
	public static Registry getPersistentSubRegistry(Object id)
	{
		if (PersistentInstance_ != null)
		{
			return PersistentInstance_.getSubRegistry(id);
		}
		else
		{
			// The recursive call ends at once, since the instance is now set.
			getPersistentInstance(); //this will create the instance
			return getPersistentSubRegistry(id);
		}
	}

	/**
	 * Returns (and creates if necessary) the sub-registry of the global
	 * transient registry associated with the given object ID.
	 */
	public static Registry getTransientSubRegistry(Object id)
	{
		if (TransientInstance_ != null)
		{
			return TransientInstance_.getSubRegistry(id);
		}
		else
		{
			getTransientInstance(); //this will create the instance
			return getTransientSubRegistry(id);
		}
	}

	/**
	 * Writes only for a persistent instance whose resource name was set by load() and is not
	 * blank.
	 */
	public void save() throws BadRegistryFileException
	{
		if (needPersistence_
		    && (directoryResourceName_ != null)
		    && !directoryResourceName_.trim().equals(""))
		{
			save(directoryResourceName_);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.Registry#save(java.lang.String)
	 */
	public synchronized void save(String directoryResourceName)
	    throws BadRegistryFileException
	{
		// With no persistent elements nothing is written, and any stored resource is left as it
		// was.
		if (!needPersistence_ || !hasPersistentElements())
		    return;

		String tmpDirResourceName = directoryResourceName + ".tmp";

		//keep a temporary copy of the registry while the resource itself is being rewritten
		try
		{
			final ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(outstream);

			writeObject(out);

			IDirectoryResource dResource = new IDirectoryResource()
			    {
				    public byte[] getDirectoryValue()
				    {
					    return outstream.toByteArray();
				    }
			    };

			// Order matters: copy to ".tmp", remove the main resource, store it again, then drop
			// the copy. If storing fails after the removal, load() falls back to the ".tmp" copy.
			if (SimpleDirectoryAccess
			    .containsResource(directoryResourceName))
			{
				if (SimpleDirectoryAccess
				    .containsResource(tmpDirResourceName))
				{
					SimpleDirectoryAccess
					    .removeResource(tmpDirResourceName);
				}

				SimpleDirectoryAccess.storeResource(
				    tmpDirResourceName, dResource);

				SimpleDirectoryAccess
				    .removeResource(directoryResourceName);
			}

			SimpleDirectoryAccess.storeResource(
			    directoryResourceName, dResource);

			SimpleDirectoryAccess.removeResource(tmpDirResourceName);

			out.close();
		}
		catch (Exception ex)
		{
			GlobalSystem.getLogFacility()
			    .error()
			    .write("Couldn't write to "
				+ "directory GlobalRegistry file "
			    + directoryResourceName);
		}
	}

	public void load()
	{
		if (needPersistence_
		    && (directoryResourceName_ != null)
		    && !directoryResourceName_.trim().equals(""))
		{
			load(directoryResourceName_);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.Registry#load(java.lang.String)
	 */
	public synchronized void load(String directoryResourceName)
	{
		if (!needPersistence_)
		    return;

		// The name is recorded before reading, so it becomes the save target even if the resource
		// is missing or unreadable.
		directoryResourceName_ = directoryResourceName;

		String tmpDirResourceName = directoryResourceName + ".tmp";

		//read global registry back from the resource, or from its temporary copy
		try
		{
			// The main resource wins; the ".tmp" copy is read only when the main one is absent, as
			// after an interrupted save().
			if (SimpleDirectoryAccess
			    .containsResource(directoryResourceName_))
			{
				ByteArrayInputStream instream = new ByteArrayInputStream(
				    SimpleDirectoryAccess
				        .retrieveResource(
				            directoryResourceName_)
				        .getDirectoryValue());

				ObjectInputStream in = new ObjectInputStream(
				    instream);

				readObject(in);
			}
			else if (SimpleDirectoryAccess
			    .containsResource(tmpDirResourceName))
			{
				ByteArrayInputStream instream = new ByteArrayInputStream(
				    SimpleDirectoryAccess
				        .retrieveResource(
				            tmpDirResourceName)
				        .getDirectoryValue());

				ObjectInputStream in = new ObjectInputStream(
				    instream);

				readObject(in);
			}
		}
		catch (Exception ex)
		{
			GlobalSystem.getLogFacility()
			    .error()
			    .write("Couldn't read from directory "
			        + "GlobalRegistry resource "
			        + directoryResourceName
			        + "(original error message: "
			        + ex.getMessage() + ")");
		}
	}


	/**
	 * Timer callback. The auto-save name, when given, overrides the loaded name; errors are
	 * dropped so the timer keeps running.
	 */
	private void timerActionPerformed()
	{
		if (needPersistence_)
		{
			try
			{
				if (directoryResourceNameForAutoSave_ != null)
				{
					save(directoryResourceNameForAutoSave_);
				}
				else
				{
					save();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * A null resourceName makes auto-save fall back to the name from load().
	 */
	public void setDelay(int delay, String resourceName)
	{
		directoryResourceNameForAutoSave_ = resourceName;
		setDelay(delay);
	}

	/**
	 * Allows setting of an auto-save interval for the object, in seconds.
	 * The "file name" under which auto-save occurs is the auto-save resource
	 * name, if one was given, otherwise the resource path specified by this
	 * object's "directoryResourceName_" member. Setting the interval to
	 * the value DELAY_NOT_SAVE will disable auto-save.
	 */
	public void setDelay(int delay)
	{
		if (needPersistence_)
		{
			if (DELAY_NOT_SAVE != delay)
			{
				// The previous task is cancelled first, so at most one auto-save task is
				// scheduled.
				if (timerTask_ != null)
				{
					timerTask_.cancel();
					timerTask_ = null;
				}

				timerTask_ = new TimerTask(false)
				    {
				        protected void onTimerEvent()
				        {
					        timerActionPerformed();
				        }
				    };

				// Seconds to milliseconds: delay 30 gives 30000, and the first save comes one
				// interval after scheduling.
				long interval = delay * 1000;
				GlobalSystem.getTimer().schedule(timerTask_,
				    interval, interval);
			}
			else
			{
				if (timerTask_ != null)
				{
					timerTask_.cancel();
					timerTask_ = null;
				}
			}
		}
	}


	private TimerTask timerTask_ = null;

	private static GlobalRegistry TransientInstance_;
	private static GlobalRegistry PersistentInstance_;
	private boolean needPersistence_;
	private String directoryResourceName_ = null;
	private String directoryResourceNameForAutoSave_ = null;
}
