package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.RDProvider;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for record data providers that get their data from report events. It supplies a default
 * IRPTEventListener implementation and handles the working of an IRDDataCopier and an IRDKeyBuilder.
 * 
 * <p>
 * The key builder creates the key used to look up master records from the report data. Different implementations of
 * record data providers might use different master records, so each provider may have its own key builder
 * implementation. The implementation to use is named by the keyBuilderImpl attribute of the configuration data. By
 * default, RDDefaultKeyBuilder is used.
 * </p>
 * 
 * <p>
 * On the other hand, the data copier is used to copy data from a report event and place it in a record so it can be
 * made available to clients of the record facility. As with the key builder, each record data provider implementation
 * might need to customize the copying of data from a report event to a record. Thus, a specific data copier
 * implementation can be configured in the provider's configuration file. By default, an instance of
 * RDDefaultDataCopier is used to perform this copy.
 * </p>
 * 
 * <p>
 * Configuration parameters for this type of provider are as follows:
 * </p>
 * 
 * <table border="1" style="empty-cells: show">
 * 	<caption>RDReportDataProviderBase configuration parameters</caption>
 * 	<tbody>
 * 		<tr>
 * 			<td>- keyBuilderImpl</td>
 * 			<td>Name of the class that implements IRDKeyBuilder to use as data provider's key builder.
 * 				Defaults to {@link RDDefaultKeyBuilder RDDefaultKeyBuilder}.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>- dataCopierImpl</td>
 * 			<td>Name of the class that implements IRDDataCopier to use as data provider's data copier.
 * 				Defaults to {@link RDDefaultDataCopier RDDefaultDataCopier}.</td>
 * 		</tr>
 * 	</tbody>
 * </table>
 */
public abstract class RDReportDataProviderBase extends RDProvider {

	/**
	 * Class name used when the configuration has no keyBuilderImpl attribute. The field is not
	 * final, so an assignment made before initializeKeyBuilder runs changes the fallback.
	 */
	public static String DEFAULT_KEY_BUILDER_IMPLEMENTATION = RDDefaultKeyBuilder.class.getName();
	/**
	 * Class name used when the configuration has no dataCopierImpl attribute. The field is not
	 * final, so an assignment made before initializeDataCopier runs changes the fallback.
	 */
	public static String DEFAULT_DATA_COPIER_IMPLEMENTATION = RDDefaultDataCopier.class.getName();

	/**
	 * These attributes are read from the top-level element of the provider configuration, not from
	 * the DataCopier or KeyBuilder parts.
	 */
	public static final String CFG_DATA_COPIER_IMPL = "dataCopierImpl";
	public static final String CFG_KEY_BUILDER_IMPL = "keyBuilderImpl";

	protected XMLData properties_;
	protected IRPTEventListener reportListener_;
	protected IRDDataCopier dataCopier_;
	protected IRDKeyBuilder keyBuilder_;

	/**
	 * Holds master records keyed by IRDRecord.getName(). The listener looks records up with the
	 * key builder's key, so that key must equal a record name for an update to reach its record.
	 * The map stays null until setPropertiesResource runs.
	 */
	protected Map masterRecords_;

