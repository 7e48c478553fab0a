/*
 * Gives the Metal file chooser an IFileSystemAccessPolicy. installUI adds an ancestor listener
 * built with the current policy. The approve action is wrapped, once, with that policy too. The
 * one-argument constructor starts with a PermissionBasedFileSystemAccessPolicy.
 * setFileSystemAccessPolicy stores a new policy and forwards it to whichever of the listener and
 * the wrapper already exist. uninstallUI removes the listener before the superclass tears the rest
 * down.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.filechooser.FileChooserAncestorListener;
import com.zalrizo.view.filechooser.FileChooserApproveSelectionActionWrapper;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicy;
import com.zalrizo.view.filechooser.IFileSystemAccessPolicyDriven;
import com.zalrizo.view.filechooser.PermissionBasedFileSystemAccessPolicy;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;

public class MetalFileChooserUI extends javax.swing.plaf.metal.MetalFileChooserUI implements IFileSystemAccessPolicyDriven {
    /**
     * Null until installUI runs, and replaced by a fresh listener on each install.
     */
    private FileChooserAncestorListener ancestorListener;
    private IFileSystemAccessPolicy accessPolicy;
    private FileChooserApproveSelectionActionWrapper approveSelectionAction;

    public MetalFileChooserUI(JFileChooser fc) {
        super(fc);
        this.accessPolicy = new PermissionBasedFileSystemAccessPolicy();
    }

    public MetalFileChooserUI(JFileChooser fc, IFileSystemAccessPolicy policy) {
        super(fc);
        this.accessPolicy = policy;
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        // Built after the superclass install, with the policy current at that moment.
        this.ancestorListener = new FileChooserAncestorListener(this, this.accessPolicy);
        c.addAncestorListener(this.ancestorListener);
    }

    /**
     * The wrapper around the superclass action is built on the first call and reused afterwards,
     * so every caller holds the same wrapper and it receives later policy changes.
     */
    public Action getApproveSelectionAction() {
        if (this.approveSelectionAction == null) {
            this.approveSelectionAction = 
                new FileChooserApproveSelectionActionWrapper(this, this.accessPolicy, super.getApproveSelectionAction());
        }
        return this.approveSelectionAction;
    }

    public void setFileSystemAccessPolicy(IFileSystemAccessPolicy policy) {
        // Stored first, so a listener or wrapper created later starts from this policy.
        this.accessPolicy = policy;
        if (this.ancestorListener != null) {
            this.ancestorListener.setFileSystemAccessPolicy(policy);
        }
        if (this.approveSelectionAction != null) {
            this.approveSelectionAction.setFileSystemAccessPolicy(policy);
        }
    }

    public void uninstallUI(JComponent c) {
        // Removed before the superclass uninstall runs.
        c.removeAncestorListener(this.ancestorListener);
        super.uninstallUI(c);
    }

    public static ComponentUI createUI(JComponent c) {
        // The component must be a JFileChooser, or the cast throws.
        return new MetalFileChooserUI((JFileChooser)c);
    }
}
