/*
 * Draws a row header beside a JTable that can show, for each visible row, a row number, one
 * vertical leg per grouping level marking the rows a group spans with a dot icon at its top, and
 * background bands supplied by a decoration provider. Painting, tooltips and hit-testing all map
 * view rows to grouping nodes through getNode, then ask the grouping model for a group's bounds at
 * a level through fillGroupBounds, which fills a reused descriptor. Each level has its own column
 * about two line spacings wide, and the icon position used for tooltips repeats the arithmetic
 * used when painting. The panel listens to the grouping model, or to the table model when there is
 * no grouping model, and to the table's "model" property, and it revalidates and repaints on
 * structural changes. Inside a JViewport it hides that viewport when neither row numbers nor
 * relations would be shown.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.table.advanced.VAdvancedTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Makes row headers by pairing grouping information with each row in the table.
 *  IGroupDecorationProvider interface can be used to visually differentiate the groups.
 */
public class VRowHeaderPanel extends JComponent implements IRowHeader, PropertyChangeListener, TableModelListener
{
   private static final long serialVersionUID = 1L;
   /**
    * Horizontal gap in pixels on each side of a row number; the preferred width adds it twice.
    */
   protected static final int ROW_NUMBERS_INDENT = 3;
   /**
    * Width and height of the generated group icon.
    */
   protected static final int DEFAULT_ICON_SIZE = 16;
   /**
    * Length of the horizontal tick drawn at a leg's end; it is also the x offset of the first
    * level column.
    */
   protected static final int GROUP_BOUND_TICK_SIZE = 2;
   /**
    * Vertical inset between a row's edge and where a leg or icon starts or ends.
    */
   protected static final int GROUP_BOUND_INDENT = 3;
   /**
    * Shared by every instance and created lazily by getGroupRowIcon.
    */
   protected static Icon GroupRowIcon_;

   protected JTable table_;
   /**
    * Kept in step with the table by propertyChange; it receives the model listener only while
    * groupingModel_ is null.
    */
   protected TableModel tableModel_;
   /**
    * May be null; the paths that reach getNode check it before calling.
    */
   protected RowGroupingTableModel groupingModel_;
   /**
    * Built on first use from the table's row height at that moment, then reused.
    */
   private Font rowNumbersFont;
   private boolean showRowNumbers = false;
   private boolean showRelations = true;
   /**
    * When null, no background bands are painted.
    */
   private IGroupDecorationProvider groupDecorationProvider;
   
   /** if cursor going to crop the expand/collapse button. 
    * The boolean variable decide if the button should be moved to visible area and be visible all the time, 
    * if true - the button won't be cropped. */
   private boolean keepExpandCollapseButtonVisible = true;

   /**
    * Constructs a row header panel for the given table and group model.
    */
   public VRowHeaderPanel(JTable table_, RowGroupingTableModel groupingModel_)
   {
      this.table_ = table_;
      this.groupingModel_ = groupingModel_;
      this.tableModel_ = table_.getModel();
      // The model listener is attached here and moved later by setGroupingModel or a
      // "model" property change.
      addModelListener();
      // Listening to the table lets propertyChange move the model listener when the table's model
      // is replaced.
      table_.addPropertyChangeListener(this);
      this.setBackground(table_.getBackground());
   }

   /**
    * Changes the grouping model for the header panel.
    * @param groupingModel_
    */
   public void setGroupingModel(RowGroupingTableModel groupingModel_)
   {
      // The listener must come off before the field changes, because both helpers pick their
      // target from groupingModel_ at call time; otherwise the old model would keep notifying this
      // panel.
      removeModelListener();
      this.groupingModel_ = groupingModel_;
      addModelListener();
      // Setting a null grouping model can hide the viewport if row numbers are also off.
      updateViewportVisibility();
      revalidate();
      repaint();
   }

   private void addModelListener()
   {
      // Only one model is listened to: the grouping model when present, otherwise the table model.
      TableModel model = groupingModel_ != null ? groupingModel_ : tableModel_;
      if (model != null)
      {
         model.addTableModelListener(this);
      }
   }

   private void removeModelListener()
   {
      // Uses the same choice as addModelListener so that the model attached earlier is the one
      // detached.
      TableModel model = groupingModel_ != null ? groupingModel_ : tableModel_;
      if (model != null)
      {
         model.removeTableModelListener(this);
      }
   }
   
