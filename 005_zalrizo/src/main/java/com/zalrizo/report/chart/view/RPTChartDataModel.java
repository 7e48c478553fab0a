/*
 * Adapts a chart element's point list to the chart data model by creating one series model per
 * coordinate of the element's spec. Each series reads its values back through getValue, with its
 * own index as the coordinate. The point list is fetched from the element on every call, so the
 * model always reflects the element's current points and keeps no copy of them. Point changes are
 * not stored here; they only trigger notifications to the model's listeners.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.chart.IRPTChartPoint;
import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.chart.RPTChartElement;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.chart.RPTChartPointList;
import com.zalrizo.view.chart.model.AbstractChartDataModel;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;

class RPTChartDataModel extends AbstractChartDataModel 
{
  //////////////// Representation /////////////////
  
  protected RPTSeriesDataModel[] seriesModels_;

  protected RPTChartElement chartElement_;
  
/////////////////////////////
  
  public RPTChartDataModel (RPTChartElement chartElement)
  {
    this.chartElement_ = chartElement;
    RPTChartElementSpec spec = chartElement.getChartSpec();
    seriesModels_ = new RPTSeriesDataModel[spec.getCoordinateCount()];
    
    for( int i = 0 ; i != seriesModels_.length ; ++i )
    {
      IRPTCoordinateCalculatorParameters coordParams = spec.getCoordinateCalculatorParametersAt(i);
      // The series identifier is the value of the first parameter of coordinate i's calculator
      // parameters, so each coordinate needs at least one parameter. The index i ties the series
      // to coordinate i when values are read.
      seriesModels_[i] = new RPTSeriesDataModel(coordParams.getParameterValue(coordParams.getParameterIdentifierAt(0)), this, i);
    }
  }  
  
  public void addPoint (IRPTChartPoint point)
  {
    // Looks up the point's position in the element's list and reports only that index as changed.
    // The point must already be in the list when this runs.
    firePointChanged(getPointList().getIndexOfChartPoint(point));
  }

  public void removePoint (IRPTChartPoint point)
  {
    // The point is not used; a whole-data change is fired instead. RPTVChartPanel.clear relies on
    // this by passing null.
    fireDataChanged();
  }
 
  ///////////////////// ISeriesesDataModel ////////////////////////
   
  public int getCoordCount(){ return 1; }
   
  //////////////// ChartDataModel ///////////////

  public int getSeriesDataModelCount()
  {
    return seriesModels_.length;
  }

  public ISeriesDataModel getSeriesDataModelAt(int index)
  {
    return seriesModels_[index];
  }

  /////////////////////  IChartDataModel /////////////////////
  
  public Object getLabel()
  {
    return null;
  }

  public Object getPointLabel(int point)
  {
    return getPointList().getChartPointAt(point).getLabel();
  }

  public int getPointCount()
  {
    return getPointList().getCoordinateCount();
  }

  protected double getValue (int coordIndex, int pointIndex)
  { 
    // The coordIndex here is the series index passed by RPTSeriesDataModel. For example, series 2
    // asking for point 5 reads coordinate 2 of the fifth chart point.
    return getPointList().getChartPointAt(pointIndex).getCoordinateValueAt(coordIndex);
  }

  protected IPointData getPointData (int point)
  { 
    // Builds a new wrapper on every call rather than caching one per point.
    return new ChartPointData(getPointList().getChartPointAt(point));
  }

  /////////////////////////
  
  protected RPTChartPointList getPointList()
  {
    return chartElement_.getChartPointList();
  }
    
  ///////////////// Interface for Chart Model //////////////////
 
  protected static class ChartPointData implements IPointData
  {
    /**
     * Delegates the identifier and parameter lookups straight to the wrapped chart point.
     */
    private IRPTChartPoint chartPoint; 
    
    public ChartPointData(IRPTChartPoint chartPoint)
    {
      this.chartPoint = chartPoint;
    }
    
    public Object getIdentifier ()
    {
      return chartPoint.getIdentifier();
    }
        
    public int getParameterCount()
    { 
      return chartPoint.getParameterCount();
    }
  
    public Object getParameterIdentifierAt(int index)
    {
      return chartPoint.getParameterIdentifierAt(index);
    }
   
    public Object getParameterValue(Object parameterIdentifier)
    {
      return chartPoint.getParameterValue(parameterIdentifier);
    }
    
    public Object clone ()
    {
      // Cloning is refused, so callers cannot duplicate this point data.
      throw new UnsupportedOperationException();
    }
    
  } // end ChartPointData
  
} // end RPTChartDataModel
