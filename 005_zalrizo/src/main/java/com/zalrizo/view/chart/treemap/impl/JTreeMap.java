package com.zalrizo.view.chart.treemap.impl;

import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.MouseToolTipManager;
import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A component for rendering a tree map.
 */
public class JTreeMap extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Plain label style.
     */
    public static final int LABEL_STYLE_PLAIN = 0;

    /**
     * Shadow label style.
     */
    public static final int LABEL_STYLE_SHADOW = 1;

    /**
     * Outline label style.
     */
    public static final int LABEL_STYLE_OUTLINE = 2;

    private static final Color highlightColor = new Color(204, 204, 204, 180);
    private static final boolean enabled = true;

    private TreeMapNode activeNode = null;
    private Decorator decorator = null;
    private TreeMapNode displayedRoot = null;
    private TreeMapNode root = null;
    private SplitStrategy strategy = null;
    private Zoom zoom;

    private int labelStyle;
    private Font labelFont;
    private boolean outlinedHighlight = true;
    private Color outlineColor = Color.black;
    private boolean compactMode;
    private boolean modelDirty;

    private boolean selectionDirty;
    private Point mousePoint;
    private boolean highlightOverChildren;
    private BufferedImage selectionImage;

    // used for rendering
    private float[] hsbBuffer = new float[3];

    static {
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
        g2d.setColor(Color.white);
        g2d.drawLine(0, 0, 1, 1);
        g2d.setColor(Color.black);
        g2d.drawLine(1, 0, 0, 1);
        g2d.dispose();
    }

    /**
     * Creates a new tree map component.
     * 
     * @param runtimeImage
     *        The model.
     */
    public JTreeMap(TreeMapNode runtimeImage) {
        this(runtimeImage, new SplitSquarified());
    }

    /**
     * Creates a new tree map component.
     * 
     * @param runtimeImage
     *        The model.
     * @param strategy
     *        The strategy used for laying out the leaf nodes.
     */
    public JTreeMap(TreeMapNode runtimeImage, SplitStrategy strategy) {
        // A non-null tip text registers the component with the Swing tooltip manager; without it
        // no tooltip would ever be requested.
        setToolTipText(""); // Important!
        // Zoom must exist before setDecorator below, because refresh() may call unzoomImpl().
        zoom = new Zoom();
        // The root must be set before setDecorator, whose refresh() reads the displayed root.
        setRoot(runtimeImage);
        setStrategy(strategy);
        setDecorator(new DefaultDecorator());
        MouseHandler mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // A resize invalidates the layout and the selection overlay, which is sized to the
                // component.
                refresh();
                selectionImage = null;
            }
        });
    }

    // Hook into JComponent mechanism to release cached image.
    public void removeNotify() {
        super.removeNotify();
        // Drops the component-sized overlay image while the component is not displayed; it is
        // rebuilt on demand.
        selectionImage = null;
        selectionDirty = true;
    }

    /**
     * Refreshes the tree map, e.g. when data has changed. The current layout is not changed, but all related information has to be discarded.
     */
    public void refresh() {
        // reset state, if needed
        if (!isAncestorOrSelf(getActiveNode(), getDisplayedRoot())) {
            // An active node outside the displayed subtree must not keep its highlight or tooltip.
            setActiveNode(null);
        }
        if (!isAncestorOrSelf(getDisplayedRoot(), getRoot())) {
            // A displayed root that is no longer under the root cannot stay zoomed in.
            unzoomImpl();
        }
        // reevaluate model etc
        modelDirty = true;
        selectionDirty = true;
        // repaint
        repaint();
    }

    /**
     * Returns whether the <code>childNode</code> is a child (grandchild, etc) of <code>parentNode</code> or equal.
     * 
     * @param childNode
     *        The child node.
     * @param parentNode
     *        The parent node.
     * @return See method description.
     */
    private boolean isAncestorOrSelf(TreeMapNode childNode, TreeMapNode parentNode) {
        boolean result = false;
        // Null or invalid child nodes never count as descendants; nodes are compared by identity
        // along the child's path.
        if (childNode != null && childNode.isValidNode()) {
            for (Iterator i = childNode.getPathIterator(); i.hasNext();) {
                if (parentNode == i.next()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Calculates the model for this tree map from the runtime image passed in via the constructor. This method can be safely called multiple times, but calculation
     * is only performed if the model is dirty (= has changed since last call of this method).
     */
    public void calculateModel() {
        if (modelDirty) {
            if (getStrategy() != null && displayedRoot != null) {
                int border = 0;
                if (isCompactMode()) {
                    border = 0;
                } else {
                    border = 3;
                }
                // In flat mode the border follows the depth along the first-child chain, rounded
                // up to an odd number. For example, depth 2 gives 3, depth 3 gives 3 and depth 0
                // gives 1.
                if (getStrategy().isFlatMode()) {
                    TreeMapNode node = getDisplayedRoot();
                    int leafLevel = 0;
                    while ((node = node.first()) != null) {
                        leafLevel++;
                    }
                    border = leafLevel + (leafLevel % 2 == 0 ? 1 : 0);
                } else {
                    // Group headers are one line of the label font high, or of the component font
                    // when no label font is set.
                    FontMetrics fm = getFontMetrics(getLabelFont() != null ? getLabelFont() : getFont());
                    getStrategy().setHeaderSize(fm.getHeight());
                }
                getStrategy().setBorder(border);
                getStrategy().calculatePositions(displayedRoot);
                // The layout has moved the nodes, so the node under the mouse has to be found
                // again.
                updateActiveNodeFromPoint();
            }
            // The flag is cleared even when there is no strategy or displayed root, so nothing is
            // computed until the next refresh().
            modelDirty = false;
        }
    }

    public JToolTip createToolTip() {
        return VChartUtilityFunctions.makeDynamicToolTip(this, super.createToolTip());
    }

    /**
     * Returns the currently active node (the node currently under the mouse). May return null if no node is active.
     * 
     * @return See method description.
     */
    public TreeMapNode getActiveNode() {
        return activeNode;
    }

    /**
     * Returns the currently selected nodes from this tree map.
     * 
     * @return See method description.
     */
    public TreeMapNode[] getSelectedNodes() {
        // Selected nodes return null and unselected ones return TRUE, the same pattern as the
        // other visitors here. No selected node ever has a selected ancestor or descendant.
        ITreeNodeVisitor selectionVisitor = new ITreeNodeVisitor() {
            public Object visitNode(TreeNode node, Object context) {
                TreeMapNode tm = (TreeMapNode) node;
                if (tm.isSelected()) {
                    ((ArrayList) context).add(node);
                } else {
                    return Boolean.TRUE;
                }
                return null;
            }
        };
        ArrayList selection = new ArrayList();
        TreeBase.preorderTraversal(getRoot(), selectionVisitor, selection);
        return (TreeMapNode[]) selection.toArray(new TreeMapNode[selection.size()]);
    }

    /**
     * Returns the decorator used to style the tree map.
     * 
     * @return The decorator used to style the tree map.
     */
    public Decorator getDecorator() {
        return decorator;
    }

    /**
     * Returns the currently displayed root of the tree map.
     * 
     * @return The currently displayed root of the tree map.
     */
    public TreeMapNode getDisplayedRoot() {
        return displayedRoot;
    }

    /**
     * Returns the root map.
     * 
     * @return The root map.
     */
    public TreeMapNode getRoot() {
        return root;
    }

    /**
     * Returns the strategy for laying out the leaf nodes.
     * 
     * @return The strategy for laying out the leaf nodes.
     */
    public SplitStrategy getStrategy() {
        return strategy;
    }

    /**
     * Sets the currently active node. By "active" is meant the node currently under the mouse pointer.
     * 
     * @param activeNode
     *        The currently active node.
     */
    public void setActiveNode(TreeMapNode activeNode) {
        // Both the old and the new node are repainted so the highlight moves. The tooltip always
        // describes the current node, and is null when there is none.
        if (activeNode != this.activeNode) {
            TreeMapNode oldActive = this.activeNode;
            this.activeNode = activeNode;
            // refresh old and new active nodes
            repaintNode(oldActive);
            repaintNode(this.activeNode);
            if (this.activeNode != null) {
                setToolTipText(createNodeTip(this.activeNode));
            } else {
                setToolTipText(null);
            }
        }
    }

    /**
     * Returns true if <code>node</code> can be selected. This is the case when neither <code>node</code> itself nor any of its parents or children are already
     * selected.
     * 
     * @param node
     *        The node.
     * @return See method description.
     */
    public boolean canSelectNode(TreeMapNode node) {
        // This needs no selection on node or below it, and none on any ancestor. node must not be
        // null.
        boolean result = !hasAnySelection(node);
        if (result) {
            node = (TreeMapNode) node.getParent();
            for (; node != null; node = (TreeMapNode) node.getParent()) {
                if (node.isSelected()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds the children of <code>node</code> to the selection. A selected ancestor of <code>node</code> and any selection below <code>node</code> are cleared
     * first.
     * 
     * @param node
     *        The node.
     * @return <code>true</code> if the selection changed.
     */
    public boolean addSelectedChildren(TreeMapNode node) {
        // remember any selected ancestor
        TreeMapNode selected = takeSelectedAncestor(node);
        // select children of node
        boolean result = node.selectChildren();
        // takeSelectedAncestor never returns null. Repainting the returned node also covers node,
        // since it is node or one of its ancestors.
        if (result && selected != null) {
            // refresh node graphically if it is currently selected
            selectionDirty = true;
            repaintNode(selected);
        }
        return result;
    }

    /**
     * Adds <code>node</code> to the selection, unless <code>node</code>, one of its ancestors or one of its children is already selected.
     * 
     * @param node
     *        The node.
     */
    public void addSelectedNode(TreeMapNode node) {
        addSelectedNode(node, true);
    }

    public boolean addSelectedNode(TreeMapNode node, boolean clear) {
        boolean result = false;
        TreeMapNode selected = node;
        // With clear set, a conflicting selection blocks the new one. Without it, the nearest
        // selected ancestor and any selection below node are dropped to make room.
        if (clear) {
            if (canSelectNode(node)) {
                result = node.setSelected(true);
            }
        } else {
            selected = takeSelectedAncestor(node);
            result = node.setSelected(true);
        }
        // have we selected anything in the parent?
        if (selected != null && result) {
            selectionDirty = true;
            // selected is node or its deselected ancestor, so this one repaint covers both
            // changes.
            repaintNode(selected);
        }
        return result;
    }

    /**
     * Removes <code>node</code> from the selection.
     * 
     * @param node
     *        The node.
     */
    public boolean removeSelectedNode(TreeMapNode node) {
        boolean result = node.setSelected(false);
        if (result) {
            selectionDirty = true;
            repaintNode(node);
        }
        return result;
    }

    /**
     * Clears any selected nodes.
     */
    public void clearSelection() {
        clearSelection(getRoot());
    }

    protected void clearSelection(TreeMapNode node) {
        // Only when something below is selected does the whole subtree need visiting and
        // repainting. Otherwise node itself is the only place a selection can be.
        if (node.hasSelectedChildren()) {
            TreeBase.preorderTraversal(node, new ITreeNodeVisitor() {
                public Object visitNode(TreeNode node, Object collector) {
                    ((TreeMapNode) node).setSelected(false);
                    return Boolean.TRUE;
                }
            }, null);
            // force update but only if we actually had something selected
            selectionDirty = true;
            repaintNode(node);
        } else {
            // only ever a single node to clear
            node.setSelected(false);
        }
    }

    /**
     * Deselects the nearest selected ancestor of <code>node</code>, if any, and clears the selection of <code>node</code> and its children.
     * 
     * @param node
     *        The node.
     * @return The deselected ancestor, or <code>node</code> itself if no ancestor was selected.
     */
    private TreeMapNode takeSelectedAncestor(TreeMapNode node) {
        TreeMapNode result = node, parent = node;
        // Only the nearest selected ancestor is cleared; the invariant allows at most one on the
        // path.
        while ((parent = (TreeMapNode) parent.getParent()) != null) {
            if (parent.isSelected()) {
                parent.setSelected(false);
                result = parent;
                break;
            }
        }
        clearSelection(node);
        return result;
    }

    /**
     * Returns <code>true</code> if the root or one of its children is selected.
     * 
     * @return See method description.
     */
    public boolean hasAnySelection() {
        return hasAnySelection(getRoot());
    }

    /**
     * Returns <code>true</code> if i) <code>node</code> is selected or ii) one of its children is selected.
     * 
     * @param node
     *        The node.
     * @return See method description.
     */
    public boolean hasAnySelection(TreeMapNode node) {
        return node.isSelected() || node.hasSelectedChildren();
    }

    /**
     * Returns <code>true</code> if <code>node</code> is the selected node.
     * 
     * @param node
     *        The node.
     * @return See method description.
     */
    public boolean isSelectedNode(TreeMapNode node) {
        return node.isSelected();
    }

    private void updateActiveNodeFromPoint() {
        if (mousePoint != null) {
            // The displayed root must be set. Hits that are ignored leave the previous active node
            // in place.
            TreeMapNode active = getDisplayedRoot().getNodeByPoint(mousePoint.x, mousePoint.y);
            // ignore the root node and, in flat mode, all non-leaf nodes
            if (active == null || active.isLeaf() || (!isFlatMode() && !active.isRoot())) {
                setActiveNode(active);
            }
        } else {
            setActiveNode(null);
        }
    }

    private void repaintNode(TreeMapNode node) {
        if (node != null) {
            Rectangle area = node.getArea();
            if (isOutlinedHighlight()) {
                // The outline from drawOutline uses a 2-pixel stroke that reaches outside the
                // node, so the repaint area grows by 2 on every side.
                area.grow(2, 2);
            }
            repaint(area);
        }
    }

    /**
     * Creates the text to show in the tooltip.
     * 
     * @param node
     *        The node for which to show the text.
     * @return The tip text, HTML formatted.
     */
    protected String createNodeTip(TreeMapNode node) {
        StringBuilder hint = new StringBuilder("<html>");
        // The label is escaped before being wrapped in bold. Only leaves get the decorator's
        // legend.
        hint
                .append(HTMLUtils.applyFontStyle(HTMLUtils.escapeControlCharacters(node.getLabel()), Font.BOLD, null, 1,
                        null));
        if (node.isLeaf()) {
            hint.append("<br>");
            hint.append(getDecorator().getLegend(node));
        }
        hint.append("</html>");
        return hint.toString();
    }

    /**
     * The old insets are added back to the displayed root before the new ones are subtracted. For
     * example, a left inset going from 2 to 5 moves x by -2 and then +5. The displayed root must
     * not be null.
     */
    public void setBorder(Border border) {
        // undo
        Insets oldInsets = getInsets();
        displayedRoot.setDimension(
                displayedRoot.getX() - oldInsets.left, displayedRoot.getY() - oldInsets.top,
                displayedRoot.getWidth() + oldInsets.left + oldInsets.right, displayedRoot.getHeight() + oldInsets.top + oldInsets.bottom);
        super.setBorder(border);
        // apply new border
        Insets newInsets = getInsets();
        displayedRoot.setDimension(
                displayedRoot.getX() + newInsets.left, displayedRoot.getY() + newInsets.top,
                displayedRoot.getWidth() - newInsets.left - newInsets.right, displayedRoot.getHeight() - newInsets.top - newInsets.bottom);
    }

    /**
     * Sets the decorator used for styling this tree map. The tree map is refreshed when calling this method.
     * 
     * @param decorator
     *        The new decorator.
     */
    public void setDecorator(Decorator decorator) {
        this.decorator = decorator;
        refresh();
    }

    /**
     * Sets the currently displayed root of the tree map.
     * 
     * @param displayedRoot
     *        The new displayed root.
     */
    public void setDisplayedRoot(TreeMapNode displayedRoot) {
        this.displayedRoot = displayedRoot;
    }

    /**
     * Sets the root node of this tree map. This will also set the displayed root - see {@link #setDisplayedRoot(TreeMapNode)}.
     * 
     * @param root
     *        The new root node.
     */
    public void setRoot(TreeMapNode root) {
        this.root = root;
        Insets in = getInsets();
        // root must not be null. It is placed at the top-left corner inside the insets.
        this.root.setX(in.left);
        this.root.setY(in.top);
        setDisplayedRoot(this.root);
    }

    /**
     * Sets the label style.
     * 
     * @param labelStyle
     *        The new label style.
     */
    public void setLabelStyle(int labelStyle) {
        this.labelStyle = labelStyle;
    }

    /**
     * Gets the style for labels. See {@link #LABEL_STYLE_PLAIN} et al.
     * 
     * @return The style for labels.
     */
    public int getLabelStyle() {
        return labelStyle;
    }

    /**
     * Sets the font for labels shown on <em>leaf</em> nodes.
     * 
     * @param labelFont
     *        The font.
     */
    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    /**
     * Returns the font for labels shown on <em>leaf</em> nodes. By default, {@link #getFont()} is used and this value is <code>null</code>.
     * 
     * @return The font for labels.
     */
    public Font getLabelFont() {
        return labelFont;
    }

    public void setOutlinedHighlight(boolean outlinedHighlight) {
        this.outlinedHighlight = outlinedHighlight;
    }

    public boolean isOutlinedHighlight() {
        return outlinedHighlight;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    /**
     * This reuses hsbBuffer, so it is only meant for single-threaded painting. Brightness rises by
     * 0.35 and is capped at 1. Saturation then drops by the distance of the new brightness from
     * 0.5, floored at 0. For example, brightness 0.5 becomes 0.85 and saturation loses 0.35.
     */
    private Color lighten(Color c) {
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsbBuffer);
        hsbBuffer[2] += 0.35f;
        hsbBuffer[2] = Math.min(1f, hsbBuffer[2]);
        hsbBuffer[1] = hsbBuffer[1] - Math.abs(hsbBuffer[2] - 0.5f);
        hsbBuffer[1] = Math.max(0f, hsbBuffer[1]);
        return Color.getHSBColor(hsbBuffer[0], hsbBuffer[1], hsbBuffer[2]);
    }

    /**
     * Brightness drops by 0.35, floored at 0. Hue and saturation are kept.
     */
    private Color darken(Color c) {
        float[] hsb = new float[3];
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
        hsb[2] -= 0.35f;
        hsb[2] = Math.max(0f, hsb[2]);
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * Sets the compact mode.
     * 
     * @param compactMode
     *        The new value.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Returns the compact mode.
     * 
     * @return The compact mode value.
     */
    public boolean isCompactMode() {
        return compactMode;
    }

    /**
     * Sets <em>flat mode</em>.
     * 
     * @param flatMode
     *        The new value.
     */
    public void setFlatMode(boolean flatMode) {
        // Without a strategy the flag is silently dropped.
        if (getStrategy() != null) {
            getStrategy().setFlatMode(flatMode);
        }
    }

    /**
     * Returns the flat mode.
     * 
     * @return The flat mode.
     */
    public boolean isFlatMode() {
        // Requires a strategy to be set.
        return getStrategy().isFlatMode();
    }

    public void setHighlightOverChildren(boolean highlightOverChildren) {
        this.highlightOverChildren = highlightOverChildren;
    }

    public boolean isHighlightOverChildren() {
        return highlightOverChildren;
    }

    /**
     * Sets the layout algorithm to be used for laying out the leaf nodes.
     * 
     * @param newStrategy
     *        The new layout strategy.
     */
    public void setStrategy(SplitStrategy newStrategy) {
        // The flat-mode setting carries over from the previous strategy. The first strategy keeps
        // its own setting.
        Boolean flat = strategy != null ? Boolean.valueOf(strategy.isFlatMode()) : null;
        strategy = newStrategy;
        if (flat != null && strategy != null) {
            strategy.setFlatMode(flat.booleanValue());
        }
    }

    public void unzoom() {
        unzoomImpl();
        refresh();
    }

    public void zoom(TreeMapNode node) {
        // Zoom.execute only acts when not zoomed, so any current zoom is undone first. Only one
        // level of zoom exists.
        unzoomImpl();
        zoom.execute(node);
        refresh();
    }

    protected void unzoomImpl() {
        zoom.undo();
    }

    protected void draw(Graphics g, TreeMapNode node) {
        final int x = node.getX(), y = node.getY(), width = node.getWidth(), height = node.getHeight();
        // The extra pixel right and below still lets zero-sized nodes and nodes on the clip edge
        // intersect.
        if (!g.getClipBounds().intersects(x, y, width + 1, height + 1)) {
            return;
        }
        boolean highlightRendered = false;
        if (node.isLeaf()) {
            // check whether we're highlighted
            float level = decorator.getHighlightLevel(node);
            // A spotlight is used only for a numeric positive level on a node wider or taller than
            // 2 pixels. Spotlit leaves get no bevel.
            if (!Float.isNaN(level) && level > 0 && (width > 2 || height > 2)) {
                // got a highlight
                Paint paint = SpotlightPaint.getInstance(new Rectangle(x, y, width, height), decorator.getColor(node), level, decorator.getHighlightScale(node));
                ((Graphics2D) g).setPaint(paint);
                g.fillRect(x, y, width, height);
            } else {
                Color c = decorator.getColor(node);
                g.setColor(c);
                g.fillRect(x, y, width, height);
                drawBevel(g, c, x, y, width, height);
            }
        } else {
            if (!isFlatMode()) {
                if (!node.isRoot()) {
                    // draw bevel around the node, or only around the header bar in compact mode
                    drawBevel(g, getBackground(), x, y, width, isCompactMode() ? Math.min(getStrategy().getHeaderSize(), height) : height);
                    // The frame highlight is painted here, under the children. This happens only
                    // when the outline highlight and highlighting over children are both off.
                    highlightRendered = !isOutlinedHighlight() && !highlightOverChildren && activeNode == node;
                    if (highlightRendered) {
                        Rectangle outer = highlightRendered ? new Rectangle(x + 1, y + 1, width - 2, height - 2) : null;
                        // The content area is inset by the border and the header. For example,
                        // border 3 and header 14 on a 100x50 node at 0,0 give 3,14 and 94x33, so
                        // only the frame ring is tinted.
                        int hx = x + getStrategy().getBorder();
                        int hy = y + getStrategy().getHeaderSize();
                        int hwidth = width - 2 * getStrategy().getBorder();
                        int hheight = height - (getStrategy().getBorder() + getStrategy().getHeaderSize());
                        g.setColor(highlightColor);
                        Area hl = new Area(outer);
                        hl.subtract(new Area(new Rectangle(hx, hy, hwidth, hheight)));
                        ((Graphics2D) g).fill(hl);
                    }
                }
            }
            // render all children
            Iterator i = node.getValidChildren();
            while (i.hasNext()) {
                draw(g, (TreeMapNode) i.next());
            }
        }
        // do we have a rectangle to highlight?
        if (activeNode == node && !highlightRendered && !isOutlinedHighlight()) {
            int adj = 0;
            if (!isFlatMode()) {
                if (!node.isLeaf()) {
                    // Group nodes in nested mode keep their 1-pixel bevel edge uncovered.
                    adj = 1;
                }
            }
            g.setColor(highlightColor);
            g.fillRect(node.getX() + adj, node.getY() + adj, node.getWidth() - adj - 1, node.getHeight() - adj - 1);
        }
    }

    protected void drawBevel(Graphics g, Color color, int x, int y, int width, int height) {
        // The top and left edges are lightened and the bottom and right edges darkened. A
        // 1-pixel-high area gets no lines.
        g.setColor(lighten(color));
        if (width > 1 && height > 1) {
            g.drawLine(x, y, x + width - 2, y);
        }
        if (height > 1) {
            g.drawLine(x, y + 1, x, y + height - 1);
        }
        g.setColor(darken(color));
        if (width > 1 && height > 1) {
            g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
        }
        if (height > 1) {
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }
    }

    protected void drawLabel(Graphics g, TreeMapNode node) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        String label = getDecorator().getLabel(node);
        if (label != null) {
            if (g.getClipBounds().intersects(node.getArea())) {
                g.setFont(isFlatMode() ? decorator.getLabelFont(node) : getLabelFont());
                FontMetrics fm = g.getFontMetrics(g.getFont());
                // In nested mode the label band is one font height, clipped to the node. In flat
                // mode it is the whole node, and the label is skipped when the font is taller than
                // the band.
                int h = !isFlatMode() ? Math.min(fm.getHeight(), node.getHeight()) : node.getHeight();
                if (fm.getHeight() <= h) {
                    // This centres the text on the band. For example, h=20, ascent 12 and descent
                    // 3 give a baseline at 14.
                    int y = (h + fm.getAscent() - fm.getDescent()) / 2;
                    int sw = fm.stringWidth(label);
                    if (node.getWidth() - 2 <= sw) {
                        // The number of characters kept is in proportion to the width that fits.
                        // For example, 20 characters 200 pixels wide in a 100-pixel node give
                        // avail=10, so 7 characters plus "..". Three or fewer leaves an empty
                        // label.
                        int avail = label.length() * node.getWidth() / sw;
                        if (avail > 3) {
                            label = label.substring(0, avail - 3) + "..";
                        } else {
                            label = "";
                        }
                    }
                    // Group labels are centred and leaf labels start 2 pixels in.
                    int x = !node.isLeaf() ? (node.getWidth() - fm.stringWidth(label)) / 2 : 2;
                    Color c = decorator.getLabelColor(node);
                    switch (getLabelStyle()) {
                        case LABEL_STYLE_OUTLINE:
                            // The outline is the label drawn at all eight 1-pixel offsets in the
                            // inverted grayscale colour. The real text is drawn over it below.
                            g.setColor(VColorUtilities.toGrayscale(VColorUtilities.inverse2(c)));
                            g.drawString(label, node.getX() + x, node.getY() + y - 1);
                            g.drawString(label, node.getX() + x, node.getY() + y + 1);
                            g.drawString(label, node.getX() + x - 1, node.getY() + y);
                            g.drawString(label, node.getX() + x + 1, node.getY() + y);
                            g.drawString(label, node.getX() + x - 1, node.getY() + y - 1);
                            g.drawString(label, node.getX() + x - 1, node.getY() + y + 1);
                            g.drawString(label, node.getX() + x + 1, node.getY() + y - 1);
                            g.drawString(label, node.getX() + x + 1, node.getY() + y + 1);
                            break;
                        case LABEL_STYLE_SHADOW:
                            g.setColor(VColorUtilities.toGrayscale(VColorUtilities.inverse2(c)));
                            g.drawString(label, node.getX() + x + 1, node.getY() + y + 1);
                            break;
                    }
                    g.setColor(c);
                    g.drawString(label, node.getX() + x, node.getY() + y);
                }
            }
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    protected void drawLabels(Graphics g, TreeMapNode node) {
        g.setFont(getFont());
        Iterator i;
        // Children are labelled before their parent, and the root is never labelled.
        if (!node.isLeaf()) {
            i = node.getValidChildren();
            while (i.hasNext()) {
                drawLabels(g, (TreeMapNode) i.next());
            }
        }
        if (!node.isRoot()) {
            drawLabel(g, node);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The root fills the component minus insets and strategy border. The displayed root is
        // then scaled to fit before the layout is computed.
        int fullWidth = getSize().width;
        int fullHeight = getSize().height;
        Insets in = getInsets();
        int border = getStrategy().getBorder();
        int totalBorderX = border + in.left + in.right;
        int totalBorderY = border + in.top + in.bottom;
        root.setWidth(fullWidth - totalBorderX);
        root.setHeight(fullHeight - totalBorderY);
        setNewDimension(displayedRoot);
        calculateModel();
        g.setColor(getBackground());
        // In flat mode the background fill includes the border around the last row and column.
        int adj = isFlatMode() ? border : 0;
        g.fillRect(displayedRoot.getX(), displayedRoot.getY(), displayedRoot.getWidth() + adj, displayedRoot.getHeight() + adj);
        draw(g, displayedRoot);
        // The overlay is painted above the node colours but below the labels. The outline is
        // painted last so nothing covers it.
        paintSelectionOverlay(g);
        drawLabels(g, displayedRoot);
        if (activeNode != null && isOutlinedHighlight()) {
            drawOutline(g, activeNode);
        }
    }

    private void paintSelectionOverlay(Graphics g) {
        // The overlay image is rebuilt only after a selection change or a refresh.
        if (selectionDirty) {
            ITreeNodeVisitor selectionVisitor = new ITreeNodeVisitor() {
                public Object visitNode(TreeNode node, Object context) {
                    TreeMapNode tn = (TreeMapNode) node;
                    if (tn.isSelected() && tn.isValidNode()) {
                        Graphics2D g = (Graphics2D) context;
                        // Selected leaves in nested mode grow by 1 pixel so the bevel is covered
                        // too.
                        int adj = tn.isLeaf() && !isFlatMode() ? 1 : 0;
                        g.fillRect(tn.getX() - adj, tn.getY() - adj, tn.getWidth() + adj + 1, tn.getHeight() + adj + 1);
                    } else {
                        // Unselected nodes are descended into only while a selection lies below
                        // them.
                        return tn.hasSelectedChildren();
                    }
                    return null;
                }
            };
            if (getDisplayedRoot().hasSelectedChildren()) {
                if (selectionImage == null) {
                    selectionImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
                }
                Graphics2D g2 = selectionImage.createGraphics();
                Composite oldComposite = g2.getComposite();
                // The reused image is first cleared to fully transparent, so only the current
                // selection stays opaque.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0));
                g2.fillRect(0, 0, selectionImage.getWidth(), selectionImage.getHeight());
                g2.setComposite(oldComposite);
                g2.setColor(Color.black);
                TreeBase.preorderTraversal(getDisplayedRoot(), selectionVisitor, g2);
                g2.dispose();
                applyCheckerPattern(selectionImage);
            } else {
                selectionImage = null;
            }
            selectionDirty = false;
        }
        if (selectionImage != null) {
            g.drawImage(selectionImage, 0, 0, this);
        }
    }

    private void drawOutline(Graphics g, TreeMapNode node) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getOutlineColor());
        g2.setStroke(new BasicStroke(2f));
        g2.drawRect(node.getX(), node.getY(), node.getWidth(), node.getHeight());
    }

    protected void setNewDimension(TreeMapNode imageNode) {
        int oldHeight = imageNode.getHeight();
        int oldWidth = imageNode.getWidth();
        int width = getRoot().getWidth();
        int height = getRoot().getHeight();
        // The node is scaled to fit the root's size, keeping its aspect ratio; the larger old/new
        // ratio decides. For example, 200x100 into 400x400 gives ratios 0.5 and 0.25, so the
        // result is 400x200.
        float factorWidth = (float) oldWidth / width;
        float factorHeight = (float) oldHeight / height;
        if (factorWidth >= factorHeight) {
            imageNode.setWidth(width);
            imageNode.setHeight(Math.round(oldHeight / factorWidth));
        } else {
            imageNode.setHeight(height);
            imageNode.setWidth(Math.round(oldWidth / factorHeight));
        }
        int adj = isFlatMode() ? getStrategy().getBorder() : 0;
        int displayedWidth = displayedRoot.getWidth() + adj;
        int displayedHeight = displayedRoot.getHeight() + adj;
        // This centres using the displayed root's extent, which in flat mode includes the border.
        int x = (getWidth() - displayedWidth) / 2;
        int y = (getHeight() - displayedHeight) / 2;
        imageNode.setX(x);
        imageNode.setY(y);
    }

    private static int[] readPixels(BufferedImage img, int x, int y, int width, int height, int pixels[]) {
        int type = img.getType();
        // For these types the raster holds packed ARGB ints that can be copied directly. Other
        // types go through the getRGB colour conversion.
        if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
            return (int[]) img.getRaster().getDataElements(x, y, width, height, pixels);
        } else {
            return img.getRGB(x, y, width, height, pixels, 0, width);
        }
    }

    private static void writePixels(BufferedImage img, int x, int y, int width, int height, int pixels[]) {
        int type = img.getType();
        if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
            img.getRaster().setDataElements(x, y, width, height, pixels);
        } else {
            img.setRGB(x, y, width, height, pixels, 0, width);
        }
    }

    private static BufferedImage applyCheckerPattern(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int pixels[] = new int[width];
        for (int row = 0; row < height; row++) {
            readPixels(src, 0, row, width, 1, pixels);
            for (int column = 0; column < width; column++) {
                // Every painted pixel becomes a translucent dark or light pixel. Dark pixels fall
                // where column and row agree modulo 4, giving diagonal stripes: row 0 has dark
                // pixels at columns 0, 4, 8 and row 1 at 1, 5, 9.
                if (pixels[column] != 0) {
                    pixels[column] = (column % 4 == row % 4) ? 0x4F000000 : 0x4FFFFFFF;
                }
            }
            writePixels(src, 0, row, width, 1, pixels);
        }
        return src;
    }

    private class Zoom {
        private boolean atRoot = true;

        public void execute(TreeMapNode node) {
            // Zooming only works from the root, and undo only works while zoomed. The active node
            // is cleared because its old position no longer applies.
            if (atRoot) {
                setActiveNode(null);
                setNewDimension(node);
                setDisplayedRoot(node);
                atRoot = false;
            }
        }

        public void undo() {
            if (!atRoot) {
                setDisplayedRoot(getRoot());
                atRoot = true;
            }
        }
    }

    private class MouseHandler extends MouseToolTipManager {
        private boolean wasSelected;
        private boolean clearedOnPress;

        public MouseHandler() {
        }

        public void mousePressed(MouseEvent e) {
            clearedOnPress = false;
            TreeMapNode root = getDisplayedRoot();
            TreeMapNode clicked = root.getNodeByPoint(e.getX(), e.getY());
            if (clicked != null && SwingUtilities.isLeftMouseButton(e)) {
                // A double-click in nested mode with Alt zooms into a group. With Ctrl it selects
                // the group's children instead.
                if (!isFlatMode() && e.getClickCount() == 2) {
                    if (e.isAltDown()) {
                        if (!clicked.isLeaf()) {
                            zoom(clicked);
                        }
                    } else if (e.isControlDown()) {
                        addSelectedChildren(clicked);
                    }
                } else if (!e.isAltDown()) {
                    // selection mode
                    wasSelected = isSelectedNode(clicked);
                    if (!e.isControlDown()) {
                        clearSelection();
                        // This lets a drag without Ctrl keep adding to the fresh selection.
                        clearedOnPress = true;
                    }

                    if (!isSelectedNode(clicked) && (!isFlatMode() || clicked.isLeaf())) {
                        // With Ctrl held, a click adds a node only when something is already
                        // selected. Shift keeps conflicting selections from blocking the node by
                        // replacing them.
                        if (hasAnySelection() || !e.isControlDown()) {
                            addSelectedNode(clicked, !e.isShiftDown());
                        }
                    } else if (e.isControlDown()) {
                        // A Ctrl-click on a selected node deselects it.
                        removeSelectedNode(clicked);
                    }
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            // The mouse point is updated first so the active node follows the drag.
            setMousePoint(e.getPoint());
            super.mouseDragged(e);
            if (!e.isAltDown() && SwingUtilities.isLeftMouseButton(e)) {
                // A drag only changes the selection when Ctrl is held or the press cleared the
                // selection.
                if (e.isControlDown() || clearedOnPress) {
                    TreeMapNode root = getDisplayedRoot();
                    TreeMapNode eventNode = root.getNodeByPoint(e.getX(), e.getY());
                    if (eventNode != null && (!isFlatMode() || eventNode.isLeaf())) {
                        if (!wasSelected) {
                            addSelectedNode(eventNode, !e.isShiftDown());
                        } else {
                            removeSelectedNode(eventNode);
                        }
                    }
                }
            }
        }

        public void setMousePoint(Point p) {
            JTreeMap.this.mousePoint = p;
            JTreeMap.this.updateActiveNodeFromPoint();
        }
    }
}
