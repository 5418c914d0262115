/*
 * Carries one detected face: its box and eye points in the detection image, the same mapped onto
 * the original image, and a confidence score.
 */
package cn.alsavan.activity.util;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸位置类
 */
public class FaceRect {

    //人脸在图像中的位置
    public Rect bound;
    //左右眼的位置
    public Point[] point;
    //置信度
    public float score;

    //检测到的图像上人脸区域在原始图像上位置
    public Rect raw_bound;
    //检测到的图像人脸左右眼在原始图像上的位置
    public Point[] raw_point;


    /**
     * Only the two rectangles are allocated; point and raw_point stay null until assigned.
     */
    public FaceRect() {
        bound = new Rect();
        raw_bound = new Rect();
    }


    @Override
    public String toString() {
        return bound.toString();
    }
}
