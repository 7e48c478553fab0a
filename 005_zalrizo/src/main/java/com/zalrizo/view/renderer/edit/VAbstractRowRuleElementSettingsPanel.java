/*
 * Base Swing panel for editing a row rule element's colour settings and its priority. The colour
 * settings are background apply, custom and transparent, plus foreground apply and custom.
 * Priority is picked from 0, 1 or 2, shown as Low, Normal and High. setRowRuleElement fills the
 * shared controls from an element, or from defaults when the element is null, and then passes the
 * element to the subclass hook. Subclasses rebuild the element in getRowRuleElement. init must run
 * before setRowRuleElement or reset, because default colours come from the renderer schema stored
 * there. Every control change notifies the listener given to setUpdateRowRuleListener, and the
 * apply and custom check boxes also refresh which controls are enabled.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.renderer.AbstractRowRuleElementSettings;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

abstract class VAbstractRowRuleElementSettingsPanel<T extends AbstractRowRuleElementSettings> extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected static final String LOW_PRIORITY_DESCRIPTION = "Low";

    protected static final String NORMAL_PRIORITY_DESCRIPTION = "Normal";

    protected static final String HIGH_PRIORITY_DESCRIPTION = "High";

    protected JPanel settingsPanel_;

    protected JPanel priorityPanel_;

    // Background settings controls
    protected JCheckBox applyBackgroundCheckBox_ = new JCheckBox();

    protected JCheckBox customBackgroundCheckBox_ = new JCheckBox();

    protected VColorSelectorPanel backgroundSelector_ = new VColorSelectorPanel();

    protected JCheckBox backgroundTransparentCheckBox_ = new JCheckBox();

    // Foreground settings controls
    protected JCheckBox applyForegroundCheckBox_ = new JCheckBox();

    protected JCheckBox customForegroundCheckBox_ = new JCheckBox();

    protected VColorSelectorPanel foregroundSelector_ = new VColorSelectorPanel();

    /**
     * This empty combo is replaced in buildComponents by one holding Integer 0, 1 and 2, which is
     * why getPriority can cast the selected item to Integer.
     */
    protected VComboBox priorityCombo_ = new VComboBox();

    /**
     * Must be set before the user changes any control, because rowRuleChanged calls it directly.
     */
    protected IObjectChangeListener updateRowRuleListener_;
    
    protected IFieldsMetaDataRendererSettings settings_;
    
    /**
     * Source of the default background and foreground colours. Only init sets it.
     */
    private IRendererSchema rendererSchema;

    /**
     * Creates new instance.
     **/
    public VAbstractRowRuleElementSettingsPanel()
    {
        // Field initializers run before this body, so the check boxes and selectors already exist
        // when buildComponents wires and lays them out.
        buildComponents();
    }

    public abstract T getRowRuleElement();

    public abstract void setRowRuleElementImpl(final T rowRuleElement);

    public void setRowRuleElement(final T rowRuleElement)
    {
        setRowRuleElement(rowRuleElement, true);
    }

    /**
     * With a null element, controls go to defaults: nothing applied, background transparent,
     * schema default colours and priority 1 (Normal). With a non-null element, a null colour means
     * "not custom": the selector shows the schema default and the Custom box is cleared. Example:
     * background red and foreground null gives Custom background ticked with red, and Custom
     * foreground unticked showing the default foreground.
     */
    public void setRowRuleElement(final T rowRuleElement, boolean prohibitListeners)
    {
        if (rowRuleElement != null)
        {
            applyBackgroundCheckBox_.setSelected(rowRuleElement.isApplyBackground());
            backgroundSelector_.setColor(rowRuleElement.getBackground() != null ? rowRuleElement.getBackground() : rendererSchema.getDefaultBackgroundColor());
            customBackgroundCheckBox_.setSelected(rowRuleElement.getBackground() != null);
            backgroundTransparentCheckBox_.setSelected(rowRuleElement.isBackgroundTransparent());
            applyForegroundCheckBox_.setSelected(rowRuleElement.isApplyForeground());
            foregroundSelector_.setColor(rowRuleElement.getForeground() != null ? rowRuleElement.getForeground() : rendererSchema
                .getDefaultForegroundColor());
            customForegroundCheckBox_.setSelected(rowRuleElement.getForeground() != null);
            setPriority(rowRuleElement.getPriority());
        }
        else
        {
            applyBackgroundCheckBox_.setSelected(false);
            customBackgroundCheckBox_.setSelected(false);
            backgroundSelector_.setColor(rendererSchema.getDefaultBackgroundColor());
            backgroundTransparentCheckBox_.setSelected(true);
            applyForegroundCheckBox_.setSelected(false);
            customForegroundCheckBox_.setSelected(false);
            foregroundSelector_.setColor(rendererSchema.getDefaultForegroundColor());
            setPriority(1);
        }
        // The subclass hook runs after the shared controls are filled, and it also receives null.
        this.setRowRuleElementImpl(rowRuleElement);
        // Enabling is refreshed only when the flag is true. The one-argument overload and reset
        // both pass true.
        if (prohibitListeners)
        {
            updateControlsEnabling();
        }
    }

    public void init(final IFieldsMetaDataRendererSettings rendererSettings, final IRendererSchema rendererSchema)
    {
        this.settings_ = rendererSettings;
        this.rendererSchema = rendererSchema;
    }

    public void reset()
    {
        this.setRowRuleElement(null);
    }

    /**
     * The panel counts as default exactly when the subclass builds no element.
     */
    public boolean isDefaultState()
    {
        return getRowRuleElement() == null;
    }

    public void setUpdateRowRuleListener(final IObjectChangeListener listener)
    {
        this.updateRowRuleListener_ = listener;
    }
    
    protected void rowRuleChanged(final ActionEvent e)
    {
        this.updateRowRuleListener_.dataChanged(true);
    }

    protected int getPriority()
    {
        // The cast holds because the combo contains only the three Integer items and does not
        // allow a null selection.
        return ((Integer) priorityCombo_.getSelectedItem()).intValue();
    }

    protected void setPriority(final int priority)
    {
        // The selection is matched by Integer equality against the items 0, 1 and 2.
        priorityCombo_.setSelectedItem(new Integer(priority));
    }

    protected void updateControlsEnabling()
    {
        // A colour selector is active only when both its Apply and Custom boxes are ticked. The
        // Custom and transparent boxes depend on Apply alone. The foreground has no transparency
        // control.
        backgroundSelector_.setEnabled(applyBackgroundCheckBox_.isSelected() && customBackgroundCheckBox_.isSelected());
        customBackgroundCheckBox_.setEnabled(applyBackgroundCheckBox_.isSelected());
        backgroundTransparentCheckBox_.setEnabled(applyBackgroundCheckBox_.isSelected());
        foregroundSelector_.setEnabled(applyForegroundCheckBox_.isSelected() && customForegroundCheckBox_.isSelected());
        customForegroundCheckBox_.setEnabled(applyForegroundCheckBox_.isSelected());
    }

    private void buildComponents()
    {
        this.setLayout(new BorderLayout());

        final ActionListener rowRuleChangedListener = new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                rowRuleChanged(e);
            }
        };

        // Despite its name, this listener only updates enabling. The change notice for the same
        // four check boxes comes from rowRuleChangedListener, which is registered on them as well.
        final ActionListener updateControlsAndRowRuleChangedListener = new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                updateControlsEnabling();
            }
        };

        // Background settings controls
        this.applyBackgroundCheckBox_.setText("Apply background");

        this.customBackgroundCheckBox_.setText("Custom");

        this.backgroundTransparentCheckBox_.setText("transparent");

        // Foreground settings controls
        this.applyForegroundCheckBox_.setText("Apply foreground");

        this.customForegroundCheckBox_.setText("Custom");

        this.applyBackgroundCheckBox_.addActionListener(rowRuleChangedListener);
        this.customBackgroundCheckBox_.addActionListener(rowRuleChangedListener);
        this.applyForegroundCheckBox_.addActionListener(rowRuleChangedListener);
        this.customForegroundCheckBox_.addActionListener(rowRuleChangedListener);
        this.backgroundTransparentCheckBox_.addActionListener(rowRuleChangedListener);
        this.foregroundSelector_.addActionListener(rowRuleChangedListener);
        this.backgroundSelector_.addActionListener(rowRuleChangedListener);

        this.applyBackgroundCheckBox_.addActionListener(updateControlsAndRowRuleChangedListener);
        this.customBackgroundCheckBox_.addActionListener(updateControlsAndRowRuleChangedListener);
        this.applyForegroundCheckBox_.addActionListener(updateControlsAndRowRuleChangedListener);
        this.customForegroundCheckBox_.addActionListener(updateControlsAndRowRuleChangedListener);

        // Replaces the combo created by the field initializer. Any listener added to the earlier
        // instance would not carry over.
        this.priorityCombo_ = new VComboBox(new Object[] {new Integer(0),
            new Integer(1), new Integer(2)});
        this.priorityCombo_.setNullSelectionAllowed(false);
        this.priorityCombo_.addActionListener(rowRuleChangedListener);
        this.priorityCombo_.setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
            {
                final JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Shows 0, 1 and 2 as Low, Normal and High. Any other value keeps the text set by
                // DefaultListCellRenderer.
                switch (((Integer) value).intValue())
                {
                    case 0:
                        listCellRendererComponent.setText(LOW_PRIORITY_DESCRIPTION);
                    break;

                    case 1:
                        listCellRendererComponent.setText(NORMAL_PRIORITY_DESCRIPTION);
                    break;

                    case 2:
                        listCellRendererComponent.setText(HIGH_PRIORITY_DESCRIPTION);
                    break;

                    default:
                    break;
                }
                return listCellRendererComponent;
            }
        });

        this.priorityPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.priorityPanel_.add(new JLabel("Priority: "));
        this.priorityPanel_.add(priorityCombo_);

        this.settingsPanel_ = new JPanel(new GridBagLayout());
        // Grid rows: 0 is Apply foreground across three columns; 1 is the indented Custom box and
        // the foreground selector; 2 is Apply background with transparent in column 2; 3 is Custom
        // and the background selector; 4 is the priority row.
        this.settingsPanel_.add(applyForegroundCheckBox_, new GridBagConstraints(0, 0, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));

        this.settingsPanel_.add(customForegroundCheckBox_, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 1, 1));
        this.settingsPanel_.add(foregroundSelector_, new GridBagConstraints(1, 1, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 1, 1));

        this.settingsPanel_.add(applyBackgroundCheckBox_, new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        this.settingsPanel_.add(backgroundTransparentCheckBox_, new GridBagConstraints(2, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        this.settingsPanel_.add(customBackgroundCheckBox_, new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 1, 1));
        this.settingsPanel_.add(backgroundSelector_, new GridBagConstraints(1, 3, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 1, 1));

        this.settingsPanel_.add(priorityPanel_, new GridBagConstraints(0, 4, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 1, 1));

        this.add(settingsPanel_, BorderLayout.NORTH);

        // All check boxes start unticked, so this first pass leaves the Custom boxes, the
        // transparent box and both selectors disabled.
        updateControlsEnabling();
    }
}
