/*
 * Links the local event broker to one adjacent broker over a TCP socket, sending events as
 * Java-serialized headers and bodies and receiving them on a daemon Receiver thread. One
 * constructor dials out to a configured address. The other wraps a connection that was already
 * accepted and calls initialize() at once, while the dialing constructor leaves that call to its
 * caller. initialize() writes this side's object stream header before the Receiver is built, then
 * the two brokers trade ESInitializeEvent messages, which name the proxy, check installation and
 * manager create time, and register or release it. writeEvent and readEvent share an optional
 * 4-byte event number prefix, and both mark header and body boundaries with stream resets.
 */
package com.zalrizo.eventsrvc.sockets;

import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.TopicFilter;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.event.ESInitializeEvent;
import com.zalrizo.eventsrvc.event.IESEventReadExternalContext;
import com.zalrizo.eventsrvc.event.IESEventWriteExternalContext;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.jms.eventsrvc.message.ESMessage;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Acts as its own write context: ESEventUtilities.writeExternal receives this proxy and serializes
 * through objectOut_ into sendBuffer_, then onto socketOutStream_.
 */
public class ESSocketEventBrokerProxy extends ESEventBrokerProxy implements IESEventWriteExternalContext {
    public static final String KIND = "SOCKETS";
    /**
     * Bytes built once by the static initializer: an object stream reset marker followed by one
     * written boolean, with the stream header removed; resetInputStream injects them between
     * header and body.
     */
    protected static byte [] StreamResetData_;

    protected IESAddressTranslator addrTranslator_;
    /**
     * Staging buffer under objectOut_; right after initializeOutputStreams it holds only the
     * object stream header, which initialize() sends raw to the peer.
     */
    protected ByteArrayOutputStream sendBuffer_;
    protected ObjectOutputStream objectOut_;
    protected OutputStream socketOutStream_;
    /**
     * Set by processEvent only after the first ESInitializeEvent has been handled without
     * throwing; later initialize events are posted but not handled again.
     */
    protected boolean initializationComplete_;
    /**
     * True for the dialing constructor. It decides who sends the first initialize event, whether
     * the name must match, and whether completion notifies waiters or registers with the proxy
     * manager.
     */
    protected boolean initiatedConnection_;
    protected Socket clientSocket_;
    /**
     * Raised by notifyProxyMgrInitComplete on the dialing side, with notifyAll on this proxy's
     * monitor.
     */
    protected boolean notifiedThatProxyMgrInitComplete_;


    /**
     *
     * @param adjacentEventBrokerName the name of the eventbroker 
     * to which this connector will be a part of, null if not known 
     * until this connector is 'established' on the other eventbroker
     * @param eventBroker the eventbroker this connector is part of
     * @param configData config data needed to create connection
     * @param addrTranslator optional address translator
     * @param useHostNameForConnectorAddress true to initialize this proxy with 
     * the connector address via InetAddress.getHostName(), otherwise
     * use InetAddresss.getHostAddress()
     * @param configDataForReconnect encapsulates the environment data for the 
     * proxy manager to reconnect this proxy if the proxy link needs to be reconnected
     */
    public ESSocketEventBrokerProxy(
        String adjacentEventBrokerName,
        ESEventBroker eventBroker,
        XMLData configData,
        IESAddressTranslator addrTranslator,
        boolean useHostNameForConnectorAddress,
        ESXMLData configDataForReconnect) throws IOException {

        // Dialing constructor: it resolves addresses, connects and builds name_ from the
        // configured adjacent broker name, but it does not call initialize(), so its creator must
        // do that before any traffic flows.
        adjacentEventBrokerName_ = adjacentEventBrokerName;
        configDataForReconnect_ = configDataForReconnect;
        localEventBroker_ = eventBroker;
        
        addrTranslator_ = addrTranslator;
        
        initializeAdjacencyConfig();

        XMLData socketData = new XMLData();

        // With no clientLocalAddress configured, the socket binds to GlobalSystem.getLocalHost();
        // the attribute is left out only when that also returns null.
        String localHost = configData.getAttributeStringValueSubst("clientLocalAddress",null);
        InetAddress localAddr = (null!=localHost) ? InetAddress.getByName(localHost)
                : GlobalSystem.getLocalHost();
        if (null != localAddr) {
            socketData.setAttributeValue(
                "clientLocalAddress",
                localAddr.getHostAddress());
        }

        
        // A local port of 0 is passed on when none is configured, which normally lets the platform
        // choose an ephemeral port.
        int localPort = configData.getAttributeIntValueSubst("clientLocalPort",0);
        socketData.setAttributeValue("clientLocalPort",String.valueOf(localPort));

        String remoteAddrStr = configData.getAttributeStringValueSubst("clientRemoteAddress");
        // The translator rewrites the configured remote address string before DNS resolution, so a
        // translated host name is what gets resolved.
        if (null != addrTranslator_) {
            remoteAddrStr = addrTranslator_.convert(remoteAddrStr);
        }

        // Resolution happens here, so an unknown host throws UnknownHostException before any
        // connect attempt; only the numeric address is passed to the socket factory.
        InetAddress remoteAddr = InetAddress.getByName(remoteAddrStr);
        socketData.setAttributeValue(
            "clientRemoteAddress",
            remoteAddr.getHostAddress());

        int remotePort = configData.getAttributeIntValueSubst("clientRemotePort");
        socketData.setAttributeValue(
            "clientRemotePort",
            String.valueOf(remotePort));

        // This name comes from the configured adjacent broker name; initialize(ESInitializeEvent)
        // later requires the peer's own name to produce the same proxy name unless the link is
        // reconnecting.
        name_ = eventBroker.getEventBrokerProxyManager().generateEventBrokerProxyName(
            adjacentEventBrokerName_);

        try {
            clientSocket_ = SocketFactoryManager.createClientSocket(socketData);
        }
        catch (IOException ex) {
            // The failure is logged with both endpoints and the IOException is rethrown, so no
            // proxy object results from a failed connect.
            EventService.getLogFacility().error().write(
                new Object[]{
                    name_,
                    " FAILED to connect from ",
                    localAddr,
                    ":",
                    new Integer(localPort),
                    " to ",
                    remoteAddr,
                    ":",
                    new Integer(remotePort)});
            throw ex;
        }

        EventService.getLogFacility().info().write(
            new Object[] {
                name_,
                " initiated connection from ",
                useHostNameForConnectorAddress ?
                    clientSocket_.getLocalAddress() :
                    clientSocket_.getLocalAddress().getHostAddress(),
                ":",
                new Integer(clientSocket_.getLocalPort()),
                " to ",
                useHostNameForConnectorAddress ?
                    clientSocket_.getInetAddress() :
                    clientSocket_.getInetAddress().getHostAddress(),
                ":",
                new Integer(clientSocket_.getPort())});

        // Set only after a successful connect; properties_ carries the socket options that
        // initialize() reads.
        initiatedConnection_ = true;
        properties_ = new ESXMLData(configData);
    }

