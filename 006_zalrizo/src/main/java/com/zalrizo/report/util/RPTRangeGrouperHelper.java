package com.zalrizo.report.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is helper for grouping data using range settings file 
 */
public class RPTRangeGrouperHelper {

    /**
     * default value, when the value is incalculable
    */
    public static final double DEFAULT_VALUE = Double.POSITIVE_INFINITY;

    /**
     * Default group value object
     */
    protected static final GroupValue DEFAULT_GROUP_VALUE = new GroupValue();

    /**
     * Default value for key field for ranges
     */
    protected static final String DEFAULT_ROUTE_VALUE = "default_route_value";

    /**
     * RangeList xml element
     */
    protected static final String RANGE_LIST_ELEMENT = "RangeList";

    /**
     * Range xml element
     */
    protected static final String RANGE_ELEMENT = "Range";

    /**
     * keyFieldValueList xml element attribute
     */
    protected static final String KEY_FIELD_VALUE_ATTR = "keyFieldValueList";

    /**
     * minValue xml element attribute
     */
    protected static final String MIN_VALUE_ATTR = "minValue";

    /**
     * maxValue xml element attribute
     */
    protected static final String MAX_VALUE_ATTR = "maxValue";

    /**
     * description xml element attribute
     */
    protected static final String DESCRIPTION_ATTR = "description";

    /**
     * index value for this range
     */
    protected static final String INDEX_ATTR = "index";

    /**
     * Key field that provide ranges
     */
    private String rangeSettingsKeyFieldId_;

    /**
     * Resource of ranges settins
     */
    private String rangeSettingsResource_;

    /**
     * Description and index for range
     *  Key=key field value, i.e. route
     */
    protected HashMap<String, ArrayList<RangeDescription>> rangeDescriptions_;

    /**
     * Construct helper object using key field id and range settings resource
     * @param rangeSettingsKeyFieldId to set
     * @param rangeSettingsResource to set
     */
    public RPTRangeGrouperHelper(final String rangeSettingsKeyFieldId, final String rangeSettingsResource) {
        rangeSettingsKeyFieldId_ = rangeSettingsKeyFieldId;
        rangeSettingsResource_ = rangeSettingsResource;
        // The resource is read in the constructor. A null resource leaves rangeDescriptions_ null,
        // so haveRangesConfiguration is false and every value falls into DEFAULT_GROUP_VALUE.
        initialize();
    }

    /**
     * Returns the key field id to group by
     * @return key field id to group by
     */
    public String getRangeSettingsKeyFieldId() {
        return rangeSettingsKeyFieldId_;
    }

    /**
     * Helper to init class, obtain ranges from XML
     */
    private void initialize() {
        if (rangeSettingsResource_ != null) {
            rangeDescriptions_ = new HashMap<String, ArrayList<RangeDescription>>();
            XMLData xmlData = new XMLData(rangeSettingsResource_);
            ISizedIterator iterator = xmlData.getDocumentPartsByTagName(RANGE_LIST_ELEMENT);
            while (iterator.hasNext()) {
                XMLData listXmlData = (XMLData) iterator.next();
                // A RangeList without keyFieldValueList is stored under DEFAULT_ROUTE_VALUE, the
                // fallback for unknown routes. A list such as "10,20" gives every Range in it to
                // both routes 10 and 20.
                String routeValuesStr = listXmlData.getAttributeStringValue(KEY_FIELD_VALUE_ATTR, DEFAULT_ROUTE_VALUE);
                String[] routeValues = UtilityFunctions.getTokens(routeValuesStr, ",", true);
                ISizedIterator rangeDescriptionsIterator = listXmlData.getDocumentPartsByTagName(RANGE_ELEMENT);
                while (rangeDescriptionsIterator.hasNext()) {
                    XMLData rangeXmlData = (XMLData) rangeDescriptionsIterator.next();
                    String description = rangeXmlData.getAttributeStringValue(DESCRIPTION_ATTR, "");
                    // Missing attributes default to index 0, which is why indexes should be set
                    // explicitly.
                    int index = rangeXmlData.getAttributeIntValue(INDEX_ATTR, 0);
                    // -Double.MAX_VALUE, not Double.MIN_VALUE (the smallest positive double),
                    // makes a missing minimum an open lower bound.
                    double min = rangeXmlData.getAttributeDoubleValue(MIN_VALUE_ATTR, -Double.MAX_VALUE);
                    // Even with both bounds missing, positive or negative infinity is outside the
                    // range, because the bounds are finite.
                    double max = rangeXmlData.getAttributeDoubleValue(MAX_VALUE_ATTR, Double.MAX_VALUE);
                    // One RangeDescription object is shared by every route listed for this
                    // RangeList.
                    RangeDescription range = new RangeDescription(min, max, description, index);
                    for (int i = 0; i < routeValues.length; i++) {
                        ArrayList<RangeDescription> ranges = rangeDescriptions_.get(routeValues[i]);
                        if (ranges == null) {
                            ranges = new ArrayList<RangeDescription>();
                            rangeDescriptions_.put(routeValues[i], ranges);
                        }
                        // Ranges keep file order. The lookup takes the first match, so the earlier
                        // of two overlapping ranges wins.
                        ranges.add(range);
                    }
                }
            }
        }
    }

