/*
 * Status-bar view for RDF statuses. It plugs an RDFStatusViewProvider in NOTIFIABLE mode into the
 * generic up/down status bar. Its ordering places facility entries after all other entries and
 * sorts entries of the same kind by component name.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VUpDownStatusBarView;

import java.util.Comparator;

public class VRDFStatusBarView extends VUpDownStatusBarView<RDFStatusViewSpec> {
    
    public VRDFStatusBarView() {
        super();
    }
    
    @Override
    protected BaseUpDownStatusViewProvider<?> createProvider() {
        return new RDFStatusViewProvider(this, BaseUpDownStatusViewProvider.HandlingMode.NOTIFIABLE);
    }

    @Override
    protected Comparator<UpDownStatusViewEvent> getElementComparator() {
        return new Comparator<UpDownStatusViewEvent>() {
            public int compare(UpDownStatusViewEvent o1, UpDownStatusViewEvent o2) {
                // XOR is true when exactly one side is a facility event, and that side then sorts
                // later. Example: facility "A" against a non-facility "B" returns 1, so "B" comes
                // first. Two events of the same kind compare by name.
                return ((o1 instanceof FacilityUpDownStatusViewEvent) ^ (o2 instanceof FacilityUpDownStatusViewEvent)) ?
                        (o1 instanceof FacilityUpDownStatusViewEvent ? 1 : -1) :
                        o1.getComponentName().compareTo(o2.getComponentName());                 
            }
        };
    }

    /**
     * Marks an up/down event as belonging to a facility, so the comparator above can group it
     * separately.
     */
    public static class FacilityUpDownStatusViewEvent extends UpDownStatusViewEvent {
        private static final long serialVersionUID = 1L;
        public FacilityUpDownStatusViewEvent(Object source, boolean isActive, String facilityName) {
            super(source, isActive, facilityName);
        }
    }
    
}
