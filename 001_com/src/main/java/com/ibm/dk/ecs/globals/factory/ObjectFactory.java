package com.ibm.dk.ecs.globals.factory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectFactory
{	
	
    private static ObjectFactory objectFactory = null;
    
	private static Logger log = Logger.getLogger(ObjectFactory.class);
    
    /**
     * Map to hold Singleton objects, created the first time they are requested.
     */
	private static Map<String, Object> singletonMap = new HashMap<String, Object>();
    
    /**
     * ThreadLocal Map to hold objects (one copy for each thread). 
     * See description in interface ThreadLocalSingleton.
     */
	private ThreadLocal<Map<String, Object>> threadLocalSingleton = new ThreadLocal<Map<String, Object>>();
    
	
    /**
     * Private (cannot be called with new())
     */
    private ObjectFactory()
    {
    }

    /**
     * Get the (one) instance of the ObjectFactory
     */
    public static synchronized ObjectFactory getInstance()
    {
        if (objectFactory == null)
        {
            // This instance holds the one ThreadLocal, so all callers share the same per-thread
            // maps through it.
            objectFactory = new ObjectFactory();
        }
        return objectFactory;
    }
    
    
    
    /**
     * create obj with DEFAULT constructor (no args).
     */
    public Object create(Class theClass)
    {
       	String classname = theClass.getName();
       	
       	// The class goes through its name, so a stub registered for that name is returned instead.
       	return create(classname);
    }
    
    
    /**
     * create obj with defined constructor and given params.
     * The objekt returned MUST have an exact match of constructor and param-objekt-combination
     * If the constructor is not found null is returned (and an error is written to log)
     * The class is looked up by name, so a stub registered in StubObjects is returned instead
     * when present.
     * 
     */
    public Object create(Class theClass, Object[] constructorParameters)
    {
       	String classname = theClass.getName();
        
       	return create(classname,constructorParameters);
    }

    
    /**
     * create obj with DEFAULT constructor (no args).
     */
    public Object create(String classname)
    {
        // Check if stub exists
        Object obj = lookupStub(classname);
        // A registered stub is returned on every call, even for a class already cached as
        // Singleton. The constructor arguments are ignored in that case.
        if (obj != null)
        {
            return obj;
        }
        else
        {
            // Create the obj
        	Object[] args = new Object[0];
            return creatObj(classname, args);
        }
    }
    
    
    /**
     * create obj with defined constructor and given params
     * The objekt returned MUST have an exact match of constructor and param-objekt-combination
     * If the constructor is not found null is returned (and an error is written to log)
     * 
     */
    public Object create(String classname, Object[] constructorParameters)
    {
        // Check if stub exists
        Object obj = lookupStub(classname);
        if (obj != null)
        {
            return obj;
        }
        else
        {
            return creatObj(classname, constructorParameters);
        }       
    }
    
    /* Check if stub exists
     * 
     */
    private static Object lookupStub(String classname)
    {
        StubObjects stubobjects = StubObjects.getInstance();
        
        Object obj = stubobjects.getMock(classname);
        if (obj != null)
        {
        	return obj;
        }
        
        return null;
    }
    

    
    /**
	 * Create the object and check if it implements the Singleton or ThreadLocalSingleton interface
     */
    private Object creatObj(String classname, Object[] args)
    {
    	try
    	{
            Class createClass = Class.forName(classname);
    		
            // check if it's a Singleton
    		boolean Singleton = implementsInterface(createClass, Singleton.class);
    		// Singleton is checked first, so a class implementing both marker interfaces is kept
    		// globally, not per thread.
    		if (Singleton)
    		{
    			return getSingleton(createClass, args);
    		}
    		
            // check if it's a ThreadLocalSingleton
    		boolean ThreadLocalSingleton = implementsInterface(createClass, ThreadLocalSingleton.class);
    		if (ThreadLocalSingleton)
    		{
    			return getThreadLocalSingleton(createClass, args);
    		}
    		
    		// It's not a Singleton - so create a new object
    		Object obj = null;
    		obj = createObjectWithArguments(createClass, args);

    		return obj;
        	
    	}
    	catch (Exception e)
    	{
    		log.error(e.getMessage(), e);
    	}
    	
    	// Reached for an unknown class name, a missing matching constructor or a constructor that
    	// throws; the error is logged first.
    	return null;
    	
    }


    /**
     * Return true if createClass directly implements interface interfaceToCheck
     */
    private boolean implementsInterface(Class createClass, Class interfaceToCheck)
    {
    	// get the interfaces for the created class
    	Class[] interfaces = createClass.getInterfaces();
        for(int i=0;i< interfaces.length; i++)
        {
        	// Only interfaces the class declares itself count. A subclass of a Singleton, or a
        	// class implementing a sub-interface of it, gets a new object on every call.
        	if (interfaces[i].equals(interfaceToCheck))
        	{
        		// it implements the interface
        		return true;
        	}
        }
        
    	return false;
    }
    
    
    /**
	 * Get Singleton
	 * @param theClass
	 * @param args
	 * @return the Singleton object
     */
    private synchronized Object getSingleton(Class theClass, Object[] args)
    {
        String classname = theClass.getName();
    	
		// Singleton Objects (objects that implements Singleton) must be created only 
		// once for each class. 
		Object obj = null;
		
		// The cache is keyed by class name alone, so arguments passed after the first successful
		// creation are ignored.
		if (singletonMap.containsKey(classname))
		{
			// Singleton Object already exists - return the same object
			return singletonMap.get(classname);
		}
		else
		{
			// Create the object and register it in the Singleton Map
			try
    		{
    			obj = createObjectWithArguments(theClass, args);
    		}
        	catch (Exception e)
        	{
        		log.error(e.getMessage(), e);
        	}
    		
			// Add to Singleton Map
    		if (obj != null)
    		{
    			// A failed creation is not cached, so the next request tries again.
    			singletonMap.put(classname, (Singleton)obj);
    		}

		}
		
		return obj;
    }
    
    
    
    /**
     * Get the object if it already exists in ThreadLocal Singleton Map - 
     * otherwise, if necessary, create the ThreadLocal Singleton Map and create the object and return it.
     * It is only necessary to create the ThreadLocal Singleton Map and create the object once pr thread.
     * @param theClass
     * @param args
     * @return
     */
    private Object getThreadLocalSingleton(Class theClass, Object[] args)
    {
        String classname = theClass.getName();

    	Object obj = null;

    	// Get ThreadLocal Singleton Map (One pr thread as the object is ThreadLocal)
		Map<String, Object> threadLocalSingletonMap = threadLocalSingleton.get();
		// The map belongs to the calling thread and lives as long as that thread, so a long-lived
		// thread reuses its objects across requests.
		if (threadLocalSingletonMap == null)
		{
			// Threadlocal Singleton Map doesn't yet exist - create it
			threadLocalSingletonMap = new HashMap<String, Object>();
			threadLocalSingleton.set(threadLocalSingletonMap);
		}

		// get the Singleton from ThreadLocal Singleton Map
		if (threadLocalSingletonMap.containsKey(classname))
		{
			// ThreadLocal Singleton Object already exists - return the same object
			return threadLocalSingletonMap.get(classname);
		}
		else
		{
			// Create the object and register it in the ThreadLocal Singleton Map
			try
    		{
    			obj = createObjectWithArguments(theClass, args);
    		}
        	catch (Exception e)
        	{
        		log.error(e.getMessage(), e);
        	}

			// Add to ThreadLocal Singleton Map
    		if (obj != null)
    		{
    			threadLocalSingletonMap.put(classname, (ThreadLocalSingleton)obj);
    		}
	    		
		}
		
		return obj;
    }


    /**
     * Create the object with arguments
     * @param theClass
     * @param args
     * @return
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    private Object createObjectWithArguments(Class theClass, Object[] args) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
    {
		// create the 'args' class array from the args Object array
		Class[] argClasses = new Class[args.length];
		for(int i=0;i< args.length; i++)
		{
			// The constructor is matched on the exact runtime classes of the arguments, so an
			// Integer argument does not match an int or Number parameter. A null element throws
			// NullPointerException here, which callers log before returning null.
			argClasses[i] = args[i].getClass();
		}

		// get the constructor
		Constructor constructor = theClass.getConstructor(argClasses);
		// call the constructor
		constructor.setAccessible(true);
		// The lookup above finds only public constructors.
		Object object = constructor.newInstance(args);    

		return object;
    }



}
