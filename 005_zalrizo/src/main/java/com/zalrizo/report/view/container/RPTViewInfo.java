/*
 * Pairs a view spec with a file name, both set once by the constructor and afterwards only read
 * back through the two getters of the view info interface.
 */
package com.zalrizo.report.view.container;

import com.zalrizo.report.view.IRPTViewSpec;

public class RPTViewInfo implements IRPTViewInfo
{
   private IRPTViewSpec spec_;
   private String       fileName_;

   
   public RPTViewInfo(IRPTViewSpec spec, String fileName)
   {
      spec_ = spec;
      fileName_ = fileName;
   }
   
   /**
    * @see com.zalrizo.report.view.container.IRPTViewInfo#getViewSpec()
    */
   public IRPTViewSpec getViewSpec()
   {
      return spec_;
   }

   /**
    * @see com.zalrizo.report.view.container.IRPTViewInfo#getFileName()
    */
   public String getFileName()
   {
      return fileName_;
   }

}
