/*
 * Presents a date or time field clause as <field>[:D <format>[ TZ:<time zone>]]. When the format
 * starts with VD, it uses the base class's value description layout instead. The part names match
 * those NodeToStringWithPositionsVisitor records for date fields, including the split at TZ:. NAME
 * is the presenter name the visitor records for these fields.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.view.formateditor.FormatUtils;

import javax.swing.JLabel;

public class VDateTimeFieldClausePresenter extends AbstractFieldClausePresenter {

	/**
	 * Presenter name the visitor stores for date or time field containers; the two must stay
	 * equal.
	 */
	public static final String NAME = "DateTime field presenter";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created along with the other parts, but placed on the panel only when the format has the D
	 * marker.
	 */
	private VClausePresenterPart timeZonePart;
	
	@Override
	protected void rebuildPanelImpl() {
		this.add(new JLabel("<"));
		this.add(fieldPart_);
		this.add(new JLabel(">[:D <"));
		this.add(formatPart_);
		this.add(new JLabel(">"));
		
		// Even when hidden, the time zone part stays in the parts array, so activatePart can still
		// mark it.
		if(FormatUtils.hasFormat(getNodeFormat(), "D")) {
			this.add(new JLabel("[ TZ:<"));
			this.add(timeZonePart);
			this.add(new JLabel(">]"));
		}
		
		this.add(new JLabel("]"));
	}

	@Override
	protected VClausePresenterPart[] createPartsImpl() {
		// Assigns the base class's part fields, which rebuildPanelImpl then places.
		fieldPart_ = new VClausePresenterPart("date field", "Metadata field");
		
		// The HTML tooltip lists the date pattern letters and gives an example.
		formatPart_ = new VClausePresenterPart("format",
			"<html><b>DateTime format (D) :</b><br>" + 
			"Date and time values can be formatted using this format type.<br>" +
			"<table cellpadding = '2' cellspacing = '0' border='1'>" + 
			"<tr><th>Symbol</th><th>Description</th></tr>" + 
			"<tr><td><font color=#2222ff>G</font></td><td>Era designator</td></tr><tr>" + 
			"<td><font color=#2222ff>y</font></td><td>Year</td></tr><tr>" +
			"<td><font color=#2222ff>M</font></td><td>Month in year</td></tr>" + 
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
			"<tr><td><font color=#2222ff>Z</font></td><td>RFC 822 time zone</td></tr></table><br>" + 
			"<b>Example:</b><br>- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time.</html>");
		
		// The HTML tooltip explains the TZ: suffix with examples.
		timeZonePart = new VClausePresenterPart("time zone",
			"<html><b>Time zone (TZ:) :</b><br>Time zones can be applied to formatted date/time field values.<br>" +
			"General format is:<br>" +
			"<font color=#2222ff>&lt;date/time format template&gt; TZ:'&lt;time zone&gt;'</font><br>" +
			"where <font color=#2222ff>time zone</font> can be general Java or RFC 822 time zone.<br><br>" +
			"<b>Examples:</b><br>" + 
			"- $(TradingTimeStart:Dzzz TZ:'ACT') - will show 'CST'<br>" + 
			"- $(TradingTimeStart:Dzzz TZ:'AET') - will show 'EST'.</html>");
		
		return new VClausePresenterPart[] {fieldPart_, formatPart_, timeZonePart};
	}	
}
