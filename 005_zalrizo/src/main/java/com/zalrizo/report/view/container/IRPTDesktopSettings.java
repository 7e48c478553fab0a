/*
 * Read-only accessors for a background: a top and a bottom colour, a picture path, and three flags
 * for how the picture is drawn.
 */
package com.zalrizo.report.view.container;

import java.awt.Color;

public interface IRPTDesktopSettings
{
    public boolean isPictureCentered();

    public boolean isPictureStretched();

    public boolean isPicturePainted();

    public Color getTopColor();

    public Color getBottomColor();

    public String getPicturePath();
}
