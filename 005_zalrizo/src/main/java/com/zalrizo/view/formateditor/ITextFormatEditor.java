/*
 * Defines the contract for one clause editor inside the text format editor, plus constants shared
 * by all such editors: HTML tags, HTML tooltip texts explaining each clause syntax, and lists of
 * default format patterns. An editor is loaded with an existing clause through activateForEditing,
 * gives back its clause text through getFormattedString, and is checked through isValidData, which
 * it inherits from IVValidateable. Because these fields are declared in an interface, they are
 * implicitly public, static and final, so implementing classes such as VBoolExprFormatEditor use
 * them directly.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/**
 * Editor allowing to format result string.
 */
public interface ITextFormatEditor extends IVValidateable {

    /**
     * The three value kinds an editor can target. The constant named String belongs to EditorType
     * only, so the String-typed fields below still refer to java.lang.String; refer to it
     * elsewhere as EditorType.String.
     */
    public enum EditorType {
        String,
        Numeric,
        DateTime
    }

    // html tags
    static final String HTML_OPEN = "<html>";
    /**
     * HTML_OPEN and HTML_CLOSE wrap plain text so that Swing renders it as HTML, as the tooltip
     * constants below do inline.
     */
    static final String HTML_CLOSE = "</html>";
    /**
     * The colour here is the same one the tooltip strings below write inline in their own font
     * tags; changing CODE_OPEN does not change those strings, so both places need editing
     * together.
     */
    static final String CODE_OPEN = "<font color=#2222ff>";
    static final String CODE_CLOSE = "</font>";

    // Tool tips
    static final String TOOLTIP_WHAT_TO_ADD = "Choose the type of the clause";
    /**
     * Plain text without HTML tags, so it shows as a simple one-line tooltip.
     */
    static final String TOOLTIP_FIELD = "Metadata field";

    // Descriptions for tool tips
    static final String TOOLTIP_USE_VALUE_DESCRIPTION = "<html><b>Value description format (VD) :</b><br>" +
            "This type of formatting allows to show value descriptions<br>" +
            "instead of raw values for fields that have value descriptions.</html>";

    /**
     * Tooltips are HTML rendered by Swing, so literal angle brackets are written as &lt; and &gt;.
     * For "ABCDEF", S1,3 gives "BCD" and S1 gives "BCDEF".
     */
    static final String TOOLTIP_FORMAT_STRING = "<html><b>String format (S) :</b><br>" +
            "String values can be formatted using this format type.<br><br><b>Example:</b><br>" +
            "- $(Instrument:S##) - will show two first characters of the field \"Instrument\" value<br>" +
            "- $(Instrument:S1,3) - will show 1 - 3 characters of the field \"Instrument\" value.<br>" +
            "&nbsp;&nbsp;First number defines zero-based beginning index of substring and second number defines substring length<br>" +
            "- $(Instrument:S1) -  if second number is omitted, the result substring extends to the end of the source string.</html>";

    /**
     * The sample value 12345.6789 named here is the same number ExampleValueProvider returns for
     * numeric fields.
     */
    static final String TOOLTIP_FORMAT_NUMERIC = "<html><b>Numeric format (N) :</b><br>" +
            "Numeric values can be formatted using this format type.<br><br><b>Example:</b><br>" +
            "If TgtQty field value is 12345.6789<br>" +
            "- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
            "- $(TgtQty:N#%) - will be represented as '12345678%'</html>";

