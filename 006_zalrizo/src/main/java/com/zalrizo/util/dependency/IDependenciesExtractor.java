package com.zalrizo.util.dependency;

/**
 * Tells which entities an entity depends on (see <code>DependenciesChecker</code>).
 */
public interface IDependenciesExtractor
{
    /**
     * @return the ids of the entities the entity depends on
     * @throws EntityNotFoundException if there is no entity with the id
     */
    public Object[] getDependencies(Object entityId) throws EntityNotFoundException;
}
