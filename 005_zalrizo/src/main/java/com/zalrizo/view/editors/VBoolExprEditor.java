package com.zalrizo.view.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.ExprDocumentChecker;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

/**
 * The table cell editor for an expression representation. It is a combination of 
 * the editor for an IExpression and a boolean expression
 * editor panel({@link VBoolExprEditorPanel}) which allows to edit a BoolExpression
 * object as a tree of predicates and grouping expressions.
 */
public class VBoolExprEditor extends VAdvancedOptionEditor 
									implements TableCellRenderer {
	
  /** The default dialog name. Used by the method 
   * getEditorDialogTitle(). */
  protected static final String DEFAULT_DIALOG_NAME = "Expression Editor";
  
  /** The default value for undo/redo history key. */ 
  protected static final String DEFAULT_HISTORY_KEY = "boolExpressionTableEditorHistory";

  
  /** The panel used as the GUI of the editor where the boolean expression is changed. */
  protected VBoolExprEditorPanel boolEditorPanel_;
  
  /** The key which is used by the combo box for undo/redo history. */
  protected String historyKey_;
  
  /** The panel which is used as renderer. */
  private Component rendererPanel;
  
  /**
   * Builds an editor with specified undo/redo history key.
   * @param undoRedoHistoryKey the key for undo/redo history.
   */
  public VBoolExprEditor(String undoRedoHistoryKey) {
  	// createValueEditor hands this key to the combo box, so it decides which undo/redo history the
  	// editor shares.
  	historyKey_ = undoRedoHistoryKey;
  }
  
  /** Builds an editor with default undo/redo history key. */
  public VBoolExprEditor() {
  	this(DEFAULT_HISTORY_KEY);
  }
  
  /** 
   * Overriden to create the renderer panel too.
   */
  protected void initializeRepresentation() {
    super.initializeRepresentation();
    
    // Built after the base initialization. BaseRendererPanel calls createValueRenderer and
    // createEditControl from its constructor, so overrides of those run here too.
    rendererPanel = createRendererPanel();
  }
  
  /**
   * Overriden to have undo/redo history in the editor.
   */
  protected Component createValueEditor() {
    // The combo box keeps an undo/redo history under historyKey_. Editors built with the same key
    // share that history.
    return new VBoolExprComboBox(historyKey_);
  }

  /**
   * Overriden to adapt the renderer to the table and to have 
   * the right look.
   * @return the renderer for the expression.
   */
  protected Component createValueRenderer() {
    JTextField renderer = new JTextField();
    renderer.setMargin(new Insets(0, 0, 0, 0));
    
    // remove the border to improve look
    renderer.setBorder(null);
    
    return renderer;
  } 
  
  /**
   * Creates the renderer panel(it could be with or without bitmap button
   * depending what the derived classes decide to create.
   */
  protected Component createRendererPanel() {
    // Subclasses can override this to return a renderer with or without the edit button.
    return new BaseRendererPanel();
  }
  
  /**
   * Makes the buttons bitmap are bound to this editor's start editing.
   * Thus the bitmap button actions call startEditing when it is needed
   * to edit the value.
   */
  protected Component createEditControl() {
    AbstractButton btn = (AbstractButton)super.createEditControl();
    
    // Every button made here opens the dialog for this editor's current value. That includes the
    // one inside the renderer panel.
    btn.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent event) {
    		startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
    	}
    });
  	
  	return btn;
  }
  
  /**
   * This starts editing of the expression value by displaying
   * the Bool Editor Panel inside a modal dialog.
   */
  public void startEditing(Frame parentFrame) {
  	// Only BoolExpr values open the dialog. Any other value returns at once, and editing is not
  	// stopped.
  	if (editingValue_ instanceof BoolExpr) {
  		 
  		try {
  			// The panel works on a clone, so Cancel leaves editingValue_ untouched even though the
  			// panel itself is reused.
  			VBoolExprEditorPanel boolExprPanel = getBoolExprEditorPanel((BoolExpr)((BoolExpr)editingValue_).clone());
  			// create the OK-Cancel dialog
  			VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(
  					parentFrame, getEditorDialogTitle(), true, boolExprPanel);
  			
  		  // show the dialog and process its result (0 means OK)
  			if (dialog.showModal() == JOptionPane.OK_OPTION) {
  				// Only the OK result replaces the value, and the new value comes from the panel's
  				// expression.
  				editingValue_ = boolExprPanel.getBooleanExpression();
  				setValueToRepresenter(editingValue_);  				
  				// if the editor is a combo box add the expression to its choices
  				if (valueEditor_ instanceof VBoolExprComboBox) {
  					((VBoolExprComboBox)valueEditor_).addItem(
  							editingValue_.toString());
  				}
  			}
  			// The dialog is disposed after both OK and Cancel.
  			dialog.dispose();
  		} catch (CloneNotSupportedException err) {
  			// A failed clone leaves the value unchanged and only shows the error.
  			JOptionPane.showMessageDialog(parentFrame, VUtilityFunctions
                                            .getHtmlInitString()
                                            + "Cannot edit expression <b>"
                                            + editingValue_.toString()
                                            + "</b> because of error<br>"
                                            + err.getMessage(), "Error",
                                          JOptionPane.ERROR_MESSAGE);
  		}
  		// Editing stops after OK, after Cancel and after a clone failure. After Cancel, the
  		// unchanged value is committed.
  		fireEditingStopped();
    }
  }
  
  /**
   * Overriden to realize the type checking of the underlying 
   * representation value.
   */ 
  protected void setValueToRepresenter(Object value){
		// Null clears the combo box. A non-expression value is only logged, and the combo box
		// keeps its previous expression.
		if (value == null || (value instanceof IExpression) ) {
      ((VExprComboBox) valueEditor_).setExpression((IExpression) value);
		}
		else {
      GlobalSystem.getLogFacility().debug()
          .write("Incorrect expression type " + 
                 value.getClass().getName() + 
                 " for VExprComboBox");
    }
  }
  
  /**
   * Initializes the return and prepare the initialized boolean panel(if needed).
   * @param boolExpression the expression to be edited by editor panel.
   * @return the editor panel.
   */
  protected VBoolExprEditorPanel getBoolExprEditorPanel(BoolExpr boolExpression){
    // The panel is created once and reused for every edit. setBooleanExpression replaces its
    // contents each time.
    if (boolEditorPanel_ == null){
      boolEditorPanel_ = createBoolExprEditorPanel();
    }
    boolEditorPanel_.setBooleanExpression(boolExpression);

    // initialize anything else in this panel (e.g. properties used by derived objects)
    initBoolEditorPanel(boolEditorPanel_);
    return boolEditorPanel_;
  }   
  
  /**
   * Creates the boolean editor panel.
   * @return the editor panel.
   */
  protected VBoolExprEditorPanel createBoolExprEditorPanel() {
    return new VBoolExprEditorPanel();
  }   
  
  /**
   * Adapts the renderer panel to the real view of the cell of a given table.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
  	// One renderer panel serves every cell, so each property that depends on the cell is set again
  	// on every call.
  	BaseRendererPanel renderer = (BaseRendererPanel)rendererPanel;

  	// set the up the panel in compliance with its internal value
    // and cell dimension
  	renderer.setRendererFieldValue(value);
    // The button is kept square at the row height minus one pixel. For example, a 20-pixel row
    // gives a 19x19 button.
    int height = table.getRowHeight(row);
    renderer.getEditControl().setPreferredSize(new Dimension(height-1, height-1));
    // In a disabled table, both the button and the text are made non-editable.
    renderer.getEditControl().setEnabled(table.isEnabled());
    renderer.getRenderer().setEditable(table.isEnabled());
    
    if (hasFocus) {
      // if focused show the focus color border
      renderer.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
    }
    else {
      // remove the focus border
      renderer.setBorder(null);
    }
    
    return rendererPanel;
  }
  
  /**
   * This can be overriden to initialize additional properties of a boolean editor panel.
   * @param editorPanel the panel to initialize.
   */
  protected void initBoolEditorPanel(VBoolExprEditorPanel editorPanel) {
    // nothing is done by this implementation
  }
  
  /**
   * Creates the dialog title for editor container.
   * @return the dialog title.
   */
  protected String getEditorDialogTitle() {
    return DEFAULT_DIALOG_NAME;
  }

  /**
   * This is the panel used as a base renderer panel - it could have
   * edit button or not depending of the derived class.
   */
  protected class BaseRendererPanel extends JPanel {
  	    
    private static final long serialVersionUID = 1L;

    private JTextComponent renderer;
  	private Component editControl;
  	
		protected BaseRendererPanel() {
			super(new BorderLayout());
			// Runs inside the constructor, so the overridable factory methods are called before
			// any subclass fields are assigned.
			prepare();
		}
		
		protected void prepare(){
      Font f;
		  // The cast requires createValueRenderer, and any override of it, to return a
		  // JTextComponent.
		  renderer = (JTextComponent)createValueRenderer();
		  // Keeps the renderer's own font size but takes the font family from the expression
		  // attribute set.
		  int fontSize = renderer.getFont().getSize(); 
      f = new Font(StyleConstants.getFontFamily(
                      ExprDocumentChecker.EXPR_ELEMENT_ATTR_SET),
                   Font.PLAIN,
                   fontSize);
      renderer.setFont(f);
      editControl = createEditControl();
      
      // The edit control sits on the right, and the text fills the rest of the panel.
      add(editControl, BorderLayout.EAST);
      add(renderer);			
		}
		
		protected void setRendererFieldValue(Object value){
			// Null is shown as an empty field.
			renderer.setText((value != null)? value.toString() : "");
		}
		
		private Component getEditControl(){
			return editControl;
		}
		
		private JTextComponent getRenderer(){
			return renderer;
		}
  }
  
  /** The combo box with history undo/redo stored by key. */
  class VBoolExprComboBox extends VExprComboBox {
    
    private static final long serialVersionUID = 1L;

    /**
     * Creates the combo box with given undo/redo history key.
     * @param hystoryKey the key for undo/redo history.
     */
    public VBoolExprComboBox(String hystoryKey) {
      super(hystoryKey);
    }
    
    /**
     * Creates the combo box with specified expression and
     * given undo/redo history key.
     * @param expr the expression to initialize the combo box.
     * @param historyKey the key for undo/redo history.
     */
    public VBoolExprComboBox(IExpression expr, String historyKey) {
      super(expr, historyKey);
    }     
    
    /**
     * Overriden to save only no-empty predicates.
     */
    protected boolean allowItemInHistory(Object item) {
      // Null items and items made only of whitespace are kept out of the history.
      return (item != null) && (item.toString().trim().length() > 0);
    }
    
    /**
     * Overriden to realize the brand new translation from item
     * to be strored in hystory to it's 'important' representation. That
     * is make it using just the BoolExpr object exression not 
     * AbstractExpression.
     */
    protected Object translateItemToHistory(Object item) {
      // Items that are not Strings are stored as null.
      Object value = null;
      if (item instanceof String) {
      	value = (new String(item.toString()));
      	boolean expressionIsTreated = false;
      	// if user has edited an expression
      	if ((VBoolExprEditor.this.editingValue_ != null) && 
      			(VBoolExprEditor.this.editingValue_ instanceof BoolExpr)) {
      		try {
      			value = ((BoolExpr) VBoolExprEditor.this.editingValue_).clone().toString();
      			expressionIsTreated = true;
      		} catch (CloneNotSupportedException err) {
      			// nothing to do
      		}
      	}
      	// otherwise try somehow to handle it as a BoolExpr object
      	if (!expressionIsTreated) {
	        // Parsing stores the normalized form of the typed text. If the text cannot be parsed,
	        // the raw text is kept.
	        try {
            // try treact user input as a BoolExpr to clean up if needed
	        	value = ((new BoolExpr((String)value)) ).toString();
	        } catch (ExprException err) {
	          // nothing to do as <value> has been kept in jtextfield
	        }
      	}
      }
      return value;
    }

  }
  
}
