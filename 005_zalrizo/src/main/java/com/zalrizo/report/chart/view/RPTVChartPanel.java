/*
 * Swing panel that hosts a view's chart inside a bevel-bordered content panel, with an action set
 * built for that view. It registers with the presentation registry, so presentation changes
 * revalidate and repaint the chart once one exists. Point additions, removals and clearing are
 * passed to chartDataModel_, and printing, properties and uninitialize read chart_, so both must
 * be set before those calls. A right click on the chart builds a fresh context menu each time and
 * keeps the latest one for uninitialize.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.chart.IRPTChartPoint;
import com.zalrizo.report.chart.RPTChartElement;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.chart.RPTVDefaultChartActionSet;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.SortedChartDataModel;
import com.zalrizo.view.chart.model.TableFieldsPointComparator;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.presentation.PresentationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class RPTVChartPanel extends JPanel implements IRPTPrintingDelegator, IPresentationListener 
{
  private static final long serialVersionUID = 1L;

  //////////////// Representation ///////////////////////
  
  protected IChart chart_;
  
  protected RPTChartDataModel chartDataModel_;
  
  protected SortedChartDataModel sortedChartDataModel_;
  
  protected JPanel contentPanel_;
  
  protected RPTVDefaultChartActionSet chartActionSet_;
  
  protected TableFieldsPointComparator pointComparator_;
  
  protected IChartPointFormatProvider formatProvider_;
    
  private JMenu chartMenu;
  
  private IRPTView view;
  
  ////////////////////////////////////
 
  public RPTVChartPanel (IRPTView view)
  {
    this.view = view;
    // Runs from the constructor after view is stored, because the action set is built for that
    // view.
    prepare();
  }
  

  protected void prepare()
  {
    contentPanel_ = new JPanel(new BorderLayout());
    contentPanel_.setBorder(BorderFactory.createLoweredBevelBorder());
    setLayout(new BorderLayout());
    add(contentPanel_, BorderLayout.CENTER);
    
    chartActionSet_ = createChartActionSet();
   
    // Registration is what makes presentationChanged get called.
    PresentationUtil.attachToPresentationRegistry(this);
  }
  
  protected RPTChartDataModel createModel(RPTChartElement chartElement)
  {
    return new RPTChartDataModel(chartElement);
  }
  
  protected IChart createChart(IChartDataModel dataModel)
  {
    // The popup activator and key bindings are installed only when the viewer is a JComponent.
    IChart chart = ChartFactory.createChart(dataModel);
    if (chart.getViewerComponent() instanceof JComponent)
      RPTVUtilityFunctions.installMenuAndActions((JComponent)chart.getViewerComponent(), 
          new ChartPopupMenuActivator(), chartActionSet_.getActionMap(), chartActionSet_.getInputMap());
    
    return chart;
  }
  
  protected RPTVDefaultChartActionSet createChartActionSet()
  {
    return new RPTVDefaultChartActionSet(view, null);
  }

  public IRPTActionsProvider getDefaultActionsProvider()
  {
    // Returns a new provider on each call, but all of them share chartActionSet_.
    return new IRPTActionsProvider()
      {
        public ActionMap getActionMap()
        {
          return chartActionSet_.getActionMap();
        }
        
        public InputMap getInputMap()
        {
          return chartActionSet_.getInputMap();
        }
        
        public void fillMenuWithAvailableActions(JMenu menu)
        {
          chartActionSet_.fillMenuWithAvailableActions(menu);
        }
      };
  }

  protected void clear()
  {
    // The null point is ignored by the data model, which fires a full data change.
    chartDataModel_.removePoint(null);
  }
  
  public void setChartViewSpec(RPTChartViewSpec spec)
  {
  }
  
  protected void setModel(RPTChartDataModel model)
  {
  }
  
  public void addPoint(IRPTChartPoint point)
  {
    chartDataModel_.addPoint(point);
  }

  public void removePoint(IRPTChartPoint point)
  {
    chartDataModel_.removePoint(point);
  }

  public IChartProperties getChartProperties()
  {
    // Returns a new ChartProperties built from the chart's own properties.
    return new ChartProperties(chart_.getChartProperties());
  }
  
  /////////////////////// Interface IRPTPrintingDelegator ///////////////////////////////
  
  public Component getComponentForPrinting()
  {
    return chart_.getViewerComponent();
  }
  
  public void uninitialize()
  {
    chart_.uninitialize();
    // chartMenu is set only after a popup has been shown; before that it is null here.
    MenuUtilities.uninitializeMenu(chartMenu);
  }

  public void presentationChanged(PresentationEvent event)
  {
    // Presentation events can arrive before any chart exists.
    if (chart_ == null)
      return;
    ((JComponent)chart_.getViewerComponent()).revalidate();
    chart_.getViewerComponent().repaint();
  }
  
  protected JMenu createChartMenu()
  {
    return RPTVUtilityFunctions.getContextMenu(view, chartActionSet_);
  }
  
  protected JPopupMenu createChartPopupMenu(JMenu chartMenu)
  {
    // Remembers the latest menu so uninitialize can release it.
    this.chartMenu = chartMenu;
    return chartMenu.getPopupMenu();
  }
 
  ////////////////////////////
  
  protected class ChartPopupMenuActivator extends MouseAdapter
  {
    /**
     * Press position, compared on release to tell a click from a drag.
     */
    int x_;
    int y_;
    
    public void mousePressed (MouseEvent e)
    {
      x_ = e.getX();
      y_ = e.getY();
    }
    
    /**
     * Counts as a click if the release is within 4 px of the press on both axes and the modifiers
     * are exactly BUTTON3_MASK. A press at (10,10) released at (14,12) shows the menu; one
     * released at (15,10) does not.
     */
    public void mouseReleased (MouseEvent e)
    {
      // checks for click
      if (Math.abs(x_ - e.getX()) < 5 && Math.abs(y_ - e.getY()) < 5 && e.getModifiers() == MouseEvent.BUTTON3_MASK)
        MenuUtilities.showPopupMenu(createChartPopupMenu(createChartMenu()), chart_.getViewerComponent(), e.getPoint());
    }
  }
  
}
