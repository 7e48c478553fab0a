/*
 * Keeps one registry of every workspace frame, shown or hidden, as RPTFrameInfo records, with a
 * map of the last used frame per frame type and per-type counters that number frames of the same
 * type. Each displayed frame's workspace menu holds one check-box item per registered frame, and
 * all items for a frame share that frame info's button model, so a check mark moves together in
 * every menu. Adding a frame fills its own menu and adds its item to every displayed frame's menu;
 * removal undoes both. Window listeners installed by addFrame send closing and activation back
 * into the registry. Exit and disposal paths first ask every frame whether it may be hidden, then
 * may offer to save the workspace before System.exit.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.options.RPTGeneralOptions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VActionContainerMenuItem;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.framework.VFeedbackPanel;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;

/**
 * Maintains workspace's per frame actions and menu elements.
 */

public class RPTFrameRegistry
{
    /**
     * Registration order; holds hidden frames too, whose getFrame() is null. Lookups that return
     * the first match depend on this order.
     */
    private List<RPTFrameInfo> frameInfos;
    /**
     * Keyed by displayable frame type; written on window activation and by
     * defineLastUsedFrameInfo(s), and cleared per type when a frame info is removed.
     */
    private Map<String, RPTFrameInfo> lastUsedFrameInfos;
    /**
     * Set by getMenu the first time a frame has no usable workspace menu and never reset here;
     * from then on getMenu returns null for every frame and closed frames are removed rather than
     * kept hidden.
     */
    private boolean menuUnavailable = false;

    private FrameObjectCounter frameObjectCounter;

    /**
     * Created lazily by the first getInstance call.
     */
    private static RPTFrameRegistry instance;
    /**
     * Action key looked up in each frame's main menu bar to find the menu that holds the per-frame
     * check-box items.
     */
    private final static String workspaceMenuKey = "workspaceMenu";
    private final static String removeWindowTooltip = "Remove window from workspace";

    private RPTFrameRegistry()
    {
        frameInfos = new ArrayList<RPTFrameInfo>();
        lastUsedFrameInfos = new HashMap<String, RPTFrameInfo>();
        frameObjectCounter = createFrameObjectCounter();
    }
    
    public static RPTFrameRegistry getInstance()
    {
        if (instance == null)
            instance = new RPTFrameRegistry();
        return instance;
    }

    /**
     * Maintaining usage map and add appropriate menu item to the frame - previously created one in the registry for adding new fresh frame.
     * 
     * @param frame
     */
    public IRPTFrameInfo addFrame(IRPTPersistableFrame frame)
    {
        // Counting comes first because the frame number is the type's count minus one: the third
        // frame of type "X" raises the count to 3 and gets number 2.
        getFrameObjectCounter().addFrame(frame.getDisplayableFrameType());
        
        // add menu item to the new frame
        fillWorkspaceMenuOfNewFrame(frame);
        // remember the frame and create menu items for other frames for this frame - clicking that menu item will activate the specific frame
        RPTFrameInfo fi = new RPTFrameInfo(frame, getFrameObjectCounter().getNewFrameNumber(frame));
        // The new frame's menu was filled before this add, so it first received items only for
        // earlier frames; adding fi here lets the next call also give it an item for itself.
        frameInfos.add(fi);
        addFrameInfoMenuItemToAllMenus(fi);
        
        // make sure we will handle visibility changes coming on windows
        ((JFrame)frame).addWindowListener(new WindowClosingListener());

        ((VSDIMenuConfigurableFrame)frame).updateTitle();
        // Installs the activation listener that moves the check mark and records this frame as
        // last used for its type.
        prepareFrame(frame);

        return fi;
    }

    /**
     * Adding hidden frame info to registry and appropriate menu items based on state spec.
     * 
     * @param frameSpec
     */
    public IRPTFrameInfo addHiddenFrame(RPTPersistableFrameSpec frameSpec)
    {
        // A hidden frame has no window and so no menu of its own; it is numbered like a displayed
        // one and its item goes only into the menus of displayed frames.
        getFrameObjectCounter().addFrame(frameSpec.getDisplayableFrameType());

        RPTFrameInfo fi = new RPTFrameInfo(frameSpec, getFrameObjectCounter().getNewFrameNumber(frameSpec.getDisplayableFrameType()));

        frameInfos.add(fi);

        addFrameInfoMenuItemToAllMenus(fi);

        return fi;
    }

    public IRPTFrameInfo getLastUsedFrameIfPossible(String processDefinitionName)
    {
        // Prefers the info recorded for this type on activation; otherwise falls back to the first
        // registered info of that type, or null when none exists.
        RPTFrameInfo rfi = lastUsedFrameInfos.get(processDefinitionName);

        // some windows with defined frame type
        if (rfi != null)
        {
            return rfi;
        }

        // no windows from definition type
        for (RPTFrameInfo frameInfo : frameInfos)
        {
            // find frame with specific frame type
            if (frameInfo != null && frameInfo.getDisplayableFrameType() != null
                    && frameInfo.getDisplayableFrameType().equals(processDefinitionName))
            {
                return frameInfo;
            }
        }

        return null;
    }

