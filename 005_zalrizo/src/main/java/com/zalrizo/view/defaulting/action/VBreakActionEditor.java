/*
 * Edits a break action in a Swing panel. setAction copies a DefaulterBreakAction's condition,
 * error message, warning flag, comment and logging settings into the controls, and getAction
 * builds a new DefaulterBreakAction from them. The condition and the logger settings are edited in
 * modal OK/Cancel dialogs. Those dialogs reuse the same conditionsPanel and loggerPanel instances,
 * so the panels keep the edited state between dialogs, and Cancel writes back values captured
 * before the dialog opened. The inner LoggerPanel reads the outer error message editor, so a log
 * message equal to the error text is shown as "Same as error message", and getAction turns that
 * choice back into the error text.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterBreakAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;
import com.zalrizo.view.defaulting.condition.VDefaulterConditionsPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VBreakActionEditor extends JPanel implements IDefaulterActionEditor { 

	private static final long serialVersionUID = 1L;

	public static final String IDENTIFIER = "break";
	private static final String treatAsWarningLabel = "Treat as warning if possible";
	private static final String ellipsisButtonText = "...";
	/**
	 * May be null; prepare then passes null field metadata to every editor it creates instead of
	 * failing.
	 */
	private IFieldActionEditorParameters editorParameters;
	private JCheckBox conditionCheckBox;
	private JButton conditionButton;
	private JButton loggerSettingsButton;
	
	private VTextFormatEditor errorMessageEditor;
	private LoggerPanel loggerPanel;
	
	private JCheckBox logEnabledCheckBox;
	private JCheckBox treatAsWarningCheckBox;
	private VCommentTextEditor commentEditor;
	private VDefaulterConditionsPanel conditionsPanel;

	public VBreakActionEditor(IFieldActionEditorParameters editorParameters) {
		
		this.editorParameters = editorParameters;
		
		prepare();
	}

	protected void prepare() {
		setLayout(new GridBagLayout());
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
		
		conditionCheckBox = new JCheckBox("Break when condition is true:");
		
		IFieldsMetaData fieldsMetaData = editorParameters != null ? editorParameters.getFieldsMetaData() : null;
		
		errorMessageEditor = new VTextFormatEditor(fieldsMetaData);
		loggerPanel = new LoggerPanel(fieldsMetaData);
		
		logEnabledCheckBox = new JCheckBox("Also write message to log:");
		treatAsWarningCheckBox = new JCheckBox(treatAsWarningLabel);
		commentEditor = new VCommentTextEditor();
		
		conditionsPanel = new VDefaulterConditionsPanel(fieldsMetaData, false, false);
		conditionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		
		// Both ellipsis buttons are made square, as tall as the error message editor's preferred
		// height, so they line up with the text rows. Fixing the minimum, preferred and maximum
		// sizes keeps GridBagLayout from stretching or squeezing them.
		int buttonSize = errorMessageEditor.getPreferredSize().height;
		Dimension buttonSizeDimension = new Dimension(buttonSize, buttonSize);
		
		conditionButton = new JButton(ellipsisButtonText);
		conditionButton.setPreferredSize(buttonSizeDimension);
		conditionButton.setMaximumSize(buttonSizeDimension);
		conditionButton.setMinimumSize(buttonSizeDimension);
		
		loggerSettingsButton = new JButton(ellipsisButtonText);
		loggerSettingsButton.setPreferredSize(buttonSizeDimension);
		loggerSettingsButton.setMaximumSize(buttonSizeDimension);
		loggerSettingsButton.setMinimumSize(buttonSizeDimension);
		
		JPanel errorMessagePanel = new JPanel(new GridBagLayout());
		errorMessagePanel.add(new JLabel("Error message:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		errorMessagePanel.add(errorMessageEditor, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		

	    // Grid rows are: 0 for the condition checkbox and its button, 1 for the error message
	    // across both columns, 2 for the log checkbox and logger button, 3 for the warning
	    // checkbox and 4 for the comment editor.
	    add(conditionCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	    add(conditionButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

	    add(errorMessagePanel, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	    
		add(logEnabledCheckBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The weightx of 1 gives column 1 the spare width, while fill NONE and anchor WEST keep
		// the button at its fixed size on the left.
		add(loggerSettingsButton, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(treatAsWarningCheckBox, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(commentEditor, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		addListeners();
	}

	
	protected void addListeners() {
		
		// when clicked on Conditions button
		conditionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(getEditorComponent(), "Condition", true, conditionsPanel);
				// The dialog edits conditionsPanel directly, so the condition is captured before
				// the dialog opens and written back on Cancel.
				IDefaulterRuleCondition initialCondition = getCondition();
				
				if (dialog.showModal() == JOptionPane.OK_OPTION) {
					// On OK the checkbox follows the result, so removing the condition in the
					// dialog also unticks the conditional break.
					conditionCheckBox.setSelected(getCondition() != null);
				}
				else {
					setCondition(initialCondition);
				}
				
				dialog.dispose();
			}
		});

		// when clicked on Logger Settings button
		loggerSettingsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(getEditorComponent(), "Logger Settings", true, loggerPanel);
				dialog.setResizable(false);
				
				// This snapshot is restored on Cancel. A null message restored this way reselects
				// "Same as error message".
				String initLoggerName = getLoggerName();
				String initLogMessage = getLogMessage();
				
				if (dialog.showModal() == JOptionPane.OK_OPTION) {
					// OK only ever ticks logging on, and only when a logger name or a separate
					// message was entered; it never unticks the box.
					if (getLoggerName() != null || getLogMessage() != null)
						logEnabledCheckBox.setSelected(true);
				}
				else {
					setLoggerName(initLoggerName);
					setLogMessage(initLogMessage);
				}
				dialog.dispose();
			}
		});
	}

	/**
	 * These accessors delegate to loggerPanel, which reports blank text as null.
	 */
	protected String getLoggerName() {
		return loggerPanel.getLoggerName();
	}

	protected String getLogMessage() {
		return loggerPanel.getLogMessage();
	}

	protected void setLoggerName(String loggerName) {
		loggerPanel.setLoggerName(loggerName);
	}
	
	protected void setLogMessage(String logMessage) {
		loggerPanel.setLogMessage(logMessage);
	}

	public IDefaulterRuleCondition getCondition() {
		return conditionsPanel.getCondition();
	}

	public void setCondition(IDefaulterRuleCondition condition) {
		conditionsPanel.setCondition(condition);
	}

	@Override
	public boolean isValidData() {

		// A ticked conditional break with no condition is rejected with an error dialog, so it is
		// caught before the action is saved.
		if (conditionCheckBox.isSelected() && getCondition() == null) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Condition can not be empty if the conditional break is used.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	
	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setAction(IDefaulterAction action) {
		
		// Actions of any other type are ignored and the controls stay as they were; the cast below
		// depends on this type check.
		if (action.getActionType().equals(DefaulterBreakAction.ACTION_TYPE)) {
			
			DefaulterBreakAction breakAction = (DefaulterBreakAction) action;

			setCondition(breakAction.getCondition());
			conditionCheckBox.setSelected(getCondition() != null);
			
			// The error text must be set before setLogMessage below, because setLogMessage
			// compares the log message with it to choose the radio button.
			errorMessageEditor.setText(breakAction.getErrorMessage());
			
			treatAsWarningCheckBox.setSelected(breakAction.isWarning());
			
			commentEditor.setCommentText(breakAction.getComment());

			if (breakAction.isLoggingEnabled()) {
				
				setLoggerName(breakAction.getLoggerName());
				setLogMessage(breakAction.getLogMessage());
				logEnabledCheckBox.setSelected(true);
			}
			else {
				// With logging off, the logger panel is reset to no name and "Same as error
				// message", so settings from an earlier action do not linger.
				loggerPanel.initialize();
				logEnabledCheckBox.setSelected(false);
			}
		}
	}

	@Override
	public IDefaulterAction getAction() {

		
		try {
			
			String loggerName = null;
			String logMessage = null;
			
			// The logger name and message are stored only while logging is ticked; otherwise both
			// stay null.
			if (logEnabledCheckBox.isSelected()) {
				
				loggerName = getLoggerName();
				// A null from getLogMessage means "Same as error message" or blank other text, so
				// the error text is stored instead. For example, error "Field missing" with Same
				// selected stores the log message "Field missing", and setAction later maps it
				// back to Same.
				logMessage = getLogMessage() != null ? getLogMessage() : errorMessageEditor.getText();
			}
			
			// The condition is passed only when the conditional break box is ticked, so unticking
			// the box discards any condition still held in conditionsPanel.
			return new DefaulterBreakAction(conditionCheckBox.isSelected() ? getCondition() : null, errorMessageEditor.getText(), treatAsWarningCheckBox.isSelected(), loggerName, logMessage, commentEditor.getCommentText());
			
		} catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}
	}

	@Override
	public void clear() {

		setCondition(null);
		conditionCheckBox.setSelected(false);

		errorMessageEditor.setText(null);

		treatAsWarningCheckBox.setSelected(false);
		
		logEnabledCheckBox.setSelected(false);
		loggerPanel.initialize();

		commentEditor.setCommentText(null);
	}
	
	@Override
	public Object getActionType() {

		return DefaulterBreakAction.ACTION_TYPE;
	}

	/**
	 * Holds the content of the logger settings dialog. It is a non-static inner class so it can
	 * read the outer errorMessageEditor.
	 */
	private class LoggerPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private JTextField loggerNameField;
		private VTextFormatEditor logMessageEditor;
		private JRadioButton sameAsErrorRadio;
		private JRadioButton otherMessageRadio;
		private ButtonGroup messageGroup;
		private IFieldsMetaData fieldsMetaData;

		
		LoggerPanel(IFieldsMetaData fieldsMetaData) {
			super(new GridBagLayout());
			
			this.fieldsMetaData = fieldsMetaData;
			
			buildLayout();
		}

		private void buildLayout() {

			loggerNameField = new JTextField(50);
			logMessageEditor = new VTextFormatEditor(fieldsMetaData);
			
			sameAsErrorRadio = new JRadioButton("Same as error message");
			otherMessageRadio = new JRadioButton("Other message:");
			messageGroup = new ButtonGroup();

			messageGroup.add(sameAsErrorRadio);
			messageGroup.add(otherMessageRadio);

			// Shared by both radio buttons, so the message editor is enabled only while "Other
			// message" is selected.
			ChangeListener cl = new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					
					logMessageEditor.setEnabled(otherMessageRadio.isSelected());
				}
			};
			
			sameAsErrorRadio.addChangeListener(cl);
			otherMessageRadio.addChangeListener(cl);

			JPanel messagePanel = new JPanel(new GridBagLayout());
			messagePanel.setBorder(BorderFactory.createTitledBorder(" Message "));

			messagePanel.add(sameAsErrorRadio, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			messagePanel.add(otherMessageRadio, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
			messagePanel.add(logMessageEditor, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

			add(new JLabel("Logger name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
			add(loggerNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

			add(messagePanel, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			
			// Starts with no logger name and "Same as error message" selected, which also disables
			// the message editor through the change listener.
			initialize();
		}

		public void setLoggerName(String loggerName) {

			this.loggerNameField.setText(loggerName);
		}

		public String getLoggerName() {

			// A blank or whitespace-only name comes back as null; any other text is returned
			// untrimmed, so " app " stays " app ".
			if (loggerNameField.getText().trim().isEmpty())
				return null;
			else
				return loggerNameField.getText();
		}

		public void setLogMessage(String logMessage) {

			// A null message, or one equal to the current error text, selects Same and empties the
			// editor. Any other text selects "Other message" and is shown in the editor.
			if (logMessage == null || logMessage.equals(errorMessageEditor.getText())) {
				
				this.sameAsErrorRadio.setSelected(true);
				this.logMessageEditor.setText(null);
			}
			else {
				
				this.otherMessageRadio.setSelected(true);
				this.logMessageEditor.setText(logMessage);
			}
		}

		public String getLogMessage() {

			// Null tells the caller to use the error message: either Same is selected or the
			// other-message text is blank.
			if (sameAsErrorRadio.isSelected() || this.logMessageEditor.getText().trim().isEmpty())
				return null;
			else
				return this.logMessageEditor.getText();
		}

		public void initialize() {

			setLoggerName(null);
			setLogMessage(null);
		}
	}
}
