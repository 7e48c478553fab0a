/*
 * Subclasses the shared reports options; its private constructor blocks outside instantiation.
 */
package com.zalrizo.app.report.client.options;

public class RPTReportsOptions extends com.zalrizo.report.view.config.RPTReportsOptions {
    private RPTReportsOptions() {
    }    
}