    public boolean bringFrameToFront(IRPTFrame frame)
    {
        // Returns false when the frame is null or not an AWT Frame.
        return activateFrame(frame);
    }

    public void clear()
    {
        for (RPTFrameInfo info : frameInfos)
        {
            // Each frame is killed before the list is emptied; resetting the counters makes
            // numbering per type start again at 0.
            info.killFrame();
        }
        frameInfos.clear();
        lastUsedFrameInfos.clear();
        getFrameObjectCounter().clear();
    }

    /**
     * Check for availability of frame or frame info with specified name and returns first one found.
     * 
     * @param frameName
     *            frame name
     * @return found frame info or null
     * 
     */
    public IRPTFrameInfo findFrame(String frameName)
    {
        // Works on a snapshot from the singleton and returns the first match in registration
        // order, or null.
        IRPTFrameInfo[] frameInfos = RPTFrameRegistry.getInstance().getFrames();
        for (IRPTFrameInfo iRPTFrameInfo : frameInfos)
        {
            if (iRPTFrameInfo.getFrameName().equals(frameName))
            {
                return iRPTFrameInfo;
            }
        }
        return null;
    }

    /**
     * Search for frame with expected alias name, null if not found.
     * 
     * @param frameAlias
     *            expected frame alias name
     * @return found frame info or null
     * 
     */
    public IRPTFrameInfo findFrameByAlias(String frameAlias)
    {
        // Same first-match search as findFrame, but on the alias.
        IRPTFrameInfo[] frameInfos = RPTFrameRegistry.getInstance().getFrames();
        for (IRPTFrameInfo iRPTFrameInfo : frameInfos)
        {
            if (iRPTFrameInfo.getFrameAlias().equals(frameAlias))
            {
                return iRPTFrameInfo;
            }
        }
        return null;
    }

    public IRPTFrameInfo[] getFrames()
    {
        // Returns a new array, so callers may iterate it while the registry changes.
        return this.frameInfos.toArray(new IRPTFrameInfo[this.frameInfos.size()]);
    }

    public String getFrameName(IRPTPersistableFrame frame)
    {
        for (RPTFrameInfo frameInfo : this.frameInfos)
        {
            // Identity comparison; an equal but different frame object does not match.
            if (frameInfo.getFrame() == frame)
            {
                return frameInfo.getFrameName();
            }
        }
        return null;
    }

    /**
     * Works like a handler method for removing frame from workspace, together with its frame info and its workspace menu items.
     * 
     * @param frame
     *            expected frame or active window (if param is null)
     */
    public void removeFrameFromWorkspace(IRPTPersistableFrame frame)
    {
        // With no frame given, the focused window is used, but only when it is a persistable
        // frame; otherwise nothing is removed.
        if (frame == null)
        {
            Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            if (activeWindow instanceof IRPTPersistableFrame)
            {
                frame = (IRPTPersistableFrame)activeWindow;
            }
        }

        if (frame != null)
        {
            // The pair holds the sole visible frame info (or null) and the info of this frame; the
            // removal throws IllegalStateException when the frame is not registered.
            Pair<RPTFrameInfo, RPTFrameInfo> p = findClosingFramePair(frame);
            removeFrameInfoFromWorkspace(p.getFirst(), p.getSecond(), frame);
        }
    }

    /**
     * The cast means only RPTFrameInfo instances are accepted; any other implementation throws
     * ClassCastException.
     */
    public void showFrame(IRPTFrameInfo info)
    {
        ((RPTFrameInfo)info).showHiddenFrame(false);
    }

    public void showAndBringToFront(IRPTFrameInfo frames)
    {
        ((RPTFrameInfo)frames).showHiddenFrame();
    }

    public boolean confirmWindowsDisposal()
    {
        // The public form always treats the disposal as a shutdown.
        return confirmWindowsDisposal(true);
    }

    public Map<String, Set<String>> getViewNamesPerFrame()
    {
        // Keyed by frame name, so two infos with the same name leave only the later one's views.
        Map<String, Set<String>> frameToViews = new HashMap<String, Set<String>>();

        for (IRPTFrameInfo frameInfo : getFrames())
        {
            Set<String> views = new HashSet<String>();
            IRPTPersistableFrame frame = frameInfo.getFrame();
            // A displayed frame reports its live view container, while a hidden one reports the
            // view specs stored in its frame spec.
            if (frame != null)
            {
                for (int i = 0; i < frame.getViewContainer().getViewCount(); i++)
                {
                    views.add(frame.getViewContainer().getViewAt(i).getName());
                }
            }
            else
            {
                IRPTViewSpec[] viewsSpecs = frameInfo.getFrameSpec().getContainerSpec().getViewsSpecs();
                for (IRPTViewSpec iRPTViewSpec : viewsSpecs)
                {
                    views.add(iRPTViewSpec.getViewName());
                }
            }
            frameToViews.put(frameInfo.getFrameName(), views);
        }

        return frameToViews;
    }

