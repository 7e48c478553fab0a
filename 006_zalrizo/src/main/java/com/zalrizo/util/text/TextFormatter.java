package com.zalrizo.util.text;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextFormatter
{
    public static final String NUMBER_FORMAT_TYPE             = "N";
    public static final String STRING_FORMAT_TYPE             = "S";
    public static final String DATE_FORMAT_TYPE               = "D";
    public static final String REGEXPR_FORMAT_TYPE            = "R";
    public static final String VALUE_DESCRIPTION_FORMAT_TYPE  = "VD";

    protected static final String DEFAULT_KEY_PREFIX = "$(";
    protected static final String DEFAULT_KEY_SUFFIX = ")";
    protected static final String DEFAULT_KEY_DELIMITER = ":";
    protected static final String DEFAULT_ERROR_PREFIX = "<error:";
    protected static final String DEFAULT_ERROR_SUFFIX = ">";

    public static final String DEFAULT_LINEBREAK_KEY = "\\n";
    public static final String DEFAULT_LINEBREAK_REPLACEMENT;

    private static final int    SPACES_FOR_TAB = 8;
    private static final String SPACES_ARRAY[] = new String[SPACES_FOR_TAB + 1];

    static
    {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < SPACES_ARRAY.length; i++)
        {
            SPACES_ARRAY[i] = buf.toString();
            buf.append(' ');
        }

        DEFAULT_LINEBREAK_REPLACEMENT = System.getProperty("line.separator", "\n");
    }

    public static final String DEFAULT_TAB_KEY = "\\t";
    public static final String DEFAULT_TAB_REPLACEMENT = String.valueOf('\u0009');

    private boolean isReplaceTabsWithSpacesEnabled_ = true;
    private Map<String, String> replacementMap_ = new OrderedMap<String, String>();

    private static SecurityUtilities.SysVarValueFiller sysVarValueFiller_ = new SecurityUtilities.SysVarValueFiller("");

    private abstract class FormatItemProcessor
    {
        final String  format_;
        final Matcher suffixMatcher_;

        FormatItemProcessor(String format)
        {
            format_ = format;

            Pattern keySuffix = Pattern.compile("(?<!\\\\)" + Pattern.quote(getValueKeySuffix()));
            suffixMatcher_ = keySuffix.matcher(format_);
        }

        void process()
        {
            int pos = 0;

            do
            {
                int ind = format_.indexOf(getValueKeyPrefix(), pos);

                if (ind != -1)
                {
                    processText(format_.substring(pos, ind));

                    int endInd = suffixMatcher_.find(ind) ? suffixMatcher_.start() : -1;

                    final String frmValue =
                        endInd != -1
                            ? format_.substring(ind + getValueKeyPrefix().length(), endInd)
                            : format_.substring(ind + getValueKeyPrefix().length());

                    if (processToken(frmValue))
                        return;

                    pos = endInd != -1 ? endInd + getValueKeySuffix().length() : format_.length();
                }
                else
                {
                    processText(format_.substring(pos));

                    pos = format_.length();
                }
            } while ((pos <= format_.length() - 1));
        }

        protected abstract boolean processToken(String token);

        protected void processText(String text)
        {
        }
    }

    public interface IFormatter
    {
        String format(Object value, IFieldMetaData fieldMetaData);
    }

    public interface IFormatterCreator
    {
        String getType();

        IFormatter create(String pattern);
    }

    private Map<String, IFormatterCreator> formatterCreators_ = new HashMap<String, IFormatterCreator>();

    private Value valueContainer_ = new Value();

    public TextFormatter()
    {
        this(DEFAULT_KEY_PREFIX, DEFAULT_KEY_SUFFIX, DEFAULT_KEY_DELIMITER);
    }

    /**
     * Creates a new TextFormatter with the given logErrors flag.
     * If logErrors is true, then any errors that occur while formatting
     * are written to the debug log.
     * 
     * @param logErrors a flag indicating whether errors are logged
     */
    public TextFormatter(boolean logErrors)
    {
        this();

        setLogErrors(logErrors);
    }

    public TextFormatter(String valueKeyPrefix, String valueKeySuffix)
    {
        this(valueKeyPrefix, valueKeySuffix, DEFAULT_KEY_DELIMITER);
    }

    public TextFormatter(String valueKeyPrefix, String valueKeySuffix, String valueKeyDelimiter)
    {
        setValueKeyPrefix(valueKeyPrefix);
        setValueKeySuffix(valueKeySuffix);
        setValueKeyDelimiter(valueKeyDelimiter);

        registerDefaultFormatTypes();

        applyDefaultReplacements();
    }

    protected static TextFormatter defaultFormatter_ = new TextFormatter()
    {
        synchronized public String format(String format, IValueFiller valueFiller, IFieldsMetaData fieldsMetaData)
        {
            return super.format(format, valueFiller, fieldsMetaData);
        }
    };

    public static TextFormatter getInstance()
    {
        return defaultFormatter_;
    }

    private String keyPrefix_;
    private String keySuffix_;
    private String keyDelimiter_;

    private String errorPrefix_ = DEFAULT_ERROR_PREFIX;
    private String errorSuffix_ = DEFAULT_ERROR_SUFFIX;

    private boolean logErrors_ = true;

    public String[] getKeys(String format)
    {
        final Set result = new HashSet();

        new FormatItemProcessor(format)
        {
            protected boolean processToken(String token)
            {
                result.add(extractKey(token));

                return false;
            }
        }.process();

        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * @return the key if the text is one key and nothing else (e.g. <code>$(Price)</code>), else null
     */
    public Object getSingleKeyIfSimpleExpression(String format)
    {
        if (format == null)
        {
            return null;
        }
        String text = format.trim();
        if (!text.startsWith(getValueKeyPrefix()) || !text.endsWith(getValueKeySuffix()))
        {
            return null;
        }
        String token = text.substring(getValueKeyPrefix().length(), text.length() - getValueKeySuffix().length());
        if (token.length() == 0 || token.indexOf(getValueKeyPrefix()) >= 0 || token.indexOf(getValueKeySuffix()) >= 0)
        {
            return null;
        }
        return extractKey(token);
    }

    public void setValueKeyPrefix(String prefix)
    {
        keyPrefix_ = prefix;
    }

    public void setValueKeySuffix(String suffix)
    {
        keySuffix_ = suffix;
    }

    public void setValueKeyDelimiter(String delimiter)
    {
        keyDelimiter_ = delimiter;
    }

    public String getValueKeyPrefix()
    {
        return keyPrefix_;
    }

    public String getValueKeySuffix()
    {
        return keySuffix_;
    }

    public String getValueKeyDelimiter()
    {
        return keyDelimiter_;
    }

    public void setErrorPrefix(String prefix)
    {
        errorPrefix_ = prefix;
    }

    public void setErrorSuffix(String suffix)
    {
        errorSuffix_ = suffix;
    }

    public String getErrorPrefix()
    {
        return errorPrefix_;
    }

    public String getErrorSuffix()
    {
        return errorSuffix_;
    }

    public void setLogErrors(boolean value)
    {
        logErrors_ = value;
    }

    public boolean getLogErrors()
    {
        return logErrors_;
    }

    /**
     * Like <code>defaultFormat</code>, but a key without a value is an error.
     * @throws IllegalArgumentException if a key of the format has no value
     */
    public static String defaultFormatWithException(String format, final IValueProvider valueProvider, final IFieldsMetaData fieldsMetaData)
    {
        if (format == null || format.trim().length() == 0)
        {
            return format;
        }
        final TextFormatter formatter = defaultFormatter_;
        final String processed = formatter.processReplacements(format);
        final StringBuilder result = new StringBuilder();
        formatter.new FormatItemProcessor(processed)
        {
            protected void processText(String text)
            {
                result.append(text);
            }

            protected boolean processToken(String token)
            {
                String value = formatter.getFormattedValue(token, valueProvider, fieldsMetaData);
                if ((formatter.errorPrefix_ + formatter.extractKey(token) + formatter.errorSuffix_).equals(value))
                {
                    throw new IllegalArgumentException("No value for " + formatter.extractKey(token) + " in " + processed);
                }
                result.append(value);
                return false;
            }
        }.process();
        return result.toString();
    }

    public static String defaultFormat(String format, IValueProvider valueProvider, IFieldsMetaData fieldsMetaData)
    {
        return (format != null && format.trim().length() > 0) ? defaultFormatter_.format(format, valueProvider, fieldsMetaData) : format;
    }

    public static String defaultFormat(String format, IValueProvider valueProvider)
    {
        return defaultFormat(format, valueProvider, null);
    }

    public static String defaultFormat(String format, IValueFiller valueFiller, IFieldsMetaData fieldsMetaData)
    {
        return (format != null && format.trim().length() > 0) ? defaultFormatter_.format(format, valueFiller, fieldsMetaData) : format;
    }

    /**
     * Formats with a formatter of its own that logs its errors or not.
     */
    public static String defaultFormat(String format, IValueFiller valueFiller, IFieldsMetaData fieldsMetaData, boolean logErrors)
    {
        return (format != null && format.trim().length() > 0) ? new TextFormatter(logErrors).format(format, valueFiller, fieldsMetaData) : format;
    }

    public static String defaultFormat(String format, IValueFiller valueFiller)
    {
        return defaultFormat(format, valueFiller, null);
    }

    public void putReplacement(String key, String replacement)
    {
        replacementMap_.put(key, replacement);
    }

    public void getReplacement(String key)
    {
        replacementMap_.get(key);
    }

    public void clearReplacements()
    {
        replacementMap_.clear();
    }

    public void setReplaceTabsWithSpacesEnabled(boolean isEnabled)
    {
        isReplaceTabsWithSpacesEnabled_ = isEnabled;
    }

    public void applyDefaultReplacements()
    {
        putReplacement(DEFAULT_LINEBREAK_KEY, DEFAULT_LINEBREAK_REPLACEMENT);
        putReplacement(DEFAULT_TAB_KEY, DEFAULT_TAB_REPLACEMENT);
    }

    protected String processReplacements(String str)
    {
        String[] keySet = replacementMap_.keySet().toArray(new String[replacementMap_.size()]);

        for (int i = 0; i < keySet.length; i++)
        {
            str = UtilityFunctions.replace(str, keySet[i], replacementMap_.get(keySet[i]));
        }

        if (isReplaceTabsWithSpacesEnabled_)
        {
            StringTokenizer tokenizer = new StringTokenizer(str, DEFAULT_LINEBREAK_REPLACEMENT);

            StringBuilder tabsReplaced = new StringBuilder();

            while (tokenizer.hasMoreTokens())
            {
                tabsReplaced.append(tabsReplacement(tokenizer.nextToken()));

                if (tokenizer.hasMoreTokens())
                    tabsReplaced.append(DEFAULT_LINEBREAK_REPLACEMENT);
            }

            str = tabsReplaced.toString();
        }

        return str;
    }

    private static String tabsReplacement(String line)
    {
        for (;;)
        {
            int tabIdx;
            tabIdx = line.indexOf(DEFAULT_TAB_REPLACEMENT);
            if (tabIdx < 0)
                return line;

            int spacesCount = SPACES_FOR_TAB - tabIdx % SPACES_FOR_TAB;

            StringBuffer buf = new StringBuffer(line);

            buf.replace(tabIdx, tabIdx + 1, SPACES_ARRAY[spacesCount]);

            line = buf.toString();
        }
    }

    public String format(String format, final IValueFiller valueFiller, final IFieldsMetaData fieldsMetaData)
    {
    	format = processReplacements(format);
    	
        final StringBuilder result = new StringBuilder();

        new FormatItemProcessor(format)
        {
            protected void processText(String text)
            {
                result.append(text);
            }

            protected boolean processToken(String token)
            {
                valueContainer_.clear();

                String value = getFormattedValue(token, valueFiller, valueContainer_, fieldsMetaData);

                result.append(value);

                return false;
            }
        }.process();

        return result.toString();
    }

    public String format(String format, final IValueFiller valueFiller)
    {
        return format(format, valueFiller, null);
    }

    public boolean isFormatCorrect(String format)
    {
        final Value result = Value.valueOf(true);

        new FormatItemProcessor(format)
        {
            protected boolean processToken(String token)
            {
                try
                {
                    String formatStr = extractFormat(token);

                    if (formatStr == null)
                    {
                        result.setValue(true);

                        return true;
                    }

                    String formatType = getFormatType(formatStr);

                    getFormatter(formatType, getPattern(formatStr, formatType).trim());

                    return false;
                }
                catch (RuntimeException ex)
                {
                    result.setValue(false);

                    return true;
                }
            }
        }.process();

        return result.booleanValue();
    }

    public String format(String format, final IValueProvider valueProvider, final IFieldsMetaData fieldsMetaData)
    {
    	format = processReplacements(format);
    	
        final StringBuilder result = new StringBuilder();

        new FormatItemProcessor(format)
        {
            protected void processText(String text)
            {
                result.append(text);
            }

            protected boolean processToken(String token)
            {
                String value = getFormattedValue(token, valueProvider, fieldsMetaData);

                result.append(value);

                return false;
            }
        }.process();

        return result.toString();
    }

    public String format(String format, IValueProvider valueProvider)
    {
        return format(format, valueProvider, null);
    }

    public QuickFormatter createQuickFormatter(String format)
    {
        return createQuickFormatter(format, null);
    }

    /**
     * A quick formatter that tells the resolver of the keys that have no value and of the values
     * it cannot format (the resolver gives the text to put instead, or throws).
     * @param checkKeys true to check now that the keys are fields of the meta data (an unknown
     *        key goes to the resolver's onAbsentKey)
     */
    public QuickFormatter createQuickFormatterWithException(String format, IFieldsMetaData fieldsMetaData, boolean checkKeys,
        IEvaluationProblemResolver problemResolver)
    {
        QuickFormatter result = createQuickFormatter(format, fieldsMetaData);
        result.setProblemResolver(problemResolver);
        if (checkKeys && fieldsMetaData != null && problemResolver != null)
        {
            for (Object key : result.getKeyIdentifiers())
            {
                if (!fieldsMetaData.fieldExists(key))
                {
                    problemResolver.onAbsentKey(new SyntaxPosition(0, 0), key);
                }
            }
        }
        return result;
    }

    /**
     * Formats with the values of the provider; absent keys and failed values go to the resolver.
     */
    public String format(String format, IValueProvider valueProvider, IFieldsMetaData fieldsMetaData, IEvaluationProblemResolver problemResolver)
    {
        QuickFormatter formatter = createQuickFormatter(format, fieldsMetaData);
        formatter.setProblemResolver(problemResolver);
        return formatter.format(valueProvider);
    }

    public QuickFormatter createQuickFormatter(String format, IFieldsMetaData fieldsMetaData)
    {
        format = processReplacements(format);
    	
        final QuickFormatter result = new QuickFormatter(fieldsMetaData);

        new FormatItemProcessor(format)
        {
            protected void processText(String text)
            {
                result.addTextItem(text);
            }

            protected boolean processToken(String token)
            {
                result.addKeyItem(token);

                return false;
            }
        }.process();

        return result;
    }

    public void registerFormat(IFormatterCreator formatterCreator)
    {
        String formatType = formatterCreator.getType();

        formatterCreators_.put(formatType.toUpperCase(), formatterCreator);
    }

    public void unregisterFormat(IFormatterCreator formatterCreator)
    {
        String formatType = formatterCreator.getType();

        formatterCreators_.remove(formatType.toUpperCase());
    }

    public IFormatter getFormatter(String formatType, String pattern)
    {
        IFormatterCreator creator = formatterCreators_.get(formatType);

        return creator != null ? creator.create(pattern) : null;
    }

    protected void registerDefaultFormatTypes()
    {
        registerFormat(DecimalFormatter.getCreator());
        registerFormat(StringFormatter.getCreator());
        registerFormat(DateFormatter.getCreator());
        registerFormat(RegExprFormatter.getCreator());
        registerFormat(ValueDescriptionFormatter.getCreator());
    }

    protected String getFormattedValue(String frmValue, IValueProvider valueProvider, IFieldsMetaData fieldsMetaData)
    {
        String result = null;
        Object key = extractKey(frmValue);

        result = errorPrefix_ + key + errorSuffix_;

        try
        {
            Object value = valueProvider.getValue(key);

            if (value != null)
            {
                result = prepareValue(frmValue, key, value, fieldsMetaData);
            }
            else
            {
                sysVarValueFiller_.setUserTicket(GlobalSystem.getUserTicket());

                if (sysVarValueFiller_.fillValue(key, valueContainer_))
                {
                    result = prepareValue(frmValue, key, valueContainer_, fieldsMetaData);
                }
            }
        }
        catch (RuntimeException ex)
        {
            if (logErrors_)
            {
                GlobalSystem.getLogFacility().debug().write(ex);
            }
        }

        return result;
    }

    protected String getFormattedValue(String frmValue, IValueFiller valueFiller, Value value, IFieldsMetaData fieldsMetaData)
    {
        Object key = extractKey(frmValue);

        try
        {
            if (valueFiller.fillValue(key, value))
            {
                return prepareValue(frmValue, key, value, fieldsMetaData);
            }

            sysVarValueFiller_.setUserTicket(GlobalSystem.getUserTicket());

            if (sysVarValueFiller_.fillValue(key, value))
            {
                return prepareValue(frmValue, key, value, fieldsMetaData);
            }
        }
        catch (RuntimeException ex)
        {
            if (logErrors_)
            {
                GlobalSystem.getLogFacility().debug().write(ex);
            }
        }

        return errorPrefix_ + key + errorSuffix_;
    }


    protected Object extractKey(String frmValue)
    {
        Object result = null;

        int delimiterIndex = frmValue.indexOf(getValueKeyDelimiter());

        result = delimiterIndex == -1 ? frmValue : frmValue.substring(0, delimiterIndex);

        return result;
    }

    protected String extractFormat(String frmValue)
    {
        String result = null;
        String formatValue = frmValue.trim();

        int delimiterIndex = formatValue.indexOf(getValueKeyDelimiter());

        result = delimiterIndex == -1 ? null : formatValue.substring(delimiterIndex + 1, formatValue.length());

        return result;
    }

    protected String prepareValue(String frmValue, Object key, Object value, IFieldsMetaData fieldsMetaData)
    {
        String result = value.toString();
        String formatStr = extractFormat(frmValue);

        if (formatStr != null)
        {
            String formatType = getFormatType(formatStr);

            if (formatType != null)
            {
                IFormatter formatter = getFormatter(formatType, getPattern(formatStr, formatType).trim());

                if (formatter != null)
                {
                    result = formatter.format(value, (fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(key) : null));
                }
            }
        }

        return result;
    }


    protected String getFormatType(String format)
    {
        String formatStr = format.trim().toUpperCase();
        if (formatStr.length() > 0)
        {
            Iterator iterator = formatterCreators_.keySet().iterator();
            while (iterator.hasNext())
            {
                String type = (String) iterator.next();
                if (formatStr.startsWith(type))
                {
                    return type;
                }
            }
        }
        return null;
    }

    protected String getPattern(String formatStr, String formatType)
    {
        return formatStr.trim().substring(formatType.length());
    }

    static class DecimalFormatter extends DecimalFormat implements IFormatter
    {
        static IFormatterCreator getCreator()
        {
            return new IFormatterCreator()
            {
                public String getType()
                {
                    return NUMBER_FORMAT_TYPE;
                }

                public IFormatter create(String pattern)
                {
                    DecimalFormatter format = new DecimalFormatter();
                    if (pattern != null && !pattern.equals(""))
                    {
                        format.applyPattern(pattern);
                    }
                    return format;
                }
            };
        }

        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            Object newValue = value;

            if (value instanceof Value)
                newValue = new Double(((Value) value).doubleValue());

            return format(newValue);
        }
    }

    static class StringFormatter implements IFormatter
    {
        static IFormatterCreator getCreator()
        {
            return new IFormatterCreator()
            {
                public String getType()
                {
                    return STRING_FORMAT_TYPE;
                }

                public IFormatter create(String pattern)
                {
                    return new StringFormatter(pattern);
                }
            };
        }

        private static final Pattern PARAMS_PATTERN = Pattern.compile("(\\d+)(?:,(\\d+))?");

        private final int beginInd_;
        private final int length_;

        public StringFormatter(String pattern)
        {
            Matcher m = PARAMS_PATTERN.matcher(pattern);

            if (m.find())
            {
                beginInd_ = Integer.parseInt(m.group(1));

                String strLength = m.group(2);

                length_ = strLength != null
                    ? Integer.parseInt(strLength)
                    : -1;
            }
            else
            {
                beginInd_ = 0;
                length_ = pattern.length();
            }
        }

        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            Object newValue = value;

            if (value instanceof Value)
            {
                String str = ((Value) value).stringValue();

                try
                {
                    if (length_ != -1)
                    {
                        newValue = str.substring(beginInd_, beginInd_ + length_);
                    }
                    else
                    {
                        newValue = str.substring(beginInd_);
                    }
                }
                catch(IndexOutOfBoundsException e)
                {}
            }

            return newValue.toString();
        }
    }

    static class DateFormatter extends TimeZoneDateFormat implements IFormatter
    {
        static IFormatterCreator getCreator()
        {
            return new IFormatterCreator()
            {
                public String getType()
                {
                    return DATE_FORMAT_TYPE;
                }

                public IFormatter create(String pattern)
                {
                    DateFormatter format = new DateFormatter();
                    if (pattern != null && !pattern.equals(""))
                    {
                        format.setFormat(pattern);
                    }
                    return format;
                }
            };
        }

        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            Object newValue = value;

            if (value instanceof Value)
                newValue = new Date(((Value) value).longValue());

            return format(newValue);
        }
    }

    static class RegExprFormatter implements IFormatter
    {
        static IFormatterCreator getCreator()
        {
            return new IFormatterCreator()
            {
                public String getType()
                {
                    return REGEXPR_FORMAT_TYPE;
                }

                public IFormatter create(String pattern)
                {
                    return new RegExprFormatter(pattern);
                }
            };
        }

        private final char GLOBAL_REPLACEMENT = 'g';
        private final char IGNORE_CASE = 'i';

        private boolean replaceAll_ = false;
        private String replace_;
        private Pattern compilation_;

        public RegExprFormatter(String pattern)
        {
            if (pattern != null && !pattern.equals(""))
            {
                parsePattern(UtilityFunctions.replace(pattern, "\\)", ")"));
            }
        }

        private void parsePattern(String pattern)
        {
            char delimiter = pattern.charAt(0);

            int amount = 1;
            List<String> parts = new ArrayList<String>(3);
            StringBuilder buf = new StringBuilder();

            for (int i = 1, count = pattern.length(); i < count; ++i)
            {
                final char ch = pattern.charAt(i);

                if (ch == delimiter)
                {
                    parts.add(buf.toString());
                    buf.setLength(0);

                    ++amount;
                }
                else
                {
                    buf.append(ch);
                }
            }

            parts.add(buf.toString());

            // parts is never empty at this point.
            String expression = parts.remove(0);

            if (amount == 3)
                replace_ = parts.remove(0);

            String flags = parts.size() > 0 ? parts.remove(0) : "";

            replaceAll_ = flags.indexOf(GLOBAL_REPLACEMENT) >= 0;

            boolean ignoreCase = flags.indexOf(IGNORE_CASE) >= 0;
            try
            {
                compilation_ = Pattern.compile(expression, ignoreCase ? Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE : 0);
            }
            catch (PatternSyntaxException e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }

        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            String result = "";

            if (compilation_ != null && value instanceof Value)
            {
                Matcher m = compilation_.matcher(value.toString());

                if (replace_ == null) // use match if there is no replacement
                {
                    if (m.find())
                        result = m.group();
                }
                else
                {
                    result = replaceAll_ ? m.replaceAll(replace_) : m.replaceFirst(replace_);
                }
            }
            return result;
        }
    }

    static class ValueDescriptionFormatter implements IFormatter
    {
        static IFormatterCreator getCreator()
        {
            return new IFormatterCreator()
            {
                private IFormatter formatterInstance;

                public String getType()
                {
                    return VALUE_DESCRIPTION_FORMAT_TYPE;
                }

                public IFormatter create(String pattern)
                {
                    if (pattern.trim().length() > 0)
                    {
                        throw new IllegalArgumentException("ValueDescriptionFormatter doesn't support any patterns");
                    }
                    if (formatterInstance == null)
                    {
                        formatterInstance = new ValueDescriptionFormatter();
                    }
                    return formatterInstance;
                }
            };
        }

        /**
         * Returns the description of the value. A space-separated value is
         * described token by token, joined with "; "; if any token has no
         * description, the value itself is returned.
         */
        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            String stringValue = value.toString();
            if (fieldMetaData == null || stringValue == null || stringValue.length() == 0)
            {
                return stringValue;
            }
            Object desc = (String) fieldMetaData.getValueDescription(stringValue);

            if (desc != null && desc.toString().length() > 0 || stringValue.indexOf(" ") < 0)
            {
                return desc != null ? desc.toString() : stringValue;
            }

            StringBuilder buf = new StringBuilder();
            String values[] = UtilityFunctions.getTokens(stringValue, " ");
            for (int i = 0; i < values.length; i++)
            {
                desc = fieldMetaData.getValueDescription(values[i]); // can be null
                if (desc == null || desc.toString().length() <= 0)
                {
                    return stringValue;
                }

                buf.append(desc.toString());
                if (i != (values.length - 1))
                {
                    buf.append("; ");
                }
            }
            return buf.toString();
        }

    }

    public class QuickFormatter
    {
        private IFieldsMetaData fieldsMetaData_;
        private List<IFormatItem> items_ = new ArrayList<IFormatItem>();
        private int keyCounter_;

        private QuickFormatter(IFieldsMetaData fieldsMetaData)
        {
            fieldsMetaData_ = fieldsMetaData;
        }

        private void addTextItem(String value)
        {
            items_.add(new TextFormatItem(value));
        }

        private void addKeyItem(String value)
        {
            items_.add(new KeyFormatItem(value, keyCounter_++));
        }

        public int getItemCount()
        {
            return items_.size();
        }

        public IFormatItem getItem(int index)
        {
            return items_.get(index);
        }

        public int getKeyCount()
        {
            return keyCounter_;
        }

        public String[] getKeyIdentifiers()
        {
            List<String> result = new ArrayList<String>();

            getKeyIdentifiers(result);

            return result.toArray(new String[result.size()]);
        }

        /**
         * Adds the identifiers of the keys to the collection.
         */
        public void getKeyIdentifiers(java.util.Collection<String> keyIdentifiers)
        {
            for (int i = 0; i < getItemCount(); i++)
            {
                IFormatItem item = getItem(i);
                if (item instanceof KeyFormatItem)
                {
                    keyIdentifiers.add(((KeyFormatItem) item).getKey().getIdentifier());
                }
            }
        }

        /**
         * Returns the items as a syntax tree: a sequence of text nodes and value nodes (identifier
         * with its format), without positions.
         */
        public SyntaxNode getSyntaxTreeRoot()
        {
            List<SyntaxNode> nodes = new ArrayList<SyntaxNode>();
            for (int i = 0; i < getItemCount(); i++)
            {
                IFormatItem item = getItem(i);
                if (item instanceof KeyFormatItem)
                {
                    KeyFormatItem keyItem = (KeyFormatItem) item;
                    nodes.add(new SyntaxNode.ExprNode(null, keyItem.getKey().getIdentifier(), keyItem.formatStr_, false));
                }
                else
                {
                    nodes.add(new SyntaxNode.TextNode(null, item.getValue()));
                }
            }
            return new SyntaxNode.CompositeNode(null, nodes);
        }

        /** Told of absent keys and failed values; null: they are formatted as the items say. */
        private IEvaluationProblemResolver problemResolver_;

        public void setProblemResolver(IEvaluationProblemResolver problemResolver)
        {
            problemResolver_ = problemResolver;
        }

        public IEvaluationProblemResolver getProblemResolver()
        {
            return problemResolver_;
        }

        private String formatKey(KeyFormatItem item, FormatKey key, Object value)
        {
            if (problemResolver_ == null)
            {
                return item.format(value, (fieldsMetaData_ != null) ? fieldsMetaData_.getFieldMetaDataById(key.getIdentifier()) : null);
            }
            SyntaxPosition position = new SyntaxPosition(0, 0);
            if (value == null)
            {
                return problemResolver_.onAbsentKey(position, key.getIdentifier());
            }
            try
            {
                return item.format(value, (fieldsMetaData_ != null) ? fieldsMetaData_.getFieldMetaDataById(key.getIdentifier()) : null);
            }
            catch (RuntimeException ex)
            {
                return problemResolver_.onEvaluationError(position, key.getIdentifier(), ex);
            }
        }

        public String format(IValueProvider valueProvider)
        {
            return format(valueProvider, false);
        }

        public String format(IValueProvider valueProvider, boolean useCompoundKeys)
        {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < getItemCount(); i++)
            {
                IFormatItem item = getItem(i);
                if (item instanceof KeyFormatItem)
                {
                    FormatKey key = ((KeyFormatItem) item).getKey();
                    result.append(formatKey((KeyFormatItem) item, key, valueProvider.getValue((useCompoundKeys) ? key : (Object) key.getIdentifier())));
                }
                else
                {
                    result.append(item.getValue());
                }
            }
            return result.toString();
        }

        public String format(IValueFiller valueFiller)
        {
            return format(valueFiller, false);
        }

        public String format(IValueFiller valueFiller, boolean useCompoundKeys)
        {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < getItemCount(); i++)
            {
                IFormatItem item = getItem(i);
                if (item instanceof KeyFormatItem)
                {
                    FormatKey key = ((KeyFormatItem) item).getKey();
                    Object valueKey = (useCompoundKeys) ? key : (Object) key.getIdentifier();

                    valueContainer_.clear();

                    Object value = valueFiller.fillValue(valueKey, valueContainer_) ? valueContainer_ : null;

                    result.append(formatKey((KeyFormatItem) item, key, value));
                }
                else
                {
                    result.append(item.getValue());
                }
            }
            return result.toString();
        }
    }

    public interface IFormatItem
    {
        public String getValue();
    }

    public static class FormatKey
    {
        private String id_;
        private int index_;

        private FormatKey(String id, int index)
        {
            id_ = id;
            index_ = index;
        }

        public String getIdentifier()
        {
            return id_;
        }

        public int getIndex()
        {
            return index_;
        }

        public String toString()
        {
            return id_;
        }
    }

    private class TextFormatItem implements IFormatItem
    {
        String value_;

        public TextFormatItem(String text)
        {
            value_ = text;
        }

        public String getValue()
        {
            return value_;
        }
    }

    private class KeyFormatItem implements IFormatItem, IFormatter
    {
        FormatKey compoundKey_;
        IFormatter formatter_;
        String formatStr_;

        public KeyFormatItem(String value, int index)
        {
            Object key = extractKey(value);
            String formatStr = extractFormat(value);
            if (formatStr != null)
            {
                String formatType = getFormatType(formatStr);

                if (formatType != null)
                {
                    formatter_ = getFormatter(formatType, getPattern(formatStr, formatType).trim());
                }
            }
            formatStr_ = formatStr;
            compoundKey_ = new FormatKey(key.toString(), index);
        }

        public FormatKey getKey()
        {
            return compoundKey_;
        }

        public String format(Object value, IFieldMetaData fieldMetaData)
        {
            String result = null;

            if (value != null)
            {
                result = value.toString();
                if (formatter_ != null)
                {
                    try
                    {
                        result = formatter_.format(value, fieldMetaData);
                    }
                    catch (RuntimeException ex)
                    {
                        if (logErrors_)
                        {
                            GlobalSystem.getLogFacility().debug().write(ex);
                        }
                    }
                }
            }

            if (result == null)
            {
                result = errorPrefix_ + compoundKey_ + errorSuffix_;
            }

            return result;
        }

        public String getValue()
        {
            return compoundKey_ + getValueKeyDelimiter() + formatStr_;
        }
    }


    public static void main(String[] args)
    {
    }
}
