package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.HierarchicalEditorHandlerHelperWrapper;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.EditCustomLayoutAction;
import com.zalrizo.view.util.designer.palette.VEditor;
import com.zalrizo.view.util.designer.table.ITableDataProvider;
import com.zalrizo.view.util.resourcemanager.util.tabledatamodel.FieldValueKey;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An action extracting values from currently selected row of a table, displaying them in a custom
 * layout and allowing to modify these values. New values are then stored in a table upon
 * successful validation of layout contents.
 * <p>
 * Expecting {@link ITableDataProvider} to be configured for this action and next parameters to be
 * passed via <code>initialize</code> method:
 * <ul>
 * <li><b>Mandatory</b> parameters:
 * <ul>
 * <li><code>layoutConfigResource</code> - Resource name of the custom layout editor that will
 * display values of the selected rows</li>
 * </ul>
 * </li>
 * <li><b>Optional</b> parameters:
 * <ul>
 * <li><code>styleSheetName</code> - Name of the stylesheet associated with the displayed layout.</li>
 * <li><code>fieldsOrder</code> - Ordered collection of fields names passed to the editor.</li>
 * <li><code>isDialogResizable</code> - Specifies if dialog containing the custom layout is
 * resizable. Accepts <code>true</code> or <code>false</code> value, default value is
 * <code>false</code>.</li>
 * <li><code>copyValuesFromSelectedRow</code> (<b>default – <code>false</code></b>) – specifies if
 * new row should be created being a copy of a selected one.</li>
 * </ul>
 * </li>
 * </ul>
 * </p>
 * <p>
 * Invocation result:
 * <ul>
 * <li>The modified table model if the dialog is confirmed</li>
 * <li><code>null</code> if the dialog is cancelled</li>
 * </ul>
 * </p>
 * <p>
 * Additionally, <code>RowExistenceChecker</code> parts with <code>keyFields</code> may be
 * configured to prevent adding of duplicate rows.
 * </p>
 */
public class ModifyTableRowsAction extends AbstractModifyTableRowsAction {
	private static final String LAYOUT_CONFIG_RESOURCE_ATTRIBUTE = "layoutConfigResource";
	private static final String STYLE_SHEET_NAME_ATTRIBUTE = "styleSheetName";
	private static final String FIELDS_ORDER_ATTRIBUTE = "fieldsOrder";
	private static final String IS_DIALOG_RESIZABLE_ATTRIBUTE = "isDialogResizable";
	private static final String COPY_VALUES_FROM_SELECTED_ROW_ATTRIBUTE =
		"copyValuesFromSelectedRow";
	private static final String CAN_MODIFY_LAYOUTS_PERMISSION_ATTRIBUTE =
			"canModifyLayoutsInPlacePermissionId";
	private static final String ROW_EXISTENCE_CHECKER_TAG =
		"RowExistenceChecker";

	private CustomLayoutEditorConfig layoutConfig;
	private String styleSheetName;
	private String [] fieldsOrder;
	private boolean dialogResizable;
	private boolean copyValuesFromSelectedRow;
	private String layoutConfigResource;

	// Pane is only used for editing purposes
	private EditorPanelContainer editorPanelContainer;
	private EditorPanel editorPanel;
	private IDefaulter defaulter;
	private IEditorHandler editorHandler;

	private List<XMLData> rowExistenceCheckers;
	private String canModifyLayoutsPermissionId;

