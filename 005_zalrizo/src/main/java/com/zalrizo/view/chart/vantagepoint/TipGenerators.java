/*
 * Builds the HTML tooltip text for chart points, in one of three forms picked by the legend style.
 * Each tip starts with the shared HTML init string. The two automatic forms gather the point's
 * parameters that have field metadata and pass the subclass filter, group dotted names by their
 * prefix, sort them, and format each value by its field type. The custom form fills a user
 * pattern, and the formatter calls back into the generator for the current point's values. Each
 * instance reuses its buffers and its current point, so one instance should handle only one tip at
 * a time.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.IPointLegendProperties;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.html.HTMLUtils;

import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class TipGenerators {

  /**
   * ALL_FIELDS shows every parameter that has metadata, CUSTOM uses the legend's pattern, and any
   * other style shows only the chart's coordinate fields.
   */
  static ITipGenerator createGenerator(IRPTChartDataInfo chartDataInfo, IPointLegendProperties legendProperties) {
    switch (legendProperties.getStyle()) {
    case ALL_FIELDS:
      return new AllAutoTipGenerator(chartDataInfo, legendProperties);
    case CUSTOM:
      return new CustomTipGenerator(legendProperties);
    default:
      return new VisibleAutoTipGenerator(chartDataInfo, legendProperties);
    }
  }

  static interface ITipGenerator {
    static final String NEW_LINE = "<br>";

    String createPointTip(IPointData pointData);
  }

  private static abstract class AbstractTipGenerator implements ITipGenerator {
    private final StringBuilder tipBuffer = new StringBuilder();

    /**
     * A null point still gives a tip that holds only the HTML init string.
     */
    public String createPointTip(final IPointData pointData) {
      tipBuffer.setLength(0);
      tipBuffer.append(VUtilityFunctions.getHtmlInitString());
      if (pointData != null)
        generateTip(pointData, tipBuffer);
      return tipBuffer.toString();
    }

    abstract void generateTip(IPointData pointData, StringBuilder tipBuffer);
  }

  private static abstract class AutoTipGenerator extends AbstractTipGenerator {
    private final String timestampName = "Timestamp";
    final IRPTChartDataInfo chartDataInfo_;
    private final TimeZoneDateFormat timestampFormatter = new TimeZoneDateFormat();
    private final DecimalFormat pxFormatter = new DecimalFormat();
    private final DecimalFormat qtyFormatter = new DecimalFormat();

    AutoTipGenerator(IRPTChartDataInfo chartDataInfo, IPointLegendProperties legendProperties) {
      chartDataInfo_ = chartDataInfo;
      applyTimestampFormat(legendProperties.getTimestampFormat());
      applyPxFormat(legendProperties.getPxFieldsFormat());
      applyQtyFormat(legendProperties.getQtyFieldsFormat());
    }

    abstract boolean isAcceptable(String parameterName);

    /**
     * A single NUL character marks names without a dot. In the sorted map it comes ahead of any
     * group name that starts with a printable character, so ungrouped parameters are listed first.
     */
    private final String noGroupKey = "\0";
    private final char separator = '.';
    private final StringBuffer groupBuffer = new StringBuffer();

    /**
     * Groups are emitted in sorted order, and parameters in sorted order within each group. For
     * example, "Last", "Bid.Qty" and "Bid.Px" produce "Last: …<br>", then a styled "Bid<br>", then
     * "Px: …<br>Qty: …<br>".
     */
    void generateTip(final IPointData pointData, final StringBuilder tipBuffer) {
      Map<String, SortedSet<String>> sortedNames = groupParameters(pointData);
      for (String groupName : sortedNames.keySet()) {
        groupBuffer.setLength(0);
        SortedSet<String> parameters = sortedNames.get(groupName);
        for (String parameter : parameters) {
          // The full identifier is rebuilt, because the value and the metadata are looked up by
          // the full name, not by the label.
          String parameterName = groupName.equals(noGroupKey) ? parameter : groupName + separator + parameter;
          appendParameter(groupBuffer, parameter, getFieldMetaData(parameterName), pointData.getParameterValue(parameterName));
        }
        // Missing, NaN and infinite values add no text, so a group whose values are all missing
        // gets no header.
        if (groupBuffer.length() > 0) {
          if (!groupName.equals(noGroupKey))
            tipBuffer.append(HTMLUtils.applyFontStyle(groupName, 1, null, 1, null)).append(NEW_LINE);
          tipBuffer.append(groupBuffer);
        }
      }
    }

    private Map<String, SortedSet<String>> groupParameters(final IPointData pointData) {
      Map<String, SortedSet<String>> result = new TreeMap<String, SortedSet<String>>();
      Collection<String> allNames = collectParameterNames(pointData);
      for (String parameterName : allNames) {
        // The name is split at its last dot, so "A.B.C" goes into group "A.B" under label "C".
        int idx = parameterName.lastIndexOf(separator);
        String prefix = idx == -1 ? noGroupKey : parameterName.substring(0, idx);
        String suffix = idx == -1 ? parameterName : parameterName.substring(idx + 1);
        // Labels go into a TreeSet, so a repeated name within a group appears only once.
        if (result.get(prefix) == null)
          result.put(prefix, new TreeSet<String>());
        result.get(prefix).add(suffix);
      }
      return result;
    }

    private Collection<String> collectParameterNames(final IPointData pointData) {
      Collection<String> parameterNames = new ArrayList<String>();
      for (int i = 0, n = pointData.getParameterCount(); i < n; ++i) {
        String parameterName = pointData.getParameterIdentifierAt(i).toString();
        // A name must have metadata to be listed. appendParameter relies on this, because it reads
        // the metadata type without a null check.
        if (getFieldMetaData(parameterName) != null && isAcceptable(parameterName))
          parameterNames.add(parameterName);
      }
      // Timestamp is added whenever the metadata knows it, even if the point does not list it or
      // the subclass filter would reject it.
      if (!parameterNames.contains(timestampName) && getFieldMetaData(timestampName) != null)
        parameterNames.add(timestampName);
      return parameterNames;
    }

    /**
     * Format.format requires a FieldPosition. One instance is shared by all three formatters.
     */
    private final FieldPosition fieldPosition = new FieldPosition(0);

    private void appendParameter(final StringBuffer sb, final Object parameterName, final IFieldMetaData fieldMetaData, Object parameterValue) {
      // Value wrappers are unwrapped to a double. NaN and infinity count as missing, so nothing is
      // appended for them.
      if (parameterValue instanceof Value) {
        double v = ((Value) parameterValue).doubleValue();
        parameterValue = Double.isInfinite(v) || Double.isNaN(v) ? null : Double.valueOf(v);
      }

      if (parameterValue != null) {
        sb.append(parameterName).append(": ");
        switch (fieldMetaData.getType()) {
        case Value.typePrice:
          pxFormatter.format(parameterValue, sb, fieldPosition);
          break;
        case Value.typeTime:
        case Value.typeUTCTimestamp:
          timestampFormatter.format(parameterValue, sb, fieldPosition);
          break;
        case Value.typeQty:
          qtyFormatter.format(parameterValue, sb, fieldPosition);
          break;
        default:
          // Types other than price, time and quantity are appended through their string form.
          sb.append(parameterValue);
        }
        sb.append(NEW_LINE);
      }
    }

    private IFieldMetaData getFieldMetaData(final Object parameterName) {
      return chartDataInfo_.getFieldsMetaData().getFieldMetaDataById(parameterName);
    }

    /**
     * If the legend's pattern is rejected, a fixed fallback pattern is used.
     */
    private void applyTimestampFormat(final String pattern) {
      try {
        timestampFormatter.setFormat(pattern);
      } catch (Exception e) {
        timestampFormatter.setFormat("HH:mm TZ:'<local>'");
      }
    }

    private void applyPxFormat(final String pattern) {
      try {
        pxFormatter.applyPattern(pattern);
      } catch (Exception e) {
        pxFormatter.applyPattern("#0.##");
      }
    }

    private void applyQtyFormat(final String pattern) {
      try {
        qtyFormatter.applyPattern(pattern);
      } catch (Exception e) {
        qtyFormatter.applyPattern("#,###");
      }
    }
  }

  private static class AllAutoTipGenerator extends AutoTipGenerator {

    AllAutoTipGenerator(IRPTChartDataInfo chartDataInfo, IPointLegendProperties legendProperties) {
      super(chartDataInfo, legendProperties);
    }

    @Override
    boolean isAcceptable(String parameterName) {
      return true;
    }
  }

  private static class VisibleAutoTipGenerator extends AutoTipGenerator {
    VisibleAutoTipGenerator(IRPTChartDataInfo chartDataInfo, IPointLegendProperties legendProperties) {
      super(chartDataInfo, legendProperties);
    }

    @Override
    boolean isAcceptable(String parameterName) {
      // A name is accepted only if it equals one of the coordinate field names exactly. The
      // coordinate list is scanned once for each parameter.
      int coordinateCount = chartDataInfo_.getCoordinateCount();
      for (int i = 0; i < coordinateCount; ++i) {
        if (chartDataInfo_.getCoordinateFieldNameAt(i).equals(parameterName))
          return true;
      }
      return false;
    }
  }

  private static class CustomTipGenerator extends AbstractTipGenerator implements IValueProvider {
    private static final String SPACE_ENTITY = "&nbsp;";
    private final TextFormatter.QuickFormatter quickFormatter;
    private IPointData currentPoint;

    CustomTipGenerator(IPointLegendProperties legendProperties) {
      String pattern = legendProperties.getCustomFormat();
      // The two-character sequences backslash-n and backslash-t in the user pattern become a line
      // break and four non-breaking spaces. The pattern is compiled once, when the generator is
      // built.
      pattern = pattern.replace("\\n", NEW_LINE);
      pattern = pattern.replace("\\t", SPACE_ENTITY + SPACE_ENTITY + SPACE_ENTITY + SPACE_ENTITY);
      quickFormatter = new TextFormatter(false).createQuickFormatter(pattern);
    }

    @Override
    void generateTip(IPointData pointData, StringBuilder tipBuffer) {
      // The point must be stored before formatting, because the formatter reads values back
      // through getValue during the call.
      currentPoint = pointData;
      tipBuffer.append(quickFormatter.format(this));
    }

    public Object getValue(final Object parameter) {
      return currentPoint.getParameterValue(parameter);
    }
  }
}
