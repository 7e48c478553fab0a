package com.zalrizo.view.action;

/**
 * Action resources must implement {@link IActionResource}, for instance, {@link IActionRegistry},
 * {@link IActionPropertiesRegistry}, etc.
  */
public interface IActionResource {
}
