/*
 * Implements the provider-facing record facility without storage or transport. Record lookups
 * build a new RDRecord from the given names on each call. Field setters and request methods only
 * print a trace line. Listing and provider queries return empty sets, null or fixed values.
 * recordChanged is the one method that changes state: it bumps a counter that package code reads
 * through getProcessedCount, and the printDebug flag chosen at construction governs every trace
 * line except the finalize message.
 */
package com.zalrizo.recorddata.cppgate;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordCleaner;
import com.zalrizo.recorddata.IRDRecordContext;
import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProvider;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDRecord;
import com.zalrizo.recorddata.RDRecordContainer;
import com.zalrizo.recorddata.RDRecordListContainer;
import com.zalrizo.recorddata.RDRecordsContainer;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;

import java.util.Collections;
import java.util.Set;

public class RDFakeRecordFacility implements IRDRecordFacilityForProvider
{

	public
	RDFakeRecordFacility(boolean printDebug)
	{
		printDebug_ = printDebug;
	}

	public
	RDFakeRecordFacility()
	{
		// The no-argument form turns tracing on.
		this(true);
	}

	public Object
	getLockObjForRecord(IRDRecord record)
	{
		// The record itself serves as its lock, so callers synchronizing on the result lock that
		// very instance, and two distinct records never share a lock.
		return record;
	}
	
	/**
	 * Builds "RDFakeRecordFacility::<name>: record=<record>" and prints it to standard output only
	 * when tracing is on. A null record prints "(null)", which is how calls without a record are
	 * traced; for example debug("startListening", null) prints
	 * "RDFakeRecordFacility::startListening: record=(null)".
	 */
	private void
	debug(String name, IRDRecord record)
	{
		if(printDebug_)
		{
			StringBuffer buffer = new StringBuffer("RDFakeRecordFacility::");
			buffer.append(name);
			buffer.append(": record=");
			buffer.append((record == null) ? "(null)" : record.toString());
			System.out.println(buffer);
		}
	}
		
	/**
	 * Every call creates a distinct record with only its name set; nothing is cached or shared
	 * between calls.
	 */
	private IRDRecord
	makeRecord(String name)
	{
		IRDRecord record = new RDRecord();
		record.setName(name);
		return record;
	}

	/**
	 * Builds on the single-argument overload and adds the root and parent names, which may be null
	 * as passed.
	 */
	private IRDRecord
	makeRecord(String name, String rootRecordName, String parentRecordName)
	{
		IRDRecord record = makeRecord(name);
		record.setRootRecordName(rootRecordName);
		record.setParentRecordName(parentRecordName);
		return record;
	}

	
	/**
	 * Each notification adds one to processedCount_, whatever record is passed, including null.
	 */
	public void
	recordChanged(IRDRecord record)
	{
		debug("recordChanged", record);
		++processedCount_;
	}
	
	/**
	 * Package-private, so only code in this package can read the count.
	 */
	int
	getProcessedCount(){return processedCount_;}
	

	/**
	 * Like the other typed setters below, this one ignores the tag and value and leaves the record
	 * unchanged; it only traces which setter was reached.
	 */
	public void 
	setCharFieldValue(int fieldTag, char value, IRDRecord record)
	{
		debug("setCharFieldValue", record);
	}
	
	public void
	setIntFieldValue(int fieldTag, int value, IRDRecord record)
	{
		debug("setIntFieldValue", record);
	}
	
	public void
	setLongFieldValue(int fieldTag, long value, IRDRecord record)
	{
		debug("setLongFieldValue", record);
	}
	
	public void
	setFloatFieldValue(int fieldTag, float value, IRDRecord record)
	{
		debug("setFloatFieldValue", record);
	}
	
	public void
	setDoubleFieldValue(int fieldTag, double value, IRDRecord record)
	{
		debug("setDoubleFieldValue", record);
	}
	
	public void
	setStringFieldValue(int fieldTag, String value, IRDRecord record)
	{
		debug("setStringFieldValue", record);
	}
	
	public void
	setXMLDataFieldValue(int fieldTag, XMLData value, IRDRecord record)
	{
		debug("setXMLDataFieldValue", record);
	}
	
	public void
	setObjectFieldValue(int fieldTag, Object value, IRDRecord record)
	{
		debug("setObjectFieldValue", record);
	}

