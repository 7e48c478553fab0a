package com.zalrizo.app.report.client;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 *
 * @param <ComponentClass> the class associated with the workspace component
 * @param <Identifier> the type of name associated with the workspace component
 */
public interface IPluggableWorkspaceComponent<ComponentClass,Identifier>
{
    /**
     * The factory builds one component from a directory schema and its identifier; implementations
     * keep it for creating components later.
     */
    void initialize(StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, Identifier,ComponentClass> componentFactory);

    String getComponentName();
    Class<? extends ComponentClass> getComponentClass();

    Collection<Identifier> getIdentifiersToLoadOnStart();
    Collection<Identifier>   getIdentifiersToSave();
    void                    prepareForSaving();
    ComponentClass          getComponentToSave(Identifier identifier);
    /**
     * loadedComponent may be null, so implementations must cope with an identifier that yielded no
     * component.
     */
    void                    handleLoadedComponent(Identifier identifier, @Nullable ComponentClass loadedComponent);
}