	/**
	 * Loads configuration parameters from a configuration file and calls an initialize method. All work of
	 * implementing this method is delegated to the abstract initialize(XMLData) method, which is intended
	 * to perform more useful work on the initial parameters.
	 * 
	 * @param propertiesResource Resource name of the configuration data, from which the XMLData that will be passed
	 *        to initialize(XMLData) is read.
	 * @throws BadConfigFileException if the resource name cannot be resolved into usable XML configuration data, or
	 *         if something else goes wrong during initialization.
	 * @see com.zalrizo.recorddata.RDProvider#setPropertiesResource(java.lang.String)
	 */
	@Override
	protected void setPropertiesResource(String propertiesResource) throws BadConfigFileException {
		try {
			// The map is recreated on every call, so records subscribed before a reload are
			// dropped. The synchronized wrapper makes each put, remove and get atomic between
			// subscription calls and event processing.
			masterRecords_ = Collections.synchronizedMap(new HashMap());
			// Resource bytes are turned into a string and then parsed. Loader and parse failures
			// are both reported as BadConfigFileException.
			properties_ = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.getInstance().load(propertiesResource)));
			// Runs after masterRecords_ and properties_ are set, so subclasses can use both inside
			// initialize.
			initialize(properties_);
		}
		catch (ResourceLoaderException ex) {
			// Only the message is carried over; the original exception is not attached as a cause.
			throw new BadConfigFileException(ex.getMessage());
		}
		catch (XMLBadDataException ex) {
			throw new BadConfigFileException(ex.getMessage());
		}
	}

	/**
	 * Does all the necessary initialization work on the passed in XML data. The provided XML data structure could
	 * be more than a simple data structure for read-only values, it could contain rules for processing incoming
	 * data or a list of parameters that will define how the provider establishes and maintains its connection with
	 * the data source.
	 * 
	 * @param xmlData XML data structure with initialization values and rules.
	 * @throws BadConfigFileException if the resource name cannot be resolved into usable XML configuration data, or
	 *         if something else goes wrong during initialization.
	 */
	protected abstract void initialize(XMLData xmlData) throws BadConfigFileException;

	/**
	 * Instantiates an IRDKeyBuilder according to what's specified in xmlData. If xmlData contains a "KeyBuilder"
	 * document part, that part is passed to the key builder's constructor; otherwise the default constructor is used.
	 * 
	 * @param xmlData Data structure with initialization properties that the key builder might need.
	 * @throws BadConfigFileException If a key builder instance cannot be created.
	 */
	protected void initializeKeyBuilder(XMLData xmlData) throws BadConfigFileException {
		String keyBuilderImpl = xmlData.getAttributeStringValue(CFG_KEY_BUILDER_IMPL, DEFAULT_KEY_BUILDER_IMPLEMENTATION);
		XMLData keyBuilderConfigData = xmlData.getDocumentPart("KeyBuilder", false);
		// A KeyBuilder part selects the XMLData constructor, with no fallback to the no-arg
		// constructor. A class that does not implement IRDKeyBuilder fails the cast with
		// ClassCastException, not BadConfigFileException.
		keyBuilder_ = (null == keyBuilderConfigData ?
				(IRDKeyBuilder)UtilityFunctions.instantiateObject(keyBuilderImpl) :
				(IRDKeyBuilder)UtilityFunctions.instantiateObject(keyBuilderImpl, new Class[] {XMLData.class}, new Object[] {keyBuilderConfigData}));
		// A null result is taken to mean the class could not be found or lacks the chosen
		// constructor.
		if (null == keyBuilder_) {
			throw new BadConfigFileException("Cannot instantiate key builder with implementation " +
					keyBuilderImpl +
					", check if the class definition exists or " +
					(null == keyBuilderConfigData ? "a default constructor is supported." : "a constructor that takes XMLData is supported."));
		}
	}

	/**
	 * Instantiates an IRDDataCopier according to what's specified in xmlData. If xmlData contains a "DataCopier"
	 * document part, that part is passed to the data copier's constructor; otherwise the default constructor is used.
	 * 
	 * @param xmlData Data structure with initialization properties that the data copier might need.
	 * @throws BadConfigFileException If a data copier instance cannot be created.
	 */
	protected void initializeDataCopier(XMLData xmlData) throws BadConfigFileException {
		String dataCopierImpl = xmlData.getAttributeStringValue(CFG_DATA_COPIER_IMPL, DEFAULT_DATA_COPIER_IMPLEMENTATION);
		XMLData dataCopierConfigData = xmlData.getDocumentPart("DataCopier", false);
		// Same rules as the key builder: a DataCopier part requires an XMLData constructor, and a
		// non-IRDDataCopier class fails the cast.
		dataCopier_ = (null == dataCopierConfigData ?
				(IRDDataCopier)UtilityFunctions.instantiateObject(dataCopierImpl) :
				(IRDDataCopier)UtilityFunctions.instantiateObject(dataCopierImpl, new Class[] {XMLData.class}, new Object[] {dataCopierConfigData}));
		if (null == dataCopier_) {
			throw new BadConfigFileException("Cannot instantiate data copier with implementation " +
					dataCopierImpl +
					", check if the class definition exists or " +
					(null == dataCopierConfigData ? "a default constructor is supported." : "a constructor that takes XMLData is supported."));
		}
		// getRecordFacility() must already return the facility when this is called, because the
		// copier receives it only here.
		dataCopier_.setRecordFacility(getRecordFacility());
	}

	/**
	 * Instantiates a report event listener.
	 * 
	 * @param xmlData Data structure with initialization properties that the report event listener might need.
	 * @throws BadConfigFileException Not thrown by this implementation.
	 */
	protected void initializeRptEventListener(XMLData xmlData) throws BadConfigFileException {
		// The configuration is ignored here. Subclasses that need it can override this method.
		reportListener_ = new DefaultReportEventListener();
	}

	/**
	 * Provides access to the instantiated data copier.
	 * 
	 * @return The instantiated data copier.
	 */
	protected IRDDataCopier getDataCopier() {
		return dataCopier_;
	}

	/**
	 * Provides access to the instantiated key builder.
	 * 
	 * @return The instantiated key builder.
	 */
	protected IRDKeyBuilder getKeyBuilder() {
		return keyBuilder_;
	}

	/**
	 * Provides access to the instantiated report event listener.
	 * 
	 * @return The instantiated report event listener.
	 */
	protected IRPTEventListener getRptEventListener() {
		return reportListener_;
	}

	/**
	 * Puts a record in the provider's map of master records, using the return value from IRDRecord.getName() as key
	 * for the map. If a record exists under that same name, it is replaced.
	 * 
	 * @param record Master record to subscribe.
	 * @see com.zalrizo.recorddata.RDProvider#subscribe(com.zalrizo.recorddata.IRDRecord)
	 */
	@Override
	protected void subscribe(IRDRecord record) {
		// A record with the same name replaces the earlier one.
		masterRecords_.put(record.getName(), record);
	}

	/**
	 * Removes a master record from the provider's map of master records using its name as key.
	 * 
	 * @param recordName Name of master record that must stop being subscribed.
	 * @see com.zalrizo.recorddata.RDProvider#unsubscribe(java.lang.String)
	 */
	@Override
	protected void unsubscribe(String recordName) {
		masterRecords_.remove(recordName);
	}

	/**
	 * Readds a master record to the provider's map of master records using its name as key.
	 * 
	 * @param record Master record to resubscribe.
	 * @see com.zalrizo.recorddata.RDProvider#resubscribe(com.zalrizo.recorddata.IRDRecord)
	 */
	@Override
	protected void resubscribe(IRDRecord record) {
		// Same as subscribe, so an existing record of that name is replaced.
		subscribe(record);
	}

	/**
	 * Does the necessary fields copying from an updated record event to a master record. It does so by invoking
	 * the configured IRDDataCopier's copyDataToRecord(IRDRecord,RPTRecordEvent) method using casts on the passed
	 * in arguments.
	 * 
	 * @param record Master record to update.
	 * @param event Report record event carrying new data to copy.
	 * @see com.zalrizo.recorddata.RDProvider#onRecordUpdate(com.zalrizo.recorddata.IRDRecord,java.lang.Object)
	 */
	@Override
	protected void onRecordUpdate(IRDRecord record, Object event) {
		// The cast throws ClassCastException for any event that is not an RPTRecordEvent.
		// DefaultReportEventListener only passes record events.
		getDataCopier().copyDataToRecord(record, (RPTRecordEvent)event);
	}

	/**
	 * The default implementation doesn't do anything. Subclasses should override this method to provide reconnection
	 * behavior with the data source.
	 * 
	 * @throws Exception Never throws an exception on the default implementation.
	 * @see com.zalrizo.recorddata.RDProvider#reconnectImpl()
	 */
	@Override
	protected void reconnectImpl() throws Exception {
	}

	/**
	 * Default implementation of an IRPTEventListener used by the provider. This implementation makes use of the
	 * record update cycle on the RDProvider. It handles RPTRecordEvent events by building a master record key with
	 * the configured key builder and invoking an update on the master record. Any RPTGroupEvent is recursively
	 * traversed and each of its subevents is processed the same way. Any other type of events are ignored.
	 */
	protected class DefaultReportEventListener implements IRPTEventListener {

		public void processEvent(RPTEvent event) {
			if (event instanceof RPTRecordEvent) {
				RPTRecordEvent recEvt = (RPTRecordEvent)event;
				Object key = getKeyBuilder().buildKey(recEvt);
				// The result is null when no master record is subscribed under the key, and it is
				// passed on unchanged.
				IRDRecord masterRecord = (IRDRecord)masterRecords_.get(key);
				invokeOnRecordUpdate(masterRecord, recEvt);
			}
			else {
				// Groups are walked depth-first in index order, and nested groups recurse. Event
				// types other than record and group events are ignored.
				if (event instanceof RPTGroupEvent) {
					RPTGroupEvent grpEvt = (RPTGroupEvent)event;
					int size = grpEvt.getEventCount();
					if (0 < size) {
						for (int i = 0; i<size; i++) {
							processEvent(grpEvt.getEventAt(i));
						}
					}
				}
			}
		}
	}
}
