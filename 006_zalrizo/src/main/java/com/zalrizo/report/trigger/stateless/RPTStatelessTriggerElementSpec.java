package com.zalrizo.report.trigger.stateless;

import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;

/**
 * Stateless trigger element specification class. Any derived classes should
 * hold information, necessary for evaluation of whether entity
 * itself should cause trigger firing, or not.
 */
public abstract class RPTStatelessTriggerElementSpec
  extends RPTConditionTriggerElementSpec {

  /**
   * Constructor.
   * @param outputFieldIds id's of fields that are used to fill output data
   * record (with further use in output data patterns, for example).
   * May be null if output data is not planned to be used.
   * May be empty if output data has trigger entity fields only.
   * @param acceptedSourceActions actions on data that can be source for this
   * trigger event. Specify null or empty array to accept all actions.
   * @param triggerId trigger id.
   * @param triggerOutputTemplate trigger output template.
   * @param firingInfoOutputTemplate trigger firing info output template.
   * @param metaDataId id of meta data with fields represented in output
   * pattern and hence by output data record.
   */
  public RPTStatelessTriggerElementSpec(Object triggerId,
                                        String triggerOutputTemplate,
                                        String firingInfoOutputTemplate,
                                        Object metaDataId,
                                        Object[] outputFieldIds,
                                        int[] acceptedSourceActions) {
    // This only passes the arguments to the base class and adds no fields. Subclasses keep
    // whatever they need to decide, for each entity alone, whether it fires. A null or empty
    // accepted-actions array accepts all actions, and null output field ids mean no output record
    // is planned.
    super(triggerId, triggerOutputTemplate, firingInfoOutputTemplate,
          metaDataId, outputFieldIds, acceptedSourceActions);
  }
}
