package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Factory for instantiation and initialisation of panes.
 * Used for supporting the &quot;init pattern&quot;. 
 *
 */
public class EcwPaneFactory {

  /**
   * Instantiates and initialises a pane with wrapper information.
   * @param theClass class of the pane.
   * @param mainframe wrapper information for the pane to be created.
   * @return instance of a pane filled with wrapper information.
   */
	public static EcwPane create(Class theClass, MainEcWebClientFrame mainframe) {
	  // The frame is the only constructor argument.
	  Object[] args ={mainframe};
  
    try {
      // This looks up a public constructor whose parameter types exactly match the runtime classes
      // of the arguments.
      EcwPane pane = (EcwPane)createObjectWithArguments(theClass, args);
      return pane;
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (Exception e) {
      // Any other failure, including a missing constructor or a null frame, falls back to creation
      // through ObjectFactory followed by init(mainframe).
      EcwPane ecpane = (EcwPane)ObjectFactory.getInstance().create(theClass);
        ecpane.init(mainframe);
        return ecpane;
    }
	}
  
  private static Object createObjectWithArguments(Class theClass, Object[] args) throws IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException, SecurityException,
      NoSuchMethodException {
    Class[] argClasses=new Class[args.length];
    for(int i=0;i<args.length;i++)
      argClasses[i]=args[i].getClass();

    Constructor constructor = theClass.getConstructor(argClasses);

    Object object = constructor.newInstance(args);
    return object;
  }
}
