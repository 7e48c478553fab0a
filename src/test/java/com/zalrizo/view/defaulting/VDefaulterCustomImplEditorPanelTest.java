package com.zalrizo.view.defaulting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The advanced params panel is the last child of the editor panel and follows the
 * show-advanced-params flag.
 */
public class VDefaulterCustomImplEditorPanelTest
{
    @Test(timeout = 60000)
    public void advancedParamsPanelFollowsShowFlag() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VDefaulterCustomImplEditorPanel hidden = new VDefaulterCustomImplEditorPanel(null, null,
                        VDefaulterCustomImplEditorPanel.DFLT_IMPL_CLASS_TEXT, VDefaulterCustomImplEditorPanel.DFLT_PARAM_TEXT,
                        VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT, false);
                assertFalse(advancedParamsPanelVisible(hidden));
                hidden.setImplClassName("com.example.Provider");
                assertFalse(advancedParamsPanelVisible(hidden));

                VDefaulterCustomImplEditorPanel switchedOff = new VDefaulterCustomImplEditorPanel(null, null);
                assertTrue(advancedParamsPanelVisible(switchedOff));
                switchedOff.setShowAdvancedParamsEditor(false);
                switchedOff.setImplClassName("com.example.Provider");
                assertFalse(advancedParamsPanelVisible(switchedOff));
                switchedOff.setShowAdvancedParamsEditor(true);
                switchedOff.setImplClassName("com.example.OtherProvider");
                assertTrue(advancedParamsPanelVisible(switchedOff));
            }
        });
    }

    private static boolean advancedParamsPanelVisible(VDefaulterCustomImplEditorPanel panel)
    {
        return panel.getComponent(panel.getComponentCount() - 1).isVisible();
    }
}
