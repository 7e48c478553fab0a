/*
 * Layout target parameters plus a click count that defaults to one.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class ClickOnComponentParams extends LayoutParams {

    public int clicks = 1;
}
