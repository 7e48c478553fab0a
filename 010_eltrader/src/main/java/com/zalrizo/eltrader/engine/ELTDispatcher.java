/*
 * Runs one trading connection over a socket. sendMessage() numbers an application message with a
 * negative pending sequence number, then validates and converts it, stores it in the PEND table,
 * and either queues it for the Sender thread or hands it to rep_. writeMessage() formats a
 * message, stores it in the OUT table and writes it to the socket. A Receiver thread calls
 * readMessage() in a loop; it parses, stores, preprocesses and publishes each incoming message and
 * passes it to rep_. A one-second TimerHandler ages the idle counters, and
 * releasePendingMessages() replays stored pending messages at connect before marking the
 * connection started. Nested locks are taken outer to inner: connecting permit, sendingLock_ or
 * connectionMsgIdLock_, rep_, then this.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTBadCRCException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTIllegalFieldDataException;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageSendException;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParser;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserException;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.BasicThresholdQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IQueuePersister;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.PersistableThresholdQueue;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.ThresholdQueue;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptException;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.thread.MutexEvent;
import com.zalrizo.util.thread.Permit;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.net.ssl.SSLSocket;

/**
 * Holds the state of one connection: the socket and its buffered streams, the Sender and Receiver
 * threads, the send queue, the wait-for-message handshake and the range of pending sequence
 * numbers. Subclasses supply startRunning().
 */
abstract public class ELTDispatcher extends ELTDispatcherBase
{
    /**
     * Period of TimerHandler in milliseconds. Each tick adds this amount to timeSinceLastSend_ and
     * timeSinceLastReceive_, so both idle counters move in one-second steps.
     */
    static final long MIN_TIME_INTERVAL = 1000;
    static final boolean DEBUG_WAIT_FOR_MESSAGE = false;

    static final int BEST_KNOWN_STRING_VALUE_ADJUSTMENT_FOR_SENT_MESSAGES = 200;

    /**
     * Non-null exactly while the link is up, because isLinkActive() only tests it. setSocket()
     * sets it and stopRunning() or forceDeactivate() clear it. It is volatile so the Receiver loop
     * and other threads see the clearing without taking a lock.
     */
    private volatile Socket socket_;
    /**
     * Buffered wrappers, each with a 1000-byte buffer, around the socket streams; setSocket()
     * creates them. readMessage() parses from istream_ and writeMessage() writes to ostream_.
     */
    private InputStream istream_;
    private OutputStream ostream_;

    /**
     * startThreads() creates and starts these threads and stopThreads() drops them. A fresh object
     * is built after a stop, since a Java thread cannot be started twice.
     */
    private Sender sender_;
    private Receiver receiver_;

    /**
     * timerTask_ is the repeating TimerHandler. timer_ is this dispatcher's own daemon
     * java.util.Timer, which also runs the task that renames its thread and the delayed pending
     * release.
     */
    private TimerTask timerTask_;
    private Timer timer_;

    /**
     * Queue of messages for the Sender thread. startThreads() builds it lazily with
     * pendingQueueThreshold_. stopThreads() clears it and drops it, so queued messages do not
     * survive a stop in memory.
     */
    private ThresholdQueue sendQueue_;

    /**
     * Does the protocol-side work for this dispatcher: the actual sends, logout, sequence numbers,
     * ping, the periodic timer call and the handling of every received message. resetConnection(),
     * sendAdminMessage() and resendMessages() lock it before this.
     */
    protected IELTDispatcherRep rep_;
    protected IELTConnectionHandler connectionHandler_;

    /**
     * Threshold given to the send queue. It is read from the pendingQueueThreshold property, with
     * 0 when the property is absent, and parseProperties() pushes it into an existing queue.
     */
    protected int pendingQueueThreshold_;

    /**
     * true - session is active; false - not active yet or already closed
     */
    private volatile boolean sessionActive_;

    /**
     * In these three fields ELT.msgInvalid is the marker for "none". waitForMessage() resets
     * lastMessageReceived_ to it before waiting.
     */
    private String lastMessageReceived_ = ELT.msgInvalid;
    private String lastMessageSent_ = ELT.msgInvalid;
    /**
     * isWaitingForMessage() reports whether this differs from ELT.msgInvalid.
     * prepareToWaitForMessage() sets it, and waitForMessage() and stopWaitingForMessage() restore
     * the marker.
     */
    private String expectedMessage_ = ELT.msgInvalid;

    /**
     * The pre-wait event is reset when a wait is prepared and set once waitForMessage() holds
     * this, so readMessage() cannot record the awaited reply before the waiter is ready. The
     * post-wait event keeps the receiving thread blocked until waitForMessage() has finished.
     */
    private MutexEvent preWaitForMessageMutex_ = new MutexEvent(false, true);
    private MutexEvent postWaitForMessageMutex_ = new MutexEvent(false, true);
    
    /**
     * last pending message to release (lower bound
     * of pending messages range)
     */
    private int lastPendingSeqNumber_;

    /**
     * first pending message seen before connect (upper
     * bound of pending messages range)
     */
    private int firstPendingSeqNumberBeforeConnect_;
    /**
     * Milliseconds since the last receive and the last send. TimerHandler raises them in
     * MIN_TIME_INTERVAL steps. readMessage() resets the receive counter through
     * setTimeSinceLastReceive(0), and setLastMessageSent() resets the send counter.
     */
    private long timeSinceLastReceive_ = 0;
    private long timeSinceLastSend_ = 0;
    /**
     * Null, or "expected|received". For example, expected 7 and received 9 give "7|9".
     */
    private String badSequenceNumberInfo_;

    /**
     * reset time in GMT
     */
    protected String[] resetTimeList_;
    /**
     * Time zone in which the configured reset times are written, read from the timezone attribute
     * with GMT as the default. parseProperties() uses it to convert each reset time to GMT.
     */
    protected String timeZoneId_ = "GMT";

    /**
     * Latest reset known to this dispatcher. When it is later than tradingDayStartTime_,
     * releasePendingMessages() uses it as the earliest send time of pending messages to replay.
     */
    protected java.util.Date lastResetTime_;
    
    /** 
     * Start of the trading day; pending messages sent after this time
     * are released at connect (during releasePendingMessages()). 
     */
    protected Date tradingDayStartTime_;

    /**
     * Guards lastMessageSent_ and timeSinceLastSend_ in their accessors and in
     * setLastMessageSent(). It is a separate lock from the dispatcher's own monitor.
     */
    protected Object helperLock_ = new Object();

    /**
     * Lock used while assigning connection message IDs to received and posted messages.
     */
    protected Object connectionMsgIdLock_ = new String("ConnectionMsgIdLock");

    /**
     * Lock that is used in sendMessage().
     */
    protected String sendingLock_ = new String("sendingLock");

    /**
     * Flags set while the message preprocessor is running;
     * used to reject sending or posting of another message from inside the preprocessing.
     */
    protected boolean isPreprocessingSentAppMsg_ = false;
    protected boolean isPreprocessingReceivedAppMsg_ = false;
    protected boolean isPreprocessingPostedAsSentAppMsg_ = false;
    protected boolean isPreprocessingPostedAsReceivedAppMsg_ = false;
    /**
     * preprocessBeforeSending() and preprocessAfterReceiving() set both the admin flag and the app
     * flag of their direction, since they run on both kinds of message. sendAdminMessage() checks
     * isPreprocessingSentAdminMsg_.
     */
    protected boolean isPreprocessingSentAdminMsg_ = false;
    protected boolean isPreprocessingReceivedAdminMsg_ = false;

    /**
     * Read from the watchActivity property. When it is true, parseProperties() creates
     * activityWatcher_, and readMessage() and writeMessage() report each message to it.
     */
    private boolean watchActivity_ = false;
    ActivityWatcher activityWatcher_ = null;

    /**
     * Read from the forceDisconnectionIfInactive property. It decides whether the last stack-dump
     * task of an inactivity alarm also calls stopRunning().
     */
    private boolean forceDisconnectionIfInactive_ = false;

    /**
     * Permit whose release is an indication that
     * releasing pending messages on connect has ended.
     */
    private Permit connectingPermit_ = new Permit();

    /**
     * Default hold text. putOnHold() replaces it only with a non-empty reason and uses it as the
     * logout text.
     */
    protected String holdReason_ = "Connection is put on hold.";

    /**
     * Default mute text. setMuted() replaces it only with a non-empty reason, and sendMessage()
     * logs it when it refuses an application message.
     */
    protected String muteReason_ = "Connection is muted.";


    /**
     * Only creates the daemon timer, named after the peer. The connection name, properties and
     * publisher arrive later through register().
     */
    ELTDispatcher (ELTPeer peer)
    {
        super(peer);

        timer_ = new java.util.Timer(peer.getName() + " ( peer )", true);
    }

    /**
     * Stops any Sender, Receiver and timer task still held when the dispatcher is collected.
     */
    protected void finalize() throws Throwable
    {
        ELTSystem.getLogFacility().debug().write(this, 2, "finalize()");

        stopThreads();

        super.finalize();
    }

    /**
     * Returns false, changing nothing, when the peer already holds a dispatcher under this name.
     * Otherwise the name goes in first, because setConnectionName() selects the connection
     * configuration that getConnectionProperties() and the format setup then read. State is
     * published, and if a Sender thread already runs with watching on, the activity watcher is
     * started.
     */
    public synchronized boolean register(ELTConnectionName connectionName)
    {
        if (null != peer_.getDispatcher(connectionName))
        {
            return false;
        }

        setConnectionName(connectionName);
        peer_.addDispatcher(this);

        //Register initial property set.
        final XMLData connectionProps = getConnectionProperties();
        parseProperties(connectionProps);

        //Configure message format parameters.
        configureMessageFormatParameters(connectionName, connectionProps);

        ELTSystem.getLogFacility().debug().write(this, 1, new Object[]{"Registering dispatcher with name: ", connectionName});

        //publish this state
        publishState();

        // sender() is non-null only after startThreads(). So the watcher is started here only when
        // a dispatcher is registered while its threads already run.
        if (sender() != null && sender().isAlive() && watchActivity_)
        {
            activityWatcher_.initialize();
        }

        return true;
    }

    public void activate()
    {
        super.activate();
        // The base class is activated before rep_.
        rep_.activate();
    }

    public void deactivate()
    {
        super.deactivate();

        // Enters EXPLICIT_LOGOUT before stopRunning() tears the link down. Unlike
        // stopRunning(String), no Logout message is sent.
        state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
        stopRunning();
    }

    public void deactivateEngineProxy()
    {
        // Deactivates the peer's engine proxy. The storage error paths in this class call it after
        // logging.
        getPeer().getEngineProxy().deactivate();
    }

    void forceDeactivate()
    {
        // Closes only the socket. No threads are stopped and no logout is sent. The state change
        // and the close happen under state_'s lock, and any failure is ignored. Clearing socket_
        // makes isLinkActive() false, which ends the Receiver loop.
        if (null != socket_)
        {
            try
            {
                synchronized (state_)
                {
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                    socket_.close();
                }
            }
            catch (Throwable ignore)
            {
            }

            socket_ = null;
        }
    }

    public abstract void startRunning() throws ELTInvalidLogonException;

    public void stopRunning(String logoutText)
    {
        // EXPLICIT_LOGOUT is entered before the Logout goes out, so the state already shows a
        // deliberate stop while rep_ sends.
        state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);

        if (isLinkActive())
        {
            try
            {
                // Socket and storage failures of the logout are ignored, because the link is
                // closed right after in any case.
                rep_.logout(logoutText, true);
            }
            catch (SocketException ex)
            {
                //NOP. It's OK to call logout on disconnected rep.
            }
            catch (PersistentStorageException e)
            {
                //NOP.
            }
        }

