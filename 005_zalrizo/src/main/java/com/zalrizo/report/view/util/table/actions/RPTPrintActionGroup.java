/*
 * Offers print preview and print as a two-action group. Each action is built on first request,
 * from the properties registered for the table or from built-in defaults, and hands its work to
 * one shared RPTPrintPerformer. A column model listener enables both actions only while the table
 * has columns.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class RPTPrintActionGroup implements IActionGroup {

    protected static final String PRINT_PREVIEW_ACTION_NAME = "Print Preview...";
    protected static final String PRINT_ACTION_NAME = "Print...";
    private static final String printPreviewIconPath = "classpath://com/zalrizo/view/print/images/PrintPreview16.png";
    private static final String printIconPath = "classpath://com/zalrizo/view/print/images/Print16.png";
    private static final String printPreviewMnemonicKey = "V";
    private static final String printMnemonicKey = "T";

    private IAction printPreviewAction;
    private IAction printAction;

    private RPTPrintPerformer printPerformer;
    private VTable table;

    public RPTPrintActionGroup(VTable printedTable) {
        printPerformer = new RPTPrintPerformer(printedTable);
        table = printedTable;

        // Only added or removed columns change the action states; margin, move and selection
        // events are ignored.
        printedTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent arg0) {
                updateActionStates();
            }

            @Override
            public void columnMarginChanged(ChangeEvent arg0) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent arg0) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent arg0) {
                updateActionStates();
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent arg0) {
            }

        });
    }

    @Override
    public Object getIdentifier() {
        return null;
    }

    @Override
    public int getActionCount() {
        return 2;
    }

    @Override
    public IAction getActionAt(int index) {
        // Index 0 is preview and 1 is print; any other index gives null.
        switch (index) {
        case 0:
            return getPrintPreviewAction();
        case 1:
            return getPrintAction();
        }
        return null;
    }

    public IAction getPrintPreviewAction() {
        // Created on first call; later calls return the same instance.
        if (printPreviewAction == null)
            printPreviewAction = createPrintPreviewAction();
        return printPreviewAction;
    }

    public IAction getPrintAction() {
        if (printAction == null)
            printAction = createPrintAction();
        return printAction;
    }

    protected IAction createPrintPreviewAction() {
        IActionPropertiesRegistry actionPropertiesRegistry;
        IActionProperties actionProperties = null;

        // Looks up the "printPreviewAction" entry through the registry found for the table.
        if ((actionPropertiesRegistry = VUtilityFunctions.getActionPropertiesRegistry(table)) != null) {
            actionProperties = actionPropertiesRegistry.getActionProperties("printPreviewAction");
        }

        // Defaults set name, mnemonic and icon only; unlike print, there is no accelerator.
        if (actionProperties == null) {
            actionProperties = new ActionProperties();
            actionProperties.setProperty("Name", PRINT_PREVIEW_ACTION_NAME);
            actionProperties.setProperty("MnemonicKey", printPreviewMnemonicKey);
            actionProperties.setProperty("SmallIcon", printPreviewIconPath);
        }

        return new AbstractAction(actionProperties) {
            @Override
            public void actionPerformed(ActionEvent e) {
                printPerformer.printPreview();
            }
        };
    }

    protected IAction createPrintAction() {
        IActionPropertiesRegistry actionPropertiesRegistry;
        IActionProperties actionProperties = null;

        if ((actionPropertiesRegistry = VUtilityFunctions.getActionPropertiesRegistry(table)) != null) {
            actionProperties = actionPropertiesRegistry.getActionProperties("printAction");
        }

        if (actionProperties == null) {
            actionProperties = new ActionProperties();
            actionProperties.setProperty("Name", PRINT_ACTION_NAME);
            // Ctrl+P is set only when no registry entry exists.
            actionProperties.setProperty("AcceleratorKey", "control P");
            actionProperties.setProperty("MnemonicKey", printMnemonicKey);
            actionProperties.setProperty("SmallIcon", printIconPath);
        }
        return new AbstractAction(actionProperties) {
            @Override
            public void actionPerformed(ActionEvent e) {
                printPerformer.print();
            }
        };
    }

    protected void updateActionStates() {
        // actions are created lazily and may not exist yet
        if (printPreviewAction != null)
            printPreviewAction.setEnabled(table.getColumnCount() > 0);
        if (printAction != null)
            printAction.setEnabled(table.getColumnCount() > 0);
    }
}
