/*
 * Drives the backup converter's Swing window end to end: it builds a small HSQLDB file database,
 * zips its files into one archive dated through the archive's modification time, fills the
 * window's text fields and presses Convert, then polls the output folder for the converted text
 * file. The GUI work runs on the event dispatch thread, and the click is queued separately so the
 * test thread is free to wait for the file. Only the ORDERS table and its ID and SYMBOL columns
 * pass the filters.
 */
package com.zalrizo.util.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalrizo.view.util.ConvertBackupDbUtilView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The backup DB converter program: the user picks one backup DB archive (a zip of an HSQLDB file
 * database) in file mode, an output folder, a table and a column filter, and presses Convert; each
 * matching table is written as text, one row a line, the matching columns joined by the delimiter,
 * the archive's date appended to the file name.
 */
public class ConvertBackupDbUtilTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 60000)
    public void archiveConvertsToTextFilesOfMatchingTablesAndColumns() throws Exception
    {
        File database = folder.newFolder("db");
        // A file database under the temporary folder; the archive built below holds its files
        // flat, without the folder.
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + database + "/backup", "SA", ""))
        {
            Statement statement = connection.createStatement();
            statement.execute("CREATE TABLE ORDERS (ID INTEGER, SYMBOL VARCHAR(10), QTY INTEGER)");
            statement.execute("CREATE TABLE TRADES (ID INTEGER, SYMBOL VARCHAR(10))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?)");
            for (Object[] row : new Object[][] {{1, "IBM", 100}, {2, "MSFT", 200}})
            {
                for (int i = 0; i < row.length; i++)
                {
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }
            statement.execute("INSERT INTO TRADES VALUES (1, 'IBM')");
            // SHUTDOWN writes the database out to its files and closes it, so the copies zipped
            // below are complete.
            statement.execute("SHUTDOWN");
        }
        File archive = new File(folder.getRoot(), "backup.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive.toPath())))
        {
            for (File file : database.listFiles())
            {
                if (file.isFile())
                {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    Files.copy(file.toPath(), zip);
                    zip.closeEntry();
                }
            }
        }
        // The modification date becomes the date suffix of output files: 20240105 gives
        // ORDERS_20240105.txt.
        archive.setLastModified(new SimpleDateFormat("yyyyMMdd").parse("20240105").getTime());
        final File output = new File(folder.getRoot(), "output");

        ConvertBackupDbUtilView.main(new String[0]);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ConvertBackupDbUtilView view = null;
                for (Frame frame : Frame.getFrames())
                {
                    // Keeps the first ConvertBackupDbUtilView found across all open frames,
                    // searching each frame's component tree.
                    view = view != null ? view : find(frame, ConvertBackupDbUtilView.class);
                }
                // the view's own fields, in their order: input, output, tables, columns
                List<JTextField> fields = new ArrayList<JTextField>();
                for (Component component : view.getComponents())
                {
                    if (component instanceof JTextField)
                    {
                        fields.add((JTextField) component);
                    }
                }
                // Switches the input to file mode before the path fields are filled.
                button(view, "File").doClick();
                fields.get(0).setText(archive.getPath());
                fields.get(1).setText(output.getPath());
                // ORD* selects ORDERS and leaves TRADES out, so only one output file is expected.
                fields.get(2).setText("ORD*");
                // Lower-case id still selects ID, sym?OL selects SYMBOL, and QTY is left out, as
                // the expected two-column lines show.
                fields.get(3).setText("id, sym?OL");
                final AbstractButton convert = button(view, "Convert");
                // The click is queued as a separate event so the outer invokeAndWait can return
                // without waiting for the conversion.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        convert.doClick();
                    }
                });
            }
        });
        File orders = new File(output, "ORDERS_20240105.txt");
        // Polls every 100 ms for up to 30 seconds until the output file appears.
        for (long end = System.currentTimeMillis() + 30000; !orders.exists() && System.currentTimeMillis() < end; Thread.sleep(100))
        {
        }
        List<String> lines = new ArrayList<String>();
        // The file can exist before all rows are written, so it is reread until it holds two lines
        // or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; lines.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            lines = Files.readAllLines(orders.toPath(), ConvertBackupDbUtil.DFLT_CHARSET);
        }
        assertEquals(lines.toString(), 2, lines.size());
        // Each line joins the selected columns with the delimiter, which the expected text shows
        // as |\t|.
        assertEquals("1|\t|IBM", lines.get(0));
        assertEquals("2|\t|MSFT", lines.get(1));
        // TRADES produced no file, so the folder holds the ORDERS output alone.
        assertArrayEquals(new String[] {"ORDERS_20240105.txt"}, output.list());
    }

    /**
     * Returns the first direct child button whose text equals the given text, or null; nested
     * containers are not searched.
     */
    private static AbstractButton button(Container container, String text)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
            {
                return (AbstractButton) component;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first component of the given type, descending into every nested
     * container; null when none matches.
     */
    private static <T> T find(Container container, Class<T> type)
    {
        for (Component component : container.getComponents())
        {
            Object found = type.isInstance(component) ? component
                : component instanceof Container ? find((Container) component, type) : null;
            if (found != null)
            {
                return type.cast(found);
            }
        }
        return null;
    }
}
