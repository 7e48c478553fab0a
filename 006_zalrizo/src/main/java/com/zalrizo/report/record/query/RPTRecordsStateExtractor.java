/*
 * Answers a records state query against a record report. Each stored record whose fields satisfy
 * the query's boolean expression becomes a volatile change event, and the resulting state events
 * go to the listener. Each accepted record is also handed back to the query through
 * onRecordAcceptedForState.
 */
package com.zalrizo.report.record.query;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;

public class RPTRecordsStateExtractor implements IRPTStateExtractor
{
  private RPTRecordsStateQuery query_;
  /**
   * One filler is reused for every evaluation; it holds the record under test only while the
   * expression runs.
   */
  private RPTRecordFieldValueFiller evalRecord_;

  public RPTRecordsStateExtractor(RPTRecordsStateQuery query)
  {
    if (query == null)
      throw new IllegalArgumentException("Query cannot be null");
    query_ = query;
    evalRecord_ = new RPTRecordFieldValueFiller();
  }

  public void extractState(IRPTEventListener listener, IRPTStateExtractorHelper stateHelper)
  {
    // The helper's event source must be a RPTRecordReport, or the cast throws ClassCastException.
    RPTRecordReport recordReport = (RPTRecordReport)stateHelper.getEventSource();
    ArrayList<RPTEvent> recordEvents = new ArrayList<RPTEvent>();
    // Records are read by position from 0 to getRecordCount() minus 1, so events keep the report's
    // storage order.
    for (int i = 0; i < recordReport.getRecordCount(); i++)
    {
      IRPTRecord record = recordReport.getRecord(i);
      if (isConditionSatisfied(record, query_.getExpression()))
      {
        // Matched records are sent as change events marked volatile.
        recordEvents.add(new RPTRecordEvent(recordReport, RPTRecordEvent.EVENT_RECORD_CHANGED, record, true));
        onRecordAcceptedForState(record);
      }

    }
    // All matched events are converted together and then passed to the listener one by one, in
    // array order.
    RPTStateEvent[] stateEvents = RPTUtilityFunctions.convertEventsToStateEvents(recordReport, query_, recordEvents, true);
    for (int i = 0; i < stateEvents.length; i++)
      listener.processEvent(stateEvents[i]);
  }

  protected void onRecordAcceptedForState(IRPTRecord record)
  {
    query_.onRecordAcceptedForState(record);
  }

  protected boolean isConditionSatisfied(IRPTRecord record, BoolExpr expression)
  {
    boolean retVal = false;
    evalRecord_.setRecord(record);
    try
    {
      // If evaluation throws ExprException, the error is logged and the record counts as not
      // matching.
      retVal = expression.evaluate(evalRecord_);
    }
    catch (ExprException ex)
    {
      GlobalSystem.getLogFacility().error().write("Record " + evalRecord_ + " cannot be filtered:");
      GlobalSystem.getLogFacility().error().write(ex);
    }
    // The filler is cleared after each evaluation, whether it succeeded or failed, so it keeps no
    // reference to the record.
    evalRecord_.setRecord(null);
    return retVal;
  }
}
