/*
 * Makes composite table views available by registering their view creator and XML spec converter
 * with RPTViewSystem; it registers no spec editor and no sub-view creators.
 */
package com.zalrizo.report.view.system.mditable;

import com.zalrizo.report.mditable.view.RPTCompositeTableViewCreator;
import com.zalrizo.report.mditable.view.xml.RPTXmlCompositeTableViewSpecConverter;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTViewSystem;

public class RPTCompositeTableViewInstaller implements IRPTElementViewInstaller {
    
    @Override
    public void install() {
        RPTViewSystem.registerViewCreator(new RPTCompositeTableViewCreator());
        RPTViewSystem.registerViewSpecConverter(new RPTXmlCompositeTableViewSpecConverter());
    }
}
