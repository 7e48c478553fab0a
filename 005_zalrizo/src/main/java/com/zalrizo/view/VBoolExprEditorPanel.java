/*
 * Provides a Swing editor for a boolean filter expression that can be built in two ways: by typing
 * in the expression text pane, or by picking a left field, an operation and right arguments in
 * tables and pressing Add to insert "field op args" at the caret. Text edits are parsed by an
 * ExprDocumentChecker bound to boolExpr_. Caret moves find the BoolExprElement under the caret,
 * highlight it and load it back into the tables, and later changes to the right-argument list
 * rewrite that element's text. focusedRightComponent decides which right-side source supplies
 * values, while suppressCaretUpdate and updatingFromElement stop text and table updates from
 * feeding back into each other. Sort directions and the divider location are kept in
 * UserPreferences under keys built from the parent window title.
 */
package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IBoundedInText.Bounds;
import com.zalrizo.util.expr.IBoundedInText.Position;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.IMacro;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.IBoolExprListener;
import com.zalrizo.util.expr.bool.IEvaluatable;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.expr.bool.arguments.DefaultArbitraryField;
import com.zalrizo.util.expr.bool.arguments.DefaultFieldFromMetaData;
import com.zalrizo.util.expr.bool.arguments.IArbitraryField;
import com.zalrizo.util.expr.jj.ParseException;
import com.zalrizo.util.expr.jj.TokenMgrError;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.expr.visitor.RecursiveExprVisitor;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.ExpressionTemplate;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

/**
 * GUI for editing <code>BoolExpr</code>
 */
