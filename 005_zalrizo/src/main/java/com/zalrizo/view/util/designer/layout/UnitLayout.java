/*
 * Places components on a grid measured in units by multiplying each constraint's position and size
 * by the pixel size of one unit from UnitPanelParams. The preferred size is the bounding box of
 * all constraints. When the container is larger, layoutContainer spreads the surplus by weight.
 * Visible constraints whose spans overlap are first grouped, and their weights are normalized into
 * shares. Each component then grows by its share and is pushed right and down by the growth of the
 * visible components to its left and above. Those pushes are cached on the constraints during a
 * pass, so layoutContainer clears them before placing anything.
 */
package com.zalrizo.view.util.designer.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitLayout implements LayoutManager2 {

    /**
     * Only components with an entry here are measured or placed. The String form of
     * addLayoutComponent adds no entry, so layoutContainer never sets bounds on such a component.
     */
    private Map<Component, UnitLayoutConstraints> constraintsByComponent;
    /**
     * Pixels by which the container exceeds its preferred width. init sets it from the larger of
     * the two sizes, so it is never negative.
     */
    private int extraWidth;
    /**
     * Height counterpart of extraWidth; getDeltaH hands it out by calcWeightH.
     */
    private int extraHeight;
    /**
     * Supplies the pixel size of one unit. Replacing it through setPanelParams rescales the next
     * layout pass.
     */
    private UnitPanelParams panelParams;

    /**
     * Constructs a new <code>UnitLayout</code> with the given parameters.
     */
    public UnitLayout(UnitPanelParams params) {
        panelParams = params;
        constraintsByComponent = new HashMap<Component, UnitLayoutConstraints>();
    }

    /**
     * Adds the specified component to this layout. Does nothing.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Removes the specified component from this layout.
     *
     * @param comp the component to be removed.
     * @see java.awt.Container#remove(Component)
     * @see java.awt.Container#remove(int)
     */
    public void removeLayoutComponent(Component comp) {
        // Dropping the entry also stops the component from counting toward the preferred size.
        constraintsByComponent.remove(comp);
    }

    /**
     * Adds the specified component to this layout. No checks are made if the <code>constraints</code> collide.
     *
     * @param component   the component.
     * @param constraints the <code>UnitLayoutConstraints</code> describing how the component is arranged.
     * @throws ClassCastException if <code>constraints</code> is not an <code>UnitLayoutConstraints</code> object.
     */
    public void addLayoutComponent(Component component, Object constraints) {
        // An existing entry for the same component is overwritten, as with any HashMap put.
        constraintsByComponent.put(component, (UnitLayoutConstraints) constraints);
    }

    /**
     * Calculates the preferred layout dimension for this layout given the components in the given container.
     * <p/>
     * This is the size necessary to fit all <code>UnitLayoutConstraints</code>
     * of the components in the given container.
     *
     * @param container the container in need of layout.
     * @return a <code>Dimension</code> representing the preferred layout dimension of the container in which this object is executing.
     */
    public Dimension preferredLayoutSize(Container container) {
        // Because both maxima start at -1, an empty layout returns the negation of one unit's
        // size, for example -10 x -10 with 10-pixel units.
        double heightMax = -1, widthMax = -1;

        // Every component is counted here, visible or not, so a hidden component still holds its
        // space in the preferred size.
        for (Component component : constraintsByComponent.keySet()) {
            UnitLayoutConstraints constraints = constraintsByComponent.get(component);
            double maxWCandidate = constraints.getxUnits() + constraints.getwUnits();
            double maxHCandidate = constraints.getyUnits() + constraints.gethUnits();
            widthMax = Math.max(widthMax, maxWCandidate);
            heightMax = Math.max(heightMax, maxHCandidate);
        }

        Dimension dim = panelParams.getUnitSizeInPixels();
        // The product is truncated after the multiply, so x 1.5 + w 2 = 3.5 units at 10 px per
        // unit gives 35 px. Insets are not added.
        return new Dimension((int) (widthMax * dim.width), (int) (heightMax * dim.height));
    }

    /**
     * Calculates the minimum layout dimension for this layout given the components in the given container.
     * <p/>
     * Same as the preferred layout dimension.
     *
     * @param container the container in need of layout.
     * @return a <code>Dimension</code> representing the minimum layout dimension of the container in which this object is executing.
     */
    public Dimension minimumLayoutSize(Container container) {
        return preferredLayoutSize(container);
    }

    /**
     * Runs one layout pass: it computes the surplus and weight shares, clears the cached pushes,
     * and then sets each component's bounds.
     */
    public void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        int ownWidth = container.getWidth() - insets.right, ownHeight = container.getHeight() - insets.bottom;
        init(ownWidth, ownHeight, container);
        // getDeltaX and getDeltaY reuse any non-null cached value, so values left over from the
        // previous pass would reflect the old surplus.
        for (UnitLayoutConstraints con : constraintsByComponent.values())
            resetCalculatedProperties(con);
        // Invisible components are placed too, but getLeftComponents and getUpperComponents skip
        // them, so they never push other components.
        for (Component component : constraintsByComponent.keySet()) {
            layoutComponent(component);
        }
    }

    /**
     * Computes the surplus over the preferred size and then the weight shares. For example, a
     * 200-pixel width with a 150-pixel preferred width gives extraWidth 50, while a 100-pixel
     * width gives 0, so components are never shrunk below their unit size.
     */
    void init(int ownWidth, int ownHeight, Container container) {
        Dimension prefSize = preferredLayoutSize(container);
        int containerWidth = (int) Math.max(ownWidth, prefSize.getWidth());
        int containerHeight = (int) Math.max(ownHeight, prefSize.getHeight());

        extraWidth = (int) (containerWidth - prefSize.getWidth());
        extraHeight = (int) (containerHeight - prefSize.getHeight());
        calculateWidthWeight();
        calculateHeightWeight();
    }


    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    /**
     * Nothing is held here between passes: each layoutContainer call recomputes the surplus and
     * clears the cached deltas.
     */
    public void invalidateLayout(Container target) {
    }

    public void setPanelParams(UnitPanelParams params) {
        panelParams = params;
    }

    /**
     * Has the same effect as addLayoutComponent with constraints, but is typed, so no cast is
     * needed.
     */
    public void setComponentConstraints(Component component, UnitLayoutConstraints constraints) {
        constraintsByComponent.put(component, constraints);
    }

    protected final UnitPanelParams getPanelParams() {
        return panelParams;
    }

    /**
     * Returns null for a component that was never given constraints.
     */
    protected final UnitLayoutConstraints getConstraints(Component comp) {
        return constraintsByComponent.get(comp);
    }

    /**
     * Width and height are the unit size plus the component's share of the surplus. The product is
     * truncated before the share is added, so 2.5 units at 10 pixels with a 30-pixel share gives
     * 25 + 30 = 55.
     */
    private void layoutComponent(Component component) {
        UnitLayoutConstraints constraints = getConstraints(component);
        int componentWidth = (int) (constraints.getwUnits() * panelParams.getUnitSizeInPixels().width);
        int componentHeight = (int) (constraints.gethUnits() * panelParams.getUnitSizeInPixels().height) + getDeltaH(constraints);

        componentWidth += getDeltaW(constraints);
        setBoundsToComponentImpl(component, getRealX(constraints), getRealY(constraints), componentWidth, componentHeight);
    }

    /**
     * The unit position in pixels plus the push from visible components above. For example, y 3 at
     * 20 pixels per unit with a 15-pixel push gives 75.
     */
    int getRealY(UnitLayoutConstraints constraints) {
        return (int) (constraints.getyUnits() * panelParams.getUnitSizeInPixels().height) + getDeltaY(constraints);
    }

    /**
     * Horizontal counterpart of getRealY.
     */
    int getRealX(UnitLayoutConstraints constraints) {
        return (int) (constraints.getxUnits() * panelParams.getUnitSizeInPixels().width) + getDeltaX(constraints);
    }

    /**
     * Returns the largest shift among visible components to the left, where each one contributes
     * its own push plus its own growth, so growth propagates along a row. The recursion ends
     * because each left component has a strictly smaller x. The result is cached on the
     * constraints for the rest of the pass. For example, if A grows by 30, B to its right is
     * pushed 30; if B grows by 60, C right of both gets max(30, 90) = 90.
     */
    int getDeltaX(UnitLayoutConstraints constraints) {
        int result = 0;
        for (UnitLayoutConstraints item : getLeftComponents(constraints)) {
            // A value cached earlier in this pass is reused; otherwise the recursive call computes
            // it and caches it as well.
            int possibleVariant = (item.getDeltaXCalculated() != null ? item.getDeltaXCalculated() : getDeltaX(item)) + getDeltaW(item);
            if (possibleVariant > result)
                result = possibleVariant;
        }
        constraints.setDeltaXCalculated(result);
        return result;
    }

    /**
     * Vertical counterpart of getDeltaX, using the components above and their height growth. Since
     * result starts at 0, the push is never below 0.
     */
    int getDeltaY(UnitLayoutConstraints constraints) {
        int result = 0;
        for (UnitLayoutConstraints item : getUpperComponents(constraints)) {
            int possibleVariant = (item.getDeltaYCalculated() != null ? item.getDeltaYCalculated() : getDeltaY(item)) + getDeltaH(item);
            if (possibleVariant > result)
                result = possibleVariant;
        }
        constraints.setDeltaYCalculated(result);
        return result;
    }


    /**
     * Splits visible constraints into row groups, which are chains of components whose vertical
     * spans overlap. It sets each member's calcWeightW to its weightW divided by the group total
     * from getMaxTotalHorizontalLineWidthWeight. A group of one keeps its previous calcWeightW,
     * which the six-argument constructor seeds with weightW.
     */
    void calculateWidthWeight() {
        Set<UnitLayoutConstraints> workingSet = new HashSet<UnitLayoutConstraints>();
        for (Component item : constraintsByComponent.keySet()) {
            if (item.isVisible()) {
                UnitLayoutConstraints constraints = constraintsByComponent.get(item);
                // Members of a group already handled are skipped, so each group is normalized
                // once. Because sets use equals, two components with identical constraint values
                // count as one.
                if (workingSet.contains(constraints))
                    continue;
                Set<UnitLayoutConstraints> buffer = new HashSet<UnitLayoutConstraints>();
                // buffer is passed as the exclusion set, and collectRowGroup adds every member it
                // finds to it, so afterwards buffer holds the whole group.
                collectRowGroup(constraints, buffer);
                if (buffer.size() > 1) {
                    double totalWeight = getMaxTotalHorizontalLineWidthWeight(buffer);
                    for (UnitLayoutConstraints con : buffer) {
                        // For example, two side-by-side members weighted 1 and 2 give a total of 3
                        // and shares of 1/3 and 2/3. If every weight is 0, the division gives NaN,
                        // which getDeltaW rounds to 0 pixels.
                        con.setCalcWeightW(con.getWeightW() / totalWeight);
                    }
                }
                workingSet.addAll(buffer);
            }
        }
    }

    /**
     * Column counterpart of calculateWidthWeight: it groups constraints by overlapping horizontal
     * spans and normalizes weightH into calcWeightH.
     */
    void calculateHeightWeight() {
        Set<UnitLayoutConstraints> workingSet = new HashSet<UnitLayoutConstraints>();
        for (Component item : constraintsByComponent.keySet()) {
            if (item.isVisible()) {
                UnitLayoutConstraints constraints = constraintsByComponent.get(item);
                if (workingSet.contains(constraints))
                    continue;
                Set<UnitLayoutConstraints> buffer = new HashSet<UnitLayoutConstraints>();
                collectColumnGroup(constraints, buffer);
                if (buffer.size() > 1) {
                    double totalWeight = getMaxTotalVerticalLineWidthWeight(buffer);
                    for (UnitLayoutConstraints con : buffer) {
                        con.setCalcWeightH(con.getWeightH() / totalWeight);
                    }
                }
                workingSet.addAll(buffer);
            }
        }
    }

    /**
     * Оценивает суммарный вес по ширине самого "тяжёлого" горизонтального участка группы:
     * для каждой колонки группы берётся максимальный вес строки, веса колонок складываются.
     *
     * @param linesGroup группа линий, по которой необходимо начать действия
     */
    double getMaxTotalHorizontalLineWidthWeight(Set<UnitLayoutConstraints> linesGroup) {
        double total = 0;
        Set<UnitLayoutConstraints> calculatedLines = new HashSet<UnitLayoutConstraints>();
        // This set starts as every constraint outside the group, so collectColumnGroup, which
        // treats it as excluded, can gather only group members. It also grows with each gathered
        // column, so no member lands in two columns.
        Set<UnitLayoutConstraints> $linesGroup = new HashSet<UnitLayoutConstraints>();
        $linesGroup.addAll(constraintsByComponent.values());
        $linesGroup.removeAll(linesGroup);
        for (UnitLayoutConstraints item : linesGroup) {
            if (calculatedLines.contains(item))
                continue;
            double maxRowWeight = 0;
            // row is actually a column here: the group members linked by overlapping horizontal
            // spans.
            Set<UnitLayoutConstraints> row = collectColumnGroup(item, $linesGroup);
            for (UnitLayoutConstraints rowItem : row) {
                Set<UnitLayoutConstraints> _rowGroup = new HashSet<UnitLayoutConstraints>();
                _rowGroup.addAll(constraintsByComponent.values());
                // Excluding everything outside the column leaves getRowPeers only column members,
                // rowItem included, whose vertical span touches or overlaps rowItem's.
                _rowGroup.removeAll(row);
                double rowWeight = 0;
                for (UnitLayoutConstraints _rowItem : getRowPeers(rowItem, _rowGroup)) {
                    rowWeight += _rowItem.getWeightW();
                }
                if (rowWeight > maxRowWeight)
                    maxRowWeight = rowWeight;
            }
            calculatedLines.addAll(row);
            // For example, members A (x 0, w 2, weight 1) and B (x 2, w 2, weight 2) only touch,
            // so the strict test puts them in separate columns and the total is 1 + 2 = 3.
            total += maxRowWeight;
        }
        return total;
    }

    /**
     * Vertical counterpart of getMaxTotalHorizontalLineWidthWeight. It splits the group into rows,
     * takes each row's largest sum of weightH over members with overlapping horizontal spans, and
     * adds the rows together.
     */
    double getMaxTotalVerticalLineWidthWeight(Set<UnitLayoutConstraints> linesGroup) {
        double total = 0;
        Set<UnitLayoutConstraints> calculatedLines = new HashSet<UnitLayoutConstraints>();
        Set<UnitLayoutConstraints> $linesGroup = new HashSet<UnitLayoutConstraints>();
        $linesGroup.addAll(constraintsByComponent.values());
        $linesGroup.removeAll(linesGroup);
        for (UnitLayoutConstraints item : linesGroup) {
            if (calculatedLines.contains(item))
                continue;
            double maxColumnWeight = 0;
            Set<UnitLayoutConstraints> row = collectRowGroup(item, $linesGroup);
            for (UnitLayoutConstraints columnItem : row) {
                Set<UnitLayoutConstraints> _rowGroup = new HashSet<UnitLayoutConstraints>();
                _rowGroup.addAll(constraintsByComponent.values());
                _rowGroup.removeAll(row);
                double rowWeight = 0;
                for (UnitLayoutConstraints _rowItem : getColumnPeers(columnItem, _rowGroup)) {
                    rowWeight += _rowItem.getWeightH();
                }
                if (rowWeight > maxColumnWeight)
                    maxColumnWeight = rowWeight;
            }
            calculatedLines.addAll(row);
            total += maxColumnWeight;
        }
        return total;
    }

    /**
     * Rounds the component's share of the surplus to whole pixels. For example, 90 extra pixels at
     * a share of 1/3 gives 30, and a share of 0 gives 0.
     */
    int getDeltaH(UnitLayoutConstraints constraints) {
        return Long.valueOf(Math.round(extraHeight * constraints.getCalcWeightH())).intValue();
    }

    /**
     * Width counterpart of getDeltaH.
     */
    int getDeltaW(UnitLayoutConstraints constraints) {
        return Long.valueOf(Math.round(extraWidth * constraints.getCalcWeightW())).intValue();
    }

    /**
     * Collects visible components whose top is strictly above this one's and whose horizontal span
     * overlaps or touches this one's. The component itself never qualifies because its y is not
     * smaller. Only the top edges are compared.
     */
    public List<UnitLayoutConstraints> getUpperComponents(UnitLayoutConstraints constraints) {
        List<UnitLayoutConstraints> result = new ArrayList<UnitLayoutConstraints>();
        double xFrom = constraints.getxUnits();
        double xTo = constraints.getxUnits() + constraints.getwUnits();
        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (constraints.getyUnits() > _constraints.getyUnits() && xFrom <= _constraints.getxUnits() + _constraints.getwUnits() && xTo >= _constraints.getxUnits())
                    result.add(_constraints);
            }
        return result;
    }

    /**
     * Horizontal counterpart of getUpperComponents. Here xFrom and xTo hold this component's
     * vertical span, and visible components with a strictly smaller x and an overlapping or
     * touching vertical span qualify.
     */
    public List<UnitLayoutConstraints> getLeftComponents(UnitLayoutConstraints constraints) {
        List<UnitLayoutConstraints> result = new ArrayList<UnitLayoutConstraints>();
        double xFrom = constraints.getyUnits();
        double xTo = constraints.getyUnits() + constraints.gethUnits();
        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (constraints.getxUnits() > _constraints.getxUnits() && xFrom <= _constraints.getyUnits() + _constraints.gethUnits() && xTo >= _constraints.getyUnits())
                    result.add(_constraints);
            }
        return result;
    }

    /**
     * Получить видимые компоненты этой строки, кроме исключённых.
     */
    private List<UnitLayoutConstraints> getRowPeers(UnitLayoutConstraints constraints, Set<UnitLayoutConstraints> exceptions) {
        List<UnitLayoutConstraints> result = new ArrayList<UnitLayoutConstraints>();

        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (!exceptions.contains(_constraints)) {
                    double xFrom = constraints.getyUnits();
                    double xTo = constraints.getyUnits() + constraints.gethUnits();
                    // The inclusive comparison counts spans that only touch, such as y 0-2 and
                    // 2-4, unlike the strict test in collectRowGroup.
                    if (xFrom <= _constraints.getyUnits() + _constraints.gethUnits() && xTo >= _constraints.getyUnits())
                        result.add(_constraints);
                }
            }
        return result;
    }

    /**
     * Рекурсивно собрать все компоненты, связанные с этой строкой; найденные добавляются в исключения.
     */
    private Set<UnitLayoutConstraints> collectRowGroup(UnitLayoutConstraints constraints, Set<UnitLayoutConstraints> exceptions) {
        Set<UnitLayoutConstraints> result = new HashSet<UnitLayoutConstraints>();
        result.add(constraints);
        // Marking the component before scanning keeps the recursion from revisiting it. Because
        // callers pass the same set down, each component joins at most one group.
        exceptions.add(constraints);
        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (!exceptions.contains(_constraints)) {
                    double xFrom = constraints.getyUnits();
                    double xTo = constraints.getyUnits() + constraints.gethUnits();
                    // This test is strict, so spans that only touch, such as y 0-2 and 2-4, are
                    // not linked. Matches are followed recursively, so if A is linked to B and B
                    // to C, all three join one group even when A and C do not overlap.
                    if (xFrom < _constraints.getyUnits() + _constraints.gethUnits() && xTo > _constraints.getyUnits()) {
                        result.add(_constraints);
                        exceptions.add(_constraints);
                        result.addAll(collectRowGroup(_constraints, exceptions));
                    }
                }
            }
        return result;
    }

    /**
     * Рекурсивно собрать все компоненты, связанные с этой колонкой; найденные добавляются в исключения.
     */
    private Set<UnitLayoutConstraints> collectColumnGroup(UnitLayoutConstraints constraints, Set<UnitLayoutConstraints> exceptions) {
        Set<UnitLayoutConstraints> result = new HashSet<UnitLayoutConstraints>();
        result.add(constraints);
        exceptions.add(constraints);
        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (!exceptions.contains(_constraints)) {
                    double yFrom = constraints.getxUnits();
                    double yTo = constraints.getxUnits() + constraints.getwUnits();
                    // The same strict overlap test as collectRowGroup, applied to the horizontal
                    // span.
                    if (yFrom < _constraints.getxUnits() + _constraints.getwUnits() && yTo > _constraints.getxUnits()) {
                        result.add(_constraints);
                        exceptions.add(_constraints);
                        result.addAll(collectColumnGroup(_constraints, exceptions));
                    }
                }
            }
        return result;
    }

    /**
     * Получить видимые компоненты этой колонки, кроме исключённых.
     */
    private List<UnitLayoutConstraints> getColumnPeers(UnitLayoutConstraints constraints, Set<UnitLayoutConstraints> exceptions) {
        List<UnitLayoutConstraints> result = new ArrayList<UnitLayoutConstraints>();

        for (Component item : constraintsByComponent.keySet())
            if (item.isVisible()) {
                UnitLayoutConstraints _constraints = constraintsByComponent.get(item);
                if (!exceptions.contains(_constraints)) {
                    double yFrom = constraints.getxUnits();
                    double yTo = constraints.getxUnits() + constraints.getwUnits();
                    // This test is inclusive, as in getRowPeers.
                    if (yFrom <= _constraints.getxUnits() + _constraints.getwUnits() && yTo >= _constraints.getxUnits())
                        result.add(_constraints);
                }
            }
        return result;
    }

    /**
     * Applies the final bounds. Subclasses override this method to adjust a component's size
     * before it is set.
     */
    protected void setBoundsToComponentImpl(Component component, int realX, int realY, int w, int h) {
        component.setBounds(realX, realY, w, h);
    }

    /**
     * null marks a delta as not yet computed in this pass.
     */
    private void resetCalculatedProperties(UnitLayoutConstraints con) {
        con.setDeltaXCalculated(null);
        con.setDeltaYCalculated(null);
    }
}