	@SuppressWarnings("synthetic-access")
	@Override
	protected void initializeImpl(XMLData target) {
		super.initializeImpl(target);

		styleSheetName = target.getAttributeStringValue(STYLE_SHEET_NAME_ATTRIBUTE, null);
		// Split on comma, semicolon, tab or pipe, with each name trimmed. Null when the attribute
		// is absent.
		fieldsOrder =
			target.getAttributeArrayValue(
				FIELDS_ORDER_ATTRIBUTE,
				",;\t|",
				true, // trim
				null);

		dialogResizable = target.getAttributeBooleanValue(IS_DIALOG_RESIZABLE_ATTRIBUTE, false);
		copyValuesFromSelectedRow =
			target.getAttributeBooleanValue(COPY_VALUES_FROM_SELECTED_ROW_ATTRIBUTE, false);
		canModifyLayoutsPermissionId = target.getAttributeStringValue(CAN_MODIFY_LAYOUTS_PERMISSION_ATTRIBUTE, null);

		// Defaults are parsed only when adding a new row. Otherwise the defaulter stays null and
		// no defaulting is applied.
		if (isAddingNewRow()) {
			final XMLData defaults = target.getDocumentPart("Defaults", true);

			if (defaults != null) {
				try {
					final IDefaulterRulesContainer rulesContainer =
						XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(
							null,
							defaults);

					defaulter = new Defaulter(rulesContainer);
				} catch (DefaulterException e) {
					// A malformed Defaults section fails initialization rather than being ignored.
					throw new IllegalStateException("Cannot create defaulter", e);
				}
			}
		}

		layoutConfigResource =
			target.getAttributeStringValue(LAYOUT_CONFIG_RESOURCE_ATTRIBUTE, null);

		// The layout resource is mandatory; the action cannot be initialized without it.
		if (layoutConfigResource == null) {
			throw new IllegalArgumentException("Layout configuration is not provided");
		}

		// The layout is loaded once here and reused by every dialog this action opens.
		final XMLData layoutData = new XMLData(layoutConfigResource);
		layoutConfig = XMLComponentDataConverter.xmlToConfig(layoutData);
		final XMLData handlerConfigData =
			layoutData.getDocumentPart(
				"HandlerConfiguration",
				true);

		// The editor handler stays null when the layout has no HandlerConfiguration part.
		if (handlerConfigData != null) {
			try {
				IEditorHandlerConfiguration handlerConfiguration =
					XMLEditorHandlerConfigurationConverter.getSharedInstance()
						.convertFromXMLData(handlerConfigData);

				editorHandler = new DefaultEditorHandler(handlerConfiguration);
			} catch (DefaulterException e) {
				throw new IllegalArgumentException("Wrong layout rules", e);
			}
		}

		// The parts are kept in a list, as each invocation walks them again.
		rowExistenceCheckers = new ArrayList<XMLData>();
		for (ISizedIterator<XMLData> parts = target.getDocumentPartsByTagName(ROW_EXISTENCE_CHECKER_TAG, true); parts.hasNext();) {
			rowExistenceCheckers.add(parts.next());
		}
	}

