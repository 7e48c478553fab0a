/*
 * Listens for security change messages for an owner object it holds only weakly, so the listener
 * does not keep the owner alive. The constructor registers the listener with SecuritySystem at
 * once. onMessage then filters each message to changes concerning forUser and passes the
 * still-live owner to the subclass's reflectChange.
 */
package com.zalrizo.security.util;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.esevents.SecurityAllDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUserDataIsChangedEvent;
import com.zalrizo.util.UtilityFunctions;

import java.lang.ref.WeakReference;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Base for listeners that let an owner reflect the changes of the security data of one user. The
 * owner is held weakly: once it is collected, the listener removes itself from the security
 * system at the next event.
 */
public abstract class AbstractWeakSecurityDataListener<T> implements MessageListener
{
  private final WeakReference<T> owner_;
  private final String forUser_;

  public AbstractWeakSecurityDataListener(final T owner, final String forUser)
  {
    owner_ = new WeakReference<T>(owner);
    forUser_ = forUser;
    SecuritySystem.getInstance().addSecurityListener(this);
  }

  public String getForUser()
  {
    return forUser_;
  }

  public void onMessage(Message message)
  {
    T owner = owner_.get();
    if (owner == null)
    {
      // A collected owner leaves nothing to update, so the listener unregisters itself and this
      // message is dropped.
      SecuritySystem.getInstance().removeSecurityListener(this);
    }
    else if ((message instanceof SecurityDataIsChangedEvent) && isUserConcerned(message))
    {
      reflectChange(owner);
    }
  }

  /**
   * Called for every change of the security data that concerns the user.
   */
  protected abstract void reflectChange(T owner);

  /**
   * All data changes concern every user; a user or group change concerns the user it names, and
   * a group membership change the users it lists.
   */
  private boolean isUserConcerned(Message message)
  {
    // Only these three event classes are matched; any other SecurityDataIsChangedEvent, such as
    // the bulk users or groups events, returns false, and a null forUser_ never passes the
    // single-user check.
    if (message instanceof SecurityAllDataIsChangedEvent)
      return true;
    if (message instanceof SecurityGroupDataIsChangedEvent)
    {
      String[] changedUsers = ((SecurityGroupDataIsChangedEvent)message).getUsers();
      if (changedUsers != null && UtilityFunctions.indexOfInArray(forUser_, changedUsers) != -1)
        return true;
    }
    return (message instanceof SecurityUserDataIsChangedEvent)
      && forUser_ != null && forUser_.equals(((SecurityUserDataIsChangedEvent)message).getName());
  }
}
