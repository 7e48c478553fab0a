/*
 * Draws the plot that an R script makes from the records of one or more source reports, and keeps
 * it refreshed. Intermediate state events are routed by source name into per-source listeners that
 * keep the latest record per identifier. When the last source reports completion, the records go
 * to the main R engine under their aliases, a JavaGD device is opened or selected, and the script
 * runs against it. The static activeView is set only during that run, so the device adapter that R
 * creates can bind itself to this view's container. Drawing goes into an off-screen buffer that
 * Swing paints, and a one-shot timer task can repeat the whole request.
 */
package com.zalrizo.report.r.view;

import com.zalrizo.collections.OneElementQueue;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTExpressionStateQuery;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTAbstractRecordEventListener;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTEventDispatchThreadAdapter;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.util.Event;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.INamed;
import com.zalrizo.util.eventqueue.AutoStartEventQueue;
import com.zalrizo.util.jna.win32.GDI32;
import com.zalrizo.util.jna.win32.User32;
import com.zalrizo.util.jna.win32.WinDef;
import com.zalrizo.util.jna.win32.WinGDI;
import com.zalrizo.util.map.lazy.IFactory;
import com.zalrizo.util.map.lazy.LazyMap;
import com.zalrizo.util.r.RUtilityFunctions;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.print.PrintingUtil;
import com.sun.jna.Memory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.rosuda.JRI.Rengine;
import org.rosuda.javaGD.GDContainer;
import org.rosuda.javaGD.GDInterface;
import org.rosuda.javaGD.GDObject;
import org.rosuda.javaGD.GDState;
import org.rosuda.javaGD.JGDPanel;
import org.rosuda.javaGD.LocatorSync;

/**
 * View over RPTTheRViewSpec that also listens for ancestor changes, so auto-refresh starts and
 * stops as its component is shown or removed.
 */
public class RPTTheRView extends RPTVAbstractView<RPTTheRViewSpec> implements AncestorListener {

    /**
     * Read from a JVM system property, and false unless it is set to true; when set, copying uses
     * the Win32 clipboard through JNA instead of the AWT clipboard.
     */
    private static final boolean useNativeCopyImage = Boolean.getBoolean("CopyImageWin32Native");

    /**
     * Defaults to true: the view then uses EDTSafeGDContainer, and rendering and mouse-driven R
     * calls run on their own threads; when false the plain JGDPanel is used and the work runs on
     * the caller's thread.
     */
    private static final boolean renderInNewThread = Boolean.parseBoolean(System.getProperty("RView.RenderNewThread", "true"));

    /**
     * Defaults to false; when true, each state request runs on a new thread rather than on the
     * caller's.
     */
    private static final boolean requestStateInNewThread = Boolean.parseBoolean(System.getProperty("RView.RequestStateNewThread", "false"));

    public static final String COPY_IMAGE_ACTION_ID = "copyRViewImage";
    public static final String SAVE_RVIEW_ACTION_ID = "saveRView";

    /**
     * Periods in milliseconds, paired by index with autoRefreshLabels; createAutoRefreshMenu
     * indexes both arrays with one counter, so they must stay the same length. Zero turns
     * refreshing off.
     */
    private static final long[] autoRefreshPeriods = new long[] { 0, 5000, 10000, 20000, 60000, 300000, 1200000 };

    private static final String[] autoRefreshLabels = new String[] {
            "Disabled",
            "5 seconds",
            "10 seconds",
            "20 seconds",
            "1 minute",
            "5 minutes",
            "20 minutes" };

    /**
     * Static, so only one view at a time can be the target; renderEventListeners sets it only
     * around the device open and script run, and GDInterfaceAdapter.gdOpen reads it.
     */
    private static RPTTheRView activeView;

    /**
     * The device adapter currently bound to this view; binding a new one closes the previous one.
     */
    private GDInterfaceAdapter activeGDInterface;

    /**
     * Becomes true once a JavaGD device was opened for this view's container; later renders select
     * that device instead of opening a new one.
     */
    private boolean gdDeviceOpened = false;

    /**
     * Shared across views: the number holding an open device; when uninitialize brings it to zero,
     * every R graphics device is closed.
     */
    private static int openDeviceCount = 0;

    /**
     * Maps a source report name to the variable name under which its records are put into R.
     */
    private Map<String, String> sourceReportAliases;

    private String script;

    private boolean sourcesDynamic;

    /**
     * The configured refresh period; it is saved in the spec and restored when the component is
     * shown again.
     */
    private long autoRefreshPeriodMillis;

    /**
     * The period currently in force; it is set to 0 when the script fails or the component is
     * removed, while autoRefreshPeriodMillis keeps the configured value.
     */
    private long autoRefreshPeriod;

