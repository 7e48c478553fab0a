/*
 * Windows file chooser UI driven by a file system access policy, which defaults to
 * PermissionBasedFileSystemAccessPolicy. installUI attaches an ancestor listener that carries the
 * policy, and getApproveSelectionAction wraps the base approve action with it.
 * setFileSystemAccessPolicy pushes a new policy to the field and to whichever of those two helpers
 * already exists. installComponents also gives the buttons of the first toolbar smaller margins.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.filechooser.FileChooserAncestorListener;
import com.zalrizo.view.filechooser.FileChooserApproveSelectionActionWrapper;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicy;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicyDriven;
import com.zalrizo.view.filechooser.PermissionBasedFileSystemAccessPolicy;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.plaf.ComponentUI;

public class WindowsFileChooserUI extends com.sun.java.swing.plaf.windows.WindowsFileChooserUI
                                  implements IFileSystemAccessPolicyDriven
{
    private FileChooserAncestorListener ancestorListener;
    private IFileSystemAccessPolicy accessPolicy;
    /**
     * Built on the first getApproveSelectionAction call and never replaced after that.
     */
    private FileChooserApproveSelectionActionWrapper approveSelectionAction;

    public WindowsFileChooserUI(JFileChooser filechooser)
    {
        super(filechooser);
        this.accessPolicy = new PermissionBasedFileSystemAccessPolicy();
    }

    public WindowsFileChooserUI(JFileChooser filechooser, IFileSystemAccessPolicy accessPolicy)
    {
        super(filechooser);
        this.accessPolicy = accessPolicy;
    }

    /**
     * @see javax.swing.plaf.basic.BasicFileChooserUI#installUI(javax.swing.JComponent)
     */
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // The listener starts with the policy current at install time. Later changes reach it
        // through setFileSystemAccessPolicy.
        this.ancestorListener = new FileChooserAncestorListener(this, accessPolicy);
        c.addAncestorListener(this.ancestorListener);
    }

    /**
     * @see javax.swing.plaf.basic.BasicFileChooserUI#getApproveSelectionAction()
     */
    public Action getApproveSelectionAction()
    {
        // The wrapper is created once and reused, so setFileSystemAccessPolicy updates the
        // instance every caller holds.
        if (this.approveSelectionAction == null)
            this.approveSelectionAction = new FileChooserApproveSelectionActionWrapper(this, accessPolicy, super.getApproveSelectionAction());
        return this.approveSelectionAction;
    }

    /**
     * @see com.zalrizo.view.filechooser.IFileSystemAccessPolicyDriven#setFileSystemAccessPolicy(IFileSystemAccessPolicy)
     */
    public void setFileSystemAccessPolicy(IFileSystemAccessPolicy policy)
    {
        // Helpers not created yet read this field when they are built.
        this.accessPolicy = policy;
        if (this.ancestorListener != null)
            this.ancestorListener.setFileSystemAccessPolicy(policy);
        if (this.approveSelectionAction != null)
            this.approveSelectionAction.setFileSystemAccessPolicy(policy);
    }

    public void installComponents(JFileChooser fc)
    {
        super.installComponents(fc);
        // Only the first JToolBar among the chooser's direct children is changed. The loop stops
        // after it.
        for (int i = 0; i < fc.getComponentCount(); i++)
        {
            if (fc.getComponent(i) instanceof JToolBar)
            {
                JToolBar toolbar = (JToolBar)fc.getComponent(i);
                for (int j = 0; j < toolbar.getComponentCount(); j++)
                {
                    // Only direct JButton children of that toolbar get a 2-pixel margin on every
                    // side. Other toolbar children are left unchanged.
                    if (toolbar.getComponent(j) instanceof JButton)
                    {
                        JButton btn = (JButton)toolbar.getComponent(j);
                        btn.setMargin(new Insets(2, 2, 2, 2));
                    }
                }
                break;
            }
        }
    }

    /**
     * @see javax.swing.plaf.basic.BasicFileChooserUI#uninstallUI(javax.swing.JComponent)
     */
    public void uninstallUI(JComponent c)
    {
        // Removes the listener before the base uninstall runs.
        c.removeAncestorListener(this.ancestorListener);
        super.uninstallUI(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        // Each chooser gets its own UI instance with the default policy.
        return new WindowsFileChooserUI((JFileChooser) c);
    }
}