    boolean confirmWindowsDisposal(boolean shutdown)
    {
        // Returns false without any dialog when a frame refuses to be hidden; returns true without
        // a dialog when no frame needs one; otherwise the saving suggestion's answer decides.
        boolean proceed = true;

        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (canExit())
        {
            if (exitDialogNeeded(w))
            {
                // canCancel=true makes suggestWorkspaceSaving read the last-window-closing option
                // rather than the on-exit option.
                proceed = suggestWorkspaceSaving(w, true, shutdown);
            }
        }
        else
        {
            proceed = false;
        }

        return proceed;
    }

    /**
     * Exit entire application
     */
    void exitApplication()
    {
        //we cannot proceed on corrupted process
        if (!GlobalSystem.isProcessHealthy())
        {
            // An unhealthy process ends with status 1 before any dialog is shown or any frame is
            // disposed.
            System.exit(1);
        }

        // The focused window is taken as the one the exit was started from; it is disposed first
        // and is the parent of the saving dialog.
        Frame f = (Frame)KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (canExit())
        {
            // Evaluated before any frame is disposed, while every frame can still answer
            // isExitDialogNeeded.
            boolean exitDialogNeeded = exitDialogNeeded(f);
            if (f instanceof IRPTPersistableFrame)
            {
                // canCancel=false selects the on-exit option; when the dialog result is false
                // nothing is disposed and the application keeps running.
                if (!exitDialogNeeded || confirmWorkspaceSaving(f, false))
                {
                    if (f.isDisplayable())
                    {
                        disposeFrame(f);
                    }
                    // The remaining displayed frames are disposed after the focused one; hidden
                    // infos and frames that are no longer displayable are skipped.
                    for (RPTFrameInfo frameInfo : frameInfos)
                    {
                        if (frameInfo.getFrame() != null && frameInfo.getFrame() != f)
                        {
                            if (((Frame)frameInfo.getFrame()).isDisplayable())
                            {
                                disposeFrame((Frame)frameInfo.getFrame());
                            }
                        }
                    }

                    // close system resources

                    GlobalSystem.uninitialize();

                    // exit

                    System.exit(0);
                }
            }
            else
            {
                // A focused window that is not a persistable frame exits with no saving prompt and
                // only that window disposed.
                if (f.isDisplayable())
                {
                    disposeFrame(f);
                }

                GlobalSystem.uninitialize();

                // exit

                System.exit(0);
            }
        }
    }

    /**
     * @return true if every open frame agrees to be hidden
     */
    boolean canExit()
    {
        // Hidden frames are skipped and the first refusal stops the loop; an empty registry yields
        // true.
        boolean canExit = true;
        for (RPTFrameInfo frameInfo : frameInfos)
        {
            if (frameInfo.getFrame() != null && !frameInfo.getFrame().windowWillBeHidden())
            {
                canExit = false;
                break;
            }
        }
        return canExit;
    }

    /**
     * @param frameToDispose
     * @return true if exit dialog needed.
     */
    boolean exitDialogNeeded(Component frameToDispose)
    {
        // Defaults to true for any component that is not a persistable frame, null included.
        boolean exitDialogNeeded = true;
        if (frameToDispose instanceof IRPTPersistableFrame)
        {
            exitDialogNeeded = ((IRPTPersistableFrame)frameToDispose).isExitDialogNeeded();
        }

        // When the given frame needs no dialog, any displayed registered frame that needs one
        // still makes it true; for example the frame says false, another says true, result true.
        if (!exitDialogNeeded)
        {
            for (RPTFrameInfo frameInfo : frameInfos)
            {
                if (frameInfo.getFrame() != null && frameInfo.getFrame().isExitDialogNeeded())
                {
                    exitDialogNeeded = true;
                    break;
                }
            }
        }

        return exitDialogNeeded;
    }

    /**
     * Static so MenuItemListener, a static nested class, can call it.
     */
    private static boolean activateFrame(IRPTFrame frame)
    {
        if (frame == null || !(frame instanceof Frame))
        {
            return false;
        }
        Frame f = (Frame)frame;
        int state = f.getExtendedState();
        // Only the ICONIFIED bit is cleared, so other bits survive: ICONIFIED|MAXIMIZED_BOTH
        // becomes MAXIMIZED_BOTH.
        if ((state & Frame.ICONIFIED) == Frame.ICONIFIED)
        {
            // clear minimized state
            f.setExtendedState(state & ~Frame.ICONIFIED);
        }
        // bring frame to the top
        f.toFront();
        return true;
    }

    private void disposeFrame(Frame c)
    {
        // The title is read before dispose so the log message can still name the window.
        String frameCaption = c.getTitle();
        try
        {
            c.dispose();
        }
        catch (RuntimeException e)
        {
            // The exception is only logged, so an exit loop calling this keeps disposing the other
            // frames.
            GlobalSystem.getLogFacility().error().write("Error during '" + frameCaption + "' window disposal");
        }
    }

    public boolean isFrameLastUsedOne(IRPTFrameInfo rfi)
    {
        boolean isFrameLastUsed = false;

        // Matches by frame name rather than identity against every recorded last-used info.
        Collection<RPTFrameInfo> reloadFrameInfo = lastUsedFrameInfos.values();

        for (RPTFrameInfo rpfFrameInfo : reloadFrameInfo)
        {
            if (((RPTFrameInfo)rfi).getFrameName().equals(rpfFrameInfo.getFrameName()))
            {
                isFrameLastUsed = true;
                break;
            }
        }

        return isFrameLastUsed;
    }

