/*
 * Flattens a list of strings, nulls included, into one escaped text and parses it back, so
 * parseStringToList(parseListToString(x)) equals x; the parser throws IllegalArgumentException on
 * any text it cannot read.
 */
package me.priraren.ZItemRenamer;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of strings into one string and back. Every entry is followed by ';', a '\' or ';'
 * inside an entry is escaped with '\', and a null entry is written as "\0".
 */
public class StringListSerializer 
{
	public static String parseListToString(List<String> list)
	{
		return parseListToString(list.toArray(new String[0]));
	}
	
	public static String parseListToString(String[] list)
	{
		StringBuilder sb = new StringBuilder();
		for (String str : list)
		{
			// Example: [null, "a;b", ""] becomes \0;a\;b;; and the ';' after every entry keeps the
			// empty list ("") apart from a list of one empty string (";").
			if (str == null) sb.append("\\0");
			else sb.append(str.replace("\\", "\\\\").replace(";", "\\;"));
			sb.append(';');
		}
		return sb.toString();
	}
	
	public static List<String> parseStringToList(String str)
	{
		List<String> ret = new ArrayList<String>();
		StringBuilder entry = new StringBuilder();
		boolean isNull = false;
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// After \0 only ';' may follow, and \0 later in an entry is refused as an unknown
			// escape.
			if (c == ';')
			{
				ret.add(isNull ? null : entry.toString());
				entry.setLength(0);
				isNull = false;
			}
			else if (isNull) throw new IllegalArgumentException("Text after a null entry at " + i);
			else if (c != '\\') entry.append(c);
			else if (++i == str.length()) throw new IllegalArgumentException("Unfinished escape at the end");
			else if (str.charAt(i) == '0' && entry.length() == 0) isNull = true;
			else if (str.charAt(i) == '\\' || str.charAt(i) == ';') entry.append(str.charAt(i));
			else throw new IllegalArgumentException("Unknown escape at " + i);
		}
		if (isNull || entry.length() != 0) throw new IllegalArgumentException("The last entry is not closed by ';'");
		return ret;
	}
}