	@Nullable
	@Override
	@SuppressWarnings("synthetic-access")
	protected ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException {

		IModifiableTableDataModel tableModel = getTableDataProvider().getTableModel();
		final IFieldsMetaData parentFields = getTableDataProvider().getFieldsMetaData();
		final int[] selectedRows = getTableDataProvider().getSelectedRows();
		final int selectedRow = determineSelectedRow(selectedRows);

		// The list is null when no RowExistenceChecker parts are configured; EditorPanel.validate
		// accepts null.
		final List<RowExistenceChecker> checkers =
			rowExistenceCheckers != null
				? new ArrayList<RowExistenceChecker>(rowExistenceCheckers.size())
				: null;

		if (checkers != null) {
			for (XMLData checkerConfig : rowExistenceCheckers) {
				// needsRowSelection() is passed as excludeSelectedRows. When rows are being
				// edited, their own keys are left out of the existing set, so an unchanged key is
				// not reported as a duplicate.
				final RowExistenceChecker ch =
					new RowExistenceChecker(getTableDataProvider(), needsRowSelection());

				// initialize collects keys from the table as it is now. Checkers are therefore
				// built anew on each invocation, before the dialog opens.
				ch.initialize(checkerConfig);
				checkers.add(ch);
			}
		}

		final EditorPanel editorPanel;

		try {
			editorPanel =
				createEditorPanel(
					layoutConfig,
					styleSheetName,
					parentFields,
					createMetaDataProcessor(),
					fieldsOrder,
					editorHandler,
					layoutConfigResource,
					helper,
					checkers);
		} catch (Exception e) {
			// If panel creation fails, the user sees an error, the cause is logged, and the model
			// is returned rather than null.
			error("Layout panel cannot be created.");
			ViewSystem.getLogFacility().error().write(e);

			return tableModel;
		}

		// wrapInContainer also sets this.editorPanel, which the next lines rely on. After an
		// in-place layout edit, the field points to the new panel while the local still holds the
		// first one.
		final EditorPanelContainer mainContainer = wrapInContainer(editorPanel);

		final VOKCancelContainerDialog dialog =
			VOKCancelContainerDialog.createDialog(
				getParent(),
				getOperationName(),
				true,
				mainContainer);

		dialog.setResizable(dialogResizable);
		final IEditorHandlerHelper editorHandlerHelper = this.editorPanel.getEditorHandlerHelper();

		// The layout is filled from the table when editing, or when adding with
		// copyValuesFromSelectedRow. A selectedRow of NONE_SELECTED_ROW leaves the layout unfilled.
		if ((!isAddingNewRow() || copyValuesFromSelectedRow) && selectedRow != NONE_SELECTED_ROW) {
			// The current row is set first because fillLayoutFromTable reads values through the
			// provider's current row.
			getTableDataProvider().setCurrentRow(selectedRow);
			fillLayoutFromTable(editorHandlerHelper);
		}

		// Defaulting runs after any copy from the table, so its result is applied on top of the
		// copied values. A failure is only logged, and the dialog still opens.
		if (isAddingNewRow() && defaulter != null) {
			try {
				defaulter.applyDefaulting(editorHandlerHelper, true);
			} catch (DefaulterException e) {
				ViewSystem.getLogFacility().error().write(
					"Error occurred while applying defaulting rules to a newly added row:\n"
						+ e);
			}
		}
		this.editorPanel.invokeOnEditingStarted();
		this.editorPanel.setComponentsSettings(null);	// Call setComponentsSettings() after
														// invoking onEditingStarted() handlers
		if (canModifyLayoutsPermissionId != null && EditCustomLayoutAction.canModifyLayoutsInPlace(canModifyLayoutsPermissionId)) {
			final EditCustomLayoutAction<EditorPanel> actionLayout =
				new EditCustomLayoutAction<EditorPanel>(
					canModifyLayoutsPermissionId,
					layoutConfigResource,
					editorPanel.getFieldsMetaData());

			actionLayout.setLayoutConfigChangeHandler(new EditCustomLayoutAction.ILayoutConfigChangeHandler<EditorPanel>() {
				/* (non-Javadoc)
				 * @see com.zalrizo.view.util.designer.palette.EditCustomLayoutAction.ILayoutConfigChangeHandler#getOldEditor()
				 */
				@Override
				public EditorPanel getOldEditor() {
					// Returns the field, not the local variable, because each in-place edit
					// replaces the field.
					return ModifyTableRowsAction.this.editorPanel;
				}

				/* (non-Javadoc)
				 * @see com.zalrizo.view.util.designer.palette.EditCustomLayoutAction.ILayoutConfigChangeHandler#createNewEditor(com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig, com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration)
				 */
				@Override
				public EditorPanel createNewEditor(CustomLayoutEditorConfig layoutConfig, IEditorHandlerConfiguration rulesAndActions)
					throws Exception {
					// The new editor gets the same arguments as the first one except the layout
					// configuration.
					return createEditorPanel(
						layoutConfig,
						styleSheetName,
						parentFields,
						createMetaDataProcessor(),
						fieldsOrder,
						editorHandler,
						layoutConfigResource,
						helper,
						checkers);
				}

				/* (non-Javadoc)
				 * @see com.zalrizo.view.util.designer.palette.EditCustomLayoutAction.ILayoutConfigChangeHandler#placeEditorInContainer(com.zalrizo.view.util.designer.palette.VEditor)
				 */
				@Override
				public void placeEditorInContainer(EditorPanel newEditor) {
					// The old panel is uninitialized before wrapInContainer swaps the field to the
					// new one; after the swap it can no longer be reached here.
					ModifyTableRowsAction.this.editorPanel.uninitialize();
					wrapInContainer(newEditor);
					// Resizes the dialog to fit the replacement layout.
					dialog.pack();
				}
			});

			final JMenuBar menuBar = new JMenuBar();
			final JMenu layoutMenu = new VMenu("Layout");

			layoutMenu.add(actionLayout);
			menuBar.add(layoutMenu);
			dialog.setJMenuBar(menuBar);
		}

		// A result of 0 stores the data. It is read from the field so the data comes from
		// whichever panel is current after any layout edits.
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			modifyTableImpl(this.editorPanel.getData(), selectedRows, tableModel);
		} else {
			// nothing was changed
			tableModel = null;
		}

