/*
 * Contract for a rule that picks a FormatStyle for a cell from its value, the row's values and a
 * renderer info provider. It reports whether it may apply to whole rows or selected rows and which
 * columns it compares, and it can produce copies scaled by a factor or altered by a set of style
 * changes.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.value.Value;

public interface IColoringRule {
  String getName();
  boolean isApplyToSelectionRowPossible(IRendererInfoProvider provider);
  boolean isApplyToSelectionRowPossible();
  String[] getComparableColumns(IRendererInfoProvider rendererInfoProvider);
  boolean isApplyToRowPossible();
  boolean isApplyToRowPossible(IRendererInfoProvider rendererInfoProvider);
  
  boolean equalsToDefault(IColoringRule coloringRule);
  
  /**
   * Both clone methods return a new rule, leaving this one as it stands.
   */
  IColoringRule cloneForScale(double scale);
  IColoringRule cloneWithChanges(IFormatStyleChanges scaledFormatStyleChanges);
  FormatStyle[] getFormatStyles();
  FormatStyle[] getFormatStyles(IRendererInfoProvider rendererInfoProvider);
  FormatStyle getFormatStyle(Value value, Value[] rowValues, IRendererInfoProvider rendererInfoProvider);

}
