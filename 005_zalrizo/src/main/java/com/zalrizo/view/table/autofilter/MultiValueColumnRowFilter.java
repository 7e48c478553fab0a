/*
 * Decides whether a table row passes a column auto-filter. It reads one named column through the
 * filler and accepts the row when the value's string form contains any search term as a substring,
 * or when the cell is null and nulls are set to match. The negated flag then inverts the result.
 * The remaining IRowFilter operations throw UnsupportedOperationException.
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
 * Autofilter for column. Claims row as 'good' based whether column value (as string) contains at least one of search
 * terms.
 *
 */
class MultiValueColumnRowFilter implements IRowFilter
{
  private final String columnName;
  private final boolean nullMatches;
  private final boolean negated;
  private final Set<String> searchTerms;
  /**
   * Refilled by every check instead of being allocated per row, so one instance evaluates one row
   * at a time.
   */
  private final Value cellValue = new Value();

  public MultiValueColumnRowFilter(String columnName, boolean negated, Set<String> searchTerms, boolean nullMatches)
  {
    this.columnName = columnName;
    this.nullMatches = nullMatches;
    this.negated = negated;
    this.searchTerms = searchTerms;
  }

  @Override
  public boolean check(IValueFiller filler) throws ExprException
  {
    return checkWithErrorReporting(filler);
  }

  @Override
  public boolean checkWithErrorReporting(IValueFiller filler)
  {
    // A column that cannot be filled is logged and the row is rejected; this return comes before
    // negation, so a negated filter drops such rows too.
    if (!filler.fillValue(columnName, cellValue))
    {
      GlobalSystem.getLogFacility().error().write("Cannot fill value for column " + columnName);
      return false;
    }

    // && binds before ||, and the XOR applies last. Example: terms {"ab"}, value "xabc", negated
    // true: contains gives true, and true ^ true = false, so the row is hidden.
    return (cellValue.isNull() && nullMatches || matchesAnySearchTerm(cellValue.stringValue())) ^ negated;
  }

  /**
   * Case-sensitive substring test that stops at the first hit; an empty term set never matches,
   * leaving only the null branch to pass a row.
   */
  private boolean matchesAnySearchTerm(String value)
  {
    for (String searchTerm : searchTerms)
    {
      if (value.contains(searchTerm))
        return true;
    }
    return false;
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
