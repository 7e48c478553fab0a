/*
 * Resolves menu ids to builder objects created by reflection and uses them to produce menus, tool
 * panels and display names. Each id maps to either an XML configuration whose "class" attribute
 * names the implementation, or to null, in which case the id itself is the class name. Every
 * create or name call goes through instantiate, which builds a fresh instance per call. A builder
 * that cannot be loaded or has the wrong type is logged and its entry removed. The map is guarded
 * by locking on itself.
 */
package com.zalrizo.view.menu;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.INamed;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.IActionContext;

import java.util.HashMap;

import javax.swing.JMenu;

public class DynamicMenuRegistry implements IDynamicMenuRegistry {
    /**
     * Keys are menu ids; a null value marks an id registered through registerMenuForClassName, so
     * containsKey and get mean different things here.
     */
    private HashMap<String, XMLData> menuConfigs;

    public DynamicMenuRegistry() {
        menuConfigs = new HashMap<String, XMLData>();
    }

    @Override
    public void registerMenuForClassName(String className) {
        synchronized (menuConfigs) {
            // A null value tells instantiate to load the id itself as a class. The duplicate check
            // only fires when the earlier entry held XML data; repeating this call with the same
            // name finds a null previous value and logs nothing.
            XMLData oldData = menuConfigs.put(className, null);
            if (oldData != null) {
                GlobalSystem.getLogFacility().error().write("Duplicated menu configuration for class '" + className + "'.");
            }
        }
    }

    @Override
    public void registerMenu(String id, XMLData data) {
        if (data == null) {
            throw new IllegalArgumentException("Dynamic menu config cannot be null");
        }
        synchronized (menuConfigs) {
            // The later registration replaces the earlier one; the clash is only logged, not
            // rejected.
            XMLData oldData = menuConfigs.put(id, data);
            if (oldData != null) {
                GlobalSystem.getLogFacility().error().write("Duplicated menu configuration for ID '" + id + "'.");
            }
        }
    }

    @Override
    public JMenu createMenu(String id) {
        JMenu result = null;
        // A null builder here means the id is unknown, was dropped after an earlier failure, or
        // has no usable class; callers then get a null menu.
        IMenuBuilder menuBuilder = instantiate(id, IMenuBuilder.class, false);

        if (menuBuilder != null) {
            result = menuBuilder.buildMenu();
        }
        return result;
    }

    @Override
    public VToolPanel createToolPanel(String id, IActionContext context) {
        VToolPanel result = null;
        IToolPanelBuilder toolPanelBuilder = instantiate(id, IToolPanelBuilder.class, false);
        if (toolPanelBuilder != null) {
            // Only XML-configured ids get initialize; ids registered by class name alone reach
            // createToolPanel uninitialized.
            XMLData config = menuConfigs.get(id);
            if (config != null) {
                toolPanelBuilder.initialize(config);
            }
            result = toolPanelBuilder.createToolPanel(context);
        }
        return result;
    }

    @Override
    public String getMenuName(String id) {
        // Quiet mode is used so that asking for a name never logs errors or removes the
        // registration.
        INamed menuBuilder = instantiate(id, INamed.class, true);
        // A tool panel builder must be initialized from its config before getName, since the name
        // may depend on that config.
        if (menuBuilder instanceof IToolPanelBuilder) {
            XMLData config = menuConfigs.get(id);
            if (config != null) {
                ((IToolPanelBuilder) menuBuilder).initialize(config);
            }
        }
        return menuBuilder != null ? menuBuilder.getName() : null;
    }

    private <T> T instantiate(String id, Class<T> expectedMenuFactoryClass, boolean quiet) {
        Object result = null;
        boolean registered;
        XMLData xmlData;
        synchronized (menuConfigs) {
            // Both reads happen under one lock so the registered flag and the config describe the
            // same map state.
            registered = menuConfigs.containsKey(id);
            xmlData = menuConfigs.get(id);
        }
        if (registered) {
            boolean cleanup = false;
            String klassName = null;
            if (xmlData == null) {
                klassName = id;
            } else {
                // With no "class" attribute, klassName stays null and the method returns null
                // without removing the entry, so the error is logged again on every non-quiet
                // call.
                klassName = xmlData.getAttributeStringValue("class", null);
                if (klassName == null) {
                    if (!quiet) {
                        GlobalSystem.getLogFacility().error().write("Implementation class must "
                                + "be set in attribute 'class' in DynamicMenu configuration: " + xmlData);
                    }
                }
            }
            // An empty class name is skipped silently with no log and no cleanup.
            if ((klassName != null) && (!klassName.isEmpty())) {
                try {
                    Class<?> klass = Class.forName(klassName);
                    // Requires an accessible no-argument constructor; a new object is built on
                    // every call, so builders share no state between calls.
                    Object object = klass.newInstance();
                    // The cast at the end is only reached with an object that passed this check or
                    // with null.
                    if (expectedMenuFactoryClass.isInstance(object)) {
                        result = object;
                    } else {
                        if (!quiet) {
                            String msg = "Dynamic menu class " + klassName
                                    + " must implement " + expectedMenuFactoryClass.getName();
                            GlobalSystem.getLogFacility().error().write(msg);
                            cleanup = true;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    if (!quiet) {
                        GlobalSystem.getLogFacility().error().write("Cannot find dynamic menu class: " + klassName);
                        cleanup = true;
                    }
                } catch (InstantiationException e) {
                    // As with the other failures, the entry is removed only in non-quiet mode, so
                    // getMenuName never changes the map.
                    cleanup = !quiet;
                } catch (IllegalAccessException e) {
                    cleanup = !quiet;
                }

                // drop the broken configuration so the error is reported only once
                if (cleanup) {
                    synchronized (menuConfigs) {
                        menuConfigs.remove(id);
                    }
                }
            }
        }
        return (T) result;
    }
}
