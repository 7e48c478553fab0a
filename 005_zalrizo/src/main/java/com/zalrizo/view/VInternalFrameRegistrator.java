/*
 * Keeps a static, insertion-ordered registry that maps a frame type name to the class name and
 * description used to build frames of that type, and uses it to rebuild frames from saved
 * configurations. Entries can be read by position or by type name through OrderedMap. loadInstance
 * reads the window type from a configuration file through WindowConfigurator, looks up the
 * registered class, creates an instance by reflection, and has the new frame load the same file;
 * saveInstance only delegates to the frame. Types must be registered before loadInstance runs,
 * otherwise it returns null.
 */
package com.zalrizo.view;

import com.zalrizo.util.WindowConfigurator;
import com.zalrizo.util.map.OrderedMap;

/**
 * VInternalFrameRegistrator -- registry of the internal frame types, each mapped to a class name and a description.
 */

public final class VInternalFrameRegistrator
{
	/**
	 * Value stored for each type name: the fully qualified class name that reflection instantiates
	 * and a display description.
	 */
	private static class InternalFrameTypeContainer
	{
		String className;
		String description;

		InternalFrameTypeContainer( String className, String description )
		{
			this.className = className;
			this.description = description;
		}
	}

	/**
	 * Contain the internal frame types.
	 */
	private static OrderedMap	frameTypes	= new OrderedMap();

	/**
	 * Add an internal frame type.
	 * 
	 * <p>
	 * This method inserts an entry relative to an internal frame type in the <code>frameTypes</code> ordered map.
	 * </p>
	 */
	public static void addInternalFrameType( String frameName, String className, String description )
	{
		// The type name is the key that loadInstance later matches against the window type read
		// from a configuration file.
		VInternalFrameRegistrator.frameTypes.add( frameName, new InternalFrameTypeContainer( className, description ) );
	}

	public static void removeInternalFrameType( int position )
	{
		// Position follows the registration order kept by OrderedMap.
		VInternalFrameRegistrator.frameTypes.remove( position );
	}

	public static void removeAllInternalFrameTypes()
	{
		VInternalFrameRegistrator.frameTypes.clear();
	}

	/**
	 * Get the name of an internal frame type.
	 */
	public static String getInternalFrameTypeName( int position )
	{
		return (String)VInternalFrameRegistrator.frameTypes.getKey( position );
	}

	/**
	 * Get the class name of an internal frame type.
	 */
	public static String getInternalFrameType( int position )
	{
		// The stored value is cast to the container to read its class name; the position must be
		// one that OrderedMap accepts.
		return ((InternalFrameTypeContainer)VInternalFrameRegistrator.frameTypes.get( position )).className;
	}

	/**
	 * Get the class name of an internal frame.
	 */
	public static String getInternalFrameType( String frameTypeName )
	{
		InternalFrameTypeContainer container = (InternalFrameTypeContainer)VInternalFrameRegistrator.frameTypes.get( frameTypeName );
		// Returns null for an unregistered name, and loadInstance treats that as a frame it cannot
		// load.
		return container == null ? null : container.className;
	}

	/**
	 * Get the description of an internal frame type.
	 */
	public static String getInternalFrameTypeDescription( int position )
	{
		return ((InternalFrameTypeContainer)VInternalFrameRegistrator.frameTypes.get( position )).description;
	}

	/**
	 * Get the description of an internal frame type.
	 */
	public static String getInternalFrameTypeDescription( String frameTypeName )
	{
		return ((InternalFrameTypeContainer)VInternalFrameRegistrator.frameTypes.get( frameTypeName )).description;
	}

	public static int getInternalFrameTypeCount()
	{
		return VInternalFrameRegistrator.frameTypes.size();
	}

	/**
	 * Saves an internal frame. Simply invokes the save method of the internal frame.
	 */
	public static void saveInstance( VStorableInternalFrame internalFrame, String configFileName )
	{
		// The frame writes its own state; the registry adds nothing to the file.
		internalFrame.save( configFileName );
	}

	/**
	 * Loads and instantiates an internal frame. Determines the window type of the given configuration, creates an
	 * instance of the class registered for this type, passes the configuration to its load method, and finally
	 * returns it.
	 * 
	 * @param configFileName
	 *            File name corresponds to a configuration of an internal frame
	 * 
	 * @return internalFrame
	 *            Returns a VStorableInternalFrame if successfully instantiated and null otherwise
	 */
	public static VStorableInternalFrame loadInstance( String configFileName )
	{
		// A null or blank file name skips all lookups and reaches the final return null.
		if (configFileName != null && configFileName.trim().length() > 0)
			try
			{
				// The window type stored in the configuration is the key for the registry lookup.
				String frameType = WindowConfigurator.getWindowType( configFileName );

				if (frameType != null && frameType.length() > 0) 
				{
					String internalFrameClassName = getInternalFrameType( frameType );

					if (internalFrameClassName != null && internalFrameClassName.length() > 0)
					{
						// Class.newInstance needs an accessible no-argument constructor; if the
						// class cannot be found or instantiated, the catch blocks below return
						// null.
						VStorableInternalFrame newInternalFrame = (VStorableInternalFrame)(Class
								.forName( internalFrameClassName ).newInstance());

						if (newInternalFrame != null)
						{
							// The new frame is filled from the same configuration file that gave
							// its type, then returned.
							newInternalFrame.load( configFileName );

							return newInternalFrame;
						}

						return null;
					}

					return null;
				}

				return null;
			}
			catch (ClassNotFoundException cnfe)
			{
				// Every reflection failure is reported as null, the same result as an unknown
				// type.
				return null;
			}
			catch (IllegalAccessException iae)
			{
				return null;
			}
			catch (InstantiationException ie)
			{
				return null;
			}

		return null;
	}
}