    /**
     * Defining last used frame info for specific frame type in lastUsedFrameInfos map.
     * 
     * @param rfi
     */
    public void defineLastUsedFrameInfo(IRPTFrameInfo rfi)
    {
        // Replaces whatever info was recorded for the same type.
        lastUsedFrameInfos.put(((RPTFrameInfo)rfi).getDisplayableFrameType(), (RPTFrameInfo)rfi);
    }

    /**
     * Defining last used frame info for the frame type of each given frame info in lastUsedFrameInfos map.
     * 
     * @param rfis
     */
    public void defineLastUsedFrameInfos(IRPTFrameInfo rfis[])
    {
        // For several infos of one type, the last one in the array wins.
        for (IRPTFrameInfo rfi : rfis)
        {
            lastUsedFrameInfos.put(((RPTFrameInfo)rfi).getDisplayableFrameType(), (RPTFrameInfo)rfi);
        }
    }

    /**
     * Creating FrameObjectCounter instance - class maintaining counters used to identify windows (and uniquelly name them) of the same type.
     */
    public static FrameObjectCounter createFrameObjectCounter()
    {
        // Factory needed because FrameObjectCounter's constructor is private.
        return new FrameObjectCounter();
    }

    public String generateNewFrameAlias(RPTPersistableFrameSpec frameSpec)
    {
        // no parameter?
        if (frameSpec == null)
        {
            return null;
        }

        // Matches an optional single whitespace character followed by digits at the end; group 1
        // is the digits alone.
        Pattern frameNamePattern = Pattern.compile("\\s{0,1}(\\d+)$");

        // The alias of the spec being renamed seeds the base name; null spec or null alias yields
        // null.
        String resultFrameName = frameSpec.getFrameAlias();

        // no frame name?
        if (resultFrameName == null)
        {
            return null;
        }

        // previous number?
        Matcher matcher = frameNamePattern.matcher(resultFrameName);
        // group(0) includes the leading space, so "Sales 2" is cut to "Sales"; the $ anchor allows
        // only one match per string.
        while (matcher.find())
        {
            String number = matcher.group(0);
            if (number != null && resultFrameName.endsWith(number))
            {
                resultFrameName = resultFrameName.substring(0, resultFrameName.lastIndexOf(number));
            }
        }

        // find frames with the same name and numbering
        int iterator = 0;
        // For every other frame whose alias starts with the base, the counter is raised by one and
        // then to one more than any trailing number; with "Sales" and "Sales 3" present, it
        // becomes 1, then 2, then 4.
        for (IRPTFrameInfo fi : getFrames())
        {

            RPTFrameInfo rpfFrameInfo = (RPTFrameInfo)fi;

            // skip the same spec
            if (rpfFrameInfo.getFrameSpec() == frameSpec)
            {
                // The spec being renamed is skipped so its own number is not counted.
                continue;
            }

            // not starting format?
            if (!rpfFrameInfo.getFrameAlias().startsWith(resultFrameName))
            {
                continue;
            }
            // having number?
            iterator++;
            Matcher r = frameNamePattern.matcher(rpfFrameInfo.getFrameAlias());
            while (r.find())
            {
                String number = r.group(1);
                if (number != null)
                {
                    // A digit run too long for an int makes parseInt throw NumberFormatException.
                    Integer i = Integer.parseInt(number);
                    if (i >= iterator)
                    {
                        iterator = i + 1;
                    }
                }
            }
        }

        // done
        return RPTWindowLoadingUtils.generateName(resultFrameName, iterator);
    }

    public void updateFrameAlias(RPTVStorableFrame storableFrame, String frameName)
    {
        // The alias is written to the frame, its info and its spec; when the frame is not
        // registered only the frame changes.
        storableFrame.setFrameAlias(frameName);

        // no frame information?
        RPTFrameInfo frameInfo = findFrameInfo(storableFrame);
        if (frameInfo != null)
        {
            frameInfo.setFrameAlias(frameName);
            frameInfo.getFrameSpec().setFrameAlias(frameName);
        }

        // Called last so the title shows the new alias.
        storableFrame.updateTitle();
    }

    public static String[] getFrameNames(RPTPersistableFrameSpec[] frameSpecs)
    {
        // Uses its own fresh counter, independent of the registry's numbering.
        String[] frameNames = new String[frameSpecs.length];
        FrameObjectCounter counter = new FrameObjectCounter();
        for (int i = 0; i < frameSpecs.length; i++)
        {
            String frameName = frameSpecs[i].getFrameAlias();
            // Only specs without an alias consume numbers: for specs [X unnamed, X "Main", X
            // unnamed], the unnamed ones get 0 and 1.
            if (frameName == null)
                frameName = RPTWindowLoadingUtils.generateName(frameSpecs[i].getDisplayableFrameType(),
                        counter.addFrame(frameSpecs[i].getDisplayableFrameType()));
            frameNames[i] = frameName;
        }
        return frameNames;
    }

