package com.ibm.dk.ecs.globals.factory;

/**
 * This interface marks that only one object (global for a single thread running in an application server instance)
 * shall be created. Whenever an object of the class is requested, the same object
 * is returned.
 * It is thereby possible to keep the ThreadLocalSingleton in the ObjectFactory, so that it can later
 * be replaced / cleared (ObjectFactory as object shared by all resources).
 * The objects registered by using the ThreadLocalSingleton interface will be registered in a ThreadLocal Map and thereby each Thread
 * running in an application server instance will have its own copy of the object.
 * 
 * Notice that threads normally live in a container where the thread may live a very long time.
 * So the constructor is only called the (first) time the object is registered in the map: after that it won't be called again.
 * 
 * It is recommended to make an access method in the class, getInstance(), which
 * returns Object as created by ObjectFactory.create(). It is good practise to hide the
 * ObjectFactory singleton/threadlocalsingleton pattern in that way.
 */
public interface ThreadLocalSingleton
{

}
