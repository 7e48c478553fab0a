/*
 * Ties a group of local connections to one primary gateway connection: every order request is
 * routed to the primary, and the local connections are held while the primary is down and released
 * once it is up. startListening puts the locals on hold before listening for the primary's up/down
 * events; up removes the holds and connects client-mode locals, and down puts them back on hold.
 * All engine calls go through the ELTEngineProxy singleton with the global user ticket.
 */
package com.zalrizo.eltrader.engine.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionMode;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.util.ELTConnectionUpDownTrigger;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

class ELTManyToOneGatewayController extends ELTConnectionUpDownTrigger implements
    IELTConnectionNameProvider {

  /**
   * Connections whose hold state follows the primary; the constructor stores the given array
   * reference.
   */
  private ELTConnectionName[] localConnections_;

  public ELTManyToOneGatewayController(ELTConnectionName primaryConnection,
      ELTConnectionName[] localConnections) {
    super(primaryConnection);
    localConnections_ = localConnections;
  }

  /**
   * This implementation of super-class functionality will put all
   * non-primary connections on hold and then start listening on connection
   * up/down events.
   * 
   * @see com.zalrizo.eltrader.engine.util.ELTConnectionUpDownTrigger#startListening()
   */
  public synchronized void startListening() {
    // Holds are placed before listening starts, so the locals stay held until the first up event
    // even if the primary never connects.
    putNonPrimaryConnectionsOnHold("Primary connection '" + getConnectionName()
        + "' has not been connected yet");

    ELTSystem.getLogFacility().info().write(0,
        "Starting gateway manager for primary FIX connection '" + getConnectionName() + "'...");

    super.startListening();
  }

  public String toString() {
    return "Many-to-One Gateway Controller for connection '" + getConnectionName() + "'";
  }

  /**
   * @see com.zalrizo.eltrader.engine.router.IELTConnectionNameProvider#getDestinationForOrderRequestMessage(com.zalrizo.eltrader.message.ELTMessage)
   */
  public ELTConnectionName getDestinationForOrderRequestMessage(ELTMessage message) {
    // The message is ignored; every request goes to the primary connection.
    return getConnectionName();
  }

  public void initialize(XMLData configData) {
    // do-nothing
  }

  protected void up() {
    ELTSystem.getLogFacility().debug().write(0,
        "Gateway primary connection '" + getConnectionName() + "' is UP.");
    
    UserTicket userTicket = GlobalSystem.getUserTicket();
    ELTEngineProxy proxyInstance = ELTEngineProxy.getInstance();

    for (ELTConnectionName nextConnectionName : localConnections_) {
      try {

        // A hold is removed only where one is present, and only client-mode locals that are not
        // yet connected are connected from here.
        if (proxyInstance.isOnHold(userTicket, nextConnectionName)) {
          proxyInstance.removeFromHold(userTicket, nextConnectionName);
          ELTSystem.getLogFacility().debug().write(this,
              "Connection '" + nextConnectionName + "' has been removed from hold");
        }

        if (ELTEngineUtil.getConnectionMode(nextConnectionName) == ELTConnectionMode.CLIENT
            && !proxyInstance.isConnected(userTicket, nextConnectionName)) {
          proxyInstance.connect(userTicket, nextConnectionName);
          ELTSystem.getLogFacility().debug().write(this,
              "Connection '" + nextConnectionName + "' has been connected");
        }
      } catch (Exception ex) {
        // Failures are logged per connection so one faulty local connection does not stop the rest
        // from being released.
        ELTSystem.getLogFacility().error().write(ex);
      }
    }
  }

  protected void down(int reason) {
    ELTSystem.getLogFacility().debug().write(0,
        "Gateway primary connection '" + getConnectionName() + "' is DOWN. Reason: "
            + getDefaultReasonName(reason) + '.');
    putNonPrimaryConnectionsOnHold("Gateway FIX connection '" + getConnectionName()
        + "' is not available");
  }

  private void putNonPrimaryConnectionsOnHold(String reasonStr) {
    UserTicket userTicket = GlobalSystem.getUserTicket();
    ELTEngineProxy proxyInstance = ELTEngineProxy.getInstance();

    for (ELTConnectionName nextConnectionName : localConnections_) {
      try {
        // Each local is put on hold on its own; an error on one is logged and the loop continues
        // with the next.
        proxyInstance.putOnHold(userTicket, nextConnectionName, reasonStr);
        ELTSystem.getLogFacility().debug().write(this,
            "Connection '" + nextConnectionName + "' has been put on hold");
      } catch (Exception ex) {
        ELTSystem.getLogFacility().error().write(ex);
      }
    }
  }
}
