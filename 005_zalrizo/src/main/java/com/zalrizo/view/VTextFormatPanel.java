/*
 * Swing panel for building a text-format template: the user picks an editor kind in a combo box,
 * fills in a clause, and Add splices it into a styled result string at the caret. Each document
 * change reparses the string with the shared TextFormatter and example values, recolours the text,
 * and sets the status line and buttons. Each caret move reparses again, and a position visitor
 * finds the clause under the caret, highlights it and shows its presenter. Activating a part in
 * that presenter switches into editing mode, where Apply, Remove or Cancel end the edit. The
 * result string is stored with tabs and line breaks either escaped or stripped.
 */
package com.zalrizo.view;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.text.SyntaxException;
import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.formateditor.ExampleValueProvider;
import com.zalrizo.view.formateditor.FormatUtils;
import com.zalrizo.view.formateditor.ITextFormatEditor;
import com.zalrizo.view.formateditor.VBoolExprFormatEditor;
import com.zalrizo.view.formateditor.VFieldFormatEditor;
import com.zalrizo.view.formateditor.VMathExprFormatEditor;
import com.zalrizo.view.formateditor.clause.ClausePresenterSpec;
import com.zalrizo.view.formateditor.clause.IClausePartActivationListener;
import com.zalrizo.view.formateditor.clause.IClausePresenter;
import com.zalrizo.view.formateditor.clause.NodeToStringWithPositionsVisitor;
import com.zalrizo.view.formateditor.clause.VBoolExprClausePresenter;
import com.zalrizo.view.formateditor.clause.VDateTimeFieldClausePresenter;
import com.zalrizo.view.formateditor.clause.VDummyClausePresenter;
import com.zalrizo.view.formateditor.clause.VMathExprClausePresenter;
import com.zalrizo.view.formateditor.clause.VNumericFieldClausePresenter;
import com.zalrizo.view.formateditor.clause.VStringFieldClausePresenter;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Implements IVValidateable through isValidData, which checks the template and settles any open
 * clause edit before the host accepts it.
 */
public class VTextFormatPanel extends JPanel implements IVValidateable {

    private static final long serialVersionUID = 1L;

    private static final String SYNTAX_OK_MESSAGE = "Syntax checking complete";
    private static final String ERROR_PREFIX = "Error: ";

    private static final String ADD_LABEL_TEXT = "What to add:";
	private static final String CHANGE_LABEL_TEXT = "Change to:";

	/**
	 * Foreground colour for text that parses; error text is repainted in expressionErrorColor from
	 * the reported error position to the end.
	 */
	private static final Color expressionColor = ViewDefs.EXPRESSION_COLOR;
    private static final Color expressionErrorColor = ViewDefs.EXPRESSION_ERROR_COLOR;
    static final private Color expressionHighlightColor = ViewDefs.EXPRESSION_HIGHLIGHT_BG;
    private static final Color caretColor = Color.DARK_GRAY;

    private static final String BACKSLASH = "\\";

    private static final String ADD_ACTION = "Add";
    private static final String EDIT_ACTION = "Edit";

    /**
     * One painter is shared by all instances; only one clause highlight is kept at a time, and it
     * is tracked through clauseHighlightTag.
     */
    private static final DefaultHighlighter.DefaultHighlightPainter clauseHighlightPainter = new DefaultHighlighter.DefaultHighlightPainter(expressionHighlightColor);

    private JLabel whatToAddLabel;
    private VComboBox<String> constructionsCombo;
    private CardLayout editorCardLayout;
    private JPanel editorContainer;

    private JPanel actionCardContainer;
    private CardLayout actionCardLayout;
    private JButton addButton;
    private JButton clearButton;
    private JButton testButton;
    private JButton applyButton;
    private JButton removeButton;
    private JButton cancelButton;

    private JTextPane resultStringPane;
    /**
     * Tag returned by the highlighter for the current clause highlight, or null when nothing is
     * highlighted.
     */
    private Object clauseHighlightTag;

    private JLabel statusLabel;
    private Color defaultStatusColor;
    /**
     * Set only while a deferred recolouring runs, so validateResultString returns early if a
     * document event reaches it during that attribute change.
     */
    private boolean suppressDocumentUpdates = false;

    private JPanel clauseEditorContainer;
    private CardLayout clauseCardLayout;

