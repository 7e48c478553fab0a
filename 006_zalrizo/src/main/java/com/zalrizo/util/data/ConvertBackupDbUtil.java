/*
 * Exports the tables of HSQLDB file databases into delimited text files, one file per table.
 * startConverting resolves the output folder and compiles the table and column patterns once. It
 * then sends each input either to convertArchive, which unpacks a zip into a temporary folder and
 * finds its .script file, or straight to convertDatabase. convertDatabase opens the database over
 * JDBC, picks tables and columns through the connection's metadata, and has writeTable dump each
 * table with a quoted SELECT. The database is shut down at the end, and nothing is kept between
 * calls.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.UtilityFunctions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Converts backup databases into text files. A backup database is an HSQLDB file database: its
 * files (<name>.properties, <name>.script, ...) lie in a folder, or are packed in a backup DB
 * archive, a zip of those files. Each table whose name matches the table patterns is written to
 * the output folder as <table>.txt (<table>_<yyyyMMdd>.txt with the archive's date appended), one
 * row a line, the values of the columns that match the column patterns joined by the delimiter.
 */
public class ConvertBackupDbUtil
{
    /** The charset of the text files written. */
    public static final Charset DFLT_CHARSET = StandardCharsets.ISO_8859_1;

    private static final String ZIP_EXTENSION = ".zip";
    private static final String SCRIPT_EXTENSION = ".script";
    private static final String DATE_FORMAT = "yyyyMMdd";

    private ConvertBackupDbUtil()
    {
    }

    /**
     * @param input a folder of backup DB files, a folder of backup DB archives (zipInput), or one
     *        archive
     * @param zipInput whether the input folder holds archives rather than database files
     * @param outputFolder the folder of the text files; empty for the input folder
     * @param delimiter the text between two values of a row
     * @param appendDate whether each file name takes the date of its archive (or input)
     * @param tables comma-separated table name patterns with '?' and '*'; empty for all tables
     * @param columns comma-separated column name patterns with '?' and '*'; empty for all columns
     */
    public static void startConverting(String input, boolean zipInput, String outputFolder, String delimiter,
        boolean appendDate, String tables, String columns) throws Exception
    {
        File inputFile = new File(input);
        if (!inputFile.exists())
        {
            throw new FileNotFoundException(input);
        }
        // An empty outputFolder means the input folder, or for a single archive the folder holding
        // it; getAbsoluteFile is needed because a relative name such as backup.zip has no parent
        // of its own.
        File output = outputFolder.length() == 0
            ? (inputFile.isDirectory() ? inputFile : inputFile.getAbsoluteFile().getParentFile()) : new File(outputFolder);
        output.mkdirs();
        Pattern[] tablePatterns = createPatterns(tables);
        Pattern[] columnPatterns = createPatterns(columns);

        // A single file is always treated as an archive, whatever zipInput says.
        if (inputFile.isFile())
        {
            convertArchive(inputFile, output, delimiter, appendDate, tablePatterns, columnPatterns);
        }
        else if (zipInput)
        {
            // Archives are converted one after another in sorted order. Without appendDate, two
            // archives with the same tables write the same file names, and the later archive's
            // files replace the earlier ones.
            for (File archive : listFiles(inputFile, ZIP_EXTENSION))
            {
                convertArchive(archive, output, delimiter, appendDate, tablePatterns, columnPatterns);
            }
        }
        else
        {
            for (File script : listFiles(inputFile, SCRIPT_EXTENSION))
            {
                // Each .script file names one database; the date, when wanted, is the script
                // file's modification day.
                convertDatabase(databasePath(script), output, delimiter, appendDate ? date(script) : null,
                    tablePatterns, columnPatterns);
            }
        }
    }

    /** Unpacks the archive into a temporary folder and converts the database in it. */
    private static void convertArchive(File archive, File output, String delimiter, boolean appendDate,
        Pattern[] tablePatterns, Pattern[] columnPatterns) throws Exception
    {
        File folder = Files.createTempDirectory("backupdb").toFile();
        try
        {
            String database = null;
            try (ZipFile zip = new ZipFile(archive))
            {
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();)
                {
                    ZipEntry entry = entries.nextElement();
                    // Entries are flattened to their base names, so a/db.script and db.script both
                    // land as db.script in the folder, and the later entry replaces the earlier
                    // one.
                    File file = new File(folder, new File(entry.getName()).getName());
                    if (!entry.isDirectory())
                    {
                        try (InputStream in = zip.getInputStream(entry))
                        {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        // This test is case-sensitive, unlike the one in listFiles; with several
                        // .script entries, the last one read is the database converted.
                        if (file.getName().endsWith(SCRIPT_EXTENSION))
                        {
                            database = databasePath(file);
                        }
                    }
                }
            }
            // An archive without a .script entry fails here, and the finally block still removes
            // the temporary folder.
            if (database == null)
            {
                throw new IOException("No backup DB in " + archive);
            }
            convertDatabase(database, output, delimiter, appendDate ? date(archive) : null, tablePatterns, columnPatterns);
        }
        finally
        {
            // The folder holds only plain files because entries were flattened, so deleting them
            // first lets the folder itself be deleted.
            for (File file : folder.listFiles())
            {
                file.delete();
            }
            folder.delete();
        }
    }

