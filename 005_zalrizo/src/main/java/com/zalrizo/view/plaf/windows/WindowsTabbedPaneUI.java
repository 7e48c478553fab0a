package com.zalrizo.view.plaf.windows;

import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.view.ButtonStylePainter;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VDesktopPane;
import com.zalrizo.view.VTabToolPanelContainer;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

/**
 * Windows Tabbed Pane UI Delegate.
 */
@SuppressWarnings({"serial", "restriction", "nls"})
public class WindowsTabbedPaneUI extends com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI {

    public static final String TABBED_PANE_CUSTOM_TAB_PAINTING_PROPERTY = "TabbedPane.customRendering";
    public static final String TABBED_PANE_DISABLE_BOUNDING_RECTANGLE_PROPERTY =
            "TabbedPane.disableBoundingRectangle";
    /** Client property set on a tabbed pane that is placed inside an internal frame.
     *
     */
    public static final String NO_CONTENT_BORDER_PROPERTY = "noContentBorderProperty";
    public static final String DEFAULT_COLOR_PROPERTY = "TabbedPane.background";
    public static final String DEFAULT_ROLLOVER_COLOR_PROPERTY = "TabbedPane.rolloverBackground";
    public static final String DEFAULT_ACTIVE_TAB_COLOR_PROPERTY = "TabbedPane.activeTabColor";
    public static final String DEFAULT_INACTIVE_TAB_COLOR_PROPERTY = "TabbedPane.inactiveTabColor";

    public static final String ACTIVE_TAB_BORDER_COLOR_PROPERTY = "TabbedPane.activeTabBorderColor";
    public static final String INACTIVE_TAB_BORDER_COLOR_PROPERTY = "TabbedPane.inactiveTabBorderColor";

    public static final Color DEFAULT_ACTIVE_TAB_COLOR = new Color(0xF0, 0xF0, 0xF0);
    public static final Color DEFAULT_INACTIVE_TAB_COLOR = new Color(0xBE, 0xD7, 0xFF);
    public static final Color DEFAULT_ROLLOVER_COLOR = new Color(0xD7, 0xEB, 0xFF);

    public static final Color DEFAULT_ACTIVE_TAB_BORDER_COLOR = Color.lightGray;
    public static final Color DEFAULT_INACTIVE_TAB_BORDER_COLOR = Color.gray;


    // Client property written by the hierarchy listener and read by isReportView.
    private static final String REPORT_VIEW_PROPERTY = "isReportView";
    private static final int TAB_FILL_ALPHA = 0x6F;
    private static final int LEFT_PLACEMENT = 2;
    private static final int BOTTOM_PLACEMENT = 3;
    private PropertyChangeListener tabPropertyListener;
    private ContainerListener containerListener;
    // Null means no focusable value is saved. Otherwise it holds the value to restore when the
    // pane leaves the maximized-single-tab state.
    private Boolean focusableState;
    private HierarchyListener hierarchyListener;
    // Set while painting a selected top or bottom tab, and used for the band between tab and
    // content.
    private Color separatorColor;
    private VToolPanelContainer toolPanel;
    // Background painter taken over from the tool panel while it is tracked.
    private Painter<JComponent> backgroundPainter;

    /**
     * {@link ButtonStylePainter} instance used to paint the tab backgrounds.
     */
    protected static ButtonStylePainter Painter_;

    /**
     * A buffered image that contains the image of a tab. The "paintTabBackground" method first paints the tab
     * in this buffered image, then it paints this buffered image on the screen. The buffered image is cleared
     * with "clearTabImage" before it is reused.
     */
    protected static BufferedImage BufferedImage_;

    /**
     * Constructor.
     */
    private WindowsTabbedPaneUI() {
        // The painter and image are static and shared by every instance. They are created only
        // when custom rendering is on at construction time, and paintTabBackground uses both
        // whenever the flag is on. The 1x1 image is only a seed and is grown on demand.
        if (isCustomRenderingEnabled()) {
            if (Painter_ == null) {
                Painter_ = new ButtonStylePainter();
            }
            // Create a temporary image.
            if (BufferedImage_ == null) {
                BufferedImage_ = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            }
        }
    }


    /**
     * @see javax.swing.plaf.ComponentUI#createUI(javax.swing.JComponent)
     */
    public static ComponentUI createUI(final JComponent component) {
        // With custom rendering, every tabbed pane gets this delegate. Without it, only
        // VTabbedPane does, and other panes keep the platform Windows delegate.
        if (isCustomRenderingEnabled()) {
            return new WindowsTabbedPaneUI();
        } else {
            return component instanceof VTabbedPane ? new WindowsTabbedPaneUI() :
                    com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI.createUI(component);
        }
    }


    /**
     * Gets the font metrics for a certain tab.
     *
     * @param tabIndex tabIndex
     * @return FontMetrics for a particular tab.
     */
    private FontMetrics getTabFontMetrics(final int tabIndex) {
        // Casts to VTabbedPane; callers must check the pane type first.
        return tabPane.getFontMetrics(((VTabbedPane) tabPane).getFontAt(tabIndex));
    }


    /**
     * Returns true if the tab will achieve the look of a "shared border".
     * @param tabIndex  The index to check.
     * @return true if the tab will achieve the look of a "shared border".
     */
    private boolean isShareBorderTab(final int tabIndex) {
        // No selection (-1), the UIManager switch being off, or a tab whose content is not a
        // JComponent all yield false. The client property must be exactly Boolean.TRUE.
        if (tabIndex != -1 && UIManager.getBoolean("TabbedPane.optimizeBorder")) {
            final Component component = tabPane.getComponentAt(tabIndex);

            if (component instanceof JComponent) {
                final Object property =
                    ((JComponent) component).getClientProperty("TabbedPane.shareBorder");

                return Boolean.TRUE.equals(property);
            }
        }
        return false;
    }


    /**
     * Updates the tab border.
     *
     * @param tabPlacement One of the four tab placements. (top, right, bottom, left)
     */
    private void updateTabBorder(final int tabPlacement) {

        Insets insets = null;

        // Only left placement gets the 1-pixel top inset. An application border is replaced only
        // at left placement, and at other placements only a TabbedPaneBorder is removed.
        switch (tabPlacement) {
        case LEFT_PLACEMENT:
            if (!(tabPane.getBorder() instanceof TabbedPaneBorder)) {
                insets = new Insets(1, 0, 0, 0);
            }
            break;
        default:
        }

        if (insets != null) {
            tabPane.setBorder(new TabbedPaneBorder(insets));
        } else if (tabPane.getBorder() instanceof TabbedPaneBorder) {
            tabPane.setBorder(null);
        }
    }




    /**
     * Returns the tool panel.
     * @return The tool panel.
     */
    private Component getToolPanel() {
        return this.toolPanel;
    }


    /**
     * Sets the tool panel.
     * @param tools The tool panel.
     */
    private void setToolPanel(final VToolPanelContainer tools) {
        // The outgoing panel gets back the background painter that was taken from it.
        if (this.toolPanel != null) {
            this.toolPanel.putClientProperty("backgroundPainter", this.backgroundPainter);
            this.backgroundPainter = null;
        }

        this.toolPanel = tools;

        if (this.toolPanel != null) {
            // The panel's own background painter is taken over and cleared on the panel.
            // paintTabArea then paints it across the full width of the pane, and the panel is made
            // non-opaque so that painting shows through.
            this.backgroundPainter = (Painter<JComponent>) this.toolPanel.getClientProperty("backgroundPainter");
            this.toolPanel.putClientProperty("backgroundPainter", null);
            this.toolPanel.setOpaque(false);
        }
    }


