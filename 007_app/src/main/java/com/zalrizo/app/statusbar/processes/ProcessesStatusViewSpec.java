/*
 * Spec for the processes status view that also builds a static registry from the system's process
 * types and names. Each key is a component shown in the view, mapped to the backend process
 * descriptors it stands for. The static helpers translate between the two forms by splitting on
 * "::". Every constructor rebuilds ALL_PROCESSES from that registry, so the lookups used by the
 * provider expect a spec to have been constructed first.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.statusbar.UpDownStatusViewSpec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessesStatusViewSpec extends UpDownStatusViewSpec {

    static String[] ALL_PROCESSES;
    /**
     * Shared by all instances and only ever added to. Rebuilding overwrites each key with a fresh
     * list.
     */
    private static Map<String, List<String>> componentsByDescriptor = new HashMap<String, List<String>>();
    
    public ProcessesStatusViewSpec(String title) {
        super(title);
        ALL_PROCESSES = loadAllProcesses();
    }

    public ProcessesStatusViewSpec(String[] componentNames, Color goodStateColor, Color badStateColor, Boolean hideDown,
            Boolean all, Boolean singleDown, String title) {
        super(componentNames, goodStateColor, badStateColor, hideDown, all, singleDown, title);  
        ALL_PROCESSES = loadAllProcesses();
    }

    public String[] getAllComponents() {
        return ALL_PROCESSES;
    }
    
    /**
     * Returns the part after the first "::" of each descriptor registered for the component, or ""
     * where there is none. For example, ["T", "T::n"] gives ["", "n"]. The argument must be a
     * registered key.
     */
    static String[] getPossibleSystemProcessNames(String prcessDescriptor) {
        String[] processes = componentsByDescriptor.get(prcessDescriptor).toArray(new String[componentsByDescriptor.get(prcessDescriptor).size()]);
        String[] result = new String[processes.length];
        for(int i = 0; i < processes.length; i++)
            result[i] = processes[i].indexOf("::") == -1 ? "" : processes[i].substring(processes[i].indexOf("::")+"::".length());
        return result;
    }
    
    static String getProcessType(String componentName) {
        return componentName.indexOf("::") == -1 ? componentName : componentName.substring(0, componentName.indexOf("::"));
    }
    
    
    /**
     * Reverse lookup by a linear scan over every list. It returns the first key whose list holds
     * the descriptor, in HashMap order, and returns null with a warning when no list holds it.
     */
    static String getStatusViewProcessDescriptor(String processDescriptor) {
        for(String key : componentsByDescriptor.keySet()) {
            for(String name : componentsByDescriptor.get(key)) {
                if(name.equals(processDescriptor))
                    return key;
            }
        }
        GlobalSystem.getLogFacility().warning().write("Process " + processDescriptor + " was not configured correctly");
        return null;
    }
    
    static String[] getPossibleSystemProcessDescriptors(String descriptor) {
        return componentsByDescriptor.get(descriptor).toArray(new String[componentsByDescriptor.get(descriptor).size()]);
    }

    private static boolean containsElement(Object element, Object[] array) {
        return UtilityFunctions.indexOfInArray(element, array) != -1;
    }
    
    private static String[] loadAllProcesses() {
        String[] processTypes = GlobalSystem.getProcessNamesProvider().getAllProcessTypes();
        for(String processType : processTypes) {
            String[] processNames = GlobalSystem.getProcessNamesProvider().getProcessNames(processType);
            if(containsElement(processType, processNames)^(containsElement("", processNames) || processNames.length == 0) || processNames.length >=1){
                // new process type 
                List<String> components = new ArrayList<String>();
                components.add(processType);
                // With exactly one name, that name is joined to the type's own entry. Otherwise
                // the type itself is used as the name.
                String name = processNames.length == 1 ? processNames[0] : processType;
                components.add(UtilityFunctions.arrayToStringWithoutEmptyElements("::", new String[]{processType, name}));
                // Removes "" and the name already used, so they do not get separate keys below.
                processNames = UtilityFunctions.excludeFromArray(processNames, new String[]{"", name});
                componentsByDescriptor.put(processType, components);
            }
            // Each remaining name gets its own key, whose list holds only the type and name joined
            // by "::".
            for(String processName : processNames) {
                String descriptor = UtilityFunctions.arrayToStringWithoutEmptyElements("::", new String[]{processType, processName});
                List<String> components = new ArrayList<String>();
                components.add(descriptor);
                componentsByDescriptor.put(descriptor, components);
            }
        }
        // The keys, in HashMap order, are the component names the view offers.
        return componentsByDescriptor.keySet().toArray(new String[componentsByDescriptor.size()]);
    }
    
    @Override
    protected boolean isScheduleSupported() {
        return false;
    }
}