    /**
     * @param useHostNameForConnectorAddress true to initialize this proxy with 
     * the connector address via InetAddress.getHostName(), otherwise
     * use InetAddresss.getHostAddress()
     */
    public ESSocketEventBrokerProxy(
            Socket clientSocket,
            ESEventBroker eventBroker,
            XMLData configData, 
            IESAddressTranslator addrTranslator,
            boolean useHostNameForConnectorAddress) throws IOException {

        // Placeholder name until the peer's ESInitializeEvent supplies its broker name, which
        // replaces it in initialize(ESInitializeEvent).
        name_ = eventBroker.getName()+" new connection";

        EventService.getLogFacility().info().write(new Object[]{
                eventBroker.getName(),
                " received connection from ",
                useHostNameForConnectorAddress ?
                    clientSocket.getInetAddress() :
                    clientSocket.getInetAddress().getHostAddress(),
                ":",
                new Integer(clientSocket.getPort()),
                " on ",
                useHostNameForConnectorAddress ?
                     clientSocket.getLocalAddress() :
                    clientSocket.getLocalAddress().getHostAddress(),
                ":",
                new Integer(clientSocket.getLocalPort())});
                    
        initiatedConnection_ = false;
        localEventBroker_ = eventBroker;
        
        clientSocket_ = clientSocket;
        
        properties_ = new ESXMLData(configData);
        
        // Called last, after clientSocket_ and properties_ are set, because initialize() reads
        // both and starts the Receiver at once.
        initialize();
    }

    /**
     * Applies the socket options, writes the stream header and starts the receiver.
     * An accepted connection also sends its initialize event.
     */
    void initialize() throws IOException {
        // The disable value turns lingering off; any value above SO_LINGER_NOT_SPECIFIED is used
        // as the linger time; anything else keeps the socket's default.
        int soLinger = properties_.getAttributeIntValue("soLinger",GlobalDefs.SO_LINGER_NOT_SPECIFIED);
        if(soLinger == GlobalDefs.SO_LINGER_DISABLE) {
            clientSocket_.setSoLinger(false, 0);
        } else if (soLinger > GlobalDefs.SO_LINGER_NOT_SPECIFIED) {
            clientSocket_.setSoLinger(true,soLinger);
        }

        // Defaults to the socket's current setting, so TCP_NODELAY changes only when tcpNoDelay is
        // configured.
        clientSocket_.setTcpNoDelay(properties_.getAttributeBooleanValue("tcpNoDelay",clientSocket_.getTcpNoDelay()));

        // Buffer sizes are applied only when positive; the invalid default leaves the platform's
        // buffer sizes untouched.
        int receiveBufferSize = properties_.getAttributeIntValue("receiveBufferSize",GlobalDefs.INVALID_SOCKET_BUFFER_SIZE);
        if (receiveBufferSize > 0) {
            clientSocket_.setReceiveBufferSize(receiveBufferSize);
        }

        int sendBufferSize = properties_.getAttributeIntValue("sendBufferSize",GlobalDefs.INVALID_SOCKET_BUFFER_SIZE);

        if (sendBufferSize > 0) {
            clientSocket_.setSendBufferSize(sendBufferSize);
        }

        // Used as the initial capacity of sendBuffer_ here and as the buffer size of the
        // Receiver's CopyBufferedInputStream.
        int streamBufferSize = properties_.getAttributeIntValue("streamBufferSize",ESDefs.DEFAULT_STREAM_BUFFER_SIZE);

        initializeOutputStreams(streamBufferSize);
        
        // write out the stream header
        socketOutStream_.write(sendBuffer_.toByteArray());
        socketOutStream_.flush();

        // The Receiver is built only after the header is flushed, because its ObjectInputStream
        // constructor blocks until it reads the peer's header; if either side waited before
        // sending its own header, both could stall.
        receiver_ = createReceiver();
        receiver_.start();
        
        // The accepting side speaks first; the dialing side answers from
        // initialize(ESInitializeEvent) once the peer's initialize event arrives.
        if(!this.initiatedConnection_) {
            sendInitializeEvent();
        }
    }

