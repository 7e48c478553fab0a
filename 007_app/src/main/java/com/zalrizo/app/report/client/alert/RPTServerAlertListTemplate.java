/*
 * Template holding a list of server alert entries and an identifier, with a type that is one
 * constant name.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.util.template.ITemplate;

public class RPTServerAlertListTemplate implements ITemplate {

    public final static String TEMPLATE_TYPE = "Server Alert List";

    /**
     * Returned by the getter as held, without copying.
     */
    private RPTServerAlertManager.ServerAlertInfo[] serverAlertInfos;

    private Object identifier;
    
    public RPTServerAlertListTemplate(RPTServerAlertManager.ServerAlertInfo[] serverAlertInfos, Object identifier) {
        this.serverAlertInfos = serverAlertInfos;
        this.identifier = identifier;
    }

    public Object getIdentifier() {
        return identifier;
    }

    /**
     * The identifier can change after construction; the type cannot.
     */
    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getType() {
        return TEMPLATE_TYPE;
    }

    /**
     * @return the serverAlertInfos
     */
    public RPTServerAlertManager.ServerAlertInfo[] getServerAlertInfos() {
        return serverAlertInfos;
    }

}
