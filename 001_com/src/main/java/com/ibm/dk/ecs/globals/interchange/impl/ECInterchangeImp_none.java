/*
 * Interchange variant with no format: getFormat and checkFormat both return null.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

public class ECInterchangeImp_none extends ECInterchangeImp
{

  @Override
  public String getFormat()
  {
    return null;
  }

  public static String checkFormat(String data)
  {
    return null;
  }
}
