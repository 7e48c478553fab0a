/*
 * Keeps a fixed snapshot of resource names and of button state settings per action id. Both are
 * copied at construction and wrapped as unmodifiable. A null map makes every lookup return null
 * and the id set empty.
 */
package com.zalrizo.view.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExternalButtonStateSettings {
    protected List<String> resourceNames_;

    
    protected Map<Object, ButtonStateSettings> map_ = new HashMap<Object, ButtonStateSettings>();

    
    public ExternalButtonStateSettings(List<String> resourceNames, Map<Object, ButtonStateSettings> map) {
        // The list is copied, so later changes to the caller's list are not seen; a null list
        // makes the ArrayList copy throw NullPointerException.
        this.resourceNames_ = Collections.unmodifiableList(
            new ArrayList<String>(resourceNames));

        this.map_ = (map != null) ?
            Collections.unmodifiableMap(new HashMap<Object, ButtonStateSettings>(map)) : null;

    }

    public ButtonStateSettings getSettings(Object actionId) {
        return (map_ != null) ? map_.get(actionId) : null;
    }

    public Set getActionIds() {
        return (map_ != null) ? map_.keySet() : Collections.emptySet();
    }

    public List<String> getResourceNames() {
        return resourceNames_;
    }

} // eof ExternalButtonStateSettings
