/*
 * Edits a date/time field value with a VDateTimeChooser, reading the chooser into a Value and
 * writing a Value's time back into the chooser. Change events come from the chooser's action and
 * focus listeners, and optionally from every key release and change in the time spinner.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Date/time field field editor component
 */
public class DateTimeFieldEditorComponent extends SimpleEditorComponent<VDateTimeChooser> implements IAdvancedFiringEditorComponent
{
    /**
     * Also used as the registry key in EditorComponentClassRegistry.
     */
    static final String NAME = "DateTime Field";
    /**
     * Read only in setupActionListener, so enabling it later has no effect on listeners already
     * set up.
     */
    private boolean advancedFiring = false;

    public String getEditorComponentName()
    {
        return NAME;
    }

    /**
     * A null chooser time clears the value; the method always returns true.
     */
    public boolean fillValue(Object source, Value value)
    {
        final VDateTimeChooser awt = getAWTComponent();
        final Date d = awt.getTime();
        if( d != null )
        {
            // With chooser style TIME_ONLY and a time-typed value, the time-only reading is combined with
            // the current date in GlobalSystem's local time zone.
            if( awt.getStyle() == VDateTimeChooser.TIME_ONLY && Value.isTypeRepresentedAsTime(value.type()) )
            {
                final TimeZone tzTo = GlobalSystem.getLocalTimeZone();
                final Calendar calTo = Calendar.getInstance();
                final Date now = new Date();
                value.setValue(UtilityFunctions.convertTimeOnlyToCurrentDate(d, now, calTo, tzTo));
            }
            else
                value.setValue(d);
        }
        else
            value.clear();
        return true;
    }

    public void setValue(Value value)
    {
        // A non-null value is read as milliseconds through timeValue.
        if( value == null || value.isNull() )
            getAWTComponent().setDate(null);
        else
            getAWTComponent().setDate(new Date(value.timeValue()));
    }

    public void setValidValues(String[] s)
    {
    }

    public String[] getValidValues()
    {
        return null;
    }

    protected void setupActionListener()
    {
        getAWTComponent().addActionListener(getDefaultEditorListener());
        getAWTComponent().addFocusListener(getDefaultEditorListener());
        // With advanced firing, each key release in the spinner editor and each spinner change
        // fires a field change, not only action and focus events.
        if(advancedFiring)
        {
            final KeyAdapter keyAdapter = new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    fireFieldChanged();
                }
            };
            getAWTComponent().getTimeSpinner().getEditor().addKeyListener(keyAdapter);
            getAWTComponent().getTimeSpinner().addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    fireFieldChanged();
                }
            });
            
        }
    }

    public void enableAdvancedEvenFiring()
    {
        advancedFiring=true;
    }
}
