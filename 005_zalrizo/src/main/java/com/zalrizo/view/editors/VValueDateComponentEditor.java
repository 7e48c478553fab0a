/*
 * Adapts a VDateTimeChooser to Value. setValue turns a time Value into a Date for the chooser and
 * remembers the Value's type. getValue builds a new Value of that type from the chooser's
 * calendar, in milliseconds. The mode given to the constructor selects date, time or both, and the
 * default constructor selects both.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

/**
 * IComponentEditor for VDateTimeChooser
 *
 */
public class VValueDateComponentEditor extends VAbstractComponentEditor {

    public static final int DATE = 0;
    public static final int TIME = 1;
    public static final int DATE_AND_TIME = 2;

    private VDateTimeChooser chooser;
    /**
     * Default type until setValue supplies one; getValue and getEmptyValue use it, so values read
     * back carry the type last set.
     */
    private int valueType = 6;
    private int dateMode;

    public VValueDateComponentEditor() {
        this(DATE_AND_TIME);
    }

    public VValueDateComponentEditor(int dateMode) {
        this.dateMode = dateMode;
        this.chooser = new VDateTimeChooser(dateMode, 1);
        chooser.addActionListener(getDefaultEditorListener());
        chooser.addFocusListener(getDefaultEditorListener());
    }

    @Override
    public Component getEditorComponent() {
        return chooser;
    }

    @Override
    public Class getEditorClass() {
        return Value.class;
    }

    @Override
    public Object getEmptyValue() {
        return new Value(valueType);
    }

    /**
     * Returns an empty value of the current type if no date is chosen.
     */
    @Override
    public Object getValue() {
        // Without a chooser or a chosen calendar, the result stays an empty Value. Otherwise it
        // holds the chooser's time as epoch milliseconds.
        Value value = new Value(valueType);
        if (chooser != null) {
            Calendar cal = chooser.getCalendar();
            if (cal != null) {
                value.setValue(cal.getTime().getTime());
            }
        }
        return value;
    }

    @Override
    public void setValue(Object objectValue) {
        this.valueType = ((Value) objectValue).type();
        // A null Value clears the chooser. Otherwise timeValue is read as epoch milliseconds, the
        // same form getValue writes back.
        chooser.setDate(((Value) objectValue).isNull() ? null :
                        new Date(((Value) objectValue).timeValue()));
        fireFieldChangedIfNeeded();
    }
    
    /**
     * VValueComponentEditor calls this on each date editor it holds whenever its compact date mode
     * is set, and on each new editor.
     */
    public void setCompactDateTimeMode(boolean compactDateTimeMode) {
        chooser.setDateTimeCompactMode(compactDateTimeMode);
        chooser.addActionListener(getDefaultEditorListener());
        chooser.addFocusListener(getDefaultEditorListener());
    }

}
