package cn.alsavan.activity.util;

/**
 * T is the parsed result; name picks the JSON collection to read.
 */
public interface DataParserInterface<T> {

	/**
	 * json解析
	 * @param json json字符串
	 * @param name 数据集合名称 
	 * @return
	 */
	public T getData(String json,String name);
}
