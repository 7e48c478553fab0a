/*
 * Models a connection window as two optional Calendar times, connect and disconnect, where null
 * marks a missing side, so an interval is empty, one-sided or two-sided. mergeOneSidedIntervals
 * joins a connect-only and a disconnect-only interval into one two-sided interval. toString writes
 * both sides joined by the delimiter and uses "none" for a null side. The constructor stores the
 * given Calendar objects as they are, and the setters swap a side and hand back the old value.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;

import java.util.Calendar;

/**
 * Represents arbitrary (one, two or empty) sided intervals.
 */
public class ELTConnectionInterval implements Comparable {

   /**
    * Symbol used to separate one-sided intervals.
    */
   public static final String INTERNAL_INTERVAL_DELIMITER = ",";

   /**
    * Time that means absence of time
    */
   public static final String TIME_NONE = "none";

   private Calendar connectTime;
   private Calendar disconnectTime;

   public ELTConnectionInterval() {
      this(null, null);
   }

   /**
    * Creates instance with provided times.
    * @param connectTime
    * @param disconnectTime
    */
   public ELTConnectionInterval(Calendar connectTime, Calendar disconnectTime) {
      this.connectTime = connectTime;
      this.disconnectTime = disconnectTime;
   }

   /**
    * Merges two one-sided intervals (both must be one-sided).
    */
   public static ELTConnectionInterval mergeOneSidedIntervals(ELTConnectionInterval source, ELTConnectionInterval other) {

      if(source.isOneSidedInterval() && other.isOneSidedInterval()) {
         // Example: source disconnect-only at 17:00 and other connect-only at 09:00 give
         // connectOnly = other and disconnectOnly = source, so the result is (09:00, 17:00).
         ELTConnectionInterval connectOnly = source.isConnectOnlyInterval() ? source : other;
         ELTConnectionInterval disconnectOnly = source.isDisconnectOnlyInterval() ? source : other;
         return new ELTConnectionInterval(connectOnly.connectTime, disconnectOnly.disconnectTime);
      }

      throw new IllegalArgumentException("Both intervals must be one-sided");
   }

   /**
    * Returns <code>String</code> representation of provided time.
    * @param time date & time to get its <code>String</code>
    * @return <code>String</code> representation, {@link #TIME_NONE} if <code>time</code> is <code>null</code>
    */
   public static String timeToString(Calendar time) {

      // Locks the shared static formatter, so concurrent callers never format through it at the
      // same time.
      synchronized (ELTConnectionScheduler.DefaultTimeFormatter_) {
         return time != null ? ELTConnectionScheduler.DefaultTimeFormatter_.format(time.getTime()) : TIME_NONE;
      }
   }

   public int compareTo(Object obj) {
      return 0;
   }

   /**
    * Each side is matched with timesEqual, so (null, 17:00) equals another (null, 17:00) but not
    * (09:00, 17:00).
    */
   @Override
   public boolean equals(Object other) {

      if(this == other) {
         return true;
      }

      if(!(other instanceof ELTConnectionInterval)) {
         return false;
      }

      ELTConnectionInterval interval = (ELTConnectionInterval)other;
      return timesEqual(connectTime, interval.connectTime) && timesEqual(disconnectTime, interval.disconnectTime);
   }

   public boolean isConnectOnlyInterval() {
      // The non-short-circuit & gives the same result as && here, because both operands are plain
      // null checks.
      return connectTime != null & disconnectTime == null;
   }

   public boolean isDisconnectOnlyInterval() {
      return connectTime == null & disconnectTime != null;
   }

   public boolean isTwoSidedInterval() {
      return connectTime != null & disconnectTime != null;
   }

   /**
    * Exactly one of the two times is set here: it is neither the both-null case nor the both-set
    * case.
    */
   public boolean isOneSidedInterval() {
      return !isEmptyInterval() && !isTwoSidedInterval();
   }

   public boolean isEmptyInterval() {
      return connectTime == null & disconnectTime == null;
   }

   /**
    * Returns the connect time that was replaced, which may be null.
    */
   public Calendar setConnectTime(Calendar time) {
      Calendar result = this.connectTime;
      this.connectTime = time;
      return result;
   }

   public Calendar setDisconnectTime(Calendar time) {
      Calendar result = this.disconnectTime;
      this.disconnectTime = time;
      return result;
   }

   public Calendar getConnectTime() {
      return connectTime;
   }

   public Calendar getDisconnectTime() {
      return disconnectTime;
   }

   /**
    * A connect-only interval prints as the formatted connect time, then ",", then "none".
    */
   public String toString() {

      StringBuffer sb = new StringBuffer();
      sb.append(timeToString(connectTime)).append(INTERNAL_INTERVAL_DELIMITER);
      sb.append(timeToString(disconnectTime));

      return sb.toString();
   }

   /**
    * Two nulls count as equal, while a null and a non-null do not. Otherwise Calendar.equals
    * decides.
    */
   protected static boolean timesEqual(Calendar first, Calendar other) {
      return first != null ? first.equals(other) : other == null;
   }
}
