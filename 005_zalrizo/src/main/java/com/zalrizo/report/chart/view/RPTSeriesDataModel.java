/*
 * Represents one chart series backed by a single coordinate of the owning RPTChartDataModel.
 * Values, point count, labels and point data are all read from that model, with this series' index
 * selecting the coordinate.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.view.chart.model.AbstractSeriesDataModel;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.presentation.PresentationUtil;

//////////////////////////////////////////////////////////////////////////////

class RPTSeriesDataModel extends AbstractSeriesDataModel
{
  
  ///////////////// Representation //////////////////
  
  private Object identifier;
  
  private RPTChartDataModel dataModel;
  
  private int seriesIndex;
  
  /////////////////////////////
  
  public RPTSeriesDataModel (Object identifier, RPTChartDataModel dataModel, int seriesIndex)
  {
    this.identifier = identifier;
    this.dataModel = dataModel;
    this.seriesIndex = seriesIndex;
  }

  /////////////// ISeriesDataModel ///////////////
  
  public Object getLabel()
  {
    // The label is the registered presentation of the identifier.
    return PresentationUtil.getPresentation(getIdentifier());
  }

  public double getCoordValueAt(int coordIndex, int pointIndex)
  {
    // Only coordinate 0 exists per series; getCoordValueAt(0, 4) on series 1 reads coordinate 1 of
    // point 4.
    if (coordIndex != 0)
      throw new IllegalArgumentException("Illegal coordIndex value. Series contains only 1 coord"); 
    return dataModel.getValue(seriesIndex, pointIndex);
  }
  
  public int getCoordCount()
  {
    return 1;
  }

  public int getPointCount()
  {
    return dataModel.getPointCount();
  }
  
  public Object getPointLabel(int point)
  {
    return dataModel.getPointLabel(point);
  }

  public Object getIdentifier ()
  {
    return identifier;
  }

  public IPointData getPointData (int index)
  {
    return dataModel.getPointData(index);
  }
  
} // end RPTSeriesDataModel
