package com.zalrizo.report;

import com.zalrizo.jms.eventsrvc.ESProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

/**
 * This event is fired in two cases. First, it represents a group of uncorrelated {@link RPTEvent} instances
 * that were caught by the event source during a very short period of time and thus are merged into the same
 * group. Another purpose of this event is to represent a report state.
 *
 * @invariant getEventCount()>= 0
 * @invariant getEventAt(i) != null
 */
 public class RPTGroupEvent extends RPTEvent {
  /**
   * Serialization UID.
   */
  static final long serialVersionUID = 4412791699425004984L;

  
  /**
   * The events, contained in the group.
   */
  protected RPTEvent []events_;

  
  /**
   * Cached total of the contained events' weights, where -1 means not yet computed. It is
   * transient, so it is recomputed after deserialization.
   */
  private transient int weight_ = -1;

  /**
   * One flag per entry of events_, true where that event reports itself empty. Null means not yet
   * computed.
   */
  private transient boolean[] emptinessFlags_;
  /**
   * Number of false entries in emptinessFlags_, where -1 means not yet computed. Both caches are
   * cleared together by clone and by setEventExternalizationHelper.
   */
  private transient int      nonEmptyEventCount_ = -1;

  
  /**
   * Creates an instance.
   */
  public RPTGroupEvent() {
  }

  
  /**
   * Creates an instance as a copy of another one.
   *
   * @param source the source element from which the event was fired.
   * @param events the events to add into the group.
   * @param volatileData indicates whether the contents of the event is volatile (implies the need of cloning).
   */
  public RPTGroupEvent(Object source, RPTEvent[] events, boolean volatileData) {
    super(source, volatileData);
    // The array is stored as given, not copied, so later changes the caller makes to it show
    // through here. getEvents hands out copies.
    events_ = events;
  }

  
  /**
   * Creates an instance of the event.
   *
   * @param source the source element from which the event was fired.
   */
  public RPTGroupEvent(final Object source) {
    this(source, null, false);
  }

  /**
   * Gets the number of {@link RPTEvent} objects, currently owned by the group. This method is seldom needed
   * because the size of the group is important only when acquiring its contents, which then can in a loop be
   * iterated by the <code>getEventAt</code> method, until <code>IndexOutOfBoundsException</code> is thrown.
   *
   * @return the number of events in the group.
   *
   * @ensures return >= 0
   *
   * @see #getEventAt
   */
  public int getEventCount() {
    return events_ != null ? events_.length : 0;
  }

  /**
   * Gets the event located at the specified position.
   *
   * @param index the position of the event in the group.
   *
   * @return the event located in the group.
   *
   * @throws ArrayIndexOutOfBoundsException thrown when the index is negative or not smaller than the value
   * returned by the {@link #getEventCount} method.
   *
   * @require index >= 0
   *
   * @ensure return != null
   *
   * @see #getEventCount
   */
  public RPTEvent getEventAt(final int index) {
    return events_[index];
  }

  
  /**
   * Returns a vector of events held by the group.
   * 
   * @return a copy of the internal array. Returns an empty array if the internal array has not
   * been created.
   */
  public RPTEvent []getEvents() {
    final int count = getEventCount();
    final RPTEvent result[] = new RPTEvent[count];
    if( count > 0 ) {
      System.arraycopy(events_, 0, result, 0, count);
    }
    return result;
  }
  
  /**
   * Creates a shallow copy of this <code>RPTGroupEvent</code>.
   * The components in this grup event are not cloned - instead, they are copied and put into the cloned event.
   *
   * @return a clone of this group event.
   */
  public Object clone() {
    final RPTGroupEvent clonedEvent = (RPTGroupEvent)super.clone();
    if( events_ != null ) {
      clonedEvent.events_ = events_.clone();
    }
    // The weight is kept because the clone holds the same contained events. The emptiness caches
    // are reset so the clone recomputes them on first use.
    clonedEvent.weight_ = weight_;
    clonedEvent.emptinessFlags_ = null;
    clonedEvent.nonEmptyEventCount_ = -1;
    return clonedEvent;
  }
  
  public String toString(final int requestedDetailsLevel) {
    StringBuffer buf = new StringBuffer();
    buf.append(UtilityFunctions.getObjectClassName(this));
    RPTEvent[] events = getEvents();
    final int eventCount = events != null ? events.length : 0;
    buf.append("; event count:").append(eventCount);
    if( requestedDetailsLevel != MIN_DETAILS_LEVEL && eventCount > 0 ) {
      buf.append("; events:\n");
      for( int i = 0; i < events.length; ++i ) {
        buf.append(events[i].toString(requestedDetailsLevel)).append("\n");
      }
    }
    return buf.toString();
  }

  public String toString() {
    return toString(MAX_DETAILS_LEVEL);
  }

  public boolean isEmpty() {
    // True both for a group with no events and for a group whose every event is empty.
    return getNonEmptyEventCount() == 0;
  }

  private int getNonEmptyEventCount() {
    if( nonEmptyEventCount_ == -1 ) {
      int result = 0;
      final boolean[] flags = getEmptinessCheckResult();
      for( int i = 0; i < flags.length; ++i ) {
        if( !flags[i] ) {
          ++result;
        }
      }
      nonEmptyEventCount_ = result;
    }
    return nonEmptyEventCount_;
  }

  private boolean[] getEmptinessCheckResult() {
    if( emptinessFlags_ == null ) {
      // Evaluated once and indexed in step with events_. A change inside an event after this point
      // is not seen until the cache is reset.
      emptinessFlags_ = new boolean[getEventCount()];
      for( int i = 0; i < emptinessFlags_.length; ++i ) {
        emptinessFlags_[i] = events_[i].isEmpty();
      }
    }
    return emptinessFlags_;
  }

  public void setSource(final Object newSource) {
    super.setSource(newSource);
    if (events_ != null)
      for (int idx = 0; idx < events_.length; idx++) {
        events_[idx].setSource(newSource);
      }
  }

  //documentation comment is inherited
  public void setEventContext(final IRPTEventContext context) {
    super.setEventContext(context);
    if (events_ != null)
      for (int idx = 0; idx < events_.length; idx++) {
        events_[idx].setEventContext(context);
      }
  }

  //documentation comment is inherited
  public void setEventExternalizationHelper(final RPTEventExternalizationHelper externalizationHelper) {
    super.setEventExternalizationHelper(externalizationHelper);
    if (events_ != null)
      for (int idx = 0; idx < events_.length; idx++) {
        events_[idx].setEventExternalizationHelper(externalizationHelper);
      }
    // Dropping the cached emptiness results makes the next isEmpty or writeExternal ask every
    // event again.
    emptinessFlags_     = null;
    nonEmptyEventCount_ = -1;
  }

  public IRPTEventContext getEventContext() {
    IRPTEventContext context = super.getEventContext();
    // Falls back to the first contained event that has a context, in array order.
    if (context == null && events_ != null) {
      for (int idx = 0; idx < events_.length; idx++)
        if (events_[idx].getEventContext() != null) {
          context = events_[idx].getEventContext();
          break;
        }
    }
    return context;
  }

  /**
   * <p>Calculates amount of data contained in the group.</p>
   */
  public int getWeight() {
    // Computed on first call and then reused, so later changes to contained events are not
    // reflected. For example, weights 3 and 5 give 8.
    if (weight_ < 0) {
      weight_ = 0;
      if (events_ != null)
        for (int idx = 0; idx < events_.length; idx++) 
          weight_ += events_[idx].getWeight();
    }
    return weight_;
  }

  /**
   * Does not serialize empty events inside.
   */
  public void writeExternal(final ObjectOutput out) throws IOException {
    super.writeExternal(out);
    // Empty events are skipped, so this count matches the entries written below. For example,
    // three events with one empty write 2, and readExternal reads exactly that many.
    out.writeInt(getNonEmptyEventCount());
    final boolean[] flags = getEmptinessCheckResult();
    for( int i = 0; i < flags.length; ++i ) {
      if( !flags[i] ) {
        final int implId = events_[i].getImplId();
        // A negative id means the event is written with writeObject. Otherwise it writes itself,
        // and readExternal mirrors both branches.
        out.writeInt(implId); //Negative == java serialization.
        if (implId < 0) {
          out.writeObject(events_[i]);
        } else {
          events_[i].writeExternal(out);
        }
      }
    }
  }
  
  public void readExternal(final ObjectInput in, final StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    super.readExternal(in, reusableBuffer);
    int eventCount = in.readInt();
    if (eventCount > 0) {
      // A count of zero or less leaves events_ as it was, which is null on a fresh instance.
      events_ = new RPTEvent[eventCount];
      for (int i = 0; i < eventCount; i++) {
        try {
          int implId = in.readInt();
          // A null result is taken to mean the writer used writeObject, matching the negative-id
          // branch in writeExternal.
          events_[i] = (RPTEvent)ESProvider.instantiateObject(implId);
          if (null != events_[i]) {
            events_[i].readExternal(in, reusableBuffer);
          } else { //assume its java serialization
            events_[i] = (RPTEvent)in.readObject();
          }
        } catch (InvocationTargetException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
          throw (IOException)new IOException("Cannot read grouped event: " + ex).initCause(ex);
        } catch (IllegalAccessException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
          throw (IOException)new IOException("Cannot read grouped event: " + ex).initCause(ex);
        } catch (InstantiationException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
          throw (IOException)new IOException("Cannot read grouped event: " + ex).initCause(ex);
        } catch (ClassCastException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
          throw (IOException)new IOException("Cannot read grouped event: " + ex).initCause(ex);
        }
      }
    }
  }
}
