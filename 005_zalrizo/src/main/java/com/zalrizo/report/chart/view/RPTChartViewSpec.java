/*
 * Holds everything a chart view needs: chart properties, its own copy of the chart element spec,
 * the format rules, the sorting condition and the source references. The element spec is rebuilt
 * coordinate by coordinate on construction, so each view spec owns a distinct RPTChartElementSpec
 * instance. checkStructure validates in order: the element spec, the minimum coordinate count for
 * combo, plot and time charts, the combo series styles, the chart properties, and the format
 * rules. Any ExceptionBase raised along the way is wrapped in an RPTViewStructureException.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.util.ExceptionBase;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ISeriesesProperties;
import com.zalrizo.view.chart.SeriesStyle;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

public class RPTChartViewSpec extends RPTAbstractViewSpec
{
  /**
   * A source must send at least one of these event classes to feed a chart view; the view creator
   * checks sources against this list.
   */
  public final static Class[]  PROCESSABLE_EVENT_CLASSES = { RPTTableEvent.class, RPTBufferedRecordsEvent.class };
  
  protected IChartProperties properties_;
  protected RPTChartElementSpec elementSpec_;
  protected IChartFormatRuleSpec formatRuleSpec_;
  protected IFieldSortingCondition sortingCondition_;
    
  /////////////////////////////////////////////////// 

  public RPTChartViewSpec()
  { 
    this("");
  }

  public RPTChartViewSpec(String viewName)
  { 
    // Uses default ChartProperties and leaves the element spec, format rules, sorting condition
    // and sources null.
    this(viewName, new ChartProperties(), null, null, null, null);
  }

  public RPTChartViewSpec(String viewName, IChartProperties properties, RPTChartElementSpec elementSpec,
      IChartFormatRuleSpec formatRuleSpec, IFieldSortingCondition sortingCondition, IRPTReportReference[] sourceTableReferences)
  {
    this(viewName, properties, elementSpec, formatRuleSpec, sortingCondition, sourceTableReferences, null);
  }
  
  public RPTChartViewSpec(String viewName, IChartProperties properties, RPTChartElementSpec elementSpec,
      IChartFormatRuleSpec formatRuleSpec, IFieldSortingCondition sortingCondition, 
      IRPTReportReference[] sourceTableReferences, IRPTReportReference[] unavailableSourceReportReferences)
  {
    super(viewName, null, sourceTableReferences, unavailableSourceReportReferences);
    
    properties_ = properties;
    formatRuleSpec_ = formatRuleSpec;
    sortingCondition_ = sortingCondition;
    
    // Copies the element spec instead of keeping the caller's instance.
    copyElementSpec(elementSpec);
  }  
  
  public RPTChartViewSpec(RPTChartViewSpec spec)
  {
    // The six-argument form leaves unavailable source references null; close mode, resource path,
    // include name and include context are copied afterwards.
    this(spec.getViewName(), spec.getChartProperties(), spec.getChartElementSpec(),
        spec.getFormatRuleSpec(), spec.getSortingCondition(), spec.getSourceReportReferences());
    setViewCloseMode(spec.getViewCloseMode());
    setResourceFilePath(spec.getResourceFilePath());
    setViewIncludeName(spec.getViewIncludeName());
    setIncludeContext(spec.isIncludeContext());
  }
  
  ///////////////////////////
  
  public IChartProperties getChartProperties ()
  {
    return properties_;
  }

  public RPTChartElementSpec getChartElementSpec()
  {
    return elementSpec_;
  }

  public IChartFormatRuleSpec getFormatRuleSpec ()
  {
    return formatRuleSpec_;
  }
  
  //////////////////////////

  @Override
  protected void checkUncorrectablePart() throws RPTViewStructureException {}

  protected void checkViewStructure() throws ExceptionBase
  {
    // For COMBO charts the styles are invalid unless at least one of the first min(series count,
    // coordinate count) series is BAR. With 3 series and 2 coordinates where only the third series
    // is BAR, the check fails.
    boolean hasInvalidSeriesesStylesForCombo = false;
    if (getChartProperties().getChartType() == ChartType.COMBO)
    {
      ISeriesesProperties seriesesProps = getChartProperties().getSeriesesProperties();
      hasInvalidSeriesesStylesForCombo = true;
      for (int i = 0; i < seriesesProps.getSeriesesCount() && i < getChartElementSpec().getCoordinateCount(); i++)
        if (seriesesProps.getSeriesPropertiesAt(i).getStyle() == SeriesStyle.BAR)
        {
          hasInvalidSeriesesStylesForCombo = false;
          break;
        }
    }
    
    if (hasInvalidSeriesesStylesForCombo)
      throw RPTChartViewStructureException.createInvalidSeriesesStylesForCombo();
    
    // Chart properties are checked after the combo rule, and format rules only when present.
    getChartProperties().checkStructure();
    IChartFormatRuleSpec formatRuleSpec = getFormatRuleSpec();
    if (formatRuleSpec != null)
      formatRuleSpec.checkStructure();
  }
  
  public void checkStructure() throws RPTViewStructureException
  {
    super.checkStructure();
    
    try
    {
      // Needs a non-null element spec; the constructors leave it null when none is given.
      getChartElementSpec().checkStructure();
      
      ChartType ct = getChartProperties().getChartType();
      // These chart types need at least two coordinates, so a PLOT spec with one coordinate is
      // rejected.
      if ((ct == ChartType.COMBO || ct == ChartType.PLOT || ct == ChartType.TIME)
          && getChartElementSpec().getCoordinateCount() < 2)
        throw RPTChartViewStructureException.createNotEnoughFieldsForPlotChart();
      
      checkViewStructure();
    }
    catch (ExceptionBase e)
    {
      // Callers see only RPTViewStructureException, whatever check failed.
      throw new RPTViewStructureException(e);
    }
  }
  
  public IFieldSortingCondition getSortingCondition()
  {
    return this.sortingCondition_;
  }
  
  private void copyElementSpec(RPTChartElementSpec elementSpec)
  {
    if (elementSpec != null)
    {
      // Both arrays are sized to the coordinate count and filled index by index, so identifier i
      // stays paired with parameters i in the new spec.
      Object[] coordinateIdentifiers = new Object[elementSpec.getCoordinateCount()];
      IRPTCoordinateCalculatorParameters[] coordinateCalculatorParameters = 
        new IRPTCoordinateCalculatorParameters[elementSpec.getCoordinateCount()];
      
      for (int i = 0; i < elementSpec.getCoordinateCount(); i++)
      {
        coordinateIdentifiers[i] = elementSpec.getCoordinateCalculatorIdentifierAt(i);
        coordinateCalculatorParameters[i] = elementSpec.getCoordinateCalculatorParametersAt(i);
      }
      
      elementSpec_ = new RPTChartElementSpec(coordinateIdentifiers,
          coordinateCalculatorParameters,
          elementSpec.getLabelCalculatorIdentifier(),
          elementSpec.getLabelCalculatorParameters(),
          elementSpec.getChartMetaDataIdentifier());
    } else {
      elementSpec_ = null;
    }
  }

} // end RPTChartViewSpec
