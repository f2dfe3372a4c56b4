package com.ibm.dk.ecs.globals.factory;

/**
 * This interface marks that only one object (global for an application instance)
 * shall be created. Whenever an object of the class is requested, the same object
 * is returned.
 * It is thereby possible to keep the singleton in the ObjectFactory, so that it can later
 * be replaced / cleared (ObjectFactory as object shared by all resources).
 * It is recommended to make an access method in the class, getInstance(), which
 * returns Object as created by ObjectFactory.create(). It is good practise to hide the
 * ObjectFactory Singleton Pattern in that way.
 */
public interface Singleton
{

}
