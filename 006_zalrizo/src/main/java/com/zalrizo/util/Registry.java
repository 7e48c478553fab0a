/*
 * Stores key/value pairs in a Hashtable, with nested registries held as values to form a tree.
 * Nested registries enter only through getSubRegistry; register rejects Registry keys and values,
 * and the lookups reject Registry keys, by throwing TypeNotAllowedException. Typed register
 * overloads box primitives and matching getters unbox them, falling back to a default when the key
 * is absent. The table can be written to a file and read back as a count followed by key/value
 * pairs.
 */
package com.zalrizo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Registry implements Serializable
{
	/**
	 * Fixed so serialized registries stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 7756522705655187951L;

	protected Hashtable table_ = new Hashtable();

	/////////////////////////////////////////////////////////////////////

	public Registry getSubRegistry(Object id)
	{
		if(id instanceof Registry)
			throw new TypeNotAllowedException("Registry");

		// Returns the existing entry for id, or creates, stores and returns an empty registry; a
		// present value that is not a Registry makes the cast throw ClassCastException.
		if(table_.containsKey(id))
			return (Registry)table_.get(id);

		Registry newRegistry = new Registry();

		table_.put(id,newRegistry);

		return newRegistry;
	}
	/////////////////////////////////////////////////////////////////////

	public boolean register( Object key, Object value )
	{
		boolean result = false;
		if (! (key instanceof Registry) && ! (value instanceof Registry))
		{
			// An existing key is never overwritten: the call returns false and keeps the old
			// value. Hashtable rejects a null key or value with NullPointerException.
			if (!table_.containsKey(key) )
			{
				table_.put( key, value) ;
				result = true;
			}
		}
		else
			throw new TypeNotAllowedException("Registry");

		return result;
	}
	////////////////////////////////////////////
	public Object unregister(Object key)
	{
		Object result = null;
		if (! (key instanceof Registry) )
		{
			result = table_.remove(key);
			// Removing a sub-registry also empties it, recursively, so anyone still holding it
			// sees it cleared.
			if( null != result && result instanceof Registry )
				((Registry)result).clear();
		}
		else
			throw new TypeNotAllowedException("Registry");
		return result;
	}
	////////////////////////////////////////////
	public boolean isRegistered( Object key )
	{
		return table_.containsKey( key );
	}
	////////////////////////////////////////////
	public Object getValue( Object key )
	{
		Object result = null;
		if (! (key instanceof Registry) )
		{
			result = table_.get( key );
		}
		else
			throw new TypeNotAllowedException("Registry");
		return result;
	}
	/////////////////////////////////////////////////////////////////////
	public void clear()
	{
		for(Enumeration entries = table_.keys(); entries.hasMoreElements();)
			unregister(entries.nextElement());
	}
	/////////////////////////////////////////////////////////////////////
	public synchronized String toString()
	{
		return table_.toString();
	}
	/////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////
	public boolean register( Object key, boolean value )
	{
		return register( key, new Boolean( value ) );
	}

	public boolean register( Object key, long value )
	{
		return register( key, new Long( value ) );
	}

	public boolean register( Object key, double value )
	{
		return register( key, new Double( value ) );
	}

	public boolean register( Object key, int value )
	{
		return register( key, new Integer( value ) );
	}
	
	public boolean register( Object key, char value )
	{
		return register( key, new Character( value ) );
	}

	/**
	 * Each typed getter returns the default only for an absent key; a value of another type makes
	 * the cast throw ClassCastException.
	 */
	public boolean getBooleanValue( Object key, boolean defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return ( (Boolean)value ).booleanValue();
	}

	public long getLongValue( Object key, long defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return ( (Long)value ).longValue();
	}

	public double getDoubleValue( Object key, double defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return ( (Double)value ).doubleValue();
	}

	public String getStringValue( Object key )
	{

		return (String)getValue( key );
	}

	public String getStringValue( Object key, String defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return (String)value;
	}

	public int getIntValue( Object key, int defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return ( (Integer)value ).intValue();
	}

	public char getCharValue( Object key, char defaultValue )
	{
		Object value = getValue( key );
		if( value == null )
		{
			return defaultValue;
		}
		return ( (Character)getValue( key ) ).charValue();
	}

	/**
	 * The one-argument getters use sentinels for absent keys: false, Long.MIN_VALUE, NaN,
	 * Integer.MIN_VALUE and char 0, so a stored value equal to the sentinel cannot be told from
	 * absence.
	 */
	public boolean getBooleanValue( Object key )
	{
		 return getBooleanValue( key, false );
	}

	public long getLongValue( Object key )
	{
		 return getLongValue( key, Long.MIN_VALUE );
	}

	public double getDoubleValue( Object key )
	{
		 return getDoubleValue( key, Double.NaN );
	}

	public int getIntValue( Object key )
	{
		 return getIntValue( key, Integer.MIN_VALUE );
	}

	public char getCharValue( Object key )
	{
		return getCharValue( key, (char)0 );
	}

	//
	////////////////////////// persistence staff //////////////////////////////////////////////////////////
	//
	public Registry()
	{
	}

	public Registry( String registryPath ) throws BadRegistryFileException
	{
		load(registryPath);
	}

	public void load( String registryPath ) throws BadRegistryFileException
	{
		File f = new File( registryPath );
		// A missing file leaves the registry as it is and is not an error.
		if(f.exists())
		{
			try
			{
				FileInputStream instream = new FileInputStream( f );
				ObjectInputStream in = new ObjectInputStream( instream );
				try
				{
					// Exceptions while reading entries are caught here and not reported, so only
					// failure to open the file or read the stream header raises
					// BadRegistryFileException; since readObject replaces the table first, a read
					// that stops early leaves it partly filled.
					readObject( in );
				}
				catch(Exception ex)
				{
				}
			}
			catch( java.io.IOException ex )
			{
				throw new BadRegistryFileException( "Cannot read GlobalRegistry file: " + registryPath );
			}
		}
	}

	public void save( String registryPath ) throws BadRegistryFileException
	{
		try
		{
			FileOutputStream outstream = new FileOutputStream( registryPath );
			ObjectOutputStream out = new ObjectOutputStream( outstream );
			// Writes the layout readObject reads back, an int count and then each key followed by
			// its value; a value that is not serializable fails with NotSerializableException,
			// reported as BadRegistryFileException.
			writeObject( out );
			out.close();
		}
		catch( java.io.IOException ex )
		{
			throw new BadRegistryFileException( "Couldn't write GobalRegistry file" + registryPath );
		}
	}

	public Enumeration getKeys()
	{
		return table_.keys();
	}

	public void registerAll(Registry reg)
	{
		// Replaces the contents: clears first, then copies each entry, rebuilding nested
		// registries through getSubRegistry so the copy gets its own sub-registries instead of
		// sharing them.
		clear();

		Enumeration keys = reg.getKeys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = reg.getValue(key);
			if(value instanceof Registry)
				getSubRegistry(key).registerAll((Registry)value);
			else
				register(key,value);
		}
	}

	/**
	 * True when a plain value exists anywhere in the tree; empty sub-registries do not count, so
	 * {a: {}} gives false and {a: {b: 1}} gives true.
	 */
	protected boolean hasPersistentElements()
	{
		for(Iterator it=table_.values().iterator();it.hasNext();)
		{
			Object value = it.next();
			if( ! (value instanceof Registry) || ((Registry)value).hasPersistentElements() )	
				return true;
		}

		return false;
	}

	protected synchronized void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		// Starts from a fresh table, so entries present before loading are discarded, not merged.
		table_ = new Hashtable();

		int count = s.readInt();
		for( int i = 0; i < count; i++ )
		{
			Object key   = s.readObject();
			Object value = s.readObject();
			table_.put( key, value );
		}
	}

	protected synchronized void writeObject( ObjectOutputStream s ) throws IOException
	{
		s.writeInt( table_.size() );
		for( Enumeration keys = table_.keys(); keys.hasMoreElements(); )
		{
			Object key = keys.nextElement();
			s.writeObject( key );
			s.writeObject( table_.get( key ) );
		}
	}

	/**
	 * Hashtable subclass whose serialization hooks write a single class-name string and read one
	 * object back, logging each step through the global log facility.
	 */
	class OurTable extends Hashtable
	{
		private synchronized void readObject( ObjectInputStream s ) throws IOException, ClassNotFoundException
		{
			s.readObject();
			GlobalSystem.getLogFacility().debug().write("read");
		}

		private synchronized void writeObject( ObjectOutputStream s ) throws IOException
		{
			// writes only the class name of the enclosing registry's table
			s.writeObject( table_.getClass().getName() ); 
			GlobalSystem.getLogFacility().debug().write("write");
		}
	}

}
