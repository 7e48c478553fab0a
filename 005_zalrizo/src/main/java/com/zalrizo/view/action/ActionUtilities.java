/*
 * Static helpers for the application's Swing actions. They resolve which frame an event came from,
 * build actions by reflection and register them, and read accelerator keys and render them as
 * text. They also bind those keys into component input and action maps, search action registries,
 * answer customization and edit-permission questions, detect cycles in macro actions, compose
 * shortcut-conflict messages and log performed actions. Lookups usually try a registry given by
 * the caller first and fall back to the global one from ViewSystem. The class keeps no mutable
 * state: logging is switched by a system property read once at class load, and a fixed constant
 * decides how actions the current user may not run behave. Context-sensitive wrapping and
 * permission wrapping happen in one method, in that order, so the permission delegate ends up
 * outermost.
 */
package com.zalrizo.view.action;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.PermissionFactory;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IContextSensitiveAction.IEnabledStateProvider;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.VKeystrokeEditorPanel;
import com.zalrizo.view.framework.action.EmptyAction;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

/**
 * ActionUtilities
 *
 * Utility class
 */
public class ActionUtilities {

	/**
	 * Signature the reflective lookup in registerAction expects: a public constructor taking
	 * exactly one IActionProperties.
	 */
	private static final Class<?>[] actionConstructorParamTypes = new Class[] {
		IActionProperties.class
	};

    /**
     * Fixed to SHOW_ERROR_MESSAGE, so a forbidden action keeps the enabled state of the action it
     * wraps, and the denial is reported by a dialog when the action is run.
     */
    private final static ForbiddenActionComponentBehaviour forbiddenActionBehaviour = ForbiddenActionComponentBehaviour.SHOW_ERROR_MESSAGE;

	private ActionUtilities() {
	}

	/**
	 * Picks the frame in priority order: the target frame carried by a SequencingActionEvent, then
	 * the VFrame enclosing the source component, then the topmost frame. A null event goes
	 * straight to the topmost frame.
	 */
	public static VFrame getSourceFrame(ActionEvent event) {
		VFrame sourceWindow = null;
		if (event instanceof SequencingActionEvent) {
			sourceWindow = ((SequencingActionEvent) event).getTargetFrame();
		} else if (event != null && event.getSource() instanceof Component) {
			sourceWindow = VUtilityFunctions.getParentVFrame((Component) event.getSource());
		}
		if (sourceWindow == null) {
			sourceWindow = VFrame.getTopmostFrame();
		}
		return sourceWindow;
	}

    /**
     * Builds the action by calling its constructor with the properties registered under
     * identifier, then adds it to actionRegistry. A null class throws IllegalArgumentException.
     * Missing properties mean nothing is registered, and any reflective or registry failure is
     * logged and swallowed rather than thrown.
     */
    public static void registerAction(Class<? extends IAction> actionClass, Object identifier, IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) {
        if (actionClass != null && !actionClass.isInstance(IAction.class)) {
            IActionProperties actionProperties = actionPropertiesRegistry.getActionProperties(identifier);
            if (actionProperties != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Constructor<? extends IAction> constructor = (Constructor<? extends IAction>) actionClass.getConstructor(actionConstructorParamTypes);
                    IAction action = constructor.newInstance(actionProperties);
                    actionRegistry.registerAction(action);
                } catch (Exception e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
            }
        } else {
            throw new IllegalArgumentException(actionClass + " is not appropriate action class");
        }
    }

    /**
     * Accepts the accelerator either as a KeyStroke or as a string in KeyStroke.getKeyStroke
     * syntax such as "ctrl S". Any other value, no value, or a string that cannot be parsed gives
     * null.
     */
    public static KeyStroke getAcceleratorKeyStroke(Action action) {
        Object accKeyObj = action.getValue(Action.ACCELERATOR_KEY);
        if (accKeyObj instanceof KeyStroke) {
            return (KeyStroke) accKeyObj;
        }
        if (accKeyObj instanceof String) {
            return KeyStroke.getKeyStroke(accKeyObj.toString());
        }
        return null;
    }

