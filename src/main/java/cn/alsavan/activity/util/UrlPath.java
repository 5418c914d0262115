/*
 * Builds the full HTTP address of each server endpoint named here, once, when the class is first
 * initialized, and exposes each as a public static String. Each address is a host and port joined
 * with a service path by plain string concatenation. Java runs these static initializers top to
 * bottom, so IPHEAD must be set before PathHead, and PathHead before every field built from it.
 * None of the fields is final. Any code can reassign one, but reassigning a base value later does
 * not rebuild the strings that were already derived from it.
 */
package cn.alsavan.activity.util;

//管道URL

public class UrlPath {
    
	/**
	 * This is a bare version string. Unlike the fields below, it is not concatenated from the host
	 * or from PathHead, so changing the server address leaves it untouched. Changing it also
	 * alters no URL in this class.
	 */
	public static String APPVERSION = "2.0";
	
	public static String IPHEAD = "app.example:80";
	public static String PathHead = "http://"+IPHEAD+"/gdpm2/mobile";
	
	//app版本更新下载地址
	public static String APP_VERSION_DOWNLOAD=PathHead+"/version/getAppInfo";

	// 登录
	public static String LOGINURL = PathHead+"/security/rest/services/loginForRepair";

	// 报修管理
	// 获取报修详情
	public static String GETORDERINFOURL = PathHead+"/repair/rest/services/getOrderInfo";
	// 报修接收
	public static String RECEIVEDORDERURL = PathHead+"/repair/rest/services/getReceivedOrder";
	// 报修接收-执行
	public static String GETDOORDERURL = PathHead+"/repair/rest/services/getDoOrder";
	// 报修接收-抢单
	public static String GETGRABORDERURL = PathHead+"/repair/rest/services/getGrabOrder";
	// 报修发送
	public static String GETSTARTINGORDERURL = PathHead+"/repair/rest/services/getStartingOrder";
	// 报修完成
	public static String GETDONEOREDERURL = PathHead+"/repair/rest/services/getDoneOrder";

	// 接单
	public static String RECEIVEORDERURL = PathHead+"/repair/rest/services/receiveOrder";
	// 抢单
	public static String GRADORDERURL = PathHead+"/repair/rest/services/grabOrder";
	// 开工
	public static String STARTORDERURL = PathHead+"/repair/rest/services/startWork";
	// 完成工单
	public static String FINISHORDER = PathHead+"/repair/servlet/result";
	// 签到
	public static String IBEACONUPLOAD = PathHead+"/repair/rest/services/arriveOrderByIbeacon";
	
	// 完成工单物料选择
	public static String GETSKUCATEGORYANDITEMURL = PathHead+"/repair/rest/services/getSkuCategoryAndItem";
	// 申请物料
	public static String APPLYRESOURCEURL = PathHead+"/repair/rest/services/applyResource";

	// 邀请接单
	public static String INVITEORDER = PathHead+"/repair/rest/services/inviteOrder";
	// 检查是否有新版本
	public static String UPDATA = PathHead+"/version/getRepairApp";
	
	// 派发工单
	public static String GETREPAIRER = PathHead+"/repair/rest/services/getRepairer";
	
	// 申请资源 查询未审批
	public static String GETNOCHECKAPPLY = PathHead+"/repair/rest/services/getNoCheckApply";
	// 申请资源 查询已审批，未处理
	public static String GETAPPROVAL = PathHead+"/repair/rest/services/getCheckedApply";
	// 申请资源 审批
	public static String CHECKRESOURCE = PathHead+"/repair/rest/services/checkResource";
	//任务挂起
	public static String HANGUPWORK = PathHead+"/repair/rest/services/hangupWork";

	//已完成未核算 查询
	public static String GETNOTWORKHOURS = PathHead+"/repair/rest/services/getDoneOrderWithNotWorkHours";
	//已完成未核算 提交核算
	public static String CONFIRMWORKHOURS = PathHead+"/repair/rest/services/confirmWorkHours";
	
