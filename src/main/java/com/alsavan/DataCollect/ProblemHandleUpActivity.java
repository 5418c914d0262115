/*
 * Records how a problem passed in by the intent was handled. The screen builds a form with a
 * result text box (with speech input), picture attachments and voice attachments. On save, the
 * form is checked first. The local problem row is then marked with state "2", and each attached
 * file is stored as a local Attachment row. Finally a notice-change broadcast is sent and the
 * problem list reopens. Activity results with request codes 0, 1 and 3 go to the picture field,
 * and code 2 goes to the voice field.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SpeakRecognizerUtil;

import com.alsavan.DataCollect.Common.FormFile;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyPictureLayout;
import com.alsavan.DataCollect.Layout.MyRecordLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.Net.BaseHttpConnect;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @Namespace com.alsavan.DataCollect
 * @Description:问题处理
 */
public class ProblemHandleUpActivity extends BaseQpiActivity {

    //UI
    private TextView mTitle;
    private TextView save;//保存
    /**
     * Form bound to ProblemInfo whose fields are looked up by id ("reformResult", "path",
     * "recordPath"); those ids must match the ones used in initView and onActivityResult.
     */
    private FormInsertLayout<ProblemInfo> forminset;

    //Data
    private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
    private AttachmentDao attachmentDao;
    /**
     * Problem passed in by the intent; its id selects the local row that the save updates.
     */
    private ProblemInfo pi;
    /**
     * Created only when the "reformResult" text layout is found; speedListener calls it without a
     * null check.
     */
    private SpeakRecognizerUtil util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //local
        gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this, new GdpmQpiProjectProblemDao.CallBack() {
            @Override
            public void callback(int flag) {

            }
        });
        attachmentDao = new AttachmentDao(this);
        ImageButton ib = (ImageButton) super.findViewById(R.id.stop);
        ib.setOnClickListener(listener_problem);

        mTitle = (TextView) findViewById(R.id.title);
        // Builds a title such as "问题处理（name）" from the user name in the stored user config.
        mTitle.setText(new StringBuilder().append("问题处理")
                .append("（").append(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()).append("）")
                .toString());
        // init must run before initView, because initView adds fields to the form that init
        // creates.
        init();
        initView();
    }

    private void init(){
        pi = (ProblemInfo)getIntent().getSerializableExtra("problemInfo");
        // pType is carried back to the problem list after saving, so the list reopens on the same
        // tab.
        pType = getIntent().getStringExtra("pType");
        // Builds the shared toolbar with mode 1; the detail screen uses 0.
        super.initProblemToolbarLayout(pi, pType, 1);
        // The form starts from pi's values and adds its rows to the base screen's form container.
        forminset = new FormInsertLayout<>(pi, ProblemInfo.class, this, getFormLayout());
    }

    private void initView() {
        findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        save = super.getSave_btn();
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(save_ClickListener);
        // speedListener is the click handler for this field's speech button.
        forminset.InsertMyTextLayoutWithSpeed("reformResult", "处理结果", true, true, speedListener);
        forminset.InsertPictureLayout("path", "图片附件", true, false);
        forminset.InsertRecordLayout("recordPath", "语音附件", true, false);
        MyTextLayout textLayout = (MyTextLayout)forminset.getLayoutByID("reformResult");
        if(textLayout != null){
            // Speech results are written into the result field's edit box.
            util = new SpeakRecognizerUtil(this,textLayout.getmEdite());
        }
    }
    private View.OnClickListener speedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the speech dialog; util is null if the result layout was not found in
                // initView.
                util.dialogShow();
            }
    };

    private View.OnClickListener save_ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // checkFormdata returns the name of a missing required field, or null or empty when
            // all are present; a return of "处理结果" shows "处理结果不能为空".
            String message = forminset.checkFormdata();
            if (message == null || message.length() <= 0) {
                upDateLoacl();
            } else {
                Toast.makeText(ProblemHandleUpActivity.this, message + "不能为空", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Saves the handling result locally only. It updates the problem row, adds one Attachment row
     * per picture or voice file, then sends the broadcast and moves back to the list.
     */
    private void upDateLoacl(){
        ProblemInfo formData = forminset.getFormData();
        // The local row for pi's id must exist; the setters below run on the result without a
        // check.
        GdpmQpiProjectProblem gqpp = gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemById(pi.getId());
        gqpp.setReformTime(new Date());
        gqpp.setReformResult(formData.getReformResult());
        // The detail screen moves a to-do problem from state "0" to "1", and this sets "2"; both
        // screens set sysFlag "0" on each local change.
        gqpp.setState("2");
        gqpp.setSysFlag("0");
        gdpmQpiProjectProblemDao.updateData(gqpp);
        if(formData.getPath() != null){
            // Paths are joined with ';' and blank pieces are skipped, so "a.jpg;;b.jpg;" gives two
            // attachments.
            String [] paths = formData.getPath().split(";");
            for(String filePath: paths){
                if(StringUtils.isNotBlank(filePath)){
                    File f = new File(filePath);
                    // The file name is the last '/' segment; "/sdcard/pic/p1.jpg" gives "p1.jpg".
                    String [] temp = filePath.split("/");
                    FormFile formFile  = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                    Attachment entity = new Attachment();
                    entity.setLayerId(-1l);
                    // Attachments point to the problem through its id in the form data, with layer
                    // id -1.
                    entity.setPkey(formData.getId());
                    entity.setFileName(temp[temp.length - 1]);
                    entity.setFilePath(filePath);
                    // File.length() gives 0 for a file that does not exist, so a missing file is
                    // saved with size "0".
                    entity.setFileSize(String.valueOf(formFile.getFile().length()));
                    // The type is the text after the last '.' in the stored name, for
                    // example "/sdcard/pic/p1.jpg" gives "jpg".
                    entity.setFileType(StringUtils.substringAfterLast(temp[temp.length - 1], "."));
                    entity.setUploader(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
                    entity.setUploadDate(new Date());
                    entity.setRemark("整改");
                    entity.setAttachmentType("image");
                    attachmentDao.saveAttachment(entity);
                }
            }
        }
        if(formData.getRecordPath() != null){
            // Voice files are stored the same way as pictures, but with MIME "audio/amr" and
            // attachment type "audio".
            String [] paths = formData.getRecordPath().split(";");
            for(String filePath: paths){
                if(StringUtils.isNotBlank(filePath)){
                    File f = new File(filePath);
                    String [] temp = filePath.split("/");
                    FormFile formFile  = new FormFile(temp[temp.length - 1], f, "audio", "audio/amr");
                    Attachment entity = new Attachment();
                    entity.setLayerId(-1l);
                    entity.setPkey(formData.getId());
                    entity.setFileName(temp[temp.length - 1]);
                    entity.setFilePath(filePath);
                    entity.setFileSize(String.valueOf(formFile.getFile().length()));
                    entity.setFileType(StringUtils.substringAfterLast(temp[temp.length - 1], "."));
                    entity.setUploader(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
                    entity.setUploadDate(new Date());
                    entity.setRemark("整改");
                    entity.setAttachmentType("audio");
                    attachmentDao.saveAttachment(entity);
                }
            }
        }
        //通知刷新
        sendBroadcast(new Intent("cn.alsavan.activity.action.NOTICE_CHANGE"));
        // Reopens the problem list with the same pType and finishes this screen, so Back does not
        // return to the saved form.
        Intent intent = new Intent();
        intent.putExtra("pType", pType);
        intent.setClass(ProblemHandleUpActivity.this,ProblemListActivity.class);
        startActivity(intent);
        finish();
    }

    private void upData(){
        ProblemInfo formData = forminset.getFormData();
        String url = NetCommon.getURL(this)+MyApplication.getmAppContext().getProblemHandleUpUrl();
        Map<String, String> params = new HashMap<>();
        params.put("id", formData.getId());
        params.put("reformResult", formData.getReformResult());
        params.put("userId",SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        params.put("uploader",SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
        List<FormFile> ffList = new ArrayList<>();
        if(formData.getPath() != null){
            String [] paths = formData.getPath().split(";");
            for(String filePath: paths){
                if(StringUtils.isNotBlank(filePath)){
                    File f = new File(filePath);
                    String [] temp = filePath.split("/");
                    FormFile formFile  = new FormFile(temp[temp.length - 1], f, "image", "image/jpeg");
                    ffList.add(formFile);
                }
            }
        }
        if(formData.getRecordPath() != null){
            String [] paths = formData.getRecordPath().split(";");
            for(String filePath: paths){
                if(StringUtils.isNotBlank(filePath)){
                    File f = new File(filePath);
                    String [] temp = filePath.split("/");
                    FormFile formFile  = new FormFile(temp[temp.length - 1], f, "audio", "audio/amr");
                    ffList.add(formFile);
                }
            }
        }
        FormFile[] formFiles = new FormFile[ffList.size()];
        int index = 0;
        int totalSize =0;
        for(FormFile formFile:ffList){
            formFiles[index++] = formFile;
        }
        if(totalSize>8358600){
            Toast.makeText(ProblemHandleUpActivity.this, "附件容量超过8M,请剪辑后上传!", Toast.LENGTH_LONG).show();
        }else{
            IRequestListener listener = new DefaultRequestListener(ProblemHandleUpActivity.this, "正在上报信息，请等待...") {
                @Override
                public void onExecute(String... msg) {
                }

                @Override
                public Object doInBackgrand() {
                    return null;
                }

                @Override
                public void doWhenComplete(Object result) {
                    if(((String)result).equals("true")){
                        Intent intent = new Intent();
                        intent.putExtra("pType",pType);
                        intent.setClass(ProblemHandleUpActivity.this,ProblemListActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(ProblemHandleUpActivity.this, "上报失败！", Toast.LENGTH_LONG).show();
                    }
                }
            };
            BaseHttpConnect.doPostMultpart(url, params, formFiles, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1 and 3 belong to the picture field and 2 to the voice field; the
        // layouts are cast without a null check, so both fields must already be in the form.
        if (requestCode == 0 || requestCode == 1 ||
                requestCode == 3) {
            MyPictureLayout layout = (MyPictureLayout) forminset.getLayoutByID("path");
            layout.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            MyRecordLayout layout = (MyRecordLayout) forminset.getLayoutByID("recordPath");
            layout.onActivityResult(requestCode, resultCode, data);
        }
    }
}
