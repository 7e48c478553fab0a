/*
 * Header button that opens a row-grouping popup for an internal table view and shows a check
 * overlay while grouping is active. It listens to the table's "rowGrouping" property to refresh
 * that overlay. Its enabled state combines the grouping provider's exclusivity with whether the
 * menu builder can resolve any grouper. The inner builder adds "Group Selected" and "Ungroup
 * Selected" entries around the inherited grouping menu, and both entries run through one grouping
 * performer.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.RPTVQuickActionHeaderButton;
import com.zalrizo.report.view.util.table.actions.RPTGroupingPerformer;
import com.zalrizo.view.MaskedIcon;
import com.zalrizo.view.UIDependentIcon;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.grouping.IColumnBasedRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class RPTVQuickGroupButton extends RPTVQuickActionHeaderButton implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final String QUICK_GROUP_ICON_PATH = "classpath://com/zalrizo/report/view/util/images/QuickGroup16.png";
	
	private static final String QUICK_GROUP_ICON_KEY = "ReportHeader.quickGroupIcon";
	
	private IRPTInternalTableView tableView;
	private ContextFastGroupingMenuBuilder groupMenuBuilder;
	
	public RPTVQuickGroupButton(IRPTInternalTableView tableView) {
		super(new UIDependentIcon(QUICK_GROUP_ICON_KEY, QUICK_GROUP_ICON_PATH));
		setToolTipText("Quick group");
		this.tableView = tableView;
		// Listening to the table keeps the check overlay in step with later grouping changes.
		tableView.getSpreadsheet().getTable().addPropertyChangeListener(this);
		// The builder is assigned before updateState because setEnabled reads it.
		this.groupMenuBuilder = new ContextFastGroupingMenuBuilder(tableView);
		refreshGroupingIcon();
		updateState();
	}
	
	public void updateState() {
		//exclusive group template will make quick group button disabled
		IRPTRecordGroupingProvider groupingProvider = tableView.getRecordGrouping();
		// An exclusive grouping provider disables the button; with no provider, or a non-exclusive
		// one, the decision is left to setEnabled.
		setEnabled(groupingProvider == null || !(groupingProvider.isExclusive()));
	}
	
	public void setEnabled(boolean b) {		
		// Every enable request is also gated by canGroup, so setEnabled(true) still leaves the
		// button disabled when no grouper ids resolve.
		super.setEnabled(b && groupMenuBuilder.canGroup());
	}
	
	public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("rowGrouping")) { 
            refreshGroupingIcon();
        }
    }

	private void refreshGroupingIcon() {
		RowGroupingSpec spec = tableView.getSpreadsheet().getTable().getRowGrouping();
		Icon icon = this.getIcon();
        // The overlay is added only when the spec names at least one grouping column; a null spec,
        // null names or an empty array remove it.
        if (spec != null && spec.getGroupingColumnNames() != null && spec.getGroupingColumnNames().length > 0 ) {
            MaskedIcon.setIcon(this, MaskedIcon.addOverlayIcon(icon, CHECK_MARK_ICON, 4));
        } else {
            MaskedIcon.setIcon(this, MaskedIcon.removeOverlayIcon(icon, CHECK_MARK_ICON));
        }
		repaint();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.RPTVQuickActionHeaderButton#createDynamicPopupMenu()
	 */
	protected JPopupMenu createDynamicPopupMenu() {
		return groupMenuBuilder.getMenu().getPopupMenu();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.RPTVQuickActionHeaderButton#prepareDynamicPopupMenu()
	 */
	protected void prepareDynamicPopupMenu() {
		groupMenuBuilder.prepareMenu();
	}
	
	class ContextFastGroupingMenuBuilder extends RPTFastGroupingTableMenuBuilder {
	    private RPTGroupingPerformer performer;
	    
		ContextFastGroupingMenuBuilder(IRPTInternalTableView tableView) {
			super(tableView);
			performer = new RPTGroupingPerformer(tableView.getSpreadsheet().getTable(), tableView);
		}
		
		/**
		 * The inherited removal entries are added only when at least one grouper is column based;
		 * the ungroup entry depends only on the performer having a grouping.
		 */
		protected void prepareRemoveMenu(RowGroupingSpec gspec) {
		    boolean hasColumnGroupers = false;
		    for (int i = 0, count = gspec.getGrouperCount(); i < count; i++) {
		        if (gspec.getGrouperAt(i) instanceof IColumnBasedRowGrouper) {
		            hasColumnGroupers = true;
		            break;
		        }
		    }
		    if (hasColumnGroupers) {
		        super.prepareRemoveMenu(gspec);
		    }
		    
		    if(performer.hasGrouping()) {
		        getMenu().add(MenuUtilities.createMenuItem(createUngroupSelectedAction()));
		    }
		}
		
        protected void prepareAdvancedMenu() {
            // "Group Selected" is offered only while the performer has no grouping, and it comes
            // before the inherited advanced entries.
            if (!performer.hasGrouping()) {
                getMenu().add(MenuUtilities.createMenuItem(createGroupSelectedAction()));
            }
            super.prepareAdvancedMenu();
        }
        
        Action createGroupSelectedAction() {
            return new AbstractAction("Group Selected") {

		        private static final long serialVersionUID = 1L;

		        public void actionPerformed(ActionEvent e) {
                    performer.groupSelectedRecords();
                }
            };
        }

        Action createUngroupSelectedAction() {
            return new AbstractAction("Ungroup Selected") {

		        private static final long serialVersionUID = 1L;

		        public void actionPerformed(ActionEvent e) {
                    performer.ungroup();
                }
            };
        }
        
        boolean canGroup() {
            // Grouping is possible only when this call returns at least one grouper id; the
            // button's enabled state follows it.
            Object[] ids = resolveGrouperIds(false, true);
            return ids.length > 0;
        }
	}
}
