/*
 * Gathers timing and sent-event counts for one report element while the global time diagnostics
 * flag is on. It renders them as a text report or as a tab-separated row. Each add call first runs
 * shouldCollectStatistics, which clears the counters when diagnostics become enabled and stops
 * recording while they are off. The period covers the first recorded event's start to the last
 * event's end. Text formatting treats every time as milliseconds. main drives a sleep-based
 * simulation.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

import java.text.NumberFormat;
import java.util.Random;

public class RPTDefaultElementStats implements IRPTElementStats {
   protected boolean timeStatisticsCollected_ = false;
   protected long processedEventCount_ = 0L;
   protected long processedEventTime_ = 0L;
   protected long firstEventTime_ = 0L;
   protected long firstEventProcessingTime_ = 0L;
   protected long lastEventTime_ = 0L;
   protected long lastEventProcessingTime_ = 0L;
   protected long sentEventCount_ = 0L;
   protected boolean timeStatisticsActive_ = false;
   protected String elementType_;
   protected String additionalInfo_ = "";
   /**
    * Uses the default locale with at least two fraction digits; only the text report's
    * flow-per-second figure goes through it.
    */
   private NumberFormat nf = NumberFormat.getInstance();

   public RPTDefaultElementStats() {
      this.nf.setMinimumFractionDigits(2);
   }

   public boolean isTimeStatisticsCollected() {
      return this.timeStatisticsCollected_;
   }

   public boolean isTimeStatisticsEnabled() {
      // timeStatisticsActive_ changes only inside shouldCollectStatistics, so this reflects the
      // global flag or the state at the last add call.
      return GlobalSystem.isTimeDiagnosticsEnabled() || this.timeStatisticsActive_;
   }

   public boolean isExtendedTimeStatsMode() {
      // True only when the diagnostics center reports exactly level 1.
      int level = GlobalSystem.getDiagnosticsCenter().getTimeDiagnosticsLevel();
      return level == 1;
   }

   /**
    * Only the counters are cleared; elementType_ and additionalInfo_ are kept.
    */
   public void reset() {
      this.resetTimeStatistics();
   }

   /**
    * Leaves timeStatisticsActive_ unchanged, so an active collection keeps running from zero.
    */
   protected void resetTimeStatistics() {
      this.processedEventCount_ = 0L;
      this.processedEventTime_ = 0L;
      this.firstEventTime_ = 0L;
      this.firstEventProcessingTime_ = 0L;
      this.lastEventTime_ = 0L;
      this.lastEventProcessingTime_ = 0L;
      this.sentEventCount_ = 0L;
      this.timeStatisticsCollected_ = false;
   }

   public void addEventProcessingTime(long timeBeforeProcessing, long timeAfterProcessing, long firingEventTime) {
      if (this.shouldCollectStatistics()) {
         // Example: before 1000, after 1050, firing 20 gives 30 ms of processing for this event.
         long eventProcessingTime = timeAfterProcessing - timeBeforeProcessing - firingEventTime;
         ++this.processedEventCount_;
         this.processedEventTime_ += eventProcessingTime;
         this.lastEventTime_ = timeAfterProcessing;
         this.lastEventProcessingTime_ = eventProcessingTime;
         // The first-event fields are set only for the first event after a reset. This anchors the
         // period start at that event's start time.
         if (!this.timeStatisticsCollected_) {
            this.firstEventTime_ = timeBeforeProcessing;
            this.firstEventProcessingTime_ = eventProcessingTime;
         }

         this.timeStatisticsCollected_ = true;
      }

   }

   /**
    * firingEventTime is not used; only the count is added.
    */
   public void addFiredEventCount(long firingEventTime, long sentEventCount) {
      if (this.shouldCollectStatistics()) {
         this.sentEventCount_ += sentEventCount;
      }

   }

   // Starts a fresh collection when time diagnostics get switched on and stops it when they are off.
   protected boolean shouldCollectStatistics() {
      if (GlobalSystem.isTimeDiagnosticsEnabled()) {
         // Re-enabling diagnostics clears earlier figures, so one collection never spans a period
         // with diagnostics off.
         if (!this.timeStatisticsActive_) {
            this.resetTimeStatistics();
            this.timeStatisticsActive_ = true;
         }
      } else {
         this.timeStatisticsActive_ = false;
      }

      return this.timeStatisticsActive_;
   }

   public final double getAverageEventProcessingTime() {
      // Double division: with no events this is 0.0/0.0, which gives NaN instead of throwing.
      return (double)this.processedEventTime_ / (double)this.processedEventCount_;
   }

   public final long getProcessingTimePeriod() {
      // Zero when nothing has been collected, since both ends are reset to 0.
      return this.lastEventTime_ - this.firstEventTime_;
   }

   public final String getElementType() {
      return this.elementType_;
   }

   public final void setElementType(String elementType) {
      this.elementType_ = elementType;
   }

   protected String getTimeStatisticsInfo() {
      // Splits milliseconds into unpadded fields. For example, 3,723,456 ms gives 1 h, remaining
      // 123,456 gives 2 min, remaining 3,456 gives 3 s and 456 ms, printed as 1:2:3.456.
      long processedEventHours = this.processedEventTime_ / 3600000L;
      long remaining = this.processedEventTime_ % 3600000L;
      long processedEventMins = remaining / 60000L;
      remaining %= 60000L;
      long processedEventSecs = remaining / 1000L;
      long processedEventMSecs = remaining % 1000L;
      long periodTime = this.getProcessingTimePeriod();
      long periodHours = periodTime / 3600000L;
      remaining = periodTime % 3600000L;
      long periodMins = remaining / 60000L;
      remaining %= 60000L;
      long periodSecs = remaining / 1000L;
      long periodMSecs = remaining % 1000L;
      // Rounded to whole percent. For example, 30 ms processed within a 120 ms period gives 25.0.
      // A zero period yields non-finite doubles here, with no exception.
      double processingTimePercents = (double)Math.round((double)this.processedEventTime_ / (double)periodTime * 100.0D);
      // Events per second. For example, 4 events over 2000 ms gives 2.0.
      double avgFlowPerSecond = (double)this.processedEventCount_ / (double)periodTime * 1000.0D;
      return '\n' + "  Event processing:\n  - Processed event count:                 \t" + this.processedEventCount_ + "\n  - " + "Sent event count:                      \t" + this.sentEventCount_ + "\n  - " + "Event processing time (hh:mm:ss.mss):  \t" + processedEventHours + ':' + processedEventMins + ':' + processedEventSecs + '.' + processedEventMSecs + "\n  - " + "Average event processing time (ms):    \t" + this.getAverageEventProcessingTime() + "\n  - " + "Measurement time period (hh:mm:ss.mss):\t" + periodHours + ':' + periodMins + ':' + periodSecs + '.' + periodMSecs + "\n  - " + "Event processing time (%):             \t" + processingTimePercents + "\n  - " + "Average flow per second:               \t" + this.nf.format(avgFlowPerSecond);
   }

   protected void setAdditionalInfo(String info) {
      // Null or blank text clears the extra info. Otherwise a leading newline puts it on its own
      // line after the toString heading.
      if (info != null && info.trim().length() > 0) {
         this.additionalInfo_ = '\n' + info;
      } else {
         this.additionalInfo_ = "";
      }

   }

   protected String getAdditionalInfo() {
      return this.additionalInfo_;
   }

   /**
    * Column order matches getTabSeparatedStatData; both rows end with a trailing tab before the
    * newline.
    */
   public String getTabSeparatedStatHeader() {
      StringBuffer buf = new StringBuffer();
      buf.append("Type\t");
      buf.append("Processed event count\t");
      buf.append("Sent event count\t");
      buf.append("Event processing time (ms)\t");
      buf.append("Average event processing time (ms)\t");
      buf.append("Measurement time period (ms)\t");
      buf.append("Event processing time (%)\t");
      buf.append("Average flow per second\t");
      buf.append("\n");
      return buf.toString();
   }

   public String getTabSeparatedStatData() {
      // Same derived figures as the text report, but times stay in raw milliseconds and the flow
      // is not passed through the NumberFormat.
      long periodTime = this.getProcessingTimePeriod();
      double processingTimePercents = (double)Math.round((double)this.processedEventTime_ / (double)periodTime * 100.0D);
      double avgFlowPerSecond = (double)this.processedEventCount_ / (double)periodTime * 1000.0D;
      StringBuffer buf = new StringBuffer();
      buf.append(this.getElementType() + "\t");
      buf.append(this.processedEventCount_ + "\t");
      buf.append(this.sentEventCount_ + "\t");
      buf.append(this.processedEventTime_ + "\t");
      buf.append(this.getAverageEventProcessingTime() + "\t");
      buf.append(periodTime + "\t");
      buf.append(processingTimePercents + "\t");
      buf.append(avgFlowPerSecond + "\t");
      buf.append("\n");
      return buf.toString();
   }

   public String toString() {
      String timeStatisticsString;
      // Three cases: collected figures, diagnostics on with nothing recorded yet, or diagnostics
      // off.
      if (this.isTimeStatisticsCollected()) {
         timeStatisticsString = this.getTimeStatisticsInfo();
      } else if (GlobalSystem.isTimeDiagnosticsEnabled()) {
         timeStatisticsString = "\n  No events have been processed";
      } else {
         timeStatisticsString = "\n  Time diagnostics is disabled";
      }

      return "Statistics of " + this.getElementType() + ":" + this.getAdditionalInfo() + timeStatisticsString;
   }

   public static void main(String[] args) {
      // Enables diagnostics first; without this shouldCollectStatistics returns false and nothing
      // is recorded. The last run, with zero events, prints the no-events text.
      GlobalSystem.setTimeDiagnosticsEnabled(true);
      test(100, 100);
      test(1000, 10);
      test(5000, 2);
      test(0, 100);
   }

   /**
    * Each event sleeps up to maxDelay-1 ms, so maxDelay must be positive for Random.nextInt. Each
    * event records zero firing time and one sent event, and progress is redrawn on one line with a
    * carriage return.
    */
   private static void test(int count, int maxDelay) {
      System.out.println("Event count = " + count + "; maximal processing delay = " + maxDelay);
      RPTDefaultElementStats stats = new RPTDefaultElementStats();
      Random random = new Random(System.currentTimeMillis());
      int currentPercents = 0;

      for(int i = 0; i < count; ++i) {
         long timeBefore = System.currentTimeMillis();

         try {
            Thread.sleep((long)random.nextInt(maxDelay));
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }

         long timeAfter = System.currentTimeMillis();
         stats.addEventProcessingTime(timeBefore, timeAfter, 0L);
         stats.addFiredEventCount(0L, 1L);
         int percents = Math.round(100.0F * (float)i / (float)count);
         if (percents != currentPercents) {
            System.out.print("Complete: " + percents + "%\r");
            currentPercents = percents;
         }

         try {
            // This pause lies outside the measured before/after window. It counts toward the
            // period but not toward processing time, so the processing percentage stays below 100.
            Thread.sleep((long)random.nextInt(10));
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }
      }

      System.out.println("\n" + stats);
   }
}
