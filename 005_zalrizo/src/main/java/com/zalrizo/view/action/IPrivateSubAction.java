package com.zalrizo.view.action;

/**
 * Marker interface which identifies private sub-actions.
 */

public interface IPrivateSubAction
{
}
