package cn.alsavan.activity.upload.net;

/**
 * 类名：SocketHttpRequester<br />
 * 类功能描述：同 com.alsavan.DataCollect.Common.SocketHttpRequester; 本包的 FormFile 是其 FormFile 的子类<br />
 */
public class SocketHttpRequester extends com.alsavan.DataCollect.Common.SocketHttpRequester {
}
