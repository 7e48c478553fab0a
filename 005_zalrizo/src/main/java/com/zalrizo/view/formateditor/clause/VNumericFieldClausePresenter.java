/*
 * Builds the editor row for a numeric field clause from the inherited fieldPart_ and formatPart_
 * plus a rounding-mode part of its own, placed between literal JLabels. createPartsImpl assigns
 * all three parts and rebuildPanelImpl adds them, so the parts must exist before the row is built.
 * The rounding slot is shown only when the node's format is matched as an N format.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.view.formateditor.FormatUtils;

import javax.swing.JLabel;

public class VNumericFieldClausePresenter extends AbstractFieldClausePresenter {
    private static final long serialVersionUID = 1L;
    
    public static final String NAME = "Numeric field presenter";

    private VClausePresenterPart roundingModePart;
    
    /**
     * When the format is matched as N, the row reads <field>[:N<format>[round:<mode>]]. Otherwise
     * it ends at <field>[:N<format>].
     */
    @Override
    protected void rebuildPanelImpl() {
        add(new JLabel("<"));
        add(fieldPart_);
        add(new JLabel(">[:N<"));
        add(formatPart_);
        add(new JLabel(">"));
        if (FormatUtils.hasFormat(getNodeFormat(), "N")) {
            add(new JLabel("[round:<"));
            add(roundingModePart);
            add(new JLabel(">]"));
        }
        add(new JLabel("]"));
    }

    @Override
    protected VClausePresenterPart[] createPartsImpl() {
        // fieldPart_ and formatPart_ are inherited fields, and assigning them here is what gives
        // rebuildPanelImpl something to add.
        fieldPart_ = 
                new VClausePresenterPart("numeric field"
                                    , "Metadata field");

        formatPart_ =
              new VClausePresenterPart("format"
                     , "<html><b>Numeric format (N) :</b><br>" +
                       "Numeric values can be formatted using this format type.<br><br>" +
                       "<b>Example:</b><br>" +
                       "If TgtQty field value is 12345.6789<br>" +
                       "- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
                       "- $(TgtQty:N#%) - will be represented as '12345678%'" +
                       "</html>");
        
        // This help text is duplicated from the expr presenter. Its stated HALF_UP default matches
        // NumericFormat's default mode name.
        roundingModePart 
            = new VClausePresenterPart("rounding mode"
                 , "<html><b>Rounding mode (round:) :</b><br>" +
                   "Numeric format supports optional rounding mode.<br>" +
                   "General format is:<br>" +
                   "<font color=#2222ff>&lt;numeric format template&gt;round:&lt;rounding mode&gt;</font>,<br>" +
                   "where <font color=#2222ff>rounding mode</font> have to follow after <b>round:</b> key word.<br>" +
                   "By default, without explicit directive, HALF_UP rounding mode is picked up.<br><br>" +
                   "<b>Example:</b><br>" +
                   "- $(expr(1.2345):N0.###E00round:DOWN) - will show '1.234E00'<br>" +
                   "- $(expr(1.2345):N0.###E00round:UP) - will show '1.235E00'." +
                   "</html>");
        
        // The returned array holds the same three objects that the fields now reference.
        return new VClausePresenterPart[] {fieldPart_, formatPart_, roundingModePart};
    }
}
