/*
 * Adapts engine configuration and administration calls to a remote engine manager reached over
 * RMI, and keeps a local ELTConfigManager copy of that manager's properties. Queries such as name
 * lists, property lookups and connection ids are answered from the local copy. Changes go to the
 * remote manager first and, once it accepts them, are either applied to the local copy or followed
 * by a full reload through reinitialize(). The remote stub lives in engineManager_, where null
 * means disconnected, and connect() both looks the stub up and reloads the local copy, so every
 * reconnect refreshes the cache. The remote-backed methods share one bounded retry loop: it drops
 * the stub on a RemoteException, reconnects and tries again, and on final failure logs and returns
 * null, 0 or nothing instead of throwing.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConfigManager;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTFilteredSubscription;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.IELTEngineManagerAdapter;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;

public class ELTRmiOutwardEngineManagerAdapter extends RMIOutwardAdapterBase implements IELTEngineManagerAdapter
{
  /**
   * Read once, at class load, from the system property named after this class plus ".VERBOSE";
   * Boolean.getBoolean gives true only when that property equals "true", ignoring case. The field
   * is public and not final, so it can also be switched at runtime. In this class it only gates
   * the trace in getFilteredSubscription.
   */
  public static boolean VERBOSE= Boolean.getBoolean(ELTRmiOutwardEngineManagerAdapter.class.getName()+".VERBOSE"); // default=false

  /**
   * Unlike the other methods, a failed lookup here is not caught, so CannotConnectException leaves
   * the constructor and no adapter is produced. The base is built from the provider first, as Java
   * requires, and connect() then passes this adapter to RMIUtilityFunctions.lookup.
   */
  public ELTRmiOutwardEngineManagerAdapter(XMLData p) throws CannotConnectException
  { super(new RMIOutwardAdapterConfigProvider(p));
    // connect() also runs reinitialize(), so the local config copy is filled before the
    // constructor returns.
    connect(); // it might need to throw, at this point we're initializing.
  }

  // ---------------  RMI connection management
  public void connect() throws CannotConnectException
  { engineManager_= (IELTRmiEngineManager) RMIUtilityFunctions.lookup(this);
    // Reloading after every lookup means a reconnect inside any retry loop refreshes the whole
    // local copy before the call is retried. If lookup throws, reinitialize() is skipped and the
    // exception reaches the caller.
    reinitialize();
  }

  /**
   * Only tests whether a stub is held. A stale stub whose server has gone still counts as
   * connected until a call on it raises RemoteException, which the retry loops answer by nulling
   * the field.
   */
  public boolean isConnected()
  { return engineManager_!=null;
  }

  /**
   * Only forgets the stub. configManager_ keeps its data, so local queries keep answering from the
   * last loaded copy, and the next remote-backed method reconnects and reloads through connect().
   */
  public void disconnect()
  { engineManager_=null;
  }

  // ---------------  IELTEngineConfig impl
  public final String[] getEngineNameList(UserTicket u)
  { return configManager_.getEngineNameList(u);
  }

  /**
   * The XMLData is turned into its RMI string once, before the loop, so every retry resends the
   * same string, while the local copy receives the original XMLData. Starting connected, a first
   * RemoteException makes retries 1 and logs a warning; the next pass reconnects (retries 2) and
   * repeats the call, and a second failure makes retries 3, logs an error and ends the loop.
   * Starting disconnected, the reconnect alone sets retries to 1, so a single failure ends it.
   * Every failure path returns quietly after logging.
   */
  public final void addEngineName(UserTicket u, String name, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    // This outer try only catches CannotConnectException from connect(); reaching its handler ends
    // the whole method at once, with no further attempt.
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          // Counting the reconnect as an attempt is what limits a call that starts disconnected to
          // a single try.
          retries++;
        }
        try
        { engineManager_.addEngineName(u,name,d);
          // Runs only after the remote call has returned, so the local copy follows what the
          // remote manager accepted.
          configManager_.addEngineName(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          // Pre-increment: the first failure on a live stub gives 1 and only warns, because
          // another pass follows; any value above 1 means the loop condition now fails, so it is
          // logged as an error.
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"addEngineName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during addEngineName(): ", ex.getMessage()});
    }
  }

  /**
   * Same retry pattern. configManager_ is updated only after the engine manager accepts the change.
   */
  public final void removeEngineName(UserTicket u, String name)
  { try
    { int retries=0;
      // Needs no data conversion, so the loop starts directly; counting and logging match
      // addEngineName.
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.removeEngineName(u,name);
          configManager_.removeEngineName(u,name);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"removeEngineName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during removeEngineName(): ", ex.getMessage()});
    }
  }

  /**
   * Same loop as addEngineName. The remote manager gets the RMI string and the local copy gets the
   * original XMLData for the named engine.
   */
  public final void setEngineProperties(UserTicket u, String name, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.setEngineProperties(u,name,d);
          configManager_.setEngineProperties(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"setEngineProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during setEngineProperties(): ", ex.getMessage()});
    }
  }

  /**
   * Answered by the local copy with no remote call. This class refreshes that copy only in
   * reinitialize() and in its own successful change methods.
   */
  public final XMLData getEngineProperties(UserTicket u, String name)
  { return configManager_.getEngineProperties(u,name);
  }

  /**
   * The connection name is also converted to its RMI form, once, before the loop; configManager_
   * is later given the original ELTConnectionName, not the converted one.
   */
  public final void addConnectionName(UserTicket u, ELTConnectionName name, XMLData data)
  { ELTRmiConnectionName n= ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI(name);
    String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }

        try
        { engineManager_.addConnectionName(u,n,d);
          configManager_.addConnectionName(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"addConnectionName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during addConnectionName(): ", ex.getMessage()});
    }
  }

  /**
   * Converts the name before the loop, like addConnectionName, and mirrors the removal locally
   * only after the remote manager returns.
   */
  public final void removeConnectionName(UserTicket u, ELTConnectionName name)
  { ELTRmiConnectionName n= ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI(name);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.removeConnectionName(u,n);
          configManager_.removeConnectionName(u,name);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"removeConnectionName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during removeConnectionName(): ", ex.getMessage()});
    }
  }

  /**
   * Proxy names are read from the local copy only.
   */
  public final String[] getEngineProxyNameList(UserTicket u)
  { return configManager_.getEngineProxyNameList(u);
  }

  /**
   * Same retry loop and conversion as addEngineName, applied to engine proxies.
   */
  public final void addEngineProxyName(UserTicket u, String name, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.addEngineProxyName(u,name,d);
          configManager_.addEngineProxyName(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"addEngineProxyName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during addEngineProxyName(): ", ex.getMessage()});
    }
  }

  public final void removeEngineProxyName(UserTicket u, String name)
  { try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.removeEngineProxyName(u,name);
          configManager_.removeEngineProxyName(u,name);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"removeEngineProxyName() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during removeEngineProxyName(): ", ex.getMessage()});
    }
  }

  /**
   * The remote manager gets the RMI string; the local copy gets the original XMLData once the
   * remote call succeeds.
   */
  public final void setEngineProxyProperties(UserTicket u, String name, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.setEngineProxyProperties(u,name,d);
          configManager_.setEngineProxyProperties(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"setEngineProxyProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during setEngineProxyProperties(): ", ex.getMessage()});
    }
  }

  /**
   * Read from the local copy, without contacting the remote manager.
   */
  public final XMLData getEngineProxyProperties(UserTicket u, String name)
  { return configManager_.getEngineProxyProperties(u,name);
  }

  /**
   * Component properties are not written into the local copy directly; the remote manager receives
   * them and the local copy is then reloaded as a whole.
   */
  public final void setComponentProperties(UserTicket u, String module, String component, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.setComponentProperties(u,module,component,d);
          // This reload is a nested remote call with its own retries. Its failures are logged
          // inside getRemoteProperties() and never reach this method's catch, so the method still
          // returns normally after the remote manager has accepted the change.
          reinitialize();
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"setComponentProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during setComponentProperties(): ", ex.getMessage()});
    }
  }

  /**
   * Always fetched from the remote manager, not the local copy, and converted back from the RMI
   * string into XMLData.
   */
  public final XMLData getComponentProperties(UserTicket u, String module, String component)
  { try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { return RMIUtilityFunctions.convertXMLDataToJava(engineManager_.getComponentProperties(u,module,component));
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"getComponentProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during getComponentProperties(): ", ex.getMessage()});
    }
    // Reached only when connect() threw or both attempts raised RemoteException.
    return null;
  }

  /**
   * Only the remote manager is told; the local copy is neither updated nor reloaded here.
   */
  public final void registerComponent(UserTicket u, String module, String component, XMLData componentInfo)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(componentInfo);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.registerComponent(u,module,component,d);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"registerComponent() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during registerComponent(): ", ex.getMessage()});
    }
  }

  /**
   * Unlike registerComponent, the conversion sits inside the try, so it is redone on each attempt.
   */
  public final void unregisterComponent(UserTicket u, String module, String component, XMLData componentInfo)
  { try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.unregisterComponent(u,module,component,RMIUtilityFunctions.convertXMLDataToRMI(componentInfo));
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"unregisterComponent() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during unregisterComponent(): ", ex.getMessage()});
    }
  }

  /**
   * Sends the whole property set, then reloads through reinitialize() instead of writing data into
   * the local copy, so the local copy holds what the remote manager returns rather than what was
   * sent.
   */
  public final void setProperties(UserTicket u, XMLData data)
  { String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.setProperties(u,d);
          reinitialize();
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"setProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during setProperties(): ", ex.getMessage()});
    }
  }

  /**
   * Local answer; reinitialize() fills this data using the system ticket, while this call passes
   * the caller's ticket to configManager_.
   */
  public final XMLData getProperties(UserTicket u)
  { return configManager_.getProperties(u);
  }

  /**
   * Like the getters above, these connection lookups are answered entirely from the local copy
   * loaded by reinitialize().
   */
  public String getProtocolVersion(ELTConnectionName connName)
  { return configManager_.getProtocolVersion(connName);
  }

  public String getConnectionId(ELTConnectionName connectionName)
  { return configManager_.getConnectionId(connectionName);
  }

  public ELTConnectionName getConnectionName(String connectionId)
  { return configManager_.getConnectionName(connectionId);
  }

  public int getSendingQueueThreshold(UserTicket u, ELTConnectionName name)
  { return configManager_.getSendingQueueThreshold(u,name);
  }

  // -----   remote access calls -----
  private final XMLData getRemoteProperties(UserTicket u)
  { try
    { int retries=0;
      // Used by reinitialize(). When disconnected, the engine manager is looked up again directly,
      // without calling reinitialize(), so this method is not entered again.
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { engineManager_= (IELTRmiEngineManager) RMIUtilityFunctions.lookup(this);
          // As in the other loops, the lookup counts as an attempt, so a fetch that starts
          // disconnected gets one call.
          retries++;
        }
        try
        { return RMIUtilityFunctions.convertXMLDataToJava(engineManager_.getProperties(u));
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"getProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during getProperties(): ", ex.getMessage()});
    }
    // A failed fetch still returns to reinitialize(), which passes this null on to
    // configManager_.setProperties without checking it.
    return null;
  }

  public final XMLData getDefaultConnectionProperties(UserTicket u, String type)
  { return configManager_.getDefaultConnectionProperties(u,type);
  }

  /**
   * A single connection's properties come from the local copy, while
   * getMultipleConnectionProperties asks the remote manager.
   */
  public final XMLData getConnectionProperties(UserTicket u, ELTConnectionName name)
  { return configManager_.getConnectionProperties(u,name);
  }

  /**
   * Converts the whole name array to RMI form once, fetches all properties in one remote call, and
   * converts the result back into an XMLData array.
   */
  public final XMLData[] getMultipleConnectionProperties(UserTicket u, ELTConnectionName names[])
  { 
    ELTRmiConnectionName[] myList=ELTRmiEngineUtilityFunctions.convertConnectionNamesToRMI(names);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        {
          return RMIUtilityFunctions.convertXMLDataToJava(engineManager_.getMultipleConnectionProperties(u,myList));
        }
          catch(RemoteException ex)
          { engineManager_=null;
            if (++retries>1)
              ELTSystem.getLogFacility().error().write(0, new Object[]{"getMultipleConnectionProperties() call to engine manager has failed: ", ex.getMessage()});
            else
              ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
          }
      }
    }
    catch(CannotConnectException ex)
      { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during getMultipleConnectionProperties(): ", ex.getMessage()});
      }
      // Returned after a failed lookup or two failed attempts.
      return null;
  }

  /**
   * Both the name and the data are converted once, before the loop; the local copy is updated with
   * the originals only after the remote call succeeds.
   */
  public final void setConnectionProperties(UserTicket u, ELTConnectionName name, XMLData data)
  { ELTRmiConnectionName n= ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI(name);
    String d= RMIUtilityFunctions.convertXMLDataToRMI(data);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { engineManager_.setConnectionProperties(u,n,d);
          configManager_.setConnectionProperties(u,name,data);
          return;
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"setConnectionProperties() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during setConnectionProperties(): ", ex.getMessage()});
    }
  }

  /**
   * Renders the current stub as a string without any lookup or retry, so after disconnect() or a
   * failed call it is given a null engineManager_.
   */
  public String getStringReference()
  { return RMIUtilityFunctions.object_to_string(engineManager_);
  }

  /**
   * The logon message is converted to its RMI form before the loop, with null as the second
   * argument. The remote manager's int result is returned as is.
   */
  public final int authenticate(UserTicket u, ELTAdminMessage logonMessage)
  { ELTMessage m= ELTRmiEngineUtilityFunctions.convertMessageToRMI(logonMessage,null);
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { return engineManager_.authenticate(u,m);
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"authenticate() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during authenticate(): ", ex.getMessage()});
    }
    // Fallback when connect() threw or both attempts failed, after the failure has been logged.
    return 0;
  }

  public XMLData getDefaults(UserTicket u)
  { return configManager_.getDefaults(u);
  }
  public ELTConnectionName[] getConnectionNameList(UserTicket u)
  { return configManager_.getConnectionNameList(u);
  }

  /**
   * Fault tolerance cluster and persistence lookups are answered from the local copy, with no
   * remote call.
   */
  public String[] getFaultToleranceClusterNameList(UserTicket u)
  { return configManager_.getFaultToleranceClusterNameList(u);
  }

  public XMLData getFaultToleranceClusterProperties(UserTicket u, String clusterName)
  { return configManager_.getFaultToleranceClusterProperties(u,clusterName);
  }

  public String getFaultToleranceClusterStateResourceName(UserTicket u)
  { return configManager_.getFaultToleranceClusterStateResourceName(u);
  }

  public String getPersistenceResourceName(UserTicket u)
  { return configManager_.getPersistenceResourceName(u);
  }

  /**
   * Fetches the full properties under the system ticket, not any caller's, and hands them to the
   * local copy. It runs from connect(), and so on every reconnect, and after setProperties and
   * setComponentProperties succeed.
   */
  public void reinitialize()
  { configManager_.setProperties(UserTicket.getSystemTicket(), getRemoteProperties(UserTicket.getSystemTicket())); // system ticket
  }

  /**
   * The connection config object comes from the local copy.
   */
  public IELTConnectionConfig getConnectionConfig(UserTicket u, ELTConnectionName name)
  { return configManager_.getConnectionConfig(u,name);
  }

  // xxx implemnt as a secondary connection?
  public ELTFilteredSubscription getFilteredSubscription(ELTConnectionName name, IELTMessageFilter filter)
  { if (VERBOSE) verbose("getFilteredSubscription: connectionName="+name+"; filter="+filter);
    // After the optional trace, the usual loop runs; the connection name is converted inside the
    // try, once per attempt, and the filter is passed to the remote manager as given.
    try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { return engineManager_.getFilteredSubscription(ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI(name),filter);
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"getFilteredSubscriptionTopic() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during authenticate(): ", ex.getMessage()});
    }
    // null covers both a failed lookup and two failed attempts.
    return null;
  }

  /**
   * Returns the remote manager's array for the connection without converting it back; null after
   * logging on failure.
   */
  public ELTFilteredSubscription[] getAllFilteredSubscriptions(ELTConnectionName name)
  { try
    { int retries=0;
      for(;retries<2;) // xxx retry count is fixed
      { if (!isConnected())
        { connect();
          retries++;
        }
        try
        { return engineManager_.getAllFilteredSubscriptions(ELTRmiEngineUtilityFunctions.convertConnectionNameToRMI(name));
        }
        catch(RemoteException ex)
        { engineManager_=null;
          if (++retries>1)
            ELTSystem.getLogFacility().error().write(0, new Object[]{"getFilteredSubscriptionTopic() call to engine manager has failed: ", ex.getMessage()});
          else
            ELTSystem.getLogFacility().warning().write(2, new Object[]{"Connection to engine manager has dropped, attempting to reconnect: ", ex.getMessage()});
        }
      }
    }
    catch(CannotConnectException ex)
    { ELTSystem.getLogFacility().error().write(0, new Object[]{"Engine manager is inaccessible during authenticate(): ", ex.getMessage()});
    }
    return null;
  }

  /**
   * Looked up in the local copy by a plain string name rather than an ELTConnectionName.
   */
  public ELTTimeFrames getConnectionProdTimeFrames(String name)
  { return configManager_.getConnectionProdTimeFrames(name);
  }

  public boolean isAnyProdTimeSet()
  { return configManager_.isAnyProdTimeSet();
  }

  // ----------- debug
  private static String VERBOSE_PREFIX= "\n"+ELTRmiOutwardEngineManagerAdapter.class.getName()+":\n";
  /**
   * Writes the message through GlobalSystem.logForcedly after a prefix made of a newline, this
   * class's name, a colon and another newline.
   */
  private static final void verbose(String s)
  { GlobalSystem.logForcedly(VERBOSE_PREFIX+s);
  }

  /**
   * The remote stub, where null means not connected. The retry loops set it to null on any
   * RemoteException, so the next pass or the next call looks it up again.
   */
  private IELTRmiEngineManager engineManager_= null;
  /**
   * Local copy of the remote configuration. It is created empty and first filled by the
   * constructor's connect(), and most getters are served from it.
   */
  private ELTConfigManager configManager_= new ELTConfigManager();

}
