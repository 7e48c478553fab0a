package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.UpDownStatusViewSpec;

import java.awt.Color;

public class DBStatusViewSpec extends UpDownStatusViewSpec
{
    public DBStatusViewSpec(String specName)
    {
        super(specName);
    }

    public DBStatusViewSpec(String[] components, Color topColor, Color bottomColor, Boolean flag1, Boolean flag2, Boolean flag3, String viewSpecClass)
    {
        super(components, topColor, bottomColor, flag1, flag2, flag3, viewSpecClass);
    }

    public String[] getAllComponents()
    {
        return null;
    }

    /**
     * DBAssistant.createTimerTask throws, so this spec never schedules.
     */
    protected boolean isScheduleSupported()
    {
        return false;
    }

}
