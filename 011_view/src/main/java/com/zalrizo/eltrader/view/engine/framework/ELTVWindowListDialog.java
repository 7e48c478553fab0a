/*
 * A modal dialog that lists the application's current windows as check boxes and closes or
 * activates the ones the user checks. The window manager's windows are wrapped in WindowContainer
 * entries when the dialog opens. Every change to the checks re-runs updateButtonsState, so the
 * Close, Activate, All and None buttons always match the current checks. The owner frame is read
 * before the dialog is disposed, so the handlers can clear it or bring it to front afterwards.
 * When every entry is checked, the owner frame is cleared rather than closed, provided it is an
 * ELTVDefaultEngineSDIFrame.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.VCheckBoxList;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.WindowManager;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The owner is the active SDI frame at construction time. The list content is filled only when the
 * dialog opens, not here.
 */
public class ELTVWindowListDialog extends VDialog{

    private static final long serialVersionUID = 1L;
    
    protected static final String DEFAULT_TITLE = "Windows";

    protected VCheckBoxList windowList_ = new VCheckBoxList();
    protected JScrollPane listScrollPane_ = new JScrollPane();
    protected JButton okButton_ = new JButton();
    protected JButton cancelButton_ = new JButton();
    protected JButton activateButton_ = new JButton();
    protected JButton checkAllButton_ = new JButton();
    protected JButton uncheckAllButton_ = new JButton();
    protected VEqualSizeButtonPanel lowerButtonPanel_ = 
        new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
    protected VEqualSizeButtonPanel rightButtonPanel_ =
        new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
    protected JPanel mainPanel_ = new JPanel();
    protected BorderLayout mainPanelLayout_ = new BorderLayout(0, 0);
    
    /**
     * Construct window list dialog.
     */
    public ELTVWindowListDialog() {
        this(DEFAULT_TITLE);
    }
    
