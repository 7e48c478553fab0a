package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportSpec;

/**
 * This interface defines set of functions parent wizard must have in order to properly work with one of generic
 * wizard pages
 */
public interface IRPTReportStructureWizard {

   /**
    * Get type of report being created in this wizard
    * @return    type of created report
    */
   public String getReportTypeName();

   /**
    * Get name of manager in which this report belongs
    * @return    name of manager in which this report belongs
    */
   public String getManagerName();

   /**
    * Get flag indicating whether cancel button interpretation was changed in order to force
    * users to save everything they worked on in case of cancels
    *
    * @return   flag indicating whether cancel button interpretation was changed
    */
   public boolean getNoFinishMode();

   /**
    * Get report specification created through this wizard
    * @return    report specification created through this wizard
    */
   public IRPTReportSpec getReportSpec();
}
