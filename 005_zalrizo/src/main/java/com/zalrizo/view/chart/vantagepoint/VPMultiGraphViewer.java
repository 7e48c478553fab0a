/*
 * Shows chart data from an IChartDataModel in a Vantage Point GraphViewer. The viewer sits in a
 * JLayeredPane under a transparent overlay that holds a mouse tool panel, and the overlay passes
 * all of its events on to the viewer. setSettings is the main entry point: it wraps the caller's
 * properties, rebuilds the viewer for the chart type through setChartType, and then pushes text,
 * legend, axis, series and curve settings into the viewer while it is held. A lock registered with
 * the model, together with paired setHold calls, keeps the viewer and the data adapter on hold
 * during updates. Zoom levels are kept on a stack driven by the viewer's zoom events, and
 * revalidate defers the viewer update until the next repaint.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ReflectionUtils;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.ChartAxis;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IAxesProperties;
import com.zalrizo.view.chart.IAxisGridProperties;
import com.zalrizo.view.chart.IAxisLabelProperties;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.IChartAreaInfoProvider;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.ICurvesProperties;
import com.zalrizo.view.chart.ILegendProperties;
import com.zalrizo.view.chart.IPointLabelProperties;
import com.zalrizo.view.chart.IPointLegendProperties;
import com.zalrizo.view.chart.ISeriesLabelProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.ISeriesesProperties;
import com.zalrizo.view.chart.ITextNoteProperties;
import com.zalrizo.view.chart.ITextNotesProperties;
import com.zalrizo.view.chart.IToolPanelProperties;
import com.zalrizo.view.chart.ITrackingProperties;
import com.zalrizo.view.chart.MouseToolTipManager;
import com.zalrizo.view.chart.PointLegendProperties;
import com.zalrizo.view.chart.SeriesStyle;
import com.zalrizo.view.chart.ToolPanelProperties;
import com.zalrizo.view.chart.ZoomStateData;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.format.DefaultChartPointFormat;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IChartLock;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.vantagepoint.axis.IAdvancedAxis;
import com.zalrizo.view.chart.vantagepoint.axis.IDoubleStringFormatter;
import com.zalrizo.view.chart.vantagepoint.axis.VPTimeAxis;
import com.zalrizo.view.print.PrintingUtil;
import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.ChartObject;
import com.visualizeinc.vantagepoint.jdk12.jfc.ContinuousAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.ImageBox;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.RenderListener;
import com.visualizeinc.vantagepoint.jdk12.jfc.Status;
import com.visualizeinc.vantagepoint.jdk12.jfc.Style;
import com.visualizeinc.vantagepoint.jdk12.jfc.ThreeDimDiscreteAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimComboChartViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimCrossScatterViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimPointViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmooth;
import com.visualizeinc.vantagepoint.jdk12.jfc.VariableAttributes;
import com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.ZoomEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.ZoomListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Chart component built on a Vantage Point {@link GraphViewer} with an overlaid mouse tool panel.
 */

public class VPMultiGraphViewer extends JPanel implements IChart
{
    private static final long serialVersionUID = 1L;

    /**
     * Classpath locations of the tool-button icons, read by loadIcons through
     * VUtilityFunctions.loadSmallIcon.
     */
    private static final String selectIconPath = "classpath://com/zalrizo/view/chart/vantagepoint/images/Select16.gif";
    private static final String zoomIconPath = "classpath://com/zalrizo/view/chart/vantagepoint/images/Zoom16.gif";
    private static final String moveIconPath = "classpath://com/zalrizo/view/chart/vantagepoint/images/Move16.gif";
    private static final String labelsIconPath = "classpath://com/zalrizo/view/chart/vantagepoint/images/Labels16.gif";

    /**
     * System property name; when Boolean.getBoolean reads it as "true", the static initializer
     * turns on the viewer library's debug logging.
     */
    private static final String DEBUG_LOG_PROPERTY = "showChartDebugLog";

    /**
     * Keys of the four mouse-mode actions in actionMap; createToolPanel builds one toggle button
     * per key, in this order.
     */
    private static final String selectActionKey = "SelectAction";
    private static final String zoomActionKey = "ZoomAction";
    private static final String moveActionKey = "MoveAction";
    private static final String labelsActionKey = "LabelsAction";

    /**
     * Menu titles of the command actions, passed to their AbstractAction constructors.
     */
    private static final String printPreviewTitle = "Print Preview...";
    private static final String printTitle = "Print...";
    private static final String fullZoomOutTitle = "Full Zoom Out";
    private static final String unselectAllTitle = "Unselect All";
    private static final String showLabelsTitle = "Show Labels";
    private static final String hideLabelsTitle = "Hide Labels";
    private static final String exportTitle = "Export...";

    /**
     * zoomMnemonic is shared by the zoom mode action and the full-zoom-out action.
     */
    private static final int printPreviewMnemonic = KeyEvent.VK_V;
    private static final int printMnemonic = KeyEvent.VK_T;
    private static final int zoomMnemonic = KeyEvent.VK_Z;
    private static final int unselectAllMnemonic = KeyEvent.VK_U;
    private static final int showLabelsMnemonic = KeyEvent.VK_S;
    private static final int hideLabelsMnemonic = KeyEvent.VK_H;
    private static final int exportMnemonic = KeyEvent.VK_E;

    /**
     * Name given to the VToolPanel that holds the mode buttons.
     */
    private static final String mouseToolPanelName = "Mouse";

    /**
     * Fully transparent color (alpha 0) whose brighter and darker return the same object, so any
     * shade derived through those methods is still transparent. makeTransparent assigns it to the
     * color slots of a variable.
     */
    static final Color TRANSPARENT_COLOR = new Color(0, true)
    {
        private static final long serialVersionUID = 1L;

        public Color brighter()
        {
            return this;
        }

        public Color darker()
        {
            return this;
        }
    };

    /**
     * Viewer line patterns kept in the same order as ISeriesProperties.LINE_STYLES; toLinePattern
     * finds a style's position in that list and returns the entry at the same position here.
     */
    private static final int[] linePatterns = new int[] {
        0xFFFFFFFF,
        0xFAFAFAFA,
        0xF5F5F5F5,
        0xAAAAAAAA,

        0xFFFF0000,
        0xCCCCCCCC,
        0xFF00FF00,

        0xF0F0F0F0,
    };

    private static final int[] dotSymbols = new int[] {
        0,

        13,
        12,
        11,
        10,
        9,
        8,
        7,
        6,
        5,
        4,
        3,
        2,
        1,
    };

    // icons:
    private static ImageIcon selectIcon;
    /**
     * These static icons are shared by all instances, and loadIcons assigns them again on every
     * construction.
     */
    private static ImageIcon zoomIcon;
    private static ImageIcon moveIcon;
    private static ImageIcon labelsIcon;

    /**
     * Holds the four mode actions and the seven command actions. getActions returns this map
     * itself, so callers share the same Action objects and their enabled states.
     */
    private final ActionMap actionMap = new ActionMap();

    private VToolPanel toolPanel;
    /**
     * Four edge containers; positions 0 to 3 are placed north, west, east and south of
     * containerPanel, and the tool-panel binding index is a position in this group.
     */
    private ToolPanelContainerGroup toolPanelContainerGroup;
    /**
     * Transparent overlay above the viewer in layeredPane; hiding it hides the tool panel, and
     * print hides it for the length of one print call.
     */
    private JPanel containerPanel;

    /**
     * Replaced on each setSettings call; supplies the coordinate field names used for axis
     * captions, cross variables and the variable comparator.
     */
    private IRPTChartDataInfo chartDataInfo;
    /**
     * Wrapped copy built in setSettings whose label visibility and tool-panel properties are read
     * live from this component.
     */
    private IChartProperties chartProperties;
    /**
     * Replaced whenever setChartType receives a non-null type; the data adapter, listeners and
     * curves are carried over to the new instance.
     */
    private GraphViewer viewer;
    private final IChartDataModel model;
    /**
     * Adapts the model to the viewer's DataSet and outlives viewer replacement, so each new viewer
     * is created over the same adapter.
     */
    private final ChartDataSetAdapter dataSetAdapter;
    /**
     * Delegating provider installed once as the adapter's main format provider; setSettings swaps
     * the caller's provider, which may be null, into it.
     */
    private final PointFormatProvider pointFormatProvider;
    private final IChartLock chartLock;
    /**
     * Built once with the adapter and argument 8 and reused on every modelStatusChanged call.
     */
    private final DataUpdateEvent dataUpdateEvent;

    /**
     * Set after the viewer thread's name has been extended with this component's name, so
     * addNotify does the rename at most once.
     */
    private boolean threadNameApplied;
    /**
     * Holds containerPanel on the default layer and the current viewer on the frame-content layer;
     * OverlayLayout stacks both over the same area.
     */
    private JLayeredPane layeredPane;
    /**
     * Assigned inside createToolPanel, so it is null until the constructor reaches that call.
     */
    private ToolPanelButtonGroup toolPanelButtonGroup;
    /**
     * Each curve currently drawn, mapped to the smooth added to the viewer for it. setChartType
     * re-adds these keys to a new plot or time viewer, and applyCurves compares them with the
     * requested curves.
     */
    private Map<ICurve, VPCurve> curveSmooths = new HashMap<ICurve, VPCurve>();
    /**
     * External mouse listeners, kept so setChartType can move them from the old viewer to the new
     * one.
     */
    private Collection<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    /**
     * One entry is pushed per zoom-in event; an empty stack means the chart counts as not zoomed.
     */
    private Stack<ZoomStateData> zoomHistory = new Stack<ZoomStateData>();
    /**
     * Changed only by setConnectPoints for combo, line, plot and time charts; for any other type
     * it keeps its earlier value.
     */
    private boolean connectPoints = false;
    /**
     * Set by revalidate and cleared by repaint after viewer.updateViewer, so several revalidations
     * before a repaint cause one viewer update.
     */
    private boolean viewerUpdatePending = false;
    private final IChartAreaInfoProvider areaInfoProvider = new ChartAreaObserver(this);
    /**
     * Null for chart types that SummaryProvider does not allow; recreated on each chart-type
     * change.
     */
    private SummaryProvider summaryProvider;
    private MouseModeController mouseModeController;
    private MouseTracker mouseTracker;
    /**
     * Created only when a time chart viewer is configured.
     */
    private TSEditListener timeSeriesEditListener;
    /**
     * Given the viewer only for time charts; for other types it receives null.
     */
    private SeriesLabelManager seriesLabelManager = new SeriesLabelManager();
    /**
     * Shared filler handed to each curve that gets a smooth, and taken back when the smooth is
     * removed or the chart is uninitialized.
     */
    private IValueFiller valueFiller = new FieldsValueFiller();
    /**
     * Replaced by applyPointLegend on every settings change.
     */
    private PointLegendHandler pointLegendHandler = new PointLegendHandler();
    /**
     * Null until setChartType first gets a non-null type; setChartType treats null here as "no old
     * viewer to tear down".
     */
    private ChartType chartType;

