/*
 * Attaches a filtering, autocompleting drop-down list to a combo box or another component, so that
 * typing narrows the list while keys and focus control it. enableAutoCompletion first tears down
 * any earlier setup stored in the combo's client properties. It then builds a TextComponentFilter
 * over the editor text or the lookup tooltip's editor, and asks getListFilterView for a view: a
 * ComboBoxAnchoredListFilterView for any JComboBox, an AnchoredListFilterView otherwise. The view
 * shows its list in a JPopupMenu placed below or above the anchor, and replaces the Enter, Escape,
 * Up and Down bindings with ActionProxy wrappers that run the view's action only while that popup
 * is visible. The resulting uninitializer is kept as a client property, and one shared property
 * listener rebuilds everything when the combo's editable, model, editor or key selection presenter
 * property changes.
 */
package com.zalrizo.view.listfilter;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTreeComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.JTextComponent;

import sun.swing.UIAction;

/**
 * <p>用于生成过滤器的整体界面
 *
 */
public class AutoFilterBuilder {
	/**
	 * 锚点组件上保存ListFilterView的客户端属性名称。
	 */
	public static final String CLIENT_PROPERTY = "listFilterView";

	/**
	 * 用于保留卸载实用程序的客户端属性名称。
	 */
	public static final String CLIENT_PROPERTY_UNINITIALIZER =
			"listFilterUninitializer";

	/**
	 * 自启用后挂的属性更改侦听器
	 * 自动完成，以及在需要重新卸载程序的事件中的重新初始化。
	 */
	private static final PropertyChangeListener autoCompletionListener =
			new PropertyChangeListener() {
				// Reacts only to the four listed properties, and ignores a combo with no stored
				// uninitializer, so it has no effect until enableAutoCompletion has succeeded once
				// on that combo.
				public void propertyChange(PropertyChangeEvent e) {
					if ("editable".equals(e.getPropertyName())
							|| "model".equals(e.getPropertyName())
							|| "keySelectionItemPresenter".equals(e
									.getPropertyName()) || "editor".equals(e
							.getPropertyName())) {
						JComboBox comboBox = (JComboBox) e.getSource();
						ListFilterView.ListFilterViewUninitializer uninit = (ListFilterView.ListFilterViewUninitializer) comboBox
								.getClientProperty(CLIENT_PROPERTY_UNINITIALIZER);
						if (uninit != null) {
							// Rebuilds with the same empty-pattern flag and acceptor the previous
							// filter was created with, so a model or editor swap keeps the
							// caller's settings; the rebuild goes through the same teardown path
							// as a first call.
							enableAutoCompletion(
									comboBox,
									uninit.getTextComponentFilter()
											.getShowAllForEmptyPattern(),
									uninit.getTextComponentFilter()
											.getTextFilterAcceptor());
						}
					}
				}
			};

    /**
     * 在comboBox上启用自动完成（对于可编辑组合框，自动完成仅在组合编辑器组件上启用）。
     * 先前启用的自动完成为此组合框关闭。此方法为组合框创建新的过滤器和视图。
	 *
     * @param comboBox {@link JComboBox}
	 */
	public static ListFilterView.ListFilterViewUninitializer enableAutoCompletion(JComboBox comboBox){
			// Passes no acceptor and false for the empty-pattern flag; an acceptor may still be
			// derived below from a VComboBox key selection presenter.
			return enableAutoCompletion(comboBox, false, null, false);
	}

	/**
	 * 在组合件上启用自动完成（对于可编辑组合框，仅在组合编辑器组件上启用自动完成）。
	 * 先前启用的自动完成为此组合框关闭。此方法为组合框创建新的过滤器和视图。
	 *
	 * @param comboBox {@link JComboBox}
	 * @param showAllForEmptyPattern 作为保留参数传递，当前不影响过滤。
	 */
	public static ListFilterView.ListFilterViewUninitializer enableAutoCompletion(
			JComboBox comboBox, boolean showAllForEmptyPattern) {
		return enableAutoCompletion(comboBox, false, null,
				showAllForEmptyPattern);
	}

	/**
	 *
	 * @param comboBox {@link JComboBox}
	 * @param showAllForEmptyPattern - 如果设置为true，则在组合箱上的所有可用项目时
	 * <br> 编辑框在空模式之前必须显示。
	 * @param textFilterAcceptor 确定要在根据用户的建议下插入一个编辑框中所选项目的文本表示形式。
	 * 如果是{@link TextComponentFilter.TextComponentFilterAcceptor},
	 * 此接口的实现可能使用组合的密钥Selectionitempresenter。
	 */
	public static ListFilterView.ListFilterViewUninitializer enableAutoCompletion(
			JComboBox comboBox, boolean showAllForEmptyPattern,
			TextComponentFilter.ITextComponentFilterAcceptor textFilterAcceptor) {
		return enableAutoCompletion(comboBox, showAllForEmptyPattern, textFilterAcceptor,
				false);
	}

