package com.zalrizo.appadmin;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The inward adapters that the adapter manager creates for an AppAdmin and destroys again.
 */
public class AppAdminAdapterManagerTest
{
    private final List<String> calls = new ArrayList<String>();

    private IAppAdminAdapterFactory factory(final String kind)
    {
        return new IAppAdminAdapterFactory()
        {
            public IAppAdmin createOutwardAdapter(IOutwardAdapterConfigProvider configProvider)
            {
                return null;
            }

            public void createInwardAdapter(IInwardAdapterConfigProvider configProvider, IAppAdmin appAdmin)
            {
                calls.add("create " + kind);
            }

            public void destroyInwardAdapter(IAppAdmin admin)
            {
                calls.add("destroy " + kind);
            }
        };
    }

    private static <T> T stub(Class<T> type, final String adapterKind)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception
            {
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                return method.getName().equals("getAdapterKind") ? adapterKind : null;
            }
        }));
    }

    @Test
    public void destroyGoesOnPastAKindWhoseFactoryWasUnregistered() throws Exception
    {
        AppAdminAdapterFactoryRegistry registry = AppAdminAdapterFactoryRegistry.getInstance();
        registry.register(factory("A"), "TestKindA");
        registry.register(factory("B"), "TestKindB");
        IAppAdmin appAdmin = stub(IAppAdmin.class, null);
        AppAdminAdapterManager.getInstance().createInwardAdapters(new IInwardAdapterListConfigProvider()
        {
            public Iterator iterator()
            {
                return Arrays.asList(stub(IInwardAdapterConfigProvider.class, "TestKindA"),
                    stub(IInwardAdapterConfigProvider.class, "TestKindB")).iterator();
            }
        }, appAdmin);
        registry.unregister("TestKindA");
        AppAdminAdapterManager.getInstance().destroyInwardAdapters(appAdmin);
        // the adapters are gone, so a second destroy does nothing
        registry.register(factory("A"), "TestKindA");
        AppAdminAdapterManager.getInstance().destroyInwardAdapters(appAdmin);
        registry.unregister("TestKindA");
        registry.unregister("TestKindB");
        assertEquals("[create A, create B, destroy B]", calls.toString());
    }
}
