/*
 * Holds the configuration of a condition trigger: its identifier, the trigger and firing-info
 * output templates, a metadata identifier, output field ids and accepted source action codes. Two
 * specs are equal when they are of exactly the same class and all six of these values match, with
 * arrays compared element by element. The fields metadata is resolved lazily from the metadata
 * identifier and cached until it is replaced through the setter.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;

import java.util.Arrays;

public abstract class RPTConditionTriggerElementSpec extends  RPTAbstractElementSpec implements IRPTTriggerElementSpec, IRPTTriggerSourceActions {
  protected Object triggerId_;
  protected String triggerOutputTemplate_;
  protected String firingInfoOutputTemplate_;
  protected Object [] outputFieldIds_;
  protected Object metaDataId_;
  /**
   * Source action codes, compared by content in equals and hashCode.
   */
  protected int[] acceptedSourceActions_;
  private IFieldsMetaData fieldsMetaData_;
  /**
   * When false the element leaves the trigger description and firing info texts empty.
   */
  private boolean textGenerationEnabled_ = true;
  
  /**
   * Both arrays are stored as given, not copied, so later changes the caller makes to them show up
   * in this spec's equals, hashCode and getters.
   */
  public RPTConditionTriggerElementSpec(Object triggerId,String triggerOutputTemplate,String firingInfoOutputTemplate, Object metaDataId, Object [] outputFieldIds, int[] acceptedSourceActions) {
    this.triggerId_ = triggerId;
    this.triggerOutputTemplate_ = triggerOutputTemplate;
    this.firingInfoOutputTemplate_ = firingInfoOutputTemplate;
    this.outputFieldIds_ = outputFieldIds;
    this.metaDataId_ = metaDataId;
    this.acceptedSourceActions_ = acceptedSourceActions;
  }

  public void setTriggerId(Object id) {
    triggerId_ = id;
  }
  
  public Object getTriggerId() {
    return triggerId_;
  }

  public void setTextGenerationEnabled(boolean textGenerationEnabled) {
    textGenerationEnabled_ = textGenerationEnabled;
  }

  public boolean isTextGenerationEnabled() {
    return textGenerationEnabled_;
  }

  public String getTriggerOutputTemplate() {
    return triggerOutputTemplate_;
  }

  public Object[] getOutputFieldIds () {
    return outputFieldIds_;
  }

  public String getFiringInfoOutputTemplate() {
    return firingInfoOutputTemplate_;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;

    // The exact class must match, so a subclass spec is never equal to a base-class spec with the
    // same values; subclass equals methods rely on this before casting.
    if ((obj != null) && obj.getClass().equals(getClass())) {
      RPTConditionTriggerElementSpec spec = (RPTConditionTriggerElementSpec)obj;
      // Each comparison treats two nulls as equal and a null against a non-null as different.
      if (triggerId_ == null ? spec.getTriggerId() != null : !triggerId_.equals(spec.getTriggerId())) return false;
      if (triggerOutputTemplate_ == null ? spec.getTriggerOutputTemplate() != null : !triggerOutputTemplate_.equals(spec.getTriggerOutputTemplate())) return false;
      if (firingInfoOutputTemplate_ == null ? spec.getFiringInfoOutputTemplate() != null : !firingInfoOutputTemplate_.equals(spec.getFiringInfoOutputTemplate())) return false;
      if (metaDataId_ == null ? spec.metaDataId_ != null : !metaDataId_.equals(spec.metaDataId_)) return false;
      // Arrays.equals compares element by element, so two separate arrays holding the same ids in
      // the same order count as equal.
      if (outputFieldIds_ == null ? spec.getOutputFieldIds() != null : !Arrays.equals(outputFieldIds_,spec.getOutputFieldIds())) return false;
      if (acceptedSourceActions_ == null ? spec.acceptedSourceActions_ != null : !Arrays.equals(acceptedSourceActions_,spec.acceptedSourceActions_)) return false;
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Combines the same six values that equals compares, each null counting as 0, which keeps equal
   * specs at equal hash codes; textGenerationEnabled_ and the cached fields metadata take no part
   * in either method. With every value null the result is 0.
   */
  public int hashCode() {
    int result = triggerId_ == null ? 0 : triggerId_.hashCode();
    result = 31 * result + (triggerOutputTemplate_ == null ? 0 : triggerOutputTemplate_.hashCode());
    result = 31 * result + (firingInfoOutputTemplate_ == null ? 0 : firingInfoOutputTemplate_.hashCode());
    result = 31 * result + (metaDataId_ == null ? 0 : metaDataId_.hashCode());
    result = 31 * result + Arrays.hashCode(outputFieldIds_);
    result = 31 * result + Arrays.hashCode(acceptedSourceActions_);
    return result;
  }

  public Object getMetaDataIdentifier() {
    return metaDataId_;
  }

  public void setOutputFieldIds(Object[] outputFieldIds) {
    this.outputFieldIds_ = outputFieldIds;
  }

  public int[] getAcceptedSourceActions() {
    return  acceptedSourceActions_;
  }
  
  public String toString() {
    return "Trigger Specification " + getClass().getName() + ":\n[" + toStringImpl() + "]";
  }
  
  /**
   * Subclasses append their own lines to this text; the output field ids and accepted source
   * actions are not printed.
   */
  protected String toStringImpl() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\nTrigger identifier: " + triggerId_);
    buffer.append("\nMatadata identifier: " + metaDataId_);
    buffer.append("\nTrigger output template: "+ triggerOutputTemplate_);
    buffer.append("\nFiring info output template: " + firingInfoOutputTemplate_);
    return buffer.toString();
  }

  /**
   * The first call resolves the metadata from the metadata identifier and later calls reuse it; if
   * resolution yields null, the next call tries again.
   */
  public IFieldsMetaData getFieldsMetaData() {
    if(fieldsMetaData_ == null) {
      fieldsMetaData_ = RPTTriggerUtilities.getFieldsMetaData(getMetaDataIdentifier());
    }
    return fieldsMetaData_;
  }

  /**
   * Passing null clears the cache, so the next getFieldsMetaData call resolves the metadata again
   * from the identifier.
   */
  public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
   this.fieldsMetaData_ = fieldsMetaData;
  }

  public String[] getFieldNames() {
    // Returns the shared empty-array constant whatever the spec holds.
    return EmptyArrays.STRING_ARRAY;
  }

}
