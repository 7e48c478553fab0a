/*
 * Extends UnitLayout so that collapsed expandable panels take only their minimum height and the
 * space they free is closed up. During the base pass, setBoundsToComponentImpl shrinks each
 * collapsed panel and records the freed height in extraHeights. Afterwards, layoutContainer moves
 * each component up by the freed height of the panels lying wholly above it. The preferred height
 * is reduced to match.
 */
package com.zalrizo.view.util.designer.layout;

import com.zalrizo.view.IVExpandablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Вертикальное расположение компонент со сворачиваемыми панелями.
 */
public class VerticalFrameUnitLayout extends UnitLayout {
    /**
     * Freed pixels per collapsed panel for the current pass. The map is cleared at the start of
     * each layoutContainer call, so panels that have been expanded since then no longer shift
     * anything.
     */
    private Map<Component, Integer> extraHeights = new HashMap<Component, Integer>();

    public VerticalFrameUnitLayout(UnitPanelParams params) {
        super(params);
    }

    public Dimension preferredLayoutSize(Container container) {
        Dimension ownPreferredSize = super.preferredLayoutSize(container);
        //Если мы имеем дело с сокращённым контейнером, то необходимо подредактировать ему предпочтительный размер.
        int deltaPreferredHeight = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            // For example, a collapsed panel 4 units high at 20 pixels per unit, whose control
            // button prefers 24 pixels, lowers the preferred height by 80 - 24 = 56.
            if (component instanceof IVExpandablePanel && !((IVExpandablePanel) component).isExpanded())
                deltaPreferredHeight += ((int) (getConstraints(component).gethUnits() * getPanelParams().getUnitSizeInPixels().height)) -
                        ((IVExpandablePanel) component).getControlButton().getPreferredSize().height;
        }
        ownPreferredSize = new Dimension(ownPreferredSize.width, ownPreferredSize.height - deltaPreferredHeight);
        return ownPreferredSize;
    }

    public void layoutContainer(Container container) {
        extraHeights.clear();
        super.layoutContainer(container);
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            // Sums the freed height of every recorded panel whose bottom edge is strictly above
            // this component's top.
            int delta = layoutComponent(component);
            if (delta > 0) {
                Rectangle bounds = component.getBounds();
                // Only y changes; the width and height stay as the base pass set them.
                component.setBounds(new Rectangle((int) bounds.getX(), (int) bounds.getY() - delta, (int) bounds.getWidth(), (int) bounds.getHeight()));
            }
        }
    }

    protected void setBoundsToComponentImpl(Component component, int realX, int realY, int w, int h) {
        if (component instanceof IVExpandablePanel && !((IVExpandablePanel) component).isExpanded() && ((Container) component).getLayout() != null) {
            //Для свёрнутой панели берём минимальный размер её раскладки.
            Container _container = (Container) component;
            Dimension preferredDimension = _container.getLayout().minimumLayoutSize(_container);
            // For example, 80 allotted pixels and a 24-pixel minimum give a 24-pixel panel and
            // record 56 pixels for the components below. When the minimum is not smaller than h,
            // the panel gets its minimum height even if that exceeds h.
            if (preferredDimension.getHeight() < h) {
                //Если выделено больше места, чем нужно компоненте, ставим ей минимальный размер и запоминаем освободившуюся высоту.
                int delta = (int) (preferredDimension.getHeight() < h ? h - preferredDimension.getHeight() : 0);
                component.setBounds(realX, realY, w, h - delta);
                if (delta > 0)
                    extraHeights.put(component, delta);
            } else
                component.setBounds(realX, realY, w, (int) preferredDimension.getHeight());
        } else
            super.setBoundsToComponentImpl(component, realX, realY, w, h);
    }

    /**
     * Returns how far a component must move up. A component whose top is at or above a panel's
     * bottom edge is not moved for that panel.
     */
    private int layoutComponent(Component component) {
        int result = 0;
        Rectangle bounds = component.getBounds();
        for (Component item : extraHeights.keySet()) {
            Rectangle itemBounds = item.getBounds();
            if (bounds.getY() > itemBounds.getY() + itemBounds.getHeight())
                result += extraHeights.get(item).intValue();
        }
        return result;
    }
}