    /**
     * Construct window list dialog with user-defined title.
     */
    public ELTVWindowListDialog(String title) {
        // The dialog is modal. A failure while building the components is printed, and
        // construction still finishes with whatever was built.
        super(VSDIFrame.getActiveSDIFrame(), title, true);
        try {
            initializeComponents();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Update the content of the list box with
     * current window list.  This method can be called, for example,
     * to initialize the window list box.
     */
    protected void updateWindowList() {

        // If there is no window manager, the list and the button states are left as they were.
        WindowManager windowManager = VSDIFrame.getFrameManager().getWindowManager();
        if (windowManager != null) {
            Window[] windows = windowManager.getWindows();
            int length = windows.length;

            // Each window gets its own wrapper, in the manager's order. The entry's text comes
            // from WindowContainer.toString, which is the frame title.
            WindowContainer[] windowContainers = new WindowContainer[length];
            for (int j = 0; j < length; ++j) {
                windowContainers[j] = new WindowContainer(windows[j]);
            }

            windowList_.setListData(windowContainers);

            // New list data can change the checked counts, so the button states are recomputed
            // here as well as in the item listener.
            updateButtonsState();
        }
    }
    
    protected void makeDefaultSize() {
        Dimension dim = getPreferredSize();
        // Pads the packed preferred size by 50 pixels in each direction.
        setSize(dim.width + 50, dim.height + 50);
    }
    
    /**
     * Update the enabled state of the buttons according to
     * the number of checked and unchecked items in the list.
     */
    protected void updateButtonsState() {
        // For example, with 3 entries and all checked, All is disabled (3 < 3 fails), None is
        // enabled (0 < 3), Activate is disabled (3 != 1), and Close is enabled. An empty list
        // disables all four.
        int size = windowList_.getModel().getSize();
        int checked = windowList_.getCheckedItemCount();
        int uncheked = windowList_.getUncheckedItemCount();
        
        checkAllButton_.setEnabled(checked < size);
        uncheckAllButton_.setEnabled(uncheked < size);
        activateButton_.setEnabled(checked == 1);
        okButton_.setEnabled(checked > 0);
    }
    
    /**
     * OK button press handler.
     */
    protected void okButton__actionPerformed() {
        
        // The owner is captured before dispose, because it is used after the dialog is gone.
        Window owner = this.getOwner();        
        modalResult_ = OK;
        this.dispose();

        boolean ownerCleared = false;
        
        // True only when every entry is checked. An empty list also gives true, but then there are
        // no checked windows to act on.
        boolean cleared = windowList_.getUncheckedItems().length == 0;
        
        Object[] checkedWindows = windowList_.getCheckedItems();
        for (int i = 0; i < checkedWindows.length; ++i) {
            Window w = ((WindowContainer)checkedWindows[i]).window_;
            // The owner is cleared in place only when all entries are checked and it is an
            // ELTVDefaultEngineSDIFrame. A checked owner of another type in that case is neither
            // cleared nor closed. A checked owner with some entries unchecked is disposed like any
            // other window.
            if (w == owner && cleared) {
                if (w instanceof ELTVDefaultEngineSDIFrame) {
                    ((ELTVDefaultEngineSDIFrame)w).clear();
                    ownerCleared = true;
                }
            } else {
                ((WindowContainer)checkedWindows[i]).close();
            }
        }
        // After the owner has been cleared, it is not brought to front. In every other case it is
        // raised after the checked windows are handled. For example, with windows A (owner), B and
        // C all checked, B and C are disposed, A is cleared and toFront is skipped.
        if(!ownerCleared){
        	owner.toFront();
        }
    }
    
    /**
     * Cancel button press handler.
     */
    protected void cancelButton__actionPerformed() {
        // CANCEL marks cancel, while Close and Activate both set OK.
        modalResult_ = CANCEL;
        this.dispose();
    }
    
    /**
     * Bring the first checked window to front.
     */
    protected void activateButton__actionPerformed() {

        // Activate reports OK like Close, and the dialog is disposed before the target window is
        // raised.
        modalResult_ = OK;
        this.dispose();
        
        Object[] checkedWindows = windowList_.getCheckedItems();
        // The button is enabled only when exactly one entry is checked, so the first checked item
        // is that one. The length check covers an empty result.
        if (checkedWindows.length > 0) {
            WindowContainer container = (WindowContainer)checkedWindows[0];
            container.activate();
        }
    }

    protected void checkAllButton__actionPerformed() {
        windowList_.checkAllItems();
    }
    
    protected void uncheckAllButton__actionPerformed() {
        windowList_.uncheckAllItems();
    }

    
    /**
     * Build GUI.
     */
    private void initializeComponents() throws Exception {
        
        // The "Close" button is the OK action and the dialog's default button. Cancel is the
        // cancel button.
        okButton_.setText("Close");
        okButton_.setMnemonic('C');
        setDefaultButton(okButton_);
        okButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okButton__actionPerformed();
            }
        });
        cancelButton_.setText("Cancel");
        setCancelButton(cancelButton_);
        cancelButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton__actionPerformed();
            }
        });
        
        activateButton_.setText("Activate");
        activateButton_.setMnemonic('A');
        activateButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                activateButton__actionPerformed();
            }
        });

        checkAllButton_.setText("All");
        checkAllButton_.setMnemonic('L');
        checkAllButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAllButton__actionPerformed();
            }
        });

        uncheckAllButton_.setText("None");
        uncheckAllButton_.setMnemonic('N');
        uncheckAllButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                uncheckAllButton__actionPerformed();
            }
        });

        mainPanel_.setLayout(mainPanelLayout_);
        mainPanel_.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
        
        windowList_.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
        windowList_.setCellRenderer(new ColorlessRenderer());
        // Every check change recomputes the button enablement.
        windowList_.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateButtonsState();
            }
        });

        listScrollPane_.setViewportView(windowList_);
        mainPanel_.add(listScrollPane_, BorderLayout.CENTER);

        // Cancel sits alone along the bottom. All, None, Activate and Close stack in the
        // right-hand column in that order.
        lowerButtonPanel_.addButton(cancelButton_);
        mainPanel_.add(lowerButtonPanel_, BorderLayout.SOUTH);

        // The negative top and right insets pull the button column up and outward against the main
        // panel's 5-pixel border.
        rightButtonPanel_.setBorder(BorderFactory.createEmptyBorder(-5,5,0,-5));
        rightButtonPanel_.addButton(checkAllButton_);
        rightButtonPanel_.addButton(uncheckAllButton_);
        rightButtonPanel_.addButton(activateButton_);
        rightButtonPanel_.addButton(okButton_);
        mainPanel_.add(rightButtonPanel_, BorderLayout.EAST);
        
        // The list is refilled each time the dialog opens, so it reflects the windows present at
        // that moment.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                updateWindowList();
            }
        });
        
        this.getContentPane().add(mainPanel_);
    }
    
    protected static class WindowContainer {
        
        /**
         * The wrapped window. The dialog's OK handler reads it directly to compare it with the
         * owner.
         */
        private Window window_;
        
        public WindowContainer(Window window) {
            window_ = window;
        }
        
        public void activate() {
            window_.toFront();
        }
        
        public void close() {
            window_.dispose();
        }
        
        @Override
        public boolean equals(Object obj) {
            // Equality is by window identity, and it also matches a bare Window, so a list lookup
            // with either a container or the window finds the same entry.
            if (obj instanceof WindowContainer) {
                return window_ == ((WindowContainer)obj).window_;
            }
            if (obj instanceof Window) {
                return window_ == (Window)obj;
            }
            return false;
        }
        
        @Override
        public String toString() {
            // Only Frames have titles, so other windows show as an empty entry.
            if (window_ instanceof Frame) {
                return ((Frame)window_).getTitle();
            }
            return "";
        }
    }
    
    /**
     * Check list cell renderer that always uses the list's own
     * foreground and background colors, ignoring selection.
     */
    protected static class ColorlessRenderer extends VCheckBoxList.CheckListCellRenderer {

        private static final long serialVersionUID = 1L;
        
        /**
         * @see VCheckBoxList.CheckListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {
            // The superclass builds the check box cell. The colors are then overwritten so that
            // selected and focused rows look the same as the others.
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            comp.setForeground(list.getForeground());
            comp.setBackground(list.getBackground());
            return comp;
        }
    }
}
