/*
 * Database status view spec that passes both constructors straight to UpDownStatusViewSpec,
 * returns null from getAllComponents instead of a fixed component list, and declares scheduling
 * unsupported.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.UpDownStatusViewSpec;

import java.awt.Color;

public class DBStatusViewSpec extends UpDownStatusViewSpec
{
    public DBStatusViewSpec(String specName)
    {
        super(specName);
    }

    public DBStatusViewSpec(String[] components, Color topColor, Color bottomColor, Boolean onlySelectedComponents, Boolean alertConsoleNotificationOn, Boolean scheduleTurnedOn, String viewSpecClass)
    {
        super(components, topColor, bottomColor, onlySelectedComponents, alertConsoleNotificationOn, scheduleTurnedOn, viewSpecClass);
    }

    public String[] getAllComponents()
    {
        return null;
    }

    protected boolean isScheduleSupported()
    {
        return false;
    }

}
