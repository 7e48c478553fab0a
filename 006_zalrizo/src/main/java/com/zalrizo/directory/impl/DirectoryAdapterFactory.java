/*
 * Builds directory adapters from an XML element whose "kind" attribute picks the transport. Only
 * "RMI" is handled: any other kind raises DirectoryException, and a missing kind raises
 * IllegalArgumentException. The inward adapter wraps the current directory and is connected but
 * not returned, while the outward adapter is connected and returned to the caller. Connection
 * failures are rethrown as DirectoryException with REMOTE_ACCESS_ERROR. main starts an inward
 * adapter and then blocks its thread.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.impl.rmi.RMIInwardFileDirectoryAdapter;
import com.zalrizo.directory.impl.rmi.RMIOutwardFileDirectoryAdapter;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/**
 * DirectoryAdapterFactory is used to create instances of IDirectoryAdapter class.
 * @see IDirectoryAdapter
 */
public class DirectoryAdapterFactory {

	public static void createInwardDirectoryAdapter( XMLData adapterProperties ) throws DirectoryException {

		String adapterKind = getAdapterKind( adapterProperties );
		if ( adapterKind == null )
			throw new IllegalArgumentException( "Parameter \"kind\" should be specified" );
		
		if ( adapterKind.equals("RMI") ) {
			try {
				// DirectorySystem.getDirectory() must return an IDirectoryBackend; otherwise the
				// cast throws ClassCastException, which this catch does not handle.
				RMIInwardFileDirectoryAdapter directory =
					new RMIInwardFileDirectoryAdapter(
											new RMIInwardAdapterConfigProvider( adapterProperties ), 
											(IDirectoryBackend)DirectorySystem.getDirectory()
										  );
				// Because connect runs first, the info message is logged only after the connection
				// succeeds.
				directory.connect();
				GlobalSystem.getLogFacility().info().write("Created RMI Directory Service with these properties:\n", adapterProperties);				
			}
			catch( CannotConnectException ex ) {
				GlobalSystem.getLogFacility().error().write(0, ex );
				throw new DirectoryException( DirectoryException.REMOTE_ACCESS_ERROR, ex.getMessage() );
			}
		}
		else
			throw new DirectoryException( DirectoryException.REMOTE_ACCESS_ERROR, "inward adapter\"" + adapterKind + "\" cannot be created" );
	}

	public static IDirectoryAdapter createOutwardDirectoryAdapter( XMLData adapterProperties ) throws DirectoryException {

		String adapterKind = getAdapterKind( adapterProperties );
		if ( adapterKind == null )
			throw new IllegalArgumentException( "adapterProperties should contain \"kind\" attribute" );

		if ( adapterKind.equals("RMI") ) {
			try {
				RMIOutwardFileDirectoryAdapter directory = 
					new RMIOutwardFileDirectoryAdapter(
							new RMIOutwardAdapterConfigProvider( adapterProperties)
					);
				directory.connect();
				return directory;
			}
			catch( CannotConnectException ex ) {
				GlobalSystem.getLogFacility().debug().write(0, ex );
				throw new DirectoryException( DirectoryException.REMOTE_ACCESS_ERROR, ex.getMessage() );
			}
		}
		else
			throw new DirectoryException( DirectoryException.REMOTE_ACCESS_ERROR, "outward adapter\"" + adapterKind + "\" cannot be created" );
	}

	/**
	 * A null default makes a missing attribute come back as null, which both factory methods check
	 * before comparing.
	 */
	private static String getAdapterKind( XMLData adapterProperties ) {
		return adapterProperties.getAttributeStringValue("kind",null);
	}

	public static void main(String[] args) {

		try {

			XMLData adapterProperties = new XMLData();
			adapterProperties.setAttributeValue("name","DIRECTORY");
			adapterProperties.setAttributeValue("rootFolder","c:\\trading");
			adapterProperties.setAttributeValue("kind","RMI");
			createInwardDirectoryAdapter(adapterProperties);
						
			// Waiting on a private lock that nothing notifies keeps main from returning while the
			// adapter serves.
			Object sync = new Object();
			synchronized( sync ) {
				sync.wait();
			}
		}
		catch( Throwable e ) {
			System.out.println( "Error !!!!" );
			e.printStackTrace();
		}
	}
	
}
