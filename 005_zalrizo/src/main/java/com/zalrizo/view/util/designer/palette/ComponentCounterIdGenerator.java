package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.map.ObjectToIntHashMap;

/**
 * Usage of this class is as follows:
 * <code>
 * ComponentCounterIdGenerator someComponentIdGenerator = new SomeComponentIdGenerator();
 * for (IVPaletteComponent component : someComponentsToBeGeneratedIdsFor) {
 *     String generatedId = someComponentIdGenerator.generateId(component);
 *     ... // doing something useful with generatedId
 * }
 * </code>
 *
 */
abstract class ComponentCounterIdGenerator implements IComponentIdGenerator {
	/** name-id separator */
	static final String NAME_ID_SEPARATOR = "-";

	/** map for incrementing ids */
    private  ObjectToIntHashMap<String> counters = new ObjectToIntHashMap<String>();

	/**
	 * Default constructor.
	 */
	public ComponentCounterIdGenerator() {
		super();
	}

    @Override
    public String generateId(IVPaletteComponent component) {
        String componentName = getComponentName(component);
        int accountNumber = accountComponent(component);
        // The first component of a name gets the bare name and later ones get a numeric suffix,
        // e.g. Button, Button-1, Button-2.
        return accountNumber > 0 ? componentName + NAME_ID_SEPARATOR + accountNumber : componentName;
    }

    @Override
    public void reset() {
        counters.clear();
    }

    @Override
    public void registerExistingComponent(IVPaletteComponent component, String componentId) {
        // An id with no digits after its last separator counts as 0, so "Button" reserves the bare
        // name and the next id is Button-1. "Button-7" reserves up to 7, so the next id is
        // Button-8.
        int counter = 0;
        if (componentId.contains(NAME_ID_SEPARATOR)) {
            String suffix = componentId.substring(componentId.lastIndexOf(NAME_ID_SEPARATOR) + 1);
            if (suffix.matches("\\d+")) {
                counter = Integer.parseInt(suffix);
            }
        }
        String componentName = getComponentName(component);
        int current = counters.get(componentName);
        if (current == Integer.MIN_VALUE) {
            current = 0;
        }
        // Only raises the counter, so registering ids in any order keeps the highest suffix seen.
        if (current <= counter) {
        	counters.put(componentName, counter);
        }
    }

    /** Increments and returns the counter for the component's name, starting at 0. */
    int accountComponent(IVPaletteComponent component) {
        String componentName = getComponentName(component);
        int current = counters.get(componentName);
        // MIN_VALUE is treated as no entry for this name, so the first call for a name yields 0.
        int count = (current == Integer.MIN_VALUE) ? 0 : current + 1;
        counters.put(componentName, count);
        return count;
    }

    protected abstract String getComponentName(IVPaletteComponent component);
}
