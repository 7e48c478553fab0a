package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.test.TestSpeedDetector;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Create command which allows to display state and turn of/off
 * Speed detector in subscribed connections.
 *
 */
public class ELTCmdSpeedDetector extends ELTCmdSelfRegistrar {

  /**
   * ON and OFF are upper case because commandEntered upper-cases the first argument before
   * comparing, so "on", "On" and "ON" all match.
   */
  private static final String ON = "ON";
  private static final String OFF = "OFF";
  private static final String SPEED_DETECTOR = "Speed detector";
  private static final String TURNED_OFF_STR = SPEED_DETECTOR + " is turned " + OFF;
  private static final String LISTENING_STATE_STR = SPEED_DETECTOR + " is listening to connections: ";

  private static final String COMMAND = "speedDetector";
  private static final String[] COMMAND_ALIASES = new String[] {"sd"};
  private static final String USAGE = "Usage: speedDetector [on|off] [<connectionMask> - by default is '*']";

  private static final String DESCRIPTION =
      "Displays state and controls '" + SPEED_DETECTOR + "' mode. " + USAGE;


  /**
   * User ticket which be submitted to Engine interface methods where necessary.
   */
  private static final UserTicket USER_TICKET = UserTicket.getSystemTicket();


  /**
   * Map of subscribed connections. Maps connection names to IEventListener instances.
   *
   * KEY: ELTConnectionName.
   * VALUE: IEventListener instance.
   */
  private static Map SubscribedConnectionMap_ = new HashMap();

  /**
   * The subscription map above is static and shared by every instance of this command. This
   * property set belongs to the instance and is reused for every subscribe and unsubscribe call,
   * so each call first rewrites its flags and its "connectionNames" attribute.
   */
  private final XMLData engineListenerProps_ = new XMLData();


  /**
   * Constructor.
   * @param turnedOnAtStart if is true, {@link TestSpeedDetector} trackers would be
   *        automatically assigned to all connections.
   */
  public ELTCmdSpeedDetector(boolean turnedOnAtStart) {
    // Only the connections the engine lists at construction time are covered here. Connections
    // added later get a detector only through an "on" command.
    if (turnedOnAtStart) {
      // Assigns SpeedDetector trackers to all connections automatically
      subscribeToConnections(ELTSystem.getEngineProxy().getConnectionNameList(USER_TICKET));
    }
  }


  /**
   * @see com.zalrizo.util.ICmdHandler#getCommand()
   */
  public String getCommand() {
    return COMMAND;
  }


  /**
   * @see com.zalrizo.util.ICmdHandler#getDescription()
   */
  public String getDescription() {
    return DESCRIPTION;
  }


  /**
   * @see com.zalrizo.util.ICmdHandler#getCommandAliases()
   */
  public String[] getCommandAliases() {
    return COMMAND_ALIASES;
  }


  /**
   * @see com.zalrizo.util.ICmdHandler#commandEntered(Writer, String, String[])
   */
  public int commandEntered(Writer writer, String alias, String[] commandArgs) {
    // Verify command usage
    if (commandArgs.length > 2) {
      // More than two arguments prints the usage but returns 0, while a bad mode or an unmatched
      // mask returns -1.
      UtilityFunctions.writeln(writer, USAGE);
      return 0;
    }

    // With no arguments the command only reports; no subscription is changed.
    if (0 == commandArgs.length) {
      reportCurrentState(writer);
      return 0;
    }

    final String subscribeMode = commandArgs[0].toUpperCase();
    // The mask defaults to "*", so "sd on" applies to every connection.
    final String connectionMask = (commandArgs.length == 2) ? commandArgs[1] : "*";

    if (!(subscribeMode.equals(ON) || subscribeMode.equals(OFF))) {
      UtilityFunctions.writeln(writer,
                               "Wrong parameters for " + SPEED_DETECTOR + ".\n" + USAGE);
      return -1;
    }

    final ELTConnectionName[] connections =
        ELTAbstractConnectionVisitor.getConnectionNamesByMask(connectionMask);

    // An empty match is reported before any change, so a mistyped mask leaves the current
    // subscriptions untouched.
    if (null == connections || connections.length == 0) {
      UtilityFunctions.writeln(writer, "No connections match mask '" + connectionMask + "'");
      return -1;
    }

    // Show or change Speed detector state
    if (subscribeMode.equals(ON)) {
      subscribeToConnections(connections);

    } else if (subscribeMode.equals(OFF)) {
      unsubscribeFromConnections(connections);
    }

    reportCurrentState(writer);
    return 0;
  }


