/*
 * Continuous axis whose tick values are millisecond timestamps, labelled through an inner date
 * formatter installed in the constructor. The formatter can label in two tiers: a detail pattern
 * at the first tick and whenever the year changes, and a year-free brief pattern otherwise.
 * TimeFormatPattern derives both tiers from the user format. The tier depends on the previously
 * labelled year, so calcMajorTicks clears that memory before each tick pass.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.TimeAxisScaleProperties;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

import java.text.FieldPosition;
import java.util.Date;

public class VPTimeAxis extends VPAbstractContinuousAxis {
    private static final long serialVersionUID = 1L;
    protected TimeLabelFormatter formatter_;

    public VPTimeAxis(GraphViewer viewer) {
        super(viewer);
        formatter_ = new TimeLabelFormatter();
        setTickValueFormatter(formatter_);
    }

    @Override
    protected IAxisScaleProperties createDefaultAxisScaleProperties() {
        return new TimeAxisScaleProperties();
    }

    @Override
    protected void calcMajorTicks(int n, int autostep, int type) {
        // Clearing lastDate makes the first label formatted after this point use the detail
        // pattern.
        formatter_.reinitForCalc();
        super.calcMajorTicks(n, autostep, type);
    }
    
    @Override
    public Object getIdentifier() {
        return "timeAxis";
    }
    
    @Override
    public void setScaleProperties(IAxisScaleProperties iProps) {
        if (iProps instanceof TimeAxisScaleProperties) {
            super.setScaleProperties(iProps);
        } else {
            setCommonScaleProperties(iProps);
        }
    }
    
    public void setOnlyOneLabelInPeriod(boolean value) {
        formatter_.setOnlyOneLabelInPeriod(value);
    }
    
    public boolean isOnlyOneLabelInPeriod() {
        return formatter_.onlyOneLabelInPeriod;
    }
    
    public IDoubleStringFormatter getFormatter() {
        return formatter_;
    }

    private class TimeLabelFormatter implements IDoubleStringFormatter {
        private Date lastDate;
        private boolean onlyOneLabelInPeriod = false;
        private TimeFormatPattern formatPattern = new TimeFormatPattern();
        private String format;
        private TimeZoneDateFormat dateFormat = new TimeZoneDateFormat();
        
        private Date scratchDate = new Date();

        void setOnlyOneLabelInPeriod(boolean value) {
            onlyOneLabelInPeriod = value;
            // Re-applying the current format resets the cached brief and detail patterns.
            setFormat(getFormat());
        }

        void reinitForCalc() {
            lastDate = null;
        }

        @Override
        public void setFormat(String fmt) {
            format = fmt;
            dateFormat.setFormat(fmt);
            formatPattern.setPattern(dateFormat.toPattern());
        }
        
        @Override
        public String getFormat() {
            return format;
        }

        public String formatDouble(double value, boolean flag, int precision,
                boolean forceFractions, boolean trimZeros) {

            // The value is truncated to whole milliseconds, and the flag, precision and trimming
            // arguments are not used. One Date is reused for every call, so calls are expected one
            // at a time.
            scratchDate.setTime((long)value);
            return format(scratchDate, new StringBuffer(), new FieldPosition(0)).toString();
        }

        public StringBuffer format(Date date, StringBuffer stringbuffer,
                FieldPosition fieldposition) {
            if (onlyOneLabelInPeriod) {

                // For ticks running from one year into the next, the first tick gets the detail
                // pattern and the rest of that year the brief one. The first tick of the next year
                // gets the detail pattern again, because lastDate moves only when the year
                // changes.
                if (null == lastDate || lastDate.getYear() != date.getYear()) {
                    
                    // lastDate must be a copy because formatDouble passes its reused scratch Date,
                    // whose time changes on the next call.
                    if (null == lastDate) {
                        // create a new date
                        lastDate = new Date(date.getTime());
                    } else {
                        // reuse the same date
                        lastDate.setTime(date.getTime());
                    }
                    
                    // use the pattern of the detail label
                    dateFormat.applyPattern(formatPattern.getDetailPattern());
                } else {
                    // use the pattern of the brief label  
                    dateFormat.applyPattern(formatPattern.getBriefPattern());
                }
            }
            else {
              
                dateFormat.applyPattern(formatPattern.getPattern());
            }
            
            return dateFormat.format(date, stringbuffer, fieldposition);
        }
    }

    private class TimeFormatPattern {
        private String pattern;
        private String briefPattern;
        private String detailPattern;
        private final static String separators = " .,/\\";
        
        TimeFormatPattern() {
            
        }
        
        void setPattern(String pattern) {
            this.pattern = pattern;
            // derived patterns are rebuilt from the new pattern on demand
            briefPattern = null;
            detailPattern = null;
        }
        
        String getPattern() {
            // A blank or unset pattern falls back to the scale model's default format. The cast
            // holds because this axis only ever stores TimeAxisScaleProperties.
            return pattern == null || pattern.trim().length() == 0 ? 
                    ((TimeAxisScaleProperties)getScaleProperties()).getDefaultFormat() : pattern;
        }
        
        String getBriefPattern() {
            // Built once from getPattern and cached until setPattern clears it.
            if (null == briefPattern) {
                briefPattern = toBriefPattern(getPattern());
            }
            return briefPattern;
        }
        
        String getDetailPattern() {
            if (null == detailPattern) {
                detailPattern = toDetailPattern(getPattern());
            }
            return detailPattern;
        }
        
        /**
         * Deletes every 'y' together with the separators just before and just after each year run.
         * For example, yyyy.MM.dd becomes MM.dd, and dd/MM/yyyy becomes dd/MM.
         */
        private String toBriefPattern(final String pattern) {
            String briefPattern;
            StringBuffer buf = new StringBuffer(pattern);
            int endPrefix = 0;
            boolean wasYear = false;
            for  ( ; endPrefix < buf.length() ; ) {

                if (buf.charAt(endPrefix) == 'y') {
                    // remove all 'y'
                    // remove the separators right before the first 'y'
                    
                    if (!wasYear) endPrefix -= skipSeparators(buf, endPrefix-1, false);
                    wasYear = true;
                    // Deleting shifts the next character into endPrefix, so the index is not
                    // advanced.
                    buf.delete(endPrefix, endPrefix + 1);
                    continue;

                } else {
                    // remove the separators right after the last 'y'
                    if (wasYear) skipSeparators(buf, endPrefix, true);
                    wasYear = false;
                    endPrefix++;
                }
            }
            briefPattern = buf.toString();
            return briefPattern;
        }
        
        private String toDetailPattern(final String pattern) {
            // put the year portion on its own line, dropping the separators around it
            String detailPattern;
            int endPrefix = 0;
            boolean wasYear = false;
            StringBuffer p = new StringBuffer(pattern);

            for (; endPrefix < p.length();) {

                if (p.charAt(endPrefix) == 'y') {
                    if (!wasYear) {
                        // first year character encountered
                        endPrefix -= skipSeparators(p, endPrefix - 1, false);
                        // The backward skip has moved endPrefix onto the first removed separator,
                        // so dd/MM/yyyy becomes dd/MM, a line break, then yyyy.
                        p.insert(endPrefix, '\n');
                    }
                    wasYear = true;
                } else {
                    if (wasYear) {
                        // new date portion
                        skipSeparators(p, endPrefix, true);
                        // The forward skip deletes separators at endPrefix, so the break goes
                        // right before the next date field.
                        p.insert(endPrefix, '\n');
                    }
                    wasYear = false;
                }
                // After an insertion, this step lands back on the character that triggered it, and
                // the wasYear flag then treats it as already handled.
                endPrefix++;
            }
            

            detailPattern = p.toString();

            return detailPattern;
        }
        
        /**
         * Deletes consecutive characters from the set space, dot, comma, slash and backslash,
         * starting at startIndex. A forward scan keeps deleting at the same index, while a
         * backward scan walks left.
         */
        private int skipSeparators(StringBuffer buf, int startIndex, boolean forward) {
            int index = startIndex;
            // index >= 0 stops a backward scan at the start of the buffer, for example when the
            // pattern begins with 'y'.
            while (index < buf.length() && index >= 0 && separators.indexOf(buf.charAt(index)) > -1) {
                buf.delete(index, index + 1);
                if (!forward) {
                    index--;
                }
            }
            // Going backward, the number removed lets callers pull their index back: startIndex 5
            // with one separator there ends at index 4 and returns 1. Going forward, deletions sit
            // at the caller's index, so nothing before it shifts and 0 is returned.
            return forward ? 0 : startIndex - index;
        }
    }

    
    
   

}
