/*
 * A page supplies an identifier, its Swing component and a tree cell renderer.
 */
package com.zalrizo.view.treetabbedpane;

import java.awt.Component;

import javax.swing.tree.TreeCellRenderer;

public interface IPage
{
   Object getIdentifier();

   Component getPageComponent();

   TreeCellRenderer getTabCellRenderer();
}
