/*
 * Registers the multiform view components with RPTViewSystem when install is called: a view
 * creator, an XML view spec converter and a view spec editor, each created fresh on every call.
 */
package com.zalrizo.report.view.system.multiform;

import com.zalrizo.report.multiform.edit.view.RPTMultiformViewSpecEditor;
import com.zalrizo.report.multiform.view.RPTMultiformViewCreator;
import com.zalrizo.report.multiform.view.xml.RPTXmlMultiformViewSpecConverter;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTViewSystem;

/** Installs the components for supporting multiform views.
 * 
 */
public class RPTMultiformViewInstaller implements IRPTElementViewInstaller {
    ////////////////////////////////////////////////////////////////////////////
    // IRPTElementViewInstaller implementation
    ////////////////////////////////////////////////////////////////////////////

    /** Installs all the necessary components
     */
    public void install() {
        // The three registrations run in this order, and an exception in one stops the ones after
        // it.
        RPTViewSystem.registerViewCreator(
            new RPTMultiformViewCreator());
        RPTViewSystem.registerViewSpecConverter(
            new RPTXmlMultiformViewSpecConverter());
        RPTViewSystem.registerViewSpecEditor(
            new RPTMultiformViewSpecEditor());
    }

}
