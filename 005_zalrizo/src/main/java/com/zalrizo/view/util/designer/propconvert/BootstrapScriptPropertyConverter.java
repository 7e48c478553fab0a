package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

/**
 * Abstract property converter which should be extended to work with 
 * particular script format (see {@link #compileScript(String)})
 * 
 * 
 */
public abstract class BootstrapScriptPropertyConverter extends
        CDATAPropertyConverter<BootstrapScriptPropertyMetaData.BootstrapScript> {

    @Override
    protected String valueToString(BootstrapScriptPropertyMetaData.BootstrapScript scriptValue) {
        // Only the source text is saved; the compiled object is rebuilt from it when the property
        // is read.
        return scriptValue.getSourceCode();
    }
    

    @Override
    protected BootstrapScriptPropertyMetaData.BootstrapScript stringToValue(String scriptSourceCode) {
        
        // The script is compiled as soon as it is read, so invalid source fails while the property
        // is loaded.
        Object compiledScriptObject = compileScript(scriptSourceCode);
        
        return new BootstrapScriptPropertyMetaData.BootstrapScript<Object>(scriptSourceCode, compiledScriptObject);
    }


    /**
     * Produces compiled script object depending on script format and script source code passed
     * @param scriptSourceCode
     * @return Compiled script 
     */
    protected abstract Object compileScript(String scriptSourceCode);

}
