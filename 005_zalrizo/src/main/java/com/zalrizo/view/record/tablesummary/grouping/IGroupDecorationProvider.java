package com.zalrizo.view.record.tablesummary.grouping;

import java.awt.Paint;

/**
 * IGroupDecorationProvider.
 */
public interface IGroupDecorationProvider {
   /**
    * Returns a group index for which the historian uses this decoration provider.
    * 
    * @return a grouper index
    */
   int getGrouperIndex();
   
   /**
    * Returns a paint for a row group painted using the row header at the specified index.
    *
    * @param groupKey a key of associated group in the destination grouper
    * @param throughIndex a running index of the group among the painted groups
    */
   Paint getRowHeaderPaint(Object groupKey, int throughIndex);
}
