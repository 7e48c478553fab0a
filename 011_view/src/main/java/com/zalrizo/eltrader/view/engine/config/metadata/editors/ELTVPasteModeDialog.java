/*
 * Modal dialog that asks whether to replace a field that already exists, offering Yes, Yes to All,
 * No, No to All and Cancel. Every button sends its event to action(), which maps the button's text
 * to a result code, stores it in modalResult_ and hides the dialog. setMultiModeEnabled takes the
 * two "to All" buttons out of the button row or puts them back in place. processKeyEvent lets a
 * bare letter key press the button whose mnemonic matches it.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This dialog asks whether to replace an existing item and returns the chosen mode.
 */
public class ELTVPasteModeDialog extends VDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Result codes stored in modalResult_ by action(): Yes gives OK, Cancel gives CANCEL, and these
	 * constants cover the other three buttons.
	 */
	public static final int PROCESS_ALL = 2;
	public static final int SKIP = 3;
	public static final int SKIP_ALL = 4;

	/**
	 * These texts double as action commands. A JButton given no explicit action command reports
	 * its text, and action() compares against these strings, so changing a label also changes the
	 * command action() has to match.
	 */
	protected static final String YES = "Yes";
	protected static final String YES_TO_ALL = "Yes to All";
	protected static final String NO = "No";
	protected static final String NO_TO_ALL = "No to All";
	protected static final String EXIT = "Cancel";

	/**
	 * Indexes of the two "to All" buttons in the full row that buildUi builds (Yes 0, Yes to All
	 * 1, No 2, No to All 3, Cancel 4), used to put them back in their places.
	 */
	protected static final int REPLACE_ALL_BUTTON_POS = 1;
	protected static final int SKIP_ALL_BUTTON_POS = 3;

	protected BorderLayout dialogLayout_ = new BorderLayout();
	protected VEqualSizeButtonPanel buttonsPanel_ = new VEqualSizeButtonPanel(
			VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
	protected JPanel mainPanel_ = new JPanel();
	protected JButton cancelButton_ = new JButton();
	protected JButton replaceAllButton_ = new JButton();
	protected JButton replaceButton_ = new JButton();
	protected JButton skipAllButton_ = new JButton();
	protected JButton skipButton_ = new JButton();
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected JPanel iconPanel_ = new JPanel();
	protected JPanel textPanel_ = new JPanel();
	protected JLabel iconLabel_ = new JLabel();
	protected Component textComponent_ = new JLabel();
	protected BorderLayout textLayout_ = new BorderLayout();
	protected BorderLayout iconLayout_ = new BorderLayout();

	/**
	 * Tracks whether the "to All" buttons are in the panel. It starts true because buildUi adds
	 * all five buttons.
	 */
	private boolean multiModeEnabled = true;

	/**
	 * constructor with <code>Frame</code> parameter
	 * 
	 * @param frame <code>Frame</code>
	 */
	public ELTVPasteModeDialog(Frame frame) {
		// Title and modality are fixed here. A failure in buildUi is only printed, so the dialog
		// is still created, possibly with part of its content missing.
		super(frame, "Field Exists", true);

		try {
			buildUi();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setMultiModeEnabled(boolean multiModeEnabled) {
		// Returning early on an unchanged flag keeps the buttons from being added twice, or
		// removed when they are already absent.
		if (this.multiModeEnabled == multiModeEnabled) {
			return;
		}
		if (multiModeEnabled) {
			this.buttonsPanel_.addButton(
					this.replaceAllButton_,
					REPLACE_ALL_BUTTON_POS);
			this.buttonsPanel_.addButton(
					this.skipAllButton_,
					SKIP_ALL_BUTTON_POS);
		} else {
			this.buttonsPanel_.removeButton(this.replaceAllButton_);
			this.buttonsPanel_.removeButton(this.skipAllButton_);
		}
		this.multiModeEnabled = multiModeEnabled;
	}

	public boolean isMultiModeEnabled() {
		return this.multiModeEnabled;
	}

	private void buildUi() throws Exception {
		// Yes is registered as the default button and Cancel as the cancel button with the base
		// dialog.
		setDefaultButton(replaceButton_);
		setCancelButton(cancelButton_);
		getContentPane().setLayout(dialogLayout_);

		// cancel button
		cancelButton_.setMnemonic('C');
		cancelButton_.setText(EXIT);
		cancelButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				action(evt);
			}
		});

		// replace all button
		replaceAllButton_.setMnemonic('A');
		replaceAllButton_.setText(YES_TO_ALL);
		replaceAllButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				action(evt);
			}
		});

		// replace button
		replaceButton_.setMnemonic('Y');
		replaceButton_.setText(YES);
		replaceButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				action(evt);
			}
		});

		// skip all button
		skipAllButton_.setMnemonic('O');
		skipAllButton_.setText(NO_TO_ALL);
		skipAllButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				action(evt);
			}
		});

		// skip button
		skipButton_.setMnemonic('N');
		skipButton_.setText(NO);
		skipButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				action(evt);
			}
		});

		mainPanel_.setLayout(mainLayout_);

		// The default prompt goes into the JLabel that textComponent_ starts as. setText or
		// setMessagePanel can replace it later.
		setText("Field already exists. Replace it?");
		iconPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		iconPanel_.setLayout(iconLayout_);
		textPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		textPanel_.setLayout(textLayout_);
		iconLabel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);

		this.buttonsPanel_.addButton(
				this.replaceButton_);
		this.buttonsPanel_.addButton(
				this.replaceAllButton_);
		this.buttonsPanel_.addButton(
				this.skipButton_);
		this.buttonsPanel_.addButton(
				this.skipAllButton_);
		this.buttonsPanel_.addButton(
				this.cancelButton_);

		getContentPane().add(mainPanel_, BorderLayout.CENTER);
		mainPanel_.add(iconPanel_, BorderLayout.WEST);
		// The question icon comes from the current look and feel.
		iconLabel_.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
		iconPanel_.add(iconLabel_, BorderLayout.NORTH);
		mainPanel_.add(textPanel_, BorderLayout.CENTER);
		textPanel_.add(textComponent_, BorderLayout.CENTER);
	}

	public int showModal() {
		return super.showModal();
	}

	/**
	 * allows calling of <code>pack()</code> for the dialog
	 */
	public void restoreSize() {
		// pack() sizes the dialog to its current content, and then the size is locked and the
		// dialog centred. Call it after changing the text or the buttons.
		pack();
		setResizable(false);
		centering();
		repaint();
	}

	/**
	 * sets text in the label on the dialog
	 * 
	 * @param text <code>String</code>
	 */
	public void setText(String text) {
		// This only takes effect while textComponent_ is still a JLabel. Once setMessagePanel has
		// put a panel in its place, the text is ignored.
		if (textComponent_ instanceof JLabel) {
			((JLabel) textComponent_).setText(text);
		}
	}

	/**
	 * Sets JPanel in place of the label on the dialog.
	 * 
	 * @param messagePanel <code>JPanel</code> panel to display in dialog box
	 */
	public void setMessagePanel(JPanel messagePanel) {
		// The old component is removed before the new panel goes into the same CENTER slot, and
		// revalidate() lays out the change.
		textPanel_.remove(textComponent_);
		textComponent_ = messagePanel;
		textPanel_.add(textComponent_, BorderLayout.CENTER);
		textPanel_.revalidate();
	}

	/**
	 * Sets the result of the dialog.
	 */
	public void setModalResult(int modalResult) {
		modalResult_ = modalResult;
	}

	/**
	 * listens to actions, determines which button is pressed
	 * 
	 * @param evt description of action <code>ActionEvent</code>
	 */
	protected void action(ActionEvent evt) {
		// The previous result is saved so that an unrecognised command leaves it unchanged. -1
		// marks that no command matched.
		int prevRes = modalResult_;

		modalResult_ = -1;

		if (evt.getActionCommand().equals(YES)) {
			modalResult_ = OK;
		} else if (evt.getActionCommand().equals(YES_TO_ALL)) {
			modalResult_ = PROCESS_ALL;
		} else if (evt.getActionCommand().equals(NO)) {
			modalResult_ = SKIP;
		} else if (evt.getActionCommand().equals(NO_TO_ALL)) {
			modalResult_ = SKIP_ALL;
		} else if (evt.getActionCommand().equals(EXIT)) {
			modalResult_ = CANCEL;
		}

		// A result at or above zero hides the dialog so the caller can read it. The no-match mark
		// restores the old result and leaves the dialog open.
		if (modalResult_ >= 0) {
			setVisible(false);
		} else {
			modalResult_ = prevRes;
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		// Each button in the panel whose mnemonic equals the key code becomes the default, gets
		// focus and is clicked. Letter mnemonics equal their key codes: 'N' and VK_N are both 78,
		// so pressing N clicks No, which goes through action(). Buttons removed by
		// setMultiModeEnabled are not in the panel, so their keys do nothing.
		for (int i = 0; i < buttonsPanel_.getComponentCount(); i++) {
			if (buttonsPanel_.getComponent(i) instanceof JButton) {
				JButton b = (JButton) (buttonsPanel_.getComponent(i));

				if (b.getMnemonic() == e.getKeyCode()) {
					setDefaultButton(b);
					b.requestFocus();
					b.doClick();
				}
			}
		}

		super.processKeyEvent(e);
	}
}
