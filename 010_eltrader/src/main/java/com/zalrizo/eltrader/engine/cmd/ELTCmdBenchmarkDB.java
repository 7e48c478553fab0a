/*
 * Implements the hidden benchmarkDB console command, which times how fast the message log facility
 * of a local, disconnected connection can store messages. commandEntered checks the connection and
 * reserves it in a shared static set so that two runs on the same connection cannot overlap. It
 * builds a test message from the argument, from a file's first line or from a default, writes it
 * the requested number of times with rising message ids, and reports elapsed time and writes per
 * second. It then times several read queries through the protected test helpers and restores the
 * sequence numbers captured before the run. A finally block releases the reservation.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionMode;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTDispatcher;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Registered as a hidden command handler; results go to the writer passed to commandEntered, while
 * exceptions go to the system error log.
 */
public class ELTCmdBenchmarkDB extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {
public static final String COMMAND="benchmarkDB";
   
    public static final String BENCHMARK_CONNECTION_NAME_IN_DB="DB_BENCHMARK";

	/**
	 * Attributes of a loopback connection named BENCHMARK_CONNECTION_NAME_IN_DB; the static block
	 * below fills them once when the class loads and logs them at debug level.
	 */
	public static final XMLData BENCHMARK_CONNECTION_PROPERTIES=new XMLData();
    static {
    	BENCHMARK_CONNECTION_PROPERTIES.setAttributeValue("name",BENCHMARK_CONNECTION_NAME_IN_DB);
    	BENCHMARK_CONNECTION_PROPERTIES.setAttributeValue(ELTEngineDefs.CFG_CONNECTION_ID,BENCHMARK_CONNECTION_NAME_IN_DB);
    	BENCHMARK_CONNECTION_PROPERTIES.setAttributeValue("connectionMode",ELTConnectionMode.LOOPBACK.getName());
        ELTSystem.getLogFacility().debug().write(
                new Object[] {BENCHMARK_CONNECTION_NAME_IN_DB," connection properties are set to:",BENCHMARK_CONNECTION_PROPERTIES.stringValue(true,false)});
    }       
 

    private static final String FILE_PREFIX="file:";
    private static final  String USAGE="Usage: benchmarkDB <connectionName> <numberOfWrites> [<file:path_to_file_with_FIX_message> | <FIX_message_string>]";

    public static final String DESCRIPTION="Tests DB speed.\n"+ELTCmdBenchmarkDB.USAGE;

    private static final String DEFAULT_TEST_MESSAGE="";

    /**
     * Every proxy call in this command uses the system ticket rather than a caller's ticket.
     */
    private static final UserTicket USER_TICKET=UserTicket.getSystemTicket();

    public String getCommand() { return COMMAND;}
    public String getDescription() { return DESCRIPTION;}

    /**
     * Display name of the connection message id field, read from protocol metadata on first use
     * and kept for later runs; it is only used in output text.
     */
    private static String CONN_MSG_ID_NAME;