    /**
     * Same conversion as the Action overload, but reads the value from an IActionProperties;
     * addRegistryShortcutConflicts relies on this to compare stored accelerators.
     */
    public static KeyStroke getAcceleratorKeyStroke(IActionProperties properties) {
        Object accKeyObj = properties.getProperty(Action.ACCELERATOR_KEY);
        if (accKeyObj instanceof KeyStroke) {
            return (KeyStroke) accKeyObj;
        }
        if (accKeyObj instanceof String) {
            return KeyStroke.getKeyStroke(accKeyObj.toString());
        }
        return null;
    }

    /**
     * Puts the modifier text first, adds a plus only when there are modifiers, then appends the
     * upper-cased key text. With the default English texts, control-S gives "Ctrl+S" and a bare F5
     * gives "F5".
     */
    public static String keyStrokeToString(KeyStroke accKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(KeyEvent.getKeyModifiersText(accKey.getModifiers()));
        if (builder.length() > 0) {
            builder.append('+');
        }
        builder.append(KeyEvent.getKeyText(accKey.getKeyCode()).toUpperCase());
        return builder.toString();
    }

	/**
	 * Each action's command key serves both as the action-map key and as the input-map value,
	 * which chains keystroke to command to action. focusConditionID picks which of the component's
	 * input maps receives the bindings. Null entries in the group are skipped.
	 */
	public static void registerKeyStrokes(JComponent jcomponent, int focusConditionID, IActionGroup actionGroup) {
        InputMap inputMap = jcomponent.getInputMap(focusConditionID);
        ActionMap actionMap = jcomponent.getActionMap();

        for (int i = 0; i < actionGroup.getActionCount(); ++i) {
            IAction action = actionGroup.getActionAt(i);
            if (action != null) {
                actionMap.put(action.getValue(Action.ACTION_COMMAND_KEY), action);
                inputMap.put(getAcceleratorKeyStroke(action), action.getValue(Action.ACTION_COMMAND_KEY));
            }
        }        				
	}

	/**
	 * Searches only the global registry. It looks for an action whose class is exactly
	 * configuredActionClass, not a subclass, and whose spec equals spec, and returns the first hit
	 * in identifier order or null. The cast is reached only after the exact class matched a type
	 * assignable to IConfiguredAction.
	 */
	public static IConfiguredAction<?> findConfiguredAction(Class<?> configuredActionClass, IActionSpec spec) {
		IConfiguredAction<?> configuredAction = null;
		if (IConfiguredAction.class.isAssignableFrom(configuredActionClass)) {
			IActionRegistry actionRegistry = ViewSystem.getActionRegistry();
			Object[] commandKeyArr = actionRegistry.getActionIdentifiers(); 
			for (int i = 0; i < commandKeyArr.length; ++i) {
				IAction action = actionRegistry.getAction(commandKeyArr[i]);
				if (action.getClass() == configuredActionClass && spec.equalsTo(((IConfiguredAction<?>)action).getSpec())) {
					configuredAction = (IConfiguredAction<?>)action;
					break;
				}
			}
		}
		return configuredAction;
	}

    public static boolean isEmptyAction(Class<?> cls) {
        return EmptyAction.class.isAssignableFrom(cls);
    }

	public static boolean isFolderAction(Class<?> cls) {
		return FolderAction.class.isAssignableFrom(cls);
	}

	public static boolean isFolderAction(IAction action) {
		return action instanceof FolderAction;
	}

	public static boolean isCheckableAction(IAction action) {
		return action instanceof CheckableAction;
	}

	/**
	 * Registries that do not support customization never report default presets; the same false
	 * fallback applies in the two customization checks below.
	 */
	public static boolean isDefaultPresetAction(IActionRegistry actionRegistry, Object commandKey) {
		return (actionRegistry instanceof ICustomizedActionRegistry) ? 
			((ICustomizedActionRegistry)actionRegistry).isDefaultAction(commandKey) : false;
	}

    /**
     * An action counts as customized when either its spec or its properties were changed.
     */
    public static boolean isActionCustomized(IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry, Object commandKey) {
        return isActionSpecCustomized(actionRegistry, commandKey) || areActionPropertiesCustomized(actionPropertiesRegistry, commandKey);
    }

	public static boolean isActionSpecCustomized(IActionRegistry actionRegistry, Object commandKey) {
		return (actionRegistry instanceof ICustomizedActionRegistry) ? 
				((ICustomizedActionRegistry)actionRegistry).isActionCustomized(commandKey) : false;
	}

