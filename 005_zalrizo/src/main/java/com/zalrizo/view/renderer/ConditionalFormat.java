package com.zalrizo.view.renderer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VTable;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Format that holds a list of condition-format pair as well as a default format. When formatting a value, first the
 * condition-format list is iterated. If a condition returns true then its corresponding Format object is used. If no
 * format is selected, the default format is used for formatting the value. If default format is not defined (that is
 * null passed to a constructor) an IllegalArgumentException is thrown.
 * 
 */
public class ConditionalFormat extends Format {
	/**
	 * The name of the element that holds condition-format pair.
	 */
	private final static String conditionElementName = "FormatByCondition";
	/**
	 * The name of the element that holds default format.
	 */
	private final static String defaultElementName = "DefaultFormat";
	/**
	 * The attribute that holds the expression in condition-format element.
	 */
	private final static String expressionAttributeName = "expression";

	/**
	 * @deprecated Still read by load.
	 */
	@Deprecated
	private final static String replacementAttributeName = "replacementString";
	private final static long serialVersionUID = 1L;

	/**
	 * List of Pair(BoolExpr expression, Format format) objects. The first item is the condition while the second item is
	 * the format to use if the condition is satisfied.
	 */
	private List<Pair<BoolExpr, Format>> conditions_;

	/**
	 * The default format.
	 */
	private Format defaultFormat_;

	/**
	 * The format that was selected.
	 */
	private Format currentFormat_;

	/**
	 * The value provider used to evaluate expressions.
	 */
	private ExpressionValueProvider valueProvider_ = new ExpressionValueProvider();

	/**
	 * Creates the object by loading the data from an XMl and custom save key.
	 * @param data The XMLData to use.
	 * @param customSaveKey The custom save key to use.
	 */
	public ConditionalFormat(final XMLData data, final String customSaveKey) {
		load(data, customSaveKey);
	}

	/**
	 * Creates a ConditionalFormat with only default format and no conditions.
	 * @param defaultFormat The default format to use.
	 */
	public ConditionalFormat(final Format defaultFormat) {
		// Rejects a null default so that format() always has a fallback when init() selected
		// nothing or was never called.
		if (defaultFormat == null) {
			throw new IllegalArgumentException("Default format must be defined");
		}
		conditions_ = new ArrayList<Pair<BoolExpr, Format>>();
		defaultFormat_ = defaultFormat;
	}

	/**
	 * @param conditions The condition expressions.
	 * @param formats The format to use if the condition is satisfied.
	 * @param defaultFormat The default format to use.
	 */
	public ConditionalFormat(final BoolExpr[] conditions, final Format[] formats, final Format defaultFormat) {
		if ((conditions != null ? conditions.length : 0) != (formats != null ? formats.length : 0)) {
			throw new IllegalArgumentException("The arrays must "
					+ "be the same length");
		}

		if (defaultFormat == null) {
			throw new IllegalArgumentException("Default format must be defined");
		}

		conditions_ = new ArrayList<Pair<BoolExpr, Format>>();
		if (formats != null) {
			for (int i = 0; i < formats.length; i++) {
				conditions_.add(new Pair<BoolExpr, Format>(conditions[i], formats[i]));
			}
		}
		defaultFormat_ = defaultFormat;
	}

	/**
	 * The ConditionalFormat works differently than the other formats. It should be initialized before it can be used.
	 * This allows it to access the values of data directly, which is needed for expression evaluation. The init method
	 * should be called with the source of data before calling format.
	 * @param table The table containing the value to format.
	 * @param row The row containing the value to format.
	 */
	public void init(final JTable table, final int row) {
		// Cleared first so a format chosen for an earlier row never carries over when no condition
		// matches this row.
		currentFormat_ = null;
		valueProvider_.setSource(table, row);

		// Conditions are tried in list order and the first one that evaluates to true wins, so
		// order sets priority when several could match.
		for (final Pair<BoolExpr, Format> condition : conditions_) {
			try {
				if (condition.getFirst().evaluate(valueProvider_)) {
					currentFormat_ = condition.getSecond();
					break;
				}
			} catch (final ExprException e) {
				// Evaluation failed, skip this condition.
				continue;
			}
		}
		// Dropping the table clears the column index cache and releases the table reference, so
		// cached indexes only last for one init call.
		valueProvider_.setSource(null, -1);
	}

