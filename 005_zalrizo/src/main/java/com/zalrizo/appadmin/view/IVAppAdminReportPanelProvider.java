package com.zalrizo.appadmin.view;

/**
 * This interface describes method for accessing single
 * report view panel from different object. They should
 * provide safe method for accessing view as part of persistent
 * view (reports) manager.
 */
public interface IVAppAdminReportPanelProvider
{
  /**
   * May return null; the action performers check before using it.
   */
  VAppAdminReportPanel getCurrentReportPanel();
}
