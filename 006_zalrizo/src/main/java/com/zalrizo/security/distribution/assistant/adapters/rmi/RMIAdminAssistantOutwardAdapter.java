/*
 * Implements the admin-assistant interface on the client side by holding one RMI stub in
 * adminAssistant_ and forwarding each call to it, converting permissions between BasePermission
 * and RMIPermission on the way out and back. connect() fills the stub through
 * RMIUtilityFunctions.lookup and disconnect() clears it. Each forwarding method except
 * getStringReference runs the same bounded loop: connect if no stub is held, call the remote
 * method, and on RemoteException drop the stub and count the failure. A CannotConnectException
 * from connect() ends the loop at once and is logged, not rethrown. When the loop gives up, each
 * method falls back to a fixed value for its return type (empty array, empty string, false, a new
 * Configurator, null, or nothing for void), except checkPassword, which throws a SecurityException
 * instead.
 */
package com.zalrizo.security.distribution.assistant.adapters.rmi;

import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.distribution.util.rmi.RMIPermission;
import com.zalrizo.security.distribution.util.rmi.RMISecurityUtilityFunctions;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * Forwards IAdminAssistant calls to a remote AdminAssistant over RMI.
 * Each call (re)connects when needed and, if the connection has dropped,
 * tries once more before giving up and returning a default value.
 */
