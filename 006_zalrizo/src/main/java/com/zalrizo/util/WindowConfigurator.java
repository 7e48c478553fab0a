package com.zalrizo.util;

/**
 * Base class used to save to file, the state of a window
 */
public abstract class WindowConfigurator 
{
	public static final String EXTENSION = "win";
	
	private String windowType_;

	/** 
	 * Default constructor.
	 */
	public WindowConfigurator()
	{
		// The abstract load runs here, before the subclass's own field initializers, with an empty
		// Configurator. A BadConfigFileException is ignored, so it never fails construction.
		try
		{
			load(new Configurator());
		}
		catch (BadConfigFileException e)
		{
		}
	}

	public abstract void load(Configurator config)
		throws BadConfigFileException;

	public abstract void save(String fileName)
		throws BadConfigFileException;

	public void load(String fileName)
		throws BadConfigFileException
	{
		load(new Configurator(fileName));
	}

	/**
	 * @return The window type of the XML file
	 */
	public static String getWindowType(Configurator config)
	{
		return config.getPropertyStringValue(WINDOW_TYPE_TAG, "");
	}
	
	/**
	 * @return The window type of the XML file
	 */
	public static String getWindowType(String fileName)
	{
	    try
	    {
		    // An unreadable file gives "", the same result as a file without the window type tag.
		    return getWindowType(new Configurator(fileName));
	    }
	    catch (BadConfigFileException e)
	    {
		    return "";
	    }
	}

	/**
	 * @return The window type
	 */
	public String getWindowType()
	{
		return windowType_;
	}

	/**
	 * Set the window type to be saved to the XML file
	 * @param value Window type
	 */
	public void setWindowType(String value)
	{
		windowType_ = value;
	}

	public abstract void storeWindowContent(Object window);

	public abstract  void restoreWindowContent(Object window);

	protected static String WINDOW_TYPE_TAG = "window_type";
}
