package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.framework.RPTVTreeStyleReferencesPanel;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Frame;

/**
 * The dialog used for linking some elements to certain reports.
 */
public class RPTVLinkToReportsDialog extends VAbstractOKCancelContainerDialog
{
    /** Version id for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Performs the stock initialization.
     * @param owner The parent window.
     * @param title The title for the window.
     * @param modal Should the window be modal to its parents.
     */
    public RPTVLinkToReportsDialog(final Frame owner, final String title, final boolean modal)
    {
        // null means no initial references.
        this(owner, title, modal, null);
    }

    /**
     * Performs the stock initialization.
     * @param owner The parent window.
     * @param title The title for the window.
     * @param modal Should the window be modal to its parents.
     * @param initialRefs The element(s) to link to (can be null, if none specified).
     */
    public RPTVLinkToReportsDialog(final Frame owner, final String title, final boolean modal,
        final IRPTReportReference[] initialRefs)
    {
        // Initial references are set first, then the panel history stored under the dialog title
        // is restored. The casts rely on createContentComponent returning an
        // RPTVTreeStyleReferencesPanel.
        super(owner, title, modal);

        ((RPTVTreeStyleReferencesPanel)getContentComponent()).setReportReferences(initialRefs);

        ((RPTVTreeStyleReferencesPanel)getContentComponent()).restoreFromHistory(getTitle());
    }

    /** {@inheritDoc} */
    protected void makeDefaultSize()
    {
        setSize(800, 600);
    }

    /**
     * Gets the existing links of the element(s) as per the dialog.
     * @return The links.
     */
    public IRPTReportReference[] getReportReferences()
    {
        return ((RPTVTreeStyleReferencesPanel)getContentComponent()).getReportReferences();
    }

    /** {@inheritDoc} */
    protected Component createContentComponent()
    {
        return new RPTVTreeStyleReferencesPanel(RPTReportManagerRegistry.getInstance(), null)
        {
            /** Version id for serialization. */
            private static final long serialVersionUID = 1L;

            // Any selection, including an empty one, is accepted, so OK is never blocked by the
            // panel.
            public boolean isValidData()
            {
                // Any selection of references is accepted.
                return true;
            }
        };
    }

    /** {@inheritDoc} */
    protected void doWhenOK()
    {
        // History is stored under the title before the superclass handles OK, so dialogs sharing a
        // title share history.
        if (getContentComponent() instanceof RPTVTreeStyleReferencesPanel)
        {
            ((RPTVTreeStyleReferencesPanel)getContentComponent()).storeToHistory(getTitle());
        }

        super.doWhenOK();
    }

    /** {@inheritDoc} */
    protected void doWhenCancel()
    {
        // Cancel stores history too, so the panel state is remembered even when the dialog is
        // dismissed.
        if (getContentComponent() instanceof RPTVTreeStyleReferencesPanel)
        {
            ((RPTVTreeStyleReferencesPanel)getContentComponent()).storeToHistory(getTitle());
        }

        super.doWhenCancel();
    }
}
