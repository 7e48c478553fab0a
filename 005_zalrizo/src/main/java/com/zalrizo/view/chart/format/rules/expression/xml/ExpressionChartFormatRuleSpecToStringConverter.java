/*
 * Turns an ExpressionChartFormatRuleSpec into an XML string and back. The written form has a
 * FormatRuleSpec root that holds the default color as an attribute and one ExpressionRuleList
 * child, with one ExpressionRule element per expression carrying expression and color attributes.
 * Colors pass through VColorUtilities' string form in both directions. Reading accepts a missing
 * rule list and drops blank expressions together with their colors, so the two lists stay
 * index-aligned.
 */
package com.zalrizo.view.chart.format.rules.expression.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.expression.ExpressionChartFormatRuleSpec;

import java.awt.Color;
import java.util.ArrayList;

public class ExpressionChartFormatRuleSpecToStringConverter 
	extends AbstractChartFormatRuleSpecToStringConverter {

	/** Marker tag for format rule spec. */
	private static final String ruleSpecTag = "FormatRuleSpec";
	/** Marker tag for the list of rules. */
	private static final String ruleListTag = "ExpressionRuleList";
	/** Marker tag for a rule. */
	private static final String ruleTag = "ExpressionRule";
	/** Default color attribute. */
	private static final String defaultColorAttribute = "defaultColor";
	/** Color attribute. */
	private static final String colorAttribute = "color";
	/** Expression attribute. */
	private static final String expressionAttribute = "expression";	

	public Object getIdentifier() {
		return "Expression";
	}

	public String convert(IChartFormatRuleSpec spec) {
		// Null and every other spec type are rejected with IllegalArgumentException in the else
		// branch.
		if(spec != null && spec instanceof ExpressionChartFormatRuleSpec) {
			// Create a data object that represents the format rule spec container.
			ExpressionChartFormatRuleSpec s = (ExpressionChartFormatRuleSpec)spec;
			XMLData data = new XMLData();			
			data.setDocumentRoot(data.createNewElement(ruleSpecTag));
			data.setAttributeValue(defaultColorAttribute, VColorUtilities.colorToString(s.getDefaultColor()));
			XMLData rules = new XMLData();
			rules.setDocumentRoot(rules.createNewElement(ruleListTag));
			String[] expressions = s.getExpressions();
			Color[] colors = s.getColors();
			XMLData rule;
			// Expressions and colors are paired by index, so the colors array must be at least as
			// long as the expressions array.
			for (int i = 0; i != expressions.length; i++) {
				rule = new XMLData();
				rule.setDocumentRoot(rule.createNewElement(ruleTag));						
				rule.setAttributeValue(expressionAttribute, expressions[i]);
				rule.setAttributeValue(colorAttribute, VColorUtilities.colorToString(colors[i]));				
				rules.addData(rule);
			}
			data.addData(rules);		
			return data.stringValue(true, false);		
		} else {
			throw new IllegalArgumentException("Format rule spec should be an instance of " + ExpressionChartFormatRuleSpec.class);
		}
	}

	public IChartFormatRuleSpec convert(String xml) {
		XMLData data = XMLData.valueOf(xml);
		XMLData specData = data.getDocumentPart(ruleSpecTag);
		// Unlike the rule attributes below, the default color is read with no fallback value.
		Color defaultColor = VColorUtilities.stringToColor(specData.getAttributeStringValue(defaultColorAttribute));
		ArrayList<String> expressions = new ArrayList<String>();
		ArrayList<Color> colors = new ArrayList<Color>();		
		XMLData rules, rule;
		rules = specData.getDocumentPart(ruleListTag);
		// A spec without a rule list still converts, giving empty arrays and only the default
		// color.
		if(rules != null) {
			ISizedIterator iter = rules.getDocumentPartsByTagName(ruleTag);
			// The loop takes exactly size() elements from the iterator.
			int s = iter.size();
			for(int i = 0; i != s; i++) {
				rule = (XMLData)iter.next();
				String expression = rule.getAttributeStringValue(expressionAttribute, "");
				// Ensure that only non-blank expressions are used 
				if(expression.trim().length() > 0) {
					// The expression is kept untrimmed. Adding its color in the same step keeps
					// the arrays aligned; for example, a rule whose expression is "  " adds
					// neither entry.
					expressions.add(expression);
					// A missing color attribute reaches stringToColor as an empty string.
					colors.add(VColorUtilities.stringToColor(rule.getAttributeStringValue(colorAttribute, "")));
				}
				
			}									
		}	
		String[] expressionArray = expressions.toArray(new String[expressions.size()]);
		Color[] colorArray = colors.toArray(new Color[colors.size()]);
		return new ExpressionChartFormatRuleSpec(expressionArray, colorArray, defaultColor);
	}	
}
