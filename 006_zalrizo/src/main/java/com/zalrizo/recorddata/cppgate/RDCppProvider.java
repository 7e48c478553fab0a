/*
 * Connects a native provider, held as a long handle, to the RDProvider framework so it can publish
 * IRDRecords. The constructor loads the native library, chooses a name converter and has the
 * native side create the provider; setRecordFacility and setPropertiesResource then pass it the
 * facility and its configuration. Subscribe, resubscribe and publish requests find or create one
 * RDCppRecordContainer per record name in containerMap_, hand that container's native handle to
 * the native call and stamp the PROVIDER field. Native updates come in through takeUpdatesFromCpp
 * as packed arrays that onRecordUpdate unpacks into the record. uninitialize destroys the native
 * provider and zeroes its handle.
 */
package com.zalrizo.recorddata.cppgate;

import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.marketdata.MDProvider;
import com.zalrizo.recorddata.IRDNameConverter;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;
import com.zalrizo.recorddata.RDProvider;
import com.zalrizo.recorddata.RDRecordFacilityProxyBase;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UtilityFunctions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Enables a native C++ data provider to publish data using the RDProvider framework.
 */
public class RDCppProvider extends RDProvider {
    /**
     * Native provider handle. 0 means creation failed or uninitialize has already destroyed it,
     * and uninitialize and setPropertiesResource both test for that value.
     */
    private long cppProvider_;
    /**
     * Lazily cached answer of hasCustomStatusNative. It stays null until hasCustomStatus first
     * runs, so the native side is asked only once.
     */
    private Boolean hasCustomStatus_ = null;

    private boolean checkContext_ = true;                                      //value of current setCheckContext(boolean value)

    /**
     * Registered with GlobalSystem in the constructor so the provider is uninitialized at
     * shutdown. It drops its owner reference after the call.
     */
    private class Uninitializer implements IUninitializer {
        private RDCppProvider owner_;

        public Uninitializer(RDCppProvider owner) {
            owner_ = owner;
        }

        public final void uninitialize() {
            owner_.uninitialize();
            owner_ = null;
        }
    }

    /**
     * Fallback converter for when no converter class name is given or instantiating it yields
     * null. Because it returns null, each container's converted name is then null.
     */
    private static class RDNullNameConverter implements IRDNameConverter {
        public final String convert(String name) {
            return null;
        }
    }

    /**
     * Loads a native library at most once per loader instance. A load failure is caught and
     * printed, not thrown, so the constructor carries on and still calls createCppProvider.
     */
    private static class NativeLibraryLoader {
        private boolean isInited_ = false;

        public static synchronized NativeLibraryLoader getInstance() {
            return new NativeLibraryLoader();
        }

        public synchronized void load(String nativeLibraryName) {
            if (!isInited_) {
                try {
                    System.loadLibrary(nativeLibraryName);
                    System.out.println("library " + nativeLibraryName + " loaded successfully.");
                    isInited_ = true;
                }
                catch (Throwable ex) {
                    System.out.println("Cannot load " + nativeLibraryName + " library. Reason: " + ex);
                }
            }
        }
    }

    public RDCppProvider(String nativeLibraryName, String factoryMethodName,
                         String factoryMethodLibrary, String nameConverterImplementationClass) {
        System.out.println("before loading native library...");
        // An empty library name selects the default: recorddata, or recorddata_vs70 when the
        // os.name property starts with windows in any letter case.
        if (nativeLibraryName.length() == 0) {
            String defaultNativeLibraryName = "recorddata";
            if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                defaultNativeLibraryName = "recorddata_vs70";
            }
            nativeLibraryName = defaultNativeLibraryName;
        }
        NativeLibraryLoader.getInstance().load(nativeLibraryName);

        System.out.println("after loading native library.");

        GlobalSystem.registerUninitializer(new Uninitializer(this));     //needed to ensure that this provider properly destroyed before shutdown