    /**
     * Returns 0 on success and 1 on bad usage, a rejected connection or any exception. Exceptions,
     * for example a non-numeric write count, are logged, not written to the writer.
     */
    public int commandEntered(final Writer writer,String command,String[] args) { 
        final int argsLen=args.length;
        // Exactly two or three arguments are accepted: connection name, write count and an
        // optional message.
        if (argsLen<2 || argsLen>3) {
            UtilityFunctions.writeln(writer,USAGE);
            return 1;
        }
            
        // Becomes true only once this call has added the connection to the shared set, so the
        // finally block never removes a reservation held by another run.
        boolean connectionTestStarted=false;
        ELTConnectionName connection=new ELTConnectionName(args[0]);
        try {
            // connection type 0 is a local connection
            if (ELTEngineUtil.getConnectionType(connection)!=0) {
                UtilityFunctions.writeln(writer,"Connection should be local.");
                return 1;
            }
            ELTEngineProxy proxyInstance=ELTEngineProxy.getInstance();
            // A connected connection is rejected before any write or sequence-number change
            // happens.
            if (proxyInstance.isConnected(USER_TICKET,connection)) {
                UtilityFunctions.writeln(writer,"'benchmarkDB' command cannot be used on live connection.");
                return 1;
            }
            ELTDispatcher dispatcher=(ELTDispatcher) proxyInstance.getDispatcher(connection);
            IELTMessageLogFacility logFacility=dispatcher.getMessageLogFacility();
            if (logFacility==null) {
                UtilityFunctions.writeln(writer,"Connection "+connection+" doesn't have message log facility.");
                return 1;
            }
            // The check and the add happen under one lock, so two concurrent runs on the same
            // connection cannot both pass.
            synchronized (ELTCmdBenchmarkDB.TestedConnectionsSet_) {
                if (ELTCmdBenchmarkDB.TestedConnectionsSet_.contains(connection)) {
                    UtilityFunctions.writeln(writer,"Previous 'benchmarkDB "+connection+"' has not finished yet");
                    return 1;
                }
                ELTCmdBenchmarkDB.TestedConnectionsSet_.add(connection);
                connectionTestStarted=true;
            }
            final String connectionPrefix=connection.getName()+" - ";
            UtilityFunctions.writeln(writer,connectionPrefix+"message log facitlity class: "+logFacility.getClass().getName());
            
            // field 16580 holds the connection message id
            if (ELTCmdBenchmarkDB.CONN_MSG_ID_NAME==null) {
                ELTCmdBenchmarkDB.CONN_MSG_ID_NAME=ELTSystem.protocol().getFieldsMetaData().getFieldName(16580);
            }
                
            String fixString=null;
            // A third argument starting with file: is replaced by the first line of the named
            // file, so file:/tmp/msg.txt reads /tmp/msg.txt. Any other third argument is used as
            // the message text itself.
            if (argsLen==3) { 
                fixString=args[2];
                if (fixString.startsWith(ELTCmdBenchmarkDB.FILE_PREFIX)) {
                    final String path=fixString.substring(ELTCmdBenchmarkDB.FILE_PREFIX.length(),fixString.length());
                    try (final BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                        fixString=br.readLine();
                    }
                }
            } else {
                fixString=DEFAULT_TEST_MESSAGE;
            }
            // The message gets the benchmark connection name and field 34 set to 0, then is
            // serialised again so that the string stored with each write matches the parsed
            // message.
            ELTMessage msg=ELTMessage.valueOf(fixString);
            msg.setFieldValue(16576,ELTCmdBenchmarkDB.BENCHMARK_CONNECTION_NAME_IN_DB);
            msg.setFieldValue(34,0);
            fixString=msg.stringValue();
            
            UtilityFunctions.writeln(writer,connectionPrefix+"DB benchmark test will be performed with message:\n"+fixString);
        
            // The count is parsed after the message is printed, so a bad count still shows the
            // message before the parse fails into the catch block. A zero or negative count skips
            // the write loop.
            int numberOfWrites=Integer.parseInt(args[1]);
            // Saved before any write and restored only at the end of the try block, so an
            // exception on the way skips the restore.
            int[] lastSeqNums=proxyInstance.getSeqNum(USER_TICKET,connection);
            // Every benchmark write is logged as received, not sent.
            boolean isSent=false;
            long timeBefore=System.currentTimeMillis();
            IELTConnectionConfig connectionConfig=ELTEngineUtil.getConnectionConfig(connection);
            // 536870911 is the APP_MESSAGE_FROM_COUNTER_PARTY range
            int lastMessageId=logFacility.getLastMessageId(connection,ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);
            // The reported time runs from timeBefore, so it also covers the connection config
            // lookup, not just the id lookup.
            UtilityFunctions.writeln(writer,connectionPrefix+"last used "+CONN_MSG_ID_NAME+": "+ lastMessageId+ ", it has taken "+(System.currentTimeMillis()-timeBefore)+ " ms to obtain it.");

            UtilityFunctions.writeln(writer,connectionPrefix+"testing...");
            final long startedAt=System.currentTimeMillis();
            
            final int writeCount=numberOfWrites;
            // Each pass raises the id by one before writing, so with a last id of 100 and 3 writes
            // the ids 101, 102 and 103 are stored. Only field 16580 changes on the message object,
            // and the string passed along stays the one built before the loop.
            for(int i=0;i<writeCount;i++) {
                lastMessageId++;
                msg.setFieldValue(16580,lastMessageId);
                logFacility.writeMessage(connectionConfig,msg,0,isSent,fixString);
            }
            final long endedAt=System.currentTimeMillis();
            final long elapsedTime=endedAt-startedAt;
            UtilityFunctions.writeln(writer,connectionPrefix+"elapsed time: "+elapsedTime+"");
            // Writes per second: 5000 writes in 2500 ms give 5000*1000/2500 = 2000. If elapsed
            // time is 0 ms the division is skipped and the value stays at count times 1000.
            double speed=numberOfWrites*1000.0;
            if (elapsedTime>0) {
                speed=speed/(double)elapsedTime;
            }
            UtilityFunctions.writeln(writer,connectionPrefix+"speed: "+speed+"");
            // These timings run after the writes, so they query a log that already holds the
            // benchmark messages.
            testGetLastMessageIds(writer,connection.getName());
            testGetLastConnectionUniformMessageId(writer,connection.getName());
            testGetLastGoodMsgSeqNum(writer,connection.getName());
            testGetSeqNumRangeOfPendingMessages(writer,connection.getName());
        
            
            // Puts back the sequence numbers saved before the test.
            proxyInstance.setSeqNum(USER_TICKET,connection,lastSeqNums[0],lastSeqNums[1]);
            
            return 0;
        } catch (Exception e) {
            ELTSystem.getLogFacility().error().write(e);
            return 1;
        } finally {
            // The reservation is released on both success and failure, but only when this call
            // made it.
            if (connectionTestStarted) {
                synchronized (ELTCmdBenchmarkDB.TestedConnectionsSet_){
                    ELTCmdBenchmarkDB.TestedConnectionsSet_.remove(connection);
                }
            }
        }
    }

