package com.zalrizo.view.action;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This sub action displays message with confirmation options:
 * <pre>+--------------------+
 * | message text       |
 * |                    |
 * +--------------------+
 * | OK       | Cancel  | &lt; buttons
 * +--------------------+</pre>
 * Unless OK is chosen, the sequencing action event is cancelled.
 * It may be used only as a sub action of a macro action.
 * 
 */
public class ConfirmationSubAction extends AbstractConfiguredAction<ConfirmationSubActionSpec> 
    implements IPrivateSubAction
{
	
	/**
	 * Order matters: index 0 is the only answer that lets the sequence go on, and index 1 is the
	 * default.
	 */
	private static final String[] BUTTON_LABELS = new String[] {"OK", "Cancel"};
	
	/**
	 * @param properties
	 */
	public ConfirmationSubAction(IActionProperties properties) {
		super(properties);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.AbstractConfiguredAction#getSpecClass()
	 */
	public Class getSpecClass() {
		return ConfirmationSubActionSpec.class;
	}

	/**
	 * Works only inside a macro action, because the answer is reported by cancelling the
	 * SequencingActionEvent. Any other event throws IllegalStateException.
	 */
	public void actionPerformed(final ActionEvent aEvent) {
		if (aEvent instanceof SequencingActionEvent) {
			// Get text from the spec's handler
			final String actualText = getSpec().getHandler().getText(aEvent); 
			
			// The HTML prefix lets the notification text use HTML markup.
			final JOptionPane optionPane = new JOptionPane(VUtilityFunctions.getHtmlInitString() + actualText,
					JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, 
					VUtilityFunctions.loadImageIcon(getSpec().getIconUrl()), BUTTON_LABELS);
			// Make default selection Cancel
			optionPane.setInitialValue(BUTTON_LABELS[1]);
			// Cancel is the initial choice, so pressing Enter without choosing does not confirm.
			optionPane.setInitialSelectionValue(BUTTON_LABELS[1]);
			optionPane.selectInitialValue();
			
			final JDialog dialog = optionPane.createDialog(VFrame.getTopmostFrame().getContentPane(), "Confirm");
			dialog.addComponentListener(new ComponentAdapter() {
                public void componentShown(final ComponentEvent aEvent) {
                    // Clear focus from last COMP 
                    final Component focusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    if (focusedComponent != null) {
                            focusedComponent.transferFocus();
                    }
                }
			});
			// The dialog from createDialog is modal, so this blocks until a button is pressed or
			// the window is closed.
			dialog.setVisible(true);
			// Closing the window leaves a value other than "OK", so it cancels the same way Cancel
			// does.
			if (!BUTTON_LABELS[0].equals(optionPane.getValue())) {
				// Cancel all. Do nothing
				((SequencingActionEvent) aEvent).cancel();
			}
			dialog.dispose();
		} else {
			throw new IllegalStateException(getClass().getSimpleName() + 
					" must be used only as a sub action on a macro action");
		}
	}

	/**
	 * Handles the notification text of the confirmation.
	 * 
	 */
	public static interface IActionHandler {
		/**
		 * @param aSpec The spec
		 */
		void setSpec(final ConfirmationSubActionSpec aSpec);
		
		/**
		 * Resolves text 
		 * @param aEvent The action event
		 * @return The actual text for this action
		 */
		String getText(final ActionEvent aEvent);
		
		/**
		 * @return The component to edit notification text
		 */
		JComponent getTextEditorComp();
		
		/**
		 * @param comp Editor component
		 * @return The text from this text field
		 */
		String getText(JComponent comp);
		
	}
	
	/**
	 * Default handler using the spec's notification text
	 * 
	 */
	public static class ActionHandler implements IActionHandler {
		/**
		 * setSpec must be called before the other methods, which all read this field.
		 */
		protected ConfirmationSubActionSpec spec_;
		
		/* (non-Javadoc)
		 * @see com.zalrizo.view.action.ConfirmationSubAction.IActionHandler#setSpec(com.zalrizo.view.action.ConfirmationSubActionSpec)
		 */
		public void setSpec(final ConfirmationSubActionSpec aSpec) {
			spec_ = aSpec;
		}
		
		/* (non-Javadoc)
		 * @see com.zalrizo.view.action.ConfirmationSubAction.IActionHandler#getText(java.awt.event.ActionEvent)
		 */
		public String getText(final ActionEvent aEvent) {
			return spec_.getNotificationText();
		}
		
		/* (non-Javadoc)
		 * @see com.zalrizo.view.action.ConfirmationSubAction.IActionHandler#getTextEditorComp()
		 */
		public JComponent getTextEditorComp() {
			return new JTextField(spec_.getNotificationText());
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.view.action.ConfirmationSubAction.IActionHandler#getText(javax.swing.JComponent)
		 */
		public String getText(final JComponent aComp) {
			// Any component that is not a JTextField gives an empty string.
			return aComp instanceof JTextField ? ((JTextField) aComp).getText() : "";
		}
		
	}
}
