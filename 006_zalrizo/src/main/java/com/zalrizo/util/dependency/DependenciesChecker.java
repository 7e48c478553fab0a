/*
 * Checks and orders entities by the dependencies an IDependenciesExtractor reports for each id,
 * where a null result means the entity depends on every other id in the given array. A depth-first
 * walk keeps the current path in an array indexed by recursion level, throwing
 * CyclicDependenciesException when an id repeats on it and ExtraDependenciesException when a
 * dependency lies outside the given ids. The ordering methods first run that walk for each id,
 * then give every dependency a higher priority than the entities needing it and sort by descending
 * priority, so dependencies come first.
 */
package com.zalrizo.util.dependency;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.Iterator;

/** Helper class that helps to build dependencies tree. */
public class DependenciesChecker
{
    /**
     * Names the entity kind in every exception this checker throws; never null.
     */
    private String entityType_;

    /**
     * Lazily created by getDefaultInstance under synchronization, using the entity type "entity".
     */
    private static DependenciesChecker  DefaultInstance_;
    public static synchronized DependenciesChecker getDefaultInstance()
    {
        if (DefaultInstance_ == null)
            DefaultInstance_ = new DependenciesChecker();
        return DefaultInstance_;
    }

    protected DependenciesChecker()
    { this("entity"); }

    /** Creates instance of DependenciesChecker working with specified entityType. */
    public DependenciesChecker( String entityType )
    {
        if (entityType == null)
            throw new IllegalArgumentException("Entity type cannot be null");

        entityType_ = entityType;
    }

    /** Checks dependencies for the entities specified by <b>entityIds</b> array. */
    public void checkDependencies( Object[] entityIds, IDependenciesExtractor dependenciesExtractor )
        throws EntityNotFoundException, ExtraDependenciesException, CyclicDependenciesException
    {
        // Each id is walked as a root against the same array; the first problem found stops the
        // loop with its exception.
        int n = entityIds.length;
        for (int i = 0; i < n; i++)
            checkDependencies( entityIds[i], entityIds, dependenciesExtractor );
    }

    /** Checks dependencies for specified <b>entityId</b> with entity tree specified by <b>entityIds</b> array. */
    public void checkDependencies( Object entityId, Object[] entityIds, IDependenciesExtractor dependenciesExtractor )
        throws EntityNotFoundException, ExtraDependenciesException, CyclicDependenciesException
    {
        // A fresh path array sized to the id count backs the walk for this one root.
        checkDependencies( entityIds, new Object[entityIds.length], entityId, 0, dependenciesExtractor );
    }

    /** Returns array of <b>entityIds</b> sorted in a way that lower-index entities are not dependent
        on higher-index entities. */
    public Object[] buildDependencyOrder( Object[] entityIds, IDependenciesExtractor dependenciesExtractor )
        throws EntityNotFoundException, ExtraDependenciesException, CyclicDependenciesException
    {
        ArrayMap entityDescriptors = new ArrayMap( entityIds.length );
        // One path array is reused for every root: each walk overwrites from level 0 and only
        // reads levels below its current depth.
        Object[] pathToEntity = new Object[entityIds.length];

        for( int i = 0; i < entityIds.length; i++ )
        {
            checkDependencies( entityIds, pathToEntity, entityIds[i], 0, dependenciesExtractor );

            // A descriptor is added only after its id's walk succeeds, and any dependency error
            // leaves the method before ordering starts.
            entityDescriptors.add( entityIds[i],
                                   new EntityDescriptor( entityIds[i], dependenciesExtractor.getDependencies( entityIds[i] ) ) );
        }

        // Example: A needs C, C needs B, B needs nothing. From A, C rises to priority 1 and,
        // recursing, B to 2; from C, B stays at max(2, 1+1) = 2. Sorting then gives B, C, A.
        for( Iterator i = entityDescriptors.keyIterator(); i.hasNext(); )
            fillPriorities( entityDescriptors, entityIds, i.next() );

        Object[] sortedPriorities = entityDescriptors.values().toArray();

        // The sort uses EntityDescriptor.compareTo: higher priority first, then fewer
        // dependencies.
        Arrays.sort( sortedPriorities );

        Object[] sortedEntities = new Object[sortedPriorities.length];
        for( int i = 0, count = sortedPriorities.length; i < count; i++)
            sortedEntities[i] = ((EntityDescriptor)sortedPriorities[i]).getEntityId();

        return sortedEntities;
    }

