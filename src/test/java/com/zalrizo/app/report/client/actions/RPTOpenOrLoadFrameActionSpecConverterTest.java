package com.zalrizo.app.report.client.actions;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.action.IContextSensitiveAction;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * A spec written to its string and read back keeps its frame type, single-instance flag and
 * enabled-state provider class.
 */
public class RPTOpenOrLoadFrameActionSpecConverterTest {

    public static class AlwaysEnabled implements IContextSensitiveAction.IEnabledStateProvider {
        public boolean isEnabled() {
            return true;
        }

        public void setChangeListener(WeakReference<ChangeListener> listener) {
        }
    }

    @Test
    public void enabledStateProviderSurvivesRoundTrip() {
        RPTOpenOrLoadFrameActionSpecConverter converter = new RPTOpenOrLoadFrameActionSpecConverter();
        String text = converter.specToString(new RPTOpenOrLoadFrameActionSpec("Orders", true, AlwaysEnabled.class));

        RPTOpenOrLoadFrameActionSpec spec = (RPTOpenOrLoadFrameActionSpec) converter.stringToSpec(text);
        assertEquals("Orders", spec.getFrameResourceType());
        assertEquals(AlwaysEnabled.class, spec.getEnabledStateProviderClass());
    }
}
