/*
 * Edits a tree filter element spec: a selector for the tree metadata identifier sits above a
 * boolean expression editor. The spec is held as an editable wrapper. Changing the identifier, by
 * code or through the selector, updates the wrapper, resyncs the selector and loads the spec's row
 * filter expression into the editor. getElementSpec writes the edited expression back as a row
 * filter and returns the edited spec.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class RPTVTreeFilterSpecEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String EDITOR_DIALOG_TITLE = "Tree Filter Element Editor";

	protected RPTTreeFilterSpecEditable spec_;

	protected VBoolExprEditorPanel boolExprEditorPanel_;

	protected RPTMetadataSelector metaDataSelector_;

	public RPTVTreeFilterSpecEditorPanel() {
		super();
		prepare();
	}

	public RPTVTreeFilterSpecEditorPanel(RPTTreeFilterElementSpec spec) {
		this();
		setElementSpec(spec);
	}

	/**
	 * createNorthPanel creates metaDataSelector_, so it must run before the selector's identifiers
	 * are set below.
	 */
	protected void prepare() {
		boolExprEditorPanel_ = new VBoolExprEditorPanel();

		setLayout(new BorderLayout(0, 5));
		add(createNorthPanel(), BorderLayout.NORTH);
		add(boolExprEditorPanel_, BorderLayout.CENTER);

		// The selector offers the identifiers of all registered tree metadata.
		IRPTTreeMetaData[] allTreeMetaDatas = RPTTreeElementSpec
				.getAllTreeMetaDatas();
		Object[] metaDataIds = new Object[allTreeMetaDatas.length];
		for (int i = 0; i < metaDataIds.length; i++)
			metaDataIds[i] = allTreeMetaDatas[i].getIdentifier();
		metaDataSelector_.setMetaDataIdentifiers(metaDataIds);
		if (spec_ != null)
			setTreeFilterMetaDataIdentifier(spec_
					.getTreeFilterMetaDataIdentifier());
	}

	protected JPanel createNorthPanel() {
		metaDataSelector_ = new RPTMetadataSelector() {
			public void metaDataIdentifierChanged(Object metaDataIdentifier) {
				RPTVTreeFilterSpecEditorPanel.this
						.setTreeFilterMetaDataIdentifier(metaDataIdentifier);
			}
		};
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		northPanel.add(metaDataSelector_.getSelectorComponent());

		return northPanel;
	}

	public void setEditable(boolean editable) {
		VUtilityFunctions.setEnabledRecursively(metaDataSelector_
				.getSelectorComponent(), editable);
		boolExprEditorPanel_.setEnabled(editable);
	}

	public void setElementSpec(IRPTElementSpec elementSpec) {
		// A new editable wrapper is made only for a non-null spec not equal to the current one, so
		// reloading an equal spec keeps any pending edits.
		if (elementSpec != null && !elementSpec.equals(spec_)) {
			spec_ = new RPTTreeFilterSpecEditable(
					(RPTTreeFilterElementSpec) elementSpec);
			setTreeFilterMetaDataIdentifier(spec_
					.getTreeFilterMetaDataIdentifier());
		}
		if (spec_ != null)
			metaDataSelector_.reinit(spec_.getTreeFilterMetaDataIdentifier());
	}

	public void setTreeFilterMetaDataIdentifier(Object metaDataIdentifier) {
		if (spec_ == null)
			return;
		// The identifier is set only when it differs; a null on either side counts as equal only
		// to null. The expression editor is reloaded either way.
		if (!(spec_.getTreeFilterMetaDataIdentifier() == null ? metaDataIdentifier == null
				: spec_.getTreeFilterMetaDataIdentifier().equals(
						metaDataIdentifier)))
			spec_.setTreeFilterMetaDataIdentifier(metaDataIdentifier);
		metaDataSelector_.reinit(spec_.getTreeFilterMetaDataIdentifier());
		boolExprEditorPanel_
				.setBooleanExpression(((BoolExprRowFilter) spec_.getRowFilter())
						.getBoolExpr());
	}

	public IRPTElementSpec getElementSpec() {

		// A null expression from the editor leaves the spec's current row filter in place.
		if (boolExprEditorPanel_.getBooleanExpression() != null) {
			spec_.setRowFilter(new BoolExprRowFilter(boolExprEditorPanel_
					.getBooleanExpression()));
		}
		return spec_.getEditedSpec();
	}
}
