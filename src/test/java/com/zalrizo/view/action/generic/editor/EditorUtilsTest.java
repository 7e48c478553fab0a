/*
 * Writes a one-module XML file to a temporary file and reads it into an ActionModuleRegistry
 * through EditorUtils and an XmlSpecConverter. It checks that module Confirm keeps its layout file
 * name and takes the message attribute of its Spec child as its default spec.
 */
package com.zalrizo.view.action.generic.editor;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.ResourceLoader;
import com.zalrizo.view.action.generic.spec.XmlSpecConverter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A modules file: each Module element gives a module whose default spec is read from its Spec
 * child.
 */
public class EditorUtilsTest {

    @Test
    public void moduleDefaultSpecReadFromSpecChild() throws Exception {
        // Initialized only when needed, so running after code that already did it does not
        // initialize twice.
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        File file = File.createTempFile("modules", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<Modules>"
            + "<Module name=\"Confirm\" operationName=\"Confirm\" specEditorLayoutFileName=\"Confirm.xml\">"
            + "<Spec><Attribute name=\"message\" value=\"Send orders?\"/></Spec>"
            + "</Module></Modules>").getBytes("UTF-8"));

        ActionModuleRegistry registry = EditorUtils.createModuleRegistryFromFile("file://" + file.getPath(),
            new XmlSpecConverter());

        IActionModule module = registry.getModule("Confirm");
        assertEquals("Confirm.xml", module.getSpecEditorLayoutFileName());
        assertEquals("Send orders?", module.getDefaultSpec().get("message"));
    }
}
