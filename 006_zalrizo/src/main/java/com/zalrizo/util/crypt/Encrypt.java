/*
 * Encrypts data through CryptSystem.encryptStream and writes the result to a file or to standard
 * output. main takes its input from one of three sources chosen on the command line: a file, a
 * text argument or one line read from the console. main2 is a simpler file-to-file variant that
 * takes positional arguments and prepares the target's directories through checkParent before
 * opening the streams. Both paths wrap input and output in 8192-byte buffers and close the output
 * stream so that its buffer is flushed.
 */
package com.zalrizo.util.crypt;

import com.zalrizo.util.CmdArgParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.HashMap;

public class Encrypt
{
  private static final String INPUTFILE  = "inputFile";
  private static final String INPUTTXT   = "inputText";
  private static final String OUTPUTFILE = "outputFile";

  /**
   * Creates the given directory and its missing ancestors.
   */
  public static void checkParent(String p) throws Exception
  {
    // Recurses to the topmost ancestor before calling mkdir, so directories are attempted from the
    // root down; a failure is only printed and the walk goes on.
    File parent = new File(p);
    String s = parent.getParent();
    if (s != null) {
      checkParent(s);
      if (!parent.exists() && !parent.mkdir()) {
        System.out.println("Cannot create dir " + parent);
      }

    }
  }

  /**
   * Encrypts a file, a text argument or a line typed on the console.
   */
  public static void main(String args[])
  {
    CmdArgParser parser = new CmdArgParser(args);
    HashMap cmdArgs = new HashMap(3, 1.0f);
    // Each option maps to a two-int descriptor handed to the parser; the three value options share
    // {1, 0} while the help flag h uses {0, 0}.
    cmdArgs.put(INPUTFILE,  new int[] { 1, 0 });
    cmdArgs.put(INPUTTXT,   new int[] { 1, 0 });
    cmdArgs.put(OUTPUTFILE, new int[] { 1, 0 });
    cmdArgs.put("h",        new int[] { 0, 0 });
    parser.setValidOptionMetaData(cmdArgs);

    // An invalid command line, -h, or inputFile and inputText given together all end in the usage
    // line and no encryption.
    if (!parser.isValid() || parser.isOptionSet("h") || (parser.isOptionSet(INPUTFILE) && parser.isOptionSet(INPUTTXT)) ) {
      System.out.println("Usage: [-" + INPUTFILE + " < file>]|[-" + INPUTTXT + " \"text\"] [-" + OUTPUTFILE + " < file>]");
    } else {
      try {
        InputStream is;
        String value = null;
        // The assignment in the condition reuses value: the input file is preferred, then the text
        // argument, and only when neither is set is a single console line read.
        if ((value = parser.getOptionValue(INPUTFILE)) != null) {
          is = new FileInputStream(value);
        } else if ((value = parser.getOptionValue(INPUTTXT)) != null){
          is = new StringBufferInputStream(value);
        } else {
          System.out.println("Type text for encrypt:");
          BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
          value = reader.readLine();
          is = new StringBufferInputStream(value);
        }

        OutputStream os;
        // value is reused for the output path; without -outputFile the encrypted bytes go to
        // System.out.
        if ((value = parser.getOptionValue(OUTPUTFILE)) != null) {
          os = new FileOutputStream(value);
        } else {
          os = System.out;
        }
        BufferedInputStream  inStream  = new BufferedInputStream(is, 8192);
        BufferedOutputStream outStream = new BufferedOutputStream(os, 8192);
        CryptSystem.encryptStream(inStream, outStream);
        // Closing flushes the 8192-byte buffer; without it, output shorter than the buffer would
        // never be written.
        outStream.close();
      } catch (Exception e) {
        System.err.println(e.toString());
        e.printStackTrace();
      }
    }
  }

  /**
   * Any file could be converted.
   * Fast convertion is achieved due to input/output streams buffering.
   */
  public static void main2(String args[])
  {
    if (args.length == 0) {
      System.out.println("usage: sourcefile [targetfile]");
      return;
    }
    String sourceFile = args[0];
    // Without a second argument the target is the source name plus .enc, e.g. data.bin becomes
    // data.bin.enc.
    String targetFile = (args.length > 1) ? args[1] : sourceFile + ".enc";

    try {
      File t = new File(targetFile);
      // The target and its directories are created up front; a failure here is only printed, and
      // the FileOutputStream opened below then throws if the file still cannot be written.
      if (!t.exists()) {
        if (t.getParent() != null) {
          checkParent(t.getParent());
        }
        if (!t.createNewFile()) {
          System.out.println("Cannot create file " + t);
        }
      }

      BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(sourceFile), 8192);
      BufferedOutputStream   outStream = new BufferedOutputStream(new FileOutputStream(targetFile), 8192);
      CryptSystem.encryptStream(inStream, outStream);
      outStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
