package com.zalrizo.report.trigger.stateless.table;

import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec;

/**
 * Specification for table triggers.
 */
public class RPTStatelessTableTriggerElementSpec
  extends RPTStatelessExprTriggerElementSpec {

  /**
   * Kept fixed so that serialized specs of this class can still be read back. Changing it makes
   * those streams unreadable.
   */
  static final long serialVersionUID = -6987649761996579324L;

  // Constructors.

  /**
   * Constructor.
   * @param outputFieldIds id's of fields that are used to fill output data
   * record (with further use in output data patterns, for example).
   * May be null if output data is not planned to be used.
   * May be empty if output data has trigger entity fields only.
   * @param acceptedSourceActions actions on data that can be source for this
   * trigger event. Specify null or empty array to accept all actions.
   * @param triggerId trigger id.
   * @param expression expression evaluated on each considered entity.
   * @param triggerOutputTemplate trigger output template.
   * @param firingInfoOutputTemplate trigger firing info output template.
   * @param metaDataId id of meta data with fields represented in output
   * pattern and hence by output data record.
   */
  public RPTStatelessTableTriggerElementSpec(Object triggerId,
                                             String expression,
                                             String triggerOutputTemplate,
                                             String firingInfoOutputTemplate,
                                             Object metaDataId,
                                             Object[] outputFieldIds,
                                             int[] acceptedSourceActions) {
    // Passes everything to the base class. The expression is parsed only when the condition is
    // first needed.
    super(triggerId, expression, triggerOutputTemplate, firingInfoOutputTemplate,
          metaDataId, outputFieldIds, acceptedSourceActions);
  }

  // Implementation.

  public Object clone() {
    // Builds a new spec through the constructor instead of super.clone. The cached condition is
    // not carried over, so the copy parses its own on first use. A subclass that does not override
    // this gets back this exact class.
    return new RPTStatelessTableTriggerElementSpec(triggerId_, expression_,
        triggerOutputTemplate_, firingInfoOutputTemplate_, metaDataId_,
        outputFieldIds_, acceptedSourceActions_);
  }
}
