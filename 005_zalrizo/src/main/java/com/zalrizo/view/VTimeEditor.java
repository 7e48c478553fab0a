package com.zalrizo.view;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UtilityFunctions;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A text field that shows the Calendar of a SpinnerTimeModel through a date mask and edits it one
 * character at a time. Typed characters overwrite a one-character selection, and each change is
 * parsed back and applied to the model.
 */
public class VTimeEditor extends JTextField implements ChangeListener {

	private static final long serialVersionUID = 1L;

	private static final String TOKEN_SEPARATOR = " ";
	private static final String TIME_ZONE_TOKEN = "z";

	private IObjectChangeListener dataChangeListener;

	/**
	 * The change listeners.
	 */
	private List<ChangeListener> changeListeners;

	/**
	 * The date format to use. Recreated whenever a mask is applied.
	 */
	private DateFormat dateFormat;
	
	/**
	 * The mask.
	 */
	private String mask;

	/**
	 * The field that each index corresponds to.
	 */
	private int[] fieldTypes;

	/**
	 * The last value of the text.
	 */
	private String lastText;

	/**
	 * The last caret position.
	 */
	private int lastCaretPosition;

	private SpinnerTimeModel model;

	private boolean rollWithAlt = false;

	/**
	 * The list of valid fields.
	 */
	private FieldPosition[] fieldPositions;

	/**
	 * The field calendar mappings.
	 */
	private int[] calendarFields;

	/**
	 * Constructs a <code>VTimeEditor</code> instance with a new time model.
	 */
	public VTimeEditor() {
		this(new SpinnerTimeModel());
	}