    /**
     * The symbol table is an HTML table that is part of the tooltip itself, with every pattern
     * letter wrapped in the same inline colour tag. In the closing example, the text after the D
     * marker is the date pattern, and the quoted 'at' is shown as literal text between the date
     * and the time.
     */
    static final String TOOLTIP_FORMAT_DATE_TIME = "<html><b>DateTime format (D) :</b><br>" +
            "Date and time values can be formatted using this format type.<br>" +
            "<table cellpadding = '2' cellspacing = '0' border='1'><tr><th>Symbol</th><th>Description</th></tr>" +
            "<tr><td><font color=#2222ff>G</font></td><td>Era designator</td></tr>" +
            "<tr><td><font color=#2222ff>y</font></td><td>Year</td></tr>" +
            "<tr><td><font color=#2222ff>M</font></td><td>Month in year</td></tr>" +
            "<tr><td><font color=#2222ff>w</font></td><td>Week in year</td></tr>" +
            "<tr><td><font color=#2222ff>W</font></td><td>Week in month</td></tr>" +
            "<tr><td><font color=#2222ff>D</font></td><td>Day in year</td></tr>" +
            "<tr><td><font color=#2222ff>d</font></td><td>Day in month</td></tr>" +
            "<tr><td><font color=#2222ff>F</font></td><td>Day of week in month</td></tr>" +
            "<tr><td><font color=#2222ff>E</font></td><td>Day in week</td></tr>" +
            "<tr><td><font color=#2222ff>a</font></td><td>Am/pm marker</td></tr>" +
            "<tr><td><font color=#2222ff>H</font></td><td>Hour in day (0-23)</td></tr>" +
            "<tr><td><font color=#2222ff>k</font></td><td>Hour in day (1-24)</td></tr>" +
            "<tr><td><font color=#2222ff>K</font></td><td>Hour in am/pm (0-11)</td></tr>" +
            "<tr><td><font color=#2222ff>h</font></td><td>Hour in am/pm (1-12)</td></tr>" +
            "<tr><td><font color=#2222ff>m</font></td><td>Minute in hour</td></tr>" +
            "<tr><td><font color=#2222ff>s</font></td><td>Second in minute</td></tr>" +
            "<tr><td><font color=#2222ff>S</font></td><td>Millisecond</td></tr>" +
            "<tr><td><font color=#2222ff>z</font></td><td>General time zone</td></tr>" +
            "<tr><td><font color=#2222ff>Z</font></td><td>RFC 822 time zone</td></tr>" +
            "</table>" +
            "<br><b>Example:</b><br>- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time.</html>";

    /**
     * The same sentence appears inside TOOLTIP_REPLACE_EXPLANATION, so a wording change has to be
     * made in both strings.
     */
    static final String TOOLTIP_REPLACE_PATTERN = "<html><font color=#2222ff>regexp pattern</font> is a string for finding sequence of symbols in the source string.<br></html>";

    /**
     * Square brackets in the general form mark optional parts, so a replace clause may hold only a
     * pattern, a pattern and a replacement, or all three parts. Angle brackets are written as
     * entities so that Swing does not read them as tags. In the example the separator is ':', so
     * "R:AAA:BBB:gi" splits into pattern AAA, replacement BBB and flags gi.
     */
    static final String TOOLTIP_REPLACE_EXPLANATION = "<html><b>Replace string format (R) :</b><br>" +
            "This type of formatting allows to replace the string or a part of the string,<br>which matches " +
            "specified pattern, with another string or expression.<br>" +
            "General format is:<br><font color=#2222ff>" +
            "R&lt;separator&gt;&lt;regexp pattern&gt;[&lt;separator&gt;&lt;replace expression or string&gt;[&lt;separator&gt;&lt;flags&gt;]]" +
            "</font>, where<br>" +
            "- <font color=#2222ff>separator</font> is a delimiter symbol between pattern parts.<br>" +
            "- <font color=#2222ff>regexp pattern</font> is a string for finding sequence of symbols in the source string.<br>" +
            "- if <font color=#2222ff>replace expression or string</font> is set, replace expression substitutes symbols which " +
            "were found in the result string.<br>" +
            "- <font color=#2222ff>flags</font> are: <b>g</b> for global replacement, <b>i</b> to set the ignoring case mode on.<br><br>"+
            "<b>Example:</b><br>" +
            "- $(Instrument:R:AAA:BBB:gi) - if the field \"Instrument\" has a value \"AAA\", will replace it with \"BBB\".</html>";

    /**
     * Worked trace of the second example: the pattern A(B)A matches the whole value "ABA", and
     * group 1 captures "B", so $1 replaces the match with "B".
     */
    static final String TOOLTIP_REPLACEMENT = "<html><font color=#2222ff>replace expression or string</font> specifies the replacement " +
            "(<b>'some string'</b> string or <b>$1</b> first regex group, for example).<br><br>" +
            "<b>Example:</b><br>If the field \"Instrument\" has a value \"AAA\"<br>" +
            "- $(Instrument:R:AAA:A:gi) - will replace \"AAA\" with \"A\"<br>" +
            "- $(Instrument:R:A(B)A:$1:gi)- will replace \"ABA\" with \"B\".</html>";

