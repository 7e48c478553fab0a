/*
 * Records trade report events from remote report servers into shared database tables and, for
 * reports marked as cached, replays them into a local client/server pair so that the whole report
 * tree can later be handed to any observer. Live events arrive through the adapter's update
 * callbacks and go to recordEvent, which writes a serialized row with a sequence number and then
 * feeds the matching cache. The database connection, both tables and the sequence counter are
 * static, so every persister in the process shares them, and initializeDB builds them only once.
 * The named constructors publish a CORBA tie and restore sources from the source table, while the
 * client/server constructor rebuilds one client from stored events and keeps no source maps.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.Orb;
import com.zalrizo.eltrader.data.ELTEventRepositoryTable;
import com.zalrizo.eltrader.data.ELTEventSourceTable;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.orb.IOrbObservable;
import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.Severity;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLdb;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Can be used by clients which require a persistent log of
 * events transmitted by an {@link IOMSTradeReport} server.
 */
public class OMSTradeReportEventPersister extends OMSTradeReportServerObserverAdapter
        implements IOMSTradeReportEventPersisterOperations {

    /**
     * CORBA tie for this persister; it stays null under the client/server constructor, where
     * getComponent returns null and terminate skips the disconnect.
     */
    private IOMSTradeReportEventPersister persisterComponent_;
    /**
     * Report name to EventSource. An entry stays after stopPersisting, with a null server, so
     * downloadReport can still replay it. The start, stop and download methods all dereference
     * this map, so they need one of the named constructors.
     */
    private HashMap eventSources_;
    /**
     * Report name to EventCache, filled by startPersisting with cacheReport set, by a restore from
     * the database, or on demand by downloadReport; recordEvent forwards live events only to names
     * present here.
     */
    private HashMap cachedSources_;
    private int eventSourceMode_;

    /**
     * Null when the database is disabled; every write and replay checks it and then skips its
     * database work.
     */
    private static ELTEventRepositoryTable eventTable_;
    private static ELTEventSourceTable eventSourceTable_;

    private static SQLdb db_;
    private static boolean useDb_;
    /**
     * Shared by all persisters; initializeDB sets it to 0 only when it first creates the tables.
     */
    private static int sequenceNumber_;

    /**
	 * 
     * Uses Configurator.getPropertyStringValue("persister_name", null)
     * to get the service name of this persister
     */
    public OMSTradeReportEventPersister(Configurator cfg
            , boolean restoreCacheFromDB)
    {
        // If the property is missing, the component name is null.
        this(cfg.getPropertyStringValue("persister_name", null), cfg
                , restoreCacheFromDB);
    }

    /**
     * Specifies the service name of this persister exlicitly
     */
    public OMSTradeReportEventPersister(String componentName
            , Configurator cfg
            , boolean restoreCacheFromDB)
    {
        this(componentName, cfg, null, restoreCacheFromDB);
    }

    public OMSTradeReportEventPersister(String componentName
            , Configurator cfg
            , SQLdb db
            , boolean restoreCacheFromDB)
    {
        super(componentName);
        // Must run before initializeEventSources, which returns at once when the static source
        // table has not been created.
        initializeDB(cfg, db);
        eventSources_ = new HashMap(5);
        cachedSources_ = new HashMap(5);
        persisterComponent_ = new _tie_IOMSTradeReportEventPersister(this
                        , componentName);
        Orb.getORB().connect(persisterComponent_);
        // With restoreCacheFromDB false, cached sources are still registered, but their caches are
        // built only by the first downloadReport.
        initializeEventSources(cfg, restoreCacheFromDB);
    }

    /**
     * Creates an event persister for the given trade
     * report server and client.  Note that when using this
     * constructor, the event persister is registered as
     * an observer to the trade report server and all of 
     * the events previously captured by the trade report
     * server will be loaded into the trade report
     * client.
     */
    public OMSTradeReportEventPersister(
        Configurator cfg,  
        OMSTradeReportClient rptClient,
        OMSTradeReportServer rptServer)
    {
        // A null database makes initializeDB open the one named by the "log" property.
        this(cfg, null, rptClient, rptServer);
    }
    /**
     * No explicit super call here, so the adapter's no-argument constructor runs and gives this
     * observer a null name.
     */
    public OMSTradeReportEventPersister(
            Configurator cfg,
            SQLdb db,
            OMSTradeReportClient rptClient,
            OMSTradeReportServer rptServer)
    {
        initializeDB(cfg, db);
        eventSources_ = null;
        cachedSources_ = null;
        persisterComponent_ = null;
        try
        {
          // Detaching first means the addObserver below starts with this persister unregistered; a
          // failed removal is only logged.
          rptServer.removeObserver(this);
        }
        catch ( OrbException ex )
        {
          OMSystem.getLogFacility().error().write(ex);
        }
        // Replays every stored event for the server's name into rptClient before live updates
        // resume; while detached, updates from the server are not recorded.
        loadTreeFromDB(rptServer.getName(), rptClient);
        try
        {
          rptServer.addObserver(this);
        }
        catch ( OrbException ex )
        {
          // Unlike the removal above, a failure to re-observe aborts construction.
          throw new IllegalArgumentException("ERROR: unable to observe OMSTradeReportServer");
        }
    }

    public final IOMSTradeReportEventPersister getComponent() {
        return persisterComponent_;
    }

    /**
     * Disconnects the tie and each cache's local server from the ORB; remote servers in
     * eventSources_ keep this persister as an observer.
     */
    public final void terminate() {
        if(persisterComponent_ != null)
            Orb.getORB().disconnect(persisterComponent_);
        Iterator it;
        if (cachedSources_ != null) {
            it = cachedSources_.values().iterator();
            while (it.hasNext()) {
                EventCache cache = (EventCache) it.next();
                Orb.getORB().disconnect(cache.tradeReportServer_);
            }
        }
    }

    /**
     * Directs persister to start listening for updates 
     * from the given report server and to record those 
     * updates in its database (if it uses one) 
     * for later playback.  Throws OrbException if 
     * a persister is already listening to the
     * given report server.
     */
    public final void startPersisting(IOMSTradeReport reportServer
            , boolean cacheReport) throws OrbException
    {
        try
        {
            String reportName = reportServer.getName();
    
            EventSource oldEvtSrc = (EventSource)eventSources_.get(reportName);
            // A stopped source, whose server is null, may be restarted, and its EventSource is
            // then replaced.
            if (oldEvtSrc != null && oldEvtSrc.reportServer_ != null)
            {
                throw new OrbException(
                    Severity.SEVERITY_WARNING,
                    reportName 
                    + " is already persisting must call stopPersisting() first.",
                    "");
            }
            OMSDFieldsHolder remoteFields = new OMSDFieldsHolder();
            reportServer.getFields(remoteFields);
    
            eventSources_.put(reportName,
                new EventSource(reportServer, remoteFields.value, cacheReport));
            if (eventSourceTable_ != null)
            {
                // Stores the stringified reference, the serialized fields and the cache flag,
                // which initializeEventSources reads back to reconnect after a restart.
                eventSourceTable_.writeEventSource(reportName, 
                    Orb.getORB().object_to_string(reportServer),
                    UtilityFunctions.objectToBytes(remoteFields.value),
                    cacheReport);
            }
            // An existing cache is reused, keeping the history it already loaded.
            if (cacheReport && !cachedSources_.containsKey(reportName))
            {
                cachedSources_.put(reportName,
                    new EventCache(reportName, remoteFields.value));
            }
                ((IOrbObservable)reportServer).addObserver(this);
        }
        catch ( Exception ex )
        {
          OMSystem.getLogFacility().error().write(ex);
          // Every failure ends here, including the already-persisting warning above, so callers
          // get this generic message and the detail is only in the log.
          throw new OrbException(Severity.SEVERITY_WARNING,
                                 "Fatal error while startPersisting().", 
                                 "");
        }
    }

    /**
     * Directs persister to stop listening for updates 
     * from the given report server. Throws OrbException if
     * the persister is not listening to the given report server.
     */
    public final void stopPersisting(IOMSTradeReport remoteReportServer)
            throws OrbException
    {
        String reportName = remoteReportServer.getName();
        EventSource src = (EventSource)eventSources_.get(reportName);
        if (src == null)
        {
            throw new OrbException(
                Severity.SEVERITY_WARNING,
                reportName + " was not persisting.",
                "");
        }
        // A second stop on the same report passes this check and does nothing.
        if (src.reportServer_ != null)
        {
            ((IOrbObservable)remoteReportServer).removeObserver(this);
            src.reportServer_ = null;
            if (eventSourceTable_ != null)
            {
                // Records the stop by passing null, as initializeEventSources does for servers it
                // cannot reach.
                eventSourceTable_.updateEventSource(reportName, null);
            }
        }
    }
    /**
     * Reconstitutes the named report from captured updates
     * in the database.  Throws OrbException if
     * there is no recorded report by the given name.
     */
    public final void downloadReport(
            String reportServerName,
            IOrbObserver reportDestination) throws OrbException 
    {
        EventSource source = (EventSource)eventSources_.get(reportServerName);
        if (source == null)
        {
            throw new OrbException(
                Severity.SEVERITY_WARNING,
                " Report "+reportServerName+" is unknown.",
                               "");
        }
        // Detached while the tree is fired, so no new update from the live server reaches
        // recordEvent in the meantime; a failed removal is only logged.
        if (source.reportServer_ != null)
        {
            try
            {
                ((IOrbObservable)source.reportServer_).removeObserver(this);
            }
            catch (Exception ex)
            {
                OMSystem.getLogFacility().error().write(0, ex);
            }
        }
        try
        {
            // A missing cache is built from the database even for a source not marked as cached,
            // and it stays for later downloads and live events.
            EventCache cache = (EventCache)cachedSources_.get(reportServerName);
            if (cache == null)
            {
                cache = new EventCache(reportServerName, source.remoteFields_);
                cachedSources_.put(reportServerName, cache);
            }
            cache.tradeReportServer_.fireTreeChanged(reportDestination);
        }
        finally
        {
            // An exception thrown from this finally block replaces any exception from the try
            // block.
            if (source.reportServer_ != null)
            {
                try
                {
                    ((IOrbObservable)source.reportServer_).addObserver(this);
                }
                catch (Exception ex)
                {
                    OMSystem.getLogFacility().error().write(0, ex);
                    // This is rethrown as serious, even though reportDestination may already have
                    // received the tree.
                    throw new OrbException(
                        Severity.SEVERITY_SERIOUS,
                        "ERROR: persister is unable to observe "+reportServerName, "");
                }
            }
        }
    }
    public final void onTradeReportDataUpdate(
            int eventId, String reportName, OMSDTradeReportNodeData[] reportData){
        recordEvent(eventId, reportName, reportData);
    }
    public final void onTradeReportStructureUpdate(
            int eventId, String reportName, OMSDTradeReportNode[] reportStructure) {
        recordEvent(eventId, reportName, reportStructure);
    }
    public final void onTradeReportFieldsUpdate(
            int eventId, String reportName, OMSDFieldSet[] fields) {
        recordEvent(eventId, reportName, fields);
    }
    /**
     * Synchronized, so a row write and its cache dispatch finish before another event on this
     * instance starts. The row holds the report name, the current time, a sequence number, the
     * event id and the serialized event data.
     */
    private final synchronized void recordEvent(
            int eventId, String reportName, Object event)
    {
        if (eventTable_ != null)
        {
            eventTable_.writeEvent(
                reportName,
                new Date(),
                generateSeqNum(),
                eventId,
                UtilityFunctions.objectToBytes(event));
        }
        // The map is null under the client/server constructor, which leaves only the database
        // write.
        EventCache cache = 
         (cachedSources_==null) ? null : (EventCache)cachedSources_.get(reportName);
        if (cache != null)
        {
            OMSTradeReportServerObserverAdapter listener =
                (OMSTradeReportServerObserverAdapter)cache.tradeReportClient_.getEventListener();
            listener.dispatchEvent(eventId, reportName, event);
        }
    }
    /**
     * Post-increment: the first call after the tables are created returns 0, the next 1; past
     * Integer.MAX_VALUE the value wraps to negative.
     */
    private static final int generateSeqNum()
    {
        return sequenceNumber_ ++;
    }
    private final synchronized void loadTreeFromDB(
            String eventSourceName, OMSTradeReportClient rptClient)
    {
        // Runs even without a database, so the client gets a listener and starts empty.
        rptClient.initializeEventListener();
        
        if (eventTable_ == null) return;
        
        OMSTradeReportServerObserverAdapter listener =
            (OMSTradeReportServerObserverAdapter)rptClient.getEventListener();
        try
        {
            // Each record is a Vector: index 1 sequence number, 2 event id, 3 serialized event
            // data; events are dispatched in the order of the Vector.
            Vector eventList = eventTable_.get(eventSourceName, new Date());
            Enumeration events = eventList.elements();
            while (events.hasMoreElements()) 
            {
                Vector record = (Vector)events.nextElement();
                int seqNo = ((Integer) record.elementAt(1)).intValue();
                int eventId = ((Integer) record.elementAt(2)).intValue();
                Object eventData = 
                    UtilityFunctions.bytesToObject((byte[]) record.elementAt(3));
                listener.dispatchEvent(eventId, eventSourceName, eventData);
            }
        }
        catch (Exception ex)
        {
            // Replay stops at the first record that fails, and events already dispatched stay
            // applied.
            OMSystem.getLogFacility().error().write(0, ex);
        }
    }
    /**
     * Rebuilds eventSources_ and cachedSources_ from the source table, whose records hold the name
     * at 0, the stringified reference at 1, the serialized fields at 2 and the cache flag at 3,
     * then re-observes each server that is still reachable.
     */
    private final void initializeEventSources(Configurator cfg
            , boolean restoreCacheFromDB)
    {
        if (eventSourceTable_ == null)
            return;

        Vector sourceList = eventSourceTable_.get(new Date());
        Enumeration sources = sourceList.elements();
        String eventSourceName;
        boolean isRptCached;
        while (sources.hasMoreElements()) 
        {
            Vector record = (Vector)sources.nextElement();
            eventSourceName = (String) record.elementAt(0);
            isRptCached = ((Boolean) record.elementAt(3)).booleanValue();
            OMSDFieldSet[] remoteFields = (OMSDFieldSet[])
                    UtilityFunctions.bytesToObject((byte[]) record.elementAt(2));
            EventSource eventSource = new EventSource(
                null, remoteFields, isRptCached);
            eventSources_.put(eventSourceName, eventSource);
            if (isRptCached && restoreCacheFromDB)
            {
                try
                {
                    cachedSources_.put(eventSourceName,
                        new EventCache(eventSourceName, remoteFields));
                }
                catch (OrbException ex)
                {
                    OMSystem.getLogFacility().error().write(0, ex);
                    // If the cache cannot be built, the source is kept but marked as not cached.
                    eventSource.isReportCached_ = false;
                }
            }
            String orbStringRef = (String)record.elementAt(1);
            if (orbStringRef != null && orbStringRef.length() > 0)
            {
              org.omg.CORBA.Object objRef = Orb.getORB().string_to_object(orbStringRef);
              eventSource.reportServer_ = IOMSTradeReportHelper.narrow(objRef);
              // Asks the remote side whether the object still exists; a dead reference is dropped
              // from memory and from the table.
              if (((org.omg.CORBA.Object)eventSource.reportServer_)._non_existent())
              {
                eventSource.reportServer_ = null;
                eventSourceTable_.updateEventSource(eventSourceName, null);
                continue;
              }
              try
              {
                ((IOrbObservable)eventSource.reportServer_).addObserver(this);
              }
              catch (OrbException ex)
              {
                OMSystem.getLogFacility().error().write(0, ex);
                // A server that refuses the observer is treated as stopped.
                eventSource.reportServer_ = null;
                eventSourceTable_.updateEventSource(eventSourceName, null);
              }
            }
        }
    }
    private static final void initializeDB(Configurator cfg, SQLdb db)
            throws BadConfigInfoException
    {
        // Example: property unset gives true; persister_no_db=true gives false.
        useDb_ = (cfg.isPropertySet("persister_no_db") ?
            (!cfg.getPropertyBooleanValue("persister_no_db")) : !false);
        // Tables are built once per process; later calls, even with another db argument, keep the
        // first ones.
        if (eventTable_ == null && useDb_)
        {
            if (db == null)
            {
                String logName = 
                    cfg.getPropertyStringValue("log");
                db_ = SQLdb.getDB(logName);
            }
            else
            {
                db_ = db;
            }
            try
            {
                // On Sybase, raises the limit on text and image data that queries return, so large
                // serialized events are read back; failures here are only logged.
                if (0 <= db_.connection().getMetaData().getDatabaseProductName().indexOf("Sybase"))
                {
                    Statement stmt = db_.connection().createStatement();
                    db_.executeUpdate(stmt, "set textsize 100000");
                    stmt.close();
                }
            }
            catch(SQLException ex)
            {
                OMSystem.getLogFacility().error().write(ex);
            }
            sequenceNumber_ = 0;
            try
            {
                eventTable_ = new ELTEventRepositoryTable(db_);
                eventSourceTable_ = new ELTEventSourceTable(db_);
            }
            catch(SQLException ex)
            {
                // Table creation errors become a configuration error carrying the SQL message.
                throw new BadConfigInfoException(ex.getMessage());
            }
        }
    }
    /**
     * A private client named reportName+"_cache" wrapped by a local server: the constructor fills
     * the client from stored events, recordEvent then feeds it live ones, and downloadReport fires
     * the server's tree to a destination.
     */
    private class EventCache
    {
        OMSTradeReportClient tradeReportClient_;
        OMSTradeReportServer tradeReportServer_;

        public EventCache(String reportName, OMSDFieldSet[] remoteFields)
                throws OrbException
        {
            tradeReportClient_ = new OMSTradeReportClient(reportName+"_cache", remoteFields, null);
            tradeReportServer_ = new OMSTradeReportServer(tradeReportClient_);
            tradeReportClient_.initializeEventListener();
            // Takes the outer persister's lock while it replays.
            OMSTradeReportEventPersister.this.loadTreeFromDB(reportName, tradeReportClient_);
        }
    }
    /**
     * Per-report state; a null reportServer_ means the report is not being observed: stopped,
     * restored without a reference, or unreachable.
     */
    private class EventSource
    {
        IOMSTradeReport reportServer_;
        OMSDFieldSet[] remoteFields_;
        boolean isReportCached_;
        public EventSource(IOMSTradeReport reportServer,
                OMSDFieldSet[] remoteFields, boolean isRptCached)
        {
            reportServer_ = reportServer;
            remoteFields_ = remoteFields;
            isReportCached_ = isRptCached;
        }
    }
}