    /**
     * Runs once when the class loads: it sets library debug logging from the system property,
     * registers and validates the library license, and loads the shared icons.
     */
    static
    {
        VisualViewer.itsDebugLogging = Boolean.getBoolean(DEBUG_LOG_PROPERTY);
        VisualViewer.addLicense("VANTAGEPOINT_LICENSE_KEY");
        VisualViewer.validateLicense();

        loadIcons();
    }

    /**
     * Constructs a new instance of <code>VPMultiGraphViewer</code>.
     * @param model A model of charting data.
     */
    public VPMultiGraphViewer(IChartDataModel model)
    {
        this.model = model;

        // The model keeps this lock. Its methods use the viewer field, which exists only after the
        // setSettings call at the end of this constructor.
        chartLock = createChartLock();
        this.model.registerLock(chartLock);

        // Loads the icons before registerActions builds the mode actions that store them.
        loadIcons();
        // The actions must exist before createToolPanel, which looks up the mode actions and sizes
        // each button from its icon.
        registerActions();
        toolPanel = createToolPanel();
        // Order matters: the container group needs the tool panel, and the container panel needs
        // the group.
        toolPanelContainerGroup = createToolPanelContainerGroup(toolPanel);
        containerPanel = createContainerPanel(toolPanelContainerGroup);
        dataSetAdapter = new ChartDataSetAdapter(this.model);
        pointFormatProvider = new PointFormatProvider();
        // The delegating provider becomes the adapter's main provider, and the series-based
        // provider from createPointFormatProvider becomes its default.
        dataSetAdapter.setChartFormatProvider(pointFormatProvider);
        dataSetAdapter.setDefaultChartFormatProvider(createPointFormatProvider());
        dataUpdateEvent = new DataUpdateEvent(dataSetAdapter, 8, null);
        // Created before setSettings, whose setChartType call hands each new viewer to this
        // controller.
        mouseModeController = new MouseModeController(this);

        setLayout(new BorderLayout());
        layeredPane = new JLayeredPane();
        layeredPane.setLayout(new OverlayLayout(layeredPane));
        layeredPane.add(containerPanel, JLayeredPane.DEFAULT_LAYER);
        add(layeredPane, "Center");

        // Runs the full settings path with default data info, default properties and no format
        // provider; this is where the first viewer is built.
        setSettings(new RPTChartDataInfo(), new ChartProperties(), null);
    }

    /**
     * Default point formats come from series properties. Row indices are data-set variables, while
     * series property indices skip the first variable of plot and time charts.
     */
    private IChartPointFormatProvider createPointFormatProvider()
    {
        return new IChartPointFormatProvider()
        {
            // Computed on first use and never reset, so it stays based on the background color
            // seen at that time.
            Color autoLabelColor;

            public IChartPointFormat getChartPointFormat(int row, int col)
            {
                // On plot and time charts, row 0 gets a fixed black format with size -1, and later
                // rows move down one to find their series; row 3, for example, reads series
                // properties 2.
                if (isPlotOrTime())
                {
                    if (row == 0)
                    {
                        return new DefaultChartPointFormat(Color.BLACK, Color.BLACK, -1);
                    }
                    else
                    {
                        row--;
                    }
                }

                ISeriesProperties properties =
                    chartProperties.getSeriesesProperties().getSeriesPropertiesAt(row);
                // A row without series properties has no default format.
                if (properties == null)
                {
                    return null;
                }

                // Labelled points use the dot color and a label color; unlabelled points use the
                // series color and a null label color.
                boolean labelled = isDotLabelled(properties);
                Color labelColor = null;

                if (labelled)
                {
                    labelColor = properties.getDotLabelColor();
                    if (labelColor == null)
                    {
                        if (autoLabelColor == null)
                        {
                            Color backColor = chartProperties.getBackgroundColor();
                            autoLabelColor = VColorUtilities.inverse2(backColor);
                        }
                        labelColor = autoLabelColor;
                    }
                }

                return new DefaultChartPointFormat(
                    labelled ? properties.getDotColor() : properties.getColor(),
                    labelColor,
                    properties.getDotSize());
            }

            // True for every series of plot, time and line charts, and for combo series whose
            // style is LINE.
            private boolean isDotLabelled(ISeriesProperties properties)
            {
                return isPlotOrTime() || chartType == ChartType.LINE ||
                    (chartType == ChartType.COMBO && properties.getStyle() == SeriesStyle.LINE);
            }

            // No format rule is kept, so setFormatRule has nothing to store.
            public IChartFormatRule getFormatRule()
            {
                return null;
            }

            public void setFormatRule(IChartFormatRule formatRule)
            {
            }
        };
    }

    /**
     * acquire holds the viewer before the adapter, and release frees them in the reverse order.
     * isResourceFree is true only when the viewer's hold count is zero and the adapter has neither
     * a hold nor a read hold.
     */
    private IChartLock createChartLock()
    {
        return new IChartLock()
        {
            public void acquire()
            {
                viewer.setHold(true);
                dataSetAdapter.setHold(true);
            }

            public boolean isResourceFree()
            {
                return
                    viewer.getHoldCount() == 0 &&
                    !dataSetAdapter.isOnHold() &&
                    !dataSetAdapter.isOnReadHold();
            }

            public void release()
            {
                dataSetAdapter.setHold(false);
                viewer.setHold(false);
            }
        };
    }

    /**
     * Builds one non-opaque edge container whose events all go to the viewer, so input over it
     * reaches the chart.
     */
    private VToolPanelContainer createToolPanelContainer(int type)
    {
        VToolPanelContainer container = new VToolPanelContainer(type)
        {
            private static final long serialVersionUID = 1L;

            // Replaces the normal listener dispatch: every event that reaches the container is
            // handed to the viewer instead.
            protected void processEvent(AWTEvent event)
            {
                forwardEvent(event);
            }
        };

        container.setOpaque(false);
        container.setSeamlessPresentation(false);
        // Registering a motion listener, even an empty one, enables motion events for the
        // component, so processEvent receives them and can forward them.
        container.addMouseMotionListener(new MouseMotionAdapter()
        {
        });
        return container;
    }

    /**
     * Containers of type 0, 1, 1 and 0 are added so that positions 0 to 3 line up with the north,
     * west, east and south slots in createContainerPanel; the tool panel is added without an
     * index.
     */
    private ToolPanelContainerGroup createToolPanelContainerGroup(VToolPanel toolPanel)
    {
        ToolPanelContainerGroup group = new ToolPanelContainerGroup();

        group.addContainer(createToolPanelContainer(0));
        group.addContainer(createToolPanelContainer(1));
        group.addContainer(createToolPanelContainer(1));
        group.addContainer(createToolPanelContainer(0));

        group.addToolPanel(toolPanel);

        return group;
    }

    private JPanel createContainerPanel(ToolPanelContainerGroup group)
    {
        JPanel panel = new JPanel(new BorderLayout())
        {
            private static final long serialVersionUID = 1L;

            // The overlay always reports the viewer's cursor, so cursors set on the viewer for
            // each mouse mode show through the transparent panel.
            public Cursor getCursor()
            {
                return viewer.getCursor();
            }

            // Like the edge containers, this panel hands all its events to the viewer.
            protected void processEvent(AWTEvent event)
            {
                forwardEvent(event);
            }
        };

        panel.setOpaque(false);
        panel.addMouseMotionListener(new MouseMotionAdapter()
        {
        });

        // getToolPanelBinding and setToolPanelBinding use these same positions 0 to 3.
        panel.add(group.getContainerAt(0), BorderLayout.NORTH);
        panel.add(group.getContainerAt(1), BorderLayout.WEST);
        panel.add(group.getContainerAt(2), BorderLayout.EAST);
        panel.add(group.getContainerAt(3), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * The event object itself is given the viewer as its source and dispatched there, so the
     * viewer's mouse handling sees input made over the overlay.
     */
    private void forwardEvent(AWTEvent event)
    {
        AWTEvent newEvent = event;
        newEvent.setSource(viewer);
        viewer.dispatchEvent(newEvent);
    }

    /**
     * The mode actions are stored under the key constants; the command actions are stored under
     * the same strings they carry as ACTION_COMMAND_KEY, and updateActionStates and
     * setZoomActionsEnabled look them up by those strings.
     */
    private void registerActions()
    {
        actionMap.put(selectActionKey, createSelectAction());
        actionMap.put(zoomActionKey, createZoomAction());
        actionMap.put(moveActionKey, createMoveAction());
        actionMap.put(labelsActionKey, createLabelsAction());

        actionMap.put("PrintPreviewAction", createPrintPreviewAction());
        actionMap.put("PrintAction", createPrintAction());
        actionMap.put("FullZoomOutAction", createFullZoomOutAction());
        actionMap.put("UnselectAllAction", createUnselectAllAction());
        actionMap.put("ShowLabelsAction", createShowLabelsAction());
        actionMap.put("HideLabelsAction", createHideLabelsAction());
        actionMap.put("ExportAction", createExportAction());
    }

    private VToolPanel createToolPanel()
    {
        String[] actionKeys = {
            selectActionKey,
            zoomActionKey,
            moveActionKey,
            labelsActionKey
        };

        VToolPanel toolPanel = new VToolPanel(mouseToolPanelName);
        toolPanel.setFloatable(false);
        toolPanel.setOpaque(false);

        toolPanelButtonGroup = new ToolPanelButtonGroup();

        PropertyChangeListener enabledListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                AbstractButton button = (AbstractButton)evt.getSource();
                if (!(Boolean)evt.getNewValue() && button.isSelected())
                {
                    button.doClick();
                }
            }
        };

        for (String actionKey : actionKeys)
        {
            Action action = actionMap.get(actionKey);
            JToggleButton button = new JToggleButton(action);
            button.addPropertyChangeListener("enabled", enabledListener);

            // Each button is its icon's size plus 6 pixels each way, so a 16 by 16 icon gives a 22
            // by 22 button; every mode action must carry a SMALL_ICON for this cast and call to
            // work.
            int width = ((Icon)action.getValue(Action.SMALL_ICON)).getIconWidth() + 6;
            int height = ((Icon)action.getValue(Action.SMALL_ICON)).getIconHeight() + 6;

            Dimension buttonSize = new Dimension(width, height);
            button.setMaximumSize(buttonSize);
            button.setPreferredSize(buttonSize);

            toolPanelButtonGroup.add(button);
            toolPanel.add(button);
        }

        return toolPanel;
    }

    /**
     * Marks the viewer for an update on the next repaint.
     */
    public void revalidate()
    {
        // Several calls before a repaint still lead to a single viewer update.
        viewerUpdatePending = true;
        super.revalidate();
    }

    /**
     * Does setVisible on viewer component as well.
     */
    public void setVisible(boolean visible)
    {
        viewer.setVisible(visible);
        super.setVisible(visible);
    }