  /**
   *
   * @param connections array of names of connections to which {@link TestSpeedDetector} should be
   *        attached.
   */
  private void subscribeToConnections(ELTConnectionName[] connections) {

    // Changing event listener properties to receive application messages only
    engineListenerProps_.setAttributeValue("subscribeForConnInfo", false);
    engineListenerProps_.setAttributeValue("subscribeForAdminMsgs", false);
    engineListenerProps_.setAttributeValue("subscribeForAppMsgs", true);


    // Retrieve names of already subscribed connections
    final ELTConnectionName[] subscribedConnections =
        new ELTConnectionName[SubscribedConnectionMap_.size()];
    // The current keys are copied out so that connections already listened to are excluded; a
    // connection is never given a second listener.
    SubscribedConnectionMap_.keySet().toArray(subscribedConnections);

    // Exclude already subscribed connections from attach list
    final ELTConnectionName[] connectionsToSubscribe =
        UtilityFunctions.excludeFromArray(connections,
                                                                subscribedConnections);

    // Attach SpeedDetector objects to all connections in the array
    for (int i = 0, connectionCount = connectionsToSubscribe.length; i < connectionCount; i++) {
      final ELTConnectionName nextName = connectionsToSubscribe[i];

      final IEventListener newListener = new SpeedDetectorEventListener(nextName);

      // The connection name narrows this subscription to the single connection in hand.
      engineListenerProps_.setAttributeValue("connectionNames", nextName.getName());

      // Subscribe to event of the specific <connectionName>
      try {
        ELTSystem.getEngineProxy().subscribe(USER_TICKET, newListener, engineListenerProps_);
        // The map entry is added only after subscribe returns normally, so a connection whose
        // subscription failed stays out of the report and can be retried by another "on".
        SubscribedConnectionMap_.put(nextName, newListener);

      } catch (ELTInvalidConfigPropertiesException ex) {
        // A failure on one connection goes to the process error stream, not the command writer,
        // and the loop carries on with the remaining connections.
        ex.printStackTrace();
      }
    }
  }


  /**
   * Remove SpeedDetector object from all connections in the array.
   *
   * @param connections array of connection names.
   */
  private void unsubscribeFromConnections(ELTConnectionName[] connections) {

    // Changing event listener properties before unsubscribing
    engineListenerProps_.setAttributeValue("subscribeForConnInfo", true);
    engineListenerProps_.setAttributeValue("subscribeForAdminMsgs", true);
    engineListenerProps_.setAttributeValue("subscribeForAppMsgs", true);


    for (int i = 0, connectionCount = connections.length; i < connectionCount; i++) {
      final ELTConnectionName nextName = connections[i];

      // Cancel subscription. Remove the IEventListener instance.
      final IEventListener nextListener =
          (IEventListener) SubscribedConnectionMap_.remove(nextName);

      // Connections matched by the mask but never subscribed are skipped, so "off" on them changes
      // nothing.
      if (null == nextListener) continue;

      engineListenerProps_.setAttributeValue("connectionNames", nextName.getName());

      try {
        // The entry is already removed from the map at this point, so the connection drops out of
        // the report even if unsubscribe throws.
        ELTSystem.getEngineProxy().unsubscribe(USER_TICKET, nextListener, engineListenerProps_);
      } catch (ELTInvalidConfigPropertiesException ex) {
        ex.printStackTrace();
      }
    }

  }


  /**
   * Checks what connections listen by {@link TestSpeedDetector} and shows current
   * Speed detector state.
   *
   * @param writer Writer instance for output.
   */
  private void reportCurrentState(Writer writer) {
    if (SubscribedConnectionMap_.isEmpty()) {
      UtilityFunctions.writeln(writer, TURNED_OFF_STR);
    } else {
      final ELTConnectionName[] names = (ELTConnectionName[])
          SubscribedConnectionMap_.keySet().toArray(new ELTConnectionName[SubscribedConnectionMap_.
                                                    size()]);
      // Sorting gives a stable listing regardless of HashMap order. Arrays.sort needs the names to
      // be mutually Comparable, otherwise it throws ClassCastException.
      Arrays.sort(names);

      final String namesStr =
          UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(names), ", ");

      UtilityFunctions.writeln(writer, LISTENING_STATE_STR + '[' + namesStr + ']');
    }
  }


//---------------------------------------------------------------------
// class SpeedDetectorEventListener
//---------------------------------------------------------------------

  /**
   * IEventListener object to route receiving events to TestSpeedDetector.
   *
   */
  private static class SpeedDetectorEventListener implements IEventListener {

    /**
     * TestSpeedDetector instance to handle the events.
     */
    private TestSpeedDetector speedDetector_;


    /**
     * Constructor.
     */
    public SpeedDetectorEventListener(ELTConnectionName connectionName) {
      // Each listener owns its own detector, bound to one connection.
      speedDetector_ = new TestSpeedDetector(connectionName);
    }


    /**
     * @see com.zalrizo.util.IEventListener#onEvent(Object)
     */
    public void onEvent(Object event) {

      // Only application messages from the counter party are measured
      if (event instanceof ELTAppMessageEvent) {
        final ELTMessage msg = ((ELTAppMessageEvent) event).getMessage();
        if (ELTUtilityFunctions.isMessageFromCounterParty(msg)) {
          speedDetector_.processMessage(msg);
        }
      }
    }
  }

}
