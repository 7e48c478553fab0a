/*
 * Abstract base for market-data providers built on RDProvider. It loads provider settings from a
 * properties or XML resource, tracks subscribed instruments by record name, and translates field
 * tags and exchange ids between the provider and the application. Subclasses supply the hooks that
 * create instruments, talk to the feed and build exchange objects. A subscription runs subscribe,
 * then subscribeAndInitialize, which calls createInstrument, setInitialData, subscribeImpl and
 * updateChild in that order under the instrumentMap_ monitor. Every record update passes through
 * finalizeRecordUpdate, which can clear stale previous-day fields and normalize quotes. On a feed
 * disconnect, records stamped with this provider's name are cleared.
 */
package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDNameConverter;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordCleaner;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProvider;
import com.zalrizo.recorddata.RDProviderCommandError;
import com.zalrizo.recorddata.RDRecordFacilityProxyBase;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.IntToObjectDualHashMap;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class MDProvider extends RDProvider implements IEventDispatcher {

	// Config
	private static final String EVENT_QUEUE_NAME_SUFFIX = ".event.queue";
	/**
	 * Separator used to split the primaryExchangeList and sourceList attributes in the request
	 * configuration.
	 */
	private static final String LIST_DELIMITER = ",";
	/**
	 * Stored for a primary exchange whose Subscription element has no sourceList. getSourceList
	 * then returns an empty array rather than null, so a configured exchange can be told apart
	 * from an unknown one.
	 */
	private static final String[] EMPTY_LIST = new String[] { };
	protected static final String CFG_EXCHNAGE_CONFIG = "ExchangeConfig";
	protected static final String CFG_REQUEST_CONFIG = "RequestConfig";
	protected static final String CFG_PROVIDER_TO_APP = "ProviderToApp";
	protected static final String CFG_APP_TO_PROVIDER = "AppToProvider";
	protected static final String CFG_EXCHANGE = "Exchange";
	protected static final String CFG_PROVIDER_ID = "providerId";
	protected static final String CFG_APP_ID = "appId";
	protected static final String CFG_DESCRIPTION = "description";
	/**
	 * Both flags are read by setConfiguratorPropertiesResource and by setXMLPropertiesResource,
	 * and both default to false when absent.
	 */
	protected static final String CFG_CLEAR_PREVIOUS_DAY_INFO = "clearPreviousDayInfo";
	protected static final String CFG_IGNORE_LATE_PRINTS = "ignoreLatePrints";
	protected static final String CFG_SUBSCRIPTION = "Subscription";
	protected static final String CFG_PRIMARY_EXCHANGE_LIST = "primaryExchangeList";
	protected static final String CFG_SOURCE_LIST = "sourceList";

	// IS_TIME_NEW_GAP - a guaranteed gap between data field denoted as time class and the current system time
	//  after which we assume that such date field contains obsolete data
	protected static final long IS_TIME_NEW_GAP = 10 * 3600 * 1000;

	// a set of fields which we should not update when late print is processed
	protected static final int[] FIELDS_IGNORED_IN_LATE_PRINT = new int[] { 
		MDDefs.RDFIELD_LAST_PRICE, MDDefs.RDFIELD_LAST_SIZE, 
		MDDefs.RDFIELD_TICK_UP_DOWN, MDDefs.RDFIELD_TRADE_TIME };

	static {
		// binarySearch in ignoreFieldInLatePrint needs a sorted array, and the literal is not in
		// order (TICK_UP_DOWN before TRADE_TIME). Without this sort, lookups of some tags could
		// miss.
		Arrays.sort(FIELDS_IGNORED_IN_LATE_PRINT);
	}

	/**
	 * Keyed by record name, including L2 record names, with the subscribed instrument as value.
	 * The map also serves as the monitor that serializes subscribe, unsubscribe and quote-montage
	 * changes. An entry exists only after a successful subscribeImpl, or while that call is still
	 * running.
	 */
	protected Map<String, IMDInstrument> instrumentMap_;
	protected IRDNameConverter nameConverter_;
	protected Configurator configuratorProperties_;
	protected XMLData xmlProperties_;
	protected int configIndex_;
	/**
	 * Set by loadExchangeConfig even when the name is null, and quoted in the error that
	 * getAppExchange logs for an unmapped exchange.
	 */
	protected String lastLoadedExchangeConfig_;
	protected boolean clearPreviousDayInfo_;
	protected boolean ignoreLatePrints_;

	/**
	 * Filled by loadAdditionalFields. The lookup methods consult these maps before the linkFields
	 * maps, so an entry here overrides a linked field. The int maps are used when
	 * isProviderFieldNumeric is true, and the dual map otherwise.
	 */
	private IntToIntHashMap additionalProviderToMDFieldMap_;
	private IntToIntHashMap additionalMDToProviderFieldMap_;
	private IntToObjectDualHashMap additionalFieldsMDToProviderDualMap_;

	/**
	 * Filled only by linkFields. Integer provider fields are kept in both directions, while string
	 * provider fields go into the dual map keyed by MD tag.
	 */
	private IntToIntHashMap providerToMDFieldMap_;
	private IntToIntHashMap mdToProviderFieldMap_;
	private IntToObjectDualHashMap mdToProviderDualMap_;

	/**
	 * Both maps are replaced as a whole by setExchangeMaps. Readers lock each map on its own
	 * monitor.
	 */
	private Map<String, Object> providerToAppExchangeMap_;
	private Map<String, Object> appToProviderExchangeMap_;
	// primaryExchange - list of sources for which contents will be included into market montage
	private Map<String, String[]> exchangeToSources_;
	/**
	 * Provider exchanges for which getAppExchange has already logged a conversion failure. The set
	 * is private and never cleared, so each unmapped exchange is logged once per provider
	 * instance.
	 */
	private Set<Object> reportedProblematicExchanges_;

	/**
	 * Stays null unless isEventQueueNeeded returned true during construction. In that case
	 * fireMDEvent drops events.
	 */
	private EventQueue mdEventQueue_;
	private MDQuoteNormalizer quoteNormalizer_;
	
	/**
	 * The constructor calls isEventQueueNeeded and getName, so overrides of these run before
	 * subclass fields are assigned and must not depend on them.
	 */
	public MDProvider() {

		// The initial capacity is the nearest prime above 1000.
		instrumentMap_ = new HashMap<String, IMDInstrument>(PrimeNumbers.getNearestGreaterPrime(1000));

		additionalProviderToMDFieldMap_ = new IntToIntHashMap();
		additionalMDToProviderFieldMap_ = new IntToIntHashMap();
		additionalFieldsMDToProviderDualMap_ = new IntToObjectDualHashMap();

		providerToMDFieldMap_ = new IntToIntHashMap();
		mdToProviderFieldMap_ = new IntToIntHashMap();
		mdToProviderDualMap_ = new IntToObjectDualHashMap();

		providerToAppExchangeMap_ = new HashMap<String, Object>();
		appToProviderExchangeMap_ = new HashMap<String, Object>();
		exchangeToSources_ = new HashMap<String, String[]>();
		reportedProblematicExchanges_ = new HashSet<Object>();

		if (isEventQueueNeeded()) {
			// The queue is created with this object as its dispatcher, so posted events reach
			// dispatchEvent. initialzeOptionalComponents sets the name again from getName() so it
			// follows the provider's current name.
			mdEventQueue_ = new EventQueue(this, getName() + EVENT_QUEUE_NAME_SUFFIX);
			mdEventQueue_.startDispatching();
		}
		// uninitializeImpl runs when GlobalSystem runs its registered uninitializers, not when
		// this object is collected.
		GlobalSystem.registerUninitializer(new IUninitializer() {

			@Override
			public void uninitialize() {
				uninitializeImpl();
			}
		});
	}

	@Override
	public String toString() {
	  return getName();
	}

	/**
	 * Initializes the provider from the given configuration properties resource.
	 * @param propertiesResource configuration resource name
	 */
	protected void setConfiguratorPropertiesResource(String propertiesResource) throws BadConfigFileException {
		try {
			// Any Throwable in this block becomes a BadConfigFileException that carries only the
			// original message.
			GlobalSystem.getLogFacility().debug().write(1, new Object[] { getName(), ": initializing from \"", propertiesResource, "\"" });
			configuratorProperties_ = new Configurator(propertiesResource);
			// A missing nameConverterImplementationClass property yields null, and
			// createNameConverter then falls back to the subclass default.
			nameConverter_ = createNameConverter(configuratorProperties_.getPropertyStringValue("nameConverterImplementationClass", null));
			
			clearPreviousDayInfo_ = configuratorProperties_.getPropertyBooleanValue(CFG_CLEAR_PREVIOUS_DAY_INFO, false);
			ignoreLatePrints_ = configuratorProperties_.getPropertyBooleanValue(CFG_IGNORE_LATE_PRINTS, false);
		} catch (Throwable ex) {
			throw new BadConfigFileException(ex.getMessage());
		}
	}

	/**
	 * Initializes the provider from the given XML properties resource, loaded via ResourceLoader.
	 * @param propertiesResource configuration resource name
	 */
	protected void setXMLPropertiesResource(String propertiesResource) throws BadConfigFileException {
		try {
			GlobalSystem.getLogFacility().debug().write(1, new Object[] { getName(), ": initializing from \"", propertiesResource, "\"" });
			ResourceLoader.getInstance();
			// The resource bytes are turned into a string and parsed. A parse failure throws,
			// which is reported as BadConfigFileException like any other error here.
			xmlProperties_ = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(propertiesResource)));
			nameConverter_ = createNameConverter(xmlProperties_.getAttributeStringValue("nameConverterImplementationClass", null));
			
			clearPreviousDayInfo_ = xmlProperties_.getAttributeBooleanValue(CFG_CLEAR_PREVIOUS_DAY_INFO, false);
			ignoreLatePrints_ = xmlProperties_.getAttributeBooleanValue(CFG_IGNORE_LATE_PRINTS, false);
		} catch (Throwable ex) {
			throw new BadConfigFileException(ex.getMessage());
		}
	}

	// Quote montage lookups; both return null by default, which makes quote montage subscription fail
	protected String getQMPrimaryExchangeId(String recordName) throws Exception {
		return null;
	}

	/**
	 * Overrides return a map from exchange id to provider instrument. An empty map is accepted:
	 * subscribeForQuoteMontageImpl then adds the primary exchange with the converted record name.
	 */
	protected Map getQMProviderInstruments(String recordName, String primaryExchangeId) throws Exception {
		return null;
	}

	/**
	 * Called only from the constructor, so the answer fixes for the object's lifetime whether an
	 * event queue exists.
	 */
	protected boolean isEventQueueNeeded() {
		return false;
	}

	/**
	 * Any exception from the montage subscription is logged under QM_SUBSCRIBE_ERROR_TYPE and not
	 * rethrown, so callers cannot see a failure.
	 */
	protected final void subscribeForQuoteMontage(IRDRecord record) {
		try {
			subscribeForQuoteMontageImpl(record);
		} catch (Exception ex) {
			logError(QM_SUBSCRIBE_ERROR_TYPE, ex);
		}
	}

	protected void subscribeForQuoteMontageImpl(IRDRecord record) throws Exception {
		String name = record.getName();

		// The whole montage runs under the instrumentMap_ monitor, so the presence checks and
		// subscriptions below cannot interleave with subscribe or unsubscribe on another thread.
		synchronized (instrumentMap_) {
			String primaryExchangeId = getQMPrimaryExchangeId(name);
			// An empty exchange id is treated the same as null.
			if (primaryExchangeId == null || primaryExchangeId.length() <= 0) {
				throw new Exception("Primary Exchange is not defined for " + name);
			}
			Map providerInstrumentsMap = getQMProviderInstruments(name, primaryExchangeId);
			if (providerInstrumentsMap == null) {
				throw new Exception("Failed to obtain provider instruments for " + name);
			}
			// With no provider instruments, the returned map itself is changed to hold the primary
			// exchange alone. That exchange still gets its L1 tagging and one L2 record.
			if (providerInstrumentsMap.size() == 0) {
				GlobalSystem.getLogFacility().error().write("Cannot get Provider Instrument Ids for Quote Montage data for name: "+name);
				providerInstrumentsMap.put(primaryExchangeId, nameConverter_.convert(name));
			}

			IRDRecord l2record;
			// For example, with primary exchange X and map keys X and Y, the L1 record gets
			// SECURITY_EXCHANGE X and is subscribed if not yet in instrumentMap_. Two L2 records
			// are then made, one for X and one for Y, and each is subscribed if absent.
			Iterator i = providerInstrumentsMap.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				String exchange = (String)entry.getKey();

				// The primary exchange also tags the L1 record with SECURITY_EXCHANGE and subscribes
				// it if needed. Every entry, primary included, gets its own L2 record below.
				if(primaryExchangeId.equals(exchange)) {
					synchronized (getLockObjForRecord(record)) {
						record.setStringFieldValue(MDDefs.RDFIELD_SECURITY_EXCHANGE, exchange);
					}
					IMDInstrument instrument = instrumentMap_.get(name);
					if(instrument == null) {
						subscribeAndInitialize(record);
					}
				}
				
				String l2RecordName = createL2RecordName(name, exchange);
				// SECURITY_EXCHANGE is set on the L2 record before subscribeAndInitialize runs, so
				// setInitialData and subscribeImpl see the exchange.
				l2record = getRecordFacility().getRecordForPublishing(l2RecordName, name, name);
				synchronized (getLockObjForRecord(l2record)) {
					l2record.setStringFieldValue(MDDefs.RDFIELD_SECURITY_EXCHANGE, exchange);
				}
				
				// instrumentMap_ is keyed by record name, so the L2 record is looked up under its
				// derived name.
				IMDInstrument instrument = instrumentMap_.get(l2RecordName);
				if(instrument == null) {
					subscribeAndInitialize(l2record);
				}
			}
		}
	}

	/**
	 * When no QuoteNormalizer section is present, or creation fails, quoteNormalizer_ stays null
	 * and finalizeRecordUpdate skips normalization.
	 */
	@Override
	public void initialzeOptionalComponents(XMLData properties) {
		super.initialzeOptionalComponents(properties);
		quoteNormalizer_ = createQuoteNormalizer(properties);
		if(mdEventQueue_ != null) {
			mdEventQueue_.setName(getName() + EVENT_QUEUE_NAME_SUFFIX);
		}
	}
	
	/**
	 * The class is loaded reflectively and must have a public constructor taking XMLData. When
	 * implementationClass is absent, the built-in default class name is used. Failures are logged,
	 * and for InvocationTargetException the constructor's own exception is logged. The method then
	 * returns null instead of throwing.
	 */
	public static MDQuoteNormalizer createQuoteNormalizer(XMLData properties) {
		MDQuoteNormalizer qn = null;
		XMLData quoteNormalizerXml = properties.getDocumentPart("QuoteNormalizer");
		if (quoteNormalizerXml != null) {
			try {
				String clName = quoteNormalizerXml.getAttributeStringValue("implementationClass",
						"com.zalrizo.eltrader.tms.marketdata.TMSMDQuoteNormalizer");
				qn = (MDQuoteNormalizer) Class.forName(clName).getConstructor(XMLData.class).newInstance(quoteNormalizerXml);
			} catch (InvocationTargetException e) {
				GlobalSystem.getLogFacility().error().write("Cannot create QuoteNormalizer", e.getTargetException());
			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write("Cannot create QuoteNormalizer", e);
			}
		}
		return qn;
	}
	
	/**
	 * A null class name, or a null result from instantiateObject, makes the method use
	 * createDefaultNameConverter.
	 */
	protected IRDNameConverter createNameConverter(String implClass) {
		IRDNameConverter nameConverter = null;
		if (implClass != null) {
			GlobalSystem.getLogFacility().debug().write(new Object[] { "Creating name converter ", implClass });
			nameConverter = (IRDNameConverter)UtilityFunctions.instantiateObject(implClass);
		}
		if (nameConverter == null) {
			nameConverter = createDefaultNameConverter();
			GlobalSystem.getLogFacility().debug().write(new Object[] { "Created default name converter ", nameConverter.getClass().getName() });
		}

		return nameConverter;
	}
	
	/**
	 * A second subscribe for a name already in instrumentMap_ does nothing. Failures are logged
	 * and reported through fireDataFeedError, and are never thrown to the caller.
	 */
	@Override
	protected void subscribe(IRDRecord record) {
		synchronized (instrumentMap_) {
			IMDInstrument instrument = instrumentMap_.get(record.getName());
			if(instrument == null) {
				try {
					subscribeAndInitialize(record);
				} catch (Throwable ex) {
					logError(SUBSCRIBE_ERROR_TYPE, ex);
					fireDataFeedError("Subscribe failed", new RDProviderCommandError(getName(), null, ex.getMessage()));
				}
			}
		}
	}

	/**
	 * Creates new instance of instrument, sets initial data in the record and subscribes the instrument.
	 */
	protected final void subscribeAndInitialize(IRDRecord record) throws Exception {

		// The instrument is created and the record seeded before the map entry is added.
		IMDInstrument instrument = createInstrument(record);
		GlobalSystem.getLogFacility().debug().write(1, new Object[] { getName(), " subscribing for ", record.getName(), " as ", instrument.getProviderSymbol() });

		setInitialData(record);

		// The entry is added before subscribeImpl and removed again if that call throws. A failed
		// subscription therefore leaves no entry, and a later subscribe for the same name retries.
		instrumentMap_.put(record.getName(), instrument);
		try {
			subscribeImpl(instrument);
		} catch (Exception e) {
			instrumentMap_.remove(record.getName());
			throw e;
		}
		// This runs only after a successful subscribeImpl. For montage instruments it adds the L2
		// record name to the L1 record's child list.
		updateChild(instrument, true);
	}

	/**
	 * The entry is removed first, so a repeated unsubscribe for the same name does nothing. The
	 * child list is updated before the feed is told to unsubscribe.
	 */
	@Override
	protected void unsubscribe(String name) {
		synchronized (instrumentMap_) {
			IMDInstrument instrument = instrumentMap_.remove(name);
			if(instrument != null) {
				updateChild(instrument, false);
				GlobalSystem.getLogFacility().debug().write(1, new Object[] { getName(), " unsubscribing for ", name, ", provider name was ", instrument.getProviderSymbol() });
				invokeUnsubscribeImpl(instrument);
			}
		}
	}

	protected void invokeUnsubscribeImpl(IMDInstrument instrument) {
		try {
			unsubscribeImpl(instrument);
		} catch (Throwable ex) {
			logError(UNSUBSCRIBE_ERROR_TYPE, ex);
			fireDataFeedError("Unsubscribe failed", new RDProviderCommandError(getName(), null, ex.getMessage()));
		}
	}

	/**
	 * Both steps run under one hold of the instrumentMap_ monitor, which is reentrant, so no other
	 * thread can subscribe the name in between. subscribe then builds a fresh instrument from the
	 * passed record.
	 */
	@Override
	protected void resubscribe(IRDRecord record) {
		// resubscribe under the same record name
		String name = record.getName();
		GlobalSystem.getLogFacility().debug().write("Trying to resubscribe for " + name + " on " + getName());
		synchronized (instrumentMap_) {
			unsubscribe(name);
			subscribe(record);
		}
	}

	protected void resubscribeAll() {
		synchronized (instrumentMap_) {
			// The loop works on a snapshot array because resubscribe removes and re-adds map
			// entries. Iterating the live values view would fail with
			// ConcurrentModificationException.
			IMDInstrument[] instruments = instrumentMap_.values().toArray(new IMDInstrument[instrumentMap_.size()]);
			for (IMDInstrument instrument : instruments) {
				resubscribe(instrument.getRecord());
			}
		}
	}

	protected void unsubscribeAll() {
		synchronized (instrumentMap_) {
			// A snapshot is needed here too, since unsubscribe removes entries while the loop
			// runs.
			IMDInstrument[] instruments = instrumentMap_.values().toArray(new IMDInstrument[instrumentMap_.size()]);
			for (IMDInstrument instrument : instruments) {
				unsubscribe(instrument.getRecord().getName());
			}
		}
	}

	/**
	 * Only the feed-side unsubscribe runs. Entries stay in instrumentMap_ and child lists are
	 * untouched, so subscribe still treats these names as subscribed.
	 */
	protected void unsubscribeAllWithoutCleaningMap() {
		synchronized (instrumentMap_) {
			IMDInstrument[] instruments = instrumentMap_.values().toArray(new IMDInstrument[instrumentMap_.size()]);
			for (IMDInstrument instrument : instruments) {
				invokeUnsubscribeImpl(instrument);
			}
		}
	}

	@Override
	protected String getSubscriptionInfo() {
		String s; 
		synchronized (instrumentMap_) {
			// A TreeSet gives the names in sorted order, so the text is the same whatever the hash
			// map's iteration order.
			s = new TreeSet<String>(instrumentMap_.keySet()).toString();
		}
		return s;
	}

	/**
	 * The INSTRUMENT and PROVIDER fields are written under the record's lock. clearProviderRecords
	 * later uses PROVIDER to pick out this provider's records.
	 */
	protected void setInitialData(IRDRecord record) {
		synchronized (getLockObjForRecord(record)) {
			// must record provider name and name (for combined
			//  records in particular) in the record
			setFieldValue(record, MDDefs.RDFIELD_INSTRUMENT, record.getName());
			setFieldValue(record, MDDefs.RDFIELD_PROVIDER, getName());
			// An existing EXCHANGE_SYMBOL value is kept; it is filled in only when the field is in
			// context and still unset.
			if (record.isFieldInContext(MDDefs.RDFIELD_EXCHANGE_SYMBOL) && !record.isFieldValueSet(MDDefs.RDFIELD_EXCHANGE_SYMBOL)) {
				setFieldValue(record, MDDefs.RDFIELD_EXCHANGE_SYMBOL, record.getName());
			}
		}
		// The subclass hook runs after the record lock has been released.
		setInitialDataImpl(record);
	}

	/**
	 * The method is final, so the order stays fixed for every subclass: stale fields are cleared
	 * first, then the normalizer runs on the cleared values, then the base class finishes the
	 * update.
	 */
	@Override
	public final void finalizeRecordUpdate(IRDRecord record) {
		if (clearPreviousDayInfo_) {
			ClearPreviousDayInfo(record);
		}
		if(quoteNormalizer_ != null) {
			quoteNormalizer_.normalize(record);
		}
		super.finalizeRecordUpdate(record);
	}
	
	/**
	 * Tags outside the record's context are skipped, so records that lack a field are never
	 * written.
	 */
	protected static void setFieldValueIfInContext(IRDRecord record, int tag, double value) {
		if (record.isFieldInContext(tag)) {
			record.setDoubleFieldValue(tag, value);
		}
	}
	
	/**
	 * Handles <em>clearPreviousDayInfo</em> configuration setting. Clears trade data if trade timestamp looks old
	 *  (meaning day change), and bid/ask data whose own timestamps look old. Clears last update time
	 *  if bid or ask data was cleared. 
	 */
	protected static void ClearPreviousDayInfo(IRDRecord record) {
		// For example, with trade time 12 hours old, bid time 1 hour old and ask time 11 hours
		// old, trade is stale, bid is new and ask is stale. The trade fields, ask time, ask price
		// and mid price are set to NEGATIVE_INFINITY, and the bid is kept. When the trade time is
		// new, bid and ask count as new without being checked.
		long currentTime = System.currentTimeMillis(); 
		
		boolean isTradeTimeNew = IsTimeNew(currentTime, record, MDDefs.RDFIELD_TRADE_TIME);
		boolean isBidTimeNew = false;
		boolean isAskTimeNew = false;
		if(isTradeTimeNew) {
			isBidTimeNew = true;
			isAskTimeNew = true;
		} else {
			isBidTimeNew = IsTimeNew(currentTime, record, MDDefs.RDFIELD_BID_TIME);
			isAskTimeNew = IsTimeNew(currentTime, record, MDDefs.RDFIELD_ASK_TIME);
		}

		if (!isTradeTimeNew) {
			// NEGATIVE_INFINITY is the value used for cleared numeric fields, the same value
			// clearProviderRecords passes to clearNumericFields.
			setFieldValueIfInContext(record, MDDefs.RDFIELD_TRADE_TIME, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_ACUM_SIZE, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_LAST_PRICE, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_LAST_SIZE, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_PERCENTAGE_CHANGE, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_LAST_CHANGE, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_TICK_UP_DOWN, Double.NEGATIVE_INFINITY);
		}
		if (!isBidTimeNew) {
			setFieldValueIfInContext(record, MDDefs.RDFIELD_BID_TIME, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_BID_PRICE, Double.NEGATIVE_INFINITY);
		}
		if (!isAskTimeNew) {
			setFieldValueIfInContext(record, MDDefs.RDFIELD_ASK_TIME, Double.NEGATIVE_INFINITY);
			setFieldValueIfInContext(record, MDDefs.RDFIELD_ASK_PRICE, Double.NEGATIVE_INFINITY);
		}
		// MID_PRICE is cleared when either side is stale, not only when both are.
		if (!isBidTimeNew || !isAskTimeNew) {
			setFieldValueIfInContext(record, MDDefs.RDFIELD_MID_PRICE, Double.NEGATIVE_INFINITY);
		}
	}

	/**
	 * @return <code>true</code> if <code>tag</code> not in context, not set, or set to time which is new enough
	 *  (difference with currentTime is less than <code>IS_TIME_NEW_GAP</code>), <code>false</code> otherwise 
	 */
	private static boolean IsTimeNew(long currentTime, IRDRecord record, int tag) {
		// For example, with currentTime 100,000,000 and a field time of 63,000,000, the difference
		// is 37,000,000 ms. That is not below the 36,000,000 ms (10 hour) gap, so the result is
		// false. A value of zero or less counts as new, and so does a time later than currentTime,
		// because the difference is then negative.
		if (!record.isFieldInContext(tag)) {
			return true;
		}
		long time = record.getLongFieldValue(tag);
		return time > 0 ? currentTime - time < IS_TIME_NEW_GAP : true;
	}
	
	/**
	 * @return <code>false</code> if the last trade time is set and looks obsolete, <code>true</code> otherwise
	 */
	public static boolean isTradingTimeNew(IRDRecord record) {
		// The current system time is used as the reference.
		return IsTimeNew(System.currentTimeMillis(), record, MDDefs.RDFIELD_TRADE_TIME);
	}
	
	/**
	 * Only montage instruments with a non-null L2 record are affected. The L1 child list is
	 * changed under the L1 record's lock, and recordChanged fires only when updateRecordChildList
	 * reports an actual change, so adding a duplicate or removing an absent name sends no
	 * notification.
	 */
	private void updateChild(IMDInstrument instrument, boolean add) {
		if(instrument instanceof IMDMontageInstrument) {
			IRDRecord l2Record = ((IMDMontageInstrument)instrument).getL2Record();
			if(l2Record != null) {
				IRDRecord l1Record = instrument.getRecord();
				synchronized (getLockObjForRecord(l1Record)){
					if(MDUtilityFunctions.updateRecordChildList(l1Record, l2Record.getName(), add)) {
						getRecordFacility().recordChanged(l1Record);
					}
				}
			}
		}
	}
	
	/**
	 * The additional maps of the current kind are cleared first, so a null resource leaves them
	 * empty. The first line is skipped as a header. Each later line holds the provider field in
	 * the first token and the MD tag in the second. For example, "1025 22" maps provider 1025 to
	 * MD tag 22 in both directions when provider fields are numeric.
	 */
	protected void loadAdditionalFields(String resourceName) {
		clearAdditionalFieldsMap();
		if (resourceName == null) {
			return;
		}
		
		GlobalSystem.getLogFacility().debug().write(1, new Object[] { "Loading additional fields from resource ", resourceName });
		try {
			ResourceLoader.getInstance();
			BufferedReader is = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(ResourceLoader.load(resourceName))));
			int lineCounter = 1;
			// skip first line
			String line = is.readLine();
			while ( (line = is.readLine()) != null) {
				lineCounter++;
				String data[] = UtilityFunctions.getTokens(line, " \t", true);
				try {
					int mdTag = Integer.valueOf(data[1]);
					if(isProviderFieldNumeric()) {
						int providerTag = Integer.valueOf(data[0]);
						additionalMDToProviderFieldMap_.put(mdTag, providerTag);
						additionalProviderToMDFieldMap_.put(providerTag, mdTag);
					} else {
						additionalFieldsMDToProviderDualMap_.put(mdTag, data[0]);
					}
				} catch (Throwable ex) {
					GlobalSystem.getLogFacility().error().write(1, new Object[] { "Bad line " + lineCounter + ": ", line });
				}
			}
		} catch (ResourceLoaderException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		} catch (IOException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		}
	}
	
	/**
	 * Only the map kind selected by isProviderFieldNumeric is cleared, matching the kind that
	 * loadAdditionalFields fills.
	 */
	private void clearAdditionalFieldsMap() {
		if(isProviderFieldNumeric()) {
			additionalMDToProviderFieldMap_.clear();
			additionalProviderToMDFieldMap_.clear();
		} else {
			additionalFieldsMDToProviderDualMap_.clear();
		}
	}

	abstract protected void setInitialDataImpl(IRDRecord record);
	abstract protected void subscribeImpl(IMDInstrument instrument) throws Exception;
	abstract protected void unsubscribeImpl(IMDInstrument instrument) throws Exception;
	abstract protected IMDInstrument createInstrument(IRDRecord record);
	abstract protected IRDNameConverter createDefaultNameConverter();
	/**
	 * Selects which additional-field maps loadAdditionalFields fills and clears.
	 */
	abstract protected boolean isProviderFieldNumeric();
	abstract protected void uninitializeImpl();
	/**
	 * These two factories turn one Exchange element into the value stored in the provider-to-app
	 * map or the app-to-provider map.
	 */
	abstract protected Object createAppExchange(XMLData exchangeXml);
	abstract protected Object createProviderExchange(XMLData exchangeXml);

	/**
	 * Events are silently dropped when no queue was created.
	 */
	public void fireMDEvent(Object event) {
		if(mdEventQueue_ != null) {
			mdEventQueue_.postEvent(event);
		}
	}
	
	/**
	 * The event queue calls this method for each posted event. The base version does nothing, so
	 * subclasses that enable the queue override it.
	 */
	public void dispatchEvent(Object event) {
	}

	/**
	 * This is static so it can be used with any RDProvider. Each record is cleared under its own
	 * lock, but finalizeRecordUpdate is called after the lock is released. An RDException from the
	 * facility ends the loop and is logged.
	 */
	public static void clearProviderRecords(RDProvider provider) {
		IRDRecordFacilityForProvider facility = provider.getRecordFacility();
		try {
			Iterator<String> facilityRecordNames = facility.getRecordNamesForProvider(provider).iterator();
			while (facilityRecordNames.hasNext()) {
				IRDRecord record = facility.getRecord(facilityRecordNames.next());
				boolean callUpdate = false;
				// A record is cleared only if its PROVIDER field holds this provider's name, which
				// setInitialData writes.
				synchronized (provider.getLockObjForRecord(record)) {
					// A record is cleared only if PROVIDER holds this provider's name, which
					// setInitialData writes. Records published by other providers through the same
					// facility are skipped.
					if(record.isFieldInContext(MDDefs.RDFIELD_PROVIDER)) {
						if(record.isFieldValueSet(MDDefs.RDFIELD_PROVIDER) &&
								provider.getName().equals(record.getStringFieldValue(MDDefs.RDFIELD_PROVIDER))) {
							// The facility's custom cleaner takes priority. Without one, every
							// numeric field is set to NEGATIVE_INFINITY.
							IRDRecordCleaner cleaner = facility.getCustomRecordCleaner();
							if (cleaner == null) {
								record.clearNumericFields(Double.NEGATIVE_INFINITY);
							} else {
								cleaner.clean(record, facility);
							}
							callUpdate = true;
						}
					}
				}
				if(callUpdate) {
					provider.finalizeRecordUpdate(record);
				}
			}
		} catch (RDException ex) {
			GlobalSystem.getLogFacility().error().write("Failed to clear provider records", ex);
		}
	}
	
	/**
	 * The additional map is tried first, then the linkFields map. Integer.MIN_VALUE is the
	 * not-found result of both lookups and is returned when neither map holds the provider field.
	 */
	public int getMDFieldTag(int providerField) {
		int tag = additionalProviderToMDFieldMap_.get(providerField);
		if(tag == Integer.MIN_VALUE) {
			tag = providerToMDFieldMap_.get(providerField);
			if(tag == Integer.MIN_VALUE) {
				tag = Integer.MIN_VALUE;
			}
		}
		return tag;
	}

	/**
	 * This is a reverse lookup by provider field name in the dual maps, additional map first.
	 * Integer.MIN_VALUE means the field is unknown.
	 */
	public int getMDFieldTag(String providerField) {
		int tag = additionalFieldsMDToProviderDualMap_.getKey(providerField);
		if(tag == Integer.MIN_VALUE) {
			tag = mdToProviderDualMap_.getKey(providerField);
			if(tag == Integer.MIN_VALUE) {
				tag = Integer.MIN_VALUE;
			}
		}
		return tag;
	}

	/**
	 * This follows the same precedence as getMDFieldTag, but goes from MD tag to provider tag,
	 * with Integer.MIN_VALUE for a tag with no mapping.
	 */
	protected int getProviderFieldTag(int mdField) {
		int tag = additionalMDToProviderFieldMap_.get(mdField);
		if(tag == Integer.MIN_VALUE) {
			tag = mdToProviderFieldMap_.get(mdField);
			if(tag == Integer.MIN_VALUE) {
				tag = Integer.MIN_VALUE;
			}
		}
		return tag;
	}

	/**
	 * The result is null when neither dual map has a name for the tag.
	 */
	protected String getProviderFieldName(int mdField) {
		String tag = (String)additionalFieldsMDToProviderDualMap_.getValue(mdField);
		if(tag == null) {
			tag = (String)mdToProviderDualMap_.getValue(mdField);
		}
		return tag;
	}
	
	/**
	 * An unmapped exchange is returned unchanged. For example, an exchange with no provider-to-app
	 * entry logs one error naming the last exchange config and comes back as is, and later calls
	 * with it return it without logging.
	 */
	protected Object getAppExchange(Object providerExchange) {
		Object result = null;
		synchronized (providerToAppExchangeMap_) {
			result = providerToAppExchangeMap_.get(providerExchange);
		}
		if(result == null) {
			boolean report = false;
			synchronized (reportedProblematicExchanges_) {
				if(!reportedProblematicExchanges_.contains(providerExchange)) {
					report = true;
					reportedProblematicExchanges_.add(providerExchange);
				}
			}
			if(report) {
				GlobalSystem.getLogFacility().error().write(0, new Object[] { "Could not convert provider exchange ",
						providerExchange, " to app exchange. Please check ", lastLoadedExchangeConfig_ });
			}
			result = providerExchange;
		}
		return result;
	}
	
	/**
	 * Returns null for an exchange absent from the request config, and EMPTY_LIST for one listed
	 * without sources.
	 */
	public String[] getSourceList(String appExchange) {
		return exchangeToSources_.get(appExchange);
	}
	
	/**
	 * Like getAppExchange, an unmapped value is returned unchanged, but nothing is logged.
	 */
	protected Object getProviderExchange(Object appExchange) {
		Object result;
		synchronized (appToProviderExchangeMap_) {
			result = appToProviderExchangeMap_.get(appExchange);
		}
		if(result == null) {
			result = appExchange;
		}
		return result;
	}

	/**
	 * New maps are built locally and swapped in only at the end. If loading or parsing fails,
	 * whatever was collected so far, possibly nothing, still replaces the previous maps. A missing
	 * section is logged while the other section is still loaded.
	 */
	protected void loadExchangeConfig(String resourceName) {
		lastLoadedExchangeConfig_ = resourceName;

		Map<String, Object> providerToApp = new HashMap<String, Object>();
		Map<String, Object> appToProvider = new HashMap<String, Object>();
		if (resourceName == null) {
			setExchangeMaps(providerToApp, appToProvider);
			return;
		}

		GlobalSystem.getLogFacility().debug().write(1, new Object[] { "Loading exchange configuration from resource ", resourceName });
		try {
			XMLData config = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));
			XMLData exchangeList = config.getDocumentPart(CFG_PROVIDER_TO_APP);
			if(exchangeList == null) {
				GlobalSystem.getLogFacility().error().write(new Object[] {"Not found required section ", CFG_PROVIDER_TO_APP,
						" in exchange configuration resource ", resourceName});
			} else {
				XMLData[] exchangeArray = exchangeList.getChildrenByTagName(CFG_EXCHANGE);
				if(exchangeArray != null) {
					for (int i = 0; i < exchangeArray.length; i++) {
						providerToApp.put(exchangeArray[i].getAttributeStringValue(CFG_PROVIDER_ID),
								createAppExchange(exchangeArray[i]));
					}
				}
			}
			exchangeList = config.getDocumentPart(CFG_APP_TO_PROVIDER);
			if(exchangeList == null) {
				GlobalSystem.getLogFacility().error().write(new Object[] {"Not found required section ", CFG_APP_TO_PROVIDER,
						" in exchange configuration resource ", resourceName});
			} else {
				XMLData[] exchangeArray = exchangeList.getChildrenByTagName(CFG_EXCHANGE);
				if(exchangeArray != null) {
					for (int i = 0; i < exchangeArray.length; i++) {
						appToProvider.put(exchangeArray[i].getAttributeStringValue(CFG_APP_ID),
								createProviderExchange(exchangeArray[i]));
					}
				}
			}
		} catch (ResourceLoaderException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		} catch (XMLBadDataException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		}
		setExchangeMaps(providerToApp, appToProvider);
		// The consistency hook receives the application-side ids of both maps: the app ids from
		// AppToProvider and the app exchange objects from ProviderToApp.
		checkExchangeListConsistency(appToProvider.keySet());
		checkExchangeListConsistency(providerToApp.values());
	}

	/**
	 * This hook does nothing by default. Subclasses may check the application exchange ids
	 * collected by loadExchangeConfig.
	 */
	protected void checkExchangeListConsistency(Collection exchanges) {
	}

	/**
	 * The maps are locked in a fixed order, provider-to-app first. Clear and putAll run under both
	 * locks, so a reader holding either monitor sees the old or the new contents, never a mix.
	 */
	private void setExchangeMaps(Map<String, Object> providerToApp, Map<String, Object> appToProvider) {
		synchronized (providerToAppExchangeMap_) {
			synchronized (appToProviderExchangeMap_) {
				providerToAppExchangeMap_.clear();
				providerToAppExchangeMap_.putAll(providerToApp);
				appToProviderExchangeMap_.clear();
				appToProviderExchangeMap_.putAll(appToProvider);
			}
		}
	}

	/**
	 * Sources are cleared first, so a null resource or a failed load leaves no entries. For
	 * example, primaryExchangeList "A,B" with sourceList "S1,S2" maps both A and B to the same
	 * [S1, S2] array. A later Subscription naming the same exchange replaces its earlier entry.
	 */
	protected void loadRequestConfig(String resourceName) {
		exchangeToSources_.clear();
		if (resourceName == null) {
			return;
		}

		GlobalSystem.getLogFacility().debug().write(1, new Object[] { "Loading request configuration from resource ", resourceName });
		try {
			XMLData config = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));
			XMLData subscriptionList = config.getDocumentPart(CFG_REQUEST_CONFIG);
			if(subscriptionList == null) {
				GlobalSystem.getLogFacility().error().write(new Object[] {"Not found required section ", CFG_REQUEST_CONFIG,
						" in request configuration resource ", resourceName});
			} else {
				XMLData[] subscriptionArray = subscriptionList.getChildrenByTagName(CFG_SUBSCRIPTION);
				if(subscriptionArray != null) {
					for (int i = 0; i < subscriptionArray.length; i++) {
						String[] exchanges = subscriptionArray[i].getAttributeArrayValue(
								CFG_PRIMARY_EXCHANGE_LIST, LIST_DELIMITER, true, null);
						String[] sources = subscriptionArray[i].getAttributeArrayValue(
								CFG_SOURCE_LIST, LIST_DELIMITER, true, null);
						if (exchanges != null) {
							for (String exchange : exchanges) {
								if(sources != null) {
									exchangeToSources_.put(exchange, sources);
								} else {
									// Hack - to assign EMPTY_LIST value for a key
									// to have primaryExchange key present in map
									exchangeToSources_.put(exchange, EMPTY_LIST);
								}
							}
						}
					}
				}
			}
		} catch (ResourceLoaderException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		} catch (XMLBadDataException ex) {
			GlobalSystem.getLogFacility().error().write(1, new Object[] { "Error loading resource ", resourceName, " Exception is ", ex });
		}
	}

	/**
	 * Both directions are stored, and a later call with the same key overwrites the earlier
	 * mapping.
	 */
	protected void linkFields(int providerField, int mdField) {
		providerToMDFieldMap_.put(providerField, mdField);
		mdToProviderFieldMap_.put(mdField, providerField);
	}

	/**
	 * For string provider fields only the dual map is filled, keyed by MD tag.
	 */
	protected void linkFields(String providerField, int mdField) {
		mdToProviderDualMap_.put(mdField, providerField);
	}

	/**
	 * Delegating to RDRecordFacilityProxyBase keeps L2 names identical to those built elsewhere
	 * from the same name and source.
	 */
	protected final String createL2RecordName(String name, String source) {
		return RDRecordFacilityProxyBase.createL2RecordName(name, source);
	}
	
	protected boolean ignoreLatePrints() {
		return ignoreLatePrints_;
	}
	
	/**
	 * binarySearch needs FIELDS_IGNORED_IN_LATE_PRINT to be sorted, which the static block does
	 * once at class load.
	 */
	protected boolean ignoreFieldInLatePrint(int tag) {
		return Arrays.binarySearch(FIELDS_IGNORED_IN_LATE_PRINT, tag) >= 0;
	}

	/**
	 * Only the feed-side call runs. Neither instrumentMap_ nor the record is touched, and failures
	 * are just logged.
	 */
	protected final void subscribeQuiet(IMDInstrument o) {
		try {
			subscribeImpl(o);
		} catch (Exception ex) {
			logError(SUBSCRIBE_ERROR_TYPE, ex);
		}
	}

	protected final void unsubscribeQuiet(IMDInstrument o) {
		try {
			unsubscribeImpl(o);
		} catch (Exception ex) {
			logError(UNSUBSCRIBE_ERROR_TYPE, ex);
		}
	}

	/**
	 * Records stamped with this provider's name are cleared, but instrumentMap_ is left as it is,
	 * so the subscriptions stay recorded.
	 */
	@Override
	protected void onDataFeedDisconnected(String errorCode, Serializable errorInfo) {
		clearProviderRecords(this);
	}
}
