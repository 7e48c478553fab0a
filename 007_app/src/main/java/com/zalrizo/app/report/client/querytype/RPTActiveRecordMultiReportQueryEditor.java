/*
 * Builds a Swing editor for a query spec that combines an optional boolean expression over record
 * fields, a list of source report references and limits on how many active records and unique
 * criteria may be selected. initialize reads the spec's XML data, keeps only references that pass
 * validation, builds the panels and restores both limits. setViewSpec and applyViewSpec look up
 * field metadata from the view spec and enable the expression editor only when a metadata id is
 * found. checkEditorData validates the input, and getSpec then writes a "Parameters" element
 * holding the expression and a ReportReferenceList, and stores the two limits on the spec.
 * References loaded from a resource are wrapped in ResourceReportReference, so their resource name
 * survives editing and saving.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.querytype.view.IRPTReportQueryEditor;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVStateQueryEditorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class RPTActiveRecordMultiReportQueryEditor<QuerySpec extends RPTActiveRecordMultiReportQuerySpec> implements
    IRPTReportQueryEditor<QuerySpec> {

	/**
	 * Used as a prefix for the history keys of the resource and expression combo boxes.
	 */
	private static final String queryTypeName = "multi report query type";

	private static final IRPTReportReference[] EMPTY_REFERENCES = new IRPTReportReference[0];

	private JPanel editorPanel;

	private QuerySpec spec;

	private ReferencesPanel referencesPanel;

	private JCheckBox multiSelectionCheckBox;

	private VNumEditField recordsLimitField;

	private JCheckBox uniqueCheckBox;

	private VNumEditField uniqueLimitField;

	private ExpressionEditor expressionEditor;

	/**
	 * Rebuilt by saveReferences on each checkEditorData or getSpec call, and attached to the spec
	 * data by getSpec.
	 */
	private XMLData referencesData; // saved reference data for current report

	public RPTActiveRecordMultiReportQueryEditor() {}

	public void initialize(IRPTViewSpec viewSpec, QuerySpec spec, boolean readOnly) {

		this.spec = spec;
		XMLData data = spec.getData();

		editorPanel = new JPanel(new BorderLayout(0, 5));

		// Expression editor
		expressionEditor = new ExpressionEditor(data != null ? data.getAttributeStringValue("expression", "") : "");
		// Because the panel starts enabled, this call goes through ExpressionEditor.setEnabled's
		// state change. It moves the initial expression into savedExpression and empties the
		// field, and it is restored when applyViewSpec later enables the editor.
		expressionEditor.setEnabled(false); // by default it's disabled until
											// a view spec with metadata is applied.
		editorPanel.add(expressionEditor, BorderLayout.NORTH);

		referencesPanel = new ReferencesPanel();
		if (data != null) {
			List<IRPTReportReference> validReferences = new ArrayList<IRPTReportReference>();
			// Collects the manager names and report name, or resource name, of each reference that
			// fails to load, so that all failures appear in a single dialog.
			DefaultMessageCollector collector = new DefaultMessageCollector("Manager names", "Report name or resource");
			for (Iterator it = data.getDocumentPartsByTagName("ReportReference"); it.hasNext();) {
				XMLData referenceData = (XMLData) it.next();
				String resourceName = referenceData.getAttributeStringValue("resourceName", null);
				try {
					// A "resourceName" attribute is written by saveReferences for resource
					// references. Its presence here re-wraps the loaded reference so that the
					// resource identity round-trips.
					IRPTReportReference reference = RPTXmlUtilityFunctions.loadReportReference(referenceData, null,
					    true);
					if (resourceName != null) {
						reference = new ResourceReportReference(resourceName, reference);
					}
					// Throws for a reference whose report cannot be loaded or found. The reference
					// is then reported and left out instead of being shown in the table.
					validateReference(reference);
					validReferences.add(reference);
				} catch (RPTException e) {
					collector.addMessage(referenceData.getAttributeStringValue("managerNames", null),
					    resourceName != null ? resourceName : referenceData.getAttributeStringValue("reportName", null));
				}
			}

			if (!collector.isEmpty()) {
				VErrorDetailsDialog.showMessage(VFrame.getTopmostFrame(), "Some report references are invalid.",
				    "Error", VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel(collector));
			}

			// When the spec has no data, this step is skipped. The expression editor then stays
			// disabled and the query editor gets no view spec class until setViewSpec is called.
			applyViewSpec(viewSpec, validReferences.toArray(new IRPTReportReference[validReferences.size()]));
		}

		editorPanel.add(referencesPanel, BorderLayout.CENTER);

		referencesData = null; // saved reference data for current report

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		multiSelectionCheckBox = new JCheckBox("Allow multiple selection up to");
		multiSelectionCheckBox.setSelected(false);

		// Records limit field
		recordsLimitField = new VNumEditField();
		recordsLimitField.setMinimumValue(2);
		recordsLimitField.setFractional(false);
		recordsLimitField.setColumns(3);
		recordsLimitField.setEmptyInputAllowed(true);
		recordsLimitField.setEnabled(false);

		final JLabel label = new JLabel("records");

		// This listener also touches uniqueCheckBox and uniqueLimitField, which are created
		// further down. That works because it runs only on a user click, after initialize has
		// finished. Checking enables the limit with the minimum of 2 and forbids empty input.
		// Unchecking clears the limit and resets the whole unique-criterion row as well.
		multiSelectionCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				boolean checked = multiSelectionCheckBox.isSelected();
				recordsLimitField.setEnabled(checked);
				recordsLimitField.setEmptyInputAllowed(!checked);
				uniqueCheckBox.setEnabled(checked);
				if (checked) {
					recordsLimitField.setLongValue(2);
				} else {
					recordsLimitField.clearField();
					uniqueCheckBox.setSelected(false);
					uniqueLimitField.setEnabled(false);
					uniqueLimitField.setEmptyInputAllowed(true);
					uniqueLimitField.clearField();
				}
			}

		});

		panel.add(multiSelectionCheckBox);
		panel.add(recordsLimitField);
		panel.add(label);

		// Unique criterion limit field
		uniqueCheckBox = new JCheckBox("Limit number of unique criterions to");
		uniqueCheckBox.setEnabled(false);
		uniqueCheckBox.setSelected(false);

		uniqueLimitField = new VNumEditField();
		uniqueLimitField.setMinimumValue(1);
		uniqueLimitField.setFractional(false);
		uniqueLimitField.setColumns(3);
		uniqueLimitField.setEmptyInputAllowed(true);
		uniqueLimitField.setEnabled(false);

		// Turning the option on seeds the unique limit with the current records limit (e.g. 4
		// records gives 4). This starts at the largest value that checkEditorData accepts.
		uniqueCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				boolean checked = uniqueCheckBox.isSelected();
				uniqueLimitField.setEnabled(checked);
				uniqueLimitField.setEmptyInputAllowed(!checked);
				if (checked) {
					uniqueLimitField.setLongValue(recordsLimitField.getLongValue());
				} else {
					uniqueLimitField.clearField();
				}
			}

		});

		panel.add(uniqueCheckBox);
		panel.add(uniqueLimitField);

		editorPanel.add(panel, BorderLayout.SOUTH);

		// A limit of 1 means single selection, so the check box is only selected for values above
		// 1. For example, a stored 5 selects the box, enables the field and shows 5.
		int limit = data != null ? spec.getActiveRecordsLimit() : 1;
		if (limit > 1) {
			multiSelectionCheckBox.setSelected(true);
			uniqueCheckBox.setEnabled(true);
			recordsLimitField.setEnabled(true);
			recordsLimitField.setLongValue(limit);
		} else {
			recordsLimitField.clearField();
		}

		// getSpec stores -1 when the unique limit is off, so any value of 0 or less restores the
		// unchecked state.
		limit = data != null ? spec.getUniqueRecordsLimit() : 0;
		if (limit > 0) {
			uniqueCheckBox.setSelected(true);
			uniqueLimitField.setEnabled(true);
			uniqueLimitField.setLongValue(limit);
		} else {
			uniqueLimitField.clearField();
		}

	}

	/**
	 * Takes the current references and empties the table. It then reloads the same references
	 * through applyViewSpec, after the query editor has received the new view spec class.
	 */
	public void setViewSpec(IRPTViewSpec viewSpec) {
		IRPTReportReference[] references = referencesPanel.getReferences();
		referencesPanel.setReferences(EMPTY_REFERENCES, EMPTY_REFERENCES);
		applyViewSpec(viewSpec, references);
	}

	/**
	 * The metadata id comes from the first source reference whose report info has no source
	 * references of its own. If there is no such reference, or no view spec, the id stays null,
	 * the fields are cleared and the expression editor is disabled.
	 */
	private void applyViewSpec(IRPTViewSpec viewSpec, IRPTReportReference[] references) {
		referencesPanel.getQueryEditor().setViewSpecClass(viewSpec != null ? viewSpec.getClass() : null);
		referencesPanel.setReferences(references, EMPTY_REFERENCES);
		referencesPanel.updateButtonsState();

		Object metaDataId = null;
		if (viewSpec != null) {
			for (IRPTReportReference reference : viewSpec.getSourceReportReferences()) {
				if (reference.getReportInfo() != null && reference.getReportInfo().getSourceReportReferences().length == 0) {
					metaDataId = RPTUtilityFunctions.getMetaDataIdByReportSpec(reference.getReportInfo().getReportSpec());
					break;
				}
			}
		}

		IFieldsMetaData fields = null;
		if (metaDataId != null) {
			IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
			if (metaData != null) {
				fields = metaData.getFieldsMetaData();
			}
		}

		// Metadata is applied before the enabled state changes. When the editor is re-enabled,
		// setEnabled then puts the saved text back over what setFieldsMetaData produced.
		expressionEditor.setFieldsMetaData(fields);

		boolean isEnabled = metaDataId != null;
		if (expressionEditor.isEnabled()!=isEnabled) {
			 expressionEditor.setEnabled(isEnabled);
		}
	}

	/**
	 * The expression is written only while the editor is enabled and the text is not blank.
	 * Disabled limit fields map to 1 for active records and -1 for unique records, the values
	 * initialize reads as "off".
	 */
	public QuerySpec getSpec() {
		XMLData data = XMLData.newInstance("Parameters");
		if (expressionEditor.isEnabled()) {
			String expression = expressionEditor.getExpression();
			if (expression != null && expression.trim().length() > 0) {
				data.setAttributeValue("expression", expression);
			}
		}

		IRPTReportReference[] references = referencesPanel.getReferences();
		if (references.length > 0) {
			try {
				saveReferences(references);
			} catch (RPTConfigurationException e) {
				// this will never be thrown because it's checked in check data
			}
			data.addData(referencesData);
		}
		spec.setData(data);
		spec.setActiveRecordsLimit(recordsLimitField.isEnabled() ? (int) recordsLimitField.getLongValue() : 1);
		spec.setUniqueRecordsLimit(uniqueLimitField.isEnabled() ? (int) uniqueLimitField.getLongValue() : -1);

		return spec;
	}

	/**
	 * Each reference is saved with the standard report reference format. For resource references,
	 * "reportName" is swapped for "resourceName", which initialize checks for when reloading.
	 */
	private void saveReferences(IRPTReportReference[] references) throws RPTConfigurationException {
		referencesData = XMLData.newInstance("ReportReferenceList");
		for (IRPTReportReference reference : references) {
			XMLData data = RPTXmlUtilityFunctions.saveReportReference(reference);
			if (reference instanceof ResourceReportReference) {
				data.removeAttribute("reportName");
				data.setAttributeValue("resourceName", ((ResourceReportReference) reference).getResourceName());
			}
			referencesData.addData(data);
		}
	}

	/**
	 * The checks run in order: first the expression and state query, then whether the references
	 * can be saved. References are required only while the expression editor is enabled. Last, the
	 * unique limit must not exceed the records limit; for example, 3 records with 5 unique
	 * criteria is rejected.
	 */
	public void checkEditorData() throws ActionConfigurationException {
		if (expressionEditor.isEnabled() && !expressionEditor.isExpressionValid() || !referencesPanel.getQueryEditor().isValidData()) {
			throw new ActionConfigurationException("Invalid query expression.");
		}
		IRPTReportReference[] references = referencesPanel.getReferences();

		if (references.length > 0) {
			try {
				saveReferences(references);
			} catch (RPTConfigurationException e) {
				// Keeps the configuration error as the cause, so the caller can show why saving a
				// reference failed.
				throw (ActionConfigurationException) new ActionConfigurationException().initCause(e);
			}
		}
		// no references selected.
		else if (expressionEditor.isEnabled()){
			throw new ActionConfigurationException("Report references are required.");
		}

		// no filter is selected
		if (!referencesPanel.getQueryEditor().isValidData()) {
			referencesPanel.getQueryEditor().setStateQuery(null);
			throw new ActionConfigurationException("Invalid state query expression.");
		}

		if (recordsLimitField.isEnabled() && uniqueLimitField.isEnabled()
		    && recordsLimitField.getLongValue() < uniqueLimitField.getLongValue()) {
			throw new ActionConfigurationException("Number of unique criterions cannot be bigger than maximum"
			    + " number of selected records.");
		}
	}

	public Component getEditorComponent() {
		return editorPanel;
	}

	/**
	 * A resource reference counts as valid only if its report info loads from the resource. Any
	 * other reference must resolve through findReport, and a null result is turned into a
	 * configuration exception.
	 */
	private static void validateReference(IRPTReportReference reference) throws RPTException {
		if (reference instanceof ResourceReportReference) {
			RPTReportInfoLoader.getInstance().loadReportInfo(((ResourceReportReference) reference).getResourceName());
		} else if (RPTUtilityFunctions.findReport(reference) == null) {
			throw new RPTConfigurationException();
		}

	}

	/**
	 * Lets the enclosing dialog grow to fit the current state query editor. If the panel is not
	 * yet in a window, the work is put off until the panel is added to one. The listener removes
	 * itself after the first time it finds a Dialog ancestor.
	 */
	private void updateMinimumSize() {
		Window parentWindow = VUtilityFunctions.getParentWindow(editorPanel);
		if (parentWindow instanceof Dialog) {
			parentWindow.setMinimumSize(parentWindow.getPreferredSize());
		} else if (parentWindow == null) {
			editorPanel.addAncestorListener(new AncestorListener() {

				public void ancestorRemoved(AncestorEvent event) {}

				public void ancestorMoved(AncestorEvent event) {}

				public void ancestorAdded(AncestorEvent event) {
					Window parentWindow = VUtilityFunctions.getParentWindow(editorPanel);
					if (parentWindow instanceof Dialog) {
						parentWindow.setMinimumSize(parentWindow.getPreferredSize());
						editorPanel.removeAncestorListener(this);
					}
				}

			});
		}
	}

	/**
	 * Extends the generic references table with an "Add Resource" button and a Resource column. It
	 * also keeps the resource wrapper when a reference's state query is edited.
	 */
	private class ReferencesPanel extends RPTVTableStyleReferencesPanel {

		private static final long serialVersionUID = 1L;

		private static final String resourceColumnName = "Resource";

		private AbstractButton addResourceButton;;

		/**
		 * Adds one column after the base columns. If the base model has 3 columns, index 3 is
		 * "Resource", showing the resource name for resource references and an empty string for
		 * the others.
		 */
		private class ResourceReferencesTableModel extends ReferencesTableModel {
			private static final long serialVersionUID = 1L;

			public int getColumnCount() {
				return super.getColumnCount() + 1;
			}

			public String getColumnName(int column) {
				if (column == super.getColumnCount()) {
					return resourceColumnName;
				} else {
					return super.getColumnName(column);
				}
			}

			public Object getValueAt(int row, int column) {
				if (column == super.getColumnCount()) {
					IRPTReportReference reference = getReference(row);
					if (reference instanceof ResourceReportReference) {
						return ((ResourceReportReference) reference).getResourceName();
					} else {
						return "";
					}
				} else {
					return super.getValueAt(row, column);
				}
			}

			/**
			 * Two resource references match only by resource name. A resource reference never
			 * matches a registered one, and two registered references are compared by the base
			 * rule.
			 */
			protected boolean equalReportIds(IRPTReportReference reference1, IRPTReportReference reference2) {
				if (reference1 instanceof ResourceReportReference && reference2 instanceof ResourceReportReference) {
					return ((ResourceReportReference) reference1).getResourceName().equals(
					    ((ResourceReportReference) reference2).getResourceName());
				} else if (reference1 instanceof ResourceReportReference
				    || reference2 instanceof ResourceReportReference) {
					return false;
				} else {
					return super.equalReportIds(reference1, reference2);
				}
			}

		}

		public ReferencesPanel() {
			super(EMPTY_REFERENCES, EMPTY_REFERENCES);
		}

		protected ReferencesTableModel createReferencesTableModel() {
			return new ResourceReferencesTableModel();
		}

		protected AbstractButton createAddButton() {
			AbstractButton button = super.createAddButton();
			button.setText("Add Registered");
			return button;
		}

		/**
		 * Opens the resource dialog and builds a reference from the chosen resource, manager and
		 * default state query for the current view spec class. A report with no default filter, or
		 * one already in the table, is refused with an error message.
		 */
		private AbstractButton createAddResourceButton() {
			addResourceButton = new JButton("Add Resource");
			addResourceButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					ResourceReportEditorDialog dialog = new ResourceReportEditorDialog(
					    VUtilityFunctions.getParentWindow(editorPanel));

					int currentRow = table_.getSelectedModelRow();

					int count = 0;
					if (dialog.showModal() == JOptionPane.OK_OPTION) {
						IRPTReportInfo reportInfo = dialog.getReportInfo();

						IRPTStateQuery query = RPTVUtilityFunctions.getDefaultQueryForReport(reportInfo.getReportSpec(),
						    getQueryEditor().getViewSpecClass());
						if (query != null) {

							IRPTReportReference reference = new ResourceReportReference(dialog.getResourceName(),
							    new RPTReportReference(reportInfo, new String[] { dialog.getManagerName() }, query));
							if (!referencesTableModel_.isReferenceInTable(reference)) {
								referencesTableModel_.addReference(reference);
								count++;
							} else {
								JOptionPane.showMessageDialog(VUtilityFunctions.getParentWindow(editorPanel),
								    "Report \"" + dialog.getResourceName() + "\" is already added.\n", "Error",
								    JOptionPane.ERROR_MESSAGE);
							}
						} else {
							JOptionPane.showMessageDialog(VUtilityFunctions.getParentWindow(editorPanel),
							    "There are no available filters for report \"" + dialog.getResourceName() + "\".\n"
							    + "Cannot add report without filter.", "Error", JOptionPane.ERROR_MESSAGE);
						}
						// At most one row is added per click. For example, after adding to three
						// existing rows, the references length is 4, so rowCount is 3, and the new
						// last row is then selected.
						if (count > 0) {
							int rowCount = referencesTableModel_.getReferences().length - 1;
							referencesTableModel_.fireTableRowsInserted(rowCount - count, rowCount);
							currentRow = rowCount;
						}
					}

					dialog.dispose();
					table_.requestFocus();
					// Restores the previous selection, or selects the new row, but only when the
					// table has rows to select.
					if (table_.getRowCount() > 0) {
						table_.setSelectedModelRows(new int[] { currentRow });
					}
				}
			});
			return addResourceButton;
		}

		protected VEqualSizeButtonPanel createButtonPanel() {
			VEqualSizeButtonPanel buttonPanel = super.createButtonPanel();
			buttonPanel.addButton(createAddResourceButton(), 1);
			return buttonPanel;
		}

		/**
		 * The Add Resource button follows the Add button's state. Without a view spec class, every
		 * button is disabled, because no default query can be found for a new report.
		 */
		public void updateButtonsState() {
			super.updateButtonsState();
			addResourceButton.setEnabled(addButton_.isEnabled());
			if (getQueryEditor().getViewSpecClass() == null) {
				addButton_.setEnabled(false);
				addResourceButton.setEnabled(false);
				removeButton_.setEnabled(false);
				propertiesButton_.setEnabled(false);
			}
		}

		/**
		 * Each change of the state query editor can change the panel's preferred size, so the
		 * dialog's minimum size is updated afterwards.
		 */
		protected RPTVStateQueryEditorPanel createStateQueryEditorPanel() {
			return new RPTVStateQueryEditorPanel() {
				private static final long serialVersionUID = 1L;

				protected void setCurrentQueryEditor(Class queryEditorClass) {
					super.setCurrentQueryEditor(queryEditorClass);
					updateMinimumSize();
				}
			};
		}

		/**
		 * The base implementation returns a reference without the resource wrapper. The resource
		 * name is read first and then put back, so editing a filter keeps the reference tied to
		 * its resource.
		 */
		protected IRPTReportReference updateReferenceWithQueryImpl(IRPTReportReference reference,
		    IRPTStateQuery stateQuery) {
			String resourceName = reference instanceof ResourceReportReference ? ((ResourceReportReference) reference).getResourceName()
			    : null;
			reference = super.updateReferenceWithQueryImpl(reference, stateQuery);
			if (resourceName != null) {
				reference = new ResourceReportReference(resourceName, reference);
			}
			return reference;
		}

	}

	/**
	 * Hands every report detail to the wrapped reference and adds only the resource name, which
	 * drives display, equality and saving in this editor.
	 */
	private static class ResourceReportReference implements IRPTReportReference {
		private static final long serialVersionUID = -7250911465395851863L;

		private String resourceName;

		private IRPTReportReference wrappedReference;

		public ResourceReportReference(String resourceName, IRPTReportReference wrappedReference) {
			this.wrappedReference = wrappedReference;
			this.resourceName = resourceName;
		}

		public ResourceReportReference() {}

		public String getResourceName() {
			return resourceName;
		}

		public void readExternal(ObjectInput oi, StringBuilder sb) throws IOException, ClassNotFoundException {}

		public void writeExternal(ObjectOutput out) throws IOException {}

		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {}

		public String[] getManagersReportIsRegisteredWith() {
			return wrappedReference.getManagersReportIsRegisteredWith();
		}

		public String getReportName() {
			return wrappedReference.getReportName();
		}

		public IRPTReportInfo getReportInfo() {
			return wrappedReference.getReportInfo();
		}

		public IRPTStateQuery getStateQuery() {
			return wrappedReference.getStateQuery();
		}

	}

	/**
	 * Modal dialog for choosing a manager and a report resource. OK stays disabled until the
	 * selected resource's report info loads.
	 */
	private static class ResourceReportEditorDialog extends VAbstractOKCancelContainerDialog {

		private static final long serialVersionUID = 1L;

		private VComboBox<String> managerComboBox;

		private VHistComboBox resourceField;

		private IRPTReportInfo reportInfo;

		public ResourceReportEditorDialog(Window owner) {
			super(owner, "Report Resource", true);
		}

		protected Component createContentComponent() {
			JPanel panel = new JPanel(new GridBagLayout());
			managerComboBox = new VComboBox<String>(RPTReportManagerRegistry.getInstance().getRegisteredManagerNames());
			managerComboBox.setEditable(false);
			managerComboBox.setNullSelectionAllowed(false);
			panel.add(new JLabel("Manager Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			panel.add(managerComboBox, new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			// Not editable, so the value comes from the history list or from the browse button.
			resourceField = new VHistComboBox(queryTypeName + " report resource");
			resourceField.setEditable(false);
			resourceField.setNullSelectionAllowed(false);
			resourceField.setMaxHistorySize(5);
			// Each selection change reloads the report info, which keeps the OK button in step
			// with the current resource.
			resourceField.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					refreshReportInfo();
				}
			});
			panel.add(new JLabel("Report Spec:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			panel.add(resourceField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			VRiseButton browseButton = new VRiseButton(
			    VUtilityFunctions
			        .loadSmallIcon("classpath://com/zalrizo/eltrader/tms/view/util/images/Open.gif"));
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VCompoundBrowser browser = new VCompoundBrowser(resourceField.getText());
					browser.setEntityType(FileSystemAccess.EntityType.report);
					browser.setMultiSelectionEnabled(false);
					if (browser.showOpenDialog(VUtilityFunctions.getParentWindow(panel)) == JFileChooser.APPROVE_OPTION) {
						resourceField.setText(browser.getSelectedResourcePath());
					}
				}
			});
			panel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			JPanel filler = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(filler, new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
			    0, 0, 0, 0), 0, 0));
			return panel;
		}

		/**
		 * OK starts disabled, because no resource has been loaded yet.
		 */
		protected void prepare() {
			super.prepare();
			okButton_.setEnabled(false);
		}

		/**
		 * On a load failure, the error message is shown and reportInfo is cleared. This disables
		 * OK, so getReportInfo never returns stale info after OK.
		 */
		private void refreshReportInfo() {
			try {
				reportInfo = RPTReportInfoLoader.getInstance().loadReportInfo(getResourceName());
			} catch (RPTException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				reportInfo = null;
			}
			okButton_.setEnabled(reportInfo != null);
		}

		public String getManagerName() {
			return managerComboBox.getText();
		}

		public IRPTReportInfo getReportInfo() {
			return reportInfo;
		}

		public String getResourceName() {
			return resourceField.getText();
		}

	}

	/**
	 * Holds the query expression in a combo box with a "..." button that opens a full expression
	 * editor dialog. The dialog's OK is accepted only when the expression passes its checks.
	 */
	private static class ExpressionEditor extends JPanel {

		private static final long serialVersionUID = 1L;

		private VExprComboBox expressionField = new VExprComboBox(queryTypeName + " expression");

		private JLabel label;
		private JButton browseButton;
		
		private String savedExpression;

		public ExpressionEditor(String initialValue) {
			expressionField.setText(initialValue);
			label = new JLabel("Query expression:");
			browseButton = new JButton("...");
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The current expression is cast to BoolExpr, which seeds the editor panel.
					final VExprEditorPanel exprPanel = new VExprEditorPanel((BoolExpr) expressionField.getExpression());
					VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions
					    .getParentWindow(expressionField), "Expression Editor", true, exprPanel) {
						private static final long serialVersionUID = 1L;

						protected boolean isValidData() {
							return super.isValidData() && exprPanel.performChecking(true, true);
						}
					};
					if (dialog.showModal() == JOptionPane.OK_OPTION) {
						expressionField.setExpression(exprPanel.getExpression());
					}
					dialog.dispose();
				}
			});
			// Sizes the browse button as a square matching the combo box's height.
			int expressionFieldHeight = expressionField.getPreferredSize().height;
			browseButton.setPreferredSize(new Dimension(expressionFieldHeight, expressionFieldHeight));
			browseButton.setMaximumSize(new Dimension(expressionFieldHeight, expressionFieldHeight));
			browseButton.setMinimumSize(new Dimension(expressionFieldHeight, expressionFieldHeight));
			setLayout(new GridBagLayout());
			add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			    new Insets(0, 0, 0, 5), 0, 0));
			add(expressionField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
			    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			    new Insets(0, 0, 0, 0), 0, 0));
		}

		/**
		 * With field metadata, the current text is parsed into a typed expression. If parsing
		 * fails, the raw text is kept. Without metadata, the text is cleared.
		 */
		public void setFieldsMetaData(IFieldsMetaData fields) {
			if (fields != null) {
				String stringExpression = expressionField.getExpressionText();
				try {
					BoolExpr expression = new BoolExpr(fields, stringExpression);
					expressionField.setExpression(expression);
				} catch (ExprException e) {
					expressionField.setText(stringExpression);
				}
			} else {
				expressionField.setText("");
			}
		}

		/**
		 * Runs only on a real state change. Disabling stores the text and empties the field, and
		 * enabling puts it back, so a repeated disable cannot overwrite the saved text with an
		 * empty string.
		 */
		public void setEnabled(boolean enabled) {
			if (enabled!=isEnabled()) {
				if (enabled) {
					if (savedExpression!= null) {
						expressionField.setText(savedExpression);
						savedExpression = null;
					}
				}else {
					savedExpression = expressionField.getText();
					expressionField.setText("");
				}
			}
			super.setEnabled(enabled);
			label.setEnabled(enabled);
			expressionField.setEnabled(enabled);
			browseButton.setEnabled(enabled);
		}

		public boolean isExpressionValid() {
			return expressionField.isExpressionValid();
		}

		/**
		 * Returns the raw field text. getSpec stores it only when it is not blank.
		 */
		public String getExpression() {
			return expressionField.getText();
		}

	}

}
