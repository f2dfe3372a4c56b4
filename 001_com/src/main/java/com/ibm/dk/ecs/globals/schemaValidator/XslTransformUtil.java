package com.ibm.dk.ecs.globals.schemaValidator;

import java.util.Properties;

/**
 * Transforms a document with the schematron stylesheets that the properties name.
 */
public interface XslTransformUtil {

	public void transFormDocuments(byte[] data, StringBuffer writeTo, Properties schemaProperties) throws Exception;
}