    /**
     * Returns an instance of <code>TabbedPaneLayout</code> for the wrap tab layout policy,
     * otherwise the default layout manager.
     * @return The layout manager for the tabbed pane.
     */
    @Override
    protected LayoutManager createLayoutManager() {

        // Only the wrap layout positions the tool panel. Under the scroll layout the panel is
        // collapsed to zero size so it takes no space.
        if (tabPane.getTabLayoutPolicy() == JTabbedPane.WRAP_TAB_LAYOUT) {
            return new TabbedPaneLayout();
        }

        final Component component = getToolPanel();

        if (component != null) {
            component.setBounds(0, 0, 0, 0);
        }

        return super.createLayoutManager();
    }


    /**
     * Computes the Rectangle for a tab given the tabIndex. If tabIndex < 0, computes the Rectangle for the content.
     *
     * @param tabIndex  tabIndex
     * @param tabBounds tabBounds
     * @return Rectangle Tab bounds.
     */
    @Override
    protected Rectangle getTabBounds(final int tabIndex, final Rectangle tabBounds) {
        Rectangle rect = null;

        // A negative index asks for the content area, derived from the selected tab's bounds. Top
        // placement adds 2 to the height and stretches to the full pane width, as does bottom.
        // Left and right keep x and width but span the full pane height. Any other placement
        // returns the tab bounds unchanged.
        if (tabIndex < 0) {
            rect = super.getTabBounds(tabPane.getSelectedIndex(), tabBounds);
            switch (tabPane.getTabPlacement()) {
            case SwingConstants.TOP:
                rect.height += 2;
                break;
            case SwingConstants.LEFT:
            case SwingConstants.RIGHT:
                rect.y = 0;
                rect.height = tabPane.getHeight();
                return rect;
            case SwingConstants.BOTTOM:
                break;
            default:
                return rect;
            }

            rect.x = 0;
            rect.width = tabPane.getWidth();
        } else {
            rect = super.getTabBounds(tabIndex, tabBounds);
        }

        return rect;
    }


    /**
     * Get the extra insets around the tab area depending on the location of the tool panel.
     * @param tabPlacement The placement of the tabs
     * @return The <code>Insets</code> for the tab.
     */
    @Override
    protected Insets getTabAreaInsets(final int tabPlacement) {
        // The clone keeps the additions below from changing the Insets object held by the
        // superclass, which would otherwise grow on every call. Example: top placement with
        // superclass left/right insets of 2 yields 4 and 4.
        Insets insets = (Insets) super.getTabAreaInsets(tabPlacement).clone();

        switch (tabPlacement) {
        case SwingConstants.RIGHT:
        case SwingConstants.LEFT:
            insets.top += 2;
            insets.bottom += 2;
            break;
        case SwingConstants.TOP:
        case SwingConstants.BOTTOM:
            insets.left += 2;
            insets.right += 2;
            break;
        default:
        }

        // With custom rendering, the side facing the content gets no inset and the outer side
        // gains the selected tab pad, so the enlarged selected tab stays inside the tab area.
        if (isCustomRenderingEnabled()) {
            final Insets padInsets = getSelectedTabPadInsets(tabPlacement);
            switch (tabPlacement) {
                case SwingConstants.LEFT:
                    insets.right = 0;
                    insets.left += padInsets.left;
                    break;
                case SwingConstants.RIGHT:
                    insets.left = 0;
                    insets.right += padInsets.right;
                    break;
                case SwingConstants.BOTTOM:
                    insets.top = 0;
                    insets.bottom += padInsets.bottom;
                    break;
                case SwingConstants.TOP:
                    insets.bottom = 0;
                    insets.top += padInsets.top;
                    break;
                default:
            }
        } else {
            // Without custom rendering, a tool panel holding components pushes top or bottom tabs
            // away from the edge by 2 pixels under the XP theme and 3 otherwise. Left and right
            // placements are unchanged.
            if (this.toolPanel != null && this.toolPanel.getComponentCount() > 0) {
                int extra = WindowsLookAndFeel.isWindowsXPThemed() ? 2 : 3;

                // add insets based on which side the tool panel is on
                switch (tabPlacement) {
                    case SwingConstants.TOP:
                        insets.top += extra;
                        break;
                    case SwingConstants.BOTTOM:
                        insets.bottom += extra;
                        break;
                }
            }
        }

        // Applied last, so for the report layout the side facing the content is always zero,
        // whatever was set above.
        if (isReportTabLayout()) {
            // the report view tab configuration
            switch (tabPlacement) {
            case SwingConstants.LEFT:
                insets.right = 0;
                break;
            case SwingConstants.RIGHT:
                insets.left = 0;
                break;
            case SwingConstants.BOTTOM:
                insets.top = 0;
                break;
            case SwingConstants.TOP:
                insets.bottom = 0;
                break;
            default:
            }
        }

        return insets;
    }


    /**
     * Gets extra insets around content border. This way the selected tab appears to be connected to
     * the content border.
     * @param tabPlacement  tabPlacement
     * @return Insets Insets.
     */
    @Override
    protected Insets getContentBorderInsets(final int tabPlacement) {

        // With a shared-border tab selected, one side is pulled in to 1 or 2 pixels so the tab
        // appears to share the content border.
        Insets currentInsets = (Insets) super.getContentBorderInsets(tabPlacement).clone();

        if (isShareBorderTab(tabPane.getSelectedIndex())) {
            currentInsets = (Insets) (currentInsets.clone());

            switch (tabPlacement) {
            case TOP:
                currentInsets.left = 1;
                break;
            case LEFT:
                currentInsets.top = 1;
                currentInsets.right = 2;
                break;
            case BOTTOM:
                currentInsets.top = 2;
                currentInsets.left = 1;
                break;
            case RIGHT:
                currentInsets.top = 1;
                break;
            default:
            }
        }

        // Custom rendering replaces top and bottom insets outright, discarding any share-border
        // values. The 4-pixel gap on the tab side is the band filled by fillSeparatingArea: 4 - 1
        // = 3 rows.
        if (isCustomRenderingEnabled()) {
            switch (tabPlacement) {
                case TOP:
                    currentInsets = new Insets(4, 1, 1, 1);
                    break;
                case BOTTOM:
                    currentInsets = new Insets(1, 1, 4, 1);
                    break;
                default:
            }
        }

        // With the bounding rectangle disabled in a report view, only the inset on the tab side
        // survives.
        if (isBoundingRectangleDisabled() && isReportView()) {
            switch (tabPlacement) {
            case TOP:
                currentInsets.bottom = 0;
                currentInsets.left = 0;
                currentInsets.right = 0;
                break;
            case BOTTOM:
                currentInsets.top = 0;
                currentInsets.left = 0;
                currentInsets.right = 0;
                break;
            case LEFT:
                currentInsets.top = 0;
                currentInsets.bottom = 0;
                currentInsets.right = 0;
                break;
            case RIGHT:
                currentInsets.top = 0;
                currentInsets.bottom = 0;
                currentInsets.left = 0;
                break;
            default:
            }
        }

        // The report layout replaces the insets entirely, with at least 4 pixels on the tab side.
        // Example: a left inset of 1 gives max(2, 1) + 2 = 4, and a left inset of 5 gives 7.
        if (isReportTabLayout() && (isCustomRenderingEnabled()  || WindowsLookAndFeel.isWindowsXPThemed())) {
            // report view tab configuration
            switch (tabPlacement) {
            case TOP:
                currentInsets =
                    new Insets(Math.max(3, currentInsets.top) + 1, 1, 1, 1);
                break;
            case BOTTOM:
                currentInsets =
                    new Insets(1, 1, Math.max(currentInsets.bottom, 3) + 1, 1);
                break;
            case LEFT:
                currentInsets =
                    new Insets(1, Math.max(2, currentInsets.left) + 2, 1, 1);
                break;
            case RIGHT:
                currentInsets =
                    new Insets(1, 1, 1, Math.max(2, currentInsets.right) + 2);
                break;
            default:
            }
        }

        return currentInsets;
    }


