/*
 * Finds report views inside the active frame, and tests or triggers their activation. A view
 * counts as active when its header reports isActive. Lookups first ask a frame that is an
 * IRPTViewsProvider, then fall back to the view container of an IRPTFrame. Every lookup starts
 * from FrameHelper.getActiveFrame, which throws unless exactly one visible frame is active.
 * getFieldsMetaData maps a view to its fields metadata through the global MetaDataRegistry.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.app.report.client.IRPTFrame;
import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.util.AWTEventGenerationUtils;

import java.awt.Component;
import java.awt.Frame;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ViewHelper {

    /**
     * Finds active view in the active frame
     */
    public static IRPTView<?> getActiveView() {
        Frame activeFrame = FrameHelper.getActiveFrame();

        if (activeFrame instanceof IRPTViewsProvider) {
            // When the provider list yields no active view, the IRPTFrame path below is still
            // tried, since one frame can implement both interfaces.
            IRPTView<?> activeView = findActiveView(Arrays.stream(((IRPTViewsProvider) activeFrame).getViewList()));
            if (activeView != null) {
                return activeView;
            }
        }

        if (activeFrame instanceof IRPTFrame) {
            IRPTView<?> activeView = findActiveView(IRPTViewsProvider.ViewsListUtility.getViewsList(
                    ((IRPTFrame) activeFrame).getViewContainer()).stream());
            if (activeView != null) {
                return activeView;
            }
        }

        return null;
    }

    private static IRPTView<?> findActiveView(Stream<IRPTView> views) {
        //noinspection unchecked
        return (IRPTView<?>) views.filter(activeViewPredicate())
                .reduce(CommonHelper.toSingle("active view"))
                .orElse(null);
    }

    /**
     * Finds view with specified name in the active frame
     */
    public static IRPTView<?> getView(String name) {
        Frame activeFrame = FrameHelper.getActiveFrame();

        // The active frame can itself be the requested view, matched by its component name.
        if (activeFrame instanceof IRPTView && activeFrame.getName().equals(name)) {
            return (IRPTView<?>) activeFrame;
        }

        if (activeFrame instanceof IRPTViewsProvider) {
            // A null result from the provider's own lookup falls through to the IRPTFrame scan.
            IRPTView<?> view = ((IRPTViewsProvider) activeFrame).findViewByName(name, false, false);
            if (view != null) {
                return view;
            }
        }

        if (activeFrame instanceof IRPTFrame) {
            //noinspection unchecked
            return (IRPTView<?>) IRPTViewsProvider.ViewsListUtility.getViewsList(
                    ((IRPTFrame) activeFrame).getViewContainer()).stream()
                    .filter(view -> view.getName().equals(name))
                    .reduce(CommonHelper.toSingle("view with name \"" + name + "\""))
                    .orElse(null);
        }

        return null;
    }

    /**
     * Activate specified view
     */
    public static void activate(IRPTView<?> view) {
        IRPTViewHeader viewHeader = view.getViewHeader();
        // The visible header component is preferred, then the visible view component. When neither
        // is visible, nothing is clicked and no error is reported.
        Component component = viewHeader.getViewHeaderComponent().isVisible() ? viewHeader.getViewHeaderComponent() :
                view.getViewComponent().isVisible() ? view.getViewComponent() :
                        null;
        if (component != null) {
            AWTEventGenerationUtils.dispatchEvents(
                    AWTEventGenerationUtils.generateLeftMouseClickEvents(1), component);
        }
    }
    /**
     * Checks whether specified view is active or not
     */
    public static boolean isViewActive(String viewName) {
        IRPTView<?> view = ViewHelper.getView(viewName);
        // getView resolves the name first, so an unknown name gives false. Exceptions thrown by
        // getView or by the active frame lookup still propagate.
        return view != null && activeViewPredicate().test(view);
    }

    /**
     * Returns fields metadata for the specified view.
     */
    public static IFieldsMetaData getFieldsMetaData(IRPTView<?> view) {
        // Null is returned when the view has no metadata id or the registry has no entry for that
        // id. getActiveTableSubViewInfo turns that null into an exception.
        Object metaDataId = RPTVUtilityFunctions.getMetaDataId(view);
        IFieldsMetaData fieldsMetaData = null;
        if (metaDataId != null) {
            IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
            fieldsMetaData = metaData != null ? metaData.getFieldsMetaData() : null;
        }
        return fieldsMetaData;
    }

    private static Predicate<IRPTView> activeViewPredicate() {
        return view -> view.getViewHeader().isActive();
    }
}
