/*
 * Builds the "Add Button" menu for a toolbar from template specs registered per context string.
 * getMenu finds the specs for the context's toString value. For each child template spec it looks
 * up the template file in the user's profile under menus/templates/<context>, loads it as an
 * action template and checks that editing it is permitted. It then makes an item that opens the
 * add-button wizard. Templates that are missing, not action templates, not permitted or that fail
 * to load produce no item; the wrong-kind and failure cases are logged.
 */
package com.zalrizo.view.menu;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.edit.ActionTemplate;
import com.zalrizo.view.action.edit.wizard.ActionWizardFactory;
import com.zalrizo.view.framework.IViewActionDataProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ConfigurableToolbarMenuProvider implements IToolbarMenuProvider {

    /**
     * Base folder, relative to the user profile, under which template files are looked up.
     */
    public static final String CFG_MENUS_SUB_PATH = "menus/templates";

    private Class contextClass;
    /**
     * Keyed by context string; each list keeps specs in the order addMenuSpec received them.
     */
    private Map<String, List<TemplateMenuSpec>> menuSpecs = new HashMap<String, List<TemplateMenuSpec>>();

    public ConfigurableToolbarMenuProvider(Class contextClass) {
        this.contextClass = contextClass;
    }

    public ConfigurableToolbarMenuProvider(String className){
        try {
            // If the class cannot be found, the error is logged and the context class stays null.
            contextClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    public Class getContextClass() {
        return contextClass;
    }

    public JMenu getMenu(IActionContext context, final IViewActionDataProvider actionDataProvider, final Object folderId) {
        // Always returns a menu, which is empty when there is no context or no specs for it.
        JMenu menu = new VMenu("Add Button");

        if (context == null) {
            return menu;
        }

        List<TemplateMenuSpec> contextMenuSpecs = menuSpecs.get(context.toString());
        if (contextMenuSpecs == null) {
            return menu;
        }

        for (TemplateMenuSpec frameSpec : contextMenuSpecs) {
            for (ITemplateMenuSpec templateSpec : frameSpec.getChildren()) {
                JMenuItem templateMenuItem = createTemplateMenuItem(actionDataProvider, context.toString(), templateSpec.getTemplate(), templateSpec.getTemplateId(), folderId);

                if (templateMenuItem != null) {
                    menu.add(templateMenuItem);
                }
            }
        }

        return menu;
    }

    private JMenuItem createTemplateMenuItem(final IViewActionDataProvider actionDataProvider, String context, final String template, final String templateId, final Object folderId) {
        // e.g. context " editor " gives "menus/templates/editor", while a null or blank context
        // uses "menus/templates" alone.
        String subPath = CFG_MENUS_SUB_PATH + (context != null && !context.trim().isEmpty() ? "/" + context.trim() : "");
        final String templatePath = SecurityUtilities.findResourceInUserProfile(subPath, template);
        final ITemplate templateObj;
        if (templatePath != null) {
            try {
                templateObj = TemplateUtil.loadTemplate(templatePath, templateId, "Action");
                if (!(templateObj instanceof ActionTemplate)) {
                    GlobalSystem.getLogFacility().error().write("Template : " + template + ", template Id : " + templateId + " not implement type ActionTemplate, will be skipped.");
                    return null;
                }

                if (!ActionUtilities.isActionEditingPermitted(((ActionTemplate) templateObj).getAction())) {
                    return null;
                }

                String name = templateObj.getIdentifier().toString();
                // The label gets a trailing ellipsis unless it already has one, e.g. "Print"
                // becomes "Print...".
                if(name != null && !name.endsWith("...")) {
                    name += "...";
                }
                JMenuItem menuItem = MenuUtilities.createMenuItem(name);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // With no folder the wizard opens without one; otherwise the folder id is
                        // passed on.
                        if (folderId == null) {
                            ActionWizardFactory.showAddButtonWizard((ActionTemplate) templateObj, actionDataProvider);
                        } else {
                            ActionWizardFactory.showAddButtonWizard((ActionTemplate) templateObj, actionDataProvider, folderId);
                        }
                    }
                });
                return menuItem;
            } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write("Error create menu item for Template : " + template + ", template Id : " + templateId, e);
                return null;
            } 
        }

        return null;
    }

    public void addMenuSpec(TemplateMenuSpec menuSpec, String context) {
        List<TemplateMenuSpec> contextMenuSpecs = menuSpecs.get(context);

        if (contextMenuSpecs == null) {
            contextMenuSpecs = new ArrayList<TemplateMenuSpec>();
            menuSpecs.put(context, contextMenuSpecs);
        }

        // Duplicates are not checked, so a spec added twice yields its items twice.
        contextMenuSpecs.add(menuSpec);
    }

}
