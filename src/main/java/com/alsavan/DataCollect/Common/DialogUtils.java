package com.alsavan.DataCollect.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.alsavan.activity.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 对话框帮助类
 *
 */
public class DialogUtils {

    /**
     * 显示图片对话框
     *
     * @param ctx             上下文
     * @param titleIconId     icon ID,0表示不显示
     * @param title           提示标题
     * @param contentIconId   图片图标id
     * @param buttonName      按钮名称,空字符串表示确定
     * @param onClickListener 监听事件
     */
    public static void showImageDialog(Context ctx, int titleIconId, String title, int contentIconId, String buttonName, android.content.DialogInterface.OnClickListener onClickListener) {
        ImageView img = new ImageView(ctx);// 构造一个ImageView对象
        if (contentIconId > 0) {
            img.setImageResource(contentIconId);
        }

        //参数都设置完成了，创建并显示出来
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (titleIconId != 0) {
            builder.setIcon(titleIconId);
        }
        builder.setTitle(title);
        builder.setView(img);
        builder.setPositiveButton(StringUtils.isBlank(buttonName) ? "确定" : buttonName, onClickListener);
        builder.create().show();
    }


    /**
     * showAlertDialog 显示提示框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示警告
     * @param message         提示信息
     * @param onClickListener 监听事件
     */
    public static void showAlertDialog(Context ctx, int iconId, String title, String message, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "警告" : title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", onClickListener);
        builder.create().show();
    }


    /**
     * showConfirmDialog 显示确认框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示确认
     * @param message         提示信息,空字符串表示确定吗?
     * @param onClickListener 监听事件
     */
    public static void showConfirmDialog(Context ctx, int iconId, String title, String message, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "确认" : title);
        builder.setMessage(StringUtils.isBlank(message) ? "确定吗？" : message);
        builder.setPositiveButton("是", onClickListener);
        builder.setNegativeButton("否", null);
        builder.create().show();
    }


    /**
     * showPromptDialog 显示用户输入框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请输入
     * @param content         输入框内容
     * @param onClickListener 监听事件
     */
    public static void showPromptDialog(Context ctx, int iconId, String title, String content, android.content.DialogInterface.OnClickListener onClickListener) {
        LayoutInflater factory = LayoutInflater.from(ctx);
        final View promptView = factory.inflate(R.layout.prompt, null);
        EditText et = (EditText) promptView.findViewById(R.id.prompt_value);
        et.setText(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请输入" : title);
        builder.setView(promptView);
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    /**
     * showListDialog 显示选择列表框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param items           列表项,数组
     * @param isShowOkBtn     是否显示确定按钮,显示时监听事件绑定到确定按钮,否则绑定到列表项
     * @param onClickListener 监听事件
     */
    public static void showListDialog(Context ctx, int iconId, String title, String[] items, Boolean isShowOkBtn, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        if (isShowOkBtn) {
            builder.setSingleChoiceItems(items, -1, null);
            builder.setPositiveButton("确定", onClickListener);
        } else {
            builder.setItems(items, onClickListener);
        }

        builder.create().show();
    }


    /**
     * showListDialog 显示选择列表框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param itemsId         列表项ID
     * @param isShowOkBtn     是否显示确定按钮,显示时监听事件绑定到确定按钮,否则绑定到列表项
     * @param onClickListener 监听事件
     */
    public static void showListDialog(Context ctx, int iconId, String title, int itemsId, Boolean isShowOkBtn, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        if (isShowOkBtn) {
            builder.setSingleChoiceItems(itemsId, -1, null);
            builder.setPositiveButton("确定", onClickListener);
        } else {
            builder.setItems(itemsId, onClickListener);
        }
        builder.create().show();
    }


    /**
     * showRadioDialog 显示单选框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param items           列表项,数组
     * @param checkedItem     默认选中项,为-1则未选中
     * @param onClickListener 监听事件
     */
    public static void showRadioDialog(Context ctx, int iconId, String title, String[] items, int checkedItem, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        builder.setSingleChoiceItems(items, checkedItem, onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    /**
     * showRadioDialog 显示单选框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param itemsId         列表项ID
     * @param checkedItem     默认选中项,为-1则未选中
     * @param onClickListener 监听事件
     */
    public static void showRadioDialog(Context ctx, int iconId, String title, int itemsId, int checkedItem, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        builder.setSingleChoiceItems(itemsId, checkedItem, onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    /**
     * showCheckBoxDialog 显示多选框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param items           列表项,数组
     * @param checkedItems    默认选中项,数组,长度与上面数组相同
     * @param onClickListener 确定按钮的监听事件
     */
    public static void showCheckBoxDialog(Context ctx, int iconId, String title, String[] items, boolean[] checkedItems, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        builder.setMultiChoiceItems(items, checkedItems, null);
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * showCheckBoxDialog 显示多选框
     *
     * @param ctx             上下文
     * @param iconId          icon ID,0表示不显示
     * @param title           提示标题,空字符串表示请选择
     * @param itemsId         列表项,ID
     * @param checkedItems    默认选中项,数组,长度与列表项数量相同
     * @param onClickListener 确定按钮的监听事件
     */
    public static void showCheckBoxDialog(Context ctx, int iconId, String title, int itemsId, boolean[] checkedItems, android.content.DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(StringUtils.isBlank(title) ? "请选择" : title);
        builder.setMultiChoiceItems(itemsId, checkedItems, null);
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
