/*
 * Adds no members, so subclasses implement every abstract ToolPanelUI method.
 */
package com.zalrizo.view.plaf;

public abstract class MenuBarToolPanelUI extends ToolPanelUI {
}
