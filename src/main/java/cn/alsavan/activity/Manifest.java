/*
 * Holds one permission-name string constant, nested under a permission class.
 */
package cn.alsavan.activity;

public final class Manifest {
    public static final class permission
    {
        public static final String activity="baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.gdwy.activity";
    }
}
