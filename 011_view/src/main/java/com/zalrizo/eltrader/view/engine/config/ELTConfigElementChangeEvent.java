/*
 * Carries the old and new ConfigElement of a configuration change; the constructor stores both as
 * given, so either may be null.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

public class ELTConfigElementChangeEvent {
    ConfigElement old_;
    ConfigElement new_;

    public ELTConfigElementChangeEvent(ConfigElement old, ConfigElement _new) {
        this.old_ = old;
        this.new_ = _new;
    }

    public ConfigElement getOld() {
        return old_;
    }

    public ConfigElement getNew() {
        return new_;
    }
}