	/**
	 * Formats using an appropriate format.
	 * @param obj The object to format.
	 * @param toAppendTo The StringBuffer to append to.
	 * @param pos The FieldPosition.
	 * @return The fromatted string.
	 */
	public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos) {
		// Falls back to the default format when init() found no matching condition or has not been
		// called.
		return currentFormat_ != null ? currentFormat_.format(obj, toAppendTo, pos) : defaultFormat_.format(obj,
				toAppendTo, pos);
	}

	/**
	 * Returns the number of conditions stored.
	 * @return the conditions count.
	 */
	public int getConditionCount() {
		return conditions_.size();
	}

	/**
	 * Retrieves a condition by index. The returned conditions are clones of the internally stored one.
	 * @param index The index to use.
	 * @return The condition.
	 */
	public BoolExpr getConditionAt(final int index) {
		BoolExpr result = null;
		try {
			// Cloned so callers cannot change the stored expression; the format from getFormatAt
			// is shared instead.
			result = (BoolExpr) conditions_.get(index).getFirst().clone();
		} catch (final CloneNotSupportedException e) {
			throw new InternalError();
		}
		return result;
	}

	/**
	 * Retrieves the corresponding format of a condition. The returned format is the internally stored one.
	 * @param index The index to use.
	 * @return The format.
	 */
	public Format getFormatAt(final int index) {
		return conditions_.get(index).getSecond();
	}

	/**
	 * Retrieves the default format used.
	 * @return The default format.
	 */
	public Format getDefaultFormat() {
		return defaultFormat_;
	}

	/**
	 * Retrieves the current format selected when initialized. If the object hasn't been initialized, null is returned.
	 * @return the current format.
	 */
	public Format getCurrentFormat() {
		return currentFormat_;
	}

	/**
	 * Returns the source string unchanged.
	 */
	public Object parseObject(final String source, final ParsePosition pos) {
		return source;
	}

	/**
	 * Loads the object from an XMLData.
	 * @param data The XMLData to use.
	 * @param customSaveKey The custom save key to use.
	 */
	public void load(final XMLData data, final String customSaveKey) {
		// Replaces any previously loaded conditions rather than appending to them.
		conditions_ = new ArrayList<Pair<BoolExpr, Format>>();

		final ISizedIterator itr = data.getDocumentPartsByTagName(conditionElementName, false);
		while (itr.hasNext()) {
			final XMLData formatByCondition = (XMLData) itr.next();

			final String condition = formatByCondition.getAttributeStringValue(expressionAttributeName, null);
			final String replacementString = formatByCondition.getAttributeStringValue(replacementAttributeName, null);

			Format format;
			// The older replacement string attribute takes precedence over a nested format element
			// and becomes a fixed TextFormat.
			if (replacementString != null) {
				format = new TextFormat(replacementString);
			} else {
				format = ValueRendererInfo.loadFormat(formatByCondition, customSaveKey);

			}

			// Entries missing either the expression or a loadable format are dropped without
			// logging; only expression parse failures are logged.
			if (format != null && condition != null) {
				final IFieldsMetaData metaData = RendererSystem.getInstance()
						.getFieldsMetaDataRendererSettings(customSaveKey).getFieldsMetaData();
				try {
					conditions_.add(new Pair<BoolExpr, Format>(new BoolExpr(metaData, condition), format));
				} catch (final ExprException e) {
					GlobalSystem.getLogFacility().error().write(
							"Cannot load conditional format entry:\n" + formatByCondition, e);
				}
			}
		}

		final XMLData defaultPart = data.getDocumentPart(defaultElementName, false);
		if (defaultPart == null) {
			// With no DefaultFormat element an EmptyValueFormat is used, so a loaded instance
			// still has a default.
			defaultFormat_ = new EmptyValueFormat();
		} else {
			defaultFormat_ = ValueRendererInfo.loadFormat(defaultPart, customSaveKey);
		}
	}

	/**
	 * Saves the object. The conditions are only written when the data has no default format part yet.
	 * @param data The XMLData to save to.
	 * @param customSaveKey The custom save key to use.
	 */
	public void save(final XMLData data, final String customSaveKey) {
		// Condition elements are written only when the data holds no DefaultFormat part yet.
		// Formats are always saved as nested elements; the replacement attribute is never written.
		if (conditions_ != null && data.getDocumentPart(defaultElementName, false) == null) {
			for (int i = 0; i < conditions_.size(); i++) {
				final XMLData formatByCondition = XMLData.newInstance(conditionElementName);

				final String condition = conditions_.get(i).getFirst().toString();
				formatByCondition.setAttributeValue(expressionAttributeName, condition);
				ValueRendererInfo.saveFormat(conditions_.get(i).getSecond(), formatByCondition, false, customSaveKey);
				data.addData(formatByCondition);
			}
		}

		if (defaultFormat_ != null) {
			final XMLData defaultPart = XMLData.newInstance(defaultElementName);
			ValueRendererInfo.saveFormat(defaultFormat_, defaultPart, false, customSaveKey);
			data.addData(defaultPart);
		}
	}

	/**
	 * The used columns of all the expressions.
	 * @return The columns as String array.
	 */
	public String[] getUsedColumns() {
		// A set, so a column used by several conditions is listed once. Field names must be
		// Strings for the array copy.
		final HashSet<Object> columns = new HashSet<Object>();
		for (int i = 0; i < conditions_.size(); i++) {
			Collections.addAll(columns, (Object[]) conditions_.get(i).getFirst().getFieldNames());
		}

		return columns.toArray(new String[columns.size()]);
	}

	/**
	 * A method that defines when two ConditionalFormats are equal.
	 * @param obj The other object.
	 * @return true if both objects are equal.
	 */
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else {
			final ConditionalFormat other = (ConditionalFormat) obj;
			if (conditions_.size() != other.conditions_.size()) {
				return false;
			}

			for (int i = 0; i < conditions_.size(); i++) {
				final Pair<BoolExpr, Format> condition = conditions_.get(i);
				final Pair<BoolExpr, Format> otherCondition = other.conditions_.get(i);

				// Expressions are compared by their text, position by position, so the same
				// conditions in another order are not equal.
				if (!condition.getFirst().toString().equals(otherCondition.getFirst().toString())
						|| !condition.getSecond().equals(otherCondition.getSecond())) {
					return false;
				}
			}

			return UtilityFunctions.eq(defaultFormat_, other.defaultFormat_);
		}
	}

	/**
	 * Creates a clone of this object.
	 * @return A clone of this object.
	 */
	public Object clone() {
		final ConditionalFormat result = (ConditionalFormat) super.clone();
		// The default format and every condition pair are copied, so changing a format of the
		// clone leaves this object untouched.
		result.defaultFormat_ = (Format) defaultFormat_.clone();
		result.conditions_ = new ArrayList<Pair<BoolExpr, Format>>();

		try {
			for (final Pair<BoolExpr, Format> elem : conditions_) {
				result.conditions_.add(new Pair<BoolExpr, Format>((BoolExpr) elem.getFirst().clone(), (Format) elem.getSecond()
						.clone()));
			}
		} catch (final CloneNotSupportedException e) {
			throw new InternalError();
		}

		return result;
	}

	/**
	 * A value provider that reads field values from a table row. To change source use the setSource method.
	 */
	private static class ExpressionValueProvider implements IValueProvider {
		private JTable table_;

		private int row_;
		private Value value = new Value();

		private ObjectToIntHashMap columnIndexCache = new ObjectToIntHashMap();

		/**
		 * Sets the table and row to read from. Setting a null table clears the column index cache; do so after using
		 * the provider to avoid keeping the table referenced.
		 */
		public void setSource(final JTable table, final int row) {
			table_ = table;
			row_ = row;
			if (table == null) {
				columnIndexCache.clear();
			}
		}

		/**
		 * @see IValueProvider#getValue(Object)
		 */
		public Object getValue(final Object key) {
			// Keys that are not Strings, or a table that is not set, always yield null.
			Object result = null;

			if (key instanceof String) {
				if (table_ instanceof VTable) {
					result = ((VTable) table_).getRendererValue(row_, key.toString());
				} else if (table_ != null) {
					// The stored row is a view index; it is converted so sorted or filtered tables
					// read the right model row.
					final int row = table_.convertRowIndexToModel(row_);
					final TableModel model = table_.getModel();

					final int col = findColumnIndex(key);
					// A name that is not found comes back as Integer.MIN_VALUE, which this range
					// check turns into null.
					result = (col > -1 && col < model.getColumnCount()) ? model.getValueAt(row, col) : null;
				}
			}

			// The same Value instance is reused and overwritten by every call, so a caller must
			// read it before asking for the next value.
			return result != null && UtilityFunctions.fillValue(result, value) ? value : null;
		}

		private int findColumnIndex(final Object fieldName) {
			int result = columnIndexCache.get(fieldName);
			// Integer.MIN_VALUE marks a column name that is not cached yet.
			if (result == Integer.MIN_VALUE) {
				for (int i = 0; i < table_.getModel().getColumnCount(); i++) {
					if (fieldName.equals(table_.getModel().getColumnName(i))) {
						result = i;
						columnIndexCache.put(fieldName, result);
						break;
					}
				}
			}
			return result;
		}
	}
}