    /**
     * get resource of ranges settins
     * @return the resource where placed ranges settings
     */
    public String getRangeSettingsResource() {
        return rangeSettingsResource_;
    }

    /**
     * Tells if there is a correct configuration for ranges.
     * @return true or false.
     */
    public boolean haveRangesConfiguration() {
        return rangeSettingsResource_ != null && rangeDescriptions_ != null;
    }

    /**
     * Return range value object with number and description. Usually it is index from range settings.
     * @param value value of the field were grouping
     * @param record just current record
     * @return range group value object
     */
    public Number getRangeGroupValue(final double value, final IRPTRecord record) {
        GroupValue result = null;
        // A NaN value never matches a range and always yields DEFAULT_GROUP_VALUE.
        if (!Double.isNaN(value)) {
            Object fieldId = getRangeSettingsKeyFieldId();
            int fieldIndex = record.getRecordContext().getFieldIndex(fieldId);
            String rangeRouteValue = null;
            // A key field missing from the record leaves the route null, which selects the default
            // ranges.
            if (fieldIndex >= 0) {
                if (record.getRecordContext().isFieldNumericAt(fieldIndex)) {
                    double routeNumericValue = record.getNumericFieldValueAt(fieldIndex);
                    // A numeric route is truncated to a whole number so it matches the tokens in
                    // keyFieldValueList; for example, 12.7 becomes "12" and -3.9 becomes "-3". NaN
                    // gives a null route.
                    rangeRouteValue = !Double.isNaN(routeNumericValue) ? Long.toString((long) routeNumericValue) : null;
                } else {
                    rangeRouteValue = record.getStringFieldValueAt(fieldIndex);
                }
            }
            RangeDescription decription = getRangeDescription(rangeRouteValue, value);
            result = decription != null ? new GroupValue(decription) : null;
        }
        if (result == null) {
            // Unmatched values share one DEFAULT_GROUP_VALUE instance: number +infinity and
            // description "Undefined", so it sorts after every configured group.
            result = DEFAULT_GROUP_VALUE;
        }
        return result;
    }

    /**
     * Get group number and description. For null or not existed route value default ranges will be used with key DEFAULT_ROUTE_VALUE
     * @param routeValue value of the field were grouping
     * @param value of the field in current row
     * @return first matching range description in xml file if exists
     */
    private RangeDescription getRangeDescription(String routeValue, double value) {
        RangeDescription result = null;
        if (rangeDescriptions_ != null) {
            if (routeValue == null) {
                routeValue = DEFAULT_ROUTE_VALUE;
            }
            ArrayList<RangeDescription> ranges = rangeDescriptions_.get(routeValue);
            // The default ranges are used only when the route has no list of its own. A route that
            // has a list but no matching range gets no fallback and ends up as
            // DEFAULT_GROUP_VALUE.
            if (ranges == null) {
                ranges = rangeDescriptions_.get(DEFAULT_ROUTE_VALUE);
            }
            if (ranges != null) {
                for (int i = 0; i < ranges.size(); i++) {
                    RangeDescription rangeDesc = ranges.get(i);
                    if (rangeDesc.inRange(value)) {
                        result = rangeDesc;
                        break;
                    }
                }
            }
        }
        return result;
    }

