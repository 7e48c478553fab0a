/*
 * Holds the process-wide SmartSockets server connection and one background thread that takes
 * incoming messages and runs the callbacks registered for them. initialize creates the connection,
 * starts the dispatch thread and registers uninitialize with GlobalSystem, so shutdown stops the
 * thread and destroys the connection. ProcessingThread_ doubles as the initialized flag, and
 * MessagingDomain_ records the domain last switched to. setMessagingDomain rebuilds the connection
 * only when the ss.project option actually changes.
 */
package com.zalrizo.eventsrvc.talarian;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.smartsockets.TipcException;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcSvc;
import com.smartsockets.Tut;

public
abstract
class ESSmartSockets
{
    public 
        static
    void
    setMessagingDomain(final String messagingDomain)
    {
        try
        {
            final String curDomain = Tut.getOption("ss.project").getValueStr();
            // Acts only when both the current ss.project option and the requested domain are
            // non-null and differ; in every other case, including a null request, nothing changes
            // and MessagingDomain_ keeps its value.
            if (curDomain != null && messagingDomain != null && !curDomain.equals(messagingDomain))
            {
                GlobalSystem.getLogFacility().warning().write(new Object[]{"Messaging domain changing: ", curDomain, " on ", messagingDomain});

                MessagingDomain_ = messagingDomain;
                Tut.setOption("ss.project", messagingDomain);

                // The server connection is destroyed and created again so that it runs under the
                // ss.project value set just above.
                TipcSvc.getSrv().destroy();
                TipcSvc.getSrv().create();
            }            
        }
        catch (TipcException ex)
        {
            // The failure is only logged, and MessagingDomain_ may already hold the new value if
            // the reconnect was what failed.
            GlobalSystem.getLogFacility().error().write(new Object[]{"setMessagingDomain() fails: ", ex.getMessage()});
        }
    }
        
    
    public
        static
    String
    getMessagingDomain()
    {
        // Null until setMessagingDomain has switched the domain at least once.
        return MessagingDomain_;            
    }
        
    
    public
        static
    final
    synchronized
    void
    initialize()
            throws SmartSocketsInitFailException
    {
        try
        {
            // A dispatch thread that is already set means initialization has happened, so repeated
            // calls create no second connection or thread; the synchronized check keeps this test
            // and the assignment below from interleaving with uninitialize.
            if (ProcessingThread_ != null)
            {
                return;
            }
            
            GlobalSystem.getLogFacility().debug().write("Initialize SmartSockets ...");
            
            // obtain the server connection object before creating it
            TipcSvc.getSrv();
            
            TipcSvc.getSrv().create();
            
            // The thread is started only after the connection exists, because its loop reads from
            // that connection straight away.
            ProcessingThread_ = new ProcessThread("SmartSockets dispatching thread");
            ProcessingThread_.start();
            
            // Because uninitialize resets ProcessingThread_, a later initialize registers one more
            // uninitializer.
            GlobalSystem.registerUninitializer(new IUninitializer()
                                                {
                                                    public void uninitialize()
                                                    {
                                                        ESSmartSockets.uninitialize();
                                                    }    
                                                });
            
            GlobalSystem.getLogFacility().debug().write("Initialize SmartSockets - done!");
        }
        catch (Exception ex)
        {
            // Any exception, runtime ones included, is rethrown as the checked init exception with
            // only its message kept; ProcessingThread_ may already be set if the failure came
            // after the thread started.
            throw new SmartSocketsInitFailException(ex.getMessage());    
        }    
    }
    
    
    public
        static
    final
    synchronized
    void
    uninitialize()
    {
        if (ProcessingThread_ != null)
        {
            try
            {
                GlobalSystem.getLogFacility().debug().write("Uninitialize SmartSockets ...");

                // This only sets the stop flag. The thread leaves its loop once its current
                // blocking next call returns and that message has been processed.
                ProcessingThread_.stopDispatching();
                ProcessingThread_ = null;            
                TipcSvc.getSrv().destroy();

                GlobalSystem.getLogFacility().debug().write("Uninitialize SmartSockets - done!");
            }
            catch (Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(new Object[]{"SmartSockets uninitialize fails: ", ex.getMessage()});
            }
        }
    }
        
    
    
    
    static
    class ProcessThread
        extends Thread
    {
        public ProcessThread(final String name)
        {
            super(name);
        }
        
        
        
        public
        void
        run()
        {
            // Until dispatching is stopped, pick up the next message from the
            // queue and then process it (i.e. invoke any callbacks that are
            // registered for it).
            try
            {
                while (!isStoped_)
                {
                    // next blocks for a queued message, process runs the callbacks added with
                    // addProcessCb (the broker's subscribers), and destroy then frees the message.
                    TipcMsg msg = TipcSvc.getSrv().next(-1.0);
                    TipcSvc.getSrv().process(msg);
                    msg.destroy();
                }            
            }
            catch (TipcException ex)
            {
                // A library error ends the loop for good, but ProcessingThread_ still refers to
                // this thread, so initialize will not start another one.
                GlobalSystem.getLogFacility().error().write(new Object[]{"SmartSockets main loop thread raise: ", ex.getMessage()});
            }
        }
        
        
        
        public
        void
        stopDispatching()
        {
            isStoped_ = true;    
        }
        
        
        /**
         * Written by stopDispatching from another thread and read at the top of each loop pass.
         */
        private boolean isStoped_ = false;
    }
    
    
    
    protected static String MessagingDomain_ = null;
    protected static ProcessThread ProcessingThread_;
    
}
