/*
 * Holds one action property's name and type, both fixed at construction; toString joins them, e.g.
 * "Name:String".
 */
package com.zalrizo.view.action;

/**
 * Specification of an action property read from the ActionPropertySpec elements of an action
 * property spec resource: the property's name and type.
 */
public class ActionPropertySpec implements IActionPropertySpec {

    private final String name;

    private final String type;

    public ActionPropertySpec(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return name + ":" + type;
    }
}
