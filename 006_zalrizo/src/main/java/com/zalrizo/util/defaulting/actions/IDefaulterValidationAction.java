package com.zalrizo.util.defaulting.actions;

/**
 * Marks an action that only validates; <code>Defaulter</code> runs these only when asked to validate.
 */
public interface IDefaulterValidationAction extends IDefaulterAction
{
}
