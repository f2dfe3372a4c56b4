/*
 * Static helpers, with no shared state, for scanning strings, padding, parsing decimal or
 * 0x-prefixed numbers, splitting into words or tokens, handling String arrays and wildcard
 * matching. Several build on each other. Justification builds on generateStringOfLength and
 * wordsSeparatedBy on allIndexesOf. cutIntoTokens combines splitIntoStringArray,
 * combineStringArrays, indexOfAnyBut, findPrefixInArray and indexOfAnyInArray, and isLike relies
 * on replace.
 */
package com.ibm.dk.dps.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A set of utility routines.
 */
public class StringUtility
{
    /**
     * Counts only the space character, so a tab ends the count; "  ab" gives 2 and "" gives 0.
     */
    public static int countLeadingSpaces(String s)
    {
        int iCount = 0;
        final int iLength = s.length();
        for (int i = 0; i < iLength; i++)
        {
            if (s.charAt(i) != ' ')
            {
                break;
            }
            iCount++;
        }
        return iCount;
    }

    public static int indexOfAnyOf(String testString, String searchChars)
    {
        return indexOfAnyOf(testString, 0, searchChars);
    }

    /**
     * Returns the smallest index at or after iStartIndex holding any character of searchChars, or
     * -1. A miss leaves iIndex at -1 until some hit sets it, and later hits replace it only when
     * earlier. For "a,b;c" and ";,", the ; at 3 is found first, then the comma at 1 wins.
     */
    public static int indexOfAnyOf(String testString, int iStartIndex, String searchChars)
    {
        int iIndex = -1;
        for (int i = 0; i < searchChars.length(); i++)
        {
            int iTest = testString.indexOf(searchChars.charAt(i), iStartIndex);
            if (iIndex < 0)
            {
                iIndex = iTest;
            }
            else
            if (iTest >= 0 && iTest < iIndex)
            {
                iIndex = iTest;
            }
        }
        return iIndex;
    }

    public static int indexOfAnyBut(String testString, String searchChars)
    {
        return indexOfAnyBut(testString, 0, searchChars);
    }

