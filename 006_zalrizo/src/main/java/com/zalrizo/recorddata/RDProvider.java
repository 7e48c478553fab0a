package com.zalrizo.recorddata;

import com.zalrizo.recorddata.event.RDFeedDisconnectedEvent;
import com.zalrizo.recorddata.event.RDFeedErrorEvent;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.recorddata.event.RDFeedReconnectedEvent;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.login.LoginInfoConfiguration;
import com.zalrizo.util.login.LoginInfoList;
import com.zalrizo.util.login.LoginInfoPermission;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Title: RDProvider
 * </p>
 * <p>
 * Description: Record Data provider
 * </p>
 */

public abstract class RDProvider {
    public static final String CMD_DISCONNECT = "disconnect";
    public static final String CMD_RECONNECT = "reconnect";

    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_CONNECTING = "connecting";

    public static final String STATUS_DISCONNECTED = "disconnected";
    public static final String STATUS_DISCONNECTING = "disconnecting";

    public static final String STATUS_NA = "N/A";

    // Providers errors
    protected static final int CONNECT_ERROR_TYPE = 1;
    protected static final int DISCONNECT_ERROR_TYPE = 2;
    protected static final int RECONNECT_ERROR_TYPE = 3;
    protected static final int RECONNECT_AND_RESUBSCRIBE_ERROR_TYPE = 4;
    protected static final int EXECUTE_COMMAND_ERROR_TYPE = 5;
    protected static final int SUBSCRIBE_ERROR_TYPE = 6;
    protected static final int UNSUBSCRIBE_ERROR_TYPE = 7;
    protected static final int QM_SUBSCRIBE_ERROR_TYPE = 8;
    protected static final int RDPROVIDER_LAST_ERROR_TYPE = 10;

    protected static final String LOGIN_PERMISSION_ID = "LoginToMarketDataProvider";

    /**
     * A single logger serves all providers, so every tracker writes to the same file.
     */
    private static StatsLogger StatsLogger_ = new StatsLogger();

    // The record facility where this provider is registered
    private IRDRecordFacilityForProvider facility_;
    private int providerIndexInFaclity_;

    /**
     * The array is replaced as a whole and is not changed after it is published. It stays null in
     * replay mode. All watchers of all providers share the daemon Timer_, which does not keep the
     * JVM running.
     */
    private volatile RDProviderAliveWatcher[] aliveWatchers_;

    // Timer for AliveWatchers
    private static Timer Timer_ = new Timer("AliveWatcher Timer", true);

    // Time formatter for  AliveWatchers
    private static SimpleDateFormat TimeFormatter_ = new SimpleDateFormat("HH:mm:ss");

    // Tag for AliveWatcher in cfg file
    private static final String CFG_ALIVE_WATCHER_TAG = "AliveWatcher";
    
    // The current status of this provider
    private String providerStatus_;

    // The friendly name of this provider.
    private String providerName_;

    private ArrayList<String> commandsList_ = new ArrayList<String>(4);

    private boolean timeDiagnosticsEnabled_;

    /**
     * Copy-on-write, so command handlers can iterate over the list while providers are being
     * constructed.
     */
    private static List<RDProvider> Providers_ = new CopyOnWriteArrayList<RDProvider>();
    private int providerID_;

    private StatsTracker statsTracker_;

    /**
     * Serializes processing of record updates
     */
    private Object processUpdateLock_ = new Object();


    /**
     * Creates RDProvider.<br>
     */
    protected RDProvider() {
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not read them.
        providerStatus_ = getInitialStatus();

        // The same applies to overrides of fillCommandsList. commandsList_ is already set here,
        // because field initializers run before the constructor body.
        fillCommandsList();

        // Adds this provider to the static collection of providers
        synchronized (RDProvider.class) {
            Providers_.add(this);
            // The ID is the 1-based position in Providers_, taken under the class lock so two
            // constructors cannot read the same size. ProviderCommand maps an ID back with
            // get(providerID - 1), which holds only while no entry is removed from the list.
            providerID_ = Providers_.size();
        }
    }
    
    /**
     * Returns default provider status. Can be overloaded for custom providers.
     * @return default provider status
     */
    protected String getInitialStatus() {
        return STATUS_NA;
    }

    /**
     * Sets the RDRecordFacility that this provider is added to.
     * 
     * @param facility IRDRecordFacilityForProvider
     */
    public void setRecordFacility(IRDRecordFacilityForProvider facility) {
        facility_ = facility;
    }

    @SuppressWarnings("javadoc")
    void setProviderIndexInFacility(int index) {
        providerIndexInFaclity_ = index;
    }

    /**
     * Sets the name of this provider. 
     * 
     * @param providerName String
     */
    void setProviderName(String providerName) {
        this.providerName_ = providerName;
    }

    /**
     * Returns the RDRecordFacility into which this provider is added. The record facility was added by
     * setRecordFacility(IRDRecordFacility)
     * 
     * @return IRDRecordFacilityForProvider
     */
    public final IRDRecordFacilityForProvider getRecordFacility() {
        return facility_;
    }

    /**
     * Sets resources for this provider. By default does nothing.
     * 
     * @param propertiesResource String
     * @exception BadConfigFileException
     */
    protected void setPropertiesResource(String propertiesResource) throws BadConfigFileException {

    }


    /**
     * Performs the initial subscription for an existing record and make sure that when data is generated by the actual
     * source it will eventually reach the record. The names of any new records that are encountered as a result of this
     * subscription are published into the associated record facility using the addRecord() method. Such new records are
     * also initially subscribed for.
     * 
     * @param record the record
     */
    protected abstract void subscribe(IRDRecord record);

    /**
     * Performs an unsubscription for a record with the given name.
     * 
     * @param recordName The name of the record to unsubscribe for.
     */
    protected abstract void unsubscribe(String recordName);

    /**
     * Performs the initial resubscription for an existing record after the underlying provider has been reconnected.
     * The record should not be removed, i.e. its fields shouldn't be dropped and updating mechanisms shoud be saved. 
     * By default this method does nothing.
     * @param record
     */
    protected void resubscribe(IRDRecord record) {
    }

