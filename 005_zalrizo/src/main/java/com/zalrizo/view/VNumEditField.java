package com.zalrizo.view;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * <tt>VNumEditField</tt> lets  you edit only numbers.
 *
 * There are some methods which let you manipulate number format (DecimalFormat).
 *
 * You can also use integer or fractional mode (to select which type of value you want use gets/sets methods:
 * <ul>
 *   <li>getDoubleValue() / setDoubleValue() for fractional mode,</li>
 *   <li>getLongValue() / setLongValue() for integer mode.</li>
 * </ul>
 *
 * When minimum or maximum limits are set, values outside of them are replaced by the violated limit.
 */
public class VNumEditField extends JTextField {
    private static final long serialVersionUID = 1L;

    /** Text shown in special mode. */
    private String specialModeText = "<multiple>";
    /** Default maximum number of integer digits. */
    private final static int MAX_INTEGER_DIGITS = 12;
    /** Default maximum number of fraction digits. */
    private final static int MAX_FRACTION_DIGITS = 3;
    /** Format which is used for formatting and parsing. */
    private NumberFormat format;
    /** Number of significant digits. (When significantDigits is zero, this is not used.) 0 by default */
    private int significantDigits = 0;
    /** Indicates whether grouping is used in not focused text in format mode. true by default */
    private boolean groupingUsed = true;
    /** Indicates whether negative numbers are allowed. */
    private boolean allowNegative = true;
    /** Indicates whether zero is allowed when numbers are non-negative (when allowNegative is false). */
    private boolean allowZeroWhenNonNegative = true;
    /** Indicates whether field is allowed to be empty. */
    private boolean emptyInputAllowed = false;
    /** Indicates whether multiple mode is set. */
    private boolean specialMode = false;
    /** Indicates whether multiple mode component coloring has to be done only when component has focus. (On by default.)*/
    private boolean specialModeColoringOnlyWhenFocused = true;
    /** min. value limit */
    private double minimumValue = Double.NaN;
    /** max. value limit */
    private double maximumValue = Double.NaN;
    /** The following are used for limiting value when using the integer mode. */
    private long minLongValue, maxLongValue;
    /** Value to return when text is empty. */
    private double valueForEmptyText = 0d;
    /** Symbols, they are used for setting locale. */
    private DecimalFormatSymbols decimalFormatSymbols;
    /** Indicates which strings like .12 are allowed or not allowed to be entered. */
    private boolean leadingDecimalPoint = true;

    /** This is used when we are changing foreground color and want to restore old color when condition for changing it is not valid anymore. */
    private Color savedForeground = null;

    private NumEditFieldRenderingHelper renderingHelper;

    /** Flag which indicates, whether we want to have minimumValue and maximumValue validation or not. True is default. */
    private boolean validateMinAndMax = true;


    public VNumEditField() {
        this(null);
    }

    public VNumEditField(Locale locale) {
        // Set proper format (according to the locale).
        setLocale(locale);

        // Additional configuration of format.
        format.setParseIntegerOnly(true);
        // Defaults are integer mode, 12 integer digits (limits ±999,999,999,999) and 3 fraction
        // digits.
        format.setMaximumIntegerDigits(MAX_INTEGER_DIGITS);
        minLongValue = digitsLimit(MAX_INTEGER_DIGITS, false);
        maxLongValue = digitsLimit(MAX_INTEGER_DIGITS, true);
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);

        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                onFocusGained(e);
            }

            @Override
            public void focusLost(final FocusEvent e) {
                VNumEditField.this.onFocusLost(e);
            }
        });

        // When special mode is set and caret position is not at the beginning we want
        // have it at the beginning all the time.
        addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                if (isSpecialMode()) {
                    if (getCaretPosition() > 0) {
                        // Keeps the caret at 0 while the special text is shown.
                        setCaretPosition(0);
                    }
                }
            }
        });

        renderingHelper = createRendererHelper();
    }

    /*
     * We use renderingHelper for painting the field without focus when it is available.
     */
    @Override
    public void paint(Graphics g) {
        // The rendering helper draws the unfocused field when it can; while focused, the editor
        // text is painted normally.
        if (!isFocusOwner() && renderingHelper.isPaintingAvailable()) {
            renderingHelper.paint(g, this);
        } else {
            super.paint(g);
        }
    }

    /**
     * Establish own JTextField for ComboBox
     *
     * @return combo box editor using a VNumEditField
     */
    public static ComboBoxEditor createComboBoxEditor() {
        return new BasicComboBoxEditor() {
            @Override
            protected JTextField createEditorComponent() {
                VNumEditField editor = new VNumEditField();
                editor.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
                return editor;
            }
        };
    }

    /**
     * Sets fractional mode. In fractional mode one can manipulate fractional numbers,
     * in other case only integers.
     *
     * @param fractional boolean flag to indicate fractional mode
     */
    public void setFractional(boolean fractional) {
        // The parse-integer-only flag is the mode itself. The text is reformatted after the flag
        // changes, so switching to integer mode truncates: "12.75" parses only up to the separator
        // and becomes "12".
        format.setParseIntegerOnly(!fractional);
        setText(getText());
    }

    /**
     * Is fractional mode set.
     *
     * @return boolean flag which indicates fractional mode.
     */
    public boolean isFractional() {
        return !format.isParseIntegerOnly();
    }

    /**
     * Sets maximum number of integer digits.
     *
     * @param n int Number of digits
     */
    public void setIntegerDigits(int n) {
        // An explicit digit setting cancels the combined significant-digit limit.
        significantDigits = 0;
        // Reformats the existing text under the new maximum. DecimalFormat keeps only the
        // low-order integer digits, so 1234 with a maximum of 2 formats as "34".
        format.setMaximumIntegerDigits(n);
        minLongValue = digitsLimit(n, false);
        maxLongValue = digitsLimit(n, true);
        setText(getText());
    }

    /**
     * Returns format used by field
     *
     * @return format used by field
     */
    public NumberFormat getFormat() {
        return format;
    }

    /**
     * Returns maximum number of integer digits.
     *
     * @return integer Number of digits
     */
    public int getIntegerDigits() {
        return format.getMaximumIntegerDigits();
    }

    /**
     * Sets maximum number of fractional digits.
     *
     * @param n int Number of digits
     */
    public void setFractionDigits(int n) {
        significantDigits = 0;
        format.setMaximumFractionDigits(n);
        setText(getText());
    }

    /**
     * Returns maximum number of fraction digits.
     *
     * @return fractional Number of digits
     */
    public int getFractionDigits() {
        return format.getMaximumFractionDigits();
    }

    /**
     * Sets the maximum number of digits for integer and fractional parts taken together.
     *
     * @param n int Number of digits
     */
    public void setSignificantDigits(int n) {
        // Each part may use n digits; the combined count is enforced in checkFormat.
        // significantDigits is set last because the two setters above reset it to 0, and n of 0 or
        // less restores 12 and 3.
        setIntegerDigits(n > 0 ? n : MAX_INTEGER_DIGITS);
        setFractionDigits(n > 0 ? n : MAX_FRACTION_DIGITS);
        significantDigits = n;
        setText(getText());
    }

    /**
     * Gets the maximum number of digits for integer and fractional parts taken together.
     *
     * @return int Number of digits
     */
    public int getSignificantDigits() {
        return significantDigits;
    }

    /**
     * Sets whether grouping characters are used in text field.
     *
     * @param groupingUsed boolean flag which indicates grouping is used in text field.
     */
    public void setGroupingUsed(boolean groupingUsed) {
        String text = getText();
        this.groupingUsed = groupingUsed;
        // getText returns grouping-free text, which is reparsed and formatted under the new
        // setting.
        format.setGroupingUsed(groupingUsed);
        setText(text);
    }

    /**
     * Indicates whether negative values are allowed for input.
     *
     * @param allowNegative boolean indicates whether negative values are allowed for input.
     */
    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    /**
     * Indicates whether negative values are allowed for input.
     *
     * @return Boolean representing if negative values are allowed or not.
     */
    public final boolean isAllowNegative() {
        return allowNegative;
    }

    /**
     * Indicates whether zero is allowed for numbers which are non-negative,  when isAllowNegative() is false.
     */
    public void setAllowZeroWhenNonNegative(boolean allow) {
        this.allowZeroWhenNonNegative = allow;
    }

    /**
     * Indicates whether zero is allowed for numbers which are non-negative,  when isAllowNegative() is false.
     *
     * @return Boolean representing if zero value is allowed or not.
     */
    public final boolean isAllowZeroWhenNonNegative() {
        return allowZeroWhenNonNegative;
    }

    /**
     * Indicates whether grouping characters are used in text field.
     *
     * @return boolean flag which indicates grouping is used in text field.
     */
    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    /**
     * Sets whether minimum and maximum values are validated against each other
     * (and swapped when the minimum is greater than the maximum).
     *
     * @param validate {@code true} if validation has to be applied / {@code false} otherwise.
     */
    public void setValidateMinAndMax(final boolean validate) {
        validateMinAndMax = validate;
    }

    /**
     * Sets maximum value.
     * This value will be ignored if it is NaN. If both minimumValue and maximumValue have a value and
     * minimumValue is greater than maximumValue then maximumValue will get a value = minimumValue and
     * minimumValue  will get a value =  maximumValue.
     *
     * @param maximumValue value for limiting
     */
    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;

        // Swaps through setMinimumValue, whose own check then finds min ≤ max, so the recursion
        // stops after one level. For example, with minimum 10, setMaximumValue(5) leaves minimum 5
        // and maximum 10.
        if (validateMinAndMax && !Double.isNaN(this.maximumValue) && !Double.isNaN(this.minimumValue) && (this.minimumValue > this.maximumValue)) {
            double swapMaxValue = this.maximumValue;
            this.maximumValue = this.minimumValue;
            setMinimumValue(swapMaxValue);
        }

        // A negative maximum turns negatives on; a non-negative one leaves the flag as it is.
        if (!Double.isNaN(this.maximumValue) && (this.maximumValue < 0)) {
            setAllowNegative(true);
        }

        // Integer digits only ever widen here, so the limit itself can be shown. setIntegerDigits
        // also resets significantDigits to 0.
        int digits = UtilityFunctions.getIntegerDigitsFor(maximumValue);
        if (digits > this.getIntegerDigits()) {
            this.setIntegerDigits(digits);
        }
        adjustForLimits();
    }

    /**
     * Returns maximum value.
     *
     * @return maximum value for limiting
     */
    public double getMaximumValue() {
        return maximumValue;
    }

    /**
     * Sets minimum value limit. This value is ignored if it is NaN.
     *
     * @param minimumValue minimum value for limiting
     */
    public void setMinimumValue(double minimumValue) {
        this.minimumValue = minimumValue;

        if (validateMinAndMax && !Double.isNaN(this.maximumValue) && !Double.isNaN(this.minimumValue) && (this.minimumValue > this.maximumValue)) {
            double swapMinValue = this.minimumValue;
            this.minimumValue = this.maximumValue;
            setMaximumValue(swapMinValue);
        }

        if (!Double.isNaN(this.minimumValue)) {
            // The minimum decides the negative flag both ways: 0 or more turns negatives off,
            // while a negative or NaN minimum turns them on, overriding any earlier
            // setAllowNegative call.
            setAllowNegative(this.minimumValue < 0);
        } else {
            setAllowNegative(true);
        }

        int digits = UtilityFunctions.getIntegerDigitsFor(minimumValue);
        if (digits > this.getIntegerDigits()) {
            this.setIntegerDigits(digits);
        }

        // Pulls valueForEmptyText into range. NaN limits compare false and leave it unchanged, and
        // only this setter clamps it.
        if (valueForEmptyText < this.minimumValue) {
            valueForEmptyText = this.minimumValue;
        }
        if (valueForEmptyText > maximumValue) {
            valueForEmptyText = maximumValue;
        }

        adjustForLimits();
    }

    /**
     * Returns minimum value.
     *
     * @return minimum value for limiting
     */
    public double getMinimumValue() {
        return minimumValue;
    }

    /**
     * Clears value from text field.
     */
    public synchronized void clearField() {
        // Turn off multiple mode.
        specialMode = false;
        // Leaves "" only when empty input is allowed; otherwise applyText turns it into "0",
        // subject to the limits.
        setText("");
    }

    /**
     * Indicates whether empty text field is allowed to be empty (empty input or special mode).
     *
     * @param emptyInputAllowed indicates whether empty input is allowed.
     */
    public synchronized void setEmptyInputAllowed(boolean emptyInputAllowed) {
        this.emptyInputAllowed = emptyInputAllowed;
    }

    /**
     * Returns true if empty text field is allowed (empty input or special mode).
     *
     * @return boolean value which says whether empty input or special mode is allowed.
     */
    public synchronized boolean isEmptyInputAllowed() {
        return emptyInputAllowed;
    }

    /**
     * Sets value which is returned by parse method when parsing empty text. 0 is default value.
     *
     * @param valueForEmptyText value for empty text
     */
    public void setValueToReturnForEmptyText(double valueForEmptyText) {
        // Not clamped to the current limits, unlike the adjustment in setMinimumValue.
        this.valueForEmptyText = valueForEmptyText;
    }

    /**
     * Sets / disables multiple mode.
     *
     * @param special multiple mode flag
     */
    public synchronized void setSpecialMode(boolean special) {
        // Entering special mode goes through applyText with empty text, which shows
        // specialModeText. Leaving it reparses the special text, which fails and falls back to
        // valueForEmptyText.
        specialMode = special;
        // Update text and coloring, when it is set ...
        setText(specialMode ? "" : getText());
    }

    /**
     * Sets special mode text.
     *
     * @param text special mode text
     */
    public synchronized void setSpecialModeText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Special mode text can't be null.");
        }

        // Must be read before the text changes, because isSpecialMode compares the editor text
        // with specialModeText.
        boolean oldSpecialMode = isSpecialMode();
        this.specialModeText = text;
        // Update text and coloring only when special mode is on.
        setText(oldSpecialMode ? "" : getText());
    }

    /**
     * Sets whether multiple mode coloring is done all the time or when the component has focus.
     *
     * @param doesOnlyWhenFocused {@code true} if coloring is done only when the component has focus.
     */
    public void setSpecialModeColoringOnlyWhenFocused(boolean doesOnlyWhenFocused) {
        this.specialModeColoringOnlyWhenFocused = doesOnlyWhenFocused;
    }

    /**
     * Indicates whether multiple mode is set.
     *
     * @return multiple mode flag
     */
    public synchronized boolean isSpecialMode() {
        // Special mode is active only while the editor shows the special mode text.
        return specialMode && specialModeText.equals(getTextInEditor());
    }

    /**
     * Sets text in text field. Setting is performed according to the maximum allowed digits and format
     * restrictions.
     *
     * @param text text to set
     */
    @Override
    public synchronized void setText(String text) {
        // We have to override this method because we have to apply our rules for entered value.
        applyText(text, true);
    }


    /**
     * Returns the field text without grouping, according to the rules of this class (not the editor text).
     * Returns an empty string when empty input or special mode is allowed and the field is empty
     * or shows the special mode text.
     */
    @Override
    public synchronized String getText() {
        String cleanText = getCleanText();

        // The special mode text counts as empty here, as does blank text.
        if ((emptyInputAllowed || specialMode)
          && (cleanText.trim().length() == 0 || specialModeText.equals(cleanText)))
        {
            return "";
        }

        Number value = null;
        // A lone literal "." or "-" is treated like empty text and yields valueForEmptyText.
        if (cleanText.trim().length() != 0 && !cleanText.equals(".") && !cleanText.equals("-")) {
            // This is used so we will get Long or Double depending on the current mode
            ParsePosition parsePosition = new ParsePosition(0);
            // Unparseable text gives null here, and formatting null throws, so the catch below
            // falls back to valueForEmptyText. For example, leaving special mode while the special
            // mode text is shown yields "0".
            value = format.parse(cleanText, parsePosition);
        } else {
            value = isFractional() ? Double.valueOf(valueForEmptyText) : Long.valueOf((long)valueForEmptyText);
        }

        boolean backupState = format.isGroupingUsed();
        // Grouping is switched off only for this call and restored afterwards, so the returned
        // text never contains grouping separators.
        format.setGroupingUsed(false);

        String result;
        try{
            result = format.format(value, new StringBuffer(), new FieldPosition(0)).toString();
        } catch(Exception ex) {
            // it is embarrassing to lose the value as a result of a getText call
            result = format.format(valueForEmptyText).toString();
        }
        format.setGroupingUsed(backupState);

        String decimalSeparator = decimalFormatSymbols.getDecimalSeparator() + "";
        // Keeps a trailing decimal separator, so "12." typed so far survives a round trip through
        // getText and setText instead of becoming "12".
        if (cleanText.endsWith(decimalSeparator)) {
            result += decimalSeparator;
        }

        return result;
    }

    public synchronized String getTextInEditor() {
        return super.getText();
    }


    /*
     * Column width is the width of the '0' character.
     */
    @Override
    protected int getColumnWidth() {
        // Columns are measured in '0' widths, so setColumns(10) fits ten digits.
        FontMetrics metrics = getFontMetrics(getFont());
        return metrics.charWidth('0');
    }

    /**
     * Sets long value in text field in integer mode.
     *
     * @param n number to set
     */
    public synchronized void setLongValue(long n) {
        if (isFractional()) {
            throw new IllegalArgumentException("This function is allowed only in not fractional mode.");
        }
        // Special mode is cleared first, so the setText below does not switch back to the special
        // text.
        specialMode = false;
        updateSpecialModeColor();


        setLongValueImpl(n);
    }

    protected void setLongValueImpl(long n) {
        // Refused values go through setText(""), which shows "" or "0" depending on
        // emptyInputAllowed; "0" is itself cleared when zero is refused.
        if (!isAllowNegative() && n < 0) {
            GlobalSystem.getLogFacility().error().write("Not valid number in this mode (non-negative): " + n);
            this.setText("");
            return;
        }

        if (!this.isAllowZeroWhenNonNegative() && n == 0) {
            GlobalSystem.getLogFacility().error().write("Not valid number in this mode (positive only): " + n);
            this.setText("");
            return;
        }

        // Clamps to the digit limits only; the min/max limits are applied inside setText.
        if (n > maxLongValue) {
            n = maxLongValue;
        } else if (n < minLongValue) {
            n = minLongValue;
        }

        setText(format.format(n));
    }


    /**
     * Returns value from field text. Current state of field must be in integer mode (isFractional returns false).
     *
     * @return long value from field text
     */
    public synchronized long getLongValue() {
        if (isFractional()) {
            throw new IllegalArgumentException("This function is allowed only in not fractional mode.");
        }

        // May rewrite the text with a violated limit before reading it. An empty field in
        // empty-input mode gives NaN, which the cast turns into 0.
        adjustForLimits();
        return (long) getDoubleValueImpl();
    }

    /**
     * Sets double value in text field in fractional mode.
     *
     * @param n number to set
     */
    public synchronized void setDoubleValue(double n) {
        if (!isFractional()) {
            throw new IllegalArgumentException("This function is allowed only in fractional mode.");
        }
        specialMode = false;
        updateSpecialModeColor();

        setDoubleValueImpl(n);
    }

    protected void setDoubleValueImpl(double n) {
        if (!isAllowNegative() && n < 0) {
            GlobalSystem.getLogFacility().error().write("Not valid number in this mode (non-negative move): " + n);
            this.setText("");
            return;
        }

        if (!this.isAllowZeroWhenNonNegative() && n == 0) {
            GlobalSystem.getLogFacility().error().write("Not valid number in this mode (positive-only move): " + n);
            this.setText("");
            return;
        }

        // NaN and infinite values clear the field.
        if (!(Double.isNaN(n) || Double.isInfinite(n))) {
            if (n > maxLongValue) {
                // Clamps only the integer part to the digit limit and keeps the fraction. With 3
                // integer digits (max 999), 1234.56 becomes 999 + 1234.56 - 1234 = 999.56.
                n = maxLongValue + n - (long) n;
            } else if (n < minLongValue) {
                n = minLongValue + n - (long) n;
            }

            // round number n. to the current settings
            if (this.getSignificantDigits() > 0) {
                n = UtilityFunctions.roundToSignificantDigits(n, getSignificantDigits());
            } else if (UtilityFunctions.getFractionDigitsFor(n, getFractionDigits()) > this.getFractionDigits()) {
                n = UtilityFunctions.roundToPrecision(n, getFractionDigits());
            }

            this.setText(format.format(n));
        } else {
            this.setText("");
        }

    }

    /**
     * Returns value from field text. Current state of field must be in fractional mode (isFractional returns
     * true).
     *
     * @return double value from field text
     */
    public synchronized double getDoubleValue() {
        if (!isFractional()) {
            throw new IllegalArgumentException("This function is allowed only in fractional mode.");
        }

        adjustForLimits();
        return getDoubleValueImpl();
    }


    /**
     * Replaces selection with new string.
     *
     * @param content new content for text component.
     */
    @Override
    public void replaceSelection(String content) {
        boolean oldSpecialMode = isSpecialMode();
        // The special text is treated as empty, so typed content replaces it entirely.
        String text = oldSpecialMode ? "" : getTextInEditor();
        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();
        String newText;
        // Builds the text as it would look after the edit and validates it before letting Swing
        // apply the edit.
        if (startSelection >= text.length()) {
            newText = text + content;
        } else {
            newText = text.substring(0, startSelection) + content;
            if (endSelection < text.length()) {
                newText += text.substring(endSelection);
            }
        }

        if (checkFormat(newText)) {
            // If multiple mode is on and text for replacing is correct,
            // then set empty string before replacing, just to
            // turn off multiple mode.
            if (oldSpecialMode) {
                // Clears the special text first, so super.replaceSelection inserts into an empty
                // document.
                setCleanText("");
                updateSpecialModeColor();
            }
            super.replaceSelection(content);
        }
    }

    // Overriding locale setting so that formatting will be done according to the new locale.
    @Override
    public void setLocale(Locale l) {
        if (l != null) {
            decimalFormatSymbols = new DecimalFormatSymbols(l);

            // A later locale change rebuilds the format and reapplies the saved settings through
            // the setters, each of which reformats the text. significantDigits ends as 0 because
            // setIntegerDigits resets it, and the min/max fields are not touched.
            if (format != null) {
                boolean isGroupingUsed = isGroupingUsed();
                boolean isAllowNegative = isAllowNegative();
                boolean isAllowZeroWhenNonNegative = isAllowZeroWhenNonNegative();
                boolean isFractional = isFractional();
                int maximumIntegerDigits = getIntegerDigits();
                int maximumFractionDigits = getFractionDigits();

                format = DecimalFormat.getNumberInstance(l);

                setGroupingUsed(isGroupingUsed);
                setAllowNegative(isAllowNegative);
                setAllowZeroWhenNonNegative(isAllowZeroWhenNonNegative);

                setFractional(isFractional);
                setIntegerDigits(maximumIntegerDigits);
                setFractionDigits(maximumFractionDigits);

            } else { //Started first time
                format = DecimalFormat.getNumberInstance(l);
            }
        } else { // default locale
            format = DecimalFormat.getNumberInstance();
            decimalFormatSymbols = new DecimalFormatSymbols();
        }
    }

    /**
     * @return <code>true</code> when leading decimal point is allowed; otherwise <code>false</code>.
     */
    public boolean isLeadingDecimalPoint() {
        return leadingDecimalPoint;
    }

    /**
     * Allows or disables leading decimal point.
     *
     * @param leadingDecimalPoint <code>true</code> when leading decimal point is allowed; otherwise <code>false</code>.
     */
    public void setLeadingDecimalPoint(boolean leadingDecimalPoint) {
        this.leadingDecimalPoint = leadingDecimalPoint;
    }

    public double getParsedValue() {
        try {
            // Parses the raw editor text, grouping included. parse reads a leading number, and 0
            // is returned only when nothing at the start parses.
            return format.parse(getTextInEditor()).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    public void configureFrom(VNumEditField source) {
        setEmptyInputAllowed(source.isEmptyInputAllowed());
        setLeadingDecimalPoint(source.isLeadingDecimalPoint());
        setGroupingUsed(source.isGroupingUsed());
        setAllowNegative(source.isAllowNegative());
        setAllowZeroWhenNonNegative(source.isAllowZeroWhenNonNegative());
        // Order matters here. setFractional runs after the digit setters, and min/max run last,
        // because setMinimumValue rewrites allowNegative (a NaN minimum turns negatives on) and
        // may widen integer digits. Significant digits are not copied and end as 0.
        setIntegerDigits(source.getIntegerDigits());
        setFractionDigits(source.getFractionDigits());
        setFractional(source.isFractional());
        setMinimumValue(source.getMinimumValue());
        setMaximumValue(source.getMaximumValue());
    }

    // ----------------------------------------------------------------------------------------

    // Parses and returns the double value of the field text (NaN for allowed empty text)
    protected double getDoubleValueImpl() {
        String text = getText().trim();

        // NaN stands for "no value"; getLongValue turns it into 0.
        if ((emptyInputAllowed || specialMode) && text.length() == 0) {
            return Double.NaN;
        } else {
            try {
                // getText has no grouping; an unparseable text yields 0.
                return format.parse(text).doubleValue();
            } catch (ParseException e) {
                return 0;
            }
        }
    }

    // Checks text format for accuracy
    protected boolean checkFormat(String text) {
        // Text with leading decimal point
        //
        int indexOfDecimalPoint = text.indexOf(decimalFormatSymbols.getDecimalSeparator());
        // Only a separator at position 0 is handled: ".5" is checked as "0.5", and the separator
        // index moves with the added '0'. "-.5" does not reach this branch.
        if (indexOfDecimalPoint == 0) {
            if (isLeadingDecimalPoint()) {
                // Add leading '0' before decimal point.
                text = '0' + text;
                // Shift index.
                ++indexOfDecimalPoint;
            } else {
                return false;
            }
        }

        ParsePosition parsePosition = new ParsePosition(0);
        // This is used so we will get Long or Double depending on the current mode
        Number value = format.parse(text, parsePosition);
        // Empty text skips every check below and is accepted.
        int textLength = text.length();
        //
        if (textLength > 0) {
            // 1 when the text starts with the minus sign, otherwise 0.
            int beginIndex = text.charAt(0) == decimalFormatSymbols.getMinusSign() ? 1 : 0;
            //
            if (parsePosition.getIndex() != textLength) {
                // Text could not be parsed completely: only a lone minus sign is acceptable.
                if (textLength > 1 || beginIndex == 0) {
                    return false;
                }
                if (textLength == 1 && beginIndex > 0) {
                    return isAllowNegative();
                }
            } else {
                // Checked without forcing. A false result may already have replaced the editor
                // text with the violated limit, and replaceSelection then keeps that limit instead
                // of the typed content.
                if (!adjustForLimits(value.doubleValue(), false)) {
                    return false;
                }
            }

            if (!isAllowNegative() && beginIndex > 0) {
                return false;
            }

            // Any text whose value is 0 is refused here, including "0" or "0." typed on the way to
            // a fraction.
            if (!isAllowZeroWhenNonNegative() && value.doubleValue() == 0) {
                return false;
            }

            // Calculate number of significant digits in integer part.
            int numberOfChangingIntegerDigits = UtilityFunctions.getIntegerDigitsFor(value.doubleValue());
            // If value consists of more digits then left part is doubtless invalid.
            if (numberOfChangingIntegerDigits > this.getIntegerDigits()) {
                return false;
            }
            // Check instance when leading zeroes are entered in integer part.
            if (textLength > (beginIndex + 1) && text.charAt(beginIndex) == '0' && text.charAt(beginIndex + 1) == '0') {
                return false;
            }

            // Calculate number of digits in fractional part.
            int numberOfFractionDigits = textLength - (indexOfDecimalPoint == -1 ? textLength : indexOfDecimalPoint + 1);
            // If value consists of more digits then right part is doubtless invalid.
            if (numberOfFractionDigits > this.getFractionDigits()) {
                return false;
            }
            // Reject a trailing zero when all fraction digits are used.
            if (numberOfFractionDigits > 0 && (numberOfFractionDigits == this.getFractionDigits())
              && text.charAt(textLength - 1) == '0') {
                return false;
            }
            // Reject if total number of digits is greater than significant digits.
            if (getSignificantDigits() > 0 && (numberOfChangingIntegerDigits + numberOfFractionDigits) > getSignificantDigits()) {
                return false;
            }
        }
        return true;
    }

    // Makes the current value conform to the limits of the field.
    protected void adjustForLimits() {
        // An allowed empty field is left alone; otherwise the text is forced into range.
        if ((emptyInputAllowed || specialMode) && getText().trim().length() == 0) {
            return;
        }

        adjustForLimits(getDoubleValueImpl(), true);
    }

    /**
     * Checks the value against the limits defined in this class and puts the violated
     * limit into the text when needed.
     *
     * @param doubleValue         double value
     * @param forceToSatisfyLimit - whether the violated limit is always put into the text
     * @return - <code>true</code> if value satisfies limitations; otherwise - <code>false</code>.
     */
    protected boolean adjustForLimits(double doubleValue, boolean forceToSatisfyLimit) {
        // Returns false whenever the limit text was written, so callers must not overwrite it. A
        // NaN limit never triggers, because comparisons with NaN are false.
        if ((!Double.isNaN(minimumValue)) && (doubleValue < minimumValue)) {
            // While typing (not forced), a value below the minimum is snapped to the minimum only
            // when the minimum is at most 0 or exactly 1. For other positive minimums a smaller
            // non-negative entry passes as a partial number. For example, with minimum 50, typing
            // "5" is accepted on the way to "55".
            if (forceToSatisfyLimit || minimumValue <= 0 || minimumValue == 1) {
                setCleanText(format.format(minimumValue));
                return false;
            }

            // If minimum value is greater than 0 and entered number is negative, then
            // entered text isn't acceptable.
            if ((minimumValue > 0) && (doubleValue < 0)) {
                return false;
            }
        } else if ((!Double.isNaN(maximumValue)) && (doubleValue > maximumValue)) {
            // This is the mirror rule for the maximum: the value is snapped when the maximum is -1
            // or more. Below -1, a larger negative entry passes as a partial number. For example,
            // with maximum -50, typing "-5" is accepted on the way to "-55".
            if (forceToSatisfyLimit || maximumValue >= -1) {
                setCleanText(format.format(maximumValue));
                return false;
            }

            // If maximum value is less than 0, and entered number is positive,
            // then entered text isn't acceptable.
            if ((maximumValue < 0) && (doubleValue > 0)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // Read before the key is processed, since processing may overwrite the special text.
        boolean isMultuple = isSpecialMode();

        super.processKeyEvent(e);

        // Delete on the special text clears the field and leaves special mode.
        if (e.getKeyCode() == KeyEvent.VK_DELETE
          && e.getModifiers() == 0
          && e.getID() == KeyEvent.KEY_PRESSED) {
            if (isMultuple) {
                clearField();
                e.consume();
            }
        } else {
            // The key replaced the special text, and an invalid result is emptied. The color is
            // restored first, while isSpecialMode already reports false.
            if (isMultuple && !isSpecialMode()) {
                if (!checkFormat(this.getTextInEditor())) {
                    updateSpecialModeColor();
                    setCleanText("");
                    return;
                }
            }
        }
    }

    /**
     * Processes a key combination (such as 'k', '5k', '.5m')
     *
     * @param e the keyboard event
     */
    @Override
    protected void processComponentKeyEvent(KeyEvent e) {
        super.processComponentKeyEvent(e);
        // Handles only key release without modifiers, so a suffix typed with Shift held never
        // reaches this branch.
        if (!e.isConsumed()
          && (e.getModifiers() == 0)
          && (e.getID() == KeyEvent.KEY_RELEASED)
          && isEditable()) {

            char key = e.getKeyChar();
            double valueBeforeMult = getDoubleValueImpl();

            if (NumberSuffixesOption.isSuffixEnabled(key, valueBeforeMult)) {
                replaceSelection("");

                // An empty or zero field starts from 1, so 'k' alone gives 1000.
                double value = (Double.isNaN(valueBeforeMult) || (valueBeforeMult == 0)) ? 1 : valueBeforeMult;
                byte n = NumberSuffixesOption.getCountOfTrailingZeros(key);
                // Multiplies by one power of ten at a time and writes the field at each step, so
                // digit limits, min/max and rounding run on every intermediate value. For example,
                // "5" and 'k' writes 50, 500, then 5000, and with 3 integer digits the last write
                // is clamped to 999.
                for (int i = 0; i < n; i++) {
                    value *= 10;
                    if (isFractional()) {
                        setDoubleValueImpl(value);
                    } else {
                        setLongValueImpl((long) value);
                    }
                }

                e.consume();
            }
        }
    }

    /*****************************************************************************
     * FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS FOCUS
     *****************************************************************************/

    // On getting focus, setting format with no grouping.
    private synchronized void onFocusGained(FocusEvent e) {
        // An empty editor is left as it is, selection included.
        if (getTextInEditor().length() == 0) {
            return;
        }

        if (isSpecialMode()) {
            updateSpecialModeColor();
            repaint();
            return;
        }

        //save current area of selected text
        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();
        // Taken before reformatting, which can change the text length.
        boolean allTextIsSelectedBefore = getTextInEditor().length() == (endSelection - startSelection);

        String tempGetText = getCleanText();

        // A lone separator or minus sign is kept, because getText would turn it into
        // valueForEmptyText.
        if (String.valueOf(decimalFormatSymbols.getDecimalSeparator()).equals(tempGetText) || "-".equals(tempGetText)) {
            setCleanText(tempGetText);
        } else {
            String text = getText();
            // Grouping is turned off on the format only, not in the groupingUsed field, so
            // onFocusLost can restore it. applyText runs without forcing the limits, so a value
            // below a positive minimum other than 1 stays while the field is focused.
            format.setGroupingUsed(false);
            applyText(text, false);
        }

        // Adjust selection only when the field is actually shown.
        if (getParent() != null && isVisible() && getBounds().height > 0 && getBounds().width > 0) {
            // Inside a table editor keep the previous selection unless all text was selected; otherwise select all.
            if (allTextIsSelectedBefore || !isInTableEditor()) {
                selectAll();
            } else {
                String text = getText();
                // Removing grouping can shorten the text, so the end is clamped. For example,
                // "1,234" selected to 5 becomes "1234" selected to 4.
                select(startSelection, endSelection > text.length() ? text.length() : endSelection);
            }
        }

        repaint();
    }

    /**
     * Returns text in the text editor for a text field.
     *
     * @return text in the text editor.
     */
    protected String getCleanText() {
        return super.getText();
    }

    /**
     * Sets text in text editor for a text field, executed only if the text is not
     * equal to the text already in the editor.
     *
     * @param text text to set.
     */
    protected void setCleanText(String text) {
        // Unchanged text is not written again, so it fires no document events and keeps the caret.
        if (text == null || !text.equals(this.getCleanText())) {
            super.setText(text);
        }
    }

    private synchronized void applyText(String text, boolean adjustValue) {
        if (text != null && text.trim().length() != 0) {
            // A lone minus is kept as text only when negatives are allowed; otherwise it fails the
            // parse below.
            if (isAllowNegative() && text.equals("-")) {
                setCleanText("-");
                return;
            }
        } else {
            // Null and blank text are handled alike.
            if (emptyInputAllowed || specialMode) {
                //special text only in special mode.
                setCleanText(specialMode ? specialModeText : "");
                updateSpecialModeColor();
                return;
            }

            // When empty text is not allowed then 0 is used for text.
            text = "0";
        }

        updateSpecialModeColor();

        ParsePosition parsePosition = new ParsePosition(0);
        // This is used so we will get Long or Double depending on the current mode
        Number value = format.parse(text, parsePosition);
        // Either way the editor is emptied. The log entry is skipped only in fractional mode when
        // the text does not convert to a finite double.
        if (parsePosition.getIndex() != text.length()) {
            // Text could not be parsed completely by the format: the field is cleared.
            if (isFractional()) {
                double doubleValue = StringConvertUtilityFunctions.stringToDouble(text);
                if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                    GlobalSystem.getLogFacility().error().write("Not valid number in this mode: " + text);
                    setCleanText("");
                } else {
                    setCleanText("");
                }
            } else {
                GlobalSystem.getLogFacility().error().write("Not valid number in this mode: " + text);
                setCleanText("");
            }
        } else if (!isAllowNegative() && (isFractional() ? value.doubleValue() < 0 : value.longValue() < 0)) {
            GlobalSystem.getLogFacility().error().write("Negative numbers not allowed in this mode (non-negative): " + text);
            setCleanText("");
        } else if (!isAllowZeroWhenNonNegative() && (isFractional() ? value.doubleValue() == 0 : value.longValue() == 0)) {
            GlobalSystem.getLogFacility().error().write("Zero or negative numbers not allowed in this mode (positive only): " + text);
            setCleanText("");
        } else {
            // When this returns false, the editor either already holds the violated limit or keeps
            // its previous text.
            if (!adjustForLimits(value.doubleValue(), adjustValue)) {
                return;
            }
            // Uses the grouping currently set on the format, which is off while the field is
            // focused.
            setCleanText(format.format(value, new StringBuffer(), new FieldPosition(0)).toString());
        }
    }

    // Restore grouping setting (and text) for the unfocused field.
    private synchronized void onFocusLost(final FocusEvent e) {
        // Reformats with grouping and, through setText, forces the value into the min/max limits
        // when focus leaves.
        setGroupingUsed(groupingUsed);

        // Shows the start of a long number.
        setCaretPosition(0);
        if (isSpecialMode()) {
            updateSpecialModeColor();
        }


        repaint();
    }

    // Sets / removes gray color for multiple mode.
    // Uses one member variable savedForeground as a guard to
    // check if operation has been already done or not. When
    // such condition exists then no operation is done because
    // it is already done.
    private void updateSpecialModeColor() {
        // savedForeground doubles as the "gray applied" flag, so repeated calls do nothing until
        // the state changes. Gray is applied only in special mode and, unless coloring is always
        // on, only while focused.
        if (savedForeground == null && (hasFocus() || !specialModeColoringOnlyWhenFocused)) {
            if (isSpecialMode()) {
                savedForeground = getForeground();
                setForeground(SystemColor.textInactiveText);
            }
        } else if (savedForeground != null && (!hasFocus() && specialModeColoringOnlyWhenFocused || !isSpecialMode())) {
            setForeground(savedForeground);
            savedForeground = null;
        }
    }

    // Calculates and returns min / max limit for long value for
    // fixed number of digits.
    private static long digitsLimit(int n, boolean maxLimit) {
        long limit = 0;
        if (n > 18) {
            return maxLimit ? Long.MAX_VALUE : -Long.MAX_VALUE;
        }
        for (int i = 0; i < n; i++) {
            // Builds n nines: n = 3 gives 999, and the negative form gives -999. n = 12 gives
            // ±999,999,999,999, and n of 0 or less gives 0. Beyond 18 digits the limit is the
            // largest long value.
            limit = (limit * 10) + 9;
        }
        return maxLimit ? limit : -limit;
    }

    // ----------------------------------------------------------------------------------------

    NumEditFieldRenderingHelper createRendererHelper() {
        return new NumEditFieldRenderingHelper();
    }

    public NumberFormat getRenderingFormat() {
        return renderingHelper.getRendererFormat();
    }

    public void setRenderingFormat(NumberFormat format) {
        renderingHelper.setRendererFormat(format);
    }

    private boolean isInTableEditor() {
        // Inside a table cell the table is the parent; inside a combo box used as table cell editor the combo is.
        Container parent = this.getParent();
        if (parent instanceof JTable) {
            return true;
        } else if ((parent instanceof JComboBox)
          && (Boolean.TRUE.equals(((JComboBox) parent).getClientProperty("JComboBox.isTableCellEditor")))) {
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------------

    public static class NumberSuffixesOption {
        public static final char KILO = 'k';
        public static final char MEGA = 'm';
        public static final char CENTUM = 'c';

        private static final Map<Character, Map.Entry<Byte, Boolean>> suffixTable;

        static {
            Map<Character, Map.Entry<Byte, Boolean>> map = new HashMap<Character, Map.Entry<Byte, Boolean>>();
            // Each entry holds the number of zeros the suffix appends and whether it is enabled: c
            // multiplies by 100, k by 1000, m by 1,000,000.
            map.put(CENTUM, new AbstractMap.SimpleEntry<Byte, Boolean>((byte) 2, true));
            map.put(KILO, new AbstractMap.SimpleEntry<Byte, Boolean>((byte) 3, true));
            map.put(MEGA, new AbstractMap.SimpleEntry<Byte, Boolean>((byte) 6, true));

            // Only the key set is frozen. Each entry's enabled flag stays mutable through
            // setValue, and because the table is static, enabling or disabling a suffix affects
            // every field in the JVM.
            suffixTable = Collections.unmodifiableMap(map);
        }

        public static boolean isSuffix(char symbol) {
            return suffixTable.containsKey(toLowerKey(symbol));
        }

        public static boolean isSuffixEnabled(char symbol) {
            Map.Entry<Byte, Boolean> entry = suffixTable.get(toLowerKey(symbol));
            return (entry != null)
              ? entry.getValue()
              : false;
        }

        /**
         * @param symbol   symbol to check
         * @param dblValue incoming value
         */
        public static boolean isSuffixEnabled(char symbol, double dblValue) {
            if (isSuffixEnabled(symbol)) {
                if (Double.isNaN(dblValue)) {
                    return true;
                }
                byte count = suffixTable.get(toLowerKey(symbol)).getKey();
                dblValue = Math.abs(dblValue);
                // Centum (2 zeros) applies only to values under 100 in magnitude; kilo and mega
                // apply only under 1000. For example, 'k' after 5 is taken, but after 1500 it is
                // not. An empty field (NaN) always accepts the suffix.
                return (count < 3)
                  ? dblValue < 100
                  : dblValue < 1000;
            }
            return false;
        }

        public static void setSuffixEnabled(char symbol, boolean enabled) {
            Map.Entry<Byte, Boolean> entry = suffixTable.get(toLowerKey(symbol));
            if (entry != null) {
                entry.setValue(enabled);
            }
        }

        public static void setAllSuffixesEnabled(boolean enabled) {
            for (Map.Entry<Character, Map.Entry<Byte, Boolean>> entry : suffixTable.entrySet()) {
                entry.getValue().setValue(enabled);
            }
        }

        /**
         * Unknown symbols give 0, which makes the multiply loop do nothing.
         */
        static byte getCountOfTrailingZeros(char symbol) {
            Map.Entry<Byte, Boolean> entry = suffixTable.get(toLowerKey(symbol));
            return (entry != null)
              ? entry.getKey()
              : 0;
        }

        private static char toLowerKey(char symbol) {
            return Character.toLowerCase(symbol);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public static void main(String[] args) {
        // Demo dialog that edits the settings of testField through other fields.
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final VNumEditField sourceField = new VNumEditField();
        sourceField.setSignificantDigits(30);

        final VNumEditField testField = new VNumEditField();
        final VNumEditField intDigitsField = new VNumEditField();
        int y = 0;


        intDigitsField.setIntegerDigits(2);
        intDigitsField.setFractional(false);
        intDigitsField.setAllowNegative(false);
        // setLongValue throws in fractional mode, so integer mode is set first.
        intDigitsField.setLongValue(testField.getIntegerDigits());
        intDigitsField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setIntegerDigits((int) intDigitsField.getLongValue());
            }
        });
        panel.add(new JLabel("Integer digits: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(intDigitsField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


        final VNumEditField fractionsDigitsField = new VNumEditField();
        fractionsDigitsField.setIntegerDigits(2);
        fractionsDigitsField.setFractional(false);
        fractionsDigitsField.setAllowNegative(false);
        fractionsDigitsField.setLongValue(testField.getFractionDigits());
        fractionsDigitsField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setFractionDigits((int) fractionsDigitsField.getLongValue());
            }
        });
        panel.add(new JLabel("Fractional digits: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(fractionsDigitsField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        final VNumEditField significantDigitsField = new VNumEditField();
        significantDigitsField.setIntegerDigits(2);
        significantDigitsField.setFractional(false);
        significantDigitsField.setAllowNegative(false);
        significantDigitsField.setLongValue(testField.getSignificantDigits());
        significantDigitsField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setSignificantDigits((int) significantDigitsField.getLongValue());
            }
        });
        panel.add(new JLabel("Significant digits: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(significantDigitsField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        final VNumEditField minValueField = new VNumEditField();
        minValueField.setFractional(true);
        minValueField.setFractionDigits(10);
        minValueField.setAllowNegative(true);
        // A NaN minimum is shown as 0.
        minValueField.setDoubleValue(Double.isNaN(testField.getMinimumValue()) ? 0.0 : testField.getMinimumValue());
        minValueField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setMinimumValue(minValueField.getDoubleValue());
            }
        });
        panel.add(new JLabel("Minimum value: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(minValueField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        final VNumEditField maxValueField = new VNumEditField();
        maxValueField.setFractional(true);
        maxValueField.setFractionDigits(10);
        maxValueField.setAllowNegative(true);
        maxValueField.setDoubleValue(Double.isNaN(testField.getMaximumValue()) ? 0.0 : testField.getMaximumValue());
        maxValueField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setMaximumValue(maxValueField.getDoubleValue());
            }
        });
        panel.add(new JLabel("Maximum value: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(maxValueField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        final JCheckBox allowNegative = new JCheckBox("Allow negative values");
        allowNegative.setSelected(testField.isAllowNegative());
        allowNegative.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sourceField.setAllowNegative(allowNegative.isSelected());
                testField.setAllowNegative(allowNegative.isSelected());
            }
        });
        panel.add(allowNegative, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        final JCheckBox leadingDecimal = new JCheckBox("Allow leading decimal point");
        leadingDecimal.setSelected(testField.isLeadingDecimalPoint());
        leadingDecimal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setLeadingDecimalPoint(leadingDecimal.isSelected());
            }
        });
        final JCheckBox fractional = new JCheckBox("Allow fractional values");
        fractional.setSelected(testField.isFractional());
        fractional.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sourceField.setFractional(fractional.isSelected());
                testField.setFractional(fractional.isSelected());
                leadingDecimal.setEnabled(fractional.isSelected());
            }
        });
        leadingDecimal.setEnabled(fractional.isSelected());
        panel.add(fractional, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(leadingDecimal, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        final JCheckBox emptyInput = new JCheckBox("Empty input allowed");
        emptyInput.setSelected(testField.isEmptyInputAllowed());
        emptyInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setEmptyInputAllowed(emptyInput.isSelected());
            }
        });
        panel.add(emptyInput, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        final JCheckBox grouping = new JCheckBox("Use grouping (when unfocused)");
        grouping.setSelected(testField.isGroupingUsed());
        grouping.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setGroupingUsed(grouping.isSelected());
            }
        });
        panel.add(grouping, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        final JButton setMultipleModeButton = new JButton("Enable special mode");
        setMultipleModeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setSpecialMode(true);
            }
        });
        panel.add(setMultipleModeButton, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        final JButton setMutipleModeTextButton = new JButton("Set <special mode> as special mode text");
        setMutipleModeTextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testField.setSpecialModeText("<special mode>");
            }
        });
        panel.add(setMutipleModeTextButton, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        final JButton isMultipleButton = new JButton("Is special mode");
        isMultipleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(isMultipleButton, testField.isSpecialMode() ? "Yes" : "No", "is multiple", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        panel.add(isMultipleButton, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        sourceField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (sourceField.isFractional()) {
                    testField.setDoubleValue(sourceField.getDoubleValue());
                } else {
                    testField.setLongValue(sourceField.getLongValue());
                }
            }
        });

        panel.add(new JLabel("Source field: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(sourceField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        panel.add(new JLabel("Test field: "), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(testField, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        testField.setColumns(10);
        testField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                System.err.println(">>> value = " + (testField.isFractional() ? testField.getDoubleValue() : testField.getLongValue()));
            }
        });
        testField.addKeyListener(new KeyAdapter() {
            public void keyTyped(final KeyEvent e) {
                // Shift + '+' / Shift + '-' increase / decrease the value.
                if (e.getKeyChar() == '+' && e.isShiftDown()) {
                    if (testField.isFractional()) {
                        testField.setDoubleValue(testField.getDoubleValue() + 0.01);
                    } else {
                        testField.setLongValue(testField.getLongValue() + 100);
                    }
                } else if (e.getKeyChar() == '-' && e.isShiftDown()) {
                    if (testField.isFractional()) {
                        testField.setDoubleValue(testField.getDoubleValue() - 0.01);
                    } else {
                        testField.setLongValue(testField.getLongValue() - 100);
                    }
                }
            }
        });
        final VDialog dlg = new VDialog((JFrame) null, "test", true);
        dlg.getContentPane().add(panel);
        dlg.pack();
        dlg.centering();
        dlg.showModal();
    }
}
