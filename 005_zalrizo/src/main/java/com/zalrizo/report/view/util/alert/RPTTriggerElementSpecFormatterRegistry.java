/*
 * Turns alert trigger element specs into HTML labels, using a table from spec class to formatter.
 * The constructor fills the table with formatters for stateless, false-to-true and delta
 * expression specs, each keyed by the class it reports. getFormatter finds a formatter for a class
 * by checking that class and then its superclasses. Each condition formatter builds its label from
 * expression, condition and description parts that its subclass supplies, and then adds the
 * accepted source actions.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElementSpec;
import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElementSpec;
import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec;
import com.zalrizo.view.ViewDefs;
import com.zalrizo.view.html.HTMLUtils;

import java.util.HashMap;
import java.util.Map;

public class RPTTriggerElementSpecFormatterRegistry {

	/**
	 * Keys are exact spec classes. Lookup walks only the superclass chain, so a formatter keyed by
	 * an interface is never found through an implementing class.
	 */
	private Map<Class<? extends IRPTTriggerElementSpec>, IRPTTriggerElementSpecFormatter> formatters = new HashMap<Class<? extends IRPTTriggerElementSpec>, IRPTTriggerElementSpecFormatter>();
	
	public RPTTriggerElementSpecFormatterRegistry() {
		register(new StatelessExprTriggerElementSpecFormatter());
		register(new FalseToTrueExprTriggerElementSpecFormatter());
		register(new DeltaExprTriggerElementSpecFormatter());
	}

	/**
	 * The key comes from the formatter itself, so registering a second formatter for the same spec
	 * class replaces the first.
	 */
	public void register(IRPTTriggerElementSpecFormatter formatter) {
		formatters.put(formatter.getTriggerElementSpecClass(), formatter);
	}
	
	/**
	 * Returns null when neither the class nor any superclass is registered. For example, a class
	 * extending RPTDeltaExprTriggerElementSpec with no entry of its own gets the delta formatter.
	 */
	public IRPTTriggerElementSpecFormatter getFormatter(Class<?> clazz) {

		IRPTTriggerElementSpecFormatter formatter = null;
		
		// walk up the class hierarchy until a registered formatter is found
		while ((formatter = formatters.get(clazz)) == null) {
			// getSuperclass returns null above Object, and also for interfaces and primitives,
			// which ends the walk with formatter still null.
			if ((clazz = clazz.getSuperclass()) == null)
				break;
		}
		
		return formatter;
	}
	
	/**
	 * Template for specs that are RPTConditionTriggerElementSpec. Subclasses return empty strings
	 * for parts they do not show, and format relies on that to decide on the line break.
	 */
	static abstract class ConditionTriggerElementSpecFormatter implements IRPTTriggerElementSpecFormatter {
		
		public abstract String getExpression(RPTConditionTriggerElementSpec spec);

		public abstract String getCondition(RPTConditionTriggerElementSpec spec);

		public abstract String getDescription(RPTConditionTriggerElementSpec spec);
		
		/**
		 * Builds an "or" list from action codes. For example, {0, 2} gives "when record is added
		 * or changed". A null or empty array gives "" so format adds nothing after the break.
		 */
		public String getAcceptedSourceActions(RPTConditionTriggerElementSpec spec) {
			
			int[] acceptedSourceActions = spec.getAcceptedSourceActions();

			if (acceptedSourceActions != null && acceptedSourceActions.length > 0) {
				
				StringBuilder sb = new StringBuilder("when record is ");
				
				for (int i = 0; i < acceptedSourceActions.length; i++) {
					
					if (i > 0) sb.append(" or ");
					
					// source action codes: 0 = insert, 1 = delete, 2 = update
					switch (acceptedSourceActions[i]) {
					case 0:
						sb.append("added");
						break;
					case 1:
						sb.append("removed");
						break;
					case 2:
						sb.append("changed");
						break;
					}
				}
				
				return sb.toString();
				
			} else {
				return "";
			}
		}
		
		/**
		 * Only the expression is escaped here. Condition and description are appended unchanged
		 * because a subclass may already have put markup in them. Specs that are not condition
		 * specs get their short description as plain text, without the html wrapper.
		 */
		public String format(IRPTTriggerElementSpec triggerElementSpec) {
			
			if (triggerElementSpec instanceof RPTConditionTriggerElementSpec) {
				
				RPTConditionTriggerElementSpec __spec = (RPTConditionTriggerElementSpec)triggerElementSpec;
				
				String expression = formatExpression(getExpression(__spec));
				String condition = getCondition(__spec);
				String description = getDescription(__spec);
				
				StringBuilder sb = new StringBuilder();
				
				sb.append("<html>");
				sb.append(HTMLUtils.applyFontColor(expression, ViewDefs.EXPRESSION_COLOR));
				sb.append(condition);
				sb.append(description);

				// The break is added only if some text comes before the actions line. This keeps
				// an actions-only label from starting with an empty line.
				if (expression.length() > 0
						|| condition.length() > 0
						|| description.length() > 0) {
					
					sb.append("<br>");
				}
				
				sb.append(getAcceptedSourceActions(__spec));
				sb.append("</html>");
				
				return sb.toString();
				
			} else {
				return triggerElementSpec.getShortDescription();
			}
		}
		
		protected String formatExpression(String expression) {
			// Escapes the angle brackets so the expression is shown as text, e.g. "a<b" becomes
			// "a&lt;b".
			return expression.replace(">", "&gt;").replace("<", "&lt;");
		}
	}
	
	/**
	 * Shows the bare expression with no condition or description.
	 */
	static class StatelessExprTriggerElementSpecFormatter extends ConditionTriggerElementSpecFormatter {

		public String getExpression(RPTConditionTriggerElementSpec spec) {
			if (spec instanceof RPTStatelessExprTriggerElementSpec) {
				return ((RPTStatelessExprTriggerElementSpec)spec).getExpression();
			} else {
				return "";
			}
		}
		
		public String getCondition(RPTConditionTriggerElementSpec spec) {
			return "";
		}
		
		public String getDescription(RPTConditionTriggerElementSpec spec) {
			return "";
		}

		public Class<RPTStatelessExprTriggerElementSpec> getTriggerElementSpecClass() {
			return RPTStatelessExprTriggerElementSpec.class;
		}
	}
	
	/**
	 * Shows the evaluated expression followed by a fixed FALSE-to-TRUE suffix.
	 */
	static class FalseToTrueExprTriggerElementSpecFormatter extends ConditionTriggerElementSpecFormatter {

		public String getExpression(RPTConditionTriggerElementSpec spec) {
			if (spec instanceof RPTFalseToTrueExprTriggerElementSpec) {
				return ((RPTFalseToTrueExprTriggerElementSpec)spec).getEvaluateExpression();
			} else {
				return "";
			}
		}

		public String getCondition(RPTConditionTriggerElementSpec spec) {
			return "";
		}

		public String getDescription(RPTConditionTriggerElementSpec spec) {
			return " - if changes from FALSE to TRUE";
		}
		
		public Class<RPTFalseToTrueExprTriggerElementSpec> getTriggerElementSpecClass() {
			return RPTFalseToTrueExprTriggerElementSpec.class;
		}
	}
	
	static class DeltaExprTriggerElementSpecFormatter extends ConditionTriggerElementSpecFormatter {

		/**
		 * In simple mode only the field is named. Otherwise the result looks like this: with
		 * absolute on, field price, operation > and value 5, it gives "ABS(DELTA(price)) > 5". A
		 * null field name outside simple mode gives "".
		 */
		public String getExpression(RPTConditionTriggerElementSpec spec) {
			
			StringBuilder sb = new StringBuilder();

			if (spec instanceof RPTDeltaExprTriggerElementSpec) {

				RPTDeltaExprTriggerElementSpec __spec = (RPTDeltaExprTriggerElementSpec)spec;

				Object deltaFieldName = __spec.getDeltaFieldName();

				if (__spec.isSimpleMode()) {

					sb.append("Field \"" + deltaFieldName + "\" was changed");
					
				} else if (deltaFieldName != null) {

					if (__spec.isDeltaAbsolute())
						sb.append("ABS(");

					sb.append("DELTA(" + deltaFieldName + ")");

					if (__spec.isDeltaAbsolute())
						sb.append(")");

					sb.append(" " + __spec.getDeltaOperation() + " " + __spec.getDeltaValue());
				}
			}
			
			return sb.toString();
		}
		
		/**
		 * The filter is escaped and colored here because format appends the condition without
		 * escaping it. A null or empty filter adds no " if " clause.
		 */
		public String getCondition(RPTConditionTriggerElementSpec spec) {
			
			StringBuilder sb = new StringBuilder();

			if (spec instanceof RPTDeltaExprTriggerElementSpec) {

				String filterExpression = ((RPTDeltaExprTriggerElementSpec)spec).getFilterExpression();

				if (filterExpression != null
						&& filterExpression.length() > 0) {
				
					sb.append(" if ");
					sb.append(HTMLUtils.applyFontColor(formatExpression(filterExpression), ViewDefs.EXPRESSION_COLOR));
				}
			}
			
			return sb.toString();
		}
		
		public String getDescription(RPTConditionTriggerElementSpec spec) {
			return "";
		}
		
		/**
		 * This class is the key that register stores the formatter under.
		 */
		public Class<RPTDeltaExprTriggerElementSpec> getTriggerElementSpecClass() {
			return RPTDeltaExprTriggerElementSpec.class;
		}
	}
}
