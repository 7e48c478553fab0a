/*
 * Runs XMLTransform's main on a config with two Modification rules and a folder holding two files,
 * then reads the files back. The first rule sets status to done on the Item with id 1. The second
 * removes status from Items whose value fits n*: item 2's new is removed, while item 1's done, set
 * by the first rule, stays. sub/b.xml has no Item element, and its bytes must be unchanged.
 */
package com.zalrizo.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLTransform applies the Modification rules of a configuration to every XML file of a folder
 * and rewrites only the files that change.
 */
public class XMLTransformTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void changesAttributesOfMatchingElementsInFolder() throws Exception {
    File config = write(tmp.newFile("config.xml"),
        "<Config><Modification xPath=\"//Item[@id='1']\" set:status=\"done\"/>"
        + "<Modification xPath=\"//Item\" remove:status=\"n*\"/></Config>");
    File folder = tmp.newFolder("data");
    File changed = write(new File(folder, "a.xml"),
        "<Root><Item id=\"1\" status=\"old\"/><Item id=\"2\" status=\"new\"/></Root>");
    String untouchedText = "<Other status=\"new\"/>";
    // write creates the sub folder first, so the file sits one level below the folder being
    // transformed.
    File untouched = write(new File(folder, "sub/b.xml"), untouchedText);

    XMLTransform.main(new String[] {config.getPath(), folder.getPath()});

    XMLData result = new XMLData(changed.toURI().toURL());
    XMLData[] items = result.getChildrenByTagName("Item");
    assertEquals("done", items[0].getAttributeStringValue("status"));
    // The id attribute must remain, so only status is removed and the element itself is kept.
    assertFalse(items[1].isAttributeDefined("status"));
    assertTrue(items[1].isAttributeDefined("id"));
    // The text is compared exactly, so even a reformatted rewrite of this file would fail.
    assertEquals(untouchedText, new String(Files.readAllBytes(untouched.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * Creates any missing parent folders, then writes the text as UTF-8, replacing any earlier
   * content.
   */
  private static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }
}
