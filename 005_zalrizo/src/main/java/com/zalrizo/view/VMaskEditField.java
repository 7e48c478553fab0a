package com.zalrizo.view;

import com.zalrizo.util.MaskFormat;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Text field whose input is restricted by a mask.
 */
public class VMaskEditField extends JTextField {
	// ~ Instance variables..........................................................
	private static final long serialVersionUID = 1L;
	private PositionMaskFormat maskFormat;
	/**
	 * pendingText keeps the last unformatted text so setMask can reformat it under a new mask.
	 */
	private String textBeforeKey, textOnFocus, pendingText;
	private int caretBeforeKey;
	private boolean invalidInput = false;

	// ~ Constructors..................................................................
	/**
	 * Creates a new instance of VMaskEditField without mask
	 */
	public VMaskEditField() {
		this(null);
	}

	/**
	 * Creates a new instance of VMaskEditField
	 * 
	 * @param mask
	 */
	public VMaskEditField(String mask) {
		setMask(mask);
		addListeners();
	}

	// ~ Methods.......................................................................
	/**
	 * Registers the mouse and focus listeners of this field.
	 */
	protected void addListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				onMouseClicked();
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				onFocusGained();
			}

			@Override
			public void focusLost(FocusEvent e) {
				onFocusLost();
			}
		});
	}

	/**
	 * Set affected mask
	 * 
	 * @param mask
	 */
	public void setMask(String mask) {
		maskFormat = new PositionMaskFormat(mask);
		// Reapplies the stored text under the new mask. On first construction that text is null.
		setText(pendingText); // to change format of text accordingly new
								// mask
	}

	@Override
	public void setText(String text) {
		pendingText = text;
		// maskFormat is null until the first setMask, so earlier calls only record the text.
		if (maskFormat != null) {
			text = maskFormat.format(pendingText);
			super.setText(text);
		}
	}

	/**
	 * Performs the functionality of changing cursor position according to all
	 * keyboard events.
	 * 
	 * @param event
	 */
	@Override
	protected void processKeyEvent(KeyEvent event) {
		// Without a mask every key event is dropped, so the field cannot be edited.
		if (maskFormat.getMask() == null || maskFormat.getMask().length() == 0) {
			return; // keyboard is disabled without a mask
		}
		// disable shift - selections
		if ((event.getKeyCode() == KeyEvent.VK_SHIFT)
				&& (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED)) {
			return;
		}
		// set selection if ESC key hits
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape restores the text from focus gain and selects the first input position.
			super.setText(textOnFocus);
			int tempPos = maskFormat.getNextCursorPos(super.getText(), 1, true);
			if (tempPos != -1) {
				setCaretPosition(tempPos);
				setSelectionStart(getCaretPosition() - 1);
				setSelectionEnd(getCaretPosition());
			}
			return;
		}
		// to disable Delete - Backspace and Tab char
		if ((event.getKeyCode() == KeyEvent.VK_DELETE)
				|| (event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
				|| (event.getKeyCode() == KeyEvent.VK_TAB)
				|| (event.getKeyChar() == '\b') // Backspace
				|| (event.getKeyChar() == '\t')) // Tab
			return;

		// ignore release of Tab and Alt
		if (event.getID() == KeyEvent.KEY_RELEASED) {
			if ((event.getKeyCode() == KeyEvent.VK_TAB || event.getKeyCode() == KeyEvent.VK_ALT)) {
				return;
			}
		}
		if (event.getID() == KeyEvent.KEY_PRESSED) {
			// to save text before it is changed right in super
			// .processKeyEvent
			textBeforeKey = super.getText();
			caretBeforeKey = getCaretPosition();
		}
		super.processKeyEvent(event);
		// to restore text before super.processKeyEvent if its length
		// changed
		if (((event.getID() == KeyEvent.KEY_PRESSED) || (event.getID() == KeyEvent.KEY_TYPED))
				&& (textBeforeKey.length() != (super.getText()).length())) {
			super.setText(textBeforeKey);
			setCaretPosition(caretBeforeKey);
			return;
		}
		// to process typed char and pasted text
		if (event.getID() == KeyEvent.KEY_TYPED) {
			ParsePosition tempPos = new ParsePosition(0);
			maskFormat.parseObject(super.getText(), tempPos, false);
			// An error index of -1 means the edited text still fits the mask.
			if (tempPos.getErrorIndex() != -1) { // restoring text, if
													// insertion is
													// incorrect
				super.setText(textBeforeKey);
				setCaretPosition(caretBeforeKey);
				setSelectionStart(getCaretPosition() - 1);
				setSelectionEnd(getCaretPosition());
				invalidInput = true; // flag indicates that user types
										// wrong char
			} else {
				invalidInput = false; // flag indicates that user types
										// correct char
			}
		}
		// change cursor position; set selection if corresponded arrow key
		// hits
		if (event.getID() == KeyEvent.KEY_RELEASED) {
			int newPos = -1;
			if (event.getKeyCode() == KeyEvent.VK_RIGHT) { // right arrow
				newPos = maskFormat.getNextCursorPos(super.getText(),
						getCaretPosition(), true);
			} else if (event.getKeyCode() == KeyEvent.VK_LEFT) { // left
																	// arrow
				newPos = maskFormat.getNextCursorPos(super.getText(),
						getCaretPosition(), false);
			} else if (!invalidInput) { // change cursor position if input
										// char is correct
				newPos = maskFormat.getNextCursorPos(super.getText(),
						getCaretPosition() + 1, true);
				invalidInput = false;
			}
			// set cursor position
			if (newPos != -1) {
				setCaretPosition(newPos);
			}
			// set selection
			setSelectionStart(getCaretPosition() - 1);
			setSelectionEnd(getCaretPosition());
		}
	}

	/**
	 * Returns the mask of this field.
	 * 
	 * @return String
	 */
	public String getMask() {
		return maskFormat.getMask();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getText() {
		String formatResult = null;
		try {
			// Returns the parsed value, or null when the text does not parse under the mask.
			Object parseResult = maskFormat.parseObject((super.getText()));
			formatResult = parseResult.toString();
		} catch (ParseException pEx) {
		}
		;
		return formatResult;
	}

	// ******************
	// mouse and focus events processing
	// ******************
	/**
	 * Performs the functionality of changing of Caret position after mouse
	 * clicking.
	 */
	protected void onMouseClicked() {
		setCorrectCaretPosition(getCaretPosition());
	}

	/**
	 * Performs the functionality of set Caret position after focus gaining.
	 */
	protected void onFocusGained() {
		textOnFocus = super.getText();
		// On focus the caret goes to the first input position, with the character before it
		// selected.
		setCorrectCaretPosition(1);
	}

	/**
	 * Performs the functionality of parsing text after focus losing; invalid
	 * text is replaced by the text the field had on focus gaining.
	 */
	protected void onFocusLost() {
		try {
			// Text that no longer parses reverts to the text the field had on focus gain.
			maskFormat.parseObject((super.getText()));
		} catch (ParseException ex) {
			super.setText(textOnFocus);
		}
	}

	// ******************

	/**
	 * Moves the caret to the next input position of the mask at or after the
	 * given index and selects the character before it.
	 * 
	 * @param tempIndex
	 */
	public void setCorrectCaretPosition(int tempIndex) {
		if (super.getText() != null && super.getText().length() > 0) {
			int newPos = maskFormat.getNextCursorPos(super.getText(), tempIndex,
					true);
			if (newPos != -1) {
				setCaretPosition(newPos);
				setSelectionStart(getCaretPosition() - 1);
				setSelectionEnd(getCaretPosition());
			}
		}
	}

	static class PositionMaskFormat extends MaskFormat {
		private static final long serialVersionUID = 1L;

		public PositionMaskFormat(String newMask) {
			super(newMask);
		}

		int getNextCursorPos(String text, int temp, boolean dir) {
			return getNextCursorPos(text, temp, dir, false);
		}

		/**
		 * Returns a caret position counted from 1 when scanning forward. Codes 0-2 consume no
		 * text, 4-12 are the only places the scan stops, and all others step over one character.
		 * If nothing stops the scan, the result may be 0 or text length + 1.
		 */
		int getNextCursorPos(String text, int temp, boolean dir,
				boolean replaceGuard) {
			int result = temp;
			if (mask_ != null && text != null) {
				// maskPos_ is shared state in the format, so each scan resets it.
				maskPos_ = (dir) ? 0 : (mask_.length() - 1);
				int index = (dir) ? 1 : text.length();
				boolean flag = false;
				while (hasNextDirectiveSymbol(dir) && !flag) {
					switch (getNextDirectiveSymbol(dir)) {
					case 0:
					case 1:
					case 2:
						break;
					case 3:
						index += (dir) ? 1 : -1;
						break;
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						// input position: stop once the requested index is reached
						if ((dir && (index >= temp))
								|| (!dir && index <= temp)) {
							flag = true;
						} else {
							index += (dir) ? 1 : -1;
						}
						break;
					default:
						index += (dir) ? 1 : -1;
						break;
					}
				}
				// A result off either end triggers one rescan in the opposite direction.
				// replaceGuard stops further recursion. With text of length 5, a forward result of
				// 6 is replaced by a backward scan from 5.
				if (!replaceGuard) {
					if (index == 0) {
						index = getNextCursorPos(text, 0, true, true);
					} else if (index == text.length() + 1) {
						index = getNextCursorPos(text, text.length(), false,
								true);
					}
				}
				result = index;
			}
			return result;
		}
	}

	/**
	 * Sets the non-editing character used to represent possible input
	 * positions for this character.
	 * 
	 * @param newChar
	 */
	public void setBlankChar(char newChar) {
		maskFormat.setBlankChar(newChar);
	}

	/**
	 * Returns the non-editing character used to represent possible input
	 * positions for this character.
	 */
	public char getBlankChar() {
		return maskFormat.getBlankChar();
	}

	/**
	 * Permits this mask to control whether mask constant characters defined
	 * in a mask are returned when invoking the {@link #getText} method.
	 * 
	 * @param newAllowed
	 */
	public void setIncludingMaskCharactersToText(boolean newAllowed) {
		maskFormat.setIncludingMaskCharactersToText(newAllowed);
	}

	/**
	 * Permits this mask to control whether mask constant characters defined
	 * in a mask are returned when invoking the {@link #getText} method.
	 * 
	 * @return boolean
	 */
	public boolean isIncludingMaskCharactersToText() {
		return maskFormat.isIncludingMaskCharactersToText();
	}

	// TEST
	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		JFrame frame = new JFrame("test");
		frame.setSize(600, 400);
		final VMaskEditField mf = new VMaskEditField("((L\\LL)A))");
		final VMaskEditField domain = new VMaskEditField("lllll@lllllll.\\com");
		frame.getContentPane().add(mf, BorderLayout.NORTH);
		frame.getContentPane().add(domain, BorderLayout.SOUTH);
		frame.setVisible(true);
	}
}
