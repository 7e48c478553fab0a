/*
 * Forwards report operations (spec, runtime info, statistics, connection and state requests) to a
 * remote report through an RMI stub that is looked up on demand. Every public operation wraps its
 * single stub call in an IRPTRmiActivity and hands it to invokeOverRMI. invokeOverRMI connects if
 * needed, runs the call, and on a RemoteException drops the stub and may retry once after a fresh
 * lookup. The stub field is the only mutable state the methods share: connect fills it, disconnect
 * and failed calls clear it, and isConnected tests it. Each operation then passes selected checked
 * report exceptions to its caller and turns any other RPTException into a RuntimeException
 * carrying only the message.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReportAdapter;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * Base functionality for the outward report adapters.<p>
 *
 * This class has applicable operations, which are designed to control the
 * remote report, and corresponding to them RMI connection management code.<p>
 */

public class RPTRmiOutwardReportAdapter extends RMIOutwardAdapterBase
    implements IRPTOutwardReportAdapter {

  /**
   * Report name given at construction; it appears only in log lines, exception messages and
   * toString, and is never passed to the remote calls, which take their own manager and report
   * names.
   */
  private String name_ = null;            // name of remote report
  /**
   * Null means disconnected. connect fills it lazily, while disconnect and any RemoteException
   * inside invokeOverRMI clear it, so the next remote call performs a new lookup.
   */
  private IRPTRmiReport reportRMI_ = null;  // corresponding to remote report RMI stub

  public String getName() { return name_; }

  public boolean setSpec( final IRPTElementSpec spec )
      throws RPTAccessException,
             RPTElementStructureException {
    // The catch clauses run narrowest first: the two declared types are rethrown unchanged, and
    // only then does the general RPTException clause convert the rest to an unchecked
    // RuntimeException, which keeps the message but not the original exception.
    try {
      // The activity must return Object, so the remote boolean is boxed inside run and unboxed
      // here after invokeOverRMI returns.
      return ((Boolean) invokeOverRMI(
                new IRPTRmiActivity() {
                  public Object run()
                      throws RemoteException,
                             RPTAccessException,
                             RPTElementStructureException {
                    return new Boolean( reportRMI_.setSpec( spec ));
                  }
                })).booleanValue();
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTElementStructureException e ) {          // so should structure spec change violations
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Same retry and exception mapping as setSpec, but only RPTAccessException reaches the caller;
   * getRuntimeInfo and getStatistics below follow the identical pattern.
   */
  public IRPTElementSpec getSpec() throws RPTAccessException {
    try {
      return (IRPTElementSpec) invokeOverRMI(
                new IRPTRmiActivity() {
                  public Object run() throws RemoteException, RPTAccessException {
                    return reportRMI_.getSpec();
                  }
                });
    } catch ( RPTAccessException e ) {
      throw e;
    } catch ( RPTException e ) {
      throw new RuntimeException( e.getMessage());   // critical, not ready for recovery
    }
  }

  public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException {
    try {
      // The cast relies on the remote call returning an IRPTReportRuntimeInfo; a null result casts
      // to null and is returned as is.
      return (IRPTReportRuntimeInfo) invokeOverRMI(
                new IRPTRmiActivity() {
                  public Object run() throws RemoteException, RPTAccessException {
                    return reportRMI_.getRuntimeInfo();
                  }
                });
    } catch ( RPTAccessException e ) {
      throw e;
    } catch ( RPTException e ) {
      throw new RuntimeException( e.getMessage());   // critical, not ready for recovery
    }
  }

  public IRPTElementStats getStatistics() throws RPTAccessException {
    try {
      // A null statistics object from the remote side is returned to the caller unchanged.
      return (IRPTElementStats) invokeOverRMI(
                new IRPTRmiActivity() {
                  public Object run() throws RemoteException, RPTAccessException {
                    return reportRMI_.getStatistics();
                  }
                });
    } catch ( RPTAccessException e ) {
      throw e;
    } catch ( RPTException e ) {
      throw new RuntimeException( e.getMessage());   // critical, not ready for recovery
    }
  }

  /**
   * Registers the query with the named report on the remote side and tags the call with the
   * current user ticket; the activity returns null because there is no result to pass back.
   */
  public void connectToReport( final String              managerName,
                                           final String  reportName,
                                           final IRPTStateQuery    query )
      throws RPTAccessException,
             RPTIllegalListenerException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run()
            throws RemoteException,
                   RPTAccessException,
                   RPTIllegalListenerException {
          // The ticket is read inside run, so a retry after reconnecting reads it again instead of
          // reusing an earlier value.
          reportRMI_.connectToReport( managerName, reportName, query, GlobalSystem.getUserTicket());
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTIllegalListenerException e ) {           // so should bad listener violations
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Counterpart of connectToReport for the same manager and report names; only RPTAccessException
   * is passed through to the caller.
   */
  public void disconnectFromReport(final String managerName, final String reportName)
      throws RPTAccessException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run() throws RemoteException, RPTAccessException {
          reportRMI_.disconnectFromReport( managerName, reportName, GlobalSystem.getUserTicket());
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Unlike connectToReport, this request sends no user ticket with the call.
   */
  public void requestStateFromReport( final String              managerName,
                                                  final String  reportName,
                                                  final IRPTStateQuery    query )
      throws RPTAccessException,
             RPTIllegalListenerException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run()
            throws RemoteException,
                   RPTAccessException,
                   RPTIllegalListenerException {
          reportRMI_.requestStateFromReport( managerName,
                                             reportName,
                                             query );
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTIllegalListenerException e ) {           // so should bad listener violations
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Wraps the generic outward config in an RMI-specific provider for the base class; no lookup
   * happens here, and the first remote call triggers it.
   */
  public RPTRmiOutwardReportAdapter( IOutwardAdapterConfigProvider configProvider,
                                     String reportName ) {
    super(new RMIOutwardAdapterConfigProvider(configProvider));
    this.name_ = reportName;
  }

  /**
   * Sends the topic first and the query second, the reverse of this method's parameter order,
   * together with the user ticket.
   */
  public void handShake( final IRPTStateQuery query, final String stateTopic )
      throws RPTAccessException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run()
            throws RemoteException,
                   RPTAccessException,
                   RPTCannotConnectException {
          reportRMI_.handShake( stateTopic, query, GlobalSystem.getUserTicket());
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Access failures are swallowed, so tearing down a connection to an unreachable report returns
   * normally; other RPTExceptions still become RuntimeExceptions.
   */
  public void uninitConnection( final IRPTStateQuery query ) throws RPTAccessException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run() throws RemoteException, RPTAccessException {
          reportRMI_.uninitConnection( query, GlobalSystem.getUserTicket());
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // allow connectivity errors
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Mirror of uninitConnection, except that here access failures reach the caller.
   */
  public void initConnection( final IRPTStateQuery query) throws RPTAccessException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run() throws RemoteException, RPTAccessException {
          reportRMI_.initConnection( query, GlobalSystem.getUserTicket());
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * The queryId is handed to the remote call untouched, and no user ticket is sent.
   */
  public void requestState( final String          stateTopic,
                                        final IRPTStateQuery  query,
                                        final int             queryId )
      throws RPTAccessException,
             RPTIllegalListenerException {
    try {
      invokeOverRMI( new IRPTRmiActivity() {
        public Object run()
            throws RemoteException,
                   RPTAccessException,
                   RPTIllegalListenerException {
          reportRMI_.requestState( stateTopic, query, queryId );
          return null;
        }
      });
    } catch ( RPTAccessException e ) {                    // configuration errors should be propaged to caller
      throw e;
    } catch ( RPTIllegalListenerException e ) {           // so should bad listener violations
      throw e;
    } catch ( RPTException e ) {                          // run-time or resource
      throw new RuntimeException( e.getMessage());        // critical, not ready for recovery
    }
  }

  /**
   * Method returns JMS topic name to report
   *
   * @param query state query
   * @return JMS topic name for the given query
   */
  public String getTopicNameForQuery(final IRPTStateQuery query) throws RPTAccessException {
    // Asks the remote report for the JMS topic name; the cast assumes a String or null result.
    try {
      return (String) invokeOverRMI( new IRPTRmiActivity() {
        public Object run() throws RemoteException, RPTAccessException  {
          return reportRMI_.getTopicNameForQuery( query );
        }
      });
    } catch ( RPTAccessException e ) {
      throw e;
    } catch ( RPTException e ) {
      throw new RuntimeException( e.getMessage());   // critical, not ready for recovery
    }
  }

  /**
   * Looks up the stub only when none is held, so calling this while connected does nothing. A null
   * lookup result leaves the adapter disconnected and raises CannotConnectException naming the
   * report.
   */
  public void connect() throws CannotConnectException {
    if ( reportRMI_ == null ) {
      reportRMI_ = (IRPTRmiReport) RMIUtilityFunctions.lookup( this);
      if ( reportRMI_ == null ) {
        throw new CannotConnectException(
                "Cannot connect to remote RMI report with name \"" +
                name_ +
                "\"" );
      }
    }
  }
  /**
   * Only drops the local stub reference without any remote call; the next invokeOverRMI performs a
   * new lookup.
   */
  public void disconnect() { reportRMI_ = null; }

  public boolean isConnected() { return null != reportRMI_; }

  /**
   * Converts whatever stub is currently held; while disconnected the value passed in is null.
   */
  public String getStringReference() {
    return RMIUtilityFunctions.object_to_string( reportRMI_ );
  }

  /**
   * Runs one remote activity with at most one reconnection. retryCount counts both lookups and
   * failed calls, and a failure that pushes it above 1 is final. Starting connected: the call
   * fails, count becomes 1 and a warning is logged; the next pass reconnects (count 2), and a
   * second failure makes it 3 and throws RPTReportAccessException. Starting disconnected: the
   * lookup makes the count 1, so the first failure gives 2 and is final, with no retry.
   */
  protected Object invokeOverRMI( IRPTRmiActivity action ) throws RPTException {
    try {
      for ( int retryCount = 0; retryCount < 2; ) {
        // Reconnection happens here on the first pass and again after a failed call has cleared
        // the stub.
        if ( ! isConnected()) {
          connect();
          ++retryCount;
        }
        try {
          // Report exceptions from the activity, other than the connect exceptions handled below,
          // go straight to the caller without retry; only RemoteException triggers the reconnect
          // logic.
          return action.run();
        } catch ( java.rmi.RemoteException ex ) {
          // Clearing the stub makes the next pass look it up again instead of reusing a broken
          // reference.
          reportRMI_ = null;
          if ( ++retryCount > 1 ) {
            GlobalSystem.getLogFacility().error().write( 0, "Unable to communicate with the report " + getName() );
            throw new RPTReportAccessException( getName(), ex );
          }
          GlobalSystem.getLogFacility().warning().write( 2, new Object[] { "Connection to report ", getName(), " has dropped, attempting to reconnect: ", ex.getMessage() } );     // Reestablishing connection
        }
      }
    } catch (RPTCannotConnectException e) {
      // Handled the same way as a failed lookup below.
      GlobalSystem.getLogFacility().error().write(0, "Report " + getName() + " is inaccessible.");
      throw new RPTReportAccessException(getName(), e);
    } catch (CannotConnectException e) {
      // A lookup failure ends the call at once with RPTReportAccessException, on whichever pass it
      // happens, with no further retry.
      GlobalSystem.getLogFacility().error().write(0, "Report " + getName() + " is inaccessible.");
      throw new RPTReportAccessException(getName(), e);
    }
    throw new RPTReportAccessException( getName(), null );
  }

  /**
   * The adapter kind comes from the RMI config provider built in the constructor.
   */
  public String toString() {
    return getConfigProvider().getAdapterKind() +
           " outward adapter " +
           "for '" + name_ + "' report";
  }

}
