/*
 * Builds the editor row for a string field clause in one of two modes: substring (S) or regex
 * replace (R). createPartsImpl decides the mode by testing, through FormatUtils, whether the
 * node's format starts with the R marker, and picks the matching help text for the format part.
 * rebuildPanelImpl then shows the letter R or S from the same flag. The mode is fixed when the
 * parts are created, so if the format later switches between S and R, the old letter and help text
 * stay until createPartsImpl runs again.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.view.formateditor.FormatUtils;

import javax.swing.JLabel;

public class VStringFieldClausePresenter extends AbstractFieldClausePresenter {
    private static final long serialVersionUID = 1L;
    
    public static final String NAME = "String field presenter";

    /**
     * The flag starts false, so a row built before createPartsImpl runs shows S. Only
     * createPartsImpl changes it.
     */
    private boolean regexReplaceMode = false;
    
    /**
     * The row reads <field>[S:<format>] or <field>[R:<format>]. The mode letter is a plain JLabel
     * and cannot be edited here.
     */
    @Override
    protected void rebuildPanelImpl() {
        add(new JLabel("<"));
        add(fieldPart_);
        add(new JLabel(">["));
        add(new JLabel(regexReplaceMode ? "R" : "S"));
        add(new JLabel(":<"));
        add(formatPart_);
        add(new JLabel(">]"));
    }

    @Override
    protected VClausePresenterPart[] createPartsImpl() {
        fieldPart_ = 
                new VClausePresenterPart("string field"
                                    , "Metadata field");

        // The flag is computed before formatPart_ is created because the ternary below reads it to
        // choose the help text. Any format not matched as R gets the substring help, including one
        // that does not start with S.
        regexReplaceMode = FormatUtils.formatStartsWithMarkerIgnoreCase(getNodeFormat(), "R");
        
        formatPart_ =
              new VClausePresenterPart("format"
                     , regexReplaceMode ? 
                       ("<html><b>Replace string format (R) :</b><br>" +
                        "This type of formatting allows to replace the string or a part of the string,<br>" +
                        "which matches specified pattern, with another string or expression.<br>" +
                        "General format is:<br><font color=#2222ff>" +
                        "R&lt;separator&gt;&lt;regexp pattern&gt;[&lt;separator&gt;&lt;replace expression or string&gt;[&lt;separator&gt;&lt;flags&gt;]]" +
                        "</font>, where<br>" +
                        "- <font color=#2222ff>separator</font> is a delimiter symbol between pattern parts.<br>" +
                        "- <font color=#2222ff>regexp pattern</font> is a string for finding sequence of symbols in the source string.<br>" +
                        "- if <font color=#2222ff>replace expression or string</font> is set, replace expression substitutes symbols which were found in the result string.<br>" +
                        "- <font color=#2222ff>flags</font> are: <b>g</b> for global replacement, <b>i</b> to set the ignoring case mode on.<br><br>" +
                        "<b>Example:</b><br>" +
                        "- $(Instrument:R:AAA:BBB:gi) - if the field \"Instrument\" has a value \"AAA\", will replace it with \"BBB\"." +
                        "</html>")
                        :
                        ("<html><b>String format (S) :</b><br>" +
                        "String values can be formatted using this format type.<br><br>" +
                        "<b>Example:</b><br>" +
                        "- $(Instrument:S##) - will show two first characters of the field \"Instrument\" value<br>" +
                        "- $(Instrument:S1,3) - will show 1 - 3 characters of the field \"Instrument\" value.<br>" +
                        "&nbsp;&nbsp;First number defines zero-based beginning index of substring and second number defines substring length<br>" +
                        "- $(Instrument:S1) -  if second number is omitted, the result substring extends to the end of the source string." +
                        "</html>"));
                        
        // There are only two parts here; unlike the numeric presenter, this row has no rounding
        // part.
        return new VClausePresenterPart[] {fieldPart_, formatPart_};
    }
}