	// ############工单创建
	// 工单创建 报修菜单树
	public static String GETCATEGORYTREE = PathHead+"/repair/rest/services/getCategoryTree";
	// 工单创建 种子数据
	public static String GETMTCFCLIFIXTYPE = PathHead+"/repair/rest/services/getMtcFclifixType";
	// 工单创建 区域房号
	public static String GETREGION = PathHead+"/repair/rest/services/getRegion";
	// 工单创建 主方法
	public static String EDITORDERINFO = PathHead+"/repair/rest/services/editOrderInfo";

	// 满意度评价 工单查询
	public static String GETDONENOTEVAL = PathHead+"/repair/rest/services/getDoneOrderWithNotEval";
	// 满意度评价 提交
	public static String SUBMITEVALUATE = PathHead+"/repair/rest/services/evaluate";

	// 工单查询
	public static String FINDORDER = PathHead+"/repair/rest/services/findOrder";

	// 查询可接单人员
	public static String GETAPPROVALUSER = PathHead+"/repair/rest/services/getApprovalUser";
	/**
	 * This field sits under the same "query users who can take orders" heading as GETAPPROVALUSER.
	 * The two differ only in the final path segment, getOrderApprovalUser versus getApprovalUser.
	 * Both lie under the repair service prefix and are separate server endpoints, so a caller must
	 * choose the one it needs.
	 */
	public static String GETORDERAPPROVALUSER = PathHead+"/repair/rest/services/getOrderApprovalUser";
    //抢单，转派，挂起	所需参数
	public static String TURNORDER = PathHead+"/repair/rest/services/turnOrder";
	
	// 消息排程
	public static String SCHEDULINGLIST = PathHead+"/security/rest/services/getBroadcast";
	/**
	 * Unlike SCHEDULINGLIST just above, which sits under /security/rest/services, this path goes
	 * through the /message/rest/services segment. Broadcast listing and broadcast reading
	 * therefore live under different service prefixes, even though they share the
	 * message-scheduling heading.
	 */
	public static String READMESSAGE = PathHead+"/message/rest/services/readBroadcast";
	/**
	 * This endpoint sits under /security/rest/services, like SCHEDULINGLIST, rather than under the
	 * /message prefix used by READMESSAGE. Its path names system-update broadcasts specifically.
	 */
	public static String READSYSUPDATEBROADCAST = PathHead+"/security/rest/services/readSysUpdateBroadcast";
	
	//请求统计数据
	public static String STATISTICS = PathHead+"/count/rest/services/statistics";
	//获取app有权限的功能模块
	public static String FUNCMODEL = PathHead+"/security/rest/services/getFunMenu";
	//上传修改的设施数据
	public static String FACRECORD = PathHead+"/facility/saveRecord";
	
	//工单流程记录
	public static String ORDERPROCESS = PathHead+"/repair/rest/services/getMtcFlowHistTask";
	//工作计划  查询计划（新）
	public static String FINDPLAN = PathHead+"/plan/rest/services/findPlan";
	//工作计划  保存计划 
	public static String SAVEPLAN = PathHead+"/plan/rest/services/savePlan";
	//工作计划  分享计划  
	public static String SHAREPLAN = PathHead+"/plan/rest/services/sharePlanView";
	//工作计划  查询派单  
	public static String SEARCHORDER = PathHead+"/repair/rest/services/searchMTCOrder";
	//工作计划  签到  
	public static String ARRIVEORDER = PathHead+"/repair/rest/services/arriveOrder";
	//个人工作量统计  
	public static String COUNTORDER = PathHead+"/repair/rest/services/countMTCOrder";
	//提交考核反馈  
	public static String FEEDBACK = PathHead+"/repair/rest/services/wkFeedback";
	//查询待评维修工单  
	public static String EVALUATE = PathHead+"/repair/rest/services/getKfpjOrders";
	//维修工单评价反馈  
	public static String EVALUATEORDER = PathHead+"/repair/rest/services/evaluateAdvance";
	//界面功能 
	public static String GETMENU = PathHead+"/security/rest/services/getMainMenu";
	//修改密码
	public static String UPDATEPWD = PathHead+"/security/rest/services/changePwd";
	//上传头像
	public static String UPLOADHEADICON = PathHead+"/security/rest/services/saveImgUrl";
	//查询用户所属项目
	public static String SELCECTPROJECT = PathHead+"/project/findProjectsByUserId/";
	//我的_报修_管理层
	public static String BXGDTJ = PathHead+"/bxglfb/rest/services/statistics";
	//我的_报修_分类统计
	public static String BXFLTJ = PathHead+"/bxfbfl/rest/services/statistics";
	//我的_报修_明细统计
	public static String BXDETAILTJ = PathHead+"/bxdetail/rest/services/statistics";
	//车位编号验证
	public static String QUERYPARKSPACE = PathHead+"/parking/queryparkspace";
	//保存车位信息
	public static String EDITVIPCAR = PathHead+"/parking/editVIPCarInfo";
	//车位信息管理页面
	public static String FINDVIPCAR = PathHead+"/parking/findVIPCar";
	//删除车位信息
	public static String DELVIPCAR = PathHead+"/parking/deleteVIPCar";
	
