/*
 * Copies byte ranges between arrays one element at a time; the whole-array overload delegates to
 * the ranged copy.
 */
package com.ibm.dk.dps.util;

public class ByteArrayUtility
{
    public static void copy(byte[] abTargetData, int iTargetIndexStart, byte[] abSourceData, int iSourceIndexStart, int iSourceDataCount)
    {
        // A count of zero or less copies nothing.
        while (iSourceDataCount > 0)
        {
            abTargetData[iTargetIndexStart++] = abSourceData[iSourceIndexStart++];
            iSourceDataCount--;
        }
    }

    public static void copy(byte[] abTargetData, int iTargetIndexStart, byte[] abSourceData)
    {
        copy(abTargetData, iTargetIndexStart, abSourceData, 0, abSourceData.length);
    }
}