    /**
     * Connections with a benchmark in progress; shared by all instances and guarded by
     * synchronizing on the set itself.
     */
    private static Set<ELTConnectionName> TestedConnectionsSet_=new HashSet<ELTConnectionName>(1);

    /**
     * Times getLastMessageId once per id range; the TreeMap prints the ranges in alphabetical
     * order of their names. A storage failure in one range is logged and the loop goes on, so each
     * range still prints a time.
     */
    protected void testGetLastMessageIds(Writer writer,String connectionName) {
        ELTConnectionName connection=new ELTConnectionName(connectionName);
        final IELTMessageLogFacility logFacility=ELTLogFacilityUtil.getMessageLogFacility(connection);
        Map<String,Integer> rangeNameToId=new TreeMap<String,Integer>();
        rangeNameToId.put("APP_MESSAGE_TO_COUNTER_PARTY",new Integer(ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID));
        rangeNameToId.put("APP_MESSAGE_FROM_COUNTER_PARTY",new Integer(ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID));
        rangeNameToId.put("ADMIN_MESSAGE_FROM_COUNTER_PARTY",new Integer(ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID));
        rangeNameToId.put("ADMIN_MESSAGE_TO_COUNTER_PARTY",new Integer(ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID));
        rangeNameToId.put("RESENT_MESSAGE",new Integer(ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID));
        Iterator entryIt=rangeNameToId.entrySet().iterator();
        UtilityFunctions.writeln(writer,"Testing getLastMessageId ...");
        while(entryIt.hasNext()) {
            Map.Entry entry=(Map.Entry)entryIt.next();
            final long startedAt=System.currentTimeMillis();
            try {
                logFacility.getLastMessageId(connection,((Integer)entry.getValue()).intValue());
            } catch(PersistentStorageException e) {
                ELTSystem.getLogFacility().error().write(e);
            }
            final long finishedAt=System.currentTimeMillis();
      
            UtilityFunctions.writeln(writer,"\t"+entry.getKey()+": "+(finishedAt-startedAt)+"");
        }
        UtilityFunctions.writeln(writer,".. testing getLastMessageId done!");
    }
    
