/*
 * Edits a client tree spec in which levels and fields can be limited to those of an optional
 * source spec, and every field list passes through RPTTreeFieldUtil.getAllowedFrontendFields.
 * getAvailableLevels and getAvailableFieldsOnLevel read sourceSpec on each call, so a spec set
 * with setSourceSpec applies from the next call onward. The levels panel has no move up/down
 * buttons and inserts each chosen level at its position in the available-level order. The fields
 * panel routes removals from the target through approveRemoving, which asks the user before
 * removing fields that the TreeViewStructure permission marks as required for a selected level.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.permissions.tree.view.RPTTreeViewStructurePermission;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldUtil;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VErrorDetailsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RPTVClientTreeSpecEditorPanel extends RPTVTreeSpecEditorPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * When non-null, this supplies the grouper ids and their field identifiers in place of the
	 * superclass lists; when null, the superclass lists are used.
	 */
	private RPTTreeElementSpec sourceSpec;

	public RPTVClientTreeSpecEditorPanel() {
		super();
	}
	
	public RPTVClientTreeSpecEditorPanel(RPTClientTreeElementSpec treeSpec) {
		super(treeSpec);
	}
	
	public void setSourceSpec(RPTTreeElementSpec sourceSpec) {
		this.sourceSpec = sourceSpec; 
	}
	
	/**
	 * The selected rows of the levels target table are captured before the superclass call. When
	 * the value is non-null and the call returns false, the same row indexes are selected again.
	 */
	protected boolean setTreeSpec(RPTTreeElementSpec value) {
		int[] selectedLevels = levelsPanel_.getTargetTable().getSelectedRows();
		boolean result = super.setTreeSpec(value);
		
		if(value != null && !result && selectedLevels != null) {
			for(int i = 0; i < selectedLevels.length; ++i) {
				levelsPanel_.getTargetTable().addRowSelectionInterval(selectedLevels[i], selectedLevels[i]);
			}
		}
		
		return result;
	}

	protected Class<? extends RPTTreeElementSpec> getTreeSpecClass() {
		return RPTClientTreeElementSpec.class;
	}
	
	protected Object[] getAvailableFieldsOnLevel(Object grouperId) {
		// Fields come from sourceSpec when it is set and from the superclass otherwise; both lists
		// are filtered for spec_ and this grouper.
		Object[] fields = sourceSpec == null? super.getAvailableFieldsOnLevel(grouperId): sourceSpec.getFieldIdentifiers(grouperId);
		return RPTTreeFieldUtil.getAllowedFrontendFields(spec_, fields, grouperId);
	}
	
	protected Object[] getAvailableLevels() {
		return sourceSpec != null? sourceSpec.getGrouperIds(): super.getAvailableLevels();
	}
	
	protected RPTVDualTablePanel createLevelsDualTablePanel() {
		return new RestrictedLevelsDualTablePanel();
	}
	
	protected VDualTablePanel createFieldsDualTablePanel() {
		return new AdvancedFieldsDualTablePanel();
	}

	class RestrictedLevelsDualTablePanel extends LevelsDualTablePanel {
		private static final long serialVersionUID = 1L;
		
		public RestrictedLevelsDualTablePanel() {
			super();
			setMoveUpDownButtons(false);
		}
		
		/**
		 * The target list stays in the order of the available levels. The comparator ranks ids by
		 * their index in sourceData, so binarySearch finds the insertion point. With available [A,
		 * B, C] and target [A, C], moving B searches for index 1, gets -2, and inserts at -1 -
		 * (-2) = 1, between A and C. A non-negative result means an id of the same rank is already
		 * in the target, and nothing moves.
		 */
		protected void fromLeftToRight(int source, boolean toEnd) {
			final String grouperId = "" + sourceTable.getValueAt(source, 0);
			Object[] newData = new Object[] { grouperId, null };
			final Object[] sourceData = RPTVClientTreeSpecEditorPanel.this.getAvailableLevels();
			int position = Arrays.binarySearch(getTargetData(), grouperId, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					return UtilityFunctions.indexOfInArray(arg0, sourceData) - UtilityFunctions.indexOfInArray(arg1, sourceData);
				}
				
			});

			if(position < 0) {
				// The insertion point is converted from a view index to a model index, and the
				// source row is converted from screen to model, before either model is changed.
				targetModel_.insertRow(targetTable.convertRowIndexToModel(-1 - position), newData);
				final int rowIndex = sourceTable.convertScreenRowToModel(source);
				sourceModel_.removeRow(rowIndex);
				fireItemMoved(grouperId, 0);
			}
		}
	}
	
	class AdvancedFieldsDualTablePanel extends FieldsDualTablePanel {
		private static final long serialVersionUID = 1L;
		
		AdvancedFieldsDualTablePanel() {
			super();
		}
		
		/**
		 * The approval covers the current target values that remain after excluding the new
		 * sourceData. The template is applied only when the user approves, and the same boolean is
		 * returned.
		 */
		protected boolean setTemplateData(Object[] targetData, Object[] sourceData) {
			boolean result = approveRemoving(UtilityFunctions.excludeFromArray(getTargetData(), sourceData));
			if(result)
				super.setTemplateData(targetData, sourceData);
			return result;
		}
		
		public void fromRightToLeftAll() {
			// The iterator spans rows 0 through rowCount - 1, so every target row is checked.
			if(approveRemoving(IteratorUtils.createIntIterator(0, targetTable.getRowCount() - 1))) {
				super.fromRightToLeftAll();
			}
		}
		
		protected void fromRightToLeftSelected() {
			if(approveRemoving(IteratorUtils.createIntIterator(targetTable.getSelectedRows()))) {
				super.fromRightToLeftSelected();
			}
		}
		
		/**
		 * Maps target-table row indexes to their column-0 values, which are the field ids.
		 */
		protected boolean approveRemoving(IIntIterator movedRows) {
			ArrayList values = new ArrayList();
			while(movedRows.hasNext()) {
				values.add(targetTable.getValueAt(movedRows.next(), 0));
			}
			return approveRemoving(values.toArray());
		}
		
		/**
		 * For each selected level, the intersection of that level's required fields and the moved
		 * values is added to the message under "From level id:", with a blank line between levels.
		 * Any permission that is not an RPTTreeViewStructurePermission contributes no required
		 * fields. Example: if L1 requires F1 and [F1, F2] are moved, the details read "From level
		 * L1:F1". With no match, or no selected levels, the method returns true without showing a
		 * dialog.
		 */
		protected boolean approveRemoving(Object[] movedValues) {
			String[] ids = RPTVClientTreeSpecEditorPanel.this.getSelectedLevelIds();
			StringBuilder requiredFields = null;
			for(String id: ids) {
				BasePermission permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), "*", "TreeViewStructure"); 
				Object[] required = UtilityFunctions.findIntersectionOfArrays(permission instanceof RPTTreeViewStructurePermission? ((RPTTreeViewStructurePermission)permission).getRequiredFieldsForLevel(RPTVClientTreeSpecEditorPanel.this.spec_.getTreeMetaDataIdentifier(), id.toString()): EmptyArrays.OBJECT_ARRAY, movedValues);
				if(required.length > 0) {
					if(requiredFields != null) requiredFields.append("\n\n"); else  requiredFields = new StringBuilder();
					requiredFields.append("From level " + id + ":");
					requiredFields.append(UtilityFunctions.objectArrayToString(required, ", ", null));
				}
			}
			return  requiredFields == null || VErrorDetailsDialog.showMessage(RPTVClientTreeSpecEditorPanel.this, "It will remove some required field(s). Proceed?", "Warning", VErrorDetailsDialog.YES_NO_OPTION, VErrorDetailsDialog.WARNING_MESSAGE, VErrorDetailsDialog.createTextAreaDetailsPanel(requiredFields.toString())) == VErrorDetailsDialog.YES_OPTION;
		}
	}
}
