/*
 * A serializable request for the engine to send or post one message on a connection on behalf of a
 * user. The message is stored through ELTMessageEvent, and this class adds the user ticket,
 * connection name, internal flag and the callback topic used for failure reports.
 * ELTInwardAsyncEngineChannel reads these fields through IELTMethodInvocationEvent. writeExternal
 * and readExternal carry the same fields in the same order, after the base class data.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Method invocation event carrying a single message along with its user ticket,
 * connection name, internal flag and callback destination.
 */
public final class ELTMessageMethodInvocationEvent extends ELTMessageEvent implements IELTMethodInvocationEvent {

  /** Ctor */
  public ELTMessageMethodInvocationEvent() { }
  
  /**
   * Ctor
   * @param userTicket
   * @param connectionName
   * @param message
   * @param isInternal
   * @param callBackDestination
   */
  public ELTMessageMethodInvocationEvent(UserTicket userTicket, ELTConnectionName connectionName, String message, boolean isInternal, String callBackDestination) {
    // The three constructors differ only in the form of message handed to the base class; the
    // remaining fields are set through the shared initialize.
    super(message);
    initialize(userTicket, connectionName, isInternal, callBackDestination);
  }
  
  /**
   * Ctor
   * @param userTicket
   * @param connectionName
   * @param message
   * @param isInternal
   * @param callBackDestination
   */
  public ELTMessageMethodInvocationEvent(UserTicket userTicket, ELTConnectionName connectionName, ELTMessage message, boolean isInternal, String callBackDestination) {
    super(message);
    initialize(userTicket, connectionName, isInternal, callBackDestination);
  }
  
  /**
   * Ctor
   * @param userTicket
   * @param connectionName
   * @param message
   * @param isInternal
   * @param callBackDestination
   */
  public ELTMessageMethodInvocationEvent(UserTicket userTicket, ELTConnectionName connectionName, ELTFieldGroup message, boolean isInternal, String callBackDestination) {
    super(message);
    initialize(userTicket, connectionName, isInternal, callBackDestination);
  }
  
  /**
   * The callback destination may be null, in which case the channel only logs a failed dispatch.
   */
  protected void initialize(UserTicket userTicket, ELTConnectionName connectionName, boolean isInternal, String callBackDestination) { 
    userTicket_      = userTicket;
    connectionName_  = connectionName;
    isInternal_      = isInternal; 
    callBackDestination_ = callBackDestination; 
  }
  
  // -==<IELTMethodInvocationEvent>==-
  
  public final UserTicket    getUserTicket()          {  return userTicket_;     }
  public final ELTConnectionName getConnectionName()      {  return connectionName_; }
  public final boolean       isInternal()             {  return isInternal_;     }
  public final String        getCallBackDestination() {  return callBackDestination_; }

  // -==<ELTMessageEvent>==-
 
  @Override
  public void writeExternal(ObjectOutput objectOut) throws IOException {
    super.writeExternal(objectOut);
    // userTicket_ and connectionName_ must be non-null here, because each is written through its
    // own writeExternal.
    userTicket_.writeExternal(objectOut);
    connectionName_.writeExternal(objectOut);
    objectOut.writeBoolean(isInternal_);
    UtilityFunctions.writeString(objectOut, callBackDestination_);
  }
  
  @Override
  public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    // Reads in exactly the order writeExternal writes: base data, ticket, connection name, flag,
    // then callback destination. Changing one side without the other misreads the stream.
    super.readExternal(inStream, reusableBuffer);
    // Fresh objects are created because the no-arg constructor leaves these fields null before
    // deserialization.
    userTicket_ = new UserTicket();
    // The shared reusableBuffer is passed on to each nested read.
    userTicket_.readExternal(inStream, reusableBuffer);
    connectionName_ = new ELTConnectionName();
    connectionName_.readExternal(inStream, reusableBuffer);
    this.isInternal_  = inStream.readBoolean();
    callBackDestination_ = UtilityFunctions.readString(inStream, reusableBuffer);
  }
  /**
   * A value of -2 marks the cached id as not yet fetched. The first call stores super.getImplId()
   * in the static field, and later calls from any instance return it without calling super.
   */
  @Override
  public int getImplId() { if (-2 == ImplId_) ImplId_ = super.getImplId(); return ImplId_; }
  
  // -==<Data>==-

  private static       int           ImplId_ = -2;
  protected            ELTConnectionName    connectionName_;
  protected            String        callBackDestination_;
  protected            UserTicket    userTicket_;
  protected            boolean       isInternal_;
}
