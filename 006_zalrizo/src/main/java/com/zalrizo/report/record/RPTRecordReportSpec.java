package com.zalrizo.report.record;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReportSpec;
import com.zalrizo.report.RPTElementStructureException;

import java.util.ArrayList;

/**
 * Specification for {@link RPTRecordReport}
 */
public class RPTRecordReportSpec
    extends RPTAbstractReportSpec
{
  /**
   * SUID
   */
  static final long serialVersionUID = -4198674138493454717L;

  /**
   * Statelessness flag
   */
  private boolean isStateless_;

  /**
   * Constructor
   * @param reportName java.lang.String name of the report
   * @param isStateless boolean true if RPTRecordReport is stateless false otherwise
   */
  public RPTRecordReportSpec(String reportName, boolean isStateless)
  {
    super(reportName);
    // The flag is set only here. No setter is shown, so it is fixed for the life of the spec.
    isStateless_ = isStateless;
  }

  /**
   * This method is used to generate information about outgoing events
   *
   * @param eventClasses ArrayList
   * @param stateQuery IRPTStateQuery
   */
  protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery stateQuery)
  {
    super.addOutgoingEventClasses(eventClasses, stateQuery);
    // Record events are added after whatever the base class contributes.
    eventClasses.add(RPTRecordEvent.class);
  }

  /**
   * This report cannot have a source element
   * @return always false
   */
  public boolean canHaveSource(IRPTElementSpec sourceSpec)
  {
    // Every source spec, including null, is refused.
    return false;
  }

  /**
   * Flag of statelessness
   * @return boolean
   */
  public boolean isStateless()
  {
    return isStateless_;
  }

  /**
   * Check this report structure correctness
   */
  public void checkStructure() throws RPTElementStructureException
  {
  }

  /**
   * Returns copy of this IRPTElementSpec
   *
   * @return cloned report Spec
   */
  public Object clone() {
    // The copy is built from the report name and the statelessness flag only.
    return new RPTRecordReportSpec(getReportName(), isStateless_);
  }

}
