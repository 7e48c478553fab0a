package com.zalrizo.view;

/**
 * Used to provide data for action invocations
 * 
 */

public interface IActionDataProvider {

}
