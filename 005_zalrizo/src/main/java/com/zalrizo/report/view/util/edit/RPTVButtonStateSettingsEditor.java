package com.zalrizo.report.view.util.edit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.metadata.VExpressionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An editor for {@link ButtonStateSettings} objects
 * 
 */
public class RPTVButtonStateSettingsEditor extends JPanel implements IVValidateable {
	/**
	 * serial version UID
	 */
	private static final long	serialVersionUID	= 4234515703838976691L;

	/**
	 * Label text for the button behavior settings
	 */
	public static final String	BUTTON_BEHAVIOR_LABEL	= "Button Behavior";

	/**
	 * Enables or disables conditional behavior of the button
	 */
	protected JCheckBox	enableConditionalBehaviour_;
	/**
	 * Shows button in active state if condition is true
	 */
	protected JCheckBox	showActiveWhen_;
	/**
	 * Input field for specifying button's activation condition
	 */
	protected VExpressionComponent	exprEditor_;
	/**
	 * Shows button in inactive state if condition is false
	 */
	protected JCheckBox	showInactiveOtherwise_;
	/**
	 * Indicates that button's activation condition also requires single-selection
	 */
	protected JCheckBox	singleSelectionOnly_;

	/**
	 * This constructor may be used for initializing the editor
	 * 
	 * @param fieldsMetadata
	 *		an instance of {@link IFieldsMetaData}, which is used for
	 *		initializing the editor config.
	 * @param buttonSettings
	 *		an instance of {@link ButtonStateSettings}, which specifies settings available for editing.
	 *		May be null, in which case default properties are edited.
	 */
	public RPTVButtonStateSettingsEditor(IFieldsMetaData fieldsMetadata, ButtonStateSettings buttonSettings) {
		// The one-argument constructor builds every component first, because setSettings writes
		// into them. A null buttonSettings leaves all boxes unchecked.
		this(fieldsMetadata);
		this.setSettings(buttonSettings);
	}