	public static boolean areActionPropertiesCustomized(IActionPropertiesRegistry actionPropertiesRegistry, Object commandKey) {
		return (actionPropertiesRegistry instanceof ICustomizedActionPropertiesRegistry) ? 
				((ICustomizedActionPropertiesRegistry)actionPropertiesRegistry).isActionPropertiesCustomized(commandKey) : false;
	}

	/**
	 * Only folder actions have a default icon; every other class gets null.
	 */
	public static String getDefaultIconPath(Class<?> cls) {
		if (isFolderAction(cls)) {
			return "classpath://com/zalrizo/view/framework/action/images/Folder.gif";
		}
		//TODO maybe specify default icons for other types
		return null;
	}

	/**
	 * Folder actions get "folder", empty actions get "menu", and all other classes get an empty
	 * prefix. The folder test runs first, so a class that is both gets "folder".
	 */
	public static String getDefaultIdentifierPrefix(Class<?> cls) {
		if (isFolderAction(cls)) {
			return "folder";
		}
		if (isEmptyAction(cls)) {
			return "menu";
		}

        //TODO maybe specify default prefixes for other types
        return "";
    }

	/**
	 * Asks the global types registry, keyed by the action's runtime class.
	 */
	public static String getActionType(IAction action) {
		return ViewSystem.getActionTypesRegistry().getTypeByActionClass(action.getClass());
	}

    /**
     * Scans every identifier in turn. type is compared with equals on the passed string, so a null
     * type throws, while actions with no registered type are simply not matched.
     */
    public static IAction[] getActionsByType(IActionRegistry actionRegistry, String type) {
        List<IAction> resultActionList = new ArrayList<IAction>();

        Object[] identifiers = actionRegistry.getActionIdentifiers();
        for (int i = 0; i < identifiers.length; ++i) {
            IAction action = actionRegistry.getAction(identifiers[i]);
            if (type.equals(getActionType(action))) {
                resultActionList.add(action);
            }
        }
        
        return resultActionList.toArray(new IAction[resultActionList.size()]);
    }

	/**
	 * Looks only in the global registry.
	 */
	public static IAction getActualAction(Object actionId) {
		return getActualAction(actionId, null);
	}

	/**
	 * Tries actionRegistry first and falls back to the global registry; a null actionRegistry
	 * reduces this to the global lookup.
	 */
	public static IAction getActualAction(Object actionId, IActionRegistry actionRegistry) {
		return getActualAction(actionId, actionRegistry, ViewSystem.getActionRegistry());
	}

	/**
	 * Either registry may be null and is then skipped; when both know actionId, the first registry
	 * wins.
	 */
	public static IAction getActualAction(Object actionId, IActionRegistry firstActionRegistry, IActionRegistry secondActionRegistry) {
		IAction action = null;
		if (null != firstActionRegistry) {
			action = firstActionRegistry.getAction(actionId);
		}
		if (null == action && null != secondActionRegistry) {
			action = secondActionRegistry.getAction(actionId);
		}
		return action;
	}

	/**
	 * Only configured actions whose spec is a macro can form a cycle; the action's command key is
	 * the id searched for among the macro's sub-actions.
	 */
	public static boolean checkCircularDependency(IActionRegistry actionRegistry, IConfiguredAction<?> configuredAction) {
		boolean result = false;
		IActionSpec actionSpec = configuredAction.getSpec();
		if (actionSpec instanceof IMacroActionSpec) {
			result = checkCircularDependency(actionRegistry, (IMacroActionSpec)actionSpec, configuredAction.getValue(Action.ACTION_COMMAND_KEY));
		}
		return result;
	}

