package com.zalrizo.util.domainterm;

/**
 * Translates the domain terms by which rules name fields into the field identifiers of the data
 * the rules run on.
 */
public interface IDomainTermConverter
{
    /**
     * @return the field identifier of the term, or null when the term names no field of the data
     */
    Object translateFieldName(Object term);
}