    public void repaint()
    {
        // Skipped while no viewer exists; a pending update is applied once and the flag cleared
        // before the normal repaint is requested.
        if (viewer != null && viewerUpdatePending)
        {
            viewer.updateViewer();
            viewerUpdatePending = false;
        }
        super.repaint();
    }

    /** Hides the tool panel while printing. */
    public void print(Graphics graphics)
    {
        // The overlay's previous visibility is restored afterwards, so a tool panel hidden by
        // settings stays hidden after printing.
        boolean visible = containerPanel.isVisible();
        containerPanel.setVisible(false);
        super.print(graphics);
        containerPanel.setVisible(visible);
    }

    public void setSettings(IRPTChartDataInfo chartDataInfo,
        IChartProperties chartProperties, IChartPointFormatProvider pointFormatProvider)
    {
        ChartDataSetAdapter dataSetAdapter = this.dataSetAdapter;
        this.chartDataInfo = chartDataInfo;
        dataSetAdapter.setChartDataInfo(chartDataInfo);

        // The wrapper reports label visibility from the adapter and rebuilds tool-panel properties
        // on every call, so getChartProperties reflects labels the user toggled and where the tool
        // panel now sits.
        this.chartProperties = new ChartProperties(chartProperties)
        {
            @Override
            public boolean isLabelsVisible()
            {
                return dataSetAdapter.isShowAllLabels();
            }

            @Override
            public IToolPanelProperties getToolPanelProperties()
            {
                return createToolPanelProperties();
            }
        };

        // Runs before the hold below because it replaces the viewer that setHold acts on; the type
        // comes from the caller's properties.
        setChartType(chartProperties.getChartType());

        // Every apply step runs with the viewer held, and the finally block releases the hold even
        // if a step throws.
        setHold(true);
        try
        {
            // Connect and draw flags go first because applySeries and initVariableAttributes read
            // isConnectPointsEnabled and isDrawPointsEnabled. The apply calls below read the caller's
            // properties, not the wrapped copy in this.chartProperties.
            setConnectPoints(chartProperties.isConnectPoints());
            setDrawPoints(chartProperties.isDrawPoints());
            setLabelsVisible(chartProperties.isLabelsVisible());

            applyToolPanelProperties(chartProperties.getToolPanelProperties());
            setBackgroundColor(chartProperties.getBackgroundColor());
            applyTextNotes(chartProperties.getTextNotesProperties());
            setBarsStacked(chartProperties.isBarsStacked());
            setAreaSplitting(
                chartProperties.isAreaSplitted(),
                chartProperties.getAreaSplitting());
            applyLegend(chartProperties.getLegendProperties());
            // applyAxes uses chartType, and mapAxisType reads this.chartProperties, which by now
            // is the wrapped copy.
            applyAxes(chartProperties.getAxesProperties());
            applyPointLabels(chartProperties.getPointLabelProperties());
            applyMouseTracking(chartProperties.getTrackingProperties());
            applySummary(chartProperties.getStatisticsProperties());
            applySeries(chartProperties.getSeriesesProperties());
            applyCurves(chartProperties.getCurvesProperties());

            updateActionStates();
            // Runs after applySeries, so when points are not drawn it overwrites the series colors
            // with the transparent color.
            initVariableAttributes();
            // Runs after applyLegend so that a legend set visible is switched off again when the
            // viewer has no variables.
            updateLegendVisibility();

            // The delegate is replaced even when the caller passes null, but viewer option 5 is
            // recomputed only for a non-null provider: true for plot charts or when the adapter
            // reports a format provider.
            this.pointFormatProvider.setFormatProvider(pointFormatProvider);
            if (pointFormatProvider != null)
            {
                boolean drawPoints = chartType == ChartType.PLOT || getChartFormatProvider() != null;
                viewer.setOption(5, drawPoints);
            }

            // Installed only when there is at least one coordinate field; with none, the viewer
            // keeps whatever comparator it already had.
            if (this.chartDataInfo.getCoordinateCount() > 0)
            {
                viewer.setVariableComparator(new VariableComparator(this.chartDataInfo));
            }
        }
        finally
        {
            setHold(false);
        }
    }

    /**
     * Orders viewer variables by where their legend text appears among the coordinate field names,
     * so variables follow the field order. With fields A, B and C, a variable labelled C compares
     * above one labelled A (2 - 0 = 2). The names are captured once, when the comparator is built.
     */
    private class VariableComparator implements Comparator<Integer>
    {
        private final Object[] coordinateNames;

        VariableComparator(IRPTChartDataInfo chartDataInfo)
        {
            int coordinateCount = chartDataInfo.getCoordinateCount();
            coordinateNames = new String[coordinateCount];

            for (int i = 0; i < coordinateCount; i++)
            {
                coordinateNames[i] = chartDataInfo.getCoordinateFieldNameAt(i);
            }
        }

        public int compare(Integer first, Integer second)
        {
            // A legend text that is not among the names yields -1, so such variables sort before
            // all matched ones.
            return
                UtilityFunctions.indexOfInArray(viewer.getLegendText(first.intValue()), coordinateNames)
                    - UtilityFunctions.indexOfInArray(viewer.getLegendText(second.intValue()), coordinateNames);
        }
    }

    public IChartDataModel getModel()
    {
        return model;
    }

    public IChartProperties getChartProperties()
    {
        return chartProperties;
    }

    public ActionMap getActions()
    {
        return actionMap;
    }

    /**
     * Hands the shared update event to the current viewer; before a viewer exists, the call does
     * nothing.
     */
    public void modelStatusChanged()
    {
        if (viewer != null)
        {
            viewer.processDataUpdateEvent(dataUpdateEvent);
        }
    }

    public Component getViewerComponent()
    {
        return this;
    }

    /** {@inheritDoc} */
    public void fullZoomOut()
    {
        // Visits axes 0, 1, 2 and so on, passing NaN for the start and the range in non-percent
        // form, until getAxis fails past the last axis. The history is then cleared, which also
        // disables the move and full-zoom-out actions.
        setHold(true);
        int axisIndex = 0;
        try
        {
            while (true)
            {
                setAxisRange(axisIndex, Double.NaN, Double.NaN, false);
                axisIndex++;
            }
        }
        catch (IllegalArgumentException e)
        {
            // thrown once the axis index runs past the last axis
        }
        finally
        {
            setHold(false);
        }
        clearZoom();
    }

    /** {@inheritDoc} */
    public void uninitialize()
    {
        // Detaches the shared value filler from every drawn curve and hides the mouse tracker.
        // Failures from the adapter are logged rather than thrown, so this method does not fail on
        // them.
        for (ICurve curve : curveSmooths.keySet())
        {
            curve.setValueFiller(null);
        }
        if (mouseTracker != null)
        {
            mouseTracker.setVisibleImpl(false);
        }
        try
        {
            dataSetAdapter.uninitialize();
        }
        catch (Exception e)
        {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    /**
     * When points are not drawn, color slots 0 to 2 of every variable become the transparent
     * color.
     */
    private void initVariableAttributes()
    {
        if (!isDrawPointsEnabled())
        {
            for (int index = 0; index < viewer.getNumVariables(); index++)
            {
                makeTransparent(viewer.getVariableAttributes(index));
            }
        }
    }

    private static void makeTransparent(VariableAttributes attrs)
    {
        attrs.setColor(0, TRANSPARENT_COLOR);
        attrs.setColor(1, TRANSPARENT_COLOR);
        attrs.setColor(2, TRANSPARENT_COLOR);
    }

    private Action createSelectAction()
    {
        Action action = new ToolPanelAction(IToolPanelProperties.SELECT_MODE);
        action.putValue(Action.SHORT_DESCRIPTION, "Select points");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        action.putValue(Action.SMALL_ICON, selectIcon);
        return action;
    }

    private Action createZoomAction()
    {
        Action action = new ToolPanelAction(IToolPanelProperties.ZOOM_MODE);
        action.putValue(Action.SHORT_DESCRIPTION, "Zoom area");
        action.putValue(Action.MNEMONIC_KEY, zoomMnemonic);
        action.putValue(Action.SMALL_ICON, zoomIcon);
        return action;
    }

    private Action createMoveAction()
    {
        Action action = new ToolPanelAction(IToolPanelProperties.MOVE_MODE);
        action.putValue(Action.SHORT_DESCRIPTION, "Move area");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_M);
        action.putValue(Action.SMALL_ICON, moveIcon);
        // Starts disabled; setZoomActionsEnabled turns it on only while the zoom history is not
        // empty.
        action.setEnabled(false);
        return action;
    }

    private Action createLabelsAction()
    {
        Action action = new ToolPanelAction(IToolPanelProperties.LABEL_MODE);
        action.putValue(Action.SHORT_DESCRIPTION, "Show labels");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
        action.putValue(Action.SMALL_ICON, labelsIcon);
        return action;
    }

    private Action createPrintAction()
    {
        Action action = new AbstractAction(printTitle)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The parent frame of this component is passed as the owner, and this panel itself
                // is what gets printed.
                PrintingUtil.print(
                    VUtilityFunctions.getParentFrame(getViewerComponent()),
                    getViewerComponent(), true);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "PrintAction");
        action.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        action.putValue(Action.MNEMONIC_KEY, printMnemonic);
        action.putValue(Action.SMALL_ICON, PrintingUtil.getPrintIcon16x16());

        return action;
    }

    private Action createPrintPreviewAction()
    {
        Action action = new AbstractAction(printPreviewTitle)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                PrintingUtil.showPrintPreview(getViewerComponent());
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "PrintPreviewAction");
        action.putValue(Action.MNEMONIC_KEY, printPreviewMnemonic);
        action.putValue(Action.SMALL_ICON, PrintingUtil.getPrintPreviewIcon16x16());