	//注册  发送手机短信
	public static String SENDMSG = "http://"+IPHEAD+"/gdpm2/appweb/register/sendMsgToServer";
	//注册  绑定手机
	public static String BINDTEL = PathHead+"/security/rest/services/changePhone";
	//项目列表
	public static String XMTJ = PathHead+"/project/getProjectPage";
	//更新个人签名
	public static String SAVESIGN = PathHead+"/security/rest/services/saveSign";
	//头像 
	public static String PERSONALIMG = PathHead+"/security/rest/services/getPersonalImg";
	
	//查询物料
	public static String GETWL = PathHead+"/repair/rest/services/getSkuItem";
	//邀约访客
	public static String INVITEVISITORS = PathHead+"/visitorsystem/inviteVisitors";
	//新增访客信息
	public static String ADDVISITOR = PathHead+"/visitorsystem/addVisitorInfo";
	//删除访客信息
	public static String DELETEVISITOR = PathHead+"/visitorsystem/deleteVisitorInfo";
	//查询被邀约的访客列表
	public static String QUERYVISITORS = PathHead+"/visitorsystem/queryVisitors";
	//查询访客自己信息
	public static String GETPERSONCODE = PathHead+"/visitorsystem/queryPersonsByTel";
	//邀约历史
	public static String INVITEHISTORY = PathHead+"/visitorsystem/queryInviteHistory";
	//邀约取消
	public static String INVITECANCEL = PathHead+"/visitorsystem/cancelInvite";
	//邀约顺延
	public static String INVITECONTINUE = PathHead+"/visitorsystem/inviteExtend";
	//获取通行权限
	public static String PASSPORD = PathHead+"/visitorsystem/getPassPopedom";
	//完成接口  无需弹窗
	public static String FINISHWORK = PathHead+"/repair/rest/services/finishWork";
	
	
	// 考勤点名-查询当日打卡记录
	public static String FINDUSERDAYATTENDANCE = PathHead+"/security/rest/services/user/findGdpmUserDayAttendance";
	/**
	 * This is a second same-day attendance query beside FINDUSERDAYATTENDANCE. Both share the
	 * /security/rest/services/user prefix. This one ends in findIbeaconUserDayAttendance, while
	 * the other ends in findGdpmUserDayAttendance, so the day-record lookup has two distinct
	 * endpoints.
	 */
	public static String FINDUSERDAYATTENDANCE1 = PathHead+"/security/rest/services/user/findIbeaconUserDayAttendance";
	// 考勤点名-查询历史考勤记录
	public static String FINDATTENDANCELIST = PathHead+"/security/rest/services/user/findGdpmAttendanceList";
	// 考勤点名-打卡
	public static String GDPMSTARTWORK = PathHead+"/security/rest/services/user/gdpmStartWork";
	// 考勤点名-下班打卡
	public static String GDPMSTOPWORK = PathHead+"/security/rest/services/user/gdpmStopWork";
	
