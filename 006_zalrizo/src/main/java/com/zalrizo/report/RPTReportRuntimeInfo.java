/*
 * Holds a report's runtime details: when it was created, where it is, which managers it is
 * registered with, and references to its source reports. The copy constructor takes whatever
 * another runtime info's getters return. Externalization writes the creation time as milliseconds,
 * then the location, the manager names and the source references through RPTReportReference's
 * array helpers. readExternal restores them in that same order.
 */
package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class RPTReportRuntimeInfo implements IRPTReportRuntimeInfo {
   private Date timeCreated_;
   private String reportLocation_;
   private String[] managerNames_;
   private IRPTReportReference[] sourceReportReferences_;

   public RPTReportRuntimeInfo() {
   }

   /**
    * Values are assigned as returned by the given info's getters; no array or Date is copied in
    * this class.
    */
   public RPTReportRuntimeInfo(IRPTReportRuntimeInfo runtimeInfo) {
      this(runtimeInfo.getTimeCreated(),
           runtimeInfo.getReportLocation(),
           runtimeInfo.getManagersReportIsRegisteredWith(),
           runtimeInfo.getSourceReportReferences());
   }

   public RPTReportRuntimeInfo(Date timeCreated, String reportLocation, String[] managerNames,
                               IRPTReportReference[] sourceReportReferences) {
      timeCreated_ = timeCreated;
      reportLocation_ = reportLocation;
      managerNames_ = managerNames;
      sourceReportReferences_ = sourceReportReferences;
   }

   public Date getTimeCreated() {
      return timeCreated_;
   }

   public String getReportLocation() {
      return reportLocation_;
   }

   public String[] getManagersReportIsRegisteredWith() {
      return managerNames_;
   }

   public IRPTReportReference[] getSourceReportReferences() {
      return sourceReportReferences_;
   }

   //externalizable methods:
   public void writeExternal(ObjectOutput out) throws IOException {
      // A null time is written as 0. The reader maps 0 back to null, so a Date of exactly epoch
      // zero also comes back as null.
      out.writeLong(timeCreated_ != null ? timeCreated_.getTime() : 0L);
      UtilityFunctions.writeString(out, reportLocation_);
      UtilityFunctions.writeStringArray(out, managerNames_);
      RPTReportReference.writeReportReferences(out, sourceReportReferences_);
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      readExternal(in, new StringBuilder());
   }

   public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
      long time = in.readLong();

      timeCreated_ = time != 0L ? new Date(time) : null;

      reportLocation_ = UtilityFunctions.readString(in, reusableBuffer);
      managerNames_ = UtilityFunctions.readStringArray(in, reusableBuffer);

      // A null source array round-trips as null because the helper writes length -1 for it.
      sourceReportReferences_ = RPTReportReference.readReportReferences(in, reusableBuffer);
   }

   public String toString() {
      return "RPTReportRuntimeInfo [timeCreated_=" + timeCreated_ + "\n" +
             "reportLocation_=" + reportLocation_ + "\n" +
             "managerNames_=" + UtilityFunctions.arrayToString(managerNames_, ",") + "\n" +
             "sourceReportReferences_=" + UtilityFunctions.objectArrayToString(sourceReportReferences_, true) + "]";
   }
}
