/*
 * Builds a Swing panel for editing an include action from a template selector (resource chooser,
 * template label, combo box and dialog button), two check boxes and a comment editor. The selector
 * gets the parameters and is initialised before its components are laid out. After that, setAction
 * and getAction move data between a DefaulterIncludeAction and these widgets. Validity is decided
 * by the selector alone, and a failed build of the action is logged and handed back to the caller
 * as null.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;
import com.zalrizo.view.template.selector.VTemplateSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VIncludeActionEditor extends JPanel implements IDefaulterActionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "include rules";

    private VTemplateSelector templateSelector;

    private JCheckBox showErrorCheckBox;
    private JCheckBox cacheTemplateCheckBox;

    protected VCommentTextEditor commentEditor_;

    public VIncludeActionEditor(IFieldActionEditorParameters params, VTemplateSelector selector)
    {
        super();
        this.templateSelector = selector;
        // Parameters must reach the selector before preparePanel, which calls its init() and then
        // places its components.
        this.templateSelector.setParameters(params);
        preparePanel();
    }

    public Component getEditorComponent()
    {
        return this;
    }

    @Override public void setAction(IDefaulterAction defaulterAction)
    {
        // Any other action type is ignored, leaving all fields as they were.
        if (defaulterAction instanceof DefaulterIncludeAction)
        {
            DefaulterIncludeAction templateAction = (DefaulterIncludeAction) defaulterAction;
            String resourceName = templateAction.getLocation().getResourceName();
            Object templateId = templateAction.getLocation().getTemplateId();

            // Comment and check boxes are written before the selector receives the resource name
            // and template id; both boxes take the action's flags directly.
            commentEditor_.setCommentText(defaulterAction.getComment());
            setShowErrorIfTemplateIsMissing(templateAction.shouldShowErrorIfTemplateIsMissing());
            setCacheLoadedTemplateCheckBox(templateAction.shouldCacheLoadedTemplate());
            this.templateSelector.applyData(resourceName, templateId);
        }
    }

    /**
     * Builds a new action on each call from the selector's current resource and template id, the
     * two check boxes and the comment; if the constructor throws DefaulterException the error is
     * logged and null is returned, so callers must handle a null action.
     */
    public IDefaulterAction getAction()
    {
        try
        {
            final DefaulterIncludeAction action = new DefaulterIncludeAction(this.templateSelector.getResourceName(),
                this.templateSelector.getTemplateId(), shouldShowErrorIfTemplateIsMissing(), shouldCacheLoadedTemplateCheckBox(),
                commentEditor_.getCommentText());

            return action;

        }
        catch (DefaulterException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }

    }

    /**
     * Resets the selector and the comment only; the two check boxes keep their current state.
     */
    public void clear()
    {
        this.templateSelector.clear();
        commentEditor_.setCommentText(null);
    }

    /**
     * Only the template selection is checked; the check boxes and comment never make the data
     * invalid.
     */
    public boolean isValidData()
    {
        return this.templateSelector.isValidData();
    }

    protected final void setShowErrorIfTemplateIsMissing(boolean flag)
    {
        showErrorCheckBox.setSelected(flag);
    }

    protected final void setCacheLoadedTemplateCheckBox(boolean flag)
    {
        cacheTemplateCheckBox.setSelected(flag);
    }

    protected final boolean shouldShowErrorIfTemplateIsMissing()
    {
        return showErrorCheckBox.isSelected();
    }

    protected final boolean shouldCacheLoadedTemplateCheckBox()
    {
        return cacheTemplateCheckBox.isSelected();
    }


    public Object getActionType()
    {
        return DefaulterIncludeAction.ACTION_TYPE;
    }

    protected void showError(Window owner, String message)
    {
        JOptionPane.showMessageDialog(owner, message, "Error", JOptionPane.ERROR_MESSAGE);
    }


    protected Object getTemplateType()
    {
        return "DefaulterRules";
    }

    protected VTemplateSelector getVTemplateSelector()
    {
        return this.templateSelector;
    }

    protected void preparePanel()
    {
        setLayout(new GridBagLayout());

        this.templateSelector.init();

        showErrorCheckBox = new JCheckBox("Show error if template is missing");
        // Both options start selected, so a new action shows an error for a missing template and
        // caches it unless the user unticks them.
        showErrorCheckBox.setSelected(true);

        cacheTemplateCheckBox = new JCheckBox("Cache loaded template");
        cacheTemplateCheckBox.setSelected(true);

        JPanel templatePanel = new JPanel(new GridBagLayout());
        // Template row of label, combo box and dialog button side by side; the combo gets 0.2 and
        // the button column 0.8 of spare width, while the button itself does not stretch.
        templatePanel.add(this.templateSelector.getNameLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        templatePanel.add(this.templateSelector.getTemplateComboBox(), new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        templatePanel.add(this.templateSelector.getShowDialogButton(), new GridBagConstraints(2, 0, 1, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // The comment editor is created here, so setAction, getAction and clear rely on
        // preparePanel having run in the constructor.
        commentEditor_ = new VCommentTextEditor();

        setLayout(new GridBagLayout());

        // Main column, top to bottom: resource selector, template row, the two check boxes, then
        // the comment editor in row 4.
        add(this.templateSelector.getResourceSelector(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(templatePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(showErrorCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(cacheTemplateCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        add(commentEditor_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    }

}
