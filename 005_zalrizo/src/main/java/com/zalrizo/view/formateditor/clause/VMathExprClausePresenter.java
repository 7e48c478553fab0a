/*
 * Lays out the editor row for an expr(...) clause as a Swing panel, with JLabels holding the
 * literal syntax between editable part components. createParts builds five parts once and stores
 * them in fields. rebuildPanel then chooses which of them to show from the clause node's current
 * format, so those fields must already be set when the row is built. A format that
 * FormatUtils.hasFormat matches with "D" switches the row to the date-time layout. Any other
 * format gets the numeric layout, which adds the rounding slot only when the format is matched as
 * "N".
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.view.formateditor.FormatUtils;

import javax.swing.JLabel;

public class VMathExprClausePresenter extends AbstractClausePresenter<SyntaxNode.ExprNode> {
    private static final long serialVersionUID = 1L;
    public static String NAME = "MathExpr presenter";

    /**
     * These fields are assigned in createParts and read in rebuildPanel. expressionPart appears in
     * both layouts. formatPart and roundingModePart appear only in the numeric layout, and
     * dateTimeFormatPart and timeZonePart only in the date-time layout.
     */
    private VClausePresenterPart expressionPart;
    private VClausePresenterPart formatPart;
    private VClausePresenterPart roundingModePart;
    private VClausePresenterPart dateTimeFormatPart;
    private VClausePresenterPart timeZonePart;

    /**
     * Returns the same title whichever layout the clause is currently shown in.
     */
    @Override
    public String getFormatEditorName() {
        return "Numeric Expression";
    }
    
    /**
     * Each call only appends components to the panel, so removing the previous row's components
     * happens outside this method.
     */
    @Override
    protected void rebuildPanel() {
        add(new JLabel("expr(<"));
        add(expressionPart);
        
        // The format is read from the spec's node on every rebuild, so the panel reflects a format
        // change only when it is rebuilt.
        String format = getSpec().getNode().getFormat();
        // Date-time layout. Traced through the labels, the row reads expr(<expression>[:D
        // <pattern>[ TZ:<zone>]] and has neither the numeric format slot nor the rounding slot.
        if (FormatUtils.hasFormat(format, "D")) {
            add(new JLabel(">[:D <"));
            add(dateTimeFormatPart);
            add(new JLabel(">"));
            add(new JLabel("[ TZ:<"));
            add(timeZonePart);
            add(new JLabel(">]"));
        }
        else {
            // Every format that hasFormat does not match as "D" lands here and gets the N format
            // slot.
            add(new JLabel(">)[:N<"));
            add(formatPart);
            add(new JLabel(">"));
            // When the format is matched as N, the row reads
            // expr(<expression>)[:N<format>[round:<mode>]]. Otherwise it stops at
            // expr(<expression>)[:N<format>] and offers nowhere to edit a rounding mode.
            if (FormatUtils.hasFormat(format, "N")) {
                add(new JLabel("[round:<"));
                add(roundingModePart);
                add(new JLabel(">]"));
            }
        }
        // This closes the optional bracket opened after the expression in both branches, which is
        // why it sits after the if/else.
        add(new JLabel("]"));
    }
  
    /**
     * Each part gets a short label and an HTML help text and is stored in its field before being
     * returned. The array holds the same five objects in this order: expression, numeric format,
     * rounding mode, date-time format, time zone.
     */
    @Override
    protected VClausePresenterPart[] createParts() {
        expressionPart =
               new VClausePresenterPart("expression"
                     , "<html><b>Numeric expression (expr) :</b><br>" +
                       "Clauses of this type allow to format calculated numeric values.<br>" +
                       "General format for numeric expression is:<br>" +
                       "<font color=#2222ff>expr(&lt;numeric expression&gt;)[:&lt;numeric format&gt;[round:&lt;rounding mode&gt;]][:&lt;datetime format&gt;[TZ:&lt;time zone&gt;]]</font><br><br>" +
                       "<b>Example:</b><br>" +
                       "- $(expr(1.0 + 2.0):N#%round:UP) - will show '300%'<br>" +
                       "- $(expr(date(0.0)):DEEE, MMM d, yyyy zzz TZ:'CST') - will show 'Wed, Dec 31, 1969 CST'." +
                       "</html>");
        // The same help text is built separately in VNumericFieldClausePresenter, so the two
        // copies change independently.
        formatPart =
               new VClausePresenterPart("format"
                     , "<html><b>Numeric format (N) :</b><br>" +
                       "Numeric values can be formatted using this format type.<br><br>" +
                       "<b>Example:</b><br>" +
                       "If TgtQty field value is 12345.6789<br>" +
                       "- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
                       "- $(TgtQty:N#%) - will be represented as '12345678%'" +
                       "</html>");
        // The HALF_UP default named here matches NumericFormat.DEFAULT_ROUNDING_MODE_NAME.
        // NumericFormat leaves that mode out when it writes the format back.
        roundingModePart =
                new VClausePresenterPart("rounding mode"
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
        
        // This part carries the label "format", the same as formatPart, so the two are told apart
        // only by which layout shows them. The table lists the pattern letters that the help
        // offers for the D format.
        dateTimeFormatPart = 
               new VClausePresenterPart("format"
                     , "<html><b>DateTime format (D) :</b><br>" +
                       "Date and time values can be formatted using this format type.<br>" +
                       "<table cellpadding = '2' cellspacing = '0' border='1'>" +
                       "<tr><th>Symbol</th><th>Description</th></tr>" +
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
                       "</table><br>" +
                       "<b>Example:</b><br>" +
                       "- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time." +
                       "</html>");
        
        // This part is shown only in the date-time layout, between the "[ TZ:<" and ">]" labels.
        timeZonePart =
                new VClausePresenterPart("time zone"
                     , "<html><b>Time zone (TZ:) :</b><br>" +
                       "Time zones can be applied to formatted date/time field values.<br>" +
                       "General format is:<br>" +
                       "<font color=#2222ff>&lt;date/time format template&gt; TZ:'&lt;time zone&gt;'</font><br>" +
                       "where <font color=#2222ff>time zone</font> can be general Java or RFC 822 time zone.<br><br>" +
                       "<b>Examples:</b><br>" +
                       "- $(TradingTimeStart:Dzzz TZ:'ACT') - will show 'CST'<br>" +
                       "- $(TradingTimeStart:Dzzz TZ:'AET') - will show 'EST'." +
                       "</html>");
        
        return new VClausePresenterPart[] {
            expressionPart,
            formatPart,
            roundingModePart,
            dateTimeFormatPart,
            timeZonePart
        };
    }
}