    private static void convertDatabase(String database, File output, String delimiter, String date,
        Pattern[] tablePatterns, Pattern[] columnPatterns) throws SQLException, IOException
    {
        // ifexists=true makes the connection fail instead of creating an empty database at that
        // path, and readonly=true opens it read-only.
        Connection connection = DriverManager.getConnection(
            "jdbc:hsqldb:file:" + database + ";ifexists=true;readonly=true", "SA", "");
        try
        {
            DatabaseMetaData metaData = connection.getMetaData();
            // All matching tables are collected, and their result set is closed, before any
            // columns or rows are read.
            List<String[]> tables = new ArrayList<String[]>();
            try (ResultSet rs = metaData.getTables(null, null, "%", new String[] {"TABLE"}))
            {
                while (rs.next())
                {
                    if (matches(rs.getString("TABLE_NAME"), tablePatterns))
                    {
                        // Schema and name are kept together for the query, but the file name uses
                        // only the table name, so same-named tables in two schemas write one file,
                        // the later replacing the earlier.
                        tables.add(new String[] {rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")});
                    }
                }
            }
            for (String[] table : tables)
            {
                List<String> columns = new ArrayList<String>();
                try (ResultSet rs = metaData.getColumns(null, table[0], table[1], "%"))
                {
                    while (rs.next())
                    {
                        if (matches(rs.getString("COLUMN_NAME"), columnPatterns))
                        {
                            columns.add(quote(rs.getString("COLUMN_NAME")));
                        }
                    }
                }
                // A table with no matching column gets no file.
                if (!columns.isEmpty())
                {
                    String fileName = table[1] + (date != null ? "_" + date : "") + ".txt";
                    writeTable(connection, "SELECT " + UtilityFunctions.arrayToString(columns.toArray(new String[columns.size()]), ", ")
                        + " FROM " + quote(table[0]) + "." + quote(table[1]), new File(output, fileName), delimiter);
                }
            }
        }
        finally
        {
            // SHUTDOWN closes the in-process database and releases its files, which lets
            // convertArchive delete the unpacked copy; the connection is closed after it.
            try (Statement statement = connection.createStatement())
            {
                statement.execute("SHUTDOWN");
            }
            connection.close();
        }
    }

    private static void writeTable(Connection connection, String query, File file, String delimiter)
        throws SQLException, IOException
    {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(query);
             Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), DFLT_CHARSET)))
        {
            int count = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
                for (int i = 1; i <= count; i++)
                {
                    String value = rs.getString(i);
                    // A null value is written as nothing. Values containing the delimiter or a
                    // line break are written as they are, and the writer replaces characters
                    // outside ISO-8859-1.
                    writer.write((i > 1 ? delimiter : "") + (value != null ? value : ""));
                }
                writer.write(System.lineSeparator());
            }
        }
    }

    private static File[] listFiles(File folder, String extension)
    {
        List<File> result = new ArrayList<File>();
        for (File file : folder.listFiles())
        {
            // The name is lowercased before the test, so BACKUP.ZIP counts as an archive.
            if (file.isFile() && file.getName().toLowerCase().endsWith(extension))
            {
                result.add(file);
            }
        }
        File[] files = result.toArray(new File[result.size()]);
        // Sorting by path fixes the order of conversion, which decides whose files survive when
        // names collide.
        Arrays.sort(files);
        return files;
    }

    /** The database path of an HSQLDB file database is its files' path without the extension. */
    private static String databasePath(File script)
    {
        String path = script.getAbsolutePath();
        // Cuts the extension by its length, so /data/db1.script gives /data/db1, and a .SCRIPT
        // name found by listFiles is cut the same way.
        return path.substring(0, path.length() - SCRIPT_EXTENSION.length());
    }

    private static String date(File file)
    {
        // Day of the file's last modification as eight digits, year then month then day, in the
        // default time zone.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(file.lastModified()));
    }

    private static String quote(String identifier)
    {
        // Double quotes keep a name's case and special characters exact; a quote inside the name
        // is doubled, so my"col becomes "my""col".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** An empty list matches everything. */
    private static Pattern[] createPatterns(String list)
    {
        String[] tokens = UtilityFunctions.getTokens(list, ",", true, true);
        Pattern[] patterns = new Pattern[tokens.length];
        for (int i = 0; i < tokens.length; i++)
        {
            StringBuilder regex = new StringBuilder();
            for (char c : tokens[i].toCharArray())
            {
                // Example: the token ord* becomes a quoted o, r and d followed by .*, so it
                // matches ORDERS and orders but not XORD, because matches needs the whole name.
                regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            patterns[i] = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }
        return patterns;
    }

    private static boolean matches(String name, Pattern[] patterns)
    {
        // No patterns means everything matches; otherwise the loop stops at the first pattern that
        // matches.
        boolean result = patterns.length == 0;
        for (int i = 0; i < patterns.length && !result; i++)
        {
            result = patterns[i].matcher(name).matches();
        }
        return result;
    }
}
