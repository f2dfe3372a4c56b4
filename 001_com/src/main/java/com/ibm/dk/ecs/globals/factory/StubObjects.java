package com.ibm.dk.ecs.globals.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * This class makes it possible to replace any object fetched from the ObjectFactory
 * with a stub object.
 * 
 * This is done by putting the object into the stubs Map with the qualified name 
 * of the object that shall be replaced as key.
 * Whenever an Object is created, a lookup is made (lookupStub), to check 
 * whether the create-object name exists, before a new object is instantiated.
 * 
 * When the stub object is used then all Singletons retrieved will be the stub object.
 */
public class StubObjects
{
    // Holds the one and only instance of the StubObjects class
    private static StubObjects stubObjects;

    /**
     * The Map containing the stub objects. The classname (fully qualified) is used
     * as identifier, and the object is available as stubObject.
     */
    private Map<String, Object> stubs = new HashMap<String, Object>(7);

    /**
     * Private - called from getInstance.
     */
    private StubObjects()
    {
    }

    /**
     * Get the only StubObjects.
     */
    public static StubObjects getInstance()
    {
        if (stubObjects == null)
        {
            // There is one shared instance, so stubs stay active for every later create until they
            // are removed or cleared.
            stubObjects = new StubObjects();
        }
        return stubObjects;
    }

    /**
     * Adds a stub object to the Stub container. When an object is created, the
     * ObjectFactory first checks whether the qualified name of the class is
     * located in the Map with stubs.
     */
    public void put(String qualifiedName, Object stubObject)
    {
        // The key must equal Class.getName() of the requested class, e.g. with '$' for a nested
        // class. A later put for the same name replaces the stub.
        stubs.put(qualifiedName, stubObject);
    }

    /**
     * Removes a stub.
     */
    public Object remove(String qualifiedName)
    {
        return stubs.remove(qualifiedName);
    }

    /**
     * Returns the stub registered for the qualified name, or null if the stub doesn't exist.
     */
    public Object getMock(String qualifiedName)
    {
        // Storing null as a stub behaves the same as having no stub.
        return stubs.get(qualifiedName);
    }

    /**
     * Clears all configured stubs.
     */
    public void clear()
    {
        stubs.clear();
    }
}