    /** Returns array of <b>entityIds</b> sorted in a way that lower-index entities are not dependent
        on higher-index entities. Tolerant to dependency errors. */
    public Object[] buildErrorFreeDependencyOrder( Object[] entityIds, IDependenciesExtractor dependenciesExtractor )
    {
        ArrayMap entityPriorities = new ArrayMap( entityIds.length );
        Object[] pathToEntity = new Object[entityIds.length];

        for( int i = 0; i < entityIds.length; i++ )
        {
            // A DependencyException drops only this id from the descriptors; the other ids still
            // get ordered.
            try
            {     
              checkDependencies( entityIds, pathToEntity, entityIds[i], 0, dependenciesExtractor );
              entityPriorities.add( entityIds[i],
                                    new EntityDescriptor( entityIds[i], dependenciesExtractor.getDependencies( entityIds[i] ) ) );
            }
            catch(DependencyException ex){}
        }

        for( Iterator i = entityPriorities.keyIterator(); i.hasNext(); )
            fillPriorities( entityPriorities, entityIds, i.next() );

        Object[] sortedPriorities = entityPriorities.values().toArray();

        Arrays.sort( sortedPriorities );

        Object[] sortedEntities = new Object[sortedPriorities.length];
        for( int i = 0, count = sortedPriorities.length; i < count; i++)
            sortedEntities[i] = ((EntityDescriptor)sortedPriorities[i]).getEntityId();

        return sortedEntities;
    }

    private static void fillPriorities( ArrayMap entityDescriptors, Object[] entityIds, Object processedEntityId )
    {        
        // Walks down from the processed entity, pushing each dependency's priority to at least one
        // above the processed entity's, then recursing into each dependency so the raise spreads
        // along the whole chain.
        EntityDescriptor processedEntityDescriptor = (EntityDescriptor) entityDescriptors.get( processedEntityId );

        Object[] dependencies = processedEntityDescriptor.getDependencies();

        if (dependencies == null)
        {
          // A null list means all other ids; ids equal to the processed one are skipped, which
          // fills the n-1 slots exactly when the processed id occurs once.
          dependencies = new Object[entityIds.length - 1];

          int j = 0;
          for (int i = 0, count = entityIds.length; i < count; i++)
            if (!processedEntityId.equals(entityIds[i]))
              dependencies[j++] = entityIds[i];
        }

        for( int i = 0; i < dependencies.length; i++ )
        {
          EntityDescriptor dependant = (EntityDescriptor) entityDescriptors.get( dependencies[i] );

          // Priorities only grow, so an entity reached through several paths keeps the value from
          // its longest chain.
          dependant.increasePriorityWithBase( processedEntityDescriptor.getPriority() );
        }

        // All direct dependencies are raised before recursing, so each recursive call starts from
        // its child's updated priority.
        for( int i = 0; i < dependencies.length; i++ )
          fillPriorities( entityDescriptors, entityIds, dependencies[i] );
    }