    /**
     * Identity search; null when the frame was never registered or has been removed.
     */
    private RPTFrameInfo findFrameInfo(IRPTPersistableFrame storableFrame)
    {
        for (RPTFrameInfo frameInfo : frameInfos)
        {
            if (frameInfo.getFrame() == storableFrame)
            {
                return frameInfo;
            }
        }
        return null;
    }

    /**
     * Check-box item labelled with the frame alias, carrying the frame's remove action as an extra
     * button.
     */
    private static class FrameInfoMenuItem extends VActionContainerMenuItem
    {
        private static final long serialVersionUID = 1L;

        /**
         * Appended when the frame info has no window.
         */
        private static final String hiddenSuffix = " (hidden)";

        private IRPTFrameInfo frameInfo;

        private FrameInfoMenuItem(IRPTFrameInfo frameInfo, boolean selected)
        {
            super(frameInfo.getFrameAlias(), selected);
            this.frameInfo = frameInfo;
        }

        protected IRPTFrameInfo getFrameInfo()
        {
            return frameInfo;
        }

        protected void ensureTextMatchesFrameVisibility()
        {
            // Run at creation and each time the menu opens, because a frame can be hidden or shown
            // without its menu items being rebuilt.
            boolean visible = this.frameInfo.getFrame() != null;
            String text = this.frameInfo.getFrameAlias();
            if (!visible)
            {
                text += hiddenSuffix;
            }
            setText(text);
        }

        @Override
        protected AbstractButton createActionComponent(Action a)
        {
            AbstractButton button = super.createActionComponent(a);

            // Only ImageIcon icons are restyled: the normal icon gets changed transparency,
            // pressed shows the original, and rollover brightens it by a factor of 1.25.
            if (button.getIcon() instanceof ImageIcon)
            {
                ImageIcon icon = (ImageIcon)button.getIcon();
                button.setIcon(VColorUtilities.changeIconTransparency(icon, 100));
                button.setPressedIcon(icon);
                button.setRolloverIcon(VColorUtilities.rescaleIconBrightness(icon, 1.25f));
                button.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
                button.setContentAreaFilled(false);
                button.putClientProperty("allowPressOffset", Boolean.FALSE);
            }

            return button;
        }
    }

