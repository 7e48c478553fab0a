/*
 * Describes an action column in a report table: action id, optional field presentation, control
 * style, colors, font, an optional substitution rule and whether the action fires on mouse press.
 * The column's field id is the action id behind a fixed prefix, and isActionField recognizes ids
 * by that same prefix. Shorter constructors default to Button style with no colors or font; the
 * copy constructor also carries over the substitution rule and mouse-press flag.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.complset.ComplementableSet;
import com.zalrizo.view.FontValue;

import java.awt.Color;

public class RPTActionColumnInfo {
	/**
	 * Shared by getFieldIdentifier and isActionField; changing it changes every id
	 * getFieldIdentifier builds and what isActionField accepts.
	 */
	private static final String ACTION_FIELD_PREFIX = "Action/";
	
	/**
	 * Each style carries a display label, for example FlatButton shows as "Flat Button".
	 */
	public enum ControlStyle {
		Button("Button"),
		FlatButton("Flat Button"),
		Hyperlink("Hyperlink");
		
		private String presentation;
		
		private ControlStyle(String presentation) {
			this.presentation = presentation;
		}
		
		public String getPresentation() {
			return presentation;
		}
	}
	
	public static class SubstitutionRule {
		private String sourceValueColumnName;
		private ComplementableSet<Object> valueSet;
		
		public SubstitutionRule(String sourceValueColumnName, ComplementableSet<Object> valueSet) {
			this.sourceValueColumnName = sourceValueColumnName;
			this.valueSet = valueSet;
		}

		public String getSourceValueColumnName() {
			return sourceValueColumnName;
		}

		public ComplementableSet<Object> getValueSet() {
			return valueSet;
		}
		
		/**
		 * True when the value belongs to the rule's value set, delegating to its contains.
		 */
		public boolean shouldSubstituteWith(Object value) {
			return valueSet.contains(value);
		}
	}
	
	protected String actionId_;
	protected String fieldPresentation_;
	protected ControlStyle style_;
	protected Color background_;
	protected Color foreground_;
	protected FontValue fontValue_;
	protected SubstitutionRule substRule_;
	protected boolean performOnMousePressed_;
	
	public RPTActionColumnInfo(String actionId) {
		this(actionId, null);
	}
	
	public RPTActionColumnInfo(String actionId, String fieldPresentation) {
		this(actionId, fieldPresentation, ControlStyle.Button, null, null, null);
	}
	
	/**
	 * substRule_ stays null and performOnMousePressed_ false here; only the copy constructor and
	 * the setters change them.
	 */
	public RPTActionColumnInfo(String actionId, String fieldPresentation, 
			ControlStyle style, Color background, Color foreground,
			FontValue fontValue) {
		fieldPresentation_ = fieldPresentation;
		actionId_ = actionId;
		style_ = style;
		background_ = background;
		foreground_ = foreground;
		fontValue_ = fontValue;
	}
	
	public RPTActionColumnInfo(RPTActionColumnInfo i) {
		this(i.getActionIdentifier(), i.getFieldPresentation(), 
				i.getControlStyle(),
				i.getBackground(), i.getForeground(), i.getFontValue());
		// The rule object is shared with the source, not copied.
		this.substRule_ = i.getSubstitutionRule();
		this.performOnMousePressed_ = i.getPerformOnMousePressed();
	}
	
	public String getFieldPresentation() {
		return fieldPresentation_;
	}
	
	public String getActionIdentifier() {
		return actionId_;
	}
	
	public ControlStyle getControlStyle() {
		return style_;
	}
	
	public Color getBackground() {
		return background_;
	}

	public Color getForeground() {
		return foreground_;
	}
	
	public FontValue getFontValue() {
		return fontValue_;
	}
	
	
	public String getFieldIdentifier() {
		// For action id "print" this yields "Action/print".
		return ACTION_FIELD_PREFIX + actionId_;
	}
	
	public static boolean isActionField(Object fieldId) {
		// Compares the toString form, so any object whose string starts with the prefix counts;
		// null never does.
		return (fieldId != null) ? fieldId.toString().startsWith(ACTION_FIELD_PREFIX) : false;
	}

	public boolean getPerformOnMousePressed() {
		return performOnMousePressed_;
	}

	public void setPerformOnMousePressed(boolean performOnMousePressed_) {
		this.performOnMousePressed_ = performOnMousePressed_;
	}

	public SubstitutionRule getSubstitutionRule() {
		return substRule_;
	}

	public void setSubstitutionRule(SubstitutionRule substitutionRule_) {
		this.substRule_ = substitutionRule_;
	}
}
