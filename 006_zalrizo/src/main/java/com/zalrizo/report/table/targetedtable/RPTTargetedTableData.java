/*
 * Extends table data so that, while the superclass constructor walks the fields, every targeted
 * field is registered with its source dependencies resolved to field indices, and every field used
 * as a subscription identifier is flagged. Two parallel lists hold, per targeted field in
 * processing order, its field index and its dependency data. The record context helper is built
 * from these lists once, on first request. A change to a flagged field raises a flag that
 * markAllFieldsNonChanged lowers, so callers can tell whether subscriptions must be reconsidered.
 */
package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.targeting.RPTTargetedReportRecordContextHelper;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.targeting.RPTTargetingSourceDependencyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is an implementation of the <code>RPTTableData</code> which identifies the targeted
 * fields and the fields their subscriptions depend on, and tracks whether any of these were
 * changed.
 */
public class RPTTargetedTableData extends RPTTableData {

  /**
   * Indexed by field index. An entry is true where the field feeds the subscription identifier of
   * some targeted field. The collections are created by processField, which runs inside the
   * superclass constructor, so they have no initializers.
   */
  protected transient boolean[] subscriptionIdFieldFlagArray_;

  /**
   * Raised by setFieldChangedAt when a flagged field changes, and lowered by
   * markAllFieldsNonChanged.
   */
  protected transient boolean subscriptionIdFieldsWereChanged_;

  /**
   * Lowered by markAllFieldsNonChanged and read through wereSubscriptionConditionFieldsChanged.
   */
  protected transient boolean subscriptionConditionWereChanged_;

  /**
   * Entry i is the dependency data array of the i-th targeted field, or null when that field has
   * none; always the same length as targetedFieldIndices_.
   */
  protected transient List targetedFieldDatas_;

  /**
   * Field-array index, boxed as Integer, of each targeted field in the order processField met
   * them.
   */
  protected transient List targetedFieldIndices_;

  /**
   * Condition field index by data source name.
   */
  protected transient Map dataSourceNameToConditionFieldIndexMap_;

  /**
   * Cached by getTargetedReportRecordContextHelper and never rebuilt, so it reflects only the
   * fields registered before its first request.
   */
  private transient RPTTargetedReportRecordContextHelper targetedReportRecordContextHelper_;

  public RPTTargetedTableData(RPTTableElementSpec spec) {
    // All targeted field registration happens during this call, through processField.
    super(spec);
  }

  protected void processField(RPTTableElementSpec spec, Object fieldId, IRPTTableField field, int fieldTag, int fieldIndex) {
    // The first call creates the collections, with the flag array sized by getFieldCount, which
    // must already be known when fields are processed.
    if (targetedFieldIndices_ == null) {
      subscriptionIdFieldFlagArray_ = new boolean[getFieldCount()];
      targetedFieldDatas_ = new ArrayList();
      targetedFieldIndices_ = new ArrayList();
      dataSourceNameToConditionFieldIndexMap_ = new HashMap(3);
    }
    // The base processing of the field runs before it is registered as targeted.
    super.processField(spec, fieldId, field, fieldTag, fieldIndex);
    if (field instanceof IRPTTargetedTableField) {
      addTargetedField(fieldId, (IRPTTargetedTableField) field, fieldIndex);
    }
  }

  /**
   * Each subscription field id is resolved to an index in the table. A field without
   * dependencies is still registered, with null dependency data.
   */
  protected void addTargetedField(Object fieldId, IRPTTargetedTableField field, int fieldIndex) {
    // Stays null for a field reporting no dependencies; such a field is still added below so the
    // two lists stay parallel.
    RPTTargetingSourceDependencyData[] dependenciesData = null;
    RPTTargetingEventSourceDependency[] dependencies = field.getTargetingEventSourceDependencies();
    if (dependencies != null) {
      int dependencyCount = dependencies.length;
      dependenciesData = new RPTTargetingSourceDependencyData[dependencyCount];
      for (int i = 0; i < dependencyCount; i++) {
        RPTTargetingEventSourceDependency dependency = dependencies[i];
        Object[] subscriptionFieldIds = dependency.getSubscriptionFieldIdentifiers();
        int[] subscriptionFieldIndices = new int[subscriptionFieldIds.length];
        for (int j = 0; j < subscriptionFieldIds.length; j++) {
          // A negative index means the identifier is no field of this table, and construction
          // fails with IllegalStateException.
          int subscriptionFieldIndex = getFieldIndex(subscriptionFieldIds[j]);
          if (subscriptionFieldIndex < 0) {
            throw new IllegalStateException("Subscription field index cannot be less than 0 here");
          }
          subscriptionFieldIndices[j] = subscriptionFieldIndex;
          // Any field named by any dependency is flagged, so a later change to it marks
          // subscriptions as changed.
          subscriptionIdFieldFlagArray_[subscriptionFieldIndex] = true;
        }
        dependenciesData[i] = new RPTTargetingSourceDependencyData(fieldId, dependency.getEventSourceName(),
            subscriptionFieldIndices, dependency.getSubscriptionParameters());
      }
    }
    // Both lists grow together, so position i in each describes the same targeted field.
    targetedFieldDatas_.add(dependenciesData);
    targetedFieldIndices_.add(Integer.valueOf(fieldIndex));
  }

