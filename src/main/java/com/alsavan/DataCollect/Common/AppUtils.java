/*
 * Converts between dates and text through five shared SimpleDateFormat patterns, and adds small
 * string helpers. Each date-to-text method returns null for a null date or when formatting throws;
 * each parse method returns the current time for null input and null for text that does not parse.
 */
package com.alsavan.DataCollect.Common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 系统应用工具类
 */
public class AppUtils
{
	/**
	 * Pattern 1 is used for app timestamps, 2 for digit-only stamps, 3 and 5 for Chinese-style
	 * dates, and 4 for date only.
	 */
	public static final DateFormat APP_DATEFORMAT_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat APP_DATEFORMAT_2 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final DateFormat APP_DATEFORMAT_3 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
	public static final DateFormat APP_DATEFORMAT_4 = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat APP_DATEFORMAT_5 = new SimpleDateFormat("yyyy年MM月dd日");
	
	/**
	 * Current time as text in pattern 1.
	 */
	public static String getCurrentTime(){
		return dateToAppString(new Date());
	}
	public static final String dateToFormString(Date d)
	{
		String result = null;
		if ( null == d )
			return result;
		try
		{
			result = APP_DATEFORMAT_3.format(d);
		}
		catch ( Exception ex ) {}
		return result;
	}

	/**
	 * Null input gives the current time; text not matching pattern 3 makes parse throw, which is
	 * caught, so null is returned.
	 */
	public static final Date StringToFormdate(String dateString)
	{
		Date result = null;
		try
		{
			if(dateString==null)
			{
				result=new Date();
			}
			else
			{
				result = APP_DATEFORMAT_3.parse(dateString);
			}
			
		}
		catch ( Exception ex ) {}
		return result;
	}
	/**
	 * Same rules with the date-only pattern 4; parse reads from the start of the text and can
	 * ignore text that follows a valid date.
	 */
	public static final Date StringToDate(String dateString)
	{
		Date result = null;
		try
		{
			if(dateString==null)
			{
				result=new Date();
			}
			else
			{
				result = APP_DATEFORMAT_4.parse(dateString);
			}
			
		}
		catch ( Exception ex ) {}
		return result;
	}
	public static final String dateToSignString(Date d)
	{
		String result = null;
		if ( null == d )
			return result;
		try
		{
			result = APP_DATEFORMAT_4.format(d);
		}
		catch ( Exception ex ) {}
		return result;
	}
	
	/**
	 * Pattern 2 gives only digits, with no spaces or separators.
	 */
	public static final String dateToFileString(Date d)
	{
		String result = null;
		if ( null == d )
			return result;
		try
		{
			result = APP_DATEFORMAT_2.format(d);
		}
		catch ( Exception ex ) {}
		return result;
	}
	
	public static final String dateToAppString(Date d)
	{
		String result = null;
		if ( null == d )
			return result;
		try
		{
			result = APP_DATEFORMAT_1.format(d);
		}
		catch ( Exception ex ) {}
		return result;
	}
	
	/**
	 * Changes only the first character; an empty string makes charAt(0) throw, and null throws
	 * too.
	 */
	public static String toLowerCaseFirstOne(String s)
	{
		if ( Character.isLowerCase(s.charAt(0)) )
			return s;
		else
			return ( new StringBuilder() ).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();

	}

	public static String toUpperCaseFirstOne(String s)
	{
		if ( Character.isUpperCase(s.charAt(0)) )
			return s;
		else
			return ( new StringBuilder() ).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();

	}
	
	
    // 数组转List
    public static List<String> StringToList(String[] p) {
        // Copies element by element, keeping any null entries; a null array throws.
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < p.length; i++) {
            list.add(p[i]);
        }
        return list;
    }

}
