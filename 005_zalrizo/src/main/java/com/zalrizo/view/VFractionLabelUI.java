/*
 * Renders a numeric label value as plain decimal text, as a whole part with a stacked or inline
 * fraction, or as a formatter string, chosen by the label's fraction mode. `getAlignmentText`
 * builds a plain string for each mode. `paint` hands that string to `layoutCL` to find the text
 * origin, then calls the per-mode painters through `paintEnabledText` or `paintDisabledText` and
 * `paintText`. Those painters draw the real glyphs, and several of them call `getPreferredSize`,
 * which lays out the same string, to place the whole part against a centre or right edge. `paint`
 * also changes antialiasing settings on the graphics object and restores them after drawing.
 */
package com.zalrizo.view;

import com.zalrizo.util.Fraction;
import com.zalrizo.util.Pair;
import com.zalrizo.view.plaf.windows.WindowsLabelUI;
import com.zalrizo.view.renderer.FractionFormat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Every painting method gets the label, the graphics context and the baseline origin as
 * parameters. Apart from the lazily built formatter, the instance keeps no per-label state.
 */
class VFractionLabelUI extends javax.swing.plaf.basic.BasicLabelUI {

    /**
     * Created once when the class loads. Any label using this instance also shares the formatter
     * held in `formatter`.
     */
    protected static VFractionLabelUI VFractionLabelUI_ = new VFractionLabelUI();


    /**
     * Built on first use in formatted mode, so labels that never use that mode never create one.
     */
    private FractionFormat formatter;

    /**
     * Builds the string that `paint` and `getPreferredSize` pass to `layoutCL` for measuring and
     * placing text, and that some modes draw directly. In the fraction and fit modes it only
     * reserves width, because the real glyphs are drawn separately.
     */
    String getAlignmentText(double value, VFractionLabel l) {
        String fractionAlignmentText = "";

        // An undefined value shows "N/A" in every mode, so the mode switch is skipped.
        if (l.isUndefinedValue()) {
            fractionAlignmentText = "N/A";
        } else {
            Fraction fraction = new Fraction(value, l.getDivider(), l.isAlwaysShowSign());
            String wholeValue = fraction.getWholeValue();
            String fractionValue = fraction.getFractionValue();
            String dividerValue = fraction.getDividerValue();

            switch (l.getFractionMode()) {

                case VFractionLabel.NORMAL_MODE:

                    // Only positive values get an added "+", and only when the label asks for a
                    // sign; negative values already carry "-" from the decimal conversion below.
                    fractionAlignmentText += ((l.isAlwaysShowSign() && fraction.getSign() == 1) ? "+" : "");
                    int numberPrecision = l.getPrecision();
                    // Example with precision 2: 12.0 becomes "12.0", and the integer test passes.
                    // Cutting the last two characters gives "12", and optimal alignment adds 3
                    // spaces in place of ".dd".
                    String toPresent = "" + value;
                    if (((int) (value)) - value == 0) {
                        fractionAlignmentText += toPresent.substring(0, toPresent.length() - 2);
                        if (l.isOptimalAlignment()) fractionAlignmentText += getExtraSpaces(numberPrecision + 1);
                    } else {
                        // Example with precision 2: "3.14159" has the point at index 1, so it is
                        // cut at min(4, 7) to "3.14" and precCalc is 2, adding no padding. "3.5"
                        // is cut at min(4, 3), stays "3.5", and precCalc 1 pads one space.
                        int commaIndex = toPresent.indexOf(".");
                        toPresent = toPresent.substring(0, Math.min(commaIndex + numberPrecision + 1, toPresent.length()));
                        fractionAlignmentText += toPresent;
                        int precCalc = toPresent.length() - commaIndex - 1 >= numberPrecision ? numberPrecision : toPresent.length() - commaIndex - 1;
                        if (l.isOptimalAlignment()) fractionAlignmentText += getExtraSpaces(numberPrecision - precCalc);
                    }
                    break;

                case VFractionLabel.FRACTION_MODE:
                    // The label's divider is appended as text only to reserve room for the stacked
                    // fraction, which `paintLabelInFractionMode` draws itself.
                    fractionAlignmentText = wholeValue + " " + l.getDivider();
                    break;

                case VFractionLabel.FRACTION_BY_LINE_MODE:
                    String wholeString = wholeValue;
                    String fractionPart = "";
                    // An empty numerator means no fraction part, so nothing follows the whole
                    // value.
                    if (fractionValue != "") fractionPart += " " + fractionValue + "/" + dividerValue;

                    int fpLength = fractionPart.length();
                    int fractionLength = ("" + l.getDivider()).length();
                    // Pads to the widest inline fraction, two divider-length numbers plus a slash
                    // and a leading space. For divider 32 the target is 2*2+2 = 6, so " 5/32"
                    // (length 5) gets one space.
                    int spaces = fractionLength * 2 + 2 - fpLength;
                    if (l.isOptimalAlignment()) fractionPart += getExtraSpaces(spaces);
                    fractionAlignmentText = wholeString + fractionPart;
                    break;

                case VFractionLabel.FIT_FRACTION_MODE:
                    int dividerLength = ("" + l.getDivider()).length();
                    // Integer division: divider 32 has length 2, and 2*5/3 gives 3 spaces after
                    // the whole value to make room for the small stacked fraction.
                    int fitSpaces = Math.round(dividerLength * 5 / 3);
                    fractionAlignmentText = wholeValue + " " + getExtraSpaces(fitSpaces);
                    break;
                case VFractionLabel.FRACTION_FORMATTED_MODE:
                    // Uses the shared formatter's fixed settings; the label's own divider is not
                    // passed here.
                    fractionAlignmentText = getFormatter().format(value);

                    break;
            }
        }

        return fractionAlignmentText;
    }

