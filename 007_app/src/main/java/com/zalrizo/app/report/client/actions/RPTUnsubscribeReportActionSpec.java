/*
 * Carries the unsubscribe action's configuration: the frame to target and the name of the view in
 * it. The target is a TargetFrameSpec that means either the current frame, marked by a shared
 * sentinel name, or an explicitly named frame. The converter builds it with createCurrent or
 * createDefined, and the action calls isCurrentFrame to choose how to find the frame.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import javax.annotation.Nonnull;

/**
 * The report stops listening to all it's sources
 */
public class RPTUnsubscribeReportActionSpec extends AbstractActionSpec {
    static class TargetFrameSpec {
        /**
         * Sentinel held by every current-frame spec; isCurrentFrame compares against this exact
         * instance.
         */
        private static String currentFrameName = "<current>";
        private String frameName;

        private TargetFrameSpec(String frameName) {
            this.frameName = frameName;
        }

        /**
         * Rejects null, so frameName is never null, which hashCode relies on.
         */
        static TargetFrameSpec createDefined(@Nonnull String frameName) {
            if (frameName == null) {
                throw new IllegalArgumentException("Frame name cannot be null");
            }
            return new TargetFrameSpec(frameName);
        }

        static TargetFrameSpec createCurrent() {
            return new TargetFrameSpec(currentFrameName);
        }

        boolean isCurrentFrame() {
            // Compares by reference with the sentinel, so specs made by createCurrent are
            // recognized.
            return frameName == currentFrameName;
        }

        String getFrameName() {
            // Returns null for the current frame, so callers never read the sentinel as a real
            // frame name.
            return isCurrentFrame() ? null : frameName;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof TargetFrameSpec && UtilityFunctions.eq(frameName, ((TargetFrameSpec) o).frameName));
        }

        @Override
        public int hashCode() {
            return frameName.hashCode();
        }
    }

    private TargetFrameSpec targetFrameSpec;
    private String viewName;

    public RPTUnsubscribeReportActionSpec(@Nonnull TargetFrameSpec targetFrameSpec, String viewName) {
        this.targetFrameSpec = targetFrameSpec;
        this.viewName = viewName;
    }

    public TargetFrameSpec getTargetFrameSpec() {
        return targetFrameSpec;
    }

    public String getViewName() {
        return viewName;
    }

    @Override
    public boolean equalsTo(IActionSpec obj) {
        RPTUnsubscribeReportActionSpec other;
        // The cast is reached only after super.equalsTo returns true, because && short-circuits;
        // the frame spec and the view name are then compared.
        return super.equalsTo(obj)
               && UtilityFunctions.eq((other = (RPTUnsubscribeReportActionSpec) obj).targetFrameSpec, targetFrameSpec)
               && UtilityFunctions.eq(other.viewName, viewName);
    }
}
