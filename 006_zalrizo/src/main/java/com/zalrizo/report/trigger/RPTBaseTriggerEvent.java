package com.zalrizo.report.trigger;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 Base event for different trigger elemens. Accepts object that is an identifier
 of the trigger that has caused an event firing in a constructor parameter.
 Descendants should choose what Object should be the trigger identifier
 and pass the appropriate object into base class constructor.
 */
public class RPTBaseTriggerEvent extends RPTEvent
{
  /**
   Trigger identifier that has caused the event firing.
   */
  protected Object triggerId_;

  /**
   Description of the event firing.
   */
  protected String triggerDescription_;

  /**
   Time the event was fired.
   */
  protected long timeFired_;

  /**
   Constructs new trigger event with unspecified source.
   */
  public RPTBaseTriggerEvent()
  {
  }

  /**
   Constructs new trigger event with the specified source.
   @param source The source of the trigger event.
   @param triggerId The identifier of trigger that has caused the firing.
   To whatever object the trigger id belongs - the descendants should
   choose what is valuable as the trigger identifier.
   @param triggerDescription The description of event firing.
   @param timeFired Time the event is fired.
   */
  public RPTBaseTriggerEvent( Object source, Object triggerId,
                              String triggerDescription,
                              long timeFired )
  {
    super( source, false );

    // The no-arg constructor skips this check and leaves every field unset until readExternal
    // fills them.
    if( triggerId == null )
      throw new IllegalArgumentException(
        "Trigger identifier cannot be null" );

    triggerId_ = triggerId;
    triggerDescription_ = triggerDescription;
    timeFired_ = timeFired;
  }

  /**
   Returns the identifier of the trigger that has caused the event firing.
   */
  public Object getTriggerId()
  {
    return triggerId_;
  }

  /**
   Returns the description of the trigger event firing.
   */
  public String getTriggerDescription()
  {
    return triggerDescription_;
  }

  /**
   Returns the time this event was fired.
   */
  public long timeFired()
  {
    return timeFired_;
  }

  /**
   Calls parent class' implementation to write parent state out to the stream,
   then writes trigger ID, trigger event description and firing time.
   @param out The output stream to write to.
   @throws IOException
   */
  @Override
  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    // The write order is fixed: parent state, id, description, time. readExternal must read the
    // fields in exactly this order.
    super.writeExternal( out );
    // The trigger id is written with writeObject, so it must be serializable by the ObjectOutput
    // in use.
    out.writeObject( triggerId_ );
    UtilityFunctions.writeString( out, triggerDescription_ );
    out.writeLong( timeFired_ );
  }

  /**
   Calls parent implementation to restore parent state, then restores trigger
   ID, description and firing time.
   @param in The stream to restore the state of the event from. The stream
   should contain the state written to it previously by call to
   {@link #writeExternal} method.
   @param reusableBuffer StringBuilder instance that can be reused to read
   Strings to avoid creation of excessive number of heap objects.
   @throws IOException
   @throws ClassNotFoundException
   */
  @Override
  public void readExternal( ObjectInput in, StringBuilder reusableBuffer )
    throws IOException, ClassNotFoundException
  {
    // The reads mirror the order used by writeExternal. Reordering either method corrupts every
    // restored field after the change.
    super.readExternal( in, reusableBuffer );
    triggerId_ = in.readObject();
    triggerDescription_ = UtilityFunctions.readString( in, reusableBuffer );
    timeFired_ = in.readLong();
  }

  @Override
  public String toString( int requestedDetailsLevel )
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append( UtilityFunctions.getObjectClassName( this ) );
    buffer.append( " [" );
    buffer.append( "Trigger Id: " + triggerId_ );
    buffer.append(
      " Trigger Description: " + triggerDescription_ );
    buffer.append( " Firing Time: " + timeFired_ + "]" );

    return buffer.toString();
  }

  @Override
  public String toString()
  {
    return toString( MAX_DETAILS_LEVEL );
  }

  /**
   * Changing this value makes event streams serialized with the current value unreadable.
   */
  static final long serialVersionUID = 839463837059650925L;
}
