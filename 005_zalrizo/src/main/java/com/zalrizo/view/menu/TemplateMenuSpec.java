/*
 * Builds a mutable tree of template menu nodes, each holding a template, a template id and an
 * action id. addItem creates a child linked back to this node as its parent. A separator is a
 * child whose action id is null.
 */
package com.zalrizo.view.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateMenuSpec implements ITemplateMenuSpec{
	private List<ITemplateMenuSpec> children = new ArrayList<ITemplateMenuSpec>();
	private TemplateMenuSpec parent;
	private String template;
	private String templateId;
	private String actionId;
	public TemplateMenuSpec() {
		super();
	}
	public String getActionId() {
		return actionId;
	}
	public List<ITemplateMenuSpec> getChildren() {
		// Callers get a read-only view, so children can only be added through addItem or
		// addSeparator.
		return Collections.unmodifiableList(children);
	}

	public String getTemplate() {
		return template;
	}
	public String getTemplateId() {
		return templateId;
	}
	public TemplateMenuSpec addSeparator() {
		return addItem(null);
	}
	private void setParent(TemplateMenuSpec parent) {
		this.parent = parent;
	}
	public TemplateMenuSpec addItem(Object actionIdentifier) {
		TemplateMenuSpec itemMS = new TemplateMenuSpec();
		itemMS.setParent(this);
		// The identifier is stored via toString. Null stays null, which is what marks a separator.
		itemMS.setActionId(actionIdentifier == null ? null : actionIdentifier.toString());
		children.add(itemMS);
		return itemMS;		
	}

	public TemplateMenuSpec getParent() {
		return parent;
	}
	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
}
