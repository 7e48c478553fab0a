package com.zalrizo.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.Date;

import com.zalrizo.util.diagnostics.DiagnosticsCenter;
import com.zalrizo.util.diagnostics.DiagnosticsCenterConfigProvider;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

/**
 * Tests begin behind the licence check. A process's start reads its bootstrap and config data and
 * then refuses at the check, since there is no licence key; <code>start</code> runs
 * <code>GlobalSystem.initialize</code> up to that refusal and then builds, as initialize builds
 * them, the diagnostics center and the log facility that a process holds once past the check,
 * and puts into the config properties what <code>loadNewLicense</code> merges there from the
 * licence: the licensed number of hosts (one: this machine) and the privilege flags of an
 * evaluation licence (none set). It also sets the default object middleware and the global name
 * space, which initialize reads right after the check.
 */
public final class PastLicenceCheck
{
    private PastLicenceCheck()
    {
    }

    public static void start(String bootstrapResource, String processType, String processName) throws Exception
    {
        XMLData bootstrap = new XMLData(bootstrapResource);
        try
        {
            GlobalSystem.initialize(bootstrap, processType, processName);
        }
        catch (ArithmeticException ex)
        {
            // refused at the licence check
        }
        set("DiagnosticsCenter_", new DiagnosticsCenter(GlobalSystem.getProcessHandle(),
            new DiagnosticsCenterConfigProvider(GlobalSystem.getConfigData().getDocumentPart("DiagnosticsCenter"))));
        set("LogFacility_", LogFacilityManager.getLogFacility(
            GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem")
                .getAttributeStringValue("logFacilityName", null)));
        set("DefaultObjectMiddleware_", bootstrap.getAttributeStringValue("defaultObjectMiddleware",
            GlobalSystem.getConfigData().getAttributeStringValue("defaultObjectMiddleware", get("DEFAULT_OBJECT_MIDDLEWARE"))));
        String nameSpace = System.getProperty("globalNameSpace");
        if (nameSpace == null || nameSpace.equals(""))
        {
            Method thisBootstrap = GlobalSystem.class.getDeclaredMethod("getThisBootstrapData");
            thisBootstrap.setAccessible(true);
            nameSpace = ((XMLData) thisBootstrap.invoke(null)).getAttributeStringValue("globalNameSpace",
                GlobalSystem.getConfigData().getAttributeStringValue("globalNameSpace",
                    GlobalSystem.getConfigProperties().getPropertyStringValue("globalNameSpace", "")));
        }
        GlobalSystem.setGlobalNameSpace(nameSpace);
        GlobalSystem.getConfigProperties().put("default_history_depth", Value.valueOf(1));
        GlobalSystem.getConfigProperties().put("event_log_flags", new BitSet());
    }

    /**
     * What initialize does past its licence check for a process whose bootstrap turns security on:
     * the AppAdmin, which the security system asks for the hosts of the programs, and the security
     * system of useSecurity; with what loadNewLicense merges besides the values of start: the
     * licensed hosts of support users and the expiry date (a year ahead) that the login window reads.
     */
    public static void startSecurity() throws Exception
    {
        Method installAppAdmin = GlobalSystem.class.getDeclaredMethod("installAppAdmin");
        installAppAdmin.setAccessible(true);
        installAppAdmin.invoke(null);
        XMLData globalSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        set("UseSecurity_", globalSystem.getAttributeBooleanValue("useSecurity", false));
        Method initializeSecurity = GlobalSystem.class.getDeclaredMethod("initializeSecurity", XMLData.class);
        initializeSecurity.setAccessible(true);
        initializeSecurity.invoke(null, globalSystem);
        GlobalSystem.getConfigProperties().put("max_report_size", Value.valueOf(1));
        set("LicenseExpirationDate_", new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
    }

    /**
     * What initialize does past its licence check for a process whose bootstrap names the metadata
     * resources, the AppAdmin and the default process operator, then what a view's start does next:
     * the time zone and ViewSystem, which is initialized past its own licence check.
     */
    public static void startView() throws Exception
    {
        XMLData globalSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        MetaDataLoaderRegistry.initialize(globalSystem.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(globalSystem.getAttributeStringValue("metadatasResource"));
        set("UseAppAdmin_", globalSystem.getAttributeBooleanValue("useAppAdmin", true));
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"})
        {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        GlobalSystem.initializeTimeZone();
        try
        {
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
    }

    private static String get(String name) throws Exception
    {
        Field field = GlobalSystem.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    private static void set(String name, Object value) throws Exception
    {
        Field field = GlobalSystem.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
