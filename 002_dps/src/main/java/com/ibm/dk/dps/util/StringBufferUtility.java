/*
 * Appends to a StringBuffer either a repeated character or words separated by single spaces.
 */
package com.ibm.dk.dps.util;

public class StringBufferUtility
{
    public static void addChars(StringBuffer strBuf, char c, int iCount)
    {
        for (int i = 0; i < iCount; i++) strBuf.append(c);
    }

    public static void addWord(StringBuffer strBuf, String strWord)
    {
        // No space goes before the first word.
        if (strBuf.length() != 0) strBuf.append(' ');
        strBuf.append(strWord);        
    }
}