public class VBoolExprEditorPanel extends JPanel implements IBoolExprListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Fallback history key, used by getDefaultHistoryKey when the parent window has no title or
	 * only a blank one.
	 */
	protected static final String DEFAULT_HISTORY_KEY = VBoolExprEditorPanel.class
			.getName();
	/** separator placed before a new sub expression */
	protected static final String NEW_SUB_EXPRESSION_SEPARATOR = " ";

	/**
	 * One width shared by the left argument panel, the right argument panel and both right-side
	 * scroll panes, so the columns line up; the height applies only to the values and fields
	 * scroll panes.
	 */
	protected static final int ARGUMENT_COLUMN_PREFERRED_WIDTH = 150;
	protected static final int RIGHT_TABLES_PREFERRED_HEIGHT = 100;

	/**
	 * Each column name doubles as the sorting-condition column and the key-search filter of its
	 * table, so all three uses read the same field.
	 */
	private String leftArgColumnName = "Fields";
	private String rightArgColumnName = "Arguments";
	private String rightArgValuesColumnName = "Values";
	private String rightArgFieldsColumnName = "Fields";
	/**
	 * Every table model here has a single column, so index 0 addresses the only cell of each row.
	 */
	private static final int defaultColumnIndex = 0;

	/**
	 * Building blocks for UserPreferences keys. Per-field keys are "Sort_history_" + this prefix +
	 * left field + history key + one of the suffixes below, so each left field keeps its own sort
	 * directions.
	 */
	private static final String sortOrderKeyPrefix = "SQLWhereClausePanel_sorting_order_for_";
	private static final String selectedArgsValuesSuffix = "_selected_arguments_values";
	private static final String fieldValidValuesSuffix = "_field_valid_values";
	private static final String fieldValidFieldsSuffix = "_field_valid_fields";

	private static final String leftArgFieldsSuffix = "_left_argument_fields";
	private static final String leftArgRowSuffix = "_left_argument_row";
	private static final String dividerLocationSuffix = "_upper_split_pane_divider_location";

	/**
	 * Key stem for the left table's sort direction; saveLeftSortingHistory and
	 * restoreLeftSortingHistory append the history key to it.
	 */
	private String sortHistoryKeyBase = "Sort_history_".concat(
			sortOrderKeyPrefix).concat(leftArgFieldsSuffix);

	/** if component is enabled or not by default */
	private static final boolean isEnabledByDefault = true;

	/** if component is visible or not by default */
	private static final boolean isVisibleByDefault = true;

	/** if component is editable or not by default */
	private static final boolean isEditableByDefault = true;
	/**
	 * Identifier handed to DefaultTemplateSelector along with the "Expression" template type.
	 */
	private static final String templateSelectorId = "BoolExprTemplateSelector";

	/** boolean expression to be edited */
	protected BoolExpr boolExpr_;

	/**
	 * Parses clauseText against boolExpr_; the constructor subclasses it so lexical and syntax
	 * errors also show in the status line.
	 */
	private ExprDocumentChecker expressionChecker;

	private static final boolean isDisabledByDefault = false;
	/** selected field value */
	private String selectedLeftArgument;
	/**
	 * Model row of the last chosen left field; onLeftArgumentChanged reselects it when the table
	 * has rows but its selection became empty.
	 */
	private int selectedLeftArgRow = 0;

	/** map with Fields->Operations */
	private Map supportedOperations;

	/**
	 * Tracks which right-side source the user works with. It walks up the parent chain so focus
	 * landing on a child inside rightValueEditor still counts as the editor. Focusing an editor
	 * clears both table selections, and focusing one table clears the other, so at most one source
	 * carries a selection that getSelectedRightArgument could read.
	 */
	private FocusListener rightFocusListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
			Component comp = (Component) e.getSource();
			while (comp != null) {
				if (comp == rightValueEditor) {
					focusedRightComponent = rightValueEditor;
					break;
				}
				comp = comp.getParent();
			}

			// right component is not a right value editor
			if (comp != rightValueEditor)
				focusedRightComponent = (Component) e.getSource();

			if (focusedRightComponent == rightValueEditor
					|| focusedRightComponent == rightArbitraryFieldEditor_) {
				rightArgValuesTable_.clearSelection();
				rightArgFieldsTable_.clearSelection();
				updateButtonsState();
			} else if (focusedRightComponent == rightArgFieldsTable_) {
				rightArgValuesTable_.clearSelection();
			} else
				rightArgFieldsTable_.clearSelection();
			updateButtonsState();
		}

		public void focusLost(FocusEvent e) {
		}
	};
	/**
	 * Last right-side source that received focus, or null before any did.
	 * addRightArgButton_actionPerformed does nothing while it is null, and convertRightArgument
	 * uses it to decide how to wrap a new argument.
	 */
	private Component focusedRightComponent = null;
	/**
	 * Operation names are compared literally elsewhere ("IN", "BETWEEN", "IS NULL", "LIKE"), so a
	 * custom or per-field list must use these exact spellings to get their argument counts and
	 * panel behaviour.
	 */
	private static final String[] defaultOperations = new String[] { "=", "~=",
			">", "<", ">=", "<=", "<>", "BETWEEN", "IN", "LIKE", "~LIKE",
			"IS NULL" };
	/**
	 * Replaces defaultOperations when non-null; a per-field entry in supportedOperations still
	 * takes precedence in initializeOperations.
	 */
	private String[] customOperations = null;
	/**
	 * Field ids chosen by setFields or setFieldsOrder; null means updateListOfFields shows every
	 * field from the metadata.
	 */
	private String[] fieldsOrder;

	/** used list of fields */
	private Object[] listOfFields;
	/** possible values for right argument which are presented as field values */
	private Vector availableValues = new Vector();
	/**
	 * When true the free-text editors are visible and getSelectedLeftArgument falls back to the
	 * typed left field when no table row is selected.
	 */
	private boolean arbitraryFieldsEnabled = false;
	private boolean textEditingAllowed = true;
	private boolean logicControlsEnabled = true;
	private boolean oneFieldPerExpression = false;
	/**
	 * Set while replaceElement and the Clear button rewrite text, so onCaretPositionOrTextChanged
	 * does not load a half-edited element into the controls.
	 */
	private boolean suppressCaretUpdate = false;
	/**
	 * Set while an element is being loaded into the controls, so the right-argument model listener
	 * does not write each row back into the text as it is added.
	 */
	private boolean updatingFromElement = false;
	/**
	 * Element currently drawn with the selected style; when the caret leaves it, its normal style
	 * is restored using its bounds.
	 */
	private BoolExprElement lastActiveElement = null;

	ITemplateSelector templatesSelector_ = new DefaultTemplateSelector(
			templateSelectorId, "Expression");

	/**
	 * Created through the overridable factory during field initialization, which runs before any
	 * constructor body.
	 */
	ITemplateConsumer templateConsumer_ = createTemplateConsumer();

	Border defaultBorder = new EmptyBorder(5, 5, 5, 5);

	Border expElementBorder;

	Border expTextBorder;

	Border selectPanelBorder;

	Border insetsEmptyBorder = new EmptyBorder(10, 5, 0, 5);

	BorderLayout mainBorderLayout = new BorderLayout();

	JSplitPane controlsPanel = new JSplitPane();

	JPanel ExpressionElementPanel;

	JPanel expressionElementPanelHolder_ = new JPanel();

	BorderLayout expressionElementPanelHolderLayout_ = new BorderLayout();

	BorderLayout rightArgumentSelectPanelBorderLayout;

	JPanel rightArgumentSelectPanel;

	JPanel rightPanel;

	BorderLayout rightPanelBorderLayout;

	GridLayout valuesAndFieldsPanelGridLayout;

	JPanel valuesAndFieldsPanel;

	JPanel clausePanel;

	BorderLayout clausePanelBorderLayout;

	JPanel textAndLogicPanel;

	JScrollPane textAreaScrollPane;

	JTextPane clauseText;

	JPanel leftArgPanel;

	BorderLayout leftArgPanelBorderLayout;

	JScrollPane leftArgumentsScrollPane;

	JLabel leftArgLabel;

	JPanel operationsPanel;

	BorderLayout operationsPanelBorderLayout;

	JLabel Operation;

	JPanel rightArgPanel;

	BorderLayout rightArgPanelBorderLayout;

	JScrollPane rightArgumentsScrollPane;

	JLabel rightArgLabel;

	JPanel rightArgFieldsPanel;

	BorderLayout rightArgFieldsPanelBorderLayout;

	JScrollPane rightArgumentFieldsScrollPane;

	JLabel fieldsLabel;

	JPanel rightArgValuesPanel;

	BorderLayout rightArgValuesBorderLayout;

	JScrollPane rightArgumentValuesScrollPane;

	JLabel valuesLabel;

	GridLayout moveButtonsPanelBorderLayout;

	JPanel moveButtonsPanel;

	JButton addRightArgButton;

	BorderLayout rightArgButtonsPanelBorderLayout;

	JPanel rightArgButtonsPanel;

	JButton removeRightArgButton;

	JPanel rightValuePanel;

	BorderLayout RightValueEditorPanelBorderLayout;

	protected Component rightValueEditor;

	GridBagLayout expressionElementPanelGridBagLayout;

	JScrollPane operationsScrollPane;

	VList operationsList;

	JTextField leftArbitraryFieldEditor_;

	JPanel rightArbitraryFieldPanel;

	BorderLayout rightArbitraryFieldBorderLayout;

	JTextField rightArbitraryFieldEditor_;

	JButton changeRightArgButton;

	protected DefaultTableModel leftArgModel_ = null;

	protected VSortedTable leftArgTable_ = new PresentationTable();

	protected DefaultTableModel rightArgModel_ = null;

	protected VSortedTable rightArgTable_ = new FieldsPresentationTable();

	protected DefaultTableModel rightArgValuesModel_ = null;

	protected VSortedTable rightArgValuesTable_ = new VSortedTable();

	protected DefaultTableModel rightArgFieldsModel_ = null;

	protected VSortedTable rightArgFieldsTable_ = new PresentationTable();

	JButton parenthesesButton;

	JButton notButton;

	JRadioButton complexRadioButton;

	JButton orButton;

	FlowLayout logicSelectPanelFlowLayout;

	JRadioButton orRadioButton;

	JRadioButton andRadioButton;

	JPanel logicSelectPanel;

	JButton andButton;

	JButton clearButton;

	JButton checkButton;

	JButton removeButton;

	JButton addButton;

	/**
	 * Vertical bar holding Add, Remove, Clear and Check; jbInit places it at the left of the
	 * expression text.
	 */
	VEqualSizeButtonPanel toolbarPanel = new VEqualSizeButtonPanel(
			VEqualSizeButtonPanel.VERTICAL_POZITION, false);

	JPanel enclosingToolbarPanel = new JPanel();

	BorderLayout enclosingToolbarPanelLayout = new BorderLayout();

	BorderLayout textAndLogicLayout = new BorderLayout();

	JSplitPane splitPane = new JSplitPane();

	JLabel statusLabel;

	GridLayout caretPosPanelBorderLayout;

	JPanel statusLinePanel;

	JLabel caretYPosLabel;

	BorderLayout statusLinePanelBorderLayout;

	JLabel caretXPosLabel;

	JPanel caretPosPanel;

	JPanel logicAndTemplatesParentPanel = new JPanel();
	BorderLayout logicAndTemplatesParentPanelLayout = new BorderLayout();
	Border logicAndTemplatesParentPanelBorder;

	/**
	 * Created on first use by getToolTipValueProvider.
	 */
	private IToolTipValueProvider toolTipValueProvider;

	/**
	 * Constructs VBoolExprEditorPanel that edit <code>BoolExpr</code>,visual
	 * components has false arbitrary field flag
	 * 
	 * @param expr
	 *            boolean expression
	 */
	public VBoolExprEditorPanel(BoolExpr expr) {
		// Builds the panel without free-text fields and loads expr.
		this(expr, false);
	}

	/**
	 * Constructs VBoolExprEditorPanel that edit <code>BoolExpr</code>
	 * 
	 * @param expr
	 *            boolean expression
	 * @param allowArbitraryField
	 *            is allowed to bring some value not included into fields
	 *            meta-data
	 */
	public VBoolExprEditorPanel(BoolExpr expr, boolean allowArbitraryField) {
		// The other constructor builds the whole UI first; an exception while loading expr is only
		// printed, leaving a working panel with no expression.
		this(allowArbitraryField);
		try {
			setBooleanExpression(expr);
			updateButtonsState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Constructs VBoolExprEditorPanel that edit <code>BoolExpr</code>
	 */
	public VBoolExprEditorPanel() {
		this(false);
	}

	/**
	 * Constructs VBoolExprEditorPanel that edit <code>BoolExpr</code>
	 * 
	 * @param allowArbitraryField
	 *            arbitrary field allowed flag
	 */
	public VBoolExprEditorPanel(boolean allowArbitraryField) {
		// Order matters: the four table models must exist before jbInit places the tables, and
		// clauseText and expressionChecker must exist before jbInit adds listeners to clauseText.
		// The tables stay disabled during setup and are enabled at the end; any exception is
		// printed and the constructor still returns.
		try {
			initLeftArgTable();
			leftArgTable_.setEnabled(false);
			leftArgTable_.setName("beast");
			leftArgTable_.setAlwaysUsePresentations(true);
			initRightArgTable();
			rightArgTable_.setEnabled(false);
			initRightArgValuesTable();
			rightArgValuesTable_.setEnabled(false);
			initRightArgFieldsTable();
			rightArgFieldsTable_.setEnabled(false);

			// The TAB key is consumed before the pane's own key handling, so no tab character can
			// enter the expression text.
			clauseText = new JTextPane() {

				private static final long serialVersionUID = 1L;

				@Override
				protected void processComponentKeyEvent(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_TAB
							|| e.getKeyChar() == '\t') {
						e.consume();
					} else {
						super.processComponentKeyEvent(e);
					}
				}

			};
			clauseText.setFont(UIManager.getFont("TextArea.font"));
			// Delegates error handling to the checker, then writes a short message to the status
			// label.
			expressionChecker = new ExprDocumentChecker(clauseText) {

				@Override
				protected void handleLexicalError(TokenMgrError ex,
						boolean complete) {
					super.handleLexicalError(ex, complete);
					statusLabel
							.setText("Lexical error, press \"Check\" button for details");
				}

				@Override
				protected void handleSyntaxError(ParseException ex,
						boolean complete, boolean expressionProhibited) {
					super
							.handleSyntaxError(ex, complete,
									expressionProhibited);
					statusLabel.setText("Syntax error");
				}

			};
			jbInit();
			if (operationsList.getCellRenderer() instanceof DefaultListCellRenderer) {
				((DefaultListCellRenderer) operationsList.getCellRenderer())
						.setHorizontalAlignment(SwingConstants.CENTER);
			}
			// Makes AND, OR and Complex mutually exclusive; jbInit preselects AND.
			ButtonGroup logicButtons = new ButtonGroup();
			logicButtons.add(andRadioButton);
			logicButtons.add(orRadioButton);
			logicButtons.add(complexRadioButton);
			// The AND/OR/NOT/parentheses buttons stay off until the Complex radio button is
			// chosen.
			this.setComplexButtonsEnabled(false);
			updateButtonsState();
			// One listener serves the four tables and the operations list;
			// onSelectionChangedInList tells them apart by event source.
			ListSelectionListener lsnListener = new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					onSelectionChangedInList(e);
				}
			};
			this.leftArgTable_.getSelectionModel().addListSelectionListener(
					lsnListener);
			this.rightArgTable_.getSelectionModel().addListSelectionListener(
					lsnListener);
			this.rightArgValuesTable_.getSelectionModel()
					.addListSelectionListener(lsnListener);
			this.rightArgFieldsTable_.getSelectionModel()
					.addListSelectionListener(lsnListener);

			this.configureLeftArgTable();
			this.configureRightArgTable();
			this.configureRightArgValuesTable();
			this.configureRightArgFieldsTable();

			// Focusing the left free-text editor clears the table selection, so
			// getSelectedLeftArgument falls back to the typed text.
			leftArbitraryFieldEditor_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					leftArgTable_.clearSelection();
				}

				public void focusLost(FocusEvent e) {
				}

			});
			// Lets Enter in the values or fields table add the selected item as a right argument.
			KeyAdapter rightArgListLsn = new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					rightArgumentList_keyPressed(e);
				}

				public void keyReleased(KeyEvent e) {
					rightArgumentsList_keyReleased(e);
				}

			};
			this.rightArgValuesTable_.addKeyListener(rightArgListLsn);
			this.rightArgFieldsTable_.addKeyListener(rightArgListLsn);

			operationsList.addListSelectionListener(lsnListener);
			this.setAllMnemonics();
			// Null arguments put the right side into its disabled, empty state until a field and
			// operation are chosen.
			initializeRightArgumentsSelectionPanel(null, null);
			this.rightArgFieldsTable_.addFocusListener(this.rightFocusListener);
			this.rightArgValuesTable_.addFocusListener(this.rightFocusListener);
			this.rightArbitraryFieldEditor_
					.addFocusListener(this.rightFocusListener);
			// Replaces the default document with TextDocument, which tolerates highlight ranges
			// that run past the text.
			clauseText.setStyledDocument(new TextDocument());
			// Runs after jbInit because it toggles the visibility of editors that jbInit creates.
			setArbitraryFieldsEnabled(allowArbitraryField);
			textAreaScrollPane.setPreferredSize(this.textAreaScrollPane
					.getSize());
			leftArgumentsScrollPane
					.setPreferredSize(this.leftArgumentsScrollPane.getSize());
			leftArgumentsScrollPane.getViewport().setBackground(
					SystemColor.window);
			rightArgumentValuesScrollPane.getViewport().setBackground(
					SystemColor.window);
			rightArgumentFieldsScrollPane.getViewport().setBackground(
					SystemColor.window);
			rightArgumentsScrollPane.getViewport().setBackground(
					SystemColor.window);
			rightArgumentValuesScrollPane.setPreferredSize(new Dimension(
					ARGUMENT_COLUMN_PREFERRED_WIDTH,
					RIGHT_TABLES_PREFERRED_HEIGHT));
			rightArgumentFieldsScrollPane
					.setPreferredSize(rightArgumentValuesScrollPane
							.getPreferredSize());
			leftArgPanel.setPreferredSize(new Dimension(
					ARGUMENT_COLUMN_PREFERRED_WIDTH, leftArgPanel
							.getPreferredSize().height));
			rightArgPanel.setPreferredSize(new Dimension(
					ARGUMENT_COLUMN_PREFERRED_WIDTH, rightArgPanel
							.getPreferredSize().height));
			// Keeps the operations column at least 100 pixels wide and as tall as the right
			// argument panel's minimum.
			operationsScrollPane
					.setMinimumSize(new Dimension(100,
							rightArgPanel.getMinimumSize().height));
			operationsScrollPane
					.setPreferredSize(this.operationsScrollPane.getSize());
			rightArgumentsScrollPane
					.setPreferredSize(this.rightArgumentsScrollPane.getSize());
			leftArgTable_.setEnabled(true);
			rightArgTable_.setEnabled(true);
			rightArgValuesTable_.setEnabled(true);
			rightArgFieldsTable_.setEnabled(true);
			// Column 0 of the left, right-argument and fields tables gets tooltips from a provider
			// reading the current expression's field metadata.
			leftArgTable_.setToolTipValueProvider(0, this
					.getToolTipValueProvider());
			rightArgTable_.setToolTipValueProvider(0, this
					.getToolTipValueProvider());
			rightArgFieldsTable_.setToolTipValueProvider(0, this
					.getToolTipValueProvider());
			// Both split panes give half of any extra space to each side.
			splitPane.setResizeWeight(0.5);
			controlsPanel.setResizeWeight(.5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * gui initialization
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// Creates every child component through Beans.instantiate with this class's loader, then
		// sets texts, borders and listeners and nests the layout. controlsPanel sits in the
		// centre: its left side holds the left-field table, the operations list and the
		// right-argument table, and its right side holds the Add/Remove/Change buttons, the value
		// editor, the available fields and values tables and the free-text right field.
		// clausePanel sits at the bottom with the logic bar, the expression text, the status line
		// and the toolbar.
		statusLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		caretPosPanelBorderLayout = (GridLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.GridLayout");
		statusLinePanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		caretYPosLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		statusLinePanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		caretXPosLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		caretPosPanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		this.setBorder(defaultBorder);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		controlsPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		ExpressionElementPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		rightArgumentSelectPanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		rightArgumentSelectPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		rightPanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		rightPanelBorderLayout = (BorderLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.BorderLayout");
		valuesAndFieldsPanelGridLayout = (GridLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.GridLayout");
		valuesAndFieldsPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		clausePanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		clausePanelBorderLayout = (BorderLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.BorderLayout");
		textAndLogicPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		textAreaScrollPane = (JScrollPane) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JScrollPane");
		leftArgPanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		leftArgPanelBorderLayout = (BorderLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.BorderLayout");
		leftArgumentsScrollPane = (JScrollPane) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "javax.swing.JScrollPane");
		leftArgLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		operationsPanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		operationsPanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		Operation = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		rightArgPanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		rightArgPanelBorderLayout = (BorderLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.BorderLayout");
		rightArgumentsScrollPane = (JScrollPane) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "javax.swing.JScrollPane");
		rightArgLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		rightArgFieldsPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		rightArgFieldsPanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		rightArgumentFieldsScrollPane = (JScrollPane) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"javax.swing.JScrollPane");
		fieldsLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		rightArgValuesPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		rightArgValuesBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		rightArgumentValuesScrollPane = (JScrollPane) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"javax.swing.JScrollPane");
		valuesLabel = (JLabel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JLabel");
		moveButtonsPanelBorderLayout = (GridLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.GridLayout");
		moveButtonsPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		addRightArgButton = (JButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JButton");
		rightArgButtonsPanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		rightArgButtonsPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		removeRightArgButton = (JButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JButton");
		rightValuePanel = (JPanel) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JPanel");
		RightValueEditorPanelBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		// Starts as a plain text field; setNewValueEditorForType swaps it for a
		// VMultiformEditorComponent once a left field's type is known.
		rightValueEditor = (JTextField) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"javax.swing.JTextField");
		expressionElementPanelGridBagLayout = (GridBagLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.GridBagLayout");
		operationsScrollPane = (JScrollPane) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JScrollPane");
		operationsList = (VList) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(),
				"com.zalrizo.view.VList");
		leftArbitraryFieldEditor_ = (JTextField) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "javax.swing.JTextField");
		rightArbitraryFieldPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		rightArbitraryFieldBorderLayout = (BorderLayout) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"java.awt.BorderLayout");
		rightArbitraryFieldEditor_ = (JTextField) java.beans.Beans
				.instantiate(this.getClass().getClassLoader(),
						"javax.swing.JTextField");
		changeRightArgButton = (JButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JButton");

		logicAndTemplatesParentPanelBorder = BorderFactory
				.createCompoundBorder(BorderFactory
						.createTitledBorder(" Logic "), BorderFactory
						.createEmptyBorder(0, 0, 5, 5));
		expTextBorder = BorderFactory
				.createCompoundBorder(BorderFactory
						.createTitledBorder(" Expression Text "), BorderFactory
						.createEmptyBorder(0, 0, 5, 5));
		expElementBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(" Expression Element "), BorderFactory
				.createEmptyBorder(0, 5, 5, 5));
		selectPanelBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(" Right Argument "), BorderFactory
				.createEmptyBorder(0, 5, 0, 5));
		parenthesesButton = (JButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JButton");
		notButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		complexRadioButton = (JRadioButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JRadioButton");
		orButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		logicSelectPanelFlowLayout = (FlowLayout) java.beans.Beans.instantiate(
				this.getClass().getClassLoader(), "java.awt.FlowLayout");
		orRadioButton = (JRadioButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JRadioButton");
		andRadioButton = (JRadioButton) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JRadioButton");
		logicSelectPanel = (JPanel) java.beans.Beans.instantiate(this
				.getClass().getClassLoader(), "javax.swing.JPanel");
		andButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		clearButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		checkButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		removeButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");
		addButton = (JButton) java.beans.Beans.instantiate(this.getClass()
				.getClassLoader(), "javax.swing.JButton");

		this.setLayout(mainBorderLayout);
		ExpressionElementPanel.setLayout(expressionElementPanelGridBagLayout);
		expressionElementPanelHolder_
				.setLayout(expressionElementPanelHolderLayout_);
		rightPanel.setLayout(rightPanelBorderLayout);
		clausePanel.setLayout(clausePanelBorderLayout);
		// Every key release schedules a re-check and caret update through clauseText_keyReleased.
		clauseText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				clauseText_keyReleased(e);
			}

		});
		leftArgumentsScrollPane.setToolTipText("Select left argument here");
		leftArgLabel.setText("Left argument:");
		leftArgLabel.setLabelFor(leftArgTable_);
		leftArgLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		// A double click in the right-argument table removes the selected argument.
		rightArgTable_.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				rightArgTable_mouseClicked(e);
			}

		});
		rightArgTable_.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				rightArgumentsList_keyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
				rightArgumentsList_keyReleased(e);
			}

		});
		rightArgTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightArgumentsScrollPane
				.setToolTipText("Double click removes item from right arguments list");
		rightArgLabel.setText("Right arguments:");
		rightArgLabel.setLabelFor(rightArgTable_);
		rightArgFieldsTable_
				.addMouseListener(new java.awt.event.MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						rightArgFieldsTable_mouseClicked(e);
					}

				});
		rightArgFieldsTable_
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightArgFieldsTable_.setFillsViewportHeight(true);
		rightArgumentFieldsScrollPane
				.setToolTipText("Double click adds item to right arguments list");
		fieldsLabel.setText("Available fields:");
		fieldsLabel.setLabelFor(rightArgFieldsTable_);
		rightArgValuesTable_.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				rightArgValuesTable_mouseClicked(e);
			}

		});
		rightArgValuesTable_
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightArgValuesTable_.setFillsViewportHeight(true);

		rightArgumentValuesScrollPane
				.setToolTipText("Double click adds item to right arguments list");
		valuesLabel.setText("Available values:");
		valuesLabel.setLabelFor(rightArgValuesTable_);
		rightArgPanel.setLayout(rightArgPanelBorderLayout);
		Operation.setText("                      ");
		clauseText.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent e) {
				clauseText_caretUpdate(e);
			}

		});
		textAndLogicPanel.setLayout(textAndLogicLayout);
		leftArgPanel.setLayout(leftArgPanelBorderLayout);
		operationsPanel.setLayout(operationsPanelBorderLayout);
		rightArgFieldsPanel.setLayout(rightArgFieldsPanelBorderLayout);
		rightArgValuesPanel.setLayout(rightArgValuesBorderLayout);
		moveButtonsPanelBorderLayout.setColumns(1);
		moveButtonsPanelBorderLayout.setVgap(10);
		moveButtonsPanel.setLayout(moveButtonsPanelBorderLayout);
		moveButtonsPanel.setMinimumSize(new Dimension(50, 50));
		addRightArgButton.setText("< Add");
		addRightArgButton.setAlignmentX((float) 0.5);
		rightArgButtonsPanel.setBorder(insetsEmptyBorder);
		removeRightArgButton.setMargin(new Insets(2, 4, 2, 4));
		removeRightArgButton.setAlignmentX((float) 0.5);
		operationsScrollPane.setBackground(SystemColor.control);
		operationsScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		operationsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		leftArbitraryFieldEditor_.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				leftArbitraryFieldEditor__keyReleased(e);
			}

		});
		leftArbitraryFieldEditor_.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				leftArbitraryFieldEditor__focusGained(e);
			}

		});
		removeRightArgButton.setText("Remove >");
		removeRightArgButton.setEnabled(true);
		rightValueEditor.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				rightValueEditor_keyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
				rightValueEditor_keyReleased(e);
			}

		});
		rightArbitraryFieldEditor_.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				rightArbitraryFieldEditor_keyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
				rightArbitraryFieldEditor_keyReleased(e);
			}

		});
		removeRightArgButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeRightArgButton_actionPerformed(e);
			}

		});
		rightArgButtonsPanel.setLayout(rightArgButtonsPanelBorderLayout);
		addRightArgButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addRightArgButton_actionPerformed(e);
			}

		});
		moveButtonsPanelBorderLayout.setRows(4);
		rightValuePanel.setLayout(RightValueEditorPanelBorderLayout);
		rightArbitraryFieldPanel.setLayout(rightArbitraryFieldBorderLayout);
		ExpressionElementPanel.setBorder(expElementBorder);
		rightPanel.setBorder(selectPanelBorder);
		valuesAndFieldsPanelGridLayout.setHgap(5);
		valuesAndFieldsPanelGridLayout.setRows(2);
		valuesAndFieldsPanelGridLayout.setColumns(1);
		valuesAndFieldsPanelGridLayout.setVgap(5);
		clausePanel.setBorder(expTextBorder);
		// The expression area is given 681 by 175 pixels as both minimum and preferred size.
		clausePanel.setMinimumSize(new Dimension(681, 175));
		clausePanel.setPreferredSize(clausePanel.getMinimumSize());
		valuesAndFieldsPanel.setLayout(valuesAndFieldsPanelGridLayout);
		rightArgumentSelectPanel.setLayout(rightArgumentSelectPanelBorderLayout);
		changeRightArgButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changeRightArgButton_actionPerformed(e);
			}

		});
		changeRightArgButton.setText("Change");
		parenthesesButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				parenthesesButton_actionPerformed(e);
			}

		});
		parenthesesButton.setToolTipText("Adds parentheses to the text.");
		parenthesesButton.setText("(    )");
		notButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				notButton_actionPerformed(e);
			}

		});
		notButton.setToolTipText("Adds <not> operation to the text.");
		notButton.setText("NOT");
		complexRadioButton.setText("Complex:");
		complexRadioButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				radioButton_actionPerformed(e);
			}

		});
		orButton.setText("OR");
		orButton.setToolTipText("Adds <or> operation to the text.");
		orButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				orButton_actionPerformed(e);
			}

		});
		logicSelectPanelFlowLayout.setAlignment(FlowLayout.LEFT);
		logicSelectPanelFlowLayout.setVgap(0);
		orRadioButton.setText("OR");
		orRadioButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				radioButton_actionPerformed(e);
			}

		});
		andRadioButton.setText("AND");
		// AND is the default connective that addExpressionElementToClause inserts between
		// elements.
		andRadioButton.setSelected(true);
		andRadioButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				radioButton_actionPerformed(e);
			}

		});
		logicSelectPanel.setLayout(logicSelectPanelFlowLayout);
		andButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				andButton_actionPerformed(e);
			}

		});
		andButton.setToolTipText("Adds <and> operation to the text.");
		andButton.setText("AND");
		clearButton.setText("Clear");
		clearButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed(e);
			}

		});
		checkButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkButton_actionPerformed(e);
			}

		});
		checkButton.setToolTipText("Checks syntax of the expression text");
		checkButton.setText("Check");
		removeButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed(e);
			}

		});
		removeButton.setToolTipText("Removes selected element from the text");
		removeButton.setText("Remove");
		addButton.setText("Add");
		addButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed(e);
			}

		});
		textAndLogicLayout.setVgap(5);
		statusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		caretPosPanelBorderLayout.setHgap(5);
		caretPosPanelBorderLayout.setColumns(2);
		statusLinePanel.setLayout(statusLinePanelBorderLayout);
		caretYPosLabel.setText("0");
		caretYPosLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		caretXPosLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		caretXPosLabel.setText(": 0");
		caretPosPanel.setLayout(caretPosPanelBorderLayout);
		rightArgPanelBorderLayout.setVgap(5);
		rightArgFieldsPanelBorderLayout.setVgap(5);
		rightArgValuesBorderLayout.setVgap(5);
		rightPanelBorderLayout.setVgap(5);
		operationsPanelBorderLayout.setVgap(5);
		this.add(controlsPanel, BorderLayout.CENTER);
		expressionElementPanelHolder_.add(ExpressionElementPanel,
				BorderLayout.CENTER);
		controlsPanel.setLeftComponent(expressionElementPanelHolder_);
		// The two argument columns get weight 1.0 and share extra width, while the operations
		// column has weight 0 and keeps its preferred width.
		ExpressionElementPanel.add(leftArgPanel, new GridBagConstraints(0, 0,
				2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		leftArgPanel.add(leftArgumentsScrollPane, BorderLayout.CENTER);
		leftArgumentsScrollPane.getViewport().add(leftArgTable_, null);
		leftArgPanel.add(leftArgLabel, BorderLayout.NORTH);
		leftArgPanel.add(leftArbitraryFieldEditor_, BorderLayout.SOUTH);
		leftArgPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		ExpressionElementPanel.add(operationsPanel,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.SOUTH,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
						0, 0));
		operationsPanel.add(Operation, BorderLayout.NORTH);
		operationsPanel.add(operationsScrollPane, BorderLayout.CENTER);
		operationsPanel
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		operationsScrollPane.getViewport().add(operationsList, null);
		ExpressionElementPanel.add(rightArgPanel, new GridBagConstraints(3, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		rightArgPanel.add(rightArgumentsScrollPane, BorderLayout.CENTER);
		rightArgumentsScrollPane.getViewport().add(rightArgTable_, null);
		rightArgPanel.add(rightArgLabel, BorderLayout.NORTH);
		rightArgPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		controlsPanel.setRightComponent(rightArgumentSelectPanel);
		rightArgumentSelectPanel.add(rightPanel, BorderLayout.CENTER);
		rightPanel.add(valuesAndFieldsPanel, BorderLayout.CENTER);
		valuesAndFieldsPanel.add(rightArgFieldsPanel);
		valuesAndFieldsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0,
				5));
		rightArgFieldsPanel.add(rightArgumentFieldsScrollPane,
				BorderLayout.CENTER);
		rightArgumentFieldsScrollPane.getViewport().add(rightArgFieldsTable_,
				null);
		rightArgFieldsPanel.add(fieldsLabel, BorderLayout.NORTH);
		valuesAndFieldsPanel.add(rightArgValuesPanel, null);
		rightArgValuesPanel.add(rightArgumentValuesScrollPane,
				BorderLayout.CENTER);
		rightArgumentValuesScrollPane.getViewport().add(rightArgValuesTable_,
				null);
		rightArgValuesPanel.add(valuesLabel, BorderLayout.NORTH);
		rightPanel.add(rightValuePanel, BorderLayout.NORTH);
		rightValuePanel.add(rightValueEditor, BorderLayout.CENTER);
		rightValuePanel
				.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		rightPanel.add(rightArbitraryFieldPanel, BorderLayout.SOUTH);
		rightArbitraryFieldPanel.add(rightArbitraryFieldEditor_,
				BorderLayout.CENTER);
		rightArbitraryFieldPanel.setBorder(BorderFactory.createEmptyBorder(0,
				5, 5, 5));
		rightArgumentSelectPanel.add(rightArgButtonsPanel, BorderLayout.WEST);
		rightArgButtonsPanel.add(moveButtonsPanel, BorderLayout.NORTH);
		moveButtonsPanel.add(addRightArgButton, null);
		moveButtonsPanel.add(removeRightArgButton, null);
		moveButtonsPanel.add(changeRightArgButton, null);
		this.add(clausePanel, BorderLayout.SOUTH);
		clausePanel.add(textAndLogicPanel, BorderLayout.CENTER);
		logicSelectPanel.add(andRadioButton);
		logicSelectPanel.add(orRadioButton);
		logicSelectPanel.add(complexRadioButton);
		logicSelectPanel.add(notButton);
		logicSelectPanel.add(andButton);
		logicSelectPanel.add(orButton);
		logicSelectPanel.add(parenthesesButton);

		this.logicAndTemplatesParentPanelLayout.setVgap(0);
		this.logicAndTemplatesParentPanel
				.setLayout(logicAndTemplatesParentPanelLayout);
		this.logicAndTemplatesParentPanel
				.setBorder(this.logicAndTemplatesParentPanelBorder);
		this.logicAndTemplatesParentPanel.add(logicSelectPanel,
				BorderLayout.CENTER);
		// The template selector sits right of the logic buttons and passes chosen templates to
		// templateConsumer_.
		this.logicAndTemplatesParentPanel.add(
				templatesSelector_.getSelectorComponent(templateConsumer_),
				BorderLayout.EAST);

		textAndLogicPanel.add(textAreaScrollPane, BorderLayout.CENTER);
		textAndLogicPanel.add(this.logicAndTemplatesParentPanel,
				BorderLayout.NORTH);
		textAndLogicPanel.add(statusLinePanel, BorderLayout.SOUTH);
		statusLinePanel.add(caretPosPanel, BorderLayout.EAST);
		caretPosPanel.add(caretYPosLabel, null);
		caretPosPanel.add(caretXPosLabel, null);
		statusLinePanel.add(statusLabel, BorderLayout.CENTER);
		toolbarPanel.addButton(addButton);
		toolbarPanel.addButton(removeButton);
		toolbarPanel.addButton(clearButton);
		toolbarPanel.addButton(checkButton);
		toolbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 0));
		enclosingToolbarPanel.setLayout(enclosingToolbarPanelLayout);
		enclosingToolbarPanel.add(toolbarPanel, BorderLayout.SOUTH);
		clausePanel.add(enclosingToolbarPanel, BorderLayout.WEST);
		textAreaScrollPane
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEmptyBorder(0, 3, 0, 3), textAreaScrollPane
						.getBorder()));
		textAreaScrollPane.getViewport().add(clauseText, null);
		operationsScrollPane.getViewport();
	}

	/**
	 * Subclasses may return their own consumer; the call happens during field initialization,
	 * before subclass fields are assigned.
	 */
	protected ITemplateConsumer createTemplateConsumer() {
		return new ExpressionTemplateConsumer();
	}

	/**
	 * Sets operations that will be used by this panel.
	 * 
	 * @param opers
	 *            an array of operations. Default operations will be used if
	 *            <code>opers</code> is null.
	 */
	public void setOperations(String[] opers) {
		// Takes effect at the next initializeOperations call, which runs when the left argument
		// changes.
		customOperations = opers;
	}

	/**
	 * Adjusting events are skipped so each selection change is handled once. With free-text fields
	 * on, the selected left cell is copied into the free-text editor so both show the same field.
	 * Changes in the left table's selection model lead to onLeftArgumentChanged, and JList events
	 * (whose source is the list itself) lead to onOperationChanged. Button state is refreshed
	 * afterwards.
	 */
	void onSelectionChangedInList(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		Object src = e.getSource();

		// in case of free-text fields update avaliable fields values
		if (arbitraryFieldsEnabled && leftArgTable_.getSelectedRow() >= 0
				&& leftArgTable_.getSelectedColumn() >= 0) {
			String val = (String) leftArgTable_.getValueAt(leftArgTable_
					.getSelectedRow(), leftArgTable_.getSelectedColumn());
			if (val != null) {
				leftArbitraryFieldEditor_.setText(val);
			}
		}

		if (src == this.leftArgTable_.getSelectionModel())
			onLeftArgumentChanged();
		else if (src == operationsList)
			onOperationChanged();
		else if (src == this.rightArgTable_)
			onSelectedRightArgChanged();
		else if (src == this.rightArgFieldsTable_.getSelectionModel()) {
		} else if (src == this.rightArgValuesTable_.getSelectionModel()) {
		}
		updateButtonsState();
	}

	/**
	 * Fires on every change to the right-argument model. Outside of element loading, and with an
	 * operation chosen, it rewrites the element under the caret from the controls, so editing the
	 * list edits the text live.
	 */
	protected void onRightArgumentListDataChanged() {
		if (!this.updatingFromElement && this.getSelectedOperation() != null) {

			BoolExprElement el = this.getActiveExprElement();

			if (el != null) {
				this.replaceElement(el);
			}
		}
	}

	/**
	 * The first branch only restores the remembered row; that selection change comes back through
	 * the listener and takes the second branch. There, the sort history is saved under the
	 * previous field before selectedLeftArgument is overwritten, since the keys are built from it.
	 * Then the value editor type, operation list and right side are reset for the new field, and
	 * that field's stored sort directions are applied.
	 */
	protected void onLeftArgumentChanged() {
		if (leftArgTable_.getRowCount() > 0
				&& leftArgTable_.getSelectionModel().isSelectionEmpty()
				&& selectedLeftArgRow >= 0
				&& selectedLeftArgRow < leftArgTable_.getRowCount()) {
			leftArgTable_.setSelectedCell(leftArgTable_
					.convertModelRowToScreen(selectedLeftArgRow), 0);
		} else {
			saveSortHistory();

			String selectedLeftArg = getSelectedLeftArgument();
			selectedLeftArgument = selectedLeftArg;
			selectedLeftArgRow = leftArgTable_.getSelectedModelRow();
			if (selectedLeftArg != null && this.boolExpr_ != null) {
				int type = this.boolExpr_.getFieldType(selectedLeftArg);
				setNewValueEditorForType(type);
			}
			initializeOperations(selectedLeftArg);
			initializeRightArgumentsSelectionPanel(null, null);
			clearSelectedArguments();
			restoreSortHistory();
		}
	}

	protected void onSelectedRightArgChanged() {
	}

	/**
	 * Without an element under the caret, the right side is rebuilt for the new operation. With
	 * one, the element is rewritten only when the selected field has the same type as the
	 * element's left argument and the operation text differs; the right side is rebuilt either
	 * way, keeping the arguments already listed.
	 */
	protected void onOperationChanged() {
		BoolExprElement el = getActiveExprElement();
		if (el == null) {
			clearSelectedArguments();
			initializeRightArgumentsSelectionPanel(getSelectedLeftArgument(),
					getSelectedOperation());
			clearSelectedArguments();
		} else {
			String selectedLeftArg = getSelectedLeftArgument();
			if (this.boolExpr_.getFieldType(selectedLeftArg) == this.boolExpr_
					.getFieldType(el.getLeftArgument().toString())) {
				if (!BoolExpr.getOperationString(el.getOperation()).equals(
						getSelectedOperation())) {
					replaceElement(el);
				}
			}
			initializeRightArgumentsSelectionPanel(getSelectedLeftArgument(),
					getSelectedOperation());
		}
		updateButtonsState();
	}

	/**
	 * Returns the selected table cell, or else (with free-text fields on) the typed text untrimmed
	 * when it is not blank. Returns null whenever no expression is set.
	 */
	protected String getSelectedLeftArgument() {
		String leftArg = null;
		leftArg = this.leftArgTable_.getSelectedRow() >= 0 ? (String) this.leftArgTable_
				.getValueAt(this.leftArgTable_.getSelectedRow(),
						defaultColumnIndex)
				: null;

		if (this.arbitraryFieldsEnabled && leftArg == null)
			leftArg = leftArbitraryFieldEditor_.getText().trim().length() > 0 ? leftArbitraryFieldEditor_
					.getText()
					: null;
		if (boolExpr_ == null) {
			return null;
		}
		return leftArg;
	}

	protected String getSelectedOperation() {
		return (String) operationsList.getSelectedValue();
	}

	/**
	 * Precedence: a supportedOperations entry for the field, then customOperations, then
	 * defaultOperations. The list model reads the chosen array itself, so later changes to that
	 * array show in the list.
	 */
	protected void initializeOperations(String selectedLeftArg) {

		String[] opers = customOperations != null ? customOperations
				: defaultOperations;
		if (supportedOperations != null
				&& supportedOperations.containsKey(selectedLeftArg)) {
			opers = (String[]) supportedOperations.get(selectedLeftArg);
		}

		final String[] finalOpers = opers;
		operationsList.setModel(new AbstractListModel() {
			private static final long	serialVersionUID	= 1L;

			public int getSize() {
				return finalOpers.length;
			}

			public Object getElementAt(int index) {
				return finalOpers[index];
			}

		});
	}

	/**
	 * Map keys are left field ids and values are String arrays of operations; the current field's
	 * operations are rebuilt at once.
	 */
	public void setSupportedOperations(Map supportedOperations) {
		this.supportedOperations = supportedOperations;
		onLeftArgumentChanged();
	}

	/**
	 * Rebuilds the left list in the given order and then refreshes everything that depends on the
	 * selected field.
	 */
	public void setFieldsOrder(String[] fieldsOrder) {
		this.fieldsOrder = fieldsOrder;
		updateListOfFields();
		onLeftArgumentChanged();
	}

	/**
	 * With a field, an operation other than IS NULL and an expression set, the right side is
	 * enabled. LIKE allows only the value editor: both lists are emptied and disabled, and the
	 * method returns before the selection modes change. IN allows multi-row selection, and other
	 * operations allow one row. The values table is filled from the field's metadata, and the
	 * fields table lists fields of the same type. In every other case the right side is disabled
	 * and emptied, including the selected arguments.
	 */
	protected void initializeRightArgumentsSelectionPanel(
			Object selectedLeftValue, String selectedOperationValue) {
		if (selectedLeftValue != null && selectedOperationValue != null
				&& this.boolExpr_ != null
				&& !selectedOperationValue.equals("IS NULL")) {

			this.rightValueEditor.setEnabled(true);
			this.rightArbitraryFieldEditor_.setEnabled(true);
			if (selectedOperationValue.equals("LIKE")) {
				clearRightValueEditor();
				this.rightArbitraryFieldEditor_.setEnabled(false);
				clearAvailableValues();
				clearFieldsToSelect();
				VUtilityFunctions.setEnabledRecursively(valuesAndFieldsPanel,
						false);
				this.rightArgLabel.setEnabled(true);
				return;
			} else {
				VUtilityFunctions.setEnabledRecursively(valuesAndFieldsPanel,
						true);
				this.rightArgLabel.setEnabled(true);
			}

			if (selectedOperationValue.equals("IN")) {
				rightArgTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				rightArgFieldsTable_
						.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				rightArgValuesTable_
						.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			} else {
				rightArgTable_
						.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				rightArgFieldsTable_
						.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				rightArgValuesTable_
						.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}

			if (this.boolExpr_.getFieldsMetaData() != null
					&& this.boolExpr_.getFieldsMetaData().fieldExists(
					(selectedLeftValue))) {

				IFieldMetaData fieldMetaData = this.boolExpr_
						.getFieldsMetaData().getFieldMetaDataById(
								selectedLeftValue);
				Object[] values = fieldMetaData.getValueArray();
				// Free entry is blocked only when the field has a value list and accepts nothing
				// outside it.
				this.rightValueEditor
						.setEnabled(values == null
								|| (values != null && !fieldMetaData
										.hasOnlyAllowedValues()));
				if (values == null) {
					clearAvailableValues();
				} else {

					// Resorting is switched off while rows are written one by one and switched
					// back on once all are in place.
					rightArgValuesTable_.setAutoResortingAllowed(false);
					rightArgValuesTable_.clearSelection();
					ArrayList arrayList = new ArrayList(10);
					// availableValues stays parallel to the model: model row i shows the
					// description of availableValues[i]. Every add or remove elsewhere must touch
					// both at the same index.
					availableValues.clear();
					for (int i = 0; i < values.length; i++) {
						Object val = values[i];
						arrayList
								.add(fieldMetaData.getValueDescription(val));
						availableValues.addElement(val);
					}
					int size = arrayList.size();
					rightArgValuesModel_.setRowCount(size);
					for (int i = 0; i < size; i++) {
						rightArgValuesModel_.setValueAt(arrayList.get(i), i,
								defaultColumnIndex);
					}
					rightArgValuesTable_.setAutoResortingAllowed(true);
				}
			}

			// The list includes the left field itself, since its type matches.
			List fieldsWithSameType = getFieldsWithSameType(selectedLeftValue);
			if (fieldsWithSameType.size() == 0) {
				clearFieldsToSelect();

			} else {
				int size = fieldsWithSameType.size();
				rightArgFieldsTable_.setAutoResortingAllowed(false);
				rightArgFieldsTable_.clearSelection();
				rightArgFieldsModel_.setRowCount(size);
				for (int i = 0; i < size; i++) {
					rightArgFieldsModel_.setValueAt(
							boolExpr_.getFieldsMetaData() != null ? (String) fieldsWithSameType
									.get(i) : fieldsWithSameType.get(i), i,
							defaultColumnIndex);
				}
				rightArgFieldsTable_.setAutoResortingAllowed(true);
				rightArgFieldsTable_.getTableHeader().resizeAndRepaint();
			}
		} else {
			clearRightValueEditor();
			this.rightValueEditor.setEnabled(false);
			this.rightArbitraryFieldEditor_.setEnabled(false);
			clearAvailableValues();
			clearFieldsToSelect();
			VUtilityFunctions.setEnabledRecursively(valuesAndFieldsPanel, false);
			this.rightArgLabel.setEnabled(false);
			clearSelectedArguments();
		}
	}

	/**
	 * Keeps the order of listOfFields. For example, with an integer left field it returns every
	 * integer field shown in the left list; without an expression it returns an empty list.
	 */
	protected List getFieldsWithSameType(Object id) {
		ArrayList arrayList = new ArrayList(10);
		if (this.boolExpr_ == null)
			return arrayList;
		int type = this.boolExpr_.getFieldType(id);

		for (int i = 0; i < listOfFields.length; i++) {
			if (this.boolExpr_.getFieldType(listOfFields[i]) == type)
				arrayList.add((listOfFields[i]));
		}
		return arrayList;
	}

	/**
	 * Refuses with a dialog when no left field or operation is chosen, for IS NULL, for BETWEEN
	 * when two arguments are already listed, and for any other operation except IN when one is
	 * already listed. IN takes any number. For example, "=" with one row present is refused.
	 */
	boolean canAddRightArg() {
		boolean result;
		int numberOfRightArgs;
		result = true;
		if (!isLeftArgumentSelected()) {
			JOptionPane.showMessageDialog(getParent(),
					"Select left argument first");
			result = false;
		} else if (!isOperationSelected()) {
			JOptionPane.showMessageDialog(getParent(),
					"Select operation first");
			result = false;
		} else {

			numberOfRightArgs = rightArgModel_.getRowCount();

			if (getSelectedOperation().equals("IS NULL")) {
				JOptionPane.showMessageDialog(getParent(),
						"'IS NULL' operation doesn't takes arguments");
				result = false;
			} else if (getSelectedOperation().equals("BETWEEN")) {
				if (numberOfRightArgs == 2) {
					JOptionPane.showMessageDialog(getParent(),
							"'BETWEEN' operation takes only 2 right arguments");
					result = false;
				}
			} else if (!getSelectedOperation().equals("IN")) {
				if (numberOfRightArgs == 1) {
					JOptionPane.showMessageDialog(getParent(),
							"'" + getSelectedOperation()
									+ "' operation takes only 1 right argument");
					result = false;
				}
			}

		}
		return result;
	}

	/**
	 * Returns null, after a dialog, when a row's text already equals the new argument. The
	 * wrapping depends on the source focused at call time: the fields table gives a
	 * DefaultFieldFromMetaData, the free-text editor gives a DefaultArbitraryField, and anything
	 * else is stored as is.
	 */
	protected Object convertRightArgument(Object rightArg) {
		int columnIndex = defaultColumnIndex;
		if (rightArg != null && rightArg.toString().length() >= 0) {
			int numberOfRightArgs = rightArgModel_.getRowCount();
			for (int i = 0; i < numberOfRightArgs; i++) {
				if (rightArg.equals(rightArgModel_.getValueAt(i, columnIndex)
						.toString())) {
					JOptionPane.showMessageDialog(this.getParent(), rightArg
							+ " is in the list already");
					return null;
				}
			}
			if (focusedRightComponent == rightArgFieldsTable_)
				return new DefaultFieldFromMetaData(rightArg);
			if (focusedRightComponent == rightArbitraryFieldEditor_)
				return new DefaultArbitraryField(rightArg.toString());
			return rightArg;
		}
		return null;
	}

	protected boolean isOperationSelected() {
		return !operationsList.isSelectionEmpty();
	}

	protected boolean isRightArgumentSpecified() {
		return this.rightArgModel_.getRowCount() != 0;
	}

	/**
	 * True when a left table row is selected or, with free-text fields on, when non-blank text has
	 * been typed.
	 */
	protected boolean isLeftArgumentSelected() {
		return !this.leftArgTable_.getSelectionModel().isSelectionEmpty()
				|| (this.arbitraryFieldsEnabled && this.leftArbitraryFieldEditor_
						.getText().trim().length() > 0);
	}

	protected boolean isRightArgumentSelected() {
		return !rightArgTable_.getSelectionModel().isSelectionEmpty();
	}

	/**
	 * listener method
	 * 
	 * @param e
	 *            mouse event
	 */
	void rightArgFieldsTable_mouseClicked(MouseEvent e) {
		// Clicks with the meta flag set (right-button clicks) are ignored; a double click adds the
		// selected fields.
		if (e.isMetaDown())
			return;
		if (e.getClickCount() >= 2) {
			addRightArgumentFromFields();
			updateButtonsState();
		}
	}

	/**
	 * For IN, every selected row is taken; otherwise the single selected row is taken. Values are
	 * collected before any row is removed, and each one is then removed by text lookup rather than
	 * by its original index, because removals shift the indices. Removing a field from the list
	 * keeps it from being picked twice.
	 */
	void addRightArgumentFromFields() {
		if (canAddRightArg()) {
			String[] values = null;
			if (getSelectedOperation().equals("IN")) {
				int[] viewSelectedRows = rightArgFieldsTable_
						.getSelectedModelRows();
				values = new String[viewSelectedRows.length];
				for (int i = 0; i < viewSelectedRows.length; i++)

					values[i] = (String) rightArgFieldsModel_.getValueAt(
							viewSelectedRows[i], defaultColumnIndex);
			} else {
				int selectedRow = rightArgFieldsTable_.getSelectedModelRow();
				if (selectedRow >= 0) {
					values = new String[] { (String) rightArgFieldsModel_
							.getValueAt(selectedRow, defaultColumnIndex) };
				}
			}
			if (values != null)
				for (int i = 0; i < values.length; i++) {
					addRightArgument(values[i]);
					int row = findRightFieldRow(values[i]);
					if (row >= 0) {
						rightArgFieldsModel_.removeRow(row);
					}
				}
			rightArgFieldsTable_.requestFocus();
		}
	}

	void rightArgTable_mouseClicked(MouseEvent e) {
		if (e.isMetaDown())
			return;
		if (e.getClickCount() >= 2) {
			removeSelectedRightArguments();
			updateButtonsState();
		}
	}

	void addButton_actionPerformed(ActionEvent e) {
		addExpressionElementToClause();
		performChecking(false, false);
	}

	/**
	 * Rows are read through the model's getValueAt override, so some cells arrive as printable
	 * descriptions. Field arguments become field names, quoted when needed. Numeric values, math
	 * expressions and macros stay bare, and everything else is wrapped in single quotes. BETWEEN
	 * gives " a AND b ", IN gives "( a,b)", IS NULL gives "" and others give the single argument.
	 * For example, IN with x and y gives "( 'x','y')". A wrong count returns null, with a dialog
	 * only when showErrors is true.
	 */
	protected String formRightArgumentStringFromControls(boolean showErrors) {
		int numberOfRightArgs = rightArgModel_.getRowCount();
		Vector constructedRArgs = new Vector(numberOfRightArgs);
		String rArgString;
		for (int i = 0; i < numberOfRightArgs; i++) {
			Object rArgDescriptor = rightArgModel_.getValueAt(i, 0);
			rArgString = rArgDescriptor.toString();
			if (rArgDescriptor instanceof IField) {
				rArgString = constructFieldName(rArgString);
			} else {
				if (!this.boolExpr_.getArgumentsBuilder().getComparator()
						.isArgumentTypeNumeric(rArgDescriptor)
						&& !(rArgDescriptor instanceof MathExpr)
						&& !(rArgDescriptor instanceof IMacro)) {
					rArgString = "'" + rArgString + "'";
				}
			}
			constructedRArgs.add(rArgString);
		}
		String lhs = " ";
		String rhs = " ";
		String res = "";
		int size = numberOfRightArgs;
		if (getSelectedOperation().equals("BETWEEN")) {
			if (size != 2) {
				if (showErrors)
					JOptionPane.showMessageDialog(getParent(),
							"'BETWEEN' operation takes 2 right arguments");
				return null;
			} else
				res = lhs + (String) constructedRArgs.get(0) + rhs + "AND"
						+ lhs + (String) constructedRArgs.get(1) + rhs;
		} else if (getSelectedOperation().equals("IN")) {
			if (size < 1) {
				if (showErrors)
					JOptionPane.showMessageDialog(getParent(),
							"'IN' operation takes at least 1 right argument");
				return null;
			} else {
				String tmp = "( " + (String) constructedRArgs.get(0);
				for (int i = 1; i < numberOfRightArgs; i++)
					tmp += "," + (String) constructedRArgs.get(i);
				res = tmp + ")";
			}
		} else if (getSelectedOperation().equals("IS NULL")) {
			res = "";
		} else {
			if (size != 1) {
				if (showErrors)
					JOptionPane.showMessageDialog(getParent(),
							"'" + getSelectedOperation()
									+ "' operation takes 1 right argument");
				return null;
			} else
				res = constructedRArgs.get(0).toString();
		}
		return res;
	}

	/**
	 * we add expression element based on table selections. Data is fetched from
	 * tables depending on values type (string/numeric) operator is inserted
	 */
	protected void addExpressionElementToClause() {
		String vals;
		if (!isLeftArgumentSelected()) {
			JOptionPane.showMessageDialog(getParent(),
					"Select left argument of the expression element");
			return;
		}
		if (!isOperationSelected()) {
			JOptionPane.showMessageDialog(getParent(),
					"Select operation of the expression element");
			return;
		}
		if (!isRightArgumentSpecified()
				&& !getSelectedOperation().equals("IS NULL")) {
			JOptionPane.showMessageDialog(getParent(),
					"Specify right argument of the expression element");
			return;
		}
		vals = formRightArgumentStringFromControls(true);
		if (vals == null)
			return;
		if (oneFieldPerExpression && boolExpr_ != null
				&& isFieldInExpression(boolExpr_, getSelectedLeftArgument())) {
			JOptionPane.showMessageDialog(getParent(),
					"The field "
							+ constructFieldName(getSelectedLeftArgument())
							+ " is already in the expression");
			return;
		}
		try {
			String fieldArea = "";
			String rEndArea = "";
			if (this.clauseText.getText().trim().length() > 0
					&& this.boolExpr_ != null) {
				Position pos = this.getPositionOfOffset(this.clauseText
						.getCaretPosition());
				IBoundedInText elm = this.boolExpr_.findUnderPosition(pos);
				if (elm != null) {
					Position end = elm.getBounds().getEnd();
					this.clauseText.setCaretPosition(this
							.getOffsetOfPosition(end));
				}
				int caretPos = this.clauseText.getCaretPosition();
				while (caretPos != 0
						&& this.clauseText.getDocument().getText(caretPos, 1)
								.trim().length() == 0) {
					caretPos--;
				}
				pos = this.getPositionOfOffset(caretPos);
				elm = this.boolExpr_.findUnderPosition(pos);
				boolean isEl = elm instanceof BoolExprElement;

				String operation = "";
				if (this.orRadioButton.getModel().isSelected()) {
					operation = "OR ";
				} else if (this.andRadioButton.getModel().isSelected()) {
					operation = "AND ";
				}
				fieldArea = !isEl ? "" : operation;
				rEndArea = isEl ? "" : operation;
			}
			boolean spaceAtStart = false;
			boolean spaceAtEnd = false;
			try {
				spaceAtStart = this.clauseText.getDocument().getText(
						this.clauseText.getCaretPosition() - 1, 1).trim()
						.length() == 0;
				spaceAtEnd = this.clauseText.getDocument().getText(
						this.clauseText.getCaretPosition(), 1).trim().length() == 0;
			} catch (BadLocationException e) {
			}
			this.clauseText.getStyledDocument().insertString(
					this.clauseText.getCaretPosition(),
					(spaceAtStart ? "" : NEW_SUB_EXPRESSION_SEPARATOR)
							+ fieldArea
							+ constructFieldName(getSelectedLeftArgument())
							+ " " + getSelectedOperation() + " " + vals + " "
							+ (spaceAtEnd ? rEndArea.trim() : rEndArea),
					new SimpleAttributeSet());
			updateButtonsState();
		} catch (BadLocationException ignored) {
		}
	}

	/**
	 * Walks the whole expression and compares each field left argument's identifier with the
	 * unquoted name by exact equality.
	 */
	private static boolean isFieldInExpression(BoolExpr expr, String fieldName) {
		ContainsFieldAsLeftArgumentVisitor visitor = new ContainsFieldAsLeftArgumentVisitor(
				fieldName);
		expr.accept(visitor);
		return visitor.contains();
	}

	/**
	 * Converts the element's bounds to offsets, removes its text and inserts "field op args" with
	 * no trailing separator, then re-parses and puts the caret at the element's start. Caret
	 * handling is suppressed meanwhile so the intermediate text is not loaded back. If the
	 * controls no longer form valid arguments, for example IN with its last argument removed, the
	 * element's text is removed and nothing is inserted.
	 */
	protected void replaceElement(BoolExprElement el) {
		if (this.getSelectedOperation() == null) {
			return;
		}
		String vals = this.formRightArgumentStringFromControls(false);
		if (vals != null) {
			try {
				int start = this.getOffsetOfPosition(el.getBounds().getStart());
				int end = this.getOffsetOfPosition(el.getBounds().getEnd());
				this.suppressCaretUpdate = true;
				this.clauseText.getStyledDocument().remove(start, end - start);
				String oper = this.getSelectedOperation();

				this.clauseText
						.getStyledDocument()
						.insertString(
								start,
								constructFieldName(getSelectedLeftArgument())
										+ " " + oper + " " + vals,
								new SimpleAttributeSet());
				this.performChecking(false, false);
				this.suppressCaretUpdate = false;
				this.clauseText.setCaretPosition(start);
			} catch (BadLocationException ex) {
				this.suppressCaretUpdate = false;
				return;
			}
		} else {
			try {
				int start = this.getOffsetOfPosition(el.getBounds().getStart());
				int end = this.getOffsetOfPosition(el.getBounds().getEnd());

				this.suppressCaretUpdate = true;
				this.clauseText.getStyledDocument().remove(start, end - start);
				this.performChecking(false, false);
				this.suppressCaretUpdate = false;
				this.clauseText.setCaretPosition(start);
			} catch (BadLocationException ex) {
				this.suppressCaretUpdate = false;
			}

		}
	}

	void checkButton_actionPerformed(ActionEvent e) {
		this.performChecking(true, true);
	}

	/**
	 * @param showErrors
	 *            show messages for syntax errors
	 * @param showSuccess
	 *            show message if there are no errors
	 * @return success/failure
	 */
	public boolean performChecking(boolean showErrors, boolean showSuccess) {
		if (this.boolExpr_ == null) {
			return false;
		}

		if (clauseText.getText().trim().length() > 0) {
			checkButton.setEnabled(this.isEnabled());
			clearButton.setEnabled(this.isEnabled());
		} else {
			checkButton.setEnabled(false);
			clearButton.setEnabled(false);
		}
		boolean res = expressionChecker.perform(showErrors, showSuccess);
		if (res)
			statusLabel.setText("Syntax checking complete");
		return res;
	}

	/**
	 * Inserts " AND " at the caret and returns focus to the text so typing can continue.
	 */
	void andButton_actionPerformed(ActionEvent e) {
		try {
			clauseText.getStyledDocument().insertString(
					clauseText.getCaretPosition(),
					NEW_SUB_EXPRESSION_SEPARATOR + "AND" + " ",
					new SimpleAttributeSet());
			clauseText.requestFocus();
			performChecking(false, false);
		} catch (BadLocationException ignored) {
		}
	}

	void orButton_actionPerformed(ActionEvent e) {
		try {
			clauseText.getStyledDocument().insertString(
					clauseText.getCaretPosition(),
					NEW_SUB_EXPRESSION_SEPARATOR + "OR" + " ",
					new SimpleAttributeSet());
			clauseText.requestFocus();
			performChecking(false, false);
		} catch (BadLocationException ignored) {
		}
	}

	/**
	 * Dispatches on the focused source: the tables add their selections, while the value editor
	 * and free-text field add their current content after canAddRightArg passes, and then the
	 * value editor is emptied.
	 */
	void addRightArgButton_actionPerformed(ActionEvent e) {
		if (this.focusedRightComponent != null) {
			if (this.focusedRightComponent == rightArgFieldsTable_)
				addRightArgumentFromFields();
			else if (focusedRightComponent == rightArgValuesTable_)
				addRightArgumentFromValues();
			else if (canAddRightArg()) {
				this.addRightArgument(this.getSelectedRightArgument());
				this.clearRightValueEditor();
			}
			updateButtonsState();
		}
	}

	void removeRightArgButton_actionPerformed(ActionEvent e) {
		removeSelectedRightArguments();
		updateButtonsState();
	}

	protected Position getPositionOfOffset(int offset)
			throws BadLocationException {
		Document doc = this.clauseText.getDocument();
		if (offset < 0)
			throw new BadLocationException("Can't translate offset to line", -1);
		if (offset > doc.getLength())
			throw new BadLocationException("Can't translate offset to line", doc
					.getLength() + 1);
		Element map = doc.getDefaultRootElement();
		int lnum = map.getElementIndex(offset);
		Element lineElem = map.getElement(lnum);
		if (lineElem == null)
			throw new BadLocationException("Bad offset ", offset);
		int column = offset - lineElem.getStartOffset();
		return new Position(lnum, column);
	}

	/**
	 * Inverse of getPositionOfOffset: line start plus column. The column is not checked against
	 * the line's length.
	 */
	protected int getOffsetOfPosition(Position position)
			throws BadLocationException {
		Element map = this.clauseText.getDocument().getDefaultRootElement();
		int lnum = position.getLine();
		if (lnum < 0)
			throw new BadLocationException("Bad line in position", position
					.getLine());
		Element lineElem = map.getElement(lnum);
		if (lineElem == null)
			throw new BadLocationException("Bad line in position", position
					.getLine());
		int col = position.getSymbol();
		return lineElem.getStartOffset() + col;
	}

	/**
	 * Inserts " () " and moves the caret back by the separator length plus one. For example,
	 * inserting at 10 puts "(" at 11 and ")" at 12, and the caret goes from 14 to 12, between the
	 * parentheses.
	 */
	void parenthesesButton_actionPerformed(ActionEvent e) {
		try {
			String s = NEW_SUB_EXPRESSION_SEPARATOR;
			clauseText.getStyledDocument()
					.insertString(clauseText.getCaretPosition(), s + "()" + s,
							new SimpleAttributeSet());
			clauseText.requestFocus();
			clauseText.setCaretPosition(clauseText.getCaretPosition()
					- NEW_SUB_EXPRESSION_SEPARATOR.length() - ")".length());
			performChecking(false, false);
		} catch (BadLocationException ignored) {
		}
	}

	/**
	 * Inserts " NOT " at the caret and re-checks quietly.
	 */
	void notButton_actionPerformed(ActionEvent e) {
		try {
			clauseText.getStyledDocument().insertString(
					clauseText.getCaretPosition(),
					NEW_SUB_EXPRESSION_SEPARATOR + "NOT"
							+ NEW_SUB_EXPRESSION_SEPARATOR,
					new SimpleAttributeSet());
			clauseText.requestFocus();
			performChecking(false, false);
		} catch (BadLocationException ignored) {
		}
	}

	/**
	 * The right-side Add needs a field, an operation other than IS NULL and a value from the
	 * focused source; while the plain text field is focused that value is "", so Add is enabled.
	 * Change also needs exactly one selected right-argument row. The element Add needs the caret
	 * off any element and either listed arguments or IS NULL, and the element Remove needs the
	 * caret on an element.
	 */
	void updateButtonsState() {
		getSelectedRightArgumentInList();
		boolean canAdd = false;
		if (this.isLeftArgumentSelected() && this.isOperationSelected()
				&& !this.getSelectedOperation().equals("IS NULL")
				&& getSelectedRightArgument() != null) {
			canAdd = true;
		}
		addRightArgButton.setEnabled(canAdd);
		changeRightArgButton
				.setEnabled(canAdd
						&& getSelectedRightArgument() != null
						&& (this.rightArgTable_.getSelectedRowCount() == 1));

		removeRightArgButton.setEnabled(isRightArgumentSelected());
		String lOperation = this.getSelectedOperation();
		boolean canAddExpressionElement = this.getActiveExprElement() == null
				&& (this.isRightArgumentSpecified() || (lOperation != null && lOperation
						.equals("IS NULL")));
		addButton.setEnabled(canAddExpressionElement);
		removeButton.setEnabled(this.getActiveExprElement() != null);
	}

	/**
	 * Returns the value at the right-argument table's selected model row, or null; with no rows it
	 * also clears the selection.
	 */
	protected Object getSelectedRightArgumentInList() {

		Object rightString = null;
		int modelRowNumber = -1;
		if (this.rightArgModel_.getRowCount() <= 0) {
			this.rightArgTable_.clearSelection();
			return null;
		}

		modelRowNumber = this.rightArgTable_.getSelectedModelRow();
		if (modelRowNumber != -1) {
			rightString = rightArgModel_.getValueAt(modelRowNumber,
					defaultColumnIndex);
		}

		return rightString;

	}

	/**
	 * The value editor gives its value, and the free-text field gives its text or null when blank.
	 * A table gives the cell text at its selected model row, except the values table, which gives
	 * the raw value stored at that index in availableValues. Any other focused component, or an
	 * empty table, gives null.
	 */
	protected Object getSelectedRightArgument() {
		Object rightString = null;
		int modelRowNumber = -1;

		if (this.focusedRightComponent != null) {
			if (this.focusedRightComponent == this.rightValueEditor) {
				return getObjectFromRightValueEditor();
			} else if (this.focusedRightComponent == this.rightArbitraryFieldEditor_) {
				rightString = rightArbitraryFieldEditor_.getText();
				if (this.rightArbitraryFieldEditor_.getText().trim().length() == 0) {
					rightString = null;
				}

			} else {
				VSortedTable selectedTable = null;
				if (focusedRightComponent instanceof VSortedTable) {
					selectedTable = (VSortedTable) focusedRightComponent;
				} else {
					return null;
				}
				if (selectedTable.getModel().getRowCount() <= 0) {
					selectedTable.clearSelection();
					return null;

				}

				modelRowNumber = selectedTable.getSelectedModelRow();
				if (modelRowNumber != -1) {
					rightString = (String) selectedTable.getModel().getValueAt(
							modelRowNumber, defaultColumnIndex);
					if (focusedRightComponent == this.rightArgValuesTable_
							&& this.availableValues.size() > modelRowNumber) {
						String rArgument = (String) this.availableValues
								.elementAt(modelRowNumber);
						if (rArgument != null)
							rightString = rArgument;
					}
				}

			}
		}

		return rightString;
	}

	/**
	 * Enter in the right-argument table presses Remove when enabled and keeps focus there.
	 */
	void rightArgumentsList_keyPressed(KeyEvent e) {

		if (e.getKeyCode() == KeyEvent.VK_ENTER
				&& removeRightArgButton.isEnabled()) {
			removeRightArgButton.doClick();
			this.rightArgTable_.requestFocus();
			e.consume();
		}
		updateButtonsState();
	}

	/**
	 * Consuming Enter on release keeps it from reaching other handlers after the press was
	 * handled.
	 */
	void rightArgumentsList_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
		}
	}

	/**
	 * Enter in the values or fields table presses Add and returns focus to the table the user was
	 * in.
	 */
	void rightArgumentList_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && addRightArgButton.isEnabled()) {
			addRightArgButton.doClick();
			if (this.focusedRightComponent == this.rightArgFieldsTable_)
				rightArgFieldsTable_.requestFocus();
			else
				rightArgValuesTable_.requestFocus();
			e.consume();
		}
		updateButtonsState();
	}

	void rightValueEditor_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && addRightArgButton.isEnabled()) {
			addRightArgButton.doClick();
			rightValueEditor.requestFocus();
			e.consume();
		}
		updateButtonsState();
	}

	/**
	 * A null event is ignored; other keys refresh the buttons as the typed value changes.
	 */
	void rightValueEditor_keyReleased(KeyEvent e) {
		if (e != null) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				e.consume();
			} else
				updateButtonsState();
		}
	}

	void rightArbitraryFieldEditor_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && addRightArgButton.isEnabled()) {
			addRightArgButton.doClick();
			rightArbitraryFieldEditor_.requestFocus();
			e.consume();
		}
		updateButtonsState();
	}

	/**
	 * Typing renames the selected right argument in place when it is a free-text field. Writing it
	 * back fires the model listener, which rewrites the element under the caret.
	 */
	void rightArbitraryFieldEditor_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
		} else {

			Object lNewVal = getSelectedRightArgumentInList();
			if (lNewVal != null && lNewVal instanceof IArbitraryField) {
				((IArbitraryField) lNewVal).setIdentifier(rightArbitraryFieldEditor_
						.getText());
				rightArgModel_.setValueAt(lNewVal, rightArgTable_
						.getSelectedModelRow(), defaultColumnIndex);
			}
		}
		updateButtonsState();
	}

	void rightArgValuesTable_mouseClicked(MouseEvent e) {
		if (e.isMetaDown())
			return;
		if (e.getClickCount() >= 2) {
			addRightArgumentFromValues();
			updateButtonsState();
		}

	}

	/**
	 * Works like addRightArgumentFromFields but adds the raw values from availableValues. The
	 * entry is then removed from both availableValues and the values model at the same index,
	 * relying on their parallel order.
	 */
	void addRightArgumentFromValues() {
		if (canAddRightArg()) {
			Object[] values = null;
			if (this.getSelectedOperation().equals("IN")) {
				int[] viewSelectedRows = rightArgValuesTable_
						.getSelectedModelRows();
				values = new Object[viewSelectedRows.length];
				for (int i = 0; i < viewSelectedRows.length; i++)

					values[i] = availableValues.elementAt(viewSelectedRows[i]);
			} else {
				int selectedRow = rightArgValuesTable_.getSelectedModelRow();
				if (selectedRow >= 0) {
					values = new Object[] { availableValues
							.elementAt(selectedRow) };
				}
			}
			if (values != null)
				for (int i = 0; i < values.length; i++) {
					addRightArgument(values[i]);
					int row = findAvailableValueIndex(values[i]);
					if (row >= 0) {
						availableValues.removeElementAt(row);
						rightArgValuesModel_.removeRow(row);
					}
				}
		}

	}

	protected void clearAvailableValues() {
		rightArgValuesModel_.setRowCount(0);
		rightArgValuesTable_.repaint();
		availableValues.clear();
	}

	/**
	 * Clearing the model fires its listener, which acts only when an element lies under the caret
	 * and no element is being loaded.
	 */
	protected void clearSelectedArguments() {

		rightArgTable_.setAutoResortingAllowed(false);
		rightArgTable_.clearSelection();
		rightArgModel_.setRowCount(0);
		rightArgTable_.setAutoResortingAllowed(true);
		rightArgTable_.getTableHeader().resizeAndRepaint();
	}

	protected void clearFieldsToSelect() {
		rightArgFieldsModel_.setRowCount(0);
		rightArgFieldsTable_.repaint();
	}

	void clauseText_caretUpdate(CaretEvent e) {
		onCaretPositionOrTextChanged();
	}

	/**
	 * Shows the caret as 1-based line and column; for example, offset 3 in "a\nbc" shows "2" and
	 * ": 2". Nothing more happens while the text is disabled. When the element under the caret
	 * changes, the old one gets its normal style back and the new one gets the selected style. The
	 * element, or null, is then loaded into the controls, and focus returns to the text.
	 */
	protected void onCaretPositionOrTextChanged() {
		if (this.suppressCaretUpdate)
			return;
		if (clauseText.isEnabled()) {
			try {
				Position position = getPositionOfOffset(clauseText
						.getCaretPosition());
				caretYPosLabel.setText(position.getLine() + 1 + "");
				caretXPosLabel.setText(": " + (position.getSymbol() + 1));
			} catch (BadLocationException ignored) {
			}
		} else
			return;
		BoolExprElement prevel = this.lastActiveElement;

		BoolExprElement el = this.getActiveExprElement();

		if (prevel != el) {
			if (prevel != null) {
				Bounds b = prevel.getBounds();
				if (b != null)
					try {
						int start = this.getOffsetOfPosition(b.getStart());
						int len = this.getOffsetOfPosition(b.getEnd()) - start;
						this.clauseText.getStyledDocument()
								.setCharacterAttributes(
										start,
										len,
										ExprDocumentChecker.EXPR_ELEMENT_ATTR_SET,
										true);
					} catch (BadLocationException ex1) {
					}
			}
			removeButton.setEnabled(el != null);
			addButton.setEnabled(el == null);
			if (el != null) {
				Bounds b = el.getBounds();
				if (b != null)
					try {
						int start = getOffsetOfPosition(b.getStart());
						int len = getOffsetOfPosition(b.getEnd()) - start;
						clauseText
								.getStyledDocument()
								.setCharacterAttributes(
										start,
										len,
										ExprDocumentChecker.SELECTED_EXPR_ELEMENT_ATTR_SET,
										true);
					} catch (BadLocationException ignored) {
					} catch (IllegalStateException ex) {
					}

			}

			this.lastActiveElement = el;
		}
		this.placeElementToControls(el);
		clauseText.requestFocus();
	}

	/**
	 * Selects the left row whose text equals the element's left argument, then its operation, then
	 * rebuilds the right side and loads its arguments. The previously selected right-argument row
	 * index is reapplied if still in range. updatingFromElement stays set throughout so the model
	 * listener does not rewrite the element from half-filled controls.
	 */
	public void placeElementToControls(BoolExprElement el) {
		if (el != null && this.boolExpr_ != null) {
			this.updatingFromElement = true;

			String fieldName = el.getLeftArgument().toString();
			int i = 0;
			int count = this.leftArgTable_.getModel().getRowCount();
			for (; i < count; i++) {
				if (fieldName.equals((this.leftArgTable_.getValueAt(i,
						defaultColumnIndex))))
					this.leftArgTable_.setSelectedCell(i, defaultColumnIndex);
			}
			if (this.arbitraryFieldsEnabled && i == count) {
				this.leftArbitraryFieldEditor_.setText(fieldName);
			}

			String operator = BoolExpr.getOperationString(el
					.getOperation());
			this.setSelectedOperation(operator);
			int ind = rightArgTable_.getSelectedModelRow();
			clearSelectedArguments();
			initializeRightArgumentsSelectionPanel(getSelectedLeftArgument(),
					getSelectedOperation());

			addRightArgumentToControls(el);
			if (ind >= 0 && ind < rightArgModel_.getRowCount()) {
				rightArgTable_.getSelectionModel().setSelectionInterval(ind,
						ind);
			}
			updateButtonsState();

			this.updatingFromElement = false;
		}

	}

	/**
	 * The selection change reaches onOperationChanged through the shared list listener; the list
	 * also scrolls to the item.
	 */
	public void setSelectedOperation(String operation) {
		operationsList.setSelectedValue(operation, true);
	}

	/**
	 * Each of the element's arguments is removed from the source list it came from, so it cannot
	 * be picked again, and then appended to the right-argument table. Focus is requested on the
	 * matching source: the value editor for free-text fields, the fields table for fields and the
	 * values table for values.
	 */
	protected void addRightArgumentToControls(BoolExprElement el) {

		ArrayList rArgumentsList = new ArrayList();

		el.addRightArgumentsToVector(rArgumentsList);
		rightArgModel_.setRowCount(0);
		for (int j = 0; j < rArgumentsList.size(); j++) {
			Object rArgument = (rArgumentsList.get(j));
			if (rArgumentsList.get(j) instanceof IArbitraryField) {
				rightValueEditor.requestFocus();
			} else if (rArgumentsList.get(j) instanceof IField) {
				rightArgFieldsTable_.setAutoResortingAllowed(false);

				int row = findRightFieldRow(rArgument);
				if (row >= 0) {
					rightArgFieldsModel_.removeRow(row);
				}

				rightArgFieldsTable_.setAutoResortingAllowed(true);
				rightArgFieldsTable_.requestFocus();
			} else {

				rightArgValuesTable_.setAutoResortingAllowed(false);

				int row = findAvailableValueIndex(rArgument);
				if (row >= 0) {
					availableValues.removeElementAt(row);
					rightArgValuesModel_.removeRow(row);
				}
				rightArgValuesTable_.setAutoResortingAllowed(true);
				rightArgValuesTable_.requestFocus();
			}
			addRightArgument(rArgument);
		}

	}

	/**
	 * Null when no expression is set, when the caret lies on something other than an element (a
	 * connective or parenthesis group), or when its offset cannot be converted.
	 */
	protected BoolExprElement getActiveExprElement() {
		if (boolExpr_ == null)
			return null;
		try {
			Position position = getPositionOfOffset(clauseText
					.getCaretPosition());
			IBoundedInText el = boolExpr_.findUnderPosition(position);
			if (!(el instanceof BoolExprElement)) {
				return null;
			}
			return (BoolExprElement) el;
		} catch (BadLocationException e) {
			return null;
		}
	}

	/**
	 * Climbs through parents that hold only one part, so removing A from "(A)" removes the whole
	 * group. The adjacent connective goes with it: for the first part the removal extends to the
	 * end of the following operation, and otherwise it starts at the preceding operation. For
	 * example, in "A AND B AND C" removing B deletes " AND B". Afterwards the caret sits one
	 * character past the removal start, clamped to the document.
	 */
	void removeButton_actionPerformed(ActionEvent e) {
		BoolExprElement el = this.getActiveExprElement();
		if (el == null)
			return;
		BoolExpr parent = el.getParent();
		BoolExpr op = null;
		while (parent != null && parent.getEvaluatablesSize() == 1) {
			op = parent;
			parent = parent.getParent();
		}
		IEvaluatable target = op != null ? (IEvaluatable) op : el;
		parent = op != null ? op.getParent() : el.getParent();
		Position start = target.getBounds().getStart();
		Position end = target.getBounds().getEnd();
		if (parent != null) {
			int index = parent.getNumberOfEvaluatable(target);
			if (index == 0) {
				end = parent.getOperation(0).getBounds().getEnd();
			} else {
				start = parent.getOperation(index - 1).getBounds().getStart();
			}
		}
		try {
			int rem1 = getOffsetOfPosition(start);
			int rem2 = getOffsetOfPosition(end);
			lastActiveElement = null;
			clauseText.getDocument().remove(rem1, rem2 - rem1);
			rem1++;
			if (rem1 <= 0)
				rem1 = 0;
			else if (rem1 < clauseText.getDocument().getLength())
				;
			else
				rem1 = clauseText.getDocument().getLength();
			clauseText.setCaretPosition(rem1);
		} catch (BadLocationException ignored) {
		}
		performChecking(false, false);
		onCaretPositionOrTextChanged();
		updateButtonsState();
	}

	/**
	 * sets new boolean expression
	 * 
	 * @param expr
	 *            expression to apply
	 */
	public void setBooleanExpression(BoolExpr expr) {
		if (expr == null)
			throw new IllegalArgumentException(
					"Boolean expression should not be null");
		if (boolExpr_ != null) {
			this.boolExpr_.removeBoolExprListener(this);
		}
		boolExpr_ = expr;
		this.boolExpr_.addBoolExprListener(this);
		this.expressionChecker.setExpression(this.boolExpr_);
		String exprString = expr.toSQLString();
		if (exprString.trim().length() > 0)
			exprString = exprString + NEW_SUB_EXPRESSION_SEPARATOR;
		clauseText.setText(exprString);
		clauseText.setCaretPosition(clauseText.getDocument().getLength());
		performChecking(false, false);
		updateListOfFields();
		updateButtonsState();
		onCaretPositionOrTextChanged();
	}

	/**
	 * if true the fields list is hidden
	 */
	public void setHideAvailableFieldsAsRightArgument(boolean hide) {
		if (hide) {
			valuesAndFieldsPanel.remove(rightArgFieldsPanel);
			valuesAndFieldsPanelGridLayout.setRows(1);
		} else {
			valuesAndFieldsPanel.add(rightArgFieldsPanel);
			valuesAndFieldsPanelGridLayout.setRows(2);
		}
	}

	/**
	 * if true the values list is hidden
	 */
	public void setHideAvailableValuesAsRightArgument(boolean hide) {
		if (hide) {
			valuesAndFieldsPanel.remove(rightArgValuesPanel);
			valuesAndFieldsPanelGridLayout.setRows(1);
		} else {
			valuesAndFieldsPanel.add(rightArgValuesPanel);
			valuesAndFieldsPanelGridLayout.setRows(2);
		}
	}

	/**
	 * if true the user can use one field (value) per expression
	 */
	public void setOneFieldPerExpressionAllowed(boolean enabled) {
		oneFieldPerExpression = enabled;
	}

	/**
	 * @return current boolean expression
	 */
	public BoolExpr getBooleanExpression() {
		return boolExpr_;
	}

	/**
	 * Alt+letter shortcuts; the AND radio button has none.
	 */
	protected void setAllMnemonics() {
		addButton.setMnemonic('d');
		removeButton.setMnemonic('r');
		clearButton.setMnemonic('c');
		checkButton.setMnemonic('k');

		orRadioButton.setMnemonic('o');
		complexRadioButton.setMnemonic('x');

		addRightArgButton.setMnemonic('a');
		removeRightArgButton.setMnemonic('m');
		changeRightArgButton.setMnemonic('g');
		leftArgLabel.setDisplayedMnemonic('l');
		rightArgLabel.setDisplayedMnemonic('h');
		valuesLabel.setDisplayedMnemonic('u');
		fieldsLabel.setDisplayedMnemonic('v');

	}

	/**
	 * Caret handling is suppressed during the removal and the previous flag is restored
	 * afterwards. lastActiveElement is dropped because its bounds no longer exist in the empty
	 * text.
	 */
	void clearButton_actionPerformed(ActionEvent e) {
		Document doc = this.clauseText.getDocument();
		boolean prevval = this.suppressCaretUpdate;
		try {
			this.lastActiveElement = null;
			this.suppressCaretUpdate = true;
			doc.remove(0, doc.getLength());
		} catch (BadLocationException ignored) {
		}
		this.suppressCaretUpdate = prevval;
		this.performChecking(false, false);
		this.updateButtonsState();
	}

	/**
	 * The AND/OR/NOT/parentheses buttons are enabled only while Complex is the chosen radio
	 * button.
	 */
	void radioButton_actionPerformed(ActionEvent e) {
		setComplexButtonsEnabled(e.getSource() == complexRadioButton);
	}

	protected void setComplexButtonsEnabled(boolean enabled) {
		andButton.setEnabled(enabled);
		orButton.setEnabled(enabled);
		parenthesesButton.setEnabled(enabled);
		notButton.setEnabled(enabled);
	}

	/**
	 * The first call replaces the plain text field with a VMultiformEditorComponent of the same
	 * minimum size, registers the key and focus listeners on it and lays it out. Later calls only
	 * give the existing editor an empty value of the new type. Either way the editor becomes the
	 * focused right-side source.
	 */
	protected void setNewValueEditorForType(int type) {
		if (!(this.rightValueEditor instanceof VMultiformEditorComponent)) {
			Dimension minSize = rightValueEditor.getMinimumSize();
			this.rightValuePanel.remove(rightValueEditor);
			rightValueEditor = new VMultiformEditorComponent();
			((VMultiformEditorComponent) rightValueEditor).setValue(new Value(
					type));
			this.focusedRightComponent = this.rightValueEditor;
			((JComponent) rightValueEditor).setPreferredSize(minSize);
			((JComponent) rightValueEditor).setMinimumSize(minSize);
			rightValueEditor.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					rightValueEditor_keyPressed(e);
				}

				public void keyReleased(KeyEvent e) {
					rightValueEditor_keyReleased(e);
				}

			});
			rightValueEditor.addFocusListener(rightFocusListener);
			rightValuePanel.add(rightValueEditor, BorderLayout.CENTER);
			rightValuePanel.validate();
		} else {
			((VMultiformEditorComponent) rightValueEditor).setValue(new Value(
					type));
			this.focusedRightComponent = this.rightValueEditor;
		}
	}

	/**
	 * Selects the fields to be shown.
	 * 
	 * @param fields
	 *            field ids
	 */
	public void setFields(String[] fields) {
		fieldsOrder = fields;
		updateListOfFields();
	}

	/**
	 * Selects the fields to be shown.
	 * 
	 * @param fields
	 *            field tags
	 */
	public void setFields(int[] fields) {
		if (boolExpr_ != null && boolExpr_.getFieldsMetaData() != null) {
			ArrayList fieldIds = new ArrayList(fields.length);
			for (int i = 0; i < fields.length; i++) {
				Object id = boolExpr_.getFieldsMetaData().getFieldIdByTag(
						fields[i]);
				if (id != null) {
					fieldIds.add(id);
				} else
					GlobalSystem.getLogFacility().error().write(
							new Object[] { "Fiedls with tag= ",
									new Integer(fields[i]),
									" not found in the fields meta data" });
			}
			String[] fieldsOrder = new String[fieldIds.size()];
			for (int i = 0; i < fieldIds.size(); i++) {
				fieldsOrder[i] = (String) fieldIds.get(i);
			}
			setFields(fieldsOrder);
		} else if (boolExpr_ == null) {
			GlobalSystem.getLogFacility().error().write(
					"Boolean expression should be set before method setFields(int[] tags) call");
		} else
			GlobalSystem.getLogFacility().error().write(
					"Fiedls meta data should be set before method setFields(int[] tags) call");
	}

	/**
	 * With metadata and no order, all field ids are shown. With an order, it is used as is when
	 * free-text fields are allowed, and otherwise only the ids the metadata knows are kept, for
	 * example {"a","zz"} becomes {"a"} when zz is unknown. Without metadata the order is used only
	 * when free-text fields are allowed, else the list is empty. Filling the table selects its
	 * first row, and the operation selection and right side are then reset.
	 */
	protected void updateListOfFields() {
		if (boolExpr_.getFieldsMetaData() != null) {
			if (fieldsOrder == null) {
				listOfFields = boolExpr_.getFieldsMetaData().getAllFieldIds();
			} else {
				if (boolExpr_.getArbitraryFieldsAllowed()) {
					listOfFields = fieldsOrder;
				} else {
					Vector fields = new Vector(fieldsOrder.length);
					for (int i = 0; i < fieldsOrder.length; i++) {
						if (this.boolExpr_.getFieldsMetaData().fieldExists(
								fieldsOrder[i])) {
							fields.addElement(fieldsOrder[i]);
						}
					}
					listOfFields = new String[fields.size()];
					fields.copyInto(listOfFields);
				}

			}
		} else if (fieldsOrder != null && boolExpr_.getArbitraryFieldsAllowed()) {
			this.listOfFields = this.fieldsOrder;
		} else
			this.listOfFields = new String[0];
		setLeftArgItems(listOfFields);
		operationsList.clearSelection();
		initializeRightArgumentsSelectionPanel(null, null);
	}

	/**
	 * Called by the expression as an IBoolExprListener when its field metadata changes.
	 */
	public void onFieldsMetaDataChanged() {
		updateListOfFields();
		performChecking(false, false);
	}

	public void onArbitraryFieldsAllowedChanged() {
		updateListOfFields();
	}

	/**
	 * Wraps the id in double quotes when BoolExpr reports that the name needs them, so the text
	 * parses back to the same field.
	 */
	protected String constructFieldName(String fieldId) {
		if (!BoolExpr.shouldFieldNameBeEnclosedInQuatation(fieldId)) {
			return fieldId;
		}
		return "\"" + fieldId + "\"";
	}

	/**
	 * Deferred with invokeLater so the handler sees the document and caret after the key's effect.
	 * Pure navigation keys only update the caret state and skip re-parsing.
	 */
	void clauseText_keyReleased(final KeyEvent e) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				if (e.getKeyCode() != KeyEvent.VK_PAGE_UP
						&& e.getKeyCode() != KeyEvent.VK_PAGE_DOWN
						&& e.getKeyCode() != KeyEvent.VK_END
						&& e.getKeyCode() != KeyEvent.VK_HOME
						&& e.getKeyCode() != KeyEvent.VK_LEFT
						&& e.getKeyCode() != KeyEvent.VK_UP
						&& e.getKeyCode() != KeyEvent.VK_RIGHT
						&& e.getKeyCode() != KeyEvent.VK_DOWN) {
					performChecking(false, false);
				}
				onCaretPositionOrTextChanged();
			}
		});
	}

	/**
	 * Both free-text editors are shown or hidden together with the flag.
	 */
	private void setArbitraryFieldsEnabled(boolean val) {
		this.arbitraryFieldsEnabled = val;
		this.rightArbitraryFieldEditor_.setVisible(val);
		this.leftArbitraryFieldEditor_.setVisible(val);
	}

	/**
	 * After enabling every child recursively, the button rules and the remembered logic-control
	 * and text-editing flags are applied again, so a blanket enable does not override them.
	 */
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < getComponentCount(); i++) {
			VUtilityFunctions.setEnabledRecursively(getComponent(i), enabled);
		}
		if (enabled) {
			updateButtonsState();
			this.setLogicControlsEnabled(this.logicControlsEnabled);
			this.setTextEditingAllowed(this.textEditingAllowed);
		}
		super.setEnabled(enabled);
	}

	public void setTextEditingAllowed(boolean val) {
		this.textEditingAllowed = val;
		this.clauseText.setEditable(val);
	}

	/**
	 * The AND radio button stays enabled either way, so the default connective remains selectable.
	 */
	public void setLogicControlsEnabled(boolean val) {
		this.logicControlsEnabled = val;
		this.orRadioButton.setEnabled(val);
		this.complexRadioButton.setEnabled(val);
		this.setComplexButtonsEnabled(val);

	}

	public void setCheckButtonVisible(boolean val) {
		this.checkButton.setVisible(val);
	}

	public void saveSettings() {
		this.saveSettings(getDefaultHistoryKey());
	}

	/**
	 * Sort directions are stored through storeSortConditions and the split divider location under
	 * the history key plus its suffix.
	 */
	public void saveSettings(Object historyKey) {
		storeSortConditions(historyKey);
		UserPreferences.getInstance().putInt(
				historyKey + dividerLocationSuffix,
				this.controlsPanel.getDividerLocation());
	}

	public void restoreSettings() {
		restoreSettings(getDefaultHistoryKey());
	}

	/**
	 * A stored location of 0 is treated as "nothing stored" and is not applied.
	 */
	public void restoreSettings(Object historyKey) {
		restoreSortConditions(historyKey);
		int loc = UserPreferences.getInstance().getInt(
				historyKey + dividerLocationSuffix, 0);
		if (loc != 0) {
			this.controlsPanel.setDividerLocation(loc);
		}
	}

	/**
	 * Settings follow the parent window's title, so panels in windows with different titles keep
	 * separate settings.
	 */
	protected String getDefaultHistoryKey() {
		String result = VUtilityFunctions.getParentWindowTitle(this);
		if (result == null
				|| (result != null && result.trim().length() == 0)) {
			result = DEFAULT_HISTORY_KEY;
		}
		return result;
	}

	void leftArbitraryFieldEditor__focusGained(FocusEvent e) {
		leftArgTable_.clearSelection();
	}

	/**
	 * Each key release in the left free-text editor is handled as a change of left field.
	 */
	void leftArbitraryFieldEditor__keyReleased(KeyEvent e) {
		onLeftArgumentChanged();
	}

	void changeRightArgButton_actionPerformed(ActionEvent e) {
		changeRightArgument();
		updateButtonsState();
	}

	/**
	 * Replaces the selected right argument with the focused source's value at the same row. The
	 * new value goes through convertRightArgument first, and a duplicate leaves the list
	 * unchanged. The old argument returns to where it came from: fields go back into the fields
	 * table, allowed values back into availableValues and the values table at the new value's
	 * position, and anything else into the value editor. Selections are then clamped and
	 * reapplied, and the text is rewritten once at the end instead of after each step.
	 */
	protected void changeRightArgument() {

		this.updatingFromElement = true;
		Object lOldVal = getSelectedRightArgumentInList();
		if (lOldVal == null) {
			return;
		}
		String lNewString = lOldVal.toString();
		Object lNewVal = getSelectedRightArgument();
		int lSelectedRow = rightArgTable_.getSelectedRow();
		int lModelRightTableRow = rightArgTable_.getSelectedModelRow();
		int lSelectedFieldsRow = rightArgFieldsTable_.getSelectedRow();
		int lModelRightFieldsRow = rightArgFieldsTable_.getSelectedModelRow();
		int lSelectedFieldValuesRow = rightArgValuesTable_.getSelectedRow();
		int lModelRightValuesRow = rightArgValuesTable_.getSelectedModelRow();

		Object[] lFieldsDataVector = null;
		Object[] lvaluesDataVector = null;

		if (lNewVal != null && lModelRightTableRow != -1) {
			try {

				rightArgTable_.setAutoResortingAllowed(false);
				Object newObject = convertRightArgument(lNewVal);

				if (newObject != null) {
					rightArgModel_.removeRow(lModelRightTableRow);

					IFieldMetaData lMeta = this.boolExpr_.getFieldsMetaData() == null ? null
							: this.boolExpr_.getFieldsMetaData()
									.getFieldMetaDataById(getSelectedLeftArgument());

					// Strips one pair of surrounding single quotes, so "'abc'" becomes "abc"
					// before comparing with the source lists.
					if (lNewString.length() > 0 && lNewString.charAt(0) == '\''
							&& lNewString.charAt(lNewString.length() - 1) == '\'') {
						//remove ' ' from string edges
						lNewString = lNewString.substring(1, lNewString.length() - 1);
					}

					if (focusedRightComponent == rightArgFieldsTable_)
						rightArgFieldsModel_.removeRow(lModelRightFieldsRow);
					else if (focusedRightComponent == rightArgValuesTable_) {
						rightArgValuesModel_.removeRow(lModelRightValuesRow);
						availableValues.removeElementAt(lModelRightValuesRow);
					}

					if (lOldVal instanceof IField) {
						lFieldsDataVector = new Object[] { lNewString };
						if (findRightFieldRow(lNewString) < 0) {
							if (lModelRightFieldsRow < 0)
								rightArgFieldsModel_.addRow(lFieldsDataVector);
							else
								rightArgFieldsModel_.insertRow(
										lModelRightFieldsRow, lFieldsDataVector);
						}
					} else if (!isValueInAllowedValues(lNewString, lMeta)) {
						setTextToRightValueEditor(lOldVal);
					} else {

						Object lNewDescription = lMeta != null ? lMeta
								.getValueDescription(lNewString) : lNewString;
						if (lNewDescription != null
								&& lNewDescription.toString().trim().length() > 0) {
							lvaluesDataVector = new Object[] { lNewDescription };

							if (findAvailableValueIndex(lNewString) < 0) {
								if (lModelRightValuesRow < 0) {
									availableValues.add(lNewString);
									rightArgValuesModel_.addRow(lvaluesDataVector);
								} else {
									availableValues.insertElementAt(lNewString,
											lModelRightValuesRow);
									rightArgValuesModel_.insertRow(
											lModelRightValuesRow, lvaluesDataVector);
								}
							} else {
								setTextToRightValueEditor(lNewString);
							}
						}
					}

					lFieldsDataVector = new Object[] { newObject };
					rightArgModel_.insertRow(lModelRightTableRow,
							lFieldsDataVector);
				}

				rightArgTable_.setAutoResortingAllowed(true);
				if (lSelectedFieldValuesRow >= rightArgValuesModel_.getRowCount())
					lSelectedFieldValuesRow--;
				if(lSelectedFieldsRow >= rightArgFieldsModel_.getRowCount())
					lSelectedFieldsRow--;
				if(lSelectedRow >= rightArgModel_.getRowCount())
					lSelectedRow--;
				
				if (rightArgModel_.getRowCount() <= 0) {
					rightArgModel_.setRowCount(0);
					rightArgTable_.clearSelection();
				}
				if (lSelectedRow >= 0 && lSelectedRow < rightArgModel_.getRowCount())
				{
					int leftRow = rightArgTable_.convertModelRowToScreen(lModelRightTableRow);
					rightArgTable_.setSelectedCell(leftRow,0);
					rightArgTable_.scrollRowToVisible(leftRow);
				}
				if (rightArgValuesModel_.getRowCount() <= 0) {
					rightArgValuesModel_.setRowCount(0);
					rightArgValuesTable_.clearSelection();
				}
				if (lSelectedFieldValuesRow >= 0 && lSelectedFieldValuesRow < rightArgValuesModel_.getRowCount())
				{
					int leftRow = rightArgValuesTable_.convertModelRowToScreen(lModelRightValuesRow);
					rightArgValuesTable_.setSelectedCell(leftRow,0);
					rightArgValuesTable_.scrollRowToVisible(leftRow);
				}
				if (rightArgFieldsModel_.getRowCount() <= 0) {
					rightArgFieldsModel_.setRowCount(0);
					rightArgFieldsTable_.clearSelection();
				}
				if (lSelectedFieldsRow >= 0 && lSelectedFieldsRow < rightArgFieldsModel_.getRowCount())
				{
					rightArgFieldsTable_.setSelectedCell(lSelectedFieldsRow,defaultColumnIndex);
					rightArgFieldsTable_.scrollRowToVisible(lSelectedFieldsRow);
				}

				this.updatingFromElement = false;
				onRightArgumentListDataChanged();
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (IllegalArgumentException e) {
			}

		}
		this.updatingFromElement = false;
	}

	/**
	 * The three editor helpers act only on the typed editor; with the plain text field, setting
	 * and clearing do nothing and reading gives "".
	 */
	protected void setTextToRightValueEditor(Object text) {
		if (rightValueEditor instanceof VMultiformEditorComponent) {
			((VMultiformEditorComponent) rightValueEditor).setValue(text);
		}
	}

	protected void clearRightValueEditor() {
		if (rightValueEditor instanceof VMultiformEditorComponent) {
			((VMultiformEditorComponent) rightValueEditor).setEmptyValue();
		}
	}

	protected Object getObjectFromRightValueEditor() {
		if (rightValueEditor instanceof VMultiformEditorComponent) {
			return ((VMultiformEditorComponent) rightValueEditor).getValue();
		}
		return "";
	}

	/**
	 * Rows cannot be edited in place. Each removal shrinks the viewport by one row height plus
	 * intercell spacing so the scroll area follows the table.
	 */
	private void initLeftArgTable() {
		leftArgModel_ = new DefaultTableModel() {

			private static final long	serialVersionUID	= 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public void removeRow(int row) {
				super.removeRow(row);
				leftArgumentsScrollPane.getViewport().setViewSize(
						new Dimension(
								leftArgumentsScrollPane.getViewport()
										.getViewSize().width,
								leftArgumentsScrollPane.getViewport()
										.getViewSize().height
										- leftArgTable_.getRowHeight()
										-
										leftArgTable_.getIntercellSpacing().height));
			}
		};
		leftArgModel_.addColumn(leftArgColumnName);
		leftArgTable_.setModel(this.leftArgModel_);
		leftArgTable_.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		leftArgTable_.setKeySearchFilter(leftArgTable_
				.getColumnName(defaultColumnIndex));
		leftArgTable_.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * The getValueAt override shows a printable description instead of the stored value for fields
	 * of the selected left argument listed by ExpressionFieldsLoader; every reader of these rows
	 * sees that text. Existing listeners are removed and re-added after this panel's listener, and
	 * since the model notifies listeners from last registered to first, this panel reacts after
	 * the table has updated.
	 */
	private void initRightArgTable() {
		rightArgModel_ = new DefaultTableModel() {

			private static final long	serialVersionUID	= 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public void removeRow(int row) {
				super.removeRow(row);
				rightArgumentsScrollPane
						.getViewport()
						.setViewSize(
								new Dimension(
										rightArgumentsScrollPane
												.getViewport().getViewSize().width,
										rightArgumentsScrollPane
												.getViewport().getViewSize().height
												- rightArgTable_
														.getRowHeight()
												- rightArgTable_
														.getIntercellSpacing().height));

			}

			public Object getValueAt(int row, int column) {
				Object original = super.getValueAt(row, column);
				if (boolExpr_ == null)
					return original;
				IFieldsMetaData metaData = boolExpr_.getFieldsMetaData();
				if (metaData == null)
					return original;
				IFieldMetaData fieldMeta = metaData
						.getFieldMetaDataById(getSelectedLeftArgument());
				if (fieldMeta != null) {
					Object description = fieldMeta.getValueDescription(original
							.toString());
					boolean isExpressionField = ExpressionFieldsLoader
							.getInstance().getExpressionFieldsList()
							.indexOf(fieldMeta.getIdentifier()) >= 0;
					if (description != null
							&& description.toString().trim().length() != 0
							&& isExpressionField) {
						return SpecialChars.hasSpecialChars(
								(String) description) ? SpecialChars
								.convertToPrintable((String) description)
								: description.toString();
					}
					return original;
				}
				return original;
			}
		};
		rightArgModel_.addColumn(rightArgColumnName);
		rightArgTable_.setModel(rightArgModel_);
		rightArgTable_.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		rightArgTable_.setKeySearchFilter(rightArgTable_
				.getColumnName(defaultColumnIndex));
		rightArgTable_.getTableHeader().setReorderingAllowed(false);
		EventListener[] tableListners = rightArgModel_
				.getListeners(TableModelListener.class);
		for (int k = 0; k < tableListners.length; k++)
			rightArgModel_
					.removeTableModelListener((TableModelListener) (tableListners[k]));
		rightArgModel_.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				onRightArgumentListDataChanged();
			}
		});
		for (int k = 0; k < tableListners.length; k++)
			rightArgModel_
					.addTableModelListener((TableModelListener) (tableListners[k]));
	}

	/**
	 * Cell values are assumed to be Strings; text with special characters is stored in printable
	 * form when set or added.
	 */
	private void initRightArgValuesTable() {
		rightArgValuesModel_ = new DefaultTableModel() {

			private static final long	serialVersionUID	= 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public void removeRow(int row) {
				super.removeRow(row);
				rightArgumentValuesScrollPane
						.getViewport()
						.setViewSize(
								new Dimension(
										rightArgumentValuesScrollPane
												.getViewport().getViewSize().width,
										rightArgumentValuesScrollPane
												.getViewport().getViewSize().height
												- rightArgValuesTable_
														.getRowHeight()
												- rightArgValuesTable_
														.getIntercellSpacing().height));
			}

			public void setValueAt(Object aValue, int row, int column) {
				if (SpecialChars.hasSpecialChars((String) aValue)) {
					aValue = SpecialChars
							.convertToPrintable((String) aValue);
				}
				super.setValueAt(aValue, row, column);
			}

			public void addRow(Object[] rowData) {
				if (SpecialChars.hasSpecialChars((String) rowData[0])) {
					rowData[0] = SpecialChars
							.convertToPrintable((String) rowData[0]);
				}
				super.addRow(rowData);
			}
		};
		rightArgValuesModel_.addColumn(rightArgValuesColumnName);
		rightArgValuesTable_.setModel(rightArgValuesModel_);
		rightArgValuesTable_.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		rightArgValuesTable_.setKeySearchFilter(rightArgValuesTable_
				.getColumnName(defaultColumnIndex));
		rightArgValuesTable_.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Same read-only, shrinking-viewport set-up as the other tables.
	 */
	private void initRightArgFieldsTable() {
		rightArgFieldsModel_ = new DefaultTableModel() {

			private static final long	serialVersionUID	= 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public void removeRow(int row) {

				super.removeRow(row);
				rightArgumentFieldsScrollPane
						.getViewport()
						.setViewSize(
								new Dimension(
										rightArgumentFieldsScrollPane
												.getViewport().getViewSize().width,
										rightArgumentFieldsScrollPane
												.getViewport().getViewSize().height
												- rightArgFieldsTable_
														.getRowHeight()
												- rightArgFieldsTable_
														.getIntercellSpacing().height));

			}
		};
		rightArgFieldsModel_.addColumn(rightArgFieldsColumnName);
		rightArgFieldsTable_.setModel(rightArgFieldsModel_);
		rightArgFieldsTable_.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		rightArgFieldsTable_.setKeySearchFilter(rightArgFieldsTable_
				.getColumnName(defaultColumnIndex));
		rightArgFieldsTable_.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * The left, values and fields tables start sorted ascending, while the right-argument table
	 * has no sorting, so arguments keep the order they were added.
	 */
	private void configureLeftArgTable() {
		setLeftArgSortingOrder(new Boolean(true));
		leftArgTable_.setShowVerticalLines(false);
		// A 10 by 10 viewport preference lets the layout, not the row count, decide the table
		// size.
		leftArgTable_.setPreferredScrollableViewportSize(new Dimension(10, 10));
		leftArgTable_.setShowHorizontalLines(false);
		leftArgTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		leftArgTable_.sizeColumnsToFit(defaultColumnIndex);
		String[] LeftArgColumnNames = { leftArgColumnName };
		leftArgModel_.setColumnIdentifiers(LeftArgColumnNames);
		leftArgTable_.setKeySearchFilter(this.leftArgColumnName);

	}

	private void configureRightArgTable() {
		setRightArgSortingOrder(null);
		rightArgTable_.setShowVerticalLines(false);
		rightArgTable_.setPreferredScrollableViewportSize(new Dimension(10, 10));
		rightArgTable_.setShowHorizontalLines(false);
		rightArgTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rightArgTable_.sizeColumnsToFit(defaultColumnIndex);
		rightArgTable_.setFillsViewportHeight(true);
		String[] LeftArgColumnNames = { rightArgColumnName };
		rightArgModel_.setColumnIdentifiers(LeftArgColumnNames);
		rightArgTable_.setKeySearchFilter(this.rightArgColumnName);

	}

	private void configureRightArgValuesTable() {
		setRightArgValuesSortingOrder(new Boolean(true));
		rightArgValuesTable_.setShowVerticalLines(false);
		rightArgValuesTable_.setPreferredScrollableViewportSize(new Dimension(
				10, 10));
		rightArgValuesTable_.setShowHorizontalLines(false);
		rightArgValuesTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rightArgValuesTable_.sizeColumnsToFit(defaultColumnIndex);
		String[] LeftArgColumnNames = { rightArgValuesColumnName };
		rightArgValuesModel_.setColumnIdentifiers(LeftArgColumnNames);
		rightArgValuesTable_.setKeySearchFilter(this.rightArgValuesColumnName);

	}

	private void configureRightArgFieldsTable() {
		setRightArgFieldsSortingOrder(new Boolean(true));
		rightArgFieldsTable_.setShowVerticalLines(false);
		rightArgFieldsTable_.setPreferredScrollableViewportSize(new Dimension(
				10, 10));
		rightArgFieldsTable_.setShowHorizontalLines(false);
		rightArgFieldsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rightArgFieldsTable_.sizeColumnsToFit(defaultColumnIndex);
		String[] LeftArgColumnNames = { rightArgFieldsColumnName };
		rightArgFieldsModel_.setColumnIdentifiers(LeftArgColumnNames);
		rightArgFieldsTable_.setKeySearchFilter(this.rightArgFieldsColumnName);

	}

	/**
	 * Rows are written straight into the data vector and announced with one event rather than one
	 * per row. Selecting the first row fires onLeftArgumentChanged through the listener, and the
	 * sort direction is reapplied so the new rows are ordered.
	 */
	private void setLeftArgItems(Object[] items) {
		if (null == items || 0 == items.length) {
			leftArgModel_.setRowCount(0);
			leftArgTable_.repaint();
		} else {
			leftArgModel_.getDataVector().removeAllElements();
			for (int k = 0; k < items.length; k++) {
				Vector row = new Vector(1);
				row.add((items[k]).toString());
				leftArgModel_.getDataVector().add(row);
			}
			leftArgModel_.fireTableDataChanged();
		}
		leftArgTable_.getTableHeader().resizeAndRepaint();
		if (this.leftArgTable_.getModel().getRowCount() > 0) {
			leftArgTable_.setSelectedCell(defaultColumnIndex,
					defaultColumnIndex);
		}
		this.refreshLeftArgSortingOrder();
		updateButtonsState();
	}

	/**
	 * True and false give a direction for the column, while null removes all sorting conditions;
	 * the next three setters follow the same rule.
	 */
	public void setLeftArgSortingOrder(Boolean order) {
		if (order != null)
			leftArgTable_.setSortingCondition(leftArgColumnName, order
					.booleanValue());
		else
			leftArgTable_.removeAllSortingConditions();
	}

	public void setRightArgSortingOrder(Boolean order) {
		if (order != null)
			rightArgTable_.setSortingCondition(rightArgColumnName, order
					.booleanValue());
		else
			rightArgTable_.removeAllSortingConditions();
	}

	public void setRightArgValuesSortingOrder(Boolean order) {
		if (order != null)
			rightArgValuesTable_.setSortingCondition(rightArgValuesColumnName, order
					.booleanValue());
		else
			rightArgValuesTable_.removeAllSortingConditions();
	}

	public void setRightArgFieldsSortingOrder(Boolean order) {
		if (order != null)
			rightArgFieldsTable_.setSortingCondition(rightArgFieldsColumnName, order
					.booleanValue());
		else
			rightArgFieldsTable_.removeAllSortingConditions();
	}

	/**
	 * Returns the first row whose text equals the field's toString, or -1.
	 */
	private int findRightFieldRow(Object field) {
		int count = rightArgFieldsModel_.getRowCount();
		String fld = field != null ? field.toString() : null;
		for (int i = 0; i < count; i++) {
			Object curVal = rightArgFieldsModel_.getValueAt(i,
					defaultColumnIndex);
			if (curVal.equals(fld))
				return i;
		}
		return -1;
	}

	/**
	 * Stored values are compared with val.toString(), so a non-String entry only matches an equal
	 * String.
	 */
	private int findAvailableValueIndex(Object val) {
		int count = availableValues.size();
		String fld = val != null ? val.toString() : null;
		for (int i = 0; i < count; i++) {
			Object curVal = availableValues.get(i);
			if (curVal.equals(fld))
				return i;
		}
		return -1;
	}

	/**
	 * Appends the converted argument and reapplies the earlier selection when that row still
	 * exists.
	 */
	private void addRightArgument(final Object rArgument) {
		Object newRArgument = convertRightArgument(rArgument);
		if (newRArgument != null) {
			int selected = rightArgTable_.getSelectedRow();
			Object[] dataVector = new Object[] { newRArgument };

			rightArgTable_.setAutoResortingAllowed(true);
			rightArgModel_.addRow(dataVector);
			if (selected > 0 && selected < rightArgModel_.getRowCount()) {
				rightArgTable_.setSelectedCell(selected, defaultColumnIndex);
			}
			rightArgTable_.setAutoResortingAllowed(true);
		}
	}

	/**
	 * Matches on the text getValueAt returns, which may be a printable description rather than the
	 * stored value.
	 */
	private int findRightArgRowByText(String text) {

		int count = rightArgModel_.getRowCount();
		for (int k = 0; k < count; k++) {
			Object curRightArg = rightArgModel_.getValueAt(k,
					defaultColumnIndex);
			String val = curRightArg.toString();
			if (val.equals(text))
				return k;
		}
		return -1;
	}

	/**
	 * All selected objects are collected first because removals shift model rows. Each one is
	 * found by text, removed and returned to its source: fields go back to the fields table if
	 * absent, and values go back to the values list only if the metadata allows them and they are
	 * absent. A value that was not returned to a list is placed in the value editor when it is
	 * enabled. Index and argument errors are logged.
	 */
	private void removeSelectedRightArguments() {
		try {

			Object[] selRArgList = null;
			if (getSelectedOperation().equals("IN")) {
				int[] viewSelectedRows = rightArgTable_
						.getSelectedModelRows();
				selRArgList = new Object[viewSelectedRows.length];
				for (int i = 0; i < viewSelectedRows.length; i++)

					selRArgList[i] = rightArgModel_.getValueAt(viewSelectedRows[i],
							defaultColumnIndex);
			} else {
				int selectedRow = rightArgTable_.getSelectedModelRow();
				if (selectedRow >= 0) {
					selRArgList = new Object[] { rightArgModel_.getValueAt(selectedRow,
							defaultColumnIndex) };
				}
			}

			if (selRArgList == null || selRArgList.length == 0) {
				return;
			}

			IFieldMetaData lMeta = this.boolExpr_.getFieldsMetaData() == null ? null
					: this.boolExpr_.getFieldsMetaData()
							.getFieldMetaDataById(getSelectedLeftArgument());

			int lSelectedRow = rightArgTable_.getSelectedRow();

			for (int i = 0; i < selRArgList.length; i++) {

				Object lOldVal = selRArgList[i];
				String lNewString = lOldVal.toString();

				int lModelRightTableRow = findRightArgRowByText(lNewString);

				rightArgModel_.removeRow(lModelRightTableRow);

				DefaultTableModel lDestTableModel = null;

				Object[] lFieldsDataVector = null;
				Object[] lvaluesDataVector = null;

				if (lNewString.length() > 0 && lNewString.charAt(0) == '\''
						&& lNewString.charAt(lNewString.length() - 1) == '\'') {
					//remove ' ' from string edges
					lNewString = lNewString.substring(1, lNewString.length() - 1);
				}
				VSortedTable lDestTable = null;

				if (lOldVal instanceof IField) {

					lDestTableModel = rightArgFieldsModel_;
					lDestTable = rightArgFieldsTable_;
				} else {

					if (isValueInAllowedValues(lNewString, lMeta)) {
						if (findAvailableValueIndex(lNewString) < 0) {
							lDestTableModel = rightArgValuesModel_;
							lDestTable = rightArgValuesTable_;
						}

					}
				}
				boolean fieldAdded = false;
				if (lDestTableModel != null) {
					lDestTable.setAutoResortingAllowed(false);

					int lSelRow = lDestTable.getSelectedRow();

					if (lOldVal instanceof IField) {
						lFieldsDataVector = new Object[] { lNewString };
						if (findRightFieldRow(lNewString) < 0) {
							lDestTableModel.addRow(lFieldsDataVector);
							fieldAdded = true;
						}
					} else {
						Object lNewDescription = lMeta != null ? lMeta
								.getValueDescription(lNewString) : lNewString;
						lvaluesDataVector = new Object[] { lNewDescription };

						if (findAvailableValueIndex(lNewString) < 0) {
							this.availableValues.addElement(lNewString);
							lDestTableModel.addRow(lvaluesDataVector);
							fieldAdded = true;
						}
					}
					lDestTable.setAutoResortingAllowed(true);

					if (lSelRow >= lDestTable.getModel().getRowCount())
						lSelRow--;

					if (lDestTable.getModel().getRowCount() <= 0) {
						((DefaultTableModel) lDestTable.getModel()).setRowCount(0);
						lDestTable.clearSelection();
					}
					if (lSelRow > 0
							&& lSelRow < lDestTable.getModel().getRowCount()) {
						lDestTable.setSelectedCell(lSelRow, defaultColumnIndex);
					}
					if (lSelectedRow >= rightArgModel_.getRowCount())
						lSelectedRow--;

					if (rightArgModel_.getRowCount() <= 0) {
						rightArgModel_.setRowCount(0);
						rightArgTable_.clearSelection();
					}

					if (lSelectedRow > 0
							&& lSelectedRow < rightArgModel_.getRowCount()) {
						rightArgTable_
								.setSelectedCell(lSelectedRow, defaultColumnIndex);
					}
				}
				if ((!(lOldVal instanceof IField)) && rightValueEditor.isEnabled() && !fieldAdded) {
					setTextToRightValueEditor(lOldVal);
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		} catch (IllegalArgumentException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * False without metadata or without a value array; otherwise true when the value is found in
	 * that array.
	 */
	private boolean isValueInAllowedValues(Object lNewValue, IFieldMetaData lMeta) {
		boolean lValueCorrect = false;

		if (lNewValue != null && lMeta != null) {
			Object[] lAllowedValues = lMeta.getValueArray();
			lValueCorrect = lAllowedValues != null
					&& UtilityFunctions.indexOfInArray(lNewValue, lAllowedValues) >= 0;
		}
		return lValueCorrect;
	}

	/**
	 * Stores the current direction, or removes the key when the table is unsorted, so restoring
	 * also restores "no sort".
	 */
	private void saveLeftSortingHistory(Object key) {
		Boolean order = leftArgTable_.getDirectionForColumnInSortingCondition(leftArgColumnName);
		if (order != null)
			UserPreferences.getInstance()
					.put(sortHistoryKeyBase + key, order);
		else
			UserPreferences.getInstance()
					.remove(sortHistoryKeyBase + key);
	}

	private void restoreLeftSortingHistory(Object key) {
		Boolean im = (Boolean) UserPreferences.getInstance().get(
				sortHistoryKeyBase + key);
		setLeftArgSortingOrder(im);
	}

	/**
	 * Reapplies the current direction so newly loaded rows are resorted.
	 */
	private void refreshLeftArgSortingOrder() {
		Boolean im = leftArgTable_.getDirectionForColumnInSortingCondition(leftArgColumnName);
		setLeftArgSortingOrder(im);
	}

	private void saveSortHistory() {
		this.saveArgumentHistory(getDefaultHistoryKey());
	}

	/**
	 * Stores the selected left model row under the history key plus leftArgRowSuffix, and three
	 * directions per left field. For example, field "price" with key "Filter" gives
	 * "Sort_history_SQLWhereClausePanel_sorting_order_for_priceFilter_selected_arguments_values".
	 */
	private void saveArgumentHistory(Object key) {

		if (selectedLeftArgument != null) {

			UserPreferences.getInstance().putInt(
					key + leftArgRowSuffix,
					leftArgTable_.getSelectedModelRow());

			String historyKey = "Sort_history_" + sortOrderKeyPrefix
					+ selectedLeftArgument + key;
			Boolean im = rightArgTable_
					.getDirectionForColumnInSortingCondition(rightArgColumnName);
			if (im != null)
				UserPreferences.getInstance().put(
						historyKey.concat(selectedArgsValuesSuffix), im);
			else
				UserPreferences.getInstance().remove(
						historyKey.concat(selectedArgsValuesSuffix));

			im = rightArgFieldsTable_
					.getDirectionForColumnInSortingCondition(rightArgFieldsColumnName);
			if (im != null)
				UserPreferences.getInstance().put(
						historyKey.concat(fieldValidFieldsSuffix), im);
			else
				UserPreferences.getInstance().remove(
						historyKey.concat(fieldValidFieldsSuffix));

			im = rightArgValuesTable_
					.getDirectionForColumnInSortingCondition(rightArgValuesColumnName);
			if (im != null)
				UserPreferences.getInstance().put(
						historyKey.concat(fieldValidValuesSuffix), im);
			else
				UserPreferences.getInstance().remove(
						historyKey.concat(fieldValidValuesSuffix));
		}
	}

	/**
	 * Missing entries come back as null, which removes sorting on that table.
	 */
	private void restoreRightSortingHistory(Object key) {
		if (selectedLeftArgument == null)
			return;
		String historyKey = "Sort_history_" + sortOrderKeyPrefix
				+ selectedLeftArgument + key;

		setRightArgSortingOrder((Boolean) UserPreferences.getInstance().get(
				historyKey.concat(selectedArgsValuesSuffix)));
		setRightArgFieldsSortingOrder((Boolean) UserPreferences.getInstance()
				.get(historyKey.concat(fieldValidFieldsSuffix)));
		setRightArgValuesSortingOrder((Boolean) UserPreferences.getInstance()
				.get(historyKey.concat(fieldValidValuesSuffix)));

	}

	/**
	 * Unlike restoreRightSortingHistory, a missing entry keeps the table's current direction, so
	 * the default ascending order survives.
	 */
	private void restoreSortHistory() {
		if (selectedLeftArgument == null)
			return;
		String historyKey = "Sort_history_" + sortOrderKeyPrefix
				+ selectedLeftArgument + getDefaultHistoryKey();

		setArgumentSelectionOrder(historyKey.concat(selectedArgsValuesSuffix));
		setFieldsPossibleOrder(historyKey.concat(fieldValidFieldsSuffix));
		setValuesPossibleOrder(historyKey.concat(fieldValidValuesSuffix));
	}

	private void setArgumentSelectionOrder(String key) {
		Boolean im = (Boolean) UserPreferences.getInstance().get(key);
		if (im == null) {
			im = this.rightArgTable_
					.getDirectionForColumnInSortingCondition(rightArgColumnName);
		}
		setRightArgSortingOrder(im);

	}

	private void setFieldsPossibleOrder(String key) {
		Boolean im = (Boolean) UserPreferences.getInstance().get(key);
		if (im == null) {
			im = rightArgFieldsTable_
					.getDirectionForColumnInSortingCondition(rightArgFieldsColumnName);
		}
		setRightArgFieldsSortingOrder(im);
	}

	private void setValuesPossibleOrder(String key) {
		Boolean im = (Boolean) UserPreferences.getInstance().get(key);
		if (im == null) {
			im = rightArgValuesTable_
					.getDirectionForColumnInSortingCondition(rightArgValuesColumnName);
		}
		setRightArgValuesSortingOrder(im);
	}

	public void storeSortConditions(Object key) {
		saveArgumentHistory(key);
		saveLeftSortingHistory(key);
	}

	public void restoreSortConditions(Object key) {
		this.restoreLeftSortingHistory(key);
		restoreRightSortingHistory(key);
	}

	/**
	 * Highlights are applied with element bounds that can be stale after edits. A range running
	 * past the end is skipped, for example offset 8 and length 5 in a 10-character text. An
	 * IllegalStateException, which the document's write lock throws when a change is attempted
	 * from inside a change notification, is swallowed.
	 */
	protected static class TextDocument extends DefaultStyledDocument {

		private static final long	serialVersionUID	= 1L;

		public void setCharacterAttributes(int offset, int length,
				AttributeSet s, boolean replace) {
			try {
				if (this.getLength() >= length + offset)
					super.setCharacterAttributes(offset, length, s, replace);
			} catch (IllegalStateException ex) {
			}
		}
	}

	/**
	 * Accepting a template replaces the whole text and checks it with dialogs; other template
	 * types are refused. Blank text yields no template.
	 */
	protected class ExpressionTemplateConsumer implements
			ITemplateConsumer {

		public void setTemplate(ITemplate template)
				throws CannotConsumeTemplateException {
			if (template instanceof ExpressionTemplate) {
				clauseText.setText(((ExpressionTemplate) template)
						.getExpression());
				performChecking(true, true);
			} else
				throw new CannotConsumeTemplateException(this
						.getTemplateType(), template.getType());
		}

		public ITemplate getTemplate(Object templateAlias) {
			String expression = clauseText.getText();
			if (expression == null || expression.trim().length() == 0)
				return null;
			return new ExpressionTemplate(expression, templateAlias);
		}

		public Object getTemplateType() {
			return "Expression";
		}
	}

	/**
	 * Every cell uses the same presentation renderer.
	 */
	protected static class PresentationTable extends VSortedTable {

		private static final long	serialVersionUID	= 1L;

		TableCellRenderer presentationRenderer_ = new PresentationTableCellRenderer();

		public TableCellRenderer getCellRenderer(int row, int column) {
			return presentationRenderer_;
		}

	}

	/**
	 * Picks a renderer per cell: field arguments use the presentation renderer, and everything
	 * else is shown by its value description.
	 */
	protected class FieldsPresentationTable extends VSortedTable {

		private static final long	serialVersionUID	= 1L;

		TableCellRenderer presentationRenderer_ = new PresentationTableCellRenderer();
		TableCellRenderer valueRenderer_ = new ValueDescriptionTableCellRenderer();

		public TableCellRenderer getCellRenderer(int row, int column) {
			if (this.getValueAt(row, column) instanceof IField)
				return presentationRenderer_;
			return valueRenderer_;
		}

	}

	/**
	 * @return Returns the toolTipValueProvider.
	 */
	protected IToolTipValueProvider getToolTipValueProvider() {
		// Reads the metadata when a tooltip is requested, so it follows later setBooleanExpression
		// calls.
		if (this.toolTipValueProvider == null) {
			this.toolTipValueProvider = new FieldToolTipValueProvider() {

				protected IFieldsMetaData getFieldsMetaData() {
					return boolExpr_.getFieldsMetaData();
				}


			};
		}
		return this.toolTipValueProvider;
	}

	/**
	 * Renders a right argument value by its description from the fields
	 * meta data of the selected left argument.
	 */
	protected class ValueDescriptionTableCellRenderer extends
			DefaultTableCellRenderer {

		private static final long	serialVersionUID	= 1L;

		/**
		 * The label shows the value's description for the selected left field, in printable form.
		 * Without a description the raw value is shown, wrapped in single quotes unless the
		 * focused right source is a table or the free-text field.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			if (comp instanceof JLabel && value != null) {
				IFieldMetaData fieldMeta = boolExpr_.getFieldsMetaData() == null ? null
						: boolExpr_.getFieldsMetaData()
								.getFieldMetaDataById(getSelectedLeftArgument());
				Object text = fieldMeta == null ? "" : fieldMeta
						.getValueDescription(value);
				if (text != null && text.toString().trim().length() != 0) {
					if (SpecialChars.hasSpecialChars((String) text)) {
						text = SpecialChars.convertToPrintable((String) text);
					}
				} else if (!(focusedRightComponent instanceof VSortedTable)
						&& focusedRightComponent != rightArbitraryFieldEditor_) {
					text = "'" + value + "'";
				} else {
					text = value;
				}
				((JLabel) comp).setText(text.toString());
			}
			return comp;
		}
	}


	/**
	 * Demo entry point: sets the look and feel (ignoring failure), builds metadata with seven
	 * fields of several types, two of them described values of one field, and loads a sample
	 * expression. Closing the window prints the expression, its length and its field names, then
	 * exits.
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception ex) {
		}
		final VBoolExprEditorPanel boolPanel = new VBoolExprEditorPanel();
		JFrame mainFrame = new JFrame("Test");
		mainFrame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				System.out.println("Expr: "
						+ boolPanel.getBooleanExpression().toString());
				System.out.println("Expr length: "
						+ boolPanel.getBooleanExpression().toString().length());
				System.out.println("Field names: "
						+ Arrays.asList(boolPanel.getBooleanExpression()
								.getFieldNames()));
				System.exit(0);
			}

		});
		JTabbedPane mainTabPane = new JTabbedPane();
		mainTabPane.addTab("Bool expression editor", boolPanel);
		mainFrame.getContentPane().add(mainTabPane);
		mainFrame.setSize(800, 600);
		IEditableFieldMetaData tickUpDown = new BaseFieldMetaData(
				"TickUp/Down", Value.typeInteger);
		BaseFieldMetaData field2 = new BaseFieldMetaData("field 2", Value.typeInteger);
		BaseFieldMetaData field4 = new BaseFieldMetaData("field4", Value.typeInteger);
		BaseFieldMetaData stringField = new BaseFieldMetaData("stringField", Value.typeAlphaNumeric);
		BaseFieldMetaData boolField = new BaseFieldMetaData("Bool", Value.typeBoolean);
		BaseFieldMetaData dateField = new BaseFieldMetaData("Date Field", Value.typeDate);
		BaseFieldMetaData timeField = new BaseFieldMetaData("Time Field", Value.typeTime);
		tickUpDown.addValueInfo("1", "desc1");
		tickUpDown.addValueInfo("2", "desc2");
		BaseFieldsMetaData metaData = new BaseFieldsMetaData();
		metaData.addFieldMetaData(tickUpDown);
		metaData.addFieldMetaData(field2);
		metaData.addFieldMetaData(field4);
		metaData.addFieldMetaData(stringField);
		metaData.addFieldMetaData(boolField);
		metaData.addFieldMetaData(dateField);
		metaData.addFieldMetaData(timeField);
		try {
			boolPanel
					.setBooleanExpression(new ValueBoolExpr(metaData,
							"\"TickUp/Down\" = \"TickUp/Down\""));
			mainFrame.setVisible(true);
		} catch (ExprException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the flag when any element's field left argument has exactly the searched identifier. An
	 * IllegalStateException raised inside a sub-expression is swallowed, keeping whatever was
	 * found so far.
	 */
	private static class ContainsFieldAsLeftArgumentVisitor extends
			RecursiveExprVisitor {
		private boolean foundLeftArgField = false;
		private String searchedFieldName;
		
		public ContainsFieldAsLeftArgumentVisitor(String searchedFieldName) {
			this.searchedFieldName = searchedFieldName;
		}

		public void visit(BoolExpr expr) {
			try {
				super.visit(expr);
			} catch (IllegalStateException e) {
			}
		}

		public void visit(BoolExprElement element) {
			if (element.isLeftArgField()) {
				if (element.getLeftArgAsField().getIdentifier().equals(
						searchedFieldName))
					foundLeftArgField = true;
			}
			super.visit(element);
		}

		public boolean contains() {
			return foundLeftArgField;
		}
	}
}
