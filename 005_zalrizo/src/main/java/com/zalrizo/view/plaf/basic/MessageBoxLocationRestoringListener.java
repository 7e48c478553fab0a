package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class MessageBoxLocationRestoringListener implements
        PropertyChangeListener {
    public static final String RESTORE_MESSAGE_BOX_LOCATION_PROPERTY = "restoreMessageBoxLocation";

    public static final String PROPERTY_NAME = "ancestor";

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (!(PROPERTY_NAME.equals(event.getPropertyName()))) {
            return;
        }

        if (!(event.getSource() instanceof Component)) {
            return;
        }

        final JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, (Component)event.getSource());

        if (dialog == null) {
            return;
        }

        // Boolean.valueOf yields false for an unset property, so restoring stays off unless the
        // property is "true" in any case. It is read anew on every event.
        final boolean restore = Boolean.valueOf(System
                .getProperty(RESTORE_MESSAGE_BOX_LOCATION_PROPERTY)).booleanValue();

        // Only attaching to or detaching from a hierarchy counts. A switch between two non-null
        // ancestors is ignored.
        if ((event.getNewValue() != null) && (event.getOldValue() == null)) {
            onAncestorAdded(dialog, restore);
        } else if ((event.getNewValue() == null)
                && (event.getOldValue() != null)) {
            onAncestorRemoved(dialog, restore);
        }
    }

    protected void onAncestorAdded(final JDialog dialog, final boolean restore) {
        VUtilityFunctions.installMoveUnderMousePointerShortcut(dialog);

        // the dialog takes over the owner's icons
        final Window owner = dialog.getOwner();
        if (owner != null) {
            dialog.setIconImages(owner.getIconImages());
        }

        // the location is adjusted once, on the first move of the dialog,
        // after which this listener removes itself
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(final ComponentEvent e) {
                // Forced centering wins over any stored location.
                if (Boolean.getBoolean("forceWindowCentering")) {
                    VUtilityFunctions.centerWindow(dialog);
                } else if (UserPreferences.isInitialized()) {
                    final Point p = (Point) UserPreferences.getInstance().get(getHistoryKey(dialog));

                    if (restore && (p != null)) {
                        dialog.setLocation(p);
                    } else {
                        if (owner != null && owner.isVisible()) {

                            // !!!NOTE on calling SwingUtilities.getDeepestComponentAt()!!!
                            // The App frame may not be the last in a queue of all visible frames,
                            // so, who knows, the deepest component found starting with App frame
                            // may be not the same as deepest component found starting with
                            // the last visible frame in a queue. So to call SwingUtilities.
                            // getDeepestComponentAt() a correct way will be first to get the
                            // last visible frame in a queue, and then provide it as parameter.

                            // center of the dialog, relative to the owner
                            final int x = dialog.getLocation().x + dialog.getWidth()/2 - owner.getLocation().x;
                            final int y = dialog.getLocation().y + dialog.getHeight()/2 - owner.getLocation().y;

                            Component component = SwingUtilities.getDeepestComponentAt(owner, x, y);

                            JInternalFrame iternalFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(
                                    JInternalFrame.class,component);

                            // If no internal frame lies under the dialog's center, the location is
                            // left unchanged.
                            if (iternalFrame != null) {
                                dialog.setLocation(iternalFrame.getLocationOnScreen().x + (iternalFrame.getWidth() - dialog.getWidth())/2,
                                        iternalFrame.getLocationOnScreen().y + (iternalFrame.getHeight() - dialog.getHeight())/2);
                            }
                        } else {
                            dialog.setLocationRelativeTo(VFrame.getTopmostFrame());
                        }
                    }

                    // we bring dialog back to visible area in any case
                    VUtilityFunctions.ensureWindowVisible(dialog);
                }

                // This is reached on every path, so only the first move is adjusted. Each added
                // ancestor installs a new listener.
                dialog.removeComponentListener(this);
            }
        });
    }

    protected void onAncestorRemoved(final JDialog dialog, final boolean restore) {
        if (restore) {
            // Entries are keyed by title, so dialogs with the same title share one stored
            // location.
            UserPreferences.getInstance().put(getHistoryKey(dialog), dialog.getLocation());
        }
    }

    protected String getHistoryKey(final JDialog dialog) {
        // A null title gives the key ending in "null".
        return "Location_history_Dlg location of " + dialog.getTitle();
    }
}
