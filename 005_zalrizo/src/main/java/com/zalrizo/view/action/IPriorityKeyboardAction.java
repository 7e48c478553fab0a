package com.zalrizo.view.action;

import javax.swing.Action;

/**
 * IPriorityKeyboardAction is used to mark the actions which are registered in {@link PriorityKeyboardActionRegistry} as priority keyboard bindings.
 */

public interface IPriorityKeyboardAction extends Action
{
}
