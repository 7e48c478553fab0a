/*
 * Describes resource loader failures as an error code plus details about the resource involved.
 * Static factory methods build one exception per code, parsing a resource path into protocol and
 * path or attaching extra values such as old and new paths. A value provider answers lookups by
 * the protected key names from those details. A shared message provider built from a properties
 * resource named after this class supplies text, and initialize creates it ahead of first use.
 */
package com.zalrizo.util;

import java.io.Serializable;

public class ResourceLoaderException extends ExceptionBase
{
	/**
	 * Error codes each factory passes to the base constructor.
	 */
	public static final String RESOURCE_LOADER_WAS_NOT_INITIALIZED 		= "ResourceLoaderWasNotInitialized";
	public static final String RESOURCE_LOADER_ALREADY_INITIALIZED 		= "ResourceLoaderAlreadyInitialized";
	public static final String RESOURCE_NOT_FOUND						= "ResourceNotFound"; 
	public static final String LOADER_NOT_REGISTERED					= "LoaderNotRegistered";
	public static final String LOADER_ALREADY_REGISTERED				= "LoaderAlreadyRegistered";
	public static final String UNSUPPORTED_OPERATION					= "UnsupportedOperation";
	public static final String COULD_NOT_SAVE_TO						= "CouldNotSaveTo";
	public static final String COULD_NOT_SAVE_WITHOUT_PROTOCOL_NAME 	= "CouldNotSaveWithoutProtocolName";
	public static final String MALFORMED_RESOURCE_PATH					= "MalformedResourcePath";
	public static final String COULD_NOT_SAVE_TO_READ_ONLY_RESOURCE		= "CouldNotSaveToReadOnlyResource";
	public static final String COULD_NOT_REMOVE							= "CouldNotRemove"; 
	public static final String COULD_NOT_RENAME							= "CouldNotRaname"; 
	
	/**
	 * Keys the value providers recognise; any other key yields null.
	 */
	protected static final String RESOURCE_PATH	= "resourcePath";
	protected static final String PROTOCOL		= "protocol";
	protected static final String PATH			= "path";
	protected static final String MALFORMED_PATH = "malformedPath";
	protected static final String ERROR			= "error";
	protected static final String OLD_PATH		= "oldPath";
	protected static final String NEW_PATH		= "newPath";
	
	/**
	 * Default to empty rather than null for exceptions built without a path.
	 */
	protected String protocolName_ = "";
	protected String path_ = "";
	protected String malformedResourcePath_; 
	protected IValueProvider valueProvider_ = new ValueProvider();
	protected boolean readOnlyResource_;
	
	public ResourceLoaderException() 
	{
	}
	
	public ResourceLoaderException( Throwable triggeringException )
	{
		// Passes a null error code together with the cause.
		super(null, triggeringException);		
	}

	public ResourceLoaderException( String errorCode ) 
	{
		super( errorCode );		
	}
	
	public ResourceLoaderException( String errorCode, String resourcePath ) 
	{
		super(errorCode);
		setResourcePath(resourcePath);		
	}	

	public ResourceLoaderException( String errorCode, Throwable triggeringException )
	{
		super( errorCode, triggeringException );		
	}
	