	/**
	 * Depth-first search through nested macros for actionId. Each sub-action id is first compared
	 * directly, then resolved through actionRegistry or, failing that, the global registry, and
	 * any macros found are searched in turn. For example, if macro A lists B and C and B is a
	 * macro listing A, checking A finds A inside B and returns true. The loop stops at the first
	 * hit, and a null sub-action list means no cycle.
	 */
	public static boolean checkCircularDependency(IActionRegistry actionRegistry, IMacroActionSpec macroActionSpec, Object actionId) {
		boolean result = false;
		Object[] actionIds = macroActionSpec.getSubActionIds();
		for (int index = 0; null != actionIds && index < actionIds.length; ++index) {
			if (actionId.equals(actionIds[index])) {
				result = true;
			} else {
				IAction subAction = actionRegistry != null ? actionRegistry.getAction(actionIds[index]) : null;
				if (null == subAction) {
					subAction = ViewSystem.getActionRegistry().getAction(actionIds[index]);
				}
				if (subAction instanceof IConfiguredAction) {
					IActionSpec subActionSpec = ((IConfiguredAction<?>)subAction).getSpec();
					if (subActionSpec instanceof IMacroActionSpec) {
						result = checkCircularDependency(actionRegistry, (IMacroActionSpec)subActionSpec, actionId);
					}
				}
			}
			if (result) {
				break;
			}
		}
		return result;
	}

    /**
     * Appends the accelerator text unless the tooltip already contains it, ignoring case. With
     * accelerator control-S, "Save" becomes "Save (Ctrl+S)", null or empty becomes "Ctrl+S", and
     * "Save (ctrl+s)" is returned unchanged. Without an accelerator the tooltip is returned as
     * given.
     */
    public static String updateTooltip(String toolTip, Action action) {
        KeyStroke accKey = action != null ? getAcceleratorKeyStroke(action) : null;
        if (accKey != null) {
            String accKeyStr = keyStrokeToString(accKey);
            if (toolTip == null || toolTip.toLowerCase().indexOf(accKeyStr.toLowerCase()) < 0) {
                if (toolTip == null || toolTip.length() <= 0) {
                    toolTip = accKeyStr;
                } else {
                    toolTip += " (" + accKeyStr + ')';
                }
            }
        }
        return toolTip;
    }

    /**
     * Collects every reason keyStroke cannot be used for identifier: the keystroke policy check,
     * other actions in the global properties registry and in a frame-level registry, and Swing's
     * own bindings. It returns null when keyStroke is null or nothing conflicts. One conflict
     * gives a single sentence; several give a header followed by one indented line per conflict.
     */
    public static String getShortcutConflict(KeyStroke keyStroke, Object identifier, IActionPropertiesRegistry actionPropertiesRegistry) {
        String message = null;
        if (keyStroke == null) {
            return message;
        }
        ArrayList<String> conflicts = new ArrayList<String>();

        ICustomizedActionPropertiesRegistry registry = ViewSystem.getActionPropertiesRegistry();

        // Passing the global registry would make it be scanned twice, so it is dropped here. Like
        // a null argument, it is then replaced by the active window's registry when that window is
        // a VFrame.
        if (registry == actionPropertiesRegistry) {
            actionPropertiesRegistry = null;
        }
        if (actionPropertiesRegistry == null) {
            Window activeWindow = FrameManagerRegistry.getInstance().getActiveWindow();
            if (activeWindow instanceof VFrame) {
                actionPropertiesRegistry = ((VFrame) activeWindow).getActionPropertiesRegistry();
            }
        }

        // The check with false runs first, and a keystroke failing it is reported as not
        // acceptable. Only a keystroke that passes is tested with true and may be reported as not
        // recommended, so at most one policy entry is added.
        if (!VKeystrokeEditorPanel.isKeystrokeValid(keyStroke, false)) {
            conflicts.add("general policy (shortcut is not acceptable)");
        } else if (!VKeystrokeEditorPanel.isKeystrokeValid(keyStroke, true)) {
            conflicts.add("general policy (shortcut is not recommended)");
        }

        addRegistryShortcutConflicts(keyStroke, identifier, registry, conflicts);

        addRegistryShortcutConflicts(keyStroke, identifier, actionPropertiesRegistry, conflicts);

        List swingShortcuts = ViewSystem.getSwingShortcuts(keyStroke);
        if (swingShortcuts != null) {
            Pair swingPair;
            // The loop body reads the next pair and the update clause then adds its message, so
            // each Swing binding yields one entry of the form system shortcut for "first::second".
            for (Iterator iterator = swingShortcuts.iterator(); iterator.hasNext(); conflicts.add("system shortcut for \"" + swingPair.getFirst() + "::" + swingPair.getSecond() + '\"')) {
                swingPair = (Pair) iterator.next();
            }
        }
        if (conflicts.size() > 0) {
            if (conflicts.size() > 1) {
                StringBuilder builder = new StringBuilder("Shortcut conflicts with:\n");
                for (String conflict : conflicts) {
                    builder.append("  - ").append(conflict).append('\n');
                }
                message = builder.toString();
            } else {
                message = "Shortcut conflicts with " + conflicts.get(0) + ".";
            }
        }
        return message;
    }

