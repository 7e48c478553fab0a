package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * the VErrorDetailsDialog is a dialog class with a hidden panel of additional controls
 * called DetailsPanel.
 */
public class VErrorDetailsDialog extends VDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Option values are bit flags, and the combined options are their ORs: OK_CANCEL_OPTION 3 is
	 * 1|2, YES_NO_OPTION 12 is 4|8, YES_NO_CANCEL_OPTION 14 is 4|8|2. createButtons,
	 * setDefaultResultOption and processWindowEvent accept only OK_OPTION and the three
	 * combinations, so passing CANCEL_OPTION, YES_OPTION or NO_OPTION alone as options throws.
	 */
	public final static int OK_OPTION = 1;
	public final static int CANCEL_OPTION = 2;
	public final static int OK_CANCEL_OPTION = 3;

	public final static int YES_OPTION = 4;
	public final static int NO_OPTION = 8;

	public final static int YES_NO_CANCEL_OPTION = 14;
	public final static int YES_NO_OPTION = 12;

	/**
	 * Message types select the icon in createIcon. Any other value throws there, but only when the
	 * message is not a Component, because only createMessageLabels calls createIcon.
	 */
	public final static int ERROR_MESSAGE = 0;
	public final static int INFORMATION_MESSAGE = 1;
	public final static int WARNING_MESSAGE = 2;
	public final static int QUESTION_MESSAGE = 3;

	protected final static String OK_BUTTON_TEXT = "OK";
	protected final static String CANCEL_BUTTON_TEXT = "Cancel";
	protected final static String YES_BUTTON_TEXT = "Yes";
	protected final static String NO_BUTTON_TEXT = "No";

	protected final static String DETAILS_HISTORY_PREFIX = "_details_button_history_key_";
	protected final static String DETAILS_SETTINGS = "_details_settings_history_key_";
	protected final static String DETAILS_SIZE = "_details_size_history_key_";
	protected final static String DIALOG_SIZE = "_dialog_size_history_key_";

	private Object message;
	int options_;
	int messageType_;
	private JButton detailsButton;
	private String detailsButtonTitle = "Details ";
	protected JLabel textLabel_;
	protected JComponent detailsPanel_ = null;
	boolean detailsPanelVisible_ = false;
	boolean hideDetailsButton_ = false;
	protected int result_;
	protected JButton acceptButton_;

	private String historyKeyPostfix;

	/**
	 * Creates Error Details Dialog with specified parent
	 * component, message, title, message type and details panel.
	 *
	 * @param parentComponent
	 *            the parent Frame.
	 * @param message
	 *            the main message, could be the string or a component.
	 * @param title
	 *            title of dialog
	 * @param options
	 *            the int type choice describing which buttons are visible on the
	 *            dialog
	 * @param messageType
	 *            the int type choice describing which icon will be used on the
	 *            dialog
	 * @param detailsPanel
	 *            the panel of additional controls
	 */
	protected VErrorDetailsDialog(Frame parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsPanel, String detailsButtonTitle,
			boolean hideDetailsButton) {
		super(parentComponent, title, true);
		this.message = message;
		this.options_ = options;
		this.messageType_ = messageType;
		this.detailsPanel_ = detailsPanel;
		this.hideDetailsButton_ = hideDetailsButton;
		// With the details button hidden the user has no way to toggle the details, so they start
		// visible. Otherwise they start collapsed.
		this.detailsPanelVisible_ = hideDetailsButton;
		if (detailsButtonTitle != null
				&& detailsButtonTitle.trim().length() > 0)
			this.detailsButtonTitle = detailsButtonTitle;
		this.setPerformSizePositionStoring(true);
		prepare();
		setDefaultResultOption();
	}

	/**
	 * Creates Error Details Dialog with specified parent
	 * component, message, title, message type and details panel.
	 *
	 * @param parentComponent
	 *            the parent dialog.
	 * @param message
	 *            the main message, could be the string or a component.
	 * @param title
	 *            title of dialog
	 * @param options
	 *            the int type choice describing which buttons are visible on the
	 *            dialog
	 * @param messageType
	 *            the int type choice describing which icon will be used on the
	 *            dialog
	 * @param detailsPanel
	 *            the panel of additional controls
	 */
	protected VErrorDetailsDialog(Dialog parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsPanel, String detailsButtonTitle,
			boolean hideDetailsButton) {
		super(parentComponent, title, true);
		this.message = message;
		this.options_ = options;
		this.messageType_ = messageType;
		this.detailsPanel_ = detailsPanel;
		this.hideDetailsButton_ = hideDetailsButton;
		this.detailsPanelVisible_ = hideDetailsButton;
		if (detailsButtonTitle != null
				&& detailsButtonTitle.trim().length() > 0)
			this.detailsButtonTitle = detailsButtonTitle;
		this.setPerformSizePositionStoring(true);
		prepare();
		setDefaultResultOption();
	}

	/**
	 * Creates Error Details Dialog with specified parent
	 * component, message, title, message type and details panel.
	 *
	 * @param parentComponent
	 *            the parent Frame.
	 * @param message
	 *            the main message, could be the string or a component.
	 * @param title
	 *            title of dialog
	 * @param options
	 *            the int type choice describing which buttons are visible on the
	 *            dialog
	 * @param messageType
	 *            the int type choice describing which icon will be used on the
	 *            dialog
	 * @param detailsPanel
	 *            the panel of additional controls
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 */
	protected VErrorDetailsDialog(Frame parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsPanel, boolean hideDetailsButton) {
		super(parentComponent, title, true);
		this.message = message;
		this.options_ = options;
		this.messageType_ = messageType;
		this.detailsPanel_ = detailsPanel;
		this.hideDetailsButton_ = hideDetailsButton;
		this.detailsPanelVisible_ = hideDetailsButton;
		this.setPerformSizePositionStoring(true);
		prepare();
		setDefaultResultOption();
	}

	/**
	 * Creates Error Details Dialog with specified parent
	 * component, message, title, message type and details panel.
	 *
	 * @param parentComponent
	 *            the parent dialog.
	 * @param message
	 *            the main message, could be the string or a component.
	 * @param title
	 *            title of dialog
	 * @param options
	 *            the int type choice describing which buttons are visible on the
	 *            dialog
	 * @param messageType
	 *            the int type choice describing which icon will be used on the
	 *            dialog
	 * @param detailsPanel
	 *            the panel of additional controls
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 */
	protected VErrorDetailsDialog(Dialog parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsPanel, boolean hideDetailsButton) {
		super(parentComponent, title, true);
		this.message = message;
		this.options_ = options;
		this.messageType_ = messageType;
		this.detailsPanel_ = detailsPanel;
		this.hideDetailsButton_ = hideDetailsButton;
		this.detailsPanelVisible_ = hideDetailsButton;
		this.setPerformSizePositionStoring(true);
		prepare();
		setDefaultResultOption();
	}

	/**
	 * it is protected method creating all require component for dialog
	 */
	protected void prepare() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		// Create all button used on dialog.
		JButton[] buttons = createButtons();
		acceptButton_ = buttons[0];
		JPanel buttonsPanel = null;
		// Without a details button, the buttons go in one equal-size horizontal row below
		// everything. With it, they are stacked in a column to the right of the message.
		if (hideDetailsButton_) {
			buttonsPanel = new VEqualSizeButtonPanel(
					VEqualSizeButtonPanel.HORIZONTAL_POZITION);
			for (int i = 0; i < buttons.length; i++) {
				((VEqualSizeButtonPanel) buttonsPanel).addButton(buttons[i]);
			}
		} else {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new GridBagLayout());
			for (int i = 0; i < buttons.length; i++) {
				buttonsPanel.add(buttons[i], new GridBagConstraints(0, i, 1, 1,
						0, 0, GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));
			}
			// The filler row has weighty 1 and takes all spare height, which keeps the stacked
			// buttons at the top of the column.
			buttonsPanel.add(new JPanel(new BorderLayout(0, 0)),
					new GridBagConstraints(0, buttons.length, 1, 1, 0, 1,
							GridBagConstraints.NORTH,
							GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
							0, 0));
		}

		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BorderLayout());
		messagePanel.add(getMessageComponent(), BorderLayout.NORTH);
		// The details panel sits in the content pane's CENTER, so it takes any height the dialog
		// gains when resized, while the message and buttons stay in NORTH.
		if (detailsPanel_ != null) {
			detailsPanel_.setVisible(detailsPanelVisible_);
			getContentPane().add(detailsPanel_, BorderLayout.CENTER);
			// A scroll pane would otherwise report the full size of its content. Its preferred
			// size is capped at 600 by 400: a 900 by 200 area becomes 600 by 200.
			if (detailsPanel_ instanceof JScrollPane)
				detailsPanel_.setPreferredSize(new Dimension(Math.min(600,
						detailsPanel_.getPreferredSize().width), Math.min(400,
						detailsPanel_.getPreferredSize().height)));
		}
		panel.add(messagePanel, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.NORTH);
		if (hideDetailsButton_) {
			getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		} else {
			panel.add(buttonsPanel, BorderLayout.EAST);
		}
		pack();
	}

	/**
	 * the default implementation uses the default way of creating message
	 * label. It can be overrode if you want to use a different method of
	 * creating a message label.
	 *
	 * @return the component which contains a message
	 */
	protected Component getMessageComponent() {
		if (message instanceof Component) {
			return (Component) message;
		}
		return createMessageLabels(message == null ? (String) message
				: message.toString());
	}

	/**
	 * it is default implementation of creating the icon.
	 * @return the icon for the message type
	 */
	protected Icon createIcon() {
		Icon icon;
		switch (messageType_) {
		case ERROR_MESSAGE:
			icon = UIManager.getIcon("OptionPane.errorIcon");
			break;
		case INFORMATION_MESSAGE:
			icon = UIManager.getIcon("OptionPane.informationIcon");
			break;
		case WARNING_MESSAGE:
			icon = UIManager.getIcon("OptionPane.warningIcon");
			break;
		case QUESTION_MESSAGE:
			icon = UIManager.getIcon("OptionPane.questionIcon");
			break;
		default:
			throw new IllegalArgumentException("Incorrect message type");
		}
		return icon;
	}

	/**
	 * method creating all buttons which are necessary for implementation of
	 * the dialog
	 * @return an array of buttons
	 */
	protected JButton[] createButtons() {
		JButton[] buttons;
		switch (options_) {
		case OK_OPTION:
			// When the details button is shown, the array gets one extra slot. That last slot is
			// filled with the details button below.
			buttons = new JButton[hideDetailsButton_ ? 1 : 2];
			buttons[0] = createOKButton();
			// With a single choice, OK is also registered as the cancel button.
			setCancelButton(buttons[0]);
			break;
		case OK_CANCEL_OPTION:
			buttons = new JButton[hideDetailsButton_ ? 2 : 3];
			buttons[0] = createOKButton();
			buttons[1] = createCancelButton();
			break;
		case YES_NO_CANCEL_OPTION:
			buttons = new JButton[hideDetailsButton_ ? 3 : 4];
			buttons[0] = createYesButton();
			buttons[1] = createNoButton();
			buttons[2] = createCancelButton();
			break;
		case YES_NO_OPTION:
			buttons = new JButton[hideDetailsButton_ ? 2 : 3];
			buttons[0] = createYesButton();
			buttons[1] = createNoButton();
			break;
		default:
			throw new IllegalArgumentException(
					"Illegal options combination.");
		}
		if (! hideDetailsButton_) {
			detailsButton = new JButton(getDetailsButtonText(detailsPanelVisible_));
			// The details button is still created when there is no details panel, but it is
			// disabled so the layout keeps the same buttons.
			detailsButton.setEnabled(detailsPanel_ != null);
			detailsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					detailsButton_actionPerformed(e);
				}
			});
			buttons[buttons.length - 1] = detailsButton;
		}
		return buttons;
	}

	/**
	 * It creates standard button with default text: OK
	 * @return the created OK button
	 */
	protected JButton createOKButton() {
		JButton btn = new JButton(OK_BUTTON_TEXT);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result_ = OK_OPTION;
				setVisible(false);
			}
		});
		setDefaultButton(btn);
		return btn;
	}

	/**
	 * It creates standard button with default text: Cancel
	 * @return the created Cancel button
	 */
	protected JButton createCancelButton() {
		JButton btn = new JButton(CANCEL_BUTTON_TEXT);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// result_ is set before hiding, so anything reacting to the hide, such as a
				// closing handler that receives result_, already sees the chosen option.
				result_ = CANCEL_OPTION;
				setVisible(false);
			}
		});
		setCancelButton(btn);
		return btn;
	}

	/**
	 * It creates standard button with default text: Yes
	 * @return the created Yes button
	 */
	protected JButton createYesButton() {
		JButton btn = new JButton(YES_BUTTON_TEXT);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result_ = YES_OPTION;
				setVisible(false);
			}
		});
		setDefaultButton(btn);
		return btn;
	}

	/**
	 * It creates standard button with default text: No
	 * @return the created No button
	 */
	protected JButton createNoButton() {
		JButton btn = new JButton(NO_BUTTON_TEXT);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result_ = NO_OPTION;
				setVisible(false);
			}
		});
		// With YES_NO_CANCEL_OPTION the Cancel button is the cancel button. Only in YES_NO_OPTION
		// does No take that role.
		if (options_ != YES_NO_CANCEL_OPTION) {
			setCancelButton(btn);
		}
		return btn;
	}

	/**
	 * it returns if the detail panel is visible
	 * @return true if the detail panel is visible
	 */
	public boolean getDetailsPanelVisible() {
		return detailsPanelVisible_;
	}

	/**
	 * Sets the details panel visible or invisible
	 * @param newDetailsPanelVisible
	 */
	public void setDetailsPanelVisible(boolean newDetailsPanelVisible) {
		detailsPanelVisible_ = newDetailsPanelVisible;

		adjustDetailsPanelSize();
		if (detailsButton != null) {
			detailsButton.setText(getDetailsButtonText(detailsPanelVisible_));
		}
		if (detailsPanel_ != null) {
			detailsPanel_.setVisible(detailsPanelVisible_);
			detailsPanel_.setSize(detailsPanel_.getPreferredSize());
			// When expanded, the dialog may not be shrunk below 300 pixels high. When collapsed,
			// it is pinned at its collapsed preferred height.
			if (detailsPanelVisible_)
				setMinimumSize(new Dimension(getPreferredSize().width, 300));
			else
				setMinimumSize(new Dimension(getPreferredSize().width,
						getPreferredSize().height));
		}
		setSize(new Dimension(getSize().width, getPreferredSize().height));
		validate();
	}

	void detailsButton_actionPerformed(ActionEvent e) {
		setDetailsPanelVisible(!detailsPanelVisible_);
	}

	/**
	 * Preferred width 0 stops the details panel from widening the dialog, and the current height
	 * is kept across toggles. A panel that has not been laid out yet reports height 0 and gets 100
	 * instead.
	 */
	private void adjustDetailsPanelSize() {
		if (detailsPanel_ != null) {
			detailsPanel_
					.setPreferredSize(new Dimension(
							0,
							detailsPanel_.getSize().height == 0 ? 100
									: detailsPanel_.getSize().height));
		}
	}

	/**
	 * Splits the message into one label per line. Each pass cuts at the earliest separator found
	 * among the system line separator, "\n" and "\r\n". For "A\r\nB", "\r\n" is found at index 1
	 * and "\n" at index 2, so the cut is at 1 and two characters are skipped, giving "A" and "B".
	 * A trailing separator yields a final empty label ("A\n" gives "A" and ""), and an empty or
	 * null message yields a single empty label.
	 */
	private Container createMessageLabels(String message) {
		if (message == null) {
			message = "";
		}
		Container panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		boolean moreComponents = true;
		boolean firstLabel = true;
		String[] lines = { System.getProperty("line.separator"), "\n", "\r\n" };
		while (moreComponents) {
			int splitPos = message.length();
			int lineSize = 0;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null) {
					int pos = message.indexOf(lines[i]);
					// The strict < keeps the first of two separators found at the same position,
					// for example the line separator and "\n" on systems where they are equal.
					if (pos >= 0 && pos < splitPos) {
						splitPos = pos;
						lineSize = lines[i].length();
					}
				}
			}

			// The icon is added once, before the first label. Its gridheight of 0 is REMAINDER, so
			// it spans every text row to its right.
			if (firstLabel) {
				JLabel icon = new JLabel(createIcon());
				panel.add(icon, new GridBagConstraints(
						GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 1, 0, 0, 1,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
				firstLabel = false;
			}

			// textLabel_ is reassigned on every pass, so after the loop it refers to the label of
			// the last line.
			textLabel_ = new JLabel(message.substring(0, splitPos),
					SwingConstants.LEFT);
			panel.add(textLabel_, new GridBagConstraints(
					GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1, 1, 0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

			if (splitPos < message.length()) {
				// more lines are expected
				message = message.substring(splitPos + lineSize);
			} else {
				moreComponents = false;
			}
		}
		return panel;
	}

	protected String getDetailsButtonText(boolean extended) {
		return detailsButtonTitle + (extended ? "<<" : ">>");
	}

	public JComponent getDetailsPanel() {
		return detailsPanel_;
	}

	public void saveSettings() {
		super.saveSettings();
		if (detailsPanel_ instanceof IStorableComponent) {
			((IStorableComponent) detailsPanel_)
					.saveSettings(getHistoryKey(DETAILS_SETTINGS));
		}
	}

	public void restoreSettings() {
		super.restoreSettings();
		if (detailsPanel_ instanceof IStorableComponent) {
			((IStorableComponent) detailsPanel_)
					.restoreSettings(getHistoryKey(DETAILS_SETTINGS));
		}
	}

	/**
	 * The visibility key does not include keyEnd, so the expanded state is shared across all
	 * keyEnd values for the same dialog key. Sizes and location are stored per keyEnd.
	 */
	public void saveSize(String keyEnd) {
		// adjustDetailsPanelSize sets the preferred width to 0, so the stored details size carries
		// width 0. Only its height matters when restoring.
		adjustDetailsPanelSize();
		UserPreferences.getInstance().putBoolean(
				getHistoryKey(DETAILS_HISTORY_PREFIX), detailsPanelVisible_);
		if (detailsPanel_ != null) {
			detailsPanel_.setSize(detailsPanel_.getPreferredSize());
			UserPreferences.getInstance().put(
					getHistoryKey(keyEnd + DETAILS_SIZE), detailsPanel_.getSize());
		}
		UserPreferences.getInstance().put(getHistoryKey(keyEnd + DIALOG_SIZE),
				getSize());
		saveLocation(keyEnd);
	}

	/**
	 * The details size must be restored before setDetailsPanelVisible, because that call reads the
	 * panel's current height through adjustDetailsPanelSize. The stored dialog size is applied
	 * afterwards and overrides the height fitted there. Without stored values, the details height
	 * is 100 and the visibility stays as it was.
	 */
	public void restoreSize(String keyEnd) {
		Dimension size = (Dimension) UserPreferences.getInstance().get(
				getHistoryKey(keyEnd + DETAILS_SIZE));
		if (detailsPanel_ != null) {
			if (size != null) {
				detailsPanel_.setSize(size);
			} else
				detailsPanel_.setSize(detailsPanel_.getWidth(), 100);
		}
		setDetailsPanelVisible(UserPreferences.getInstance().getBoolean(
				getHistoryKey(DETAILS_HISTORY_PREFIX), detailsPanelVisible_));
		size = (Dimension) UserPreferences.getInstance().get(
				getHistoryKey(keyEnd + DIALOG_SIZE));
		if (size != null) {
			setSize(size);
		} else
			makeDefaultSize();
		restoreLocation(keyEnd);
	}

	/**
	 * Sets the postfix for the history key; when it is not set, the message
	 * text is used instead.
	 *
	 * @param keyPostfix the key postfix
	 */
	public void setHistoryKeyPostfix(String keyPostfix) {
		this.historyKeyPostfix = keyPostfix;
	}

	/**
	 * Builds a key of the form key_className_storableKey_options_text. The text is the postfix if
	 * one is set, otherwise String.valueOf(message), cut to its first 50 characters. A null
	 * message gives the text "null". Because createDialog builds anonymous subclasses,
	 * getClass().getName() differs between the Dialog-parent and Frame-parent branches, so the two
	 * keep separate history.
	 */
	protected String getHistoryKey(String key) {
		String m = (historyKeyPostfix != null) ? historyKeyPostfix : String
				.valueOf(message);
		if (m.length() > 50) {
			m = m.substring(0, 50);
		}
		// Example: options 3 with a 60-character message adds "_3_" and then the message's first
		// 50 characters.
		return key + '_' + getClass().getName() + '_' + super.getStorableKey()
				+ '_' + options_ + '_' + m;
	}

	/**
	 * This is the result returned when the dialog is hidden or disposed without a button press.
	 * Note that a plain OK dialog defaults to OK_OPTION.
	 */
	protected void setDefaultResultOption() {
		switch (options_) {
		case OK_OPTION:
			result_ = OK_OPTION;
			break;
		case OK_CANCEL_OPTION:
		case YES_NO_CANCEL_OPTION:
			result_ = CANCEL_OPTION;
			break;
		case YES_NO_OPTION:
			result_ = NO_OPTION;
			break;
		default:
			throw new IllegalArgumentException(
					"Illegal options combination.");

		}
	}

	/**
	 * Shows dialog and returns user's selection.
	 *
	 * @return the user's selection or cancel/no if the dialog was cancelled
	 */
	public int showMessage() {
		if (VErrorDetailsDialog.ERROR_MESSAGE == this.messageType_ || VErrorDetailsDialog.WARNING_MESSAGE == this.messageType_) {
			String userMessage = VUtilityFunctions.convertComponentContentToString(this.detailsPanel_);
			VUtilityFunctions.logErrorMessage(this.message, userMessage, VErrorDetailsDialog.ERROR_MESSAGE == this.messageType_);
			VUtilityFunctions.installMessageContentShortcuts(this.getRootPane(), this.message, userMessage, this.messageType_);
		}
		// Off the event dispatch thread, invokeAndWait blocks the caller until the modal dialog
		// has closed and been disposed. If that call fails, the error is logged and the current
		// result_, usually the default option, is returned.
		if (SwingUtilities.isEventDispatchThread()) {
			showModal();
			dispose();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showModal();
						dispose();
					}
				});
			} catch (Exception ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		return result_;
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * Uses default "accept" button title.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent) {
		return VErrorDetailsDialog.showMessage(parentComponent, message, title, options,
				messageType, detailsComponent, null, false);
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * Uses default "accept" button title.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent, IDialogConfigurator<VErrorDetailsDialog> configurator) {
		return VErrorDetailsDialog.showMessage(parentComponent, message, title, options,
				messageType, detailsComponent, null, false, configurator);
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * Uses default "accept" button title.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent, boolean hideDetailsButton) {
		return VErrorDetailsDialog.showMessage(parentComponent, message, title, options,
				messageType, detailsComponent, null, hideDetailsButton);
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText) {
		return VErrorDetailsDialog.showMessage(parentComponent, message, title, options,
				messageType, detailsComponent, acceptButtonText, false);
	}

	/**
	 * the static function used to create Error Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @return Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, boolean hideDetailsButton) {
		return VErrorDetailsDialog.createDialog(parentComponent, message, title, options,
				messageType, detailsComponent, acceptButtonText, null, hideDetailsButton, null);
	}

	/**
	 * the static function used to create Error Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param detailsButtonTitle the title of the details button
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @return Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, String detailsButtonTitle,
			boolean hideDetailsButton) {
		return VErrorDetailsDialog.createDialog(parentComponent, message, title, options,
				messageType, detailsComponent, acceptButtonText, detailsButtonTitle, hideDetailsButton, null);
	}

	/**
	 * the static function used to create Error Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param detailsButtonTitle the title of the details button
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @return Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, String detailsButtonTitle,
			boolean hideDetailsButton, IDialogConfigurator<VErrorDetailsDialog> configurator) {
			return createDialog(parentComponent, message, title, options, messageType, detailsComponent, acceptButtonText,
					detailsButtonTitle, hideDetailsButton, configurator, null);
	}

	/**
	 * the static function used to create Error Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @return Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, boolean hideDetailsButton,
			IDialogConfigurator<VErrorDetailsDialog> configurator) {
		return createDialog(parentComponent, message, title, options, messageType, detailsComponent, acceptButtonText,
				null, hideDetailsButton, configurator, null);
	}

	/**
	 * the static function used to create Error Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @param closingHandler handler to check if it is possible to close the dialog
	 * @return Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, boolean hideDetailsButton,
			IDialogConfigurator<VErrorDetailsDialog> configurator,
			final IWindowClosingHandler closingHandler) {
			return createDialog(parentComponent, message, title, options, messageType, detailsComponent, acceptButtonText,
					null, hideDetailsButton, configurator, closingHandler);
	}

	/**
	 * the main static function used to create the Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param detailsButtonTitle the title of the details button
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @param closingHandler handler to check if it is possible to close the dialog
	 * @return the Error Details Dialog
	 */
	public static VErrorDetailsDialog createDialog(final Component parentComponent,
			Object message, String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText, String detailsButtonTitle,
			boolean hideDetailsButton,
			IDialogConfigurator<VErrorDetailsDialog> configurator,
			final IWindowClosingHandler closingHandler) {
		VErrorDetailsDialog dialog;
		// An owning Dialog is preferred over a Frame, so the new modal dialog is owned by the
		// nearest dialog when there is one.
		Dialog dialogParent = VUtilityFunctions.getParentDialog(parentComponent);
		if (dialogParent != null) {
			dialog = new VErrorDetailsDialog(dialogParent, message, title, options,
					messageType, detailsComponent, detailsButtonTitle, hideDetailsButton){
				private static final long serialVersionUID = 1L;

				// The closing handler can veto closing or hiding. It receives result_ as it stands
				// at that moment, and returning false keeps the dialog open.
				protected boolean handleWindowBeingClosedOrHidden() {
					if (closingHandler != null
							&& ! closingHandler.handleWindowBeingClosedOrHidden(result_)) {
						return false;
					}
					return super.handleWindowBeingClosedOrHidden();
				}
			};
		} else {
			Frame framParent = VUtilityFunctions.getParentFrame(parentComponent);
			dialog = new VErrorDetailsDialog(framParent, message, title, options,
					messageType, detailsComponent, detailsButtonTitle, hideDetailsButton){
				private static final long serialVersionUID = 1L;

				protected boolean handleWindowBeingClosedOrHidden() {
					if (closingHandler != null
							&& ! closingHandler.handleWindowBeingClosedOrHidden(result_)) {
						return false;
					}
					return super.handleWindowBeingClosedOrHidden();
				}
			};
		}
		// A null or blank acceptButtonText keeps the default "OK" or "Yes" text.
		if (acceptButtonText != null && acceptButtonText.trim().length() > 0)
			dialog.acceptButton_.setText(acceptButtonText);
		// The configurator runs last, after the accept text is applied, so it can override
		// anything set during construction.
		if (configurator != null) {
			configurator.configure(dialog);
		}
		return dialog;
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText,
			boolean hideDetailsButton) {
		return showMessage(parentComponent, message, title, options, messageType,
				detailsComponent, acceptButtonText, hideDetailsButton, null);
	}

	/**
	 * the main static function used to create and display the Details Dialog.
	 * @param parentComponent
	 *            the parent component
	 * @param message
	 *            the main message shown to the user
	 * @param title
	 *            the title of the dialog
	 * @param options
	 *            indicates which buttons are visible on the dialog
	 * @param messageType
	 *            indicates which icon will be shown to the user
	 * @param detailsComponent
	 *            the component of the details panel
	 * @param acceptButtonText
	 *            the text on the accept button in the dialog
	 * @param hideDetailsButton
	 *            if it is true the details button is hidden and the details are always shows
	 * @param configurator configurator used to configure the dialog before it is shown
	 * @return integer value indicating which button was clicked by the user
	 */
	public static int showMessage(Component parentComponent, Object message,
			String title, int options, int messageType,
			JComponent detailsComponent, String acceptButtonText,
			boolean hideDetailsButton, IDialogConfigurator<VErrorDetailsDialog> configurator) {
		// The dialog created here is always shown and disposed by the instance showMessage.
		VErrorDetailsDialog dlg = createDialog(parentComponent, message, title, options,
				messageType, detailsComponent, acceptButtonText, null, hideDetailsButton, configurator);
		return dlg.showMessage();
	}

	/**
	 * this method is used to create JTextArea, which is placed
	 * in JScrollPane. It could be placed on details panel so it
	 * is looks good when the error message is long.
	 * @param text the message string
	 * @return the JScrollPane which contains JTextArea inside
	 */
	public static JComponent createTextAreaDetailsPanel(String text) {
		JTextArea textArea = new JTextArea() {
			private static final long serialVersionUID = 1L;
			// The font is set again on every look-and-feel update, so switching the look and feel
			// does not reset it to the text area default.
			public void updateUI() {
				super.updateUI();
				setFont(UIManager.getFont("Table.font"));
			}
		};
		textArea.setEditable(false);
		textArea.setText(text);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		// The caret is moved to the start after the text is set, so the scroll pane opens at the
		// top instead of the end of long text.
		textArea.setCaretPosition(0);
		return scrollPane;
	}

	/**
	 * Closing the window from its frame counts as Cancel, or as No for YES_NO_OPTION. This also
	 * applies to OK_OPTION, whose default result is otherwise OK. The default branch cannot be
	 * reached, since the constructors already reject other options.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			switch (options_) {
			case OK_OPTION:
			case OK_CANCEL_OPTION:
			case YES_NO_CANCEL_OPTION:
				result_ = CANCEL_OPTION;
				break;
			case YES_NO_OPTION:
				result_ = NO_OPTION;
				break;
			default:
				throw new AssertionError("Illegal options combination.");
			}
		}
		super.processWindowEvent(e);
	}

	/**
	 * Configurator used to configure VErrorDetailsDialog creation. As a history key is used the passed key
	 * postfix.
	 * @param <T> type of dialog to configure
	 */
	public static class HistoryConfigurator<T extends VErrorDetailsDialog> implements IDialogConfigurator<T> {
		final String keyPostfix_;

		/**
		 * Creates HistoryConfigurator.
		 * @param keyPostfix history key
		 */
		public HistoryConfigurator(final String keyPostfix) {
			this.keyPostfix_ = keyPostfix;
		}

		public void configure(T dialog) {
			dialog.setHistoryKeyPostfix(keyPostfix_);
		}
	}

	/**
	 * Custom window closing handler.
	 */
	public interface IWindowClosingHandler {
		/*
		 * Called before window would be closed.
		 * @param result current button option value
		 * @return true if it is OK to close window
		 */
		boolean handleWindowBeingClosedOrHidden(int result);
	}

	/**
	 * for test purposes
	 *
	 * @param args
	 */
	public static void main(String args[]) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JOptionPane.showMessageDialog(null, "Short error message (string)\nTest\r\nTest again!", "Error", JOptionPane.ERROR_MESSAGE);
		JTextPane textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.setText("Error details here.");
		JScrollPane scrollPane = new JScrollPane(textPane);
		textPane.setCaretPosition(0);

        int result = VErrorDetailsDialog
		.showMessage(null, "Short error message (string)\nTest\r\nTest again!", "Error", OK_OPTION,
				WARNING_MESSAGE, scrollPane, false);
		System.out.println("showMessageResult :" + result);

		JButton component = new JButton("Short error message (component)");
		result = VErrorDetailsDialog
		.showMessage(null, component, "Error", OK_OPTION,
				WARNING_MESSAGE, scrollPane, false);

		System.out.println("showMessageResult :" + result);

		System.exit(0);
	}

	/**
	 * Results other than the four standard options are logged from modalResult_ as user defined.
	 */
	@Override
	protected void logResult() {
		if (! VUtilityFunctions.isLoggingOfShownMessagesEnabled()) {
			return;
		}
		String resultMsg;
		switch (result_) {
			case OK_OPTION:
				resultMsg = OK_OPTION + "(OK)";
				break;
			case YES_OPTION:
				resultMsg = YES_OPTION + "(YES)";
				break;
			case NO_OPTION:
				resultMsg = NO_OPTION + "(NO)";
				break;
			case CANCEL_OPTION:
				resultMsg = CANCEL_OPTION + "(CANCEL)";
				break;
			default:
				resultMsg = modalResult_ + "(user defined)";
		}
		if (ViewSystem.getLogFacility() != null) {
			ViewSystem.getLogFacility().debug().write("User action: '" + getTitle() + "' returns " + resultMsg);
		}
	}
}
