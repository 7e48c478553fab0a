package com.zalrizo.util.defaulting.providers;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.util.RPTRecordDefaulterHelper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A value provider that copies a time value from another field. Time-only values and timestamps are supported; when
 * the representations of the source and destination fields differ, the value is converted. A timestamp copied to a
 * time-only field keeps only its time of day; a time-only value copied to a timestamp field is attached to the
 * current date in the destination time zone.
 * The parameter is the source field name, optionally followed by '#' and the time zone of the destination field:
 * <pre>
 * &lt;Set field="{target field name}"
 *  valueProviderImplClass="com.zalrizo.util.defaulting.providers.TimeCopyValueProvider"
 *  param="{source field name}#America/New_York" /&gt;
 * </pre>
 */
public class TimeCopyValueProvider implements IFieldValueConfigurableProvider {

  /**
   * Delimiter between field name and time zone.
   */
  private static final char TIME_ZONE_DELIMITER = '#';

  /**
   * A name of another field to copy value from.
   */
  private String sourceFieldName_;

  /**
   * A time zone of the destination field. If not configured, the local time zone is used.
   */
  private TimeZone destTimeZone_;

  /**
   * An object which represents GMT time zone.
   */
  private TimeZone gmtTimeZone_;

  /**
   * A reusable <code>Calendar</code> instance, which is used for time-only to timestamp conversion.
   */
  private Calendar reusableCalendar_;

  /**
   * Sets the source field from the parameter. A null or blank parameter leaves the source field
   * null. The split is at the last '#', so a field name containing '#' keeps everything before the
   * final one. An unrecognised zone ID gives GMT, as TimeZone.getTimeZone does.
   */
  public void initialize(final Object param, final XMLData advancedParams) {
    String parameter = param != null ? param.toString() : null;
    if (parameter != null && parameter.trim().length() > 0) {
      sourceFieldName_ = parameter;
      int delimiterIndex = parameter.lastIndexOf(TIME_ZONE_DELIMITER);
      if (delimiterIndex >= 0) {
        sourceFieldName_ = parameter.substring(0, delimiterIndex);
        destTimeZone_ = TimeZone.getTimeZone(parameter.substring(delimiterIndex + 1));
      }
    }
  }

  /**
   * Returns null if either field is unknown, the source value is null, or either field is neither
   * time-only nor timestamp.
   */
  public Object getValue(final Object fieldId, final IDefaulterDataProvider provider) {
    Value result = null;

    // get access to the field meta data and populate an appropriate Value instance;
    IFieldMetaData srcField = provider.getFieldsMetaData().getFieldMetaDataById(sourceFieldName_);
    IFieldMetaData destField = provider.getFieldsMetaData().getFieldMetaDataById(fieldId);
    if (srcField != null && destField != null) {
      Value srcValue = new Value(srcField.getType());
      srcValue.setValue(provider.getValue(sourceFieldName_));

      // the value should not be null
      if (!srcValue.isNull()) {
        boolean srcTimeOnly = Value.isTypeRepresentedAsTimeOnly(srcField.getType());
        boolean srcTime = Value.isTypeRepresentedAsTime(srcField.getType());
        boolean destTimeOnly = Value.isTypeRepresentedAsTimeOnly(destField.getType());
        boolean destTime = Value.isTypeRepresentedAsTime(destField.getType());

        // this provider is able to convert only time and time-only values;
        if ((srcTimeOnly || srcTime) && (destTimeOnly || destTime)) {
          // Both flags are false when both fields are timestamps, so that case is also copied
          // unchanged.
          if (srcTimeOnly == destTimeOnly) {
            // same representation: the value is copied as is;
            result = srcValue;
          } else {
            if (srcTime && destTimeOnly) {
              // trim time in msec;
              long timeOnly = srcValue.longValue() % 86400000L;
              // The type is switched before the value is set, so the value is stored under the
              // destination type.
              srcValue.setType(destField.getType());
              srcValue.setValue(timeOnly);
              result = srcValue;
            } else {
              // The calendar and the lazily set time zones are shared instance state, so calls
              // that convert must not overlap.
              synchronized (this) {
                // load all parameters on demand;
                long time = srcValue.longValue();
                srcValue.setType(destField.getType());
                // The calendar is assigned last, so a non-null calendar means both time zones are
                // already set.
                if (reusableCalendar_ == null) {
                  gmtTimeZone_ = TimeZone.getTimeZone("GMT");
                  if (destTimeZone_ == null) {
                    // Once a default is chosen, it stays for the life of this provider.
                    destTimeZone_ = GlobalSystem.getLocalTimeZone();
                  }
                  reusableCalendar_ = Calendar.getInstance();
                }

                // attach the time-only value to the current date in the destination time zone;
                srcValue.setValue(UtilityFunctions.convertTimeToCurrentDate(
                    time, new Date(), reusableCalendar_, gmtTimeZone_, destTimeZone_));
                result = srcValue;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Demo. Types 20 and 19 are time-only and timestamp. It copies timestamp1 into timeonly2 and
   * timeonly1 into timestamp2 (New York zone), and prints the record before and after.
   */
  public static void main(String[] args) throws RPTException, DefaulterException {
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    BaseFieldsMetaData fmd = new BaseFieldsMetaData();
    fmd.addFieldMetaData(new BaseFieldMetaData("timeonly1", Value.typeUTCTimeOnly));
    fmd.addFieldMetaData(new BaseFieldMetaData("timestamp1", Value.typeUTCTimestamp));
    fmd.addFieldMetaData(new BaseFieldMetaData("timeonly2", Value.typeUTCTimeOnly));
    fmd.addFieldMetaData(new BaseFieldMetaData("timestamp2", Value.typeUTCTimestamp));

    RPTRecordDefaulterHelper helper = new RPTRecordDefaulterHelper(fmd);
    IRPTRecordContext context = RPTUtilityFunctions.createRecordContext(fmd, fmd.getAllFieldIds());
    RPTDefaultRecord record = new RPTDefaultRecord("id", context);

    // 23:30 in the Chicago default zone, parsed as a time-only value.
    RPTUtilityFunctions.setNumericFieldValue(record, "timeonly1",
      new Value("23:30:00.000 " + TimeZone.getDefault().getID(), Value.typeUTCTimeOnly).longValue());
    RPTUtilityFunctions.setNumericFieldValue(record, "timestamp1", System.currentTimeMillis());

    helper.setRecord(record);

    IDefaulterRulesContainer rules = getRules();
    System.err.println("before: " + record);
    new Defaulter(rules).applyDefaulting(helper, false);
    System.err.println("after:  " + record);
  }

  /**
   * Both Set actions belong to one debug-enabled rule.
   */
  private static IDefaulterRulesContainer getRules() throws DefaulterException {
    String rulesXML =
      "<Rule _debug=\"true\">" +
        "<Set field=\"timeonly2\" " +
          "valueProviderImplClass=\"com.zalrizo.util.defaulting.providers.TimeCopyValueProvider\" " +
          "param=\"timestamp1\"/>" +
        "<Set field=\"timestamp2\" " +
          "valueProviderImplClass=\"com.zalrizo.util.defaulting.providers.TimeCopyValueProvider\" " +
          "param=\"timeonly1#America/New_York\"/>" +
        "</Rule>";

    return XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(XMLData.valueOf(rulesXML));
  }

}
