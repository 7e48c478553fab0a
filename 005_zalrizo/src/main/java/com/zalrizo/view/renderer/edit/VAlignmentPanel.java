/*
 * Radio-button group of three choices, Left, Center and Right, mapped to SwingConstants alignment
 * values. Left is selected when the panel is built. init supplies the renderer schema whose
 * default alignment drives reset and isDefaultState, and which getAlignment falls back to. So init
 * must be called before any of those three. A click on any button notifies the format listener if
 * one is set, without saying which alignment was picked.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VRadioButtonGroup;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

class VAlignmentPanel extends VRadioButtonGroup
{  
    private static final long serialVersionUID = 1L;

    protected IObjectChangeListener updateFormatListener_;
    
    protected IFieldsMetaDataRendererSettings settings_;
    private IRendererSchema rendererSchema;
    
    JRadioButton rightAlignmentRadioButton_;

    JRadioButton centerAlignmentRadioButton_;

    JRadioButton leftAlignmentRadioButton_;


    
    public VAlignmentPanel()
    {
        super(1);
        preparePanel();
    }
    
    public void init(final IFieldsMetaDataRendererSettings settings, final IRendererSchema rendererSchema)
    {
        this.settings_ = settings;
        this.rendererSchema = rendererSchema;
    }
    
    
    /**
     * Values other than CENTER, LEFT and RIGHT match no case and leave the current selection
     * unchanged.
     */
    public void setAlignment(final int alignment)
    {
        switch (alignment)
        {
            case SwingConstants.CENTER :
            {
                centerAlignmentRadioButton_.setSelected(true);
            }
            break;

            case SwingConstants.LEFT :
            {
                leftAlignmentRadioButton_.setSelected(true);
            }
            break;

            case SwingConstants.RIGHT :
            {
                rightAlignmentRadioButton_.setSelected(true);
            }
            break;
            
            default:
            break;
        }
    }

    /**
     * Buttons are checked in the order left, center, right. The schema default is returned only
     * when none is selected.
     */
    public int getAlignment()
    {
        if (leftAlignmentRadioButton_.isSelected())
        {
            return SwingConstants.LEFT;
        }
        if (centerAlignmentRadioButton_.isSelected())
        {
            return SwingConstants.CENTER;
        }
        if (rightAlignmentRadioButton_.isSelected())
        {
            return SwingConstants.RIGHT;
        }
        return rendererSchema.getDefaultAlignment();
    }
    
    /**
     * Goes through setAlignment, so a schema default other than LEFT, CENTER or RIGHT would leave
     * the current selection in place.
     */
    public void reset()
    {
        setAlignment(rendererSchema.getDefaultAlignment());
    }
    
    /**
     * True when the selected alignment equals the schema default. For example, default LEFT with
     * Left selected gives true, and with Right selected gives false.
     */
    public boolean isDefaultState()
    {
        return getAlignment() == rendererSchema.getDefaultAlignment();
    }
    
    public void setUpdateFormatListener(final IObjectChangeListener listener)
    {
        this.updateFormatListener_ = listener;
    }

    /**
     * Each button is switched explicitly so that all three choices follow the group's enabled
     * state.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        rightAlignmentRadioButton_.setEnabled(enabled);
        centerAlignmentRadioButton_.setEnabled(enabled);
        leftAlignmentRadioButton_.setEnabled(enabled);
    }

    /**
     * Runs from the constructor, before init, so it must not touch the schema or settings.
     */
    protected void preparePanel()
    {
        this.leftAlignmentRadioButton_ = this.addRadioButton("Left");
        this.leftAlignmentRadioButton_.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                leftAlignmentRadioButton_actionPerformed(e);
            }
        });
        this.centerAlignmentRadioButton_ = this.addRadioButton("Center");
        this.centerAlignmentRadioButton_.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                centerAlignmentRadioButton_actionPerformed(e);
            }
        });
        this.rightAlignmentRadioButton_ = this.addRadioButton("Right");
        this.rightAlignmentRadioButton_.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                rightAlignmentRadioButton_actionPerformed(e);
            }
        });
        // Initial selection. Unless changed later, getAlignment returns LEFT rather than the
        // schema default.
        this.leftAlignmentRadioButton_.setSelected(true);
    }
    
    /**
     * All three handlers do the same thing: they send dataChanged(true) and ignore the event. The
     * listener reads the new value back through getAlignment.
     */
    void leftAlignmentRadioButton_actionPerformed(final ActionEvent e)
    {
        // No notice is sent until setUpdateFormatListener has been called.
        if (updateFormatListener_ != null)
        {
            this.updateFormatListener_.dataChanged(true);
        }
    }

    void centerAlignmentRadioButton_actionPerformed(final ActionEvent e)
    {
        if (updateFormatListener_ != null)
        {
            this.updateFormatListener_.dataChanged(true);
        }
    }

    void rightAlignmentRadioButton_actionPerformed(final ActionEvent e)
    {
        if (updateFormatListener_ != null)
        {
            this.updateFormatListener_.dataChanged(true);
        }
    }

    
}
