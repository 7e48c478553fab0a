/*
 * Propagates a selection from a master view to a dependent view by field value. isSlaveRecord
 * tests whether one record's named field holds any of a set of master values.
 * selectRecordsInSlaveView applies that test to every record of a table view, or to every node on
 * one level of a tree view, and selects the matches. selectRecordsInView selects a given set of
 * records directly. Table views are selected by record identifier; a tree view passes the nodes to
 * its active selection view, and in the value-based case also selects the matches' parents in the
 * tree.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class RPTMasterSlaveViewRelationsUtilities {

    /**
     * Returns <code>true</code> if field value wrapped by passed record is among array of passed values.
     */
    public static final boolean isSlaveRecord(Object[] slaveFieldValues, Object slaveFieldName, IRPTRecord slaveRecord) {
        // A field name the record's context does not know gives a negative index, so the record
        // never matches.
        int slaveFieldIndex = slaveRecord.getRecordContext().getFieldIndex(slaveFieldName);
        if(slaveFieldIndex >= 0) {
            if(slaveRecord.getRecordContext().isFieldNumericAt(slaveFieldIndex)) {
                double slaveFieldValue = slaveRecord.getNumericFieldValueAt(slaveFieldIndex);
                if(!Double.isNaN(slaveFieldValue)) {
                    for (int i=0; i<slaveFieldValues.length; i++) {
                    	// Both sides are truncated to long, so a field value of 3.7 matches a
                    	// master Integer 3; non-Number master values and a NaN field never match.
                    	if((slaveFieldValues[i] instanceof Number) && ((long)slaveFieldValue == ((Number)slaveFieldValues[i]).longValue())) {
                            return true;
                        }
                    }
                }
            }
            else {
                String slaveFieldValue = slaveRecord.getStringFieldValueAt(slaveFieldIndex);
                if(slaveFieldValue != null) {
                    for (int i=0; i<slaveFieldValues.length; i++) {
                        // A null field value never matches, and master values that are not Strings
                        // never equal a String.
                        if(slaveFieldValue.equals(slaveFieldValues[i])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Table views select exactly these records by identifier; tree views hand them to the active
     * selection view; other view types are left alone.
     */
    public static void selectRecordsInView(IRPTView dependentVew, IRPTRecord[] records) {
        if(dependentVew instanceof IRPTBaseTableView) {
            RPTVTablePanel slaveTablePanel = ((IRPTBaseTableView)dependentVew).getTablePanel();
            Object[] recordIdentifiers = new Object[records.length];
            for (int j = 0; j < records.length; j++) {
                recordIdentifiers[j] = records[j].getIdentifier();
            }
            slaveTablePanel.getSubView().setSelectedRecords(recordIdentifiers, false);
        }
        else if(dependentVew instanceof RPTTreeView) {
            RPTTreeView slaveTreeView = (RPTTreeView)dependentVew;
            // The array itself must have runtime type RPTNode[], not merely hold RPTNode elements,
            // or this cast throws ClassCastException.
            RPTNode[] slaveNodes = (RPTNode[])records;
            IRPTTreeSelectionViewContainer slaveSeletionViewContainer = slaveTreeView.getTreeSelectionViewContainer();
            int slaveViewIndex = slaveSeletionViewContainer.getActiveTreeSelectionViewIndex();
            // Only an active selection view that is an RPTAbstractTreeSelectionView receives the
            // nodes; the tree's own selection is not touched here.
            if(slaveViewIndex >= 0) {
                IRPTTreeSelectionView slaveSelectionView = slaveSeletionViewContainer.getTreeSelectionViewAt(slaveViewIndex);
                if(slaveSelectionView instanceof RPTAbstractTreeSelectionView) {
                    ((RPTAbstractTreeSelectionView)slaveSelectionView).setSelectedNodes(slaveNodes);
                }
            }
        }
    }
    
    /**
     * wrappedMasterRecords holds master field values, each compared with the slave field
     * masterFieldName through isSlaveRecord. masterRecordType is used only for tree views, to
     * choose the level to search.
     */
    public static void selectRecordsInSlaveView(IRPTView dependentVew, Object[] wrappedMasterRecords, Object masterRecordType, Object masterFieldName) {
        if(dependentVew instanceof IRPTBaseTableView) {
            RPTVTablePanel slaveTablePanel = ((IRPTBaseTableView)dependentVew).getTablePanel();
            if(wrappedMasterRecords.length > 0) {
                ArrayList slaveRecordsIdentifiers = new ArrayList();
                IRPTRecord[] slaveRecords = slaveTablePanel.getAllRecords();
                for(int i=0; i<slaveRecords.length; i++) {
                    if(RPTMasterSlaveViewRelationsUtilities.isSlaveRecord(wrappedMasterRecords, masterFieldName, slaveRecords[i])) {
                        slaveRecordsIdentifiers.add(slaveRecords[i].getIdentifier());
                    }
                }
                slaveTablePanel.getSubView().setSelectedRecords(slaveRecordsIdentifiers.toArray(), false);
            }
            else {
                // With no master values the table selection is cleared.
                slaveTablePanel.getSubView().setSelectedRecords(EmptyArrays.OBJECT_ARRAY, false);
            }
        }
        else if(dependentVew instanceof RPTTreeView) {
            RPTTreeView slaveTreeView = (RPTTreeView)dependentVew;
            ArrayList allSlaveNodes = new ArrayList();
            // The level searched is the index UtilityFunctions.indexOfInArray gives for
            // masterRecordType among the tree's level names, plus one.
            int levelIndex = UtilityFunctions.indexOfInArray(masterRecordType, slaveTreeView.getTreePanel().getLevelNames()) + 1;
            TreeNode.collectNodesOnLevel(levelIndex, (TreeNode)slaveTreeView.getTreePanel().getTree().getModel().getRoot(), allSlaveNodes);
            ArrayList slaveNodesToSelect = new ArrayList();
            if(wrappedMasterRecords.length > 0) {
                for(int s=0; s<allSlaveNodes.size(); s++) {
                    RPTNode slaveNode = (RPTNode)allSlaveNodes.get(s);
                    if(isSlaveRecord(wrappedMasterRecords, masterFieldName, slaveNode)) {
                        slaveNodesToSelect.add(slaveNode);
                    }
                }

                // The tree selects the distinct parents of matching nodes, not the nodes
                // themselves; List.contains drops duplicates, so several matches under one parent
                // yield one path.
                ArrayList uniqueSlaveNodeParents = new ArrayList();
                for(int j=0; j<slaveNodesToSelect.size(); j++) {
                    RPTNode parentNode = (RPTNode)((RPTNode)slaveNodesToSelect.get(j)).getParent();
                    if(!uniqueSlaveNodeParents.contains(parentNode)) {
                        uniqueSlaveNodeParents.add(parentNode);
                    }
                }
                // The tree selection stays as it was when there are no master values or no node
                // matches.
                if(!uniqueSlaveNodeParents.isEmpty()) {
                    TreePath[] pathsToSelect = new TreePath[uniqueSlaveNodeParents.size()];
                    for(int k=0; k<uniqueSlaveNodeParents.size(); k++) {
                        RPTNode slaveNodeToSelect = (RPTNode)uniqueSlaveNodeParents.get(k);
                        pathsToSelect[k] = new TreePath(slaveNodeToSelect.getPathInclusive());
                    }
                    ((RPTTreeView)dependentVew).getTreePanel().getTree().setSelectionPaths(pathsToSelect);
                }
            }
            // The active selection view always receives the matching nodes, which is an empty
            // array when nothing matched or no master values were given.
            IRPTTreeSelectionViewContainer slaveSeletionViewContainer = slaveTreeView.getTreeSelectionViewContainer();
            int slaveViewIndex = slaveSeletionViewContainer.getActiveTreeSelectionViewIndex();
            if(slaveViewIndex >= 0) {
                IRPTTreeSelectionView slaveSelectionView = slaveSeletionViewContainer.getTreeSelectionViewAt(slaveViewIndex);
                if(slaveSelectionView instanceof RPTAbstractTreeSelectionView) {
                    ((RPTAbstractTreeSelectionView)slaveSelectionView).setSelectedNodes((TreeNode[])slaveNodesToSelect.toArray(new TreeNode[0]));
                }
            }
        }
    }

}
