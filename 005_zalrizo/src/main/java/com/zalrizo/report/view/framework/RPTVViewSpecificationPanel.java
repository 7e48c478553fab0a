package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.IRPTViewSpecEditor;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel that provides general view selection and editing functions. Can be used whenever the
 * user must handle the view spec.
 */
public class RPTVViewSpecificationPanel extends JPanel implements IVValidateable
{
    /** Version id for serialization. */
    private static final long serialVersionUID = 1L;

    /** The editor component shown in the panel. */
    protected Component editorComponent_;

    /** The real editor (if present). */
    private IRPTViewSpecEditor editor;

    /** The view spec checked by the last successful validation, handed out once by getViewSpec. */
    private IRPTViewSpec pendingViewSpec;

    /** The specification of the model to use as a source. */
    protected IRPTReportSpec spec_;

    /** The report references available in the model. */
    protected IRPTReportReference[] references_;

    /**
     * The default constructor for the panel.
     */
    public RPTVViewSpecificationPanel()
    {
        // prepare() runs during construction, before subclass fields are initialized.
        prepare();
    }

    /** {@inheritDoc} */
    public void requestFocus()
    {
        super.requestFocus();
        // Focus goes to the editor component, which assumes one has been set by setViewSpec or
        // setViewSpecClass.
        editorComponent_.requestFocus();
    }

    /**
     * Prepares the panel.
     */
    protected void prepare()
    {
        this.setLayout(new BorderLayout(5, 5));
    }

    /**
     * Sets the editor component shown in the center of the panel.
     * @param component The component to set.
     */
    protected void setEditorComponent(final Component component)
    {
        // The old component is removed first so that only one component occupies CENTER.
        if (editorComponent_ != null)
        {
            this.remove(editorComponent_);
        }
        editorComponent_ = component;
        if (editorComponent_ != null)
        {
            this.add(editorComponent_, BorderLayout.CENTER);
        }
        // Children changed on a possibly visible container, so layout and paint must be redone.
        revalidate();
        repaint();
    }

    /**
     * Sets the report on which the view will be taken. If the current report spec or references
     * do not match the ones given, the editor is updated.
     * @param spec The new report specification (cannot be null).
     * @param references The references used to create the state in the new spec.
     */
    public void updateForReport(final IRPTReportSpec spec, final IRPTReportReference[] references)
    {
        // spec must not be null because equals is called on it. Arrays.equals compares element by
        // element, so a new array holding the same references counts as unchanged.
        if (!spec.equals(spec_) || !Arrays.equals(references, references_))
        {
            // The specification was really changed.
            if (editor != null)
            {
                // The fields are updated even without an editor, so a later update with the same
                // report is skipped.
                editor.updateForReport(spec, references);
            }
            references_ = references;
            spec_ = spec;
        }
    }

    /**
     * Puts the given view spec into editing. The view spec may be null (in this case, the
     * screen is cleared).
     * @param spec The specification to place to the field.
     */
    public void setViewSpec(final IRPTViewSpec spec)
    {
        setViewSpec(spec, null);
    }

    /**
     * Puts the given view spec into editing. The view spec may be null (in this case, the
     * screen is cleared).
     * @param spec The specification to place to the field.
     * @param parameters The activation parameters specifying where the edited spec fits to the
     *            report.
     */
    public void setViewSpec(final IRPTViewSpec spec,
        final IRPTEditorActivationParameters parameters)
    {
        pendingViewSpec = null;
        if (spec != null)
        {
            editor = RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(spec);
            setEditorComponent(editor.getEditorComponent(spec, parameters));
        }
        else
        {
            editor = null;
            setEditorComponent(null);
        }
    }

    /**
     * Sets the class for the new view spec to be created.
     * @param viewSpecClass The view spec class to set.
     */
    public void setViewSpecClass(final Class viewSpecClass)
    {
        // Requesting the current class keeps the existing editor and whatever was entered in it.
        if (editor == null || !editor.getViewSpecClass().equals(viewSpecClass))
        {
            editor = RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(viewSpecClass);

            // The panel must sit inside a dialog. The wait cursor covers the possibly slow editor
            // creation.
            final Dialog dialog = VUtilityFunctions.getParentDialog(this);
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setEditorComponent(editor.getEditorComponent(null, null));
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // Clearing these makes the next updateForReport count as a change, so it reaches the
            // new editor.
            references_ = null;
            spec_ = null;
        }
    }

    /**
     * Gets the view specification telling the view to get.
     * @return The view spec created so far. May return null.
     */
    public IRPTViewSpec getViewSpec()
    {
        final IRPTViewSpec viewSpec;
        // A spec checked by isValidData is handed out once. Later calls ask the editor again.
        if (pendingViewSpec == null)
        {
            viewSpec = editor != null ? editor.getViewSpec() : null;
        }
        else
        {
            viewSpec = pendingViewSpec;
            pendingViewSpec = null;
        }
        return viewSpec;
    }

    /**
     * Tells whether the currently entered spec is valid.
     * @return True if it is.
     */
    public boolean isValidData()
    {
        // An editor component that is not IVValidateable counts as valid.
        boolean isValid = true;
        if (editorComponent_ instanceof IVValidateable)
        {
            isValid = ((IVValidateable)editorComponent_).isValidData();
        }
        if (isValid)
        {
            // Any spec still pending from an earlier validation is dropped, so the editor is asked.
            pendingViewSpec = null;
            final IRPTViewSpec viewSpec = getViewSpec();
            try
            {
                // A cleared screen has no spec, so there is nothing to check.
                if (viewSpec != null)
                {
                    viewSpec.checkStructure();
                }
                // Keeping the checked instance means the next getViewSpec returns exactly what
                // passed checkStructure, not a fresh one from the editor.
                pendingViewSpec = viewSpec;
            }
            catch (RPTViewStructureException e)
            {
                // A failed check shows a modal error and leaves no spec pending.
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                isValid = false;
            }
        }
        return isValid;
    }
}
