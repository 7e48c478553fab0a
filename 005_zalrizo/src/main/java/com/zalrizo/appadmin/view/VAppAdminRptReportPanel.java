package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.report.mditree.view.RPTVTreePanel;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.UserPreferences;

/**
 * A panel for displaying reports on AppAdmin specific information, backed by
 * a report tree panel whose selection drives the affected operators.
 */
public class VAppAdminRptReportPanel extends VAppAdminReportPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The tree panel is kept so that size persistence and the selection listener can reach it
	 * after construction.
	 */
	private RPTVTreePanel treePanel;
	private static String widthKeySuffix = "width";
	private static String heightKeySuffix = "height";

	public VAppAdminRptReportPanel(IAppAdmin appadmin, RPTVTreePanel treePanel) {
		super(appadmin, treePanel);
		this.treePanel = treePanel;

		// Registered at construction, so every selection change in the tree rewrites the affected
		// operators.
		addSelectionListener(new SelectedOperatorListener());
	}

	@Override
	public void loadSizes(String persistenceKeyPrefix) {
		super.loadSizes(persistenceKeyPrefix);

		// Keys are the prefix joined directly to "width" or "height" with no separator; prefix
		// "rpt." gives "rpt.width". The tree size is applied after the superclass has restored its
		// own sizes.
		int width = UserPreferences.getInstance().getInt(persistenceKeyPrefix+widthKeySuffix);
		int height = UserPreferences.getInstance().getInt(persistenceKeyPrefix+heightKeySuffix);
		this.treePanel.setSize(width, height);
	}

	@Override
	public void saveSizes(String persistenceKeyPrefix) {
		super.saveSizes(persistenceKeyPrefix);
		UserPreferences.getInstance().putInt(persistenceKeyPrefix+widthKeySuffix, this.treePanel.getWidth());
		UserPreferences.getInstance().putInt(persistenceKeyPrefix+heightKeySuffix, this.treePanel.getHeight());
	}

    /**
     * Registers the given listener with the tree's selection view container.
     *
     * @param listener a <code>SelectedOperatorListener</code> value
     */
    protected void addSelectionListener(SelectedOperatorListener listener) {
        treePanel.getTreeSelectionViewContainer().addListener(listener);
    }
    
    /**
     * RPTActiveRecordListener for listening to selection of a record. Looks
     * to extract the associated operator of that record and selects that
     * operator.
     */
    private class SelectedOperatorListener implements IRPTActiveRecordListener {
        public void processEvent(RPTActiveRecordEvent event) {
            processRecords(event.getActiveRecords());
        }

        /**
         * Processes an array of records to select the operator(s) associated
         * with those records.
         *
         * @param records an array of records
         */
        private void processRecords(IRPTRecord[] records) {
            // Cleared first so the affected operators always mirror the current selection; a null
            // or empty record array leaves none.
            removeAllAffectedOperators();

            if (records != null) {
                for (int i = 0; i < records.length; i++) {
                    String operatorHandleObj =
                        RPTUtilityFunctions.getStringFieldValueFromRecord(records[i], "Component Operator Handle");

                    // The record's own field takes priority; the grouping-node check runs only
                    // when that field is absent.
                    if (operatorHandleObj != null) {
                        addAffectedOperator(operatorHandleObj.toString());
                    } else if (records[i] instanceof IRPTNodeData) {
						// a grouping node whose group value is the operator handle
						if (((IRPTNodeData) records[i]).getGrouperIdentifier().equals("Component Operator Handle")) {
							// For a node grouped by operator handle, the group value itself is the
							// handle.
							addAffectedOperator(((IRPTNodeData) records[i]).getGroupValue().toString());
						}
					}
                }
            }
        }
    }
}