    /**
     * The entry for identifier is skipped, so an action never conflicts with itself. Accelerators
     * here may be KeyStrokes or strings, and blank ones are ignored. The description falls back from short
     * to long description; the name must be present.
     */
    private static void addRegistryShortcutConflicts(KeyStroke keyStroke, Object identifier, IActionPropertiesRegistry actionPropertiesRegistry, ArrayList<String> conflicts) {
        if (actionPropertiesRegistry != null && keyStroke != null) {
            Object[] actionPropertiesIdsArr = actionPropertiesRegistry.getActionPropertiesIdentifiers();
            for (int index = 0; index < actionPropertiesIdsArr.length; ++index) {
                if (!actionPropertiesIdsArr[index].equals(identifier)) {
                    IActionProperties actionProperties = actionPropertiesRegistry.getActionProperties(actionPropertiesIdsArr[index]);

                    Object accelKey = actionProperties.getProperty(Action.ACCELERATOR_KEY);

                    if (accelKey != null && accelKey.toString().trim().length() > 0) {
                        KeyStroke accelKeyStroke = getAcceleratorKeyStroke(actionProperties);
                        if (keyStroke.equals(accelKeyStroke)) {
                            String name = actionProperties.getProperty(Action.NAME).toString();

                            String tooltip = (String) actionProperties.getProperty(Action.SHORT_DESCRIPTION);
                            if (tooltip == null || tooltip.trim().length() == 0) {
                                tooltip = (String) actionProperties.getProperty(Action.LONG_DESCRIPTION);
                            }
                            conflicts.add("shortcut for action \"" + name + '\"'
                                    + ((tooltip != null && tooltip.trim().length() != 0) ? " (" + tooltip + ')' : ""));
                        }
                    }
                }
            }
        }
    }

	/**
	 * Registries are consulted only when a topmost frame exists and identifier is not null: the
	 * frame's registry first, then the global one. Otherwise the method returns null without
	 * trying the global registry.
	 */
	public static IAction findDefaultOrCustomAction(Object identifier) {
		IAction action = null;

        VFrame frame = VFrame.getTopmostFrame();
        if (frame != null && identifier != null) {
            action = ActionUtilities.getActualAction(identifier, frame.getActionRegistry());
        }
		return action;
	}

	/**
	 * Without a types registry, editing is refused; isActionTypePermittedForEdit uses the same
	 * false default.
	 */
	public static boolean isActionEditingPermitted(IAction action) {
        boolean result = false;
		ActionTypesRegistry typesRegistry = ViewSystem.getActionTypesRegistry();
        if (typesRegistry != null) {
        	result = typesRegistry.isActionEditingPermitted(action);
        }
        return result;
	}

	public static boolean isActionTypePermittedForEdit(String actionType) {
        boolean result = false;
		ActionTypesRegistry typesRegistry = ViewSystem.getActionTypesRegistry();
        if (typesRegistry != null) {
        	result = typesRegistry.isActionTypePermittedForEdit(actionType);
        }
        return result;
	}

	/**
	 * An empty input returns the shared empty array instead of allocating a new one; otherwise the
	 * ids keep the order of actions. A null element throws.
	 */
	public static Object[] getActionIdentifiers(IAction[] actions) {
		int actionCount = actions.length;
		if (actionCount == 0) {
			return EmptyArrays.OBJECT_ARRAY;
		}
		Object[] actionIds = new Object[actionCount];
		for (int j = 0; j < actionCount; ++j) {
			actionIds[j] = actions[j].getIdentifier();
		}
		return actionIds;
	}

    /**
     * Read once from the system property enableActionLogging when the class loads, so later
     * changes to the property have no effect. Boolean.getBoolean gives true only for "true",
     * ignoring case.
     */
    private static boolean actionLoggingEnabled = Boolean.getBoolean("enableActionLogging");

