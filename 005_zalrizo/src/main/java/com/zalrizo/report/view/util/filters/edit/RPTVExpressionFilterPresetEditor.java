/*
 * Edits an expression filter preset: the inherited expression editor panel plus a check box for
 * showing the preset in the context menu, both wrapped in one panel that callers place on screen.
 * Loading a value records the expression text and its check result as a baseline. Later checks
 * compare against that baseline and notify the single change listener when the text or its
 * validity differs. Validation refuses blank text before running the inherited check.
 */
package com.zalrizo.report.view.util.filters.edit;

import com.zalrizo.report.view.util.filters.IRPTFilterPresetEditor;
import com.zalrizo.report.view.util.filters.IRPTFilterPresetValue;
import com.zalrizo.report.view.util.filters.RPTExpressionFilterPresetValue;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VExprEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RPTVExpressionFilterPresetEditor extends VExprEditorPanel
		implements IRPTFilterPresetEditor, IVValidateable {

	/**
	 * Single receiver of change notifications; while it is null, fireChangeEvent does nothing.
	 */
	private IObjectChangeListener changeListener_;
	/**
	 * Baseline kept by whetherChanged and the setters: the expression string and check result last
	 * seen. They start as null and false, so the first whetherChanged call reports a change.
	 */
	private String previousExprValue_;
	private boolean wasExprValid_;
	private JPanel editorComponent_;
	private JCheckBox showInMenuCheckBox_;
	/**
	 * Gates change events from the check box. It starts false, so check box clicks notify nobody
	 * until setFilterPresetValue has run once.
	 */
	private boolean shouldFireEvents_;

	public RPTVExpressionFilterPresetEditor() {
		super( 0 );
		initEditorComponent();
	}

	public RPTVExpressionFilterPresetEditor( IFieldsMetaData fieldsMetaData ) {
		this();
		setFieldsMetaData( fieldsMetaData );
	}

	public RPTVExpressionFilterPresetEditor( IFieldsMetaData fieldsMetaData, String initialFieldName ) {
		this( fieldsMetaData );
		if ( initialFieldName != null ) {
			this.fieldsComboBox_.setSelectedItem( initialFieldName );
		}
	}

	public RPTVExpressionFilterPresetEditor( BoolExpr expression ) {
		super( expression );
		initEditorComponent();
	}

	public RPTVExpressionFilterPresetEditor( BoolExpr expression, String initialFieldName ) {
		this( expression );
		if ( initialFieldName != null ) {
			this.fieldsComboBox_.setSelectedItem( initialFieldName );
		}
	}

	/**
	 * Wraps this panel together with the "show in menu" check box.
	 */
	private void initEditorComponent() {
		// The wrapper, not this panel, is what getEditorComponent hands out, so the check box
		// always travels with the expression editor.
		this.editorComponent_ = new JPanel( new BorderLayout() );
		this.showInMenuCheckBox_ = new JCheckBox( "Show this preset in context menu" );
		this.editorComponent_.add( this, BorderLayout.CENTER );
		this.editorComponent_.add( this.showInMenuCheckBox_, BorderLayout.SOUTH );
		this.showInMenuCheckBox_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ( shouldFireEvents_ ) {
					fireChangeEvent();
				}
			}
		} );
	}

	public void setFilterPresetValue( IRPTFilterPresetValue value ) {
		// Events are muted while the check box is set from the value, so loading a preset is not
		// reported as an edit.
		this.shouldFireEvents_ = false;
		this.showInMenuCheckBox_.setSelected( value.shouldShowInContextMenu() );
		this.shouldFireEvents_ = true;

		// Only expression values carry text; for any other value type only the check box is
		// updated.
		if ( value instanceof RPTExpressionFilterPresetValue ) {
			setExpressionText( ( ( RPTExpressionFilterPresetValue ) value ).getExpression() );
		}
	}

	public IRPTFilterPresetValue getFilterPresetValue() {
		return new RPTExpressionFilterPresetValue( getExpression().toString(), showInMenuCheckBox_.isSelected() );
	}

	public Component getEditorComponent() {
		return this.editorComponent_;
	}

	public void setChangeListener( IObjectChangeListener changeListener ) {
		this.changeListener_ = changeListener;
	}

	/**
	 * Check the expression.
	 *
	 * @param fShowErrorMessages whether error messages to be displayed.
	 * @param fMoveCaret         whether to move the caret to some error.
	 * @return true if there are no errors, false otherwise.
	 */
	public boolean performChecking( boolean fShowErrorMessages, boolean fMoveCaret ) {
		// Runs the inherited check, then notifies the listener only when the text or the check
		// result moved since the baseline; the check result is returned either way.
		boolean result = super.performChecking( fShowErrorMessages, fMoveCaret );
		if ( whetherChanged() ) {
			fireChangeEvent();
		}
		return result;
	}

	/**
	 * Compares and then overwrites the baseline, so two calls in a row without an edit return true
	 * at most once. Example: baseline "A > 1" valid, text still "A > 1" but now invalid gives
	 * true, and invalid becomes the new baseline.
	 */
	public boolean whetherChanged() {
		String exprValue = this.getExpression().toString();
		boolean isExprValid = this.getLastCheckResult();
		boolean result = ( isExprValid != this.wasExprValid_ ) || ( !exprValue.equals( this.previousExprValue_ ) );
		this.wasExprValid_ = isExprValid;
		this.previousExprValue_ = exprValue;
		return result;
	}

	public void setExpression( IExpression expr ) {
		super.setExpression( expr );
		// Resetting the baseline here keeps a programmatic load from counting as a user edit at
		// the next check.
		this.previousExprValue_ = expr.toString();
		this.wasExprValid_ = getLastCheckResult();
	}

	public void setExpressionText( String text ) {
		super.setExpressionText( text );
		this.previousExprValue_ = getExpression().toString();
		this.wasExprValid_ = getLastCheckResult();
	}

	public boolean isValidData() {
		boolean result = true;
		String exprText = getExpressionText();
		// Null, blank or whitespace-only text is refused with a dialog, and performChecking is
		// then skipped.
		if ( exprText == null || exprText.trim().length() == 0 ) {
			JOptionPane.showMessageDialog( this, "Expression text cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE );
			result = false;
		}
		if ( result && !performChecking( true, true ) ) {
			result = false;
		}

		// On either failure focus returns to the text field so the user can correct it.
		if ( !result ) {
			this.textExpression_.requestFocusInWindow();
		}

		return result;
	}

	protected void fireChangeEvent() {
		if ( this.changeListener_ != null ) {
			this.changeListener_.dataChanged( true );
		}
	}
}