    /**
     * Returns the first index at or after iStartIndex whose character is not in searchChars. It
     * returns -1 when every remaining character is in searchChars or the start is past the end; ("
     * x", " ") gives 2.
     */
    public static int indexOfAnyBut(String testString, int iStartIndex, String searchChars)
    {
        for (int i = iStartIndex; i < testString.length(); i++)
        {
            if (searchChars.indexOf(testString.charAt(i)) < 0)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Candidates are tried in order and the first prefix wins, so on "<=5" a call listing "<"
     * before "<=" returns 1; an empty candidate matches and returns 0.
     */
    public static int lengthOfMatchingStringAtString(String testString, String searchString1, String searchString2)
    {
        if (testString.startsWith(searchString1))
        {
            return searchString1.length();
        }
        if (testString.startsWith(searchString2))
        {
            return searchString2.length();
        }
        return -1;
    }

    public static int lengthOfMatchingStringAtString(String testString, String searchString1, String searchString2, String searchString3)
    {
        if (testString.startsWith(searchString1))
        {
            return searchString1.length();
        }
        if (testString.startsWith(searchString2))
        {
            return searchString2.length();
        }
        if (testString.startsWith(searchString3))
        {
            return searchString3.length();
        }
        return -1;
    }
    
    /**
     * Returns the run of leading spaces, which is the whole string when it holds only spaces.
     */
    public static String leadingSpaces(String str)
    {
        if (str.length() == 0) return "";

        int iIndex = 0;
        while (iIndex < str.length())
        {
            if (str.charAt(iIndex) != ' ')
            {
                break;
            }
            iIndex++;
        }
        if (iIndex == 0) return "";
        return str.substring(0, iIndex);
    }

    /**
     * Walks back to the last non-space character, then steps one forward to the start of the
     * trailing run. For "ab  " it stops at 1, moves to 2 and returns two spaces. With no trailing
     * spaces the start equals the length and "" is returned; an all-space string is returned
     * whole.
     */
    public static String trailingSpaces(String str)
    {
        if (str.length() == 0) return "";

        int iIndex = str.length() - 1;
        while (iIndex >= 0)
        {
            if (str.charAt(iIndex) != ' ')
            {
                break;
            }
            iIndex--;
        }
        iIndex++;
        if (iIndex < 0 || iIndex == str.length())
        {
            return "";
        }
        return str.substring(iIndex, str.length());
    }

    /**
     * The cast keeps the low 32 bits of the long, so "0xFFFFFFFF" (4294967295) yields -1.
     */
    public static int integerValue(String s)
    {
        return (int)longValue(s);
    }

    /**
     * Only a 0x or 0X prefix selects hex. Anything else goes to Long.valueOf, which accepts a
     * leading sign and throws NumberFormatException for other text, so "-0x10" throws.
     */
    public static long longValue(String s)
    {
        if (s.startsWith("0x") || s.startsWith("0X"))
        {
            return longFromHexString(s);
        }
        return Long.valueOf(s).longValue();
    }

    /**
     * Multiplies the total by 16 and adds each digit after the prefix: "0x1F" gives 1, then 1 * 16
     * + 15 = 31; "0x" alone gives 0.
     */
    private static long longFromHexString(String s)
    {
        s = s.substring(2);
        long lResult = 0;
        for (int i = 0; i < s.length(); i++)
        {
            lResult = lResult * 16;
            lResult += (long)integerFromHexDigit(s.charAt(i));
        }

        return lResult;
    }

    /**
     * Characters outside 0-9 and A-F all go through the lowercase formula, so 'f' gives 15.
     */
    private static int integerFromHexDigit(char c)
    {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'A' && c <= 'F') return (c - 'A') + 10;
        return (c - 'a') + 10;
    }

    public static String generateStringOfLength(char c, int iLength)
    {
        String result = "";
        for (int i = 0; i < iLength; i++)
        {
            result += c;
        }
        return result;
    }

    /**
     * Strings already at least iLength long are returned unchanged. The right side gets half the
     * padding rounded down and the left side the rest. For example, "ab" padded to 7 with '*' gets
     * 2 on the right and 3 on the left, giving "***ab**".
     */
    public static String centerJustify(String s, int iLength, char chPad)
    {
        if (s.length() >= iLength)
        {
            return s;
        }
        int iLength2 = (iLength - s.length()) / 2;
        return generateStringOfLength(chPad, iLength - s.length() - iLength2) + s + generateStringOfLength(chPad, iLength2);
    }

    public static String centerJustify(String s, int iLength)
    {
        return centerJustify(s, iLength, ' ');
    }

    /**
     * Pads on the right, so "ab" to 5 gives "ab" plus three spaces; longer strings are returned as
     * they are.
     */
    public static String leftJustify(String s, int iLength, char chPad)
    {
        if (s.length() >= iLength)
        {
            return s;
        }
        String strTail = generateStringOfLength(chPad, iLength - s.length());
        return s + strTail;
    }

    public static String leftJustify(String s, int iLength)
    {
        return leftJustify(s, iLength, ' ');
    }

    /**
     * Pads on the left, so "7" to 3 with '0' gives "007", as MessageOutput uses for numbers.
     * "1234" to 3 is returned unchanged, and an equal length adds no padding.
     */
    public static String rightJustify(String s, int iLength, char chPad)
    {
        if (s.length() > iLength)
        {
            return s;
        }
        String strHead = generateStringOfLength(chPad, iLength - s.length());
        return strHead + s;
    }

    public static String rightJustify(String s, int iLength)
    {
        return rightJustify(s, iLength, ' ');
    }

    public static String spaces(int iLength)
    {
        return rightJustify("", iLength, ' ');
    }

    /**
     * Cuts iCharCount characters starting at iStartPos: ("abcdef", 1, 2) gives "adef"; positions
     * outside the string throw StringIndexOutOfBoundsException.
     */
    public static String remove(String s, int iStartPos, int iCharCount)
    {
        return s.substring(0, iStartPos) + s.substring(iStartPos + iCharCount);
    }

    /**
     * Keeps only the characters before iStartPos.
     */
    public static String remove(String s, int iStartPos)
    {
        return s.substring(0, iStartPos);
    }

    /**
     * Collects every position of c in ascending order, resuming each search one past the last hit,
     * so "a,b,,c" with ',' gives 1, 3 and 4. The Integer Vector is turned into an int array by
     * VectorUtility.
     */
    public static int[] allIndexesOf(String s, char c)
    {
        Vector vecResult = new Vector();

        int i = 0;
        while (i < s.length())
        {
            int p = s.indexOf(c, i);
            if (p != -1)
            {
                vecResult.addElement(new Integer(p));
                i = p + 1;
            }
            else
            {
                i = s.length();
            }
        }
        return VectorUtility.convertIntegerVectorToArray(vecResult);
    }

    /**
     * n separators give n + 1 words, with empty words where separators are adjacent or at either
     * end. For example, "a,b,,c" gives a, b, "" and c, and "" gives one empty word.
     */
    public static Vector wordsSeparatedBy(String s, char c)
    {
        int [] aiSeparators = allIndexesOf(s, c);
        Vector vecResult = new Vector();
        if (aiSeparators.length == 0)
        {
            // There are no word separator characters in the string.
            // The entire string is a single word
            vecResult.addElement(s);
            return vecResult;
        }
        String w = s.substring(0, aiSeparators[0]);
        vecResult.addElement(w);
        for (int i = 0; i < aiSeparators.length - 1; i++)
        {
            // Word i lies strictly between separator i and separator i + 1.
            w = s.substring(aiSeparators[i] + 1, aiSeparators[i + 1]);
            vecResult.addElement(w);
        }
        w = s.substring(aiSeparators[aiSeparators.length - 1] + 1);
        vecResult.addElement(w);
        return vecResult;
    }

    /**
     * Same split with empty words dropped, so "a,b,,c" gives a, b and c, and "" gives an empty
     * Vector.
     */
    public static Vector nonEmptyWordsSeparatedBy(String s, char c)
    {
        Vector vecWords = wordsSeparatedBy(s, c);
        Vector vecResult = new Vector();
        Enumeration enumeration = vecWords.elements();
        while (enumeration.hasMoreElements())
        {
            String w = (String)enumeration.nextElement();
            if (w.length() != 0)
            {
                vecResult.addElement(w);
            }
        }
        return vecResult;
    }

    /**
     * True only for ASCII digits; a sign or decimal point makes it false, and "" gives true
     * because there is no non-digit to find.
     */
    public static boolean isNumeric(String s)
    {
        return indexOfAnyBut(s, "0123456789") == -1;
    }

    /**
     * The extension is compared ignoring case and replaced when present, so ("DATA.TXT", ".txt",
     * ".out") gives "DATA.out"; ("data", ".txt", ".out") gives "data.out".
     */
    public static String generateNewFileName(String strOldName, String strOldExtension, String strNewExtension)
    {
        if (strOldName.toUpperCase().endsWith(strOldExtension.toUpperCase()))
        {
            return strOldName.substring(0, strOldName.length() - strOldExtension.length()) + strNewExtension;
        }
        return strOldName + strNewExtension;
    }
    
    /**
     * Appends the extension only when the name does not already end with it in any case, so
     * "a.TXT" stays as is for ".txt".
     */
    public static String useFileNameExtension(String strFileName, String strExtension)
    {
        if (strFileName.toUpperCase().endsWith(strExtension.toUpperCase()))
        {
            return strFileName;
        }
        return strFileName + strExtension;
    }

    /**
     * Expects arrayStr sorted ascending by String.compareTo; a null array gives false.
     */
    public static boolean binarySearchStringInArray(String strTest, String[] arrayStr)
    {
        if (arrayStr == null)
        {
            return false;
        }
        int iStartIndex = 0;
        int iTestIndex = arrayStr.length / 2;
        int iEndIndex = arrayStr.length - 1;

        do 
        {
            int iTest = strTest.compareTo(arrayStr[iTestIndex]);
            if (iTest == 0)
            {
                return true;
            }
            // The upper bound moves to the tested index rather than past it; when the new midpoint
            // lands on that bound, both step down by one so the range still shrinks. The
            // lower-bound branch mirrors this. For example, searching "d" in a, c, e: c moves
            // start to 2, then e pulls end to 1, and the loop stops with false.
            if (iTest < 0)
            {
                iEndIndex = iTestIndex;
                iTestIndex = iStartIndex + (iEndIndex - iStartIndex) / 2;
                if (iTestIndex == iEndIndex)
                {
                    iEndIndex = --iTestIndex;
                }
            }
            else
            {
                iStartIndex = iTestIndex;
                iTestIndex = iStartIndex + (iEndIndex - iStartIndex) / 2;
                if (iStartIndex == iTestIndex)
                {
                    iStartIndex = ++iTestIndex;
                }
            }
        }
        while (iStartIndex <= iEndIndex);

        return false;
    }

    /**
     * Entries are tried in order and the first one found at iSearchOffset wins, which is why
     * cutIntoTokens lists special words before single characters; a null array gives -1.
     */
    public static int findPrefixInArray(String s, int iSearchOffset, String[] astr)
    {
        if (astr == null)
        {
            return -1;
        }
        for (int i = 0; i < astr.length; i++)
        {
            if (s.startsWith(astr[i], iSearchOffset))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the earliest position at or after iSearchOffset where any entry occurs, or -1;
     * unlike findPrefixInArray, it has no null check for the array.
     */
    public static int indexOfAnyInArray(String s, int iSearchOffset, String[] astr)
    {
        int iResult = -1;

        for (int i = 0; i < astr.length; i++)
        {
            int iIndex = s.indexOf(astr[i], iSearchOffset);
            if (iIndex >= 0)
            {
                if (iResult < 0)
                {
                    iResult = iIndex;
                }
                else
                {
                    if (iIndex < iResult)
                    {
                        iResult = iIndex;
                    }
                }
            }
        }

        return iResult;
    }

    /**
     * Exact, case-sensitive match returning the first matching index, or -1 for no match or a null
     * array.
     */
    public static int findStringInArray(String s, String[] astr)
    {
        if (astr == null) return -1;
        for (int i = 0; i < astr.length; i++)
        {
            if (astr[i].equals(s))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pieces of iStringLength characters with a shorter last piece; the count rounds up, so 7
     * characters at 3 give (7 + 2) / 3 = 3 pieces: abc, def and g. Null gives an empty array.
     */
    public static String[] splitIntoStringArray(String s, int iStringLength)
    {
        if (s == null)
        {
            return new String[0];
        }

        int iSize = (s.length() + iStringLength - 1) / iStringLength;
        String[] astrResult = new String[iSize];
        int iArrayIndex = 0;
        int iStringIndex = 0;
        while (iStringIndex < s.length())
        {
            astrResult[iArrayIndex++] = s.substring(iStringIndex, Math.min(iStringIndex + iStringLength, s.length()));
            iStringIndex += iStringLength;
        }
        return astrResult;
    }

    /**
     * The target needs room from iTargetIndex on; a null source adds nothing.
     */
    public static void addToStringArray(String[] astrTarget, int iTargetIndex, String[] astrSource)
    {
        if (astrSource != null)
        {
            for (int i = 0; i < astrSource.length; i++)
            {
                astrTarget[iTargetIndex++] = astrSource[i];
            }
        }
    }

    /**
     * A null array counts as empty; entries of astr1 come first, then astr2.
     */
    public static String[] combineStringArrays(String[] astr1, String[] astr2)
    {
        int iLength1 = astr1 != null ? astr1.length : 0;
        int iLength2 = astr2 != null ? astr2.length : 0;
        String[] astrResult = new String[iLength1 + iLength2];

        addToStringArray(astrResult, 0, astr1);
        addToStringArray(astrResult, iLength1, astr2);
        return astrResult;
    }

    /**
     * Removes the first matching character on each pass until none is left, so test1's
     * ".123.455..678,99." with "." becomes "123455678,99".
     */
    public static String removeAnyOf(String s, String strCharacters)
    {
        int iIndex;
        while ((iIndex = indexOfAnyOf(s, strCharacters)) >= 0)
        {
            if (iIndex == 0)
            {
                s = s.substring(iIndex + 1);
            }
            else
            {
                s = s.substring(0, iIndex) + s.substring(iIndex + 1);
            }
        }
        return s;
    }

    public static String removeChar(String s, char c)
    {
        int iIndex;
        while ((iIndex = s.indexOf(c)) >= 0)
        {
            if (iIndex == 0)
            {
                s = s.substring(iIndex + 1);
            }
            else
            {
                s = s.substring(0, iIndex) + s.substring(iIndex + 1);
            }
        }
        return s;
    }

    /**
     * Checks characters only, with Character's identifier rules, so keywords such as class pass;
     * null or empty gives false.
     */
    public static boolean isJavaIdentifier(String s)
    {
        if (s == null || s.length() == 0)
        {
            return false;
        }

        if (! Character.isJavaIdentifierStart(s.charAt(0)))
        {
            return false;
        }
        for (int i = 1; i < s.length(); i++)
        {
            if (! Character.isJavaIdentifierPart(s.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Special words are listed before the one-character delimiters, so at a shared position the
     * longer word is taken. For example, with special word "<=" and characters "<=", "a<=b" gives
     * a, <= and b.
     */
    public static String[] cutIntoTokens(String line, String strCharDelimiters, String[] astrSpecialWordDelimiters)
    {
        String[] astrCharacters = splitIntoStringArray(strCharDelimiters, 1);
        String[] astrDelimiters = combineStringArrays(astrSpecialWordDelimiters, astrCharacters);
        return cutIntoTokens(line, astrDelimiters);
    }

    public static String[] cutIntoTokens(String line, String strCharDelimiters)
    {
        return cutIntoTokens(line, splitIntoStringArray(strCharDelimiters, 1));
    }

    /**
     * Spaces separate tokens and are never returned; each delimiter found becomes a token of its
     * own, so "x = y+1" with delimiters = and + gives x, =, y, + and 1.
     */
    public static String[] cutIntoTokens(String line, String[] astrDelimiters)
    {
        Vector result = new Vector();
        while (line.length() > 0)
        {
            // Skips leading spaces; a line of only spaces ends the loop.
            int iStartIndex = indexOfAnyBut(line, " ");

            if (iStartIndex < 0)
            {
                line = "";
            }
            else
            {
                // A delimiter at the token start is emitted as its array entry and cut off.
                int iDelimiterIndex = findPrefixInArray(line, iStartIndex, astrDelimiters);
                if (iDelimiterIndex < 0)
                {
                    int iSpaceIndex = line.indexOf(' ', iStartIndex);
                    iDelimiterIndex = indexOfAnyInArray(line, iStartIndex, astrDelimiters);
                    // A word ends at whichever comes first, the next space or the next delimiter,
                    // or runs to the end of the line when neither follows.
                    if (iSpaceIndex <= iDelimiterIndex && iSpaceIndex >= 0 || iDelimiterIndex < 0)
                    {
                        if (iSpaceIndex >= 0)
                        {
                            result.addElement(line.substring(iStartIndex, iSpaceIndex));
                            // The space stays at the front of the line and is skipped on the next
                            // pass.
                            line = line.substring(iSpaceIndex);
                        }
                        else
                        {
                            result.addElement(line.substring(iStartIndex));
                            line = "";
                        }
                    }
                    else
                    {
                        result.addElement(line.substring(iStartIndex, iDelimiterIndex));
                        // The line now starts with the delimiter, so the next pass emits it.
                        line = line.substring(iDelimiterIndex);
                    }
                }
                else
                {
                    result.addElement(astrDelimiters[iDelimiterIndex]);
                    line = line.substring(iStartIndex + astrDelimiters[iDelimiterIndex].length());
                }
            }
        }
        String[] resultArray = new String[result.size()];
        for (int i = 0; i < resultArray.length; i++)
        {
            resultArray[i] = (String)result.elementAt(i);
        }
        return resultArray;
    }

    /**
     * Null gives null; otherwise a new array holding the same String references.
     */
    public static String[] cloneStringArray(String[] astr)
    {
        if (astr == null)
        {
            return null;
        }
        String[] astrResult = new String[astr.length];
        for (int i = 0; i < astr.length; i++)
        {
            astrResult[i] = astr[i];
        }
        return astrResult;
    }

    /**
     * Returns entries from iStartIndex to the end, so (a, b, c) from 1 gives b and c; a start at
     * or past the length gives an empty array.
     */
    public static String[] copyStringArray(String[] astr, int iStartIndex)
    {
        int iLength = astr.length - iStartIndex;
        if (iLength > 0)
        {
            String[] astrResult = new String[iLength];
            for (int i = 0; iStartIndex < astr.length;)
            {
                astrResult[i++] = astr[iStartIndex++];
            }
            return astrResult;
        }
        return new String[0];
    }

    public static String concatStringArray(String[] astr)
    {
        return concatStringArray(astr, astr.length);
    }

    /**
     * Joins the first iLength entries with single spaces, so a and b give "a b"; a null array
     * gives "".
     */
    public static String concatStringArray(String[] astr, int iLength)
    {
        if (astr == null)
        {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < iLength; i++)
        {
            if (i != 0) stringBuffer.append(" ");
            stringBuffer.append(astr[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Each pass searches again from the start of the updated string, so text made by a replacement
     * is searched too. Replacing "aa" with "a" turns "aaaa" into "aaa", then "aa", then "a".
     */
    public static String replace(String str, String strTest, String strReplace)
    {
        int iIndex;
        while ((iIndex = str.indexOf(strTest)) >= 0)
        {
            str = str.substring(0, iIndex) + strReplace + str.substring(iIndex + strTest.length());
        }
        return str;
    }

    public static boolean isLike(String str, String strPattern)
    {
        return isLike(str, strPattern, '*', '?');
    }

    public static boolean isLike(String str, String strPattern, char chZeroOrMore, char chAnyChar)
    {
        // Collapses ?* and *? to one star and runs of stars to one, each replace repeating until
        // no pair is left, so a*? becomes a*. Afterwards the character read after a star is a
        // literal, or the pattern ends.
        strPattern = replace(strPattern, chAnyChar + "" + chZeroOrMore, String.valueOf(chZeroOrMore));
        strPattern = replace(strPattern, chZeroOrMore + "" + chAnyChar, String.valueOf(chZeroOrMore));
        strPattern = replace(strPattern, chZeroOrMore + "" + chZeroOrMore, String.valueOf(chZeroOrMore));

        int iIndex = 0;
        int iIndexPattern = 0;
        // While this flag is set, the string is scanned for chNextChar, the literal after the
        // latest star. iStarPattern and iStarIndex hold the pattern and string positions just past
        // that literal's last match, so a later mismatch can resume there and let the star take
        // more; -1 means no star has matched yet.
        boolean fTestingZeroOrMore = false;
        char chNextChar = 0;
        int iStarPattern = -1;
        int iStarIndex = 0;

        // Runs while string characters remain and there is pattern left, a literal being sought,
        // or a star to fall back on.
        while (iIndex < str.length() && (fTestingZeroOrMore || iIndexPattern < strPattern.length() || iStarPattern >= 0))
        {
            if (! fTestingZeroOrMore)
            {
                // The pattern is used up with string left over, so matching resumes from the last
                // star match.
                if (iIndexPattern >= strPattern.length())
                {
                    fTestingZeroOrMore = true;
                    iIndex = iStarIndex;
                    iIndexPattern = iStarPattern;
                    continue;
                }
                char chPattern = strPattern.charAt(iIndexPattern++);
                if (chPattern == chZeroOrMore)
                {
                    fTestingZeroOrMore = true;
                    // A star ending the pattern matches whatever remains, so true is returned at
                    // once.
                    if (iIndexPattern < strPattern.length())
                        chNextChar = strPattern.charAt(iIndexPattern++);
                    else return true; 
                }
                else
                if (chPattern == chAnyChar)
                {
                    ++iIndex;
                }
                else
		if (chPattern != str.charAt(iIndex))
                {
                    // A mismatch with no earlier star is final; otherwise scanning resumes from
                    // the last anchor. For "abcbd" against "a*bd", b at 1 is taken first and d
                    // fails against c. The scan then takes b at 3, and d matches.
                    if (iStarPattern < 0) return false;
                    fTestingZeroOrMore = true;
                    iIndex = iStarIndex;
                    iIndexPattern = iStarPattern;
                }
                else
                {
                    ++iIndex;
                }
            }
            else
            {
                // Each scanned character is consumed; on reaching the literal, matching resumes
                // after it and the anchor is recorded.
                if (str.charAt(iIndex++) == chNextChar)
                {
                    fTestingZeroOrMore = false;
                    iStarPattern = iIndexPattern;
                    iStarIndex = iIndex;
                }
            }
        }

        // The string ran out while a star's literal was still being sought.
        if (fTestingZeroOrMore) return false;
        // The string is used up with one pattern character left, which matches only if it is a
        // trailing star.
        if (iIndexPattern + 1 == strPattern.length())
        {
            return strPattern.charAt(iIndexPattern) == chZeroOrMore;
        }
        if (iIndexPattern >= strPattern.length() && iIndex >= str.length())
        {
            return true;
        }
        return false;
    }

    //************************************************************************
    // removeAnyOf() sample.
    //************************************************************************
    public static void test1(String[] args)
    {
        // Prints "# 123455678,99".
        String s = ".123.455..678,99.";
        System.out.println("# " + removeAnyOf(s, "."));
    }

    /**
     * Prints whether args[0] matches the wildcard pattern args[1]; both arguments must be given.
     */
    public static void main(String[] args)
    {
        System.out.println(isLike(args[0], args[1]));
    }


}
