/*
 * Searches a Swing component tree depth-first for a button by its caption, for a designer editor
 * handler helper, or for a defaulter helper. It also resolves a single component by component id
 * and field name through the designer helper. Each search checks a child, recurses into it when it
 * is a Container, and returns the first hit in getComponents order, or null. findComponent depends
 * on findDesignerHandlerHelper and turns zero or several matching components into a
 * RemoteGUIClientException.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IDefaulterHelperProvider;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelperProvider;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.swing.JButton;

public class ComponentHelper {

    public static <T extends Component> Predicate<T> visible() {
        // Generic so the same predicate can filter a stream of any Component subtype.
        return Component::isVisible;
    }

    public static JButton findButton(Container container, String buttonName) {
        // Both sides are lowercased, so "OK" matches a button captioned "ok". Buttons with null
        // text are skipped. Only descendants are tested, not the container passed in, and the
        // recursive call receives the already lowercased name.
        String lowerCaseButtonName = buttonName.toLowerCase();
        Component[] components = container.getComponents();
        for (Component component : components) {
            if (component instanceof JButton) {
                JButton button = (JButton) component;
                String buttonText = button.getText();
                if (buttonText != null && UtilityFunctions.eq(buttonText.toLowerCase(), lowerCaseButtonName)) {
                    return button;
                }
            }
            // JButton is itself a Container, so a button whose caption does not match is searched
            // into as well.
            if (component instanceof Container) {
                JButton button = findButton((Container) component, lowerCaseButtonName);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Finds designer handler helper recursively in specified container and all its children
     */
    public static IDesignerEditorHandlerHelper findDesignerHandlerHelper(Container container) throws RemoteGUIClientException {
        // The container itself is tested first. If it is a provider, the provider's result is
        // returned as is, even null, and the children are not searched.
        if (container instanceof IDesignerEditorHandlerHelper) {
            return (IDesignerEditorHandlerHelper) container;
        }
        if (container instanceof IDesignerEditorHandlerHelperProvider) {
            return ((IDesignerEditorHandlerHelperProvider) container).getDesignerEditorHandlerHelper();
        }
        Component[] components = container.getComponents();
        for (Component component : components) {
            // For a child, the provider test comes before the helper test, the reverse of the
            // order used for the container. The first child that is a provider ends the search
            // with the provider's result, even if that result is null.
            if (component instanceof IDesignerEditorHandlerHelperProvider) {
                return ((IDesignerEditorHandlerHelperProvider) component).getDesignerEditorHandlerHelper();
            }
            if (component instanceof IDesignerEditorHandlerHelper) {
                return (IDesignerEditorHandlerHelper) component;
            }
            if (component instanceof Container) {
                IDesignerEditorHandlerHelper helper = findDesignerHandlerHelper((Container) component);
                if (helper != null) {
                    return helper;
                }
            }
        }
        return null;
    }

    /**
     * Finds defaulter helper recursively in specified container and all its children
     */
    public static IDefaulterHelper findDefaulterHelper(Container container) {
        // As in findDesignerHandlerHelper, a provider at any level ends the search with whatever
        // helper it returns.
        if (container instanceof IDefaulterHelperProvider) {
            return ((IDefaulterHelperProvider) container).getDefaulterHelper();
        }
        Component[] components = container.getComponents();
        for (Component component : components) {
            if (component instanceof IDefaulterHelperProvider) {
                return ((IDefaulterHelperProvider) component).getDefaulterHelper();
            }
            if (component instanceof Container) {
                IDefaulterHelper helper = findDefaulterHelper((Container) component);
                if (helper != null) {
                    return helper;
                }
            }
        }
        return null;
    }

    public static Component findComponent(Container container, String componentId, String fieldName)
            throws RemoteGUIClientException {
        IDesignerEditorHandlerHelper helper = findDesignerHandlerHelper(container);
        if (helper == null) {
            throw CommonHelper.exception("Cannot find designer editor handler helper");
        }
        // Both a null and an empty collection mean that no component exists for the component id
        // and field name pair.
        Collection awtComponents = helper.getAWTComponents(componentId, fieldName);
        if (awtComponents == null || awtComponents.isEmpty()) {
            throw CommonHelper.exception("Cannot find component [" + componentId + ", " + fieldName + "]");
        }
        // Exactly one component is accepted. Two components for the same component id and field
        // name are an error; the method does not pick one of them.
        if (awtComponents.size() > 1) {        // more than one element found
            throw CommonHelper.exception("Found more than one component by [" + componentId + ", " + fieldName + "]");
        }
        Iterator iterator = awtComponents.iterator();
        return (Component) iterator.next();
    }

}
