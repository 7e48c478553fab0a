/*
 * Shows the application's components in a tree, each with its dependencies as child nodes, inside
 * a dialog with a single Close button. The constructor calls jbInit, which builds the button and
 * fills the tree once through prepareTreeModel. It then sets the window to hide rather than
 * dispose when closed and restores the saved settings. When the window is closed or hidden, the
 * settings are saved again. The tree is a snapshot taken at construction and is not rebuilt
 * afterwards.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.ComponentReadyState;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class VDependencyMapDialog extends VDialog {

    private static final long serialVersionUID = 1L;
    JButton cancelButton_ = new JButton();
    JPanel buttonsPanel_ = new JPanel();
    JTree dependencyTree_;

    //Construct the dialog
    public VDependencyMapDialog(Frame frame, boolean modal) {
        super(frame, "Dependency Map", modal);
        try {
            jbInit();

            this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            restoreSettings();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Construct the dialog
    public VDependencyMapDialog() {
        this(null, false);
    }

    //Component initialization
    void jbInit() throws Exception {
        // This runs after the superclass constructor, so the dialog is modal whatever modal value
        // was passed in.
        this.setModal(true);

        BorderLayout layout = new BorderLayout();
        getContentPane().setLayout(layout);

        //create buttons
        cancelButton_.setText("Close");
        this.setCancelButton(cancelButton_);
        buttonsPanel_.add(cancelButton_, null);
      
        getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);
        cancelButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelActionPerformed();
            }
        });

        TreeModel treeModel = prepareTreeModel();
        dependencyTree_ = new JTree(treeModel);
        JScrollPane scrollPane = new JScrollPane(dependencyTree_);
        getContentPane().add(scrollPane);
    }

    protected void cancelActionPerformed() {
        // Close is the only action, so its result is always CANCEL.
        this.modalResult_ = CANCEL;
        setVisible(false);
    }

    protected TreeModel prepareTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root", true);

        DefaultTreeModel treeModel = new DefaultTreeModel(root);

        //get the component ready state list from the appAdmin
        //add every component; if it has dependencies, add them as child nodes

        try {
            // If the fetch or the loop throws, the exception is swallowed and the model keeps
            // whatever nodes were added so far, possibly only Root.
            ComponentReadyState[] componentReadyStateList = GlobalSystem.getAppAdmin().getComponentReadyStateList();

            for (int i = 0; i < componentReadyStateList.length; i++) {
                String handle = componentReadyStateList[i].getHandle();
                DefaultMutableTreeNode componentNode = new DefaultMutableTreeNode(handle, true);
                root.add(componentNode);
                // A component with an empty dependency list stays a leaf node, and a null list
                // throws, which ends the loop through the catch.
                List<String> dependencies = (List<String>) componentReadyStateList[i].getDependencies();
                if (!dependencies.isEmpty()) {//add component dependency list
                    for (String component: dependencies) {
                        componentNode.add(new DefaultMutableTreeNode(component));
                    }
                }
            }
        }
        catch (Exception e) {
        }

        return treeModel;
    }  

    @Override
    protected boolean handleWindowBeingClosedOrHidden() {
        saveSettings();
        return super.handleWindowBeingClosedOrHidden();
    }
}