    /**
     * Single-letter flags go in the last part of a replace clause, after the final separator.
     */
    static final String TOOLTIP_REPLACE_FLAG_GLOBAL = "<html><b>g</b> is a flag for global replacement</html>";

    /**
     * This flag and the g flag can be combined, as in the "gi" used by the examples above.
     */
    static final String TOOLTIP_REPLACE_FLAG_IGNORE_CASE = "<html><b>i</b> is a flag for ignore case mode</html>";

    /**
     * The round: keyword follows the numeric template directly, with no separator. Trace: 0.###E00
     * keeps three fraction digits of 1.2345, so DOWN drops the final 5 to give 1.234E00, and UP
     * raises the last kept digit to give 1.235E00.
     */
    static final String TOOLTIP_ROUNDING_MODE = "<html><b>Rounding mode (round:) :</b><br>Numeric format " +
            "supports optional rounding mode.<br>General format is:<br><font color=#2222ff>&lt;numeric format template&gt;round:&lt;rounding mode&gt;</font>,<br>" +
            "where <font color=#2222ff>rounding mode</font> have to follow after <b>round:</b> key word.<br>" +
            "By default, without explicit directive, HALF_UP rounding mode is picked up.<br><br>" +
            "<b>Example:</b><br>" +
            "- $(expr(1.2345):N0.###E00round:DOWN) - will show '1.234E00'<br>" +
            "- $(expr(1.2345):N0.###E00round:UP) - will show '1.235E00'.</html>";

    /**
     * The time zone follows the date/time template after a space and the TZ: keyword, and is
     * enclosed in single quotes.
     */
    static final String TOOLTIP_TIMEZONE = "<html><b>Time zone (TZ:) :</b><br>Time zones can be applied to " +
            "formatted date/time field values.<br>General format is:<br><font color=#2222ff>&lt;date/time format template&gt; TZ:'&lt;time zone&gt;'</font><br>" +
            "where <font color=#2222ff>time zone</font> can be general Java or RFC 822 time zone.<br><br>" +
            "<b>Examples:</b><br>" +
            "- $(TradingTimeStart:Dzzz TZ:'ACT') - will show 'CST'<br>" +
            "- $(TradingTimeStart:Dzzz TZ:'AET') - will show 'EST'.</html>";

    /**
     * Both format parts are optional. Trace of the first example: 1.0 + 2.0 evaluates to 3.0, and
     * the # and % pattern shows it as the percentage 300%.
     */
    static final String TOOLTIP_EXPRESSION_MATH = "<html><b>Numeric expression (expr) :</b><br>" +
            "Clauses of this type allow to format calculated numeric values.<br>" +
            "General format for numeric expression is:<br>" +
            "<font color=#2222ff>expr(&lt;numeric expression&gt;)[:&lt;numeric format&gt;[round:&lt;rounding mode&gt;]][:&lt;datetime format&gt;[TZ:&lt;time zone&gt;]]</font><br><br>" +
            "<b>Example:</b><br>" +
            "- $(expr(1.0 + 2.0):N#%round:UP) - will show '300%'<br>" +
            "- $(expr(date(0.0)):DEEE, MMM d, yyyy zzz TZ:'CST') - will show 'Wed, Dec 31, 1969 CST'.</html>";
    
