package cn.alsavan.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * android-async-http 1.4.4 posts a reply to the main looper through a handler that holds the app's response handler
 * weakly. A device runs the message at once; under Robolectric it waits until the test idles the looper, and a
 * garbage collection in between drops the reply. This keeps the response handler as long as the handler lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class HeldResponder {
    @RealObject
    private Object real;
    private AsyncHttpResponseHandler held;

    @Implementation
    protected void __constructor__(AsyncHttpResponseHandler service) {
        held = service;
        Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, service));
    }
}