   /**
	 * Control the visibility of the expand/collapse button.
	 * @return the boolean value of flag keepExpandCollapseButtonVisible.
	 */
	public boolean isKeepExpandCollapseButtonVisible() {
		return keepExpandCollapseButtonVisible;
	}

	/**
	 * Set the boolean value whether the the expand/collapse button should be displayed when you scroll the table vertically.
	 * @param keepVisible the value of keepExpandCollapseButtonVisible.
	 */
	public void setKeepExpandCollapseButtonVisible(boolean keepVisible) {
		// Only read during painting and hit-testing, so the change shows on the next repaint.
		keepExpandCollapseButtonVisible = keepVisible;
	}
	
   protected JTable getTable()
   {
      return table_;
   }

   protected int getLineSpacing()
   {
      // Always returns 10, because 9 is odd and is rounded up to the next even number; each
      // grouping level column is therefore 20 pixels wide.
      int line = 9;
      return (line % 2 == 1) ? line + 1 : line;
   }

   protected Icon getGroupRowIcon(RowGroupingTableModel.Node groupNode)
   {
      // The groupNode argument is not used, so all groups share one icon.
      if (GroupRowIcon_ == null)
      {
         Image ima = new BufferedImage(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = (Graphics2D)ima.getGraphics();
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setColor(SystemColor.controlDkShadow);
         // A 7-pixel dot covering pixels 5 to 11, near the centre of the 16-pixel square.
         g.fillOval(5, 5, 7, 7);
         GroupRowIcon_ = new ImageIcon(ima);
      }
      return GroupRowIcon_;
   }

   
/* (non-Javadoc)
 * @see javax.swing.JComponent#getPreferredSize()
 */
@Override
public Dimension getPreferredSize()
   {
      int w;
      if (groupingModel_ != null && showRelations)
      {
         // Two line spacings per level plus one pixel; with 3 levels this gives 3 * 10 * 2 + 1 =
         // 61.
         w = groupingModel_.getMaxGroupLevel() *
            getLineSpacing() * 2 + 1;
      }
      else
      {
         w = 0;
      }
      if (showRowNumbers)
      {
         // The widest number is assumed to be the total row count, so 1234 rows reserve the width
         // of "1234" plus 6 pixels.
         int c = table_.getModel().getRowCount();
         Font font = getRowNumbersFont();
         w += getFontMetrics(font).stringWidth(String.valueOf(c));
         w += 2 * ROW_NUMBERS_INDENT;

      }
      else
      {
         // Without row numbers a single line spacing of 10 pixels is added as padding.
         w += getLineSpacing();
      }
      // The height follows the table, so the header is as tall as the table's preferred height.
      return new Dimension(w, (int)table_.getPreferredSize().getHeight());
   }

   /**
    * Returns a tooltip indicating the group descriptor under the mouse cursor.
    * @param event The mouse event.
    * @return The tooltip.
    */
   public String getToolTipText(MouseEvent event)
   {
      String ret = null;
      if (groupingModel_ != null)
      {
         // Only a point on a group's icon yields a node; anywhere else the tooltip stays null.
         RowGroupingTableModel.Node node = getGroupNodeByIconPoint(event.getPoint());
         if (node != null)
         {
            RowGroupingTableModel.GroupNode groupNode = (RowGroupingTableModel.GroupNode)node;
            int n = groupNode.getSourceRowCount();
            StringBuilder s = new StringBuilder(VUtilityFunctions.getHtmlInitString());
            RowGroupingSpec spec = groupingModel_.getGrouping();
            // Node levels start at 1 and grouper indexes at 0, so level 1 maps to grouper 0; an
            // out-of-range index leaves grouper null and the raw value is shown.
            int ind = groupNode.getLevel() - 1;
            IRowGrouper grouper = ind < spec.getGrouperCount() ? spec.getGrouperAt(ind) : null;
            Object groupValue = groupNode.getGroupValue();
            if (grouper instanceof IColumnBasedRowGrouper)
            {
               IColumnBasedRowGrouper columnGrouper = (IColumnBasedRowGrouper)grouper;
               String columnName = columnGrouper.getColumnName();
               s.append(columnName);
               s.append('=');
               // The group value is rendered through the matching column's renderer, so the
               // tooltip shows the same text as the cell; the text is only taken from JLabel
               // renderers.
               int row = table_.rowAtPoint(new Point(0, event.getPoint().y));
               for (int c = 0; c < table_.getColumnCount(); ++c)
               {
                  if (columnName.equals(table_.getColumnName(c)))
                  {
                     Component comp = table_.getCellRenderer(row, c).getTableCellRendererComponent(
                        table_, groupValue, false, false, row, c);
                     if (comp instanceof JLabel)
                     {
                        groupValue = ((JLabel)comp).getText();
                     }
                     break;
                  }
               }
            }
            s.append(groupValue);
            s.append("<br>");
            s.append(n);
            s.append(" row");
            // Yields "1 row included" for a single row and "3 row(s) included" for several.
            s.append(n > 1 ? "(s)" : "");
            s.append(" included");
            ret = VUtilityFunctions.getToolTipText(event, this, s.toString());
         }
      }
      return ret;
   }

   protected int getGrouperIndex(Point point)
   {
      // Maps x to a level column 20 pixels wide after a 2-pixel offset; for example x = 45 gives
      // (45 - 2) / 20 = 2, and integer division truncates x = 0 to 0 as well.
      return (point.x - GROUP_BOUND_TICK_SIZE) / (2 * getLineSpacing());
   }

   protected RowGroupingTableModel.Node getGroupNodeByIconPoint(Point point)
   {
      RowGroupingTableModel.Node ret = null;
      int row = table_.rowAtPoint(new Point(0, point.y));
      if (row >= 0)
      {
         int lev = getGrouperIndex(point);
         RowGroupingTableModel.GroupDescriptor descriptor = new RowGroupingTableModel.GroupDescriptor();
         // The group at this level that holds the previous row; comparing it with the clicked
         // row's group tells whether that row starts a new group.
         RowGroupingTableModel.Node initNode = row > 0 ? getNode(row - 1) : null;
         // When the model finds that group, initNode becomes the group node itself rather than the
         // previous row's node.
         if (groupingModel_.fillGroupBounds(initNode, lev, descriptor))
         {
            initNode = descriptor.getNode();
         }
         RowGroupingTableModel.Node node = getNode(row);
         Rectangle rectgroup = 
            getCellRect(row - 1, 0);
         Rectangle rect = 
            getCellRect(row, 0);
         boolean rc;
         JViewport viewport = (JViewport)getParent();
         // An icon exists here if the row is nested deeper than lev, lev is a real level, the
         // group can be collapsed, and either the row starts the group or the group began above
         // the viewport top while the button is kept visible.
         if (node.getLevel() > lev && lev < groupingModel_.getMaxGroupLevel() && 
            groupingModel_.fillGroupBounds(node, lev, descriptor) && 
            canBeCollapsed(descriptor.getNode()) &&
            (initNode == null || initNode != descriptor.getNode() ||
            rectgroup.y < viewport.getViewPosition().y && keepExpandCollapseButtonVisible))
         {
            RowGroupingTableModel.Node groupNode = descriptor.getNode();
            Icon icon = getGroupRowIcon(groupNode);
            Rectangle iconRect = new Rectangle(icon.getIconWidth(), icon.getIconHeight());
            int locY;
            // In the pinned case the icon sits at the viewport top plus the inset, the same place
            // where paintNodeLeg draws it after adding yPadding.
            if (rectgroup.y < viewport.getViewPosition().y && 
               initNode == descriptor.getNode())
            {
               locY = viewport.getViewPosition().y + GROUP_BOUND_INDENT;
            }
            else
            {
               locY = rect.y + GROUP_BOUND_INDENT;
            }
            // Centres the icon in its level column; for lev = 1 the left edge is 20 + 10 - 8 + 2 =
            // 24, so the icon spans x 24 to 39.
            iconRect.setLocation(2 * getLineSpacing() * lev + getLineSpacing() - 
               icon.getIconWidth() / 2 + GROUP_BOUND_TICK_SIZE, locY);
            rc = iconRect.contains(point);

            if (rc)
            {
               ret = groupNode;
            }
         }
      }
      return ret;
   }

   protected Font getRowNumbersFont()
   {
      if (rowNumbersFont == null)
      {
         // The size is 60% of the row height, so 20-pixel rows give 20 * 3 / 5 = 12.
         rowNumbersFont = new Font("Verdana", Font.PLAIN, table_.getRowHeight() * 3 / 5);
      }
      return rowNumbersFont;
   }
   
   protected Rectangle getCellRect(int viewRow, int viewColumn)
   {
      // A VAdvancedTable supplies its own rectangle through getOriginalCellRect; other tables use
      // the standard cell rectangle with spacing included.
      return (table_ instanceof VAdvancedTable)
               ? ((VAdvancedTable)table_).getOriginalCellRect(viewRow, viewColumn, true)
               : table_.getCellRect(viewRow, viewColumn, true);
      
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      Rectangle clip = g.getClipBounds();
      // The clip's top and bottom give the visible row range; a clip starting below the last row
      // paints nothing.
      int row = table_.rowAtPoint(new Point(0, clip.y));
      if (row < 0)
      {
         return;
      }  
      int row2 = table_.rowAtPoint(new Point(0, clip.y + clip.height - 1));
      if (row2 == -1)
      {
         // A clip bottom past the last row is clamped to the last row.
         row2 = table_.getRowCount() - 1;
      }
      g.setFont(getRowNumbersFont());
      // Decorations are painted first so numbers and legs are drawn over the bands.
      paintGroupDecorations(g, row, row2);
      if (showRowNumbers)
      {
         Graphics2D g2 = (Graphics2D)g;
         FontRenderContext context = g2.getFontRenderContext();
         // The visual bounds of the digit "0" give the digit height used for vertical centring.
         GlyphVector glv = getRowNumbersFont().createGlyphVector(context, "0");
         Rectangle2D border = glv.getVisualBounds();
         int numberHeight = (int)border.getHeight();
         int shift = table_.getRowHeight();
         // Baseline offset that centres digits in a row; with row height 20 and digit height 9 it
         // is -1 + 11 / 2 + 9 = 13.
         int yOffset = -1 + (shift - numberHeight) / 2 + numberHeight;
         // Running count of source rows; it stays -1 until the first row node in the clip is
         // reached.
         int nn = -1;

         for (int i = row; i <= row2; ++i)
         {
            Rectangle rect = getCellRect(i, 0);
            int y = rect.y;
            int nrow = -1;
            Object ni = null;
            if (groupingModel_ != null)
            {
               RowGroupingTableModel.Node node = getNode(i);
               if (showRowNumbers &&
                  (node instanceof RowGroupingTableModel.RowNode))
               {
                  if (nn == -1)
                  {
                     // For the first row node, counts from the top: each row node adds 1 and each
                     // collapsed group adds all its source rows, so a collapsed group of 3
                     // followed by a row makes that row number 4.
                     int c = 0;
                     for (int k = 0; k <= i; ++k)
                     {
                        RowGroupingTableModel.Node node1 = getNode(k);
                        if (node1 instanceof RowGroupingTableModel.RowNode)
                        {
                           ++c;
                        }
                        else if ((node1 instanceof RowGroupingTableModel.GroupNode) &&
                           !((RowGroupingTableModel.GroupNode)node1).isExpanded())
                        {
                           c += ((RowGroupingTableModel.GroupNode)node1).getSourceRowCount();
                        }
                     }
                     nn = c;
                  }
                  else
                  {
                     // Later row nodes only need to increment the count.
                     ++nn;
                  }
                  nrow = nn;
               }
               if (showRowNumbers &&
                  nn != -1 && (node instanceof RowGroupingTableModel.GroupNode) &&
                  !((RowGroupingTableModel.GroupNode)node).isExpanded())
               {
                  // A collapsed group inside the clip advances the count by its hidden rows, so
                  // the next visible row skips those numbers.
                  nn += ((RowGroupingTableModel.GroupNode)node).getSourceRowCount();
               }
            }
            else
            {
               // Without grouping the number is simply the view row plus one.
               nrow = i + 1;
            }
            // Numbers are skipped when the digit is 5 pixels tall or less; group rows keep nrow at
            // -1 and get no number.
            if (numberHeight > 5 && showRowNumbers)
            {
               if (nrow >= 0)
               {
                  g.setColor(UIManager.getColor("Panel.foreground"));
                  String rowNumberText = String.valueOf(nrow);
                  FontMetrics fm = g.getFontMetrics();
                  int stringWidth = fm.stringWidth(rowNumberText);
                  // Right-aligned against the panel edge minus the indent.
                  g.drawString(rowNumberText, getWidth() - stringWidth - ROW_NUMBERS_INDENT, y + yOffset);
               }
            }
         }
      }
      if (showRelations && this.groupingModel_ != null)
      {
         RowGroupingTableModel.GroupDescriptor descriptor = new RowGroupingTableModel.GroupDescriptor();
         // The level 0 leg sits at x = 10 + 2 = 12, and each further level moves 21 pixels right.
         int x = getLineSpacing() + GROUP_BOUND_TICK_SIZE;
         for (int lev = 0; lev < groupingModel_.getMaxGroupLevel(); ++lev)
         {
            boolean rc;
            // Same previous-row group lookup as in getGroupNodeByIconPoint, done separately for
            // each level.
            RowGroupingTableModel.Node initNode = row > 0 ? getNode(row - 1) : null;
            if (groupingModel_.fillGroupBounds(initNode, lev, descriptor))
            {
               initNode = descriptor.getNode();
            }
            RowGroupingTableModel.GroupNode groupNode = null;
            int finalRow = -1;
            rc = false;
            for (int i = row; i <= row2; ++i)
            {
               RowGroupingTableModel.Node node = getNode(i);
               // Each row whose group at this level differs from the previous row's group starts a
               // new group, whose leg runs from that row to row + rowCount - 1.
               if (node.getLevel() > lev &&
                  groupingModel_.fillGroupBounds(node, lev, descriptor) &&
                  initNode != descriptor.getNode())
               {
                  if (canBeCollapsed(descriptor.getNode()))
                  {
                     paintNodeLeg(g, (RowGroupingTableModel.GroupNode)descriptor.getNode(),
                        x, i, i + descriptor.getRowCount() - 1);
                  }
                  if (finalRow == -1)
                  {
                     // The first group start found decides about the rows above it: if it is below
                     // the clip's first row, those rows belong to initNode, ending at i - 1;
                     // MIN_VALUE records that the clip begins with a start.
                     if (i > row)
                     {
                        groupNode = (RowGroupingTableModel.GroupNode)initNode;
                        finalRow = i - 1;
                     }
                     else
                     {
                        finalRow = Integer.MIN_VALUE;
                     }
                  }
                  initNode = descriptor.getNode();
                  rc = true;
               }
            }

            if (groupNode != null && groupNode.getLevel() > lev &&
               canBeCollapsed(groupNode))
            {
               groupingModel_.fillGroupBounds(groupNode, lev, descriptor);
               // Draws the leg of the group that began above the clip, working its first row back
               // from its end: finalRow - rowCount + 1.
               paintNodeLeg(g, groupNode, x, finalRow - descriptor.getRowCount() + 1, finalRow);
            }
            // If no group starts inside the clip, every visible row belongs to initNode, so its
            // leg runs from above the clip to either row2 or past the clip bottom.
            if (!rc && initNode instanceof RowGroupingTableModel.GroupNode && canBeCollapsed((RowGroupingTableModel.GroupNode)initNode))
            {
               int finalRow2 = Integer.MAX_VALUE;
               RowGroupingTableModel.Node nextRow = row2 < table_.getRowCount() - 1 ? getNode(row2 + 1) : null;
               // The leg ends at row2 when the clip's last row is the table's last row or when the
               // next row belongs to another group; otherwise MAX_VALUE carries it past the
               // bottom.
               if (nextRow == null ||
                  (groupingModel_.fillGroupBounds(nextRow, lev, descriptor) && descriptor.getNode() != initNode))
               {
                  finalRow2 = row2;
               }
               paintNodeLeg(g, (RowGroupingTableModel.GroupNode)initNode, x, Integer.MIN_VALUE, finalRow2);
            }
            x += 2 * getLineSpacing() + 1;
         }
      }
   }
   protected void paintNodeLeg(Graphics g, RowGroupingTableModel.GroupNode groupNode, int xpos, int row1, int row2)
   {
      Icon icon = getGroupRowIcon(groupNode);
      Rectangle rect = null;
      if (row1 == Integer.MIN_VALUE)
      {
         // MIN_VALUE means the group began above the clip, so the leg starts 20 pixels above the
         // clip top.
         rect = g.getClipBounds();
         rect.y -= 20;
      }
      else
      {
         rect = getCellRect(row1, 0);
      }
      Rectangle rect2 = null;
      if (row2 == Integer.MAX_VALUE)
      {
         // MAX_VALUE means the group continues below the clip, so the end is placed 5 pixels lower
         // than the clip's bottom.
         rect2 = g.getClipBounds();
         rect2.y += 5;
      }
      else
      {
         rect2 = getCellRect(row2, 0);
      }
      g.setColor(SystemColor.controlDkShadow);
      // The leg starts at the icon's vertical centre: row top + 8 + 3.
      int initBorder = rect.y + icon.getIconHeight() / 2 + GROUP_BOUND_INDENT;
      // Only expanded groups get the vertical line and the bottom tick; collapsed groups show just
      // the icon.
      if (groupNode.isExpanded())
      {
         int finalBorder = rect2.y + rect2.height - GROUP_BOUND_INDENT;
         g.drawLine(xpos, initBorder, xpos, finalBorder);
         g.drawLine(xpos, finalBorder, xpos + GROUP_BOUND_TICK_SIZE, finalBorder);
      }
      if (isCollapseExpandSupported())
      {
         int x = xpos - icon.getIconWidth() / 2;
         int y = initBorder - icon.getIconHeight() / 2;
         int yPadding = 0;
         if (getParent() instanceof JViewport)
         {
            JViewport viewport = (JViewport)getParent();
            // Pins the icon when its top is above the viewport, the group is expanded and its last
            // row starts below the viewport top, moving it to the viewport top plus the inset.
            if (viewport.getViewPosition().y > y &&
                groupNode.isExpanded() && rect2.y > viewport.getViewPosition().y && 
                keepExpandCollapseButtonVisible)
            {
               yPadding = viewport.getViewPosition().y - y + GROUP_BOUND_INDENT;
            }
         }
         icon.paintIcon(this, g, x, y + yPadding);
      }
      else
      {
         // Without collapse support, a short line from the row top and a tick replace the icon.
         int initBorder2 = rect.y + GROUP_BOUND_INDENT;
         g.drawLine(xpos, initBorder2, xpos, initBorder);
         g.drawLine(xpos, initBorder2, xpos + GROUP_BOUND_TICK_SIZE, initBorder2);
      }
   }

   protected void paintGroupDecoration(Graphics g, int top, 
      int bottom, RowGroupingTableModel.GroupNode groupNode, int index)
   {
      // The provider chooses the paint from the group value and the running index; null means no
      // fill.
      Paint paint = groupDecorationProvider.getRowHeaderPaint(groupNode.getGroupValue(), index);
      if (paint != null)
      {
         Graphics2D g2 = (Graphics2D)g;
         // The previous paint is restored so later drawing is not affected by the band.
         Paint oldPaint = g2.getPaint();
         g2.setPaint(paint);
         g2.fillRect(0, top, getWidth(), bottom - top);
         g2.setPaint(oldPaint);
      }
   }

   protected void paintGroupDecorations(Graphics g, int row1, int row2)
   {
      if (groupDecorationProvider != null && groupingModel_ != null &&
         groupingModel_.getSourceModel() != null)
      {
         int yy0 = 0;
         RowGroupingTableModel.Node grp = null;
         int index = -1;
         for (int i = row1; i <= row2; ++i)
         {
            RowGroupingTableModel.Node node = getNode(i);
            // Climbs to the ancestor whose level equals the provider's grouper index plus one;
            // rows with no such ancestor end up with null.
            while (node != null && 
               node.getLevel() - 1 != groupDecorationProvider.getGrouperIndex())
            {
               node = (RowGroupingTableModel.Node)node.getParent();
            }
            if (node instanceof RowGroupingTableModel.GroupNode &&
               index == -1)
            {
               // The index is taken from the model for the first group found, then incremented for
               // each finished band, so numbering follows the group's position rather than the
               // clip.
               index = groupingModel_.getGroupThroughIndex(
                  (RowGroupingTableModel.GroupNode)node);
            }
            // When the group changes, the previous group's band is filled from its first row's top
            // to just above this row.
            if (grp != node)
            {
               Rectangle rc = getCellRect(i, 0);
               if (grp != null)
               {
                  paintGroupDecoration(g, yy0, rc.y - 1, (RowGroupingTableModel.GroupNode)grp, index++);
               }
               yy0 = rc.y;
               grp = node;
            }
            // On the last visible row, the current group's band is closed through that row's
            // bottom.
            if (i == row2  && (node instanceof RowGroupingTableModel.GroupNode))
            {
               Rectangle rc = getCellRect(i, 0);
               paintGroupDecoration(g, yy0, rc.y + rc.height, 
                  (RowGroupingTableModel.GroupNode)node, index);
            }
         }
      }
   }

   protected RowGroupingTableModel.Node getNode(int viewRow)
   {
      // Converts the view row to a model row, then asks the grouping model for the node at that
      // row.
      return groupingModel_.getNodeByTargetRow(tableRowToModel(viewRow));
   }

   // Override these if sorter or filter are used
   protected int tableRowToModel(int viewRow)
   {
      return viewRow;
   }

   protected int modelRowToTable(int modelRow)
   {
      return modelRow;
   }
   @Override
   public void addNotify()
   {
      super.addNotify();
      // Registering makes the tooltip manager call getToolTipText(MouseEvent); removeNotify undoes
      // it.
      ToolTipManager.sharedInstance().registerComponent(this);
      // The parent is known here, so the viewport's visibility can be set.
      updateViewportVisibility();
   }
   @Override
   public void removeNotify()
   {
      ToolTipManager.sharedInstance().unregisterComponent(this);
      super.removeNotify();
   }

   private void updateViewportVisibility()
   {
      if (getParent() instanceof JViewport)
      {
         // Since && binds tighter than ||, the viewport shows when row numbers are on, or when
         // relations are on and a grouping model exists.
         getParent().setVisible(showRowNumbers || showRelations && groupingModel_ != null);
      }
   }

   /**
    * Indicates whether this row header supports collapsing/expanding of group rows.
    * @return True if supported.
    */
   protected boolean isCollapseExpandSupported()
   {
      // GROUP_ROWS_NONE means group rows cannot be collapsed or expanded.
      return groupingModel_.getGroupRowsMode() != RowGroupingTableModel.GROUP_ROWS_NONE;
   }

   boolean canBeCollapsed(RowGroupingTableModel.Node node)
   {
      // A group qualifies if the model marks it expandable and it is either visible or has more
      // than one child.
      return groupingModel_.isExpandable(node) && 
         (node.isVisible() || node.getChildCount() > 1);
   }

   public void tableChanged(TableModelEvent e)
   {
      // Only inserts, deletes, and updates covering unknown or all rows trigger a refresh; updates
      // to a known row range are ignored.
      if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == -1 ||
         e.getLastRow() == Integer.MAX_VALUE)
      {
         // Work is skipped while the panel is not on screen.
         if (isShowing())
         {
            revalidate();
            repaint();
         }
      }
   }

   public Component getRowHeaderComponent()
   {
      return this;
   }

   public void setShowRowNumbers(boolean show)
   {
      showRowNumbers = show;
      // Visibility and preferred width both depend on this flag.
      updateViewportVisibility();
      revalidate();
      repaint();
   }

   public boolean getShowRowNumbers()
   {
      return showRowNumbers;
   }

   public void setShowRelations(boolean show)
   {
      showRelations = show;
      // Relations affect the preferred width and the viewport's visibility.
      updateViewportVisibility();
      revalidate();
      repaint();
   }

   public boolean getShowRelations()
   {
      return showRelations;
   }

   public void setGroupDecorationProvider(IGroupDecorationProvider provider)
   {
      groupDecorationProvider = provider;
      revalidate();
      repaint();
   }

   public IGroupDecorationProvider getGroupDecorationProvider()
   {
      return groupDecorationProvider;
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      if (evt.getPropertyName().equals("model"))
      {
         // If a grouping model is set, the listener stays on it and only tableModel_ is replaced.
         removeModelListener();
         this.tableModel_ = table_.getModel();
         addModelListener();
         revalidate();
         repaint();
      }
   }
}
