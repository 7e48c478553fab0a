/*
 * A holder of an indexed list of tree selection views that also listens to tree model and
 * selection events and provides active records. It manages inserting, removing and activating
 * views by index, tab placement, renaming, data connection state and record click listeners. In
 * the abstract container in this document, views that provide active records have their events
 * forwarded to the container's own listeners.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTRecordClickListener;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;

import java.awt.Component;

import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;

public interface IRPTTreeSelectionViewContainer extends IRPTActionsProvider, IRPTActiveRecordProvider
 , TreeModelListener, TreeSelectionListener
{
  int getTreeSelectionViewCount();

  IRPTTreeSelectionView getTreeSelectionViewAt(int index);

  void insertTreeSelectionViewAt(IRPTTreeSelectionView treeView, int index);

  IRPTTreeSelectionView removeTreeSelectionViewAt(int index);

  void removeAllTreeSelectionViews();

  int getActiveTreeSelectionViewIndex();

  void setActiveTreeSelectionViewIndex(int index);

  void setTreeSelectionViewTabPlacement(int placement);

  Component getTreeSelectionViewContainerComponent();

  void renameViewAt(int index, String newName, IRPTTabSettings tabSettings);

  void setDataConnectionState(RPTDataConnectionState state);

  void addClickListener(IRPTRecordClickListener listener);

  void removeClickListener(IRPTRecordClickListener listener);
}