    /**
     * Every item uses its frame info's model, which is how a clicked item is mapped back to its
     * info.
     */
    private static class MenuItemListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            for (IRPTFrameInfo info : RPTFrameRegistry.getInstance().getFrames())
            {
                // Other frames lose their check mark; the clicked frame is activated only when
                // displayed, so clicking a hidden one does nothing more here.
                if (((JCheckBoxMenuItem)e.getSource()).getModel() != ((RPTFrameInfo)info).getModel())
                {
                    ((RPTFrameInfo)info).clearCheckmark();
                }
                else
                {
                    IRPTPersistableFrame frame = info.getFrame();
                    if (frame != null)
                    {
                        activateFrame(frame);
                    }
                }
            }
        }
    }

    /**
     * Read-only view of a registered frame handed to callers; the registry's methods cast it back
     * to RPTFrameInfo.
     */
    public interface IRPTFrameInfo
    {
        IRPTPersistableFrame getFrame();

        RPTPersistableFrameSpec getFrameSpec();

        IMenuSpec getMenubarSpec();

        IMenuSpec getToolbarSpec();

        ICustomizedActionPropertiesRegistry getActionPropertiesRegistry();

        String getResourceManagingFrameType();

        String getFrameName();

        String getFrameAlias();
    }

    /**
     * Installed by addFrame on every displayed frame, and decides what happens to the frame info
     * once a window may close.
     */
    class WindowClosingListener extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            if (e.getWindow() instanceof IRPTPersistableFrame)
            {
                // handleFrameClosing also sets the default close operation that JFrame applies
                // after this listener returns.
                if (handleFrameClosing((IRPTPersistableFrame)e.getWindow()))
                {
                    RPTFrameInfo fi = findFrameInfo((IRPTPersistableFrame)e.getSource());
                    if (fi == null)
                    {
                        GlobalSystem
                                .getLogFacility()
                                .error()
                                .write("RPTFrameRegistry follows visiblity of frame that is not registered: "
                                        + ((JFrame)e.getSource()).getTitle());
                        GlobalSystem.getLogFacility().error().write(new Exception("Stack Trace"));
                    }
                    else
                    {
                        // As the debug message in getMenu says, without a workspace menu closed
                        // frames are removed right away; otherwise the info stays as a hidden
                        // frame that keeps its spec.
                        if (menuUnavailable)
                        {
                            fi.killFrame();
                            removeFrameFromWorkspace(fi);
                        }
                        else
                        {
                            fi.killFrameAndRememberItsSpec();
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the hidden suffix on every frame-info item each time the workspace menu opens.
     */
    static class FrameStateMenuListener extends MenuAdapter
    {
        @Override
        public void menuSelected(MenuEvent e)
        {
            JMenu menu = (JMenu)e.getSource();

            int n = menu.getItemCount();

            for (int i = 0; i < n; i++)
            {
                JMenuItem item = menu.getItem(i);

                // Other menu entries, including null ones for separators, are left as they are.
                if (item != null && item instanceof FrameInfoMenuItem)
                {
                    ((FrameInfoMenuItem)item).ensureTextMatchesFrameVisibility();
                }
            }
        }
    }

    /**
     * Per-type count of registered frames; a frame's number is the count after adding it minus
     * one, so numbering is zero-based.
     */
    public static class FrameObjectCounter
    {
        private ObjectCounterMap<String> frameCounts = new ObjectCounterMap<String>();

        private FrameObjectCounter()
        {
        }

        public int addFrame(String frameType)
        {
            // Returns the zero-based number of the frame just counted.
            frameCounts.add(frameType);
            return getNewFrameNumber(frameType);
        }

        public void removeFrame(String frameType)
        {
            frameCounts.modify(frameType, -1);
        }

        private void clear()
        {
            frameCounts.clear();
        }

        int getNewFrameNumber(IRPTPersistableFrame frame)
        {
            // Reads the current count, so it only gives the new frame's number right after
            // addFrame.
            return frameCounts.get(frame.getDisplayableFrameType()) - 1;
        }

        int getNewFrameNumber(String frameType)
        {
            return frameCounts.get(frameType) - 1;
        }
    }

    static JMenu getMenu(VSDIMenuConfigurableFrame frame)
    {
        // Reads the singleton's flag, so one frame without a menu disables menus for every frame.
        if (getInstance().menuUnavailable)
        {
            return null;
        }

        JMenu menu = null;

        // A workspace entry that is not a JMenu is logged as an error; a missing one only at debug
        // level.
        JMenuItem item = MenuUtilities.findMenuItem(frame.getMainMenuBar(), workspaceMenuKey);
        if (item != null)
        {
            if (item instanceof JMenu)
            {
                menu = (JMenu)item;
            }
            else
            {
                GlobalSystem
                        .getLogFacility()
                        .error()
                        .write("Action '"
                                + RPTFrameRegistry.workspaceMenuKey
                                + "' must be a Folder Action so that it can be menu item filled with check-box items per each frame (as a part of the workspace)");
            }
        }
        else
        {
            GlobalSystem
                    .getLogFacility()
                    .debug()
                    .write("No menu configure for per-frame check-box items. Closed frames will be removed from workspace right away.");
        }

        if (menu == null)
        {
            // Sticky: later calls return null at once even for frames whose menu bar has the
            // entry.
            getInstance().menuUnavailable = true;
        }

        return menu;
    }

    void fillWorkspaceMenuOfNewFrame(IRPTPersistableFrame frame)
    {
        // Gives the frame one item for each frame registered so far.
        for (RPTFrameInfo rfi : frameInfos)
        {
            addMenuItemToFrameMenu(frame, createWorkspaceMenuItem(rfi));
        }
    }

    void addFrameStateMenuListenerForFrame(IRPTPersistableFrame frame)
    {
        // Frames of other types get no listener, so their items' labels are not refreshed.
        if (frame != null && frame instanceof VSDIMenuConfigurableFrame)
        {
            JMenu menu = getMenu((VSDIMenuConfigurableFrame)frame);
            if (menu != null)
            {
                menu.addMenuListener(new FrameStateMenuListener());
            }
        }
    }

    private static void addMenuItemToFrameMenu(IRPTPersistableFrame frame, JCheckBoxMenuItem item)
    {
        // The cast assumes a VSDIMenuConfigurableFrame; any other frame throws ClassCastException.
        JMenu menu = getMenu((VSDIMenuConfigurableFrame)frame);
        if (menu != null)
        {
            menu.add(item);
        }
    }

    private static void removeFrameInfoMenuItem(IRPTPersistableFrame frame, RPTFrameInfo frameInfo)
    {
        JMenu menu = getMenu((VSDIMenuConfigurableFrame)frame);
        if (menu != null)
        {
            FrameInfoMenuItem menuItem = null;
            int count = menu.getItemCount();
            for (int i = 0; i < count; i++)
            {
                // Expects every entry of the workspace menu to be a FrameInfoMenuItem; only the
                // first item whose info is this exact object is removed.
                FrameInfoMenuItem item = (FrameInfoMenuItem)menu.getItem(i);
                if (menuItem == null && (RPTFrameInfo)item.getFrameInfo() == frameInfo)
                {
                    menuItem = item;
                    break;
                }
            }
            if (menuItem != null)
            {
                menu.remove(menuItem);
            }
        }
    }

    private void addFrameInfoMenuItemToAllMenus(RPTFrameInfo frameInfo)
    {
        // The item goes into each displayed frame's menu, including the frame of frameInfo itself
        // when it is already registered.
        for (RPTFrameInfo info : frameInfos)
        {
            if (info.getFrame() != null)
            {
                addMenuItemToFrameMenu(info.getFrame(), createWorkspaceMenuItem(frameInfo));
            }
        }
    }

    private static JCheckBoxMenuItem createWorkspaceMenuItem(RPTFrameInfo frameInfo)
    {
        // Starts checked only when the frame is displayed and currently active.
        boolean active = frameInfo.getFrame() == null ? false : ((Frame)frameInfo.getFrame()).isActive();
        FrameInfoMenuItem menuItem = new FrameInfoMenuItem(frameInfo, active);
        menuItem.setModel(frameInfo.getModel());
        // The remove action becomes extra button 0, which gets the tooltip below.
        menuItem.addExtraAction(frameInfo.getFrameRemoveAction(), true, 0);
        menuItem.addActionListener(new MenuItemListener());
        menuItem.ensureTextMatchesFrameVisibility();
        menuItem.getActionButton(0).setToolTipText(removeWindowTooltip);
        return menuItem;
    }

    /**
     * Removes frame info record from workspace (registry) and its menu item from frame menu
     */
    void removeFrameFromWorkspace(RPTFrameInfo frameInfo)
    {
        // Called with null, so only the sole-visible-frame half of the pair is used.
        Pair<RPTFrameInfo, RPTFrameInfo> p = findClosingFramePair((IRPTPersistableFrame)null);
        removeFrameInfoFromWorkspace(p.getFirst(), frameInfo, frameInfo.getFrame());
    }

    /**
     * Removes frame info record from workspace (registry) together with its menu items in all frame menus.
     */
    private void removeFrameInfoFromWorkspace(RPTFrameInfo activeFrame, RPTFrameInfo frameToRemove,
            IRPTPersistableFrame frameOfFrameInfoToRemove)
    {
        // Throws IllegalStateException when the frame info was not found.
        if (frameToRemove == null)
        {
            throw new IllegalStateException("Attempt to close frame that is not registered.");
        }
        // Refuses to remove the only visible frame and shows an error dialog instead, so the
        // workspace keeps one visible window.
        if (frameToRemove == activeFrame)
        {
            //we cannot proceed on corrupted process
            if (!GlobalSystem.isProcessHealthy())
            {
                System.exit(1);
            }
            JOptionPane.showMessageDialog((JFrame)frameOfFrameInfoToRemove,
                    "Cannot remove the only visible frame from workspace", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // Dispatching closing runs the registry's closing listener and the JFrame close
            // operation it chose before the next check.
            if (frameOfFrameInfoToRemove != null)
            {
                // To remove event listener it must be closed first - then, on successful one, remove listener
                ((Frame)frameOfFrameInfoToRemove).dispatchEvent(new WindowEvent((Frame)frameOfFrameInfoToRemove,
                        WindowEvent.WINDOW_CLOSING));
            }
            // The info is removed only if the window did not survive the close, or it was already
            // hidden.
            if (frameOfFrameInfoToRemove == null
                    || !((Frame)frameOfFrameInfoToRemove).isVisible())
            {
                if (frameOfFrameInfoToRemove != null)
                {
                    // remove listeners and menu items not neede any more
                    WindowListener[] listeners = ((JFrame)frameOfFrameInfoToRemove).getWindowListeners();
                    // Removes every window listener, the registry's own included, so the dead
                    // window sends no more events here.
                    for (WindowListener windowListener : listeners)
                    {
                        ((JFrame)frameOfFrameInfoToRemove).removeWindowListener(windowListener);
                    }
                }
                // remove frame info menu item
                for (RPTFrameInfo info : frameInfos)
                {
                    // The item is removed from every displayed frame's menu before the info itself
                    // is dropped.
                    if (info.getFrame() != null)
                    {
                        removeFrameInfoMenuItem(info.getFrame(), frameToRemove);
                    }
                }

                // remove frame info itself
                frameInfos.remove(frameToRemove);
                // The last-used entry is removed by this info's type key.
                lastUsedFrameInfos.remove((frameToRemove).getDisplayableFrameType());
            }
        }
    }

    /**
     * Locates ActiveFrame - the only visible frame info (null if none or several frames are visible) - and FrameToRemove - the frame info of the given frame.
     */
    private Pair<RPTFrameInfo, RPTFrameInfo> findClosingFramePair(IRPTPersistableFrame candidate)
    {
        // The first visible frame becomes the candidate; a second visible frame clears it and
        // notFoundSoFar stops a third from setting it again. With visible [A] it is A; with [A, B,
        // C] it is null. Hidden infos never count.
        RPTFrameInfo activeFrame = null;
        RPTFrameInfo frameToRemove = null;

        boolean notFoundSoFar = true;

        for (RPTFrameInfo info : frameInfos)
        {
            if (notFoundSoFar && activeFrame == null && info.getFrame() != null
                    && ((Frame)info.getFrame()).isVisible())
            {
                activeFrame = info;
            }
            else if (activeFrame != null && info.getFrame() != null && ((Frame)info.getFrame()).isVisible())
            {
                notFoundSoFar = false;
                activeFrame = null;
            }

            // The frame to remove is found by identity, independently of the visibility scan.
            if (candidate != null && info.getFrame() == candidate)
            {
                frameToRemove = info;
            }
        }

        return new Pair<RPTFrameInfo, RPTFrameInfo>(activeFrame, frameToRemove);
    }

    /**
     *
     * @param frame
     *            frame
     * @return true if the frame may be closed
     */
    private boolean handleFrameClosing(IRPTPersistableFrame frame)
    {
        // Returns true only when the window may go away; false leaves DO_NOTHING_ON_CLOSE or an
        // unregistered frame.
        Pair<RPTFrameInfo, RPTFrameInfo> p = findClosingFramePair(frame);
        RPTFrameInfo activeFrame = p.getFirst();
        RPTFrameInfo frameToRemove = p.getSecond();
        // A frame not found in the registry, for example one already removed by an earlier close,
        // falls through to the warning and returns false.
        if (frameToRemove != null && frameToRemove.getFrame() == frame)
        {
            if (frameToRemove.getFrame() != frame)
            {
                GlobalSystem.getLogFacility().error().write("Frame registry inconsistency:");
                GlobalSystem.getLogFacility().error().write("Closing frame: " + frame);
                GlobalSystem.getLogFacility().error().write(
                        "Found frame info: " + (frameToRemove == null ? "<null>" : frameToRemove.getFrame() + " / "
                                + frameToRemove.getFrameSpec()));
                GlobalSystem.getLogFacility().error().write(new Exception("Stack Trace"));
            }

            // The frame's own veto comes first; when it refuses, the close is cancelled.
            if (frame.windowWillBeHidden())
            { // frame specific checks (i.e. tree may not like removing selected view)
                // A non-null sole visible frame means the closing window is the last visible one.
                if (activeFrame != null)
                { // only one visible frame left
                  //we cannot proceed on corrupted process
                    if (!GlobalSystem.isProcessHealthy())
                    {
                        System.exit(1);
                    }
                    // Only when an exit dialog is needed and the saving step returns true does the
                    // application dispose the frame and exit with 0; otherwise the last frame
                    // stays open.
                    if (frame.isExitDialogNeeded() && confirmWorkspaceSaving((Component)frame, true))
                    {
                        ((JFrame)frame).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                        ((JFrame)frame).dispose();
                        System.exit(0);
                        return true;
                    }
                    ((JFrame)frame).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                    // Restores the check mark of the frame that stays open.
                    activeFrame.getModel().setSelected(true);
                }
                else
                { // other frames remain visible
                    ((JFrame)frame).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    return true;
                }
            }
            else
            {
                ((JFrame)frame).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            }
        }
        else
        {
            // Reached when the closing window is not registered.
            GlobalSystem.getLogFacility().warning().write(
                    "Detected continuous multiple attempts to close the same window.");
        }
        return false;
    }

    private boolean confirmWorkspaceSaving(Component c, boolean canCancel)
    {
        // Passes shutdown=true to the save.
        return suggestWorkspaceSaving(c, canCancel, true);
    }

    private boolean suggestWorkspaceSaving(Component c, boolean canCancel, boolean shutdown)
    {
        boolean suggest = false;
        if (canCancel)
        { // last window closing - exiting within option check
            // canCancel chooses which configured option decides whether to ask at all.
            suggest = RPTGeneralOptions.getInstance().getWorkspaceOptions().getWorkspaceSavingSuggestion().suggestOnLastWindowClosing();
        }
        else
        { // exit operation - exit with option check
            suggest = RPTGeneralOptions.getInstance().getWorkspaceOptions().getWorkspaceSavingSuggestion().suggestOnExit();
        }

        if (suggest)
        {
            VFeedbackPanel.VFeedbackDetailsDialog vDialog = VFeedbackPanel.VFeedbackDetailsDialog.createDialog(c,
                    "OK to save current workspace?", "Saving", 14,
                    3, new VFeedbackPanel(true), "Yes", "Feedback ", false, null, null);

            // Result 8 proceeds without saving, result 4 saves and returns the save's result, and
            // any other result returns false so the caller stops.
            switch (vDialog.showMessage())
            {
            case 8:
            {
                return true;
            }
            case 4:
            {
                // The wait status is shown during the save and cleared afterwards, but only on a
                // VSDIMenuConfigurableFrame.
                if (c instanceof VSDIMenuConfigurableFrame)
                {
                    ((VSDIMenuConfigurableFrame)c).setWaitStatus("Saving a workspace...", true);
                }
                boolean saveCurrentWorkspace = RPTWorkspaceManager.getInstance().saveCurrentWorkspace(false, shutdown);
                if (c instanceof VSDIMenuConfigurableFrame)
                {
                    ((VSDIMenuConfigurableFrame)c).setReadyStatus();
                }
                return saveCurrentWorkspace;
            }
            default:
                return false;
            }
        }

        // With the suggestion option off, no dialog is shown and the caller proceeds.
        return true;
    }

    void prepareFrame(IRPTPersistableFrame frame)
    {
        ((JFrame)frame).addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowActivated(WindowEvent e)
            {
                // On activation this frame's info is checked and every other info is unchecked, so
                // one check mark shows in all menus.
                RPTFrameInfo fi = null;
                for (RPTFrameInfo info : frameInfos)
                {
                    if (info.getFrame() == e.getWindow())
                    {
                        fi = info;
                        info.setCheckMark();
                    }
                    else
                    {
                        info.clearCheckmark();
                    }
                }
                // An activated window that is not registered updates no last-used entry.
                if (fi != null)
                {
                    lastUsedFrameInfos.put(((IRPTPersistableFrame)e.getWindow()).getDisplayableFrameType(), fi);
                }
            }
        });
    }

    FrameObjectCounter getFrameObjectCounter()
    {
        return frameObjectCounter;
    }
}