    /**
     * Calculates the width of the tab for the tab strings as they would
     * look given the properties in the passed-in FontMetrics
     * object. If there is an icon specified for the tab, the icon
     * width is added into the result. If the icon is taller than the
     * tab string, the y and height will have to be adjusted to
     * account for the icon.
     * @param tabPlacement The placement of the tab.
     * @param tabIndex The index of the tab
     * @param metrics The <code>FontMetrics</code> object.
     * @return The width of the tab.
     */
    @Override
    protected int calculateTabWidth(final int tabPlacement, final int tabIndex, final FontMetrics metrics) {

        // For a VTabbedPane the passed metrics are ignored and each tab's own font is measured.
        if (!(tabPane instanceof VTabbedPane)) {
            return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        }

        return super.calculateTabWidth(tabPlacement, tabIndex, getTabFontMetrics(tabIndex));
    }


    /**
     * Return the minimum tab height
     * @param tabPlacement The placement of the tabs
     * @param tabIndex The index of the tab
     * @param fontHeight The minimum height of the font as specified by the <code>FontMetrice</code> object.
     * @return The height of the tab.
     */
    @Override
    protected int calculateTabHeight(final int tabPlacement, final int tabIndex, final int fontHeight) {

        if (!(tabPane instanceof VTabbedPane)) {
            return super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
        }
        return super.calculateTabHeight(tabPlacement, tabIndex, getTabFontMetrics(tabIndex).getHeight());
    }


    /**
     * Return the total width of the widest tab
     * @param tabPlacement The placement of the tabs
     * @return The maximum tab width in pixels.
     */
    @Override
    protected int calculateMaxTabWidth(final int tabPlacement) {

        if (!(tabPane instanceof VTabbedPane)) {
            return super.calculateMaxTabWidth(tabPlacement);
        }

        // An empty pane yields 0.
        final int tabCount = tabPane.getTabCount();
        int m = 0;

        for (int i = 0; i < tabCount; i++) {
            final FontMetrics metrics = getTabFontMetrics(i);
            final int width = calculateTabWidth(tabPlacement, i, metrics);

            m = Math.max(width, m);
        }

        return m;
    }


    /**
     * Return the height of the tallest tab
     * @param tabPlacement  The placement of the tabs
     * @return The maximum tab height in pixels.
     */
    @Override
    protected int calculateMaxTabHeight(final int tabPlacement) {

        if (!(tabPane instanceof VTabbedPane)) {
            return super.calculateMaxTabHeight(tabPlacement);
        }

        // An empty pane yields 0.
        final int tabCount = tabPane.getTabCount();
        int h = 0;

        for (int i = 0; i < tabCount; i++) {
            final FontMetrics metrics = getTabFontMetrics(i);
            final int height = calculateTabHeight(tabPlacement, i, metrics.getHeight());

            h = Math.max(height, h);
        }

        return h;
    }


    /**
     * Lays out the icon and the text of a tab within the tab bounds, honoring the
     * per-tab alignment of a <code>VTabbedPane</code>.
     *
     * @param tabPlacement The placement of the tabs
     * @param metrics The FontMetrics
     * @param tabIndex Index of the tab
     * @param title The title
     * @param icon The tab icon
     * @param tabRect The tab bounds
     * @param iconRect icon bounds
     * @param textRect Rectangle for the textRect
     * @param isSelected Whether or not tab is selected
     */
    @Override
    protected void layoutLabel(final int tabPlacement, final FontMetrics metrics, final int tabIndex,
                               final String title, final Icon icon, final Rectangle tabRect, final Rectangle iconRect,
                               final Rectangle textRect, final boolean isSelected) {

        if (!(tabPane instanceof VTabbedPane)) {
            super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
            return;
        }

        // iconRect and textRect are scratch rectangles shared by every tab painted in one pass
        // (see paintTabArea), so their origins are reset before layout.
        iconRect.y = 0;
        iconRect.x = 0;

        textRect.y = 0;
        textRect.x = 0;

        // Tab bounds minus the horizontal tab insets, used for non-centred alignments so the label
        // keeps clear of the padding. Example: a tab at x=10, width 80 with insets left 6 and
        // right 4 gives x=16, width 70. A centred label uses the full tab rectangle instead.
        final Rectangle textAreaRectangle = new Rectangle(tabRect.x + tabInsets.left, tabRect.y,
            tabRect.width - tabInsets.left - tabInsets.right, tabRect.height);

        final int alignment = ((VTabbedPane) tabPane).getAlignment(tabIndex);

        // SwingUtilities.layoutCompoundLabel measures HTML titles through the component's "html"
        // client property. The tab's view is put there only for this call and cleared afterwards,
        // so the pane itself is not treated as HTML.
        final View v = getTextViewForTab(tabIndex);
        if (v != null) {
            tabPane.putClientProperty("html", v);
        }

        SwingUtilities.layoutCompoundLabel(tabPane, metrics, title, icon, SwingUtilities.CENTER, alignment,
            SwingUtilities.CENTER, SwingUtilities.TRAILING,
            (alignment == SwingUtilities.CENTER) ? tabRect : textAreaRectangle,
            iconRect, textRect, textIconGap);

        tabPane.putClientProperty("html", null);

        // The selected-tab shift is added after layout, so the label moves along with the raised
        // tab.
        final int xNudge = getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
        final int yNudge = getTabLabelShiftY(tabPlacement, tabIndex, isSelected);

        iconRect.x += xNudge;
        iconRect.y += yNudge;

        textRect.x += xNudge;
        textRect.y += yNudge;
    }


    /**
     * Returns whether custom tab rendering is enabled.
     * @return true if custom tab rendering is enabled.
     */
    static boolean isCustomRenderingEnabled() {
        // Read on every call, so changing the UIManager flag affects later layout and painting.
        return UIManager.getBoolean(TABBED_PANE_CUSTOM_TAB_PAINTING_PROPERTY);
    }


    protected boolean isBoundingRectangleDisabled() {
        return UIManager.getBoolean(TABBED_PANE_DISABLE_BOUNDING_RECTANGLE_PROPERTY);
    }


    /**
     * Paint the tab title.
     * @param g Graphics
     * @param tabPlacement Tab placement
     * @param font Font
     * @param metrics FontMetrics
     * @param tabIndex index of the tab
     * @param title title
     * @param textRect bounds of text
     * @param isSelected boolean
     */
    @Override
    protected void paintText(final Graphics g, final int tabPlacement, final Font font, final FontMetrics metrics,
                             final int tabIndex, final String title, final Rectangle textRect,
                             final boolean isSelected) {

        Font newFont = font;

        if (tabPane instanceof VTabbedPane) {
            newFont = ((VTabbedPane) this.tabPane).getFontAt(tabIndex);
        }

        final FontMetrics tabFontMetrics = SwingUtilities2.getFontMetrics(tabPane, g, newFont);

        // A disabled pane or tab is drawn directly in TabbedPane.disabledForeground, with the
        // mnemonic underline, only when that colour is defined. Otherwise the superclass paints
        // the disabled text.
        if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
            // do nothing
        } else {
            final Color color = UIManager.getColor("TabbedPane.disabledForeground");

            if (color != null) {
                g.setColor(color);

                SwingUtilities2.drawStringUnderlineCharAt(tabPane, g, title, tabPane.getDisplayedMnemonicIndexAt(
                    tabIndex), textRect.x, textRect.y + tabFontMetrics.getAscent());

                return;
            }
        }

