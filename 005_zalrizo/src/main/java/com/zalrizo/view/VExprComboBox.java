package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Editable combo box whose text field holds an expression. Text stays grey until checked, checks
 * run at most once per checkDelayMillis, and a plain ENTER fires an action to the listeners
 * registered on the editor.
 */
public class VExprComboBox extends VHistComboBox{
	/**
	 * contains attributes for not checked document (to show with grey text color)
	 */
	public static final SimpleAttributeSet UNCHECKED_EXPRESSION_ATTR_SET = new SimpleAttributeSet();
	static {
		StyleConstants.setForeground (UNCHECKED_EXPRESSION_ATTR_SET , VColorUtilities.createDerivedColor ("TextField.foreground")); //$NON-NLS-1$
	}

	/**
	 * For "safe writing" operation.
	 */
	static final private long serialVersionUID = 1L;
	
	/**
	 * milliseconds to assume between 2 checks
	 */
	private final static int checkDelayMillis = 300;
	
	/**
	 * editor is used to edit expression in the combo
	 */
	private JTextField textField;
	/**
	 * document to use with editor while not checked
	 * (to show not valid expressions with grey color).
	 */
	private DefaultStyledDocument uncheckedDocument;
	/**
	 * represents Bool Expression currently edited by user
	 */
	private IExpression expression;
	/**
	 * checker of expression
	 */
	private ExprDocumentChecker documentChecker;
	/**
	 * indicates whether the expression is free of syntax errors
	 */
	private boolean expressionValid = true;
	/**
	 * list of AWT listeners: used to make "enter" key fire an 
	 * action to the external listeners
	 */
	private List<ActionListener> actionListeners;
	/**
	 * time when the last expression checking was started
	 */
	private long lastCheckTime;
	/**
	 * this timer is used to delay checking (at least as needed)
	 */
	private Timer checkTimer;
	/**
	 * Only one <code>ChangeEvent</code> is needed per editor instance since the
	 * event's only (read-only) state is the source property.  The source of events 
	 * generated is always "this".
	 */
	private ChangeEvent changeEvent = null;
	
	/**
	 * Create an Expression combobox with a blank expression.
	 */
	public VExprComboBox(final String vname) {
		this ((IExpression)null, vname);
	}
	
	/**
	 * Create an Expression combobox with the specified Bool Expression.
	 * <p>If expr equals null, the combo box becomes empty.
	 *
	 * @param expr the IExpression belonging to the combo box
	 */
	public VExprComboBox(final IExpression expr, final String vname) {
		super (vname);
		// prepare() must run before setExpression(), which uses textField and documentChecker;
		// without it those fields are still null.
		prepare ();
		setExpression (expr);
	}
	
