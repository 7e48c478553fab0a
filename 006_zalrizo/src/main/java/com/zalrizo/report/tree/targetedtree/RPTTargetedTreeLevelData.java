/*
 * Adds targeting bookkeeping to the per-level field data of a tree. While fields are processed,
 * each targeted field has its source dependencies resolved into field indices and stored in two
 * parallel lists, condition fields are mapped by data source name, and fields that feed
 * subscription ids or conditions are flagged. setFieldChangedAt then raises two summary flags when
 * a flagged field changes; the interceptor reads them to decide whether a changed node needs its
 * subscriptions updated, and markAllFieldsNonChanged clears them.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.targeting.RPTTargetingSourceDependencyData;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeLevelData;

/**
 * This is an implementation of the <code>RPTTreeLevelData</code> which
 * identifies the targeted fields, the fields their subscriptions depend on
 * and the subscription condition fields, and tracks whether any of these
 * were changed.
 */

public class RPTTargetedTreeLevelData extends RPTTreeLevelData {

  /**
   * Indexed by field position; true where the field is a component of some targeted field's
   * subscription id.
   */
  protected transient boolean[] subscriptionIdFieldFlagArray_;

  /**
   * True once any flagged subscription-id field changed since the last markAllFieldsNonChanged.
   */
  protected transient boolean subscriptionIdFieldsWereChanged_;

  /**
   * Indexed by field position; true where the field is a RPTTreeTargetedConditionField.
   */
  protected transient boolean[] subscriptionConditionFieldFlagArray_;

  protected transient boolean subscriptionConditionWereChanged_;

//===========================================================================
//== Life cycle management ==

  public RPTTargetedTreeLevelData(RPTTreeElementSpec elementSpec,
                                  int levelIndex,
                                  RPTTreeLevelData lowerLevelData
                                  ) {
    super(elementSpec, levelIndex, lowerLevelData);
  }

//===========================================================================
//== Overridden methods ==
  
  protected void initialize(RPTTreeElementSpec elementSpec, 
                            int levelIndex, 
                            RPTTreeLevelData lowerLevelData) {
    subscriptionIdFieldsWereChanged_ = false;
    subscriptionConditionWereChanged_ = false;
    // Both flag arrays span every field of this level and are created before super.initialize
    // runs, so they exist for any processField call it makes.
    int fieldCount = elementSpec.getFieldIdentifiersAt(levelIndex).length;
    subscriptionIdFieldFlagArray_ = new boolean[fieldCount];
    subscriptionConditionFieldFlagArray_ = new boolean[fieldCount];
    super.initialize(elementSpec, levelIndex, lowerLevelData);
  }

  protected void processField(RPTTreeElementSpec elementSpec, 
                              int levelIndex, 
                              RPTTreeLevelData lowerLevelData, 
                              Object fieldId, 
                              IRPTTreeField field, 
                              int atomLevel, 
                              int fieldIndex) {
    super.processField(elementSpec, levelIndex, lowerLevelData, fieldId, field, atomLevel, fieldIndex);
    // Targeted fields are tested first, so a field matching both types is handled only as
    // targeted.
    if (field instanceof IRPTTargetedTreeField) {
      addTargetedField(fieldId, (IRPTTargetedTreeField) field, fieldIndex, elementSpec);
    }
    else if (field instanceof RPTTreeTargetedConditionField) {
      subscriptionConditionFieldFlagArray_[fieldIndex] = true;
      // Lets getConditionFieldIndex find the condition field of a source by its name.
      dataSourceNameToConditionFieldIndexMap_.put(((RPTTreeTargetedConditionField) field).getDataSourceName(), fieldIndex);
    }
  } //processField()