public class RMIAdminAssistantOutwardAdapter extends RMIOutwardAdapterBase
    implements IAdminAssistant {

  /**
   * The caller's provider is wrapped in an RMIOutwardAdapterConfigProvider before it reaches the
   * base class. No lookup happens here, so a new adapter starts with adminAssistant_ null and the
   * first forwarded call performs the connection.
   */
  public RMIAdminAssistantOutwardAdapter(IOutwardAdapterConfigProvider configProvider) {
    super(new RMIOutwardAdapterConfigProvider(configProvider));
  }

  /**
   * This method attempts to establish a connection with the remote object.
   * @throws CannotConnectException
   */
  public void connect() throws CannotConnectException {
    // This replaces any previous stub. If the bound object is not an IRMIAdminAssistant, the cast
    // throws ClassCastException, and that exception is not caught by the forwarding methods. If
    // the lookup returns null, the adapter stays disconnected and CannotConnectException is thrown.
    adminAssistant_ = (IRMIAdminAssistant)RMIUtilityFunctions.lookup(this);
    if (null == adminAssistant_) {
      throw new CannotConnectException("AdminAssistant lookup returned no object.");
    }
  }

  /**
   * This method disconnects the connection with the remote object.
   */
  public void disconnect() {
    // Only the local reference is dropped and no remote call is made. Because isConnected() then
    // reports false, the next forwarded call performs a fresh lookup before it does anything else.
    adminAssistant_ = null;
  }

  /**
   * This method determines if the object is currently connected.
   * @return boolean
   */
  public boolean isConnected() {
    // This checks only whether a stub is held, not whether the remote side still answers. A stale
    // stub is found out only when a forwarded call fails with RemoteException and its handler
    // clears the field.
    return null != adminAssistant_;
  }

  /**
   * Returns the permissions of the given user.
   *
   * @param userName String
   * @return BasePermission[]
   * @throws SecurityAssistantException
   */
  public BasePermission[] getPermissions(String userName) throws
      SecurityAssistantException {
    // The outer try exists for CannotConnectException, which connect() can throw on either pass of
    // the loop. Catching it outside the loop ends the loop and all remote work for this call at
    // once, whatever attempts had reached.
    try {
      // attempts counts both lookups and failed remote calls, and the loop runs only while it is
      // below 2. Traced from connected: the call fails (1, warning), reconnect (2), the call fails
      // again (3, error), and the loop ends. Traced from disconnected: connect (1), the call fails
      // (2, error), and the loop ends with no second remote call.
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          // Counting the lookup as an attempt is what gives a call that starts disconnected only
          // one remote try. A lookup on the retry pass lifts attempts to 2, yet the remote call in
          // that same pass still runs, because the loop test is checked only at the top.
          attempts++;
        }
        try {
          // Only RemoteException is caught here, so any other exception from the remote call or
          // from convertPermissionsToJava propagates to the caller with no retry and no logging.
          // The server's RMIPermission array is turned back into BasePermission objects before it
          // is returned.
          RMIPermission[] perms = adminAssistant_.getPermissions(
              userName);
          return RMISecurityUtilityFunctions.convertPermissionsToJava(perms);
        }
        catch (RemoteException ex) {
          // Clearing the stub makes isConnected() false, so the next pass looks the object up
          // again instead of reusing the proxy that just failed. The stub stays null if the loop
          // then ends, so the following method call also starts with a lookup.
          adminAssistant_ = null;
          attempts++;
          // attempts above 1 means no pass remains, so the failure is written as an error together
          // with the exception. Otherwise only a warning carrying the exception message is
          // written, and the loop goes round to reconnect.
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      // A lookup failure is logged rather than rethrown, so callers see the same empty result as
      // when both remote calls fail. Only the log shows which of the two cases occurred.
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    // An empty array, not null, is the fallback, so callers can iterate the result without a null
    // check. An empty result cannot, on its own, be told apart from a user who has no permissions.
    return new BasePermission[] {
    };
  }

  /**
   * The remote side answers with plain strings, so no conversion is applied. The issuing ticket is
   * passed through unchanged, and an empty String array stands in for the names once the loop
   * gives up or the lookup fails.
   */
  public String[] getAllPermissionNames(UserTicket issuerUser) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getAllPermissionNames(issuerUser);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * Unlike getAdminEventBrokerName and findDefaultResourceInUserProfile, which fall back to null,
   * this getter falls back to an empty string. A null check therefore does not catch a failure
   * here: callers must test for an empty result.
   */
  public String getPermissionClassByName(UserTicket issuerUser,
                                         String permissionName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // The server's string is returned as it comes back, with no conversion. A null from the
          // server would pass straight through, separate from the empty-string fallback below.
          return adminAssistant_.getPermissionClassByName(issuerUser,
              permissionName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return "";
  }

  /**
   * This has the same shape as getPermissions but also sends the issuing ticket, so the server can
   * apply that ticket's rights. The RMIPermission array that comes back is converted before
   * return, and an empty BasePermission array is the fallback.
   */
  public BasePermission[] getUserPermissions(UserTicket issuerUser,
                                             String userName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          RMIPermission[] perms = adminAssistant_.getUserPermissions(issuerUser,
              userName);
          // Conversion happens only after the remote call returns, so a RemoteException leaves
          // nothing half converted. Failing conversion code is not retried because its exceptions
          // are not RemoteException.
          return RMISecurityUtilityFunctions.convertPermissionsToJava(perms);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new BasePermission[] {
    };
  }

  /**
   * The whole positivePermissions array is converted with convertPermissionsToRMI inside the call
   * expression. On a retry the conversion runs again against the same input array, so the second
   * call sends a fresh RMI form of the same data.
   */
  public void setUserPermissions(UserTicket issuerUser, String userName,
                                 BasePermission[] positivePermissions) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.setUserPermissions(issuerUser, userName,
                                             RMISecurityUtilityFunctions.
                                             convertPermissionsToRMI(
              positivePermissions));
          // The explicit return is what leaves the loop after success. Without it the void call
          // would run again on the next pass, since there is no result to return, and the write
          // would be sent a second time.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      // When the lookup fails, or both passes fail, the method simply ends after logging. The
      // caller is not told that the permissions were not written.
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * A single permission is wrapped with new RMIPermission(basePermission) for the remote call. The
   * wrapper is built inside the try on each pass, so a retry sends a new wrapper made from the
   * same BasePermission.
   */
  public void setUserPermission(UserTicket issuerUser,
                                String userName,
                                BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.setUserPermission(issuerUser, userName,
                                            new RMIPermission(basePermission));
          // Returning here stops a successful set from being repeated on the next pass. A failed
          // set falls through to the end of the method with nothing reported except the log lines.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * The server's boolean is returned directly. The false fallback after the loop matches a false
   * from the server, so a false result does not by itself show that the server was reached.
   */
  public boolean addUserPermission(UserTicket issuerUser,
                                   String userName,
                                   BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // The RMIPermission wrapper is created before the remote call is made. Any exception
          // from that constructor is not a RemoteException, so it propagates instead of starting a
          // retry.
          return adminAssistant_.addUserPermission(issuerUser,
                                                   userName,
                                                   new RMIPermission(
              basePermission));
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This mirrors addUserPermission: the permission is wrapped per pass and the server's boolean is
   * returned. After both passes fail, or the lookup fails, false comes back, the same value a
   * refused removal would give.
   */
  public boolean removeUserPermission(UserTicket issuerUser,
                                      String userName,
                                      BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeUserPermission(issuerUser,
                                                      userName,
                                                      new RMIPermission(
              basePermission));
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    // This false comes only from the failure paths: the loop ran out of passes, or connect()
    // threw. Every successful remote call returns from inside the loop before this point.
    return false;
  }

  /**
   * The group counterpart of getUserPermissions: groupName replaces userName. The reply is
   * converted to BasePermission objects, and an empty array is the fallback when the server cannot
   * be reached.
   */
  public BasePermission[] getGroupPermissions(UserTicket issuerUser,
                                              String groupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          RMIPermission[] perms = adminAssistant_.getGroupPermissions(
              issuerUser, groupName);
          // The conversion uses the same helper as the user lookups, so permissions for groups and
          // for users come back in the same BasePermission form.
          return RMISecurityUtilityFunctions.convertPermissionsToJava(perms);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new BasePermission[] {
    };
  }

  /**
   * settings is converted as a whole array with convertPermissionsToRMI on each pass. As with
   * setUserPermissions, nothing is returned, so a write that never reached the server shows only
   * in the log.
   */
  public void setGroupPermissions(UserTicket issuerUser,
                                  String groupName,
                                  BasePermission[] settings) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.setGroupPermissions(issuerUser, groupName,
              RMISecurityUtilityFunctions.convertPermissionsToRMI(settings));
          // Without this return a successful call would be sent again on the next pass, because
          // the loop counter only moves on failures and lookups.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * One permission for one group is wrapped in a new RMIPermission on each pass. A
   * CannotConnectException ends the method after logging, with no exception passed to the caller.
   */
  public void setGroupPermission(UserTicket issuerUser,
                                 String groupName,
                                 BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.setGroupPermission(issuerUser, groupName,
                                             new RMIPermission(basePermission));
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * The server's boolean is returned directly. After both passes fail, or the lookup fails, the
   * method returns false, so callers that need to know whether the server was reached must rely on
   * the log.
   */
  public boolean addGroupPermission(UserTicket issuerUser,
                                    String groupName,
                                    BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.addGroupPermission(issuerUser,
                                                    groupName,
                                                    new RMIPermission(
              basePermission));
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * Same flow as removeUserPermission with groupName in place of userName. The wrapper is built
   * before each remote call, and false is both the server's possible answer and the failure
   * fallback.
   */
  public boolean removeGroupPermission(UserTicket issuerUser,
                                       String groupName,
                                       BasePermission basePermission) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeGroupPermission(issuerUser,
              groupName, new RMIPermission(basePermission));
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This looks up permissions by user name but returns the group-side set from the server. The
   * RMIPermission reply is converted the same way as the other permission getters.
   */
  public BasePermission[] getGroupPermissionsByUser(UserTicket issuerUser,
      String userName) throws SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          RMIPermission[] perms = adminAssistant_.getGroupPermissionsByUser(issuerUser, userName);
          return RMISecurityUtilityFunctions.convertPermissionsToJava(perms);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    // Written as an empty initializer on one line, this is the same empty-array fallback the other
    // permission getters use.
    return new BasePermission[] {};
  }

  /**
   * fullGroupName and props go to the server as given. The server's boolean reports creation, and
   * false is also returned when the loop gives up or the lookup fails.
   */
  public boolean createGroup(UserTicket issuerUser,
                             String fullGroupName,
                             Configurator props) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // If the first call fails with RemoteException after reaching the server, the retry
          // sends the same creation request again. The answer to the second call is the one
          // returned.
          return adminAssistant_.createGroup(issuerUser,
                                             fullGroupName,
                                             props);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This forwards the group name with the ticket and returns the server's boolean. The fallback is
   * false, so a failed removal and an unreachable server look the same to the caller.
   */
  public boolean removeGroup(UserTicket issuerUser, String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeGroup(issuerUser, fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * User creation mirrors createGroup: name and Configurator are passed unchanged and the server's
   * boolean is returned. false is the fallback after two failed passes or a lookup failure.
   */
  public boolean createUser(UserTicket issuerUser,
                            String fullUserName,
                            Configurator props) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.createUser(issuerUser,
                                            fullUserName,
                                            props);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This forwards fullUserName with the ticket and returns the server's answer. false is also what
   * the failure paths return, so callers cannot use it alone to tell whether the server was
   * reached.
   */
  public boolean removeUser(UserTicket issuerUser, String fullUserName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeUser(issuerUser, fullUserName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * Both name arrays travel in one remote call, so a retry resends the whole batch. The method
   * returns nothing, so a batch that never reached the server shows only in the log.
   */
  public void addToGroup(UserTicket issuerUser,
                         String fullGroupName,
                         String[] fullUserNames,
                         String[] fullGroupNames) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.addToGroup(issuerUser, fullGroupName,
                                     fullUserNames, fullGroupNames);
          // Leaving the loop here is what keeps a successful batch from being sent twice. The
          // retry pass runs only when the first call threw RemoteException.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * Adds a single user by name and returns the server's boolean. false is the fallback when the
   * loop gives up or the lookup fails.
   */
  public boolean addUserToGroup(UserTicket issuerUser,
                                String fullGroupName,
                                String fullUserName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.addUserToGroup(issuerUser, fullGroupName,
                                                fullUserName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * fullSubGroupName is the group being placed inside fullGroupName. The server's boolean is
   * returned as it comes back, with false as the failure fallback.
   */
  public boolean addGroupToGroup(UserTicket issuerUser,
                                 String fullGroupName,
                                 String fullSubGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.addGroupToGroup(issuerUser, fullGroupName,
                                                 fullSubGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * Removes one user from one group and returns the server's answer. A RemoteException on the
   * first call, when the adapter started connected, leads to one reconnect and one more try.
   */
  public boolean removeUserFromGroup(UserTicket issuerUser,
                                     String fullGroupName,
                                     String fullUserName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeUserFromGroup(issuerUser, fullGroupName,
                                                     fullUserName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This is the group counterpart of removeUserFromGroup, naming a subgroup instead of a user.
   * false is returned on both failure paths.
   */
  public boolean removeGroupFromGroup(UserTicket issuerUser,
                                      String fullGroupName,
                                      String fullSubGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.removeGroupFromGroup(issuerUser, fullGroupName,
              fullSubGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This takes only the group name and returns nothing. If the group cannot be emptied because the
   * server is unreachable, the caller is not told, and only the error or warning lines record it.
   */
  public void removeAllFromGroup(UserTicket issuerUser, String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.removeAllFromGroup(issuerUser, fullGroupName);
          // The return is needed because a void remote call gives no value to return. Without it
          // the loop would clear the group again on the next pass.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * The server's String array is returned as it comes back. An empty array stands in after the
   * loop gives up, which callers cannot tell apart from a group with no parents.
   */
  public String[] getParentGroupsOfGroup(UserTicket issuerUser,
                                         String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getParentGroupsOfGroup(issuerUser,
              fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * This returns the server's list of users for the group without conversion. The empty-array
   * fallback reads the same as an empty group.
   */
  public String[] getUsersOfGroup(UserTicket issuerUser,
                                  String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getUsersOfGroup(issuerUser, fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * The server's boolean is returned directly. The false fallback means an unreachable server
   * reads as "no such user", so callers that create a user after a false result may try even
   * though the check never ran.
   */
  public boolean doesUserExist(UserTicket issuerUser, String userName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.doesUserExist(issuerUser,
                                               userName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This returns the server's recursive user list unchanged, or an empty array on the failure
   * paths. The adapter does no walking of its own: the whole traversal is a single remote call.
   */
  public String[] getUsersOfGroupRecursively(UserTicket issuerUser,
                                             String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getUsersOfGroupRecursively(issuerUser,
              fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * This returns the server's direct subgroup names for fullGroupName, or an empty array when the
   * server cannot be reached.
   */
  public String[] getGroupsOfGroup(UserTicket issuerUser,
                                   String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getGroupsOfGroup(issuerUser,
              fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * Like getUsersOfGroupRecursively, the recursion is left to the server: one remote call returns
   * the whole list, and the fallback is an empty array.
   */
  public String[] getGroupsOfGroupRecursively(UserTicket issuerUser,
                                              String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getGroupsOfGroupRecursively(issuerUser,
              fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * This takes only the ticket and returns the server's user list. An empty array is the fallback
   * after both failure paths.
   */
  public String[] getUsers(UserTicket issuerUser) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getUsers(issuerUser);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * This returns the server's group list for the ticket. As with getUsers, an empty array stands
   * in when the server cannot be reached.
   */
  public String[] getGroups(UserTicket issuerUser) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getGroups(issuerUser);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * This lists the groups a user belongs to, as the server reports them. The empty-array fallback
   * reads the same as a user in no groups.
   */
  public String[] getGroupsOfUser(UserTicket issuerUser,
                                  String fullUserName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getGroupsOfUser(issuerUser, fullUserName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new String[] {
    };
  }

  /**
   * config goes to the server unchanged, and the server's boolean is returned. false is also the
   * result when the loop gives up or connect() throws.
   */
  public boolean setUserProperties(UserTicket issuerUser,
                                   String fullUserName,
                                   Configurator config) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.setUserProperties(issuerUser, fullUserName, config);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * This is the void variant of setUserProperties, with the same arguments. Success leaves through
   * the return inside the loop, and failure ends the method with only log lines.
   */
  public void addUserProperties(UserTicket issuerUser,
                                String fullUserName,
                                Configurator config) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.addUserProperties(issuerUser, fullUserName, config);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * On failure a newly constructed Configurator is returned rather than null. Callers can use the
   * result without a null check, but cannot tell from it alone whether the server answered.
   */
  public Configurator getUserProperties(UserTicket issuerUser,
                                        String fullUserName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // The server's Configurator is returned as it comes back. If the server returns null,
          // that null reaches the caller, separate from the fallback object below.
          return adminAssistant_.getUserProperties(issuerUser,
                                                   fullUserName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return new Configurator();
  }

  /**
   * The group counterpart of setUserProperties: props are forwarded unchanged and the server's
   * boolean is returned, with false as the fallback.
   */
  public boolean setGroupProperties(UserTicket issuerUser,
                                    String fullGroupName,
                                    Configurator props) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.setGroupProperties(issuerUser, fullGroupName,
                                                    props);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return false;
  }

  /**
   * Group properties are forwarded in one remote call. The method returns nothing, so a failure on
   * both passes is visible only in the log.
   */
  public void addGroupProperties(UserTicket issuerUser,
                                 String fullGroupName,
                                 Configurator props) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.addGroupProperties(issuerUser, fullGroupName, props);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * As with getUserProperties, the failure paths return a new Configurator instead of null. The
   * server's own answer is returned unchanged on success.
   */
  public Configurator getGroupProperties(UserTicket issuerUser,
                                         String fullGroupName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getGroupProperties(issuerUser,
                                                    fullGroupName);
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    // A fresh Configurator is built on every failure, so two failed calls never hand the caller
    // the same instance.
    return new Configurator();
  }

  /**
   * perm and permType are forwarded as plain strings, with no RMIPermission wrapper. Only
   * RemoteException leads to a retry, and a second failure is logged and dropped.
   */
  public void createPermission(UserTicket issuerUser, String perm, String permType) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.createPermission(issuerUser, perm, permType);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This forwards the permission name with the ticket and returns nothing. Failure is logged, not
   * reported to the caller.
   */
  public void removePermission(UserTicket issuerUser, String perm) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.removePermission(issuerUser, perm);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * Only the class name string is sent, so nothing is loaded or checked on this side. The server
   * does whatever unregistering happens.
   */
  public void unregisterPermissionInfo(UserTicket issuerUser,
                                       String permissionInfoClassName) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.unregisterPermissionInfo(issuerUser,
              permissionInfoClassName);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * The refresh methods take no ticket and only ask the server to reload. They use the same
   * two-pass loop, so a refresh that never reached the server leaves no trace except the log.
   */
  public void refreshAll() throws SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshAll();
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This forwards a permissions refresh with no arguments. The return after the call keeps a
   * successful refresh from being sent a second time.
   */
  public void refreshPermissions() throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshPermissions();
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This asks the server to reload its users. Like the other void methods, it ends silently after
   * logging if both passes fail.
   */
  public void refreshUsers() throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshUsers();
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This refreshes one user by name, with no ticket. A RemoteException on the first call, when the
   * adapter started connected, triggers one reconnect and one more try.
   */
  public void refreshUser(String user) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshUser(user);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This forwards a refresh of all groups. A lookup failure is caught outside the loop and logged,
   * and the method then returns normally.
   */
  public void refreshGroups() throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshGroups();
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This refreshes one group by name. It follows the same loop, with a return on success and only
   * logging on failure.
   */
  public void refreshGroup(String group) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshGroup(group);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * Only the named user's permissions are refreshed on the server. Nothing is cached on this side,
   * so there is nothing local to update.
   */
  public void refreshUserPermissions(String user) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshUserPermissions(user);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * This asks the server to reload one group's permissions. Like every void method here, failure
   * is recorded only by the log lines.
   */
  public void refreshGroupPermissions(String group) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.refreshGroupPermissions(group);
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * null is the fallback on both failure paths. A caller therefore gets the same result whether
   * the server found no default resource and returned null, or could not be reached.
   */
  public String findDefaultResourceInUserProfile(UserTicket issuerUser,
      String resourceName) throws SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // The null test means that if the field were null here, the method would return null
          // rather than throw NullPointerException. A RemoteException from the call still goes to
          // the catch below.
          return (null == adminAssistant_ ? null : adminAssistant_.findDefaultResourceInUserProfile(issuerUser, resourceName));
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return null;
  }

  /**
   * Besides the usual exceptions, this declares BadResourceException. Nothing here catches it, so
   * if the remote call raises it, it reaches the caller directly, without the retry or logging
   * that a RemoteException gets.
   */
  public void savePersonalResourceIfChanged(UserTicket issuerUser,
      String userResourceSubPath, String resourceNameBase, String resourceContent) throws
      BadResourceException, SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.savePersonalResourceIfChanged(issuerUser,
              userResourceSubPath, resourceNameBase, resourceContent);
          // All four strings are sent in one remote call. A retry after RemoteException sends the
          // same content again, and this return ends the loop after the first success.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * Success is signalled only by returning normally from the remote call. Every way of leaving the
   * loop without that return ends in the throw below.
   */
  public void checkPassword(UserTicket issuerUser, String tryPassword) throws
      SecurityAssistantException {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          adminAssistant_.checkPassword(issuerUser, tryPassword);
          // Returning here is the only path that does not throw. Any exception the remote check
          // raises, other than RemoteException, propagates to the caller as it is.
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    // If the server cannot be reached, the check fails rather than passes. This throws the
    // unchecked java.lang.SecurityException, not SecurityAssistantException, so callers that catch
    // only the declared type will not catch it.
    throw new SecurityException(
        "Password could not be verified by the AdminAssistant.");
  }

  /**
   * This declares no SecurityAssistantException, yet it uses the same loop. null is returned when
   * the loop gives up or the lookup fails, and callers must check for it.
   */
  public String getAdminEventBrokerName() {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          return adminAssistant_.getAdminEventBrokerName();
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return null;
  }

  /**
   * Even when the adapter is disconnected, this first looks the remote object up so that it can
   * forward the call. A lookup failure is logged like in the other methods and the method returns
   * normally.
   */
  public void uninitialize() {
    try {
      int attempts = 0;
      while (attempts < 2) {
        if (!isConnected()) {
          connect();
          attempts++;
        }
        try {
          // adminAssistant_ is not cleared after a successful call, so isConnected() still reports
          // true after the remote side has been told to uninitialize.
          adminAssistant_.uninitialize();
          return;
        }
        catch (RemoteException ex) {
          adminAssistant_ = null;
          attempts++;
          if (attempts > 1) {
            GlobalSystem.getLogFacility().error().write(0,
                "Unable to communicate with the AdminAssistant.");
            GlobalSystem.getLogFacility().error().write(0, ex);
          }
          else {
            GlobalSystem.getLogFacility().warning().write(2,
                new Object[] {
                "Connection to AdminAssistant has dropped, attempting to reconnect: "
                , ex.getMessage()});
          }
        }
      } // while
    }
    catch (CannotConnectException ex) {
      GlobalSystem.getLogFacility().error().write(0,
          "AdminAssistant inaccessible.");
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
  }

  /**
   * Unlike the forwarding methods, this does not connect first. It converts whatever stub is held,
   * which is null before the first successful lookup, after disconnect(), and after any
   * RemoteException handler has run.
   */
  public String getStringReference() {
    return RMIUtilityFunctions.object_to_string(adminAssistant_);
  }

  /**
   * The adapter's connection state, shared by every method. Non-null means a lookup succeeded and
   * no call has failed since. connect() replaces it, while disconnect() and each RemoteException
   * handler set it back to null.
   */
  private IRMIAdminAssistant adminAssistant_;
}
