/*
 * Tree node of a template menu spec, with its children, template, template id and action id.
 */
package com.zalrizo.view.menu;

import java.util.List;

public interface ITemplateMenuSpec {
    List<ITemplateMenuSpec> getChildren();

    String getTemplate();

    String getTemplateId();

    String getActionId();
}
