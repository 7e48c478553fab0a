/*
 * Base frame that remembers its normal bounds and window state in user preferences and can save
 * and load its contents through a WindowConfigurator supplied by the subclass. Bounds are restored
 * each time the frame goes from hidden to shown. They are stored when the frame is hidden or
 * closed, or when the application uninitializes. A component listener keeps normalBounds at the
 * unmaximized bounds, so maximizing does not overwrite them. Hiding and window closing share the
 * closeInProgress guard, so handleWindowBeingClosedOrHidden runs once per close even when one path
 * triggers the other, and its result decides whether the close proceeds.
 */
package com.zalrizo.view;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.WindowConfigurator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public abstract class VStorableFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Fraction of the screen size used as the default frame size.
     */
    protected static final double DEFAULT_XY_SCALE = 0.8;
    /**
     * Default preference-key suffix shared by every frame that does not override getStorableKey.
     */
    protected static String FRAME_BOUNDS = "frame bounds";

    protected String fileName = null;
    protected WindowConfigurator winInstance_;
    private boolean readOnly = false;

    /**
     * Cached extended state, refreshed after state changes, resizes and window events, and stored
     * alongside the bounds.
     */
    private int extendedState;

    /**
     * Registered globally in the constructor and unregistered in dispose.
     */
    protected IUninitializer uninitializer_ = new IUninitializer() {
        public void uninitialize() {
            VStorableFrame.this.uninitialize();
        }
    };

    /**
     * Set while a close or hide is running, so a nested setVisible(false) reuses the outer close's
     * closeAllowed instead of asking again.
     */
    private boolean closeInProgress = false;
    private boolean closeAllowed = true;
	private Rectangle normalBounds;

    public VStorableFrame(){
        this("");
    }

    public VStorableFrame(String title) {
        super();
        this.setTitle(title);
        updateTitle();

        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        this.setResizable(true);

        // Called from this constructor, before a subclass's own field initializers have run.
        winInstance_ = createDefaultWindowConfigurator();
        initBoundsTracking();

        GlobalSystem.registerUninitializer(uninitializer_);
        if (GlobalSystem.getDiagnosticsCenter() != null) {
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().trackObject(this);
        }
    }

    /**
     * A move first saves the previous normalBounds and then records the new ones. If a maximize
     * arrives as a move followed by a resize, the resize sees MAXIMIZED_BOTH and restores the
     * saved pre-move bounds, so normalBounds keeps the unmaximized size and position.
     * previousBounds starts empty, so a resize before any move uses getBounds.
     */
    private void initBoundsTracking() {
    	normalBounds = getBounds();
        extendedState = getExtendedState();
        addComponentListener(new ComponentAdapter() {
        	private Rectangle previousBounds = new Rectangle();

        	public void componentResized(ComponentEvent e) {
        		super.componentResized(e);
        		extendedState = getExtendedState();
        		if (extendedState == MAXIMIZED_BOTH && !previousBounds.isEmpty()) {
        			normalBounds = previousBounds;
        		} else {
        			normalBounds = getBounds();
        		}
        	}

        	public void componentMoved(ComponentEvent e) {
        		super.componentMoved(e);

        		previousBounds.setBounds(normalBounds);
        		normalBounds = getBounds();
        	}
        });
    }

	public Rectangle getNormalBounds() {
		return normalBounds;
	}

	/**
	 * Builds the state from requested bits the toolkit reports as supported, with ICONIFIED
	 * checked on its own; unsupported bits are dropped. A state with no bits set yields 0, the
	 * normal state.
	 */
	protected void setSupportedExtendedState(int state) {
        Toolkit toolkit = getToolkit();
        int newState = 0;
        if ((state & MAXIMIZED_BOTH) != 0){
            if (toolkit.isFrameStateSupported(MAXIMIZED_BOTH)) {
                newState |= MAXIMIZED_BOTH;
            }
        } else {
            if ((state & MAXIMIZED_VERT) != 0 && toolkit.isFrameStateSupported(MAXIMIZED_VERT)) {
                newState |= MAXIMIZED_VERT;
            }
            if ((state & MAXIMIZED_HORIZ) != 0 && toolkit.isFrameStateSupported(MAXIMIZED_HORIZ)) {
                newState |= MAXIMIZED_HORIZ;
            }
        }
        if ((state & ICONIFIED) != 0 && toolkit.isFrameStateSupported(ICONIFIED)) {
            newState |= ICONIFIED;
        }
        setExtendedState(newState);
    }

    public void setExtendedState(int state) {
        super.setExtendedState(state);
        extendedState = getExtendedState();
    }

    /**
     * Showing restores bounds and options before the frame appears. Hiding consults
     * handleWindowBeingClosedOrHidden unless a close is already running; if closeAllowed is false,
     * the frame stays visible.
     */
    public void setVisible(boolean b){
        if (b == isVisible()) {
            return;
        }
        if (b) {
            if (!isVisible()) {
                restoreFrameBounds();
            }
            restoreAllOptions();
            super.setVisible(true);
        } else {
            boolean stateCreated = false;
            if (!closeInProgress) {
                closeInProgress = true;
                stateCreated = true;
                closeAllowed = handleWindowBeingClosedOrHidden();
            }
            if (closeAllowed) {
                super.setVisible(false);
            }
            if (stateCreated) {
                closeInProgress = false;
            }
        }
    }

    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() != WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
        } else {
            // Only DISPOSE_ON_CLOSE and EXIT_ON_CLOSE consult the handler; when it refuses, the
            // closing event is not passed on, so no dispose or exit happens. Passing it on leads
            // to dispose and then setVisible(false), which sees closeInProgress and skips the
            // handler.
            switch (getDefaultCloseOperation()) {
                case DO_NOTHING_ON_CLOSE:
                    super.processWindowEvent(e);
                    break;
                case HIDE_ON_CLOSE:
                    super.processWindowEvent(e);
                    break;
                case DISPOSE_ON_CLOSE:
                case EXIT_ON_CLOSE:
                    boolean stateCreated = false;
                    if (!closeInProgress) {
                        closeInProgress = true;
                        stateCreated = true;
                        closeAllowed = handleWindowBeingClosedOrHidden();
                    }
                    if (closeAllowed) {
                        super.processWindowEvent(e);
                    }
                    if (stateCreated) {
                        closeInProgress = false;
                    }
                    break;
                default:
                    GlobalSystem.getLogFacility().error().write(new Exception("Unknown default close operation:" + getDefaultCloseOperation()));
                    super.processWindowEvent(e);
            }
        }
        extendedState = getExtendedState();
    }

    /**
     * This method is invoked upon the client closing this window or when the user
     * hides the window.<br>
     * The function moves out all necessary settings in user preferences.
     * @return <code>true</code> in structured exit, <code>false</code> otherwise.
     */
    protected boolean handleWindowBeingClosedOrHidden() {
        // Bounds are stored only while still visible, before the hide takes effect. Overrides may
        // return false to keep the frame open.
        if (GlobalSystem.isProcessHealthy()) {
            if (isVisible()) {
                storeFrameBounds();
            }
            storeAllOptions();
        }
        return true;
    }

    public void dispose() {
        // Hiding first lets the handler store bounds and options before the frame is torn down.
        setVisible(false);

        GlobalSystem.unregisterUninitializer(uninitializer_);
        if (rootPane != null && rootPane instanceof VRootPane && ((VRootPane) rootPane).getCancelButton() != null) {
            ((VRootPane) rootPane).setCancelButton(null);
        }
        if (removeAllOnDispose()) {
            removeAll();
        }
        super.dispose();

        // Queues a garbage collection request on the event dispatch thread after disposal.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    System.gc();
                }
            });
    }

    protected boolean removeAllOnDispose() {
        return true;
    }

    protected void uninitialize() {
        // Stores state only for a frame still showing at uninitialization.
        if (GlobalSystem.isProcessHealthy() && isShowing() ) {
            if (isVisible()) {
                storeFrameBounds();
            }
            storeAllOptions();
        }
    }

    public void setTitle(String title) {
        // A null title becomes empty; the prefix is added only when it is non-empty and not
        // already present, so repeated calls do not stack it.
        if (title == null) {
            title = "";
        }
        if (ViewSystem.getTitlePrefix() != null &&
            ViewSystem.getTitlePrefix().length() > 0 &&
            !title.startsWith(ViewSystem.getTitlePrefix())) {
            title = ViewSystem.getTitlePrefix() + title;
        }
        super.setTitle(title);
    }

    public String getFrameTitle(){
        // Returns the file name once one is defined, otherwise the current title.
        return shouldDisplayResourceInTitle() ? fileName : super.getTitle();
    }

    public void storeAllOptions() {
    }

    public void restoreAllOptions() {
    }

    /**
     * @return custom default button or null if it hadn't been set
     */
    public JButton getDefaultButton() {
        JButton defaultButton = null;
        JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            if (rootPane instanceof VRootPane) {
                defaultButton = ((VRootPane) rootPane).getCustomDefaultButton();
            } else {
                defaultButton = rootPane.getDefaultButton();
            }
        }
        return defaultButton;
    }

    public JButton getCancelButton() {
        JButton cancelButton = null;
        JRootPane rootPane = getRootPane();
        if (rootPane != null && rootPane instanceof VRootPane) {
            cancelButton = ((VRootPane) rootPane).getCancelButton();
        }
        return cancelButton;
    }

    public void setDefaultButton(JButton defaultButton) {
        JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            if (rootPane instanceof VRootPane) {
                ((VRootPane) rootPane).setCustomDefaultButton(defaultButton);
            } else {
                rootPane.setDefaultButton(defaultButton);
            }
        }
    }

    public void setCancelButton(JButton cancelButton) {
        JRootPane rootPane = getRootPane();
        if (rootPane != null && rootPane instanceof VRootPane) {
            ((VRootPane) rootPane).setCancelButton(cancelButton);
        }
    }

    public Dimension getDefaultSize() {
        Dimension screenSize = this.getToolkit().getScreenSize();

        // For a 1920x1080 screen this gives 1536x864.
        int x = (int) Math.round(DEFAULT_XY_SCALE * screenSize.width);
        int y = (int) Math.round(DEFAULT_XY_SCALE * screenSize.height);

        return new Dimension(x, y);
    }

    public Point getDefaultLocation(){
        return getCenterLocation();
    }

    public void centering() {
        setLocation(getCenterLocation());
    }

    protected JRootPane createRootPane() {
        return new VRootPane();
    }

    protected Point getCenterLocation(){
        Dimension screenSize = getToolkit().getScreenSize();

        // Centers the frame's current size; an axis where the frame is larger than the screen is
        // pinned to 0, for example height 1200 on a 1080 screen gives y = 0.
        int x = (screenSize.width - getSize().width) / 2;
        int y = (screenSize.height - getSize().height) / 2;

        if (screenSize.width < getSize().width) {
            x = 0;
        }
        if (screenSize.height < getSize().height) {
            y = 0;
        }
        return new Point(x, y);
    }

    protected void storeFrameBounds(){
        if (isStoreFrameBoundsInUserPreferences()) {
            // Stores the normal bounds rather than the current ones, so a maximized frame still
            // reopens with its unmaximized size.
            UserPreferences.getInstance().put("Size_history_" + getStorableKey(), getNormalBounds());
            UserPreferences.getInstance().putInt("State_history_" + getStorableKey(), extendedState);
        }
    }

    protected void restoreFrameBounds(){
        if (isStoreFrameBoundsInUserPreferences()) {
            Rectangle bounds = (Rectangle) UserPreferences.getInstance().get("Size_history_" + getStorableKey());
            Integer state = UserPreferences.getInstance().getInt("State_history_" + getStorableKey());
            // Saved bounds are used only with positive width and height. Otherwise the size is set
            // before the default location because centering reads the current size.
            if (bounds != null && (bounds.width > 0 & bounds.height > 0)) {
                setBounds(bounds);
            } else {
                setSize(getDefaultSize());
                setLocation(getDefaultLocation());
            }
            // The forceWindowCentering system property overrides any saved location.
            if (Boolean.getBoolean("forceWindowCentering")) {
                VUtilityFunctions.centerWindow(this);
            }
            setSupportedExtendedState(state);
            // The window-state filter and the visibility check run after the bounds are applied.
            VUtilityFunctions.ensureWindowVisible(this);
        }
    }

    protected boolean isStoreFrameBoundsInUserPreferences() {
        return true;
    }

    protected String getStorableKey() {
        // Subclasses override this to keep separate preference entries per kind of frame.
        return FRAME_BOUNDS;
    }

    protected abstract WindowConfigurator createDefaultWindowConfigurator();

    public void load(String path) throws BadConfigFileException {
        // The content is cleared before loading; if load throws, the old content is already gone
        // and the file name is unchanged.
        clearFrameContent();
        winInstance_.load( path );
        winInstance_.restoreWindowContent( this );
        this.setFileName( path );
    }

    public void save(String path){
        if (isReadOnly()) {
            return;
        }
        try {
            // Content is gathered before writing; on failure an error message is shown and the
            // file name is left unchanged.
            winInstance_.storeWindowContent( this );
            winInstance_.save( path );
            setFileName( path );
        } catch (BadConfigFileException e) {
            VMessagingFacility.showErrorMessageEDT(this,
                                        "Saving was failed");
        }
    }

    public void save(){
        if (isFileNameDefined()) {
            save( getFileName() );
        }
    }

    protected abstract void clearFrameContent();

    public abstract void showFrameContent();

    public boolean isFileNameDefined(){
        // A name made only of whitespace counts as undefined.
        return fileName != null && fileName.trim().length() > 0;
    }

    public String getFileName(){
        return fileName;
    }

    public void setFileName(String fn){
        fileName = fn;
        // The title follows the new name whenever one is defined.
        setTitle(getFrameTitle());
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly() {
        // Read-only cannot be turned off again; it makes save(String) return without writing.
        readOnly = true;
    }

    /**
     * Updates Frame title to the resource file name or file name (full path)
     * depending on {@link #shouldDisplayResourceInTitle}
     *
     * @see com.zalrizo.view.VStorableFrame#getFrameTitle()
     */
    public void updateTitle() {
        this.setTitle(getFrameTitle());
    }

    /**
     * controls what to display in the title: title with the resource name or
     * title with the full resource path
     */
    protected boolean shouldDisplayResourceInTitle() {
        return isFileNameDefined();
    }

}
