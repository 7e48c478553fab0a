/*
 * Identifies a report by its name, the managers it is registered with and a state query, and can
 * also carry report info built from the report's spec and source references. Constructors either
 * read these from a live report or take them directly. Null names and manager arrays become empty
 * values, and a missing query becomes the default complete-state query. Equality compares name,
 * managers and query, while the hash uses only the name; report info is not compared.
 * Externalization writes the fields in a fixed order, and static helpers write arrays of
 * references as a length followed by each element.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class RPTReportReference implements IRPTReportReference {

  private String reportName_;
  private String[] managers_;
  private IRPTReportInfo reportInfo_;
  private IRPTStateQuery query_;

  public RPTReportReference() {
  }

  /**
   * If getSpec fails, the error is only logged and spec stays null, so reportInfo_ is left null
   * and the source references are never fetched.
   */
  public RPTReportReference(IRPTReport report, IRPTStateQuery query) {
    reportName_ = report.getName();
    IRPTReportSpec spec = null;
    try {
      spec = (IRPTReportSpec) report.getSpec();
    } catch (RPTAccessException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }

    IRPTReportReference[] sourceRefs = null;

    try {
      managers_ = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
      if (spec != null) {
        sourceRefs = report.getRuntimeInfo().getSourceReportReferences();
      }
    }
    catch (RPTAccessException ex) {
      managers_ = new String[0];
      if (spec != null) {
        sourceRefs = IRPTReportReference.EMPTY_ARRAY;
      }
    }
    if (spec != null) {
      reportInfo_ = new RPTReportInfo(spec, sourceRefs);
    }
    query_ = query;
  }

  public RPTReportReference(IRPTReport report) {
    this(report, RPTCompleteStateQuery.getDefaultInstance());
  }

  public RPTReportReference(String reportName, String manager, IRPTStateQuery query) {
    // A null manager gives the one-element array {null}, not an empty array, because the delegate
    // only tests the array itself for null.
    this(reportName, new String[] {manager}, query);
  }

  public RPTReportReference(String reportName, String[] managers, IRPTStateQuery query) {
    // Defaulting a null name to "" lets hashCode and equals call methods on the name without a
    // null check.
    this.reportName_ = (reportName != null) ? reportName : "";
    this.managers_ = (managers != null) ? managers : new String[0];
    query_ = query;
  }

  public RPTReportReference(String reportName, String manager) {
    this(reportName, new String[] {manager});
  }

  public RPTReportReference(String reportName, String[] managers) {
    this(reportName, managers, RPTCompleteStateQuery.getDefaultInstance());
  }

  public RPTReportReference(IRPTReportInfo reportInfo, String[] managers, IRPTStateQuery query) {
    this.reportInfo_ = reportInfo;
    this.managers_ = (managers != null) ? managers : new String[0];
    // The name is taken from the info's spec, so reportInfo must be non-null here.
    reportName_ = reportInfo_.getReportSpec().getReportName();
    query_ = query;
  }

  public RPTReportReference(IRPTReportInfo reportInfo, String[] managers) {
    this(reportInfo, managers, RPTCompleteStateQuery.getDefaultInstance());
  }

  public String[] getManagersReportIsRegisteredWith() {
    return managers_;
  }

  public String getReportName() {
    return reportName_;
  }

  public IRPTReportInfo getReportInfo() {
    return reportInfo_;
  }

  public IRPTStateQuery getStateQuery() {
    return query_;
  }

  /**
   * The new reference shares this one's managers array instance and report info; only the query
   * differs.
   */
  public IRPTReportReference deriveReference(IRPTStateQuery stateQuery) {
    RPTReportReference reference = new RPTReportReference(reportName_, managers_, stateQuery);
    reference.reportInfo_ = reportInfo_;

    return reference;
  }

  /**
   * A null newReportName becomes "" through the delegated constructor.
   */
  public IRPTReportReference deriveReference(String newReportName) {
    RPTReportReference reference = new RPTReportReference(newReportName, managers_, query_);
    reference.reportInfo_ = reportInfo_;

    return reference;
  }

  /**
   * Hashing the name alone stays consistent with equals, because references that are equal always
   * have equal names.
   */
  public int hashCode() {
    return reportName_.hashCode();
  }

  /**
   * Any IRPTReportReference implementation can compare equal, since the other side is read only
   * through its getters.
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof IRPTReportReference)) {
      return false;
    }

    IRPTReportReference reference = (IRPTReportReference) obj;

    return reference.getReportName().equals(getReportName()) &&
           isManagerListTheSame(reference.getManagersReportIsRegisteredWith()) &&
           isQueryTheSame(reference.getStateQuery());
  }

  /**
   * Arrays.equals compares element by element in order, so {"a","b"} and {"b","a"} are unequal;
   * two null arrays count as equal.
   */
  private boolean isManagerListTheSame(Object[] managerNames) {
    return Arrays.equals(managerNames, getManagersReportIsRegisteredWith());
  }

  /**
   * Both null counts as equal; otherwise the queries match if either one's equals accepts the
   * other.
   */
  private boolean isQueryTheSame(IRPTStateQuery query) {
    return (query_ == null && query == null) ||
            query_ != null && query_.equals(query) ||
            query != null && query.equals(query_);
  }

  @Override
  public String toString() {
    return "Report name: " + getReportName() + "\n" + "Managers report is registered with: " + Arrays.toString(getManagersReportIsRegisteredWith()) + "\n"
            + "Query: " + query_;
  }

  // Externalizable methods:
  public void writeExternal(ObjectOutput out) throws IOException {
    // The order is name, managers, query object, then a presence flag and the info; readExternal
    // must read the same sequence.
    UtilityFunctions.writeString(out, reportName_);
    UtilityFunctions.writeStringArray(out, managers_);
    
    out.writeObject(query_);
    
    if (reportInfo_ != null) {
      out.writeBoolean(true);
      reportInfo_.writeExternal(out);
    } else {
      out.writeBoolean(false);
    }
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    readExternal(in, new StringBuilder());
  }

  public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    reportName_ = UtilityFunctions.readString(in, reusableBuffer);
    managers_ = UtilityFunctions.readStringArray(in, reusableBuffer);

    query_ = (IRPTStateQuery) in.readObject();

    // When the flag is false, reportInfo_ is left untouched, which is null on a freshly
    // constructed instance.
    if (in.readBoolean()) {
      reportInfo_ = new RPTReportInfo();
      reportInfo_.readExternal(in, reusableBuffer);
    }
  }

  /**
   * A null array is written as length -1 so the reader can tell it apart from an empty array.
   */
  public static void writeReportReferences(ObjectOutput out, IRPTReportReference[] refs) throws IOException {
    if (refs != null) {
      out.writeInt(refs.length);
      for (int i = 0; i < refs.length; i++) {
        refs[i].writeExternal(out);
      }
    } else {
      out.writeInt(-1);
    }
  }

  /**
   * Any negative length returns null. Each element is rebuilt as an RPTReportReference, whatever
   * implementation wrote it.
   */
  public static IRPTReportReference[] readReportReferences(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    IRPTReportReference[] refs = null;

    int len = in.readInt();
    if (len >= 0) {
      refs = new IRPTReportReference[len];
      for (int i = 0; i < len; i++) {
        refs[i] = new RPTReportReference();
        refs[i].readExternal(in, reusableBuffer);
      }
    }

    return refs;
  }
}