	// Get A Record for use by a provider with the parent and root Record name set
	public IRDRecord
	getRecordForPublishing(String recordName, String rootRecordName, String parentRecordName)
	{
		// The record is built and traced before return, so the trace line already shows the root
		// and parent names.
		IRDRecord record = makeRecord(recordName, rootRecordName, parentRecordName);
		debug("getRecordForPublishing", record);
		return record;
	}

	
	//
	// Methods for IRDRecordFacility
	//
	public IRDRecord
	getRecord(String recordName) throws RDException
	{
		IRDRecord record = makeRecord(recordName);
		debug("getRecord", record);
		return record;
	}

	public IRDRecord[]
	getRecords(String[] recordNames) throws RDException
	{
		debug("getRecords", null);
		IRDRecord[] records = {makeRecord(recordNames[0])};
		return records;
	}

	public RDRecordContainer
	getRecordAndStartListening(String recordName) throws RDException
	{
		return null;
	}
	
	public RDRecordListContainer
	getRecordsAndStartListening(String[] recordNames) throws RDException
	{
		return null;
	}

	public void
	startListening(String recordName) throws RDException
	{
		debug("startListening", null);
	}

	public void
	setRecord(IRDRecord record) throws RDException
	{
		debug("setRecord", record);
	}

	public void
	requestHandShakeResponse(String providerName, String recordName) throws RDException
	{
		debug("requestHandShakeResponse(\"" + providerName + "\", \"" + recordName + "\"", null);
	}

	public void
	requestRecord(String recordName) throws RDException
	{
		debug("requestRecord(\"" + recordName + "\"", null);
	}

	
	public RDRecordsContainer
	getRecordsByRootRecordNameAndStartListening(String rootRecordName) throws RDException
	{
		return null;
	}

	/**
	 * Collections.emptySet is immutable, so callers that try to add to the result get
	 * UnsupportedOperationException.
	 */
	public Set<String>
	getAllRecordNames()
	{
		return Collections.emptySet();
	}
	
	public Set<String>
	getRecordNamesForProvider(RDProvider provider)
	{
		return Collections.emptySet();
	}

	public void
	setSendingUpdatesToProxies(boolean isSending) throws RDException
	{
	}

	public boolean
	isSendingUpdatesToProxies() throws RDException
	{
		return false;
	}

	public void
	setDiagnotiscsLevel(int level, String[] providerNames, String[] recordNames) throws RDException
	{
	}

	public String
	getProcessHandle() throws RDException
	{
		return null;
	}
		
	public void
	onProviderFailure(RDProvider failedProvider)
	{
	}

	public void
	fireRDEvent(RDFeedEvent event)
	{
	}
	
	
	/**
	 * Runs when garbage collection finalizes the instance, whether or not tracing is on; the
	 * embedded newline plus println leaves an extra blank line.
	 */
	@Override
	protected void
	finalize()
	{
		System.out.println("RDFakeRecordFacility::finalize()\n");
	}


	public void
	sendCommandToProviders(String[] providerNames, String cmd, Configurator params) throws RDException
	{
	}


	public String[]
	getProviderNames() throws RDException
	{
		return null;
	}


	public String
	getProviderStatus(String providerName) throws RDException
	{
		// Every provider name, known or not, reports "connected".
		return "connected";
	}


	@Override
	public long
	getProviderType(String providerName) throws RDException
	{
		// Any provider name gets -1.
		return -1;
	}


	@Override
	public RDProviderInfo
	getProviderInfo(String providerName) throws RDException
	{
		return null;
	}


	@Override
	public String
	getName()
	{
		return null;
	}
	
	@Override
	public IRDRecordFacility.FacilityMode
	getFacilityMode() throws RDException {
	    // Always reports mode L2, whatever records or providers were seen.
	    return IRDRecordFacility.FacilityMode.L2;
	}

    public IRDRecordContext
    getContext()
    {
        return null;
    }

    
    @Override
	public synchronized IRDRecordCleaner
	getCustomRecordCleaner() {
		return null;
	}


	/**
	 * Starts at 0 and is changed only by recordChanged.
	 */
	private int		processedCount_ = 0;
	/**
	 * The false initializer runs before the constructor body, which then overwrites it with the
	 * constructor argument.
	 */
	private boolean		printDebug_ = false;
}