    // ------------------ Inner Classes ------------------
    /**
     * Stores description for range. For each route in each range settings file
     */
    public static class RangeDescription {

        /**
         * start of range
         */
        private double min_;

        /**
         * end of range
         */
        private double max_;

        /**
         * description of grouping range
         */
        private String description_;

        /**
         * index of this range
         */
        private int index_;

        /**
         * Constructs range description
         * @param min start of range
         * @param max end of range
         * @param description description of grouping range
         * @param index index of this range
         */
        public RangeDescription(final double min, final double max, final String description,
                final int index) {
            min_ = min;
            max_ = max;
            description_ = description;
            index_ = index;
        }

        /**
         * Returns true if the number in range, false in other.
         * @param value to check
         * @return true or false.
         */
        public boolean inRange(final double value) {
            // Both bounds are inclusive. With ranges 0..10 and 10..20, the value 10 is in both,
            // and the one listed first is chosen.
            return min_ <= value && value <= max_;
        }

        /**
         * Returns range's description
         * @return description of this range
         */
        public String getDescription() {
            return description_;
        }

        /**
         * Returns index of this range. Index shound be unique in the same route.
         * @return index of this range
         */
        public int getIndex() {
            return index_;
        }
    }

    /**
     * Represents value of a range group.
     */
    protected static class GroupValue extends Number implements Serializable, Comparable {

        /**
         * serial version
         */
        private static final long serialVersionUID = 1L;

        /**
         * Undefined value for string representation
         */
        private static final String UNDEFINED_VALUE = "Undefined";

        /**
         * numeric value to represent groups
         */
        double numValue_ = Double.POSITIVE_INFINITY;

        /**
         * string description for groups
         */
        String description_ = UNDEFINED_VALUE;

        /**
         * Constructs simple group value with undefined number and description
         */
        public GroupValue() {
        }

        /**
         * Constructs group value using range description
         * @param rangeDesc description and number of group
         */
        public GroupValue(final RangeDescription rangeDesc) {
            this(rangeDesc.getIndex(), rangeDesc.getDescription());
        }

        /**
         * Construct group value using number and description
         * @param number
         * @param description
         */
        public GroupValue(final int number, final String description) {
            // The int index becomes the group number, so only the default group has a non-integral
            // number (+infinity).
            numValue_ = number;
            description_ = description;
        }

        /**
         * {@inheritDoc}
         */
        public int compareTo(final Object otherValue) {
            // Groups order by number alone. null and values of other types always compare as less
            // than this group.
            int result;
            if (otherValue == null) {
                result = 1;
            } else if (this == otherValue) {
                result = 0;
            } else if (otherValue instanceof GroupValue) {
                double otherNum = ((GroupValue) otherValue).numValue_;
                if (numValue_ < otherNum) {
                    result = -1;
                } else if (numValue_ > otherNum) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = 1;
            }
            return result;
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public boolean equals(final Object otherValue) {
            boolean result;
            if (otherValue == null) {
                result = false;
            } else if (this == otherValue) {
                result = true;
            } else if (otherValue instanceof GroupValue) {
                // Equality uses the number only; the descriptions are ignored. Ranges with the
                // same index in different routes therefore count as the same group.
                result = numValue_ == (((GroupValue) otherValue).numValue_);
            } else {
                result = false;
            }
            return result;
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public int hashCode() {
            return Double.valueOf(numValue_).hashCode();
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public String toString() {
            // The description is the display text; "Undefined" for the default group.
            return description_;
        }

        /**
        * {@inheritDoc}
        */
        public double doubleValue() {
            return numValue_;
        }

        /**
        * {@inheritDoc}
        */
        public float floatValue() {
            // Goes through intValue, so for the default group it gives 2147483647.0f rather than
            // infinity.
            return (float) intValue();
        }

        /**
        * {@inheritDoc}
        */
        public int intValue() {
            // The double-to-int cast saturates: the default group's +infinity gives
            // Integer.MAX_VALUE (2147483647).
            return (int) doubleValue();
        }

        /**
        * {@inheritDoc}
        */
        public long longValue() {
            // Goes through intValue, so for the default group it gives 2147483647, not
            // Long.MAX_VALUE.
            return (long) intValue();
        }
    }
}
