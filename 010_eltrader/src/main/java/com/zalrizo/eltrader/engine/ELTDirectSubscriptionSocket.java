/*
 * Links this engine to a remote peer over one socket, carrying serialized messages and
 * subscription requests both ways through a pair of object streams. start builds the output stream
 * and launches a Worker thread, which builds the input stream and loops over packets: each packet
 * is an int type followed by its payload. Incoming messages go to local listeners, and incoming
 * subscription packets change what the peer wants forwarded. subscribe, unsubscribe and
 * resubscribe tell the peer what to send here, and sendDirectMessage forwards only what the peer
 * asked for. start must come first; stop nulls the streams, which the worker reads as its signal
 * to exit.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTMessageCache;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.IEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;

final class ELTDirectSubscriptionSocket
{
    private static final boolean DEBUG = false;

    /**
     * Written as the leading int of every packet; a message packet follows it with the meta-data
     * id and then the field content.
     */
    private static final int PACKET_FIX_MESSAGE = 0;

    /**
     * Subscription and unsubscription packets share one layout after the type: an ASCII connection
     * name, then the admin flag and the app flag as booleans.
     */
    private static final int PACKET_SUBSCRIPTION   = 1;
    private static final int PACKET_UNSUBSCRIPTION = 2;

    // local subscriptions to listen messages from this remote engine
    private ELTSubscriptionManager localListeners_ = new ELTSubscriptionManager();
    // remote subscriptions to forward messages to this remote proxy
    private HashMap remoteSubscriptions_ = new HashMap();
    // state of the subscriptions sent to the remote side, by connection name
    private HashMap subscriptionInfos_ = new HashMap();

    /**
     * Set by start and nulled by stop or by the worker's cleanup, always under this object's
     * monitor; closing it makes a read blocked on its stream fail.
     */
    private Socket socket_;

    /**
     * Non-null from start until stop or the worker's cleanup; isRunning and sendDirectMessage test
     * it to tell whether a session is live.
     */
    private Worker worker_ = null;

    /**
     * Nulled by stop, after which sendDirectMessage, subscribeRemotely and unsubscribe write
     * nothing.
     */
    private ObjectOutput objOut_ = null;
    /**
     * Used by the worker only as a stop flag once the loop runs: it returns when it finds this
     * null, and it skips logging a failure that comes after a stop.
     */
    private ObjectInput objIn_ = null;

    /**
     * When non-null, its disconnect is started after the worker's read loop fails.
     */
    ELTOutwardEngineAdapterBase owner_ = null;

    ELTDirectSubscriptionSocket()
    {
    }

    ELTDirectSubscriptionSocket(ELTOutwardEngineAdapterBase owner)
    {
        this();
        owner_ = owner;
    }

    /**
     * Requires a non-null socket and no running worker, otherwise it throws. The output stream is
     * built and flushed before the worker starts because the ObjectInputStream constructor blocks
     * until it reads the stream header. The peer's input side can therefore open only once this
     * side's header has been sent.
     */
    synchronized void start(Socket socket) throws IOException
    {
        if (worker_ == null)
        {
            if (socket == null)
            {
                throw new IllegalArgumentException();
            }

            // Assigned before the Worker is built, since the Worker's thread name includes the
            // socket.
            socket_ = socket;
            worker_ = new Worker();

            objOut_ = new ObjectOutputStream(new BufferedOutputStream(socket_.getOutputStream(), 1000));
            objOut_.flush();
            worker_.start();
            try
            {
                // wait() releases the monitor so the worker can enter its synchronized startup
                // block and notify; an interrupt is logged and turned into IllegalStateException.
                while (!worker_.isAlive())
                {
                    wait();
                }
            }
            catch (InterruptedException ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
                throw new IllegalStateException("Cannot start worker thread.");
            }
        }
        else
        {
            throw new IllegalStateException("Already started.");
        }
    }

    synchronized boolean isRunning()
    {
        return(worker_ != null);
    }

    /**
     * Same as stop(true): waits for the worker to finish before the socket is closed.
     */
    void stop()
    {
        stop(true);
    }

    /**
     * Nulling the streams first makes the worker return at its next objIn_ check, but it reaches
     * that check only once its current blocking read returns. With stopGracefully false the socket
     * is closed at once, which makes a blocked read fail; no warning is logged for that failure
     * because objIn_ is already null.
     */
    synchronized void stop(boolean stopGracefully)
    {
        if (worker_ != null)
        {
            objOut_ = null;
            objIn_ = null;
            try
            {
                if (stopGracefully && worker_.isAlive())
                {
                    // wait() releases this monitor so the worker can check its flag and finish.
                    Worker worker = worker_;
                    // Ends when the worker's finally block nulls worker_ and calls notifyAll, or
                    // when the thread is no longer alive.
                    while (worker_ == worker && worker.isAlive())
                    {
                        wait();
                    }
                }
            }
            catch (InterruptedException ex)
            {
                ELTSystem.getLogFacility().debug().write(ex);
            }
            finally
            {
                // Runs after an interrupt too, so the session is always reset. Emptying
                // subscriptionInfos_ means a later resubscribe sends every flag again.
                if (socket_ != null)
                {
                    try { socket_.close(); } catch (Throwable ex) {}
                }
                socket_ = null;
                worker_ = null;
                subscriptionInfos_.clear();
            }
        }
    }

    /**
     * Writes a message packet only when the peer has subscribed to msg.connectionName() for the
     * message's kind; otherwise it returns silently. Example: with a remote subscription of admin
     * false and app true, an admin message is dropped and an app message is sent.
     */
    synchronized void sendDirectMessage(ELTMessage msg)
    {
        if (worker_ == null)
        {
            return;
        }

        if (objOut_ != null)
        {
            try
            {
                // The map has its own lock because the worker changes it from incoming packets
                // without holding this object's monitor.
                synchronized (remoteSubscriptions_)
                {
                    RemoteSubscription subscription = (RemoteSubscription)remoteSubscriptions_.get(msg.connectionName());
                    if (subscription == null)
                    {
                        return;
                    }
                    if (msg.isAdminType() && !subscription.sendAdminMsgs_)
                    {
                        return;
                    }
                    if (!msg.isAdminType() && !subscription.sendAppMsgs_)
                    {
                        return;
                    }
                }
                objOut_.writeInt(PACKET_FIX_MESSAGE);

                // The receiver uses this id to take a message from its cache before reading the
                // fields into it.
                objOut_.writeInt(msg.getMessageMetaDataId());
                ((ELTFieldGroupContentIndexed)msg.getFields().getInternalContent()).writeExternal(objOut_);

                objOut_.flush();
            }
            catch (IOException ex)
            {
                ELTSystem.getLogFacility().warning().write(2, ex);
                // A failed write ends the session without waiting for the worker.
                stop(false);
            }
        }
    }

    /**
     * Locks this object first, then localListeners_, the same order that resubscribe and
     * unsubscribe use. The listener is recorded locally even when no session is live.
     */
    synchronized void subscribe(IEventListener listener, String connectionName,
                                boolean listenAdminMessages, boolean listenAppMessages)
    {
        synchronized (localListeners_)
        {
            localListeners_.subscribe(listener, connectionName, listenAdminMessages, listenAppMessages);
            subscribeRemotely(connectionName, listenAdminMessages, listenAppMessages);
        }
    }

    /**
     * Merges the requested flags into the per-connection state and sends a packet only when a flag
     * turns on. The packet carries the merged flags because the peer overwrites its flags with the
     * ones it receives. Example: with state admin false and app true, an app-only request sends
     * nothing, while an admin request sets the state to true/true and sends true, true. With no
     * live session nothing is recorded.
     */
    private synchronized void subscribeRemotely(String connectionName,
                                                boolean listenAdminMessages, boolean listenAppMessages)
    {
        if (worker_ == null || objOut_ == null)
        {
            return;
        }

        try
        {
            SubscriptionState info = (SubscriptionState)subscriptionInfos_.get(connectionName);
            if (info == null)
            {
                info = new SubscriptionState(connectionName, false, false);
                subscriptionInfos_.put(connectionName, info);
            }
            if ((listenAdminMessages && !info.listenAdminMsgs_) ||
                (listenAppMessages && !info.listenAppMsgs_))
            {
                info.listenAdminMsgs_ |= listenAdminMessages;
                info.listenAppMsgs_ |= listenAppMessages;
                objOut_.writeInt(PACKET_SUBSCRIPTION);
                ELTAsciiUtilityFunctions.writeStringAsAscii(objOut_, connectionName);
                objOut_.writeBoolean(info.listenAdminMsgs_);
                objOut_.writeBoolean(info.listenAppMsgs_);
                objOut_.flush();
            }
        }
        catch (IOException ex)
        {
            // A write failure is only logged; the merged flags stay recorded.
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Replays every local subscription through subscribeRemotely. Because flags are merged per
     * connection, several listeners on one connection cause a packet only when one of them adds a
     * kind.
     */
    synchronized void resubscribe()
    {
        synchronized (localListeners_)
        {
            ELTSubscriptionManager.SubscriptionVisitor visitor = new ELTSubscriptionManager.SubscriptionVisitor()
                {
                    @Override
                    public
                    void visit(IEventListener subscriber, String connectionName,
                               boolean listenAdminMsgs, boolean listenAppMsgs)
                    {
                        subscribeRemotely(connectionName, listenAdminMsgs, listenAppMsgs);
                    }
                };
            localListeners_.visitSubscriptions(visitor);
        }
    }

    /**
     * Counts are read before the listener is removed: index 0 is checked together with the admin
     * stop flag and index 1 with the app flag. A count of 1 means one subscriber had that kind
     * before this call. Only in that case is the peer sent the stop flags as given, and the
     * recorded state clears those kinds; the entry is dropped once neither kind remains.
     */
    synchronized void unsubscribe(IEventListener listener, String connectionName,
                                  boolean stopListenAdminMessages, boolean stopListenAppMessages)
    {
        try
        {
            synchronized (localListeners_)
            {
                int[] subscribersCount = localListeners_.getSubscribersCount(connectionName);

                localListeners_.unsubscribe(listener, connectionName,
                                            stopListenAdminMessages, stopListenAppMessages);

                if (   (subscribersCount[0] == 1 && stopListenAdminMessages)
                    || (subscribersCount[1] == 1 && stopListenAppMessages))
                {
                    SubscriptionState state = (SubscriptionState)subscriptionInfos_.get(connectionName);
                    // With no recorded state or no session, the local removal stands and nothing
                    // is sent.
                    if (state == null || objOut_ == null)
                    {
                        return;
                    }
                    if (stopListenAdminMessages)
                    {
                        state.listenAdminMsgs_ = false;
                    }
                    if (stopListenAppMessages)
                    {
                        state.listenAppMsgs_ = false;
                    }
                    if (!state.listenAdminMsgs_ && !state.listenAppMsgs_)
                    {
                        subscriptionInfos_.remove(connectionName);
                    }

                    objOut_.writeInt(PACKET_UNSUBSCRIPTION);
                    ELTAsciiUtilityFunctions.writeStringAsAscii(objOut_, connectionName);
                    objOut_.writeBoolean(stopListenAdminMessages);
                    objOut_.writeBoolean(stopListenAppMessages);
                    objOut_.flush();
                }
            }
        }
        catch (IOException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Takes only the localListeners_ lock, not this object's monitor.
     */
    int getSubscribedConnectionsCount()
    {
        synchronized (localListeners_)
        {
            return(localListeners_.getSubscribedConnectionsCount());
        }
    }

    /**
     * Reads packets from the peer until stop or a read failure, then closes the socket and resets
     * the session state.
     */
    private class Worker extends Thread
    {
        Worker()
        {
            super("Engine direct subscription socket : " + socket_);
        }

        @Override
        public void run()
        {
            ObjectInput localIn = null;
            // Holding the monitor here means start's wait cannot return until the input stream is
            // built, and building it blocks until the peer's stream header arrives.
            synchronized (ELTDirectSubscriptionSocket.this)
            {
                ELTDirectSubscriptionSocket.this.notify();
                try
                {
                    objIn_ = new ObjectInputStream(
                        new BufferedInputStream(socket_.getInputStream(), 1000));
                    // The loop reads through this local copy, so stop nulling objIn_ does not
                    // disturb a read already in progress.
                    localIn = objIn_;
                }
                catch (IOException ex)
                {
                    // ignore
                    return;
                }
            }

            ELTMessageCache msgCache = ELTMessageCache.createCache();

            int packetType;
            String connectionName = null;

            ELTMessage msg = null;
            StringBuilder reusableBuffer = new StringBuilder();

            try
            {
                while (true)
                {
                    // These checks under the monitor let stop end the loop between packets and
                    // between the parts of a message packet.
                    synchronized (ELTDirectSubscriptionSocket.this)
                    {
                        if (objIn_ == null)
                        {
                            return;
                        }
                    }

                    packetType = localIn.readInt();
                    switch (packetType)
                    {
                        case PACKET_FIX_MESSAGE:
                        {
                            synchronized (ELTDirectSubscriptionSocket.this)
                            {
                                if (objIn_ == null)
                                {
                                    return;
                                }
                            }

                            int messageMetaDataId = localIn.readInt();

                            // The message is taken from the cache by meta-data id; readExternal
                            // then fills its fields from the stream before it goes to local
                            // listeners.
                            msg = msgCache.getMessage(messageMetaDataId);

                            synchronized (ELTDirectSubscriptionSocket.this)
                            {
                                if (objIn_ == null)
                                {
                                    return;
                                }
                            }
                            ((ELTFieldGroupContentIndexed)msg.getFields()
                                    .getInternalContent()).readExternal(localIn, reusableBuffer);

                            localListeners_.updateSubscribers(msg);
                        }
                        break;
                        case PACKET_SUBSCRIPTION:
                        case PACKET_UNSUBSCRIPTION:
                        {
                            synchronized (ELTDirectSubscriptionSocket.this)
                            {
                                if (objIn_ == null)
                                {
                                    return;
                                }
                            }
                            // One scratch buffer is passed to every string and field read on this
                            // thread.
                            connectionName = ELTAsciiUtilityFunctions.readStringAsAscii(localIn, reusableBuffer);
                            boolean adminMsgsFlag = localIn.readBoolean();
                            boolean appMsgsFlag = localIn.readBoolean();

                            synchronized (remoteSubscriptions_)
                            {
                                // A subscription packet creates the entry, or overwrites both of
                                // its flags with the received ones.
                                if (packetType == PACKET_SUBSCRIPTION)
                                {
                                    RemoteSubscription subscription = (RemoteSubscription)remoteSubscriptions_.get(connectionName);
                                    if (subscription == null)
                                    {
                                        subscription = new RemoteSubscription(connectionName,
                                                                              adminMsgsFlag, appMsgsFlag);
                                        remoteSubscriptions_.put(connectionName, subscription);
                                    }
                                    else
                                    {
                                        subscription.sendAdminMsgs_ = adminMsgsFlag;
                                        subscription.sendAppMsgs_   = appMsgsFlag;
                                    }
                                }
                                else
                                {
                                    // Here the flags name kinds to stop. Both false removes the
                                    // entry outright; otherwise the named kinds are cleared, and
                                    // the entry is removed once none remain. Example: current
                                    // admin true and app true, with flags admin true and app
                                    // false, leave admin false and app true.
                                    if (!adminMsgsFlag && !appMsgsFlag)
                                    {
                                        remoteSubscriptions_.remove(connectionName);
                                    }
                                    else
                                    {
                                        RemoteSubscription subscription = (RemoteSubscription)remoteSubscriptions_.get(connectionName);
                                        if (subscription != null)
                                        {
                                            subscription.sendAdminMsgs_ = subscription.sendAdminMsgs_ && !adminMsgsFlag;
                                            subscription.sendAppMsgs_   = subscription.sendAppMsgs_ && !appMsgsFlag;
                                            if (!subscription.sendAdminMsgs_&& !subscription.sendAppMsgs_)
                                            {
                                                remoteSubscriptions_.remove(connectionName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        default:
                            // nop
                    }
                }
            }
            catch (Exception ex)
            {
                // A non-null objIn_ means stop did not cause the failure, so it is logged unless
                // it is an EOFException, the end of the peer's stream.
                synchronized (ELTDirectSubscriptionSocket.this)
                {
                    if (objIn_ != null)
                    {
                        if (!(ex instanceof EOFException))
                        {
                            ELTSystem.getLogFacility().warning().write(2, ex);
                        }
                    }
                }
                if (owner_ != null)
                {
                    // disconnect runs on its own daemon thread, so this worker goes on to its
                    // finally block without waiting for it.
                    ELTThreadGroup.createThreadAsDaemon(
                        new Runnable()
                        {
                            public void run()
                            {
                                owner_.disconnect();
                            }
                        }, "Outward adapter disconnector: " + owner_.getComponentName()
                    ).start();
                }
            }
            finally
            {
                synchronized (ELTDirectSubscriptionSocket.this)
                {
                    // If stop already ran, socket_ is null and the reset is skipped; notifyAll
                    // runs either way, so a graceful stop waiting on this worker wakes up.
                    if (socket_ != null)
                    {
                        try
                        {
                            socket_.close();
                            socket_ = null;
                            worker_ = null;
                            subscriptionInfos_.clear();
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    ELTDirectSubscriptionSocket.this.notifyAll();
                }
            }
        }
    }

    //
    // Helper classes
    //

    private static class RemoteSubscription
    {
        final String  connectionName_;

        /**
         * Flags for what the peer asked this side to forward on one connection; the worker changes
         * them and sendDirectMessage reads them, both under the remoteSubscriptions_ lock.
         */
        boolean sendAdminMsgs_;
        boolean sendAppMsgs_;

        RemoteSubscription(String connectionName, boolean sendAdminMsgs, boolean sendAppMsgs)
        {
            connectionName_ = connectionName;
            sendAdminMsgs_  = sendAdminMsgs;
            sendAppMsgs_    = sendAppMsgs;
        }
    }

    /**
     * Flags this side has requested from the peer for one connection: subscribeRemotely only turns
     * them on, and unsubscribe turns them off.
     */
    private static class SubscriptionState
    {
        final String  connectionName_;

        boolean listenAdminMsgs_;
        boolean listenAppMsgs_;

        SubscriptionState(String connectionName,
                          boolean listenAdminMsgs, boolean listenAppMsgs)
        {
            connectionName_  = connectionName;
            listenAdminMsgs_ = listenAdminMsgs;
            listenAppMsgs_   = listenAppMsgs;
        }
    }
}