    /**
     * Times one getLastConnectionUniformMessageId call; the result is discarded, and on a storage
     * failure the error is logged and the elapsed time is still printed.
     */
    protected void testGetLastConnectionUniformMessageId(Writer writer,String connectionName) {
        ELTConnectionName connection=new ELTConnectionName(connectionName);
        final IELTMessageLogFacility logFacility=ELTLogFacilityUtil.getMessageLogFacility(connection);
        UtilityFunctions.writeln(writer,"Testing getLastConnectionUniformMessageId ...");
        final long startedAt=System.currentTimeMillis();
        try {
            logFacility.getLastConnectionUniformMessageId(connection);
        } catch(PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);
        }
        final long finishedAt=System.currentTimeMillis();
        UtilityFunctions.writeln(writer,"testing getLastConnectionUniformMessageId done in "+
                (finishedAt-startedAt)+"");
    }
    
    /**
     * Times getLastResetTime and returns the reset time, or null if the lookup threw.
     */
    protected Date testGetLastResetTime(Writer writer,String connectionName) {
        ELTConnectionName connection=new ELTConnectionName(connectionName);
        final IELTMessageLogFacility logFacility=ELTLogFacilityUtil.getMessageLogFacility(connection);
        UtilityFunctions.writeln(writer,"Testing getLastResetTime ...");
        final long startedAt=System.currentTimeMillis();
        Date retVal=null;
        try {
            retVal=logFacility.getLastResetTime(connection);
        } catch(PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);
        }
        final long finishedAt=System.currentTimeMillis();
        UtilityFunctions.writeln(writer,"testing getLastResetTime done in "+
                (finishedAt-startedAt)+"");
        return retVal;
    }
    
    protected void testGetLastGoodMsgSeqNum(Writer writer,String connectionName) {
        ELTConnectionName connection=new ELTConnectionName(connectionName);
        final IELTMessageLogFacility logFacility=ELTLogFacilityUtil.getMessageLogFacility(connection);
        // The reset time found here, which may be null, is passed to both sequence-number queries.
        Date resetTime=testGetLastResetTime(writer,connectionName);
        UtilityFunctions.writeln(writer,"Testing getLastGoodMsgSeqNum ...");
        // If the first query throws, the second is skipped and only the done line follows.
        try {
            long startedAt=System.currentTimeMillis();
            // true is labelled as the sent side and false as the received side in the output
            // below.
            logFacility.getLastGoodMsgSeqNum(true,connection,resetTime);
            long finishedAt=System.currentTimeMillis();
            UtilityFunctions.writeln(writer,"\t last sent seqNum: "+
                    (finishedAt-startedAt)+"");
            startedAt=System.currentTimeMillis();
            logFacility.getLastGoodMsgSeqNum(false,connection,resetTime);
            finishedAt=System.currentTimeMillis();
            UtilityFunctions.writeln(writer,"\t last received seqNum: "+
                    (finishedAt-startedAt)+"");
        } catch(PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);
        }
        UtilityFunctions.writeln(writer,".. testing getLastGoodMsgSeqNum done!");
    }
    
    protected void testGetSeqNumRangeOfPendingMessages(Writer writer,String connectionName) {
        ELTConnectionName connection=new ELTConnectionName(connectionName);
        final IELTMessageLogFacility logFacility=ELTLogFacilityUtil.getMessageLogFacility(connection);
        // The reset-time lookup is timed here too, but the range query below is called with null
        // as its second argument.
        testGetLastResetTime(writer,connectionName);
        UtilityFunctions.writeln(writer,"Testing getSeqNumRangeOfPendingMessages ...");
        try {
            long startedAt=System.currentTimeMillis();
            logFacility.getSeqNumRangeOfPendingMessages(connection,null);
            long finishedAt=System.currentTimeMillis();
            UtilityFunctions.writeln(writer,"testing getSeqNumRangeOfPendingMessages done in "+
                    (finishedAt-startedAt)+"");
        } catch(PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);
        }
    }

}