        stopRunning();
    }

    public synchronized void stopRunning()
    {
        // Order matters. The session is marked inactive and notify() wakes a thread blocked in
        // waitForMessage(). The threads are then told to stop, and the input stream and socket are
        // closed, which makes a Receiver blocked in a read fail out.
        if (isLinkActive())
        {
            try
            {
                if (isSessionActive())
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED);
                setSessionActive(false);
                notify();

                stopThreads();

                istream_.close();
                istream_ = null;
                ostream_ = null;

                socket_.close();
            }
            catch (java.io.IOException ex)
            {
                //NOP. We dont care if we can't close the socket
            }

            // Cleared even when a close failed, so isLinkActive() turns false in every case and
            // the Receiver loop ends.
            socket_ = null;
            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE);

            if (enginePublisher_ != null)
            {
                publishState();
            }
        }

        // Runs even when the link was already down, so a stopped connection never keeps a timeout,
        // broken-pipe, storage, crypto or sequence-gap state.
        this.clearIntermediateStates();
    }

    /**
     * This method clears states that are used only temporarily
     * and are not applicable in stopped state
     *
     */
    protected void clearIntermediateStates()
    {
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_OUT_OF_SEQ_GAP_FILL);
    }

    synchronized void startThreads()
    {
        // Does nothing without a link, and nothing when both threads run and a timer task exists.
        // Otherwise it creates only what is missing and starts threads that are not alive.
        if (!isLinkActive())
        {
            return;
        }

        if (sender_ != null && sender_.isAlive()
                && receiver_ != null && receiver_.isAlive()
                && timerTask_ != null)
        {
            ELTSystem.getLogFacility().debug().write(this, 1, "Dispatcher is already started.");

            return;
        }

        if (sender_ == null)
        {
            sender_ = new Sender(getName());
        }

        if (sendQueue_ == null)
        {
            // When the message log facility can persist queues, the queue is persistable with
            // persist-on-add switched off. sendMessage() itself writes messages meant for the
            // queue into the PEND table.
            if (getMessageLogFacility() instanceof IQueuePersister)
            {
                sendQueue_ = new PersistableThresholdQueue((IQueuePersister)getMessageLogFacility(), pendingQueueThreshold_);
                ((PersistableThresholdQueue)sendQueue_).setPersistOnAdd(false);
            }
            else
            {
                sendQueue_ = new BasicThresholdQueue(pendingQueueThreshold_);
            }
        }

        if (!sender_.isAlive())
        {
            sender_.start();
        }

        if (receiver_ == null)
        {
            receiver_ = new Receiver(getName());
        }

        if (!receiver_.isAlive())
        {
            receiver_.start();
        }

        // The timer task is always replaced, so a restart never leaves two TimerHandlers running
        // on timer_.
        if (timerTask_ != null)
        {
            timerTask_.cancel();
            timerTask_ = null;
        }

        timerTask_ = new TimerHandler();
        // First tick after one second, then every second.
        timer_.schedule(timerTask_, MIN_TIME_INTERVAL, MIN_TIME_INTERVAL);

        // uninitialize() followed by initialize() reschedules the watcher, because initialize()
        // alone returns early while a task exists.
        if (watchActivity_)
        {
            activityWatcher_.uninitialize();
            activityWatcher_.initialize();
        }

        ELTSystem.getLogFacility().debug().write(this, 2, new Object[]{
            "Started: sender - ", new Boolean(sender_.isAlive()),
            "; receiver - ", new Boolean(receiver_.isAlive())});
    }

    synchronized void stopThreads()
    {
        // Signals the threads without joining them. Clearing and dropping the queue discards
        // unsent messages from memory. sendMessage() also stored them in the PEND table unless the
        // log facility is a substitute.
        if (sender_ != null)
        {
            sender_.stopRunning();
            ELTSystem.getLogFacility().debug().write(this, 2, new Object[]{"sender alive - ", new Boolean(sender_.isAlive())});
            sender_ = null;
            sendQueue_.clear();
            sendQueue_ = null;
        }

        if (receiver_ != null)
        {
            receiver_.stopRunning();
            ELTSystem.getLogFacility().debug().write(this, 2, new Object[]{"receiver alive - ", new Boolean(receiver_.isAlive())});
            receiver_ = null;
        }

        if (timerTask_ != null)
        {
            timerTask_.cancel();
            timerTask_ = null;
        }

        // Only the watcher's timer task is cancelled; the watcher object stays for the next
        // startThreads().
        if (watchActivity_)
        {
            activityWatcher_.uninitialize();
        }
    }

    /**
     * Initialize status and message topics publisher.
     */
    protected void initializeEngineEventPublisher()
    {
        // Created once, for topic indexes 0 through 4, with the name current at that moment. Later
        // renames keep this publisher.
        if (enginePublisher_ == null)
        {
            final int[] topicIndexList = new int[]{0, 1, 2, 3, 4};
            enginePublisher_ = new ELTEnginePublisher(connectionName_, topicIndexList);
        }
    }

    /**
     * Set new connection name, link it with engineEventPublisher;
     * change name of processing timer.
     * @param connectionName - new connection name;
     */
    public final void setConnectionName(ELTConnectionName connectionName)
    {
        this.connectionName_ = connectionName;

        // java.util.Timer exposes no handle to its thread, so a one-shot task scheduled 1 ms ahead
        // renames the thread from inside it.
        timer_.schedule(new TimerTask()
        {
            public void onTimerEvent()
            {
                Thread.currentThread().setName(connectionName_ + " - timer");
            }
        }, 1);


        // The configuration for the new name is selected before the publisher, the threads and the
        // connecting permit take up the name.
        setConnectionConfig(connectionName);

        initializeEngineEventPublisher();

        if (null != sender_)
        {
            sender_.setName(getName() + " - sender");
        }
        if (null != receiver_)
        {
            receiver_.setName(getName() + " - receiver");
        }

        getConnectingPermit().setName(connectionName_.getName());

        // The parser's protocol version follows the connection name whenever a parser exists.
        if (null != connectionName && fixParser_ != null)
        {
            this.fixParser_.setProtocolVersion(ELTEngineUtil.getProtocolVersion(connectionName));
        }
    }

    void setSocket(Socket socket) throws java.io.IOException
    {
        // socket_ is set before the streams exist, so isLinkActive() is already true while this
        // method runs. LINK_ACTIVE enters the state only at the end.
        socket_ = socket;
        if (socket_ instanceof javax.net.ssl.SSLSocket)
        {
            // An SSL socket gets read timeout 0, so reads block without limit, and its negotiated
            // cipher suite is recorded. A plain socket clears any earlier suite.
            socket_.setSoTimeout(0);
            javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket)socket_;
            state_.setCipherSuite(sslSocket.getSession().getCipherSuite());
        }
        else
        {
            state_.setCipherSuite(null);
        }
        istream_ = new BufferedInputStream(socket.getInputStream(), 1000);
        ostream_ = new BufferedOutputStream(socket.getOutputStream(), 1000);

        state_.setLocalAddress(formAddressString(socket_.getLocalAddress()) + ":" + socket_.getLocalPort());
        state_.setRemoteAddress(formAddressString(socket_.getInetAddress()) + ":" + socket_.getPort());

        state_.enterState(ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE);
    }

    /**
     * Construct address string: host name / IP.
     */
    private final static String formAddressString(InetAddress address)
    {
        StringBuffer retVal = new StringBuffer(50);

        if (address.getHostName().equalsIgnoreCase("localhost") || address.getHostName().equals("127.0.0.1"))
        {
            try
            {
                retVal.append(InetAddress.getLocalHost().getHostName());
            }
            catch (UnknownHostException ex)
            {
                ELTSystem.getLogFacility().error().write(0, ex);

                retVal.append(address.getHostName());
            }
        }
        else
        {
            retVal.append(address.getHostName());
        }

        retVal.append('/').append(address.getHostAddress());

        return retVal.toString();
    }

    public void resetConnection() throws ELTNotConnectedException
    {
        // With an active session, the reset time is recorded and rep_.resetConnection() does the
        // protocol work. A storage failure here also deactivates the engine proxy, but the rep
        // reset still runs. Both branches lock rep_ before this.
        if (isSessionActive())
        {
            synchronized (rep_)
            {
                synchronized (this)
                {
                    java.util.Date resetDate = new java.util.Date(System.currentTimeMillis());
                    lastResetTime_ = resetDate;
                    try
                    {
                        getMessageLogFacility().setResetConnectionTime(connectionName_, resetDate);
                    }
                    catch (PersistentStorageException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                        deactivateEngineProxy();
                    }
                    rep_.resetConnection();
                }
            }
        }
        else
        {
            synchronized (rep_)
            {
                synchronized (this)
                {
                    // Without a session both sequence counters return to 1, and a storage failure
                    // is only logged.
                    setIncomingSeqNumber(1);
                    setOutgoingSeqNumber(1);
                    java.util.Date resetDate = new java.util.Date(System.currentTimeMillis());
                    lastResetTime_ = resetDate;
                    try
                    {
                        getMessageLogFacility().setResetConnectionTime(connectionName_, resetDate);
                    }
                    catch (PersistentStorageException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                    }
                }
            }
        }
    }

    /**
     * @return null if reset is not required at this time.
     */
    public java.util.Date getMissedResetTime()
    {
        // Without configured reset times, only lastResetTime_ is refreshed from storage, and no
        // reset is reported due.
        if (resetTimeList_ == null)
        {
            java.util.Date lastResetTimeDate;
            try
            {
                lastResetTimeDate = getMessageLogFacility().getLastResetTime(connectionName_);
            }
            catch (PersistentStorageException e)
            {
                ELTSystem.getLogFacility().error().write(e);
                lastResetTimeDate = null;
                deactivateEngineProxy();
            }

            lastResetTime_ = lastResetTimeDate;
            return null;
        }

        //Have resetTimeList.

        try
        {
            // Every time below is parsed by the shared scheduler formatter, so all are times of
            // day on one base date and compare as plain longs. The formatter is locked because
            // SimpleDateFormat is not thread-safe.
            java.text.SimpleDateFormat timeFormatter = ELTConnectionScheduler.DefaultTimeFormatter_;
            synchronized (timeFormatter)
            {
                java.util.Date currentTimeStamp = new java.util.Date(System.currentTimeMillis());
                String currentTimeStr = timeFormatter.format(currentTimeStamp);
                long currentTime = timeFormatter.parse(currentTimeStr).getTime();

                long fireTime = 0;
                long previousFireTime = 0;
                int i;
                // Finds the last configured time at or before now, assuming the list is ascending.
                // With the list 08:00:00,20:00:00: at 12:00:00 the loop stops at i=1 with
                // previousFireTime 08:00:00, so 08:00:00 is due. At 22:00:00 it runs to the end
                // and 20:00:00 is due. At 06:00:00 it stops at i=0, which sends the search to
                // yesterday's last entry.
                for (i = 0; i < resetTimeList_.length; i++)
                {
                    fireTime = timeFormatter.parse(resetTimeList_[i]).getTime();
                    if (fireTime > currentTime)
                    {
                        break;
                    }

                    previousFireTime = fireTime;
                }

                if (0 <= i - 1)
                {
                    java.util.Date missedResetTime =
                            timeFormatter.parse(resetTimeList_[i - 1]);

                    ELTSystem.getLogFacility().info().write(this, "Reset was requested at GMT time: " + resetTimeList_[i - 1]);

                    java.util.Date lastResetTimeDate;
                    try
                    {
                        lastResetTimeDate = getMessageLogFacility().getLastResetTime(connectionName_);
                    }
                    catch (PersistentStorageException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                        lastResetTimeDate = null;
                        deactivateEngineProxy();
                    }

                    long lastResetTime;
                    boolean resetWasPerformedToday;
                    // "Today" is the GMT date, as the reset list and currentTime are GMT.
                    if (lastResetTimeDate == null)
                    {
                        lastResetTime = 0;
                        resetWasPerformedToday = false;
                    }
                    else if (currentTimeStamp.getTime() / ELTConnectionScheduler.DAY_CYCLE_END
                            == lastResetTimeDate.getTime() / ELTConnectionScheduler.DAY_CYCLE_END)
                    {
                        // GMT time of day of the last reset, on the same base date as currentTime.
                        lastResetTime = timeFormatter.parse(timeFormatter.format(lastResetTimeDate)).getTime();
                        resetWasPerformedToday = true;
                    }
                    else
                    {
                        lastResetTime = 0;
                        resetWasPerformedToday = false;
                    }

                    if (resetWasPerformedToday)
                    {
                        ELTSystem.getLogFacility().info().write(this,
                                "Last reset was done today at GMT time: " + timeFormatter.format(
                                new java.util.Date(lastResetTime)));
                    }
                    else
                    {
                        ELTSystem.getLogFacility().info().write(this, "There were no resets today.");
                    }

                    // No reset is due when today's last reset lies between the due time and now.
                    // For example, due 08:00:00, last reset 09:15:00 and now 12:00:00 give null. A
                    // last reset at 07:30:00 gives a reset.
                    if (resetWasPerformedToday && (previousFireTime <= lastResetTime) &&
                            (lastResetTime <= currentTime))
                    {
                        ELTSystem.getLogFacility().info().write(this, "No reset is required at this time");

                        // lastResetTime_ is refreshed only on the paths that report no reset due.
                        lastResetTime_ = lastResetTimeDate;
                        return null;
                    }

                    ELTSystem.getLogFacility().info().write(this, "Reset will be performed at this time");
                    // The returned time is today's date with the due time's hour, minute and
                    // second. It moves back one day if that would be after now. The deprecated
                    // Date fields use the default time zone.
                    java.util.Date retVal = new java.util.Date(
                            currentTimeStamp.getYear(),
                            currentTimeStamp.getMonth(),
                            currentTimeStamp.getDate(),
                            missedResetTime.getHours(),
                            missedResetTime.getMinutes(),
                            missedResetTime.getSeconds());

                    if (retVal.getTime() > currentTimeStamp.getTime())
                    {
                        retVal.setDate(retVal.getDate() - 1);
                    }

                    return retVal;
                }
                else
                {
                    //Reset requested yesterday. Check if it was performed yesterday
                    ELTSystem.getLogFacility().info().write(this,
                            "Reset was requested yesterday at GMT time: " + resetTimeList_[resetTimeList_.length - 1]);

                    // Yesterday's due reset is the last list entry. With the list above and now at
                    // 06:00:00 it is 20:00:00, and retVal puts that time on yesterday's date.
                    java.util.Date missedResetTime =
                            timeFormatter.parse(resetTimeList_[resetTimeList_.length - 1]);

                    previousFireTime = missedResetTime.getTime();

                    java.util.Date yesterDay = new java.util.Date();
                    yesterDay.setDate(yesterDay.getDate() - 1);

                    java.util.Date retVal = new java.util.Date(
                            yesterDay.getYear(),
                            yesterDay.getMonth(),
                            yesterDay.getDate(),
                            missedResetTime.getHours(),
                            missedResetTime.getMinutes(),
                            missedResetTime.getSeconds());

                    //Check when the last reset was done
                    java.util.Date lastResetTimeDate;
                    try
                    {
                        lastResetTimeDate = getMessageLogFacility().getLastResetTime(connectionName_);
                    }
                    catch (PersistentStorageException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                        lastResetTimeDate = null;
                        deactivateEngineProxy();
                    }

                    // With no stored reset at all, yesterday's due reset is reported.
                    if (lastResetTimeDate == null)
                    {
                        //Reset was not performed yet
                        ELTSystem.getLogFacility().info().write(this,
                                "Yesterday's reset was not performed. Reset will be performed at this time");

                        return retVal;
                    }

                    long lastResetTime = timeFormatter.parse(timeFormatter.format(lastResetTimeDate)).getTime();
                    // A reset already done today (GMT) also covers yesterday's due reset.
                    long lastResetDay = lastResetTimeDate.getTime() / ELTConnectionScheduler.DAY_CYCLE_END;
                    // A reset already made on the current day also covers yesterday's due time, so
                    // nothing is due.
                    if (currentTimeStamp.getTime() / ELTConnectionScheduler.DAY_CYCLE_END == lastResetDay)
                    {
                        ELTSystem.getLogFacility().info().write(this,
                                new Object[]
                                {
                                    "Last reset was done today at GMT time: ", timeFormatter.format(
                                    new java.util.Date(lastResetTime)), ". No reset is required at this time"
                                });

                        lastResetTime_ = lastResetTimeDate;
                        return null;
                    }

                    ELTSystem.getLogFacility().info().write(this,
                            "Last reset was done on a previous day at GMT time: " + timeFormatter.format(
                            new java.util.Date(lastResetTime)));

                    // A reset on the previous day counts only when it came at or after the due
                    // time. For example, due 20:00:00 and last reset yesterday at 21:00:00 give
                    // null, while 19:00:00 gives a reset. A reset older than yesterday always
                    // gives a reset.
                    boolean lastResetWasDoneYesterday =
                            currentTimeStamp.getTime() / ELTConnectionScheduler.DAY_CYCLE_END - 1 == lastResetDay;

                    if ((previousFireTime <= lastResetTime) && lastResetWasDoneYesterday)
                    {
                        ELTSystem.getLogFacility().info().write(this, "No reset is required at this time");

                        lastResetTime_ = lastResetTimeDate;
                        return null;
                    }

                    ELTSystem.getLogFacility().info().write(this, "Reset will be performed at this time");

                    return retVal;
                }
            }
        }
        catch (ParseException ex)
        {
            // A malformed configured time is logged, and the method then reports no reset due.
            ELTSystem.getLogFacility().error().write(this, 0, ex);
        }

        return null;
    }

    private static String toGMT(String time, String timeZoneId) throws ParseException
    {
        // Converts an "HH:mm:ss" time in the given zone into "HH:mm:ss" in GMT.
        // TimeZone.getTimeZone returns GMT for an unknown id, which leaves the text unchanged.
        // Parsing a bare time puts it on the formatter's default base day, so the zone's offset
        // for that day applies.
        TimeZone connectionTimeZone = TimeZone.getTimeZone(timeZoneId);
        TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");

        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");

        fmt.setTimeZone(connectionTimeZone);
        Date date = fmt.parse(time);

        Calendar cal = Calendar.getInstance();
        // When the zone uses daylight time and the present moment is in it, the parsed time is
        // rolled back one hour. roll wraps the hour within 0 to 23 without changing the date, so a
        // time in hour 00 becomes hour 23.
        if (connectionTimeZone.useDaylightTime() && connectionTimeZone.inDaylightTime(cal.getTime()))
        {
            cal.setTime(date);
            cal.roll(Calendar.HOUR_OF_DAY, false);
            date = cal.getTime();
        }

        fmt.setTimeZone(gmtTimeZone);

        return fmt.format(date);
    }

    public boolean pingConnection(int timeout)
    {
        // Without an active session the answer is false without asking rep_. Otherwise rep_
        // decides within the timeout.
        if (!isSessionActive())
        {
            return false;
        }

        return rep_.pingConnection(timeout);
    }

    /**
     * Creates ELTMessage from raw FIX message string and sends it.
     * 
     * @param messageString message FIX string
     */
    public void createAndSendMessage(String messageString) throws IOException, ELTInvalidMessageException, ELTNotConnectedException, PersistentStorageException
    {
        //extract message type and protocol version (if available) from FIX message string.
        ELTMessageTypeInfo msgTypeInfo = ELTSystem.protocol().determineMessageType(messageString);
        // The message type comes from the raw string. A version missing from the string falls back
        // to the connection's own version, so the message still passes the version check in
        // sendMessage().
        if (null == msgTypeInfo.protocolVersion || 0 == msgTypeInfo.protocolVersion.length())
        {
            //use connection protocol version if not detected.
            msgTypeInfo.protocolVersion = getProtocolVersion();
        }

        //create message with specific type and version.
        ELTMessage m = ELTMessageFactory.createMessageWithoutFieldGroup(msgTypeInfo.msgType, msgTypeInfo.protocolVersion);  //will give it field group below
        if (null == m)
        {
            throw ELTInvalidMessageException.createMessageCreateException(getConnectionName().getName(), messageString, null);
        }

        //set the field group using messageString.
        try
        {
            // Any failure while building fields from the raw string, of any type, is wrapped into
            // the same creation exception with the cause attached.
            ELTFieldGroup indexedFg = new ELTFieldGroup(msgTypeInfo.msgType, msgTypeInfo.protocolVersion);
            indexedFg.setFields(messageString);
            m.giveFields(indexedFg);
        }
        catch (Exception e)
        {
            throw ELTInvalidMessageException.createMessageCreateException(getConnectionName().getName(), messageString, e);
        }

        //send this message
        sendMessage(m);
    }

    /**
     * Creates ELTMessage using message type from field group and sends it.
     * 
     * @param fields message fields
     */
    public void createAndSendMessage(ELTFieldGroup fields) throws ELTInvalidMessageException, ELTNotConnectedException, PersistentStorageException
    {
        //create message with specific type and default connection protocol version.
        ELTMessage m = ELTMessageFactory.createMessageWithoutFieldGroup(fields.getFieldValue(35).stringValue(),
                getProtocolVersion());  //will give it field group below
        // Field 35 (FIX MsgType) of the group selects the message class, always with the
        // connection's protocol version.
        if (null == m)
        {
            throw ELTInvalidMessageException.createMessageCreateException(getConnectionName().getName(), fields, null);
        }

        // An indexed group is handed over as it is. Any other content is copied into a new indexed
        // group, because the PEND and wire formatting cast the content to
        // ELTFieldGroupContentIndexed.
        if (fields.getInternalContent() instanceof ELTFieldGroupContentIndexed)
        {
            m.giveFields(fields);
        }
        else
        {
            ELTFieldGroup indexedFg = new ELTFieldGroup(m.msgType(), getProtocolVersion());
            indexedFg.addFieldsFromGroup(fields);
            m.giveFields(indexedFg);
        }

        //send this message
        sendMessage(m);
    }

    /**
     * This implementation of sendMessage() accepts
     * both ELTMessage and ELTFieldGroup (previously casted to Object).
     * Passing ELTFieldGroup parameter isn't recomend and is supported by compatibility.
     * @param msgobj ELTMessage to send
     * @return message connection id
     */
    public int sendMessage(Object msgobj) throws ELTInvalidMessageException, ELTNotConnectedException, PersistentStorageException
    {
        // Nested locks here are the connecting permit, then sendingLock_, then this for numbering
        // and storage. The hand-off to the queue or to rep_ happens after this is released but
        // still under sendingLock_, so messages leave in the order they were numbered.
        int retVal = -1;
        boolean msgHasBeenSavedInPendTable = false;

        // Null when no statistics are registered for the connection. Every timing step below
        // checks for that.
        ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats(getConnectionName());

        synchronized (getConnectingPermit())
        {
            synchronized (sendingLock_)
            {
                String pendingMsgStr = null;

                ELTMessage msg;
                ELTMessage msgToWire;

                synchronized (this)
                {
                    // Refuses a send made from inside a preprocessor callback for a sent or posted
                    // application message.
                    if (isPreprocessingSentAppMsg_)
                    {
                        throw new IllegalStateException("Cannot send an application message while preprocessing another sent one.");
                    }
                    if (isPreprocessingPostedAsSentAppMsg_)
                    {
                        throw new IllegalStateException("Cannot send an application message while preprocessing another posted one.");
                    }

                    boolean isPossDupSentByApplication = false;
                    msg = ELTEngineUtil.convertToMessage(msgobj, getProtocolVersion(), false);
                    if (msg == null)
                    {
                        throw new ELTInvalidMessageException(getConnectionName().getName());
                    }

                    // A message in another protocol version is accepted only when field 16574
                    // holds 1.
                    if (!msg.protocolVersion().equals(getProtocolVersion()) && msg.getFieldValue(16574).intValue() != 1)
                    {
                        throw ELTInvalidMessageException.createProtocolMismatchException(getConnectionName().getName(), msg, getProtocolVersion());
                    }

                    msg.getFields().removeField(16575); //remove received-message flag if present

                    // A muted connection keeps its session but sends no application messages.
                    if (isMuted() && !(msg instanceof ELTAdminMessage))
                    {
                        ELTSystem.getLogFacility().warning().write(0, "Connection '" + getConnectionName() + "' is muted: " + muteReason_);
                        throw new ELTNotConnectedException(getConnectionName().getName());
                    }

                    // The admin check comes after the mute check. A muted connection refuses
                    // application messages with ELTNotConnectedException, while admin messages get
                    // ELTInvalidMessageException whether muted or not.
                    if (msg instanceof ELTAdminMessage)
                    {
                        ELTSystem.getLogFacility().error().write(this, 0, new Object[]
                                {"sendMessage() cannot be used to send admin message ", msg});
                        throw new ELTInvalidMessageException(getConnectionName().getName(), msg.msgType());
                    }

                    // Before the connection is started, a message is accepted only when the
                    // configuration lets pending messages be released at connect.
                    if (!state_.isStarted() && !getConnectionConfig().getReleasePendingAppMessagesOnConnect())
                    {
                        ELTSystem.getLogFacility().error().write(this, 2, new Object[]
                                {"Cannot send messages because not connected and it is not configured to release pending messages when session becomes active: ", msg});
                        throw new ELTNotConnectedException(getConnectionName().getName());
                    }

                    setSenderAndTargetMessageInfo(msg, true);

                    if (null != getConnectionName())
                    {
                        msg.setFieldValue(16576, getConnectionName().getName());
                    }

                    msg.setSendingTime(System.currentTimeMillis());

                    // A possible duplicate marked by the application with a positive sequence
                    // number keeps that number and is not stored as pending. Every other message
                    // takes the next negative pending number: with lastPendingSeqNumber_ at -4,
                    // field 34 becomes -5 and the counter stays at -5.
                    if (msg.isPossibleDup())
                    {
                        if (msg.msgSeqNum() > 0)
                        {
                            isPossDupSentByApplication = true;
                        }
                        else
                        {
                            // No sequence number yet: clear the PossDupFlag field
                            // and give the message a new pending sequence number.
                            msg.getFields().removeField(43);
                            msg.setFieldValue(34, --this.lastPendingSeqNumber_);
                        }
                    }
                    else
                    {
                        //Set seq num to the next negative pending value.
                        msg.setFieldValue(34, --this.lastPendingSeqNumber_);
                    }

                    msg.getFields().setFieldValue(16576, connectionName_.getName());

                    //Preprocess sent message.
                    boolean publishMsg = preprocessSentAppMessage((ELTAppMessage)msg, true);

                    // Validate Message before sending it.
                    ELTValidationMode mode = getValidateOutgoingMessages();
                    // Validation time is measured only for application messages, and it is
                    // recorded even when validation fails.
                    if (mode != ELTValidationMode.OFF)
                    {
                        ObjectHolder validationErrorHolder = new ObjectHolder();

                        long validationStartedAt = 0;
                        if( stats != null && !msg.isAdminType())
                        {
                            validationStartedAt = stats.getValidationTimeRecord().getTimeUnit().makeTimestamp();
                        }

                        final boolean isValid = msg.isValid(validationErrorHolder, mode);

                        //Update stats even if msg is not valid.
                        if( validationStartedAt > 0)
                        {
                            stats.getValidationTimeRecord().processMeasurement(
                                    stats.getValidationTimeRecord().getTimeUnit().makeTimestamp() - validationStartedAt);
                        }

                        if (!isValid)
                        {
                            ELTSystem.getLogFacility().error().write(this, new Object[]
                                    {"failed to send message: ", msg});

                            throw new ELTInvalidMessageException(getConnectionName().getName(),
                                    msg.msgType(), msg.protocolVersion(), (String)validationErrorHolder.getObject());
                        }
                    }

                    // Numbering comes after validation. A rejected message has already used a
                    // pending sequence number but receives no connection id.
                    retVal = setConnectionMessageId(msg, isPossDupSentByApplication);

                    ELTMessage msgToPublish = (publishMsg) ? msg : null;
                    msgToWire = msg;

                    //Convert message to designated formats
                    if (null != formatConverter_ && !msg.isAdminType())
                    {
                        // With a converter, the published copy and the wire copy may become
                        // separate converted instances. A null result means that conversion
                        // failed.
                        msgToPublish = (publishMsg) ? convertMessageIfNecessary(msg, publishFormat_) : null;
                        msgToWire = convertMessageIfNecessary(msg, wireFormat_);
                    }

                    // If either needed form is missing the send stops. The exception names the
                    // wire format when it failed, and the publish format otherwise.
                    if ((publishMsg && msgToPublish == null) || msgToWire == null)
                    {
                        ELTSystem.getLogFacility().error().write(this, new Object[]
                                {"Message was neither sent nor published: ", msg});

                        throw ELTInvalidMessageException.createFormatConversionException(
                                getConnectionName().getName(),
                                (msgToWire == null) ? wireFormat_ : publishFormat_,
                                msg);
                    }

                    //Save message in PEND table if sending goes through the queue
                    //or if connection isn't started and releasing pending messages is allowed.
                    //Possible duplicates sent by application are not saved.
                    if ((!isLogFacilitySubstitute_ && getUseSendingQueue()) ||
                            (!state_.isStarted() && getConnectionConfig().getReleasePendingAppMessagesOnConnect()))
                    {
                        try
                        {
                            // The pending record is formatted from the wire form with body length
                            // and checksum. The same string also feeds the level-2 warning when
                            // the connection is not started.
                            this.pendingMsgLogFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                                    (ELTFieldGroupContentIndexed)msgToWire.getFields().getInternalContent(),
                                    getConnectionConfig().getSendMillis());
                            pendingMsgStr = this.pendingMsgLogFixFormatter_.getMessageString();

                            if (!isPossDupSentByApplication)
                            {
                                long tableWriteStartedAt = 0;
                                if( stats != null && !msgToWire.isAdminType())
                                {
                                    tableWriteStartedAt = stats.getPendTableWriteTimeRecord()
                                        .getTimeUnit().makeTimestamp();
                                }

                                getMessageLogFacility().writeMessage(getConnectionConfig(), msgToWire, 0, true, pendingMsgStr);

                                // Storage time goes into the PEND record when the log facility
                                // keeps this message. Otherwise it goes into the session-info
                                // record, unless field 16585 is set.
                                if( tableWriteStartedAt > 0)
                                {
                                    if (getMessageLogFacility().isMessageForLog(msgToWire))
                                    {
                                        stats.getPendTableWriteTimeRecord().processMeasurement(
                                                stats.getPendTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                                    }
                                    else if (!msgToWire.getFieldValue(16585).booleanValue())
                                    {
                                        stats.getSessionInfoTableUpdateTimeRecord().processMeasurement(
                                                stats.getPendTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                                    }
                                }

                                ELTSystem.getLogFacility().debug().write(this, 2, 
                                        new Object[]{
                                                "Message was saved in PEND table: ", 
                                                msgToWire.getFieldValue(16581).toString()});
                            }

                            // Copy field 16577 value to message for publishing.
                            if (null != msgToPublish && msgToWire != msgToPublish)
                            {
                                ELTValue value = msgToWire.getFieldValue(16577);
                                if (null != value && !value.isNull())
                                {
                                    msgToPublish.setFieldValue(16577, value.longValue());
                                }
                            }
                        }
                        catch (PersistentStorageException e)
                        {
                            //Log error message to ELTSystem log file and enter exception state
                            ELTSystem.getLogFacility().error().write(this, 2,
                                    new Object[]{e.getClass().toString(), ": ", e.getMessage()});

                            // On a storage failure the connection may be torn down with explicit
                            // logout and DB_ERROR if so configured. The engine proxy is
                            // deactivated in every case, and the caller receives the exception.
                            if (disconnectOnDBError_)
                            {
                                state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                                state_.enterState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);
                                lastException_ = e;
                                stopRunning();
                            }

                            deactivateEngineProxy();

                            throw e;
                        }
                    }

                    //Publish pending messages now when sending goes through the queue.
                    if (publishPendingAppMessages_ && getUseSendingQueue() && null != msgToPublish)
                    {
                        if (msgToPublish == msgToWire) //No format conversion: don't share one instance between subscribers and sending.
                        {
                            // A separate wire instance is cloned only while the session is active,
                            // so subscribers and the Sender never share one object. The queue
                            // branch below clones again if the two are still the same object.
                            if (isSessionActive())
                            {
                                msgToWire = (ELTMessage)msgToPublish.clone();
                            }
                            updateSubscribers(msgToPublish);
                        }
                        else
                        {
                            updateSubscribers(msgToPublish);
                        }
                    }
                }

                //Actually send message only if connection is started
                if (state_.isStarted())
                {
                    // Queue mode stamps a separate instance for queue-time statistics, queues it
                    // and wakes the Sender. Direct mode sends through rep_ on the caller's thread.
                    if (getUseSendingQueue())
                    {
                        if (msgToWire == msg)
                        {
                            msgToWire = (ELTMessage)msg.clone();
                        }

                        if( stats != null && !msgToWire.isAdminType())
                        {
                            msgToWire.setSendingQueuePutTimestamp(
                                    stats.getInSendingQueueTimeRecord().getTimeUnit().makeTimestamp());
                        }

                        addToSendQueue(msgToWire);
                    }
                    else
                    {
                        try
                        {
                            rep_.send(msgToWire);
                        }
                        catch (SocketException ex)
                        {
                            //ELTSocketException means the message was already saved in the OUT table.
                            boolean msgHasBeenSavedInOutTable = ex instanceof ELTSocketException;

                            //Suppress the exception only if the message is saved for recovery.
                            if (   (      getConnectionConfig().getReleasePendingAppMessagesOnConnect()
                                       && msgHasBeenSavedInPendTable)
                                || (      getConnectionConfig().getHandleResendRequest()
                                       && msgHasBeenSavedInOutTable)
                                )
                            {
                                //message was saved for recovery.
                            }
                            else
                            {
                                throw new ELTNotConnectedException(getConnectionName().getName());
                            }
                        }
                    }
                }
                else
                {
                    // Not started, so nothing goes out now. With a substitute log facility, the
                    // warning says the message will not follow at connect. Otherwise the detail
                    // depends on the warning level: 2 includes the pending string, 1 the message,
                    // and other levels a summary.
                    if( isLogFacilitySubstitute_)
                    {
                        ELTSystem.getLogFacility().warning().write(this, 0, new Object[]
                                {"Message logging is off. Message won't be sent when connection is up: ", msgToWire});
                    }
                    else if (ELTSystem.getLogFacility().warning().isEnabled())
                    {
                        int warningLevel = ELTSystem.getLogFacility().warning().getOutputLevel();

                        if (warningLevel == 2)
                        {
                            ELTSystem.getLogFacility().warning().write(this, new Object[]
                                    {"Message will be sent when connection is up: [", pendingMsgStr, "] ", msgToWire});
                        }
                        else if (warningLevel == 1)
                        {
                            ELTSystem.getLogFacility().warning().write(this, new Object[]
                                    {"Message will be sent when connection is up: ", msgToWire});
                        }
                        else
                        {
                            ELTSystem.getLogFacility().warning().write(this, 0, new Object[]
                                    {"Message will be sent when connection is up: ", ELTSystem.protocol().userFunctions().messageSummary(msgToWire)});
                        }
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * This implementation of sendAdminMessage() accepts
     * both ELTAdminMessage and ELTFieldGroup (previously casted to Object).
     * Passing ELTFieldGroup parameter isn't recomend and is supported by compatibility.
     * @param msgobj object to send
     * @return message connection id
     */
    public int sendAdminMessage(Object msgobj) throws ELTInvalidMessageException, ELTNotConnectedException, PersistentStorageException
    {
        // Unlike sendMessage(), an admin message needs an active session, is never queued or
        // stored as pending here, and goes straight to rep_.send() under rep_ then this. The id
        // returned is the one rep_ reports.
        if (isPreprocessingSentAdminMsg_)
        {
            throw new IllegalStateException("Cannot send an admin message while preprocessing another sent one.");
        }

        ELTMessage msg = ELTEngineUtil.convertToMessage(msgobj, getProtocolVersion(), false);
        if (msg == null)
        {
            throw new ELTInvalidMessageException(getConnectionName().getName());
        }

        msg.getFields().removeField(16575); //remove received-message flag if present
        if (!(msg instanceof ELTAdminMessage))
        {
            ELTSystem.getLogFacility().error().write(this, 0, new Object[]
                    {"sendAdminMessage() will not send non-admin message ", msg});
            throw new ELTInvalidMessageException(getConnectionName().getName(), msg.msgType());
        }

        if (!isSessionActive())
        {
            ELTSystem.getLogFacility().info().write(this, 0, new Object[]
                    {"Not connected. Cannot send admin message: ", msg});
            throw new ELTNotConnectedException(getConnectionName().getName());
        }

        setSenderAndTargetMessageInfo(msg, true);

        if (null != getConnectionName())
        {
            msg.setFieldValue(16576, getConnectionName().getName());
        }

        msg.setSendingTime(System.currentTimeMillis());

        ObjectHolder validationErrorHolder = new ObjectHolder();

        // Validate Message before sending it.
        ELTValidationMode mode = getValidateOutgoingMessages();
        // Validation runs before any lock is taken. A failure throws with the validator's error
        // text.
        if (mode != ELTValidationMode.OFF && !msg.isValid(validationErrorHolder, mode))
        {
            ELTSystem.getLogFacility().error().write(this, new Object[]{"Failed to send message: ", msg});

            throw new ELTInvalidMessageException(getConnectionName().getName(),
                    msg.msgType(), msg.protocolVersion(), (String)validationErrorHolder.getObject());
        }

        int retVal;
        synchronized (rep_)
        {
            synchronized (this)
            {
                try
                {
                    retVal = rep_.send(msg);
                }
                catch (SocketException e)
                {
                    ELTSystem.getLogFacility().error().write(this, 2, e);

                    // A socket failure stops the connection before the caller receives
                    // ELTNotConnectedException.
                    stopRunning();

                    throw new ELTNotConnectedException(getConnectionName().getName());
                }
            }
        }

        return retVal;
    }

    /**
     * Post specified message as if it had already been sent
     * by this connection and/or received by this connection.
     * Passing ELTFieldGroup parameter isn't recomend and is supported by compatibility.
     *
     * @param msgobj ELTMessage to send
     * @return int message connection id
     */
    public int postInternalMessage(Object msgobj) throws ELTInvalidMessageException, PersistentStorageException
    {
        // Messages posted as received take connectionMsgIdLock_, the lock readMessage() holds.
        // Messages posted as sent take sendingLock_, the lock sendMessage() numbers and publishes
        // under, so sent and posted messages are published in the order of their ids.
        // postInternalMessageImpl() is synchronized as well, so the order is connectionMsgIdLock_
        // or sendingLock_ before this, as in readMessage() and sendMessage().
        ELTMessage msg = ELTEngineUtil.convertToMessage(msgobj, getProtocolVersion(), true);
        if (msg == null)
        {
            throw new ELTInvalidMessageException(getConnectionName().getName());
        }
        
        if (msg instanceof ELTAdminMessage)
        {
            ELTSystem.getLogFacility().error().write(this, 0, new Object[]
                    {"postMessage() cannot be used to post admin message ", msg});
            throw new ELTInvalidMessageException(getConnectionName().getName(), msg.msgType());
        }
        
        Object lock = connectionMsgIdLock_;
        // The counterparty check picks the direction. Messages marked as from the counterparty are
        // posted as received, all others as sent, and each direction has its own re-entrancy
        // checks.
        if (ELTUtilityFunctions.isMessageFromCounterParty(msg))
        {
            if (isPreprocessingReceivedAppMsg_)
            {
                throw new IllegalStateException("Cannot post an application message as received while preprocessing another received one.");
            }
            if (isPreprocessingPostedAsReceivedAppMsg_)
            {
                throw new IllegalStateException("Cannot post an application message as received while preprocessing another posted one.");
            }
            
            lock = connectionMsgIdLock_;
        }
        else
        {
            if (isPreprocessingSentAppMsg_)
            {
                throw new IllegalStateException("Cannot post an application message as sent while preprocessing another sent one.");
            }
            if (isPreprocessingPostedAsSentAppMsg_)
            {
                throw new IllegalStateException("Cannot post an application message as sent while preprocessing another posted one.");
            }
            
            lock = sendingLock_;
        }
        
        synchronized (lock)
        {
            return postInternalMessageImpl(msg);
        }
    }
    
    /**
     * Actually implements posting of an internal (non-external) message.
     * @param msg ELTMessage to post
     * @return int message connection id
     */
    private synchronized int postInternalMessageImpl(ELTMessage msg) throws ELTInvalidMessageException, PersistentStorageException
    {
        // Posted messages are stamped like sent ones but receive sequence number 0. For
        // application messages, send() treats that value as publish-only.
        setSenderAndTargetMessageInfo(msg, false);

        if (null != getConnectionName())
        {
            msg.setFieldValue(16576, getConnectionName().getName());
        }

        msg.setFieldValue(34, 0);

        if (!msg.isFieldSet(52))
        {
            //Respect any user set sending time.
            msg.setSendingTime(System.currentTimeMillis());
        }

        // Unlike sendMessage(), numbering comes before preprocessing and validation. A failed
        // validation only logs a warning, and the message is still stored and published.
        int retVal = setConnectionMessageId(msg, false);

        msg.getFields().setFieldValue(16576, connectionName_.getName());

        //Preprocess posted message.
        boolean publishMsg = preprocessPostedAppMessage((ELTAppMessage)msg, true);

        ELTValidationMode mode = getValidateOutgoingMessages();
        if (mode != ELTValidationMode.OFF)
        {
            ObjectHolder errorHolder = new ObjectHolder(null);
            boolean isValid = msg.isValid(errorHolder, mode);
            if (!isValid)
            {
                ELTSystem.getLogFacility().warning().write("Message Failed Validity Check during the posting. Reason: " + errorHolder.getObject().toString());
            }
        }

        ELTMessage msgToPublish = (publishMsg) ? msg : null;
        ELTMessage msgToWire = msg;

        //Convert message to designated formats
        if (null != formatConverter_ && !msg.isAdminType())
        {
            msgToPublish = (publishMsg) ? convertMessageIfNecessary(msg, publishFormat_) : null;
            msgToWire = convertMessageIfNecessary(msg, wireFormat_);
        }

        if (msgToPublish != null && msgToWire != null) //neither one is null
        {
            try
            {
                //always saving Posted messages.
                boolean isSent = !ELTUtilityFunctions.isMessageFromCounterParty(msgToWire);
                // Posted messages are stored whenever a real log facility exists, whether or not a
                // send queue is used.
                if (!isLogFacilitySubstitute_)
                {
                    this.pendingMsgLogFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                            (ELTFieldGroupContentIndexed)msgToWire.getFields().getInternalContent(),
                            getConnectionConfig().getSendMillis());
                    getMessageLogFacility().writeMessage(getConnectionConfig(), msgToWire, 0, 
                            isSent, this.pendingMsgLogFixFormatter_.getMessageString());
                }

                if (null != msgToPublish)
                {
                    // Copy field 16577 value to message for publishing.
                    if (msgToWire != msgToPublish)
                    {
                        ELTValue value = msgToWire.getFieldValue(16577);
                        if (null != value && !value.isNull())
                        {
                            msgToPublish.setFieldValue(16577, value.longValue());
                        }
                    }

                    //Posted sent messages go through the sending queue if it is used; otherwise just update subscribers.
                    if (publishSentAppMessages_
                            && state_.isStarted()
                            && !ELTUtilityFunctions.isMessageFromCounterParty(msgToWire)
                            && getUseSendingQueue())
                    {
                        // A posted sent message joins the send queue while the connection is
                        // started, so it is handled in order with the messages queued by
                        // sendMessage().
                        addToSendQueue(msgToPublish);
                    }
                    else if (!isSent || publishSentAppMessages_)
                    {
                        // Otherwise subscribers receive it at once: received messages always, sent
                        // ones only with publishSentAppMessages_. The true flag makes
                        // updateSubscribers() record the last in or out type and report the
                        // posting.
                        updateSubscribers(msgToPublish, true);
                    }
                }
            }
            catch (PersistentStorageException e)
            {
                //Log error message to ELTSystem log file and enter exception state
                ELTSystem.getLogFacility().error().write(this, 2, 
                        new Object[]{e.getClass().toString(), ": ", e.getMessage()});

                // Same failure handling as in sendMessage(), except that DB_ERROR is not entered.
                if (this.disconnectOnDBError_)
                {
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                    lastException_ = e;
                    stopRunning();
                }

                deactivateEngineProxy();

                throw e;
            }
        }
        else
        {
            ELTSystem.getLogFacility().error().write(this, new Object[]{"Message was not posted: ", msg});

            if (msgToWire == null)
            {
                throw ELTInvalidMessageException.createFormatConversionException(
                        getConnectionName().getName(),
                        wireFormat_,
                        msg);
            }
            throw ELTInvalidMessageException.createFormatConversionException(
                    getConnectionName().getName(),
                    publishFormat_,
                    msg);
        }

        return retVal;
    }

    /**
     * This function scans messages in database (using range of time if specified) that satisfy runtime filter expression
     * and releases them with POSSDUP_FLAG = true.
     * @param startingTime -- beginning of time range. If null, then no beggining of time range.
     * @param endingTime -- ending of time range. If null, then no ending of time range.
     * @param filter -- filter expression for selecting messages.
     * @return Number of messages that were resent
     * @throws PersistentStorageException 
     * @throws ELTNotConnectedException 
     */
    public int resendMessages(java.util.Date startingTime, java.util.Date endingTime, ELTMessageBoolExpr filter)
            throws ELTNotConnectedException, PersistentStorageException
    {
        // Needs both link and session. It reads stored messages in the time range with sequence
        // numbers 1 to Integer.MAX_VALUE, so negative pending numbers are excluded, runs the
        // stored-message preprocessing and filters the result. The resend itself runs under rep_
        // then this.
        if (!isConnected())
        {
            ELTSystem.getLogFacility().info().write(this, 0, new Object[]
                    {"Not connected. Cannot resend messages."});
            throw new ELTNotConnectedException(getConnectionName().getName());
        }

        boolean tempPublishSentAppMessages = false;
        java.util.Vector messages;
        int count = 0;

        synchronized (this)
        {
            try
            {
                //scan database for messages in the given time range
                messages = getMessageLogFacility().readMessages(
                        true, connectionName_, startingTime, endingTime,
                        1, Integer.MAX_VALUE, getProtocolVersion());
                // A storage failure deactivates the engine proxy and reaches the caller before
                // anything is resent.
                ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);
            }
            catch (PersistentStorageException ex)
            {
                this.deactivateEngineProxy();
                throw ex;
            }

            //Apply resend messages filter expression to retrieved messages.
            if (filter != null && !filter.isEmpty())
            {
                java.util.Iterator iter = messages.iterator();
                while (iter.hasNext())
                {
                    // A malformed filter expression ends the whole resend with 0. Any other
                    // evaluation failure only drops that one message.
                    try
                    {
                        if (!filter.evaluate((ELTMessage)iter.next()))
                        {
                            iter.remove();
                        }
                    }
                    catch (ExprException ee)
                    {
                        ELTSystem.getLogFacility().error().write(this,
                                new Object[]
                                {
                                    "Invalid filter expression: ", ee.getMessage()
                                });
                        return 0;
                    }
                    catch (Exception e)
                    {
                        //Skip messages the filter cannot evaluate
                        iter.remove();
                    }
                }
            }

            if (0 == messages.size())
            {
                return 0;
            }

            ELTSystem.getLogFacility().debug().write(this, 1, new Object[]{"Resending ", new Integer(messages.size()), " messages"});

            //Avoid publishing resent messages.
            tempPublishSentAppMessages = publishSentAppMessages_;
            // Publishing of sent messages is switched off and the Sender is paused for the resend.
            // The finally block below restores both, and the early returns above come before
            // either change.
            publishSentAppMessages_ = false;

            this.sender_.pauseRunning();
        }

        synchronized (rep_)
        {
            synchronized (this)
            {
                try
                {
                    ELTMessage m;
                    java.util.Enumeration e = messages.elements();
                    while (e.hasMoreElements())
                    {
                        m = (ELTMessage)e.nextElement();
                        // Only application messages and rejects are resent
                        if (!m.isAdminType() || m.msgType().equals(ELT.MSGTYPE_REJECT))
                        {
                            // Field 43 (the PossDupFlag tag) marks each copy as a possible
                            // duplicate. The stored sequence number stays, and the sending time is
                            // renewed below.
                            m.setFieldValue(43, ELT.POSSDUPFLAG_POSSIBLE_DUPLICATE); //true

                            setSenderAndTargetMessageInfo(m, true);
                            if (null != getConnectionName())
                            {
                                // The connection-name field is filled only when it is absent or
                                // null, so a stored value is kept.
                                ELTValue value = m.getFieldValueIfSet(16576);
                                if (value == null)
                                {
                                    m.setFieldValue(16576, getConnectionName().getName());
                                }
                                else if (value.isNull())
                                {
                                    value.setValue(getConnectionName().getName());
                                }
                            }

                            m.setSendingTime(System.currentTimeMillis());

                            // Validate Message before resending it.
                            ELTValidationMode mode = getValidateOutgoingMessages();
                            // A message that fails validation is skipped, and the resend goes on.
                            if (mode != ELTValidationMode.OFF && !m.isValid(mode))
                            {
                                ELTSystem.getLogFacility().error().write(this, 
                                        new Object[]{"Failed to resend message: ", m});

                                continue; //skip to next message
                            }

                            // true is passed for the second argument, as sendMessage() does for
                            // possible duplicates the application numbered itself.
                            setConnectionMessageId(m, true);

                            //Save resent message if resent messages are recoverable
                            if (areResentMessagesRecoverable() && !isLogFacilitySubstitute_)
                            {
                                pendingMsgLogFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                                        (ELTFieldGroupContentIndexed)m.getFields().getInternalContent(), getConnectionConfig().getSendMillis());

                                try
                                {
                                    getMessageLogFacility().writeMessage(getConnectionConfig(), m, 0, true,
                                            pendingMsgLogFixFormatter_.getMessageString());
                                }
                                catch (PersistentStorageException ex)
                                {
                                    //Log error message to ELTSystem log file and enter exception state
                                    ELTSystem.getLogFacility().error().write(this, 2, 
                                            new Object[]{ex.getClass().toString(), ": ", ex.getMessage()});

                                    if (this.disconnectOnDBError_)
                                    {
                                        state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                                        state_.enterState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);
                                        this.lastException_ = ex;
                                        stopRunning();

                                        this.deactivateEngineProxy();
                                        return 0;
                                    }

                                    this.deactivateEngineProxy();
                                    //skip the message that couldn't be saved
                                    continue;
                                }
                            }

                            try
                            {
                                rep_.send(m);
                                // Only copies handed to rep_ are counted. A socket failure stops
                                // the connection and throws, after the finally block restores
                                // publishing and resumes the Sender.
                                count++;
                            }
                            catch (SocketException ex)
                            {
                                ELTSystem.getLogFacility().error().write(this, 2, ex);
                                stopRunning();

                                throw new ELTNotConnectedException(getConnectionName().getName());
                            }
                        }
                    }

                    return count;
                }
                finally
                {
                    publishSentAppMessages_ = tempPublishSentAppMessages;
                    this.sender_.resumeRunning();
                }
            }
        }
    }

    /**
     * @param m
     * @param prevSeqNum
     * @return Message ID.
     * @exception java.net.SocketException
     */
    public int send(ELTMessage m, int prevSeqNum)
            throws java.net.SocketException, ELTMessageSendException, PersistentStorageException
    {
        // An admin message fails with a bare SocketException when the link is down.
        if (!isLinkActive() && m.isAdminType())
        {
            throw new SocketException();
        }

        //Application message with zero sequence number is only published, not sent.
        if (0 == m.msgSeqNum() && !m.isAdminType())
        {
            // A zero-numbered application message, such as one posted with sequence number 0, is
            // only published, and the id it already carries is returned.
            updateSubscribers(m, true);
            return m.connectionMsgId();
        }

        boolean publishMsg = true;
        int retVal = -1;

        if (m.isAdminType())
        {
            // Admin messages are completed here: routing info, the connection name if absent,
            // sending time, validation (a failure returns -1 and nothing is sent), connection id
            // and preprocessing.
            setSenderAndTargetMessageInfo(m, true);
            if (null != getConnectionName())
            {
                ELTValue value = m.getFieldValueIfSet(16576);
                if (null == value)
                {
                    m.setFieldValue(16576, getConnectionName().getName());
                }
                else if (value.isNull())
                {
                    value.setValue(getConnectionName().getName());
                }
            }
            m.setSendingTime(System.currentTimeMillis());

            ELTValidationMode mode = getValidateOutgoingMessages();
            if (mode != ELTValidationMode.OFF && !m.isValid(mode))
            {
                ELTSystem.getLogFacility().error().write(this, 
                        new Object[]{"Failed to send message over the wire: ", m});

                return -1;
            }

            retVal = setConnectionMessageId(m, false);
            publishMsg = preprocessSentAdminMessage((ELTAdminMessage)m, publishMsg);

            //Save the admin message with negated sequence number.
            int correctSeqNum = m.msgSeqNum();
            // For example, sequence 12 is stored as -12 and restored to 12 after the write, and
            // -12 then goes to writeMessage() as prevSeqNum. The admin record is written only with
            // a real log facility and a send queue, and a failure there is only logged.
            m.setFieldValue(34, -1 * correctSeqNum);

            try
            {
                if (!isLogFacilitySubstitute_ && useSendingQueue_)
                {
                    this.pendingMsgLogFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                            (ELTFieldGroupContentIndexed)m.getFields().getInternalContent(),
                            getConnectionConfig().getSendMillis());
                    getMessageLogFacility().writeMessage(getConnectionConfig(), m, 0, true,
                            this.pendingMsgLogFixFormatter_.getMessageString());
                }
            }
            catch (PersistentStorageException e)
            {
                //Log error message to ELTSystem log file
                ELTSystem.getLogFacility().error().write(this, 2, 
                        new Object[]{e.getClass().toString(), ": ", e.getMessage()});
            }

            m.setFieldValue(34, correctSeqNum);
            prevSeqNum = -1 * correctSeqNum;
        }
        else
        {
            // Application messages only receive a fresh sending time here, and the method returns
            // -1 for them.
            m.setSendingTime(System.currentTimeMillis());
        }

        // Publishing needs the preprocessor's consent, a type the protocol lists for observers,
        // and either an admin message or publishSentAppMessages_.
        publishMsg = publishMsg && ELTSystem.protocol().isMessageForObservers(m.msgType()) && (publishSentAppMessages_ || m.isAdminType());

        this.writeMessage(m, prevSeqNum, publishMsg);

        // The last sent type is recorded only while the link is still up, since writeMessage() may
        // have stopped the connection.
        if (isLinkActive())
        {
            setLastMessageSent(m.msgType());
        }

        return retVal;
    }

    public void releasePendingMessagesWithDelay(int delay)
    {
        // Runs releasePendingMessages() once on this dispatcher's timer thread after delay
        // milliseconds.
        timer_.schedule(new TimerTask()
        {
            protected void onTimerEvent()
            {
                releasePendingMessages();
            }
        }, delay);        
    }
    
    public void releasePendingMessages()
    {
        // Without a link it returns at once, without marking the connection started or releasing
        // the connecting permit. The same happens when a socket failure during release stops the
        // connection; all other paths end in finishReleasingPendingMessages().
        if (!isLinkActive())
        {
            return;
        }

        // A range exists when the lower bound lastPendingSeqNumber_ is at or below the upper bound
        // firstPendingSeqNumberBeforeConnect_, for example -5 <= -1. A substitute log facility
        // skips the replay.
        if (!isLogFacilitySubstitute_ && this.lastPendingSeqNumber_ <= this.firstPendingSeqNumberBeforeConnect_)
        {
            try
            {
                Date pendingMessageToReleaseTime = this.tradingDayStartTime_;
                // Pending messages sent before the later of trading-day start and last reset are
                // not replayed.
                if (this.lastResetTime_ != null && this.tradingDayStartTime_.getTime() < this.lastResetTime_.getTime())
                {
                    pendingMessageToReleaseTime = this.lastResetTime_;
                    ELTSystem.getLogFacility().info().write(this,
                        "Pending messages dated before last reset (" +
                        pendingMessageToReleaseTime + ") won't be released.");
                }

                //Use iterator over result set if possible.
                if (getMessageLogFacility() instanceof IELTMessageLogFacilityIterable)
                {
                    // An iterable facility delivers every matching message in one pass instead of
                    // in batches.
                    final IELTMessageLogFacilityIterable logFacilityIterable = (IELTMessageLogFacilityIterable)getMessageLogFacility();
                    final IELTMessageLogIterator messages = 
                        logFacilityIterable.getPendingAppMessagesToRelease(
                            getConnectionConfig(), pendingMessageToReleaseTime, this.lastPendingSeqNumber_, this.firstPendingSeqNumberBeforeConnect_);
                    
                    ELTSystem.getLogFacility().info().write(this, "Starting releasing pending messages on connect.");

                    int[] releasedAndTotal = releaseBatchOfPendingMessages(messages);
                    int totalCounter = releasedAndTotal[1];
                    int releasedCounter = releasedAndTotal[0];

                    ELTSystem.getLogFacility().debug().write(this, new Object[]
                    {"Finished releasing pending messages on connect. ",
                     new Integer(releasedCounter), " pending messages were released out of ",
                     new Integer(totalCounter), " retrieved from DB."});
                }
                else
                {
                    //Non-iterable log facility: release messages with batches.

                    final int batchSize = ELTLogFacilityUtil.getMessageLogFacilityBatchSize();

                    int totalRetrieved = 0;
                    int totalReleased = 0;

                    int currentRetrieved = 0;
                    int currentReleased = 0;

                    // Batches walk down from the upper bound. With range -5 to -1 and batch size
                    // 2, the reads are [-1...-2], then [-3...-4], then [-5...-5] after the end is
                    // clamped; the loop stops when the end reaches -5.
                    int beginBatchSeqNum = this.firstPendingSeqNumberBeforeConnect_;
                    int endBatchSeqNum;

                    ELTSystem.getLogFacility().debug().write(this, 2, "Retrieving pending messages with batches by " + batchSize);
                    
                    do
                    {
                        endBatchSeqNum = beginBatchSeqNum - batchSize + 1;
                        //Adjust ending sequence number
                        if (endBatchSeqNum < this.lastPendingSeqNumber_)
                        {
                            endBatchSeqNum = this.lastPendingSeqNumber_;
                        }

                        final String rangeStr = "in range [" + beginBatchSeqNum + "..." + endBatchSeqNum + "]";

                        Vector<ELTMessage> messages;

                        //Retrieve only one portion of up to batchSize messages
                        ELTSystem.getLogFacility().debug().write(this, "Retrieving pending messages " + rangeStr + "...");
                        try
                        {
                            // Each read is bounded by pendingMessageToReleaseTime and by the
                            // batch's sequence range, ordered low to high for the facility.
                            messages = getMessageLogFacility().readMessages(
                                    true, this.connectionName_, 
                                    pendingMessageToReleaseTime, null,
                                    Math.min(beginBatchSeqNum, endBatchSeqNum), 
                                    Math.max(beginBatchSeqNum, endBatchSeqNum),
                                    getProtocolVersion());
                        }
                        catch (PersistentStorageException e)
                        {
                            // A storage failure on one batch is logged, deactivates the engine
                            // proxy and gives an empty batch. The finally still moves to the next
                            // range, so later batches are tried.
                            ELTSystem.getLogFacility().error().write(e);
                            this.deactivateEngineProxy();
                            messages = null;
                        }
                        finally
                        {
                            //Jump to the lower range.
                            beginBatchSeqNum = endBatchSeqNum - 1;
                        }

                        currentRetrieved = (messages != null) ? messages.size() : 0;
                        totalRetrieved += currentRetrieved;
                        ELTSystem.getLogFacility().debug().write(this, "..." + currentRetrieved + " pending messages were retrieved from DB");

                        // continue in a do-while jumps to the loop condition, so an empty batch
                        // still advances the range.
                        if (messages == null || messages.size() == 0)
                        {
                            //nothing to do
                            continue;
                        }

                        //release this range
                        ELTSystem.getLogFacility().debug().write(this, 1, new Object[]{"Releasing ", new Integer(currentRetrieved), " pending messages..."});

                        final IELTMessageLogIterator batch = new IELTMessageLogIterator.CollectionIterator(messages);

                        currentReleased = releaseBatchOfPendingMessages(batch)[0];

                        totalReleased += currentReleased;

                        ELTSystem.getLogFacility().debug().write(this, 2,
                                currentReleased + " pending messages (out of " + currentRetrieved
                                + " read from DB) " + rangeStr + " were released to the counter-party");

                    }
                    while (endBatchSeqNum > this.lastPendingSeqNumber_);
                    //do...while retrieves at least one batch.

                    if (totalRetrieved > 0)
                    {
                        ELTSystem.getLogFacility().debug().write(this,
                                "Totally " + totalReleased + " pending messages (out of " + totalRetrieved +
                                " read from DB in range [" + this.firstPendingSeqNumberBeforeConnect_ +
                                "..." + this.lastPendingSeqNumber_ + "]) were released to the counter-party");
                    }
                }

                // Reached after all batches, even when some could not be read.
                finishReleasingPendingMessages();
            }
            catch (SocketException ex)
            {
                ELTSystem.getLogFacility().error().write(this, 0, ex);
                this.stopRunning();
            }
            catch (PersistentStorageException ex)
            {
                ELTSystem.getLogFacility().error().write(this, 0, ex);
                // A storage failure that escapes the release still marks the connection started,
                // so senders waiting on the permit are not held.
                finishReleasingPendingMessages();
            }
        }
        else
        {
            ELTSystem.getLogFacility().debug().write(this, "No pending messages to release");
            finishReleasingPendingMessages();
        }
    }

    /**
     * @return int[0] - number of messages that were released,
     *         int[1] - number of retrieved pending messages
     */
    private int[] releaseBatchOfPendingMessages(final IELTMessageLogIterator messages)
                throws SocketException, PersistentStorageException
    {
        // Every retrieved message counts toward the total, but only application messages that pass
        // canBeReleasedOnConnect() after stored-message preprocessing are released. Queue mode
        // adds them to sendQueue_ directly without waking the Sender, which
        // finishReleasingPendingMessages() does. Direct mode assigns the uniform id and sends
        // through rep_ at once.
        int released = 0;
        int total = 0;

        try
        {
            while (messages.hasNext())
            {
                final ELTMessage m = messages.next();
                
                total++;

                if (m.isAdminType())
                {
                    ELTSystem.getLogFacility().debug().write(this, 2,
                        new Object[] {"Ignoring release of a pending admin message: ",
                            ELTSystem.protocol().userFunctions().messageSummary(m)});

                    continue;
                }
                
                ELTEngineUtil.preprocessSingleMessageFromDB(m, this.messagePreprocessor_);

                if (! canBeReleasedOnConnect(m))
                {
                    ELTSystem.getLogFacility().debug().write(this, 2, 
                        "Message (msgType=" + m.msgType() + ", seqNum=" + m.msgSeqNum() +
                            ") is not sent due to " + "ReleasePendingOnConnectController" + " filter.");
                    
                    continue;
                }

                if (this.useSendingQueue_)
                {
                    this.sendQueue_.add(m);
                }
                else
                {
                    setConnectionUniformMessageId(m);
                    this.rep_.send(m);
                }

                released++;
            }
        }
        finally
        {
            // The iterator is finished even when a send throws.
            messages.finish();
        }

        return new int[] {released, total};
    }

    private final void addToSendQueue(ELTMessage m)
    {
        // Adds the message and wakes the Sender. At the maximum debug level the queue size is
        // logged at each multiple of 50.
        sendQueue_.add(m);
        sender_.wakeup();

        if (ELTSystem.getLogFacility().debug().isEnabled()
                && ELTSystem.getLogFacility().debug().getOutputLevel() == ILogger.MAX_OUTPUT_LEVEL)
        {
            int sendQueueSize = this.sendQueue_.size();

            if (sendQueueSize > 0 && sendQueueSize % 50 == 0)
            {
                ELTSystem.getLogFacility().debug().write(this, new Object[]
                        {"Send queue size - ", new Integer(sendQueueSize)});
            }
        }
    }

    public void updateSubscribers(ELTMessage m)
    {
        // Publishes a message as not internally posted, so the last in and out types in the state
        // stay unchanged.
        updateSubscribers(m, false);
    }

    /**
     *
     * @param m ELTMessage -- message to publish to subscribers
     * @param internalPosting boolean -- Posted Internally or received from counter-party.
     */
    protected void updateSubscribers(ELTMessage m, boolean internalPosting)
    {
        // Returns silently for null or while the connection has no name. Otherwise the connection
        // name is stamped into field 16576 before publishing.
        if( m == null || connectionName_ == ELTConnectionName.EMPTY_CONNECTION_NAME)
        {
            return;
        }
        m.getFields().setFieldValue(16576, connectionName_.getName());

        // For internally posted messages, update the last in/out message type in the state.
        if (internalPosting)
        {
            if (ELTUtilityFunctions.isMessageFromCounterParty(m))
            {
                state_.setLastInMsg(m.msgType());
            }
            else
            {
                state_.setLastOutMsg(m.msgType());
            }
        }

        //Get the appropriate topic index.
        int topicIndex;
        // An id above INITIAL_RESENT_MESSAGE_ID selects the resent topic and takes precedence over
        // the admin check. Next come new admin messages, then new application messages.
        if (m.connectionMsgId() > ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID &&
                m.connectionMsgId() <= Integer.MAX_VALUE)
        {
            topicIndex = ELTEngineJMSUtil.PUB_TOPICIDX_RESENT_MESSAGE;
        }
        else if (m.isAdminType())
        {
            topicIndex = ELTEngineJMSUtil.PUB_TOPICIDX_NEW_ADMIN_MESSAGE;
        }
        else
        {
            topicIndex = ELTEngineJMSUtil.PUB_TOPICIDX_NEW_APP_MESSAGE;
        }

        try
        {
            ELTMessage msgToPublish = m;

            // Ordinary subscribers and filtered subscribers are counted separately. Conversion,
            // cloning and event building are skipped when both counts are zero.
            int subscribersCount = enginePublisher_.getSubscribersCount(topicIndex);
            int filteredSubscribersCount = ELTEnginePublisher.getFilteredSubscribersCount(connectionName_, topicIndex);

            // Conversion and cloning happen only when someone subscribes. Direct subscribers
            // through ELTEngineProxy get their own copy below.
            if (subscribersCount > 0 || filteredSubscribersCount > 0)
            {
                //Convert message to designated publish format
                //(not used if the message is admin type)
                if (formatConverter_ != null && !m.isAdminType())
                {
                    msgToPublish = convertMessageIfNecessary(m, publishFormat_);

                    // Just return, the convertMessageIfNecessary()
                    // lets us know if it has a problem publishing the message and logs the warnings.
                    if (msgToPublish == null)
                    {
                        return;
                    }
                }

                // Without a send queue the parser uses a caching field group factory (see
                // parseProperties()). So in-process subscribers receive a clone unless conversion
                // already produced a separate instance.
                if (!getUseSendingQueue()
                        && msgToPublish == m
                        && enginePublisher_.getInprocessSubscriberCount(topicIndex) > 0)
                {
                    //in-process subscribers get a copy of the message
                    msgToPublish = (ELTMessage)msgToPublish.clone();
                }

                // The event type follows the same order as the topic choice above.
                ESEventBase event = null;
                if (m.connectionMsgId() > ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID &&
                        m.connectionMsgId() <= Integer.MAX_VALUE)
                {
                    event = new ELTAppMessageEvent((ELTAppMessage)msgToPublish);
                }
                else if (m.isAdminType())
                {
                    event = new ELTAdminMessageEvent((ELTAdminMessage)msgToPublish);
                }
                else
                {
                    event = new ELTAppMessageEvent((ELTAppMessage)msgToPublish);
                }

                if (subscribersCount > 0)
                {
                    enginePublisher_.publishEvent(topicIndex, event);
                }

                if (filteredSubscribersCount > 0)
                {
                    ELTEnginePublisher.publishToFilteredSubscribers(connectionName_, topicIndex, event);
                }
            }

            // Direct subscribers are updated whether or not any topic subscribers exist.
            ELTEngineProxy proxy = ELTEngineProxy.getInstance();
            if (proxy != null)
            {
                // without a sending queue the parser reuses m for the next message it reads
                proxy.updateDirectSubscribers(getUseSendingQueue() ? m : (ELTMessage)m.clone());
            }

            // reportInternalPosting() receives the converted form only when subscribers caused a
            // conversion; otherwise it receives m.
            if (internalPosting)
            {
                reportInternalPosting(msgToPublish);
            }
        }
        catch (JMSException ex)
        {
            // JMS failures are logged and swallowed, so a publishing problem never stops sending
            // or receiving.
            ELTSystem.getLogFacility().error().write(this, 0, ex);
        }
    }
    
    public void publishAdvancedState()
    {
        try
        {
            // A clone of the state is published, so later state changes do not alter the event.
            enginePublisher_.publishEvent(ELTEngineJMSUtil.PUB_TOPICIDX_CONNECTION_ADVANCED_INFO, 
                new ELTConnectionStateEvent(getConnectionName(), (ELTConnectionState)state_.clone()));
        }
        catch (JMSException e)
        {
            ELTSystem.getLogFacility().error().write("Error publishing advanced connection state: " + e.getMessage());
        }
    }

    public void prepareToWaitForMessage(String msgType)
    {
        // Sets the expected type and resets the pre-wait event. When this is called before the
        // request goes out, an early reply makes readMessage() block until waitForMessage() is
        // ready.
        synchronized (this)
        {
            expectedMessage_ = msgType;
            preWaitForMessageMutex_.resetEvent();
        }
    }

    public final synchronized boolean isWaitingForMessage()
    {
        return !expectedMessage_.equals(ELT.msgInvalid);
    }

    /**
     * Wait until specified message (or some other message) arrives;
     * if the specified message doesn't arrive within timeout, then disconnect
     * @param msgType -- Admin message of this type should arrive
     * @param timeout -- timeout for waiting in msec
     */
    public void waitForMessage(String msgType, int timeout)
    {
        boolean shouldStopRunning = false;
        synchronized (this)
        {
            // The first message type recorded ends the wait. One that differs from msgType still
            // counts as a miss, so any other message, like silence, leads to TIMED_OUT and
            // stopRunning(). For example, timeout 5000 with no reply fails after about five
            // seconds.
            lastMessageReceived_ = ELT.msgInvalid;

            // A type that differs from the prepared one is only logged. readMessage() matches
            // against expectedMessage_, while the final check here uses msgType.
            if (!this.expectedMessage_.equals(msgType))
            {
                ELTSystem.getLogFacility().error().write(this, 0, 
                        new Object[]{"Trying to wait for message ", msgType, " while prepared to wait for ", expectedMessage_});
            }

            // Setting the pre-wait event while holding this lets readMessage() pass it, but it
            // cannot enter this until wait() below releases the monitor.
            preWaitForMessageMutex_.setEvent();

            try
            {
                long waitStartedAt = System.currentTimeMillis();
                long elapsed;
                do
                {
                    wait(timeout);
                    elapsed = System.currentTimeMillis() - waitStartedAt;
                }
                while (elapsed < timeout && lastMessageReceived_ == ELT.msgInvalid);
            }
            catch (InterruptedException e)
            {
            }

            expectedMessage_ = ELT.msgInvalid;

            if (!lastMessageReceived_.equals(msgType))
            {
                ELTSystem.getLogFacility().info().write(this, 0, new Object[]{"Didn't receive awaited message ", msgType,
                    " within ", new Long(timeout / 1000), " seconds; last received message ", lastMessageReceived_});

                state_.enterState(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT);
                shouldStopRunning = true;
            }
        }

        //stopRunning() must be called after synchronized (this) block
        //because it stops threads, including receiver thread
        //that can wait for this object monitor.
        if (shouldStopRunning)
        {
            stopRunning();
        }
            
        // Releases the receiving thread that readMessage() holds on the post-wait event, also
        // after a timeout.
        postWaitForMessageMutex_.setEvent();
    }

    public void stopWaitingForMessage()
    {
        synchronized (this)
        {
            // readMessage() calls this when the awaited message arrives, and notify() then wakes
            // the waiter before its timeout.
            expectedMessage_ = ELT.msgInvalid;
            notify();
        }
    }

    public void pauseSender()
    {
        // Does nothing while no Sender thread exists.
        if (null != sender_)
        {
            sender_.pauseRunning();
        }
    }

    public void resumeSender()
    {
        if (null != sender_)
        {
            sender_.resumeRunning();
        }
    }

    public final void setOutgoingSeqNumber(int newSeqNum)
    {
        // Sequence counters and gap filling live in rep_, and these accessors delegate to it
        // unchanged.
        rep_.setOutgoingSeqNumber(newSeqNum);
    }

    public final void setIncomingSeqNumber(int newSeqNum)
    {
        rep_.setIncomingSeqNumber(newSeqNum);
    }

    public final int getIncomingSeqNumber()
    {
        return rep_.getIncomingSeqNumber();
    }

    public final int getOutgoingSeqNumber()
    {
        return rep_.getOutgoingSeqNumber();
    }

    public final void fillMessageGap(int fromSeqNum, int toSeqNum)
    {
        rep_.fillMessageGap(fromSeqNum, toSeqNum);
    }

    /**
     * Stores the pending range [last..first] that releasePendingMessages() replays. For example,
     * last -3 with first -5 is misordered, so last becomes -4. The release check -4 <= -5 then
     * fails and nothing is replayed.
     */
    public void setPendingSeqNumbers(int lastPendingSeqNumber, int firstPendingSeqNumber)
    {
        //Pending sequence numbers are non-positive; a positive value is treated as 0.
        lastPendingSeqNumber_ = (lastPendingSeqNumber > 0) ? 0 : lastPendingSeqNumber;

        firstPendingSeqNumberBeforeConnect_ = firstPendingSeqNumber;

        //If range is misordered, substitute lastPending with
        //appropriate value to avoid releasing messages.
        if (lastPendingSeqNumber_ > firstPendingSeqNumber)
        {
            lastPendingSeqNumber_ = firstPendingSeqNumber + 1;
        }

        ELTSystem.getLogFacility().debug().write(this, 1, new Object[]
                {"Set pending sequence numbers to ", new Integer(lastPendingSeqNumber_),
            "...", new Integer(firstPendingSeqNumber)});
    }

    /**
     * Retrieve pending sequence numbers range from DB
     * for messages after tradingDayStartTime_.
     */
    protected void setPendingSeqNumbers()
    {
        // Reads the range of messages after tradingDayStartTime_. On a storage failure the range
        // falls back to {0, 0} and the engine proxy is deactivated.
        int pendingSeqNumberRange [] = null;
        try
        {
            pendingSeqNumberRange = getMessageLogFacility().getSeqNumRangeOfPendingMessages(getConnectionName(), tradingDayStartTime_);
        }
        catch( PersistentStorageException e)
        {
            ELTSystem.getLogFacility().error().write(e);
            pendingSeqNumberRange = new int []{0, 0};
            this.deactivateEngineProxy();
        }

        setPendingSeqNumbers(pendingSeqNumberRange[0], pendingSeqNumberRange[1]);
    }

    public void setConnectionHandler(IELTConnectionHandler handler)
    {
        connectionHandler_ = handler;
    }

    public void setMessageLogFacility(IELTMessageLogFacility logFacility)
    {
        // The pending range is read from the new facility right after it is installed, so
        // tradingDayStartTime_ needs to be set before this call.
        super.setMessageLogFacility(logFacility);
        this.setPendingSeqNumbers();
    }

    /**
     * Set whether the trading session is active
     */
    public void setSessionActive(boolean value)
    {
        // The volatile flag is written first, outside the lock. The SESSION_ACTIVE state entry or
        // exit follows under this.
        sessionActive_ = value;

        synchronized (this)
        {
            if (value)
            {
                state_.enterState(ELTEngineDefs.CONNECTION_STATE_SESSION_ACTIVE);
            }
            else
            {
                state_.leaveState(ELTEngineDefs.CONNECTION_STATE_SESSION_ACTIVE);
            }
        }
    }

    /**
     * Used to indicate that sequence number is out of sequence.
     * @param expectedSeqNum Expected sequence number.
     * @param receivedSeqNum Received sequence number.
     */
    public void setBadSequenceNumberInfo(int expectedSeqNum, int receivedSeqNum)
    {
        badSequenceNumberInfo_ = String.valueOf(expectedSeqNum) + '|' + String.valueOf(receivedSeqNum);
    }


    public void clearBadSequenceNumberInfo()
    {
        badSequenceNumberInfo_ = null;
    }

    public boolean equals(Object obj)
    {
        // Compares by name, so a dispatcher also equals its name given as a String.
        if (obj instanceof ELTDispatcher)
        {
            return getName().equals(((ELTDispatcher)obj).getName());
        }
        else if (obj instanceof String)
        {
            return getName().equals(obj);
        }
        else
        {
            return false;
        }
    }

    public final String getName()
    {
        // Falls back to the peer's name while the connection name is empty.
        String retVal = connectionName_.toString();
        if ((retVal == null || retVal.equals(ELTConnectionName.EMPTY_CONNECTION_NAME.getName())) &&
                getPeer() != null)
        {
            retVal = getPeer().getName();
        }

        return retVal;
    }

    public final boolean isLinkActive()
    {
        return (socket_ != null);
    }

    /**
     * Is the trading session active
     */
    public final boolean isSessionActive()
    {
        return sessionActive_;
    }

    public final boolean isConnected()
    {
        // Both the socket and the session flag must be set.
        return isLinkActive() && isSessionActive();
    }

    public final synchronized String getLastMessageReceived()
    {
        return lastMessageReceived_;
    }

    public final String getLastMessageSent()
    {
        synchronized (helperLock_)
        {
            return lastMessageSent_;
        }
    }

    public final long getTimeSinceLastReceive()
    {
        return timeSinceLastReceive_;
    }

    public final long getTimeSinceLastSend()
    {
        synchronized (helperLock_)
        {
            return timeSinceLastSend_;
        }
    }

    public String toString()
    {
        return "Dispatcher " + getName();
    }

    public final IELTConnectionHandler getConnectionHandler()
    {
        return connectionHandler_;
    }

    public final java.net.Socket getSocket()
    {
        return socket_;
    }

    public final java.util.Date getLastResetTime()
    {
        return lastResetTime_;
    }

    public final java.util.Date getTradingDayStartTime()
    {
        return this.tradingDayStartTime_;
    }

    public String getBadSequenceNumberInfo()
    {
        return badSequenceNumberInfo_;
    }

    public int getSendingQueueCurrentSize()
    {
        // Reports 0 when sending does not go through the queue or no queue exists yet.
        return (this.useSendingQueue_ && sendQueue_ != null) ? sendQueue_.size() : 0;
    }

    protected final String writeMessage(ELTMessage m, int prevSeqNum, boolean publishMessage)
            throws java.net.SocketException, ELTMessageSendException, PersistentStorageException
    {
        // Formats, stores and writes one message, and returns the formatted string that was
        // stored. For application messages the outgoing speed limit is enforced first and may hold
        // the caller. An interruption there becomes ELTMessageSendException.
        boolean msgHasBeenSaved = false;
        ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats(getConnectionName());

        if (getOutgoingSpeedLimitDetector() != null && !m.isAdminType())
        {
            try
            {
                getOutgoingSpeedLimitDetector().enforceSpeedLimit();
            }
            catch (InterruptedException ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
                throw new ELTMessageSendException(ex.getMessage());
            }
        }

        {
            if (useSendingQueue_)
            {
                // In queue mode the uniform connection id is assigned at the moment of writing, in
                // the order messages leave the queue.
                setConnectionUniformMessageId(m);
            }

            PersistentStorageException persistenceException = null;
            String msgStrForLog = null;

            boolean isPreprocessBeforeSendingImplemented =
                    (messagePreprocessor_ != null) && messagePreprocessor_.isPreprocessBeforeSendingImplemented();

            try
            {
                ELTMessage msgToPublish = m;

                // Keep an unpreprocessed copy for publishing.
                if (publishMessage && isPreprocessBeforeSendingImplemented)
                {
                    msgToPublish = (ELTMessage)m.clone();
                }

                // Versions switch around the write. The wire version is set for preprocessing and
                // formatting, the application version for publishing, and the application version
                // again after formatting.
                m.setAppProtocolVersion(rep_.getWireProtocolVersion());

                if (isPreprocessBeforeSendingImplemented)
                {
                    preprocessBeforeSending(m);
                }

                long formattingStartedAt = 0;
                if( stats != null && !m.isAdminType())
                {
                    formattingStartedAt = stats.getFormattingTimeRecord()
                        .getTimeUnit().makeTimestamp();
                }

                wireFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                        (ELTFieldGroupContentIndexed)m.getFields().getInternalContent(),
                        getConnectionConfig().getSendMillis());

                if( formattingStartedAt > 0)
                {
                    stats.getFormattingTimeRecord().processMeasurement(
                            stats.getFormattingTimeRecord().getTimeUnit().makeTimestamp() - formattingStartedAt);
                }

                msgStrForLog = wireFixFormatter_.getMessageString();

                try
                {
                    //Save message in OUT table before writing it to the wire.
                    if (!isLogFacilitySubstitute_)
                    {
                        long tableWriteStartedAt = 0;
                        if( stats != null && !m.isAdminType())
                        {
                            tableWriteStartedAt = stats.getOutTableWriteTimeRecord().getTimeUnit().makeTimestamp();
                        }

                        // prevSeqNum is passed to storage unchanged; send() passes the negated
                        // sequence number for admin messages.
                        getMessageLogFacility().writeMessage(getConnectionConfig(), m, prevSeqNum, true, msgStrForLog);

                        if (tableWriteStartedAt > 0)
                        {
                            if (getMessageLogFacility().isMessageForLog(m))
                            {
                                stats.getOutTableWriteTimeRecord().processMeasurement(
                                        stats.getOutTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                            }
                            else if (!m.getFieldValue(16585).booleanValue())
                            {
                                stats.getSessionInfoTableUpdateTimeRecord().processMeasurement(
                                        stats.getOutTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                            }
                        }

                        ELTSystem.getLogFacility().debug().write(this, 2, 
                                new Object[]{"Message was saved in OUT table: ", 
                                        m.getFieldValue(16581).toString()});
                        msgHasBeenSaved = true;
                    }
                }
                catch (PersistentStorageException e)
                {
                    //Log error message to ELTSystem log file and enter exception state
                    ELTSystem.getLogFacility().error().write(this, 2, 
                            new Object[]{e.getClass().toString(), ": ", e.getMessage()});

                    // With disconnectOnDBError_ the message is not written at all. Otherwise the
                    // write goes ahead and the storage exception is thrown after it.
                    if (disconnectOnDBError_)
                    {
                        state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                        state_.enterState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);

                        lastException_ = e;
                        stopRunning();

                        deactivateEngineProxy();
                        return msgStrForLog;
                    }

                    persistenceException = e;
                    deactivateEngineProxy();
                }

                //add sent message to some stats;
                state_.setLastOutMsg(m.msgType());
                state_.setLastOutSeqNum(m.msgSeqNum());

                // Sending a Logon triggers a state publication.
                if (m.msgType().equals(ELT.msgLogon))
                {
                    publishState();
                }

                // Subscribers see the message before it is written to the socket and before it is
                // encrypted.
                if (publishMessage)
                {
                    msgToPublish.setAppProtocolVersion(rep_.getProtocolVersion());
                    updateSubscribers(msgToPublish);
                }

                // With encryption, the formatter is refilled from the encrypted message. The
                // socket then receives the encrypted form, while msgStrForLog keeps the plain
                // string that was stored.
                if (rep_.getEncryptionMethod() > ELT.ENCRYPTMETHOD_NONE_OR_OTHER)
                {
                    m.setAppProtocolVersion(rep_.getProtocolVersion());
                    ELTMessage encryptedMsg = rep_.encryptMessage(m);
                    wireFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                            (ELTFieldGroupContentIndexed)encryptedMsg.getFields().getInternalContent(),
                            getConnectionConfig().getSendMillis());
                }

                m.setAppProtocolVersion(rep_.getProtocolVersion());

                long socketWriteStartedAt = 0;
                if( stats != null && !m.isAdminType())
                {
                    socketWriteStartedAt = stats.getSocketWritingTimeRecord()
                        .getTimeUnit().makeTimestamp();
                }

                // The formatter writes into the buffered stream, and the flush pushes the whole
                // message out.
                wireFixFormatter_.writeMessage(ostream());
                ostream().flush();

                if( socketWriteStartedAt > 0)
                {
                    long endTimestamp = stats.getSocketWritingTimeRecord().getTimeUnit().makeTimestamp();
                    stats.getSocketWritingTimeRecord().processMeasurement(endTimestamp - socketWriteStartedAt);
                    // Total in-process time is measured from the entry stamp the message carries.
                    stats.getInProcessSendingTotalTimeRecord().processMeasurement(
                            endTimestamp - m.getSendMessageEntryTimestamp());
                }

                //update counters for later speed limit detection
                if (getOutgoingSpeedLimitDetector() != null && !m.isAdminType())
                {
                    getOutgoingSpeedLimitDetector().tick();
                }

                if (watchActivity_)
                {
                    activityWatcher_.activityOccurred();
                }

                if (ELTSystem.getLogFacility().debug().isEnabled())
                {
                    int debugLevel = ELTSystem.getLogFacility().debug().getOutputLevel();
                    switch (debugLevel)
                    {
                        case ILogger.MIN_OUTPUT_LEVEL:
                            ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message sent: ", ELTSystem.protocol().userFunctions().messageSummary(m)});
                            break;

                        case ILogger.DEFAULT_OUTPUT_LEVEL:
                            // At the default debug level, a message is logged when the log
                            // facility keeps it. With a substitute facility, every message is
                            // logged except heartbeats without field 112 (FIX TestReqID).
                            if (    (isLogFacilitySubstitute_ && 
                                        (  !m.msgType().equals(ELT.MSGTYPE_HEARTBEAT) 
                                            || m.isFieldSet(112)))
                                || (!isLogFacilitySubstitute_ && getMessageLogFacility() != null && getMessageLogFacility().isMessageForLog(m))
                               )
                            {
                                ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message sent: ", m.toString()});
                            }
                            break;

                        case ILogger.MAX_OUTPUT_LEVEL:
                            ELTSystem.getLogFacility().debug().write(this, debugLevel,
                                    new Object[]{"Message sent to wire: [", wireFixFormatter_.getMessageString(), "]"});

                            if (rep_.getEncryptionMethod() > ELT.ENCRYPTMETHOD_NONE_OR_OTHER)
                            {
                                ELTSystem.getLogFacility().debug().write(this, debugLevel, 
                                        new Object[]{"Sent message written to DB: [", msgStrForLog, "]"});
                            }

                            ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message sent: ", m.toString()});
                            break;
                    }
                }
            }
            catch (java.io.IOException e)
            {
                // A failed Logout write is logged as info, and failures of other types as errors.
                if (!m.msgType().equals(ELT.msgLogout))
                {
                    ELTSystem.getLogFacility().error().write(this, 2, e);
                }
                else
                {
                    ELTSystem.getLogFacility().info().write(this, 2, new Object[]{"Message: [",
                        msgStrForLog, "] was not sent due to: ", e});
                }

                // A broken pipe stops the connection. The caller receives ELTSocketException,
                // carrying whether the OUT record was written, only when the session is inactive
                // afterwards.
                state_.enterState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);
                stopRunning();

                if (!isSessionActive())
                {
                    ELTSocketException.throwSocketException(e.getMessage(), msgHasBeenSaved);
                }
            }
            catch (Exception e)
            {
                ELTSystem.getLogFacility().error().write(this, 0, e);

                // Other failures reach the caller only when the message was not stored, since a
                // stored message can be recovered later.
                if (!msgHasBeenSaved)
                {
                    throw new ELTMessageSendException(e.getMessage());
                }
            }

            // The deferred storage failure is thrown only after the message has been written.
            if (persistenceException != null)
            {
                throw persistenceException;
            }
            return msgStrForLog;
        }
    }


    /**
     * Reads one message from the wire and processes it.
     */
    protected final void readMessage()
    {
        // Handles exactly one incoming message per call; the Receiver calls it in a loop while the
        // link is up. disconnect and explicitDisconnect collect the outcome, so the finally block
        // tears the connection down once, after any Logon post-processing.
        boolean explicitDisconnect = false;
        boolean disconnect = false;
        boolean publishMsg = true;
        ELTMessage m = null;
        String messageType = null;

        ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance()
            .getConnectionStats(getConnectionName());

        long endParsingTimestamp = 0;

        try
        {
            try
            {
                messageType = null;

                // Blocks until a whole message is parsed. The second argument is true only when
                // statistics are kept, which is when getStartParsingTimestamp() is read below.
                m = fixParser_.parse(istream(), stats != null);

                // Update parse time record for the stats right after parsing.
                if( stats != null && ! m.isAdminType())
                {
                    endParsingTimestamp = stats.getParsingTimeRecord()
                            .getTimeUnit().makeTimestamp();
                    stats.getParsingTimeRecord().processMeasurement(
                            endParsingTimestamp - m.getStartParsingTimestamp());
                }

                messageType = m.msgType();

                // For application messages, the incoming speed limit may hold this thread and so
                // delay further reading.
                if (getIncomingSpeedLimitDetector() != null && !m.isAdminType())
                {
                    getIncomingSpeedLimitDetector().enforceSpeedLimit();
                    getIncomingSpeedLimitDetector().tick();
                }

                if (watchActivity_)
                {
                    activityWatcher_.activityOccurred();
                }
            }
            
            catch (ELTIndexedFixParserException ex)
            {
                // A parser error that still yields a message is handled as a wrong message (a
                // reject or a disconnect). A nested cause is rethrown to the outer handlers
                // instead, such as a socket error. Without a message only the raw read buffer is
                // logged. The return still runs the finally block, which applies disconnect.
                m = ex.getReadMessage();

                if (m != null) //Wrong message was skipped.
                {
                    messageType = m.msgType();

                    if (ex.getNestedException() != null)
                    {
                        throw ex.getNestedException();
                    }

                    disconnect = handleWrongMessage(m, ex, fixParser_.getMessageString());
                }
                else
                {
                    ELTSystem.getLogFacility().error().write(this, 0, new Object[]
                            {
                                ex, "Last read data from wire: ", new String(fixParser_.getReadData().getBuffer(),
                                0, fixParser_.getReadData().size())
                            });
                }

                return;
            }
            catch (java.io.EOFException ex)
            {
                // End of stream means the peer closed the socket. When the socket is already gone
                // with info logging on, the early return also skips stopRunning().
                if (ELTSystem.getLogFacility().info().isEnabled() && !GlobalSystem.isUninitializing())
                {
                    //It is already disconnected, so this message isn't appropriate.
                    Socket sock = this.getSocket();
                    if (sock == null)
                    {
                        return;
                    }

                    ELTSystem.getLogFacility().info().write(this, 0, 
                            new Object[]{
                                    "End of file read on socket. ",
                                    "Soket from ",
                                    sock.getInetAddress().getHostName() + ":" +
                                    sock.getPort(), " to ",
                                    sock.getLocalAddress().getHostName() + ":" +
                                    sock.getLocalPort(), " was closed. ",
                                    "Last received buffer was: ", 
                                    fixParser_.getMessageString()});
                }
                stopRunning();
                return;
            }
            catch (NullPointerException e)
            {
                //NPE may be raised here when the socket is closed
                if (isLinkActive() && !GlobalSystem.isUninitializing())
                {
                    // A NullPointerException, for example from a stream that stopRunning()
                    // cleared, is silent when the link is down or the system is shutting down.
                    // Otherwise it reaches the generic handler below, which logs it without
                    // disconnecting.
                    throw e;
                }

                return;
            }
            catch (java.io.IOException e)
            {
                if (isLinkActive() && !GlobalSystem.isUninitializing())
                {
                    // A rethrown IOException reaches the outer handlers, which mark a broken pipe
                    // and disconnect. SocketException is caught there first.
                    throw e;
                }
                else
                {
                    return;
                }
            }

            // stopRunning() may have run during parsing, and the message is then dropped.
            if (!isLinkActive())
            {
                return;
            }
            
            long latencyMeasureStartTime = Long.MIN_VALUE;
            // decrypt message
            if (rep_.getEncryptionMethod() > ELT.ENCRYPTMETHOD_NONE_OR_OTHER)
            {
                // Decryption uses the raw bytes that were read and replaces m.
                m = rep_.decryptMessage(m, fixParser_.getReadData());
            }

            if (ELTSystem.getLogFacility().debug().isEnabled())
            {

                int debugLevel = ELTSystem.getLogFacility().debug().getOutputLevel();
                switch (debugLevel)
                {
                    case ILogger.MIN_OUTPUT_LEVEL:
                        ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message received: ", ELTSystem.protocol().userFunctions().messageSummary(m)});
                        break;

                    case ILogger.DEFAULT_OUTPUT_LEVEL:
                        // At the default level, without a real log facility every message is
                        // logged except heartbeats lacking field 112. With one, the facility's
                        // isMessageForLog() decides.
                        if ((getMessageLogFacility() == null || isLogFacilitySubstitute_) ?
                            !(m.msgType().equals(ELT.MSGTYPE_HEARTBEAT) && 
                             !m.isFieldSet(112)) : 
                                getMessageLogFacility().isMessageForLog(m))
                        {
                            ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message received: ", m.toString()});
                        }
                        break;

                    case ILogger.MAX_OUTPUT_LEVEL:
                        ELTSystem.getLogFacility().debug().write(this, ILogger.MAX_OUTPUT_LEVEL,
                                new Object[]{"Received from wire: [", fixParser_.getMessageString(), "]"});

                        ELTSystem.getLogFacility().debug().write(this, debugLevel, new Object[]{"Message received: ", m.toString()});
                        break;
                }
            }

            // Holding connectionMsgIdLock_ keeps ids and publishing order in line with
            // postInternalMessage(), which posts received messages under the same lock.
            synchronized (connectionMsgIdLock_)
            {
                //flag this message as received from the counter party.
                m.setFieldValue(16575, true);

                setTimeSinceLastReceive(0);

                boolean setLastReceivedHadIncorrectProtocolVersion = false;
                //Check wire version only if it is already known.
                if( rep_.getWireProtocolVersion() != null)
                {
                    setLastReceivedHadIncorrectProtocolVersion =
                        ! rep_.getWireProtocolVersion().equals( m.wireProtocolVersion());
                    
                    if (setLastReceivedHadIncorrectProtocolVersion)
                    {
                        // Only sets the rep's flag; nothing here clears it.
                        rep_.setLastReceivedHadIncorrectProtocolVersion(true);
                    }
                }

                //Set proper protocol version
                //if it is already known and isn't changed.
                if (   rep_.getProtocolVersion() != null 
                    && ! rep_.lastReceivedHadIncorrectProtocolVersion())
                {
                    m.setAppProtocolVersion(rep_.getProtocolVersion());
                }

                state_.setLastInMsg(messageType);
                state_.setLastInSeqNum(m.msgSeqNum());

                if (messageType.equals(ELT.msgLogon))
                {
                    publishState();
                }

                // A Logon is neither numbered nor stored here. The finally block does that after
                // rep_ has handled it.
                if (!messageType.equals(ELT.msgLogon))
                {
                    setConnectionMessageId(m, false);

                    if (null != this.getConnectionName())
                    {
                        m.setFieldValue(16576, this.getConnectionName().getName());
                    }

                    // check sequence number within rep
                    if (rep_.isMessageOutOfSequence(m))
                    {
                        // Field 16585 is set to true on messages rep_ reports as out of sequence.
                        // Storage timing then leaves them out of the session-info record.
                        m.setFieldValue(16585, true);
                    }

                    try
                    {
                        persistReceivedMessage(m, stats);
                    }
                    catch (PersistentStorageException e)
                    {
                        //Log error message to ELTSystem log file and enter exception state
                        ELTSystem.getLogFacility().error().write(this, 2, 
                                new Object [] {e.getClass().toString(), ": ", e.getMessage()});

                        // A storage failure disconnects only with disconnectOnDBError_, and
                        // processing of this message goes on regardless.
                        if (disconnectOnDBError_)
                        {
                            state_.enterState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);

                            lastException_ = e;
                            disconnect = true;
                            explicitDisconnect = true;
                        }

                        deactivateEngineProxy();
                    }

                    // Preprocess the received message.
                    if (null != this.messagePreprocessor_)
                    {
                        // preprocessAfterReceiving() runs first on every message. The
                        // type-specific hook follows, and its result decides publishing.
                        this.preprocessAfterReceiving(m);
                        if (m.isAdminType())
                        {
                            publishMsg = preprocessReceivedAdminMessage((ELTAdminMessage)m, publishMsg);
                        }
                        else
                        {
                            publishMsg = preprocessReceivedAppMessage((ELTAppMessage)m, publishMsg);
                        }
                    }

                    // Publish received admin messages (except Logon) now.
                    if ((enginePublisher_ != null) && m.isAdminType() &&
                            ELTSystem.protocol().isMessageForObservers(messageType) && publishMsg &&
                            !messageType.equals(ELT.msgLogon))
                    {
                        // Admin messages are published before rep_.receive() handles them.
                        // Clearing publishMsg keeps them from being published again below.
                        publishMsg = false;

                        updateSubscribers(m);
                    }
                }

                // Handshake with waitForMessage(). The receiver waits until the waiter is inside
                // its wait, then records the type. On the expected non-Logon type it resets the
                // post-wait event and wakes the waiter; any other type sets both events so this
                // thread will not block. rep_ then receives a state snapshot taken under this.
                if (isWaitingForMessage())
                {
                    preWaitForMessageMutex_.waitForSingleObject();
                    setLastMessageReceived(messageType);

                    ELTConnectionState rememberedState = null;

                    synchronized (this)
                    {
                        if (getLastMessageReceived().equals(expectedMessage_))
                        {
                            if (!messageType.equals(ELT.msgLogon))
                            {
                                postWaitForMessageMutex_.resetEvent();
                                stopWaitingForMessage();
                            }
                        }
                        else
                        {
                            //let waitForMessage method analyze all conditions
                            preWaitForMessageMutex_.setEvent();
                            postWaitForMessageMutex_.setEvent();
                        }
                        //Clone the state instance under lock
                        rememberedState = (ELTConnectionState)state_.clone();
                    }

                    rep_.receive(m, rememberedState);

                    // For an awaited Logon, the waiter is woken only after rep_ has processed it.
                    if (messageType.equals(ELT.msgLogon))
                    {
                        postWaitForMessageMutex_.resetEvent();
                        stopWaitingForMessage();
                    }
                    // Holds this thread until waitForMessage() completes, including its
                    // stopRunning() after a timeout.
                    postWaitForMessageMutex_.waitForSingleObject();
                }
                else
                {
                    setLastMessageReceived(messageType);
                    rep_.receive(m, state_);
                }
                
                //Append protocol version warning to field 16584.
                if (setLastReceivedHadIncorrectProtocolVersion)
                {
                    String errorMsg = null;
                    if( m.getFieldValueIfSet(16584) != null)
                        errorMsg = m.getFieldValue(16584).stringValue();
                    
                    errorMsg = (errorMsg != null ? errorMsg + "; " : "" )
                               + "Incorrect protocol version. The correct version is: "
                               + rep_.getWireProtocolVersion();
                    // The version warning is appended to any text already in field 16584,
                    // separated by "; ". For example, existing "X" becomes "X; Incorrect protocol
                    // version. The correct version is: " followed by the wire version.
                    m.setFieldValue(16584, errorMsg);
                }
                
                // Application messages, and admin messages not already published above, are
                // published after rep_ has processed them.
                if ((enginePublisher_ != null) && ELTSystem.protocol().isMessageForObservers(messageType) && publishMsg && !messageType.equals(ELT.msgLogon))
                {
                    // Update stats for the incoming publish process.
                    if( endParsingTimestamp > 0)
                    {
                        // Parsing-to-publish time and total receive time are recorded only when
                        // the parse-end stamp was taken, meaning for application messages with
                        // statistics.
                        long receiveEndTimestamp = stats.getFromParsingToPublishTimeRecord()
                                .getTimeUnit().makeTimestamp();
                        stats.getFromParsingToPublishTimeRecord().processMeasurement(
                                receiveEndTimestamp - endParsingTimestamp);

                        stats.getInProcessreceivingTotalTimeRecord().processMeasurement(
                                receiveEndTimestamp - m.getStartParsingTimestamp());
                    }

                    updateSubscribers(m);
                }

                if (latencyMeasureStartTime != Long.MIN_VALUE)
                {
                    ELTSystem.getLogFacility().debug().write(this, new Object[] {
                        "Message received and processed in ", Long.toString(System.currentTimeMillis() - latencyMeasureStartTime), " msec"});
                }
            } // End of synchronized(connectionMsgIdLock_)
        }
        catch (ELTIllegalFieldException e)
        {
            // Field errors in a parsed message take the same reject-or-disconnect path as parser
            // errors.
            disconnect = handleWrongMessage(m, e, fixParser_.getMessageString());
        }
        catch (ELTIllegalFieldDataException e)
        {
            disconnect = handleWrongMessage(m, e, fixParser_.getMessageString());
        }
        catch (ELTBadCRCException e)
        {
            disconnect = handleWrongMessage(m, e, fixParser_.getMessageString());
        }
        catch (java.net.SocketException e)
        {
            // Socket errors during a deliberate stop, or after the link is gone, are ignored.
            if (!state_.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING) &&
                    isLinkActive())
            {
                ELTSystem.getLogFacility().error().write(this, 0, e);

                state_.enterState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);

                disconnect = true;

                logPartiallyReceivedMessage(m);
            }
        }
        catch (PersistentStorageException e)
        {
            ELTSystem.getLogFacility().error().write(this, 0, e);
            
            // As with storage failures inside the lock, disconnection and explicit logout happen
            // only with disconnectOnDBError_.
            if (disconnectOnDBError_)
            {
                state_.enterState(ELTEngineDefs.CONNECTION_STATE_DB_ERROR);

                lastException_ = e;
                disconnect = true;
                explicitDisconnect = true;
            }

            logPartiallyReceivedMessage(m);
        }
        catch (com.zalrizo.util.BadInputStreamException e)
        {
            ELTSystem.getLogFacility().error().write(this, 0, e);

            state_.enterState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);

            disconnect = true;

            logPartiallyReceivedMessage(m);
        }
        catch (java.io.InterruptedIOException e)
        {
            // A read timeout or interrupted read (SocketTimeoutException is one) is logged without
            // disconnecting.
            ELTSystem.getLogFacility().error().write(this, 0, e);

            logPartiallyReceivedMessage(m);
        }
        catch (java.io.IOException e)
        {
            ELTSystem.getLogFacility().error().write(this, 0, e);

            state_.enterState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);

            disconnect = true;

            logPartiallyReceivedMessage(m);
        }
        catch( com.zalrizo.util.crypt.CryptException e)
        {
            ELTSystem.getLogFacility().error().write(this, 0, e);

            state_.enterState(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR);

            disconnect = true;

            logPartiallyReceivedMessage(m);
        }
        catch (Exception e)
        {
            //don't disconnect, but log error.
            ELTSystem.getLogFacility().error().write(this, 0, e);

            logPartiallyReceivedMessage(m);
        }
        finally
        {
            // Logon post-processing runs here, after rep_.receive() and even when an exception was
            // caught, provided the connection has a real name and is not on hold. The Logon is
            // numbered, named, flagged if out of sequence, stored, preprocessed and published if
            // allowed. The admin preprocessor's result is ignored here.
            if (m != null && messageType.equals(ELT.msgLogon) &&
                (getConnectionName() != null) && 
                (getConnectionName() != ELTConnectionName.EMPTY_CONNECTION_NAME) &&
                !state_.isOnHold())
            {
                synchronized (connectionMsgIdLock_)
                {
                    setConnectionMessageId(m, false);
                    m.setFieldValue(16576, getConnectionName().getName());

                    // check sequence number within rep
                    if (rep_.isMessageOutOfSequence(m))
                    {
                        m.setFieldValue(16585, true);
                    }

                    try
                    {
                        persistReceivedMessage(m, stats);
                    }
                    catch (PersistentStorageException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                        this.deactivateEngineProxy();
                    }
                    catch (IOException e)
                    {
                        ELTSystem.getLogFacility().error().write(e);
                        this.deactivateEngineProxy();
                    }

                    this.preprocessAfterReceiving(m);

                    //Type cast is valid because it is known that it is a Logon message.
                    preprocessReceivedAdminMessage((ELTAdminMessage)m, false);

                    if( publishMsg)
                    {
                        updateSubscribers(m);
                    }
                }
            }

            if (disconnect)
            {
                // explicitDisconnect adds EXPLICIT_LOGOUT before stopRunning(), as storage
                // failures require.
                if (explicitDisconnect)
                {
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                }

                stopRunning();
            }
        }
    } // end readMessage()


    protected final void setLastMessageSent(String value)
    {
        // Recording a send also restarts the idle-send counter under the same lock.
        synchronized (helperLock_)
        {
            lastMessageSent_ = value;
            timeSinceLastSend_ = 0;
        }
    }

    protected final synchronized void setLastMessageReceived(String value)
    {
        lastMessageReceived_ = value;
    }

    protected final synchronized void setTimeSinceLastReceive(long value)
    {
        timeSinceLastReceive_ = value;
    }

    protected final void setTimeSinceLastSend(long value)
    {
        synchronized (helperLock_)
        {
            timeSinceLastSend_ = value;
        }
    }

    public final void setLastResetTime(java.util.Date date)
    {
        this.lastResetTime_ = date;
    }

    public final void setTradingDayStartTime(java.util.Date date)
    {
        this.tradingDayStartTime_ = date;
    }

    public final void calculateTradingDayStartForCurrentTime(java.util.Date currentTimeStamp)
    {
        // Without reset times, the application-wide trading-day start is used. With them, the day
        // starts at the last configured reset time on the current date, or on the previous date
        // when that time is still ahead. For example, last entry 22:00:00 at 10:00 gives yesterday
        // 22:00:00, and at 23:00 gives today 22:00:00.
        long currentTimeInMillis = currentTimeStamp.getTime();
        Calendar tradingDayStartCalendar = Calendar.getInstance();
        
        if (resetTimeList_ == null)
        {
            //Use the application trading day start.
            tradingDayStartCalendar.setTime(
                ELTSystem.getTradingDayStartTime(currentTimeInMillis));
        }
        else
        {
            //Use the last reset time in resetTimeList_
            //and calculate time of the last reset.
            try
            {
                java.util.Date tradingDayStartDate = null;
                String lastTimeInList = resetTimeList_[resetTimeList_.length - 1];
                
                synchronized (ELTConnectionScheduler.DefaultTimeFormatter_)
                {
                    tradingDayStartDate = ELTConnectionScheduler.DefaultTimeFormatter_.parse(lastTimeInList);
                }
                
                tradingDayStartCalendar.setTime(currentTimeStamp);
                
                int year = tradingDayStartCalendar.get(Calendar.YEAR);
                int month = tradingDayStartCalendar.get(Calendar.MONTH);
                int date = tradingDayStartCalendar.get(Calendar.DATE);
                
                tradingDayStartCalendar.setTime(tradingDayStartDate);
                // Only year, month and date are replaced, so the parsed entry's time of day stays.
                tradingDayStartCalendar.set(year, month, date);
                
                if (currentTimeInMillis < tradingDayStartCalendar.getTimeInMillis())
                    //field.add natively supports adjustments for year/month changes.
                    tradingDayStartCalendar.add(Calendar.DATE, -1);
            }
            catch (ParseException ex)
            {
                // A malformed entry falls back to the application-wide trading-day start.
                ELTSystem.getLogFacility().error().write(0, ex);
            
                //Fall back to the application trading day start.
                tradingDayStartCalendar.setTime(
                    ELTSystem.getTradingDayStartTime(currentTimeInMillis));
            }
        }
        this.tradingDayStartTime_ = tradingDayStartCalendar.getTime();
        ELTSystem.getLogFacility().info().write("Set start of trading day to " + this.tradingDayStartTime_);
    }


    /**
     * Log received partial message in the error stream for later analysis.
     * Message string is taken from fixParser_.
     * 
     * @param m ELTMessage instance to be logged
     */
    public void logPartiallyReceivedMessage(ELTMessage m)
    {
        try
        {
            // Logs the parser's current buffer only when a message object exists. Failures while
            // logging are caught, so the error handlers that call this cannot throw from it.
            if (m != null && m.getFields() != null)
            {
                ELTSystem.getLogFacility().error().write(this, 0, 
                        new Object [] {"Message string processed at the time of exception: [",
                            fixParser_.getMessageString(), "]"});
            }
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(this, 0, "Error while logging partial message.");
            ELTSystem.getLogFacility().error().write(this, 0, e);
        }
    }

    public IELTDispatcherRep getRep()
    {
        return rep_;
    }

    protected final InputStream istream()
    {
        return istream_;
    }

    protected final OutputStream ostream()
    {
        return ostream_;
    }

    protected final Sender sender()
    {
        return sender_;
    }

    protected final Receiver receiver()
    {
        return receiver_;
    }

    protected final boolean handleWrongMessage(ELTMessage wrongMessage, Exception reason, String lastReadData)
    {
        // Decides whether a malformed message forces a disconnect. With a sequence number, a
        // Reject is sent with field 45 (FIX RefSeqNum) holding that number and field 58 (Text)
        // holding the reason with SOH abbreviated. If the Reject goes out and the number is the
        // expected one, the incoming counter advances: expected 7 with wrong message 7 leads to 8.
        ELTSystem.getLogFacility().error().write(this, 0, 
                new Object[]{reason, "\tLast read message data: ", lastReadData});

        boolean disconnect = false;

        logPartiallyReceivedMessage(wrongMessage);

        //Reject the wrong message if it has a sequence number.
        if (wrongMessage != null && wrongMessage.getFieldValueIfSet(34) != null)
        {
            ELTMessage rejectMsg = ELTMessageFactory.createMessage(ELT.MSGTYPE_REJECT, getProtocolVersion());
            rejectMsg.setFieldValue(45, wrongMessage.msgSeqNum());
            rejectMsg.setFieldValue(58, ELTAsciiUtilityFunctions.replaceSOHCodeWithAbbreviation(reason.getMessage()));

            try
            {
                rep_.send(rejectMsg);

                // Accept sequence number only if the reject was sent

                if (getIncomingSeqNumber() == wrongMessage.msgSeqNum())
                {
                    setIncomingSeqNumber(getIncomingSeqNumber() + 1); //Increment the incoming sequence number by one
                }
            }
            catch (Exception ex)
            {
                ELTSystem.getLogFacility().error().write(this, 0, 
                        new Object[]{"Cannot send reject to wrong message :", wrongMessage});

                // A Reject that cannot be sent means disconnecting, as does a message without a
                // sequence number.
                disconnect = true;
            }
        }
        else
        {
            // Must disconnect if a message without a valid sequence number could not be parsed.
            disconnect = true;
        }

        return disconnect;
    }

    public ELTIndexedFixParser getParser()
    {
        return fixParser_;
    }

    /**
     * Parse properties from connection configuration file
     * Time zone id is used to convert reset times to GMT
     */
    protected void parseProperties(final XMLData connectionProps)
    {
        // The time zone is read before the reset times, which are converted with it to GMT
        // HH:mm:ss. An entry that fails to parse is logged and left out of resetTimeList_.
        super.parseProperties(connectionProps);

        // The connection's timezone attribute overrides the current value, whose default is GMT.
        timeZoneId_ = connectionProps.getAttributeStringValue("timezone", timeZoneId_);

        /* parse comma separated list of HH:MM:SS times */
        final String[] localResetTimeList_ = connectionProps.getAttributeArrayValue("connectionResetTimes", ",;", true, null);
        if (localResetTimeList_ != null)
        {
            // Entries that fail leave unused slots at the end, which are trimmed. For example,
            // "09:00:00,bad,17:00:00" keeps two converted times. When none converts,
            // resetTimeList_ is null, as if no times were configured.
            resetTimeList_ = new String[localResetTimeList_.length];
            int count = 0;
            for (int i = 0; i < localResetTimeList_.length; i++)
            {
                try
                {
                    resetTimeList_[count] = toGMT(localResetTimeList_[i], timeZoneId_);
                    count++;
                }
                catch (ParseException ex)
                {
                    ELTSystem.getLogFacility().error().write(0, ex);
                    
                }
            }
            resetTimeList_ = count > 0 ? Arrays.copyOf(resetTimeList_, count) : null;
        }
        else
        {
            resetTimeList_ = null;
        }
        
        // Defaults to 0. An existing queue takes the new threshold at once.
        pendingQueueThreshold_ = 
            connectionProps.getAttributeIntValue("pendingQueueThreshold", 0);
        
        if (sendQueue_ != null)
        {
            sendQueue_.setThreshold(pendingQueueThreshold_);
        }

        // Ties in with updateSubscribers(), which clones messages for in-process subscribers when
        // no send queue is used.
        if (!this.getUseSendingQueue())
        {
            //Use caching field group factory if we don't use sending messages queue
            fixParser_.setFieldGroupFactory(ELTFieldGroupContentIndexed.createCachingFactory());
        }
        
        // Each parse with watching on creates a fresh ActivityWatcher.
        watchActivity_ = connectionProps.getAttributeBooleanValue("watchActivity", false);
        if (watchActivity_)
        {
            activityWatcher_ = new ActivityWatcher();
        }

        forceDisconnectionIfInactive_ = connectionProps.getAttributeBooleanValue("forceDisconnectionIfInactive", false);
    }

    public final boolean getUseSendingQueue()
    {
        return useSendingQueue_;
    }
    
    public final Permit getConnectingPermit()
    {
        return this.connectingPermit_;
    }

    protected void persistReceivedMessage(final ELTMessage m, ELTConnectionStats stats)
                       throws PersistentStorageException, java.io.IOException
    {
        // Validation only has its time recorded here; its result is not acted on. The message is
        // then stored as received.
        ELTValidationMode mode = getValidateIncommingMessages();
        if (mode != ELTValidationMode.OFF)
        {
            long validationStartedAt = 0;
            if( stats != null && !m.isAdminType())
            {
                validationStartedAt = stats.getValidationTimeRecord().getTimeUnit().makeTimestamp();
            }

            m.isValid(mode);

            //Update stats even if msg is not valid.
            if( validationStartedAt > 0)
            {
                stats.getValidationTimeRecord().processMeasurement(
                        stats.getValidationTimeRecord().getTimeUnit().makeTimestamp() - validationStartedAt);
            }
        }

        if (!isLogFacilitySubstitute_)
        {
            // With encryption the stored string is the message's own rendering, since the parser's
            // buffer holds the encrypted bytes. Otherwise the string exactly as parsed is stored.
            String msgString = (rep_.getEncryptionMethod() > ELT.ENCRYPTMETHOD_NONE_OR_OTHER) ? m.stringValue() : fixParser_.getMessageString();

            long tableWriteStartedAt = 0;
            if( stats != null && !m.isAdminType())
            {
                tableWriteStartedAt = stats.getInTableWriteTimeRecord().getTimeUnit().makeTimestamp();
            }

            getMessageLogFacility().writeMessage(getConnectionConfig(), m, 0, false, msgString);

            if( tableWriteStartedAt > 0)
            {
                // Timing goes to the IN record when the facility keeps the message, or to the
                // session-info record when it does not and field 16585 is unset.
                if (getMessageLogFacility().isMessageForLog(m))
                {
                    stats.getInTableWriteTimeRecord().processMeasurement(
                            stats.getInTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                }
                else if (!m.getFieldValue(16585).booleanValue())
                {
                    stats.getSessionInfoTableUpdateTimeRecord().processMeasurement(
                            stats.getInTableWriteTimeRecord().getTimeUnit().makeTimestamp() - tableWriteStartedAt);
                }
            }
        }
    }

    
    /**
     * Runs the message preprocessor on a sent application message.
     * 
     * @return
     * <code>true</code> if the message has to be published.
     */
    private boolean preprocessSentAppMessage(final ELTAppMessage msg, final boolean dfltValue)
    {
        // Each preprocess helper sets its re-entrancy flag for the length of the callback and
        // clears it in finally, so an exception from the preprocessor leaves no flag set. Without
        // a preprocessor the default value is returned.
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                this.isPreprocessingSentAppMsg_ = true;
                return this.messagePreprocessor_.preprocessSentAppMessage(msg);
            }
            finally
            {
                this.isPreprocessingSentAppMsg_ = false;
            }
        }

        return dfltValue;
    }

    private boolean preprocessReceivedAppMessage(final ELTAppMessage msg, final boolean dfltValue)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                this.isPreprocessingReceivedAppMsg_ = true;
                return this.messagePreprocessor_.preprocessReceivedAppMessage(msg);
            }
            finally
            {
                this.isPreprocessingReceivedAppMsg_ = false;
            }
        }

        return dfltValue;
    }
    
    private boolean preprocessPostedAppMessage(final ELTAppMessage msg, final boolean dfltValue)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                // Only the flag for the message's direction is set, but both flags are cleared.
                if (ELTUtilityFunctions.isMessageFromCounterParty(msg))
                {
                    this.isPreprocessingPostedAsReceivedAppMsg_ = true;
                }
                else
                {
                    this.isPreprocessingPostedAsSentAppMsg_ = true;
                }

                return this.messagePreprocessor_.preprocessPostedAppMessage(msg);
            }
            finally
            {
                this.isPreprocessingPostedAsReceivedAppMsg_ = false;
                this.isPreprocessingPostedAsSentAppMsg_ = false;
            }
        }
        
        return dfltValue;
    }

    private boolean preprocessSentAdminMessage(final ELTAdminMessage msg, final boolean dfltValue)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                this.isPreprocessingSentAdminMsg_ = true;
                return this.messagePreprocessor_.preprocessSentAdminMessage(msg);
            }
            finally
            {
                this.isPreprocessingSentAdminMsg_ = false;
            }
        }

        return dfltValue;
    }

    public boolean preprocessReceivedAdminMessage(final ELTAdminMessage msg, final boolean dfltValue)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                this.isPreprocessingReceivedAdminMsg_ = true;
                return this.messagePreprocessor_.preprocessReceivedAdminMessage(msg);
            }
            finally
            {
                this.isPreprocessingReceivedAdminMsg_ = false;
            }
        }

        return dfltValue;
    }

    private void preprocessBeforeSending(final ELTMessage msg)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                this.isPreprocessingSentAdminMsg_ = true;
                this.isPreprocessingSentAppMsg_ = true; // Since we are not sure if admin or not, we set this to guarantee it is set.
                this.messagePreprocessor_.preprocessBeforeSending(msg);
            }
            finally
            {
                this.isPreprocessingSentAdminMsg_ = false;
                this.isPreprocessingSentAppMsg_ = false;
            }
        }
    }
    
    private void finishReleasingPendingMessages()
    {
        // Completes connecting. It wakes the Sender so the queued released messages start flowing,
        // moves the state from STARTING to STARTED, releases the connecting permit that
        // sendMessage() synchronizes on, and publishes the state.
        synchronized (this)
        {
            if (this.sender_ != null)
            {
                this.sender_.wakeup();
            }
        }
        
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
        state_.enterState(ELTEngineDefs.CONNECTION_STATE_STARTED);

        getConnectingPermit().release();
        
        publishState();
    }

    public void preprocessAfterReceiving(final ELTMessage msg)
    {
        if (this.messagePreprocessor_ != null)
        {
            try
            {
                // Both received flags are set, so a callback cannot send neither admin nor
                // application messages as received while it runs.
                this.isPreprocessingReceivedAdminMsg_ = true;
                this.isPreprocessingReceivedAppMsg_ = true; // Since we are not sure if admin or not, we set this to guarantee it is set.
                this.messagePreprocessor_.preprocessAfterReceiving(msg);
            }
            finally
            {
                this.isPreprocessingReceivedAdminMsg_ = false;
                this.isPreprocessingReceivedAppMsg_ = false;
            }
        }
    }


    //-----------------------------------------------------------------------------------------------------------
    // INNER CLASSES HERE
    //-----------------------------------------------------------------------------------------------------------

    protected class Sender extends Thread
    {
        /**
         * Registered with the diagnostics center for the Sender's lifetime; run() unregisters it
         * when it ends.
         */
        IDiagnosable diagnosable_;
        Sender(String name)
        {
            // Daemon thread in the engine's thread group at normal priority, so it never keeps the
            // JVM alive.
            super(ELTThreadGroup.getInstance(), name + " - sender");

            setDaemon(true);
            setPriority(5);

            diagnosable_ = new IDiagnosable()
            {
                public String getName()
                {
                    return ELTDispatcher.this.getName() + " FIX sending queue";
                }
            
                public String getDiagnosticMessage()
                {
                    StringBuffer retVal = new StringBuffer(1000);
                    if (sendQueue_ == null)
                    {
                        retVal.append("Sending queue is not created yet.");
                    }
                    else
                    {
                        retVal.append("Queued messages number: " + sendQueue_.size());
                    }
                    
                    return retVal.toString();
                }
            
                public boolean isInTroubleState()
                {
                    if (getUseSendingQueue())
                    {
                        return false;
                    }
                    else
                    {
                        return sendQueue_ != null && !sendQueue_.isEmpty();
                    }
                }
            };
            
            GlobalSystem.getDiagnosticsCenter().registerDiagnosable(diagnosable_);
        }

        public void run()
        {
            try
            {
                // Loops until stopped: it waits while the queue is empty or paused, then pops one
                // message and sends it through rep_. wasWaked_ is cleared before the queue check,
                // so a wakeup() that arrives between the check and wait() is not lost.
                while (!stopped_)
                {
                    synchronized (this)
                    {
                        wasWaked_ = false;
                    }

                    if (sendQueue_.isEmpty() || paused_)
                    {
                        synchronized (this)
                        {
                            // if wakeup() was called after the queue check
                            // but before wait() call, skip wait()
                            if (!wasWaked_)
                            {
                                try
                                {
                                    wait();
                                }
                                catch (InterruptedException e)
                                {
                                    ELTSystem.getLogFacility().debug().write(2, "Wait interrupted!?");

                                    continue;
                                }
                            }
                        }

                        // After waking, a stop ends the thread. A wakeup with nothing to do, or
                        // one while paused, just loops.
                        if (stopped_) return;

                        if (sendQueue_.isEmpty() || paused_) continue; //while
                    }

                    ELTMessage m = (ELTMessage)sendQueue_.pop();

                    // Update "time in queue" record in stats if applicable.
                    if( m.getSendingQueuePutTimestamp() > 0)
                    {
                        // Time in the queue is recorded only for messages that sendMessage()
                        // stamped.
                        ELTConnectionStats stats = ELTConnectionStatsRegistry.
                            getInstance().getConnectionStats(ELTDispatcher.this.getConnectionName());
                        stats.getInSendingQueueTimeRecord().processMeasurement(
                                stats.getInSendingQueueTimeRecord().getTimeUnit().makeTimestamp() - m.getSendingQueuePutTimestamp());
                    }

                    try
                    {
                        // A socket failure ends the thread and stops the connection. Any other
                        // failure is logged, and the next message follows.
                        rep_.send(m);
                    }
                    catch (java.net.SocketException se)
                    {
                        //handled in the outer exception handler.
                        throw se;
                    }
                    catch (Exception e)
                    {
                        ELTSystem.getLogFacility().error().write(ELTDispatcher.this, 0, e);
                    }
                }
            }
            catch (java.net.SocketException e)
            {
                ELTSystem.getLogFacility().error().write(ELTDispatcher.this, 2, e);
                ELTDispatcher.this.stopRunning();
            }
            finally
            {
                GlobalSystem.getDiagnosticsCenter().unregisterDiagnosable(diagnosable_);
            }
        }

        synchronized void wakeup()
        {
            // Setting wasWaked_ along with notify() makes a Sender that is not yet waiting skip
            // its next wait.
            notify();
            wasWaked_ = true;
        }

        void stopRunning()
        {
            // Not synchronized itself. wakeup() takes the lock and wakes the thread so it sees
            // stopped_.
            stopped_ = true;

            wakeup();
        }

        synchronized void pauseRunning()
        {
            // Only stops new messages from being taken; a send already in progress completes.
            paused_ = true;
        }

        synchronized void resumeRunning()
        {
            paused_ = false;

            wakeup();
        }

        private boolean stopped_ = false;
        private boolean paused_ = false;

        /**
         * Starts true, and run() clears it at the top of each pass.
         */
        private boolean wasWaked_ = true;
    }

    protected class Receiver extends Thread
    {
        Receiver(String name)
        {
            super(ELTThreadGroup.getInstance(), name + " - receiver");

            setDaemon(true);
            setPriority(5);
        }

        public void run()
        {
            // Exits once the link is gone or stopRunning() is called. Each pass reads and handles
            // one message.
            while (isLinkActive() && !stopped_)
            {
                readMessage();
            }
        }

        void stopRunning()
        {
            stopped_ = true;
        }

        private boolean stopped_ = false;
    }

    protected class TimerHandler extends TimerTask
    {
        protected final void onTimerEvent()
        {
            // Both idle counters grow by 1000 under the dispatcher's lock, and then rep_ gets its
            // periodic call outside that lock.
            synchronized (ELTDispatcher.this)
            {
                timeSinceLastSend_ += MIN_TIME_INTERVAL;
                timeSinceLastReceive_ += MIN_TIME_INTERVAL;
            }

            rep_.timerHandler();
        }
    }

    private static void testFmtConversion () throws ParseException
    {
        // Prints sample CST times next to their GMT conversions by toGMT().
        String TIME_ZONE_ID = "CST";       
        String [] DATA = new String []
                     { 
                       "00:00:00",
                       "22:00:00",
                       "02:00:00"
                      };

        String [] RESULT = new String [ DATA.length ];

        for (int i = 0; i < DATA.length; ++i )
        {
            RESULT [i] = toGMT (DATA[i], TIME_ZONE_ID);
        }
        
        System.out.println (TIME_ZONE_ID + ": " + Arrays.asList (DATA));
        System.out.println ("GMT: " + Arrays.asList (RESULT));
    }

    /**
     * Raises an alarm when no message has been read or written for two heartbeat intervals. It
     * logs a warning, dumps all thread stacks three times over four seconds, and may disconnect.
     */
    protected class ActivityWatcher
    {
        public synchronized void initialize()
        {
            // Does nothing while already scheduled. The period is twice rep_'s heartbeat interval
            // and is used as milliseconds, so a reported 30000 gives checks every 60000 ms.
            if (timerTask_ != null)
            {
                return;
            }

            checkInterval_ = 2 * rep_.getHeartbeatInterval();
            timerTask_ = new TimerTask()
            {
                protected void onTimerEvent()
                {
                    ActivityWatcher.this.check();
                }
            };

            GlobalSystem.getTimer().schedule(timerTask_, checkInterval_, checkInterval_);

            ELTSystem.getLogFacility().debug().write(2, 
                    "'" + ELTDispatcher.this.getConnectionName() + 
                    "' activity watcher has been scheduled to check activity every " +
                    checkInterval_ + " ms.");
        }

        public synchronized void uninitialize()
        {
            if (timerTask_ != null)
            {
                try
                {
                    timerTask_.cancel();
                }
                catch (Exception ex)
                {
                    ELTSystem.getLogFacility().warning().write(2, ex);
                }

                ELTSystem.getLogFacility().debug().write(2, "'" + 
                        ELTDispatcher.this.getConnectionName() + "' activity watcher has been stopped.");

                timerTask_ = null;
            }
        }

        synchronized void activityOccurred()
        {
            lastActivityTimestamp_ = System.currentTimeMillis();
        }

        synchronized void check()
        {
            // A check that runs after uninitialize() does nothing.
            if (timerTask_ == null)
            {
                return;
            }

            IELTDispatcherRep rep = rep_;
            if (rep == null)
            {
                return;
            }

            final long now = System.currentTimeMillis();
            // lastActivityTimestamp_ starts at 0, so if nothing has happened by the first check,
            // the alarm always fires.
            if (now - lastActivityTimestamp_ > checkInterval_)
            {
                ELTSystem.getLogFacility().warning().write(0,
                        "Connection '" + ELTDispatcher.this.getConnectionName() + 
                        "' did neither send nor received a single messages for " + checkInterval_ + " ms.");
                // The watcher unschedules itself, so one alarm is raised per initialization;
                // startThreads() schedules it again.
                uninitialize();

                //Dump stacks now and twice more later; the last dump may also force disconnection.
                com.zalrizo.util.UtilityFunctions.dumpAllStacks();
                // Further dumps follow after 2 s and 4 s. Only the second can disconnect, and it
                // calls stopRunning() on a separate daemon thread.
                GlobalSystem.getTimer().schedule(createDumper(false), 2000);
                GlobalSystem.getTimer().schedule(createDumper(forceDisconnectionIfInactive_), 4000);
            }
            else
            {
                ELTSystem.getLogFacility().debug().write(2, "'" + ELTDispatcher.this.getConnectionName() +
                        "' activity watcher: connection is operating properly.");
            }
        }

        // Factory method
        TimerTask createDumper(final boolean checkForDisconnection)
        {
            return new TimerTask()
            {
                protected final void onTimerEvent()
                {
                    com.zalrizo.util.UtilityFunctions.dumpAllStacks();
                    
                    if (checkForDisconnection)
                    {
                        final Thread disconnectionThread = ELTThreadGroup.createThreadAsDaemon(new Runnable()
                        {
                            public void run()
                            {
                                ELTDispatcher.this.stopRunning();

                                ELTSystem.getLogFacility().warning().write(0, 
                                    "Connection '" + ELTDispatcher.this.getConnectionName() + 
                                    "' was disconnected forcedly after " + checkInterval_ + " ms. of inactivity");
                            }
                        }, ELTDispatcher.this.getConnectionName() + " disconnecting thread");
                        disconnectionThread.start();
                    }
                }
            };
        }

        private long lastActivityTimestamp_ = 0;
        private long checkInterval_ = 0;

        private TimerTask timerTask_ = null;
    } // End of class ELTDispatcher.ActivityWatcher

    public void putOnHold (String reason)
    {
        // Only a non-empty reason replaces the stored hold text.
        if (null != reason && reason.length() > 0)
        {
            this.holdReason_ = reason;
        }
    
        synchronized (this)
        {
            synchronized (state_)
            {
                // ON_HOLD is entered and published only once, under this and then state_. An
                // active session is then logged out with the hold text. While on hold,
                // readMessage() skips Logon post-processing.
                if (! isOnHold())
                {    
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_ON_HOLD);
                    publishState();
                }
            }
        }
        
        if (isSessionActive())
        {
            stopRunning(this.holdReason_);
            
        }
    }

    public synchronized String getHoldReason ()
    {
        return this.holdReason_;
    }

    public synchronized void removeFromHold ()
    {    
        synchronized (state_)
        {
            // Refused with an error log while in standby or maintenance mode. Otherwise ON_HOLD is
            // left and published if it was set; no reconnect happens here.
            if (getStandbyMode() || isMaintenanceMode())
            {
                ELTSystem.getLogFacility().error().write(0, 
                        "Connection '" + getConnectionName() + "' cannot be removed from hold until it is in " +
                        (getStandbyMode() ? "standby" : "maintenance") + " mode.");
                return;
            }
    
            if (isOnHold())
            {
                state_.leaveState(ELTEngineDefs.CONNECTION_STATE_ON_HOLD);
                publishState();
            }
        }
    }

    public synchronized boolean isOnHold()
    {
        synchronized (state_)
        {
            // Read under this and state_, the same lock order the hold methods use.
            return state_.isOnHold();
        }
    }

    /**
     * Mutes or unmutes the connection and publishes the state once it changes. Only a non-empty
     * reason replaces the stored one.
     */
    public synchronized void setMuted(boolean muted, String reason)
    {
        if (null != reason && reason.length() > 0)
        {
            this.muteReason_ = reason;
        }

        synchronized (state_)
        {
            // The state bit changes, and is published, only on an actual change. Muting keeps the
            // session up and only makes sendMessage() refuse application messages.
            if (state_.isMuted() != muted)
            {
                state_.changeState(4194304, muted);
                publishState();
            }
        }
    }

    public synchronized boolean isMuted()
    {
        synchronized (state_)
        {
            return state_.isMuted();
        }
    }
}
