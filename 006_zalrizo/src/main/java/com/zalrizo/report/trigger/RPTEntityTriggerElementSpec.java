/*
 * Adds a matched-entity output template to the condition trigger spec, includes it in equality and
 * prints it in the text form.
 */
package com.zalrizo.report.trigger;

public abstract class RPTEntityTriggerElementSpec extends RPTConditionTriggerElementSpec {
  protected String matchedEntityOutputTemplate_;

  public RPTEntityTriggerElementSpec(
      Object triggerId,
      String triggerOutputTemplate,
      String matchedEntityOutputTemplate,
      String firingInfoOutputTemplate,
      Object metaDataId,
      Object[] outputFieldIds,
      int[] acceptedSourceActions) {
    super(triggerId, triggerOutputTemplate, firingInfoOutputTemplate, metaDataId, outputFieldIds, acceptedSourceActions);
    matchedEntityOutputTemplate_ = matchedEntityOutputTemplate;
  }
  
  public String getMatchedEntityOutputTemplate() {
    return matchedEntityOutputTemplate_;
  }

  public boolean equals(Object obj) {
    // super.equals is true only for an object of exactly the same class, so the cast below cannot
    // fail.
    boolean result = super.equals(obj);
    if(result) {
      RPTEntityTriggerElementSpec spec = (RPTEntityTriggerElementSpec)obj;
      // Null-safe: two null templates match.
      result = matchedEntityOutputTemplate_ == null ? spec.matchedEntityOutputTemplate_ == null : matchedEntityOutputTemplate_.equals(spec.getMatchedEntityOutputTemplate());
    }
    return result;    
  }

  protected String toStringImpl() {
    return super.toStringImpl() + ("\nMatched output template: " + matchedEntityOutputTemplate_);
  }
}
