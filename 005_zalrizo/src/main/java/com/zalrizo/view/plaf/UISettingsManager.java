/*
 * Keeps the selected UI settings name, caches settings objects per name and re-applies the look
 * and feel to open windows. switchSettings moves onto the event dispatch thread, loads a per-user
 * XML file for a new name and calls refreshUI. refreshUI reinstalls the current look and feel,
 * updates the shared renderers and then walks every visible window. A timestamp stored in each
 * component's client properties lets a component that is already current skip updateUI. A
 * container listener, attached through ensureUIRefreshed, brings components added later up to
 * date. getSettingsResourceName gives the cfg resource LAFUtils reads for the current name.
 */
package com.zalrizo.view.plaf;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VInternalFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.renderer.ConditionalFormatRenderer;
import com.zalrizo.view.renderer.ValueFormatRenderer;
import com.zalrizo.view.renderer.ValueProgressRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class UISettingsManager {

    /** key to store change timestamp in component's client properties. */
    public static final String UI_CHANGE_KEY = "#lastUIChange#";

    /** UI folder with *.xml file for each preset UI setting. */
    private static final String uiFolderName = "ui";

    private static final String settingsResourcePrefix = "/Infra/Config/LAFDefaults";
    private static final String settingsResourceSuffix = ".cfg";

    /**
     * Used whenever no settings are cached for the current name, so every renderer then gets the
     * "Default" schema.
     */
    private static final UISettings defaultSettings = new UISettings()
    {
    };

    private static UISettingsManager instance = null;

    private String currentName;
    private Map<String, UISettings> settingsByName = new HashMap<String, UISettings>();
    private ContainerListener containerListener;
    /**
     * Long.MIN_VALUE means no refresh has happened yet; ensureUIRefreshed does nothing until
     * updateAllWindows replaces it.
     */
    private Long lastUIChangeStamp = Long.MIN_VALUE;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean textAntiAliasingEnabled;

    UISettingsManager() {
        containerListener = new ContainerListener() {

            public void componentRemoved(ContainerEvent e) {
            }

            public void componentAdded(ContainerEvent e) {
                // The listener is added to the new child's subtree so that components added deeper
                // inside it are also caught.
                if (e.getChild() instanceof Container) {
                    addContainerAdapterRecursively((Container) e.getChild(), containerListener);
                }

                updateComponent(e.getChild());
                ViewSystem.adjustFont(e.getChild());
            }
        };
    }

    /**
     * Renderers and combo popups are left out entirely. Removing before adding keeps one
     * registration per container when this runs again on the same tree.
     */
    static void addContainerAdapterRecursively(Container container, ContainerListener l) {
        if (container instanceof TableCellRenderer || container instanceof TreeCellRenderer
                || container instanceof ComboPopup) return;

        if (container instanceof Window || container instanceof JComponent) {
            container.removeContainerListener(l);
            container.addContainerListener(l);
        }

        // A CellRendererPane gets the listener, but its children, which are renderers, are not
        // walked.
        if (container instanceof CellRendererPane) return;

        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof Container) {
                addContainerAdapterRecursively((Container) components[i], l);
            }
        }

    }

    /**
     * Gets single instance of {@code UISettingsManager}.
     * 
     * @return - single {@code UISettingsManager} instance.
     */
    public static UISettingsManager getInstance() {
        if (instance == null) {
            instance = new UISettingsManager();
        }
        return instance;
    }

    /**
     * Switches UI settings to given setting.
     * 
     * @param name - name of the settings.
     */
    public void switchSettings(final String name) throws IllegalArgumentException {
        // nothing to do when the settings are unchanged
        if (UtilityFunctions.eq(name, currentName))
            return;

        // Off the event thread, the call is posted back to it unchanged, because every step below
        // touches Swing state.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    switchSettings(name);
                }
            });
            return;
        }

        // Set before loading and refreshing so getSettingsResourceName already gives the new cfg
        // file during refreshUI.
        this.currentName = name;

        // load and cache settings not yet known
        if (currentName != null && !settingsByName.containsKey(currentName)) {
            // When the user profile has no file for the name, nothing is cached and
            // getCurrentSettings falls back to defaultSettings.
            String customSettingsFile = SecurityUtilities.findResourceForProcessInUserProfile(uiFolderName, currentName + ".xml");

            if (customSettingsFile != null) {
                try {
                    settingsByName.put(currentName, new UIPersistableSettings(customSettingsFile) {
                    });
                }
                catch (BadResourceException ex) {
                    // A bad file is logged and not cached; the refresh below still runs with the
                    // new name.
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }

        refreshUI();
    }

    public void refreshUI() {
        try {
            // Reinstalling the current look and feel makes it build its defaults table again.
            UIManager.setLookAndFeel(UIManager.getLookAndFeel());
            // UIDefaults uses the "ClassLoader" entry to load UI delegate classes.
            UIManager.getLookAndFeelDefaults().put("ClassLoader", VUtilityFunctions.class.getClassLoader());
            VUtilityFunctions.refreshIconCache();
            ValueFormatRenderer.getInstance().updateUI();
            ConditionalFormatRenderer.getInstance().updateUI();
            ValueProgressRenderer.getInstance().updateUI();
            ViewSystem.updateFontForApplication();
            updateAllWindows();
        }
        catch (Exception ex) {
            // Failures are only printed, so windows may stay on their previous look.
            ex.printStackTrace();
        }

    }

    public boolean isTextAntiAliasingEnabled() {
        return textAntiAliasingEnabled;
    }

    public void setTextAntiAliasingEnabled(boolean enabled) {
        this.textAntiAliasingEnabled = enabled;
    }

    private void updateAllWindows() {
        // The new stamp marks this refresh; any component whose stored stamp differs gets
        // updateUI.
        lastUIChangeStamp = System.currentTimeMillis();

        Window[] windows = Window.getWindows();
        for (Window w : windows) {
            updateWindow(w);
        }
    }

    private void updateWindow(Window window) {
        // Hidden windows, and the windows they own, are skipped here; ensureUIRefreshed can bring
        // them up to date later.
        if (window.isVisible()) {
            updateComponent(window);

            Window[] ownedWindows = window.getOwnedWindows();

            for (Window w : ownedWindows) {
                updateWindow(w);
            }

            // Layout is redone because new UI delegates may change preferred sizes.
            window.invalidate();
            window.validate();
            window.repaint();
        }
    }

    private void updateComponent(Component comp) {
        // A combo popup and everything inside it are skipped.
        if (comp instanceof javax.swing.plaf.basic.ComboPopup) return;

        // VInternalFrame and JMenuBar are not updated themselves, but their children are still
        // walked below.
        if ((comp instanceof JComponent) && !(comp instanceof VInternalFrame) && !(comp instanceof JMenuBar)) {
            JComponent jComp = (JComponent)comp;

            Object componentChangeStamp = jComp.getClientProperty(UI_CHANGE_KEY);

            // A component that has never been updated holds no stamp, so the null never equals the
            // current stamp and it is updated.
            if (!lastUIChangeStamp.equals(componentChangeStamp)) {
                jComp.putClientProperty(UI_CHANGE_KEY, lastUIChangeStamp);
                jComp.updateUI();
            }
        }

        Component[] components = null;

        // A menu's items live in its popup, so they are fetched through getMenuComponents rather
        // than getComponents.
        if (comp instanceof javax.swing.JMenu) {
            components = ((JMenu)comp).getMenuComponents();
        }
        else if (comp instanceof Container) {
            components = ((Container)comp).getComponents();
        }

        if (components != null) {
            for (Component c : components) {
                updateComponent(c);
            }
        }
    }

    String getSettingsResourceName() {
        // For the name "Dark" this gives "/Infra/Config/LAFDefaults-Dark.cfg"; with no name it
        // gives "/Infra/Config/LAFDefaults.cfg".
        return settingsResourcePrefix + (currentName != null ? ("-" + currentName) : "") + settingsResourceSuffix;
    }

    /**
     * @return the currentName
     */
    public String getCurrentName() {
        return currentName;
    }

    public UISettings getCurrentSettings() {
        UISettings ret = settingsByName.get(currentName);
        return ret != null ? ret : defaultSettings;
    }

    /**
     * A name already cached here is not reloaded by switchSettings, so this entry replaces any
     * per-user file.
     */
    public void putSettings(String name, UISettings settings) {
        settingsByName.put(name, settings);
    }

    public void ensureUIRefreshed(Container cont) {
        // Before the first refresh, containers already have the initial look and are left alone.
        if (lastUIChangeStamp.longValue() != Long.MIN_VALUE) {
            addContainerAdapterRecursively(cont, containerListener);
            updateComponent(cont);
            ViewSystem.adjustFont(cont);
        }
    }
}
