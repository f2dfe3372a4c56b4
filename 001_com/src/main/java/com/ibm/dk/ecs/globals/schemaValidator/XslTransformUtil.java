package com.ibm.dk.ecs.globals.schemaValidator;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface XslTransformUtil {

}