        // The converter is created by reflection from its class name. A null class name, or a null
        // result from instantiateObject, leaves the null converter below in place.
        if (nameConverterImplementationClass != null) {
            nameConverter_ = (IRDNameConverter)
                    UtilityFunctions.instantiateObject(nameConverterImplementationClass);
        }
        if (nameConverter_ == null) {
            nameConverter_ = new RDNullNameConverter();
        }
        // containerMap_ is created after the native provider. A 0 handle is only logged here;
        // setPropertiesResource later turns it into a BadConfigFileException.
        cppProvider_ = createCppProvider(factoryMethodLibrary, factoryMethodName);
        containerMap_ = new HashMap();
        if (cppProvider_ == 0) {
            GlobalSystem.getLogFacility().error().write("Provider from '" + factoryMethodLibrary + "' library was not created");
        }
    }

    /**
     * The superclass stores the facility first. The native provider then receives the same
     * facility, with this provider passed as its owner.
     */
    public void setRecordFacility(IRDRecordFacilityForProvider facility) {
        super.setRecordFacility(facility);
        setRecordFacilityNative(cppProvider_, facility, this);
    }

    /**
     * Throws with a "can't create" message when the native provider is missing. It throws with the
     * resource itself as the message when the native side returns false for it.
     */
    public void setPropertiesResource(String propertiesResource) throws BadConfigFileException {
        if (cppProvider_ == 0) {
            throw new BadConfigFileException("can't create c++ provider");
        }
        boolean notInited = !setPropertiesResourceNative(cppProvider_, propertiesResource);
        if (notInited) {
            throw new BadConfigFileException(propertiesResource);
        }
    }

    /**
     * When false, onRecordUpdate writes every tag it receives without first asking the record
     * whether that tag is in its context.
     */
    protected void setCheckContext(boolean checkContext) {
        checkContext_ = checkContext;
    }

    /**
     * The handle check means that repeated calls, from the uninitializer and again from finalize,
     * destroy the native provider only once.
     */
    public void uninitialize() {
        System.out.println("+ RDCppProvider::uninitialize()");
        unsubscribeAll();
        if (cppProvider_ != 0) {
            destroyCppProvider(cppProvider_);
            cppProvider_ = 0;
        }
        System.out.println("- RDCppProvider::uninitialize()");
    }

    /**
     * Each static single-field setter skips, rather than writes, a tag the record does not have in
     * its context. The array variants below go through these setters, so they apply the same
     * filter.
     */
    public static void setCharFieldValue(int tag, char value, IRDRecord record) {
        if (record.isFieldInContext(tag)) {
            record.setCharFieldValue(tag, value);
        }
    }

    public static void setIntFieldValue(int tag, int value, IRDRecord record) {
        if (record.isFieldInContext(tag)) {
            record.setIntFieldValue(tag, value);
        }
    }

    public static void setLongFieldValue(int tag, long value, IRDRecord record) {
        if (record.isFieldInContext(tag)) {
            record.setLongFieldValue(tag, value);
        }
    }

    public static void setDoubleFieldValue(int tag, double value, IRDRecord record) {
        if (record.isFieldInContext(tag)) {
            record.setDoubleFieldValue(tag, value);
        }
    }

    public static void setStringFieldValue(int tag, String value, IRDRecord record) {
        if (record.isFieldInContext(tag)) {
            record.setStringFieldValue(tag, value);
        }
    }

    /**
     * Writes only the first count tag/value pairs, so count must not exceed the length of either
     * array. For example, tags {10, 11, 12} with count 2 writes tags 10 and 11 only.
     */
    public static void setCharFieldsArray(int count, int[] tags, char[] values, IRDRecord record) {
        for (int i = 0; i < count; i++) {
            setCharFieldValue(tags[i], values[i], record);
        }
    }

    /**
     * Uses tags.length as the count, so values needs at least as many entries as tags.
     */
    public static void setCharFieldsArray(int[] tags, char[] values, IRDRecord record) {
        setCharFieldsArray(tags.length, tags, values, record);
    }

    public static void setIntFieldsArray(int count, int[] tags, int[] values, IRDRecord record) {
        for (int i = 0; i < count; i++) {
            setIntFieldValue(tags[i], values[i], record);
        }
    }

    public static void setIntFieldsArray(int[] tags, int[] values, IRDRecord record) {
        setIntFieldsArray(tags.length, tags, values, record);
    }

    public static void setLongFieldsArray(int count, int[] tags, long[] values, IRDRecord record) {
        for (int i = 0; i < count; i++) {
            setLongFieldValue(tags[i], values[i], record);
        }
    }

    public static void setLongFieldsArray(int[] tags, long[] values, IRDRecord record) {
        setLongFieldsArray(tags.length, tags, values, record);
    }

    public static void setDoubleFieldsArray(int count, int[] tags, double[] values, IRDRecord record) {
        for (int i = 0; i < count; i++) {
            setDoubleFieldValue(tags[i], values[i], record);
        }
    }

    public static void setDoubleFieldsArray(int[] tags, double[] values, IRDRecord record) {
        setDoubleFieldsArray(tags.length, tags, values, record);
    }

    public static void setStringFieldsArray(int count, int[] tags, String[] values, IRDRecord record) {
        for (int i = 0; i < count; i++) {
            setStringFieldValue(tags[i], values[i], record);
        }
    }

    public static void setStringFieldsArray(int[] tags, String[] values, IRDRecord record) {
        setStringFieldsArray(tags.length, tags, values, record);
    }

    //might be called from c++ to notify java about newly came data
    protected void takeUpdatesFromCpp(IRDRecord record, int[] indexes, char[] charValues, int[] intValues,
                                      long[] longValues, double[] doubleValues, String[] stringValues) {
        // The arrays are parked in the shared buffers_ because onRecordUpdate reads them from
        // there, not from its param argument.
        buffers_.indexes_ = indexes;
        buffers_.charValues_ = charValues;
        buffers_.intValues_ = intValues;
        buffers_.longValues_ = longValues;
        buffers_.doubleValues_ = doubleValues;
        buffers_.stringValues_ = stringValues;
        invokeOnRecordUpdate(record, buffers_);
    }

    /**
     * Unpacks the arrays that takeUpdatesFromCpp left in buffers_, in the order char, int, long,
     * double, string. The param argument is not read.
     */
    protected void onRecordUpdate(IRDRecord record, Object param) {
        int[] indexes = buffers_.indexes_;

        // indexes[1..5] hold the offsets of the per-type sections; each section starts with its count followed by the tags
        int i, charOffset = indexes[1], intOffset = indexes[2], longOffset = indexes[3], doubleOffset = indexes[4], stringOffset = indexes[5];

        // Example: with indexes[1] = 6 and indexes[6] = 2, the char section holds tags indexes[7]
        // and indexes[8], written with charValues_[0] and charValues_[1]. The other sections are
        // walked the same way, each value array restarts at index 0, and a count of 0 skips a
        // section.
        for (i = 0; i < indexes[charOffset]; i++) {
            if (!checkContext_ || record.isFieldInContext(indexes[charOffset + 1 + i])) {
                record.setCharFieldValue(indexes[charOffset + 1 + i], buffers_.charValues_[i]);
            }
        }
        for (i = 0; i < indexes[intOffset]; i++) {
            if (!checkContext_ || record.isFieldInContext(indexes[intOffset + 1 + i])) {
                record.setIntFieldValue(indexes[intOffset + 1 + i], buffers_.intValues_[i]);
            }
        }
        for (i = 0; i < indexes[longOffset]; i++) {
            if (!checkContext_ || record.isFieldInContext(indexes[longOffset + 1 + i])) {
                record.setLongFieldValue(indexes[longOffset + 1 + i], buffers_.longValues_[i]);
            }
        }
        for (i = 0; i < indexes[doubleOffset]; i++) {
            if (!checkContext_ || record.isFieldInContext(indexes[doubleOffset + 1 + i])) {
                record.setDoubleFieldValue(indexes[doubleOffset + 1 + i], buffers_.doubleValues_[i]);
            }
        }
        for (i = 0; i < indexes[stringOffset]; i++) {
            if (!checkContext_ || record.isFieldInContext(indexes[stringOffset + 1 + i])) {
                record.setStringFieldValue(indexes[stringOffset + 1 + i], buffers_.stringValues_[i]);
            }
        }
    }

    /**
     * Reports this provider as failed to the record facility, so the facility must already have
     * been set.
     */
    public void reportFailure() {
        getRecordFacility().onProviderFailure(this);
    }

    /**
     * Runs uninitialize when the object is collected. If the handle is already 0, the native
     * destroy step is skipped.
     */
    protected void finalize() {
        System.out.println("+ RDCppProvider::finalize()");
        uninitialize();
        System.out.println("- RDCppProvider::finalize()");
    }

    /**
     * The container for the record's name is created or reused before the native subscribe, so the
     * native side receives its handle. Any exception is logged rather than propagated, and
     * setInitialData is then skipped.
     */
    protected void subscribe(IRDRecord record) {
        try {
            RDCppRecordContainer container = getOrCreateRDCppRecordContainer(record);
            subscribeNative(cppProvider_, record.getName(), container.getCppRecordContainer());
            setInitialData(record);
        }
        catch (Exception ex) {
            describeException(ex, "Could not subscribe to " + record.getName());
        }
    }

    /**
     * An unknown name is only logged at debug level, and any exception is logged rather than
     * thrown.
     */
    protected void unsubscribe(String name) {
        try {
            RDCppRecordContainer container = getRDCppRecordContainer(name);
            if (container == null) {
                GlobalSystem.getLogFacility().debug().write(0, "RDCppRecordContainer for " + name + " not found");
            } else {
                unsubscribeImpl(name, container);
            }
        } catch (Exception ex) {
            describeException(ex, "Could not unsubscribe from " + name);
        }
    }

    /**
     * The native unsubscribe runs first. Then, under the map lock, the iterator removes every key
     * whose name, as computed by RDRecordFacilityProxyBase.getL1RecordName, equals name; removing
     * through the iterator avoids a ConcurrentModificationException. Finally name itself is
     * removed.
     */
    private void unsubscribeImpl(String name, RDCppRecordContainer container) {
        unsubscribeNative(cppProvider_, name, container.getCppRecordContainer());
        synchronized (containerMap_) {
            for (Iterator iter = containerMap_.keySet().iterator(); iter.hasNext();) {
                String currName = (String) iter.next();
                //remove entry if it was actual record(l1 or more deep)
                if (RDRecordFacilityProxyBase.getL1RecordName(currName).equals(name)) {
                    iter.remove();
                }
            }
            containerMap_.remove(name);
        }
    }

    /**
     * Follows the same steps as subscribe but calls the native resubscribe. If the container is
     * missing, it is created first.
     */
    protected void resubscribe(IRDRecord record) {
        try {
            RDCppRecordContainer container = getOrCreateRDCppRecordContainer(record);
            resubscribeNative(cppProvider_, record.getName(), container.getCppRecordContainer());
            setInitialData(record);
        }
        catch (Exception ex) {
            describeException(ex, "Could not resubscribe to " + record.getName());
        }
    }

    /**
     * Asks the facility for a publishing record, makes sure that record has a container, stamps
     * PROVIDER, and returns the container's native handle.
     */
    protected long getRecordForPublishing(String name, String rootName, String parentName) {
        IRDRecord record = getRecordFacility().getRecordForPublishing(name, rootName, parentName);
        RDCppRecordContainer container = getOrCreateRDCppRecordContainer(record);

        setInitialData(record);
        return container.getCppRecordContainer();
    }


    /**
     * Returns false and writes a debug message when obj is null, so the container lookups return
     * null instead of throwing.
     */
    private boolean isNotNull(Object obj, String action, String objectName) {
        if (obj == null) {
            GlobalSystem.getLogFacility().debug().write(0, "Attempt to " + action + " with null " + objectName);
            return false;
        }
        return true;
    }

    /**
     * Lookups lock containerMap_ because HashMap is not synchronized and the subscribe and
     * unsubscribe paths also change the map.
     */
    private RDCppRecordContainer getRDCppRecordContainer(String name) {
        if(!isNotNull(name, "get C++ record container", "name")) return null;
        synchronized (containerMap_) {
            return (RDCppRecordContainer) containerMap_.get(name);
        }
    }

    private RDCppRecordContainer getRDCppRecordContainer(IRDRecord record) {
        if(!isNotNull(record, "get C++ record container", "record")) return null;
        return getRDCppRecordContainer(record.getName());
    }

    /**
     * The lookup and the put happen under one lock hold, so two threads asking for the same name
     * get a single container. The nested lock in getRDCppRecordContainer is reentrant.
     */
    private RDCppRecordContainer getOrCreateRDCppRecordContainer(IRDRecord record) {
        synchronized (containerMap_) {
            RDCppRecordContainer container = getRDCppRecordContainer(record);
            if (container == null) {
                // The converted name comes from nameConverter_ and is null when the null converter
                // is in use. Constructing RDCppRecordContainer creates its native container.
                container = new RDCppRecordContainer(record, nameConverter_.convert(record.getName()));
                containerMap_.put(record.getName(), container);
            }
            return container;
        }
    }

    /**
     * Writes the message at level 0 and the exception at level 2 of the error log.
     */
    private void describeException(Exception ex, String msg) {
        GlobalSystem.getLogFacility().error().write(0, msg);
        GlobalSystem.getLogFacility().error().write(2, ex);
    }

    private void unsubscribeAll() {
    }

    /**
     * Copies the containers into an array under the lock and resubscribes outside it. That way
     * resubscribe can add to containerMap_ while the loop runs over the copy.
     */
    protected void resubscribeAll() {

        //container to be iterated cannot be changed
        //so, pass it to record facility for re-subscribing
        resubscribeAliveWatchersSymbols();
        RDCppRecordContainer[] records = null;
        synchronized (containerMap_) {
            records = (RDCppRecordContainer[]) containerMap_.values().toArray(new RDCppRecordContainer[containerMap_.size()]);
        }

        if (records != null)
        {
            for (RDCppRecordContainer record : records)
            {
                //do not subscribe symbols corresponding to provider only (i.e.  [EXCHANGE/CONTRIBUTOR])
                if (!record.getRecord().getName().endsWith("]"))
                    resubscribe(record.getRecord());
            }
        }
    }

    /**
     * Reconnect and disconnect pass straight through to the native provider. disconnectImpl
     * returns the native result unchanged.
     */
    protected void reconnectImpl() throws Exception {
        reconnectNative(cppProvider_);
    }

    protected boolean disconnectImpl() throws Exception {
        return disconnectNative(cppProvider_);
    }

    /**
     * Caches the native answer on the first call, so later changes on the native side are not
     * seen.
     */
    protected boolean hasCustomStatus(){
        if (hasCustomStatus_ == null){
            hasCustomStatus_ = new Boolean(hasCustomStatusNative(cppProvider_));
        }
        return hasCustomStatus_.booleanValue();
    }

    /**
     * Uses the native status string when the native provider reports a custom status; otherwise it
     * uses the framework's default.
     */
    public String getProviderStatus(){
        String result = null;
        if (hasCustomStatus()){
            result = getProviderStatusNative(cppProvider_);
        }
        else {
            result = super.getProviderStatus();
        }
        return result;
    }

    /**
     * Returns true if the field with the given tag is in the context of the record with the given name
     * @param recordName - a name of a record
     * @param fieldTag - the field tag
     */
    public static boolean isFieldInContext(String recordName, int fieldTag)
    {
        try
        {
            // Any exception along this chain of calls is logged, and the method then returns
            // false.
            return GlobalSystem.getRecordFacilityProxy().getFacility().getRecord(recordName).isFieldInContext(fieldTag);
        }
        catch(Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return false;
    }

    /**
     * Both arguments are ignored; every record of this provider is cleared through MDProvider.
     */
    protected void onDataFeedDisconnected(String errorCode, Serializable errorInfo) {
        MDProvider.clearProviderRecords(this);
    }

    /**
     * Returns string that contains actual info about subscribed symbols
     */
    protected String getSubscriptionInfo()
    {
        // Copies the keys into a TreeSet so the names come out sorted, for example [AAA, IBM,
        // MSFT].
        synchronized (containerMap_) {
            return new TreeSet(containerMap_.keySet()).toString();
        }
    }

    /**
     * Holds the latest arrays passed to takeUpdatesFromCpp. There is one instance per provider,
     * and each update overwrites it.
     */
    private class UpdateBuffers {
        protected int[] indexes_;
        protected char[] charValues_;
        protected int[] intValues_;
        protected long[] longValues_;
        protected double[] doubleValues_;
        protected String[] stringValues_;
    }

    private UpdateBuffers buffers_ = new UpdateBuffers();
    /**
     * Maps each record name to its RDCppRecordContainer. Every access after construction
     * synchronizes on the map itself.
     */
    private HashMap containerMap_;
    protected IRDNameConverter nameConverter_;              //converts record names in accordance with
    // the native library requirements

    protected void setInitialData(IRDRecord record) {
        // Writes this provider's name into PROVIDER under the record lock, on every subscribe,
        // resubscribe and publish request.
        synchronized (getLockObjForRecord(record)) {
            setFieldValue(record, MDDefs.RDFIELD_PROVIDER, getName());
        }
    }

    /**
     * Returns 0 when the provider could not be created, which the constructor logs.
     */
    private native long createCppProvider(String factoryMethodLibrary, String factoryMethodName);

    private native void destroyCppProvider(long cppProvider);

    private native void setRecordFacilityNative(long cppProvider, IRDRecordFacilityForProvider facility, RDCppProvider owner);

    private native boolean setPropertiesResourceNative(long cppProvider, String propertiesResource);

    private native void subscribeNative(long cppProvider, String name, long cppRecordContainer);

    private native void unsubscribeNative(long cppProvider, String name, long cppRecordContainer);

    private native void resubscribeNative(long cppProvider, String name, long cppRecordContainer);

    private native void reconnectNative(long cppProvider);

    private native boolean disconnectNative(long cppProvider);

    private native boolean hasCustomStatusNative(long cppProvider);

    private native String getProviderStatusNative(long cppProvider);
}
