/*
 * Builds chart menus and key bindings from the actions a chart publishes in its ActionMap.
 * setChart, also called by the constructor, makes prepareActions append seven named chart actions
 * to actions_. getInputMap and getActionMap rebuild Swing maps from that list, keyed by each
 * action's command key. createMenu and fillMenuWithAvailableActions lay out the menu bar entries
 * from those maps. fillContextMenu reads the chart's actions directly and adds filtering and
 * selecting submenus when a filterable view was given.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.table.RPTFastFilteringTableMenuBuilder;
import com.zalrizo.report.view.util.table.RPTFastSelectingTableMenuBuilder;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.menu.MenuUtilities;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class RPTVDefaultChartActionSet implements RPTVUtilityFunctions.IDefaultContextMenuFiller {
	private static final String menuTitle = "Chart";
	private static final char menuMnemonic = 'c';
	protected IRPTView view_;
	private IRPTFilterableView filterableView;

	protected IChart chart_;

	private RPTFastFilteringTableMenuBuilder filteringTableMenuBuilder;
	private RPTFastSelectingTableMenuBuilder selectingTableMenuBuilder;

	/**
	 * Filled by prepareActions in the order the names are listed there; the other methods only
	 * read it.
	 */
	protected ArrayList actions_ = new ArrayList(); // of Action

	/**
	 * With no chart, actions_ stays empty and both menu-filling methods add no chart actions until
	 * setChart is called.
	 */
	public RPTVDefaultChartActionSet(IRPTView view, IRPTFilterableView filterableView) {
		this(view, filterableView, null);
	}

	public RPTVDefaultChartActionSet(IRPTView view, IRPTFilterableView filterableView, IChart chart) {
		view_ = view;
		this.filterableView = filterableView;
		setChart(chart);
	}


	/**
	 * Initialize actions list to make it easier to build a menu later...
	 */
	protected void prepareActions() {
		// Both guards leave actions_ unchanged, so a chart without actions contributes nothing.
		if (chart_ == null)
			return;
		ActionMap am = chart_.getActions();
		if (am == null)
			return;
		addAction(am, "PrintPreviewAction");
		addAction(am, "PrintAction");
		addAction(am, "FullZoomOutAction");
		addAction(am, "UnselectAllAction");
		addAction(am, "ShowLabelsAction");
		addAction(am, "HideLabelsAction");
		addAction(am, "ExportAction");
	}

	protected void addAction(ActionMap am, Object key) {
		// ActionMap.get returns null for an unknown key, so the list stores whatever the chart
		// maps key to, in call order.
		actions_.add(am.get(key));
	}

	public void setChart(IChart chart) {
		chart_ = chart;
		prepareActions();
	}

	/**
	 * Assembles an InputMap based on actions_ list, which in turn is built in prepareActions().
	 * Thus, there is no need to explicitly recreate this list from either the chart or the view
	 */
	public InputMap getInputMap() {
		InputMap im = new InputMap();
		for (int i = 0; i < actions_.size(); i++) {
			Action a = (Action)actions_.get(i);
			// Actions without an accelerator get no key binding. The binding's value is the
			// action's command key, the same key getActionMap uses, so each keystroke resolves to
			// its action.
			KeyStroke ks = (KeyStroke)a.getValue(Action.ACCELERATOR_KEY);
			if (ks != null) {
				im.put(ks, a.getValue(Action.ACTION_COMMAND_KEY));
			}
		}
		return im;
	}

	/**
	 * Assembles an ActionMap based on actions_ list, which in turn is built in prepareActions().
	 * Thus, there is no need to explicitly recreate this list from either the chart or the view
	 */
	public ActionMap getActionMap() {
		ActionMap am = new ActionMap();
		for (int i = 0; i < actions_.size(); i++) {
			Action a = (Action)actions_.get(i);
			// The map is keyed by ACTION_COMMAND_KEY rather than by the names used in
			// prepareActions. The lookups in fillMenuWithAvailableActions only succeed when the
			// chart's actions carry command keys equal to those names.
			am.put(a.getValue(Action.ACTION_COMMAND_KEY), a);
		}
		return am;
	}

	/**
	 * The mnemonic is a char; JMenuItem.setMnemonic(char) converts lower-case letters to upper
	 * case, giving the C key.
	 */
	public JMenu createMenu() {
		VMenu menu = new VMenu(menuTitle);
		menu.setMnemonic(menuMnemonic);
		fillMenuWithAvailableActions(menu);
		return menu;
	}

	/**
	 * Only distinguish between different menu actions based on their actions_ key.
	 */
	public void fillMenuWithAvailableActions(JMenu menu) {
		if (chart_ == null)
			return;
		ActionMap am = getActionMap();
		if (am == null)
			return;
		menu.add(am.get("FullZoomOutAction"));
		menu.add(am.get("UnselectAllAction"));
		menu.add(am.get("ShowLabelsAction"));
		menu.add(am.get("HideLabelsAction"));
		// The separator splits zoom, selection and label actions from the print and export group.
		menu.addSeparator();
		menu.add(am.get("PrintPreviewAction"));
		menu.add(am.get("PrintAction"));
		menu.add(am.get("ExportAction"));
	}

	public JMenu fillContextMenu(JMenu menu) {
		// A separator is added only after existing items that do not already end with one, which
		// avoids a leading or doubled separator.
		if ((menu.getItemCount() > 0) && (!MenuUtilities.menuEndsWithSeparator(menu)))
			menu.addSeparator();
		if (filterableView != null) {
			menu.add(getFilteringTableMenu(filterableView));
			menu.add(getSelectingTableMenu(filterableView));
			menu.addSeparator();
		}
		// This path reads the chart's own ActionMap rather than actions_, and needs chart_ to be
		// non-null.
		ActionMap am = chart_.getActions();
		if (am != null) {
			menu.add(am.get("FullZoomOutAction"));
			menu.add(am.get("UnselectAllAction"));
			menu.add(am.get("ShowLabelsAction"));
			menu.add(am.get("HideLabelsAction"));
		}

		RPTEditParametersAction.addActionToMenu(menu, view_);
		RPTViewPropertiesAction.addActionToMenu(menu, view_);
		return menu;
	}

	/**
	 * Each builder is created on first use and reused afterwards, so the view passed on later
	 * calls is ignored.
	 */
	private JMenu getFilteringTableMenu(IRPTFilterableView filterableView) {
		if (filteringTableMenuBuilder == null)
			filteringTableMenuBuilder = new RPTFastFilteringTableMenuBuilder(filterableView);
		return filteringTableMenuBuilder.getMenu();
	}

	private JMenu getSelectingTableMenu(IRPTFilterableView filterableView) {
		if (selectingTableMenuBuilder == null)
			selectingTableMenuBuilder = new RPTFastSelectingTableMenuBuilder(filterableView);
		return selectingTableMenuBuilder.getMenu();
	}
}
