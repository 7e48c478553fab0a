package com.zalrizo.report;

/**
 * This is a base class for all exceptions , that may occur during meta data registration or configuration.
 */
 public abstract class RPTMetaDataException extends RPTException {
}
