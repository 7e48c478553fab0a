/*
 * Menu action that lets the user edit the parameters of a report view's sources in a modal dialog
 * and then rebuild the affected reports. addActionToMenu adds it only when report parameters are
 * available system-wide, the view has at least one source, the first source's structure is
 * editable and its spec declares parameters. On OK with changed values, actionPerformed writes the
 * edited parameters into the spec of every source reference and recreates each report.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTParameterizedElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VParametersEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Action invokes report parameters editor. New parameters values applied to all of sources of view.
 */
public class RPTEditParametersAction
        extends AbstractAction
{

    private IRPTView view;

    public RPTEditParametersAction(IRPTView view)
    {
        // Action properties come from the registry reachable through the view's component, falling
        // back to a default name.
        super(createActionProperties(view));
        if (view == null)
        {
            throw new NullPointerException("view");
        }
        this.view = view;
    }

    public static void addActionToMenu(JMenu menu, IRPTView view)
    {

        if (RPTSystem.isReportParametersAvailable())
        {
            // The view must also implement IRPTReportView, otherwise this cast throws
            // ClassCastException.
            IRPTReportReference[] references = ((IRPTReportView) view).getSourceReportReferences();
            if (references.length > 0)
            {
                // Only the first source reference decides whether the action is offered.
                IRPTReportSpec spec = references[0].getReportInfo().getReportSpec();
                boolean canEditReportStructure = RPTVUtilityFunctions
                        .canEditReportStructure(references[0]);
                // Specs that are not parameterized, or that declare no parameter names, never get
                // the menu item.
                boolean isParametersAvailable = spec instanceof IRPTParameterizedElementSpec
                        && ((IRPTParameterizedElementSpec) spec).getAllParameterNames().length > 0;

                if (canEditReportStructure && isParametersAvailable)
                {
                    menu.add(new RPTEditParametersAction(view));
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        IRPTReportReference[] references = ((IRPTReportView) view).getSourceReportReferences();
        // Needs at least one source reference; the first one supplies the parameters shown in the
        // editor.
        IRPTReportSpec spec = references[0].getReportInfo().getReportSpec();

        if (spec instanceof IRPTParameterizedElementSpec)
        {
            VParametersEditor parametersEditor = new VParametersEditor(
                    RPTSystem.getReportParametersMetaData().getFieldsMetaData());
            parametersEditor.setParameters((IRPTParameterizedElementSpec) spec);
            // Values may be edited, but parameters cannot be added or removed.
            parametersEditor.setParameterListChangingAllowed(false);

            VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(
                    VUtilityFunctions.getParentFrame(view.getViewComponent()),
                    "Edit Report Parameters", true, parametersEditor);

            // Reports are rebuilt only when the user confirms and the edited parameters differ
            // from the spec, so OK without changes does nothing.
            if (dialog.showModal() == JOptionPane.OK_OPTION
                    && !parametersEditor.getParameters().equals(spec))
            {
                applyParametersToReferences(references, parametersEditor.getParameters());
            }
            // Disposed after both OK and Cancel.
            dialog.dispose();
        }
        else
        {
            // Shown as a yes/no dialog whose answer is ignored.
            JOptionPane.showConfirmDialog(view.getViewComponent(), "Parameters editing for report"
                    + " spec class '" + spec.getClass().getName() + "' is not supported. "
                    + "Spec should implements '" + IRPTParameterizedElementSpec.class.getName() + "'",
                    "Error", JOptionPane.YES_NO_OPTION);
        }
    }

    private static IActionProperties createActionProperties(IRPTView view)
    {

        IActionProperties result = null;

        IActionPropertiesRegistry appRegistry = VUtilityFunctions.getActionPropertiesRegistry(
                view.getViewComponent());

        if (appRegistry != null)
        {
            // Looked up under the key editParametersAction.
            result = appRegistry.getActionProperties("editParametersAction");
        }

        if (result == null)
        {
            // Used when no registry is reachable or it has no entry, giving the menu item the text
            // Parameters....
            result = new ActionProperties();
            result.setProperty("Name", "Parameters...");
        }

        return result;
    }

    private void applyParametersToReferences(IRPTReportReference[] references,
            IParametersContainer parameters)
    {
        for (int i = 0; i < references.length; i++)
        {
            applyParameters(references[i], parameters);
        }
    }

    private void applyParameters(IRPTReportReference reference, IParametersContainer parameters)
    {
        // Every reference, not just the first, must have a parameterized spec, or this cast throws
        // ClassCastException. The same parameters object is set on each spec.
        IRPTParameterizedElementSpec spec = (IRPTParameterizedElementSpec) reference.getReportInfo()
                .getReportSpec();
        spec.setParameters(parameters);
        // Rebuilds the report found for this reference from its updated spec and its own source
        // references, parented to the view's frame.
        RPTVDefaultActions.recreateReport(
                VUtilityFunctions.getParentFrame(view.getViewComponent()),
                RPTUtilityFunctions.findReport(reference), reference.getReportInfo().getReportSpec(),
                reference.getReportInfo().getSourceReportReferences());
    }
}