	public ResourceLoaderException( String errorCode, Throwable triggeringException, String resourcePath )
	{
		super( errorCode, triggeringException );
		setResourcePath( resourcePath );
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	public static ResourceLoaderException createCouldNotRename(final String oldPath, final String newPath)
	{
		ResourceLoaderException e = new ResourceLoaderException(COULD_NOT_RENAME);
		// Replaces the default provider, so only OLD_PATH and NEW_PATH resolve; the resource path
		// keys return null for this exception.
		e.valueProvider_ = new IValueProvider()
		{
			public Object getValue( Object key )
			{
				if( key.equals( OLD_PATH ) ) return oldPath;
				if( key.equals( NEW_PATH ) ) return newPath;
				return null;
			}
		};
		return e;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	public static ResourceLoaderException createResourceWasNotInitialized()
	{
		return new ResourceLoaderException( RESOURCE_LOADER_WAS_NOT_INITIALIZED );		
	}
	
	public static ResourceLoaderException createResourceLoaderAlreadyInitialized()
	{
		return new ResourceLoaderException( RESOURCE_LOADER_ALREADY_INITIALIZED );		
	}
	
	public static ResourceLoaderException createCouldNotSaveTo( String resourcePath )
	{
		// fillInStackTrace re-records the stack from inside this overload; it returns Throwable,
		// hence the cast.
		return (ResourceLoaderException)createCouldNotSaveTo(resourcePath,null).fillInStackTrace();
	}
		
	public static ResourceLoaderException createCouldNotSaveTo( String resourcePath, Throwable ex )
	{
		return new ResourceLoaderException( COULD_NOT_SAVE_TO, ex, resourcePath );
	}
	
	public static ResourceLoaderException createUnsupportedOperation() 
	{		
		return new ResourceLoaderException( UNSUPPORTED_OPERATION );
	}
	
	public static ResourceLoaderException createMalformedResourcePath( final String malFormedResourcePath ) 
	{	
		final ResourceLoaderException retVal = new ResourceLoaderException( MALFORMED_RESOURCE_PATH );
		retVal.malformedResourcePath_ = malFormedResourcePath;
		retVal.valueProvider_ = new IValueProvider()
		{
			public Object getValue( Object key )
			{
				// String concatenation turns a null path into the text "null" instead of returning
				// null.
				if(key.equals( MALFORMED_PATH ) ) return ""+retVal.getMalformedResourcePath();				
				return null;
			}
		};

		return retVal; 
	}
		
	public static ResourceLoaderException createCouldNotSaveWithoutProtocolName( String resourcePath ) 
	{
		return new ResourceLoaderException( COULD_NOT_SAVE_WITHOUT_PROTOCOL_NAME, resourcePath );		
	}
	
	public static ResourceLoaderException createResourceNotFoundException( String resourcePath )
	{
		return (ResourceLoaderException)createResourceNotFoundException(resourcePath,null).fillInStackTrace();
	}

	public static ResourceLoaderException createResourceNotFoundException( String resourcePath, Throwable exception )
	{
		return new ResourceLoaderException( RESOURCE_NOT_FOUND, exception, resourcePath ); 
	}

	public static ResourceLoaderException createLoaderNotRegisteredException(String resourcePath) 
	{
		// Parses resourcePath into protocol and path, with no triggering exception.
		return new ResourceLoaderException(LOADER_NOT_REGISTERED, (Throwable)null, resourcePath);		
	}

	public static ResourceLoaderException createLoaderAlreadyRegisteredException(String protocolName) 
	{
		// The Throwable cast chooses between the two constructors taking two arguments; the
		// protocol name goes to protocolName_ while path_ stays empty.
		ResourceLoaderException retVal = new ResourceLoaderException(LOADER_ALREADY_REGISTERED, (Throwable)null);
		retVal.setProtocol(protocolName);
		return retVal; 
	}	
	
	public static ResourceLoaderException createCouldNotSaveToReadOnlyResource( String resourcePath ) 
	{
		ResourceLoaderException e = new ResourceLoaderException( COULD_NOT_SAVE_TO_READ_ONLY_RESOURCE, resourcePath ); 
		// Only this factory sets the read-only flag reported by isResourceReadOnly.
		e.readOnlyResource_ = true;
		return e;
	}

	public static ResourceLoaderException createCouldNotRemove( String resourcePath )
	{
		return new ResourceLoaderException( COULD_NOT_REMOVE, resourcePath ); 
	}

	public static ResourceLoaderException createCouldNotRemove( String resourcePath, Throwable t )
	{
		return new ResourceLoaderException( COULD_NOT_REMOVE, t, resourcePath ); 
	}

	/////////////////////////////////////////////////////////////////////////////////////	
	protected IValueProvider getValueProvider()
	{
		return valueProvider_;
	}
	
	public String getResourcePath()
	{
		// Rebuilds the external form from the stored parts, so a path that failed to parse comes
		// back through toExternalForm with an empty protocol.
		return ResourceLoader.ResourcePath.toExternalForm( protocolName_, path_ );	
	}
	
	public boolean isResourceReadOnly()
	{
		return readOnlyResource_;
	}
	
	protected void setProtocol( String newProtocolName )
	{
		protocolName_ = newProtocolName;
	}
	
	protected void setPath( String newPath )
	{
		path_ = newPath;
	}

	public String getMalformedResourcePath()
	{
		return malformedResourcePath_;
	} 

	protected void setResourcePath( String newResourcePath )
	{
		try
		{
			// A path that ResourceLoader.ResourcePath cannot parse is kept whole as the path, and
			// the protocol is left unchanged.
			ResourceLoader.ResourcePath resPath = new ResourceLoader.ResourcePath( newResourcePath );
			setProtocol( resPath.getProtocol() );
			setPath( resPath.getPath() );
		}
		catch( ResourceLoaderException ex )
		{
			setPath( newResourcePath );	
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////	

	/////////////////////message provider/////////////////////
	protected static IStringResourceProvider MessageProvider_ = null;
	protected IStringResourceProvider getMessageProvider()
	{
		// Creates the shared provider on first use and logs a warning that initialize had not run.
		if( MessageProvider_ == null )
		{
            ensureMessageProviderCreated();
            
            GlobalSystem.getLogFacility().warning().write("ResourceLoaderException was not initialized before calling getMessageProvider()." );
        }
        
		return MessageProvider_;
	}
	
	protected static void ensureMessageProviderCreated()
	{
		if( MessageProvider_ == null )
		{
			try
			{
				// Loads messages for this class; on any failure it logs the error and falls back
				// to the no-argument provider.
				MessageProvider_ = new CheckedResourceMessageProvider(
						ResourceLoaderException.class 
					);
			}
			catch(Exception ex)
			{
				GlobalSystem.getLogFacility().error().write( ex );
				MessageProvider_ = new CheckedResourceMessageProvider();
			}
		}
	}
	
	public static void initialize()
	{
		ensureMessageProviderCreated();
	}
	
	/**
	 * Inner class that reads the enclosing exception's fields at lookup time, so later setProtocol
	 * or setPath calls show up. The ERROR key calls getMessage on the triggering exception, so it
	 * needs one to be present.
	 */
	private class ValueProvider implements IValueProvider, Serializable
	{	
		public Object getValue( Object key ) 
		{
			if( key.equals( RESOURCE_PATH ) ) return getResourcePath();
			if( key.equals( PROTOCOL ) ) return protocolName_;
			if( key.equals( PATH ) ) return path_; 
			if( key.equals( ERROR ) ) return getTriggeringException().getMessage();
			
			return null;
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	public static void main( String[] args )
	{
		try
		{
			// Prints one exception from each factory to check messages by eye; the outer catch
			// reports anything a factory or toString throws.
			String path = "aaaa://bbb/bbb.c";
			System.out.println( createCouldNotSaveTo(path) );
			System.out.println( createCouldNotSaveWithoutProtocolName("a/b/c") );
			System.out.println( createLoaderAlreadyRegisteredException(path) );
			System.out.println( createLoaderNotRegisteredException(path) );
			System.out.println( createResourceWasNotInitialized() );
			System.out.println( createResourceLoaderAlreadyInitialized() );
			System.out.println( createResourceNotFoundException(path) );
			System.out.println( createUnsupportedOperation() );
			System.out.println( createMalformedResourcePath("asdf://ff://ff") );
		}
		catch(Exception ex)
		{
			System.out.println(ex);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
}