	/**
	 * Constructs a <code>VTimeEditor</code> instance using the specified
	 * time model.
	 */
	public VTimeEditor(SpinnerTimeModel model) {
		super();
		if (ViewSystem.shouldUse24HourClock()) {
			// Slot 0 is the hour field, which applyPattern fills from the hour letter in the mask;
			// the other slots are fixed here. Each fieldPositions entry pairs with the
			// calendarFields entry at the same index.
			fieldPositions = new FieldPosition[] { null,
					new FieldPosition(DateFormat.MINUTE_FIELD),
					new FieldPosition(DateFormat.SECOND_FIELD),
					new FieldPosition(DateFormat.MILLISECOND_FIELD),
					new FieldPosition(DateFormat.TIMEZONE_FIELD) };
			// The hour slot maps to HOUR_OF_DAY in both layouts, and processKeyEvent relies on
			// that to detect an hour edit.
			calendarFields = new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE,
					Calendar.SECOND, Calendar.MILLISECOND, Calendar.ZONE_OFFSET };
		} else {// 12hours
			fieldPositions = new FieldPosition[] { null,
					new FieldPosition(DateFormat.MINUTE_FIELD),
					new FieldPosition(DateFormat.SECOND_FIELD),
					new FieldPosition(DateFormat.MILLISECOND_FIELD),
					new FieldPosition(DateFormat.AM_PM_FIELD),
					new FieldPosition(DateFormat.TIMEZONE_FIELD) };
			calendarFields = new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE,
					Calendar.SECOND, Calendar.MILLISECOND, Calendar.AM_PM,
					Calendar.ZONE_OFFSET };
		}
		// Listeners are attached before the model is assigned, so the caret listener has to
		// tolerate a null model.
		addListeners();
		
		this.model = model;
		changeListeners = new ArrayList<ChangeListener>();
		// Registering before applyPattern makes the editor follow every later model change;
		// applyPattern itself takes the model explicitly.
		this.model.addChangeListener(this);
		applyPattern(ViewSystem.shouldUse24HourClock() ? "HH:mm:ss"
				: "hh:mm:ss a", this.model);
		setOpaque(false);
	}
	
	/**
	 * Sets the time represented using this text field.
	 *
	 * @param calendar the time to set. <code>null</code> will clear the content.
	 */
	public void setTime(Calendar calendar) {
		getModel().setValue(calendar);
	}

	/**
	 * Returns the time represented by this text field.
	 *
	 * @return the time that this text field represents
	 */
	public Calendar getTime() {
		return (Calendar) getModel().getValue();
	}
	
	public void setListenerForTimeUpdates(IObjectChangeListener listener){
		this.dataChangeListener =listener;
	}
	
	public void onTimeChanged(){
		if(dataChangeListener!=null)dataChangeListener.dataChanged(true);
	}

	public String getMask() {
		return mask;
	}

	public void setRollWithAlt(boolean rollWithAlt){
		this.rollWithAlt=rollWithAlt;
	}
	/**
	 * Re-applies the mask. The mask follows the Java SimpleDateFormat syntax.
	 */
	public void setMask(String mask) {
		applyPattern(mask, getModel());
	}

	/**
	 * Invoked when the model has changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// Update the date format time zone in case it has changed.
		Calendar cal = (Calendar) ((SpinnerTimeModel) e.getSource()).getValue();
		if (cal != null) {
			dateFormat.setTimeZone(cal.getTimeZone());
		}
		// The text is refreshed after the time zone update, so it is formatted in the new zone.
		// Then the time-update listener runs, and then every added change listener receives the
		// same event.
		updateText();
		onTimeChanged();
		for (ChangeListener cl : changeListeners) {
			cl.stateChanged(e);
		}
	}

	/**
	 * Dummy method.
	 */
	@Override
	public void cut() {
		// Do nothing
	}

	/**
	 * Dummy method.
	 */
	@Override
	public void paste() {
		// Do nothing
	}

	/**
	 * Adds a change listener to be notified when the value of the model
	 * changes.
	 * 
	 * @param cl
	 *            the change listener to add
	 */
	public void addChangeListener(ChangeListener cl) {
		// Listeners added here are notified from stateChanged, after the text has been refreshed.
		changeListeners.add(cl);
	}

	/**
	 * Adds the listeners required by this text field.
	 */
	protected void addListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				moveCaretToField(getCaretPosition());
			}
		});
		addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				// Tells the model which Calendar field holds the caret, so increaseSelectedField
				// and decreaseSelectedField act on it; the index is -1 when the caret is outside
				// every field.
				int index = getCalendarFieldAt(getCaretPosition());
				SpinnerTimeModel model = getModel();
				if (model != null) {
					model.setSelectedTimeField(index);
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Position 1 selects the first field character. Recording it keeps the next
				// keystroke comparison aligned.
				moveCaretToField(1);
				lastCaretPosition = getCaretPosition();
			}
		});

	}

	/**
	 * Finds the next position for the caret given a starting position and a
	 * direction.
	 * 
	 * @param start
	 *            the starting position
	 * @param forward
	 *            wheather it goes forward
	 * @return the next position for the caret
	 */
	protected int findNextCaretPosition(int start, boolean forward) {
		// Caret position p sits after character p - 1, so the search starts at that character.
		// Forward returns the position after the first field character at or after it; backward
		// returns the position after the nearest one at or before it. Both directions wrap around.
		// With "08:03:00", start 3 gives 4 forward and 2 backward. At least one fieldTypes entry
		// must be nonzero or the loop never ends.
		int begin = (start <= fieldTypes.length) ? start - 1
				: fieldTypes.length;
		int i;
		if (forward) {
			i = (start > 0) ? begin : 0;
			do {
				if (i >= fieldTypes.length) { // Wrap around
					i = 0;
				}
			} while (fieldTypes[i++] == 0);
		} else {
			i = (start > 0) ? begin : -1;
			do {
				if (i < 0) { // Wrap around
					i = fieldTypes.length - 1;
				}
			} while (fieldTypes[i--] == 0);
			// After the loop, i is one before the matching character, so adding 2 puts the caret
			// just after it.
			i = i + 2; // Place the caret right after the field
		}
		return i;
	}

	/**
	 * Returns the format pattern. This is in Java specific SimpleDateFormat
	 * format
	 * 
	 * @return String The format pattern.
	 */
	protected String getFormatPattern() {
		// This can differ from getMask when adjustMask doubled a lone hour letter: mask "K:mm:ss
		// a" gives pattern "KK:mm:ss a".
		return ((SimpleDateFormat) dateFormat).toPattern();
	}

	/**
	 * Sets the format pattern without changing the current time zone.
	 * 
	 * @param pattern
	 *            the new format pattern in java SimpleDateFormat arguments
	 */
	private void applyPattern(String pattern, SpinnerTimeModel m) {
		this.mask = pattern;
		// The raw mask is kept for getMask and the mask checks; only the formatter sees the
		// adjusted one.
		dateFormat = new SimpleDateFormat(adjustMask(mask));
		dateFormat.setTimeZone(m.getTimeZone());
		// Non-lenient parsing rejects out-of-range values such as minute 75 instead of rolling
		// them over, so invalid keystrokes get undone.
		dateFormat.setLenient(false);
		int leadingZerosPosition = -1;
		// The first hour letter found in the order k, h, K, H decides which format field slot 0
		// tracks. If none is present, slot 0 keeps its previous value.
		if (mask.indexOf('k') != -1) {
			// 1-24
			leadingZerosPosition = DateFormat.HOUR_OF_DAY1_FIELD;
		} else if (mask.indexOf('h') != -1) {
			// 12 hours
			leadingZerosPosition = DateFormat.HOUR1_FIELD;
		} else if (mask.indexOf('K') != -1) {
			// 0-11
			leadingZerosPosition = DateFormat.HOUR0_FIELD;
		} else if (mask.indexOf('H') != -1) {
			// 0-23
			leadingZerosPosition = DateFormat.HOUR_OF_DAY0_FIELD;
		}
		setLeadingFieldPosition(leadingZerosPosition);
		updateText(m);
	}

	protected String adjustMask(String mask) {
		// Only the first of k, h, K, H that occurs exactly once is doubled, so the hour formats
		// with two digits. Example: "h:mm a" becomes "hh:mm a", while "HH:mm" is unchanged.
		String newMask = duplicateLoneChar(mask, 'k');
		if (newMask.equals(mask)) {
			newMask = duplicateLoneChar(mask, 'h');
		}
		if (newMask.equals(mask)) {
			newMask = duplicateLoneChar(mask, 'K');
		}
		if (newMask.equals(mask)) {
			newMask = duplicateLoneChar(mask, 'H');
		}
		return newMask;

	}

	/**
	 * Formats the specified calendar and updates the field positions. Returns
	 * the formatted date.
	 * 
	 * @param calendar
	 *            the calendar to format
	 * @return the formatted date
	 */
	protected String formatAndUpdateFields(Calendar calendar) {
		String fulllDateFormatted = null;
		Date date = calendar.getTime();
		fulllDateFormatted = dateFormat.format(date, new StringBuffer(),
				fieldPositions[0]).toString();
		// A FieldPosition records one field per call, so the text is formatted once per tracked
		// field.
		for (int i = 1; i < fieldPositions.length; i++) {
			dateFormat.format(date, new StringBuffer(), fieldPositions[i]);
		}
		// One entry per character, holding its Calendar field or 0 for separators. "08:03:00" with
		// "HH:mm:ss" yields HOUR_OF_DAY twice, 0, MINUTE twice, 0, SECOND twice. Fields absent
		// from the mask have empty positions and mark nothing.
		fieldTypes = new int[fulllDateFormatted.length()];
		for (int j = 0; j < fieldPositions.length; j++) {
			FieldPosition fp = fieldPositions[j];
			for (int i = fp.getBeginIndex(); i < fp.getEndIndex(); i++) {
				fieldTypes[i] = calendarFields[j];
			}
		}
		return fulllDateFormatted;
	}

	/**
	 * Updates the text representing this component. Leading zeros will be
	 * added.
	 */
	protected void updateText(SpinnerTimeModel m) {
		if (m == null || m.getValue() == null) {
			setText("");
		} else {
			Calendar c = (Calendar) m.getValue();
			// The caret is read before setText so it can be put back into the same field
			// afterwards.
			int position = getCaretPosition();
			String fullDateFormatted = formatAndUpdateFields(c);
			setText(fullDateFormatted);
			moveCaretToField(position);
			// lastText must match the shown text, since a typed key treats any difference from it
			// as an edit.
			lastText = getText();
		}
	}

	/**
	 * Updates the text representing this component. Leading zeros will be
	 * added.
	 */
	protected void updateText() {
		updateText(getModel());
	}

	/**
	 * Returns true if the mask indicates that this is an AM/PM date format.
	 * 
	 * @return a boolean
	 */
	protected boolean isAMPMFormat() {
		return mask.indexOf("a") >= 0;
	}

	/**
	 * Returns true if the mask indicates that this is a 1-based mask.
	 * 
	 * @return a boolean
	 */
	protected boolean is1BasedFormat() {
		// h (1-12) and k (1-24) start at 1; correctHourDigit raises its limits by one for them.
		return mask.indexOf("h") >= 0 || mask.indexOf("k") >= 0;
	}

	/**
	 * Parses the specified text into a date.
	 * 
	 * @param text
	 *            the text to parse
	 * @return the date parsed
	 */
	protected Date textToTime(String text) {
		Date date = null;
		try {
			// Because the format is non-lenient, out-of-range text yields null here rather than a
			// rolled date.
			date = dateFormat.parse(text);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}

	/**
	 * Formats the date into a text.
	 * 
	 * @param date
	 *            the date to format
	 * @return the date formatted to a text
	 */
	protected String timeToText(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * Handles the key events: 0..9 letters navigation backspace tab
	 */
	@Override
	protected void processKeyEvent(KeyEvent e) {
		// Consuming Enter keeps the field's own key binding from firing a second action event. The
		// event still goes through the checks below.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				this.postActionEvent();
			}
			e.consume();
		}
		// Tab and Delete get only the default text-field handling, with no caret or selection
		// adjustment.
		if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar() == '\t'
				|| e.getKeyCode() == KeyEvent.VK_DELETE) {
			super.processKeyEvent(e);
			return;
		}
		int caretPosition = -1;
		
		SpinnerTimeModel model;
		// Home, End, Left and Right are dropped on press so the text field does not move the
		// caret; they are handled on release below.
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			// Ignore the following keys
			if (e.getKeyCode() == KeyEvent.VK_HOME ||
				e.getKeyCode() == KeyEvent.VK_END ||
				e.getKeyCode() == KeyEvent.VK_LEFT ||
				e.getKeyCode() == KeyEvent.VK_RIGHT) return;

			// Record the text content and caret position
			lastText = getText();
			lastCaretPosition = getCaretPosition();
			// Up and Down roll the selected field only when the modifiers match exactly: Alt alone
			// with rollWithAlt, none otherwise.
			if (e.getKeyCode() == KeyEvent.VK_UP && e.getModifiers() == (rollWithAlt?InputEvent.ALT_MASK:0)) {
				// pressed the up arrow
				model = getModel();
				model.increaseSelectedField();
				caretPosition = lastCaretPosition;
				e.consume();
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getModifiers() == (rollWithAlt?InputEvent.ALT_MASK:0)) {
				// pressed the down arrow
				model = getModel();
				model.decreaseSelectedField();
				caretPosition = lastCaretPosition;
				e.consume();
			}
		}
		if (e.getID() == KeyEvent.KEY_RELEASED) {
			model = getModel();
			// The key code is compared with the letter code, so 'a' and 'A' both count. This runs
			// on release, after the typed event for the same letter was handled.
			if (e.getKeyCode() == 'A' && isAMPMFormat()) {
				// a pressed
				model.changeToAM();
				caretPosition = lastCaretPosition;
				e.consume();
			}
			if (e.getKeyCode() == 'P' && isAMPMFormat()) {
				// Pressed p
				model.changeToPM();
				caretPosition = lastCaretPosition;
				e.consume();
			}
		}
		// JComponent skips its key bindings for events consumed above.
		super.processKeyEvent(e);
		if (e.getID() == KeyEvent.KEY_TYPED) {
			model = getModel();
			if (model.getValue() == null) {
				// Create a dummy date using the next value
				Calendar value = (Calendar) model.getNextValue();
				String valueTxt = timeToText(value.getTime());
				// Example: if the next value shows "09:15:00" and '1' is typed, "19:15:00" is
				// parsed.
				String newText = e.getKeyChar() + valueTxt.substring(1);
				Calendar modDate = (Calendar) value.clone();
				Date parsedTime = textToTime(newText);
				if (parsedTime != null) {// otherwise invalid char was hit
					Calendar valueCal = (Calendar) value.clone();
					valueCal.setTime(parsedTime);
					// Only the time-of-day fields are copied, so the date of the next value is
					// kept.
					modDate.set(Calendar.HOUR_OF_DAY, valueCal.get(Calendar.HOUR_OF_DAY));
					modDate.set(Calendar.MINUTE, valueCal.get(Calendar.MINUTE));
					modDate.set(Calendar.SECOND, valueCal.get(Calendar.SECOND));
					modDate.set(Calendar.MILLISECOND, valueCal.get(Calendar.MILLISECOND));
					model.setValue(modDate);
					// The caret lands after the second character, inside the first field.
					caretPosition = 2;
				} else {
					// An unparsable first character still sets the model to the next value.
					model.setValue(value);
				}
			} else {
				// Check if the value was modified
				String newText = getText();
				if (!newText.equals(lastText)) {
					// The time has been changed.
					boolean clockChecked = false;
					// The field is taken from the caret position before the keystroke, because the
					// caret has already moved.
					int fieldIndex = getCalendarFieldAt(lastCaretPosition);
					if (fieldIndex == Calendar.HOUR_OF_DAY) {
						newText = correctHourDigit(lastText, newText);
						clockChecked = true;
					}
					Date newTime = textToTime(newText);
					// A replaced character keeps the length; an inserted one does not and is
					// rolled back. Edits in the time zone field are always rolled back.
					if (newTime != null && newText.length() == lastText.length() && fieldIndex != Calendar.ZONE_OFFSET) {
						model.applyTimeFields(newTime, hasTimeZoneToken());
						// A corrected hour digit is not on screen yet, so the text is rebuilt.
						// Otherwise the shown text is already right and only the field map is
						// recomputed.
						if (clockChecked) {// A new hour digit has been entered
							updateText();
						} else {// Just update the fields position
							formatAndUpdateFields((Calendar)model.getValue());
						}
						caretPosition = findNextCaretPosition(getCaretPosition() + 1, true);
					} else {
						// Restoring lastText and the caret undoes the keystroke.
						setText(lastText);
						caretPosition = lastCaretPosition;
					}
				} else {
					caretPosition = findNextCaretPosition(getCaretPosition() + 1, true);
				}
			}
		}
		if (e.getID() == KeyEvent.KEY_RELEASED) {
			// Navigation moves between field characters and skips separators; Home goes to the
			// first field and End to the last.
			if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_SPACE) {
				caretPosition = findNextCaretPosition(getCaretPosition() + 1, true);
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				caretPosition = findNextCaretPosition(getCaretPosition() - 1, false);
			} else if (e.getKeyCode() == KeyEvent.VK_HOME) {
				caretPosition = findNextCaretPosition(1, true);
			} else if (e.getKeyCode() == KeyEvent.VK_END) {
				caretPosition = findNextCaretPosition(getText().length(), false);
			} 
		}
		// caretPosition stays -1 when no step chose a position, which leaves the caret where it
		// is.
		if (caretPosition >= 0 && caretPosition <= getDocument().getLength()) {
			setCaretPosition(caretPosition);
		}
		// Selecting the character before the caret makes the next typed character replace it. That
		// keeps the text length the typed-key branch requires.
		select(getCaretPosition() - 1, getCaretPosition());
	}

	/**
	 * Moves the caret to the next field position from the position specified
	 * and selects the character before it.
	 * 
	 * @param caretPosition
	 *            the position to move to.
	 */
	private void moveCaretToField(int caretPosition) {
		// findNextCaretPosition needs field characters, so empty text is left alone.
		if (getText() == null || getText().length() <= 0)
			return;
		int nextCaretPosition = findNextCaretPosition(caretPosition, true);
		if (nextCaretPosition != -1) {
			setCaretPosition(nextCaretPosition);
			select(getCaretPosition() - 1, getCaretPosition());
		}
	}

	private String duplicateLoneChar(String mask, char c) {
		String newMask = mask;
		int lastCIndex = mask.lastIndexOf(c);
		int firstCIndex = mask.indexOf(c);
		// Doubles c only when it occurs exactly once; a mask without c, or with several, is
		// returned as is.
		if (lastCIndex >= 0 && firstCIndex == lastCIndex) {
			String prefix = "";
			if (lastCIndex > 0) {
				prefix = mask.substring(0, lastCIndex);
			}
			String duplHour = String.valueOf(new char[] { mask.charAt(lastCIndex), mask.charAt(lastCIndex) });
			newMask = prefix + duplHour + mask.substring(lastCIndex + 1);
		}
		return newMask;

	}

	private void setLeadingFieldPosition(int leadingZerosPosition) {
		// -1 leaves slot 0 unchanged.
		if (leadingZerosPosition != -1) {
			// Replace the leading zero field position
			fieldPositions[0] = new FieldPosition(leadingZerosPosition);
		}
	}

	private int getCalendarFieldAt(int caretPosition) {
		int fieldIndex = findFieldIndexAt(caretPosition);
		// Maps a caret position to its Calendar field, or -1 outside all fields.
		return fieldIndex != -1 ? calendarFields[fieldIndex] : -1;
	}

	private int findFieldIndexAt(int pos) {
		for (int i = 0; i < fieldPositions.length; i++) {
			// The end index is inclusive, so a caret just after a field's last character still
			// belongs to it. The lowest index matches first.
			if (pos >= fieldPositions[i].getBeginIndex() && pos <= fieldPositions[i].getEndIndex()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True only when a space-separated token of the mask is "z" or "Z" on its own: "HH:mm z"
	 * qualifies, "HH:mm zzz" does not.
	 */
	private boolean hasTimeZoneToken() {
		String[] tokens = UtilityFunctions.getTokens(getMask(), TOKEN_SEPARATOR);
		for (String token : tokens) {
			if (token.equalsIgnoreCase(TIME_ZONE_TOKEN)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Used when the user has changed the first hour digit. If the hour made of
	 * the new first digit and the old last digit is above the maximum hour, the
	 * last digit is replaced by 0; if it is below the minimum hour, the last
	 * digit is replaced by the minimum hour.
	 * @param oldText the text before the change
	 * @param newText the text after the change
	 * @return the possibly corrected new text
	 */
	private String correctHourDigit(String oldText, String newText) {
		// hourIndex is the first hour digit; only a change to that digit is corrected.
		int hourIndex = fieldPositions[0].getBeginIndex();
		// Just to double check the hour char index is valid
		if (hourIndex >= oldText.length() || hourIndex >= newText.length()) {
			return newText;
		}
		char oldHourDigit = oldText.charAt(hourIndex);
		char newHourDigit = newText.charAt(hourIndex);
		if (oldHourDigit != newHourDigit) {
			SpinnerTimeModel model = getModel();
			// Calendar.HOUR runs 0 to 11 and HOUR_OF_DAY runs 0 to 23; for h and k both bounds
			// move up by one.
			int maxHour = isAMPMFormat() ? ((Calendar)model.getValue()).getMaximum(Calendar.HOUR)
					: ((Calendar)model.getValue()).getMaximum(Calendar.HOUR_OF_DAY);
			int minHour = isAMPMFormat() ? ((Calendar)model.getValue()).getMinimum(Calendar.HOUR)
					: ((Calendar)model.getValue()).getMinimum(Calendar.HOUR_OF_DAY);
			if (is1BasedFormat()) {
				maxHour++; // 12 or 24
				minHour++; // 1
			}
			int newDigit = Character.getNumericValue(newHourDigit);
			// maxHour / 10 is the highest possible first digit: 1 for 12, and 2 for 23 or 24.
			if (newDigit > maxHour / 10){
				// The digit cannot start a valid hour, leave the text as is
			} else {
				// Check if new entered digit is compatible with actual
				int selectedDigitIndex = fieldPositions[0].getEndIndex() - 1;
				// adjustMask gives the hour two digits, so the last digit sits just before the end
				// index.
				int lastDigit = Character.getNumericValue(oldText.charAt(selectedDigitIndex));
				int newHour = (newDigit * 10) + lastDigit;
				// Example with "hh:mm a": with "09" shown, typing 1 first gives 19, which is above
				// 12, so the text becomes "10". With "10" shown, typing 0 gives 00, which is below
				// 1, so the text becomes "01".
				if (newHour > maxHour) {
					char[] changedHour = newText.toCharArray();
					changedHour[selectedDigitIndex] = Character.forDigit(0, 10); 
					newText = new String(changedHour);
				} else if (newHour < minHour) {
					char[] changedHour = newText.toCharArray();
					// minHour is 0 or 1 here, so it fits in a single digit.
					changedHour[selectedDigitIndex] = Character.forDigit(minHour, 10); 
					newText = new String(changedHour);
				} 
			}
		}
		return newText;
	}
	
	
	
	/**
	 * Rolls the selected field of the time up by one, as the Up key does.
	 */
	public void increaseCurrentField() {
		getModel().increaseSelectedField();
	}

	/**
	 * Rolls the selected field of the time down by one, as the Down key does.
	 */
	public void decreaseCurrentField() {
		getModel().decreaseSelectedField();
	}

	private SpinnerTimeModel getModel() {
		return model;
	}

}