    /**
     * Holds the one pending one-shot refresh task, so that a new schedule can take and cancel the
     * previous task atomically.
     */
    private AtomicReference<TimerTask> autoRefreshTask;

    /**
     * Identifier of an action run before the script on each render; null means no action.
     */
    private String initializeActionId;

    /**
     * Per-source listeners for the current round, keyed by source name; every access synchronizes
     * on the map object itself.
     */
    @GuardedBy("eventListenerMap_")
    private Map<String, RecordEventListener> eventListenerMap;

    /**
     * Names of the sources whose final state event arrived this round; rendering starts when its
     * size equals the number of source references.
     */
    @GuardedBy("eventListenerMap_")
    private Set<String> completedSources = new HashSet<String>();

    public RPTTheRView() {
        // Enables stale mode in the base view; processStateEvent checks isViewStale when it
        // decides whether a last event completes a source.
        setStaleModeSupported(true);
    }

    /**
     * Use overrides of this method to do post-construction and pre-initialization on the view.
     */
    @Override
    protected void prepare() {
        // Built here, before the base preparation runs; the factory yields a fresh listener for a
        // source name the map does not yet hold, and processCustomEvent relies on that when it
        // calls get without a null check.
        eventListenerMap = LazyMap.create(new IFactory<String, RPTTheRView.RecordEventListener>() {
            @Override
            public RecordEventListener create(String key) {
                return new RecordEventListener();
            }
        });
        autoRefreshTask = new AtomicReference<TimerTask>();
        super.prepare();
    }

    @Override
    protected Container createViewComponent() {
        // The outer panel listens for being added to or removed from a hierarchy, so that
        // auto-refresh follows its visibility.
        JComponent result = new PanelViewComponent(this);
        result.addAncestorListener(this);
        // Starts at 500 by 500; getGDContainer later finds whichever container was added by
        // searching the descendants for GDContainer.
        JComponent container = renderInNewThread ? new EDTSafeGDContainer(500, 500) : new JGDPanel(500, 500);
        result.add(container);
        // Each right-click builds a fresh menu through fillContextMenu, so the checked
        // auto-refresh item reflects the period in force at that moment.
        RPTVUtilityFunctions.installMenuAndActions(container, new PopupMenuActivator() {
            @Override
            public void showPopup(Component invoker, Point point) {
                JMenu menu = new VMenu();
                fillContextMenu(menu);
                MenuUtilities.showPopupMenu(menu.getPopupMenu(), invoker, point);
            }
        }, new ActionMap(), new InputMap());
        return result;
    }

    /**
     * Left empty, so custom header actions are not added to this view.
     */
    @Override
    public void addCustomActionsToHeaderContextMenu(boolean isHeader, IAction... customActions) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestStateFromSources() {
        if (requestStateInNewThread) {
            new Thread("RView request state") {
                @Override
                public void run() {
                    requestStateNow();
                }
            }.start();
        } else {
            requestStateNow();
        }
    }

    /**
     * Clears the previous round before asking the sources for state, so records and completions
     * from an earlier request are not mixed into this one.
     */
    private void requestStateNow() {
        GlobalSystem.getLogFacility().debug().write("RView: requesting state from " + getReportReferencesCount() + " source(s)");
        startNewRound();
        super.requestStateFromSources();
    }