  protected void addTargetedField(Object fieldId, 
                                  IRPTTargetedTreeField field, 
                                  int fieldIndex, 
                                  RPTTreeElementSpec elementSpec) {
    // Now we have to find if the given field is parametric, i.e. if it
    //    depends on the data source.
    RPTTargetingSourceDependencyData[] dependenciesData = null;
    RPTTargetingEventSourceDependency[] dependencies = field.getTargetingEventSourceDependencies();
    if (dependencies != null) {
      int dependencyCount = dependencies.length;
      dependenciesData = new RPTTargetingSourceDependencyData[dependencyCount];
      for (int i = 0; i < dependencyCount; i++) {
        RPTTargetingEventSourceDependency dependency = dependencies[i];
        String dataSourceName = dependency.getEventSourceName();
        Object[] subscriptionFieldIds = dependency.getSubscriptionFieldIdentifiers();
        int fieldCount = subscriptionFieldIds.length;
        int[] subscriptionFieldIndices = new int[fieldCount];
        for (int j = 0; j < fieldCount; j++) {
          // Subscription fields must already be known to this level; for a dependency on fields A
          // and B at indices 2 and 5 the result is {2, 5}, and flags 2 and 5 are set.
          int subscriptionFieldIndex = getFieldIndex(subscriptionFieldIds[j]);
          if (subscriptionFieldIndex >= 0) {
            subscriptionFieldIndices[j] = subscriptionFieldIndex;
          }
          else {
            throw new IllegalStateException("Subscription field index cannot be less than 0 here");
          }
          // Marking this field as a source of subscription parameter:
          subscriptionIdFieldFlagArray_[subscriptionFieldIndex] = true;
        }//for (j), each subscription field...
        // Holds the targeted field id, the source name, the resolved indices and the dependency's
        // fixed parameters, which the element places ahead of the field values when composing a
        // subscription id.
        dependenciesData[i] =
            new RPTTargetingSourceDependencyData(fieldId, dataSourceName, subscriptionFieldIndices, dependency.getSubscriptionParameters());
      }//for (i), each dependency...
    }//if (dependencies != null)...
    // A field with no dependencies still gets an entry, with null data, so both lists stay aligned
    // by targeted-field position.
    targetedFieldDatas_.add(dependenciesData);
    targetedFieldIndices_.add(new Integer(fieldIndex));
  } //addTargetedField()

//========================================================================
//== TargetedTreeLevelData implementation ==

  public int getTargetedFieldCount() {
    return targetedFieldIndices_.size();
  }

  /**
   * Maps a targeted-field position to that field's index in the level's full field array.
   */
  public int getTargetedFieldIndexInFieldArrayAt(int index) {
    return ((Integer) targetedFieldIndices_.get(index)).intValue();
  }

  public RPTTargetingSourceDependencyData[] getTargetingFieldDependencyDataAt(int index) {
    return (RPTTargetingSourceDependencyData[]) targetedFieldDatas_.get(index); 
  }

  /**
   * True as soon as any dependency of the targeted field names the given source; names are
   * compared with equals.
   */
  public boolean shouldRecalculateTargetedField(int targetedFieldIndex, String dataSourceName) {
    RPTTargetingSourceDependencyData[] dependencies = getTargetingFieldDependencyDataAt(targetedFieldIndex);
    boolean result = false;
    for (int i = 0; i < dependencies.length; i++) {
      if (dependencies[i].getTargetingSourceName().equals(dataSourceName)) {
        result = true;
        break;
      }
    }
    return result;
  }
  
  public void setFieldChangedAt(int fieldIndex) {
    // The transient arrays may be null; then only the base class records the change.
    if (subscriptionIdFieldFlagArray_ != null) {
      if (subscriptionIdFieldFlagArray_[fieldIndex]) {
        subscriptionIdFieldsWereChanged_ = true;
      }
      if (subscriptionConditionFieldFlagArray_[fieldIndex]) {
        subscriptionConditionWereChanged_ = true;
      }
    }
    super.setFieldChangedAt(fieldIndex);
  }//setFieldChangedAt

  public void markAllFieldsNonChanged() {
    super.markAllFieldsNonChanged();
    // Clears the summary flags along with the base ones, so the interceptor sees only changes
    // since the last reset.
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
   * The element treats a negative result as no condition field for that source.
   */
  public final int getConditionFieldIndex(String dataSourceName) {
    return dataSourceNameToConditionFieldIndexMap_.get(dataSourceName);
  }

} //class RPTTargetedTreeLevelData
