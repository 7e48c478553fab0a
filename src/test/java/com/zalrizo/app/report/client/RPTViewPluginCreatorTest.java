/*
 * Builds a scratch tree in a temporary folder, runs RPTViewPluginCreator's main in a child JVM
 * whose working directory is work/run, and checks the plugin folder it writes. The template sits
 * at work/Directory/Plugin/RPTDemo/genericData, a replacement map lies under demo/reporting, and
 * the tool is given the plugin name sales and the pair KEY=value.
 */
package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RPTViewPluginCreator copies the template plugin folder (found relative to the working
 * directory) into a folder for the new plugin, replacing text in names and contents. It runs in a
 * child JVM started in a scratch working directory.
 */
public class RPTViewPluginCreatorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void copiesTemplateFolderWithReplacements() throws Exception {
    File root = tmp.getRoot();
    File workDir = new File(root, "work/run");
    File template = new File(root, "work/Directory/Plugin/RPTDemo/genericData");
    // The map turns Generic into My followed by the plugin name, so with sales the file
    // GenericView.xml is expected as MysalesView.xml, in both its name and its content.
    write(new File(root, "demo/reporting/RPTDemoPluginNameReplacementMap.cfg"), "Generic=My$(PLUGIN_NAME)");
    write(new File(template, "GenericView.xml"), "<View name=\"GenericView\"/>");
    // KEY should be replaced through the command-line pair KEY=value, leaving value.
    write(new File(template, "reports/r.txt"), "KEY");
    workDir.mkdirs();

    // The child uses the same java binary and classpath as the test JVM; its output and errors go
    // to out.txt, so a full pipe cannot block it.
    Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), RPTViewPluginCreator.class.getName(), "sales", "KEY=value")
        .directory(workDir).redirectErrorStream(true).redirectOutput(new File(root, "out.txt")).start();
    // waitFor returns false if the child is still running after 50 seconds.
    assertTrue("tool did not finish", process.waitFor(50, TimeUnit.SECONDS));

    // The target folder's name is the plugin name followed by Data, in place of genericData.
    File target = new File(root, "work/Directory/Plugin/RPTDemo/salesData");
    assertEquals("<View name=\"MysalesView\"/>", read(new File(target, "MysalesView.xml")));
    assertEquals("value", read(new File(target, "reports/r.txt")));
  }

  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