	/**
	 * returns expression edited in this combo box
	 * @return expression
	 */
	public IExpression getExpression () {
		return expression;
	}
	/**
	 * sets expression to edit in a combo box
	 * @param expr expression
	 */
	public void setExpression (final IExpression expr) {
		this.expression = expr;
		if (this.expression != null) {
			// The checker gets the new expression before the text changes, so the check started by
			// setExpressionText tests the new expression.
			documentChecker.setExpression (this.expression);
			setExpressionText (this.expression.toString ());
		} else {
			setExpressionText (""); //$NON-NLS-1$
		}
	}
	/**
	 * use this method to update text to be edited in a combo box 
	 */
	public void setExpressionText (final String expressionText) {
		// Equal text is left alone, so the document, caret and validity state are not reset and no
		// check runs.
		if (!UtilityFunctions.eq (getExpressionText (), expressionText)) {
			// The grey document goes back in before the text is set, so new text first appears as
			// unchecked.
			useUncheckedDocument (textField);
			textField.setText (expressionText);
			textField.setCaretPosition (textField.getDocument ().getLength ());
			markEditorDocumentUnchecked ();
			// With lastCheckTime at -1, now minus -1 always exceeds 300 ms, so the check below
			// runs at once instead of waiting for the timer.
			lastCheckTime = -1l;
			checkExpression ();
		}
	}
	/**
	 * resets text to be edited in a combo box
	 */
	@Override
	public void setText(String text) {
		setExpressionText (text);
	}
	/**
	 * gets text to be edited in a combo box
	 */
	public String getExpressionText () {
		return getText ();
	}
	/**
	 * re-checks expression: if needed, schedules 
	 * expression test in AWT thread
	 */		
	protected void checkExpression () {
		// when the checker is not created yet, do nothing
		if (documentChecker == null) {
			return;
		}
		// when less than delay period passed from last check,
		// reschedule its call:
		// it will be an AWT thread again
		if (System.currentTimeMillis () - lastCheckTime > checkDelayMillis) {
			// The start time is recorded before perform(), so the delay is measured from the start
			// of the check.
			lastCheckTime = System.currentTimeMillis ();
			expressionValid = documentChecker.perform ();
			// Listeners are told only after a real check, never when the check was only
			// rescheduled.
			fireStateChanged ();
		} else {
			// restart() pushes the timer back on every early call, so a run of quick keystrokes
			// gives one check about 310 ms after the last one.
			checkTimer.restart ();
		}
	}
	/**
	 * returns true when there is no errors in expression
	 */
	public boolean isExpressionValid () {
		return expressionValid;
	}
	/**
	 * creates sub-components and initialize them
	 */
	@Override
	protected void prepare () {
		// set up this component properties
		setEditable (true);
		//
		// create and set up its editor
		textField = new JTextField ();
		useUncheckedDocument (textField);
		// Top and bottom insets are dropped and left and right kept, so the text fits the combo
		// height while its horizontal padding stays.
		Insets insets = textField.getInsets ();
		textField.setBorder (
			new EmptyBorder (0, insets.left, 0, insets.right));
		// keyPressed handles ENTER and TAB. The check waits for keyReleased, when the typed
		// character is already in the document.
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				VExprComboBox.this.handleKeyPressed (e);
			}
			public void keyReleased(KeyEvent e) {
				VExprComboBox.this.scheduleCheck (e);
			}
		});
		// The list must exist before setEditor(), because the combo may register its listeners on
		// the new editor straight away.
		actionListeners = new ArrayList<ActionListener> ();
		setEditor (new ComboBoxEditor () {
			public Component getEditorComponent () {
				return textField;
			}
			public void setItem(Object anObject) {
				// Items are cast to String, so a non-String item throws ClassCastException. Null
				// becomes empty text.
				setExpressionText (anObject == null ? "" : (String)anObject); //$NON-NLS-1$
			}
			public Object getItem() {
				return textField.getText ();
			}
			public void selectAll() {
				textField.selectAll();
			}
			public void addActionListener (ActionListener l) {
				actionListeners.add (l);
			}
			public void removeActionListener (ActionListener l) {
				actionListeners.remove (l);
			}
		});
		// create a rechecking timer that calls for a check 
		checkTimer = new Timer (checkDelayMillis + 10, new ActionListener (){
			public void actionPerformed(ActionEvent e) {
				markEditorDocumentUnchecked ();
				checkExpression ();
			}
		});
		// Single shot: the timer fires once per restart().
		checkTimer.setRepeats (false);
		// create document checker
		documentChecker = new ExprDocumentChecker (textField);
	}
	/**
	 * Builds one styled document lazily, with the grey attributes as its default style, and reuses
	 * it on every call.
	 */
	private void useUncheckedDocument (final JTextComponent textComponent) {
		if (uncheckedDocument == null) {
			StyleContext context = new StyleContext ();
			Style style = context.new NamedStyle ();
			style.addAttributes (UNCHECKED_EXPRESSION_ATTR_SET );
			context.addStyle ("default", style); //$NON-NLS-1$
			uncheckedDocument = new DefaultStyledDocument (context);
		}
		// The document is replaced only when it differs, so repeated calls do not swap in the same
		// document again.
		if (textComponent.getDocument () != uncheckedDocument) {
			textComponent.setDocument (uncheckedDocument);
		}
	}
	private void scheduleCheck (KeyEvent e) {
		// Navigation, TAB and ENTER do not change the text, so they start no check.
		if (
				e.getKeyCode () == KeyEvent.VK_PAGE_DOWN ||
				e.getKeyCode () == KeyEvent.VK_PAGE_UP ||
				e.getKeyCode () == KeyEvent.VK_HOME ||
				e.getKeyCode () == KeyEvent.VK_END ||
				e.getKeyCode () == KeyEvent.VK_LEFT ||
				e.getKeyCode () == KeyEvent.VK_UP ||
				e.getKeyCode () == KeyEvent.VK_RIGHT ||
				e.getKeyCode () == KeyEvent.VK_DOWN ||
				e.getKeyCode () == KeyEvent.VK_TAB ||
				e.getKeyCode () == KeyEvent.VK_ENTER
		) {
			return;
		}
		// The check is deferred until the events already queued have been processed.
		SwingUtilities.invokeLater(new Runnable () {
			public void run() {
				markEditorDocumentUnchecked ();
				checkExpression ();
			}
		});
	}
	private void handleKeyPressed (final KeyEvent e) {
		// Plain ENTER reaches the combo's own actionPerformed first, then the editor listeners in
		// the order they were added. The event is consumed so nothing else handles it.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
			ActionEvent ae = new ActionEvent(
					this,
					ActionEvent.ACTION_PERFORMED,
					getText());
			actionPerformed(ae);
			for (int i = 0; i < actionListeners.size(); i++) {
				actionListeners.get (i).actionPerformed (ae);
			}
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB && !isPopupVisible()) {
			// Plain TAB moves focus only while the popup is closed.
			if (e.getModifiers() == 0) {
				transferFocus();
				e.consume();
			} else if (e.getModifiers() == InputEvent.SHIFT_MASK) {
				// Shift+TAB is consumed and sent again to this combo with CTRL added.
				KeyEvent tabEvent = new KeyEvent(
					(Component)e.getSource(), 
					e.getID(), 
					e.getWhen(),
					InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK,
					e.getKeyCode(),
					e.getKeyChar());
				e.consume();
				dispatchEvent(tabEvent);
			}
		}
	}
	public void addChangeListener (final ChangeListener listener) {
		listenerList.add (ChangeListener.class, listener);
	}
	public void removeChangeListener (final ChangeListener listener) {
		listenerList.remove (ChangeListener.class, listener);
	}
	protected void fireStateChanged () {
		// The listener array holds (class, listener) pairs, so it is walked two at a time from the
		// end. One ChangeEvent is made lazily and shared.
		Object[] listeners = listenerList.getListenerList ();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners [i] == ChangeListener.class) {
				if (changeEvent == null) {
				    changeEvent = new ChangeEvent(this);
				}
				((ChangeListener)listeners [i+1]).stateChanged(changeEvent);
			}
		}
	}
	/**
	 * preferred width is 100 unless a preferred size was set explicitly
	 */
	@Override
	public Dimension getPreferredSize () {
		Dimension superPreferredSize = super.getPreferredSize ();
		// Only the width is replaced. The height always comes from the superclass.
		if (!isPreferredSizeSet ()) {
			superPreferredSize.width = 100;
		}
		return superPreferredSize;
	}
	protected void markEditorDocumentUnchecked () {
		// An empty document is skipped. With replace set to true, all existing attributes become
		// the grey set.
		if (uncheckedDocument.getLength () > 0) {
			uncheckedDocument.setCharacterAttributes (
				0, uncheckedDocument.getLength (), UNCHECKED_EXPRESSION_ATTR_SET , true);
		}
	}
	/**
	 * Demo: a bool expression over four fields, with a few history items inserted at index 0.
	 */
	public static void main (String[] args) {
		BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData(); 
		fieldsMetaData. addFieldMetaData (new BaseFieldMetaData ("px", 2)); //$NON-NLS-1$
		fieldsMetaData. addFieldMetaData (new BaseFieldMetaData ("name", 3)); //$NON-NLS-1$
		fieldsMetaData. addFieldMetaData (new BaseFieldMetaData ("field1", 1)); //$NON-NLS-1$
		fieldsMetaData. addFieldMetaData (new BaseFieldMetaData ("field2", 1)); //$NON-NLS-1$
		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel ());
			JPanel mainPanel = new JPanel (new BorderLayout (5,5));
			VDialog mainDialog = new VOKCancelContainerDialog (mainPanel);
			mainDialog. setDefaultButton (null);
			final VExprComboBox cb = new VExprComboBox (new BoolExpr (fieldsMetaData), "temp");
			cb.insertItemAt ("name='none'", 0); //$NON-NLS-1$
			cb.insertItemAt ("px > 1.0 AND px < 100.0", 0); //$NON-NLS-1$
			cb.insertItemAt ("ABS(C)=999 OR C=0", 0); //$NON-NLS-1$
			cb.insertItemAt ("field1 < 10 AND field2 > 3", 0); //$NON-NLS-1$
			cb.insertItemAt ("5555", 0); //$NON-NLS-1$
			cb.getEditor ().addActionListener (new ActionListener (){
				public void actionPerformed(ActionEvent e) {
					System.out.println ("selected expression:"+cb.getExpression ()); //$NON-NLS-1$
				}
			});
			mainPanel. add (cb, BorderLayout. NORTH);
			mainDialog.setSize (400, 100);
			mainDialog.showModal ();
		} catch (Exception e) {
			e. printStackTrace ();
		}
		System.exit (0);
	}
}