    /**
     * @return a newly created non-running receiver
     */
    protected Receiver createReceiver() throws IOException {
        // The thread name holds the local broker id until initialize(ESInitializeEvent) renames it
        // with the adjacent broker id.
        return new Receiver(
            properties_,
            "EvtBrkr_"+getLocalEventBroker().getId()+" new rcvr");
    }
    
    protected void initializeOutputStreams() throws IOException {
        // Reuses the current byte count of the existing send buffer as the new initial capacity,
        // or 1024 when there is no buffer yet.
        int streamBufferSize = null == sendBuffer_ ? 1024 : sendBuffer_.size();
        initializeOutputStreams(streamBufferSize);
    }
    protected void initializeOutputStreams(int streamBufferSize) throws IOException {
        // create the socket output stream
        socketOutStream_ = clientSocket_.getOutputStream();

        sendBuffer_ = new ByteArrayOutputStream(streamBufferSize);
        // Constructing the ObjectOutputStream writes the stream header into sendBuffer_ right
        // away, which is why initialize() can send sendBuffer_'s bytes as the header.
        objectOut_ = new ObjectOutputStream(sendBuffer_);
    }

    public boolean useCachedSerializedEventHeader() {
        return true;
    }
    public void writeIdsOfVisitedEventBrokers(ESEventBase event) throws IOException {

        // The count is written first, then the ids last to first; for ids [3,7,9] the ints written
        // are 3, 9, 7, 3. A null array writes only the count 0.
        int [] idsOfVisitedEventBrokers = ESEventUtilities.getIdsOfVisitedEventBrokers(event);

        if(null == idsOfVisitedEventBrokers) {
            objectOut_.writeInt(0);
        } else {
            objectOut_.writeInt(idsOfVisitedEventBrokers.length);
            for(int i=idsOfVisitedEventBrokers.length-1; 0<=i; --i) {
                objectOut_.writeInt(idsOfVisitedEventBrokers[i]);
            }
        }
    }
    
    public ByteArrayOutputStream getByteOutStream() {
        return sendBuffer_;
    }

    public ObjectOutputStream getObjectOutStream() {
        return objectOut_;
    }

    public OutputStream getOutStream() {
        return socketOutStream_;
    }

    /**
     * Synchronized, and it acts only while receiver_ is set, so concurrent or repeated calls from
     * the writer, the Receiver and onDisconnectedSocket run the teardown once.
     */
    public synchronized void disconnect() {
        if(receiver_!=null) {
            EventService.getLogFacility().warning().write(
                getName()+" disconnecting.");
            // Clearing receiver_ makes isLinkActive false, which ends the Receiver loop and turns
            // later writeEvent and dispatchEvent calls into no-ops.
            receiver_ = null;
            localEventBroker_.getEventBrokerProxyManager().removeAdjacentEventBroker(this);
            
            try {
                clientSocket_.close();
            }
            catch(IOException ex) {
                EventService.getLogFacility().warning().write(ex);
            }
            // Wakes any thread waiting on this proxy's monitor so it sees the link has gone down.
            notifyAll();
        }
    }

    public String getKind() {
        return KIND;
    }
    
    /**
     * The link counts as active exactly while a Receiver is attached; disconnect() is the only
     * place shown that clears it.
     */
    public boolean isLinkActive() {
        return receiver_!=null;
    }

    /**
     * Needs an active link, because receiver_ is null after disconnect().
     */
    public long getBytesRead() {
        return receiver_.copyInStream_.getBytesRead();
    }
    
    public long getBytesSent() {
        // Locked on bytesSent_ because writeEvent adds to it from the dispatching thread.
        synchronized (bytesSent_) {
            return bytesSent_.getValue();
        }
    }
    
    public boolean isCountingBytes() {
        return receiver_.copyInStream_.isCountingBytesRead();
    }

    /**
     * The read counter is reset inside the receiver's stream; the sent counter is reset here under
     * the bytesSent_ lock.
     */
    public void resetBytesCounter() {
        receiver_.copyInStream_.resetBytesReadCounter();
        synchronized (bytesSent_) {
          bytesSent_.setValue(0);
        }
    }

    public void startCountingBytes(boolean resetCounter) {
        receiver_.copyInStream_.startCountingBytesRead(resetCounter);
        if(resetCounter) {
            synchronized (bytesSent_) {
              bytesSent_.setValue(0);
            }
        }
    }
    
    public void stopCountingBytes() {
        receiver_.copyInStream_.stopCountingBytesRead();
    }

    @Override
    protected void dispatchEvent(Object obj) {
        // Nothing is written once the link is down; queued events are then left unwritten.
        if(false == isLinkActive()) {
            return;
        }
        // when the whole queue is dispatched, obj iterates over the queued events
        if(eventQueueDispatcher_ != null && isDispatchingWholeQueue() && !(obj instanceof ESEventBase)) {
            Iterator it = (Iterator) obj;
            while(it.hasNext()) {
                writeEvent((ESEventBase) it.next());
            }
        } else {
            writeEvent((ESEventBase) obj);
        }
    }

