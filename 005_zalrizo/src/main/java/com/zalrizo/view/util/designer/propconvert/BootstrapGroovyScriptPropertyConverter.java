package com.zalrizo.view.util.designer.propconvert;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Class to use for Property interface implementations  
 * to store Groovy script property
 * 
 * 
 */
public class BootstrapGroovyScriptPropertyConverter extends BootstrapScriptPropertyConverter {

    /**
     * Each call parses with a new empty Binding, so scripts share no variables.
     */
    protected Object compileScript(String scriptCode) {
        return  new GroovyShell(new Binding()).parse(scriptCode);
    }

}
