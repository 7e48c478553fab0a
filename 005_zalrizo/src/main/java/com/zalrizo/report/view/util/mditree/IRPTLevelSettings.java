/*
 * Cloneable container settings whose children are tree selection view settings, with a list of
 * hidden views.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.IRPTSubViewContainerSettings;

import java.util.List;

public interface IRPTLevelSettings extends IRPTSubViewContainerSettings<IRPTTreeSelectionViewSettings>
 , Cloneable
{
  Object clone();

  List<String> getHiddenViews();
}
