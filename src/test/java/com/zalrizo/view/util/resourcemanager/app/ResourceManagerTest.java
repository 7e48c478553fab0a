package com.zalrizo.view.util.resourcemanager.app;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IResourceManagerGeneralConfigProvider;
import com.zalrizo.view.util.resourcemanager.view.tab.IResourceManagerTabConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The resource manager over one frame with one entity "E" of type "T", whose storage gives
 * "backup of ID" for each resource.
 */
public class ResourceManagerTest
{
    /** Answers every configuration call of the storage, type and entity interfaces. */
    private static final InvocationHandler STORAGE = new InvocationHandler()
    {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
        {
            String name = method.getName();
            if (name.equals("getResourceType")) return "T";
            if (name.equals("getResourceEntityName")) return "E";
            if (name.equals("load")) return new Pair<Object, String>("backup of " + args[1], "path");
            if (name.equals("getResourceSchemaForOperation")) return stub(IDirectoryResourceSchema.class);
            return method.getReturnType().isInterface() ? stub(method.getReturnType()) : null;
        }
    };

    private static Object stub(Class<?> type)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, STORAGE);
    }

    private static ResourceManager createManager()
    {
        return new ResourceManager(XMLData.valueOf("<Options><Frame frameName=\"F\"/></Options>"),
            (IResourceManagerGeneralConfigProvider) stub(IResourceManagerGeneralConfigProvider.class), null)
        {
            @Override
            protected ResourceManagerFrame createFrame(XMLData frameConfigData)
            {
                return new ResourceManagerFrame(null, null, frameConfigData)
                {
                    @Override
                    List<IResourceManagerTabConfig<?, ?, ?, ?, ?>> getTabsConfigList()
                    {
                        return Collections.<IResourceManagerTabConfig<?, ?, ?, ?, ?>>singletonList(
                            (IResourceManagerTabConfig<?, ?, ?, ?, ?>) stub(IResourceManagerTabConfig.class));
                    }

                    @Override
                    <Id> Map<String, Collection<Id>> collectEntityNameToResourceNamesMapForLoading()
                    {
                        return Collections.singletonMap("E", (Collection<Id>) Collections.singleton((Id) "r1"));
                    }
                };
            }
        };
    }

    @Test
    public void backupLoadedFirstIsAllChanged() throws Exception
    {
        ResourceManager manager = createManager();
        manager.loadResourceSpaceBackup("backup", "access", "20260101");
        assertEquals("backup of r1", manager.getCurrentData("T", "r1"));
        Field changedIds = ResourceManager.class.getDeclaredField("changedIds");
        changedIds.setAccessible(true);
        assertEquals("{T=[r1]}", changedIds.get(manager).toString());
    }
}