    /**
     * Stateful visitor: isCaretInsideNode sets the caret and visits the tree,
     * recognizeNodeUnderCaret then reads its results, and activateClausePresenter resets it.
     */
    private NodeToStringWithPositionsVisitor nodePositionVisitor;
    private Map<String, IClausePresenter<? extends SyntaxNode>> clausePresenters;
    private IClausePartActivationListener partActivationListener;

    /**
     * Presenter whose card is shown; only this one carries partActivationListener, so only it can
     * start an edit.
     */
    private IClausePresenter<? extends SyntaxNode> activeClausePresenter;
    /**
     * True between editClause and finishEditing; while set, caret recognition is skipped and the
     * edit action card is shown.
     */
    private boolean editing = false;
    private IFieldsMetaData fieldsMetaData;
    private TextFormatter textFormatter;
    private Object[] extraFields;

    /**
     * When true, getResultString turns tabs and line breaks into backslash escapes; otherwise they
     * are removed.
     */
    private boolean escapeResult = false;
    private boolean useHtml = false;
    private IValueProvider<Object, Value> exampleValueProvider;

    /**
     * Editor names in this map's key order become the combo entries and the card names of
     * editorContainer.
     */
    private Map<String, ITextFormatEditor> formatEditors = new OrderedMap<String, ITextFormatEditor>();

    public VTextFormatPanel(IFieldsMetaData fieldsMetaData) {
        this(fieldsMetaData, null);
    }

    /**
     * Delegates with null extra fields and then assigns escapeResult again, so it is already set
     * before prepare runs in the private constructor.
     */
    public VTextFormatPanel(IFieldsMetaData fieldsMetaData,
                            TextFormatter textFormatter, boolean escapeResult) {
        this(fieldsMetaData, null, textFormatter, escapeResult);
        this.escapeResult = escapeResult;
    }

    public VTextFormatPanel(IFieldsMetaData fieldsMetaData,
                            TextFormatter textFormatter) {
        this(fieldsMetaData, null, textFormatter);
    }

    public VTextFormatPanel(IFieldsMetaData fieldsMetaData, Object[] extraFields,
                            TextFormatter textFormatter) {
        this(fieldsMetaData, extraFields, textFormatter, false);
    }

    /**
     * Sets every field that prepare reads before calling it. A null formatter is replaced with a
     * new one, and error logging is turned off because every keystroke and caret move reparses the
     * text. The visitor and example value provider are built from the resolved formatter and
     * metadata.
     */
    private VTextFormatPanel(IFieldsMetaData fieldsMetaData, Object[] extraFields,
                             TextFormatter textFormatter, boolean escapeResult) {
        super();
        this.fieldsMetaData = fieldsMetaData;
        this.extraFields = extraFields;
        this.escapeResult = escapeResult;
        this.textFormatter = textFormatter != null ? textFormatter : new TextFormatter();
        this.textFormatter.setLogErrors(false);
        nodePositionVisitor = new NodeToStringWithPositionsVisitor(this.textFormatter, this.fieldsMetaData);
        exampleValueProvider = new ExampleValueProvider(this.fieldsMetaData);
        prepare();
    }

    /**
     * Backslash-t and backslash-n sequences become real tabs and line breaks for display; the
     * document listener then revalidates the new text.
     */
    public void setResultString(String result) {
        resultStringPane.setText(unescapeLineBreaks(result));
    }

    /**
     * Carriage returns are dropped first; then the text is escaped or stripped according to
     * escapeResult, e.g. a real tab becomes the two characters backslash and t when escaping.
     */
    public String getResultString() {
        String res = getCleanResultText();
        return this.escapeResult ? escapeLineBreaks(res) : removeLineBreaks(res);
    }

    public void setUseHTML(boolean useHtml) {
        this.useHtml = useHtml;
    }

