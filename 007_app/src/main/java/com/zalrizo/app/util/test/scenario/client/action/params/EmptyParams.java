/*
 * Parameter type for actions that read no attributes at all.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class EmptyParams {

}
