package com.zalrizo.view.renderer;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Extends SimpleDateFormat adding functionality for custom defined time zone.
 * 
 */
public class CustomTimeZoneDateFormat extends SimpleDateFormat {
	private static final long serialVersionUID = 3104582773206177114L;

	/**
	 * The Field's id that holds the custom time zone of the row. TRADE_BUY_TIMEZONE for instance.
	 */
	protected final String timeZoneFieldId_;

	/**
	 * The value provider that returns Values of rows' fields by requested ID like "TRADE_BUY_TIMEZONE".
	 */
	protected IValueProvider valueProvider_;

	/**
	 * Initializes the format by applying the specified pattern.
	 * @param pattern the pattern describing the date and time format
	 */
	public CustomTimeZoneDateFormat(final String pattern) {
		this(pattern, null);
	}

	/**
	 * Initializes the format by applying the specified pattern. Optionally the field id can be specified which contains
	 * time zone string for a row.
	 * @param pattern the pattern describing the date and time format
	 * @param timeZoneFieldId the field id that holds the custom time zone of the row
	 */
	public CustomTimeZoneDateFormat(final String pattern, final String timeZoneFieldId) {
		super(pattern);
		this.timeZoneFieldId_ = timeZoneFieldId;
	}

	/**
	 * @return {@link #timeZoneFieldId_}
	 */
	public String getTimeZoneFieldId() {
		return timeZoneFieldId_;
	}

	/**
	 * Sets {@link #valueProvider_}.
	 * @param valueProvider The value provider to use.
	 */
	public void setValueProvider(final IValueProvider valueProvider) {
		this.valueProvider_ = valueProvider;
	}

	/**
	 * Overrides {@link SimpleDateFormat#format(Date, StringBuffer, FieldPosition)}. If {@link #timeZoneFieldId_} is
	 * specified, the time zone of the row will be retrieved and used for this call. The value provider is cleared
	 * afterwards.
	 */
	public StringBuffer format(final Date date, final StringBuffer toAppendTo, final FieldPosition pos) {
		TimeZone timeZone = null;
		// The row's time zone is used only when both a provider and a field id are set and the
		// field holds a string-typed Value; otherwise the formatter's own time zone applies.
		if (valueProvider_ != null && timeZoneFieldId_ != null) {
			final Object obj = valueProvider_.getValue(timeZoneFieldId_);
			if (obj instanceof Value) {
				final Value val = (Value) obj;
				if (Value.isTypeRepresentedAsString(val.type())) {
					final String timeZoneStr = val.stringValue();
					// The current zone is kept so it can be restored after this call, leaving the
					// shared formatter unchanged for later calls.
					timeZone = getTimeZone();
					setTimeZone(UtilityFunctions.getTimeZone(timeZoneStr));
				}
			}
		}
		final StringBuffer buffer = super.format(date, toAppendTo, pos);
		if (timeZone != null) {
			setTimeZone(timeZone);
		}
		// The provider serves only one call, so it must be set again before every format that
		// needs a row time zone.
		valueProvider_ = null;
		return buffer;
	}

	/**
	 * Checks whether the given object is equal to this one.
	 * @param obj The object to compare.
	 * @return true if the object is equal to this one.
	 */
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else if (!super.equals(obj)) {
			return false;
		} else {
			final CustomTimeZoneDateFormat other = (CustomTimeZoneDateFormat) obj;
			// Two formats with the same pattern but different time zone fields are not equal.
			return UtilityFunctions.eq(timeZoneFieldId_, other.timeZoneFieldId_);
		}
	}

	/**
	 * Returns the hash code.
	 * @return the hash code
	 */
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (timeZoneFieldId_ != null ? timeZoneFieldId_.hashCode() : 0);
		return result;
	}
}
