/*
 * Tree-tabbed settings pane whose tab tree renderer marks the tabs that edit a tree level. The
 * level identifiers come from the constructor. A page node counts as a level tab when the
 * identifiers on its path, below the root, equal those identifiers in order. Such a tab's label
 * text is swapped for its presentation string and given the shared level icon.
 */
package com.zalrizo.report.view.util.basetree.edit;

import com.zalrizo.report.view.util.edit.RPTVTreeTabbedPane;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public abstract class RPTVTreeSettingsTreeTabbedPane extends RPTVTreeTabbedPane {
    /**
     * Tests each rendered node against the outer pane's levelIdentifiers and its model.
     */
    protected class PresentationTabTreeRenderer extends VTreeTabbedPane.TabTreeRenderer {
        protected PresentationTabTreeRenderer() {
            super();
        }

        public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component component = super.getTreeCellRendererComponent(tree, obj, selected, expanded, leaf, row, hasFocus);
            // Stays true when there are no level identifiers, the model is not a
            // DefaultTreeTabbedPaneModel or the node is not a PageNode, so those labels get the
            // level treatment too.
            boolean levelEditorTab_ = true;
            if ((RPTVTreeSettingsTreeTabbedPane.this.levelIdentifiers != null)
                    && (RPTVTreeSettingsTreeTabbedPane.this.getModel() instanceof DefaultTreeTabbedPaneModel)
                    && obj instanceof DefaultTreeTabbedPaneModel.PageNode) {
                DefaultTreeTabbedPaneModel.PageNode node = (DefaultTreeTabbedPaneModel.PageNode) obj;
                TreeNode[] path = node.getPath();
                // The path includes the root at index 0, so it needs one more element than there
                // are levels. With levels {A, B}, the path root, A, B has length 3 and can match,
                // while root, A cannot.
                levelEditorTab_ = path.length == RPTVTreeSettingsTreeTabbedPane.this.levelIdentifiers.length + 1;
                int i = path.length - 1;
                // Walks from the leaf back to index 1, comparing path[i] with levelIdentifiers[i -
                // 1], and stops at the first mismatch.
                while ((i > 0) && levelEditorTab_) {
                    levelEditorTab_ = ((DefaultTreeTabbedPaneModel.PageNode) path[i]).getIdentifier().equals(
                            RPTVTreeSettingsTreeTabbedPane.this.levelIdentifiers[(i - 1)]);
                    i--;
                }
            }
            if ((levelEditorTab_) && ((component instanceof JLabel))) {
                JLabel label = (JLabel) component;
                label.setText(PresentationUtil.getPresentation(label.getText()).toString());
                label.setIcon(RPTVTreeSettingsTreeTabbedPane.LevelIcon_);
            }
            return component;
        }
    }

    private static final long serialVersionUID = 1L;
    private static final String LEVEL_ICON_PATH = "classpath://com/zalrizo/report/view/util/basetree/images/EditorTreeLevel.png";
    /**
     * Loaded once per class at 16 by 16 and shared by every renderer.
     */
    static ImageIcon LevelIcon_ = VUtilityFunctions.loadImageIcon(LEVEL_ICON_PATH, 16, 16);
    private Object[] levelIdentifiers;

    public RPTVTreeSettingsTreeTabbedPane(Object[] levelIdentifiers) {
        this.levelIdentifiers = levelIdentifiers;
    }

    protected TreeCellRenderer createTabTreeRenderer() {
        return new PresentationTabTreeRenderer();
    }
}