    /**
     * VBoolExprFormatEditor uses this text for both the condition input and its "If:" label.
     * Because the then and else parts are templates themselves, the second example nests
     * $(Instrument) and $(Text) clauses inside an if clause.
     */
    static final String TOOLTIP_EXPRESSION_BOOL_IF = "<html><b>If-Then-Else expression (if) :</b><br>" +
            "Clauses of this type allow to conditionally show the formatted text.<br>" +
            "General format for the conditional expression is:<br>" +
            "<font color=#2222ff>if(&lt;boolean expression&gt;,&lt;then part&gt;,&lt;else part&gt;)</font>, where<br>" +
            "<font color=#2222ff>then part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'true',<br>" +
            "<font color=#2222ff>else part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'false'.<br>" +
            "<font color=#2222ff>Then part</font> and <font color=#2222ff>else part</font> are text templates themselves - this way expressions could be nested.<br><br>" +
            "<b>Example:</b><br>" +
            "- $(if(1 > 2, true, false)) - will show 'false'<br>" +
            "- $(if(MIN(AdjustPxBy, 2.0) = 2,$(Instrument),$(Text))) - will show the value of 'Instrument' field " +
                "if MIN(AdjustPxBy, 2.0) = 2<br>" +
            "where AdjustPxBy is a value of 'AdjustPxBy' field, or the value of the field 'Text' in other case.</html>";

    /**
     * VBoolExprFormatEditor sets this on both the then editor and its label, and
     * TOOLTIP_EXPRESSION_BOOL_ELSE on the else editor and its label.
     */
    static final String TOOLTIP_EXPRESSION_BOOL_THEN = "<html><font color=#2222ff>then part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'true'</html>";
    static final String TOOLTIP_EXPRESSION_BOOL_ELSE = "<html><font color=#2222ff>else part</font> - is a text template which will be shown if <font color=#2222ff>boolean expression</font> evaluates to 'false'</html>";

    // editor
    static final String TOOLTIP_EXAMPLE = "Example value";
    /**
     * Plain-text tooltips for the editor's buttons; unlike the format tooltips they carry no HTML.
     */
    static final String TOOLTIP_ADD_BUTTON = "Add the clause to the result string";
    static final String TOOLTIP_CLEAR_BUTTON = "Clear the result string area";
    /**
     * This describes the values DummyValueProvider.getValue produces: the quoted field identifier
     * followed by X for string fields, the length of the identifier text for numeric fields, and
     * the current date for date or time fields.
     */
    static final String TOOLTIP_TEST_BUTTON = "<html>Show the formatted result:<br>" +
            "- <b>String</b> field values will be represented as <font color=#2222ff>\"&lt;field name&gt;X\"</font><br>" +
            "- <b>Numeric</b> field values - field name length<br>" +
            "- <b>DateTime</b> field values - current date</html>";

    // default format
    static final String[] DEFAULT_DECIMAL_FORMATS = new String[] {
            "#,###",
            "#,##0.##",
            "#0.##",
            "#%",
            "0.###E00",
    };

    /**
     * Sample patterns for date/time clauses; the letters are those listed in
     * TOOLTIP_FORMAT_DATE_TIME.
     */
    static final String[] DEFAULT_DATE_FORMATS = new String[] {
            "hh:mm:ss a zzz",
            "hh:mm a",
            "MM.dd.yyyy hh:mm:ss a",
            "MM.dd.yyyy",
            "EEE, MMM d, yyyy",
            "EEE, MMM d, yyyy zzz",
    };

    /**
     * By the forms described in TOOLTIP_FORMAT_STRING, "0,2" takes two characters from index 0 and
     * "1" takes everything from index 1 to the end. For "ABCDEF" these give "AB" and "BCDEF", and
     * "###" gives the first three characters, "ABC".
     */
    static final String[] DEFAULT_EXAMPLE_STRING_FORMATS = new String[] {
            "###",
            "0,2",
            "1",
    };

    /**
     * Prepares the editor for editing existing clause - in this case
     * the editor is already configured - there is a current node in it.
     * Based on node type the editing may differ.
     * @param node node corresponding to the result clause that is about to be edited
     * @param partName name of the part of the node being edited
     */
    void activateForEditing(SyntaxNode node, String partName);

    /**
     * Gets real format string corresponding to the state of the editor
     * @return format string
     */
    String getFormattedString();

    /**
     * Gets corresponding GUI component
     * @return component
     */
    Component getEditorComponent();

    /**
     * Gets (mnemonic) name for the editor
     * @return editor's name
     */
    String getEditorName();

    /**
     * Updates example value using actual format string configured in the editor
     * @return true if the example was updated successfully, false otherwise.
     */
    boolean updateExample();

    /**
     * Cleans the editor's state
     */
    void clear();
}
