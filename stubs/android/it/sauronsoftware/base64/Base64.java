package it.sauronsoftware.base64;

/**
 * Stand-in for javabase64's Base64: hands on to java.util.Base64 (standard alphabet, padded).
 */
public class Base64 {

	public static byte[] encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}
}
