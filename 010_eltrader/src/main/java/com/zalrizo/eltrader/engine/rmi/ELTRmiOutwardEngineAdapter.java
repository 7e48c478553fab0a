/*
 * Forwards engine, message-log, hold, standby and maintenance operations to a remote engine proxy
 * over RMI. Each method converts its arguments to their RMI forms, calls the stub held by the
 * inner Adapter, and converts any result back. That stub reference is the only connection state
 * the methods share: Adapter.connect() looks it up, Adapter.disconnect() clears it, and its mere
 * presence counts as connected. On RemoteException a method clears the stub, logs, and tries once
 * more through a fresh lookup. adapter_ is assigned only in initialize(), so that must run before
 * any other method.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineRequest;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTOutwardEngineAdapterBase;
import com.zalrizo.eltrader.engine.ELTSendMessagesException;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.SecurityException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CompressedObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * RMI implementation of ELTOutwardEngineAdapter.
 */
public class ELTRmiOutwardEngineAdapter extends ELTOutwardEngineAdapterBase {
  /**
   * Constructs a new adapter object.
   * @param remoteProxyName name of remote proxy
   * @param adapterProperties descriptor of configuration parameters
   */
  public ELTRmiOutwardEngineAdapter( String remoteProxyName, XMLData adapterProperties ) {
    // remoteProxyName_, which every log message below names, is not declared in this class; the
    // only state added here is adapter_, and initialize() creates it from the adapter properties.
    super( remoteProxyName, adapterProperties );
  }

  /**
   * Returns the remote call payload size that may trigger compression for inwardly traveling object holder
   */
  protected final int getStartCompressionThreshold() {
    // Read from the config provider on every call rather than cached here. The retrieve methods
    // send it with the request so the reply holder can be built against it, and the multi-message,
    // internal-post and insert methods use it to wrap their outbound arrays in a
    // CompressedObjectHolder.
    return adapter_.getConfigProvider().getStartCompressionThreshold();
  }

  /**
   * Implements <code>ELTOutwardEngineAdapterBase.initialize()</code>
   */
  @Override
  protected final void initialize( XMLData adapterProperties ) {
    // A new Adapter starts with a null stub, so it counts as disconnected until the lookup just
    // below succeeds. Calling initialize() again swaps in a fresh Adapter and drops the stub
    // reference held by the old one.
    adapter_ = new Adapter( new RMIOutwardAdapterConfigProvider( adapterProperties ) );

    try {
      // A failed lookup is only logged as a warning, so setup carries on with no stub. The first
      // forwarding call then performs the lookup itself, and because that lookup counts toward the
      // retry limit, such a call gets a single attempt at the remote method.
      adapter_.connect();
    } catch ( CannotConnectException ex ) {
      ELTSystem.getLogFacility().warning().write( 2,
        new Object[] { "Unable to connect to remote engine proxy '", remoteProxyName_, "': ", ex.getMessage() } );
    }
  }

  /**
   * Implements <code>IELTEngine.setComponentProperties()</code>
   */
  public final void setComponentProperties( UserTicket userTicket, XMLData changeRequest ) {
    // Marshaled once, before the loop, so both attempts send the same string and a conversion
    // failure shows up before any remote contact is made.
    String marshaledRequest = RMIUtilityFunctions.convertXMLDataToRMI( changeRequest );

    try {
      // retryCount counts lookups and failures together. Starting connected: the call fails, the
      // count becomes 1 and a warning is logged; the next pass looks up (2) and calls again; a
      // second failure makes it 3, logs an error and ends the loop. Starting disconnected: the
      // lookup makes it 1, one failure makes it 2, the error is logged at once and no second call
      // is made.
      int retryCount = 0;

      // The bound is tested only at the top of each pass, so a lookup that raises the count to 2
      // is still followed by a call in that same pass.
      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          // A lookup failure leaves the loop at once through the outer catch. A successful lookup
          // also runs restoreDirectConnections() from inside Adapter.connect(), so direct
          // connections are replayed before the retried call goes out.
          adapter_.connect();
          retryCount++;
        }

        try {
          // Only RemoteException is caught; any other exception from the stub passes to the caller
          // with the stub kept and no retry.
          adapter_.engine_.setComponentProperties( userTicket, marshaledRequest );
          return;
        } catch ( RemoteException ex ) {
          // Clearing the stub is what makes isConnected() false on the next pass and so forces a
          // fresh lookup; without it the retry would reuse the reference that just failed.
          adapter_.disconnect();
          retryCount++;

          // A count above 1 means no further attempt will follow, so the failure is final and
          // logged as an error; at exactly 1 a retry is still coming and only a warning is
          // written.
          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "setComponentProperties() call to remote engine proxy '", remoteProxyName_,
                "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      // Lookup failures are logged and swallowed, and when both attempts fail the loop simply
      // ends, so this method returns normally in every failure case. The caller cannot tell from
      // the return whether the remote call ran.
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during setComponentProperties(): ", e.getMessage() } );
    }
  }

