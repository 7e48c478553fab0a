/*
 * A subview that follows tree model and tree selection events, provides actions and a tree level,
 * and exposes its configuration as settings that can be read and replaced.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelProvider;

import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;

public interface IRPTTreeSelectionView extends IRPTActionsProvider, IRPTSubView, IRPTTreeLevelProvider
 , TreeModelListener, TreeSelectionListener
{
  IRPTTreeSelectionViewSettings getSettings();

  void setSettings(IRPTTreeSelectionViewSettings settings);
}
