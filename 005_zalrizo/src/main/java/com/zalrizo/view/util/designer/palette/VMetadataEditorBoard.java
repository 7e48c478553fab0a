/*
 * Draws, on top of the ordinary board painting, an outline and a caption for each data field whose
 * components are selected. paint hands off to paintSelectedFieldLabels, which maps each selected
 * component's field path to every component bound to that path, splits those into clusters of
 * touching components, and calls drawGroupLabel once per cluster. drawGroupLabel builds the four
 * edge lists of the cluster's enlarged rectangles, sorts them, and trims each edge to the part not
 * yet drawn through addVerticalSegments or addHorizontalSegments. It then draws those segments and
 * writes the path over the top border. The two segment methods keep running spans in instance
 * fields, so those spans are reset before each edge list is fed through.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class VMetadataEditorBoard extends VBoard {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Colour of the field outlines; metaLabelColor below is used only for the caption text.
   */
  private static final Color metaColor = VColorUtilities.createDerivedColor("DesignerBoard.metaColor", Color.blue);
  
  private static final Color metaLabelColor = VColorUtilities.createDerivedColor("DesignerBoard.metaLabelColor", Color.blue);
  
  /**
   * Resolves a component id to its field path, and a path to all component ids bound to it.
   */
  private EditorComponentMetaDataHolder metaDataHolder;
  
  private MetaDataProcessor metaDataProcessor;
  
  
  public VMetadataEditorBoard(String name,
                              EditorComponentMetaDataHolder metaDataHolder,
                              MetaDataProcessor metaDataProcessor) {
    super(name);
    this.metaDataHolder = metaDataHolder;
    this.metaDataProcessor = metaDataProcessor;
  }
  
  
  /**
   * Labels are painted after the normal board so outlines and captions lie above the components.
   */
  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);
    paintSelectedFieldLabels(graphics);
  }
  
  
  MetaDataProcessor getMetaDataProcessor() {
    return metaDataProcessor;
  }
  
  
  private void paintSelectedFieldLabels(Graphics graphics) {
    Map<String, Set<String>> labelsAndComponentIds = new HashMap<String, Set<String>>();
    for (String id : getBoardModel().getSelectedComponents()) {
      String path = metaDataHolder.getFieldNameByComponentId(id);
      // Selected components with no field path get no outline.
      if (path == null) {
        continue;
      }
      // Keyed by path, so several selected components of one field yield one entry holding all of
      // that field's components, selected or not.
      labelsAndComponentIds.put(path, metaDataHolder.getComponentMetaData(path).getAllComponentIds());
    }
    
    for (String label : labelsAndComponentIds.keySet()) {
      List<Set<String>> groups = groupOverlappingComponents(labelsAndComponentIds.get(label));
      for (Set<String> group : groups) {
        drawGroupLabel(graphics, label, group);
      }
    }
  }


  /**
   * Разбиваем набор id компонентов (путь к полю) на такие группы, которые
   * при отрисовке не перекрывают друг друга.  
   * @param componentIds
   * @return Список групп, в котором каждая группа представлена в виде набора id компонентов.
   */
  private List<Set<String>> groupOverlappingComponents(Set<String> componentIds) {
    // Builds clusters by growth: seed with one id, then keep pulling in any remaining id whose
    // rectangle overlaps a member until none joins. The given set is emptied along the way.
    // Example: A touches B, B touches C and D stands apart, giving groups {A,B,C} and {D}.
    List<Set<String>> result = new ArrayList<Set<String>>();

    while (componentIds.size() > 0) {
      String id = componentIds.iterator().next();
      Set<String> group = new HashSet<String>();
      group.add(id);
      // A snapshot array is scanned, so the set itself is not changed while the scan runs.
      String[] ids = componentIds.toArray(new String[componentIds.size()]);
      for (int i = 0; i < ids.length; i++) {
        String toAdd = ids[i];
        if (group.contains(toAdd)) {
          continue;
        }

        boolean adjacentExists = false;
        for (String id1 : group) {
          if (componentsOverlap(toAdd, id1)) {
            adjacentExists = true;
            break;
          }
        }
        
        if (adjacentExists) {
          group.add(toAdd);
          // Restarting the scan after a join lets ids rejected earlier be rechecked against the
          // new member, which is what links chains such as A-B-C.
          i = 0;
        }
      }
      
      // The seed is always in the group, so each pass shrinks the set by at least one and the loop
      // ends.
      componentIds.removeAll(group);
      result.add(group);
    }
    
    return result;
  }
  
  
  private boolean componentsOverlap(String id1, String id2) {

    // Both rectangles are widened by one unit on every side, as in collectBorderLines, so
    // components up to two units apart still count as touching. Example: Left 0 Width 10 spans
    // -1..11 and Left 12 starts at 11; the edges meet at 11, so if their vertical ranges also meet
    // they overlap.
    IComponentInfo ci1 = getBoardModel().getComponent(id1);
    double left1 = (Double) ci1.getPropertyValue("Left") - 1;
    double top1 = (Double) ci1.getPropertyValue("Top") - 1;
    double height1 = (Double) ci1.getPropertyValue("Height") + 2;
    double width1 = (Double) ci1.getPropertyValue("Width") + 2;
    
    IComponentInfo ci2 = getBoardModel().getComponent(id2);
    double left2 = (Double) ci2.getPropertyValue("Left") - 1;
    double top2 = (Double) ci2.getPropertyValue("Top") - 1;
    double height2 = (Double) ci2.getPropertyValue("Height") + 2;
    double width2 = (Double) ci2.getPropertyValue("Width") + 2;
    
    // Tests whether any corner of the second rectangle lies in the first, then the reverse;
    // corners on an edge count because pointInRect is inclusive.
    boolean verticallyAdjacent = 
        pointInRect(left2, top2, left1, top1, width1, height1) ||
        pointInRect(left2, top2 + height2, left1, top1, width1, height1) ||
        pointInRect(left2 + width2, top2, left1, top1, width1, height1) ||
        pointInRect(left2 + width2, top2 + height2, left1, top1, width1, height1);

    boolean horizontallyAdjacent = 
        pointInRect(left1, top1, left2, top2, width2, height2) ||
        pointInRect(left1, top1 + height1, left2, top2, width2, height2) ||
        pointInRect(left1 + width1, top1, left2, top2, width2, height2) ||
        pointInRect(left1 + width1, top1 + height1, left2, top2, width2, height2);
    
    return verticallyAdjacent || horizontallyAdjacent;
  }
  
  
  /**
   * Inclusive on all four edges, so a point on the border counts as inside.
   */
  private boolean pointInRect(double px, double py, double left, double top, double width, double height) {
    return (px >= left && px <= left + width && py >= top && py <= top + height);
  }

  
  private void drawGroupLabel(Graphics graphics, String label, Set<String> group) {
    int size = group.size();
    List<Line> leftLines = new ArrayList<Line>(size);
    List<Line> rightLines = new ArrayList<Line>(size);
    List<Line> topLines = new ArrayList<Line>(size);
    List<Line> bottomLines = new ArrayList<Line>(size);
    
    // One left, right, top and bottom edge per component, in board units.
    collectBorderLines(leftLines, rightLines, topLines, bottomLines, group);

    // Left edges ascend by x and right edges descend; top edges ascend by y and bottom edges
    // descend. Outermost edges are thus added first, and inner ones only add the parts not yet
    // covered.
    sortBorderLines(leftLines, true, true);
    sortBorderLines(rightLines, true, false);
    sortBorderLines(topLines, false, true);
    sortBorderLines(bottomLines, false, false);

    graphics.setColor(metaColor);
    
    // The span fields are shared by every side, so they are cleared before each list.
    resetVerticalSpan();
    ArrayList<Line> optimizedLeftLines = new ArrayList<Line>();
    for (Line line : leftLines) {
      addVerticalSegments(line, optimizedLeftLines);
    }
    drawLines(graphics, optimizedLeftLines);

    resetVerticalSpan();
    ArrayList<Line> optimizedRightLines = new ArrayList<Line>();
    for (Line line : rightLines) {
      addVerticalSegments(line, optimizedRightLines);
    }
    drawLines(graphics, optimizedRightLines);
    
    resetHorizontalSpan();
    ArrayList<Line> optimizedTopLines = new ArrayList<Line>();
    for (Line line : topLines) {
      addHorizontalSegments(line, optimizedTopLines);
    }
    drawLines(graphics, optimizedTopLines);

    resetHorizontalSpan();
    ArrayList<Line> optimizedBottomLines = new ArrayList<Line>();
    for (Line line : bottomLines) {
      addHorizontalSegments(line, optimizedBottomLines);
    }
    drawLines(graphics, optimizedBottomLines);
    
    Font oldFont = graphics.getFont();
    // The caption uses a font two points smaller; the original font is restored at the end.
    graphics.setFont(oldFont.deriveFont((float) (oldFont.getSize() - 2)));
    
    int unitSizeX = getUnitSizePixels().width;
    int unitSizeY = getUnitSizePixels().height;

    // topLine is the top edge starting furthest left, where the caption begins; bottomLine is the
    // top edge ending furthest right and bounds the strip behind the caption. Groups are never
    // empty, so both are set.
    Line topLine = null;
    Line bottomLine = null;
    for (Line line : topLines) {
      if (topLine == null || line.getV1().getX() < topLine.getV1().getX()) { 
        topLine = line;
      }
      if (bottomLine == null || line.getV2().getX() > bottomLine.getV2().getX()) {
        bottomLine = line;
      }
    }
    
    int ascent = graphics.getFontMetrics().getAscent();
    
    // The caption starts 3 pixels right of that edge's left end.
    int leftPoint = (int) (unitSizeX * topLine.getV1().getX()) + 3;
    int topPoint = (int) (unitSizeY * topLine.getV1().getY());
    // The baseline sits about half an ascent below the border line, so the text straddles the
    // outline.
    int textBaseline = topPoint + ascent / 2 - 2;
    // If the caption would rise above the board's top, it moves down to the bottom edge that
    // starts furthest left. leftPoint keeps its value from the top edge, and bottomLine may be
    // replaced by a bottom edge ending further right.
    if (textBaseline - ascent < 0) {
      Line lowestTopLine = null;
      for (Line line : bottomLines) {
        if (lowestTopLine == null || line.getV1().getX() < lowestTopLine.getV1().getX()) {
          lowestTopLine = line;
        }
        if (bottomLine == null || line.getV2().getX() > bottomLine.getV2().getX()) {
          bottomLine = line;
        }
      }
      
      topPoint = (int) (unitSizeY * lowestTopLine.getV1().getY());
      textBaseline = topPoint + ascent / 2 - 2;
    }
    
    
    int stringWidth = SwingUtilities.computeStringWidth(graphics.getFontMetrics(), label);
    int rightPoint = (int) (unitSizeX * bottomLine.getV2().getX());

    // A line in the background colour hides the outline under the caption, from just left of the
    // text to its end, cut off at rightPoint so it does not run past the cluster.
    graphics.setColor(getBackground());
    graphics.drawLine(leftPoint - 1 + getBorderWidthInPixels(), 
        topPoint + getBorderWidthInPixels(),
        Math.min(leftPoint - 1 + stringWidth + 1 + getBorderWidthInPixels(), rightPoint),
        topPoint + getBorderWidthInPixels());
    
    graphics.setColor(metaLabelColor);
    graphics.drawString(label, leftPoint + getBorderWidthInPixels(), textBaseline + getBorderWidthInPixels());
    
    graphics.setFont(oldFont);
  }
  
  /**
   * Extent of all vertical segments accepted since the last reset; a negative value means none
   * yet.
   */
  private double verticalSpanStart = -1;
  private double verticalSpanEnd = -1;
  
  private void resetVerticalSpan() {
    verticalSpanStart = -1;
    verticalSpanEnd = -1;
  }
  
  /**
   * Adds to result only the part of line whose y range is not yet covered, judging coverage on y
   * alone. An overlap is handled by splitting off the uncovered remainder and recursing with it.
   */
  private void addVerticalSegments(Line line, Collection<Line> result) {
    double start = Math.min(line.getV1().getY(), line.getV2().getY());
    double end = Math.max(line.getV1().getY(), line.getV2().getY());
    
    // Zero-length lines and remainders are dropped, which also ends the recursion once a remainder
    // shrinks to nothing.
    if (start == end) {
      return;
    }
    
    double x = line.getV1().getX();

    // Each branch returns right after its recursive calls, so this loop never continues over a
    // list those calls have grown.
    for (Line existingLine : result) {
      double existingStart = Math.min(existingLine.getV1().getY(), existingLine.getV2().getY());
      double existingEnd = Math.max(existingLine.getV1().getY(), existingLine.getV2().getY());
      
      boolean isStartIn = isStrictlyBetween(start, existingStart, existingEnd);
      boolean isEndIn = isStrictlyBetween(end, existingStart, existingEnd);
      
      // Example with existing 2..6: new 3..5 is dropped, new 4..9 recurses as 6..9, and new 1..4
      // recurses as 1..2.
      if (isStartIn && isEndIn) {
        return;
      } else if (isStartIn) {
        addVerticalSegments(new Line(x, existingEnd, x, end), result);
        return;
      } else if (isEndIn) {
        addVerticalSegments(new Line(x, start, x, existingStart), result);
        return;
      } else {
        // A line reaching past both ends of an existing one is split into its two outer parts; new
        // 0..10 over 3..5 recurses as 0..3 and 5..10.
        boolean lineAdded = false;
        if (start < existingStart && end > existingStart) {
          addVerticalSegments(new Line(x, start, x, existingStart), result);
          lineAdded = true;
        }
        if (end > existingEnd && start < existingEnd) {
          addVerticalSegments(new Line(x, existingEnd, x, end), result);
          lineAdded = true;
        }
        
        if (lineAdded) {
          return;
        }
        
        // An exact duplicate adds nothing; lines that only touch or are disjoint move on to the
        // next existing line.
        if (start == existingStart && end == existingEnd) {
          return;
        }
      }
    }
    
    // Once a span exists, a line lying wholly beyond it is stretched back to the span so the
    // outline stays joined. Example: span 5..10 and new 1..3 give 1..5, and the span grows to
    // 1..10.
    if (verticalSpanStart < 0 || verticalSpanEnd < 0) {
      verticalSpanStart = start;
      verticalSpanEnd = end;
    } else {
      if (start < verticalSpanStart) {
        if (end < verticalSpanStart) {
          line = new Line(x, start, x, verticalSpanStart);
        }
        verticalSpanStart = start;
      } else if (end > verticalSpanEnd) {
        if (start > verticalSpanEnd) {
          line = new Line(x, verticalSpanEnd, x, end);
        }
        verticalSpanEnd = end;
      }
    }
    
    result.add(line);
  }
  
  /**
   * Same role as the vertical span fields, for the x ranges of horizontal segments.
   */
  private double horizontalSpanStart = -1;
  private double horizontalSpanEnd = -1;
  
  private void resetHorizontalSpan() {
    horizontalSpanStart = -1;
    horizontalSpanEnd = -1;
  }
  
  /**
   * Mirrors addVerticalSegments on x ranges, with the same splitting, duplicate and span rules.
   */
  private void addHorizontalSegments(Line line, Collection<Line> result) {
    double start = Math.min(line.getV1().getX(), line.getV2().getX());
    double end = Math.max(line.getV1().getX(), line.getV2().getX());
    
    if (start == end) {
      return;
    }
    
    double y = line.getV1().getY();

    for (Line existingLine : result) {
      double existingStart = Math.min(existingLine.getV1().getX(), existingLine.getV2().getX());
      double existingEnd = Math.max(existingLine.getV1().getX(), existingLine.getV2().getX());
      
      boolean isStartIn = isStrictlyBetween(start, existingStart, existingEnd);
      boolean isEndIn = isStrictlyBetween(end, existingStart, existingEnd);
      
      if (isStartIn && isEndIn) {
        return;
      } else if (isStartIn) {
        addHorizontalSegments(new Line(existingEnd, y, end, y), result);
        return;
      } else if (isEndIn) {
        addHorizontalSegments(new Line(start, y, existingStart, y), result);
        return;
      } else {
        boolean lineAdded = false;
        if (start < existingStart && end > existingStart) {
          addHorizontalSegments(new Line(start, y, existingStart, y), result);
          lineAdded = true;
        }
        if (end > existingEnd && start < existingEnd) {
          addHorizontalSegments(new Line(existingEnd, y, end, y), result);
          lineAdded = true;
        }
        
        if (lineAdded) {
          return;
        }
        
        if (start == existingStart && end == existingEnd) {
          return;
        }
      }
    }

    if (horizontalSpanStart < 0 || horizontalSpanEnd < 0) {
      horizontalSpanStart = start;
      horizontalSpanEnd = end;
    } else {
      if (start < horizontalSpanStart) {
        if (end < horizontalSpanStart) {
          line = new Line(start, y, horizontalSpanStart, y);
        }
        horizontalSpanStart = start;
      } else if (end > horizontalSpanEnd) {
        if (start > horizontalSpanEnd) {
          line = new Line(horizontalSpanEnd, y, end, y);
        }
        horizontalSpanEnd = end;
      }
    }
    
    result.add(line);
  }
  
  /**
   * The order of start and end does not matter; endpoints are excluded, and an empty range
   * contains nothing.
   */
  private boolean isStrictlyBetween(double x, double start, double end) {
    if (end > start) { 
      return x > start && x < end;
    } else if (start > end) {
      return x > end && x < start;
    } else {
      return false;
    }
  }
  
 

  /**
   * Coordinates are in board units; the border width in units is added before scaling to pixels,
   * and the result is truncated to int.
   */
  private void drawLines(Graphics graphics, List<Line> lines) {
    int unitSizeX = getUnitSizePixels().width;
    int unitSizeY = getUnitSizePixels().height;
    for (int i = 0; i < lines.size(); i++) {
      Line line = lines.get(i);
      graphics.drawLine((int) ((line.getV1().getX() + getBorderWidthInUnits()) * unitSizeX), 
          (int) ((line.getV1().getY() + getBorderWidthInUnits()) * unitSizeY), 
          (int) ((line.getV2().getX() + getBorderWidthInUnits()) * unitSizeX), 
          (int) ((line.getV2().getY() + getBorderWidthInUnits()) * unitSizeY));
    }
  }
  

  /**
   * Each rectangle grows by one unit on every side so the outline sits just outside the component;
   * lines1 to lines4 receive the left, right, top and bottom edges.
   */
  private void collectBorderLines(List<Line> lines1, List<Line> lines2, List<Line> lines3, List<Line> lines4, 
      Set<String> componentIds) {
    for (String id : componentIds) {
      IComponentInfo ci = getBoardModel().getComponent(id);
      double left = (Double) ci.getPropertyValue("Left") - 1;
      double top = (Double) ci.getPropertyValue("Top") - 1;
      double height = (Double) ci.getPropertyValue("Height") + 2;
      double width = (Double) ci.getPropertyValue("Width") + 2;
      lines1.add(new Line(left, top, left, top + height));
      lines2.add(new Line(left + width, top, left + width, top + height));
      lines3.add(new Line(left, top, left + width, top));
      lines4.add(new Line(left, top + height, left + width, top + height));
    }
  }
  
  
  /**
   * Left and right edges share one x at both ends, and top and bottom edges share one y, so
   * comparing V1 of one line with V2 of the other orders them by position.
   */
  private void sortBorderLines(List<Line> lines, final boolean sortByX, final boolean ascending) {
    Collections.sort(lines, new Comparator<Line>() {
      @Override
      public int compare(Line line1, Line line2) {
        int result;
        if (sortByX) {
          if (line1.getV1().getX() < line2.getV2().getX()) {
            result = -1;
          } else if (line1.getV1().getX() > line2.getV2().getX()) {
            result = 1;
          } else {
            result = 0;
          }
        } else {
          if (line1.getV1().getY() < line2.getV2().getY()) {
            result = -1;
          } else if (line1.getV1().getY() > line2.getV2().getY()) {
            result = 1;
          } else {
            result = 0;
          }
        }
        
        return ascending ? result : -result;
      }
    });
  }
  
  
  /**
   * A point in board units, fixed once built.
   */
  private static class Point {
    
    private double x;
    
    private double y;
    
    
    Point(double x, double y) {
      this.x = x;
      this.y = y;
    }

    
    double getX() {
      return x;
    }

    
    double getY() {
      return y;
    }
    
    
    @Override
    public String toString() {
      return x + ";" + y;
    }
    
  }
  
  
  /**
   * A segment between two points; the methods above treat each one as either vertical or
   * horizontal.
   */
  private static class Line {
    
    private Point v1;
    
    private Point v2;
    
    
    Line(double x1, double y1, double x2, double y2) {
      v1 = new Point(x1, y1);
      v2 = new Point(x2, y2);
    }

    
    Point getV1() {
      return v1;
    }

    Point getV2() {
      return v2;
    }
    
    
    @Override
    public String toString() {
      return "[" + v1 + "-" + v2 + "]";
    }
    
  }

  
}