  /**
   * Implements <code>IELTEngine.getAdapterKind()</code>
   */
  public final String getAdapterKind() {
    // Delegated to the Adapter, which inherits this from RMIOutwardAdapterBase; there is no retry
    // loop here.
    return adapter_.getAdapterKind();
  }

  /**
   * Implements <code>IELTEngine.connect( UserTicket, ELTConnectionName )</code>
   */
  public final void connect( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTInvalidLogonException {
    // The connection name is converted once up front and reused unchanged by both attempts.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      // Two flags stand in for the retry counter: adapterWasReconnected records that the one
      // allowed lookup has happened, and adapterWasDisconnected records that one RemoteException
      // has already been seen.
      boolean adapterWasReconnected = false;
      boolean adapterWasDisconnected = false;

      // Leaves only by return or throw. Starting connected: the first failure sets
      // adapterWasDisconnected and logs a warning; the next pass looks up, setting
      // adapterWasReconnected, and calls again; a second failure logs an error and throws.
      // Starting disconnected: the lookup sets adapterWasReconnected first, so the first failure
      // throws at once.
      while ( true ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          adapterWasReconnected = true;
        }
        try {
          adapter_.engine_.connect( userTicket, marshaledConnectionName );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          // A second RemoteException forces the terminal branch on its own, which caps the loop at
          // two failures however the lookup flag stands.
          if ( adapterWasDisconnected ) {
            adapterWasReconnected = true;
          }
          adapterWasDisconnected = true;

          if ( adapterWasReconnected ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "connect() to connection '", connectionName, "' on remote engine proxy '", remoteProxyName_,
                "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          // Kept so the thrown ELTConnectionUnavailableException carries the RemoteException as
          // its cause.
          remoteException = ex;

          // This method throws from inside the loop, which is why the loop above needs no exit
          // condition; the other forwarding methods let their counter end the loop and throw
          // afterwards.
          if ( adapterWasReconnected )  {
            throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      // A lookup failure at either pass ends up here, whether it happens before the first call or
      // during the reconnect after a dropped link.
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during connect() to connection '", connectionName, "': ", e.getMessage() } );
      // Here the CannotConnectException itself becomes the cause, whereas after failed calls it is
      // the last RemoteException, so the cause tells whether the proxy could not be reached or a
      // call on it failed.
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.connect( UserTicket, ELTConnectionName, Object )</code>
   */
  public final void connect( UserTicket userTicket, ELTConnectionName connectionName, Object m )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTInvalidLogonException {
    // The extra argument m goes to the stub as given, with no RMI conversion, unlike the message
    // arguments of sendMessage and sendAdminMessage, which are converted by protocol version
    // first.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      // Same two-attempt loop as setComponentProperties; the difference is that running out of
      // attempts falls through to the throw after the loop instead of returning silently.
      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          adapter_.engine_.connect( userTicket, marshaledConnectionName, m );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "connect() to connection '", connectionName, "' on remote engine proxy '", remoteProxyName_,
                "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          // Overwritten on each failure, so the thrown exception carries the cause from the last
          // attempt, not the first.
          remoteException = ex;
        }
      }
      // Reached only after a RemoteException has been stored, because every way out of the loop
      // ends in a failed call, so remoteException is never null here.
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during connect() to connection '", connectionName, "': ", e.getMessage() } );
      // The lookup failure is wrapped under the connection's name, so callers see one exception
      // type for both an unreachable proxy and a call that failed twice.
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.disconnect()</code>
   */
  public final void disconnect( UserTicket userTicket, ELTConnectionName connectionName, String logoutText )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException {
    // Only the connection name is converted; logoutText is passed to the stub unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // On a dropped link the disconnect request is sent again after the reconnect; if both
          // attempts fail, the caller gets ELTConnectionUnavailableException rather than a silent
          // return.
          adapter_.engine_.disconnect( userTicket, marshaledConnectionName, logoutText );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "disconnect() from connection '", connectionName, "' on remote engine proxy '", remoteProxyName_,
                "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      // remoteException holds the RemoteException from the last failed call when this line is
      // reached.
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during disconnect() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.resetConnection()</code>.
   */
  public final void resetConnection( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTNotConnectedException {
    // Converted once before the loop; ELTNotConnectedException in the signature can only come from
    // the stub call, since nothing in this method raises it.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // A successful reset returns at once; a RemoteException here clears the stub, and the
          // second pass issues the reset again on a freshly looked-up stub.
          adapter_.engine_.resetConnection( userTicket, marshaledConnectionName );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "resetConnection() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      // Both attempts failed with RemoteException, so the cause is the last of them.
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during resetConnection() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.pingConnection()</code>.
   */
  public final boolean pingConnection( UserTicket userTicket, ELTConnectionName connectionName, int timeout )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException {
    // The connection name is converted here; timeout is forwarded unchanged and no timing is
    // applied on this side.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The boolean is the remote engine's answer. A ping that cannot reach the proxy after
          // both attempts ends in ELTConnectionUnavailableException, not in false.
          return adapter_.engine_.pingConnection( userTicket, marshaledConnectionName, timeout );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "pingConnection() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during pingConnection() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.isConnected()</code>.
   */
  public final boolean isConnected( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException {
    // Asks the remote engine about one named connection, unlike the no-argument isConnected()
    // further down, which only reports whether a stub is held.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote answer is returned as-is; a false here is a reply from the proxy, while an
          // unreachable proxy surfaces as an exception.
          return adapter_.engine_.isConnected( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[]{ "isConnected() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[]{ "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
         new Object[]{ "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during isConnected() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.sendAdminMessage()</code>
   */
  public final int sendAdminMessage( UserTicket userTicket, ELTConnectionName connectionName, Object m )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException {
    // The connection name is converted once up front and reused by both attempts.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The message is converted with the protocol version looked up for this connection, once
    // before the loop, so a conversion failure surfaces before any remote call and both attempts
    // send the same converted object.
    ELTMessage marshaledMsg = ELTRmiEngineUtilityFunctions.convertMessageToRMI( m, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The int result comes back from the remote engine unchanged.
          return adapter_.engine_.sendAdminMessage( userTicket, marshaledConnectionName, marshaledMsg );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "sendAdminMessage() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during sendAdminMessage() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.resendMessages()</code>.
   */
  public final int resendMessages( UserTicket userTicket, ELTConnectionName connectionName, Date startingTime, Date endingTime,
                             ELTMessageBoolExpr filter )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTNotConnectedException, PersistentStorageException {
    // Converted once; the dates below are passed to the stub as given.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter travels as an empty string and a non-null one as its toString() text; no
    // expression object is sent over RMI.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote count is returned unchanged.
          return adapter_.engine_.resendMessages( userTicket, marshaledConnectionName, startingTime, endingTime, marshaledFilter );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "resendMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during resendMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> by time range
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, Date startingTime, Date endingTime,
                                        ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once up front and reused by both attempts.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter goes as an empty string, otherwise as the expression's toString() text.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The compression threshold is sent with the request so the reply holder can be built
          // against it; the messages arrive packed in a CompressedObjectHolder.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessages( userTicket, marshaledConnectionName,
                                                         startingTime, endingTime, marshaledFilter,
                                                         convertToPublishFormat, getStartCompressionThreshold() );
          // The holder's payload is cast to ELTMessage[] and converted back to Java form; a
          // ClassCastException from the cast is not a RemoteException, so it is not retried and
          // does not clear the stub.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> by datetime range but with sentReceived flag
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
                                        Date startingTime, Date endingTime, ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; sentRecievedFlag is forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter is sent as an empty string; the dates go as given.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Uses the date-range remote method; sentRecievedFlag, the dates and the publish-format
          // flag are forwarded unchanged.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessagesByDateRange( userTicket, marshaledConnectionName, sentRecievedFlag,
                                                                  startingTime, endingTime, marshaledFilter, convertToPublishFormat,
                                                                  getStartCompressionThreshold() );
          // Unpacked and converted the same way as the time-range variant above, so the caller
          // always receives converted messages.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> for messages in the given message id range but with sentReceived flag
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
                                        int lowerBoundMessageId, int upperBoundMessageId, ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; the id bounds are not checked on this side.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter is sent as an empty string.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The id bounds and sentRecievedFlag are forwarded as given, leaving any range checks to
          // the remote side.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessagesByIdRange( userTicket, marshaledConnectionName, sentRecievedFlag,
                                                                  lowerBoundMessageId, upperBoundMessageId, marshaledFilter,
                                                                  convertToPublishFormat, getStartCompressionThreshold() );
          // The holder's payload is cast to ELTMessage[] and converted back before return.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> for messages in the given message id range with dbFilter but with sentReceived flag
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
    int lowerBoundMessageId, int upperBoundMessageId, String dbFilter, ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; dbFilter is a plain string sent unconverted.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // Only filter gets the null-to-empty-string mapping; dbFilter is passed as received, so a null
    // dbFilter reaches the stub as null.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Both filters are sent together: dbFilter in its raw form and the expression filter as
          // its text.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessagesByIdRangeWithDbFilter( userTicket, marshaledConnectionName, sentRecievedFlag,
                                                                  lowerBoundMessageId, upperBoundMessageId, dbFilter, marshaledFilter,
                                                                  convertToPublishFormat, getStartCompressionThreshold() );
          // Cast and converted back like the other retrieve variants.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> for messages in the given message id array but with sentReceived flag
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
                                        int[] messageIds, ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; the messageIds array is sent by reference as part of
    // the RMI call and is not copied or checked here.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter becomes an empty string.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Uses the id-set remote method with the threshold for the reply holder.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessagesByIdSet( userTicket, marshaledConnectionName, sentRecievedFlag,
                                                                  messageIds, marshaledFilter, convertToPublishFormat,
                                                                  getStartCompressionThreshold() );
          // The returned messages are unpacked and converted to Java form before reaching the
          // caller.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessages()</code> using a log query but with sentReceived flag and filter
   */
  public final ELTMessage[] retrieveMessages( UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
                                        ELTMessageBoolExpr logQuery, ELTMessageBoolExpr filter, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The log query and the filter are both expressions and both map null to an empty string, so
    // either may be omitted by the caller.
    String marshaledLogQuery = logQuery == null ? "" : logQuery.toString();
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Calls the log-query overload of the remote retrieveMessages, which takes two strings
          // where the time-range overload takes dates.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessages( userTicket, marshaledConnectionName, sentRecievedFlag,
                                                                  marshaledLogQuery, marshaledFilter, convertToPublishFormat,
                                                                  getStartCompressionThreshold() );
          // The reply is cast and converted back like the other retrieve variants.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessageChain()</code> using given field tags and initial values
   */
  public final ELTMessage[] retrieveMessageChain( UserTicket userTicket, ELTConnectionName connectionName, int[] fieldTags,
                                     String[] initialValues, boolean convertToPublishFormat )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; fieldTags and initialValues are forwarded as given,
    // with no check here that their lengths match.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Both arrays go to the remote method unchanged, together with the publish-format flag
          // and the threshold for the reply holder.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessageChain( userTicket, marshaledConnectionName, fieldTags,
                                                                   initialValues, convertToPublishFormat,
                                                                   getStartCompressionThreshold() );
          // The chain comes back packed in a holder and is converted to Java messages before
          // return.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.retrieveMessagesForResend()</code> between begin and end seq num.
   */
  public final ELTMessage[] retrieveMessagesForResend( UserTicket userTicket, ELTConnectionName connectionName, int beginSeqNum, int endSeqNum, ELTMessageBoolExpr filter )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; beginSeqNum and endSeqNum are forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // A null filter is sent as an empty string.
    String marshaledFilter = filter == null ? "" : filter.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Unlike the retrieveMessages variants, no publish-format flag is sent; only the
          // sequence range, the filter text and the threshold.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessagesForResend( userTicket, marshaledConnectionName, beginSeqNum, endSeqNum, marshaledFilter, getStartCompressionThreshold() );
          // Cast and converted back before return.
          return ELTRmiEngineUtilityFunctions.convertMessageToJava( ( ELTMessage[] )holder.getObject() );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implement <code>IELTEngine.retrieveMessageLogData()</code>.
   */
  public final Object[][] retrieveMessageLogData( UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag,
    String selectClause, String whereClause, String advancedClauses )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; the three clause strings are sent unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Sends the select, where and advanced clauses as raw strings together with the
          // threshold for the reply holder.
          CompressedObjectHolder holder = adapter_.engine_.retrieveMessageLogData( userTicket, marshaledConnectionName, sentReceivedFlag,
            selectClause, whereClause, advancedClauses, getStartCompressionThreshold() );
          // Returned as the raw Object[][] from the holder, without the message conversion the
          // retrieve methods apply.
          return ( Object[][] )holder.getObject();
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implement <code>IELTEngine.updateMessageLogData()</code>.
   */
  public final int updateMessageLogData( UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag, String setClause, String whereClause )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // Each clause maps null to an empty string; toString() on a non-null String gives the same
    // text back.
    String marshaledSetClause = setClause == null ? "" : setClause.toString();
    String marshaledWhereClause = whereClause == null ? "" : whereClause.toString();
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote int result is returned unchanged.
          return adapter_.engine_.updateMessageLogData( userTicket, marshaledConnectionName, sentReceivedFlag, marshaledSetClause, marshaledWhereClause );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implement <code>IELTEngine.insertMessageLogData()</code>.
   */
  public final int insertMessageLogData( UserTicket userTicket, ELTConnectionName connectionName, Object[] messages )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The messages are converted with this connection's protocol version once, before the loop, so
    // a conversion failure surfaces before any remote call.
    ELTMessage[] marshaledMsgs = ELTRmiEngineUtilityFunctions.convertMessageToRMI( messages, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // A new CompressedObjectHolder is built on every attempt, wrapping the same converted
          // array with the current threshold.
          return adapter_.engine_.insertMessageLogData( userTicket, marshaledConnectionName,
            new CompressedObjectHolder( marshaledMsgs, getStartCompressionThreshold() ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implement <code>IELTEngine.deleteMessageLogData()</code>.
   */
  public final int deleteMessageLogData( UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag, String whereClause )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; whereClause is sent as received.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Unlike updateMessageLogData, no null-to-empty mapping is applied, so a null
          // whereClause reaches the stub as null.
          return adapter_.engine_.deleteMessageLogData( userTicket, marshaledConnectionName, sentReceivedFlag, whereClause );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "retrieveMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during retrieveMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.getMessageIds()</code>.
   */
  public final int[] getMessageIds( UserTicket userTicket, ELTConnectionName connectionName, int seqNum, boolean excludePossDups )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, PersistentStorageException {
    // The connection name is converted once; seqNum and excludePossDups are forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The id array from the remote engine is returned without conversion.
          return adapter_.engine_.getMessageIds( userTicket, marshaledConnectionName, seqNum, excludePossDups );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getMessageIds() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getMessageIds() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.getLastMessageId()</code>.
   */
  public final int getLastMessageId( UserTicket userTicket, ELTConnectionName connectionName, int baseIdOffset )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, PersistentStorageException {
    // The connection name is converted once; baseIdOffset is forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote int result is returned unchanged.
          return adapter_.engine_.getLastMessageId( userTicket, marshaledConnectionName, baseIdOffset );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getLastMessageId() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getLastMessageId() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.getLastSentAppMessageId()</code>.
   */
  public final int getLastSentAppMessageId( UserTicket userTicket, ELTConnectionName connectionName, String originatingConnectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, PersistentStorageException {
    // Only the target connection name is converted; originatingConnectionName is a plain string
    // sent unconverted.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote int result is returned unchanged.
          return adapter_.engine_.getLastSentAppMessageId( userTicket, marshaledConnectionName, originatingConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getLastSentAppMessageId() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getLastSentAppMessageId() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.getDefaultConnectionProperties()</code>.
   */
  public final XMLData getDefaultConnectionProperties( UserTicket userTicket, String connectionMode ) {
    // No connection name is involved, so nothing needs converting before the loop; connectionMode
    // is sent as given.
    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote reply is converted back to XMLData before return.
          return RMIUtilityFunctions.convertXMLDataToJava(
                    adapter_.engine_.getDefaultConnectionProperties( userTicket, connectionMode ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getDefaultConnectionProperties() call to remote engine proxy '", remoteProxyName_,
                "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getDefaultConnectionProperties(): ", e.getMessage() } );
    }
    // Reached after two failed calls or a failed lookup, both of which are only logged, so callers
    // must be ready for null.
    return null;
  }

  /**
   * Implements <code>IELTEngine.getConnectionState()</code>.
   */
  public ELTConnectionState getConnectionState( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The state object is returned exactly as the stub gives it, with no conversion step.
          return adapter_.engine_.getConnectionState( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getConnectionState() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getConnectionState() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.getConnectionProperties()</code>.
   */
  public final XMLData getConnectionProperties( UserTicket userTicket, ELTConnectionName connectionName ) {
    // The connection name is converted once; the retry loop matches setComponentProperties.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote reply is converted back to XMLData.
          return RMIUtilityFunctions.convertXMLDataToJava(
                   adapter_.engine_.getConnectionProperties( userTicket, marshaledConnectionName ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getConnectionProperties() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getConnectionProperties() on connection '", connectionName, "': ", e.getMessage() } );
    }
    // Reached after two failed calls or a failed lookup, so a null return means the properties
    // could not be fetched.
    return null;
  }

  /**
   * Implements <code>IELTEngine.getMultipleConnectionProperties()</code>.
   */
  public final XMLData[] getMultipleConnectionProperties( UserTicket userTicket, ELTConnectionName[] connectionNames ) {
    // All names are converted in one call before the loop, so both attempts send the same array.
    ELTRmiConnectionName[] marshaledConnectionNames = ELTRmiEngineUtilityFunctions.convertConnectionNamesToRMI( connectionNames );

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote reply is converted back to an XMLData array, one entry per returned
          // element.
          return RMIUtilityFunctions.convertXMLDataToJava(
                   adapter_.engine_.getMultipleConnectionProperties( userTicket, marshaledConnectionNames ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getMultipleConnectionProperties() on connections '", Arrays.asList(connectionNames),
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getMultipleConnectionProperties() on connections '", Arrays.asList(connectionNames),
          "': ", e.getMessage() } );
    }
    // Like the single-connection variant, every failure ends in a null return rather than an
    // exception.
    return null;
  }

  /**
   * Implements <code>IELTEngine.setConnectionProperties()</code>.
   */
  public final void setConnectionProperties( UserTicket userTicket, ELTConnectionName connectionName, XMLData changeRequest ) {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The change request is marshaled once, before the loop, so both attempts send the same
    // string.
    String marshaledRequest = RMIUtilityFunctions.convertXMLDataToRMI( changeRequest );

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Success returns at once; on every failure path the method still returns normally, with
          // the failure only logged.
          adapter_.engine_.setConnectionProperties( userTicket, marshaledConnectionName, marshaledRequest );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "setConnectionProperties() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during setConnectionProperties() on connection '", connectionName, "': ", e.getMessage() } );
    }
  }

  /**
   * Implements <code>IELTEngine.sendMessage()</code>
   */
  public final int sendMessage( UserTicket userTicket, ELTConnectionName connectionName, Object message )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTNotConnectedException, ELTInvalidMessageException, PersistentStorageException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The message is converted once with this connection's protocol version, before the loop.
    ELTMessage marshaledMsg = ELTRmiEngineUtilityFunctions.convertMessageToRMI( message, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The stats lookup runs inside the attempt, so a retried send is re-stamped with a fresh
          // timestamp rather than keeping the one from the failed attempt.
          ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats( connectionName );
          // With no stats registered for the connection, the message goes out without an exit
          // timestamp.
          if ( stats != null ) {
            // The timestamp is made with the time unit of the connection's out-of-process
            // travel-time record.
            marshaledMsg.setOutOfProcessExitTimestamp( stats.getOutOfProcessTravelTimeRecord().getTimeUnit().makeTimestamp() );
          }
          // The remote int result is returned unchanged.
          return adapter_.engine_.sendMessage( userTicket, marshaledConnectionName, marshaledMsg );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "sendMessage() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during sendMessage(): ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.sendMultipleMessages()</code>
   */
  public final int[] sendMultipleMessages( UserTicket userTicket, ELTConnectionName connectionName, Object[] messages )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTSendMessagesException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // All messages are converted once, with this connection's protocol version, before the loop.
    ELTMessage[] marshaledMsgs = ELTRmiEngineUtilityFunctions.convertMessageToRMI( messages, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // A fresh holder wraps the same converted array on each attempt; the per-message int
          // results come back from the remote engine unchanged.
          return adapter_.engine_.sendMultipleMessages( userTicket, marshaledConnectionName,
                  new CompressedObjectHolder( marshaledMsgs, getStartCompressionThreshold() ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "sendMultipleMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
         new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during sendMultipleMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <Code>IELTEngine.sendMultipleMessages()</Code> where a list of message requests are given, allowing it to
   * include application messages in the list.
   */
  public final int[] sendMultipleMessages( UserTicket userTicket, List<ELTEngineRequest> requestList )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTSendMessagesException {
    // Each request carries its own target, so only the list is converted and there is no single
    // connection name for this call.
    ELTRmiEngineRequest[] marshaledRequests = ELTRmiEngineUtilityFunctions.convertEngineRequestToRMI( requestList );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }
        try {
          // The converted requests go in one compressed holder using the current threshold.
          return adapter_.engine_.sendMultipleEngineRequests( userTicket, 
                                  new CompressedObjectHolder( marshaledRequests, getStartCompressionThreshold() ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;
          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "sendMultipleMessages() call to remote engine proxy '", remoteProxyName_,
                              "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      // With no single connection to name, exceptions from this method report "unknown" as the
      // connection name.
      throw new ELTConnectionUnavailableException( "unknown", remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during sendMultipleMessages(): ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( "unknown", e );
    }
  }

  /**
   * Implements <code>IELTEngine.postInternalMessage()</code>
   */
  public final int postInternalMessage( UserTicket userTicket, ELTConnectionName connectionName, Object message )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTInvalidMessageException, PersistentStorageException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // Converted once with the connection's protocol version; unlike sendMessage, no exit timestamp
    // is stamped before posting.
    ELTMessage marshaledMsg = ELTRmiEngineUtilityFunctions.convertMessageToRMI( message, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote int result is returned unchanged.
          return adapter_.engine_.postInternalMessage( userTicket, marshaledConnectionName, marshaledMsg );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "postInternalMessage() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during postInternalMessage() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTEngine.postMultipleInternalMessages()</code>
   */
  public final int[] postMultipleInternalMessages( UserTicket userTicket, ELTConnectionName connectionName, Object[] messages )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTSendMessagesException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    // The messages are converted once, before the loop, with this connection's protocol version.
    ELTMessage[] marshaledMsgs = ELTRmiEngineUtilityFunctions.convertMessageToRMI( messages, ELTEngineUtil.getProtocolVersion( connectionName ) );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Each attempt wraps the same converted array in a new holder using the current
          // threshold.
          return adapter_.engine_.postMultipleInternalMessages( userTicket, marshaledConnectionName,
            new CompressedObjectHolder( marshaledMsgs, getStartCompressionThreshold() ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "postMultipleInternalMessages() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
         new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during postMultipleInternalMessages() on connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <Code>IELTEngine.postMultipleInternalMessages()</Code> where a list of message requests are given, allowing it to
   * include application messages in the list.
   */
  public final int[] postMultipleInternalMessages( UserTicket userTicket, List<ELTEngineRequest> requests )
    throws ELTConnectionUnavailableException, ELTConnectionUnknownException, ELTSendMessagesException {
    // Only the request list is converted; each request names its own connection.
    ELTRmiEngineRequest[] marshaledRequests = ELTRmiEngineUtilityFunctions.convertEngineRequestToRMI( requests );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }
        try {
          // The converted requests go in one compressed holder using the current threshold.
          return adapter_.engine_.postMultipleInternalEngineRequests( userTicket, 
                          new CompressedObjectHolder( marshaledRequests, getStartCompressionThreshold() ) );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;
          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "postMultipleInternalMessages() call to remote engine proxy '", remoteProxyName_,
                              "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      // As in the list form of sendMultipleMessages, "unknown" stands for the connection name in
      // the thrown exception.
      throw new ELTConnectionUnavailableException( "unknown", remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during postMultipleInternalMessages(): ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( "unknown", e );
    }
  }

  /**
   * Implements <code>IELTEngine.setMessagePreprocessor()</code>.
   */
  public final void setMessagePreprocessor( UserTicket userTicket, ELTConnectionName connectionName, String className ) {
    // The connection name is converted once; className is a plain string sent unconverted.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // On every failure path the method returns normally, with the failure only logged.
          adapter_.engine_.setMessagePreprocessor( userTicket, marshaledConnectionName, className );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();
          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "setEventServicePublisherPreprocessor() on connection '", connectionName,
                "' to remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
        }
      }
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during setEventServicePublisherPreprocessor() on connection '", connectionName, "': ", e.getMessage() } );
    }
  }

  /**
   * Implements <code>IELTOnHoldManager.putOnHold()</code>.
   */
  public void putOnHold( UserTicket userTicket, ELTConnectionName connectionName, String reason )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once; reason is forwarded as given.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Success returns at once; after two failed calls the last RemoteException becomes the
          // cause of the thrown exception.
          adapter_.engine_.putOnHold( userTicket, marshaledConnectionName, reason );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "putOnHold() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during putOnHold() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOnHoldManager.getHoldReason()</code>.
   */
  public String getHoldReason( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The reason string comes back from the remote engine unchanged.
          return adapter_.engine_.getHoldReason( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getHoldReason() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getHoldReason() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOnHoldManager.removeFromHold()</code>.
   */
  public void removeFromHold( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // A dropped link makes the request go out again after the reconnect; if both attempts
          // fail, the caller gets an exception rather than a silent return.
          adapter_.engine_.removeFromHold( userTicket, marshaledConnectionName );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "removeFromHold() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during removeFromHold() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOnHoldManager.isOnHold()</code>.
   */
  public boolean isOnHold( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote boolean is returned unchanged; an unreachable proxy surfaces as an
          // exception, never as false.
          return adapter_.engine_.isOnHold( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "isOnHold() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during isOnHold() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.getSendingQueueCurrentSize()</code>.
   */
  public int getSendingQueueCurrentSize( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The queue size reported by the remote engine is returned unchanged.
          return adapter_.engine_.getSendingQueueCurrentSize( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getSendingQueueCurrentSize() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getSendingQueueCurrentSize() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.setStandbyMode()</code>.
   */
  public boolean setStandbyMode( UserTicket userTicket, ELTConnectionName connectionName, boolean newStandbyState )
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once; newStandbyState is forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The boolean returned is the remote engine's own result for the request; this side does
          // not interpret it.
          return adapter_.engine_.setStandbyMode( userTicket, marshaledConnectionName, newStandbyState );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "setStandbyMode() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during setStandbyMode() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.getStandbyMode()</code>.
   */
  public boolean getStandbyMode( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote boolean is returned unchanged.
          return adapter_.engine_.getStandbyMode( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getStandbyMode() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getStandbyMode() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.setMaintenanceMode()</code>.
   */
  public boolean setMaintenanceMode( UserTicket userTicket, ELTConnectionName connectionName, boolean newMaintenanceState, String reason )
      throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once; the new state and the reason are forwarded unchanged.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote boolean is returned unchanged.
          return adapter_.engine_.setMaintenanceMode( userTicket, marshaledConnectionName, newMaintenanceState, reason );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "setMaintenanceMode() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during setMaintenanceMode() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.isMaintenanceMode()</code>.
   */
  public boolean isMaintenanceMode( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The remote boolean is returned unchanged.
          return adapter_.engine_.isMaintenanceMode( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "isMaintenanceMode() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during isMaintenanceMode() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  /**
   * Implements <code>IELTOutwardEngineAdapter.getMaintenanceReason()</code>.
   */
  public String getMaintenanceReason( UserTicket userTicket, ELTConnectionName connectionName )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once up front.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // The reason string comes back from the remote engine unchanged.
          return adapter_.engine_.getMaintenanceReason( userTicket, marshaledConnectionName );
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "getMaintenanceReason() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }

          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during getMaintenanceReason() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  @Override
  protected void finalize() {
    // Only clears the stub reference on this side; no remote call is made to release anything.
    adapter_.disconnect();
    // Dropping the Adapter leaves adapter_ null, so any later call on this object would fail on
    // dereference.
    adapter_ = null;
  }

  /**
   * Override from base class; forwards the call to the remote engine, reconnecting once if the connection dropped.
   */
  @Override
  public void connectDirectly( UserTicket userTicket, String host, int port )
    throws RemoteException, CannotConnectException {
    // Unlike the other forwarding methods, this one declares both RemoteException and
    // CannotConnectException, so a failed lookup escapes unwrapped and the last RemoteException is
    // rethrown as-is.
    RemoteException remoteException = null;
    // Counts lookups and failures as in the other loops: starting connected allows two calls,
    // starting disconnected only one.
    int retryCount = 0;

    while ( retryCount < 2 ) {
      if ( !adapter_.isConnected() ) {
        // Adapter.connect() itself calls restoreDirectConnections(), so this method can run while
        // a reconnect is replaying direct connections.
        adapter_.connect();
        retryCount++;
      }

      try {
        adapter_.engine_.connectDirectly( userTicket, host, port );
        return;
      }
      catch ( RemoteException ex ) {
        adapter_.disconnect();

        retryCount++;

        if ( retryCount > 1 ) {
          ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "connectDirectly() '", "' on remote engine proxy '", remoteProxyName_,
              "' has failed: ", ex.getMessage() } );
        }
        else {
          ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
              "' has dropped, attempting to reconnect: ", ex.getMessage() } );
        }

        // Kept for the rethrow; every way out of the loop follows a failed call, so it is never
        // null when thrown.
        remoteException = ex;
      }
    }
    throw remoteException;
  }

  /**
   * Override from base class to fulfill Remote.connect semantics.
   * @throws CannotConnectException when unable to connect to a remote engine
   */
  @Override
  public void connect() throws CannotConnectException {
    // Performs the lookup even when a stub is already held, replacing it and replaying direct
    // connections again.
    adapter_.connect();
  }

  /**
   * Override from base class to fulfill Remote semantics.
   * @return true if currently connected; false otherwise Implements Remote.isConnected().
   */
  @Override
  public boolean isConnected() {
    // True only while a stub reference is held; a link that dropped without a failed call still
    // reports true.
    return adapter_.isConnected();
  }

  /**
   * Override from base class to fulfill Remote.disconnect semantics.
   */
  @Override
  public void disconnect() {
    // Clears the local stub reference only; the next forwarding call will look it up again.
    adapter_.disconnect();
  }

  /**
   * Implements <code>IELTEngine.startFilteredPublishing( UserTicket, ELTConnectionName, IELTMessageFilter )</code>.
   */
  public void startFilteredPublishing( UserTicket userTicket, ELTConnectionName connectionName, IELTMessageFilter filter )
    throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException {
    // The connection name is converted once; the filter object is sent over RMI as given, so it
    // must be something RMI can marshal.
    ELTRmiConnectionName marshaledConnectionName = ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI( connectionName );
    Exception remoteException = null;

    try {
      int retryCount = 0;

      while ( retryCount < 2 ) {
        if ( !adapter_.isConnected() ) {
          adapter_.connect();
          retryCount++;
        }

        try {
          // Success returns at once; after two failed calls the last RemoteException becomes the
          // cause of the thrown exception.
          adapter_.engine_.startFilteredPublishing( userTicket, marshaledConnectionName, filter );
          return;
        } catch ( RemoteException ex ) {
          adapter_.disconnect();

          retryCount++;

          if ( retryCount > 1 ) {
            ELTSystem.getLogFacility().error().write( 0,
              new Object[] { "startFilteredPublishing() from connection '", connectionName,
                "' on remote engine proxy '", remoteProxyName_, "' has failed: ", ex.getMessage() } );
          }
          else {
            ELTSystem.getLogFacility().warning().write( 2,
              new Object[] { "Connection to remote engine proxy '", remoteProxyName_,
                "' has dropped, attempting to reconnect: ", ex.getMessage() } );
          }
          remoteException = ex;
        }
      }
      throw new ELTConnectionUnavailableException( connectionName.getName(), remoteException );
    } catch ( CannotConnectException e ) {
      ELTSystem.getLogFacility().error().write( 0,
        new Object[] { "Remote engine proxy '", remoteProxyName_,
          "' is inaccessible during startFilteredPublishing() from connection '", connectionName, "': ", e.getMessage() } );
      throw new ELTConnectionUnavailableException( connectionName.getName(), e );
    }
  }

  // ---------------------------------------------------------------------------------
  //   Member Variables ...
  // ---------------------------------------------------------------------------------

  protected class Adapter extends RMIOutwardAdapterBase {
    /**
     * Holds the one stub that every forwarding method above calls through engine_, and defines
     * what connected means for them.
     */
    public Adapter( RMIOutwardAdapterConfigProvider configProvider ) {
      super( configProvider );
    }

    // overrides
    // -------------------------------------------------------------------------------------------
    public void connect() throws CannotConnectException {
      // The lookup result replaces engine_ before direct connections are restored, so the restore
      // can already use the new stub; a failed lookup throws CannotConnectException and leaves
      // engine_ as it was.
      engine_ = ( IELTRmiEngine )RMIUtilityFunctions.lookup( this );
      // Every successful lookup, the initial one and each retry, replays the outer adapter's
      // direct connections.
      ELTRmiOutwardEngineAdapter.this.restoreDirectConnections();
    }

    public boolean isConnected() {
      // Only checks for a held reference, so a drop is noticed only when a call throws
      // RemoteException and the caller clears the stub.
      return engine_ != null;
    }

    public void disconnect() {
      // No remote call is made; dropping the reference is enough for the next isConnected() check
      // to force a new lookup.
      engine_ = null;
    }

    public String getStringReference() {
      // Converts whatever engine_ holds at the moment, including null when disconnected.
      return RMIUtilityFunctions.object_to_string( engine_ );
    }

    // Member Variables
    // -------------------------------------------------------------------------------------------
    public IELTRmiEngine engine_ = null;
  }

  /**
   * Assigned in initialize(), replaced if initialize() runs again, and set to null by finalize();
   * every forwarding method dereferences it without a null check.
   */
  private Adapter adapter_;
}