        super.paintText(g, tabPlacement, newFont, tabFontMetrics, tabIndex, title, textRect, isSelected);
    }


    /**
     * Called from paint() to render the individual tab.
     * @param g Graphics object
     * @param tabPlacement The tab placement (top, right, bottom, left)
     * @param rects Rectangles representing the tabs
     * @param tabIndex The index of the tab
     * @param tabRectangle Scratch rectangle for the icon
     * @param icon Scratch rectangle for the text
     * @see BasicTabbedPaneUI#paint
     */
    @Override
    protected void paintTab(final Graphics g, final int tabPlacement, final Rectangle[] rects,
                            final int tabIndex, final Rectangle tabRectangle, final Rectangle icon) {

        final Rectangle rect = rects[tabIndex];
        final boolean isSelected = (tabPane.getSelectedIndex() == tabIndex);

        paintTabBackground(g, tabPlacement, tabIndex, rect.x, rect.y, rect.width, rect.height, isSelected);
        paintTabBorder(g, tabPlacement, tabIndex, rect.x, rect.y, rect.width, rect.height, isSelected);

        final String title = tabPane.getTitleAt(tabIndex);
        final Font font = (tabPane instanceof VTabbedPane) ? ((VTabbedPane) tabPane).getFontAt(tabIndex) : tabPane.getFont();
        final FontMetrics metrics = SwingUtilities2.getFontMetrics(tabPane, g, font);
        final Icon tabIcon = getIconForTab(tabIndex);

        // layoutLabel writes the icon bounds into tabRectangle and the text bounds into icon. The
        // calls below depend on that order of arguments.
        layoutLabel(tabPlacement, metrics, tabIndex, title, tabIcon, rect, tabRectangle, icon, isSelected);

        // A tab with a custom tab component draws its own title and icon, so only background,
        // border and focus are painted for it.
        if (tabPane.getTabComponentAt(tabIndex) == null) {
            paintText(g, tabPlacement, font, metrics, tabIndex, title, icon, isSelected);
            paintIcon(g, tabPlacement, tabIndex, tabIcon, tabRectangle, isSelected);
        }

        paintFocusIndicator(g, tabPlacement, rects, tabIndex, tabRectangle, icon, isSelected);
    }


    /**
     * Paints the tab area: the tool panel background, the unselected tabs and then the selected tab.
     *
     * @param g Graphics object
     * @param tabPlacement The tab placement (top, right, bottom, left)
     * @param selectedIndex Which tab is selected
     * @see BasicTabbedPaneUI#paint
     */
    @Override
    protected void paintTabArea(final Graphics g, final int tabPlacement, final int selectedIndex) {
        // The tool panel's background is painted first, across the pane's inner width at the
        // panel's y and height, so the tabs draw over it.
        if (this.toolPanel != null && this.toolPanel.getComponentCount() > 0 && isToolPanelManaged()) {
            if (this.backgroundPainter != null) {
                final Insets insets = tabPane.getInsets();
                final int x = insets.left;
                final int w = tabPane.getWidth() - insets.left - insets.right;
                g.translate(x, this.toolPanel.getY());
                this.backgroundPainter.paint((Graphics2D) g, tabPane, w, this.toolPanel.getHeight());
                g.translate(-x, -this.toolPanel.getY());
            }
        }

        final int tabCount = tabPane.getTabCount();
        final Rectangle iconRect = new Rectangle();
        final Rectangle textRect = new Rectangle();
        final Rectangle clipRect = g.getClipBounds();

        // Runs are painted from last to first, and the selected tab is skipped here and painted
        // last so it overlaps its neighbours. For the last run the next start wraps to tabRuns[0],
        // which is 0, so the run ends at tabCount - 1. Example: runs {0, 3} with 5 tabs give run 1
        // = tabs 3..4 and run 0 = tabs 0..2.
        for (int i = runCount - 1; i >= 0; i--) {
            final int start = tabRuns[i];
            final int next = tabRuns[i == (runCount - 1) ? 0 : i + 1];
            final int end = (next != 0 ? next - 1 : tabCount - 1);
            for (int j = start; j <= end; j++) {
                if (j != selectedIndex && rects[j].intersects(clipRect)) {
                    paintTab(g, tabPlacement, rects, j, iconRect, textRect);
                }
            }
        }

        // The separator line is drawn after the unselected tabs but before the selected one, so
        // the selected tab covers it where the tab opens into the content area.
        if (isCustomRenderingEnabled()) {
            paintSeparatorLine(g);
        }

        // Painted last so it overlaps adjacent tabs.
        if (selectedIndex >= 0) {
            if (rects[selectedIndex].intersects(clipRect)) {
                paintTab(g, tabPlacement, rects, selectedIndex, iconRect, textRect);
            }
        }

        if (isCustomRenderingEnabled()) {
            fillSeparatingArea(g, tabPlacement);
        }
    }

    /**
     * Fills the area between the content area of the tabbed pane
     * and the tab strip.
     * @param g the graphics.
     * @param tabPlacement tab placement
     */
    protected void fillSeparatingArea(final Graphics g, final int tabPlacement) {

        final Insets insets = tabPane.getInsets();
        final Insets contentInsets = this.getContentBorderInsets(tabPlacement);

        // Only top and bottom placements get a band. Its height is one less than the content inset
        // on the tab side.
        if (tabPlacement == SwingConstants.TOP || tabPlacement == SwingConstants.BOTTOM) {
            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            x = insets.left + contentInsets.left;
            w = tabPane.getWidth() - x - insets.right - contentInsets.right;

            if (tabPlacement == SwingConstants.TOP) {
                // Example: top inset 0, tab area height 24 and a content top inset of 4 give a
                // band from y=25 that is 3 pixels high.
                y = insets.top + calculateTabAreaHeight(tabPlacement, runCount, calculateMaxTabHeight(tabPlacement)) +
                        1;
                h = contentInsets.top - 1;
            } else {
                y = tabPane.getHeight() - calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) -
                        contentInsets.bottom + 1;
                h = contentInsets.bottom - 1;
            }

            g.setColor(this.separatorColor);
            g.fillRect(x, y, w, h);
        }
    }


    /**
     * Paints the tab backgrounds
     * @param g Graphics
     * @param tabPlacement One of the four tab placements (top, bottom, right, left)
     * @param tabIndex Index of the tab
     * @param x X location of the tab
     * @param y Y location of the tab
     * @param w Width of the tab
     * @param h Height of the tab
     * @param isSelected Whether or not the tab is selected
     */
    @Override
    protected void paintTabBackground(final Graphics g, final int tabPlacement, final int tabIndex, final int x, final int y,
                                      int w, int h, final boolean isSelected) {

        if (isCustomRenderingEnabled()) {
            // The shared image is reused when it is at least as large as the tab in both
            // directions. Otherwise it is replaced by one of exactly w x h, so it never shrinks. A
            // tab that is wider but shorter than the current image still forces a new allocation.
            if (Painter_ == null) {
                Painter_ = new ButtonStylePainter();
            }
            if (BufferedImage_ != null && BufferedImage_.getWidth() >= w && BufferedImage_.getHeight() >= h) {
                // clear out tab image.
                clearTabImage();
            } else {
                // Allocate a new buffered image
                BufferedImage_ = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            }

            final Graphics2D gFrame = (Graphics2D) BufferedImage_.getGraphics();
            // Rollover is shown only while both the pane and the tab are enabled.
            final boolean isRollover = (getRolloverTab() == tabIndex && tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex));

            Painter_.reset();
            Painter_.setDrawBorder(false);

            final Color color = getTabBackground(isRollover, isSelected, tabIndex);

            Painter_.setBaseColor(color);

            // A selected top or bottom tab is painted into the off-screen image rather than
            // straight to the screen, so that one pixel on its edge facing the content can be read
            // back. That pixel becomes separatorColor, which paintTabBorder and fillSeparatingArea
            // use so the band between tab and content continues the tab's shading. Example: a
            // 80x24 top tab with a bottom pad inset of 2 is painted as 80x22, and the pixel at
            // (40, 21) is sampled.
            if (isSelected && ((tabPlacement == SwingConstants.TOP) || (tabPlacement == SwingConstants.BOTTOM))) {
                final Rectangle r = getSelectedTabPadRectangle(x, y, w, h, tabPlacement);
                final int placementX = r.x;
                final int placementY = r.y;
                final int width = r.width;
                final int height = r.height;
                int sampleX = 0;
                int sampleY = 0;

                // get the coordinates of the pixel which we will grab from the image
                switch (tabPlacement) {
                    case SwingConstants.TOP:
                        sampleX = width / 2;
                        sampleY = height - 1;
                        break;
                    case SwingConstants.BOTTOM:
                        sampleX = width / 2;
                        sampleY = 1;
                        break;
                    case SwingConstants.LEFT:
                        sampleX = 1;
                        sampleY = height / 2;
                        break;
                    case SwingConstants.RIGHT:
                        sampleX = width - 1;
                        sampleY = height / 2;
                        break;
                    default:
                }

                Painter_.paint(gFrame, null, width, height);

                // separatorColor always holds the colour of the last selected top or bottom tab
                // painted. paintTabArea paints the selected tab before fillSeparatingArea, so the
                // band uses the current selection's colour.
                this.separatorColor = new Color(BufferedImage_.getRGB(sampleX, sampleY));

                // Draw the buffered image rather than painting the tab again.
                g.drawImage(BufferedImage_, placementX, placementY, placementX + width, placementY + height, 0, 0,
                    width, height, null);
            } else {
                // Left and right selected tabs are shrunk to the pad size but keep their origin,
                // and are painted directly.
                if (isSelected) {
                    final Rectangle r = getSelectedTabPadRectangle(x, y, w, h, tabPlacement);
                    w = r.width;
                    h = r.height;
                }

                g.translate(x, y);
                Painter_.paint((Graphics2D) g, null, w, h);
                g.translate(-x, -y);
            }
        } else {
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
        }
    }


    /**
     * Paints the tab border.
     * @param g The graphics object.
     * @param tabPlacement Tab placement (top, right, bottom, left).
     * @param tabIndex Index of the tab.
     * @param x Tab x-location.
     * @param y Tab y-location.
     * @param w Width of the tab.
     * @param h Height of the tab.
     * @param isSelected Whether or not the tab is selected.
     */
    @Override
    protected void paintTabBorder(final Graphics g, final int tabPlacement, final int tabIndex, int x, int y,
                                  int w, int h, final boolean isSelected) {

        if (isCustomRenderingEnabled()) {
            if (isSelected) {
                // Active tab boundary lines.
                g.setColor(getActiveTabBorderColor());

                // drawRect covers width + 1 by height + 1 pixels, so the outline matches the pad
                // rectangle's outer edge.
                final Rectangle rect = getSelectedTabPadRectangle(x, y, w, h, tabPlacement);
                g.drawRect(rect.x, rect.y, rect.width, rect.height);

                // The edge facing the content is overdrawn in the band colour for top and bottom,
                // or in the pane background for left and right, so the tab opens into the content
                // area.
                g.setColor(((tabPlacement == SwingConstants.TOP) || (tabPlacement == SwingConstants.BOTTOM)) ?
                    this.separatorColor : tabPane.getBackground());

                switch (tabPlacement) {
                case SwingConstants.TOP:
                    // The line runs from rect.x + 1 to rect.x + rect.width - 1, keeping the corner
                    // pixels of the outline. Example: x=10, width 80 gives 11 to 89.
                    g.drawLine(rect.x + 1, rect.y + rect.height, rect.x + 1 + rect.width - 2,
                        rect.y + rect.height);
                    break;
                case SwingConstants.BOTTOM:
                    g.drawLine(rect.x + 1, rect.y, rect.x + 1 + rect.width - 2, rect.y);
                    break;
                case SwingConstants.LEFT:
                    g.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
                    break;
                case SwingConstants.RIGHT:
                    g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
                    break;
                default:
                }
            } else {
                // Draw inactive boundary lines.
                g.setColor(getInactiveTabBorderColor());
                g.drawRect(x, y, w, h);
            }
        } else {
            // Painter_ is static and never cleared, so this adjustment applies only while no
            // custom-rendering instance has been constructed. The last left-placed tab's border is
            // lengthened by 1 pixel when selected and by 2 otherwise.
            if ((Painter_ == null) && (tabPlacement == SwingConstants.LEFT) &&
                    (tabIndex == tabPane.getTabCount() - 1) && WindowsLookAndFeel.isWindowsXPThemed()) {
                h += isSelected ? 1 : 2;
            }

            if (isSelected) {
                y += tabInsets.top;
                h -= tabInsets.top;
            }

            super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);

            // Filled tabs get a translucent overlay of the tab background. An alpha of 0x6F is 111
            // of 255, about 44 percent.
            final boolean isTabFilled = (tabPane instanceof VTabbedPane) ? ((VTabbedPane) tabPane).isTabFilled(tabIndex) : false;

            if (WindowsLookAndFeel.isWindowsXPThemed() && isTabFilled) {
                final Color color = tabPane.getBackgroundAt(tabIndex);

                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), TAB_FILL_ALPHA));

                final int selIndex = tabPane.getSelectedIndex();

                switch (tabPlacement) {
                case TOP:
                case BOTTOM:

                    if (tabIndex == selIndex) {
                        if (!WindowsLookAndFeel.isOnVista()) {
                            y += tabInsets.top;
                            h -= tabInsets.bottom + tabInsets.top + 1;
                        }
                    } else {
                        w -= 1;
                    }

                    if (tabIndex == tabPane.getTabCount() - 1) {
                        w -= 1;
                    }

                    break;

                case LEFT:

                    if (tabIndex == selIndex) {
                        if (!WindowsLookAndFeel.isOnVista()) {
                            x += tabInsets.left - 1;
                            w -= tabInsets.left;
                        }
                    } else {
                        h -= 1;
                    }

                    if (tabIndex == tabPane.getTabCount() - 1) {
                        h -= 1;
                    }

                    break;

                default:
                }

                // The fill stays 1 pixel inside the border on every side. Example: an unselected
                // 80-pixel tab that is not the last is first reduced to 79, then filled 77 wide
                // starting at x + 1.
                x++;
                w -= 2;
                y++;
                h -= 2;

                g.fillRect(x, y, w, h);
            }
        }
    }


    /**
     * Paints the separator line between the content area and all the tabs.
     * @param g Graphics
     */
    private void paintSeparatorLine(final Graphics g) {

        g.setColor(getActiveTabBorderColor());

        final int tabPlacement = tabPane.getTabPlacement();
        final Insets insets = tabPane.getInsets();
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        final Insets contentBorderInsets = this.getContentBorderInsets(tabPlacement);

        switch (tabPlacement) {
        case SwingConstants.LEFT:
            startX = calculateTabAreaWidth(tabPane.getTabPlacement(), runCount, maxTabWidth);
            startY = insets.top + contentBorderInsets.top - 1;
            endX = startX;
            endY = tabPane.getHeight() - insets.bottom - contentBorderInsets.bottom;
            break;
        case SwingConstants.RIGHT:
            break;
        case SwingConstants.BOTTOM:
            startX = insets.left + contentBorderInsets.left - 1;
            startY = tabPane.getHeight() - calculateTabAreaHeight(tabPane.getTabPlacement(), runCount,
                        maxTabHeight);
            endX = tabPane.getWidth() - insets.right - contentBorderInsets.right;
            endY = startY;
            break;
        case SwingConstants.TOP:
            startX = insets.left + contentBorderInsets.left - 1;
            startY = calculateTabAreaHeight(tabPane.getTabPlacement(), runCount, maxTabHeight) +
                tabPane.getInsets().top;
            endX = tabPane.getWidth() - insets.right - contentBorderInsets.right;
            endY = startY;
            break;
        default:
        }

        g.drawLine(startX, startY, endX, endY);
    }


    /**
     * Paint a border around the content area.
     * @param g graphics
     * @param tabPlacement  tabPlacement
     * @param selectedIndex selectedIndex
     */
    @Override
    protected void paintContentBorder(final Graphics g, final int tabPlacement, final int selectedIndex) {

        final Insets contentBorderInsets = getContentBorderInsets(tabPlacement);

        // With a maximized single tab the content is laid over the whole pane, so no content
        // border is painted.
        if (isMaximizedSingleTab() && (tabPane.getTabCount() == 1)) {
                    ;
        }
        else {
            final Insets insets = tabPane.getInsets();
            int x = insets.left;
            int y = insets.top;
            int w = tabPane.getWidth() - insets.right - insets.left;
            int h = tabPane.getHeight() - insets.top - insets.bottom;

            switch (tabPlacement) {
            case SwingConstants.LEFT:
                x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                break;
            case SwingConstants.BOTTOM:
                h -= (calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) - insets.bottom);
                break;
            case SwingConstants.RIGHT:
                w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                break;
            case SwingConstants.TOP:
                y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) - insets.bottom;
                h -= (calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) - insets.bottom);
                break;
            default:
            }

            // Paint the content border.
            g.setColor(Color.gray);

                // The report layout returns early, so the share-border line below is never drawn
                // for it.
                if (isReportTabLayout()) {
                    if (WindowsLookAndFeel.isWindowsXPThemed() || isCustomRenderingEnabled()) {
                        // Draw the border for the report layout, then a line along the side of the
                        // content area that faces the tabs.
                        g.drawRect(x, y, w - 1, h - 1);

                        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
                        if (tabPlacement == SwingConstants.LEFT) {
                            x1 = x2 = insets.left +
                                // the width of the tab area.
                                calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth) +
                                // plus the left contentBorderInset.
                                contentBorderInsets.left - 1;
                            y1 = insets.top +
                                 contentBorderInsets.top;
                            y2 = tabPane.getHeight() - insets.bottom -
                                 contentBorderInsets.bottom;
                        }
                        else if (tabPlacement == SwingConstants.RIGHT) {
                            x1 = x2 = tabPane.getWidth() -
                                      calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth) -
                                      contentBorderInsets.right;
                            y1 = insets.top + contentBorderInsets.top;
                            y2 = tabPane.getHeight() - 1 -
                                 insets.bottom -
                                 contentBorderInsets.bottom;
                        }
                        else if (tabPlacement == SwingConstants.BOTTOM) {
                            x1 = insets.left + contentBorderInsets.left;
                            x2 = tabPane.getWidth() - insets.right -
                                 contentBorderInsets.right;
                            y1 = y2 = tabPane.getHeight() -
                                      calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) -
                                      contentBorderInsets.bottom;
                        }
                        else if (tabPlacement == SwingConstants.TOP) {
                            x1 = insets.left + contentBorderInsets.left;
                            x2 = tabPane.getWidth() - insets.right -
                                 contentBorderInsets.right;
                            y1 = y2 = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) +
                                      contentBorderInsets.top - 1;
                        }
                        g.drawLine(x1, y1, x2, y2);
                    } else {
                        super.paintContentBorder(g, tabPlacement, selectedIndex);
                    }
                    return;
                }

                // If custom rendering is in effect, render the bounding rectangle.
                if (isCustomRenderingEnabled()) {
                    // drawRect covers w + 1 pixels, so w - 1 keeps the rectangle inside the
                    // content area.
                    g.drawRect(x, y, w - 1, h - 1);
                } else {
                    super.paintContentBorder(g, tabPlacement, selectedIndex);
                }

                if (isShareBorderTab(selectedIndex)) {
                    // Draw selected inactive border
                    final Color oldColor = g.getColor();
                    // The shared-border line uses the superclass shadow colour darkened by 24. The
                    // previous colour is restored afterwards.
                    g.setColor(VColorUtilities.brightness(shadow, -24));

                    final Insets insts = tabPane.getInsets();
                    final Dimension size = tabPane.getSize();
                    final int sh = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                    final int sv = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);

                    switch (tabPlacement) {
                    case SwingConstants.TOP:
                        g.drawLine(insts.left + contentBorderInsets.left,
                            insts.top + sv + contentBorderInsets.top - 1, size.width
                            - insts.right - contentBorderInsets.right - 1, insts.top
                            + sv + contentBorderInsets.top - 1);
                        break;
                    case SwingConstants.LEFT:
                        g.drawLine(insts.left + sh + contentBorderInsets.left - 1,
                            insts.top + contentBorderInsets.top, insts.left + sh
                            + contentBorderInsets.left - 1, size.height
                            - insts.bottom - contentBorderInsets.bottom - 1);
                        break;
                    case SwingConstants.BOTTOM:
                        g.drawLine(insts.left + contentBorderInsets.left,
                            size.height - insts.bottom - sv - contentBorderInsets.bottom, size.width
                            - insts.right - contentBorderInsets.right - 1, size.height
                            - insts.bottom - sv - contentBorderInsets.bottom);
                        break;
                    case SwingConstants.RIGHT:
                        g.drawLine(size.width - insts.right - sh - contentBorderInsets.right,
                            insts.top + contentBorderInsets.top, size.width
                            - insts.right - sh - contentBorderInsets.right, size.height
                            - insts.bottom - contentBorderInsets.bottom - 1);
                        break;
                    default:
                    }

                    g.setColor(oldColor);
                }
        }
    }


    /**
     * @see com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI#installComponents()
     */
    @Override
    protected void installComponents() {
        super.installComponents();

        // Check if the tool panel container exists.
        for (int i = 0; i < tabPane.getComponentCount(); i++) {
            // Only the first VTabToolPanelContainer child becomes the tool panel.
            if (tabPane.getComponent(i) instanceof VTabToolPanelContainer) {
                setToolPanel((VTabToolPanelContainer) tabPane.getComponent(i));
                break;
            }
        }
    }


    /**
     * @see com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI#installListeners()
     */
    @Override
    protected void installListeners() {
        super.installListeners();

        // Listen for property change events.
        this.tabPropertyListener = new PropertyChangeListener() {
                /**
                 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
                 */
                public void propertyChange(final PropertyChangeEvent event) {
                    if ("tabPlacement".equals(event.getPropertyName())) {
                        if (WindowsLookAndFeel.isWindowsXPThemed()) {
                            // The border depends on placement only under the XP theme.
                            updateTabBorder(tabPane.getTabPlacement());
                        }
                    } else if ("maxSingleTab".equals(event.getPropertyName())) {
                        syncFocusable();
                    } else if ("focusable".equals(event.getPropertyName())) {
                        // A focusable change from outside drops the saved state, so syncFocusable
                        // never restores an outdated value. syncFocusable's own setFocusable calls
                        // also land here, which is why it stores the saved value only after
                        // calling setFocusable.
                        focusableState = null;
                    }

                    // Any property change re-evaluates whether the tool panel is shown.
                    if (toolPanel != null) {
                        toolPanel.setVisible(isToolPanelManaged());
                    }
                }
            };
        this.tabPane.addPropertyChangeListener(this.tabPropertyListener);

        // Listen for container changes to track the tool panel.
        this.containerListener = new ContainerListener() {
                /**
                 * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
                 */
                public void componentAdded(final ContainerEvent event) {
                    if (event.getChild() instanceof VToolPanelContainer) {
                        setToolPanel((VToolPanelContainer) event.getChild());
                    }

                    // Any added or removed child may change the tab count, which decides
                    // focusability for a maximized single tab.
                    syncFocusable();
                }


                /**
                 * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
                 */
                public void componentRemoved(final ContainerEvent event) {
                    if (event.getChild() instanceof VToolPanelContainer) {
                        // Removing any VToolPanelContainer clears the tracked panel and returns
                        // its background painter.
                        setToolPanel((VToolPanelContainer) null);
                    }

                    syncFocusable();
                }
            };
        this.tabPane.addContainerListener(this.containerListener);

        // Listen for hierarchy changes to track whether the tabbed pane is inside a report view
        // or an internal frame.
        this.hierarchyListener = new HierarchyListener() {
                /**
                 * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
                 */
                public void hierarchyChanged(final HierarchyEvent e) {
                    if (e.getSource() instanceof JTabbedPane) {
                        final JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
                        final IRPTViewComponent reportViewComponent =
                            VUtilityFunctions.getParentOfType(tabbedPane, IRPTViewComponent.class);
                        final JInternalFrame frame = VUtilityFunctions.getParentOfType(tabbedPane, JInternalFrame.class);
                        // Recomputed on every hierarchy change. isReportView and isReportTabLayout
                        // read this flag, and the no-content-border flag is set only while an
                        // internal frame is an ancestor.
                        tabbedPane.putClientProperty(REPORT_VIEW_PROPERTY, (reportViewComponent != null));
                        if (frame != null) {
                            tabbedPane.putClientProperty(NO_CONTENT_BORDER_PROPERTY, Boolean.TRUE);
                        }else {
                            tabbedPane.putClientProperty(NO_CONTENT_BORDER_PROPERTY, null);
                        }
                    }
                }
            };
        this.tabPane.addHierarchyListener(this.hierarchyListener);
    }


    /**
     * @see com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI#installDefaults()
     */
    @Override
    protected void installDefaults() {

        // super.installDefaults reads TabbedPane.tabsOverlapBorder, so the key is forced to true
        // only for that call and then restored for other panes. A key that was unset comes back as
        // false.
        if (isCustomRenderingEnabled()) {
            final boolean orig = UIManager.getBoolean("TabbedPane.tabsOverlapBorder");
            UIManager.put("TabbedPane.tabsOverlapBorder", true);
            super.installDefaults();
            UIManager.put("TabbedPane.tabsOverlapBorder", orig);
        } else {
            super.installDefaults();
        }
    }


    /**
     * @see com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI#uninstallComponents()
     */
    @Override
    protected void uninstallComponents() {
        super.uninstallComponents();

        // Releases the panel so it gets its background painter back.
        setToolPanel((VToolPanelContainer) null);
    }


    /**
     * @see com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI#uninstallListeners()
     */
    @Override
    protected void uninstallListeners() {
        // Our listeners are removed before the superclass uninstalls its own.
        this.tabPane.removePropertyChangeListener(this.tabPropertyListener);
        this.tabPropertyListener = null;
        this.tabPane.removeContainerListener(this.containerListener);
        this.containerListener = null;
        this.tabPane.removeHierarchyListener(this.hierarchyListener);
        this.hierarchyListener = null;
        super.uninstallListeners();
    }


    /**
     * Synchronize the focusable property of the tabbed pane according to the number of tabs. When only a
     * single tab exists and the tabbed pane is configured for maximizing the single tab, the tabbed pane is
     * made non-focusable; otherwise the previous focusable state is restored.
     */
    private void syncFocusable() {
        // A maximized single tab makes the pane non-focusable. Any other tab count, or the option
        // being off, restores the saved value and clears it.
        if (isMaximizedSingleTab()) {
            if (tabPane.getTabCount() == 1) {
                if (this.focusableState == null) {
                    // The listener on "focusable" clears focusableState whenever setFocusable
                    // actually changes the value. So the previous value is captured here, the pane
                    // is made non-focusable, and only then is the saved value stored. If the store
                    // came first, the event fired by setFocusable(false) would erase it.
                    final Boolean prev = Boolean.valueOf(this.tabPane.isFocusable());
                    this.tabPane.setFocusable(false);
                    this.focusableState = prev;
                }
            } else {
                if (this.focusableState != null) {
                    this.tabPane.setFocusable(this.focusableState.booleanValue());
                    this.focusableState = null;
                }
            }
        } else {
            if (this.focusableState != null) {
                this.tabPane.setFocusable(this.focusableState.booleanValue());
                this.focusableState = null;
            }
        }
    }


    /**
     * Returns a rectangle which represents the rectangle drawn around a selected tab.
     * The selected tab pad insets are removed on the side facing the content area.
     * @param x The x coordinate of the tab.
     * @param y The y coordinate of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     * @param tabPlacement The placement of a tab.
     * @return A rectangle that represents the selected tab pad.
     */
    private Rectangle getSelectedTabPadRectangle(final int x, final int y, final int w, final int h, final int tabPlacement) {
        // The pad inset is removed from the side facing the content. Example: a top tab at 10,0
        // size 80x24 with a bottom pad of 2 gives 10,0 size 80x22. Other placements are returned
        // unchanged.
        final Insets padding = UIManager.getInsets("TabbedPane.selectedTabPadInsets");
        int rx = x, ry = y, rw = w, rh = h;

        switch (tabPlacement) {
            case BOTTOM:
                rh = rh - padding.top;
                ry += padding.top;
                break;
            case LEFT:
                rw = rw - padding.right;
                break;
            case RIGHT:
                rx += padding.left;
                rw -= padding.left;
                break;
            case TOP:
                rh -= padding.bottom;
        }

        return new Rectangle(rx, ry, rw, rh);
    }


    /**
     * Checks if the tool panel is managed by the application.
     * @return true if the tool panels are managed (by default). False otherwise.
     */
    private boolean isToolPanelManaged() {
        // A plain JTabbedPane never has managed tool panels.
        return tabPane instanceof VTabbedPane && ((VTabbedPane) tabPane).canManageToolPanels();
    }


    /**
     * TabbedPaneLayout.
     */
    public class TabbedPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout {

        /**
         * Constructor.
         */
        public TabbedPaneLayout() {
            super();
        }

        /**
         * @see javax.swing.plaf.basic.BasicTabbedPaneUI.TabbedPaneLayout#layoutContainer(java.awt.Container)
         */
        @Override
        public void layoutContainer(final Container parent) {
            // Runs after the standard layout, so rects and runCount are already current.
            super.layoutContainer(parent);

            final Component toolComp = WindowsTabbedPaneUI.this.getToolPanel();

            if (toolComp != null) {
                if (isToolPanelManaged()) {
                    final Insets insets = WindowsTabbedPaneUI.this.tabPane.getInsets();
                    final Insets tabAreaInsets =
                        WindowsTabbedPaneUI.this.getTabAreaInsets(WindowsTabbedPaneUI.this.tabPane.getTabPlacement());
                    int tabWidth = 0;

                    for (int i = 0; i < WindowsTabbedPaneUI.this.tabPane.getTabCount(); i++) {
                        tabWidth += WindowsTabbedPaneUI.this.rects[i].width;
                    }

                    // The panel starts after the summed widths of all tabs plus the tab area
                    // insets. Example: tabs of 80 and 60 with insets 4 and 4 give x=148, and a
                    // pane 400 wide leaves a width of 252.
                    final int x = tabWidth + (tabAreaInsets.left + tabAreaInsets.right);

                    final int bounds_width = WindowsTabbedPaneUI.this.tabPane.getWidth() - x;
                    int tabAreaHeight = calculateTabAreaHeight(WindowsTabbedPaneUI.this.tabPane.getTabPlacement(),
                            WindowsTabbedPaneUI.this.runCount, WindowsTabbedPaneUI.this.maxTabHeight);

                    // Under the XP theme without custom rendering, the panel is 2 pixels shorter
                    // than the tab area.
                    if (!isCustomRenderingEnabled() && WindowsLookAndFeel.isWindowsXPThemed()) {
                        tabAreaHeight = tabAreaHeight - 2;
                    }

                    int y, height;
                    if (WindowsTabbedPaneUI.this.tabPane.getTabPlacement() == SwingConstants.TOP) {
                        y = insets.top;
                        height = tabAreaHeight - insets.top;
                    } else {
                        y = WindowsTabbedPaneUI.this.tabPane.getHeight() - tabAreaHeight - insets.bottom;
                        height = tabAreaHeight - insets.bottom;
                    }

                    toolComp.setBounds(x, y, bounds_width, height);
                } else {
                    // An unmanaged panel is collapsed so it neither shows nor takes input.
                    toolComp.setBounds(0, 0, 0, 0);
                }
            }

            // A maximized single tab has its content cover the pane's whole inner area, including
            // the tab strip. paintContentBorder paints no border in this case.
            if (WindowsTabbedPaneUI.this.tabPane.getTabCount() == 1 && WindowsTabbedPaneUI.this.tabPane.getComponentAt(0) != null &&
                    isMaximizedSingleTab()) {
                // Set the bounds of the content component of the tabbed pane when there is only one tab and the tabbed
                // pane is supposed to maximize a single tab.
                final Insets insets = WindowsTabbedPaneUI.this.tabPane.getInsets();
                final Component content = WindowsTabbedPaneUI.this.tabPane.getComponentAt(0);
                content.setBounds(insets.left, insets.top, parent.getWidth() - insets.left - insets.right,
                    parent.getHeight() - insets.top - insets.bottom);
            }
        }
    }


    /**
     * Empty border for JTabbedPane.
     */
    private static class TabbedPaneBorder extends EmptyBorder implements UIResource {
        /**
         * serialVersionUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         *
         * @param pads Insets.
         */
        private TabbedPaneBorder(final Insets pads) {
            // As a UIResource this border counts as installed by the look and feel, so
            // updateTabBorder may remove or replace it.
            super(pads);
        }


        /**
         * Creates a border of the specified {@code top}, {@code left},
         * {@code bottom}, {@code right} padding.
         *
         * @param top    the top padding
         * @param left   the left padding
         * @param bottom the bottom padding
         * @param right  the right padding
         */
        private TabbedPaneBorder(final int top, final int left, final int bottom, final int right) {
            super(top, left, bottom, right);
        }
    }

    /**
     * Get the background color for the given state.
     * @param isRollover Whether or not is on rollover state.
     * @param isSelected Whether or not  is selected.
     * @param tabIndex  Tab index.
     * @return The color that should be used for painting background.
     */
    protected Color getTabBackground(final boolean isRollover, final boolean isSelected, final int tabIndex) {
        Color color;

        final boolean isTabFilled = (tabPane instanceof VTabbedPane) ? ((VTabbedPane) tabPane).isTabFilled(tabIndex) : false;

        // Filled tabs derive their colour from the tab's own background. Selection brightens it by
        // 32 and rollover by 16, and selection wins over rollover.
        if (isTabFilled) {
            final Color baseColor = tabPane.getBackgroundAt(tabIndex);

            color = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), TAB_FILL_ALPHA);

            if (isSelected) {
                color = VColorUtilities.brightness(color, 32);
            } else if (isRollover) {
                color = VColorUtilities.brightness(color, 16);
            }
        } else {
            if (isSelected) {
                color = getActiveTabColor();
            } else {
                if (isRollover) {
                    color = getRolloverColor();
                } else {
                    color = getInactiveTabColor();
                }
            }
        }

        return color;
    }

    /**
     * Returns the color to be used for the active tabs.
     * @return  The color to be used for the active tabs.
     */
    protected Color getActiveTabColor() {
        // A colour set in UIManager overrides the built-in default.
        final Color c = UIManager.getColor(DEFAULT_ACTIVE_TAB_COLOR_PROPERTY);
        return (c != null) ? c : DEFAULT_ACTIVE_TAB_COLOR;
    }

    /**
     * Returns the color to be used for the inactive tabs.
     * @return  The color to be used for the inactive tabs.
     */
    protected Color getInactiveTabColor() {
        final Color c = UIManager.getColor(DEFAULT_INACTIVE_TAB_COLOR_PROPERTY);
        return (c != null) ? c : DEFAULT_INACTIVE_TAB_COLOR;
    }

    /**
     * Returns the color that specifies the rollover state of the tab.
     * @return  The color to be for the tab rollover state.
     */
    protected Color getRolloverColor() {
        final Color c = UIManager.getColor(DEFAULT_ROLLOVER_COLOR_PROPERTY);
        return (c != null) ? c : DEFAULT_ROLLOVER_COLOR;
    }

    /**
     * Returns the border color of an active tab.
     * @return  The border color of an active tab.
     */
    protected Color getActiveTabBorderColor() {
        Color c = UIManager.getColor(ACTIVE_TAB_BORDER_COLOR_PROPERTY);
        if (c == null) {
            c = DEFAULT_ACTIVE_TAB_BORDER_COLOR;
        }
        return c;
    }

    /**
     * Returns the border color of an inactive tab.
     * @return  The border color of an inactive tab.
     */
    protected Color getInactiveTabBorderColor() {
        Color c = UIManager.getColor(INACTIVE_TAB_BORDER_COLOR_PROPERTY);
        if (c == null) {
            c = DEFAULT_INACTIVE_TAB_BORDER_COLOR;
        }
        return c;
    }

    /**
     * Returns whether the report view tab layout should be used.
     * @return true if the report view tab layout should be used.
     */
    private boolean isReportTabLayout() {
        // The report layout applies only outside a VDesktopPane, inside a report view, with left
        // or right tabs, and not when a single tab is maximized.
        final boolean maximizedSingleTab = isMaximizedSingleTab() &&
                                           (tabPane.getTabCount() == 1);
        return (VUtilityFunctions.getParentOfType(tabPane, VDesktopPane.class) == null &&
                isReportView() &&
               !maximizedSingleTab &&
                ((tabPane.getTabPlacement() == LEFT_PLACEMENT) || tabPane.getTabPlacement() == SwingConstants.RIGHT));
    }


    /**
     * Checks if the tabbed pane has hiding single tab enabled.
     * @return true if the maximizing single tab is enabled.
     */
    protected boolean isMaximizedSingleTab() {
        // Always false for a plain JTabbedPane.
        return tabPane instanceof VTabbedPane ? ((VTabbedPane) tabPane).getMaximizeSingleTab() : false;
    }

    /**
     * Returns true if the tabbed pane is within a report view.
     *
     * @return true if the tabbed pane is within a report view.
     */
    protected boolean isReportView() {
        // The flag is written by the hierarchy listener. Until it is set, this returns false.
        return Boolean.TRUE.equals(tabPane.getClientProperty(REPORT_VIEW_PROPERTY));
    }


    /**
     * Clear out the contents of the temporary buffered image.
     */
    private void clearTabImage() {
        // Clear out the contents of the tab.
        final Graphics2D g2 = (Graphics2D) BufferedImage_.getGraphics();
        g2.setBackground(new Color(0, 0, 0, 0));
        g2.clearRect(0, 0, BufferedImage_.getWidth(), BufferedImage_.getHeight());
        g2.dispose();
    }

}
