/*
 * Declares an empty public class with no fields or methods.
 */
package com.alsavan.DataCollect.Net;

public class DatabaseSysUtils {

}
