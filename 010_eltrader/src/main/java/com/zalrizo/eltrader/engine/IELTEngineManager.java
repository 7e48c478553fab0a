package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.util.IComponentManager;
import com.zalrizo.util.UserTicket;

/**
  * <code>IELTEngineManager</code> interface defines the methods provided by the
  * engine manager to the client.
   */
  public interface IELTEngineManager extends IComponentManager, IELTConfigManager {

  /**
    * Determines whether the specified action is authorized for the current user.
      */
  public int authenticate(UserTicket user,ELTAdminMessage message);

  /**
    * Registers IELTMessageFilter for specific connection, allowing to get a copy
      * of all the messages matching the criteria
      */
  public ELTFilteredSubscription getFilteredSubscription(ELTConnectionName name,IELTMessageFilter filter);

  /**
    * Returns all filter subscriptions for specified connection
      */
  public ELTFilteredSubscription[] getAllFilteredSubscriptions(ELTConnectionName connectionName);

}
