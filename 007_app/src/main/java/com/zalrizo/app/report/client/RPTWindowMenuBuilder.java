/*
 * Builds a report frame's window menu: numbered check-box items for open frames, then actions
 * supplied by the current view's layout. prepareItems scans at most the first nine registry
 * windows and makes an item for each visible VSDIFrame among them. When the registry holds more
 * windows than that, it adds a More Windows item that opens a full list. addLayoutDependentMenu
 * appends the layout actions, and removeLayoutDependentMenu cuts the menu back using
 * windowMenuLength_. withSeparator controls both the separator before those actions and whether
 * menu selection is passed to the base class.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.framework.VWindowListDialog;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

public class RPTWindowMenuBuilder extends RPTAbstractMenuBuilder
{
    /**
     * Hidden or non-VSDIFrame windows inside this cap still use up a slot.
     */
    public static final int LIMIT_FOR_WINDOW_MENU = 9;
    private static final int MAX_WINDOW_TITLE_LENGTH = 50;
    private boolean withSeparator;
    
    public RPTWindowMenuBuilder(VSDIMenuConfigurableFrame frame, String menuName, boolean withSeparator)
    {
        super(frame, menuName);
        this.withSeparator = withSeparator;
    }
    
    @Override
    public void menuSelected(MenuEvent e)
    {
        if (!withSeparator) {
            return;
        }
        super.menuSelected(e);
    }
    
    @Override
    public void addLayoutDependentMenu(IRPTViewContainer frame)
    {
        IRPTActionsProvider contentFactory = frame
            .getAccessorOfClass(IRPTActionsProvider.class);
        // Nothing is added when the menu is not built yet or the view has no actions provider.
        if (targetMenu_ != null && contentFactory != null) {
            if (withSeparator) {
                targetMenu_.addSeparator();
            }
            contentFactory.fillMenuWithAvailableActions(targetMenu_);
        }
    }
    
    @Override
    public void removeLayoutDependentMenu()
    {
        if (targetMenu_ != null) {
            MenuUtilities.removeBelowMenuItem(targetMenu_, windowMenuLength_ - 1);
        }
    }
    
    @Override
    protected List<JMenuItem> prepareItems()
    {
        Window[] windows = FrameManagerRegistry.getInstance().getAllWindows();
        final int limit = Math.min(windows.length, LIMIT_FOR_WINDOW_MENU);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < limit; i++) {
            if (windows[i] instanceof VSDIFrame && windows[i].isVisible()) {
                final VSDIFrame frame = (VSDIFrame) windows[i];
                final ActionProperties properties = new ActionProperties();

                StringBuffer name = new StringBuffer(frame.getTitle());
                // A 60-character title is cut to 50 characters plus an ellipsis, 53 in all.
                if (name.length() > MAX_WINDOW_TITLE_LENGTH) {
                    name.delete(MAX_WINDOW_TITLE_LENGTH, name.length());
                    name.append("...");
                }

                // Numbers follow the registry index, so a hidden second window gives items
                // labelled 1 and 3.
                properties.setProperty("Name", (i + 1) + ". "
                    + name.toString());
                AbstractAction action = new AbstractAction(properties) {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        frame.activate();
                    }
                };
                JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(action);
                // Checked only for the frame that owns this menu.
                item.setState(SwingUtilities.windowForComponent(targetMenu_) == frame);
                items.add(item);
            }
        }
        // The dialog reads the window list again at click time, so it includes any windows opened
        // after the menu was built.
        if (limit < windows.length) {
            ActionProperties properties = new ActionProperties();
            properties.setProperty("Name", "More Windows...");

            items.add(MenuUtilities.createMenuItem(new AbstractAction(properties) {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    final Frame parentFrame = VUtilityFunctions.getParentFrame(targetMenu_);
                    new VWindowListDialog(FrameManagerRegistry.getInstance().getAllWindows(), parentFrame)
                        .setVisible(true);
                }
            }));
        }
        return items;
    }
}