    private void startNewRound() {
        // Both collections are reset together under the map lock, so completion counting starts
        // from zero with no listeners left over.
        synchronized (eventListenerMap) {
            eventListenerMap.clear();
            completedSources.clear();
        }
        // Calls the base method directly, because this class's own override ignores requests to
        // hide.
        super.setStatusShowerVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean setSourceReportReferences(IRPTReportReference[] sourceReportRefs, IRPTReportReference[] unavailableSourceReportRefs) {
        // A change of sources starts a new round, so that completion is counted against the new
        // references.
        startNewRound();
        return super.setSourceReportReferences(sourceReportRefs, unavailableSourceReportRefs);
    }

    @Override
    protected void processCustomEvent(RPTEvent event) {
        // Events are routed by the source's name. A source that is not INamed cannot be matched to
        // an alias, so its events are logged and dropped.
        synchronized (eventListenerMap) {
            Object source = event.getSource();
            String sourceName = source instanceof INamed ? ((INamed) source).getName() : null;
            if (sourceName != null) {
                eventListenerMap.get(sourceName).processEvent(event);
            } else {
                GlobalSystem.getLogFacility().warning().write("Report name is not found for source " + source);
            }
        }
    }

    @Override
    protected synchronized void processStateEvent(RPTStateEvent event) {
        super.processStateEvent(event);
        // Only a source's last state event can complete it. It counts when the view is stale or
        // the event carries a nonzero event count or progress; for example, on a live view a last
        // event with count 0 and 0.0 percent is ignored. Intermediate events never reach here,
        // because the event processor diverts them to processCustomEvent.
        if (event.isLast() && (isViewStale() || event.getEventCount() != 0 || event.getPercentsComplete() != 0D)) {
            Object source = event.getSource();
            stateProcessingCompletedImpl(source instanceof INamed ? ((INamed) source).getName() : null);
        }
    }

    /**
     * Marks a source as done and renders only once every reference has reported. With two
     * references, the first completion brings the size to 1 and returns, and the second brings it
     * to 2 and continues. A repeated name fails add and returns, so a source never triggers a
     * second render in one round.
     */
    protected synchronized void stateProcessingCompletedImpl(String sourceName) {
        synchronized (eventListenerMap) {
            if (!completedSources.add(sourceName) || completedSources.size() != getReportReferencesCount()) {
                return;
            }
        }
        super.setStatusShowerVisible(false);
        GlobalSystem.getLogFacility().debug().write("RView: state processing completed");
        // A null main engine is reported to the user and ends this round without rendering; the
        // collected listeners stay in the map.
        if (RUtilityFunctions.getMainEngine() == null) {
            JOptionPane.showMessageDialog(getViewComponent(), "R engine is busy. Probably running another script", "R Engine", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (renderInNewThread) {
            // Takes a snapshot and clears the map under the lock, then renders the snapshot on a
            // new thread without holding the lock, so events of a following round can still be
            // collected while R runs. The display is repainted afterwards because all drawing went
            // to the off-screen buffer.
            final Map<String, RecordEventListener> eventListenerMapCopy;
            synchronized (eventListenerMap) {
                eventListenerMapCopy = new HashMap<String, RPTTheRView.RecordEventListener>(eventListenerMap);
                eventListenerMap.clear();
            }
            new Thread("RView rendering") {
                @Override
                public void run() {
                    renderEventListeners(eventListenerMapCopy);
                    getGDContainer().syncDisplay(true);
                }
            }.start();
        } else {
            // On this path the map stays locked for the whole render, so event routing waits until
            // R finishes.
            synchronized (eventListenerMap) {
                renderEventListeners(eventListenerMap);
            }
        }
    }

    /**
     * Pushes the collected records into R and runs the script on this view's device. The engine
     * monitor is held for the whole run, which serialises it with other renders, resizes and mouse
     * calls that lock the same engine.
     */
    private void renderEventListeners(Map<String, RecordEventListener> eventListenerMap) {
        Rengine mainEngine = RUtilityFunctions.getMainEngine();
        if (mainEngine == null) {
            return;
        }
        RPTTheRViewSpec viewSpec = getViewSpec();
        // Holds one expression per source reference, by index; an entry stays null when that
        // reference's state query is not an expression query.
        int length = viewSpec.getSourceReportReferences().length;
        String[] expressions = new String[length];
        for (int i = 0; i < length; i++) {
            IRPTStateQuery stateQuery = viewSpec.getSourceReportReferences()[i].getStateQuery();
            if (stateQuery != null && stateQuery instanceof IRPTExpressionStateQuery) {
                expressions[i] = ((IRPTExpressionStateQuery)stateQuery).getExpression();
            }
        }
        synchronized (mainEngine) {
            for (Map.Entry<String, RecordEventListener> entry : eventListenerMap.entrySet()) {
                String key = entry.getKey();
                // Each source's records, in first-seen order by identifier, are put into R under
                // the alias that sourceReportAliases gives for the source name.
                RUtilityFunctions.put(sourceReportAliases.get(key), entry.getValue().records.values(), expressions);
            }
            // Clears whatever map was passed in: the snapshot on the threaded path, or the live
            // map otherwise.
            eventListenerMap.clear();
            // Names, in slash form, the Java class that JavaGD instantiates for new devices, for
            // example com/zalrizo/report/r/view/RPTTheRView$GDInterfaceAdapter.
            mainEngine.eval("Sys.setenv('JAVAGD_CLASS_NAME'='" + GDInterfaceAdapter.class.getName().replace(".", "/") + "')");
            try {
                // Must be set before JavaGD(...) is evaluated, since the adapter's gdOpen reads it
                // to find this view; the finally block clears it even if the script throws.
                activeView = this;
                if (!gdDeviceOpened) {
                    Component myComp = (Component) getGDContainer();
                    int width = myComp.getWidth();
                    int height = myComp.getHeight();
                    // A container not yet laid out may report a tiny size, so any side of 10
                    // pixels or less falls back to 500; a 0 by 300 component opens a 500 by 300
                    // device.
                    if (width <= 10) {
                        width = 500;
                    }
                    if (height <= 10) {
                        height = 500;
                    }
                    mainEngine.eval("JavaGD(width = "+width+", height="+height+")");
                } else {
                    GDContainer component = getGDContainer();
                    // The R device index is one more than the stored number, so number 2 is
                    // selected with dev.set(3); a negative number means no device is bound and
                    // nothing is selected.
                    int deviceNumber = component.getDeviceNumber();
                    if (deviceNumber >= 0) {
                        mainEngine.eval("dev.set(" + (deviceNumber + 1) + ");");
                    }
                }
                runInitializeAction();
                // A failed script turns auto-refresh off for this view; autoRefreshPeriodMillis is
                // unchanged, so showing the component again or re-applying the spec restores it.
                if (!RUtilityFunctions.executePreparedScript(RUtilityFunctions.prepareScript(script))) {
                    autoRefreshPeriod = 0;
                }
                // Re-arms the one-shot refresh after each run, so the next request is timed from
                // the end of this run rather than at a fixed rate.
                setAutoRefreshPeriod(autoRefreshPeriod);
                // If a device opened, the container now holds a device number and the shared count
                // goes up; otherwise the R device just created is closed.
                if (!gdDeviceOpened) {
                    gdDeviceOpened = getGDContainer().getDeviceNumber() >= 0;
                    if (gdDeviceOpened) {
                        openDeviceCount++;
                    } else {
                        mainEngine.eval("dev.off()");
                    }
                }
            } finally {
                activeView = null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStatusShowerVisible(boolean isVisible) {
        // Only showing is handled, and the request is dropped when all sources have already
        // completed; a call with false does nothing.
        if (isVisible) {
            synchronized (eventListenerMap) {
                if (completedSources.size() == getReportReferencesCount()) {
                    return;
                }
            }
            super.setStatusShowerVisible(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void uninitialize() {
        // Unbinds and closes the device adapter and cancels refreshing before releasing the R
        // device.
        super.uninitialize();
        setActiveGDInterface(null);
        setAutoRefreshPeriod(0);
        if (gdDeviceOpened) {
            openDeviceCount--;
            Rengine mainEngine = RUtilityFunctions.getMainEngine();
            if (mainEngine != null) {
                synchronized (mainEngine) {
                    int deviceNumber = getGDContainer().getDeviceNumber();
                    // Lets a script-defined .windowClosed handler react, selecting the device
                    // first and passing its one-based index; this check requires a number above
                    // zero.
                    if (deviceNumber > 0) {
                        mainEngine.eval("if (exists(\".windowClosed\")) { dev.set(" + (deviceNumber + 1) + ");" +
                                ".windowClosed(" + (deviceNumber + 1) + ")" +
                                "} ");
                    }
                    // The last view holding a device also closes every remaining R graphics
                    // device.
                    if (openDeviceCount == 0) {
                        mainEngine.eval("while(!is.null(dev.list())) dev.off()");
                    }
                }
            }
        }
    }

    public GDContainer getGDContainer() {
        return VUtilityFunctions.getDescendantOfClass(GDContainer.class, (Container) getViewComponent());
    }

    /**
     * Paints the container into an RGB image of its current size and puts it on the clipboard, as
     * an AWT image by default or as a Windows bitmap when the native property is set.
     */
    private void copyImageToClipboard() {
        GDContainer component = getGDContainer();
        Dimension size = component.getSize();
        int width = (int) size.getWidth();
        int height = (int) size.getHeight();
        BufferedImage off_Image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = off_Image.createGraphics();
        ((JComponent)component).paint(g2);
        if (!useNativeCopyImage) {
            TransferableImage trans = new TransferableImage(off_Image);
            Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
            c.setContents(trans, null);
        } else {
            // Four bytes per pixel, so a 500 by 500 image needs 1,000,000 bytes; getRGB returns
            // packed ints row by row with a scan width equal to the image width, matching a 32-bit
            // bitmap row.
            Memory memory = new Memory(width * height * 4);
            int[] rgb = off_Image.getRGB(0, 0, width, height, null, 0, width);
            memory.write(0, rgb, 0, width * height);
            WinDef.HWND window = User32.INSTANCE.GetForegroundWindow();
            WinDef.HDC dc = User32.INSTANCE.GetDC(window);
            WinDef.HDC memDC = GDI32.INSTANCE.CreateCompatibleDC(dc);
            WinGDI.BITMAPINFO info = new WinGDI.BITMAPINFO();
            info.bmiHeader.biWidth = width;
            // A negative height marks a top-down bitmap, so the first row from getRGB becomes the
            // top row.
            info.bmiHeader.biHeight = -height;
            info.bmiHeader.biPlanes = 1;
            info.bmiHeader.biBitCount = 32;
            // uncompressed RGB
            info.bmiHeader.biCompression = 0;
            WinDef.HBITMAP hBitmap = GDI32.INSTANCE.CreateCompatibleBitmap(dc, width, height);
            // The window DC is needed only to create the compatible DC and bitmap, so it is
            // released straight away.
            User32.INSTANCE.ReleaseDC(window, dc);
            GDI32.INSTANCE.SelectObject(memDC, hBitmap);
            // Copies the pixel memory into the bitmap, then deletes the memory DC before the
            // bitmap is handed to the clipboard.
            GDI32.INSTANCE.SetDIBits(memDC, hBitmap, 0, height, memory ,info, 0);
            GDI32.INSTANCE.DeleteDC(memDC);
            User32.INSTANCE.OpenClipboard(window);
            User32.INSTANCE.EmptyClipboard();
            // clipboard format: bitmap
            // The system owns the bitmap once it is on the clipboard; it is deleted here only if
            // it was not accepted.
            if (User32.INSTANCE.SetClipboardData(2, hBitmap) == null) {
                GDI32.INSTANCE.DeleteObject(hBitmap);
            }
            User32.INSTANCE.CloseClipboard();
        }
    }

    @Override
    protected RPTTheRViewSpec getViewSpecImpl() {
        RPTTheRViewSpec viewSpec = new RPTTheRViewSpec();
        // Captures the current settings; it stores the configured refresh period, not the one in
        // force.
        viewSpec.setLive(!isViewStale());
        // view properties section
        viewSpec.setViewName(getName());
        viewSpec.setMenuConfigProvider(getMenuConfig());
        if (getViewHeader() instanceof RPTVViewHeader) {
            viewSpec.setViewHeaderSettings(((RPTVViewHeader)getViewHeader()).getViewHeaderSettings());
        }
        // view options section
        viewSpec.setSourceReportReferences(getSourceReportReferences());
        viewSpec.setSourceReportAliases(sourceReportAliases);
        viewSpec.setScript(script);
        viewSpec.setSourcesDynamic(sourcesDynamic);
        viewSpec.setAutoRefreshPeriodMillis(autoRefreshPeriodMillis);
        viewSpec.setInitializeActionId(initializeActionId);
        return viewSpec;
    }

    @Override
    protected boolean applyViewSpec(RPTTheRViewSpec viewSpec) {
        // Stops listening before the sources are replaced; setSourceReportReferences also starts a
        // new round, and the refresh period from the spec is scheduled at once.
        stopListeningAllSources();
        setSourceReportReferences(viewSpec.getSourceReportReferences(), viewSpec.getUnavailableSourceReportReferences());
        sourceReportAliases = viewSpec.getSourceReportAliases();
        script = viewSpec.getScript();
        sourcesDynamic = viewSpec.usesDynamicSources();
        autoRefreshPeriodMillis = viewSpec.getAutoRefreshPeriodMillis();
        setAutoRefreshPeriod(autoRefreshPeriodMillis);
        initializeActionId = viewSpec.getInitializeActionId();
        return true;
    }

    public static RPTTheRView getActiveView() {
        return activeView;
    }

    /**
     * Cancels any pending task before scheduling a new one. The task runs once after the period,
     * and the render its request triggers schedules the next one. A period of 0 or less leaves
     * nothing scheduled, which uninitialize and ancestorRemoved use.
     */
    private void setAutoRefreshPeriod(long autoRefreshPeriod) {
        this.autoRefreshPeriod = autoRefreshPeriod;
        TimerTask autoRefreshTaskOld = autoRefreshTask.getAndSet(null);
        if (autoRefreshTaskOld != null) {
            autoRefreshTaskOld.cancel();
        }
        if (autoRefreshPeriod > 0) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    requestStateFromSources();
                }
            };
            autoRefreshTask.set(task);
            GlobalSystem.getTimer().schedule(task, autoRefreshPeriod);
        }
    }

    @Override
    protected RPTEventDispatchThreadAdapter createEventProcessor(IRPTEventListener realListener) {
        // Intermediate state events, neither first nor last, bypass the dispatch-thread adapter
        // and go straight to processCustomEvent, where their records are collected under the map
        // lock; all other events are handled by the base adapter.
        return new RPTEventDispatchThreadAdapter(realListener, createBufferingElementForAWT()) {
            @Override
            public void processEvent(RPTEvent event) {
                boolean processed = false;
                if (event instanceof RPTStateEvent) {
                    RPTStateEvent stateEvent = (RPTStateEvent)event;
                    if (!stateEvent.isFirst() && !stateEvent.isLast()) {
                        RPTTheRView.this.processCustomEvent(stateEvent);
                        processed = true;
                    }
                }
                if (!processed) {
                    super.processEvent(event);
                }
            }
        };
    }

    @Override
    protected IRPTBufferedElement createBufferingElementForAWT() {
        try {
            // A records buffer that passes state events through and is flushed out of buffering
            // before use; a structure error is logged and yields null.
            RPTBufferedRecordsElement bufferedRecordsElement = new RPTBufferedRecordsElement(new RPTBufferedRecordsElementSpec());
            bufferedRecordsElement.setStateEventPassThrough(true);
            bufferedRecordsElement.flushAndStopBuffering();
            return bufferedRecordsElement;
        } catch (RPTElementStructureException exception) {
            GlobalSystem.getLogFacility().error().write(exception);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass) {
        // Only the actions-provider accessor is supported, and any other class gets null; its menu
        // is filled by the same fillContextMenu used for the popup.
        if (accessorClass == IRPTActionsProvider.class) {
            return (T) new IRPTActionsProvider() {

                @Override
                public ActionMap getActionMap() {
                    return ((JComponent)getViewComponent()).getActionMap();
                }

                @Override
                public InputMap getInputMap() {
                    return ((JComponent)getViewComponent()).getInputMap();
                }

                @Override
                public void fillMenuWithAvailableActions(JMenu menu) {
                    fillContextMenu(menu);
                }
            };
        }
        return null;
    }

    /**
     * Appends this view's actions to the given menu and returns it: copy image, print preview,
     * request state, auto-refresh, save when a resource path exists, then edit parameters and view
     * properties.
     */
    public JMenu fillContextMenu(JMenu menu) {
        // Adds a separator only when the menu already has items that do not end with one, so two
        // never appear in a row.
        if (menu.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(menu)) {
            menu.addSeparator();
        }
        menu.add(new AbstractAction(getActionPropertiesRegistry().getActionProperties(RPTTheRView.COPY_IMAGE_ACTION_ID)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                copyImageToClipboard();
            }
        });
        menu.add(new AbstractAction(getActionPropertiesRegistry().getActionProperties("printPreview")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                PrintingUtil.showPrintPreview(getViewComponent());
            }
        });
        // Enabled explicitly, so a manual refresh is offered whatever the action's initial state.
        Action action = createRequestStateAction();
        action.setEnabled(true);
        menu.add(action);
        menu.add(createAutoRefreshMenu());
        // Saving is offered only when the view has a resource file path.
        if (getResourceFilePath() != null) {
            menu.add(new AbstractAction(getActionPropertiesRegistry().getActionProperties(RPTTheRView.SAVE_RVIEW_ACTION_ID)) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        RPTTheRViewSpec sourceViewSpec = getViewSpec();
                        // A spec with dynamic sources is saved with its source references set to
                        // the empty array.
                        if (sourceViewSpec.usesDynamicSources()){
                            sourceViewSpec.setSourceReportReferences(IRPTReportReference.EMPTY_ARRAY);
                        }
                        RPTVUtilityFunctions.saveViewSpec(getViewComponent(), sourceViewSpec, getResourceFilePath(), true, false);
                    } catch (RPTException exception) {
                        JOptionPane.showMessageDialog(getViewComponent(), exception.getMessage(), "Report Connection Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        RPTEditParametersAction.addActionToMenu(menu, this);
        RPTViewPropertiesAction.addActionToMenu(menu, this);
        return menu;
    }

    private JMenu createAutoRefreshMenu() {
        final JMenu menu = new VMenu("Auto-refresh");
        // One checkbox per period. The item matching the period in force is checked, so after a
        // script failure the Disabled item shows as checked even if a period is configured.
        for(int idx = 0; idx < autoRefreshPeriods.length; idx++) {
            final long period = autoRefreshPeriods[idx];
            String name = autoRefreshLabels[idx];
            ActionProperties actionProperties = new ActionProperties();
            actionProperties.setProperty("Name", name);

            JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.add(MenuUtilities.createCheckBoxMenuItem(new AbstractAction(actionProperties) {
                public void actionPerformed(ActionEvent e) {
                    // Picking an item changes both the saved period and the active one.
                    autoRefreshPeriodMillis = period;
                    setAutoRefreshPeriod(period);
                }
            }));
            if (period == autoRefreshPeriod) {
                item.setSelected(true);
            }
        }
        return menu;
    }

    /**
     * Closes the previously bound adapter before replacing it; passing null only closes the
     * current one.
     */
    public void setActiveGDInterface(GDInterfaceAdapter activeGDInterface) {
        if (this.activeGDInterface != null) {
            this.activeGDInterface.gdClose();
        }
        this.activeGDInterface = activeGDInterface;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        // Showing the component restores the configured period, and removing it cancels
        // refreshing.
        setAutoRefreshPeriod(autoRefreshPeriodMillis);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        setAutoRefreshPeriod(0);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    /**
     * Runs the named action with the view component as event source and the view name as command;
     * during a render this happens inside the engine lock, just before the script.
     */
    private void runInitializeAction() {
        if (initializeActionId != null) {
            IAction initializeAction = ActionUtilities.findDefaultOrCustomAction(initializeActionId);
            initializeAction.actionPerformed(new ActionEvent(getViewComponent(), ActionEvent.ACTION_PERFORMED, getName()));
        }
    }

    /**
     * Outer panel that reports its owning view and forwards requests for action data to it.
     */
    private static class PanelViewComponent extends JPanel implements IRPTViewComponent {
        private RPTVAbstractView ownerView;
        PanelViewComponent(RPTVAbstractView ownerView) {
            super(new BorderLayout());
            this.ownerView = ownerView;
        }
        @Override
        public IRPTView getOwnerView() {
            return ownerView;
        }

        private static final long serialVersionUID = -7082464150958460486L;

        @Override
        public IViewActionDataProvider getActionDataProvider() {
            return ownerView.getViewActionDataProvider();
        }
    }

    /**
     * Keeps the last record seen for each identifier, in first-seen order; record updates are
     * ignored, so only full records reach R.
     */
    private static class RecordEventListener extends RPTAbstractRecordEventListener {

        /**
         * Filled under the listener map lock in processCustomEvent and read when the round
         * completes.
         */
        private Map<Object, IRPTRecord> records = new LinkedHashMap<Object, IRPTRecord>();

        @Override
        protected void processRecord(IRPTRecord record, int recordIdx) {
            records.put(record.getIdentifier(), record);
        }

        @Override
        protected void processRecordUpdate(IRPTRecordUpdate recordUpdate) {
        }

    }

    /**
     * Device class that JavaGD instantiates by the name set in renderEventListeners. On open it
     * finds its view through activeView, which is set only while a render runs, and binds itself
     * to that view.
     */
    public static class GDInterfaceAdapter extends GDInterface {
        @Override
        public void gdOpen(double w, double h) {
            super.gdOpen(w, h);
            activeView.setActiveGDInterface(this);
            c = activeView.getGDContainer();
        }
        @Override
        public void gdClose() {
            super.gdClose();
            c = null;
        }
    }

    /**
     * Clipboard wrapper offering the single image flavor; any other flavor, or a null image,
     * raises UnsupportedFlavorException.
     */
    private static class TransferableImage implements Transferable {
        private Image image;
        public TransferableImage(Image image) {this.image = image;}

        @Override
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            if (flavor.equals(DataFlavor.imageFlavor) && image != null) {
                return image;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            DataFlavor[] flavors = new DataFlavor[1];
            flavors[0] = DataFlavor.imageFlavor;
            return flavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            DataFlavor[] myFlavors = getTransferDataFlavors();
            for (DataFlavor myFlavor : myFlavors) {
                if (flavor.equals(myFlavor)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * GDContainer that draws R's graphics objects into an off-screen image from whatever thread
     * calls it, while Swing only copies that image in paintComponent. Size changes go through
     * resizeQueue rather than being handled inside setBounds.
     */
    private static class EDTSafeGDContainer extends JComponent implements GDContainer {

        private static final long serialVersionUID = -4989752038938842608L;

        private GDState gState = new GDState();

        private BufferedImage buffer;
        private Graphics2D bufferGraphics;

        /**
         * Stays -1 until setDeviceNumber is called; a non-negative value enables the R resize call
         * and mouse forwarding.
         */
        private int deviceNumber = -1;

        private LocatorSync locatorSync = null;

        /**
         * True once the buffer was flooded with gState.fill since the last reset.
         */
        private boolean  backgroundFilled = false;

        private EventQueue<Event> resizeQueue;

        public EDTSafeGDContainer(int width, int height) {
            super();
            // The buffer is not created here; setSize goes through setBounds, which posts the
            // first resize.
            resizeQueue = new AutoStartEventQueue(null, "RView resize queue", new OneElementQueue());
            gState.col = getBackground();
            gState.fill = getForeground();
            gState.f = getFont();
            setSize(width, height);
        }

        /**
         * Replaces the buffer with a white, antialiased image of the new size and, when a device
         * is bound, calls JavaGD's resize for it under the engine lock; any failure is logged
         * rather than thrown into the queue.
         */
        private void resizeBuffer(int width, int height) {
            try {
                buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                bufferGraphics = buffer.createGraphics();
                bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                bufferGraphics.setColor(Color.WHITE);
                bufferGraphics.fillRect(0, 0, width, height);
                if (deviceNumber >= 0) {
                    String command = "JavaGD:::.javaGD.resize(" + deviceNumber + ")";
                    Rengine engine = RUtilityFunctions.getMainEngine();
                    if (engine != null) {
                        synchronized(engine) {
                            engine.eval(command);
                        }
                    }
                }
            } catch (Exception exception) {
                GlobalSystem.getLogFacility().error().write(exception);
            }
        }

        public void setBounds(final int x, final int y, final int width, final int height) {
            super.setBounds(x, y, width, height);
            // Only a positive size that differs from the current buffer posts a resize, with width
            // and height captured in the event; growing from 500 by 500 to 640 by 480 posts one
            // event for 640 by 480.
            if (width > 0 && height > 0 && (buffer == null || buffer.getHeight() != height || buffer.getWidth() != width)) {
                resizeQueue.postEvent(new Event(this) {
                    private static final long serialVersionUID = -4197192851172474486L;

                    public void dispatch() {
                        EDTSafeGDContainer.this.resizeBuffer(width, height);
                    }
                });
            }
        }

        @Override
        public void add(GDObject o) {
            // Draws into the off-screen graphics, so this can run on the rendering thread. Once a
            // fill colour is set, the whole buffer is flooded with it once per page, with the clip
            // widened just for that fill and the drawing colour restored from gState.col.
            o.paint(this, gState, bufferGraphics);
            if (gState.fill != null && !backgroundFilled) {
                bufferGraphics.setColor(gState.fill);
                Shape oldClip = bufferGraphics.getClip();
                bufferGraphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
                bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
                bufferGraphics.setColor(gState.col);
                bufferGraphics.setClip(oldClip);
                backgroundFilled = true;
            }
        }

        @Override
        public void reset() {
            // Starts a new page: the next object that arrives with a fill colour floods the
            // background again.
            backgroundFilled = false;
            gState.fill = null;
        }

        @Override
        public void syncDisplay(boolean repaint) {
            // Only schedules a Swing repaint; the buffer is copied later in paintComponent on the
            // event thread.
            if (repaint) {
                repaint();
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.drawImage(buffer, 0, 0, null);
        }

        public GDState getGState() {
            return gState;
        }

        @Override
        public boolean prepareLocator(LocatorSync sync) {
            // Keeps one pending locator request; a different earlier one is released with null
            // coordinates before the new one is stored.
            if (locatorSync != null && locatorSync != sync) {
                locatorSync.triggerAction(null);
            }
            locatorSync = sync;
            return true;
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            // A left or middle button press answers a pending locator with the press position; the
            // field is cleared first, so a later press is not sent to the same request.
            if (locatorSync != null && e.getID() == MouseEvent.MOUSE_PRESSED) {
                if ((e.getModifiers() & (MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON2_MASK)) != 0) {
                    double xy[] = new double[2];
                    xy[0] = e.getX(); xy[1] = e.getY();
                    LocatorSync sync = locatorSync;
                    locatorSync = null;
                    sync.triggerAction(xy);
                }
            }
            // Left or middle button events reach R when a device is bound; moves, enters and exits
            // are excluded.
            if (deviceNumber >= 0 && e.getID() != MouseEvent.MOUSE_MOVED
                    && e.getID() != MouseEvent.MOUSE_ENTERED
                    && e.getID() != MouseEvent.MOUSE_EXITED
                    && (e.getModifiers() & (MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON2_MASK)) != 0) {
                // On the threaded path the R call runs off the Swing thread, and the display is
                // repainted afterwards because the handler may draw into the buffer.
                if (renderInNewThread) {
                    new Thread("RView processing mouse event") {
                        @Override
                        public void run() {
                            sendMouseEvent(e);
                            syncDisplay(true);
                        }
                    }.start();
                } else {
                    sendMouseEvent(e);
                }
            }
        }

        /**
         * Calls a script-defined .mouseHandler, if one exists, with the one-based device index,
         * position, AWT event id and modifier bits; for device 0 and a press at 10,20 the call
         * begins .mouseHandler(1, 10, 20.
         */
        private void sendMouseEvent(MouseEvent e) {
            Rengine mainEngine = RUtilityFunctions.getMainEngine();
            if (mainEngine != null) {
                synchronized (mainEngine) {
                    mainEngine.eval("if (exists(\".mouseHandler\")) { dev.set(" + (deviceNumber + 1) + ");" +
                            ".mouseHandler(" + (deviceNumber + 1) +
                            ", " + e.getX() + ", " + e.getY() + ", " + e.getID() + ", " + e.getModifiers() + ")" +
                    "} ");
                }
            }
        }

        /**
         * A number that differs from one already set is logged as an error, but it still replaces
         * the old one.
         */
        public void setDeviceNumber(int deviceNumber) {
            if (this.deviceNumber != -1 && deviceNumber != this.deviceNumber) {
                GlobalSystem.getLogFacility().error().write(new Exception("New device number " + deviceNumber + " is different from existing number " + this.deviceNumber));
            }
            this.deviceNumber = deviceNumber;
        }

        /**
         * When the display closes, releases a pending locator with a zero-filled coordinate pair.
         */
        public void closeDisplay() {
            if (locatorSync != null) {
                double xy[] = new double[2];
                locatorSync.triggerAction(xy);
            }
        }

        @Override
        public int getDeviceNumber() {
            return deviceNumber;
        }
    }

}
