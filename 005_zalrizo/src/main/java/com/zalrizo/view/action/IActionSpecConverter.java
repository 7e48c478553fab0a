package com.zalrizo.view.action;

/**
 * IActionSpecConverter serves for specs converting from string representation to corresponding object and vice
 * versa.
 */
public interface IActionSpecConverter<Spec extends IActionSpec>
{
    /**
     * The spec class handled here, for example MapActionSpec.class.
     */
    Class<Spec> getSpecClass();

    /**
     * Converts spec to string
     * @param spec the spec to be converted
     * @return string representation of the spec
     */
    String specToString(Spec spec);

    /**
     * Parses string representation to spec
     * @param literal string representation of a Spec
     * @return converted spec object
     */
    Spec stringToSpec(String literal);
}