    /**
     * True if any alive watcher lists exactly this name. Unlike the watchers' update matching,
     * root record names are not considered here.
     */
    protected boolean subscribedInternally(String name) {
        boolean result = false;
        if (aliveWatchers_ != null) {
            for (RDProviderAliveWatcher watcher : aliveWatchers_) {
                String[] recordNames = watcher.getRecordNames();
                if (recordNames != null && UtilityFunctions.indexOfInArray(name, recordNames) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Disconnects this provider from the underlying market data provider. The implementation must not throw any
     * exceptions, providing warnings or errors to the failure reason into the log instead
     */
    protected final void disconnect(String reason) {
        // Any exception is logged and reported as a feed error. It is never rethrown.
        try {
            disconnectAndNotify(reason);
        } catch (Exception ex) {
            logError(DISCONNECT_ERROR_TYPE, ex);
            fireDataFeedError("Disconnect failed", new RDProviderCommandError(getName(), null, ex.getMessage()));
        }
    }

    /**
     * Disconnects this provider from the underlying market data provider. The implementation may throw any exceptions.
     */
    protected boolean disconnectImpl() throws Exception {
        // Returns false to signal that it is not implemented. disconnectAndNotify ignores the
        // result.
        GlobalSystem.getLogFacility().warning()
                .write("Disconnect isn't implemented for " + getClass() + " provider yet");
        return false;
    }

    /**
     * Returns the current connection status of this provider
     * 
     * @return String
     */
    public String getProviderStatus() {
        return providerStatus_;
    }

    /**
     * Returns the subscription info of this provider
     * 
     * @return String
     */
    protected String getSubscriptionInfo() {
        return STATUS_NA;
    }

    /**
     * Returns the name of this provider or null if the name was not specified.
     * Replaced by getName().
     * @return String
     * @deprecated use getName() method instead 
     */
    @Deprecated
    protected String getProviderName() {
        return providerName_;
    }

    /**
     * Returns the name of this provider or null if the name was not specified .
     * @return String
     */
    public String getName() {
        return getProviderName();
    }

    /**
     * Returns the type of this provider or -1 if the type was not specified.
     * 
     * @return long
     */
    public long getProviderType() {
        return -1;
    }

    /**
     * It has been invoked when the value of a subscribed record is changed by the underlying provider. The provider
     * implementation should update the value of the IRDRecord. This method must be implemented so that there are never
     * any deadlocks. This means thar if a provider locks the monitor of a record and then call IRDRecord.check() method
     * or setXXX() method of this record, the same monitor must be locked by the same thread.
     * 
     * @param record IRDRecord record to update  
     * @param updateParam Object update parameter
     */
    protected abstract void onRecordUpdate(IRDRecord record, Object updateParam);

    /**
     * Performs an reconnection for all subsriptions in this provider.
     */
    protected final void reconnect() {
        // Same contract as disconnect: failures are logged and reported as a feed error, not
        // thrown.
        try {
            reconnectImpl();
        } catch (Exception ex) {
            logError(RECONNECT_ERROR_TYPE, ex);
            fireDataFeedError("Reconnect failed", new RDProviderCommandError(getName(), null, ex.getMessage()));
        }
    }

    /**
     * Performs an reconnection for all subsriptions in this provider.
     * @throws Exception
     */
    protected abstract void reconnectImpl() throws Exception;

    /**
     * Applies an update to the given record under its lock by calling onRecordUpdate() and then notifies
     * the alive watchers and the facility about the change.
     * @param record IRDRecord to update
     * @param param Object update parameter
     */
    protected final void invokeOnRecordUpdate(IRDRecord record, Object param) {
        // The lock order is processUpdateLock_ first, then the record lock, so this provider
        // applies updates one at a time across all records. statsTracker_ is set only in
        // initialzeOptionalComponents, which must have run before the first update arrives here.
        synchronized (processUpdateLock_) {
            statsTracker_.beforeLockingRecord();
            synchronized (getLockObjForRecord(record)) {
                // The tracker hooks must be called in the order locking, updating, updated,
                // applied. The finally block moves the tracker to the applied state even when
                // onRecordUpdate throws, so the next update is timed from a known state.
                try {
                    statsTracker_.beforeUpdatingRecord();
                    onRecordUpdate(record, param);
                    statsTracker_.afterUpdatingRecord();
                    finalizeRecordUpdate(record);
                } finally {
                    statsTracker_.afterApplyingUpdate();
                }
            }
        }
    }
    
    /**
     * Fire notification that record has changed
     * @param record - updated record
     */
    public void finalizeRecordUpdate(IRDRecord record) {
        // Watchers see the update before the facility is told about it. When called from
        // invokeOnRecordUpdate, both locks are held.
        if (aliveWatchers_ != null) {
            for (RDProviderAliveWatcher watcher : aliveWatchers_) {
                watcher.onRecordUpdate(record);
            }
        }

        facility_.recordChanged(record);
    }

    /**
     * Sets the given record's fields' values from the initial values container. Values that are not set
     * in the container are skipped.
     */
    protected final void invokeOnRecordInitialize(IRDRecord record, IRDRecord initialValuesContainer) {
        // The whole copy happens under the record lock, with a single recordChanged at the end.
        synchronized (getLockObjForRecord(record)) {
            IRDRecordContext context = record.getContext();
            int[] tags = context.getFieldTags();
            for (int i = tags.length - 1; i >= 0; i--) {
                if (context.isFieldNumeric(tags[i])) {
                    double value = initialValuesContainer.getDoubleFieldValue(tags[i]);

                    // NaN marks an unset numeric value and null an unset string, so only values
                    // that are set are copied.
                    if (!Double.isNaN(value)) {
                        record.setDoubleFieldValue(tags[i], value);
                    }
                } else {
                    String value = initialValuesContainer.getStringFieldValue(tags[i]);

                    if (null != value) {
                        record.setStringFieldValue(tags[i], value);
                    }
                }
            }

            facility_.recordChanged(record);
        }
    }

    /**
     * Gets the appropriate LoginInfoList according to the LoginInfoConfiguration specified for the current user. Gets
     * the specified appropriate LoginInfoList and returns it. If any appropriate LoginInfoList is not found, null is
     * returned.
     * 
     * @param loginInfoListName the name of the appropriate LoginInfoList
     * @return List the appropriate LoginInfoList of null if any appropriate LoginInfoList is not found
     */
    protected LoginInfoList getLoginInfoList(String loginInfoListName) {
        LoginInfoList result = null;

        BasePermission permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), GlobalSystem
                .getProcessType(), LOGIN_PERMISSION_ID);

        // instanceof is false for null, so a missing permission and a permission of another type
        // both give null.
        if ((permission != null) && permission instanceof LoginInfoPermission) {
            LoginInfoPermission loginPermission = (LoginInfoPermission) permission;
            LoginInfoConfiguration cfg = loginPermission.getLoginInfoConfiguration();
            result = cfg.getLoginInfoList(loginInfoListName);
        }

        return result;
    }

    /**
     * Fires the feed status event. The status of underlying provider is changing to &quot;disconnected&quot;. The event
     * isn't fired if the current status is already &quot;disconnected&quot;.
     */
    protected final void fireDataFeedDisconnected() {
        fireDataFeedDisconnected(null, null);
    }
    
    /**
     * Fires the feed status event. The status of underlying provider is changing to &quot;disconnected&quot;. The event
     * isn't fired if the current status is already &quot;disconnected&quot;.
     * 
     * @param errorCode String error code (e.g. market data provider error code)
     * @param errorInfo Serializable informational message (or error details) about the  error
     */
    protected final synchronized void fireDataFeedDisconnected(String errorCode, Serializable errorInfo) {
        if (!STATUS_DISCONNECTED.equals(getProviderStatus())) {

            // The status changes before the hook and the event run, so the hook sees disconnected
            // and a nested call returns at the check.
            providerStatus_ = STATUS_DISCONNECTED;
            onDataFeedDisconnected(errorCode, errorInfo);
            RDFeedEvent event = new RDFeedDisconnectedEvent(providerName_, errorCode, errorInfo);

            facility_.fireRDEvent(event);
        }
    }

    /**
     * Could be overloaded in order to perform additional actions after datafeed fires disconnected feed event.
     * By default does nothing.
     * @param errorCode String error code
     * @param errorInfo Serializable error info
     */
    protected void onDataFeedDisconnected(String errorCode, Serializable errorInfo) {}

    /**
     * Fires the feed status event. The status of underlying provider is changing to &quot;connected&quot;. The event
     * isn't fired if the current status is already &quot;connected&quot;.
     */
    protected final synchronized void fireDataFeedReconnected() {
        if (!(STATUS_CONNECTED.equals(getProviderStatus()))) {
            providerStatus_ = STATUS_CONNECTED;

            // Restarts watchers cancelled earlier, for example by a disconnect command. Tasks that
            // already exist are left as they are.
            scheduleAliveWatchers();

            RDFeedEvent event = new RDFeedReconnectedEvent(providerName_);

            facility_.fireRDEvent(event);

            GlobalSystem.getLogFacility().debug().write(
                    "Provider '" + getName() + "' in facility '" + getRecordFacility().getName()
                    + "' has been connected");
        }
    }

    /**
     * Fires the provider status event.
     * 
     * @param providerStatus new status
     * @param statusToCheck check current status
     * @return true if status has been changed
     */
    protected final synchronized boolean updateStatus(String providerStatus, String statusToCheck) {
        // A null statusToCheck makes the change unconditional. True is returned whenever the
        // status differed from statusToCheck, even if the delegated fire method then skipped
        // because the status already equalled the new one.
        if (statusToCheck == null || !statusToCheck.equals(getProviderStatus())) {
            if (STATUS_CONNECTED.equals(providerStatus)) {
                fireDataFeedReconnected();
            } else if (STATUS_DISCONNECTED.equals(providerStatus)) {
                fireDataFeedDisconnected();
            } else {
                providerStatus_ = providerStatus;
                facility_.fireRDEvent(new RDFeedEvent(providerName_, providerStatus));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires the error message to the data feed listener.
     * @param errorCode String error code
     * @param error Serializable message or details about the error
     */
    protected void fireDataFeedError(String errorCode, Serializable error) {
        // The event carries the provider status at the moment of the error.
        facility_.fireRDEvent(new RDFeedErrorEvent(providerName_, getProviderStatus(), errorCode, error));
    }

    private void scheduleAliveWatchers() {
        if (aliveWatchers_ != null) {
            for (RDProviderAliveWatcher watcher : aliveWatchers_) {
                watcher.scheduleWatcherTask();
            }
        }
    }

    protected void cancelAliveWatchers() {
        if (aliveWatchers_ != null) {
            for (RDProviderAliveWatcher watcher : aliveWatchers_) {
                watcher.cancel();
            }
        }
    }

    protected void rescheduleAliveWatchers() {
        // Restarting puts each watcher's next check one full interval from now.
        cancelAliveWatchers();
        scheduleAliveWatchers();
    }

    /**
     * Initialize all optional components for this provider accroding to definition from given XMLData. It always
     * initialize AliveWatcher.
     * @param properties - optional components properties.
     */
    public void initialzeOptionalComponents(XMLData properties) {
        // timeDiagnostics defaults to false. The watchers are built, and subscribe, before
        // statsTracker_ is set.
        setTimeDiagnosticsEnabled(properties.getAttributeBooleanValue("timeDiagnostics", false));
        createAliveWatcher(properties);
        statsTracker_ = createStatsTracker();
    }

    /**
     * Creates and StatsTracker of type RDProvider.StatsTracker.
     * @return RDProvider.StatsTracker
     */
    protected StatsTracker createStatsTracker() {
        return new StatsTracker();
    }
    
    /**
     * Get StatsTracker
     * @return RDProvider.StatsTracker
     */
    protected StatsTracker getStatsTracker() {
        return statsTracker_;
    }

    protected void createAliveWatcher(XMLData properties) {
        boolean makeItem = true;
        // In replay mode no watchers are created and aliveWatchers_ stays null.
        if (facility_ instanceof RDRecordFacility) {
            if (((RDRecordFacility) facility_).isReplayMode()) {
                makeItem = false;
            }
        }
        if (makeItem) {
            ISizedIterator<XMLData> i = properties.getDocumentPartsByTagName(CFG_ALIVE_WATCHER_TAG, false);
            // One slot per AliveWatcher element. A watcher that fails to build is logged and not
            // retried.
            RDProviderAliveWatcher[] aliveWatchers = new RDProviderAliveWatcher[i.size()];
            int created = 0;
            for (int j = 0; j < aliveWatchers.length; j++) {
                try {
                    aliveWatchers[created] = new RDProviderAliveWatcher(i.next());
                    created++;
                } catch (Exception ex) {
                    GlobalSystem.getLogFacility().error().write(getName(),
                            "Cannot create AliveWatcher: " + ex.getMessage());
                }
            }
    
            aliveWatchers_ = Arrays.copyOf(aliveWatchers, created);
            // Each watcher already scheduled itself in its constructor, and scheduleWatcherTask
            // does nothing while a task exists.
            scheduleAliveWatchers();
        }
    }

    protected void addSupportedCommand(String cmd) {
        commandsList_.add(cmd);
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, double value) {
        // Fields outside the record's context are skipped silently.
        if (record.isFieldInContext(fieldTag)) {
            record.setDoubleFieldValue(fieldTag, value);
        }
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, float value) {
        if (record.isFieldInContext(fieldTag)) {
            record.setFloatFieldValue(fieldTag, value);
        }
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, long value) {
        setFieldValue(record, fieldTag, value, false);
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, long value, boolean doSetBits) {
        if (record.isFieldInContext(fieldTag)) {
            // doSetBits selects setLongBitFieldValue instead of setLongFieldValue.
            if (doSetBits) {
                record.setLongBitFieldValue(fieldTag, value);
            } else {
                record.setLongFieldValue(fieldTag, value);
            }
        }
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, int value) {
        if (record.isFieldInContext(fieldTag)) {
            record.setIntFieldValue(fieldTag, value);
        }
    }

    /**
     * Utility methods to set value to specified record. Operation will set value to the current record only if its context contains field with 
     * specified fieldTag. Otherwise, operation is no-op.
     * @param record
     * @param fieldTag
     * @param value
     */
    protected void setFieldValue(IRDRecord record, int fieldTag, String value) {
        if (record.isFieldInContext(fieldTag)) {
            record.setStringFieldValue(fieldTag, value);
        }
    }

    protected void fillCommandsList() {
        // Disconnect & reconnect on/from provider
        addSupportedCommand(CMD_DISCONNECT);
        addSupportedCommand(CMD_RECONNECT);
    }

    protected String[] getCommandsList() {
        // Returns a copy, so changing the array does not change the supported commands.
        return commandsList_.toArray(new String[0]);
    }

    /**
     * Executes the command. If command execution fails - log message with command ID
     * @param command String
     * @param commandProperties Configurator
     */
    public final void executeCommand(String command, Configurator commandProperties) {
        try {
            // Unsupported commands throw here so they go through the same logging and feed error
            // as a failing command.
            if (UtilityFunctions.indexOfInArray(command, getCommandsList()) < 0) {
                throw new Exception("Command '" + command + "' is not supported by " + getName());
            }

            executeCommandImpl(command, commandProperties);
        } catch (Exception ex) {
            logError(EXECUTE_COMMAND_ERROR_TYPE, ex);
            fireDataFeedError("'" + command + "' command execution failed",
                    new RDProviderCommandError(getName(), commandProperties.getPropertyStringValue("commandId", null),
                            ex.getMessage()));
        }
    }

    /**
     * Returns a non-null array containing all fields known by RD record facility.
     * This method should be used if provider cannot parse record names and provide some fields without providing 
     * list of fieldTags
     * @return
     */
    public int[] getKnownFieldTags() {
        // Never null. The array is empty when the facility context has no fields.
        IRDRecordContext ctx = getRecordFacility().getContext();
        int[] tags = new int[ctx.getFieldCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = ctx.getFieldTagAt(i);
        }
        return tags;
    }
    /**
     * Executes the given command. For supported commands list use getCommandsList()
     */
    protected void executeCommandImpl(String command, Configurator commandProperties) throws Exception {
        // Commands registered with addSupportedCommand but not handled here do nothing unless a
        // subclass overrides this method.
        if (CMD_DISCONNECT.equals(command)) {
            // Performs the disconnect from the underlying market data provider
            performDisconnectCommand();
        } else if (RDProvider.CMD_RECONNECT.equals(command)) {
            // Calls the Impl directly, so a failure is reported as an execute-command error rather
            // than a reconnect-and-resubscribe error.
            reconnectAndResubscribeOnProviderImpl();
        }
    }

    /**
     * Performs disconnect command
     * @throws Exception
     */
    protected void performDisconnectCommand() throws Exception {
        // Performs the disconnect from the underlying market data provider
        cancelAliveWatchers();
        disconnectAndNotify("Performing \"disconnect\" command");
        // Cancels a second time so that any task a watcher tick scheduled during the disconnect,
        // through rescheduleAliveWatchers, is stopped as well.
        cancelAliveWatchers();
    }

    /**
     * Disconnects this provider and fire <code>RDFeedDisconnectedEvent</code> if is is not disconnected yet 
     */
    protected final void disconnectAndNotify(String reason) throws Exception {
        // Returns false only when the status is already disconnected. Otherwise the status becomes
        // disconnecting and a plain feed event is fired. disconnectImpl runs in both cases; if it
        // throws, the status stays at disconnecting and no disconnected event is fired.
        boolean eventNeeded = updateStatus(STATUS_DISCONNECTING, STATUS_DISCONNECTED);
        disconnectImpl();

        // Generate the corresponding event
        if (eventNeeded) {
            // The reason becomes the error code of the disconnected event.
            fireDataFeedDisconnected(reason, null);
        }
    }

    /** 
     * Open connections to underlying feed and resubscribe on all symbols 
     */
    private final void reconnectAndResubscribeOnProvider() {
        try {
            reconnectAndResubscribeOnProviderImpl();
        } catch (Exception ex) {
            logError(RECONNECT_AND_RESUBSCRIBE_ERROR_TYPE, ex);
            fireDataFeedError("Reconnect and resubscribe failed", new RDProviderCommandError(getName(), null, ex
                    .getMessage()));
        }
    }

    protected final void resubscribeAliveWatchersSymbols() {
        if (aliveWatchers_ != null) {
            for (RDProviderAliveWatcher watcher : aliveWatchers_) {
                watcher.subscribeSymbols();
            }
        }
    }

    /**
     * Open connections to underlying feed and resubscribe on all symbols 
     */
    private final void reconnectAndResubscribeOnProviderImpl() throws Exception {
        // Open connections to underlying feed
        reconnectImpl();
        // Resubscribe on all subscribed records
        if (STATUS_CONNECTED.equals(getProviderStatus())) {
            // Runs only if reconnectImpl left the provider connected. Watcher names are subscribed
            // before the facility's records.
            resubscribeAliveWatchersSymbols();
            Set<String> names = facility_.getRecordNamesForProvider(this);
            for (String name : names) {
                IRDRecord record = facility_.getRecord(name);
                // Do not resubscribe for child records
                if (record.getParentRecordName() == null) {
                    subscribe(record);
                }
            }
        }
    }

    /**
     * Returns the lock object. The lock object is an object that should be used for synchronization of this record and
     * for passing value update notifications. Often it is the sync object of the associated record or maybe other 'key'
     * object that guarantees uniqueness of sync object for a given symbol/record name. Default implementation returns
     * facility's sync object for record
     * @param record IRDRecord
     * @see RDRecordFacility#getLockObjForRecord(IRDRecord)
     */
    public Object getLockObjForRecord(IRDRecord record) {
        return getRecordFacility().getLockObjForRecord(record);
    }

    /**
     * Looks up error type message and construct message template. May be overriden in
     * case getLogger overloaded
     * @param message String
     * @return String
     */
    protected String getLogMessage(int errorType, String message) {
        String operation = null;
        switch (errorType) {
        // Providers errors
        case CONNECT_ERROR_TYPE:
            operation = "connect";
            break;
        case DISCONNECT_ERROR_TYPE:
            operation = "disconnect";
            break;
        case RECONNECT_ERROR_TYPE:
            operation = "reconnect";
            break;
        case RECONNECT_AND_RESUBSCRIBE_ERROR_TYPE:
            operation = "reconnect and resubscribe";
            break;
        case EXECUTE_COMMAND_ERROR_TYPE:
            operation = "execute command";
            break;
        case SUBSCRIBE_ERROR_TYPE:
            operation = "subscribe to instrument";
            break;
        case UNSUBSCRIBE_ERROR_TYPE:
            operation = "unsubscribe from instrument";
            break;
        case QM_SUBSCRIBE_ERROR_TYPE:
            operation = "subscribe for Quote Montage data";
            break;
        default:
            break;
        }
        // Unknown types, including subclass types that no override handles, give null. logError
        // then writes its fallback message.
        return operation == null ? null : getOperationFailedMessage(operation, message);
    }
    
    /**
     * Default operation failes message
     * @param operation operation name
     * @param message message to append
     * @return constracted message
     */
    protected String getOperationFailedMessage(String operation, String message) {
        return "Failed to " + operation + " in " + getName() + ", error: " + message;
    }
    
    /**
     * Defines the logger for given Error type. May be overriden for particular provider.
     * @return ILogger
     */
    protected ILogger getLogger(int errorType) {
        ILogger result = null;
        switch (errorType) {
        // Providers errors
        case CONNECT_ERROR_TYPE:
        case DISCONNECT_ERROR_TYPE:
        case RECONNECT_ERROR_TYPE:
        case RECONNECT_AND_RESUBSCRIBE_ERROR_TYPE:
        case EXECUTE_COMMAND_ERROR_TYPE:
        case SUBSCRIBE_ERROR_TYPE:
        case UNSUBSCRIBE_ERROR_TYPE:
        case QM_SUBSCRIBE_ERROR_TYPE:
            // Falls through to default, which only breaks, so result stays the error logger.
            result = GlobalSystem.getLogFacility().error();
            
        default:
            break;
        }
        return result;
    }
    
    
    /**
     * Looks up error type and write it to log. May be overriden in case getLogger overloaded
     * @param errorType int
     * @param ex Throwable
     */
    protected void logError(int errorType, Throwable ex) {
        String exceptionMessage;
        if (ex != null) {
            // The full stack trace becomes the message. A null exception gives "Unknown
            // exception".
            StringWriter trace = new StringWriter();
            PrintWriter writer = new PrintWriter(trace);
            ex.printStackTrace(writer);
            exceptionMessage = trace.toString();
        } else {
            exceptionMessage = "Unknown exception";
        }
        logError(errorType, exceptionMessage);
    }
    
    protected void logError(int errorType, String message) {
        String logMessage = getLogMessage(errorType, message);
        ILogger logger = getLogger(errorType);
        // Both a message and a logger are needed. Otherwise the fallback error names the type and
        // gives the raw message.
        if (logMessage != null && logger != null) {
            logger.write(getName(), logMessage);
        } else {
            GlobalSystem.getLogFacility().error().write(getName(),
                    "Unknown error type " + errorType + " in " + getName() + " with message "
                    + message);
        }
    }

    public boolean isTimeDiagnosticsEnabled() {
        return timeDiagnosticsEnabled_;
    }

    public void setTimeDiagnosticsEnabled(boolean timeDiagnosticsEnabled) {
        this.timeDiagnosticsEnabled_ = timeDiagnosticsEnabled;
    }

    private class RDProviderAliveWatcher {
        private static final String CFG_RECORD_NAME = "recordName";
        private static final String CFG_RECORD_NAMES = "recordNameList";
        private static final String CFG_DIAGNOSTIC_INTERVAL = "interval";
        private static final String CFG_START_TIME_INTERVAL = "startTime";
        private static final String CFG_END_TIME_INTERVAL = "endTime";
        private static final String CFG_FIELD_TO_CHECK = "fieldToCheck";
        private static final String CFG_MAX_RECONNECTION_ATTEMPTS = "maxReconnectAttempts";
        private static final String CFG_HOLIDAY_INFO_PROVIDER = "holidayInfoProvider";

        private String[] recordNames_;
        private int fieldTag_ = -1;
        private long start_ = -1;
        private long end_ = -1;
        // Local midnight of the day start_ and end_ were computed for
        private long dayStart_;
        private int interval_;
        private int maxReconnectionAttempts_ = 0;
        private AliveWatcherTask watcherTask_;
        // Kept on the watcher so that a rescheduled task continues the count
        private int attemptCount_;

        private IInstrumentHolidayInfoProvider instrumentHolidayInfoProvider_;

        private boolean areUpdatesComing_ = false;
        private Value[] values_;
        private Value[] lastValues_;
        private boolean[] usedBitMap_;

        RDProviderAliveWatcher(XMLData properties) throws Exception {
            // recordNameList takes priority over recordName. With neither, the watcher watches no
            // record and only reconnects a disconnected provider.
            recordNames_ = properties.getAttributeArrayValue(CFG_RECORD_NAMES, (String[]) null);
            if (recordNames_ == null) {
                String name = properties.getAttributeStringValue(CFG_RECORD_NAME, null);
                if (name != null) {
                    recordNames_ = new String[]{name};
                }
            }

            // Integer.MIN_VALUE marks a missing attribute. The constructor then throws, and
            // createAliveWatcher logs the failure.
            interval_ = properties.getAttributeIntValue(CFG_DIAGNOSTIC_INTERVAL, Integer.MIN_VALUE);
            if (interval_ == Integer.MIN_VALUE) {
                throw new Exception("Diagnostic interval is not specified.");
            }

            String fieldName = properties.getAttributeStringValue(CFG_FIELD_TO_CHECK, null);
            String holidayInfoProviderClassName = properties.getAttributeStringValue(
                    CFG_HOLIDAY_INFO_PROVIDER, null);
            instrumentHolidayInfoProvider_ = createHolidayInfoProvider(holidayInfoProviderClassName);

            maxReconnectionAttempts_ = properties.getAttributeIntValue(CFG_MAX_RECONNECTION_ATTEMPTS,
                    maxReconnectionAttempts_);

            String startTime = properties.getAttributeStringValue(CFG_START_TIME_INTERVAL, "00:00:00");
            String endTime = properties.getAttributeStringValue(CFG_END_TIME_INTERVAL, "23:59:59");
            parseTimeInterval(startTime, endTime);

            // Subscribes every listed name now. The returned record is the last one fetched, and
            // its context decides the field tag and value type used for all listed names.
            IRDRecord record = subscribeSymbols();
            if (fieldName != null && record != null) {
                IRDRecordContext context = record.getContext();
                
                fieldTag_ = context.getFieldTag(fieldName);
                if (fieldTag_ < 0) {
                    GlobalSystem.getLogFacility().warning().write("AliveWatcher for " + getName(),
                            "Invalid field name specified: " + fieldName);
                } else {

                    // 2 - numeric value type, 3 - string value type
                    int type = (context.isFieldNumeric(fieldTag_)) ? Value.typeDouble : Value.typeAlphaNumeric;
                    // One slot per listed name, at the same index getUsedInstrumentIndex returns
                    // for that name.
                    values_ = new Value[recordNames_.length];
                    lastValues_ = new Value[recordNames_.length];
                    for (int i = 0; i < recordNames_.length; i++) {
                        values_[i] = new Value(type);
                        lastValues_[i] = new Value(type);
                    }
                }
            }
            if (recordNames_ != null) {
                // Every name counts as used until the first tick asks the holiday provider.
                // usedBitMap_ is non-null whenever recordNames_ is.
                usedBitMap_ = new boolean[recordNames_.length];
                Arrays.fill(usedBitMap_, true);
            }

            scheduleWatcherTask();

            GlobalSystem.getLogFacility().debug().write(
                    "AliveWatcher for " + getName(),
                    "Created for " + getName() + ": [recordNames="
                            + Arrays.toString(recordNames_)
                            + (fieldName == null ? "" : ", fieldToCheck=" + fieldName) + ", startTime=" + startTime
                            + ", endTime=" + endTime + "]");
        }

        IRDRecord subscribeSymbols() {
            IRDRecord result = null;
            if (recordNames_ != null) {
                for (String name : recordNames_) {
                    try {
                        result = getRecordFacility().getRecord(name);
                        subscribe(result);
                    } catch (RDException ex) {
                        GlobalSystem.getLogFacility().error().write("AliveWatcher for " + getName(),
                                "Cannot subscribe for " + name + ".");
                    }
                }
            }

            return result;
        }

        String[] getRecordNames() {
            return recordNames_;
        }

        /**
         * Does nothing while a task exists. cancel clears the reference, so the next call creates
         * a fresh task.
         */
        void scheduleWatcherTask() {
            if (watcherTask_ == null) {
                // interval_ is in seconds. A value of 60 gives a first run 60,000 ms after
                // scheduling, then one every 60,000 ms. A period of 0 or less makes
                // Timer.scheduleAtFixedRate throw IllegalArgumentException, which fails the
                // watcher.
                long interval = interval_ * 1000L;
                watcherTask_ = new AliveWatcherTask();
                Timer_.scheduleAtFixedRate(watcherTask_, interval, interval);
            }
        }

        void cancel() {
            if (watcherTask_ != null) {
                watcherTask_.cancel();
                watcherTask_ = null;
            }
        }

        void onRecordUpdate(IRDRecord record) {
            if (getRecordNames() != null) {
                // An update to a child record counts for its root when only the root name is
                // listed.
                int idx = getUsedInstrumentIndex(record);
                if (idx >= 0) {
                    // Any update to a watched name marks the feed alive unless a check field is
                    // set. With a check field, areUpdatesComing compares values instead.
                    areUpdatesComing_ = true;

                    if (fieldTag_ > 0) {
                        // Only set values are copied, so an unset field keeps its previous value.
                        if (record.isFieldValueSet(fieldTag_)) {
                            if (Value.canHaveNumericRepresentation(values_[idx].type())) {
                                values_[idx].setValue(record.getDoubleFieldValue(fieldTag_));
                            } else {
                                values_[idx].setValue(record.getStringFieldValue(fieldTag_));
                            }
                        }
                    }
                }
            }
        }

        void parseTimeInterval(String start, String end) {
            try {
                // The HH:mm:ss text is parsed as a time on the formatter's epoch day. The result
                // is then added, as milliseconds, to today's midnight in the local zone. With a
                // zero-offset default zone, "09:30:00" parses to 34,200,000 ms, so start_ becomes
                // today's midnight plus 9.5 hours.
                start_ = TimeFormatter_.parse(start).getTime();
                GlobalSystem.getLocalTimeZone();
                Calendar currentFeedCaledar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
                currentFeedCaledar.set(Calendar.HOUR_OF_DAY, 0);
                currentFeedCaledar.set(Calendar.MINUTE, 0);
                currentFeedCaledar.set(Calendar.SECOND, 0);
                currentFeedCaledar.set(Calendar.MILLISECOND, 0);
                currentFeedCaledar.add(Calendar.MILLISECOND, (int) start_);

                start_ = currentFeedCaledar.getTime().getTime();

                currentFeedCaledar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
                currentFeedCaledar.set(Calendar.HOUR_OF_DAY, 0);
                currentFeedCaledar.set(Calendar.MINUTE, 0);
                currentFeedCaledar.set(Calendar.SECOND, 0);
                currentFeedCaledar.set(Calendar.MILLISECOND, 0);
                dayStart_ = currentFeedCaledar.getTimeInMillis();

                end_ = TimeFormatter_.parse(end).getTime();

                currentFeedCaledar.add(Calendar.MILLISECOND, (int) end_);

                end_ = currentFeedCaledar.getTime().getTime();
            } catch (Exception ex) {
                // Both bounds become -1, which isTimeInInterval treats as always inside the
                // window.
                start_ = -1;
                end_ = -1;
                GlobalSystem.getLogFacility().warning().write("AliveWatcher for " + getName(),
                        "Invalid start or end times in diagnostic interval. [startTime=" + start + "  endTime=" + end
                                + "]");
            }
        }

        private void updateUsedInstruments() {
            if (recordNames_ != null) {
                for (int i = 0; i < recordNames_.length; i++) {
                    // The default provider never reports a holiday, so every name stays used.
                    usedBitMap_[i] = !instrumentHolidayInfoProvider_.isInstrumentHoliday(recordNames_[i]);
                }
            }
        }

        private int getUsedInstrumentsCount() {
            int result = 0;
            // calculate used instruments count
            if (recordNames_ != null) {
                for (boolean v : usedBitMap_) {
                    if (v) {
                        result++;
                    }
                }
            }

            return result;
        }

        private int getUsedInstrumentIndex(IRDRecord record) {
            int result = UtilityFunctions.indexOfInArray(record.getName(), getRecordNames());
            if (result < 0) {
                String rootName = record.getRootRecordName();
                if (rootName != null) {
                    result = UtilityFunctions.indexOfInArray(rootName, getRecordNames());
                }
            }

            return result;
        }

        private IInstrumentHolidayInfoProvider createHolidayInfoProvider(String className) throws Exception {
            IInstrumentHolidayInfoProvider result = null;
            if (className != null) {
                // A class that does not implement IInstrumentHolidayInfoProvider fails the cast
                // with ClassCastException, which propagates and fails the watcher. A null result
                // falls back to the default provider.
                result = (IInstrumentHolidayInfoProvider) UtilityFunctions.createInstance(className);
            }
            if(result == null) {
                result = new DefaultInstrumentHolidayInfoProvider();
            }
            
            return result;
        }
        
        private class AliveWatcherTask extends TimerTask {

            AliveWatcherTask() {
                super(false);
            }

            @Override
            public void onTimerEvent() {
                // Ticks outside the configured daily window do nothing.
                if (isTimeInInterval()) {
                    updateUsedInstruments();
                    // With at least one watched name in use, silence since the last tick triggers
                    // a reconnect. The first missed tick logs an error; later ticks log the
                    // attempt number.
                    if (getUsedInstrumentsCount() > 0) {
                        if (!areUpdatesComing()) {
                            if (attemptCount_ == 0) {
                                GlobalSystem.getLogFacility().error().write("AliveWatcher for " + RDProvider.this.getName(),
                                        "Provider '" + RDProvider.this.getName() + "' in facility '"
                                                + getRecordFacility().getName()
                                                + "' stopped providing price updates for " + interval_ + " second(s)");
                            } else {
                                GlobalSystem.getLogFacility().debug().write(
                                        "AliveWatcher for " + RDProvider.this.getName(),
                                        "Connection attempt " + (attemptCount_ + 1)
                                                + " to reconnect provider '" + RDProvider.this.getName() + "' in facility '"
                                                + getRecordFacility().getName() + "'");
                            }
                            reconnectProvider();
                            // Restarting the tasks gives the reconnected feed a full interval
                            // before the next check.
                            rescheduleAliveWatchers();
                        }

                        // Takes a snapshot of the current values even after a reconnect, so the
                        // next tick needs fresh updates to count as alive.
                        resetUpdateControls();
                    } else {
                        // With no names in use, silence is expected, so only a disconnected
                        // provider is reconnected.
                        if (STATUS_DISCONNECTED.equals(getProviderStatus())) {
                            reconnectProvider();
                            rescheduleAliveWatchers();
                        }
                    }

                    if (STATUS_CONNECTED.equals(getProviderStatus())) {
                        // Any tick that sees a connected status starts the attempt count again.
                        attemptCount_ = 0;
                    }
                }
            }

            private void reconnectProvider() {
                // The count is compared before it is incremented, and a limit of 0 means no limit.
                // With maxReconnectAttempts 3, the first three calls reconnect (counts 0, 1 and
                // 2). Later calls only raise the count until a connected status resets it to 0.
                if (attemptCount_++ < maxReconnectionAttempts_ || maxReconnectionAttempts_ == 0) {
                    reconnectAndResubscribeOnProvider();

                    if (STATUS_CONNECTED.equals(getProviderStatus())) {
                        attemptCount_ = 0;
                    }
                }
            }

            private boolean isTimeInInterval() {
                boolean result = true;

                long currentFeedTime = System.currentTimeMillis();
                Calendar today = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                // Moves the current time onto the day the bounds were computed for.
                currentFeedTime += dayStart_ - today.getTimeInMillis();

                // When start is before end, the window lies inside one day. Otherwise it wraps
                // past midnight: 22:00:00 to 06:00:00 checks after 22:00 or before 06:00. If
                // parsing failed, both bounds are -1, so the else branch holds for every positive
                // time and the watcher always checks.
                if (start_ < end_) {
                    result = ((currentFeedTime > start_) && (currentFeedTime < end_));
                } else {
                    result = ((currentFeedTime > start_) || (currentFeedTime < end_));
                }

                return result;
            }

            private boolean areUpdatesComing() {
                boolean result = false;

                if (fieldTag_ < 0) {
                    result = areUpdatesComing_;
                } else {
                    // With a check field, the feed counts as alive only if some value differs from
                    // the last tick's snapshot. The arrays are compared element by element with
                    // Arrays.equals.
                    result = !Arrays.equals(values_, lastValues_);
                }

                return result;
            }

            private void resetUpdateControls() {
                areUpdatesComing_ = false;
                if (values_ != null) {
                    for (int i = 0; i < values_.length; i++) {
                        if (Value.canHaveNumericRepresentation(values_[i].type())) {
                            // Copies by type so that lastValues_ keep their own Value objects
                            // instead of sharing those in values_.
                            lastValues_[i].setValue(values_[i].doubleValue());
                        } else {
                            lastValues_[i].setValue(values_[i].stringValue());
                        }
                    }
                }
            }
        }
        
        private class DefaultInstrumentHolidayInfoProvider implements IInstrumentHolidayInfoProvider {
            public boolean isInstrumentHoliday(String instrumentName) {
                return false;
            }
        }
    }
    
    /**
     * Used to collect statistics in RD providers
     */
    protected class StatsTracker {
        /**
         * Values of lastMethod_, listed in the order the hooks run for one update. -1 means no
         * update has been seen since creation or the last reset.
         */
        private static final int LAST_METHOD_BEFORE_PREPARING_UPDATE = 0;

        private static final int LAST_METHOD_BEFORE_LOCKING_RECORD = 1;

        private static final int LAST_METHOD_BEFORE_UPDATE = 2;

        private static final int LAST_METHOD_AFTER_UPDATE = 3;

        private static final int LAST_METHOD_AFTER_APPLYING_UPDATE = 4;

        private long lastTime_;

        private long startProcessingTime_ = -1;

        private int lastMethod_ = -1;

        private long totalUpdateCount_;

        private long totalTimePreparingUpdates_;

        private long totalTimeBetweenUpdates_;

        private long totalTimeWaitingForLock_;

        private long totalTimeUpdating_;

        private long totalTimePushingToSubscribers_;

        private long totalProcessingTime_;

        private double peakRate_;

        private long peakAvgProcessingTime_;

        private long startMeauringRateTime_ = -1;

        private long updateCountForMeasuingPeriod_;

        private volatile long rateMeasuingPeriod_ = 30000000000L; // 30 sec in nanosec

        private List<Thread> providerThreads_ = new ArrayList<Thread>();

        /**
         * Notifies the provider that tracker has read message from underlying feed and is going to prepare message for subscribers.
         * Must be the first call when processing of message starts
         */
        protected void beforePreparingUpdate() {
            if (isTimeDiagnosticsEnabled()) {
                synchronized (this) {
                    long nanoTime = System.nanoTime();
                    startProcessingTime_ = nanoTime;
                    // Each span is added only when the previous hook is its expected predecessor.
                    // A skipped or repeated hook then adds nothing, rather than a mismeasured
                    // interval.
                    if (lastMethod_ == LAST_METHOD_AFTER_APPLYING_UPDATE) {
                        totalTimeBetweenUpdates_ += nanoTime - lastTime_;
                        logAndResetStatsIfNeeded(nanoTime);
                    }
                    lastTime_ = nanoTime;
                    lastMethod_ = LAST_METHOD_BEFORE_PREPARING_UPDATE;
                }
            }
        }

        /**
         * Notifies the provider that tracker is going to lock record in order to update it
         */
        protected void beforeLockingRecord() {
            if (isTimeDiagnosticsEnabled()) {
                synchronized (this) {
                    long nanoTime = System.nanoTime();
                    // Providers that never call beforePreparingUpdate start the processing time
                    // here. The gap since the previous update closes a between-updates span.
                    if (lastMethod_ == LAST_METHOD_AFTER_APPLYING_UPDATE) {
                        startProcessingTime_ = nanoTime;
                        totalTimeBetweenUpdates_ += nanoTime - lastTime_;
                        logAndResetStatsIfNeeded(nanoTime);
                    } else if (lastMethod_ == LAST_METHOD_BEFORE_PREPARING_UPDATE) {
                        totalTimePreparingUpdates_ += nanoTime - lastTime_;
                    }
                    lastTime_ = nanoTime;
                    lastMethod_ = LAST_METHOD_BEFORE_LOCKING_RECORD;
                    // Counted even when the previous hook was out of order, so the averages divide
                    // by every update that reached the lock.
                    totalUpdateCount_++;

                    Thread currentThread = Thread.currentThread();
                    // Keeps every distinct thread that delivered an update while diagnostics were
                    // on. reset does not clear this list.
                    if (!providerThreads_.contains(currentThread)) {
                        providerThreads_.add(currentThread);
                    }

                    updateCountForMeasuingPeriod_++;
                }
            }
        }

        /**
         * Notifies the provider that tracked has acquired lock of record and going to update values on this record
         */
        protected void beforeUpdatingRecord() {
            if (isTimeDiagnosticsEnabled()) {
                synchronized (this) {
                    long nanoTime = System.nanoTime();
                    if (lastMethod_ == LAST_METHOD_BEFORE_LOCKING_RECORD) {
                        totalTimeWaitingForLock_ += nanoTime - lastTime_;
                    }
                    lastTime_ = nanoTime;
                    lastMethod_ = LAST_METHOD_BEFORE_UPDATE;
                }
            }
        }

        /**
         * Notifies the provider that tracked has updated record
         */
        protected void afterUpdatingRecord() {
            if (isTimeDiagnosticsEnabled()) {
                synchronized (this) {
                    long nanoTime = System.nanoTime();
                    if (lastMethod_ == LAST_METHOD_BEFORE_UPDATE) {
                        totalTimeUpdating_ += nanoTime - lastTime_;
                    }
                    lastTime_ = nanoTime;
                    lastMethod_ = LAST_METHOD_AFTER_UPDATE;
                }
            }
        }

        /**
         * Notifies the provider that tracker has updated all children records, pushed update to subscribes and unlocked this record.
         * Must be the last call when processing of message ends
         */
        protected void afterApplyingUpdate() {
            if (isTimeDiagnosticsEnabled()) {
                synchronized (this) {
                    long nanoTime = System.nanoTime();
                    if (lastMethod_ == LAST_METHOD_AFTER_UPDATE) {
                        totalTimePushingToSubscribers_ += nanoTime - lastTime_;
                    }
                    lastTime_ = nanoTime;
                    lastMethod_ = LAST_METHOD_AFTER_APPLYING_UPDATE;

                    // After a reset, startProcessingTime_ is -1. The first update that follows
                    // adds no processing time, but beforeLockingRecord still counts it.
                    if (startProcessingTime_ > 0) {
                        totalProcessingTime_ += nanoTime - startProcessingTime_;
                    }
                }
            }
        }

        /**
         * Log stats to logger if it started and reset time accumulators
         */
        protected void logAndResetStatsIfNeeded(long nanoTime) {
            // Runs at the start of an update, after the previous update was fully applied. A
            // period of 0 or less turns off periodic logging and resetting altogether. The first
            // call, while startMeauringRateTime_ is still -1, logs and opens the first measuring
            // period.
            if (rateMeasuingPeriod_ > 0 && (startMeauringRateTime_ < 0 || nanoTime - startMeauringRateTime_ > rateMeasuingPeriod_)) {
                // Logged before reset, so the written line describes the period that has just
                // ended.
                StatsLogger_.logStats(this);
                // Average nanoseconds per update in that period. The peak is kept across resets.
                long avgProcessingtTime = totalProcessingTime_ / updateCountForMeasuingPeriod_;
                if (peakAvgProcessingTime_ < avgProcessingtTime) {
                    peakAvgProcessingTime_ = avgProcessingtTime;
                }
                // Updates per second in the finished period. For example, 600 updates over
                // 30,000,000,000 ns gives 20.
                double rate = 1000000000.0 * updateCountForMeasuingPeriod_ / (nanoTime - startMeauringRateTime_);
                if (peakRate_ < rate) {
                    peakRate_ = rate;
                }
                // reset also clears startMeauringRateTime_, so the new period start must be set
                // after it.
                reset();
                startMeauringRateTime_ = nanoTime;
            }
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            String result;
            if (isTimeDiagnosticsEnabled()) {
                synchronized(this) {
                    // Null means there is nothing to report for the current period.
                    // getStatsAsString uses the same rule, and StatsLogger then writes no line.
                    if (updateCountForMeasuingPeriod_ == 0 || totalProcessingTime_ <= 0) {
                        result = null;
                    } else {
                        // Averages are in nanoseconds. With ProcessingTime 200,000 and
                        // TimeBetweenUpdates 800,000, AvgSpeed is 1,000 and IdealSpeed is 5,000
                        // updates per second.
                        long avgProcessingtTime = totalProcessingTime_ / updateCountForMeasuingPeriod_;
                        long avgTimeBetweenUpdates = totalTimeBetweenUpdates_ / updateCountForMeasuingPeriod_;

                        result = "\n\tTotalUpdateCount=" + totalUpdateCount_ + (updateCountForMeasuingPeriod_ == 0 ? "" :
                            "\n\tCurrentUpdateCount=" + updateCountForMeasuingPeriod_ +
                            "\n\tTimeBetweenUpdates=" + avgTimeBetweenUpdates +
                            "\n\tPreparingUpdateTime=" + totalTimePreparingUpdates_ / updateCountForMeasuingPeriod_ +
                            "\n\tWaitingForTheLock=" + totalTimeWaitingForLock_ / updateCountForMeasuingPeriod_ +
                            "\n\tUpdatingTime=" + totalTimeUpdating_ / updateCountForMeasuingPeriod_ + 
                            "\n\tPushUpdatesTime=" + totalTimePushingToSubscribers_ / updateCountForMeasuingPeriod_ +
                            "\n\tProcessingTime=" + avgProcessingtTime +
                            "\n\tActualSpeed=" + UtilityFunctions.roundToPrecision(getRateOfUpdates(), 4) +
                            "\n\tAvgSpeed=" + UtilityFunctions.roundToPrecision(1000000000.0 / (avgProcessingtTime + avgTimeBetweenUpdates), 4) +
                            "\n\tIdealSpeed=" + UtilityFunctions.roundToPrecision(1000000000.0 / avgProcessingtTime, 4) +
                            "\n\tPeakSpeed=" + UtilityFunctions.roundToPrecision(peakRate_, 4) +
                            "\n\tPeakProcessingTime=" + peakAvgProcessingTime_);
                    }
                }
            } else {
                result = "Time diagnostics is disabled";
            }
            return result;
        }
        
        /**
         * @return Returns the header line for the statistics returned by getStatsAsString()
         */
        public String getHeader() {
            return "FaclityName\tIndexInFaclity\tTotalUpdateCount\tCurrentUpdateCount\tTimeBetweeUpdates\t" +
                    "PreparingUpdateTime\tWaitingForTheLock\tUpdateTime\tPushUpdatesTime\t" +
                    "ProcessingTime\tActualSpeed\tAvgSpeed\tIdealSpeed\tPeakSpeed\tPeakProcessingTime";
        }
        
        /**
         * @return Returns collected statistics as string. Format is the same as described in RDProvider.printTimeStats command
         */
        public synchronized String getStatsAsString() {
            String result;
            if (isTimeDiagnosticsEnabled()) {
                if (updateCountForMeasuingPeriod_ == 0 || totalProcessingTime_ <= 0) {
                    result = null;
                } else {
                    long avgProcessingtTime = totalProcessingTime_ / updateCountForMeasuingPeriod_;
                    long avgTimeBetweenUpdates = totalTimeBetweenUpdates_ / updateCountForMeasuingPeriod_;
                    
                    // The column order must match getHeader, since the header is written once and
                    // every later line follows it.
                    result = getRecordFacility().getName() + '\t' +providerIndexInFaclity_+ '\t' + totalUpdateCount_ +
                        '\t' + updateCountForMeasuingPeriod_ + '\t' + avgTimeBetweenUpdates +
                        '\t' + totalTimePreparingUpdates_ / updateCountForMeasuingPeriod_ +
                        '\t' + totalTimeWaitingForLock_ / updateCountForMeasuingPeriod_ +
                        '\t' + totalTimeUpdating_ / updateCountForMeasuingPeriod_ +
                        '\t' + totalTimePushingToSubscribers_ / updateCountForMeasuingPeriod_ +
                        '\t' + avgProcessingtTime + '\t' + getRateOfUpdates() +
                        '\t' + 1000000000.0 / (avgProcessingtTime + avgTimeBetweenUpdates) +
                        '\t' + 1000000000.0 / avgProcessingtTime + '\t' + peakRate_ + '\t' + peakAvgProcessingTime_;
                }
            } else {
                result = "Time diagnostics is disabled";
            }
            return result;
        }

        /**
         * @return Message processinng rate (messages per second) since last reset
         */
        protected synchronized double getRateOfUpdates() {
            double result = Double.NaN;
            // NaN until a measuring period has started, which is before the first
            // logAndResetStatsIfNeeded and again after each reset.
            if (startMeauringRateTime_ > 0) {
                result = 1000000000.0 * updateCountForMeasuingPeriod_ / (System.nanoTime() - startMeauringRateTime_);
            }
            return result;
        }

        /**
         * Resets all timers to 0
         */
        protected synchronized void reset() {
            // totalUpdateCount_, both peaks and the thread list survive a reset.
            lastMethod_ = -1;
            startProcessingTime_ = -1;

            totalTimePreparingUpdates_ = 0;
            totalTimeBetweenUpdates_ = 0;
            totalTimeWaitingForLock_ = 0;
            totalTimeUpdating_ = 0;
            totalTimePushingToSubscribers_ = 0;
            totalProcessingTime_ = 0;

            startMeauringRateTime_ = -1;
            updateCountForMeasuingPeriod_ = 0;
        }

        protected String[] getThreadNames() {
            synchronized (this) {
                String result[] = new String[providerThreads_.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = providerThreads_.get(i).getName();
                }
                return result;
            }
        }

        protected long getRateMeasuingPeriod() {
            return rateMeasuingPeriod_;
        }

        /**
         * The period is in nanoseconds. A value of 0 or less turns off periodic logging.
         */
        protected synchronized void setRateMeasuingPeriod(long rateMeasuingPeriod) {
            this.rateMeasuingPeriod_ = rateMeasuingPeriod;
        }
    }

    public static class RDProviderCmdHandler extends CmdGroupHandler {
        public RDProviderCmdHandler() {
            registerCommands();
        }

        protected void registerCommands() {
            registerCmdHandler(ListProviders.COMMAND, new ListProviders(), ListProviders.DESCRIPTION,
                    ListProviders.ALIASES);
            registerCmdHandler(Diagnostics.COMMAND, new Diagnostics(), Diagnostics.DESCRIPTION, Diagnostics.ALIASES);
            registerCmdHandler(PrintStats.COMMAND, new PrintStats(), PrintStats.DESCRIPTION, PrintStats.ALIASES);
            registerCmdHandler(ResetStats.COMMAND, new ResetStats(), ResetStats.DESCRIPTION, ResetStats.ALIASES);
            registerCmdHandler(ListThreads.COMMAND, new ListThreads(), ListThreads.DESCRIPTION, ListThreads.ALIASES);
            registerCmdHandler(ListNames.COMMAND, new ListNames(), ListNames.DESCRIPTION, ListNames.ALIASES);
            registerCmdHandler(LogStats.COMMAND, new LogStats(), LogStats.DESCRIPTION, LogStats.ALIASES);
        }

        /**
         * The format is "ID - facility::provider".
         */
        protected static String providerToString(RDProvider provider) {
            return provider.providerID_ + " - " + provider.getRecordFacility().getName() + "::" + provider.getName();
        }

        static class ListProviders implements ICmdHandler {
            static final String COMMAND = "listProviders";

            static final String DESCRIPTION = "Prints list all RD providers";

            static final String[] ALIASES = new String[] {"lp"};

            public int commandEntered(Writer writer, String command, String args[]) throws IllegalArgumentException {
                for (RDProvider provider : Providers_) {
                    UtilityFunctions.writeln(writer, providerToString(provider));
                }
                return 0;
            }
        }

        abstract static class ProviderCommand implements ICmdHandler {
            public int commandEntered(Writer writer, String command, String args[]) throws IllegalArgumentException {
                // A facility name as the first argument limits the command to that facility's
                // providers and is removed from the arguments. "-providerID N" targets a single
                // provider. Otherwise every provider gets all the arguments.
                if (args.length == 0 || !args[0].equals("-providerID")) {
                    if (args.length > 0 && GlobalSystem.getRecordFacilityProxySet().contains(args[0])) {
                        String[] newArgs = new String [args.length - 1];
                        System.arraycopy(args, 1, newArgs, 0, newArgs.length);
                        for (RDProvider provider : Providers_) {
                            if (provider.getRecordFacility().getName().equals(args[0])) {
                                // A false result stops the loop, so usage or help text is printed
                                // once rather than once per provider.
                                if (!handleCommandOnProvider(writer, provider, newArgs)) {
                                    break;
                                }
                            }
                        }
                    } else {
                        for (RDProvider provider : Providers_) {
                            if (!handleCommandOnProvider(writer, provider, args)) {
                                break;
                            }
                        }
                    }
                } else {
                    if (args.length > 1) {
                        // A non-numeric ID throws NumberFormatException, which is an
                        // IllegalArgumentException.
                        int providerID = Integer.parseInt(args[1]);
                        // Provider IDs are 1-based positions in Providers_
                        if (providerID < 1 || providerID > Providers_.size()) {
                            UtilityFunctions.writeln(writer, "Provider with ID " + providerID + " is not found");
                        } else {
                            String newArgs[] = new String[args.length - 2];
                            System.arraycopy(args, 2, newArgs, 0, newArgs.length);
                            handleCommandOnProvider(writer, Providers_.get(providerID - 1), newArgs);
                        }
                    } else {
                        UtilityFunctions.writeln(writer, "Provider ID should be specified after -providerID");
                    }
                }
                return 0;
            }

            protected abstract boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args);
        }

        static class Diagnostics extends ProviderCommand {
            static final String COMMAND = "diagnostics";

            static final String USAGE = "Usage: rdf provider diagnostics [<facilityName> | -providerID <ID>] [(on|off) [<rate measuring period in seconds>]]";

            static final String DESCRIPTION = "Toggles provider time diagnostics\n" + USAGE;

            static final String[] ALIASES = new String[] {"d"};

            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {
                boolean result = true;
                if (args.length == 0) {
                    // The rate measuring period is shown in seconds.
                    UtilityFunctions.writeln(writer, providerToString(provider) + " time diagnostics is "
                            + (provider.isTimeDiagnosticsEnabled() ? "ON" : "OFF") + ", rate mesuring period is "
                            + provider.getStatsTracker().getRateMeasuingPeriod() / 1000000000.0);
                } else if (args.length != 1 && args.length != 2) {
                    result = false;
                } else {
                    if (args[0].equalsIgnoreCase("on")) {
                        provider.setTimeDiagnosticsEnabled(true);
                    } else if (args[0].equalsIgnoreCase("off")) {
                        provider.setTimeDiagnosticsEnabled(false);
                    } else {
                        result = false;
                    }

                    if (result && args.length > 1) {
                        // Converts seconds to nanoseconds in double arithmetic. For example, "on
                        // 10" gives 10,000,000,000 without int overflow.
                        provider.getStatsTracker().setRateMeasuingPeriod((long) (Integer.parseInt(args[1]) * 1000000000.0));
                    }
                }

                if (!result) {
                    UtilityFunctions.writeln(writer, USAGE);
                }
                return result;
            }
        }

        static class PrintStats extends ProviderCommand {
            static final String COMMAND = "printTimeStats";

            static final String DESCRIPTION = "Prints collected time statistics\nUsage: rdf provider printTimeStats [<facilityName> | -providerID <ID>] [?]";

            static final String[] ALIASES = new String[] {"ps"};

            static final String HELP = "TotalUpdateCount - count of updates since start collecting statistics\n" +
                    "CurrentUpdateCount - count of updates during last measuring interval. All average numbers below are calcuated for this interval\n" +
                    "TimeBetweenUpdates - average time between updates received by provider\n" +
                    "PreparingUpdateTime - average time spent for initial parsing/processing data that came to provider (might be absent in some providers)\n" +
                    "WaitingForTheLock - average time spent for waiting for acquiring lock for record\n" +
                    "UpdatingTime - average time spent for copying values from provider impl specific structures to record\n" +
                    "PushUpdatesTime - average time spent for finalizing processing update (e.g. quote normalization) and pushing it to RDF\n" +
                    "ProcessingTime - average time spent for entire update processing\n" +
                    "ActualSpeed - count of processed update per second\n" +
                    "AvgSpeed - avg speed of update processing (1/(<ProcessingTime in seconds> + <nTimeBetweenUpdates in seconds>)\n" +
                    "IdealSpeed - max speed (message count) that could be reached if there is no intervals between updates (1/<ProcessingTime in secons>)\n" +
                    "PeakSpeed - peak ActualSpeed value from diagnostics start time\n" +
                    "PeakProcessingTime - peak ProcessingTime value from diagnostics start time";
            
            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {
                if (args.length > 0 && args[0].equals("?")) {
                    UtilityFunctions.writeln(writer, HELP);
                    // Returns false so the help is printed once, not once per provider.
                    return false;
                }

                UtilityFunctions.writeln(writer, providerToString(provider) + "   "
                        + provider.getStatsTracker().toString());
                return true;
            }
        }

        static class ResetStats extends ProviderCommand {
            static final String COMMAND = "reset";

            static final String DESCRIPTION = "Resets provider statistics";

            static final String[] ALIASES = new String[] {"r"};

            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {
                provider.getStatsTracker().reset();

                return true;
            }
        }

        static class ListThreads extends ProviderCommand {
            static final String COMMAND = "listThreads";

            static final String DESCRIPTION = "Prints list of dispatching threads\nUsage: rdf provider listThreads [<facilityName> | -providerID <ID>]";

            static final String[] ALIASES = new String[] {"lt"};

            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {
                String[] threadNames = provider.getStatsTracker().getThreadNames();

                UtilityFunctions.writeln(writer, providerToString(provider) + " - " + Arrays.toString(threadNames));
                return true;
            }
        }

        static class ListNames extends ProviderCommand {
            static final String COMMAND = "listRecordNames";

            static final String DESCRIPTION = "List record names registered on given provider\nUsage: rdf provider listRecordNames [<facilityName> | -providerID <ID>]";

            static final String[] ALIASES = new String[] {"ln"};

            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {
                UtilityFunctions.writeln(writer, providerToString(provider) + " - " + provider.getSubscriptionInfo());
                return true;
            }
        }

        static class LogStats extends ProviderCommand {
            static final String COMMAND = "logStats";

            static final String USAGE = "Usage: rdf provider logStats [<facilityName> | -providerID <ID>] <start|stop> <output file name> [-append]";

            static final String DESCRIPTION = "Control statistics loggin. Turn it on if needed\n" + USAGE;

            static final String[] ALIASES = new String[] {"log"};

            boolean processingNewCommand_;

            boolean enableDiagnostics_;
            
            public int commandEntered(Writer writer, String command, String args[]) throws IllegalArgumentException {
                // The flag is set under the StatsLogger_ monitor. Only the first provider this
                // command reaches parses the arguments and starts or stops the logger; the
                // remaining providers only get enableDiagnostics_ applied. Both fields belong to
                // the single handler instance and are only touched under that monitor.
                synchronized (StatsLogger_) {
                    processingNewCommand_ = true;
                    return super.commandEntered(writer, command, args);
                }
            }
            
            protected boolean handleCommandOnProvider(Writer writer, RDProvider provider, String[] args) {

                if (processingNewCommand_) {
                    processingNewCommand_ = false;
                    boolean result = true;
                    if (args.length == 2 || args.length == 3) {
                        if (args[0].equalsIgnoreCase("start")) {
                            enableDiagnostics_ = true;
                        } else {
                            result = false;
                        }
                        boolean append = false;
                        if (args.length == 3) {
                            if (args[2].equals("-append")) {
                                append = true;
                            } else {
                                result = false;
                            }
                        }

                        if (enableDiagnostics_ && provider.getStatsTracker().getRateMeasuingPeriod() < 0) {
                            UtilityFunctions.writeln(writer, providerToString(provider)
                                    + ": cannot start logging - measuring period is negative");
                        }
                        try {
                            StatsLogger_.start(args[1], append);
                        } catch (IOException e) {
                            UtilityFunctions.writeln(writer, UtilityFunctions.exceptionToString(e));
                            return false;
                        }
                    } else if (args.length == 1 && args[0].equalsIgnoreCase("stop")) {
                        enableDiagnostics_ = false;
                        StatsLogger_.stop();
                    } else {
                        result = false;
                    }

                    if (!result) {
                        UtilityFunctions.writeln(writer, USAGE);
                        return false;
                    }
                }

                // Runs for every provider the command reaches, not just the first, so start turns
                // diagnostics on and stop turns them off for the whole selection.
                provider.setTimeDiagnosticsEnabled(enableDiagnostics_);

                return true;
            }
        }
        
    }

    static class StatsLogger {
        Writer writer_;

        boolean printHeader_;

        /**
         * A second start without a stop throws IllegalStateException. LogStats catches only
         * IOException, so this exception leaves commandEntered.
         */
        public synchronized void start(String fileName, boolean append) throws IOException {
            if (writer_ != null) {
                throw new IllegalStateException("Stats logger is started already");
            }
            // Appending assumes the file already has a header line.
            printHeader_ = !append;
            writer_ = new BufferedWriter(new FileWriter(fileName, append));
        }

        public void logStats(StatsTracker statsTracker) {
            // The line is built before taking the logger lock.
            String statsLine = statsTracker.getStatsAsString();
            synchronized (this) {
                if (writer_ != null) {
                    try {
                        // The header is written once, on the first call after start, and only if
                        // not appending.
                        if (printHeader_) {
                            printHeader_ = false;
                            writer_.write(statsTracker.getHeader() + "\n");
                        }
                        if (statsLine != null) {
                            writer_.write(statsLine + "\n");
                            // Flushed after every line so the file can be read while logging runs.
                            writer_.flush();
                        }
                    } catch(IOException e) {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }
            }
        }

        /**
         * Calling stop without a prior start throws IllegalStateException.
         */
        synchronized void stop() {
            if (writer_ == null) {
                throw new IllegalStateException("Stats logger is stopped already");
            }
            try {
                writer_.close();
            } catch(IOException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
            writer_ = null;
        }
    }
}
