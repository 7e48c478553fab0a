/*
 * Edits the specification of an IRPTView with OK, Cancel and an extra Apply button. The content is
 * a ContentPanel holding an RPTVViewSpecificationPanel above a separator, and ContentPanel
 * validates whichever children implement IVValidateable. OK, Apply when the data is valid, and
 * getView all copy the panel's specification into the view through applyViewSpec, which reads
 * view_ as set by setView. Disposing clears the panel's specification before the base disposal.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.framework.RPTVViewSpecificationPanel;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Dialog that edits the specification of an RPTView.
 */
public class RPTVViewPropertyEditorDialog extends VAbstractOKCancelContainerDialog
{
    private static final long serialVersionUID = 1L;

    protected IRPTView view_;
    protected JButton applyButton_;
    private RPTVViewSpecificationPanel specificationPanel;
    private String storableKey;

    /**
     * Valid only if every direct child implementing IVValidateable reports valid data; it stops at
     * the first failure, and with no such children it returns true.
     */
    static protected class ContentPanel extends JPanel
        implements IVValidateable
    {
        private static final long serialVersionUID = 1L;
        
        protected ContentPanel() {
            super();
        }
        
        protected ContentPanel(LayoutManager layout) {
            super(layout);
        }
        
        public boolean isValidData() {
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++) {
                if ((components[i] instanceof IVValidateable) && !((IVValidateable)components[i]).isValidData()) {
                    return false;
                }
            }
            return true;
        }        
    }

    /**
     * Creates new RPTVViewPropertyEditorDialog.
     * 
     * @param owner Dialog's owner.
     * @param title Dialog's title.
     * @param storableKey Key used to store dialog settings, or null for the default key.
     * @param modal Modal property.
     */
    public RPTVViewPropertyEditorDialog(Frame owner, String title, String storableKey, boolean modal)
    {
        super(owner, title, modal);
        // A null storableKey makes getStorableKey fall back to the base class key.
        this.storableKey = storableKey;
    }

    protected void prepare()
    {
        // The Apply button, with mnemonic P, is added to the inherited buttonsPanel_ after the
        // base preparation.
        super.prepare();
        applyButton_ = new JButton("Apply");
        applyButton_.setMnemonic('p');
        applyButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                applyButtonActionPerformed(ev);
            }
        });
        buttonsPanel_.addButton(applyButton_);
    }

    protected Component createContentComponent()
    {
        // The specification panel is created once and reused if the content component is built
        // again.
        if (specificationPanel == null)
            specificationPanel = createSpecificationPanel();
        
        JPanel panel = new ContentPanel(new BorderLayout(0, 5));
        panel.add(specificationPanel, BorderLayout.CENTER);
        panel.add(new JSeparator(), BorderLayout.SOUTH);
        
        return panel;
    }

    protected void makeDefaultSize()
    {
        setSize(800, 600);
    }

    /**
     * Set RPTView to edit.
     * 
     * @param view RPTView.
     */
    public void setView(IRPTView view, IRPTEditorActivationParameters params)
    {
        view_ = view;
        // Passes the view's own specification and the activation parameters to the panel;
        // specificationPanel must already exist from createContentComponent.
        specificationPanel.setViewSpec(view.getViewSpec(), params);
    }

    /**
     * Returns RPTView included in the dialog.
     * 
     * @return RPTView.
     */
    public IRPTView getView()
    {
        // Applies the panel's current specification first, so the returned view includes edits not
        // yet applied with Apply or OK.
        applyViewSpec();
        return view_;
    }

    protected RPTVViewSpecificationPanel createSpecificationPanel()
    {
        return new RPTVViewSpecificationPanel();
    }

    protected void doWhenOK()
    {
        super.doWhenOK();
        applyViewSpec();
    }

    protected void applyButtonActionPerformed(ActionEvent ev)
    {
        // Invalid data makes Apply do nothing, leaving the view unchanged and the dialog open.
        if (isValidData())
            applyViewSpec();
    }

    protected void applyViewSpec()
    {
        // A wait cursor is shown while the view takes the new specification, then the default
        // cursor is restored.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        view_.setViewSpec(specificationPanel.getViewSpec());
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void dispose() {
        // The panel's specification is set to null before the base class disposes the dialog.
        specificationPanel.setViewSpec(null);
        super.dispose();
    }

    protected Dimension getPreferredMinimumSize()
    {
        // Preferred minimum size, 900 by 700, is larger than the 800 by 600 default size.
        return new Dimension(900, 700);
    }
    
    protected String getStorableKey() {
        return storableKey == null ? super.getStorableKey() : storableKey;
    }

}
