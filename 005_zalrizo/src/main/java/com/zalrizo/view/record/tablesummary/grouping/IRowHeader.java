package com.zalrizo.view.record.tablesummary.grouping;

import java.awt.Component;

/**
 * IRowHeader.
 */
public interface IRowHeader {
   /**
    * Returns a component that should be embedded into the historian as a rowheader.
    * 
    * @return a row header component
    */
   Component getRowHeaderComponent();
   
   /**
    * Specifies whether the row numbers should be shown to a user.
    * 
    * @showRowNumbers value of the expression
    * 
    * @stateflow new 'showRowNumbers' flag
    */
   void setShowRowNumbers(boolean val);
   
   /**
    * Specifies whether the row numbers are shown to a user.
    * 
    * @return value of the expression
    */
   boolean getShowRowNumbers();

   /**
    * Specifies whether the group nodes and their rows should be displayed for a user.
    * 
    * @showRelations value of the expression
    * 
    * @stateflow new 'showRelations' flag
    */
   void setShowRelations(boolean val);
   
   /**
    * Specifies whether the group nodes and their rows are displayed for a user.
    * 
    * @return value of the expression
    */
   boolean getShowRelations();

   /**
    * Sets the row group decoration provider for this row header.
    * The decoration provider specifies which grouper uses the header to show groups.
    * 
    * @stateflow new decoration provider
    */
   void setGroupDecorationProvider(IGroupDecorationProvider provider);
   
   /**
    * Returns row group decoration provider for this row header.
    * 
    * @return current row decoration provider
    */
   IGroupDecorationProvider getGroupDecorationProvider();
}
