/*
 * Declares the tree view configuration contract: the element view types, format defaults looked up
 * per element view type for cells and for summaries, and summary metadata with a default entry.
 */
package com.zalrizo.report.view.system.tree;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;

public interface IRPTTreeViewSystemConfigProvider
    extends IRPTElementViewSystemConfigProvider {
  
  String[] getElementViewTypes();
  IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType);
  IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType);

  ISummaryMetaData getDefaultSummaryMetaData();
  int getSummaryMetaDataCount();
  /**
   * Paired with the count method above, so callers walk the summary metadata by position; the
   * context providers follow the same count-then-At pattern.
   */
  ISummaryMetaData getSummaryMetaDataAt(int pos);

  int getContextProviderCount();
  IRPTContextProvider getContextProviderAt(int pos);
}
