package com.zalrizo.report.view.util.mditree;

/**
 * This interface should be implemented by views whose subviews may need a
 * "hint" what fields are actually useful.
 */
public interface IRPTLevelUsedFieldsProvider
{
  /**
   * Returns an array of fields identifiers that are wanted to be present in the
   * detail cache which will be shown in an underlying subview of that view.
   */
  Object[] getUsedFieldIdentifiers(Object subViewIdentifier);
}