    /**
     * Runs three checks in order: a blank string fails, a string that does not format fails, and
     * an open edit prompts the user. Yes applies the edit and returns whether that worked; No
     * drops the edit and accepts; closing the dialog rejects.
     */
    public boolean isValidData() {
        if (getCleanResultText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
                    "Result string can not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
            resultStringPane.requestFocus();
            return false;
        } else if (!isResultStringValid()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
                    "Result string is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
            resultStringPane.requestFocus();
            return false;
        } else if (editing) {
            int yesno = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentDialog(this),
                    "The clause is being edited now. Apply changes?", "Confirmation", JOptionPane.YES_NO_OPTION);
            switch (yesno) {
            case JOptionPane.YES_OPTION:
                return applyEditorChanges();
            case JOptionPane.NO_OPTION:
            	finishEditing();
            	break;
            default:
                return false;
            }
        }
        return true;
    }

    void setFocusDefault() {
        VUtilityFunctions.requestFocusToComponent(addButton);
    }

    /**
     * Builds the five stacked rows top to bottom: editor chooser, selected editor card, action
     * card, result area with status line, and current-clause presenter card. Listeners are
     * attached only after every component exists, and showSelectedEditor finally shows and clears
     * the first selected editor.
     */
    protected void prepare() {
        this.setLayout(new GridBagLayout());
        registerFormatEditors();
        // Both container builders iterate these maps, so the maps have to be filled before the
        // containers are created.
        registerClausePresenters(); // must be registered before containers are created
        JPanel editorSwitchPanel = new JPanel(new GridBagLayout());
        whatToAddLabel = new JLabel("What to add:");
        FontMetrics fm = whatToAddLabel.getFontMetrics(whatToAddLabel.getFont());
        // Preferred width is fixed to the width of the add caption, so changing the caption to the
        // shorter edit caption does not resize the row.
        int labelwidth = fm.stringWidth("What to add:");
        Dimension labelDimension = whatToAddLabel.getPreferredSize();
        int labelheight = labelDimension.height;
        whatToAddLabel.setPreferredSize(new Dimension(labelwidth, labelheight));
        constructionsCombo = createConstructionsCombo();
        editorSwitchPanel.add(whatToAddLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(3, 0, 0, 5), 0, 0));
        editorSwitchPanel.add(constructionsCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        editorSwitchPanel.setToolTipText("Choose the type of the clause");
        editorCardLayout = new CardLayout();
        editorContainer = createEditorContainer();

        // Two action cards share one slot: Add, Clear and Test when adding, and Apply, Remove and
        // Cancel when editing; setEditingMode switches between them.
        actionCardLayout = new CardLayout();
		actionCardContainer = new JPanel(actionCardLayout);

        VEqualSizeButtonPanel addActionPanel = new VEqualSizeButtonPanel();
        addButton = new JButton("Add");
        addButton.setToolTipText("Add the clause to the result string");
        clearButton = new JButton("Clear");
        clearButton.setToolTipText("Clear the result string area");
        clearButton.setEnabled(false);
        addActionPanel.addButton(addButton);
        addActionPanel.addButton(clearButton);
        // Test stays disabled until validateResultString finds non-empty text that parses.
        testButton = new JButton("Test");
        testButton.setEnabled(false);
        VEqualSizeButtonPanel testButtonPanel = new VEqualSizeButtonPanel();
        testButtonPanel.addButton(testButton);
        JPanel addCardPanel = new JPanel(new BorderLayout());
        addCardPanel.add(addActionPanel, BorderLayout.WEST);
        addCardPanel.add(testButtonPanel, BorderLayout.EAST);

        VEqualSizeButtonPanel editActionPanel = new VEqualSizeButtonPanel();
        applyButton = new JButton("Apply");
        removeButton = new JButton("Remove");
        cancelButton = new JButton("Cancel");
        editActionPanel.addButton(applyButton);
        editActionPanel.addButton(removeButton);
        editActionPanel.addButton(cancelButton);
        JPanel editCardPanel = new JPanel(new BorderLayout());
        editCardPanel.add(editActionPanel, BorderLayout.WEST);
        actionCardContainer.add(addCardPanel, ADD_ACTION);
		actionCardContainer.add(editCardPanel, EDIT_ACTION);

		resultStringPane = createResultStringComponent();
        JScrollPane scrollPane = new JScrollPane(resultStringPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(UIManager.getBorder("TextField.border"));
        statusLabel = new JLabel(SYNTAX_OK_MESSAGE);
        // Saved so a successful parse can restore the status colour after an error colour.
        defaultStatusColor = statusLabel.getForeground();
        JPanel resultStringPanel = new JPanel(new GridBagLayout());
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 3, 5);
        Border titledBorder = BorderFactory.createTitledBorder(" Result String ");
        resultStringPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));
        // Default minimal size of the result string area.
        Dimension minSize = new Dimension(400, 100);
        resultStringPanel.setPreferredSize(minSize);
        resultStringPanel.setMinimumSize(minSize);
        resultStringPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        resultStringPanel.add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(3, 0, 0, 0), 0, 0));

        clauseEditorContainer = createClauseEditorContainer();

        add(editorSwitchPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        		new Insets(5, 0, 0, 0), 0, 0));

        add(editorContainer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        add(actionCardContainer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(resultStringPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        add(clauseEditorContainer, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        addListeners();
        showSelectedEditor();
    }

    protected JTextPane createResultStringComponent() {
        JTextPane result = new JTextPane();
        result.setFont(UIManager.getFont("TextField.font"));
        result.setForeground(expressionColor);
        // The default caret is swapped for a custom one that keeps the existing blink rate; it is
        // made visible at once even before the pane has focus.
        result.setCaret(createCaret(result.getCaret().getBlinkRate()));
        result.getCaret().setVisible(true);
        return result;
    }

    protected DefaultCaret createCaret(int blinkRate) {
        return new UnfocusedComponentCustomCaret(caretColor, blinkRate);
    }

    protected JPanel createEditorContainer() {
        // One card per registered format editor, named by its map key, so the combo text can be
        // passed directly to CardLayout.show.
        JPanel container = new JPanel(editorCardLayout);
        for (String editorName : this.formatEditors.keySet()) {
            container.add(getEditorByName(editorName).getEditorComponent(), editorName);
        }
        return container;
    }

    protected JPanel createClauseEditorContainer() {
        clauseCardLayout = new CardLayout();
        JPanel container = new JPanel(clauseCardLayout);
        for (String clausePresenterName : this.clausePresenters.keySet()) {
            container.add(getClausePresenter(clausePresenterName).getEditorComponent(), clausePresenterName);
        }
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        Border titledBorder = BorderFactory.createTitledBorder(" Current Clause ");
        container.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));
        return container;
    }

    protected VComboBox<String> createConstructionsCombo() {
        // Combo entries come from getEditorNames; null selection is disabled so getSelectedEditor
        // always has a name to look up.
        VComboBox<String> comboBox = new VComboBox<String>(getEditorNames());
        comboBox.addActionListener(new ActionListener() {
            // On change of combo box selection show corresponding card (plugin) panel in
            // the card container each time a selection changes
            public void actionPerformed(ActionEvent e) {
                showSelectedEditor();
            }
        });
        comboBox.setNullSelectionAllowed(false);
        return comboBox;
    }

    protected void addListeners() {
        addButton.addActionListener(new ActionListener() {
            // Insert the clause of the selected editor at the caret position
            public void actionPerformed(ActionEvent e) {
                addClause();
            }
        });
        clearButton.addActionListener(new ActionListener() {
            // Clear the result string
            public void actionPerformed(ActionEvent e) {
                clearResult();
            }
        });
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showFormattedResult();
            }
        });
        // Only insertions and removals trigger revalidation; attribute-only changes, such as
        // recolouring, fire changedUpdate, which is ignored.
        resultStringPane.getDocument().addDocumentListener(new DocumentListener() {
            // Validate the expression each time the document changes
            public void removeUpdate(DocumentEvent e) {
                validateResultString();
            }
            public void insertUpdate(DocumentEvent e) {
                validateResultString();
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
        resultStringPane.addCaretListener(new CaretListener() {
            // Each time caret is moved over the result string, recognize construction
            // there and activate this construction editor
            public void caretUpdate(CaretEvent e) {
                // Dot equal to mark means no text selection, so the clause at the caret is looked
                // up; any selection clears the current clause unless the dummy presenter is
                // already active.
                if (e.getDot() == e.getMark()) {
                    recognizeNodeUnderCaret();
                } else if (getClausePresenter("<none>") != activeClausePresenter) {
					// the caret is highlighting some symbols in the result string
					clearClause();
				}
            }
        });
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyEditorChanges();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeClause();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishEditing();
            }
        });
        // Created here and passed to presenters by activateClausePresenter; a part activation in
        // the active presenter opens that clause for editing.
        this.partActivationListener = new IClausePartActivationListener() {
            public void partActivated() {
                editClause();
            }
        };
    }

    protected void registerFormatEditors() {
    	// The Field editor is registered only when there are extra fields or the metadata has at
    	// least one field; since && binds tighter than ||, each side is checked on its own.
    	if (this.extraFields != null && this.extraFields.length > 0 || this.fieldsMetaData != null && this.fieldsMetaData.getFieldCount() > 0) {
    		this.formatEditors.put("Field", new VFieldFormatEditor(
                    this.fieldsMetaData, this.extraFields, this.textFormatter));
	    }
        this.formatEditors.put("If-Then-Else", new VBoolExprFormatEditor(
                this.fieldsMetaData, this.textFormatter, this.escapeResult));
        this.formatEditors.put("Numeric Expression", new VMathExprFormatEditor(
                this.fieldsMetaData, this.textFormatter));
    }

    protected void registerClausePresenters() {
        // A HashMap is enough because presenters are looked up by name and their card order in the
        // container does not matter.
        this.clausePresenters = new HashMap<String, IClausePresenter<? extends SyntaxNode>>();
        this.clausePresenters.put("<none>", new VDummyClausePresenter());
        this.clausePresenters.put("String field presenter", new VStringFieldClausePresenter());
        this.clausePresenters.put("Numeric field presenter",
				new VNumericFieldClausePresenter());
        this.clausePresenters.put("DateTime field presenter", new VDateTimeFieldClausePresenter());
        this.clausePresenters.put(VMathExprClausePresenter.NAME, new VMathExprClausePresenter());
        this.clausePresenters.put("BoolExpr presenter", new VBoolExprClausePresenter());
    }

    /**
     * The result pane is made non-editable and disabled during an edit, so the clause offsets held
     * by the active spec stay valid until Apply or Remove splices the text.
     */
    protected void setEditingMode(boolean editing) {
        this.editing = editing;
		actionCardLayout.show(actionCardContainer, editing ? EDIT_ACTION : ADD_ACTION);
		resultStringPane.setEditable(!editing);
		resultStringPane.setEnabled(!editing);
		whatToAddLabel.setText(editing ? CHANGE_LABEL_TEXT : ADD_LABEL_TEXT);
    }

    /**
     * Setting empty text fires the document listener, which disables Clear and Test; clearClause
     * then drops any highlight and shows the dummy presenter.
     */
    protected void clearResult() {
        setResultString("");
		clearClause();
    }

    /**
     * Needs isCaretInsideNode to run first, because it fills the visitor whose results are read
     * next. If the visitor's closest container names an unregistered presenter, or no node is
     * found, the clause is cleared. Otherwise the clause range is highlighted and its spec is
     * handed to the matching presenter before it is shown.
     */
    protected void recognizeNodeUnderCaret() {
        if (editing || getCleanResultText().trim().isEmpty()) {
        	return;
        }

        if (isCaretInsideNode()) {
			// Add is enabled only where the visitor allows a new clause at this caret position,
			// e.g. it may be turned off when the caret is inside an existing clause.
			addButton.setEnabled(this.nodePositionVisitor.canAddToThisPosition(getCaretPosition()));
			Pair closestContainerInfo = this.nodePositionVisitor.getClosestContainerInfo();
        	String presenterName = (String) closestContainerInfo.getFirst();
        	IClausePresenter presenter = getClausePresenter(presenterName);
        	if (presenter != null) {
				ClausePresenterSpec spec = (ClausePresenterSpec) closestContainerInfo.getSecond();
				highlightClause(spec.getStart(), spec.getEnd());
				presenter.setSpec(spec);
        		activateClausePresenter(presenterName);
        	} else {
        		clearClause();
        	}
        } else {
			clearClause();
        }
    }

    /**
     * Returns false without visiting when the string does not format, so the visitor only runs on
     * a tree that parses. The caret position must be set on the visitor before the tree accepts
     * it.
     */
    protected boolean isCaretInsideNode() {
        String stringToParse = getCleanResultText();

    	if (!isResultStringValid()) {
    		return false;
    	}

    	TextFormatter.QuickFormatter formatter = this.textFormatter.createQuickFormatter(stringToParse,
                                                this.fieldsMetaData);
    	SyntaxNode node = formatter.getSyntaxTreeRoot();
        this.nodePositionVisitor.setCaretPosition(getCaretPosition());
        node.accept(this.nodePositionVisitor);
        return this.nodePositionVisitor.isNodesFound();
    }

	/**
	 * The previous highlight is removed first so only one tag exists; if the range is rejected,
	 * the exception is swallowed and no highlight remains.
	 */
	protected void highlightClause(int start, int end) {
		try {
			removeClauseHighlight();
			this.clauseHighlightTag = resultStringPane.getHighlighter().addHighlight(start, end, clauseHighlightPainter);
		} catch (BadLocationException e) {
		}
	}

	protected void removeClauseHighlight() {
		if (this.clauseHighlightTag != null) {
			resultStringPane.getHighlighter().removeHighlight(this.clauseHighlightTag);
		}
		this.clauseHighlightTag = null;
	}

    /**
     * Add is enabled when the whole string formats, since there is no clause to restrict the
     * position.
     */
    protected void clearClause() {
		removeClauseHighlight();
		activateClausePresenter("<none>");
		addButton.setEnabled(isResultStringValid());
    }

    /**
     * Does nothing unless a presenter is active and its spec names an active part.
     */
    protected void editClause() {
		if (this.activeClausePresenter == null || this.activeClausePresenter.getSpec().getActivePartName() == null) {
			return;
		}

		String editorName = this.activeClausePresenter.getFormatEditorName();
		ITextFormatEditor editor = getEditorByName(editorName);
		if (editor != null) {
			// Editing is set before the combo changes, so the showSelectedEditor call triggered by
			// a selection change sees editing and does not clear the editor being filled.
			setEditingMode(true);

			// construction panel selection
			constructionsCombo.setSelectedItem(editorName);

			// fields editor activation
			editor.activateForEditing(
					this.activeClausePresenter.getSpec().getNode(),
					this.activeClausePresenter.getSpec().getActivePartName());
			// Refreshes the editor's example output after it has been filled from the node.
			editor.updateExample();
		}
	}

	/**
	 * Wraps the editor's formatted text in the formatter's value-key prefix and suffix and inserts
	 * it at the caret. For text "ab" with the caret at 1, the result is "a", then prefix, clause
	 * and suffix, then "b". An editor that fails its own validation leaves the text unchanged.
	 */
	protected void addClause() {
		ITextFormatEditor editor = getSelectedEditor();
		if (editor != null && editor.isValidData()) {
			StringBuilder builder = new StringBuilder(getCleanResultText());
			String clauseString = this.textFormatter.getValueKeyPrefix()
					+ editor.getFormattedString()
					+ this.textFormatter.getValueKeySuffix();
			builder.insert(getCaretPosition(), clauseString);
			setResultString(builder.toString());
			finishEditing();
		}
	}

	/**
	 * Replaces the active spec's start-to-end range with the rebuilt clause. The caret is read
	 * before setResultString moves it, and restored afterwards. Returns true only when the text
	 * was replaced, which isValidData passes back as its result.
	 */
	protected boolean applyEditorChanges() {
		ITextFormatEditor editor = getSelectedEditor();
		if (editor != null && editor.isValidData()) {
			if (this.activeClausePresenter != null) {
				StringBuilder builder = new StringBuilder(getCleanResultText());
				String clauseString = this.textFormatter.getValueKeyPrefix()
						+ editor.getFormattedString()
						+ this.textFormatter.getValueKeySuffix();
				builder.replace(this.activeClausePresenter.getSpec().getStart(),
						this.activeClausePresenter.getSpec().getEnd(), clauseString);
				int pos = getCaretPosition();
				setResultString(builder.toString());
				setCaretPositionSafely(pos);
				finishEditing();
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the active clause's start-to-end range, restores the caret when it is still inside
	 * the shorter text, and leaves editing mode.
	 */
	protected void removeClause() {
		if (this.activeClausePresenter != null) {
			StringBuilder builder = new StringBuilder(getCleanResultText());
			builder.delete(this.activeClausePresenter.getSpec().getStart(), this.activeClausePresenter.getSpec().getEnd());
			int pos = getCaretPosition();
			setResultString(builder.toString());
			setCaretPositionSafely(pos);
			finishEditing();
		}
	}

    protected String[] getEditorNames () {
        return this.formatEditors.keySet().toArray(new String[this.formatEditors.size()]);
    }

    protected ITextFormatEditor getEditorByName(String name) {
        return this.formatEditors.get(name);
    }

    protected void updateExample() {
        getSelectedEditor().updateExample();
    }

	/**
	 * Clears the selected editor, goes back to add mode, drops the clause, and then looks up the
	 * clause at the caret again so its highlight and presenter reappear after an apply, remove or
	 * cancel.
	 */
	protected void finishEditing() {
		getSelectedEditor().clear();
		setEditingMode(false);
		clearClause();
		recognizeNodeUnderCaret();
		VUtilityFunctions.requestFocusToComponent(resultStringPane);
	}

    /**
     * Emptiness checks, parsing and the StringBuilder splices all read text through here, so they
     * share the same carriage-return-free string.
     */
    private String getCleanResultText() {
        // Strips carriage returns from the pane text.
        return resultStringPane.getText().replaceAll("\r", "");
    }

    private IClausePresenter<? extends SyntaxNode> getClausePresenter(String name) {
    	return this.clausePresenters.get(name);
    }

    /**
     * While editing, the editor's filled content is kept; otherwise switching editor kinds starts
     * from an empty editor.
     */
    private void showSelectedEditor() {
        editorCardLayout.show(editorContainer, getSelectedEditorName());
        if (!editing) {
			getSelectedEditor().clear();
        }
    }

    /**
     * The listener is moved from the old presenter to the new one. The name must be a registered
     * key, because the result is used without a null check. Resetting the visitor discards the
     * results of the last caret lookup.
     */
    private void activateClausePresenter(String name) {
		if (this.activeClausePresenter != null) {
			this.activeClausePresenter.removePartActivationListener();
		}

        clauseCardLayout.show(clauseEditorContainer, name);
        this.activeClausePresenter = getClausePresenter(name);
        this.activeClausePresenter.setPartActivationListener(this.partActivationListener);
        this.nodePositionVisitor.reset();
    }

    /**
     * Both recolourings are queued with invokeLater and run in order: first the whole text in the
     * normal colour, then, on a parse error, the part from the error position to the end in the
     * error colour.
     */
    private void validateResultString() {
        if (this.suppressDocumentUpdates) {
            return;
        }
        String text = getCleanResultText();
        int size = text.length();
        boolean noText = size == 0;

        boolean correct = true;

        // Highlight entire string as valid first.
        highlightRange(0, text.length(), expressionColor );

        try {
            // Parsing is done by actually formatting with example values, so a clause that parses
            // but cannot be formatted with them also counts as an error here.
            FormatUtils.formatString(this.textFormatter, text, this.fieldsMetaData, this.exampleValueProvider);
            statusLabel.setText(SYNTAX_OK_MESSAGE);
            statusLabel.setForeground(defaultStatusColor);
            statusLabel.setToolTipText(SYNTAX_OK_MESSAGE);
        } catch (SyntaxException e) {
            correct = false;
            String errorMessage  = e.getMessage();
            int position = e.getPosition();
            // An error position outside 0..size-1 is reset to 0, so the whole text is coloured as
            // an error; e.g. position 25 in a 20-character string colours characters 0 to 19.
            if (position < 0 || position >= size) {
                position = 0;
            }
            statusLabel.setText(ERROR_PREFIX + errorMessage);
            statusLabel.setForeground(expressionErrorColor);
            statusLabel.setToolTipText(errorMessage);

            // Highlight the portion that has error
            highlightRange(position , size, expressionErrorColor);
        }
        // Clear needs any text; Test needs text that parses; Add needs only a valid parse, so
        // empty text still allows adding.
        clearButton.setEnabled(!noText);
        testButton.setEnabled(!noText && correct);
        addButton.setEnabled(correct);
    }

    /**
     * Deferred because a document cannot be modified while it is notifying its listeners, and this
     * is called from the document listener.
     */
    private void highlightRange(final int start, final int end, final Color highlightColor) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                suppressDocumentUpdates = true;
                StyledDocument doc = resultStringPane.getStyledDocument();
                // Apply the given foreground color to the range
                AttributeSet attr = StyleContext.getDefaultStyleContext().addAttribute(
                        SimpleAttributeSet.EMPTY, StyleConstants.Foreground, highlightColor);
                // The final true replaces the range's existing attributes instead of merging with
                // them, so an earlier error colour is fully removed.
                doc.setCharacterAttributes(start, end - start, attr, true);
                suppressDocumentUpdates = false;
            }
        });
    }

    private String getSelectedEditorName() {
        return (String) constructionsCombo.getSelectedItem();
    }

    private ITextFormatEditor getSelectedEditor() {
        return getEditorByName(getSelectedEditorName());
    }

    private int getCaretPosition() {
        return resultStringPane.getCaretPosition();
    }

    /**
     * The caret is moved only to positions 1 through length minus 1; position 0, or an old
     * position beyond the new text's end, leaves the caret where setText left it.
     */
    private void setCaretPositionSafely(int pos) {
        if (pos > 0 && pos < getCleanResultText().length()) {
            resultStringPane.setCaretPosition(pos);
        }
    }

    // Formats the result string with example values; throws SyntaxException if it is invalid.
    private String formatResultString() throws SyntaxException {
        // Formats getResultString, the escaped or stripped form, so this validity check can differ
        // from validateResultString, which formats the raw pane text.
        return FormatUtils.formatString(this.textFormatter, getResultString(), this.fieldsMetaData, this.exampleValueProvider);
    }

    /** Tests if the current value of result string is valid formatted string. */
    public boolean isResultStringValid() {
        try {
            formatResultString();
            return true;
        } catch (SyntaxException e) {
            return false;
        }
    }

    private void showFormattedResult() {
		// The formatted text is unescaped so backslash-n and backslash-t appear as real breaks and
		// tabs, and wrapped as HTML when useHtml is set.
		String formattedResult = unescapeLineBreaks(formatResultString());
		if (this.useHtml) {
			formattedResult = HTMLUtils.getHtmlString(formattedResult);
		}
		JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), formattedResult, "Result", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Blank or null input is returned unchanged. Tabs become backslash-t, and both the formatter's
     * default line-break pattern and real newlines become backslash-n.
     */
    private static String escapeLineBreaks(String value) {
        if (value != null && !value.trim().isEmpty()) {
            return value
                    .replaceAll("\t", "\\\\t")
                    .replaceAll(TextFormatter.DEFAULT_LINEBREAK_REPLACEMENT, "\\\\n")
                    .replaceAll("\n", "\\\\n")
                    ;
        }
        return value;
    }

    /**
     * Reverses the tab and newline escapes only; blank or null input is returned unchanged.
     */
    private static String unescapeLineBreaks(String value) {
        if (value != null && !value.trim().isEmpty()) {
            return value
                    .replaceAll("\\\\t", "\t")
                    .replaceAll("\\\\n", "\n")
                    ;
        }
        return value;
    }

    /**
     * Removes the same tab and line-break forms that escapeLineBreaks would escape, so the
     * non-escaping mode stores the template on one line.
     */
    private static String removeLineBreaks(String value) {
        if (value != null && !value.trim().isEmpty()) {
            return value
                    .replaceAll("\\\t", "")
                    .replaceAll(BACKSLASH + TextFormatter.DEFAULT_LINEBREAK_REPLACEMENT, "")
                    .replaceAll("\\\n", "");
        }
        return value;
    }

    /**
     * Demo launcher: a look-and-feel or directory setup failure is ignored, and four sample fields
     * are registered, one of them with value descriptions.
     */
    public static void main(String args[]) {
		try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
			DirectorySystem.initializeDefault();
		} catch (Exception e1) {
		}

        BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
        BaseFieldMetaData fm = new BaseFieldMetaData("TextField", Value.typeAlphaNumeric);
    	fieldsMetaData.addFieldMetaData(fm);
        fm = new BaseFieldMetaData("DateField", Value.typeDate);
        fieldsMetaData.addFieldMetaData(fm);
        fm = new BaseFieldMetaData("NumericField", Value.typeDouble);
        fieldsMetaData.addFieldMetaData(fm);
        fm = new BaseFieldMetaData("ValueDescField");
        fm.addValueInfo("One", "One");
        fm.addValueInfo("Two", "Two");
        fieldsMetaData.addFieldMetaData(fm);
        // Uses escaping mode, so the Java newlines in the sample string appear as line breaks in
        // the pane and would come back escaped from getResultString.
        VTextFormatPanel panel = new VTextFormatPanel(fieldsMetaData, new TextFormatter(), true);
        String resultString = "String field: $(TextField:R#Some#string#g)\n" +
                "Numeric field: $(NumericField:N0.###E00round:DOWN)\n" +
                "DateTime field: $(DateField:DEEE, MMM d, yyyy zzz TZ:'GMT')\n" +
                "Value description: $(ValueDescField:VD)\n" +
                "If-then-else: $(if(1 + 1 = 2,true,false))\n" +
                "Math Expression: $(expr(1.23 + 1.2345):N0.###E00round:CEILING)";
        panel.setResultString(resultString);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The panel is shown in a modal OK/Cancel dialog, which is disposed once showModal
        // returns.
        VOKCancelContainerDialog dlg = VOKCancelContainerDialog.createDialog(null, "Text Format Editor", true, panel);
        dlg.showModal();
        dlg.dispose();
	}

}