    /**
     * Logs only when the event modifiers carry the first mouse button mask.
     */
    public static void logButtonActionIfNecessary(AbstractButton button, ActionEvent ae) {
        if (actionLoggingEnabled && (ae.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            logActionPerformance(button.getAction(), null);
        }
    }

    /**
     * Follows the component's key bindings to find the action the keystroke is bound to under the
     * given condition. Nothing is logged for a disabled component, a missing map, or a binding
     * named "released". For a button, its own action is logged in preference to the bound one, but
     * only while the bound action exists and is enabled.
     */
    public static void logButtonActionIfNecessary(JComponent comp, KeyStroke keyStroke, int condition) {
        if (actionLoggingEnabled) {
            InputMap inputMap = comp.getInputMap(condition);
            ActionMap actionMap = comp.getActionMap();

            if (inputMap != null && actionMap != null && comp.isEnabled()) {
                Object actionKey = inputMap.get(keyStroke);
                if (!"released".equals(actionKey)) {
                    Action action = actionKey != null ? actionMap.get(actionKey) : null;

                    if (comp instanceof AbstractButton) {
                        AbstractButton button = (AbstractButton) comp;
                        if (action != null && action.isEnabled()) {
                            if (button.getAction() != null) {
                                logActionPerformance(button.getAction(), keyStroke);
                            } else {
                                logActionPerformance(action, keyStroke);
                            }
                        }
                    } else {
                        logActionPerformance(action, keyStroke);
                    }
                }
            }
        }
    }

    /**
     * Null or disabled actions are not logged. The action is shown by its command key in quotes,
     * else by a non-empty name in brackets, else not at all. A shortcut and a checkable action's
     * selected state are appended, e.g. Performing action 'save' invoked by shortcut 'Ctrl+S'.
     */
    private static void logActionPerformance(Action action, KeyStroke keyStroke) {
        if (action != null && action.isEnabled()) {
            Object actionCommandKey = action.getValue(Action.ACTION_COMMAND_KEY);
            String actionRepresentation = null;
            if (actionCommandKey != null) {
                actionRepresentation = "'" + actionCommandKey + '\'';
            } else {
                Object name = action.getValue(Action.NAME);
                if (name != null && !name.toString().isEmpty()) {
                    actionRepresentation = '[' + name.toString() + ']';
                }
            }
            if (actionRepresentation != null) {
                String text = "Performing action " + actionRepresentation;

                if (keyStroke != null) {
                    text += " invoked by shortcut '" + keyStrokeToString(keyStroke) + '\'';
                }

                if (action instanceof CheckableAction) {
                    text += " (selected: " + ((CheckableAction) action).isSelected() + ')';
                }

                GlobalSystem.getLogFacility().debug().write(text);
            }
        }
    }

	/**
	 * A context-sensitive action that supplies a state provider is wrapped first. Then, when
	 * security is on and a permission is registered for the action's id, an action the current
	 * user may not run is wrapped again, outermost, in a permission delegate. That delegate checks
	 * permission again when its enabled state is read and when it is performed, so it reflects the
	 * user ticket at that moment.
	 */
	public static IAction wrapContextSensitiveActionIfNeeded(IAction action, IActionContext actionContext) {
		if (action instanceof IContextSensitiveAction) {
			IEnabledStateProvider stateProvider = ((IContextSensitiveAction)action).createEnabledStateProvider(actionContext);
			if (null != stateProvider) {
				action = ContextSensitiveActionDelegate.createDelegate(action, stateProvider);
			}
		}
		if (GlobalSystem.isUseSecurity()) {
			String actionIdStr = action.getIdentifier().toString();
			if (isPermissionRegistered(actionIdStr)) {
				UserTicket ticket = GlobalSystem.getUserTicket();
				if (!isPermittedForUser(ticket, actionIdStr)) {
					PermissionedActionStateProvider stateProvider = new PermissionedActionStateProvider(action);
					action = new PermissionedActionDelegate(action, stateProvider);
				}
			}
		}
		return action;
	}

    /**
     * The permission name is derived from the action id; a factory of a type other than
     * PermissionFactory makes the cast throw ClassCastException.
     */
    private static boolean isPermissionRegistered(String actionId) {
        String permissionId = BasePermission.buildPermissionName(actionId);
        PermissionFactory permFactory = (PermissionFactory) SecuritySystem.getInstance().getPermissionFactory();
        return permFactory.isRegisteredPermission(permissionId);
    }

	/**
	 * Denies access when the factory gives no permission or one whose id is "non_granted", without
	 * asking SecurityService; otherwise the ticket decides. The permission is built for the
	 * current process type with execution parameters.
	 */
	private static boolean isPermittedForUser(UserTicket ticket, String actionId) {
		String processType = GlobalSystem.getProcessType();
		BasePermission permission = SecuritySystem.getInstance().getPermissionFactory().
                createPermission(processType, actionId, ActionPermission.createExecutionParameterContainer());
        return permission != null && !"non_granted".equals(permission.getPermissionId()) 
				&& SecurityService.checkPermission(ticket, permission);
	}

	/**
	 * Runs the wrapped action if no permission is registered for its id, or if the user is
	 * permitted at the moment it is performed. A denied run shows an error dialog when the fixed
	 * behaviour is SHOW_ERROR_MESSAGE and is otherwise dropped without notice.
	 */
	private static class PermissionedActionDelegate extends ContextSensitiveActionDelegate {

		protected PermissionedActionDelegate(IAction baseAction, IEnabledStateProvider enabledStateProvider) {
			super(baseAction, enabledStateProvider);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			String actionIdStr = getIdentifier().toString();

			if (isPermissionRegistered(actionIdStr)) {
                UserTicket ticket = GlobalSystem.getUserTicket();
                if (isPermittedForUser(ticket, actionIdStr)) {
                    super.actionPerformed(ae);
                } else {
                    if (forbiddenActionBehaviour == ForbiddenActionComponentBehaviour.SHOW_ERROR_MESSAGE) {
                        JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(null), "Action '" + getIdentifier() + "' is not permitted", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
					
            } else {
                super.actionPerformed(ae);
            }
        }
	}

	/**
	 * Only the DISABLE_ACTION_COMPONENT behaviour reports a denied action as disabled; in every
	 * other case the wrapped action's own enabled state is passed through. Permission is looked up
	 * on each call.
	 */
	private static class PermissionedActionStateProvider implements IEnabledStateProvider {

		private final IAction action;

		public PermissionedActionStateProvider(IAction action) {
			this.action = action;
		}

        @Override
		public boolean isEnabled() {
            boolean enabled;
			String actionIdStr = action.getIdentifier().toString();
            if (isPermissionRegistered(actionIdStr)) {
                UserTicket ticket = GlobalSystem.getUserTicket();
                if (isPermittedForUser(ticket, actionIdStr)) {
                    enabled = action.isEnabled();
                } else {
                    if (forbiddenActionBehaviour == ForbiddenActionComponentBehaviour.DISABLE_ACTION_COMPONENT) {
                        enabled = false;
                    } else {
                        enabled = action.isEnabled();
                    }
                }
            } else {
                enabled = action.isEnabled();
            }

            return enabled;
		}

        /**
         * Keeps no listener, so a change in permission is seen only when isEnabled is asked again.
         */
        @Override
		public void setChangeListener(WeakReference<ChangeListener> weakReference) {
		}

	}

    private enum ForbiddenActionComponentBehaviour {

        DISABLE_ACTION_COMPONENT("disableActionComponent"), SHOW_ERROR_MESSAGE("showErrorMessage");

        public static final ForbiddenActionComponentBehaviour DEFAULT_MODE = DISABLE_ACTION_COMPONENT;

        private String modeName;

        ForbiddenActionComponentBehaviour(String modeName) {
            this.modeName = modeName;
        }

        /**
         * Matches by mode name with UtilityFunctions.eq. An unrecognized name, including null,
         * gives DEFAULT_MODE, which is DISABLE_ACTION_COMPONENT, rather than null.
         */
        public static ForbiddenActionComponentBehaviour valueOfName(String modeName) {
            ForbiddenActionComponentBehaviour result = null;
            for (ForbiddenActionComponentBehaviour mode : values()) {
                if (UtilityFunctions.eq(modeName, mode.modeName)) {
                    result = mode;
                    break;
                }
            }
            return result == null ? DEFAULT_MODE : result;
        }
    }

}
