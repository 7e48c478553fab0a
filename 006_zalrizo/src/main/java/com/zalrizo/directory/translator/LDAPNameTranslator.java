/*
 * Turns a multi-part name into LDAP-style components and back. translate makes the last part a cn=
 * entry, then lists the middle parts as ou= entries in reverse order, ending with the first part
 * as ou=. translateToFolderName does the same but marks every part ou=. translateBack removes each
 * prefix up to the first '=' and reverses the order again, using a caller-chosen separator. For
 * example, acme+sample+demo+test.xml becomes the string cn=test.xml,ou=demo,ou=sample,ou=acme.
 */
package com.zalrizo.directory.translator;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.ICompoundNameTranslator;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;

public class LDAPNameTranslator implements ICompoundNameTranslator {
    private static final String NAMES_SEPARATOR = ",";
    private static final String ORGANIZATION_UNIT_PREFIX = "ou=";
    private static final String COMMON_NAME_PREFIX = "cn=";
    private static final String SUBORDINATES_ATTR = "numsubordinates";

    public LDAPNameTranslator() {
    }

    public CompoundName translate(CompoundName name) {
        // A null or empty name is returned as is, without being built into a new name.
        if ((name == null) || (name.size() == 0)) {
            return name;
        }
        StringBuffer buffer = new StringBuffer();
        // A single part gets no cn= entry and becomes just ou=<part>.
        if (name.size() > 1) {
            buffer.append(COMMON_NAME_PREFIX);
            buffer.append(name.get(name.size() - 1));
            buffer.append(NAMES_SEPARATOR);
            for (int i = name.size() - 2; i >= 1; i--) {
                buffer.append(ORGANIZATION_UNIT_PREFIX);
                buffer.append(name.get(i));
                buffer.append(NAMES_SEPARATOR);
            }
        }
        buffer.append(ORGANIZATION_UNIT_PREFIX);
        buffer.append(name.get(0));
        return DirectorySystem.convertStringToCompoundName(buffer.toString(), NAMES_SEPARATOR);
    }

    public CompoundName translateToFolderName(CompoundName name) {
        if ((name == null) || (name.size() == 0)) {
            return name;
        }
        StringBuffer buffer = new StringBuffer();
        if (name.size() > 1) {
            // Every part becomes ou=, so [a, b, c] gives ou=c,ou=b,ou=a.
            for (int i = name.size() - 1; i >= 1; i--) {
                buffer.append(ORGANIZATION_UNIT_PREFIX);
                buffer.append(name.get(i));
                buffer.append(NAMES_SEPARATOR);
            }
        }
        buffer.append(ORGANIZATION_UNIT_PREFIX);
        buffer.append(name.get(0));
        return DirectorySystem.convertStringToCompoundName(buffer.toString(), NAMES_SEPARATOR);
    }

    public CompoundName translateBack(CompoundName name, String separator) {
        if ((name == null) || (name.size() == 0)) {
            return name;
        }
        try {
            Properties syntax = new Properties();
            syntax.setProperty("jndi.syntax.separator", separator);
            syntax.setProperty("jndi.syntax.direction", "left_to_right");

            CompoundName compoundName = new CompoundName("", syntax);
            // The loop runs from the last component to the first, which undoes the reversal made
            // by translate.
            for (int i = name.size() - 1; i >= 0; i--) {
                String atomicName = name.get(i);
                // indexOf returns -1 when there is no '=', so the whole component is kept;
                // otherwise only the text up to the first '=' is removed.
                atomicName = atomicName.substring(atomicName.indexOf('=') + 1);
                compoundName.add(atomicName);
            }
            return compoundName;
        } catch (InvalidNameException ex) {
            System.out.println("Invalid Name:" + ex);
            return null;
        }
    }

    public static void main(String[] args) {
        try {
            CompoundName name = DirectorySystem.convertStringToCompoundName(
                "acme+sample+demo+test.xml", "+");
            CompoundName name1 = new LDAPNameTranslator().translate(name);
            CompoundName name2 = new LDAPNameTranslator().translateBack(name1, "+");
            System.out.println(name);
            System.out.println(name2);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
}
