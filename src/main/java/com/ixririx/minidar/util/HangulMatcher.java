/*
 * Finds a pattern as a substring in which each pattern character from the 19-entry table also
 * matches any syllable whose computed table entry is that character. Every other character must
 * match exactly.
 */
package com.ixririx.minidar.util;

public class HangulMatcher
{
	
	private static final char[] HANGUL_JAMO =
	{
			0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
			0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
			0x314c, 0x314d, 0x314e
	};
	private static boolean isJamoConsonant(char ch)
	{
		boolean ret = false;
		for(char c : HANGUL_JAMO)
		{
			if(c == ch)
			{
				ret = true; break;
			} 
		}
		return ret;
	}
	
	private static char toInitialConsonant(char ch)
	{
		// Called only after isHangulSyllable passes. The offset from 0xAC00 divided by 588 lies in
		// 0..18 (0xD7A3 gives 11171/588 = 18), so the index always fits the table.
		int indIncons = (int)(ch - 0xAC00) / (21 * 28);
		return HANGUL_JAMO[indIncons];
	}
	
	private static boolean isHangulSyllable(char ch)
	{
		return (0xAC00 <= ch && ch <= 0xD7A3);
	}
	
	public static boolean matchString(String str, String pattern)
	{
		boolean ret = false;
		int end = str.length() - pattern.length();
		int pLen = pattern.length();
		// An empty pattern matches at start 0 and returns true. A pattern longer than str returns
		// false.
		if(end < 0) return ret;
		outer: for(int start = 0; start <= end; start++)
		{
			int i = 0;
			for(; i < pLen; i++)
			{
				// A table character in the pattern compared with a non-syllable in str falls
				// through to exact comparison.
				if(isJamoConsonant(pattern.charAt(i)) &&
						isHangulSyllable(str.charAt(start + i)))
				{
					if(toInitialConsonant(str.charAt(start + i)) != pattern.charAt(i))
						{ continue outer; }
				}
				else
				{
					if(str.charAt(start + i) != pattern.charAt(i))
						{ continue outer; }
				}
			}
			if(i == pLen)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
}
