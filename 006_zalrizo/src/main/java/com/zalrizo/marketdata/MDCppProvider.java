package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.cppgate.RDCppProvider;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 *	Compatible class for any external data provider written in C++
 */
public class MDCppProvider extends RDCppProvider
{
	/////////////////////////////////////////////////////////////////////////
	// Construction and initialization
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	Constructor.
	 *
	 *	@param nativeLibraryName JNI's native library name to load (when not null) using System.loadLibrary()
	 *	@param factoryMethodName Name of factory method for CPP Provider
	 *	@param factoryMethodLibrary Library of factory method for CPP Provider
	 */
	public MDCppProvider(
		String nativeLibraryName,
		String factoryMethodName, 
		String factoryMethodLibrary, 
		String nameConverterImplementationClass)
	{
		super(nativeLibraryName, factoryMethodName, factoryMethodLibrary, nameConverterImplementationClass);
	}

	/**
	 *	Sets properties resource ID.
	 *
	 *	@param propertiesResource The properties resource ID.
	 *	@throws BadConfigFileException If the properties file name is corrupted.
	 */
	public void setPropertiesResource(
		String propertiesResource)
		throws BadConfigFileException
	{
		// Reads clearPreviousDayInfo from the resource before delegating; if anything here fails,
		// super is never called.
		try
		{
			XMLData properties = XMLData.valueOfWithException(
					UtilityFunctions.bytesToString(ResourceLoader.getInstance().load(propertiesResource)));
			// An absent attribute leaves the flag false.
			clearPreviousDayInfo_ = properties.getAttributeBooleanValue("clearPreviousDayInfo", false);
		}
		catch (ResourceLoaderException ex)
		{
			throw new BadConfigFileException(ex.getMessage());
		}
		catch (XMLBadDataException ex)
		{
			throw new BadConfigFileException(ex.getMessage());
		}
		catch (Throwable t)
		{
			// Throwable is caught as well, so even unchecked errors become BadConfigFileException;
			// only the message is carried over, not the cause.
			throw new BadConfigFileException(t.getMessage());
		}

		super.setPropertiesResource(propertiesResource);
	}

	/**
	 *	Initialize all components that we traditionally load from environment. <br>
	 *
	 *	@param properties The properties to initialize components from.
	 */
	public void initialzeOptionalComponents(
		XMLData properties)
	{
		super.initialzeOptionalComponents(properties);
		
		// finalizeRecordUpdate checks this for null and then skips normalization.
		quoteNormalizer_ = MDProvider.createQuoteNormalizer(properties);
	}

	/////////////////////////////////////////////////////////////////////////
	// Operation
	/////////////////////////////////////////////////////////////////////////

	/**
	 *	This method is called just before the updated record is added to provider environment and transferred to clients.
	 *	This method gets called many times during a single events processing, so it should be very efficient.
	 *
	 *	@param record New/updated record to process/remember.
	 */
	public void finalizeRecordUpdate(
		IRDRecord record)
	{
		if (clearPreviousDayInfo_)
		{
			MDProvider.ClearPreviousDayInfo(record);
		}
		
		if (quoteNormalizer_ != null)
		{
			// Normalization is done after the previous day info has been cleared.
			quoteNormalizer_.normalize(record);
		}

		// Called last, so the parent receives the record already cleared and normalized.
		super.finalizeRecordUpdate(record);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Implementation
	////////////////////////////////////////////////////////////////////////////////////
	
	/** Whether previous day info is cleared on each record update. */
	protected boolean clearPreviousDayInfo_;
	
	/** See description at MDQuoteNormalizer. */
	private MDQuoteNormalizer quoteNormalizer_;
}