        return action;
    }

    private Action createFullZoomOutAction()
    {
        Action action = new AbstractAction(fullZoomOutTitle)
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                fullZoomOut();
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "FullZoomOutAction");
        action.putValue(Action.MNEMONIC_KEY, zoomMnemonic);

        return action;
    }

    private Action createUnselectAllAction()
    {
        Action action = new AbstractAction(unselectAllTitle)
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                unselectAll();
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "UnselectAllAction");
        action.putValue(Action.MNEMONIC_KEY, unselectAllMnemonic);

        return action;
    }

    private Action createShowLabelsAction()
    {
        Action action = new AbstractAction(showLabelsTitle)
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                setLabelsVisible(true);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "ShowLabelsAction");
        action.putValue(Action.MNEMONIC_KEY, showLabelsMnemonic);

        return action;
    }

    private Action createHideLabelsAction()
    {
        Action action = new AbstractAction(hideLabelsTitle)
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                setLabelsVisible(false);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "HideLabelsAction");
        action.putValue(Action.MNEMONIC_KEY, hideLabelsMnemonic);

        return action;
    }

    private Action createExportAction()
    {
        Action action = new AbstractAction(exportTitle)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Passes the library viewer, not this panel with its overlay.
                PrintingUtil.exportToFile(viewer);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "ExportAction");
        action.putValue(Action.MNEMONIC_KEY, exportMnemonic);

        return action;
    }

    /**
     * Carries one IToolPanelProperties mode. Performing the action switches the mouse mode
     * controller, and ToolPanelButtonGroup.setMode finds buttons by this mode.
     */
    private class ToolPanelAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        private final int mode;

        ToolPanelAction(int mode)
        {
            this.mode = mode;
        }

        int getMode()
        {
            return mode;
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent event)
        {
            mouseModeController.setMode(mode);
        }
    }

    /**
     * Holds one extra empty-mode button that is never added to the panel. It takes the selection
     * whenever the current selection is cleared.
     */
    private class ToolPanelButtonGroup extends ButtonGroup
    {
        private static final long serialVersionUID = 1L;

        private final JToggleButton modeButton;

        ToolPanelButtonGroup()
        {
            modeButton = new JToggleButton(new ToolPanelAction(IToolPanelProperties.EMPTY_MODE));
            add(modeButton);
        }

        @Override
        public void setSelected(ButtonModel m, boolean b)
        {
            if (getSelection() == m && !b)
            {
                modeButton.setSelected(true);
            }
            super.setSelected(m, b);
        }

        /**
         * The loop also covers the hidden button, so EMPTY_MODE selects it. A button is clicked
         * only when it is enabled and not yet selected; doClick(0) runs its action, which updates
         * the controller's mode. A mode whose button is disabled, or which has no button, leaves
         * the selection as it is.
         */
        void setMode(int mode)
        {
            // the move mode is shown as the select button
            if (mode == IToolPanelProperties.MOVE_MODE)
            {
                mode = IToolPanelProperties.SELECT_MODE;
            }
            for (AbstractButton button : buttons)
            {
                ToolPanelAction action = (ToolPanelAction)button.getAction();
                if (action.getMode() == mode)
                {
                    if (action.isEnabled() && !button.isSelected())
                    {
                        button.doClick(0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only point viewers take a label location: 10 when points are drawn or connected, 15
     * otherwise.
     */
    private void applyPointLabelLocation(boolean pointsShown)
    {
        if ((Object)viewer instanceof TwoDimPointViewer)
        {
            ((TwoDimPointViewer)(Object)viewer).setPointLabelLocation(
                pointsShown ? 10 : 15);
        }
    }

    private IChartPointFormatProvider getChartFormatProvider()
    {
        return dataSetAdapter.getChartFormatPovider();
    }

    /**
     * When a type was set before, the old viewer is torn down: external listeners are moved off,
     * it stops listening to the shared data set, its labels are cleared, and it leaves the layered
     * pane. A null new type only tears down.
     */
    private void setChartType(ChartType chartType)
    {
        if (this.chartType != null)
        {
            for (MouseListener listener : mouseListeners)
            {
                viewer.removeMouseListener(listener);
            }

            setHold(true);
            // Done under a hold so the old viewer stops receiving updates from the shared adapter
            // before it is discarded.
            viewer.getDataSet().removeDataUpdateListener(viewer);
            setHold(false);

            // Labels are flags in the shared data set, so they are cleared here to keep the new
            // viewer from starting with the old labels.
            clearLabels(viewer);
            layeredPane.remove(viewer);
        }

        if (chartType != null)
        {
            // createConfiguredViewer assigns this.chartType only at its end, so isPlotOrTime and
            // other type checks see the new type only after this line.
            viewer = createConfiguredViewer(dataSetAdapter, chartType);
            // The controller, tracker, summary provider and label manager all move to the new
            // viewer; the tracker and summary provider are null for types they do not allow.
            mouseModeController.setViewer(viewer);

            mouseTracker = createMouseTracker(viewer, chartType);
            summaryProvider = createSummaryProvider(chartType);
            seriesLabelManager.setViewer((chartType == ChartType.TIME) ? viewer : null);

            layeredPane.add(viewer, JLayeredPane.FRAME_CONTENT_LAYER);

            // Stored curves are added again as smooths on the new viewer, and each successful add
            // replaces the stored smooth.
            if (chartType == ChartType.PLOT || chartType == ChartType.TIME)
            {
                addCurves(getCurves());
            }
            // Plot charts start with all labels shown and box charts with everything selected;
            // other types turn both flags off.
            this.dataSetAdapter.setShowAllLabels(chartType == ChartType.PLOT);
            this.dataSetAdapter.setSelectAll(chartType == ChartType.BOX);

            for (MouseListener listener : mouseListeners)
            {
                viewer.addMouseListener(listener);
            }

            // revalidate marks the viewer for update, so the repaint that follows runs
            // updateViewer.
            revalidate();
            repaint();
        }
    }

    private boolean isPlotOrTime()
    {
        return this.chartType == ChartType.PLOT || this.chartType == ChartType.TIME;
    }

    /**
     * The flag lives in the adapter, where isDrawPointsEnabled reads it. Variable option 5 is then
     * set to true on every variable, and the point label location is refreshed through
     * setAllVariablesOption.
     */
    private void setDrawPoints(boolean drawPoints)
    {
        dataSetAdapter.setDrawPoints(drawPoints);
        setAllVariablesOption(
            5, true
        );
    }

    private boolean isDrawPointsEnabled()
    {
        return dataSetAdapter.isDrawPoints();
    }

    /**
     * For other chart types the call changes nothing; otherwise variable option 4 takes the flag
     * on every variable.
     */
    private void setConnectPoints(boolean connectPoints)
    {
        if (chartType == ChartType.COMBO ||
            chartType == ChartType.LINE ||
            chartType == ChartType.PLOT ||
            chartType == ChartType.TIME)
        {
            this.connectPoints = connectPoints;

            setAllVariablesOption(
                4,
                this.connectPoints
            );
        }
    }

    private boolean isConnectPointsEnabled()
    {
        return connectPoints;
    }

    /**
     * The viewer's label flags follow what the adapter reports after the change. The labels mode
     * action is disabled while all labels are shown and enabled while they are hidden.
     */
    private void setLabelsVisible(boolean visible)
    {
        dataSetAdapter.setShowAllLabels(visible);
        setLabeled(viewer, dataSetAdapter.isShowAllLabels());
        actionMap.get(labelsActionKey).setEnabled(!visible);
    }

    /**
     * Snapshot of the live tool-panel state; the wrapped chart properties call this on every
     * getToolPanelProperties.
     */
    private IToolPanelProperties createToolPanelProperties()
    {
        return new ToolPanelProperties(
            containerPanel.isVisible(),
            getToolPanelBinding(),
            toolPanel.getLocation(),
            mouseModeController.getMode());
    }

    /**
     * The location is set after the panel has moved to its container, and the mode goes through
     * the button group so the button and the controller mode change together.
     */
    private void applyToolPanelProperties(IToolPanelProperties properties)
    {
        containerPanel.setVisible(properties.isVisible());
        setToolPanelBinding(properties.getBinding());
        toolPanel.setLocation(properties.getLocation());
        toolPanelButtonGroup.setMode(properties.getMode());
    }

    private void setToolPanelBinding(int index)
    {
        // Removing the panel first keeps it out of two containers at once; index is a position 0
        // to 3.
        toolPanelContainerGroup.removeToolPanel(toolPanel);
        toolPanelContainerGroup.addToolPanel(toolPanel, index);
    }

    /**
     * Returns the position of the first container that directly holds the tool panel, or 0 when
     * none does.
     */
    private int getToolPanelBinding()
    {
        VToolPanelContainer[] containers = toolPanelContainerGroup.getContainers();
        for (int containerIndex = 0; containerIndex < containers.length; containerIndex++)
        {
            for (Component component : containers[containerIndex].getComponents())
            {
                if (component == toolPanel)
                {
                    return containerIndex;
                }
            }
        }
        return 0;
    }

    private void setBackgroundColor(Color color)
    {
        viewer.getImageBox(0).setColor(0, color);
    }

    private void setBarsStacked(boolean stacked)
    {
        // Stacking is applied only to combo viewers; other viewer types keep their own behavior.
        if (viewer instanceof TwoDimComboChartViewer)
        {
            viewer.setOption(77, stacked);
        }
    }

    /**
     * Applied only to combo viewers. With splitting on, axis 1 gets 100 - value and axis 3 gets
     * value as parameter 5, so a value of 30 gives 70 and 30. With splitting off, the parameters
     * keep their old values.
     */
    private void setAreaSplitting(boolean splitted, int value)
    {
        if (viewer instanceof TwoDimComboChartViewer)
        {
            viewer.setOption(43, splitted);
            if (splitted)
            {
                viewer.getAxis(1).setParameter(5, 100 - value);
                viewer.getAxis(3).setParameter(5, value);
            }
        }
    }

    private void applyTextNotes(ITextNotesProperties properties)
    {
        applyTitle(properties.getTitleProperties());
        applyFootnote(properties.getFootnoteProperties());
    }

    private void applyTitle(ITextNoteProperties properties)
    {
        viewer.setTitle(properties.getFormat());
        viewer.setOption(0, properties.isVisible());
        viewer.setTitleAlignment(toTitleAlignment(properties.getAlignment()));
        applyFont(0, properties.getFont());
        viewer.setColor(0, properties.getForegroundColor());
    }

    /**
     * Same steps as applyTitle, using slot 2 for the option, font and color.
     */
    private void applyFootnote(ITextNoteProperties properties)
    {
        viewer.setFootnote(properties.getFormat());
        viewer.setOption(2, properties.isVisible());
        viewer.setFootnoteAlignment(toTitleAlignment(properties.getAlignment()));
        applyFont(2, properties.getFont());
        viewer.setColor(2, properties.getForegroundColor());
    }

    /**
     * Left and right swap their values 1 and 2, and any other alignment maps to 15.
     */
    private int toTitleAlignment(int alignment)
    {
        switch (alignment)
        {
        case ITextNoteProperties.ALIGNMENT_LEFT: return 2;
        case ITextNoteProperties.ALIGNMENT_RIGHT: return 1;
        default: return 15;
        }
    }

    /**
     * The viewer gets the size after ViewSystem scaling, not the font's own point size.
     */
    private void applyFont(int kind, Font font)
    {
        viewer.setFontFamily(kind, font.getName());
        viewer.setFontSize(kind, ViewSystem.getScaledAWTFontSize(font.getSize()));
        viewer.setFontStyle(kind, font.getStyle());
    }

    /**
     * Option 36 set here from the legend flag can be switched off later by updateLegendVisibility
     * when the viewer has no variables.
     */
    private void applyLegend(ILegendProperties properties)
    {
        viewer.setOption(36, properties.isVisible());
        viewer.setLegendPosition(toLegendPosition(properties.getPosition()));
        viewer.setOption(44, properties.isStylesVisible());

        applyLegendColors(properties.getForegroundColor(), properties.getBackgroundColor());
        applyFont(6, properties.getFont());
        applyPointLegend(properties.getPointLegendProperties());
    }

    /**
     * East, north and west map to 0, 2 and 1, and anything else maps to 3.
     */
    private int toLegendPosition(int position)
    {
        switch (position)
        {
        case ILegendProperties.LEGEND_POSITION_EAST: return 0;
        case ILegendProperties.LEGEND_POSITION_NORTH: return 2;
        case ILegendProperties.LEGEND_POSITION_WEST: return 1;
        default: return 3;
        }
    }

    /**
     * Builds the legend box gradient from the legend background, with color2 and color3 made 42
     * and 63 steps darker. When darkening leaves the color unchanged, color1 and color3 are made
     * 42 and 63 steps brighter instead.
     */
    private void applyLegendColors(Color foregroundColor, Color backgroundColor)
    {
        viewer.setColor(10, foregroundColor);

        ImageBox legendImageBox =
            viewer.getImageBox(9);

        legendImageBox.setOption(5, false);
        legendImageBox.setOption(7, true);

        legendImageBox.setGradientType(1);

        Color color1 = backgroundColor;
        Color color2 = VColorUtilities.brightness(backgroundColor, -42);
        Color color3 = VColorUtilities.brightness(backgroundColor, -63);

        // Equal colors mean darkening had no effect, so the gradient is built by brightening
        // instead.
        if (color1.equals(color2))
        {
            color1 = VColorUtilities.brightness(backgroundColor, 42);
            color3 = VColorUtilities.brightness(backgroundColor, 63);
        }
        else
        {
            // Replaces color3 by a shade 7 steps brighter when its summed RGB distance from the
            // chart background is under 32. With a chart background of (200, 200, 200) and color3
            // of (190, 195, 205), the distance is 10 + 5 + 5 = 20, so color3 is replaced.
            Color chartBackgroundColor = getChartProperties().getBackgroundColor();
            if (Math.abs(chartBackgroundColor.getRed() - color3.getRed()) +
                Math.abs(chartBackgroundColor.getGreen() - color3.getGreen()) +
                Math.abs(chartBackgroundColor.getBlue() - color3.getBlue()) < 32)
            {
                color3 = VColorUtilities.brightness(backgroundColor, 7);
            }
        }

        legendImageBox.setColor(3, color1);
        legendImageBox.setColor(4, color2);
        legendImageBox.setColor(1, color3);

        legendImageBox.setParameter(0, 1);

        viewer.setColor(11, foregroundColor);
        viewer.setColor(12, backgroundColor);
    }

    private void applyPointLegend(IPointLegendProperties pointLegendProperties)
    {
        // A new handler replaces the field on every call, and listeners are added only for a
        // visible point legend. The render listener reads the field when it runs, so it refreshes
        // the newest handler.
        pointLegendHandler = new PointLegendHandler(pointLegendProperties);
        if (pointLegendProperties.isVisible())
        {
            viewer.addMouseListener(pointLegendHandler);
            viewer.addMouseMotionListener(pointLegendHandler);

            viewer.addRenderListener(new RenderListener()
            {
                public void processRenderEvent(RenderEvent event)
                {
                    pointLegendHandler.refreshTip();
                }
            });
        }
    }

    private void applyAxes(IAxesProperties axesProperties)
    {
        // Visits each axis declared by the chart type's creator, pairing its library axis number
        // with its logical axis type.
        for (ChartAxis axis : chartType.getCreator().getAxes())
        {
            applyAxis(axis.getVpType(), axis.getType(), axesProperties);
        }
    }

    private void applyAxis(int vpAxis, AxisType axisType, IAxesProperties axesProperties)
    {
        Axis axis = viewer.getAxis(vpAxis);
        // The properties come from the mapped type, so in a split combo chart the Y and Y2
        // settings trade places.
        IAxisProperties axisProperties = axesProperties.getAxisProperties(mapAxisType(axisType));

        axis.setOption(3, axisProperties.isVisible());
        axis.setOption(21, axisProperties.isVisible());

        axis.setColor(0, axisProperties.getColor());
        // The tick color falls back to the axis color when none is set.
        axis.setColor(
            1,
            axisProperties.getTickColor() != null ? axisProperties.getTickColor() : axisProperties.getColor());

        axis.setOption(4, axisProperties.isLabelVisible());

        if (axis instanceof IAdvancedAxis)
        {
            ((IAdvancedAxis)axis).setLabelFormat(axisProperties.getLabelFormat());
        }

        Font labelFont = axisProperties.getLabelFont();
        axis.setFontFamily(0, labelFont.getName());
        axis.setFontStyle(0, labelFont.getStyle());
        axis.setFontSize(0, ViewSystem.getScaledAWTFontSize(labelFont.getSize()));
        axis.setColor(3, axisProperties.getLabelColor());

        axis.setOption(18, true);
        axis.setOption(9, axisProperties.isIntersectMin());

        applyScale(axisProperties.getScaleProperties(), axis);
        applyAxisLabels(vpAxis, axisProperties.getLabelPoperties());
        applyGrid(axisProperties.getGridPoperties(), axis);
    }

    private AxisType mapAxisType(AxisType type)
    {
        // Note: for area splitted chart, regions are swapped.
        if (chartType == ChartType.COMBO && chartProperties.isAreaSplitted())
        {
            switch (type)
            {
            case Y:
                return AxisType.Y2;
            case Y2:
                return AxisType.Y;
            default:
                break;
            }
        }
        // Other axis types, and every type outside a split combo chart, pass through unchanged.
        return type;
    }

    /**
     * Only advanced axes take scale properties; other library axes keep their own scale.
     */
    private void applyScale(IAxisScaleProperties scaleProperties, Axis axis)
    {
        if (axis instanceof IAdvancedAxis)
        {
            ((IAdvancedAxis)axis).setScaleProperties(scaleProperties);
        }
    }

    private void applyAxisLabels(int vpAxis, IAxisLabelProperties labelProperties)
    {
        Axis axis = viewer.getAxis(vpAxis);
        axis.setOption(1, labelProperties.isVisible());

        axis.setOption(25, false);

        axis.setColor(4, labelProperties.getColor());
        axis.setFontFamily(1, labelProperties.getFont().getName());
        axis.setFontSize(1, ViewSystem.getScaledAWTFontSize(labelProperties.getFont().getSize()));
        axis.setFontStyle(1, labelProperties.getFont().getStyle());

        if (!((Object)axis instanceof ThreeDimDiscreteAxis))
        {
            // not applied to discrete axes
            axis.setOption(10, true);
        }

        int orientation;
        // The five orientations, in the order they are declared, map to 0, 1, 3, 2 and 5, and
        // anything else maps to 0. The angle is applied only for 5.
        switch (labelProperties.getOrientation())
        {
        case IAxisLabelProperties.LEFT_TO_RIGHT:
            orientation = 0;
            break;
        case IAxisLabelProperties.RIGHT_TO_LEFT:
            orientation = 1;
            break;
        case IAxisLabelProperties.TOP_TO_BOTTOM:
            orientation = 3;
            break;
        case IAxisLabelProperties.BOTTOM_TO_TOP:
            orientation = 2;
            break;
        case IAxisLabelProperties.USER_DEFINED:
            orientation = 5;
            break;
        default:
            orientation = 0;
        }
        axis.setTickLabelOrientation(orientation);
        if (orientation == 5)
        {
            axis.setParameter(8, labelProperties.getAngle());
        }

        // Time axes keep their own formatter, continuous axes get a new scale formatter as their
        // tick formatter, and the label format then goes to whichever one applies. Other axis
        // types get no formatter.
        IDoubleStringFormatter formatter = null;
        if (axis instanceof VPTimeAxis)
        {
            VPTimeAxis timeAxis = (VPTimeAxis)axis;
            timeAxis.setOnlyOneLabelInPeriod(labelProperties.isOnlyOneLabelInPeriod());
            formatter = timeAxis.getFormatter();
        }
        else if (axis instanceof ContinuousAxis)
        {
            VPScaleLabelFormatter labelFormatter = new VPScaleLabelFormatter();
            labelFormatter.setLabelScale(labelProperties.getLabelScale());
            axis.setTickValueFormatter(labelFormatter);
            formatter = labelFormatter;
        }

        if (formatter != null)
        {
            formatter.setFormat(labelProperties.getFormat());
        }

        // The caption is built last, after applyAxis has set the advanced axis label format it may
        // use.
        applyAxisLabelScale(vpAxis, labelProperties.getLabelScale());
    }

    /**
     * The caption is the axis's coordinate field names unless an advanced axis has a non-blank
     * label format, which replaces them.
     */
    private void applyAxisLabelScale(int index, double labelScale)
    {
        Axis vpAxis = viewer.getAxis(index);
        String captionText = getAxisLabelText(index);

        if (vpAxis instanceof IAdvancedAxis)
        {
            String userLabelFormat = ((IAdvancedAxis)vpAxis).getLabelFormat();
            if (userLabelFormat != null && userLabelFormat.trim().length() > 0)
            {
                captionText = userLabelFormat;
            }
        }

        // A scale other than 1 is appended except on axis 0 of non-plot charts; a caption of
        // "Price" with scale 1000.0 on axis 1 becomes "Price (x 1000.0)".
        if (labelScale != 1.0 && (chartType == ChartType.PLOT || index != 0))
        {
            captionText += " (x " + labelScale + ")";
        }

        vpAxis.setLabel(captionText);
    }

    private void applyGrid(IAxisGridProperties gridProperties, Axis axis)
    {
        axis.setOption(5, gridProperties.isVisible());
        axis.setColor(5, gridProperties.getColor());

        // Automatic spacing is passed as an increment of 0.0; otherwise the fixed step value is
        // used.
        double inc = gridProperties.isAutoSpacing() ? 0.0 : gridProperties.getStepValue();
        axis.setInc(inc);
    }

    /**
     * Label-line visibility is set only on line charts, and plot charts keep their existing point
     * label formatter.
     */
    private void applyPointLabels(IPointLabelProperties labelProperties)
    {
        applyFont(3, labelProperties.getFont());
        if (chartType == ChartType.LINE)
        {
            viewer.setOption(81, labelProperties.isLabelLinesVisible());
        }

        if (chartType != ChartType.PLOT)
        {
            VPScaleLabelFormatter formatter = new VPScaleLabelFormatter();
            formatter.setFormat(labelProperties.getFormat());
            viewer.setPointLabelFormatter(formatter);
        }
    }

    /**
     * On plot and time charts, when there are more property entries than viewer variables, the
     * first entry is skipped because it belongs to the first variable. With 4 entries and 3
     * variables, variables 0 to 2 take entries 1 to 3.
     */
    private void applySeries(ISeriesesProperties seriesesProperties)
    {
        if (seriesesProperties != null)
        {
            // One slot per viewer variable; slots past the configured count stay null.
            ISeriesLabelProperties[] labelsProperties =
                new ISeriesLabelProperties[viewer.getNumVariables()];

            int firstSeriesIndex = 0;
            if (seriesesProperties.getSeriesesCount() > viewer.getNumVariables() && isPlotOrTime())
            {
                firstSeriesIndex = 1;
            }

            int lastSeriesIndex = Math.min(
                seriesesProperties.getSeriesesCount(),
                viewer.getNumVariables());

            for (int index = 0; index < lastSeriesIndex; index++)
            {
                ISeriesProperties seriesProperties =
                    seriesesProperties.getSeriesPropertiesAt(index + firstSeriesIndex);
                VariableAttributes attrs = viewer.getVariableAttributes(index);
                attrs.setColor(seriesProperties.getColor());

                applyLineStyle(seriesProperties, attrs);
                applyDotStyle(seriesProperties, attrs);

                labelsProperties[index] = seriesProperties.getLabelProperties();
            }

            seriesLabelManager.setLabelsProperties(labelsProperties);

            // The combo layout reads entries without the offset, which only plot and time charts
            // use.
            if (chartType == ChartType.COMBO)
            {
                applyComboSeries(seriesesProperties);
            }
        }
    }

    /**
     * Does nothing unless points are connected. LINE_STYLE_NONE turns option 4 off for the
     * variable; any other style turns it on and sets the pattern and thickness on style slot 0,
     * and an unknown style gives pattern -1.
     */
    private void applyLineStyle(ISeriesProperties seriesProperties, VariableAttributes attrs)
    {
        if (isConnectPointsEnabled())
        {
            if (seriesProperties.getLineStyle() == ISeriesProperties.LINE_STYLE_NONE)
            {
                attrs.setOption(4, false);
            }
            else
            {
                attrs.setOption(4, true);
                Style style = attrs.getStyle(0);
                style.setLinePattern(
                    toLinePattern(seriesProperties.getLineStyle())
                );
                style.setLineThickness(
                    seriesProperties.getLineThickness()
                );
            }
        }
    }

    private void applyDotStyle(ISeriesProperties seriesProperties, VariableAttributes attrs)
    {
        if (isDrawPointsEnabled())
        {
            // DOT_STYLE_NONE makes the variable transparent and uses symbol 12.
            if (seriesProperties.getDotStyle() == ISeriesProperties.DOT_STYLE_NONE)
            {
                makeTransparent(attrs);
                attrs.setSymbol(12);
            }
            else
            {
                attrs.setSymbol(toDotSymbol(seriesProperties.getDotStyle()));
            }
        }
    }

    /**
     * Each of the first min(count, variables) series sets variable option 0 when its location
     * equals the mapped Y2 axis, and is filed as a line or bar variable by its style. Styles BAR,
     * LINE and BAR give bars {0, 2} and lines {1}. The lists are sent only when at least one
     * series was seen.
     */
    private void applyComboSeries(ISeriesesProperties seriesesProperties)
    {
        IntArrayList barSeriesIndices = new IntArrayList();
        IntArrayList lineSeriesIndices = new IntArrayList();
        AxisType rightAxis = mapAxisType(AxisType.Y2);

        int lastSeriesIndex = Math.min(
            seriesesProperties.getSeriesesCount(), viewer.getNumVariables());

        for (int index = 0; index < lastSeriesIndex; index++)
        {
            ISeriesProperties seriesProperties = seriesesProperties.getSeriesPropertiesAt(index);

            setHold(true);
            try
            {
                boolean rightRegion = seriesProperties.getLocation() == rightAxis;
                viewer.getVariableAttributes(index).setOption(0, rightRegion);
            }
            finally
            {
                setHold(false);
            }

            if (seriesProperties.getStyle() == SeriesStyle.LINE)
            {
                lineSeriesIndices.add(index);
            }
            else
            {
                barSeriesIndices.add(index);
            }
        }

        if (barSeriesIndices.size() > 0 || lineSeriesIndices.size() > 0)
        {
            setComboVariables(barSeriesIndices.toArray(), lineSeriesIndices.toArray());
        }
    }

    /**
     * Curves no longer requested lose their smooth, new ones get one, and kept ones reuse theirs.
     * Styles are then rebuilt for each requested curve that has a smooth; a curve whose smooth
     * could not be added, for example on a bar chart, is skipped.
     */
    private void applyCurves(ICurvesProperties curvesProperties)
    {
        ICurve[] existingCurves = getCurves();
        int curvesCount = curvesProperties.getCurvesCount();
        ICurve[] newCurves = new ICurve[curvesCount];

        // make copy of new curve array
        for (int index = 0; index != curvesCount; ++index)
        {
            newCurves[index] = curvesProperties.getCurvePropertiesAt(index).getCurve();
        }

        // remove old curves
        for (int index = 0; index != existingCurves.length; ++index)
        {
            if (UtilityFunctions.indexOfInArray(existingCurves[index], newCurves) == -1)
            {
                // not found in new curve array
                // remove existing curve from viewer
                removeCurveSmooth(existingCurves[index]);
            }
        }

        // add new curves
        for (int index = 0; index != newCurves.length; ++index)
        {
            // try to find new curve in array of existing ones
            int arrayIndex = UtilityFunctions.indexOfInArray(newCurves[index], existingCurves);

            // smooth associated with new curve
            TwoDimSmooth smooth;

            if (arrayIndex == -1)
            {
                // not found in existing curve array
                // add new curve to viewer
                addCurveSmooth(newCurves[index]);
                smooth = curveSmooths.get(newCurves[index]);
            }
            else
            {
                // found in existing curve array
                // get existing smooth
                smooth = curveSmooths.get(existingCurves[arrayIndex]);
            }

            // apply properties
            if (smooth != null)
            {
                Style smoothStyle = new Style();
                smoothStyle.setPaint(curvesProperties.getCurvePropertiesAt(index).getColor());
                smoothStyle.setLineThickness(curvesProperties.getCurvePropertiesAt(index).getThickness());
                smooth.setStyle(smoothStyle);
            }
        }
    }

    /**
     * Holds only the viewer, not the adapter. Calls must pair true with false, because the lock
     * reports the resource as free only at a viewer hold count of zero.
     */
    void setHold(boolean value)
    {
        viewer.setHold(value);
    }

    private int toLinePattern(int lineStyle)
    {
        int id = UtilityFunctions.indexOfInArray(lineStyle, ISeriesProperties.LINE_STYLES);
        return id != -1 ? linePatterns[id] : -1;
    }

    private int toDotSymbol(int dotStyle)
    {
        int id = UtilityFunctions.indexOfInArray(dotStyle, ISeriesProperties.DOT_STYLES);
        return id != -1 ? dotSymbols[id] : 0;
    }

    /**
     * The casts require a combo viewer; applyComboSeries calls this only for combo charts.
     */
    private void setComboVariables(int[] barVariables, int[] lineVariables)
    {
        setHold(true);
        ((TwoDimComboChartViewer)viewer).setVariables(barVariables);
        ((TwoDimComboChartViewer)viewer).setLineVariables(lineVariables);
        setHold(false);
    }

    VisualViewer getVPViewer()
    {
        return viewer;
    }

    /**
     * Clears the selected flag of every point in every non-null series model, then marks the
     * viewer for update and repaints so the change shows.
     */
    private void unselectAll()
    {
        ISeriesDataModel seriesModel = null;
        for (int i = 0; i < model.getSeriesDataModelCount(); i++)
        {
            seriesModel = model.getSeriesDataModelAt(i);
            if (seriesModel != null)
            {
                for (int j = 0; seriesModel != null && j < seriesModel.getPointCount(); j++)
                {
                    seriesModel.setSelected(j, false);
                }
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Zoom mode is off for 3D bar charts and select mode for box charts, and both label actions
     * are enabled only when points are drawn or connected.
     */
    private void updateActionStates()
    {
        actionMap.get(zoomActionKey).setEnabled(chartType != ChartType.BAR_3D);
        actionMap.get(selectActionKey).setEnabled(chartType != ChartType.BOX);

        boolean enabled =
            getChartProperties().isDrawPoints() ||
            getChartProperties().isConnectPoints();

        actionMap.get("ShowLabelsAction").setEnabled(enabled);
        actionMap.get("HideLabelsAction").setEnabled(enabled);
    }

    /**
     * Only plot and time charts get smooths, and only once the viewer has a first variable; the
     * cast requires a cross-scatter viewer. On success the curve is recorded and given the shared
     * value filler; otherwise nothing is stored and false is returned.
     */
    private boolean addCurveSmooth(ICurve curve)
    {
        boolean result = false;
        if (chartType == ChartType.PLOT || chartType == ChartType.TIME)
        {
            VPCurve vpCurve = new VPCurve(viewer, curve);
            setHold(true);
            if (viewer.getNumVariables() > 0 && viewer.getVariableAttributes(0) != null)
            {
                ((TwoDimCrossScatterViewer)viewer).addSmooth(vpCurve);
                curveSmooths.put(curve, vpCurve);
                curve.setValueFiller(valueFiller);
                result = true;
            }
            setHold(false);
        }
        return result;
    }

    /**
     * The mapping and the value filler are removed even when the viewer cannot remove the smooth,
     * in which case false is returned.
     */
    private boolean removeCurveSmooth(ICurve curve)
    {
        boolean result = false;
        if (curveSmooths.containsKey(curve))
        {
            VPCurve vpCurve = curveSmooths.remove(curve);
            setHold(true);
            if (viewer.getNumVariables() > 0 && viewer instanceof TwoDimCrossScatterViewer)
            {
                result = ((TwoDimCrossScatterViewer)viewer).removeSmooth(vpCurve);
            }
            curve.setValueFiller(null);
            setHold(false);
        }
        return result;
    }

    /**
     * Returns a new array, so callers can add or remove smooths while looping over it.
     */
    private ICurve[] getCurves()
    {
        Set keysSet = curveSmooths.keySet();
        return (ICurve[])keysSet.toArray(new ICurve[keysSet.size()]);
    }

    private void addCurves(ICurve[] curves)
    {
        for (ICurve curve : curves)
        {
            addCurveSmooth(curve);
        }
    }

    /**
     * Duplicates are ignored. Listeners go on the library viewer instead of this panel and are
     * recorded so setChartType can move them to a new viewer.
     */
    public synchronized void addMouseListener(MouseListener listener)
    {
        if (!mouseListeners.contains(listener))
        {
            mouseListeners.add(listener);
            viewer.addMouseListener(listener);
        }
    }

    public synchronized void removeMouseListener(MouseListener listener)
    {
        if (mouseListeners.contains(listener))
        {
            mouseListeners.remove(listener);
            viewer.removeMouseListener(listener);
        }
    }

    /**
     * Axis 0 shows the first coordinate field on plot and time charts and nothing otherwise. Axis
     * 1 shows the remaining fields (all of them on other charts), joined with ", ". Other axes, an
     * empty model, missing info or too few coordinates give an empty string.
     */
    private String getAxisLabelText(int axisIndex)
    {
        String result = "";
        boolean skipFirstVariable = chartType == ChartType.PLOT || chartType == ChartType.TIME;

        if (model.getSeriesDataModelCount() > 0
            && chartDataInfo != null
            && chartDataInfo.getCoordinateCount() > (skipFirstVariable ? 1 : 0))
        {
            List<Object> fieldNames = new ArrayList<Object>();

            switch (axisIndex)
            {
            case 0:
                if (skipFirstVariable)
                {
                    fieldNames.add(chartDataInfo.getCoordinateFieldNameAt(0));
                }
                break;
            case 1:
                int baseIndex = skipFirstVariable ? 1 : 0;
                for (int index = baseIndex;
                    index < chartDataInfo.getCoordinateCount(); index++)
                {
                    fieldNames.add(chartDataInfo.getCoordinateFieldNameAt(index));
                }
                break;
            default:
                break;
            }

            result = UtilityFunctions.objectArrayToString(fieldNames.toArray(), ", ", false, null);
        }
        return result;
    }

    /**
     * Every caller also refreshes the point label location from the current draw and connect flags
     * before the option is set on every variable.
     */
    private void setAllVariablesOption(int option, boolean value)
    {
        applyPointLabelLocation(
            isDrawPointsEnabled() || isConnectPointsEnabled());

        for (int index = 0; index < viewer.getNumVariables(); index++)
        {
            viewer.getVariableAttributes(index).setOption(option, value);
        }
    }

    private static void clearLabels(GraphViewer viewer)
    {
        setLabeled(viewer, false);
    }

    /**
     * For every variable and data index, copies the point's status, sets its labeled flag and
     * writes it back, with the viewer and the data set held until all points are done.
     */
    private static void setLabeled(GraphViewer viewer, boolean value)
    {
        viewer.setHold(true);
        DataSet dataSet = viewer.getDataSet();
        dataSet.setHold(true);
        int dataIndicesCount = dataSet.getNumIndices(1);
        int variablesCount = dataSet.getNumIndices(0);
        int[] indices = new int[2];
        for (int i = 0; i != dataIndicesCount; ++i)
        {
            indices[1] = i;
            for (int j = 0; j != variablesCount; ++j)
            {
                indices[0] = j;
                Status status = new Status(dataSet.getStatus(indices));
                status.labeled = value;
                dataSet.setStatus(indices, status);
            }
        }
        dataSet.setHold(false);
        viewer.setHold(false);
    }

    /**
     * loadSmallIcon must return an icon here, because a description is set on each result straight
     * away.
     */
    private static void loadIcons()
    {
        selectIcon = VUtilityFunctions.loadSmallIcon(selectIconPath);
        selectIcon.setDescription("select");

        zoomIcon = VUtilityFunctions.loadSmallIcon(zoomIconPath);
        zoomIcon.setDescription("zoom");

        moveIcon = VUtilityFunctions.loadSmallIcon(moveIconPath);
        moveIcon.setDescription("move");

        labelsIcon = VUtilityFunctions.loadSmallIcon(labelsIconPath);
        labelsIcon.setDescription("labels");
    }

    /**
     * Never turns the legend on: a legend switched off in the properties stays off.
     */
    private void updateLegendVisibility()
    {
        if (chartProperties.getLegendProperties().isVisible())
        {
            viewer.setOption(36, viewer.getNumVariables() > 0);
        }
    }

    public IChartAreaInfoProvider getAreaInfoProvider()
    {
        return areaInfoProvider;
    }

    /**
     * Action 0 records the current zoom and enables the move and full-zoom-out actions. Action 1
     * steps back one level and keeps them enabled only while history remains. Action 2 clears the
     * history and disables them.
     */
    private void addZoomHandler(GraphViewer viewer)
    {
        viewer.addZoomListener(new ZoomListener()
        {
            /** {@inheritDoc} */
            public void processZoomEvent(ZoomEvent event)
            {
                if (event.getZoomAction() == 0)
                {
                    pushZoom();
                    setZoomActionsEnabled(true);
                }
                else if (event.getZoomAction() == 1)
                {
                    popZoom();
                    setZoomActionsEnabled(isZoomed());
                }
                else if (event.getZoomAction() == 2)
                {
                    clearZoom();
                }
            }
        });
    }

    private void pushZoom()
    {
        zoomHistory.push(getCurrentZoom());
    }

    /**
     * Drops the newest entry and restores the one below it; when that empties the stack,
     * fullZoomOut resets all axes. With entries A then B, one pop restores A, and a second pop
     * zooms out fully.
     */
    private void popZoom()
    {
        if (isZoomed())
        {
            zoomHistory.pop();
            setHold(true);
            if (isZoomed())
            {
                setCurrentZoom(zoomHistory.peek());
            }
            else
            {
                fullZoomOut();
            }
            setHold(false);
        }
    }

    private void clearZoom()
    {
        zoomHistory.clear();
        setZoomActionsEnabled(false);
    }

    /** {@inheritDoc} */
    public void setCurrentZoom(ZoomStateData data)
    {
        // Applies a state only when it differs from the current one: axis 0 takes the x start and
        // range, axis 1 the y values, both as percentages. Nothing is pushed onto the zoom
        // history.
        if (!data.equals(getCurrentZoom()))
        {
            setHold(true);
            try
            {
                setAxisRange(0, data.getStartRangeX(), data.getRangeX(), true);
                setAxisRange(1, data.getStartRangeY(), data.getRangeY(), true);
            }
            finally
            {
                setHold(false);
            }

            setZoomActionsEnabled(true);
        }
    }

    /** {@inheritDoc} */
    public ZoomStateData getCurrentZoom()
    {
        // Reads the displayed range percent and start percent of axes 0 and 1 under a read hold;
        // each axis is passed range first, then start.
        viewer.setReadHold(true);
        ZoomStateData result = new ZoomStateData(
            viewer.getAxis(0).getDisplayedRangePercent(),
            viewer.getAxis(0).getDisplayedRangeStartPercent(),
            viewer.getAxis(1).getDisplayedRangePercent(),
            viewer.getAxis(1).getDisplayedRangeStartPercent()
        );
        viewer.setReadHold(false);
        return result;
    }

    boolean isZoomed()
    {
        return zoomHistory.size() != 0;
    }

    /**
     * Both actions follow whether the chart is zoomed.
     */
    private void setZoomActionsEnabled(boolean value)
    {
        actionMap.get(moveActionKey).setEnabled(value);
        actionMap.get("FullZoomOutAction").setEnabled(value);
    }

    /**
     * Null for chart types that MouseTracker does not allow, which is why applyMouseTracking and
     * uninitialize check for null.
     */
    private MouseTracker createMouseTracker(VisualViewer viewer, ChartType type)
    {
        return MouseTracker.isAllowedForChart(type) ?
            new MouseTracker(viewer) : null;
    }

    private void applyMouseTracking(ITrackingProperties p)
    {
        if (mouseTracker != null)
        {
            mouseTracker.setProperties(p);
        }
    }

    /**
     * Null for chart types that SummaryProvider does not allow; applySummary then does nothing.
     */
    private SummaryProvider createSummaryProvider(ChartType type)
    {
        return SummaryProvider.isAllowedForChart(type) ?
            new SummaryProvider(this) : null;
    }

    private void applySummary(ITrackingProperties p)
    {
        if (summaryProvider != null)
        {
            summaryProvider.setProperties(p);
        }
    }

    private GraphViewer createConfiguredViewer(DataSet dataSet, ChartType chartType)
    {
        GraphViewer result = chartType.getCreator().getViewerFactory().createViewer(dataSet);

        // Pairs variable 0 with each other coordinate variable, so 3 coordinates give {0, 1} and
        // {0, 2}; a single coordinate gives an empty list.
        if (result instanceof TwoDimCrossScatterViewer && chartDataInfo.getCoordinateCount() > 0)
        {
            int[][] crossVariables = new int[chartDataInfo.getCoordinateCount() - 1][];
            for (int i = 1; i < chartDataInfo.getCoordinateCount(); i++)
            {
                crossVariables[i - 1] = new int[] { 0, i };
            }
            ((TwoDimCrossScatterViewer)result).setCrossVariables(crossVariables);
        }
        // Option 5 is set again further down from the chart type and the format provider.
        result.setOption(5, true);
        result.setOption(6, true);
        // Each new viewer starts in the empty mode with an empty zoom history, because the old
        // zoom does not apply to it.
        toolPanelButtonGroup.setMode(IToolPanelProperties.EMPTY_MODE);
        clearZoom();
        addZoomHandler(result);

        result.setMouseMode(3, 1);
        result.setMouseMode(5, 64);
        result.setMouseMode(0, 1);
        result.setMouseMode(2, 0);

        result.setOption(30, false);
        result.setOption(75, true);
        result.setOption(44, false);
        result.setOption(40, false);
        result.setOption(5, chartType == ChartType.PLOT || getChartFormatProvider() != null);

        result.getAxis(0).setOption(20, false);

        // The edit listener is told the model's current structure before it is registered on the
        // viewer.
        if (chartType == ChartType.TIME)
        {
            timeSeriesEditListener = new TSEditListener(result);
            timeSeriesEditListener.modelStructureChanged(model);
            result.addEditListener(timeSeriesEditListener);
        }

        // apply selection correction.
        result.addSelectListener(new SelectionCorrector(result));
        result.setHold(false);

        this.chartType = chartType;
        return result;
    }

    /**
     * Under an adapter hold, scans every value and tracks per variable the minimum and maximum of
     * all values and of selected ones, plus the first and last selected data index. Returns the
     * zoom as it was before any change; with nothing selected, the axes are left untouched.
     */
    public ZoomStateData zoomToSelection()
    {
        dataSetAdapter.setHold(true);
        int dataIndicesCount = dataSetAdapter.getNumIndices(1);
        int variablesCount = dataSetAdapter.getNumIndices(0);
        int[] indices = new int[2];
        double[] selMin = new double[variablesCount];
        double[] selMax = new double[variablesCount];
        double[] allMin = new double[variablesCount];
        double[] allMax = new double[variablesCount];
        for (int i = 0; i < variablesCount; i++)
        {
            allMin[i] = Double.POSITIVE_INFINITY;
            selMin[i] = Double.POSITIVE_INFINITY;
            allMax[i] = Double.NEGATIVE_INFINITY;
            selMax[i] = Double.NEGATIVE_INFINITY;
        }
        // The minimum index starts past the end so the first selected index lowers it.
        int maxSelectedIndex = 0, minSelectedIndex = dataIndicesCount;
        boolean selected = false;
        for (int counter = 0; counter < dataIndicesCount; counter++)
        {
            indices[1] = counter;
            for (int i = 0; i < variablesCount; i++)
            {
                indices[0] = i;
                Status status = dataSetAdapter.getStatus(indices);
                double value = dataSetAdapter.getData(indices);
                if (status.selected)
                {
                    selected = true;
                    if (value < selMin[i])
                    {
                        selMin[i] = value;
                    }
                    if (value > selMax[i])
                    {
                        selMax[i] = value;
                    }
                    if (counter > maxSelectedIndex)
                    {
                        maxSelectedIndex = counter;
                    }
                    if (counter < minSelectedIndex)
                    {
                        minSelectedIndex = counter;
                    }
                }
                if (value < allMin[i])
                {
                    allMin[i] = value;
                }
                if (value > allMax[i])
                {
                    allMax[i] = value;
                }
            }
        }

        ZoomStateData result = getCurrentZoom();
        if (selected)
        {
            double startRangeX, rangeX;
            double startRangeY, rangeY;

            double totalSelMin = Double.POSITIVE_INFINITY;
            double totalAllMin = Double.POSITIVE_INFINITY;
            double totalSelMax = Double.NEGATIVE_INFINITY;
            double totalAllMax = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < variablesCount; i++)
            {
                totalSelMin = Math.min(totalSelMin, selMin[i]);
                totalAllMin = Math.min(totalAllMin, allMin[i]);
                totalSelMax = Math.max(totalSelMax, selMax[i]);
                totalAllMax = Math.max(totalAllMax, allMax[i]);
            }

            // Plot and time charts zoom x on variable 0 and y on all variables together. With x
            // values from 0 to 100 and a selection from 20 to 50, x starts at 20 percent with a 30
            // percent range.
            switch (chartType)
            {
            case PLOT:
            case TIME:
                startRangeX = (selMin[0] - allMin[0]) / (allMax[0] - allMin[0]) * 100;
                rangeX = (selMax[0] - selMin[0]) / (allMax[0] - allMin[0]) * 100;

                startRangeY = (totalSelMin - totalAllMin) / (totalAllMax - totalAllMin) * 100;
                rangeY = (totalSelMax - totalSelMin) / (totalAllMax - totalAllMin) * 100;
                break;

            // These charts zoom x by data index. With 10 indices and selected indices 2 to 4, x
            // starts at 2 * 100 / 10 = 20 percent with range 3 * 100 / 10 = 30 percent.
            case BOX:
            case BAR:
            case LINE:
                {
                    // Horizontal axis is indices
                    double minVal0 = Math.min(selMin[0], totalSelMin);
                    double maxVal0 = Math.max(selMax[0], totalSelMax);
                    double absMinVal0 = Math.min(allMin[0], totalAllMin);
                    double absMaxVal0 = Math.max(allMax[0], totalAllMax);

                    startRangeX = (double)minSelectedIndex * 100 / (double)dataIndicesCount;
                    rangeX = (double)(maxSelectedIndex - minSelectedIndex + 1) * 100 / (double)dataIndicesCount;

                    startRangeY = (minVal0 - absMinVal0) / (absMaxVal0 - absMinVal0) * 100;
                    rangeY = (maxVal0 - minVal0) / (absMaxVal0 - absMinVal0) * 100;
                }
                break;
            // Other chart types show the full 0 to 100 percent on both axes.
            default:
                startRangeX = 0;
                rangeX = 100;
                startRangeY = 0;
                rangeY = 100;
            }

            setHold(true);
            try
            {
                setAxisRange(0, startRangeX, rangeX, true);
                setAxisRange(1, startRangeY, rangeY, true);
            }
            finally
            {
                setHold(false);
            }
        }

        // The adapter hold spans both the scan and the axis changes.
        dataSetAdapter.setHold(false);
        return result;
    }

    /**
     * The start is set before the range. An index past the last axis makes getAxis throw, which
     * fullZoomOut uses to stop.
     */
    private void setAxisRange(int axis, double startRange, double range, boolean percent)
    {
        Axis vpAxis = viewer.getAxis(axis);
        vpAxis.setDisplayedRangeStart(startRange, percent);
        vpAxis.setDisplayedRange(range, percent);
    }

    /**
     * Distinct point data for the viewer's chart objects; objects without point data are left out.
     */
    public Iterable<IPointData> getVisiblePoints()
    {
        Set<IPointData> points = new HashSet<IPointData>();
        for (ChartObject object : getChartObjects())
        {
            IPointData pointData = getPointData(object);
            if (pointData != null)
            {
                points.add(pointData);
            }
        }
        return points;
    }

    /**
     * The viewer is held only while it returns the collection, not while the caller loops over it.
     */
    Iterable<ChartObject> getChartObjects()
    {
        setHold(true);
        try
        {
            return viewer.getChartObjects();
        }
        finally
        {
            setHold(false);
        }
    }

    IPointData getPointData(ChartObject object)
    {
        return dataSetAdapter.getPointData(object.getDataSetIndices());
    }

    IFieldMetaData getFieldMetaData(Object id)
    {
        return chartDataInfo.getFieldsMetaData().getFieldMetaDataById(id);
    }

    /**
     * Point-legend tooltips: setMousePoint handles mouse moves, while refreshTip rebuilds the text
     * after each render from the current pointer position and dispatches a synthetic MOUSE_MOVED
     * event to the viewer.
     */
    private class PointLegendHandler extends MouseToolTipManager
    {
        private final TipGenerators.ITipGenerator tipGenerator;

        private ChartObject tipObject;
        private JToolTip tipComponent;
        private boolean tipVisible;
        private boolean updatingPoint;

        private PointLegendHandler()
        {
            this(new PointLegendProperties());
        }

        private PointLegendHandler(IPointLegendProperties properties)
        {
            // Visibility is fixed at construction; a handler made for a hidden legend never
            // refreshes.
            tipGenerator = TipGenerators.createGenerator(chartDataInfo, properties);
            tipVisible = properties.isVisible();
        }

        public void setMousePoint(Point location)
        {
            // While this flag is set, refreshTip does nothing, so a render caused by updating the
            // tip does not recompute it.
            updatingPoint = true;

            String text = null;
            // A null location leaves the text null, which clears the tooltip.
            if (location != null)
            {
                ChartObject object = findChartObjectAt(location);
                text = createTipText(object);
            }
            setTipText(text);

            updatingPoint = false;
        }

        private void refreshTip()
        {
            if (tipVisible && !updatingPoint)
            {
                // With no pointer information, the tip is left unchanged.
                PointerInfo pi = MouseInfo.getPointerInfo();
                if (pi != null)
                {
                    Point location = pi.getLocation();
                    Point point = new Point(location);
                    // Screen coordinates are converted into viewer space for hit testing; the
                    // synthetic event carries both the converted and the screen point.
                    SwingUtilities.convertPointFromScreen(point, viewer);
                    if (point != null)
                    {
                        ChartObject object = findChartObjectAt(point);
                        setTipText(createTipText(object));

                        MouseEvent event = new MouseEvent(viewer,
                            MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
                            0, point.x, point.y, location.x, location.y, 0, false, MouseEvent.NOBUTTON);

                        viewer.dispatchEvent(event);
                    }
                }
            }
        }

        /**
         * Returns the first chart object, in the viewer's order, whose area contains the point, or
         * null.
         */
        private ChartObject findChartObjectAt(Point location)
        {
            // Find a graphical element that contains the mouse position.
            for (ChartObject object : getChartObjects())
            {
                if (object.inside(location.x, location.y))
                {
                    return object;
                }
            }
            return null;
        }

        /**
         * Remembers the object and builds the tip from its point data; a null object yields a null
         * tip.
         */
        private String createTipText(ChartObject object)
        {
            if (object != null)
            {
                tipObject = object;
                return tipGenerator.createPointTip(getPointData(tipObject));
            }
            return null;
        }

        private void setTipText(String text)
        {
            viewer.setToolTipText(fitTipToScreen(text));
        }

        /**
         * Measures the tip with a borderless JToolTip against the screen height minus its top and
         * bottom insets. While it is too tall, everything from the last "<br>" on is cut, then
         * "<br>..." is appended, even when no cut was possible. A five-line tip that fits in three
         * lines keeps three and gains the ellipsis line.
         */
        private String fitTipToScreen(String tipText)
        {
            if (tipText == null)
            {
                return null;
            }

            if (tipComponent == null)
            {
                tipComponent = new JToolTip()
                {
                    private static final long serialVersionUID = 1L;

                    // Ignoring borders keeps them out of the measured height.
                    public void setBorder(Border border) { }
                };
            }

            GraphicsConfiguration config = viewer.getGraphicsConfiguration();
            Rectangle screen = config.getBounds();
            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(config);
            screen.height -= (screenInsets.top + screenInsets.bottom);

            StringBuilder fittedTip = new StringBuilder(tipText);
            tipComponent.setTipText(tipText);
            if (screen.height < tipComponent.getPreferredSize().height)
            {
                while (screen.height < tipComponent.getPreferredSize().height)
                {
                    int htmlEnd = fittedTip.lastIndexOf("<br>");
                    if (htmlEnd == -1)
                    {
                        break;
                    }
                    fittedTip.delete(htmlEnd, fittedTip.length());
                    tipComponent.setTipText(fittedTip.toString());
                }

                fittedTip.append("<br>...");
            }

            return fittedTip.toString();
        }
    }

    /**
     * Resolves a parameter id against the first point of the first series model, read under a
     * viewer read hold. With no such point or no value, the target gets NaN, and the method
     * reports true in every case.
     */
    private class FieldsValueFiller implements IValueFiller
    {
        public boolean fillValue(Object id, Value value)
        {
            IPointData point = null;
            viewer.setReadHold(true);
            if (model.getSeriesDataModelCount() > 0 &&
                model.getSeriesDataModelAt(0).getPointCount() > 0)
            {

                point = model.getSeriesDataModelAt(0).getPointData(0);
            }
            viewer.setReadHold(false);

            Object fieldValue = point != null ? point.getParameterValue(id) : null;
            if (fieldValue != null)
            {
                UtilityFunctions.fillValue(fieldValue, value);
            }
            else
            {
                value.setValue(Double.NaN);
            }
            return true;
        }
    }

    /**
     * Once a name exists the flag is set, even when the field holds no Thread. A reflection
     * failure leaves the flag unset, so a later addNotify tries again.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();

        // Appends the component's name to the viewer thread's name once a name is set.
        if (!threadNameApplied)
        {
            try
            {
                if (getName() != null)
                {
                    // the viewer's thread is read from its field "P" via reflection
                    Object viewerThread = ReflectionUtils.getFieldValue(viewer, "P");
                    if (viewerThread instanceof Thread)
                    {
                        ((Thread)viewerThread).setName(((Thread)viewerThread).getName() + ' ' + getName());
                    }
                    threadNameApplied = true;
                }
            }
            catch (Exception e)
            {
                // ignored; the thread simply keeps its name
            }
        }
    }
}