	/**
	 * This constructor may be used for initializing the editor
	 * 
	 * @param fieldsMetaData
	 *		an instance of {@link IFieldsMetaData}, which is used for initializing the editor config.
	 */
	public RPTVButtonStateSettingsEditor(IFieldsMetaData fieldsMetaData) {

		// The layout is set before any add call, since every add below passes GridBagConstraints.
		this.setLayout(new GridBagLayout());

		enableConditionalBehaviour_ = new JCheckBox("Enable conditional behavior");
		showActiveWhen_ = new JCheckBox("Show active when:");

		// Constructing condition editor which displays '<any>' prompt text
		exprEditor_ = new VExpressionComponent(false) {
			private static final long	serialVersionUID	= -9028193158144329170L;

			// This override is the hook that builds the editor's field, so the "<any>" prompt
			// appears whenever the expression is empty.
			@Override
			protected VExprComboBox createExpressionField() {
				VExprComboBox result = super.createExpressionField();
				result.setEditorPromptText("<any>");
				return result;
			}
		};

		// Metadata must be in place before any expression text is parsed, because
		// setExpressionText parses against exprEditor_.getFieldsMetaData().
		exprEditor_.setFieldsMetaData(fieldsMetaData);

		showInactiveOtherwise_ = new JCheckBox("Show inactive otherwise");
		singleSelectionOnly_ = new JCheckBox("Applicable only when single record is selected");

		Insets left5 = new Insets(5, 5, 0, 0);
		Insets left10 = new Insets(5, 10, 0, 0);
		// Rows 0, 2 and 3 span both grid columns. Only row 1 splits into checkbox and editor.
		this.add(enableConditionalBehaviour_, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				left5, 0, 0));
		this.add(showActiveWhen_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				left10, 0, 0));
		// This is the only cell with weightx 1, so the expression editor takes all extra
		// horizontal width.
		this.add(exprEditor_, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));

		this.add(showInactiveOtherwise_, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, left10, 0, 0));
		this.add(singleSelectionOnly_, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, left10, 0,
				0));

		// This panel will behave as filler, causing components above to stay at the top
		this.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, left5, 0, 0));

		// Enablement is computed once before the listeners exist. With every box unchecked,
		// everything except the first box starts disabled.
		updateComponents();

		// An ItemListener also fires on programmatic setSelected, so loading settings re-syncs the
		// dependants too.
		showActiveWhen_.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				updateShowActiveWhenCheckBoxDependants();

			}

		});

		// An ActionListener on a checkbox fires only on user clicks, not on setSelected. For that
		// reason setSettings calls updateComponents itself.
		enableConditionalBehaviour_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				updateComponents();

			}

		});

	}

	/**
	 * Updates enablement status of all components in the editor
	 */
	protected void updateComponents() {
		// The "Show active when" box is usable only while conditional behavior is enabled.
		boolean behaviourEnabled = enableConditionalBehaviour_.isSelected();
		showActiveWhen_.setEnabled(behaviourEnabled);
		updateShowActiveWhenCheckBoxDependants();
	}

	/**
	 * Updates enablement status of all components dependant on the status of
	 * "ShowActiveWhen" checkbox
	 */
	protected void updateShowActiveWhenCheckBoxDependants() {
		// The expression editor, the "inactive otherwise" box and the single-selection box are
		// enabled only when both checkboxes are checked.
		boolean activeWhenEnabled = showActiveWhen_.isSelected() && enableConditionalBehaviour_.isSelected();
		showInactiveOtherwise_.setEnabled(activeWhenEnabled);
		exprEditor_.setEnabled(activeWhenEnabled);
		singleSelectionOnly_.setEnabled(activeWhenEnabled);
	}

	/**
	 * Sets the settings
	 * 
	 * @param buttonSettings
	 *		an instance of {@link ButtonStateSettings}, which contains the settings being edited. May be null, in which case settings remain unchanged.
	 */
	public void setSettings(ButtonStateSettings buttonSettings) {
		// A null argument leaves every component and the current enablement as they are.
		if (buttonSettings != null) {
			enableConditionalBehaviour_.setSelected(buttonSettings.isCustomBehaviorEnabled());
			setExpressionText(buttonSettings.getExpression());
			showActiveWhen_.setSelected(buttonSettings.isUseExpression());
			// Only DISABLE checks this box. getSettings turns an unchecked box into HIDE, so any
			// other mode comes back as HIDE.
			showInactiveOtherwise_.setSelected(buttonSettings.getButtonMode() == ButtonStateSettings.ButtonMode.DISABLE);
			singleSelectionOnly_.setSelected(buttonSettings.isSingleSelectionOnly());
			// Needed because changing the enable box with setSelected does not reach the action
			// listener.
			updateComponents();
		}
	}

	/**
	 * Sets fields' metadata used for editing settings
	 * 
	 * @param fieldsMetadata
	 *		an instance of {@link IFieldsMetaData}, which is passed to the expression editor.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetadata) {
		// The new metadata goes to the editor first, so the re-parse below uses it.
		exprEditor_.setFieldsMetaData(fieldsMetadata);
		// Re-setting the expression text to ensure that expression editor's
		// internal expression object has access to updated fields metadata
		setExpressionText(exprEditor_.getText());
	}

	/**
	 * Sets an expression text into expression editor's inner expression field
	 * 
	 * @param expressionText
	 *		text of the expression; if it cannot be parsed, it is set as plain text
	 */
	private void setExpressionText(String expressionText) {
		try {
			// *NOTE: Reset BoolExpr first, it should always be set to NULL, if an error occurs
			exprEditor_.setExpression(null);
			// Parsing runs against the editor's current metadata. On success the parsed expression
			// replaces the null set above.
			BoolExpr expr = new BoolExpr(exprEditor_.getFieldsMetaData(), expressionText);
			exprEditor_.setExpression(expr);
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
			// Unparsable text is kept as plain text so the user's input is not lost. The logged
			// error is the only other trace, and the expression stays null.
			exprEditor_.setText(expressionText);
		}
	}

	/**
	 * Returns the edited settings
	 * 
	 * @return an instance of {@link ButtonStateSettings}, which contains the settings being edited.
	 */
	public ButtonStateSettings getSettings() {
		// An unchecked box means HIDE, and a checked one means DISABLE.
		ButtonStateSettings.ButtonMode buttonMode = showInactiveOtherwise_.isSelected() ? ButtonStateSettings.ButtonMode.DISABLE
				: ButtonStateSettings.ButtonMode.HIDE;
		// The raw editor text is stored, not a parsed expression. Text that isValidData would
		// reject is saved unchanged if that check is skipped.
		return new ButtonStateSettings(enableConditionalBehaviour_.isSelected(), showActiveWhen_.isSelected(),
				exprEditor_.getText(), buttonMode, singleSelectionOnly_.isSelected());
	}

	/**
	 * @return <code>true</code> if data entered by user into the editor
	 *         components is valid
	 */
	public boolean isValidData() {
		// When the expression is invalid, a modal error dialog is shown and focus moves to the
		// expression editor before false is returned.
		boolean valid = exprEditor_.isExpressionValid();
		if (!valid) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Specified expression is invalid", "Error", JOptionPane.ERROR_MESSAGE);
			exprEditor_.requestFocus();
		}
		return valid;
	}
}
