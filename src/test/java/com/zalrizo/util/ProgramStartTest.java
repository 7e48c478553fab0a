package com.zalrizo.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Each start of README's table, run as README runs it (the flags of its run() function, the
 * classes and libraries on the class path, from the repository root, with no input), reads its
 * shipped bootstrap and refuses at the licence check, and nothing fails before it. One process a
 * start, as the framework keeps its process state in statics; a GUI start stays up after the
 * refusal, so each process is ended once it has refused.
 */
@RunWith(Parameterized.class)
public class ProgramStartTest {

    private static final String APP = "-DdirectoryUserHomeBase=Users";
    private static final String VIEW = "-DsplashScreenConfig=config/view/Splash.xml";
    private static final String TOOL = "-DdirectoryUserHomeBase=Users -DsplashScreenConfig=config/engineview/Splash.xml";
    private static final String ENGINEVIEW = " -bootstrapDataFile config/engineview/bootstrap.xml -type ";

    /** Rows: system properties, main class, arguments. */
    @Parameters(name = "{1} {2}")
    public static Collection<Object[]> starts() {
        return Arrays.asList(new Object[][] {
            {"", "com.zalrizo.appadmin.AppAdminComponent", "-bootstrapDataFile config/core/bootstrap.xml"},
            {"", "com.zalrizo.appadmin.AppAdminClient", "-bootstrapDataFile config/core/bootstrap.xml -list"},
            {"", "com.zalrizo.eventsrvc.ESEventBrokerManager", "-bootstrapDataFile config/core/bootstrap.xml"},
            {"", "com.zalrizo.recorddata.RDRecordFacility", "-bootstrapDataFile config/core/bootstrap.xml"},
            {"", "com.zalrizo.marketdata.reuters.MDInstrumentInfoAdmin", "-bootstrapDataFile config/core/bootstrap.xml"},
            {"", "com.zalrizo.util.data.failoverdb.SQLFailoverDBRecoveryComponent",
                "-bootstrapDataFile config/util/bootstrap.xml -type SQLFailoverDBRecovery"},
            {"", "com.zalrizo.report.cppgate.RPTCppGateBridge", "-bootstrapDataFile config/report/bootstrap.xml -type CppGate"},
            {"", "com.zalrizo.report.cppgate.RPTCppGateBridge", "-bootstrapDataFile config/report/bootstrap.xml -type ReportDomain"},
            {APP, "com.zalrizo.app.report.domain.RPTDomainAppInitializer", "-bootstrapDataFile config/app/bootstrap.xml -type DomainManager"},
            {APP, "com.zalrizo.app.report.reportserver.RPTReportServerAppInitializer",
                "-bootstrapDataFile config/app/bootstrap.xml -type ReportServer"},
            {APP, "com.zalrizo.app.report.dataserver.RPTSimulatorAppInitializer",
                "-bootstrapDataFile config/app/bootstrap.xml -type DataServerSimulator"},
            {APP, "com.zalrizo.app.report.reportexporter.RPTReportExporterAppInitializer",
                "-bootstrapDataFile config/app/bootstrap.xml -type ReportExporter"},
            {APP, "com.zalrizo.app.report.client.RPTViewAppInitializer", "-bootstrapDataFile config/app/bootstrap.xml -type ReportClient"},
            {APP, "com.zalrizo.app.ServicesAppInitializer", "-bootstrapDataFile config/app/bootstrap.xml"},
            {APP, "com.zalrizo.app.report.services.RPTServicesAppInitializer", "-bootstrapDataFile config/app/bootstrap.xml"},
            {"", "com.zalrizo.eltrader.service.ELTEngineServer",
                "-bootstrapDataFile config/engine/bootstrap.xml -type ServerEngine -name Engine1"},
            {"", "com.zalrizo.eltrader.service.ELTService", "-bootstrapDataFile config/engine/bootstrap.xml -type ServerEngine"},
            {"", "com.zalrizo.eltrader.service.ELTEngineServer",
                "-bootstrapDataFile config/engine/bootstrap.xml -type GatewayEngine -name Gateway"},
            {"", "com.zalrizo.eltrader.engine.test.TestServer", "-bootstrapDataFile config/engine/bootstrap.xml -name Engine1"},
            {"", "com.zalrizo.eltrader.engine.ELTEngineManager", "-bootstrapDataFile config/engine/bootstrap.xml"},
            {"", "com.zalrizo.eltrader.engine.data.ELTEngineDbAdmin",
                "-bootstrapDataFile config/engine/bootstrap.xml -dbalias EngineDB -clearTables -sessionInfo"},
            {"", "com.cynonex.jonec.JonecBridge", "config/engine/bootstrap.xml ServerEngine Engine1 0 2000"},
            {VIEW, "com.zalrizo.appadmin.view.VAppAdminView", "-bootstrapDataFile config/view/bootstrap.xml"},
            {VIEW, "com.zalrizo.security.admin.view.VSecurityAdminView", "-bootstrapDataFile config/view/bootstrap.xml -type SecurityAdminView"},
            {TOOL, "com.zalrizo.eltrader.view.engine.ELTEngineView", ENGINEVIEW + "ELTEngineView"},
            {TOOL, "com.zalrizo.eltrader.view.engine.config.ELTVEngineConfigViewComponent", ENGINEVIEW + "ELTEngineConfigurator"},
            {TOOL, "com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorView", ENGINEVIEW + "ELTEngineMetadataEditor"},
            {TOOL, "com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageComposerView", ENGINEVIEW + "ELTEngineMessageComposer"},
            {TOOL, "com.zalrizo.eltrader.view.engine.tools.loganalyser.ELTVLogAnalyserView", ENGINEVIEW + "ELTEngineDBLogAnalyzer"},
            {TOOL, "com.zalrizo.eltrader.view.engine.tools.flowmonitor.ELTVFlowMonitorView", ENGINEVIEW + "ELTEngineFlowMonitor"},
            {TOOL, "com.zalrizo.eltrader.view.appadmin.ELTVAppAdminView", ENGINEVIEW + "ELTAppAdminView"},
            {TOOL, "com.zalrizo.eltrader.view.appadmin.ELTVEngineAppAdminView", ENGINEVIEW + "ELTAppAdminView"},
            {"", "com.zalrizo.eltrader.test.TestServer", "-bootstrapDataFile config/oms/bootstrap.xml"},
            {"", "com.zalrizo.eltrader.ofs.components.router.TestRouter", "-bootstrapDataFile config/oms/bootstrap.xml"},
            {"", "com.zalrizo.eltrader.test.TestClient", "-bootstrapDataFile config/oms/bootstrap.xml"},
            {"", "com.zalrizo.eltrader.test.TestConfig", "-bootstrapDataFile config/oms/bootstrap.xml -initDB server -createFilters"},
        });
    }

