/*
 * Decides whether a table row passes a column auto-filter. It reads one named column through the
 * filler and accepts the row when the value's string form equals one of the allowed values, or
 * when the cell is null and nulls are set to match. The negated flag inverts the outcome, and the
 * other IRowFilter operations throw UnsupportedOperationException.
 */
package com.zalrizo.view.table.autofilter;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.value.Value;

import java.util.Set;

/**
 * Autofilter for column. Claims row as 'good' if current column value is among allowed values.
 *
 */
class SingleValueColumnRowFilter implements IRowFilter
{
  private final String columnName;
  private final boolean nullMatches;
  private final boolean negated;
  private final Set<String> allowedValues;
  /**
   * Refilled by every check rather than allocated per row, so one instance evaluates one row at a
   * time.
   */
  private final Value cellValue = new Value();

  public SingleValueColumnRowFilter(String columnName, boolean negated, Set<String> allowedValues, boolean nullMatches)
  {
    this.columnName = columnName;
    this.nullMatches = nullMatches;
    this.negated = negated;
    this.allowedValues = allowedValues;
  }

  @Override
  public boolean check(IValueFiller filler) throws ExprException
  {
    return checkWithErrorReporting(filler);
  }

  @Override
  public boolean checkWithErrorReporting(IValueFiller filler)
  {
    // A failed fill is logged and the row is rejected before negation applies, so a negated filter
    // also drops it.
    if (!filler.fillValue(columnName, cellValue))
    {
      GlobalSystem.getLogFacility().error().write("Cannot fill value for column " + columnName);
      return false;
    }

    // Exact, case-sensitive set membership. Example: allowed {"A","B"}, value "b", not negated:
    // the null branch and contains are both false, so the row fails; with negated true the same
    // row passes.
    return (cellValue.isNull() && nullMatches || allowedValues.contains(cellValue.stringValue())) ^ negated;
  }

  @Override
  public String getToolTip()
  {
    return "CheckAutoFilter(" + columnName + ")";
  }

  @Override
  public boolean isEmpty()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean checkWithErrorReporting(IValueProvider provider)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getExpressionText()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public IFieldsMetaData getFieldsMetaData()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setFieldsMetaData(IFieldsMetaData metaData)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String[] getFieldNames()
  {
    return new String[]{columnName};

  }

}
