/*
 * Severity levels carried by OrbException, from warning through serious to fatal.
 */
package com.zalrizo.orb;

/**
 * Severity levels an OrbException carries (IDL constants of orbcommon/Severity).
 */
public interface Severity
{
  int SEVERITY_WARNING = 0;
  int SEVERITY_SERIOUS = 1;
  int SEVERITY_FATAL = 2;
}
