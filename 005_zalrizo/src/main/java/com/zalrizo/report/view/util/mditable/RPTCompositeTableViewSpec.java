/*
 * Holds a composite view's name, one table-view spec per sub-view, a parallel array of resource
 * names and the index of the sub-view to show. The constructor checks that specs are present and
 * that both arrays have the same length. Source references are always empty, doesViewManageSources
 * returns true, and menu-related queries return null or do nothing.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.IRPTViewCompositionSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;

import java.util.Set;

public class RPTCompositeTableViewSpec implements IRPTViewCompositionSpec, IRPTViewSpec
{
   private String viewName;
   private int activeIndex;
   private IRPTBaseTableViewSpec[] viewSpecs;
   private String[] viewResourceNames;

   /**
    * Rejects a null or empty spec array and resource names of a different length. Both arrays are
    * stored as given, so later changes by the caller show through.
    */
   public RPTCompositeTableViewSpec(String viewName, IRPTBaseTableViewSpec[] viewSpecs, String[] viewResourceNames, int activeIndex)
   {
      if (viewSpecs == null || viewSpecs.length == 0)
      {
         throw new IllegalArgumentException("Specification cannot be null");
      }
      if (viewResourceNames.length != viewSpecs.length)
      {
         throw new IllegalArgumentException("Different array size");
      }
      this.viewName = viewName;
      this.viewSpecs = viewSpecs;
      this.viewResourceNames = viewResourceNames;
      this.activeIndex = activeIndex;

   }

   public String getViewName()
   {
      return viewName;
   }

   /**
    * Not range-checked here; RPTCompositeTableView falls back to 0 when the index is out of range.
    */
   public int getActiveIndex()
   {
      return activeIndex;
   }

   public int getViewCount()
   {
      return viewSpecs.length;
   }

   public IRPTBaseTableViewSpec getViewSpecAt(int i)
   {
      return viewSpecs[i];
   }

   public String getViewResourceNameAt(int i)
   {
      return viewResourceNames[i];
   }

   public IRPTReportReference[] getSourceReportReferences()
   {
      return  IRPTReportReference.EMPTY_ARRAY;
   }

   public void setSourceReportReferences(IRPTReportReference[] references)
   {
   }

   public void checkStructure() throws RPTViewStructureException
   {
   }

   public IRPTReportReference[] getUnavailableSourceReportReferences()
   {
      return null;
   }

   public IRPTMenuConfigProvider getMenuConfigProvider()
   {
      return null;
   }

   public Set<Object> getAllUsedActionIds()
   {
      return null;
   }

   public void setMenuConfigProvider(IRPTMenuConfigProvider provider)
   {
   }

   public boolean doesViewManageSources()
   {
      return true;
   }

   /**
    * Returns the stored array itself, not a copy.
    */
   public IRPTViewSpec[] getViewsSpecs()
   {
      return viewSpecs;
   }
}
