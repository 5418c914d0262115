/*
 * Holds shared constants: five string keys, each equal to its own name in lowercase, and seven int
 * codes whose values are all distinct.
 */
package cn.alsavan.activity.util;

public class UrlType {
	public static final String TOKEN = "token";
	public static final String UID = "uid";
	public static final String HASH = "hash";
	public static final String T = "t";
	public static final String SOURCE = "source";
	public static final int RESULT_CALLBACK = 1;

	public static final int LOCATION_SELECT  = 4;
	
	/**
	 * 上传图片
	 */
	public final static int SELECT_PHOTO = -1;
	/**
	 * The values 201 and 204 differ from each other and from every other code here.
	 */
	public final static int RESULT_REQUSET_PIC = 201;
	public final static int RESULT_REQUSET_MOREPIC = 204;
	public final static int Clip_PIC = 3;

	public final static int RESULTOK = 2000;
}