    /** The refusal: the licence check's frame in a stack trace. */
    private static final String REFUSAL = "at com.zalrizo.util.GlobalSystem.loadNewLicense(";

    /** A stack trace's first line, after the log's time and thread prefixes. */
    private static final Pattern EXCEPTION = Pattern.compile("^(\\[[^\\]]*\\] )*(([a-z_$][\\w$]*\\.)+[A-Z][\\w$]*(Exception|Error))\\b.*");

    private final String properties;
    private final String mainClass;
    private final String arguments;

    public ProgramStartTest(String properties, String mainClass, String arguments) {
        this.properties = properties;
        this.mainClass = mainClass;
        this.arguments = arguments;
    }

    @Test(timeout = 120000)
    public void readsItsBootstrapAndRefusesAtTheLicenceCheck() throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(readmeFlags());
        if (properties.length() > 0) {
            command.addAll(Arrays.asList(properties.split(" ")));
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(arguments.split(" ")));
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();

        final List<String> output = new ArrayList<String>();
        final CountDownLatch refusedOrEnded = new CountDownLatch(1);
        Thread reader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = in.readLine()) != null;) {
                        synchronized (output) {
                            output.add(line);
                        }
                        if (line.contains(REFUSAL)) {
                            refusedOrEnded.countDown();
                        }
                    }
                }
                catch (Exception ex) {
                    // the process was ended
                }
                refusedOrEnded.countDown();
            }
        };
        reader.start();
        try {
            refusedOrEnded.await(100, TimeUnit.SECONDS);
        }
        finally {
            process.destroyForcibly();
            process.waitFor(10, TimeUnit.SECONDS);
        }

        synchronized (output) {
            String text = String.join("\n", output);
            int refusal = 0;
            while (refusal < output.size() && !output.get(refusal).contains(REFUSAL)) {
                refusal++;
            }
            assertTrue("no refusal at the licence check:\n" + text, refusal < output.size());
            int header = refusal;
            while (output.get(header).trim().startsWith("at ")) {
                header--;
            }
            for (int i = 0; i < header; i++) {
                Matcher matcher = EXCEPTION.matcher(output.get(i));
                // the native helper library is not here (README: native parts)
                if (matcher.matches() && !output.get(i).contains("UnsatisfiedLinkError: no nativehelper")) {
                    fail("failed before the licence check: " + output.get(i) + "\n" + text);
                }
            }
        }
    }

    /** The JVM flags of README's run() function. */
    private static List<String> readmeFlags() throws Exception {
        String readme = new String(Files.readAllBytes(new File("README.md").toPath()), "UTF-8");
        String run = readme.substring(readme.indexOf("run() { java"), readme.indexOf("-cp target/classes"));
        List<String> flags = new ArrayList<String>();
        String[] tokens = run.replace("\\\n", " ").trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].startsWith("--add-")) {
                flags.add(tokens[i]);
                flags.add(tokens[++i]);
            }
        }
        return flags;
    }
}
