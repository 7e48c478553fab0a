/*
 * Details view for RDF statuses. It uses an RDFStatusViewProvider with a null handling mode, and
 * every component it creates carries the text "Live Data Feed" alongside its name and index.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsView;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

public class VRDFStatusDetailsView extends VUpDownStatusDetailsView<RDFStatusViewSpec> {

    @Override
    protected BaseUpDownStatusViewProvider<?> createProvider() {
        return new RDFStatusViewProvider(this, null);
    }
    
    @Override
    protected VUpDownStatusDetailsViewComponent createNewStatusViewComponentImpl(String componentName, int index) {
        return new VUpDownStatusDetailsViewComponent(componentName, index, "Live Data Feed");
    }

}