		// Reached on both outcomes, so the dialog is always disposed.
		dialog.dispose();

		return tableModel;
	}

	/**
	 * Instantiates an editor panel.
	 * @return instance of {@link EditorPanel}
	 * @throws Exception if the panel cannot be created
	 */
	protected EditorPanel createEditorPanel(CustomLayoutEditorConfig layoutConfig, String styleSheetName, IFieldsMetaData parentFields, MetaDataProcessor metaDataProcessor, String[] fieldsOrder, IEditorHandler editorHandler, String resource, IEditorHandlerHelper parentHelper, List<RowExistenceChecker> rowExistenceCheckers)
		throws Exception {
		return new EditorPanel(
			layoutConfig,
			styleSheetName,
			parentFields,
			metaDataProcessor,
			fieldsOrder,
			editorHandler,
			resource,
			parentHelper,
			rowExistenceCheckers);
	}

	/**
	 * Instantiate and return {@link MetaDataProcessor} that will be passed to the new
	 * {@link EditorPanel} created via {@link #createEditorPanel}.
	 * @return {@link MetaDataProcessor} to be passed to the newly created editor panel
	 */
	protected MetaDataProcessor createMetaDataProcessor() {
		return new MetaDataProcessor();
	}

	/**
	 * setValueFromTable is called once for every field id of the provider's current row.
	 */
	protected void fillLayoutFromTable(IDefaulterHelper helper) {
		for (final Object fieldId : getTableDataProvider().getAllFieldIds()) {
			setValueFromTable(helper, fieldId, getTableDataProvider().getValue(fieldId));
		}
	}

	/**
	 * Is called for every field id and its value in table
	 * @param fieldId field id
	 * @param value field value
	 */
	protected void setValueFromTable(IDefaulterHelper helper, Object fieldId, Object value) {
		helper.setValue(fieldId, value);
	}

	/**
	 * Wraps the given {@link EditorPanel} in an {@link EditorPanelContainer} and returns it. If
	 * {@link #editorPanelContainer} is <code>null</code>, it is instantiated and assigned to
	 * {@link #editorPanelContainer} as well.
	 * <p>
	 * This method is for internal use, to be changed at any moment.
	 * </p>
	 * @param newPane instance of {@link EditorPanel} to wrap in a container
	 * @return container with inner editor pane
	 */
	private EditorPanelContainer wrapInContainer(EditorPanel newPane) {
		// Created once and reused across invocations and panel swaps.
		if (editorPanelContainer == null) {
			editorPanelContainer = new EditorPanelContainer();
		}

		// The previous panel is removed before the new one is added, so only one panel occupies
		// CENTER.
		editorPanelContainer.removeLayoutPanel();
		this.editorPanel = newPane;
		editorPanelContainer.setLayoutPanel(this.editorPanel);

		return editorPanelContainer;
	}

	/**
	 * A container for the custom layout editor panel. The container can change inner editor panel,
	 * for example when the layout is edited in place within the dialog.
	 *
	 */
	protected static class EditorPanelContainer extends JPanel implements IVValidateable {
		private static final long serialVersionUID = -683746032106041256L;

		private EditorPanel layoutPanel;

		/**
		 * Instantiate this {@link EditorPanelContainer} by setting {@link BorderLayout} for the
		 * container.
		 */
		public EditorPanelContainer() {
			super(new BorderLayout());
		}

		/**
		 * Sets inner editor panel
		 * @param newEditorPanel new {@link EditorPanel} to show within the container
		 */
		public void setLayoutPanel(EditorPanel newEditorPanel) {
			this.layoutPanel = newEditorPanel;

			add(this.layoutPanel, BorderLayout.CENTER);
			revalidate();
			repaint();
		}

		/**
		 * Removes inner editor panel
		 */
		public void removeLayoutPanel() {
			if (this.layoutPanel != null) {
				this.remove(this.layoutPanel);
			}
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.view.IVValidateable#isValidData()
		 */
		@Override
		public boolean isValidData() {
			// Requires setLayoutPanel to have run; with no inner panel this throws
			// NullPointerException.
			return layoutPanel.isValidData();
		}
	}
	
	/**
	 * Custom layout editor shown in the dialog. Validates its data against the configured
	 * {@link RowExistenceChecker}s.
	 *
	 */
	protected static class EditorPanel extends VEditor implements IVValidateable {
		private static final long serialVersionUID = -3239748530669277906L;

		private List<RowExistenceChecker> rowExistenceCheckers;
		private IEditorHandlerHelper parentEditorHandlerHelper;
		private HierarchicalEditorHandlerHelperWrapper hierarchicalHelper;
		
		/**
		 * See parameters of VEditor.
		 * <p>
		 * Additionally it creates hierarchical helper over the given <code>parentHelper</code>.
		 * </p>
		 * @see #getFieldsMetaData()
		 */
		@SuppressWarnings("synthetic-access")
		public EditorPanel(CustomLayoutEditorConfig config, String styleSheetName, IFieldsMetaData parentFields, MetaDataProcessor metaDataHandler, String[] fieldsOrder, IEditorHandler editorHandler, String layoutConfigResource, IEditorHandlerHelper parentHelper, List<RowExistenceChecker> rowExistenceCheckers)
			throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
			super(config, styleSheetName, parentFields, metaDataHandler, fieldsOrder, editorHandler, layoutConfigResource);

			// Assigned before initialize() runs, so anything it calls sees the parent helper and
			// the checkers.
			this.parentEditorHandlerHelper = parentHelper;
			this.rowExistenceCheckers = rowExistenceCheckers;

			// initializing by default implementation of initialize
			initialize();
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.view.util.designer.palette.VEditor#createEditorHandlerHelper()
		 */
		@Override
		protected IEditorHandlerHelper createEditorHandlerHelper() {
			// Kept in a field because getFieldsMetaData reads from it. It is null until this
			// method has run.
			this.hierarchicalHelper = new HierarchicalEditorHandlerHelperWrapper();

			// Combines this editor's own helper with the parent action's helper.
			this.hierarchicalHelper.setThisHelper(super.createEditorHandlerHelper());
			this.hierarchicalHelper.setParentHelper(parentEditorHandlerHelper);

			return this.hierarchicalHelper;
		}

		/**
		 * Returns fields metadata provided by the hierarchical helper of this editor.
		 * 
		 * @return fields metadata represented by this container
		 * @see com.zalrizo.view.util.designer.palette.VEditor#getFieldsMetaData()
		 */
		@Override
		public IFieldsMetaData getFieldsMetaData() {
			return hierarchicalHelper.getFieldsMetaData();
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.view.IVValidateable#isValidData()
		 */
		@Override
		public boolean isValidData() {
			final StringBuilder msgErrors = new StringBuilder();
			final StringBuilder msgWarnings = new StringBuilder();

			validate(msgErrors, msgWarnings);

			// onEditingFinished handlers run only when validation found no errors, even if there
			// are warnings. They may add errors, so errors are checked again below.
			if (msgErrors.length() == 0) {
				// calling even if there are warnings
				invokeOnEditingFinished(msgErrors, msgWarnings);
			}

			// Errors reject the data. Warnings are shown, but the data is still accepted.
			if (msgErrors.length() > 0) {
				VMessagingFacility.showErrorMessageEDT(
					this,
					HTMLUtils.getHtmlString(msgErrors.toString()));

				return false;
			} else if (msgWarnings.length() > 0) {
				VMessagingFacility.showWarningMessageEDT(
					this,
					HTMLUtils.getHtmlString(msgWarnings.toString()));
			}

			return true;
		}

		/**
		 * This method may be overridden in child classes to add some more validation rules.
		 * @param msgErrors
		 *            to register errors during validations
		 * @param msgWarnings
		 *            to register warnings during validations
		 */
		protected void validate(StringBuilder msgErrors, StringBuilder msgWarnings) {
			// A null or empty checker list means no duplicate check is made.
			if (rowExistenceCheckers != null && !rowExistenceCheckers.isEmpty()) {
				final IEditorHandlerHelper helper = getEditorHandlerHelper();

				for (RowExistenceChecker checker : rowExistenceCheckers) {
					// Each conflicting checker adds its own message, so several conflicts are
					// reported together.
					if (checker.doesRowExist(helper)) {
						addMsg(msgErrors, checker.getErrorMessage(helper));
					}
				}
			}
		}

		/**
		 * As it may be customized exact way of addition of line and splitting of message into lines
		 * (Additions of divider lines) this method is provided for better customization.
		 * @param builder
		 *            message builder
		 * @param updateMsg
		 *            message about update (an error message or a warning message) to add
		 */
		protected static <B extends Appendable & CharSequence> void addMsg(B builder, String updateMsg) {
			UtilityFunctions.appendMessage(builder, updateMsg);
		}
	}

	/**
	 * This class is used to check if a row which is about to be added already exists in a table.
	 *
	 */
	protected static class RowExistenceChecker implements IInitializable {
		private static final String KEY_FIELDS_ATTRIBUTE = "keyFields";
		private static final String CHECK_ROW_EXPR_ATTRIBUTE = "checkRowExpr";
		private static final String CUSTOM_ERROR_MESSAGE_ATTRIBUTE = "customErrorMessage";
		
		private ITableDataProvider<Object, Object> tableDataProvider;
		private boolean excludeSelectedRows;
		private Set<FieldValueKey> existingRowKeys;
		private String[] keyFields;
		private String errorMessage;
		
		/**
		 * Instantiates {@link RowExistenceChecker}.
		 * @param tableDataProvider {@link ITableDataProvider} holding the table
		 * @param excludeSelectedRows <code>true</code> to exclude selected rows from checking for existence
		 */
		public RowExistenceChecker(ITableDataProvider<Object, Object> tableDataProvider, boolean excludeSelectedRows) {
			super();
			
			this.tableDataProvider = tableDataProvider;
			this.excludeSelectedRows = excludeSelectedRows;
		}
		
		/**
		 * Returns key fields for {@link #existingRowKeys}.
		 * @return the keyFields array of key fields
		 */
		public String[] getKeyFields() {
			return keyFields;
		}
		
		/**
		 * Returns error message to be displayed if new rows values conflict with the rows in the
		 * table for keys from {@link #keyFields}.
		 * @param valueProvider
		 *            value provider used to format the configured error message
		 * @return error message to display for rows with conflicting keys
		 */
		public String getErrorMessage(IValueProvider<Object, Object> valueProvider) {
			return TextFormatter.getInstance().format(errorMessage, valueProvider);
		}
		
		/* (non-Javadoc)
		 * @see com.zalrizo.util.IInitializable#initialize(com.zalrizo.util.xml.XMLData)
		 */
		@Override
		@SuppressWarnings("synthetic-access")
		public void initialize(XMLData parameters) {
			final String[] keyFieldNames =
				parameters.getAttributeArrayValue(
					KEY_FIELDS_ATTRIBUTE,
					",;\t|",
					true, // trim
					EmptyArrays.STRING_ARRAY);

			final String checkRowCondition =
				parameters.getAttributeStringValue(CHECK_ROW_EXPR_ATTRIBUTE, null);

			// Key fields unknown to the table metadata are dropped without notice. If none remain,
			// this checker never reports a conflict.
			keyFields = filterExistingFields(tableDataProvider.getFieldsMetaData(), keyFieldNames);

			// existingRowKeys is created only in this branch; doesRowExist tests keyFields.length
			// first for that reason.
			if (keyFields.length > 0) {
				existingRowKeys = new HashSet<FieldValueKey>();

				// collecting existing keys
				final int rows = tableDataProvider.getTableModel().getRowCount();
				// The selected rows are skipped only when excludeSelectedRows is true.
				final int[] rowsToIgnore = tableDataProvider.getSelectedRows();

				try {
					final BoolExpr conditionalExpression =
						checkRowCondition != null ? new BoolExpr(checkRowCondition) : null;
					
					for (int i = 0; i < rows; i++) {
						if (!excludeSelectedRows || UtilityFunctions.indexOfInArray(i, rowsToIgnore) < 0) {
							// This moves the provider's current row as a side effect. Both the
							// expression and buildKey read values through that current row.
							tableDataProvider.setCurrentRow(i);

							// checkRowExpr limits which rows count as existing. Without it, every
							// row counts.
							final boolean addKey =
								conditionalExpression != null
								? conditionalExpression.evaluate(tableDataProvider)
								: true;
							
							if (addKey) {
								existingRowKeys.add(buildKey(tableDataProvider));
							}
						}
					}
				} catch (final ExprException e) {
					// On an expression error the failure is logged. Keys collected before it are
					// kept, and the remaining rows are not scanned.
					ViewSystem.getLogFacility().error().write(e);
				}
			}

			// The default message lists the filtered key fields, for example "The row with the
			// same code,name already exists in the table". Their order follows the HashSet, not
			// the configuration.
			errorMessage = parameters.getAttributeStringValue(CUSTOM_ERROR_MESSAGE_ATTRIBUTE,
				"The row with the same "
					+ UtilityFunctions.arrayToString(keyFields, ",")
					+ " already exists in the table");
		}
		
		/**
		 * Checks if row with the same key values already exists in a table for which {@link RowExistenceChecker}
		 * was created.
		 * @param helper value provider to take values for a new row which is about to be added
		 * 
		 * @return <code>true</code> if a row with the same key values as in given <code>helper</code> already exists in a table
		 */
		public boolean doesRowExist(IValueProvider helper) {
			// False when there are no key fields or no existing keys.
			return keyFields.length > 0 && !existingRowKeys.isEmpty() ? existingRowKeys.contains(buildKey(helper)) : false;
		}

		/**
		 * Creates a {@link FieldValueKey} based on values of {@link #keyFields} from a given
		 * <code>helper</code>
		 * @param helper value provider to take values from
		 * @return {@link FieldValueKey} which is composed of {@link #keyFields} values from a given
		 *         <code>helper</code>
		 */
		private FieldValueKey buildKey(IValueProvider helper) {
			// Table rows and the edited row use the same keyFields array, so their keys are built
			// in the same field order and can be compared.
			final FieldValueKey key = new FieldValueKey(keyFields.length);
			
			for (String fieldName : keyFields) {
				key.registerField(fieldName, helper.getValue(fieldName));
			}
			
			return key;
		}
		
		/**
		 * Given array of proposed fields names gets a smaller sub set of names that are existing in
		 * the original <code>fieldsMetaData</code>.
		 * @param fieldsMetaData
		 *            metadata describing available fields
		 * @param proposedFields
		 *            initial chosen proposedFields for instance by user selection. Can be
		 *            <code>null</code>
		 * @return sub set of <code>proposedFields</code> that are existing in metadata or the
		 *         <code>proposedFields</code> itself if it is <code>null</code> or empty
		 */
		private static String[] filterExistingFields(IFieldsMetaData fieldsMetaData, String[] proposedFields) {
			// Null or empty input is returned as is. initialize passes an empty array by default,
			// so keyFields is never null there.
			if (proposedFields == null || proposedFields.length == 0) {
				return proposedFields;
			}
			
			// A HashSet drops duplicate names but does not keep the input order.
			final Set<String> filteredFields = new HashSet<String>();
			
			for (String proposedField : proposedFields) {
				if (fieldsMetaData.fieldExists(proposedField)) {
					filteredFields.add(proposedField);
				}
			}
			
			return filteredFields.toArray(new String[filteredFields.size()]);
		}
	}
}