    private void checkDependencies( Object[] entityIds, Object[] pathToProcessedEntity, Object processedEntityId, int recursionLevel,
                                    IDependenciesExtractor dependenciesExtractor )
        throws EntityNotFoundException, ExtraDependenciesException, CyclicDependenciesException
    {
        // The id is compared with the ids on the path above it. Example: with path A, C at level
        // 2, reaching A again gives the chain A, C, A.
        for (int i = 0; i < recursionLevel; i++)
            if (pathToProcessedEntity[i].equals( processedEntityId ))
            {
                Object[] cyclicDependencies = new Object[recursionLevel + 1];
                System.arraycopy( pathToProcessedEntity, 0, cyclicDependencies, 0, cyclicDependencies.length - 1 );
                cyclicDependencies[recursionLevel] = processedEntityId;
                throw new CyclicDependenciesException( entityType_, cyclicDependencies );
            }

        // Recording the id at its level overwrites whatever an earlier branch left there.
        pathToProcessedEntity[recursionLevel] = processedEntityId;

        Object[] dependencies = dependenciesExtractor.getDependencies( processedEntityId );

        // For a wildcard entity, every other id is walked as a dependency one level down.
        if (dependencies == null /* wild card combination */)
        {
            for (int i = 0, n = entityIds.length; i < n; i++)
                if (!entityIds[i].equals( processedEntityId ))
                    checkDependencies( entityIds, pathToProcessedEntity, entityIds[i], recursionLevel + 1, dependenciesExtractor );
        }
        else
        {
            // Any ids left by excludeFromArray are reported as extra dependencies against the root
            // id at path level 0, not necessarily the entity that declared them.
            Object[] extraDependencies = UtilityFunctions.excludeFromArray( dependencies, entityIds );
            if (extraDependencies.length > 0)
                throw new ExtraDependenciesException( entityType_, pathToProcessedEntity[0], extraDependencies );

            for (int i = 0, n = dependencies.length; i < n; i++)
                    checkDependencies( entityIds, pathToProcessedEntity, dependencies[i], recursionLevel + 1, dependenciesExtractor );
        }
    }

    /**
     * Holds an entity's id, its dependency list (null for all others), its count (DEPENDS_FROM_ALL
     * for null) and the priority that fillPriorities raises.
     */
    private static class EntityDescriptor implements Comparable
    {
        public static final int DEPENDS_FROM_ALL = -1;

        Object entityId_;
        int priority_ = 0;
        Object[] dependencies_;
        int dependenciesCount_;

        public EntityDescriptor( Object entityId, Object[] dependencies )
        {
            this.entityId_ = entityId;
            this.priority_ = 0;
            this.dependencies_ = dependencies;
            this.dependenciesCount_ = dependencies == null ? DEPENDS_FROM_ALL : dependencies.length;
        }

        public Object getEntityId() { return entityId_; }
        public int getPriority() { return priority_; }
        public Object[] getDependencies() { return dependencies_; }
        public int getDependenciesCount() { return dependenciesCount_; }

        /**
         * Raises the priority to base + 1 when that is larger, so it never decreases.
         */
        public void increasePriorityWithBase( int base )
        {
            if (priority_ == DEPENDS_FROM_ALL) return;

            if (base + 1 > priority_)
                priority_ = base + 1;
        }

        /**
         * Orders by descending priority; on a tie the smaller dependency count comes first, and
         * DEPENDS_FROM_ALL, being -1, puts all-dependent entities ahead of any with a list.
         * Example: priorities 2 and 0 put the 2 first.
         */
        public int compareTo(Object o)
        {
            EntityDescriptor other = (EntityDescriptor) o;

            if (priority_ < other.priority_) return 1;
            else
              if (priority_ == other.priority_)
                if (dependenciesCount_ < other.dependenciesCount_) return -1;
                else
                    if (dependenciesCount_ == other.dependenciesCount_) return 0;
                        else return 1;
                else return -1;
        }

        public String toString()
        {
            return "id: " + getEntityId() + " priority:" + getPriority() + " dependenciesCount:" + getDependenciesCount();
        }
    }

    /**
     * Demo: A depends on C, C on B, and every other id returns null, meaning it depends on all
     * others; the computed order or the thrown exception is printed.
     */
    public static void main(String[] args)
    {
        try
        {   
          DirectorySystem.initializeDefault( "C:\\Inforeach\\Projects\\Releases\\InfoReach\\TMS_DEV\\release\\backend\\Directory" );

          String[] entityIds = { "A", "B", "C", "D" };

          System.out.println( "calculation order is " + Arrays.asList( getDefaultInstance().buildDependencyOrder( entityIds, new IDependenciesExtractor( ) {
              public Object[] getDependencies( Object entityId ) throws EntityNotFoundException
              {
                if (entityId.equals( "A" )) return new String[]{ "C" };
                else
                if (entityId.equals( "C" )) return new String[]{ "B" };
                else return null;
              }
            } ) ) );
        }
        catch( Exception ex )
        {
          ex.printStackTrace();
        }
    }

}