	//租区巡检 获取线路列表
	public static String GETSPLINERECORD = PathHead+"/recordSystem/getSplineRecord";
	//租区巡检 获取点位列表
	public static String GETSPPOINT = PathHead+"/recordSystem/getSplinePointRecord";
	//租区巡检 创建巡检线路
	public static String GETSPLINE = PathHead+"/recordSystem/getSpline";
	//租区巡检 巡检开始
	public static String SPLINESTART = PathHead+"/recordSystem/splineStart";
	//租区巡检 上传点位信息
	public static String UPSPLINEPOINT = PathHead+"/recordSystem/upSpLinePoint";
	//登录验证
	public static String LOGINSENDMSG = PathHead+"/security/rest/services/sendMsgToServer";
	//登录验证码校验
	public static String LOGINMSGCONFIRM = PathHead+"/security/rest/services/validCaptcha";
	//sso人脸
	public static String REGISTERFACEURL = PathHead+"/security/rest/services/registerFaceUrl";
	//人脸
	public static String FINDFACECODE = PathHead+"/security/rest/services/findUserFaceCode";
	//查询人脸编码及图片
	public static String REGISTERFACEURLANDIMG = PathHead+"/security/rest/services/findUserFaceCodeAndImageUrl";
	//qpi
	public static String QPISTANDER = PathHead+"/qpi/rest/services/find";
	//组织架构
	public static String USERLIST = PathHead+"/oa/rest/services/findUserList";
	//待办事项列表
	public static String PERSONALTASK = PathHead+"/approval/queryPersonalTask";
	//已办列表
	public static String PERSONALDONETASK = PathHead+"/approval/queryPersonalHistoryTask";
	//待认领任务
	public static String UNCLAIMTASK = PathHead+"/approval/queryUnclaimTask";
	//审批处理
	public static String APPROVALSUBMIT = PathHead+"/approval/enterAudit";
	//提交请假
	public static String APPLYLEAVE = PathHead+"/approval/submitQingjia";
	//审批流程图
	public static String APPROVALPIC = PathHead+"/approval/graphics";
	//保存提交任务
	public static String SUBMITTASK = PathHead+"/approval/saveSubmitTask";
	//正在执行
	public static String RUNNINGAPPLY = PathHead+"/approval/queryRunningApply";
	//完结汇总
	public static String FINISHEDAPPLY = PathHead+"/approval/queryFinishedApply";
	//进入申请
	public static String ENTERAPPLY = PathHead+"/approval/enterApply";
	//考勤是否需要人脸
	public static String NEEDFACE = PathHead+"/project/attendanceNeedFace";
	//项目区域
	public static String GETPROJECTAREA = PathHead+"/repair/rest/services/getProjectArea";
	//提交退回审批
	public static String SUBMITRETURMAPPROVAL = PathHead+"/approval/submitReturnApproval";
	//提交审批
	public static String SUBMITAPPROVAL = PathHead+"/approval/submitApproval";
	//租区工作名称
	public static String GETSPLINEPOINTNAME = PathHead+"/recordSystem/getSplinePointName";
	//注册  发送手机短信，后台发送
	public static String SENDMSGTOSERVER = PathHead+"/security/rest/services/sendMsgToServerByTel";
	//注册  完成修改密码
	public static String FORGETPW = PathHead+"/security/rest/services/forgetPw";
	
	
	//项目简历
	public static String GETPROJECTINFO = PathHead+"/project/getProjectResumeByProjectId";
	
	
	
	//人事 - 人力一览
	public static String PERSONALINFOSTATISTICS = PathHead+"/projectStatistics/personalInfoStatistics";
	//在岗员工信息(部门内)
	public static String ZAIGANGINFO =PathHead+"/projectStatistics/queryBuZaigangStaffInfo";
	//当前值班员工信息(部门内)
	public static String ZAIBANINFO =PathHead+"/projectStatistics/queryBuDangqianZhiBanStaffInfo";
	//休假信息(部门内)
	public static String XIUJIAINFO =PathHead+"/projectStatistics/queryBuXiujiaStaffInfo";
	//人事 - 人力分类统计
	public static String CLASSIFYSTATIS =PathHead+"/projectStatistics/personalClassifyStatis";
	//在岗员工信息(项目内某个分类)
	public static String CLASSIFYUSERSTATIS =PathHead+"/projectStatistics/personalClassStatisUser";
	//在岗员工信息(项目内)
	public static String QUERYSTAFFINFO = PathHead+"/projectStatistics/queryStaffInfo";
	
	
	
	
	
}
