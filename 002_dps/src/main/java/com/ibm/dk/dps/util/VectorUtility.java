package com.ibm.dk.dps.util;

import java.util.Enumeration;
import java.util.Vector;

public class VectorUtility
{
    /**
     * The elements must be Integers; the array keeps their order.
     */
    public static int[] convertIntegerVectorToArray(Vector vec)
    {
        int[] aiResult = new int[vec.size()];
        for (int i = 0; i < aiResult.length; i++)
        {
            aiResult[i] = ((Integer) vec.elementAt(i)).intValue();
        }
        return aiResult;
    }

    /**
     * Appends all elements of vecFrom, in order, to the end of vecTo.
     */
    public static void addAllFrom(Vector vecFrom, Vector vecTo)
    {
        Enumeration enumeration = vecFrom.elements();
        while (enumeration.hasMoreElements())
        {
            vecTo.addElement(enumeration.nextElement());
        }
    }
}
