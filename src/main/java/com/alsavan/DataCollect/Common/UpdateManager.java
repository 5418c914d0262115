package com.alsavan.DataCollect.Common;

/**
 * 应用版本更新管理。登录页只持有其引用，版本检查与下载由登录页自己完成，这里没有被调用的成员。
 */
public class UpdateManager {
}
