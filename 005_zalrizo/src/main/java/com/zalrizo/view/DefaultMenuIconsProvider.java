/*
 * Keeps separate ordered lists of small and large icons. The single-argument setters append rather
 * than replace, and the no-argument getters return the first icon added. Indexed setters insert
 * and shift later icons. Any index out of range fails with the list's index error.
 */
package com.zalrizo.view;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Stores small and large icon of menu.
 */
public class DefaultMenuIconsProvider implements IMenuIconsProvider {
    private ArrayList smallIcons = new ArrayList();
    private ArrayList largeIcons = new ArrayList();

    public DefaultMenuIconsProvider() {
    }

    public DefaultMenuIconsProvider(Icon smallIcon, Icon largeIcon) {
        setSmallIcon(smallIcon);
        setLargeIcon(largeIcon);
    }

    public void clear() {
        smallIcons.clear();
        largeIcons.clear();
    }

    public void setSmallIcon(Icon icon) {
        smallIcons.add(icon);
    }

    public void setLargeIcon(Icon icon) {
        largeIcons.add(icon);
    }

    public Icon getSmallIcon() {
        return getSmallIcon(0);
    }

    public Icon getLargeIcon() {
        return getLargeIcon(0);
    }

    public void setSmallIcon(int index, Icon icon) {
        smallIcons.add(index, icon);
    }

    public void setLargeIcon(int index, Icon icon) {
        largeIcons.add(index, icon);
    }

    public Icon getSmallIcon(int index) {
        return (Icon)smallIcons.get(index);
    }

    public Icon getLargeIcon(int index) {
        return (Icon)largeIcons.get(index);
    }

}