	/**
	 * <p>在组合框上启用或重新启用自动完成，并创建相应的ListFilterView和
	 * {@link ListFilterView.ListFilterViewUninitializer}。
	 *
	 * @param reserved 当前未使用。
	 * @return 卸载程序；组合框不支持自动完成时返回空。
	 */
	public static ListFilterView.ListFilterViewUninitializer enableAutoCompletion(
			JComboBox comboBox, boolean showAllForEmptyPattern,
			TextComponentFilter.ITextComponentFilterAcceptor textFilterAcceptor,
			boolean reserved) {
		// Any earlier setup on this combo is torn down first, even when no new filter can be built
		// below.
		ListFilterView.ListFilterViewUninitializer uninit = (ListFilterView.ListFilterViewUninitializer) comboBox
				.getClientProperty(CLIENT_PROPERTY_UNINITIALIZER);
		if (uninit != null) {
			uninit.uninitialize();
		}
		TextComponentFilter listFilter = null;
		// Without an explicit acceptor, a VComboBox that has a key selection presenter gets a
		// TextComponentFilterAcceptor built from that presenter.
		if (textFilterAcceptor == null && comboBox instanceof VComboBox
				&& ((VComboBox) comboBox).getKeySelectionItemPresenter() != null) {
			textFilterAcceptor = new TextComponentFilter.TextComponentFilterAcceptor(
					((VComboBox) comboBox).getKeySelectionItemPresenter());
		}
		// Editable case: filtering follows the text typed into the combo's editor, which must be a
		// JTextComponent; any other editor leaves listFilter null.
		if (comboBox.isEditable() && comboBox.getEditor() != null
				&& comboBox.getEditor().getEditorComponent() instanceof JTextComponent) {
			listFilter = new TextComponentFilter(
					(JTextComponent) comboBox.getEditor().getEditorComponent(),
					comboBox.getModel(), showAllForEmptyPattern,
					textFilterAcceptor, comboBox);
			listFilter.setAutocompletionEnabled(true);
			// Autoselect mode is switched off here, and the Enter key listener in
			// ComboBoxAnchoredListFilterView then hides the combo popup or fires an action event
			// itself.
			if (comboBox instanceof VComboBox) {
				((VComboBox) comboBox).setAutoselectMode(false);
				listFilter.setSelectionMatcher(((VComboBox) comboBox)
						.getSelectionMatcher());
			}
		} else if (!comboBox.isEditable() && comboBox instanceof VComboBox) {
			((VComboBox) comboBox).setAdvancedKeySelection(true);
			((VComboBox) comboBox).setAutoCompleteEnabled(true);
			// Non-editable VComboBox: the typed text lives in the lookup tooltip's editor
			// component, so the filter reads that; a plain non-editable JComboBox gets no filter
			// at all.
			listFilter = new TextComponentFilter(((VComboBox) comboBox)
					.getLookupToolTip().getEditorComponent(),
					comboBox.getModel(), showAllForEmptyPattern,
					textFilterAcceptor, comboBox);
			listFilter.setSelectionMatcher(((VComboBox) comboBox)
					.getSelectionMatcher());			
		}
		// Null here means the combo type is unsupported; the method then returns null, and the
		// previous setup, already uninitialized above, is not replaced in the client property.
		if (listFilter != null) {
            // Removed before being added again, so the shared listener is registered at most once
            // per combo however often this runs.
            comboBox.removePropertyChangeListener(autoCompletionListener);
            // The filter serves both as the list model and as the pattern updater; because the
            // anchor is a JComboBox, this yields a ComboBoxAnchoredListFilterView with
            // autoselection off, bound for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
            ListFilterView lfv = AutoFilterBuilder.getListFilterView(
                    listFilter, listFilter, comboBox, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // An existing uninitializer is handed the new filter and view through reinit, and
            // whatever reinit returns is the object stored and returned.
            if (uninit != null) {
                uninit = uninit.reinit(listFilter, lfv);
            } else {
                uninit = new ListFilterView.ListFilterViewUninitializer(listFilter, lfv);
            }
            comboBox.putClientProperty(CLIENT_PROPERTY_UNINITIALIZER, uninit);
            comboBox.addPropertyChangeListener(autoCompletionListener);
            return uninit;
		}
        return null;
	}	
	
	/**
	 * 为任意参数生成过滤器状所需的视图组件。
	 * 此方法检测组件的类型并创建ListFilterview的适当子类。
	 */
	public static ListFilterView getListFilterView(ListModel model,
			IPatternUpdater patternUpdater, JComponent component,
			boolean keySelectionManager) {
		// Installs the key bindings in the component's WHEN_FOCUSED input map.
		return getListFilterView(model, patternUpdater, component,
				JComponent.WHEN_FOCUSED, keySelectionManager);
	}

	/**
	 * 为任意参数生成过滤器状所需的视图组件。
	 * 此方法检测组件的类型并创建ListFilterview的适当子类。
	 */
	public static ListFilterView getListFilterView(ListModel model,
			IPatternUpdater patternUpdater, JComponent component, int keymapCondition) {
		return getListFilterView(model, patternUpdater, component,
				keymapCondition, false);
	}

	/**
	 * 为任意参数生成过滤器状所需的视图组件。
	 * 此方法检测组件的类型并创建ListFilterview的适当子类。
	 */
	public static ListFilterView getListFilterView(ListModel model,
			IPatternUpdater patternUpdater, JComponent component,
			int keymapCondition, boolean keySelectionManager) {
		// Any JComboBox, subclasses included, gets the combo variant, and the key selection flag
		// becomes its autoselection setting; for other components that flag is not used.
		return component instanceof JComboBox ? new ComboBoxAnchoredListFilterView(
				model, patternUpdater, (JComboBox) component, keymapCondition,
				keySelectionManager)
				: new AnchoredListFilterView(model, patternUpdater, component,
						keymapCondition); 
	}

	
	/**
	 * Shows the filter list in a non-focusable popup menu placed against the anchor component,
	 * sizes it from the row count, and routes four keys through ActionProxy so that they act on
	 * the list only while the popup is visible.
	 */
	static class AnchoredListFilterView extends ListFilterView {

        private JPopupMenu popupMenu;

		private JComponent anchorComponent;

		/**
		 * Which of the anchor's input maps the key proxies are installed into and later removed
		 * from; installation and removal must use the same value.
		 */
		private int inputMapCondition;        

		/**
		 * Maps each installed proxy to its keystroke so uninstallActions can restore the binding
		 * that existed before.
		 */
		private Map<ActionProxy, KeyStroke> actionProxies;

		/**
		 * The list's own visible row count as first read, or -1 before that first read; see
		 * getVisibleRowCount.
		 */
		private int visibleRowCountCache;

		/**
		 * Cached popup direction: null means not yet measured, true means the popup went above the
		 * anchor. It is reset to null whenever the view is deactivated.
		 */
		private Boolean popupShowsUpwards;
        
		AnchoredListFilterView(ListModel listModel,
				IPatternUpdater patternUpdater, JComponent anchorComponent,
				int inputMapCondition) {
			super(listModel, patternUpdater);
			// The anchor must be set before customizeListWithAnchorComponent, because that call
			// reads it, and so does the combo subclass override, which runs before the subclass's
			// own fields are assigned.
			this.anchorComponent = anchorComponent;
			this.inputMapCondition = inputMapCondition;
			customizeListWithAnchorComponent(getList());
            popupMenu = createPopup();
			popupMenu.add(getViewComponent());
			visibleRowCountCache = -1;
			installListener();
			// The map must exist before installKeyBindings fills it.
			actionProxies = new HashMap<AnchoredListFilterView.ActionProxy, KeyStroke>();
			installKeyBindings();
			// Registers the view on the anchor once its listeners and bindings are in place.
			this.anchorComponent.putClientProperty(CLIENT_PROPERTY, this);
		}

		public boolean isActive() {
			// Active means the popup is showing; ActionProxy uses this to choose between the list
			// action and the anchor's previous one.
			return popupMenu.isVisible();
		}

		public void setActive(boolean active) {						
			// Hiding first makes each call start from a closed popup, so the layout below always
			// recomputes size and position.
			popupMenu.setVisible(false);			
			if (active) {
				// An empty list, or an anchor that is not on screen, leaves the popup hidden, and
				// in that case the cached direction is kept.
				if (getList().getModel().getSize() > 0
						&& anchorComponent.isShowing()) {
					// Only combo anchors measure the direction ahead of time, and only once per
					// activation cycle, at the combo's full maximum row count. The result is then
					// forced into computePopupBounds on every later layout until the view is
					// deactivated.
					if (anchorComponent instanceof JComboBox && popupShowsUpwards == null) {
						// 使用组合框的最大行数计算首次显示时弹出窗口
						// 是否因无法容纳在屏幕边界内而需要向上显示。
						int maxRowCount = ((JComboBox) anchorComponent)
								.getMaximumRowCount();
						getList().setVisibleRowCount(maxRowCount);						
						popupMenu.show(null, 0, 0); // 计算弹出窗口尺寸
						popupMenu.setPreferredSize(null); // 如果ListFilterView将从弹出窗口窗口中的较大状态打开
						popupMenu.setMaximumSize(null);
						popupMenu.pack();
						
						Dimension menuSz = popupMenu.getPreferredSize();
						Rectangle popupBounds = BasicComboPopup
								.computePopupBounds(0, 0, menuSz.width,
										menuSz.height, VUtilityFunctions
												.getCurrentScreenBounds(anchorComponent),
										anchorComponent, getList(), false);
						// A negative y from computePopupBounds is taken as placement above the
						// anchor.
						popupShowsUpwards = popupBounds.y < 0;
					}
					
					// The list then gets the row count for the current number of items, which may
					// be smaller than the count used for measuring.
					getList().setVisibleRowCount(getVisibleRowCount());
					
					// The popup is shown, or revalidated if it is still visible, so that pack
					// works on a realized component; it is hidden again right after packing.
					if (!popupMenu.isVisible()) {
						popupMenu.show(null, 0, 0);
					} else {
						popupMenu.revalidate();
					}
					
					popupMenu.setPreferredSize(null); // 如果ListFilterView将从弹出窗口窗口中的较大状态打开
					popupMenu.setMaximumSize(null);
					popupMenu.pack();
					
					popupMenu.setVisible(false);					

					Dimension menuSz = popupMenu.getPreferredSize();
					// The popup is never narrower than the anchor: a list 120 px wide under an
					// anchor 200 px wide gets 200 px.
					menuSz.width = Math.max(menuSz.width,
							anchorComponent.getWidth());
					Rectangle popupBounds;
					// A null direction, as on a non-combo anchor's first layout, is passed as
					// false; otherwise the cached direction is forced.
					if (popupShowsUpwards == null) {
						popupBounds = BasicComboPopup.computePopupBounds(0, 0,
								menuSz.width, menuSz.height,
								VUtilityFunctions.getCurrentScreenBounds(anchorComponent),
								anchorComponent, getList(), false);
					} else {
						popupBounds = BasicComboPopup.computePopupBounds(0, 0,
								menuSz.width, menuSz.height,
								VUtilityFunctions.getCurrentScreenBounds(anchorComponent),
								anchorComponent, getList(),
								popupShowsUpwards.booleanValue());
					}
					// The direction actually used is cached and published as the
					// showListFilterViewUpwards client property on the anchor; deactivation clears
					// both.
					popupShowsUpwards = popupBounds.y < 0;
					anchorComponent.putClientProperty("showListFilterViewUpwards",
							popupShowsUpwards);
					Dimension sz = new Dimension(popupBounds.width,
							popupBounds.height);
					popupMenu.setPreferredSize(sz);
					popupMenu.setMaximumSize(sz);
					Component invoker = anchorComponent;
					Point loc = popupBounds.getLocation();					
					// Inside a JWindow the popup is shown with no invoker, at screen coordinates
					// converted from the anchor's coordinates.
					if (SwingUtilities.getWindowAncestor(anchorComponent) instanceof JWindow) {						
						invoker = null;
						SwingUtilities.convertPointToScreen(loc, anchorComponent);
					}					
					// Below the anchor, the y offset adds the anchor's height; above it, the
					// negative y is used as it is. Example: bounds y 0 and an anchor 22 px high
					// put the popup's top at y 22, while bounds y -150 put it 150 px above the
					// anchor's top.
					popupMenu.show(invoker, loc.x, loc.y
							+ (popupBounds.y >= 0 ? anchorComponent.getHeight() : 0));					
				}
			} else {
				// Clearing the direction makes the next activation measure again.
				popupShowsUpwards = null;
				anchorComponent.putClientProperty("showListFilterViewUpwards",
						null);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void commitChanges() {
			( (VComboBox) anchorComponent).setSelectedItem(getList().getSelectedValue());			
		}    

		/**
		 * {@inheritDoc}
		 */
		public void uninstall() {			
			// Clears the view registration, turns off autocompletion on a VComboBox and restores
			// the keys before the base class uninstalls the rest.
			anchorComponent.putClientProperty(CLIENT_PROPERTY, null);
			if (anchorComponent instanceof VComboBox) {
				( (VComboBox) anchorComponent).setAutoCompleteEnabled(false);
			}
			uninstallActions();
			super.uninstall();
		}

		/**
		 * {@inheritDoc}
		 */
		protected void uninstallListeners() {
			// Each tracked focus listener is dropped from the listener list and from the anchor,
			// so the base implementation no longer sees it.
			FocusListener[] focusListeners = getListenersList().getListeners(
					FocusListener.class);
			for (int i = 0; i < focusListeners.length; ++i) {
				getListenersList().remove(FocusListener.class,
						focusListeners[i]);
				getAnchorComponent().removeFocusListener(focusListeners[i]);
			}
			super.uninstallListeners();
		}

		/**
		 * 卸载之前通过ActionProxy安装的键绑定。
		 */
		void uninstallActions() {
			// Restores each keystroke and removes its entry while iterating, so a second call does
			// nothing.
			for (Iterator<Map.Entry<ActionProxy, KeyStroke>> i = actionProxies
					.entrySet().iterator(); i.hasNext();) {
				Map.Entry<ActionProxy, KeyStroke> entry = i.next();
				uninstallActionProxyImpl(anchorComponent, entry.getValue(),
						entry.getKey(), inputMapCondition);
				i.remove();
			}
		}

		/**
		 * 用锚点组件参数定制ListFilterview列表组件。
		 *
		 */
		void customizeListWithAnchorComponent(JList list) {
			// Called from the constructor; the combo subclass override extends it.
			list.setFont(anchorComponent.getFont());
			list.setForeground(anchorComponent.getForeground());
		}

        JPopupMenu createPopup() {
            // Border and flags are set inside updateUI, so a look-and-feel change, which calls
            // updateUI again, keeps them; a non-focusable popup leaves keyboard focus in the
            // anchor.
            JPopupMenu result = new JPopupMenu() {                
                
                private static final long serialVersionUID = 1L;				
                
                public void updateUI() {
                    super.updateUI();
                    setBorder(BasicComboPopup.createBorder());
                    setBorderPainted(true);
                    setOpaque(false);
                    setFocusable(false);
                }
            };
            // Stacks the view component vertically inside the popup.
            result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
            return result;
        }

		Component getAnchorComponent() {
			return anchorComponent;
		}

		/**
		 * 用ActionProxy包装按键原有的操作，使ListFilterView激活时执行新操作，
		 * 否则执行原操作。
		 *
		 * @param targetComponent 将安装动作的组件。
		 * @param keystroke 将映射到动作的按键。
		 * @param action 新操作本身，将在激活ListFilterView时执行
		 * @param inputMapCondition 选用组件的哪个InputMap，参见{@link JComponent}。
		 */
		ActionProxy installActionProxyImpl(JComponent targetComponent,
				KeyStroke keystroke, Action action, int inputMapCondition) {
			// The previous action is looked up in the action map by the name the keystroke is
			// bound to in this input map.
			Action prevAction = targetComponent.getActionMap().get(
					targetComponent.getInputMap(inputMapCondition).get(
							keystroke));
			// The proxy carries the new action's NAME, so the keystroke is rebound to that name
			// and the proxy is stored under it; the proxy holds the previous action for uninstall.
			ActionProxy result = new ActionProxy(prevAction, action);
			targetComponent.getInputMap(inputMapCondition).put(keystroke,
					result.getValue(Action.NAME));
			targetComponent.getActionMap().put(result.getValue(Action.NAME),
					result);
			return result;
		}

		/**
		 * 将按键重新绑定到{@link ActionProxy}包装前的原操作。
		 *
		 * @param targetComponent 具有绑定到actionProxy的组件，
		 *        以前使用installactionproxyimpl.
		 * @param keystroke 与ActionProxy操作关联的按键。
		 * @param actionProxy 已安装的操作代理。
		 * @param inputMapCondition 选用组件的哪个InputMap。
		 * @see #installActionProxyImpl
		 */
		void uninstallActionProxyImpl(JComponent targetComponent,
				KeyStroke keystroke, ActionProxy actionProxy,
				int inputMapCondition) {
			// Without a previous action, the keystroke's binding is simply removed from this input
			// map.
			Action prevAction = actionProxy.previousAction;
			if (prevAction == null) {
				targetComponent.getInputMap(inputMapCondition).remove(keystroke);
				return;
			}
			// Otherwise the keystroke is bound back to the previous action's name, and that action
			// is put back; this matters when it shared the proxy's name and was overwritten.
			targetComponent.getInputMap(inputMapCondition).put(keystroke,
					prevAction.getValue(Action.NAME));
			targetComponent.getActionMap().put(
					prevAction.getValue(Action.NAME), prevAction);
		}

		/**
		 * 获取ListFilterview列表中可见行的数量。
		 * 可以覆盖继承类以实现某些可视化行为。
		 *
		 */
		int getVisibleRowCount() {
			// The list's visible row count is read once and cached, because setActive later
			// overwrites it with this method's result, and rereading it could only shrink it.
			// Example: a cached 8 with 3 items gives 3, and a later 20 items gives 8 rather than
			// 3.
			if (visibleRowCountCache == -1) {
				visibleRowCountCache = getList().getVisibleRowCount();
			}
			return Math.min(visibleRowCountCache, getList().getModel().getSize());
		}

		/**
		 * 根据ListFilterView是否激活，转发到新操作或原操作的代理操作。
		 */
		class ActionProxy extends AbstractAction {

            private static final long serialVersionUID = 1L;
			/**
			 * The binding that existed before installation; may be null.
			 */
			private Action previousAction;

			private Action proxyAction;

			ActionProxy(Action previousAction, Action proxyAction) {
				this.previousAction = previousAction;
				this.proxyAction = proxyAction;
				// Copying the new action's NAME lets installActionProxyImpl use it as the key in
				// both the input map and the action map.
				putValue(NAME, this.proxyAction.getValue(NAME));
			}

			/**
			 * {@inheritDoc}
			 */
			public void actionPerformed(ActionEvent e) {
				Action action = getActionToPerform();
				// With no action to run, because the view is inactive and nothing was bound
				// before, the event is dropped.
				if (action != null) {
					action.actionPerformed(e);
				}
			}

			/**
			 * @return 激活时返回新操作，否则返回原操作，可能为空。
			 */
			Action getActionToPerform() {
				return isActive() ? proxyAction : previousAction;
			}

			/**
			 * UIAction instances are asked whether they accept the anchor component instead of
			 * reporting their enabled flag, and a null action counts as disabled. Swing leaves a
			 * key unconsumed when its bound action is disabled.
			 */
			public boolean isEnabled() {
				Action a = getActionToPerform();
				return a instanceof UIAction ? ((UIAction) a)
						.accept(anchorComponent) : a != null && a.isEnabled();
			}
		}

		/**
		 * 创建锚点组件失去焦点时隐藏视图的焦点侦听器。
		 */
		private FocusListener createSourceFocusListener() {
			return new SourceFocusListener();
		}

		/**
		 * 在锚点组件上安装焦点侦听器，并先移除之前安装的同类侦听器。
		 */
		private void installListener() {            
			// Any SourceFocusListener already on the anchor is removed first, so a view rebuilt on
			// the same anchor does not leave an older view's listener behind.
			FocusListener listener = createSourceFocusListener();
			Component anchor = getAnchorComponent();
			FocusListener[] listeners = anchor.getFocusListeners();
            for (FocusListener fl : listeners) {
                if (fl instanceof SourceFocusListener) {
                    anchor.removeFocusListener(fl);
                }
            }
			// Tracked in the listener list so uninstallListeners can remove it later.
			getListenersList().add(FocusListener.class, listener);
			anchor.addFocusListener(listener);
		}

		private void installKeyBindings() {
			// Enter and Escape both map to HideAction, and Up and Down to SelectPreviousAction and
			// SelectNextAction; each is wrapped so the anchor keeps its own behaviour for these
			// keys while the popup is hidden.
			KeyStroke keystroke = KeyStroke
					.getKeyStroke(KeyEvent.VK_ENTER, 0);
			actionProxies.put(installActionProxyImpl(anchorComponent,
					keystroke, new HideAction(), inputMapCondition), keystroke);
			keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			actionProxies.put(installActionProxyImpl(anchorComponent,
					keystroke, new HideAction(), inputMapCondition), keystroke);
			keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
			actionProxies.put(installActionProxyImpl(anchorComponent,
					keystroke, new SelectPreviousAction(), inputMapCondition),
					keystroke);
			keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
			actionProxies.put(installActionProxyImpl(anchorComponent,
					keystroke, new SelectNextAction(), inputMapCondition),
					keystroke);
		}

		/**
		 * Hides the popup whenever the anchor loses focus, whatever component gains it.
		 */
		class SourceFocusListener implements FocusListener {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {				
				setActive(false);
			}
		}
	}
	
	/**
	 * Adds an Enter binding on the editor component, popup, focus, selection and key listeners on
	 * the combo, and a highlighting renderer. It also skips rows that an editable VTreeComboBox
	 * marks as unavailable.
	 */
	static class ComboBoxAnchoredListFilterView extends AnchoredListFilterView {

		/**
		 * Enter binding proxies installed on the editor component; they are kept apart because
		 * they use its WHEN_FOCUSED map rather than inputMapCondition.
		 */
		private Map<ActionProxy, KeyStroke> editorActionProxies;

		private Component editorComponent;

        /**
         * False only while dataChanged runs, so selection changes caused by refreshing the
         * filtered data are not pushed into the combo.
         */
        private boolean selectionListenerEnabled = true;
		
		ComboBoxAnchoredListFilterView(ListModel listModel,
				IPatternUpdater patternUpdater, JComboBox comboBox,
				int inputMapCondition, boolean autoselection) {
			super(listModel, patternUpdater, comboBox, inputMapCondition);
			// Decides whether moving through the list selects the item in the combo at once or
			// waits for Enter.
			this.autoSelection_ = autoselection;
			// A non-editable VComboBox with a lookup tooltip takes its typing in the tooltip's
			// editor; every other combo uses its own editor component.
			editorComponent = comboBox instanceof VComboBox
					&& ((VComboBox) comboBox).getLookupToolTip() != null
					&& !( (VComboBox) comboBox).isEditable() ? ( (VComboBox) comboBox)
					.getLookupToolTip().getEditorComponent()
					: comboBox.getEditor().getEditorComponent();
			// Listeners are installed once editorComponent is known, and editorActionProxies is
			// created before installEnterAction fills it.
			installListeners();
			editorActionProxies = new HashMap<ActionProxy, KeyStroke>();
			installEnterAction();
		}

		protected void selectCurrent() {
			// An unavailable row is not committed.
			if (!isSelectedIndexAvailable()) {
				return;
			}
			super.selectCurrent();
			Component comboBox = getAnchorComponent();
			if (comboBox instanceof VComboBox) {
				VComboBox vComboBox = (VComboBox) comboBox;
				// When the combo is used as a table cell editor, the value is committed directly
				// first.
				if (Boolean.TRUE.equals(vComboBox.getClientProperty(
						"JComboBox.isTableCellEditor"))) {
					commitChanges();
				}				
				( (VComboBox) comboBox).fireActionEvent();
				// The item at the list's selected index is then set on the combo, and the lookup
				// tooltip, if there is one, is released.
				int index = getList().getSelectedIndex();				
				if (index >= 0) {
					( (VComboBox) comboBox).setSelectedItem(
							getList().getModel().getElementAt(index));
				}
				if (((VComboBox) comboBox).getLookupToolTip() != null) {
					((VComboBox) comboBox).getLookupToolTip().releaseTipWindow();
				}
			}
		}

		
		protected void setSelectedIndex(int index, boolean ascending) {
		    // Notifications from a VComboBox are turned off while the index moves, and restored to
		    // their previous value on both exits.
		    Boolean notificationEnabled = null;
		    if(getAnchorComponent() instanceof VComboBox) {
		        notificationEnabled = ((VComboBox)getAnchorComponent()).isNotificationEnabled();
		        ((VComboBox)getAnchorComponent()).setNotificationEnabled(false);
		    }
			// An unavailable index is stepped past in the requested direction, and running off
			// either end leaves the selection unchanged. Example: with 5 rows and indices 2 and 3
			// unavailable, ascending from 2 steps to 3, then to 4, which is selected; if 4 were
			// unavailable too, 5 is out of range and nothing changes.
			if (!isIndexAvailable(index)) {
				int size = getList().getModel().getSize();
				do {
					index += ascending ? 1 : -1;					
					if (index < 0 || index >= size) {
						if(notificationEnabled!=null) {
						    ((VComboBox)getAnchorComponent()).setNotificationEnabled(notificationEnabled.booleanValue());
						}
						return;						
					 }
				} while (!isIndexAvailable(index));
			}
			super.setSelectedIndex(index, ascending);
			if(notificationEnabled!=null) {
			    ((VComboBox)getAnchorComponent()).setNotificationEnabled(notificationEnabled.booleanValue());
			}
		}

		/**
		 * 当前选中的索引是否可用。
		 */
		private boolean isSelectedIndexAvailable() {			
			return isIndexAvailable(getList().getSelectedIndex());
		}
		
		private boolean isIndexAvailable(int index) {
			// Out-of-range indices, and rows of any combo other than an editable VTreeComboBox,
			// count as available.
			if (index>=0 && index < getList().getModel().getSize()) {								
				JComboBox comboBox = (JComboBox)getAnchorComponent();
				if (comboBox.isEditable() && comboBox instanceof VTreeComboBox) {
					return ( (VTreeComboBox )comboBox).isAvailable(index);
				}				
			}
            return true;
		}		

		/**
		 * {@inheritDoc}
		 */
		void customizeListWithAnchorComponent(JList list) {
			super.customizeListWithAnchorComponent(list);
			// The highlighting renderer wraps the combo's own renderer. This runs from the super
			// constructor, before this class's fields are assigned.
			list.setCellRenderer(new HighlightingRenderer(
					(JComboBox) getAnchorComponent()));
			// Selection colours come from the ComboBox keys of the UIManager, so the list matches
			// the combo's own popup.
			list.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground")); 
			list.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
		}

		/**
		 * {@inheritDoc}
		 */
		protected void uninstallListeners() {
			// Focus listeners are taken off the editor component, popup listeners off the combo
			// and key listeners off the anchor, each also dropped from the listener list; the base
			// implementation then handles the rest.
			FocusListener[] focusListeners = getListenersList().getListeners(
					FocusListener.class);
			for (int i = 0; i < focusListeners.length; ++i) {
				getListenersList().remove(FocusListener.class,
						focusListeners[i]);
				editorComponent.removeFocusListener(focusListeners[i]);
			}
			PopupMenuListener[] popupMenuListeners = getListenersList()
					.getListeners(PopupMenuListener.class);
			for (int i = 0; i < popupMenuListeners.length; ++i) {
				getListenersList().remove(PopupMenuListener.class,
						popupMenuListeners[i]);
				( (JComboBox) getAnchorComponent())
						.removePopupMenuListener(popupMenuListeners[i]);
			}
			KeyListener[] keyListeners = getListenersList().getListeners(
					KeyListener.class);
			for (int i = 0; i < keyListeners.length; ++i) {
				getListenersList().remove(KeyListener.class, keyListeners[i]);
				getAnchorComponent().removeKeyListener(keyListeners[i]);
			}
			super.uninstallListeners();
		}

		/**
		 * {@inheritDoc}
		 */
		void uninstallActions() {
			// Editor proxies exist only for a JComponent editor and live in its WHEN_FOCUSED map;
			// they are restored the same way, before the anchor's own bindings.
			if (editorComponent instanceof JComponent) {
				for (Iterator<Map.Entry<ActionProxy, KeyStroke>> i = editorActionProxies
						.entrySet().iterator(); i.hasNext();) {
					Map.Entry<ActionProxy, KeyStroke> entry = i.next();					
					uninstallActionProxyImpl( (JComponent) editorComponent,
							entry.getValue(), entry.getKey(),
							JComponent.WHEN_FOCUSED);
					i.remove();
				}
			}
			super.uninstallActions();
		}

		/**
		 * {@inheritDoc}
		 */
		int getVisibleRowCount() {
			// For a combo anchor the outcome equals the smaller of the item count and the combo's
			// maximum row count. Example with a maximum of 8: a plain combo with 20 items gives
			// min(4, 20) = 4, which is below 8, and since 20 > 8 the result is 8; with 3 items the
			// result is 3; a VTreeComboBox with 20 items gives 8 directly.
			int listVisibleRowCount = -1;
			int listLength = getList().getModel().getSize();
			int maximumRowCount = getAnchorComponent() instanceof JComboBox ? ((JComboBox) getAnchorComponent())
					.getMaximumRowCount()
					: 8;
			if (getAnchorComponent() instanceof VTreeComboBox) {
				listVisibleRowCount = Math.min(((VTreeComboBox) getAnchorComponent())
						.getMaximumRowCount(), listLength);
			} else if (getAnchorComponent() instanceof JComboBox) {
				listVisibleRowCount = Math.min(((JComboBox) getAnchorComponent())
						.getMaximumRowCount() / 2, listLength);
			}
			int result;
			if (listVisibleRowCount != -1) {
				result = listVisibleRowCount;
				if (result < maximumRowCount) {
					result = listLength > maximumRowCount ? maximumRowCount
							: listLength;
				} else {					
					result = maximumRowCount;
				}
			} else {
				// Non-combo anchors fall back to the cached count.
				result = super.getVisibleRowCount();
			}
			return result;
		}
		
		/**
		 * 创建JComboBox弹出窗口的侦听器。
		 */
		private PopupMenuListener createPopupMenuListener() {
			return new SourcePopupMenuListener();
		}

		/**
		 * 创建组合框的焦点侦听器。
		 */
		private FocusListener createEditorFocusListener() {
			return new EditorComponentFocusListener();
		}

		/**
		 * 在组合框上安装弹出窗口和焦点侦听器（先移除之前安装的同类焦点侦听器），
		 * 以及列表选择侦听器和回车键侦听器。
		 */
		private void installListeners() {
			// Removes earlier EditorComponentFocusListener instances from the combo, so views
			// rebuilt on the same combo do not stack focus handlers.
			PopupMenuListener listener = createPopupMenuListener();
			FocusListener focusListener = createEditorFocusListener();
			Component anchor = getAnchorComponent();
			FocusListener[] focusListeners = anchor.getFocusListeners();
            for (FocusListener focusListener2 : focusListeners) {
                if (focusListener2 instanceof EditorComponentFocusListener) {
                    anchor.removeFocusListener(focusListener2);
                }
            }
			getListenersList().add(PopupMenuListener.class, listener);
			((JComboBox) anchor).addPopupMenuListener(listener);
			getListenersList().add(FocusListener.class, focusListener);
			anchor.addFocusListener(focusListener);
			// Ignores adjusting events and events raised during dataChanged, repaints so the
			// highlight follows, and with autoSelection_ pushes the newly selected available row
			// into the combo.
			getList().addListSelectionListener(new ListSelectionListener() {
										public void valueChanged(ListSelectionEvent e) {
											if (!e.getValueIsAdjusting() && selectionListenerEnabled) {
												getList().repaint();
												int index = getList().getSelectedIndex();												
												if (index >= 0 && index < getList().getModel().getSize() && isIndexAvailable(index)) {												    
													Object newItem = getList().getModel().getElementAt(index);												
													if (autoSelection_) {
														// An item equal to the current selection is first
														// reset to null, so the following call is a real
														// change for the combo.
														if (newItem.equals(((JComboBox)getAnchorComponent()).getSelectedItem())) {															
															( (JComboBox)getAnchorComponent()).setSelectedItem(null);
														}																												
														( (JComboBox)getAnchorComponent()).setSelectedItem(newItem);
													}													  
												}
											}
										}
									});
			// The key listener is added only for a VComboBox and acts when Enter is released.
			if (getAnchorComponent() instanceof VComboBox) {
			    KeyListener keyListener = new KeyAdapter(){
			        
			        
			        public void keyReleased(KeyEvent e) {
						// Without autoSelection_, the selected available row is committed here on
						// Enter.
						if (!autoSelection_ && e.getKeyCode() == KeyEvent.VK_ENTER) {
							int index = getList().getSelectedIndex();
							if (index >= 0 && index < getList().getModel().getSize() && isIndexAvailable(index)) {
								Object newItem = getList().getModel().getElementAt(index);																
								( (JComboBox)getAnchorComponent()).setSelectedItem(newItem);
							}
						}
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {	 	
							VComboBox vCombo = (VComboBox)getAnchorComponent();
							// With autoselect mode off, as enableAutoCompletion sets it for
							// editable combos, Enter closes an open combo popup or else fires the
							// combo's action event.
							if (!vCombo.isAutoselectMode()) {			        
								if (vCombo.isPopupVisible()) {
									vCombo.hidePopup();	
								} else {									
									vCombo.fireActionEvent();
								}
							}
						}
			        }
			        
			    };
			    getListenersList().add(KeyListener.class, keyListener);
			    getAnchorComponent().addKeyListener(keyListener);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		protected void dataChanged(ListDataEvent e) {
		    selectionListenerEnabled = false;
			super.dataChanged(e);
			selectionListenerEnabled = true;
		}
		
		/**
		 * 定义回车键的行为。
		 */
		private void installEnterAction() {
			// Enter on the editor selects the current row and then hides the view; through the
			// proxy this happens only while the popup is visible, otherwise the editor's previous
			// Enter action runs.
			if (editorComponent instanceof JComponent) {
				KeyStroke keystroke = KeyStroke.getKeyStroke(
						KeyEvent.VK_ENTER, 0);
				editorActionProxies.put(installActionProxyImpl(
						(JComponent) editorComponent, keystroke,
						new SelectCurrentAction() {
							private static final long serialVersionUID = 1L;

							public void actionPerformed(ActionEvent e) {
								super.actionPerformed(e);
								setActive(false);
							}
						}, JComponent.WHEN_FOCUSED), keystroke);
			}
		}

		/**
		 * 查找与组合编辑器中的项目相符的列表项。
		 *
		 * @return 与编辑器项相同、相等或文本忽略大小写相同的项；没有则返回空。
		 */
		private Object findEditorItemInList() {
			JComboBox combobox = (JComboBox) getAnchorComponent();
			Object result = null;
			Object item = combobox.getEditor().getItem();
			// An editor item identical to the selected item wins at once. Otherwise the first
			// combo item that equals it, or whose text matches it ignoring case, is returned, so
			// editor text "abc" finds an item shown as "ABC". A null editor item that is not the
			// selected item gives null.
			if (item == combobox.getSelectedItem()) {
				result = item;
			} else if (item != null) {
				int count = combobox.getItemCount();
				for (int i = 0; i < count; ++i) {
					Object elementAt = combobox.getItemAt(i);
					if (elementAt != null
							&& (item.equals(elementAt) || item.toString()
									.equalsIgnoreCase(elementAt.toString()))) {
						result = elementAt;
						break;
					}
				}
			}
			return result;
		}
		
		/**
		 * 组合框失去焦点时隐藏ListFilterView的侦听器。
		 */
		class EditorComponentFocusListener implements FocusListener {
			public void focusGained(FocusEvent e) {
			}

			/**
			 * A non-editable VComboBox hides the view only when the opposite component is null, an
			 * editable VComboBox always hides it, and other combos keep it.
			 */
			public void focusLost(FocusEvent e) {
				if (getAnchorComponent() instanceof VComboBox
						&& !((VComboBox) getAnchorComponent()).isEditable()
						&& e.getOppositeComponent() == null) {
					setActive(false);
				}
				if (getAnchorComponent() instanceof VComboBox
						&& ((VComboBox) getAnchorComponent()).isEditable()) {
					setActive(false);
				}
			}
		}		

		/**
		 * 可编辑组合框的弹出窗口显示前，选中与编辑器内容相符的项目。
		 */
		class SourcePopupMenuListener implements PopupMenuListener {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// A non-editable combo has no typed editor text to match, so nothing is synced.
				if (!( (JComboBox) getAnchorComponent()).isEditable()) {
					return;
				}
				// Selects the matching item before the combo popup opens, so the popup starts on
				// it.
				Object item = findEditorItemInList();
				if (item != null) {
					( (JComboBox) getAnchorComponent()).setSelectedItem(item);
				}
			}

			public void popupMenuWillBecomeInvisible(
					javax.swing.event.PopupMenuEvent e) {				
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		}
		
		/**
		 * 以粗体突出显示列表项中与组合编辑器文本相匹配部分的渲染器。
		 */
		class HighlightingRenderer implements ListCellRenderer {

			private JComboBox comboBox;

			/**
			 * The editor text the cache was built for; a different text clears the cache.
			 */
			private String lastText;

			/**
			 * The HTML label text for each list value, valid only for lastText.
			 */
			private HashMap<Object, String> htmlCache = new HashMap<Object, String>();

			HighlightingRenderer(JComboBox comboBox) {
				this.comboBox = comboBox;
			}

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {				
				// The renderIgnoringLevelInfo property is set only around the call to the combo's
				// renderer and cleared afterwards.
				comboBox.putClientProperty("renderIgnoringLevelInfo", Boolean.TRUE);
				// The text to highlight comes from the same editor choice as in the constructor; a
				// non-text editor gives empty text and so no highlighting.
				Component editorComponent = comboBox instanceof VComboBox
						&& !comboBox.isEditable()
						&& ( (VComboBox) comboBox).getLookupToolTip() != null ? ( (VComboBox) comboBox)
						.getLookupToolTip().getEditorComponent()
						: comboBox.getEditor().getEditorComponent();
				String text = editorComponent instanceof JTextComponent ? ( (JTextComponent) editorComponent)
						.getText().trim()
						: "";
				Component result = comboBox.getRenderer()
						.getListCellRendererComponent(list, value, index,
								isSelected, cellHasFocus);
				comboBox.putClientProperty("renderIgnoringLevelInfo", null);
				JLabel label = null;
				// When the renderer returns a wrapper, the label is taken from its
				// originalRendererComponent property; otherwise the result itself is used if it is
				// a JLabel.
				if (result instanceof JComponent) {
					Object o = ( (JComponent) result)
							.getClientProperty("originalRendererComponent");
					if (o instanceof JLabel) {
						label = (JLabel) o;
					}
				}
				if (label == null && result instanceof JLabel) {
					label = (JLabel) result;
				}				
				// Highlighting needs a valid list, an available row, a non-null value, non-empty
				// text that differs from the value, and a label.
				if (list.isValid()
						&& isIndexAvailable(index)
						&& ( value != null )
						&& text.length() > 0 && !text.equals(value)
						&& label != null) {
					if (lastText == null || !lastText.equals(text)) {
						htmlCache.clear();
						lastText = text;
					}
					String lowerText = htmlCache.get(value);
					if (lowerText == null) {
						lowerText = ( label).getText();
						// Labels that already hold HTML keep their text and are not cached.
						if (!BasicHTML.isHTMLString(lowerText)) {
							// Each non-alphanumeric character is escaped so the typed text matches
							// literally: "a.b" becomes "a\.b" and does not match "axb".
							String pattern = text.replaceAll("([^A-Za-z0-9])",
									"\\\\$1");
							lowerText = HTMLUtils
									.escapeControlCharacters(lowerText);
							Pattern p = Pattern.compile(HTMLUtils
									.escapeControlCharacters(pattern),
									Pattern.CASE_INSENSITIVE);
							// Matching ignores case, but the bold part is cut from the label's own
							// text, so typing "AR" against a label "Star" gives "St<b>ar</b>".
							Matcher matcher = p.matcher(lowerText);
							if (matcher.find()) {
								StringBuffer sb = new StringBuffer();
								do {
									int indexOfFirst = matcher.start();
									int indexOfLast = matcher.end();									
									// quoteReplacement keeps any $ or backslash in the label text
									// literal in the replacement.
									matcher
											.appendReplacement(
													sb,
													Matcher.quoteReplacement("<b>"
															+ lowerText
																	.substring(
																			indexOfFirst,
																			indexOfLast)
															+ "</b>"));
								} while (matcher.find());
								matcher.appendTail(sb);
								lowerText = HTMLUtils.replaceSpaces(sb
										.toString());
							}
							// The result, highlighted or not, is converted by HTMLUtils and cached
							// for this value.
							lowerText = HTMLUtils.getHtmlString(lowerText, true);
							htmlCache.put(value, lowerText);
						}
					}
					label.setText(lowerText);
					label.setOpaque(true);
				}
				return result;
			}
		}
	}

	public static void main(String[] args) {
		try {
			// Look-and-feel failures are ignored, and the demo then runs with the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		JFrame frame = new JFrame("List autofiltering test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JComboBox comboBox = new JComboBox(new String[] {"Pikeman", "Archer", "Griffin",
				"Knight", "Monk", "Cavalier", "Angel", "Centaurus", "Dwarf",
				"Elf", "Pegasus", "Dendroid", "Unicorn", "Green Dragon",
				"Goblin", "Wulf Rider", "Orc", "Ogre", "Rough", "Cyclop",
				"Behemoth", "Troglodyte", "Harpy", "Beholder", "Medusa",
				"Minotaur", "Manticore", "Red Dragon", "Gremlin", "Gargoyle",
				"Stone Golem", "Mag", "Genie", "Naga", "Gigant", "Skeleton",
				"Deadwalker", "Spirit", "Vampire", "Lich", "Dead Knight",
				"Skeleton Dragon", "Imp", "Gog", "Hell Hound", "Demon",
				"Pit Fiend", "Efreeti", "Devil", "Gnoll", "Lizardman",
				"Serpent Fly", "Basilisk", "Gorgon", "Wyvern", "Hydra", "A-lot-of-my-favourite-music" });
		comboBox.setEditable(true);
		// Builds the filter directly on the editable combo's editor and then the view for
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, without enableAutoCompletion, so no uninitializer or
		// property listener is installed.
		TextComponentFilter listFilter = new TextComponentFilter(
				(JTextComponent) comboBox.getEditor().getEditorComponent(),
				comboBox.getModel());
		listFilter.setAutocompletionEnabled(true);
		getListFilterView(listFilter, listFilter, comboBox,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		frame.add(comboBox);
		// A second focusable field lets focus leave the combo, which triggers the focus-lost
		// hiding.
		frame.add(new JTextField(), BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}
}
