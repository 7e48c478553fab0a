/*
 * An action spec whose content is a map of string parameters. Two specs are equal when the
 * inherited check passes and the maps are equal; a null map throws at that point.
 */
package com.zalrizo.view.action;

import java.util.Map;

public class MapActionSpec extends AbstractActionSpec
{
    private Map<String, String> parameters;

    public MapActionSpec(Map<String, String> parameters)
    {
        this.parameters = parameters;
    }

    public Map<String, String> getParameters()
    {
        return parameters;
    }

    public boolean equalsTo(IActionSpec spec)
    {
        return super.equalsTo(spec) && parameters.equals(((MapActionSpec) spec).parameters);
    }

}