  /**
   * Built on first request from the targeted fields of this table data.
   */
  public RPTTargetedReportRecordContextHelper getTargetedReportRecordContextHelper() {
    if (targetedReportRecordContextHelper_ == null) {
      // The count and the per-position getters turn the two parallel lists into the arrays the
      // helper takes.
      int count = getTargetedFieldCount();
      int[] indices = new int[count];
      RPTTargetingSourceDependencyData[][] dependenciesData = new RPTTargetingSourceDependencyData[count][];
      for (int i = 0; i < count; i++) {
        indices[i] = getTargetedFieldIndexInFieldArrayAt(i);
        dependenciesData[i] = getTargetingFieldDependencyDataAt(i);
      }
      targetedReportRecordContextHelper_ = new RPTTargetedReportRecordContextHelper(indices, dependenciesData);
    }
    return targetedReportRecordContextHelper_;
  }

  public int getTargetedFieldCount() {
    // Zero before any field was processed, while the list does not exist yet.
    return targetedFieldIndices_ != null ? targetedFieldIndices_.size() : 0;
  }

  public int getTargetedFieldIndexInFieldArrayAt(int index) {
    // The argument is a position among targeted fields, not a field index: with fields 2 and 5
    // targeted, position 1 gives 5.
    return ((Integer) targetedFieldIndices_.get(index)).intValue();
  }

  public RPTTargetingSourceDependencyData[] getTargetingFieldDependencyDataAt(int index) {
    // May be null for a targeted field without dependencies.
    return (RPTTargetingSourceDependencyData[]) targetedFieldDatas_.get(index);
  }

  /**
   * True when any dependency of the targeted field names the source.
   */
  public boolean shouldRecalculateTargetedField(int targetedFieldIndex, String dataSourceName) {
    RPTTargetingSourceDependencyData[] dependencies = getTargetingFieldDependencyDataAt(targetedFieldIndex);
    boolean result = false;
    // A null dependency array yields false; the scan stops at the first dependency whose source
    // name equals the given one.
    for (int i = 0; dependencies != null && i < dependencies.length; i++) {
      if (dependencies[i].getTargetingSourceName().equals(dataSourceName)) {
        result = true;
        break;
      }
    }
    return result;
  }

  public void setFieldChangedAt(int fieldIndex) {
    // The null check covers calls made before any field was processed; the flag is raised before
    // the base records the change.
    if (subscriptionIdFieldFlagArray_ != null && subscriptionIdFieldFlagArray_[fieldIndex]) {
      subscriptionIdFieldsWereChanged_ = true;
    }
    super.setFieldChangedAt(fieldIndex);
  }

  public void markAllFieldsNonChanged() {
    super.markAllFieldsNonChanged();
    // Both subscription flags are lowered together with the base change marks.
    subscriptionIdFieldsWereChanged_ = false;
    subscriptionConditionWereChanged_ = false;
  }

  public final boolean wereSubscriptionFieldsChanged() {
    return subscriptionIdFieldsWereChanged_;
  }

  public final boolean wereSubscriptionConditionFieldsChanged() {
    return subscriptionConditionWereChanged_;
  }

  /**
   * Returns -1 when the source has no condition field.
   */
  public final int getConditionFieldIndex(String dataSourceName) {
    // Before any field was processed the map is null and the lookup falls through to -1.
    Integer index = dataSourceNameToConditionFieldIndexMap_ != null ?
        (Integer) dataSourceNameToConditionFieldIndexMap_.get(dataSourceName) : null;
    return index != null ? index.intValue() : -1;
  }
}
