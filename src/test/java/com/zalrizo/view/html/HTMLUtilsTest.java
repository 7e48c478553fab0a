package com.zalrizo.view.html;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.ViewSystem;

import org.junit.Test;

/**
 * With a global font scale of 1.5, text given the font scale gets a font tag of scaled size.
 */
public class HTMLUtilsTest
{
    @Test(timeout = 60000)
    public void fontScaleOtherThanOneAddsScaledFontTag() throws Exception
    {
        ViewSystem.setFontScale(1.5d);
        try {
            assertEquals("<font size=\"5\">Name</font>", HTMLUtils.applyFontScale("Name"));
            assertEquals("<html><font size=\"5\">Name</font></html>", HTMLUtils.getHtmlString("Name", true));
        } finally {
            ViewSystem.setFontScale(1.0d);
        }
    }
}
