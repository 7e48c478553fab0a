/*
 * A Swing frame base class that tracks which of its instances is active in a static field and owns
 * an action registry for each frame. It also pushes a shared "system is down" message to the
 * status bars of all frames. A static initializer registers a process-health listener that calls
 * setStatusErrorAnimation, and the message is kept in a static field so frames created later also
 * show it from initialize. Each constructor runs super(title), stores the properties registry,
 * then calls initialize, which builds the action registry before registerActions. dispose reads
 * isNeedExit before disposing, releases both registries, and only then lets postDispose exit the
 * process.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.WindowConfigurator;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateProvider;
import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

public class VFrame extends VStorableFrame
	implements IFrameProvider, IStatusSettingProvider, IActionContext
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Contains the topmost frame at the moment.
	 */
	private static VFrame topmostFrame;
	
	static
	{
		// Registered once, when the class is loaded, so a single listener serves every VFrame.
		GlobalSystem.addProcessHealthListener(new IEventListener<Object>() {

			@Override
			public void onEvent(Object event) {
				// Only a VRMIReferenceObtainer is marked as down; any other obtainer is left as it
				// is, and only the status message changes.
				if (GlobalSystem.getDirectoryReferenceObtainer() instanceof VRMIReferenceObtainer) {
					((VRMIReferenceObtainer)GlobalSystem.getDirectoryReferenceObtainer()).setSystemIsDown();
				}
				VFrame.setStatusErrorAnimation("System is down. Application must be restarted.");
			}
			
		});
	}
	
	/**
	 * The current error message, or null when none is shown; initialize reads it so that frames
	 * built after the failure show it as well.
	 */
	protected static String statusErrorAnimationText_ = null ;

	public VFrame()
	{
		this("");
	}

	public VFrame(String title)
	{
		this(title, null);
	}
	
	public VFrame(String title, IActionPropertiesRegistry propertiesRegistry)
	{
		super(title);
		// Set before initialize, so registerActions overrides can already read it through
		// getActionPropertiesRegistry; it may be null.
		propertiesRegistry_ = propertiesRegistry;
		initialize();
	}

	@Override
	public IActionRegistry getActionRegistry() {
		return actionRegistry_;
	}
	
	@Override
	public IButtonStateProvider getStateProvider(IAction action)
	{
		return null;
	}
	
	protected IActionRegistry createActionRegistry() {
		return new ActionRegistry();
	}
	
	public IActionPropertiesRegistry getActionPropertiesRegistry() {
		return propertiesRegistry_;
	}
	
	protected void registerActions(){
	}

	@Override
	public void showFrameContent(){
	}

	
	/**
	 * Final name is Base Frame_<Title>_<inherited key>
	 */
	@Override
	protected String getStorableKey()
	{
		// For example, title "Orders" and inherited key K give "Base Frame_Orders_K".
		return baseFrameName + '_' + getTitle() + '_' + super.getStorableKey(); 
	}

	private static final String baseFrameName = "Base Frame";
	
	public boolean isFrameContentEmpty()
	{
		return true;   
	}
	
	@Override
	protected void clearFrameContent()
	{
	}

	@Override
	protected WindowConfigurator createDefaultWindowConfigurator()
	{
		return null;
	}

	@Override
	public void setWaitStatus(String message, boolean showStopTool)
	{
		// When showStopTool is false nothing changes, and the message is not displayed by this
		// method.
		if(showStopTool)
		{
			getGlassPane().setVisible(true);
			getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	@Override
	public void setReadyStatus()
	{
		// Reverses setWaitStatus: the cursor is reset before the glass pane is hidden.
		getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		getGlassPane().setVisible(false);
	}

	@Override
	public Frame getParentFrame()
	{
		return this;
	}
	/**
	 * Runs from the constructor, so subclass overrides of createActionRegistry and registerActions
	 * execute before the subclass's own field initializers.
	 */
	protected void initialize() {
		try
		{
			addWindowListener(new ActiveWindowUpdater());

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			// Must be created before registerActions, which subclasses use to fill this registry.
			actionRegistry_ = createActionRegistry();
			
			if(ViewSystem.getApplicationLogoImage() != null)
				setIconImage(ViewSystem.getApplicationLogoImage());

			registerActions();
			
			// Replays an error message that was set before this frame existed.
			if ( statusErrorAnimationText_ != null ) {
				JPanel statusPanel = getStatusBar();
				if ( statusPanel instanceof VStatusPanel )
					setStatusErrorAnimation((VStatusPanel)statusPanel, statusErrorAnimationText_ );
			}
			
			applyWindowDecorations(getRootPane());
		}
		catch(Exception exc)
		{
			// Any exception is printed and swallowed, so construction still completes with
			// whatever setup had been done.
			exc.printStackTrace();
		}
	}

	@Override
	public void setRootPane(JRootPane root)
	{
		// Help binding and decorations are reapplied whenever the root pane is replaced.
		super.setRootPane(root);
		
		initializeHelp(root);
		
		applyWindowDecorations(root);
	}
	
	protected void initializeHelp(JRootPane root)
	{
		VUtilityFunctions.enableHelpKey(root, "top");
	}
	
	protected void handleException(Throwable t) {
		t.printStackTrace();
	}
	
	public void dispose()
	{
		// Clears the static reference so that getTopmostFrame never returns a disposed frame.
		if(this == topmostFrame)
			topmostFrame = null;
		// Read before super.dispose, so the subclass decides on the frame's state before disposal.
		boolean needExit = isNeedExit();
		super.dispose();
		actionRegistry_.uninitialize();
		
		// The shared registry from ViewSystem is left intact; only a frame-specific registry is
		// uninitialized.
		if (propertiesRegistry_ != null && propertiesRegistry_ != ViewSystem.getActionPropertiesRegistry()) {
			propertiesRegistry_.uninitialize();
		}
		// Called last, so a System.exit happens only after both registries are released.
		postDispose(needExit);
	}
	
	protected boolean isNeedExit() {
		return false;
	}
	
	protected void postDispose(boolean needExit) {
		if(needExit)
			exit();
	}

	protected void exit() {
		System.exit(0);
	}
	
	public void fillRecentWorkspaceMenu() {
	}

	public ToolPanelContainerGroup getToolPanelContainerGroup()
	{
		return null;
	}
	/**
	 * Returns null here; only subclasses that return a VStatusPanel receive the error animation.
	 */
	public JPanel getStatusBar()
	{
		return null;
	}

	public static VFrame getTopmostFrame()
	{
		return topmostFrame;
	}

	public static void setStatusErrorAnimation(VStatusPanel statusPanel, String message)
	{
			statusPanel.setDefaultErrorAnimation();
			statusPanel.setCenterText(message, Color.red);
			// Stays frozen until removeStatusAnimation unfreezes it.
			statusPanel.setFrozen(true);
	}
	
	public static void setStatusErrorAnimation(String message) {
		// Clears the previous state on all frames first, because removeStatusAnimation also resets
		// the static text before it is set again.
		removeStatusAnimation();
		statusErrorAnimationText_ = message;
		
		Frame[] frames = Frame.getFrames();
		for(int i = 0; i < frames.length; ++i ) {
			// Only visible VFrame instances are updated.
			if ( frames[i].isVisible() && frames[i] instanceof VFrame ) {
				JPanel statusPanel = ((VFrame)frames[i]).getStatusBar();
				if ( statusPanel instanceof VStatusPanel )
					setStatusErrorAnimation((VStatusPanel)statusPanel, message );
			}
		}
	}

	public static void removeStatusAnimation()
	{
		statusErrorAnimationText_ = null ;
		
		Frame[] frames = Frame.getFrames();
		for(int i = 0; i < frames.length; ++i ) {
			if ( frames[i].isVisible() && frames[i] instanceof VFrame ) {
				JPanel statusPanel = ((VFrame)frames[i]).getStatusBar();
				if ( statusPanel instanceof VStatusPanel ) {
					VStatusPanel statusInfoPanel = (VStatusPanel)statusPanel;
					statusInfoPanel.setFrozen(false);
					statusInfoPanel.setDefaultEmptyImage();
					statusInfoPanel.setCenterText("");
				}
			}
		}
	}
	
	private void applyWindowDecorations(JRootPane root)
	{
		if (root == null)
			return;

		// UIManager.getBoolean gives false when the key is absent, so no decoration style is set
		// by default.
		boolean supportWindowDecorations =
			UIManager.getBoolean("Application.customWindowDecorations");

		if (supportWindowDecorations)
			root.setWindowDecorationStyle(JRootPane.FRAME);
	}

	@Override
    public void setVisible(boolean b) 
	{
        if (b)
        {
            // Runs on each show, so look-and-feel changes made while the frame was hidden are
            // applied.
            UISettingsManager.getInstance().ensureUIRefreshed(this);
            installCustomDecorations();   // Use Custom Decorations for JFrames
        }
        super.setVisible(b);
    }
	
	private void installCustomDecorations() {
        // True when the look and feel paints its own decorations, which then makes the native
        // frame undecorated.
        boolean undecorated = UIManager.getLookAndFeel().
                getSupportsWindowDecorations();

        Class<Frame> clz = Frame.class;
        // Writes Frame's private field directly instead of calling setUndecorated, which throws
        // once the frame is displayable; a failure is logged and the decorations are still
        // applied.
        try {
            Field field = clz.getDeclaredField("undecorated");
            field.setAccessible(true);
            field.setBoolean(this, undecorated);
        } catch (NoSuchFieldException | IllegalAccessException nsfe) {
            GlobalSystem.getLogFacility().error().write(nsfe);
        }

        applyWindowDecorations(getRootPane());
        // Makes the root pane pick up the decoration style that was just set.
        getRootPane().updateUI();
    }
	
	/**
	 * Installed by initialize; windowActivated casts the window to VFrame, so this listener
	 * belongs only on VFrame instances.
	 */
	protected static class ActiveWindowUpdater extends WindowAdapter
	{
		@Override
		public void windowActivated(WindowEvent event) 
		{
			topmostFrame = (VFrame)event.getWindow();
		}
		
		@Override
		public void windowClosed(WindowEvent event)
		{
			// Clears the tracked frame only when the closing window is that frame.
			if(event.getWindow() == topmostFrame)
				topmostFrame = null;
		}
	}

	/**
	 * Created in initialize; propertiesRegistry_ may be null when none was given.
	 */
	protected IActionRegistry actionRegistry_;
	protected IActionPropertiesRegistry propertiesRegistry_;
	
	
}