    /**
     * Lazily creates the formatter with fixed arguments the first time formatted mode needs it.
     */
    private FractionFormat getFormatter() {
        if (formatter == null) {
            formatter = new FractionFormat(32, false, "", Fraction.RemainderGranularity.PlainQuarters);
        }

        return formatter;
    }

    protected void paintText(VFractionLabel l, Graphics g, double value, int divider, int textX, int textY) {
        FontMetrics fm = g.getFontMetrics();
        // Finds the widest digit glyph in the current font. The right-aligned painters use it to
        // reserve a cell for each digit that may follow the whole part.
        int bggHorizontal = 0;
        for (char c = '0'; c <= '9'; c++)
            if (fm.charWidth(c) > bggHorizontal) bggHorizontal = fm.charWidth(c);

        switch (l.getFractionMode()) {
            case VFractionLabel.NORMAL_MODE:
                paintLabelInNormalMode(l, bggHorizontal, value, divider, textX, textY, g);
                break;

            case VFractionLabel.FRACTION_MODE:
                paintLabelInFractionMode(l, bggHorizontal, value, divider, textX, textY, g);
                break;

            case VFractionLabel.FRACTION_BY_LINE_MODE:
                paintLabelInFractionByLineMode(l, bggHorizontal, value, divider, textX, textY, g);
                break;

            case VFractionLabel.FIT_FRACTION_MODE:
                paintLabelInFitFractionMode(l, bggHorizontal, value, divider, textX, textY, g);
                break;

            case VFractionLabel.FRACTION_FORMATTED_MODE:
                paintLabelInFitFractionFormattedMode(l, value, textX, textY, g);
                break;
        }

    }

