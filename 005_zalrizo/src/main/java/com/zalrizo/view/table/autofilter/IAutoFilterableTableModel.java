package com.zalrizo.view.table.autofilter;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.IFieldsMetaData;

/**
 * 
 * Allows several kinds of filtering:
 * <ul>
 * <li>Selection of concrete values to show
 * <li>Showing of empty/non empty cells
 * <li>Given expression
 * </ul>
 * 
 * These kinds of filters may be independedly (de)selected.
 * 
 * Auto-filter event is fired after each selection of values or changing the condition.
 * 
 * 
 */
public interface IAutoFilterableTableModel
{

  /**
   * Filtering of either empty or non empty only cells.
   * 
   */
  public enum CellFilter {
    /**
     * Labels are what toString returns and what getByString matches, so no two constants may share
     * a label.
     */
    NO_CELLS("<no>"),
    EMPTY_CELLS("<empty>"),
    NON_EMPTY_CELLS("<non empty>"),
    ALL_CELLS("<all>"),
    OTHER_CELLS("<other>");

    /**
     * Set once in the constructor and never changed.
     */
    private String label;

    private CellFilter(String label)
    {
      this.label = label;
    }

    /**
     * Looks a constant up by its label, such as "<empty>", not by its enum name. Returns null for
     * an unknown or null label.
     */
    public static CellFilter getByString(String label)
    {
      for (CellFilter cell : CellFilter.values())
      {
        if (cell.toString().equals(label))
        {
          return cell;
        }
      }
      return null;
    }

    /**
     * Returns the label, so valueOf cannot parse this text and name() must be used to get the
     * constant name.
     */
    @Override
    public String toString()
    {
      return label;
    }
  }

  /**
   * Adds autofilterable listened.
   * 
   * @param listener
   */
  public void addAutoFilterableListener(IAutoFilterableEventListener listener);

  /**
   * Removes autofilterable listened.
   * 
   * @param listener
   */
  public void removeAutoFilterableListener(IAutoFilterableEventListener listener);

  /**
   * Returns true if the specified column can be auto-filtered.
   * 
   * @param columnCode
   *          Code of the column to check.
   * @return true if column is auto filterable.
   */
  public boolean isColumnAutoFilterable(String columnCode);

  /**
   * Sets the autofiltering state for the specified column.
   * 
   * @param columnCode
   * @param isAutoFilterable
   */
  public void setColumnAutoFilterable(String columnCode, boolean isAutoFilterable, boolean quiet);

  /**
   * Returns list of values for the specified column.
   * 
   * @param columnCode
   *          Code of the column to return values for.
   * @return array of column values.
   */
  public String[] getColumnValues(String columnCode);

  /**
   * Returns true if there should be displayed only column values present in row data.
   * 
   * @return if there should be displayed only column values present in row data.
   */
  public boolean isShowOnlyPresentValues();

  /**
   * Adds filtering on specific column values.
   * 
   * @param columnCode
   * @param values
   *          may be null if to use only special values
   * @param quiet
   *          if to fire an event.
   */
  public void setFilteredColumnValues(String columnCode, String[] values, IFieldsMetaData fieldsMetadata, boolean quiet);

  /**
   * Returns the filtered values of the specified column.
   * 
   * @param columnCode
   */
  public String[] getFilteredColumnValues(String columnCode);

  /**
   * Returns the possible values of the specified column.
   * 
   * @param columnCode
   */
  public Object[] getPossibleColumnValues(String columnCode);

  /**
   * Returns auto filter settings, what to show/hide.
   */
  public IAutoFilterSettings getAutoFilterSettings();

  /**
   * Sets auto filter settings.
   * 
   * @param autoFilterSettings
   */
  public void setAutoFilterSettings(IAutoFilterSettings autoFilterSettings);

  /**
   * Returns expression filter.
   * @param columnName
   */
  public IRowFilter getAutoFilterExpressionAt(String columnName);
}
