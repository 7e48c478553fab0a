package com.zalrizo.view.problem;

import java.util.Collection;

/**
 * Container to handle problems in an application.
 * Checking features are defined outside by grouping problems in containers. 
 * Container gathers specific problem instances. This combination can be 
 * handled like a coherent logical unit. Such logical unit proceed with the 
 * same end user's choice.    
 *
 * @param <I> the type of problems identifier      
 * @param <T> the type of problems to handle    
 */
public interface IProblemsContainer<I, T extends IProblemIdObject<I, ?>, C> {
    
    /**
     * Configurator to configure <code>IProblemsContainer</code> implementations before usage 
     */
    public interface IProblemsContainerConfigurator<C> {
        
        /**
         * Contains all configuration stuff for the container  
         * 
         * @param configuration configuration of the container
         */
        public void configure(C configuration);
    }
    
    /**
     * Resulting choice, which shows end user's choice when 
     * proceeding declared in <code>proceed</code> method took place. 
     * 
     * This interface can be used outside of this package exclusively for 
     * type safety declarations of the 
     * <code>getChoice()</code> return type parameters.   
     * 
     * @see IResult#proceed()
     * @see IResult#getChoice()
     */
    public interface IProceedChoice {
    }
    
    /**
     * Result of user interaction according to problems.
     * 
     * @see IProblemsContainer#result() 
     */
    public interface IResult<I> {
        
        /**
         * Specifies if processing as proceeding was taken place according to the logic of results. 
         * 
         * @return <code>true</code> if processing successful finished otherwise <code>false</code>
         */
        public boolean proceed();
        
        /**
         * Result of user interaction according to problems.
         * It shows end user's decision how to proceed with associated data  
         * 
         * @return <code>IChoice</code> if proceeding works via user choices otherwise <code>null</code>
         */
        public <C extends IProceedChoice> C getChoice();
        
        /**
         * Returns identifiers of excluded problems on user's request. 
         * 
         * @return identifier of excluded problems
         */
        public Collection<I> getExcludedIds();
    }
    
    /**
     * Configures the container if any additional specific configuration is required.
     * 
     * @param configurator configures <code> IProblemsContainer </code> implementation before usage
     */
    public void configure(IProblemsContainerConfigurator<C> configurator);
    
    /**
     * Adds a new problem to container. 
     * 
     * @param t problem which relates to the container 
     */
    public void addProblem(T t);
    
    /**
     * Adds problems to container. 
     * 
     * @param problems list of problems which relate to the container 
     */
    public void addProblems(Collection<T> problems);
    
    /**
     * Organizes traversing results of the problems. 
     * 
     * @return result of <code>IResults</code> type. 
     */
    public IResult<I> result();
}
