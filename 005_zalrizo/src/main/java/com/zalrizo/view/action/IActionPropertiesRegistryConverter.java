package com.zalrizo.view.action;

/**
 * Converts IActionPropertiesRegistry implementation into persistent string and
 * restores from persistent string.
 */
public interface IActionPropertiesRegistryConverter {

    /**
     * Unlike IActionPropertiesConverter, neither direction declares BadResourceException.
     */
    public IActionPropertiesRegistry convert(String persistentProperties);

    public String convert(IActionPropertiesRegistry properties);
}
