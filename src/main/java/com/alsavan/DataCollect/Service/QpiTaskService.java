/*
 * Builds per-project summary data from the local database and uploads unsynchronised problems and
 * task records to the server. The selection lists and the task, problem and sync counts are
 * read-only queries over the DAOs. The upload path starts in uploadAllListener. It resets and
 * sizes the shared uploadedCount and totalCount fields, then sends one multipart request per
 * distinct problem and per record. Each successful completion marks its row as synced, increments
 * uploadedCount and reports a percentage through CallBack.callback, so totalCount must be final
 * before the first request is sent.
 */
package com.alsavan.DataCollect.Service;

import android.content.Context;
import android.widget.Toast;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.FormFile;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.ObjectToMapUtils;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Net.BaseHttpConnect;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.UserInfo.ProblemCountInfo;
import com.alsavan.DataCollect.UserInfo.ProblemTypeInfo;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;
import com.alsavan.DataCollect.UserInfo.QpiUserStander;
import com.alsavan.DataCollect.UserInfo.SysCountInfo;
import com.alsavan.DataCollect.UserInfo.TaskCountInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QpiTaskService {

    /**
     * Used to build the DAOs, look up the server URL, show toasts and create each request
     * listener.
     */
    private Context mContext;

    /**
     * Receives the upload total once per run through uplodeTask, and a percentage after each
     * successful upload through callback.
     */
    CallBack callBack;

    /**
     * Successful uploads in the current run. uploadAllListener resets it to zero, and only the
     * success branches of the request listeners increment it.
     */
    private int uploadedCount = 0;

    /**
     * Denominator for the progress percentage: the number of unsynced records plus the number of
     * distinct unsynced problem ids. It is only divided into after at least one upload has been
     * sent, so it is non-zero whenever the division runs.
     */
    private int totalCount = 0;

    /**
     * callback receives an int from 0 to 100 that is truncated, not rounded. uplodeTask receives
     * the item count of the run before any record is uploaded.
     */
    public interface CallBack {
        public void callback(int totalCount);

        public void uplodeTask(int taskCount);
    }

    private GdpmQpiRoleDao gdpmQpiRoleDao;

    private GdpmQpiProjectDao gdpmQpiProjectDao;

    private GdpmProjectDao gdpmProjectDao;

    private GdpmQpiStanderDao gdpmQpiStanderDao;

    private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;

    private AttachmentDao attachmentDao;

    private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;

    /**
     * Every DAO except AttachmentDao gets a callback that does nothing, so flag notifications from
     * those DAOs are ignored here.
     */
    public QpiTaskService(Context context, CallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        gdpmQpiRoleDao = new GdpmQpiRoleDao(context, new GdpmQpiRoleDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });
        gdpmQpiProjectDao = new GdpmQpiProjectDao(context, new GdpmQpiProjectDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });
        gdpmProjectDao = new GdpmProjectDao(context, new GdpmProjectDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });
        gdpmQpiStanderDao = new GdpmQpiStanderDao(context, new GdpmQpiStanderDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });
        gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(context, new GdpmQpiProjectProblemDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });
        attachmentDao = new AttachmentDao(context);
        gdpmQpiProjectRecordDao = new GdpmQpiProjectRecordDao(context, new GdpmQpiProjectRecordDao.CallBack() {
            @Override
            public void callback(int flag) {
            }
        });

    }

    /**
     * 查询用户的标准信息,供创建任务使用
     */
    public QpiUserStander createUserTaskStander(String projectId) {
        // Collects the distinct frequencies, professionals and professional/type pairs of the
        // project's tasks, keeping first-seen order. Dedup uses List.contains, which is linear, so
        // a project with n tasks costs O(n²) in the worst case. For example, tasks (daily, A, x)
        // and (daily, A, y) give the lists [daily], [A] and [A_x, A_y].
        QpiUserStander qus = new QpiUserStander();
        List<String> frequencyList = new ArrayList<String>();
        List<String> professionalList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        List<GdpmQpiProject> list = gdpmQpiProjectDao.findGdpmQpiProjectByProjectId(projectId);
        for (GdpmQpiProject gqp : list) {
            if (!frequencyList.contains(gqp.getFrequency())) {
                frequencyList.add(gqp.getFrequency());
            }
            if (!professionalList.contains(gqp.getQpiProfessional())) {
                professionalList.add(gqp.getQpiProfessional());
            }

            // The type is keyed together with its professional, so the same type under two
            // professionals gives two entries. A null part becomes the text "null" in the key.
            if (!typeList.contains(gqp.getQpiProfessional() + "_" + gqp.getQpiType())) {
                typeList.add(gqp.getQpiProfessional() + "_" + gqp.getQpiType());
            }
        }
        qus.setFrequencyList(frequencyList);
        qus.setQpiProfessionalList(professionalList);
        qus.setQpiTypeList(typeList);

        return qus;
    }

    /**
     * 查询用户的标准信息,供创建问题使用
     */
    public ProblemTypeInfo createProblemTypeInfoByProjectId(String projectId) {
        // If the project id is not found, the result has no lists set at all. If the project
        // exists but no standard passes the role filter, only the project list is set.
        ProblemTypeInfo problemTypeInfo = new ProblemTypeInfo();
        List<String> professionalList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        List<String> typeRemark = new ArrayList<String>();
        List<String> qpiStanderType = new ArrayList<String>();
        List<ProjectInfo> projectInfoList = new ArrayList<ProjectInfo>();
        GdpmProject gp = gdpmProjectDao.findGdpmProjectById(projectId);
        ProjectInfo pi = new ProjectInfo();
        if (gp != null) {
            pi.setProjectId(gp.getId());
            pi.setProjectName(gp.getProjectName());
            pi.setQpiStanderTypeId(gp.getProjectType());
            projectInfoList.add(pi);
            problemTypeInfo.setProjectList(projectInfoList);
            // The map serves as a set of the QPI ids that have a role for this project type. The
            // value "1" is never read.
            List<GdpmQpiRole> list1 = gdpmQpiRoleDao.findByQpiTypeId(gp.getProjectType());
            Map<String, String> m = new HashMap<String, String>();
            for (GdpmQpiRole gqr : list1) {
                m.put(gqr.getQpiId(), "1");
            }
            List<GdpmQpiStander> list2 = gdpmQpiStanderDao.findByQpiTypeId(gp.getProjectType());
            List<GdpmQpiStander> list = new ArrayList<GdpmQpiStander>();
            // Keeps only the standards whose id appears among the role QPI ids; all other
            // standards of the type are dropped.
            for (GdpmQpiStander gqs : list2) {
                if (m.containsKey(gqs.getId())) {
                    list.add(gqs);
                }
            }
            if (list.size() > 0) {

                Map<String, String> professionalMap = new HashMap<String, String>();
                Map<String, String> typeMap = new HashMap<String, String>();
                Map<String, String> typeRemarkMap = new HashMap<String, String>();
                Map<String, String> qpiStanderMap = new HashMap<String, String>();
                // These three buffers are reused on every pass, which is why each one is cleared
                // at the top of the loop.
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                StringBuffer sb3 = new StringBuffer();
                for (GdpmQpiStander f : list) {
                    sb1.setLength(0);
                    sb2.setLength(0);
                    sb3.setLength(0);

                    if (!qpiStanderMap.containsKey(f.getQpiTypeId())) {
                        qpiStanderMap.put(f.getQpiTypeId(), f.getQpiTypeId());
                    }
                    // The keys nest level by level. For example, type id T1, professional P, type
                    // X and remark R give "T1_P", then "T1_P_X", then "T1_P_X_R", so a lower level
                    // always carries its full parent path.
                    String str1 = sb1.append(f.getQpiTypeId()).append("_").append(f.getProfessional()).toString();
                    if (!professionalMap.containsKey(str1)) {
                        professionalMap.put(str1, str1);
                    }
                    String str2 = sb2.append(str1).append("_").append(f.getType()).toString();
                    if (!typeMap.containsKey(str2)) {
                        typeMap.put(str2, str2);
                    }
                    String str3 = sb3.append(str2).append("_").append(f.getTypeRemark()).toString();
                    if (!typeRemarkMap.containsKey(str3)) {
                        typeRemarkMap.put(str3, str3);
                    }
                }
                // The lists come from HashMap key sets, so their order is unspecified and may
                // differ from the query order.
                professionalList.addAll(professionalMap.keySet());
                qpiStanderType.addAll(qpiStanderMap.keySet());
                typeList.addAll(typeMap.keySet());
                typeRemark.addAll(typeRemarkMap.keySet());
                problemTypeInfo.setQpiProfessionalList(professionalList);
                problemTypeInfo.setQpiStanderType(qpiStanderType);
                problemTypeInfo.setQpiTypeList(typeList);
                problemTypeInfo.setQpiTypeRemarkList(typeRemark);
            }
        }

        return problemTypeInfo;

    }

    /**
     * 查询用户任务,并统计信息
     */
    public List<TaskCountInfo> findUserProjectTaskCount(String projectId) {
        // 查询所有的任务
        List<GdpmQpiProject> list = gdpmQpiProjectDao.findGdpmQpiProjectByProjectId(projectId);
        // Three counters keyed by frequency: all tasks, unfinished tasks and finished tasks.
        Map<String, Integer> mTotal = new HashMap<String, Integer>();
        Map<String, Integer> mUnFinish = new HashMap<String, Integer>();
        Map<String, Integer> mFinish = new HashMap<String, Integer>();
        for (GdpmQpiProject gqpf : list) {
            if (!mTotal.containsKey(gqpf.getFrequency())) {
                mTotal.put(gqpf.getFrequency(), new Integer(1));
            } else {
                int i1 = mTotal.get(gqpf.getFrequency());
                mTotal.put(gqpf.getFrequency(), new Integer(i1 + 1));
            }
            // State "0" or "1" counts as unfinished and "2" as finished. Any other state is
            // counted only in the total, so total can exceed unfinished plus done. The state must
            // be non-null because equals is called on it.
            if (gqpf.getState().equals("0") || gqpf.getState().equals("1")) {
                if (!mUnFinish.containsKey(gqpf.getFrequency())) {
                    mUnFinish.put(gqpf.getFrequency(), new Integer(1));
                } else {
                    int i2 = mUnFinish.get(gqpf.getFrequency());
                    mUnFinish.put(gqpf.getFrequency(), new Integer(i2 + 1));
                }
            } else if (gqpf.getState().equals("2")) {
                if (!mFinish.containsKey(gqpf.getFrequency())) {
                    mFinish.put(gqpf.getFrequency(), new Integer(1));
                } else {
                    int i2 = mFinish.get(gqpf.getFrequency());
                    mFinish.put(gqpf.getFrequency(), new Integer(i2 + 1));
                }
            }

        }
        List<TaskCountInfo> taskCountInfoList = new ArrayList<TaskCountInfo>();
        Set<String> s = mTotal.keySet();
        // Builds one entry per frequency. A frequency with no unfinished or no finished tasks gets
        // "0" for that count, and entries come out in HashMap order.
        for (String str : s) {
            TaskCountInfo tci = new TaskCountInfo();
            tci.setFrequencyName(str);
            tci.setFrequencyTotal(mTotal.get(str).toString());
            tci.setFrequencyUnNum(mUnFinish.get(str) == null ? "0" : mUnFinish.get(str).toString());
            tci.setFrequencyDoneNum(mFinish.get(str) == null ? "0" : mFinish.get(str).toString());
            taskCountInfoList.add(tci);
        }
        return taskCountInfoList;
    }

    /**
     * 查询用户的所有问题,统计
     */
    public List<ProblemCountInfo> findUserProblemCount(String projectId) {
        // 查询所有的问题
        List<GdpmQpiProjectProblem> list = gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemByProjectId(projectId);
        // Every tracked problem is counted under one fixed label, so these maps hold at most one
        // key per list.
        Map<String, Integer> mTotal = new HashMap<String, Integer>();
        Map<String, Integer> mUnFinish = new HashMap<String, Integer>();
        Map<String, Integer> mFinish = new HashMap<String, Integer>();
        for (GdpmQpiProjectProblem gqpp : list) {
            if (!mTotal.containsKey("跟踪问题")) {
                mTotal.put("跟踪问题", new Integer(1));
            } else {
                int i1 = mTotal.get("跟踪问题");
                mTotal.put("跟踪问题", new Integer(i1 + 1));
            }
            if (gqpp.getState().equals("0") || gqpp.getState().equals("1")) {
                if (!mUnFinish.containsKey("跟踪问题")) {
                    mUnFinish.put("跟踪问题", new Integer(1));
                } else {
                    int i2 = mUnFinish.get("跟踪问题");
                    mUnFinish.put("跟踪问题", new Integer(i2 + 1));
                }
            } else if (gqpp.getState().equals("2")) {
                if (!mFinish.containsKey("跟踪问题")) {
                    mFinish.put("跟踪问题", new Integer(1));
                } else {
                    int i2 = mFinish.get("跟踪问题");
                    mFinish.put("跟踪问题", new Integer(i2 + 1));
                }
            }

        }
        // 查询所有的代办问题
        List<GdpmQpiProjectProblem> listb = gdpmQpiProjectProblemDao.findGdpmQpiProjectBlProblemByProjectId(projectId);
        // Backlog problems are tallied the same way under a second fixed label. Their state must
        // also be non-null.
        for (GdpmQpiProjectProblem gqpp : listb) {
            if (!mTotal.containsKey("待办问题")) {
                mTotal.put("待办问题", new Integer(1));
            } else {
                int i1 = mTotal.get("待办问题");
                mTotal.put("待办问题", new Integer(i1 + 1));
            }
            if (gqpp.getState().equals("0") || gqpp.getState().equals("1")) {
                if (!mUnFinish.containsKey("待办问题")) {
                    mUnFinish.put("待办问题", new Integer(1));
                } else {
                    int i2 = mUnFinish.get("待办问题");
                    mUnFinish.put("待办问题", new Integer(i2 + 1));
                }
            } else if (gqpp.getState().equals("2")) {
                if (!mFinish.containsKey("待办问题")) {
                    mFinish.put("待办问题", new Integer(1));
                } else {
                    int i2 = mFinish.get("待办问题");
                    mFinish.put("待办问题", new Integer(i2 + 1));
                }
            }

        }
        // Holds at most two entries. A label appears only if its query returned at least one
        // problem.
        List<ProblemCountInfo> problemCountInfoList = new ArrayList<ProblemCountInfo>();
        Set<String> s = mTotal.keySet();
        for (String str : s) {
            ProblemCountInfo pci = new ProblemCountInfo();
            pci.setProblemType(str);
            pci.setProblemTotal(mTotal.get(str).toString());
            pci.setProblemUnNum(mUnFinish.get(str) == null ? "0" : mUnFinish.get(str).toString());
            pci.setProblemDoneNum(mFinish.get(str) == null ? "0" : mFinish.get(str).toString());
            problemCountInfoList.add(pci);
        }
        return problemCountInfoList;
    }

    /**
     * Always returns two entries, tasks first and then problems. Each entry gives a total, a
     * synced count and an unsynced count.
     */
    public List<SysCountInfo> findSysCount(String projectId){
        List<SysCountInfo> returnList = new ArrayList<SysCountInfo>();
        //查询所有的任务
        SysCountInfo gsci = new SysCountInfo();
        int sysCount = 0;
        int noSysCount = 0;
        List<GdpmQpiProject> list = gdpmQpiProjectDao.findGdpmQpiProjectByProjectId(projectId);
        for (GdpmQpiProject gqp : list) {
            // A sysFlag of "1" counts as synced, which uploadTask sets after a successful upload.
            // Null or any other value counts as unsynced, so synced plus unsynced always equals
            // the list size.
            if (gqp.getSysFlag() != null && gqp.getSysFlag().equals("1")) {
                sysCount = sysCount + 1;
            }else{
                noSysCount += 1;
            }
        }
        gsci.setSysType("任务同步");
        gsci.setSysTotal(String.valueOf(list.size()));
        gsci.setSysDoneNum(String.valueOf(sysCount));
        gsci.setSysUnNum(String.valueOf(noSysCount));
        returnList.add(gsci);

        //查询所有的问题
        List<GdpmQpiProjectProblem> listp = this.gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemByProjectId(projectId);
        List<GdpmQpiProjectProblem> listb = gdpmQpiProjectProblemDao.findGdpmQpiProjectBlProblemByProjectId(projectId);
        // A problem may come back from both queries. The id map below counts each id once: ids a
        // and b plus b and c give a total of 3.
        listp.addAll(listb);
        SysCountInfo gscip = new SysCountInfo();
        int sysCounts = 0;
        int noSysCounts = 0;
        int sysAllCounts = 0;
        Map<String, String> m = new HashMap<String, String>();
        for (GdpmQpiProjectProblem gqp : listp) {
            if(!m.containsKey(gqp.getId())) {
                if (gqp.getSysFlag() != null && gqp.getSysFlag().equals("1")) {
                    sysCounts += 1;
                } else {
                    noSysCounts += 1;
                }
                sysAllCounts += 1;
                m.put(gqp.getId(), "1");
            }
        }
        gscip.setSysType("问题同步");
        gscip.setSysTotal(String.valueOf(sysAllCounts));
        gscip.setSysDoneNum(String.valueOf(sysCounts));
        gscip.setSysUnNum(String.valueOf(noSysCounts));
        returnList.add(gscip);
        return returnList;
    }

    public void uploadAllListener() {
        // Unsynced problems from both problem queries are merged into one list to be uploaded,
        // alongside the unsynced task records.
        List<GdpmQpiProjectProblem> plist = gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemNotSys();
        List<GdpmQpiProjectRecord> rlist = gdpmQpiProjectRecordDao.findGdpmQpiProjectRecordNotSys();
        List<GdpmQpiProjectProblem> pblist = gdpmQpiProjectProblemDao.findGdpmQpiProjectBlProblemNotSys();
        plist.addAll(pblist);
        // Resets the counter before any request is sent, so percentages from an earlier run do not
        // carry over.
        uploadedCount = 0;
        // Starts the total with the record count; distinct problem ids are added below. With no
        // problems to send, the total is just the record count.
        totalCount = rlist.size();
        if (plist.size() == 0) {
            Toast.makeText(mContext, "没有未同步的问题数据", Toast.LENGTH_SHORT).show();
        } else {
            // m is used to count the distinct ids and mc to upload each id only once. Two separate
            // passes are needed because the full totalCount must be known before the first request
            // completes.
            Map<String, String> m = new HashMap<String, String>();
            Map<String, String> mc = new HashMap<String, String>();

            // For example, 2 records and problem ids a, a, b give a totalCount of 4.
            for (GdpmQpiProjectProblem gqpp : plist) {
                if(!m.containsKey(gqpp.getId())){
                    totalCount = totalCount + 1;
                    m.put(gqpp.getId(),"1");
                }
            }

            for (GdpmQpiProjectProblem gqpp : plist) {
                if(!mc.containsKey(gqpp.getId())){
                    uploadProblem(gqpp);
                    mc.put(gqpp.getId(),"1");
                }

            }
        }

        // Called once totalCount holds the records and the distinct problems.
        callBack.uplodeTask(totalCount);
        // Records are uploaded only after uplodeTask has reported the total. An empty record list
        // shows a toast instead.
        if (rlist.size() != 0 ) {

            for (final GdpmQpiProjectRecord gqpr : rlist) {
                uploadTask(gqpr);
            }
        } else{
            Toast.makeText(mContext, "没有未同步的任务数据", Toast.LENGTH_SHORT).show();
        }

    }

    private void uploadProblem(final GdpmQpiProjectProblem gqpp) {
        // The full endpoint is the configured server base plus the problem sync path held by the
        // application object.
        String url = NetCommon.getURL(mContext) + MyApplication.getmAppContext().getProblemSysUrl();
        //封装传输时需要的实体
        Map m = ObjectToMapUtils.convertObjToMap(gqpp);
        // Adds text forms of two fields on top of the object's own fields. limitTimeStr is sent
        // only when a limit time is set.
        m.put("checkedStr",gqpp.getIsChecked());
        if(gqpp.getLimitTime() != null){
            m.put("limitTimeStr", TimeUtils.getFormatTimestamp(gqpp.getLimitTime()));
        }


        //查找附件
        List<Attachment> attList = attachmentDao.getAttachmentByPkey(gqpp.getId());
        List<FormFile> ffList = new ArrayList<FormFile>();
        for(Attachment attachment: attList){

            // Attachments whose path contains "uploadFiles" are skipped and not sent.
            if(attachment.getFilePath().indexOf("uploadFiles") != -1){
                continue;
            }
            // The uploaded file name is the last segment of the path after splitting on "/".
            String[] temp = attachment.getFilePath().split("/");
            // Only image and audio attachments whose file exists are sent, with fixed MIME types.
            // Any other type, or a missing file, is dropped silently. The attachment type must be
            // non-null.
            if(attachment.getAttachmentType().equals("image")){
                File f = new File(attachment.getFilePath());
                if(f.exists()){
                    FormFile ff = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                    ffList.add(ff);
                }
            }else if(attachment.getAttachmentType().equals("audio")){
                File f = new File(attachment.getFilePath());
                if(f.exists()){
                    FormFile ff = new FormFile(temp[temp.length - 1], f, "audio", "audio/amr");
                    ffList.add(ff);
                }

            }

        }
        // Copies the list into the array form that doPostMultpart takes; an empty array means the
        // form has no files.
        FormFile[] ff = new FormFile[ffList.size()];

        int i = 0;
        for(FormFile f : ffList){
            ff[i] = f;
            i++;
        }

        // The listener carries the progress message; the result of the post reaches
        // doWhenComplete.
        IRequestListener listener = new DefaultRequestListener(mContext, "正在上报信息，请等待...") {

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public Object doInBackgrand() {
                return null;

            }

            @Override
            public void doWhenComplete(Object result) {
                // Only the exact string "true" counts as success. For example, the 3rd success out
                // of 4 gives 0.75 and reports 75. A failure only shows a toast without
                // incrementing, so that run never reports 100.
                if ("true".equals(result)) {
                    gdpmQpiProjectProblemDao.updateGdpmQpiProjectProblemIsSys(gqpp.getId());
                    uploadedCount = uploadedCount + 1;
                    double d = (double) uploadedCount / (double) totalCount;
                    callBack.callback((int) (d * 100));
                } else {
                    Toast.makeText(mContext, "上报失败", Toast.LENGTH_LONG).show();
                }
            }

        };

        BaseHttpConnect.doPostMultpart(url, m, ff, listener);

    }

    private void uploadTask(final GdpmQpiProjectRecord gqpr) {
        // Builds the task endpoint the same way, from the server base plus the task sync path.
        String url = NetCommon.getURL(mContext) + MyApplication.getmAppContext().getTaskSysUrl();
        //封装传输时需要的实体
        Map m = ObjectToMapUtils.convertObjToMap(gqpr);
        //这里还需要增加一个参数,就是项目的类型id
        String projectType = gdpmProjectDao.findGdpmProjectById(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId()).getProjectType();
        m.put("qpiTypeId",projectType);

        //查找附件
        List<Attachment> attList = attachmentDao.getAttachmentByPkey(gqpr.getId());
        List<FormFile> ffList = new ArrayList<FormFile>();
        for(Attachment attachment: attList){
            // Attachments are filtered exactly as for problems: "uploadFiles" paths are skipped,
            // and only image or audio files that exist are kept.
            if(attachment.getFilePath().indexOf("uploadFiles") != -1){
                continue;
            }
            String[] temp = attachment.getFilePath().split("/");
            if(attachment.getAttachmentType().equals("image")){
                File f = new File(attachment.getFilePath());
                if(f.exists()){
                    FormFile ff = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                    ffList.add(ff);
                }

            }else if(attachment.getAttachmentType().equals("audio")){
                File f = new File(attachment.getFilePath());
                if(f.exists()){
                    FormFile ff = new FormFile(temp[temp.length - 1], f, "audio", "audio/amr");
                    ffList.add(ff);
                }

            }

        }
        // Copies the kept files into the array that doPostMultpart takes.
        FormFile[] ff = new FormFile[ffList.size()];

        int i = 0;
        for(FormFile f : ffList){
            ff[i] = f;
            i++;
        }

        IRequestListener listener = new DefaultRequestListener(mContext, "正在上报信息，请等待...") {

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public Object doInBackgrand() {
                return null;

            }

            @Override
            public void doWhenComplete(Object result) {
                // On success, the record is marked as synced. Its parent task also gets sysFlag
                // "1", which is the flag findSysCount counts. A missing parent task is skipped,
                // but progress still advances.
                if ("true".equals(result)) {
                    gdpmQpiProjectRecordDao.updateGdpmQpiProjectRecordIsSys(gqpr.getId());
                    //将对应的任务标记为已同步
                    GdpmQpiProject gqp = gdpmQpiProjectDao.findGdpmQpiProjectById(gqpr.getQpiProjectId());
                    if (gqp != null) {
                        gqp.setSysFlag("1");
                        gdpmQpiProjectDao.updateData(gqp);
                    }
                    uploadedCount = uploadedCount + 1;
                    double d = (double) uploadedCount / (double) totalCount;
                    callBack.callback((int) (d * 100));
                } else {
                    Toast.makeText(mContext, "上报失败", Toast.LENGTH_LONG).show();
                }
            }

        };

        BaseHttpConnect.doPostMultpart(url, m, ff, listener);
    }
}
