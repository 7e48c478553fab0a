/*
 * Hosts one pluggable content component, created by reflection from a class name, and forwards the
 * bootstrap-script lifecycle calls to that content. setCustomComponentImplClassName empties the
 * panel, unhooks the resize listener from the old component, creates an ICustomPanelContent and
 * puts its component in the center of a BorderLayout. A name stored by setCustomComponentName is
 * applied both when content is created and on later renames. Each lifecycle method logs an error
 * when no content exists, and onUninitialization also drops the content and its listener.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class VCustomizablePanel extends JPanel implements BootstrapScriptPropertyMetaData.IInitializable {

    private static final long serialVersionUID = 4702555854630201412L;

    private String customComponentName;
    private ICustomPanelContent content;
    private Component contentComponent;

    /**
     * Revalidates the parent rather than this panel, so the container holding this panel
     * recomputes its layout when the content is resized. With no parent, nothing happens.
     */
    private ComponentListener resizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            final Component parent = getParent();
            if (parent != null) {
                parent.revalidate();
            }
        }
    };

    /**
     * Sets a new content. Switches to the new content (the parameter is used as a full class name of an instance of ICustomPanelContent to be created).
     * 
     * @param newClassName The new content to show.
     */
    public final void setCustomComponentImplClassName(String newClassName) {
        // The old component is removed and unhooked before the new class is resolved, so an empty
        // or failing class name leaves the panel empty.
        this.removeAll();
        if (contentComponent != null) {
            contentComponent.removeComponentListener(resizeListener);
        }
        if (newClassName != null && newClassName.length() > 0) {
            // The cast requires the created class to implement ICustomPanelContent, otherwise a
            // ClassCastException is thrown. A null result skips the layout and leaves the panel
            // empty.
            content = (ICustomPanelContent) UtilityFunctions.instantiateObject(newClassName);
            if (content != null) {
                setLayout(new BorderLayout());

                Component component = content.getContentComponent();

                // A name set earlier is carried over to each new component. A null name leaves the
                // component's own name in place.
                if (customComponentName != null) {
                    component.setName(customComponentName);
                }

                this.add(component, BorderLayout.CENTER);
                component.addComponentListener(resizeListener);
                // This stored reference is what later calls use to unhook the listener.
                contentComponent = component;
            }
        }
    }

    public final ICustomPanelContent getContent() {
        return content;
    }

    /**
     * Sets the name property to the content.
     * 
     * @param newName The name to set.
     */
    public final void setCustomComponentName(String newName) {
        customComponentName = newName;
        // Without content the name is only stored, and it is applied once content is created.
        if (content != null) {
            content.getContentComponent().setName(customComponentName);
        }
    }

    /**
     * This and the other lifecycle methods forward a call only when the content implements
     * IInitializable. Content that does not is skipped without a message, while missing content is
     * logged as an error.
     */
    @Override
    public void setMethods(StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> onInitializationMethod,
            StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> onContextAppliedMethod,
            StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> onUninitializationMethod) {
        if (content != null) {
            if (content instanceof BootstrapScriptPropertyMetaData.IInitializable) {
                ((BootstrapScriptPropertyMetaData.IInitializable) content).setMethods(onInitializationMethod, onContextAppliedMethod, onUninitializationMethod);
            }
        } else {
            GlobalSystem.getLogFacility().error().write(getClass().getName() + " Content component has not been created, cannot invoke a method on it.");
        }
    }

    @Override
    public void onInitialization() {
        if (content != null) {
            if (content instanceof BootstrapScriptPropertyMetaData.IInitializable) {
                ((BootstrapScriptPropertyMetaData.IInitializable) content).onInitialization();
            }
        } else {
            GlobalSystem.getLogFacility().error().write(getClass().getName() + " Content component has not been created, cannot invoke a method on it.");
        }
    }

    @Override
    public void onContextApplied(BootstrapScriptPropertyMetaData.IBootstrapScriptContext scriptContext) {
        if (content != null) {
            if (content instanceof BootstrapScriptPropertyMetaData.IInitializable) {
                ((BootstrapScriptPropertyMetaData.IInitializable) content).onContextApplied(scriptContext);
            }
        } else {
            GlobalSystem.getLogFacility().error().write(getClass().getName() + " Content component has not been created, cannot invoke a method on it.");
        }
    }

    @Override
    public void onUninitialization() {
        // After this call both content and contentComponent are null, so further lifecycle calls
        // log the error until new content is created. The component itself stays added to the
        // panel.
        if (content != null) {
            if (content instanceof BootstrapScriptPropertyMetaData.IInitializable) {
                ((BootstrapScriptPropertyMetaData.IInitializable) content).onUninitialization();
            }
            if (contentComponent != null) {
                contentComponent.removeComponentListener(resizeListener);
                contentComponent = null;
            }
            content = null;
        } else {
            GlobalSystem.getLogFacility().error().write(getClass().getName() + " Content component has not been created, cannot invoke a method on it.");
        }
    }

    /**
     * setCustomComponentName calls getContentComponent again on each rename. The name therefore
     * goes to whatever component is returned at that moment.
     */
    public static interface ICustomPanelContent {

        Component getContentComponent();

    }

}
