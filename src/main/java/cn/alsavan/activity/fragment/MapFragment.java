package cn.alsavan.activity.fragment;

/**
 * OA 页：功能页的表格，只显示基础功能模块（考勤、申请、审批、工作日志等）。
 * 入口仍由 FunctionFragment 的 go(code) 打开。
 */
public class MapFragment extends FunctionFragment {

    public MapFragment() {
        super();
        moduleCode = "APP_M_JCGN";
    }
}