    /**
     * Each event goes out as an optional 4-byte event number followed by whatever
     * ESEventUtilities.writeExternal produces through this context, and is flushed at once. Any
     * failure tears the link down through onDisconnectedSocket.
     */
    protected void writeEvent(ESEventBase event) {
        if(false == isLinkActive()) {
            return;
        }
        try {
            int eventNumber = -1;
            // The number is generated and the event cached before it is written, so the event
            // stays in the sent cache even if the write then fails.
            if(isCachingEventsSent()) {
                eventNumber = getSentEventCache().generateEventNumber();
                getSentEventCache().put(eventNumber,event);
                // Written raw on the socket stream ahead of the serialized event; the peer reads
                // it only when its isReceivingCachedEvents() is true, so both ends must agree on
                // this setting.
                writeEventNum(socketOutStream_,eventNumber);
            }

            ESEventUtilities.writeExternal(event,this);
            socketOutStream_.flush();

            // Completion is reported only after the flush succeeds; a write failure skips it and
            // goes to the catch block.
            localEventBroker_.getEventDispatchTracker().onDispatchComplete(event,this);

            // Only the serialized header and body lengths are added; for a 40-byte header and a
            // 200-byte body bytesSent_ grows by 240.
            if(isCountingBytes()) {
                synchronized (bytesSent_) {
                    if(null != ESEventUtilities.getSerializedEventHeader(event)) {
                        bytesSent_.setValue(bytesSent_.getValue()
                            + ESEventUtilities.getSerializedEventHeader(event).length);
                    }
                    if(null != ESEventUtilities.getSerializedEventBody(event)) {
                        bytesSent_.setValue(bytesSent_.getValue()
                            + ESEventUtilities.getSerializedEventBody(event).length);
                    }
                }
            }

            // At the lower debug threshold, logging happens only while caching sent events; at
            // LOW_DEBUG_LEVEL or above it always happens; either way the topic must pass
            // TopicFilter.
            if((isCachingEventsSent() && EventService.MIN_DEBUG_LEVEL<=getDebugLevel()) ||
               (EventService.LOW_DEBUG_LEVEL<=getDebugLevel()))
            {
                if(TopicFilter.getInstance().isMatch(event.getTopic())) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("---------- ");
                    msg.append(getName());
                    if(isCachingEventsSent()) {
                        msg.append(", evtNum=");
                        msg.append(eventNumber);
                    }
                    msg.append(", implId=");
                    msg.append(event.getImplId());
                    msg.append(", impl=");
                    msg.append(event.getClass().getName());
                    msg.append(", topic=");
                    msg.append(event.getTopic());
                    msg.append(", hLen=");
                    if(null == ESEventUtilities.getSerializedEventHeader(event)) {
                        msg.append(0);
                    } else {
                        msg.append(ESEventUtilities.getSerializedEventHeader(event).length);
                    }
                    msg.append(", bLen=");
                    if(null == ESEventUtilities.getSerializedEventBody(event)) {
                        msg.append(0);
                    } else {
                        msg.append(ESEventUtilities.getSerializedEventBody(event).length);
                    }
                    msg.append(", orig=");
                    msg.append(event.getOriginatingEventBrokerId());

                    EventService.getLogFacility().debug().write(
                            msg.toString(),
                            isDebugOutputToConsole());
                }
            }
        }
        catch(Throwable ex) {
            // The full stack trace is logged only at debug level with a matching topic; otherwise
            // just the message.
            if(EventService.MIN_DEBUG_LEVEL<=getDebugLevel() && TopicFilter.getInstance().isMatch(event.getTopic())) {
                EventService.getLogFacility().warning().write(ex);
            } else {
                EventService.getLogFacility().warning().write(ex.getMessage());
            }
            // Any Throwable, including runtime errors from serialization, is treated as a broken
            // socket.
            onDisconnectedSocket();
        }
    }

    /**
     * Reads events from the socket in a loop until the link goes down. The stream chain is socket,
     * then NonBlockingInputStream for the idle timeout, then CopyBufferedInputStream for raw
     * copies and byte counts, then ObjectInputStream. It also serves as the read context passed to
     * ESEventUtilities.
     */
    protected class Receiver extends Thread implements IESEventReadExternalContext {
        protected NonBlockingInputStream nonBlockingInStream_;
        protected CopyBufferedInputStream copyInStream_;
        protected ObjectInputStream objectInStream_;
        protected InputStream socketInStream_;
        protected StringBuilder reusableBuffer_;

        protected Receiver(XMLData configData, String name) throws IOException {
            super(name);
            // As a daemon, a receiver blocked on the socket does not keep the JVM alive.
            setDaemon(true);

            int streamBufferSize = configData.getAttributeIntValue("streamBufferSize",ESDefs.DEFAULT_STREAM_BUFFER_SIZE);

            // Until the handshake finishes, reads time out after this idle period;
            // initialize(ESInitializeEvent) then sets the timeout to 0.
            long idleTimeout = configData.getAttributeLongValue("connectToAdjacentTimeout",ESDefs.DEFAULT_EVENT_BROKER_CONNECT_TO_ADJACENT_TIMEOUT);

            socketInStream_ = clientSocket_.getInputStream();
            nonBlockingInStream_ = new NonBlockingInputStream(socketInStream_,idleTimeout);
            copyInStream_ = new CopyBufferedInputStream(
                nonBlockingInStream_,
                streamBufferSize);
            // Counting starts at construction when the local broker counts bytes, so the handshake
            // bytes are included.
            if(getLocalEventBroker().isCountingBytes()) {
                copyInStream_.startCountingBytesRead(true);
            }
            // This constructor reads and checks the peer's stream header, blocking until the peer
            // has sent it.
            objectInStream_ = new ObjectInputStream(copyInStream_);
            reusableBuffer_ = new StringBuilder();
        }
        
        public CopyBufferedInputStream getBufferInStream() {
            return copyInStream_;
        }
        public ObjectInput getObjectIn() {
            return objectInStream_;
        }
        
        public StringBuilder getReusableBuffer() {
            return reusableBuffer_;
        }
        
        public Object getOwner() {
            return ESSocketEventBrokerProxy.this;
        }

        public int readOriginatingBrokerId() throws IOException {
            return objectInStream_.readInt();
        }
        public int readEventId() throws IOException {
            return objectInStream_.readInt();
        }
        public ESTopic getTopicForTopicId(int topicId) {
            return EventService.getTopicForTopicId(topicId);
        }
        public ESTopic registerTopic(int topicId, String topicName) {
            return EventService.registerTopic(topicId, topicName);
        }
        
        /**
         * Takes effect for the next read call, because each read takes its start time when it
         * begins.
         */
        public void setIdleTimeout(long idleTimeoutInMsec) {
            if(null != nonBlockingInStream_) {
                nonBlockingInStream_.setIdleTimeout(idleTimeoutInMsec);
            }
        }

        public void run() {
            try {
                // Loops until disconnect() clears receiver_. Every exit through an exception dumps
                // the partial copy buffer and reports the socket as disconnected.
                while(isLinkActive()) {readEvent();}
            }
            catch(SocketException ex) {
                if(EventService.MIN_DEBUG_LEVEL<=getDebugLevel()) {
                    EventService.getLogFacility().warning().write(ex);
                } else {
                    EventService.getLogFacility().warning().write(ex.getMessage());
                }
                dumpBuffers();
                onDisconnectedSocket();
            }
            catch(EOFException ex) {
                if(EventService.MIN_DEBUG_LEVEL<=getDebugLevel()) {
                    EventService.getLogFacility().warning().write(ex);
                } else {
                    EventService.getLogFacility().warning().write(ex.getMessage());
                }
                dumpBuffers();
                onDisconnectedSocket();
            }
            catch(Throwable ex) {
                // Anything other than a socket error or end of stream, including the
                // IllegalArgumentException readEvent throws for an unknown event class, is logged
                // as an error and also ends the link.
                EventService.getLogFacility().error().write(ex);
                dumpBuffers();
                onDisconnectedSocket();
            }
        }
        
        /**
         * Writes the raw bytes copied so far for the current header as hex, with how many of the
         * expected bytes were copied, to help diagnose a failed read.
         */
        void dumpBuffers() {
            byte [] copiedBuffer = copyInStream_.getCopyBuffer();
            if(null != copiedBuffer) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(copyInStream_.getBytesCopied());
                buffer.append(" out of ");
                buffer.append(copiedBuffer.length);
                buffer.append(" bytes copied");
                
                buffer.append(", data=");
                buffer.append(
                    UtilityFunctions.bytesToHexString(copiedBuffer));
                EventService.getLogFacility().debug().write(buffer);
            }
        }
        /**
         * Reads one framed event: an optional event number, a header size, and then the serialized
         * header and body. A stream reset follows the header and another follows the body, and the
         * finished event goes to processEvent. Reflective failures are logged and the rest of the
         * frame is skipped.
         */
        void readEvent() throws IOException {
            ESEventBase event = null;
            String eventImpl = null;
            int eventId = -1;
            try {
                // The 4-byte number is read raw from the copy stream, bypassing ObjectInputStream,
                // to mirror writeEventNum on the sending side.
                int eventNum = isReceivingCachedEvents() ?
                    readEventNum(copyInStream_) : -1;

                // A header size of 0 or less skips event parsing and falls through to the skip
                // logic below.
                int headerSize = ESMessage.readDataSize(copyInStream_);

                if(0<headerSize) {
                    
                    // Brokers that are not end points copy the raw header bytes into a buffer of
                    // exactly headerSize, and the body read is told to keep raw bytes too.
                    boolean copyRawBytes = 
                        ! getLocalEventBroker().isEndPoint();
                    
                    if(copyRawBytes) {
                        copyInStream_.startCopy(new byte[headerSize]);
                    }

                    eventId = readEventId();
                    
                    // The numeric implementation id is tried first; the class name string is read
                    // from the stream only when the id maps to no class.
                    event = (ESEventBase) EventService.instantiateObject(eventId);
                    if(null == event) {
                        eventImpl = UtilityFunctions.readString(objectInStream_,reusableBuffer_);
                        event = (ESEventBase) UtilityFunctions.instantiateObject(eventImpl);
                        if(null == event) {
                            if(-1!=eventId) {
                                EventService.getLogFacility().error().write(
                                "Unknown event with id="+eventId);
                            }
                            // IllegalArgumentException is not among the exceptions caught below,
                            // so it leaves readEvent and ends the Receiver loop through run's
                            // Throwable handler.
                            throw new IllegalArgumentException(
                                "Unable to create event of class "+eventImpl);
                        }
                    }
                    
                    ESEventUtilities.readHeaderExternal(event,this);
                    
                    // The body may be deserialized only for admin events or when the topic has
                    // in-process subscribers; otherwise no local consumer would use the decoded
                    // body.
                    ESEventUtilities.setIsOkToDeserializeMessageBody(
                        event, 
                        ESEventUtilities.isAdminEvent(event) ||
                            getLocalEventBroker().getInprocessSubscriberCount(event.getTopic()) > 0);

                    
                    // Clears the header copy and makes ObjectInputStream consume the injected
                    // reset before the body, so back-references in the body never resolve to
                    // objects from the header.
                    resetInputStream(
                        copyInStream_, 
                        objectInStream_);
                    
                    ESEventUtilities.readBodyExternal(
                        event,
                        this,
                        copyRawBytes);
                    
                    // A second reset after the body leaves the object stream's handle table empty
                    // for the next event.
                    resetInputStream(
                        copyInStream_, 
                        objectInStream_);
                    
                    // With no number from the wire (eventNum -1), the cache makes up a local
                    // number, so received events are cached even when the sender does not number
                    // them.
                    if(isCachingEventsReceived()) {
                        if(-1 == eventNum) {
                            eventNum = getReceivedEventCache().generateEventNumber();
                        }
                        getReceivedEventCache().put(eventNum,event);
                    }
                    
                    if((isReceivingCachedEvents() && EventService.MIN_DEBUG_LEVEL<=getDebugLevel()) ||
                       (EventService.LOW_DEBUG_LEVEL<=getDebugLevel()))
                    {
                        if(TopicFilter.getInstance().isMatch(event.getTopic())) {
                            StringBuilder debugMsg = new StringBuilder();
                            debugMsg.append("++++++++++ ");
                            debugMsg.append(getName());
                            if(-1!=eventNum) {
                                debugMsg.append(", evtNum=");
                                debugMsg.append(eventNum);
                            }
                            debugMsg.append(", implId=");
                            debugMsg.append(event.getImplId());
                            debugMsg.append(", impl=");
                            debugMsg.append(event.getClass().getName());
                            debugMsg.append(", topic=");
                            debugMsg.append(event.getTopic());
                            debugMsg.append(", hLen=");
                            debugMsg.append(headerSize);
                            debugMsg.append(", bLen=");
                            if(null == ESEventUtilities.getSerializedEventBody(event)) {
                                debugMsg.append(0);
                            } else {
                                debugMsg.append(ESEventUtilities.getSerializedEventBody(event).length);
                            }
                            debugMsg.append(", orig=");
                            debugMsg.append(event.getOriginatingEventBrokerId());
                            
                            EventService.getLogFacility().debug().write(
                                    debugMsg.toString(),
                                    isDebugOutputToConsole());
                        }
                    }
                    
                    // Initialize events are handled here before being posted like any other event,
                    // on this Receiver thread.
                    processEvent(event);
                    return;
                }
            }
            catch(ClassNotFoundException ex) {
                // Reflective failures are logged here; unlike other errors they do not end the
                // link, and the frame's remaining bytes are skipped below.
                if(-1!=eventId) {
                    EventService.getLogFacility().error().write(
                        "Unknown event with id="+eventId);
                }
                if(null != eventImpl) {
                    EventService.getLogFacility().error().write(
                        "Unknown eventImpl="+eventImpl);
                }
                EventService.getLogFacility().error().write(ex);
            } catch (InvocationTargetException ex) {
                EventService.getLogFacility().error().write(ex);
            } catch (IllegalAccessException ex) {
                EventService.getLogFacility().error().write(ex);
            } catch (InstantiationException ex) {
                EventService.getLogFacility().error().write(ex);
            }
          
          
            // Skipping needs an active copy buffer. If headerSize is 120 and 40 bytes were copied
            // before the failure, 80 header bytes are skipped.
            if(null!=copyInStream_ && null != copyInStream_.getCopyBuffer()) {
                skipData(
                    copyInStream_,
                    copyInStream_.getCopyBuffer().length - copyInStream_.getBytesCopied());

                // When no serialized header was kept, the body is assumed unread: its size prefix
                // is read and that many bytes skipped, for example 300.
                if(null==event || null==ESEventUtilities.getSerializedEventHeader(event)) {
                    int size = ESEventBase.readDataSize(copyInStream_);
                    skipData(copyInStream_,size);
                }
            }
        }
        
        protected void skipData(InputStream inStream, long bytesToSkip) throws IOException {
            if(bytesToSkip>0) {
                EventService.getLogFacility().warning().write(
                    "Attempting to skip "+bytesToSkip+" bytes of garbage");

                // skip() may return 0 without reaching the end, so one byte is read to make
                // progress; -1 there means EOF. With 10 to skip and skip returning 0, a successful
                // read leaves 9.
                while(bytesToSkip>0) {
                    long bytesSkipped = inStream.skip(bytesToSkip);
                    if(bytesSkipped<=0) {
                        if(inStream.read()<0) {
                            throw new EOFException();
                        }
                        bytesSkipped = 1;
                    }
                    bytesToSkip -= bytesSkipped;

                    EventService.getLogFacility().warning().write(
                        "Skipped "+bytesSkipped+" bytes, "+bytesToSkip+" bytes of garbage remaining");
                }
          }
        }

    }
    boolean isProxyInitializationComplete() {
        return initializationComplete_;
    }

    /**
     * Synchronized and guarded by isLinkActive, so only the first caller runs the disconnect
     * handler and the reconnect attempt for a link.
     */
    protected synchronized void onDisconnectedSocket() {
        if(isLinkActive()) {
            disconnect();

            if(null != getDisconnectHandler()) {
                try {
                    getDisconnectHandler().onDisconnect(getName());
                }
                catch(Throwable ex) {
                    EventService.getLogFacility().error().write(ex);
                }
            }
            // Reconnecting depends on configDataForReconnect_; with none, or when the proxy
            // manager reports it could not reconnect, onUnableToReconnect runs.
            if(null == configDataForReconnect_ ||
                !getLocalEventBroker().getEventBrokerProxyManager().reconnectToAdjacentEventBroker(
                    configDataForReconnect_))
            {
                onUnableToReconnect();
            }
        }
    }
    /**
     * Only a proxy marked critical raises a critical incident; others just stay disconnected.
     */
    public void onUnableToReconnect() {
        if(isCritical()) {
            onCriticalIncident(getName());
        }
    }
    boolean isNotifiedThatProxyMgrInitComplete() {
        return notifiedThatProxyMgrInitComplete_;
    }
    /**
     * Synchronized so that setting the flag and calling notifyAll happen under the monitor waiters
     * use.
     */
    protected synchronized void notifyProxyMgrInitComplete() {
        notifiedThatProxyMgrInitComplete_ = true;
        notifyAll();
    }
    /**
     * Carries the local installation id, broker name, end-point flag and manager create time,
     * which the peer compares in its own initialize(ESInitializeEvent).
     */
    protected void sendInitializeEvent() {
        ESEventBase initEvt = 
            new ESInitializeEvent(
                localEventBroker_.getInstallationIdentifier(),
                localEventBroker_.getName(),
                localEventBroker_.isEndPoint(),
                localEventBroker_.getManagerCreateTime());

        // The event goes through onEvent like any other outgoing event rather than being written
        // directly to the socket.
        initializeEvent(initEvt);
            
        onEvent(initEvt);
    }
    
    /**
     * Completes the handshake from the peer's initialize event: it fixes the proxy name and
     * adjacent id, replaces an older proxy of the same name, and sends the answering event when
     * this side dialed. It then compares installation and manager create time. Any IOException
     * thrown here ends the Receiver and tears the link down.
     */
    protected void initialize(ESInitializeEvent event) throws IOException {
        adjacentEventBrokerName_ = event.getEventBrokerName();
        String proxyName = localEventBroker_.getEventBrokerProxyManager()
            .generateEventBrokerProxyName(adjacentEventBrokerName_);
        
        // A dialing proxy that is not reconnecting must reach the broker it was configured for. If
        // the name generated from the peer's reported name differs from the name made in the
        // constructor, the connection is refused.
        if(initiatedConnection_ && 
           ! configDataForReconnect_.getAttributeBooleanValue("isReconnecting",false)) 
        {
            if(!proxyName.equals(name_)) {
                throw new IOException(
                    "Configuration error, '"+name_+"' connected to the wrong eventbroker '"+adjacentEventBrokerName_+"'");
            }
        } else {
            // Accepting proxies and reconnecting dialers take the peer-derived name, which
            // replaces the placeholder from the accepting constructor.
            name_ = proxyName;
        }
        
        // A proxy already registered under this name is removed before this one takes its place,
        // so a re-established link does not leave the old one active.
        ESEventBrokerProxy oldProxy = localEventBroker_.getEventBrokerProxyManager().getEventBrokerProxy(proxyName);
        if(null != oldProxy) {
            EventService.getLogFacility().warning().write(new Object[]{
                oldProxy.getName(),
                "'s connection is being re-established on ",
                localEventBroker_.getName()," removing prev ",
                oldProxy.getKind()," adapter"});
            localEventBroker_.getEventBrokerProxyManager().removeAdjacentEventBroker(oldProxy);
        }
        
        adjacentEventBrokerId_ = event.getOriginatingEventBrokerId();
        
        // Renamed by the adjacent broker id, now known from the event.
        receiver_.setName("EvtBrkr_"+getLocalEventBroker().getId()+
            " rcv "+adjacentEventBrokerId_);

        //
        // The adjacent eventbroker is known now; the receiver
        // no longer times out while idle
        //
        receiver_.setIdleTimeout(0L);

        isEndPoint_ = event.isEndPoint();

        // Set up only now, once the adjacent broker id and end-point flag are known.
        initializeEventQueuing();

        // The dialing side answers only after its own state is set, completing the two-way
        // exchange the accepting side began in initialize().
        if(initiatedConnection_) {
            sendInitializeEvent();
        }

        
        // A different installation only logs a warning; the create-time checks below run only when
        // the installations match.
        if(!localEventBroker_.getInstallationIdentifier().equals(event.getInstallationIdentifier())) {
            StringBuilder buf = new StringBuilder();
            buf.append("Installation ");
            buf.append(localEventBroker_.getInstallationIdentifier());
            buf.append(" is receiving a connection attempt from installation ");
            buf.append(event.getInstallationIdentifier());
            
            String msg = buf.toString();
            EventService.getLogFacility().warning().write(msg);
        } else if (localEventBroker_.getManagerCreateTime() > event.getManagerCreateTime()) {
            StringBuilder buf = new StringBuilder();
            buf.append("Rejecting connect attempt from stale eventbroker ");
            buf.append(adjacentEventBrokerName_);
            buf.append(" with mgr time of ");
            buf.append(dateFormater_.format(new Date(event.getManagerCreateTime())));
            buf.append("; current mgr time is ");
            buf.append(dateFormater_.format(new Date(localEventBroker_.getManagerCreateTime())));
            
            String msg = buf.toString();
            EventService.getLogFacility().error().write(msg);
            disconnect();
            throw new IOException(msg);
        } else if (localEventBroker_.getManagerCreateTime() < event.getManagerCreateTime()) {
            StringBuilder buf = new StringBuilder();
            buf.append(adjacentEventBrokerName_);
            buf.append(" with mgr time of ");
            buf.append(dateFormater_.format(
                new Date(event.getManagerCreateTime())));
            buf.append("is greater than the current mgr time of ");
            buf.append(dateFormater_.format(
                new Date(localEventBroker_.getManagerCreateTime())));
            buf.append("; this stale process should be terminated.");

            String msg = buf.toString();
            EventService.getLogFacility().error().write(msg);
            disconnect();
            
            GlobalSystem.uninitialize();
            throw new IOException(msg);
        }
        
        // The dialing side wakes threads waiting for the handshake; the accepting side registers
        // itself as an adjacent broker proxy only at this point.
        if(initiatedConnection_) {
            notifyProxyMgrInitComplete();
        } else {
            localEventBroker_.getEventBrokerProxyManager().addAdjacentEventBrokerProxy(this);
        }
        
    }

    protected void processEvent(ESEventBase event) throws IOException {
        // Only the first ESInitializeEvent is handled; if initialize throws,
        // initializationComplete_ stays false and the exception propagates before postEvent.
        if(!isProxyInitializationComplete() && event instanceof ESInitializeEvent) {
            initialize((ESInitializeEvent)event);
            initializationComplete_ = true;
        }
        postEvent(event);
    }
    
    /**
     * Clears the raw copy, injects StreamResetData_ into the copy stream and reads its boolean,
     * which makes ObjectInputStream process the reset marker that comes first. Failures are logged
     * and not rethrown.
     */
    protected static void resetInputStream(
            CopyBufferedInputStream bufferInStream, ObjectInput objectIn)
    {
        try {
            bufferInStream.clearCopy();
            bufferInStream.injectData(StreamResetData_);
            objectIn.readBoolean();
        }
        catch(IOException ex) {
            EventService.getLogFacility().error().write(ex);
        }
    }
    /**
     * Big-endian, high byte first: 258 becomes bytes 0, 0, 1, 2. A null stream writes nothing.
     */
    protected static void writeEventNum(
        OutputStream outStream, int eventNum) throws IOException {

        if (null != outStream) {
            outStream.write((byte) (eventNum >>> 24));
            outStream.write((byte) (eventNum >>> 16));
            outStream.write((byte) (eventNum >>> 8));
            outStream.write((byte) (eventNum >>> 0));
        }
    }

    protected static int readEventNum(InputStream in) throws IOException {
        if (null != in) {
            int ch1 = in.read();
            int ch2 = in.read();
            int ch3 = in.read();
            int ch4 = in.read();
            // A -1 from any of the four reads makes the OR negative, so a truncated number raises
            // EOFException.
            if ((ch1 | ch2 | ch3 | ch4) < 0)
                throw new EOFException();
            // Rebuilds the big-endian value: bytes 0, 0, 1, 2 give 258. A null stream yields -1,
            // the same value readEvent uses for "no number".
            return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        }
        return -1;
    }

    static {
        try {
            synchronized(ESSocketEventBrokerProxy.class) {
                // The flush writes the stream header and the byte buffer reset drops it, so only
                // what follows, the reset marker and the boolean, ends up in StreamResetData_.
                if(null == StreamResetData_) {
                    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(4);
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
                    objectOutputStream.flush();
                    byteOutputStream.reset();
                    objectOutputStream.reset();
                    objectOutputStream.writeBoolean(true);
                    objectOutputStream.flush();

                    StreamResetData_ = byteOutputStream.toByteArray();
                }
            }
        } catch (IOException ex) {
            EventService.getLogFacility().error().write(ex);
        }
    }
        
    /**
     * Contains the preferred format for time for management purposes
     */
    protected SimpleDateFormat dateFormater_ = new SimpleDateFormat("h:mm:ss.SSS a z MM-dd-yyyy");

    /**
     * Null means the link is down; disconnect() is the only shown code that clears it, and the
     * byte counter methods dereference it.
     */
    protected Receiver receiver_;
    
    protected ESXMLData configDataForReconnect_;
    
    /**
     * Also used as the lock for every read and update of the sent byte count.
     */
    protected MutableLong bytesSent_ = new MutableLong(0L);
    
    /**
     * Gives reads an idle deadline. An InterruptedIOException from the wrapped stream, such as a
     * socket read timeout, is retried until idleTimeout_ milliseconds have passed since the read
     * began. With 0, reads retry forever.
     */
    class NonBlockingInputStream extends FilterInputStream {
        private long idleTimeout_;
        
        public NonBlockingInputStream(InputStream inputStream, long idleTimeoutInMsec) {
            super(inputStream);
            setIdleTimeout(idleTimeoutInMsec);
        }
        
        public int read() throws IOException {
            long startTime = getStartTime();
            while(true) {
                try {
                    return in.read();
                } catch (InterruptedIOException ex) {
                    checkIdleTimeout(startTime);
                }
            }
        }
        
        /**
         * Unlike read(), end of stream becomes EOFException rather than -1, which Receiver.run
         * handles as a disconnect.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            long startTime = getStartTime();
            int bytesRead = 0;
            while(true) {
                try {
                    bytesRead = in.read(b, off, len);
                    if(bytesRead<0) {
                        //end of stream
                        throw new EOFException();

                    }
                    return bytesRead;
                } catch (InterruptedIOException ex) {
                    checkIdleTimeout(startTime);
                }
            }
        }

        public void setIdleTimeout(long idleTimeoutInMsec) {
            idleTimeout_ = idleTimeoutInMsec;
        }

        /**
         * Skips the clock call when no timeout is set; checkIdleTimeout ignores the start time in
         * that case.
         */
        protected long getStartTime() {
            return idleTimeout_>0L ? System.currentTimeMillis() : 0L;
        }
        /**
         * With a timeout of 5000 and a start of 1000, an interruption at 4000 (3000 elapsed)
         * retries, and one at 6000 (5000 elapsed) throws IOException.
         */
        protected void checkIdleTimeout(long startTime) throws IOException {
            if(idleTimeout_ > 0) {
                long currentTime = System.currentTimeMillis();
                if((currentTime - startTime) >= idleTimeout_) {
                    throw new IOException(
                        "Connection has been idle >= "+idleTimeout_+
                        " msec");
                }
            }
          
        }
    }
    
}
