package com.zalrizo.util.defaulting;

import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo.Type;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An implementation of the {@link IDefaulterCustomImplementationRegistry} interface.
 */
public class DefaulterCustomImplementationRegistry implements IDefaulterCustomImplementationRegistry
{
	/**
	 * This field is set only by initialize and cleared only by uninitialize.
	 */
	private static IDefaulterCustomImplementationRegistry Instance_;
	
	/**
	 * Initializes the service with a new instance of this class.
	 * 
	 * @exception IllegalStateException
	 *     When the service has already been initialized.
	 * @see #initialize(IDefaulterCustomImplementationRegistry)
	 * @see #isInitialized()
	 */
	public static void initialize()
	{
		initialize( new DefaulterCustomImplementationRegistry());
	}
	
	/**
	 * Sets the specified instance as the service singleton.
	 * 
	 * @exception IllegalStateException
	 *     When the service has already been initialized.
	 * @see #initialize()
	 * @see #isInitialized()
	 * @see #uninitialize()
	 */
	public static void initialize( IDefaulterCustomImplementationRegistry instance )
	{
		// Passing null is accepted and leaves the service uninitialized, because isInitialized
		// tests for non-null.
		if ( isInitialized()) {
			throw new IllegalStateException( "Already initialized" );
		}
		Instance_ = instance;
	}
	
	/**
	 * Returns whether the service singleton instance has been set to a
	 * non-<code>null</code> value.
	 * 
	 * @see DefaulterCustomImplementationRegistry#initialize()
	 * @see DefaulterCustomImplementationRegistry#initialize(IDefaulterCustomImplementationRegistry)
	 * @see DefaulterCustomImplementationRegistry#getInstance()
	 */
	public static boolean isInitialized()
	{
		return getInstance() != null;
	}
	
	/**
	 * Returns the service singleton instance.
	 * 
	 * @return
	 *     Service singleton instance or <code>null</code> if not initialized.
	 */
	static public IDefaulterCustomImplementationRegistry getInstance()
	{
		return Instance_;
	}
	
	/**
	 * Resets the instance value to <code>null</code>, so that the service
	 * can be initialized again.
	 * 
	 * @see #initialize()
	 * @see #initialize(IDefaulterCustomImplementationRegistry)
	 * @see #isInitialized()
	 */
	public static void uninitialize()
	{
		// After this, initialize may be called again without an IllegalStateException.
		Instance_ = null;
	}
	
    /**
     * Contains all registered custom implementations. The key is
     * a class name of a custom implementation and the value is its
     * info.
     */
    private HashMap<String, IDefaulterCustomImplementationInfo> infos_ = new HashMap<String, IDefaulterCustomImplementationInfo>();

    /**
     * @inheritDoc
     */
    public void registerCustomImplementation( IDefaulterCustomImplementationInfo info )
    {
        // HashMap is not thread-safe, so every access to infos_ locks on it. Registering a class
        // name that is already present replaces the earlier info.
        synchronized ( infos_ ) {
            infos_.put( info.getClassName(), info );
        }
    }

    /**
     * @inheritDoc
     */
    public void unregisterCustomImplementation( String className )
    {
        synchronized ( infos_ ) {
            infos_.remove( className );
        }
    }

    /**
     * @inheritDoc
     */
    public void unregisterCustomImplementation( IDefaulterCustomImplementationInfo info )
    {
        // Removal matches by class name only, so a different info object with the same name is
        // removed too.
        unregisterCustomImplementation( info.getClassName() );
    }

    /**
     * @inheritDoc
     */
    public boolean isCustomImplementationRegistered( String className )
    {
        synchronized ( infos_ ) {
            return infos_.containsKey( className );
        }
    }

    /**
     * @inheritDoc
     */
    public boolean isCustomImplementationRegistered( IDefaulterCustomImplementationInfo info )
    {
        // The check matches by class name only, not by the info object.
        return isCustomImplementationRegistered( info.getClassName() );
    }

    /**
     * @inheritDoc
     */
    public IDefaulterCustomImplementationInfo getCustomImplementationInfo( String className )
    {
        synchronized ( infos_ ) {
            return infos_.get( className );
        }
    }

    /**
     * @inheritDoc
     */
    public IDefaulterCustomImplementationInfo[] getCustomImplementationInfos( Type type )
    {
        // Matches are collected under the lock and converted to an array after it is released.
        // Their order follows HashMap iteration, which is unspecified.
        ArrayList<IDefaulterCustomImplementationInfo> result = new ArrayList<IDefaulterCustomImplementationInfo>();
        synchronized ( infos_ ) {
            for ( IDefaulterCustomImplementationInfo info : infos_.values() ) {
                // Types are compared by reference.
                if ( info.getType() == type ) {
                    result.add( info );
                }
            }
        }
        return result.toArray( new IDefaulterCustomImplementationInfo[ result.size() ] );
    }
}
