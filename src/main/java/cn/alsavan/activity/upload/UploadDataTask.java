/*
 * Uploads one finished order in a fixed chain: compress its photos off the main thread, post the
 * before-work photos with a minimal type "1" record, post the full order with the after-work
 * photos, and on success delete the order's stored photo rows in the background. Each stage starts
 * only from the success callback of the stage before it: upLoadTask, CompressPicTask,
 * uploadOrderStartPic, uploadProblem, UpdataSqlDataTask. All stages share one LoadDialog, and the
 * compression stage rewrites the photo paths in both lists in place, so the uploads send the
 * compressed files. The five-argument constructor supplies the order, the two photo lists and the
 * listener this chain reads.
 */
package cn.alsavan.activity.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.alsavan.activity.bean.PhotoToOrderBean;
import cn.alsavan.activity.bean.SubmitOrderBean;
import cn.alsavan.activity.datahelper.PhotoToOrderDbDao;
import cn.alsavan.activity.upload.common.FormFile;
import cn.alsavan.activity.upload.common.ObjectToMapUtils;
import cn.alsavan.activity.upload.net.BaseHttpConnect;
import cn.alsavan.activity.upload.net.DefaultRequestListener;
import cn.alsavan.activity.upload.net.IRequestListener;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.PictureUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadDataTask {
    /**
     * The order being uploaded; its fields become the posted form values and its id selects the
     * photo rows to delete.
     */
    SubmitOrderBean oneTask;
    Context ctx;
    List<SubmitOrderBean> taskList;
    /**
     * One loading dialog reused by every stage; each stage shows it and its callbacks dismiss it.
     */
    LoadDialog ld;
    List<PhotoToOrderBean> att_list_start;
    List<PhotoToOrderBean> att_list_end;
    /**
     * Called with type 1 when the user confirms the final result dialog, after success or failure
     * alike.
     */
    OnClickLister onClickLister;
    private PhotoToOrderDbDao photoToOrderDbDao;

    public interface OnClickLister {
        public void btnClickLister(int type);
    }

    // 批量上传
    public UploadDataTask(Context c, List<SubmitOrderBean> lists) {
        this.ctx = c;
        this.taskList = lists;
        ld = new LoadDialog(c);
        photoToOrderDbDao = PhotoToOrderDbDao.getInstance(ctx);
    }

    /**
     * att_list_start holds the photos sent with the before-work upload and att_list_end those sent
     * with the full order.
     */
    public UploadDataTask(Context c, SubmitOrderBean oneTask,
                          List<PhotoToOrderBean> att_list_start, List<PhotoToOrderBean> att_list_end, OnClickLister onClickLister) {
        this.ctx = c;
        this.oneTask = oneTask;
        ld = new LoadDialog(c);
        this.att_list_start = att_list_start;
        this.att_list_end = att_list_end;
        this.onClickLister = onClickLister;
        photoToOrderDbDao = PhotoToOrderDbDao.getInstance(ctx);
    }

    // 任务完成操作
    public void upLoadTask() {
        CompressPicTask ct = new CompressPicTask();
        // The argument 1 is not read by doInBackground.
        ct.execute(1);
    }

    class CompressPicTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            int i;

            // File name is the last path segment, e.g. "/sdcard/a/b.jpg" splits into "", "sdcard",
            // "a", "b.jpg" and gives "b.jpg"; the returned compressed path replaces the stored
            // one.
            for (i = 0; i < att_list_start.size(); i++) {
                String[] temp;
                String pic_path = "";
                temp = att_list_start.get(i).getPhotoUrl().split("/");

                try {
                    pic_path =
                            PictureUtil.compressImage(ctx, att_list_start.get(i).getPhotoUrl(), temp[temp.length - 1], 40);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The first missing file ends the whole task with "fail"; photos already
                    // processed keep their new paths and no upload starts.
                    return "fail";
                }

                att_list_start.get(i).setPhotoUrl(pic_path);
            }

            for (i = 0; i < att_list_end.size(); i++) {
                String[] temp;
                String pic_path = "";
                temp = att_list_end.get(i).getPhotoUrl().split("/");
                try {
                    pic_path =
                            PictureUtil.compressImage(ctx, att_list_end.get(i).getPhotoUrl(), temp[temp.length - 1], 40);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return "fail";
                }
                att_list_end.get(i).setPhotoUrl(pic_path);
            }

            return "success";
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background loop, so the dialog is visible during
            // compression.
            ld.show();
            ld.setMessage("正在压缩图片");
        }

        @Override
        protected void onPostExecute(String result) {
            ToastUtil.showToast(ctx, "success".equals(result) ? "压缩图片完成，开始上传！" : "压缩图片失败");
            if (ld.isShowing())
                ld.dismiss();
            // Only the exact string "success" starts the upload chain.
            if ("success".equals(result))
                uploadOrderStartPic();
            super.onPostExecute(result);
        }
    }


    /**
     * 上传施工前的图片
     */
    public void uploadOrderStartPic() {
        // A minimal record: type "1", ids copied from oneTask, blank finish date and result;
        // posted to the same FINISHORDER URL that uploadProblem uses.
        String url = UrlPath.FINISHORDER;
        SubmitOrderBean bean = new SubmitOrderBean();
        bean.setType("1");
        bean.setId(oneTask.getId());
        bean.setEventNameId(oneTask.getEventNameId());
        bean.setMtcWkUserId(oneTask.getMtcWkUserId());
        bean.setActFinishDateStr("");
        bean.setResult("");
        bean.setNextUserId(oneTask.getNextUserId());
        Map m = ObjectToMapUtils.convertObjToMap(bean);

        List<FormFile> ffList = new ArrayList<FormFile>();
        String[] temp;
        for (PhotoToOrderBean attachment : att_list_start) {
            FormFile ff;
            temp = attachment.getPhotoUrl().split("/");
            // Only photos of type "1" or "2" are attached; any other type is skipped.
            if (attachment.getPhotoType().equals("1")
                    || attachment.getPhotoType().equals("2")) {
                File f = new File(attachment.getPhotoUrl());
                ff = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                ffList.add(ff);
            }
        }
        // doPostMultpart takes an array, so the list is copied over; e.g. 3 matching photos give
        // an array of length 3, and none give an empty array.
        FormFile ff[] = new FormFile[ffList.size()];
        int i = 0;
        for (FormFile f : ffList) {
            ff[i] = f;
            i++;
        }

        IRequestListener listener = new DefaultRequestListener(ctx,
                "正在传任务，请等待...") {

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {
                if (ld.isShowing())
                    ld.dismiss();
                String msg;
                // Success is the string "true"; only then does the chain continue to
                // uploadProblem, while a toast reports either outcome.
                if ("true".equals(result)) {
                    msg = "施工前照片上传完成";
                    uploadProblem();
                } else {
                    msg = "施工前照片上传失败";
                }
                ToastUtil.showToast(ctx, msg);
            }

            @Override
            public Object doInBackgrand() {
                return null;

            }

            // On an exception the dialog is closed and nothing else happens, so the chain stops
            // with no message and no listener call.
            @Override
            public void doException(Object result) {
                if (ld.isShowing())
                    ld.dismiss();
            }
        };

        // Shown before posting; doWhenComplete or doException dismisses it.
        ld.show();
        ld.setMessage("任务上传中...");
        BaseHttpConnect.doPostMultpart(url, m, ff, listener);
    }


    /**
     * 上传问题
     */
    public void uploadProblem() {
        String url = UrlPath.FINISHORDER;
        // Unlike the first upload, the whole oneTask is converted into form fields.
        Map m = ObjectToMapUtils.convertObjToMap(oneTask);
        List<FormFile> ffList = new ArrayList<FormFile>();
        String[] temp;
        for (PhotoToOrderBean attachment : att_list_end) {
            FormFile ff;
            temp = attachment.getPhotoUrl().split("/");
            if (attachment.getPhotoType().equals("1")
                    || attachment.getPhotoType().equals("2")) {
                File f = new File(attachment.getPhotoUrl());
                ff = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                ffList.add(ff);
            }
        }
        FormFile ff[] = new FormFile[ffList.size()];
        int i = 0;
        for (FormFile f : ffList) {
            ff[i] = f;
            i++;
        }

        IRequestListener listener = new DefaultRequestListener(ctx,
                "正在传任务，请等待...") {

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {
                if (ld.isShowing())
                    ld.dismiss();
                String msg;
                if ("true".equals(result)) {
                    msg = "任务上传完成";
                    // The stored photo rows are deleted only after a successful upload.
                    UpdataSqlDataTask updataSqlDataTask = new UpdataSqlDataTask();
                    updataSqlDataTask.execute(oneTask);
                } else {
                    msg = "任务上传失败";
                }
                // setCancelable(false) leaves the button as the only way to close the dialog, so
                // the completion path always reaches onClickLister.
                new AlertDialog.Builder(ctx)
                        .setTitle("提示").setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onClickLister.btnClickLister(1);
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
            }

            @Override
            public Object doInBackgrand() {
                return null;

            }

            // As in the first upload, an exception only closes the dialog; neither a result dialog
            // nor the listener follows.
            @Override
            public void doException(Object result) {
                if (ld.isShowing())
                    ld.dismiss();

            }
        };

        ld.show();
        ld.setMessage("任务上传中...");
        BaseHttpConnect.doPostMultpart(url, m, ff, listener);
    }


    //删除数据库中的照片
    class UpdataSqlDataTask extends AsyncTask<SubmitOrderBean, Integer, String> {
        @Override
        protected String doInBackground(SubmitOrderBean... params) {
            // Deletes by oneTask's id rather than by the bean passed to execute; the boolean comes
            // back as "true" or "false", which onPostExecute does not read.
            boolean flag = photoToOrderDbDao.deletePhotoToOrder(oneTask.getId());
            return flag + "";
        }

        @Override
        protected void onPreExecute() {
            // This reuses the shared dialog, which the completion path had just dismissed.
            ld.show();
            ld.setMessage("正在加载...");
        }

        @Override
        protected void onPostExecute(String result) {
            if (ld.isShowing())
                ld.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }
}
