package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.AxisType;

/**
 * Abstract class that implements base methods of
 * IChartProperties. 
 */
public abstract class AbstractChartProperties
  implements IChartProperties
{
  /**
   * Return an index of the element in the specified 
   * array or -1 if it was not found.
   * @param element element to search for
   * @param elements array with elements
   */
  protected static int getIndexOfElementInArray(
    Object element, Object[] elements)
  {
    // Linear search using element.equals, so the first match wins and a null element throws
    // NullPointerException.
    int foundAt = -1;
    for(int i = 0; i < elements.length; i++)
    {
      if(element.equals(elements[i]))
      {
        foundAt = i;
        break;
      }
    }
    return foundAt; 
  }
  
  // ----------list of listeners---------------------------
  
  // elements are proiected by lock
  private IChartPropertiesListener[] listeners = 
    new IChartPropertiesListener[0];
    
  /**
   * Adds listener of <code>ChartPropertiesEvent</code>.
   */
  public synchronized void addListener(IChartPropertiesListener listener)
  {
    if(listener == null)
    {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    else
    {
      // Copy-on-write: a new array is built and assigned, never changed in place, so fireEvent can
      // iterate its snapshot while listeners are added or removed.
      IChartPropertiesListener[] remembered = this.listeners;
      int i = 
        getIndexOfElementInArray(listener, remembered);
      
      // A listener already present by equals is ignored, so each listener is registered at most
      // once.
      if(i < 0)
      {
        int oldLen = remembered.length;
        IChartPropertiesListener[] newList = 
          new IChartPropertiesListener[oldLen + 1];
        
        // save listeners order
        System.arraycopy(remembered, 0, newList, 0, oldLen);
        newList[oldLen] = listener;
        // set instead of old
        this.listeners = newList;
      }
    }
  
  }

  /**
   * Removes listener of <code>ChartPropertiesEvent</code>.
   */
  public synchronized void removeListener(IChartPropertiesListener listener)
  {
    int i;
    if(listener == null)
    {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    else 
    {
      IChartPropertiesListener[] remembered = this.listeners; 
      i = getIndexOfElementInArray(listener, remembered);
      
      // Removing a listener that is not registered does nothing.
      if(i >= 0)
      {
        int oldLen = remembered.length;
        IChartPropertiesListener[] newList = 
          new IChartPropertiesListener[oldLen - 1];
        
        // save listeners order
        System.arraycopy(remembered, 0, newList, 0, i);
        // Example: with 4 listeners and i = 1, index 0 is copied, then elements 2 and 3 move to
        // positions 1 and 2 (oldLen - i - 1 = 2).
        System.arraycopy(remembered, i + 1, newList, i, oldLen - i - 1);
        // set instead of old
        this.listeners = newList; 
      }      
    }
  }
  
  /**
   * Returns true if <code>listener</code>
   * is a listener of <code>ChartPropertiesEvent</code>,
   * otherwise false
   */
  public boolean containsListener(IChartPropertiesListener listener)
  {
    // Reads the current array without locking. A null listener throws NullPointerException here,
    // not IllegalArgumentException.
    return getIndexOfElementInArray(listener, this.listeners) >= 0;
  }
  
  /**
   * Fires specified event
   */
  protected void fireEvent(ChartPropertiesEvent event)
  {
    // the listeners array is replaced on every change,
    // so the current reference can be read
    // without synchronization
    IChartPropertiesListener[] copy = this.listeners;
    
    // Listeners are called in registration order. Changes made during delivery affect only later
    // events. An exception from one listener stops delivery to the rest.
    for (int i = 0; i < copy.length; i++)
    {
      copy[i].processChartPropertiesEvent(event);
    }
    
  }
  /**
   * Fires that chart has been changed.
   */
  protected void fireChartChanged()
  {
    fireEvent(new ChartPropertiesEvent(this));
  }
  
  
  /**
   * Fires that colors in all series has been changed.
   */
  protected void fireChartColorChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.CHART_COLOR_CHANGED));
  }
  /**
   * Fires that axes properties has been changed.
   */
  protected void fireAxesPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.AXES_PROPERTIES_CHANGED));
  }
  
  /**
   * Fires that chart type has been changed.
   */
  protected void fireChartTypeChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.CHART_TYPE_CHANGED));
  }
  
  /**
   * Fires that toolpanel properties has been changed.
   */
  protected void fireToolPanelPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.TOOLPANEL_PROPERTIES_CHANGED));
  }
  /**
   * Fires that text notes properties has been changed.
   */
  protected void fireTextNotesPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.TEXT_NOTES_PROPERTIES_CHANGED));
  }

 
  /**
   * Fires that properties of label has been changed.
   */
  protected void fireLegendPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.LEGEND_PROPERTIES_CHANGED));
  }
  
  /**
   * Fires that tracking properties has been changed.
   */
  protected void fireTrackingPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.TRACKING_PROPERTIES_CHANGED));
  }
  
  /**
   * Fires that statistics properties has been changed.
   */
  protected void fireStatisticsPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.STATISTICS_PROPERTIES_CHANGED));
  }
  /**
   * Fires that properties in serieses have been changed.
   */
  protected void fireSeriesPropertiesChanged()
  {
    fireEvent(new ChartPropertiesEvent(this, ChartPropertiesEvent.SERIES_PROPERTIES_CHANGED));
  }

  /**
   * Methods copies all 
   * property values from source chart properties
   */
  public void copy(IChartProperties chartProperties)
  {
    // Only the axes are rebuilt here; every other property group is passed to its setter as the
    // source returns it.
    this.setChartType(chartProperties.getChartType());
    this.setConnectPoints(chartProperties.isConnectPoints());
    this.setDrawPoints(chartProperties.isDrawPoints());        
    this.setLabelsVisible(chartProperties.isLabelsVisible());
    this.setToolPanelProperties(chartProperties.getToolPanelProperties());
    this.setBackgroundColor(chartProperties.getBackgroundColor());
    this.setTextNotesProperties(chartProperties.getTextNotesProperties());
    this.setBarsStacked(chartProperties.isBarsStacked());
    this.setAreaSplitting(chartProperties.isAreaSplitted(),
                  chartProperties.getAreaSplitting());
    this.setLegendProperties(chartProperties.getLegendProperties());
    
    IAxesProperties axesProperties =
      chartProperties.getAxesProperties();
    // AxesProperties builds a new AxisProperties for each axis, so this chart does not hold the
    // source's axis objects.
    this.setAxesProperties(new AxesProperties(axesProperties));
    this.setPointLabelProperties(chartProperties.getPointLabelProperties());
    this.setTrackingProperties(chartProperties.getTrackingProperties());
    this.setStatisticsProperties(chartProperties.getStatisticsProperties());
    this.setSeriesesProperties(chartProperties.getSeriesesProperties());
    this.setCurvesProperties(chartProperties.getCurvesProperties());
  }
  
  /* (non-Javadoc)
   * @see com.zalrizo.view.chart.IChartProperties#checkStructure()
   */
  public void checkStructure() throws ChartPropertiesStructureException
  {
    // check axes
    IAxesProperties axesProps = getAxesProperties();    
    AxisType[] axes = axesProps.getAxes();
    // Axes are checked in getAxes order. The first failure stops the loop and is rethrown with the
    // axis type attached.
    for(int i = 0, size = axes.length; i < size; i++)
    {
      AxisType type = axes[i];
      IAxisProperties axProps = axesProps.getAxisProperties(type);
      try
      {
        axProps.checkStructure();
      }
      catch(ChartPropertiesStructureException e)
      {
        ChartPropertiesStructureException e1 = 
          ChartPropertiesStructureException.createErrorOnAxis(e, type); 
        throw e1;
      }      
    }
    
  }
  
}