    /**
     * Draws the whole part and an inline "n/d" so the start of the fraction lines up from one
     * label to the next. Without optimal alignment, or in left alignment, it just draws the padded
     * alignment text.
     */
    protected void paintLabelInFractionByLineMode(VFractionLabel l, int chw, double value, int divider, int textX, int textY, Graphics g) {

        Fraction fraction = new Fraction(value, divider, l.isAlwaysShowSign());
        String wholeValue = fraction.getWholeValue(); //entire buying part
        String fractionValue = fraction.getFractionValue(); //fraction buying
        String dividerValue = fraction.getDividerValue(); //dividier buying

        FontMetrics fontMetrics = g.getFontMetrics();
        // The mnemonic key code is passed as the character `drawString` underlines, so its first
        // occurrence in each drawn string is underlined.
        int maxIndexOfChar = l.getDisplayedMnemonic();

        if (l.isUndefinedValue()) BasicGraphicsUtils.drawString(g, "N/A", maxIndexOfChar, textX, textY);
        else if (l.isOptimalAlignment()) {
            int wholeX = 0, fractionX = 0;
            // Positions come from the preferred width, which `getPreferredSize` derives from the
            // alignment text, not from the component's actual width.
            Dimension preferredSize = getPreferredSize(l);
            switch (l.getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    int fractionLength = ("" + l.getDivider()).length();
                    // Centre: the fraction starts at the middle of the preferred width, and the
                    // whole part plus one space ends right there.
                    fractionX = preferredSize.width / 2 + textX;
                    wholeX = fractionX - SwingUtilities.computeStringWidth(fontMetrics, wholeValue + " ");
                    break;
                case SwingConstants.LEFT: // not optimal representation
                    BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, textX, textY);
                    break;
                case SwingConstants.RIGHT:
                    fractionLength = ("" + l.getDivider()).length();
                    // Right: the fraction starts far enough from the right edge to fit two
                    // divider-length numbers of widest-digit width, a slash and a space. For
                    // divider 32 with 7-pixel digits that is 28 pixels plus the slash and space
                    // widths.
                    fractionX = preferredSize.width + textX - chw * fractionLength * 2 - fontMetrics.charWidth('/') - fontMetrics.charWidth(' ');
                    wholeX = fractionX - SwingUtilities.computeStringWidth(fontMetrics, wholeValue + " ");
                    break;
            }
            // Left alignment already drew the full text inside the switch, so drawing is skipped
            // here to avoid painting the text twice.
            if (l.getHorizontalAlignment() != SwingConstants.LEFT) {
                BasicGraphicsUtils.drawString(g, wholeValue, maxIndexOfChar, wholeX, textY);
                if (!fractionValue.isEmpty()) {
                    BasicGraphicsUtils.drawString(g, fractionValue + "/" + dividerValue, maxIndexOfChar, fractionX, textY);
                }
            }
        } else
            BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, textX, textY);
    }

    /**
     * Draws the decimal text from `getAlignmentText`, shifted so the integer part ends at a common
     * point; the decimals follow from there.
     */
    protected void paintLabelInNormalMode(VFractionLabel l, int chw, double value, int divider, int textX, int textY, Graphics g) {

        Fraction fraction = new Fraction(value, divider, l.isAlwaysShowSign());
        String wholeValue = fraction.getWholeValue();

        FontMetrics fontMetrics = g.getFontMetrics();
        int maxIndexOfChar = l.getDisplayedMnemonic();
        int precision = l.getPrecision();

        if (l.isOptimalAlignment()) {
            int wholeX = 0;
            Dimension preferredSize = getPreferredSize(l);
            switch (l.getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    int preferredV = preferredSize.width / 2;
                    // Centre: the text starts one whole-part width before the middle of the
                    // preferred width, so the decimal part begins at the centre.
                    wholeX = preferredSize.width + textX - preferredV - SwingUtilities.computeStringWidth(fontMetrics, wholeValue);
                    break;
                case SwingConstants.LEFT:
                    BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, textX, textY);
                    break;
                case SwingConstants.RIGHT:
                    // Right: reserves precision digit cells plus one more for the point at the
                    // right edge, then steps back by the whole part's width.
                    wholeX = preferredSize.width + textX - chw * (precision + 1) - SwingUtilities.computeStringWidth(fontMetrics, wholeValue);
                    break;
            }
            if (l.getHorizontalAlignment() != SwingConstants.LEFT) {
                BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, wholeX, textY);
            }
        } else
            BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, textX, textY);
    }

    /**
     * Draws the whole part at the baseline, followed by a smaller bold numerator over a bar over a
     * denominator, all fitted within one text line.
     */
    protected void paintLabelInFitFractionMode(VFractionLabel l, int chw, double value, int divider, int textX, int textY, Graphics g) {

        Fraction fraction = new Fraction(value, divider, l.isAlwaysShowSign());
        String wholeValue = fraction.getWholeValue();
        String fractionValue = fraction.getFractionValue();
        String dividerValue = fraction.getDividerValue();

        FontMetrics fontMetrics = g.getFontMetrics();
        int maxIndexOfChar = l.getDisplayedMnemonic();

        if (l.isUndefinedValue()) BasicGraphicsUtils.drawString(g, "N/A", maxIndexOfChar, textX, textY);
        else {// start paint
            //get buying data
            int wholeWidth = getWholeWidth(value, divider, fontMetrics, l.isAlwaysShowSign());
            int fontHeight = fontMetrics.getHeight();
            int whiteSpace = fontMetrics.getDescent();
            int whiteSpaceLength = whiteSpace;

            // The whole part is padded by the difference between the label's divider length and
            // this value's denominator length.
            if (wholeValue != "") {
                int space = ("" + l.getDivider()).length() - dividerValue.length();
                BasicGraphicsUtils.drawString(g, wholeValue + getExtraSpaces(space), maxIndexOfChar, textX, textY);
            }
            //display the fraction
            if (fractionValue != "") {
                // Shifts the fraction right by that same padding width and left-pads a shorter
                // numerator. The fraction's left edge and column widths then match across values
                // with different denominators.
                if (l.isOptimalAlignment()) {
                    int spaceWidth = SwingUtilities.computeStringWidth(fontMetrics, getExtraSpaces(("" + l.getDivider()).length() - dividerValue.length()));
                    textX += spaceWidth;

                    int delta = dividerValue.length() - fractionValue.length();
                    if (delta > 0) {
                        fractionValue = getExtraSpaces(delta) + fractionValue;
                    }
                }

                Font prevFont = g.getFont();
                // Integer division before scaling: size 12 gives 12/4*3 = 9, and size 13 also
                // gives 9.
                Font derFont = prevFont.deriveFont(prevFont.getStyle() | Font.BOLD, Math.round(prevFont.getSize() / 4 * 3));
                g.setFont(derFont);
                FontMetrics fontMetrics1 = g.getFontMetrics();
                int whiteSpaceHeight = fontMetrics1.getHeight();
                // Measured with the smaller font so the bar spans the small numerator or
                // denominator, whichever is wider.
                int fractionLineWidth = getFractionWidth(value, divider, g.getFontMetrics());
                //draw the fraction
                BasicGraphicsUtils.drawString(g, fractionValue, maxIndexOfChar, textX + wholeWidth + whiteSpaceLength, textY - fontHeight / 2 + whiteSpace);
                //fraction line
                g.drawLine(textX + wholeWidth + whiteSpaceLength, textY - fontHeight / 2 + whiteSpace + 1, textX + wholeWidth + whiteSpaceLength + fractionLineWidth, textY - fontHeight / 2 + whiteSpace + 1);
                //draw denominator
                BasicGraphicsUtils.drawString(g, dividerValue, maxIndexOfChar, textX + wholeWidth + whiteSpaceLength, textY + whiteSpace);

                // Restores the caller's font, because the disabled painter draws a second pass
                // with this same graphics object.
                g.setFont(prevFont);
            }
        }
    }

    /**
     * Uses a two-line layout: the numerator sits on the baseline found by `paint`, the whole part
     * half a line lower, and the denominator a full line lower. `paint` halves the view height and
     * `getPreferredSize` doubles the height to make room.
     */
    protected void paintLabelInFractionMode(VFractionLabel l, int chw, double value, int divider, int textX, int textY, Graphics g) {

        Fraction fraction = new Fraction(value, divider, l.isAlwaysShowSign());
        String wholeValue = fraction.getWholeValue();
        String fractionValue = fraction.getFractionValue();
        String dividerValue = fraction.getDividerValue();

        FontMetrics fontMetrics = g.getFontMetrics();
        int maxIndexOfChar = l.getDisplayedMnemonic();

        //calc buying data
        int wholeWidth = getWholeWidth(value, divider, fontMetrics, l.isAlwaysShowSign());
        int fractionWidth = getFractionWidth(value, divider, fontMetrics);
        int fontHeight = fontMetrics.getHeight();
        int whiteSpace = fontMetrics.getDescent();

        if (l.isUndefinedValue())
            BasicGraphicsUtils.drawString(g, "N/A", maxIndexOfChar, textX, textY + fontHeight / 2);
        else {

            // With no numerator, the whole part is shifted right by half the fraction width.
            int whiteSpaceLength = fractionValue.length() > 0 ? 0 : fractionWidth / 2;
            if (wholeValue != "") // print all number
            {
                int addWholeSpacing = 0;
                // For magnitudes below one, the whole digits are dropped and only a sign is drawn,
                // nudged by three quarters of a digit width. The fraction's x position still uses
                // `wholeWidth`, measured before this replacement.
                if (value < 1 && value > -1 && value != 0) {
                    wholeValue = "";
                    if (l.isAlwaysShowSign() || value < 0) {
                        wholeValue = "" + fraction.getSignChar();
                        addWholeSpacing = SwingUtilities.computeStringWidth(fontMetrics, "0") * 3 / 4;//3/4
                    }
                } else
                    whiteSpaceLength += SwingUtilities.computeStringWidth(fontMetrics, "3") / 2;

                // Pads by how much shorter this value's denominator is than the label's divider,
                // matching the fit mode.
                int space = ("" + l.getDivider()).length() - dividerValue.length();
                // Drawn half a line below the numerator baseline, so it sits level with the bar.
                BasicGraphicsUtils.drawString(g, wholeValue + getExtraSpaces(space), maxIndexOfChar, whiteSpaceLength + addWholeSpacing + textX, textY + fontHeight / 2);
            }
            if (fractionValue != "") {
                // Shifts the fraction and right-aligns a shorter numerator over the denominator,
                // as in the fit mode.
                if (l.isOptimalAlignment()) {
                    int spaceWidth = SwingUtilities.computeStringWidth(fontMetrics, getExtraSpaces(("" + l.getDivider()).length() - dividerValue.length()));
                    textX += spaceWidth;

                    int delta = dividerValue.length() - fractionValue.length();
                    if (delta > 0) {
                        fractionValue = getExtraSpaces(delta) + fractionValue;
                    }
                }
                // The numerator goes on the layout baseline. The bar follows at half a line minus
                // the descent and one pixel, and the denominator one full line down.
                BasicGraphicsUtils.drawString(g, fractionValue, maxIndexOfChar, textX + wholeWidth + whiteSpaceLength, textY);

                //line
                g.drawLine(textX + wholeWidth + whiteSpaceLength, textY + fontHeight / 2 - whiteSpace - 1, textX + wholeWidth + fractionWidth + whiteSpaceLength, textY + fontHeight / 2 - whiteSpace - 1);
                //dividir draw
                BasicGraphicsUtils.drawString(g, dividerValue, maxIndexOfChar, textX + wholeWidth + whiteSpaceLength, textY + fontHeight);
            }
        }
    }

    /**
     * The formatted string is drawn as it stands at the layout origin, with no extra alignment.
     */
    protected void paintLabelInFitFractionFormattedMode(VFractionLabel l, double value, int textX, int textY, Graphics g) {
        int maxIndexOfChar = l.getDisplayedMnemonic();
        BasicGraphicsUtils.drawString(g, getAlignmentText(value, l), maxIndexOfChar, textX, textY);
    }

    /**
     * Builds a string of the given number of spaces. Zero gives an empty string; a negative count
     * makes the array allocation throw NegativeArraySizeException.
     */
    protected String getExtraSpaces(int spaces) {
        //create spaces
        char[] startSpace = new char[spaces];
        // A new char array is filled with '\0', so replacing every '\0' with a space yields
        // exactly `spaces` blanks.
        return String.copyValueOf(startSpace).replace('\0', ' ');
    }

    /**
     * Draws the value in an enabled state.
     */
    protected void paintEnabledText(VFractionLabel l, Graphics g, double value, int divider, int textX, int textY) {
        g.setColor(l.getForeground());
        // Everything is drawn in the foreground colour set just above.
        paintText(l, g, value, divider, textX, textY);
    }

    /**
     * Draw the value in a disabled state.
     */
    protected void paintDisabledText(VFractionLabel l, Graphics g, double value, int divider, int textX, int textY) {
        // light text, then dark text shifted by one pixel
        Color b = l.getBackground();
        // Two passes give an engraved look: a brighter copy of the background at the origin, then
        // a darker copy shifted one pixel right and down. Each pass re-runs the full per-mode
        // painting.
        g.setColor(b.brighter());
        paintText(l, g, value, divider, textX, textY);
        g.setColor(b.darker());
        paintText(l, g, value, divider, textX + 1, textY + 1);

    }

    /**
     * Measures the whole part's width in the given metrics. Callers use it to set where the
     * fraction starts.
     */
    int getWholeWidth(double value, int divider, FontMetrics fontMetrics, boolean alwaysDisplaySign) {
        return SwingUtilities.computeStringWidth(fontMetrics, new Fraction(value, divider, alwaysDisplaySign).getWholeValue());
    }

    /**
     * Returns the wider of numerator and denominator, which is the width of the fraction bar. It
     * returns 0 when there is no denominator text.
     */
    int getFractionWidth(double value, int divider, FontMetrics fontMetrics) {
        Fraction fraction = new Fraction(value, divider);
        String fractionValue = fraction.getFractionValue();
        String dividerValue = fraction.getDividerValue();
        if (dividerValue == "") return 0;

        int fractionValueWidth = SwingUtilities.computeStringWidth(fontMetrics, fractionValue);
        int dividerWidth = SwingUtilities.computeStringWidth(fontMetrics, dividerValue);

        if (fractionValueWidth > dividerWidth) return fractionValueWidth;
        else return dividerWidth;
    }

    /**
     * Paints the interface.<br>
     *
     * @param g the <code>Graphics</code> context in which to paint
     * @param c the component being painted;
     *          this argument is often ignored,
     *          but might be used if the UI object is stateless
     *          and shared by multiple components
     * @see ComponentUI
     * @see Graphics
     */
    public void paint(Graphics g, JComponent c) {
        // Other components are left unpainted.
        if (!(c instanceof VFractionLabel)) return; // only renders VFractionLabel objects

        // Keeps the prior antialiasing settings in a pair so they can be restored after drawing.
        Pair aucs = WindowsLabelUI.updateAASettings(c, (Graphics2D) g);
        VFractionLabel li = (VFractionLabel) c;
        double value = li.getValue();
        int divider = li.getDivider();

        // This string only feeds `layoutCL`. The glyphs themselves are drawn by the per-mode
        // painters from the value and divider.
        String fractionAlignmentText = getAlignmentText(value, li);
        String originalString = fractionAlignmentText;
        Icon icon = (li.isEnabled()) ? li.getIcon() : li.getDisabledIcon();

        if ((icon == null) && (fractionAlignmentText == null)) {
            return;
        }

        FontMetrics fm = g.getFontMetrics();
        Rectangle paintIconR = new Rectangle();
        Rectangle paintTextR = new Rectangle();
        // The drawable area is the component size minus its insets.
        Rectangle paintViewR = new Rectangle(c.getSize());
        Insets paintViewInsets = c.getInsets();
        paintViewR.x = paintViewInsets.left;
        paintViewR.y = paintViewInsets.top;
        paintViewR.width -= (paintViewInsets.left + paintViewInsets.right);
        paintViewR.height -= (paintViewInsets.top + paintViewInsets.bottom);

        // In fraction mode, the text is laid out in the top half, giving the numerator's row. The
        // whole part and denominator are then drawn below it.
        if (li.getFractionMode() == VFractionLabel.FRACTION_MODE) {
            paintViewR.height = paintViewR.height / 2;
        }

        paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
        paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;

        // The inherited layout places the icon and the alignment text, following the label's
        // alignment and text position settings.
        layoutCL(li, fm, originalString, icon, paintViewR, paintIconR, paintTextR);

        if (icon != null) {
            icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
        }

        if (originalString != null) {
            int textX = paintTextR.x;
            // Converts the text rectangle's top to a baseline by adding the ascent; every painter
            // takes this as textY.
            int textY = paintTextR.y + fm.getAscent();
            if (li.isEnabled()) {
                paintEnabledText(li, g, value, divider, textX, textY);
            } else {
                paintDisabledText(li, g, value, divider, textX, textY);
            }
        }

        // Puts back the antialiasing settings saved at the start of drawing.
        WindowsLabelUI.restoreAASettings(c, (Graphics2D) g, aucs);
    }


    /**
     * @return the specified component's preferred size appropriate for
     * the look and feel. Components other than <code>VFractionLabel</code>
     * get a zero size. Without text, or with text but no
     * <code>Font</code> and no icon, only the insets are returned.
     */
    public Dimension getPreferredSize(JComponent c) {
        // Any other component gets a zero size.
        if (!(c instanceof VFractionLabel)) {
            return new Dimension(0, 0);
        }

        VFractionLabel li = (VFractionLabel) c;

        double value = li.getValue();
        int divider = li.getDivider();
        Fraction fract = new Fraction(value, divider, li.isAlwaysShowSign());

        String fractionAlignmentText = getAlignmentText(value, li);

        Icon icon = li.getIcon();
        Insets insets = li.getInsets();
        Font font = li.getFont();

        // The inset totals are added to every size returned below.
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;

        // With no icon and no text, or text but no font, only the insets are returned. With no
        // text, or an icon but no font, the icon size plus the insets is returned.
        if ((icon == null) && ((fractionAlignmentText == null) || ((fractionAlignmentText != null) && (font == null)))) {
            return new Dimension(dx, dy);
        } else if ((fractionAlignmentText == null) || ((icon != null) && (font == null))) {
            return new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy);
        } else {
            FontMetrics fm = li.getFontMetrics(font);
            Rectangle paintIconR = new Rectangle();
            Rectangle paintTextR = new Rectangle();
            // A very large view lets `layoutCL` measure the full text without limiting it to any
            // current size.
            Rectangle paintViewR = new Rectangle(dx, dy, Short.MAX_VALUE, Short.MAX_VALUE);

            paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
            paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
            layoutCL(li, fm, fractionAlignmentText, icon, paintViewR, paintIconR, paintTextR);

            // The union covers the icon and the text together, as the inherited layout placed
            // them.
            Rectangle r = paintIconR.union(paintTextR);

            Dimension dr = r.getSize();

            dr.width += dx;
            dr.height += dy;

            // Doubled for the two-line fraction layout, plus 3 pixels. A 16-pixel text height with
            // 2 pixels of insets gives (16+2)*2+3 = 39.
            if (li.getFractionMode() == VFractionLabel.FRACTION_MODE) {
                dr.height *= 2;
                dr.height += 3;
            }

            return dr;
        }
    }
}
