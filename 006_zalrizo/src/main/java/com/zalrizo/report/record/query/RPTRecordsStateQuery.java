/*
 * A state query that selects records by a boolean expression. It supplies the extractor that
 * gathers matching stored records and a record filter element built from the same expression.
 * Records the extractor accepts are registered with the inherited filter. The expression is
 * written out as its SQL string and parsed back on read, and its string form also decides equality
 * and hashing.
 */
package com.zalrizo.report.record.query;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAbstractFilteringStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFilterElement;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RPTRecordsStateQuery extends RPTAbstractFilteringStateQuery
  implements IRPTCustomProcessingStateQuery
{
  static final long serialVersionUID = 9007576345583262194L;
  /**
   * This field is transient because writeObject and readObject store it in string form instead.
   */
  private transient BoolExpr expression_;

  public RPTRecordsStateQuery(BoolExpr expression)
  {
    super(false);
    expression_ = expression;
  }

  public IRPTStateExtractor createStateExtractor()
  {
    return new RPTRecordsStateExtractor(this);
  }

  public BoolExpr getExpression()
  {
    return expression_;
  }

  /**
   * If the filter spec is rejected with RPTElementStructureException, the error is logged and null
   * is returned.
   */
  public RPTEventFilterElement createEventFilter(IRPTStateExtractorHelper helper)
  {
    try
    {
      RPTRecordFilterElementSpec spec = new RPTRecordFilterElementSpec(expression_, null, false);
      return new RPTRecordFilterElement(spec);
    }
    catch (RPTElementStructureException ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
      return null;
    }
  }

  public int hashCode()
  {
    return expression_.toString().hashCode();
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (!(obj instanceof RPTRecordsStateQuery))
      return false;
    // Two queries are equal only if the superclass check passes and both expressions render to the
    // same string.
    return super.equals(obj) && expression_.toString().equals(((RPTRecordsStateQuery)obj).expression_.toString());
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.defaultWriteObject();
    out.writeObject(expression_.toSQLString());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // If the stored string cannot be parsed, the exception is logged and expression_ stays null.
    in.defaultReadObject();
    try
    {
      expression_ = new BoolExpr((String)in.readObject());
    }
    catch (Exception ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  public Object clone()
  {
    return super.clone();
  }

  /**
   * This casts the inherited filter_ to RPTEventFilterElement.
   */
  protected void onRecordAcceptedForState(IRPTRecord record)
  {
    ((RPTEventFilterElement)filter_).addSatisfiedEntity(record);
  }
}
