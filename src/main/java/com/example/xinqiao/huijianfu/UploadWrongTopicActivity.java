/*
 * Collects one wrong-question entry (a title, a subject, a question type, a photo, a reason and a
 * note) and uploads it as a multipart request. onCreate injects the annotated views, initView
 * finds the rest, initDatas copies subjects from NewWrongTopicFragment.subjects and fetches
 * question types from the server, and initEvent wires every click. Subject and question type come
 * from one option picker shown inside a full-screen popup, and popupFlag decides which list it
 * shows and which id it fills. The photo comes from the camera or the gallery, passing through a
 * permission check, onActivityResult and orientation, which sets file. Submit checks the fields in
 * order and only then calls uploadMyErrorQuestionAndroid, which finishes the activity on code 200.
 */
package com.example.xinqiao.huijianfu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fragment.NewWrongTopicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Disciplines;
import model.QuestionType;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;

public class UploadWrongTopicActivity extends BaseActivity {

    /**
     * Used both as the permission request code and as the capture request code, so
     * onRequestPermissionsResult and onActivityResult can each route camera work on the same
     * value.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Plays the same double role for the gallery flow: it is the storage permission request code
     * and the pick intent request code.
     */
    private final static int IMAGE_REQUEST_CODE = 2;

    /**
     * The image that will be uploaded. orientation sets it to the decoded path when decoding and
     * rotation succeed and sets it to null when they fail. Submit refuses while it is null.
     */
    public File file;
    /**
     * Absolute path of the latest photo. For the camera it is chosen before capture, and for the
     * gallery it is read from the MediaStore DATA column of the picked item.
     */
    private String paths;
    /**
     * Photo source menu, created on the first getPop call and reused afterwards.
     */
    private PopupWindow popupWindow;
    /**
     * Built anew on every getPopNew call. It is dismissed whenever optionPicker is dismissed.
     */
    private PopupWindow pickerPopup;
    /**
     * Rebuilt on every getPopNew call, so it always reflects the popupFlag value current at that
     * call.
     */
    private OptionsPickerView optionPicker;


    /**
     * Filled only by getQuestionType, which appends a name and a type together for each server
     * entry. A picked name is mapped back to its id by matching getqTypeName.
     */
    public List<QuestionType> questionTypes = new ArrayList<>();
    public List<String> quesStringList = new ArrayList<>();

    /**
     * Filled in initDatas with only those subjects that have a non-empty discipline id, paired in
     * order with their names in disciplinesStringList.
     */
    public ArrayList<Disciplines> disList = new ArrayList<Disciplines>();
    public List<String> disciplinesStringList = new ArrayList<>();

    /**
     * Tapping it opens the photo source menu, and it later shows the decoded, rotated bitmap.
     */
    private ImageView wrong_topic_image;

    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.upload_tixing)
    private TextView uploadTixing;
    @ViewInject(R.id.rl_subject)
    private TextView uploadXueKe;
    @ViewInject(R.id.upload_btn_text)
    private TextView uploadBtn;
    @ViewInject(R.id.wrong_topic_back)
    private ImageView backImg;
    @ViewInject(R.id.wrong_topic_backs)
    private TextView backText;


    /**
     * The next five views are the preset reason options. Their click handlers set textYuanFlag to
     * 0 through 4.
     */
    @ViewInject(R.id.wrong_topic_1)
    private TextView textGaiNian;
    @ViewInject(R.id.upload_shenti)
    private TextView textShenTi;
    @ViewInject(R.id.upload_jisuan)
    private TextView textJiSuan;
    @ViewInject(R.id.upload_silu)
    private TextView textSiLu;
    @ViewInject(R.id.upload_qita)
    private TextView textQiTa;

    @ViewInject(R.id.upload_edit_title)
    private TextView uploadTitle;
    @ViewInject(R.id.upload_beizhu)
    private EditText editBeiZhu;
    /**
     * Free-text reason. Tapping it sets textYuanFlag to 5, and submit requires its text whenever
     * the flag is 4 or more.
     */
    @ViewInject(R.id.upload_edit_qita)
    private EditText editQiTa;


    /**
     * Tapping this row opens the picker with subjects (popupFlag 0); the row below opens it with
     * question types (popupFlag 1).
     */
    @ViewInject(R.id.popup_lin_xue)
    private LinearLayout popup_lin_xue;
    @ViewInject(R.id.popup_lin_ti)
    private LinearLayout popup_lin_ti;
    /**
     * Anchor view for both popups and for the progress popup shown on submit.
     */
    private LinearLayout ll_subject;


    /**
     * A value of -1 means no reason has been chosen. Values 0 to 3 are preset reasons, 4 is the
     * Other option and 5 means the edit box was tapped. Submit treats 4 and 5 alike.
     */
    private int textYuanFlag = -1;
    /**
     * A value of 0 selects subjects and 1 selects question types. It is read both when the picker
     * is built and when its selection arrives.
     */
    private int popupFlag = 0;
    /**
     * xuekeId and tiXingId stay empty until a picker selection matches a name, and submit checks
     * them for emptiness.
     */
    private String xuekeId = "";
    private String tiXingId ="";
    /**
     * Holds the label of the chosen preset reason, or the typed text when the flag is 4 or more at
     * submit. uploadMyErrorQuestionAndroid sends it as the resaon parameter.
     */
    private String resaon ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_wrong_topic);
        // Injection must come before initEvent, which sets listeners on injected fields. initView
        // must also run first, because initEvent uses wrong_topic_image.
        ViewUtils.inject(this);
        initView();
        initDatas();
        initEvent();
    }

    private void initDatas() {
        // The request is asynchronous, so quesStringList stays empty until the response arrives.
        // Until then, picks from the type picker are ignored by its isEmpty guard.
        getQuestionType();
        //获取学科的数据
        for (int i = 0; i < NewWrongTopicFragment.subjects.size(); i++) {
            // Subjects without an id are skipped, so they never appear in the picker. For example,
            // subjects [A with id "", B with id "7"] yield disList [B] and names ["B"].
            if(!TextUtils.isEmpty(NewWrongTopicFragment.subjects.get(i).getDisciplineId())){
                disList.add(NewWrongTopicFragment.subjects.get(i));
                disciplinesStringList.add(NewWrongTopicFragment.subjects.get(i).getDisciplineName());
            }
        }

    }

    private void initView() {

        ll_subject = findViewById(R.id.ll_subject);
        wrong_topic_image = findViewById(R.id.wrong_topic_image);

    }

    private void initEvent() {
        //上传图片
        wrong_topic_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Opens the camera or gallery menu, or re-shows it if it already exists.
            getPop();
            }
        });

        //返回
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //选择学科
        popup_lin_xue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupFlag must be set before getPopNew, because initCourseOptionPicker reads it
                // to choose the list.
                popupFlag = 0;
                getPopNew();
            }
        });

        //选择题型
        popup_lin_ti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFlag = 1;
                getPopNew();
            }
        });

        //提交
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: title, subject, type, image, reason, then the typed
                // reason. The first failing check shows a short toast and nothing is uploaded.
                if(TextUtils.isEmpty(uploadTitle.getText().toString())){
                    ToastUtils.show(UploadWrongTopicActivity.this,"请输入标题",ToastUtils.TOAST_SHORT);
                }else if (TextUtils.isEmpty(xuekeId)){
                    ToastUtils.show(UploadWrongTopicActivity.this,"请选择学科",ToastUtils.TOAST_SHORT);
                }else if (TextUtils.isEmpty(tiXingId)){
                    ToastUtils.show(UploadWrongTopicActivity.this,"请选择题型",ToastUtils.TOAST_SHORT);
                }else if (file==null){
                    ToastUtils.show(UploadWrongTopicActivity.this,"请上传题目图片",ToastUtils.TOAST_SHORT);
                }else if (textYuanFlag == -1){
                    ToastUtils.show(UploadWrongTopicActivity.this,"请选择错题原因",ToastUtils.TOAST_SHORT);
                }else if (textYuanFlag >= 4 && TextUtils.isEmpty(editQiTa.getText().toString())){
                    //这里说明选择其他
                    ToastUtils.show(UploadWrongTopicActivity.this,"请输入错题原因",ToastUtils.TOAST_SHORT);
                }else if (textYuanFlag >= 4 && !TextUtils.isEmpty(editQiTa.getText().toString())){
                    //这里说明选择其他以后输入了其他原因
                    resaon = editQiTa.getText().toString();
                    // The upload runs asynchronously. showPup is called right after it starts, and
                    // both upload callbacks call dissPup.
                    uploadMyErrorQuestionAndroid(uploadTitle.getText().toString(),xuekeId,tiXingId,editBeiZhu.getText().toString(),file);
                    showPup(ll_subject,Gravity.CENTER);
                }else {
                    // Flags 0 to 3 reach here with resaon already set to the option label by
                    // setTextContent.
                    uploadMyErrorQuestionAndroid(uploadTitle.getText().toString(),xuekeId,tiXingId,editBeiZhu.getText().toString(),file);
                    showPup(ll_subject,Gravity.CENTER);
                }
            }
        });

        textGaiNian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textYuanFlag = 0;
                // setTextContent highlights the chosen option and records its label in resaon.
                setTextContent(textYuanFlag);
            }
        });

        textShenTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textYuanFlag = 1;
                setTextContent(textYuanFlag);
            }
        });

        textJiSuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textYuanFlag = 2;
                setTextContent(textYuanFlag);
            }
        });

        textSiLu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textYuanFlag = 3;
                setTextContent(textYuanFlag);
            }
        });
        textQiTa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textYuanFlag = 4;
                setTextContent(textYuanFlag);
            }
        });
        editQiTa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the edit box counts as choosing Other, and it gets the same highlight as
                // flag 4.
                textYuanFlag = 5;
                setTextContent(textYuanFlag);
            }
        });
    }

    /**
     * Dims the window, shows a transparent full-screen popup from the bottom, builds the picker
     * inside that popup's layout and shows it. initCourseOptionPicker must run before the dismiss
     * listener is set, because it is what assigns optionPicker.
     */
    public void getPopNew() {

        darkenBackground(0.5f);
        View menuView = LayoutInflater.from(this).inflate(R.layout.item_popup_up_work, null);
        RelativeLayout popup_up_rel = (RelativeLayout) menuView.findViewById(R.id.popup_up_rel);
        pickerPopup = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        pickerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setTouchable(true);
        //添加pop窗口关闭事件
        pickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full window alpha whichever way the popup closes.
                darkenBackground(1f);
            }
        });
        pickerPopup.showAtLocation(ll_subject, Gravity.BOTTOM, 0, 0);
        initCourseOptionPicker(popup_up_rel);

        // 选择器关闭时同时关闭弹窗
        optionPicker.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                // Closing the popup together with the picker also runs the popup's own dismiss
                // listener, which undims the window.
                pickerPopup.dismiss();
            }
        });
        optionPicker.show();
    }

    /**
     * Builds the picker with its decor view set to the popup's RelativeLayout, so the picker draws
     * inside the popup. The selection handler writes to the subject or type fields depending on
     * popupFlag.
     */
    private void initCourseOptionPicker(RelativeLayout popup_up_rel) {
        // 学科或题型选择器
        optionPicker = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        Log.e("qf","----------"+options1);
                        // options1 is an index into whichever list setPicker received. The isEmpty
                        // guards make a selection from an empty list do nothing.
                        if(popupFlag == 0 && !disciplinesStringList.isEmpty()){

                            String selected = disciplinesStringList.get(options1);
                            uploadXueKe.setText(selected);
                            uploadXueKe.setTextColor(getResources().getColor(R.color.black));
                            // The chosen name is mapped back to its id. The loop does not break,
                            // so if two subjects share a name, the id of the last one wins.
                            for (int i = 0; i < disList.size(); i++) {
                                if(disList.get(i).getDisciplineName().equals(selected)){
                                    xuekeId = disList.get(i).getDisciplineId();
                                }
                            }

                        }else  if(popupFlag == 1 && !quesStringList.isEmpty()){
                            String selected = quesStringList.get(options1);
                            uploadTixing.setText(selected);
                            uploadTixing.setTextColor(getResources().getColor(R.color.black));
                            // The same name-to-id lookup, applied to question types.
                            for (int i = 0; i < questionTypes.size(); i++) {
                                if(questionTypes.get(i).getqTypeName().equals(selected)){
                                    tiXingId = questionTypes.get(i).getqTypeId();
                                }
                            }


                        }

                    }
                })

                .setDecorView(popup_up_rel)
                .setTitleText("选择科目").setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                .setSelectOptions(0).build();


        // The list is fixed when the picker is built. setSelectOptions(0) above preselects the
        // first entry.
        if(popupFlag == 0){
            optionPicker.setPicker(disciplinesStringList);
        }else {
            optionPicker.setPicker(quesStringList);
        }
    }

    //弹窗上的一系列操作
    public void getPop() {
        // The first call creates the menu and wires its three buttons and dismiss listener. Later
        // calls reuse it and only dim and show it again if it is not already showing, since each
        // dismiss restores full alpha.
        if (popupWindow == null) {
            darkenBackground(0.5f);
            View menuView = LayoutInflater.from(this).inflate(R.layout.item_popup_webview, null);
            TextView web_pictures = (TextView) menuView.findViewById(R.id.web_pictures);
            TextView web_album = (TextView) menuView.findViewById(R.id.web_album);
            TextView web_cancel = (TextView) menuView.findViewById(R.id.web_cancel);
            popupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            //摄像头上传图片
            web_pictures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first restores the window alpha through the dismiss listener,
                    // before the permission or camera flow starts.
                    popupWindow.dismiss();
                    applyCameraPermission();

                }
            });

            //相册上传图片
            web_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    applyPhotoPermission();
                }
            });

            //取消按钮
            web_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            //添加pop窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    darkenBackground(1f);
                }
            });
            popupWindow.showAtLocation(ll_subject, Gravity.BOTTOM, 0, 0);
        } else if (!popupWindow.isShowing()) {
            darkenBackground(0.5f);
            popupWindow.showAtLocation(ll_subject, Gravity.BOTTOM, 0, 0);
        }

    }
    /**
     * Sets the activity window's own alpha: 0.5 dims it while a popup is open, and 1 restores it.
     * The value is a boxed Float, so passing null would throw on unboxing.
     */
    public void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void useCamera() {
        System.out.println("执行了useCamera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp as the name gives every capture its own file in the external
        // storage root. Only its path is kept here; file is set once the photo has been decoded.
        File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        // Creates the parent directory if it is missing, so the camera app has a place to write
        // the file.
        photo.getParentFile().mkdirs();
        System.out.println(photo.toString());
        // Saved because the camera branch of onActivityResult reads the photo from this path
        // rather than from the result intent.
        paths = photo.getAbsolutePath();
        // A content URI from the app's FileProvider is passed instead of a file URI. Its authority
        // string must match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(UploadWrongTopicActivity.this, "com.example.xinqiao.huijianfu.fileprovider", photo);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读取权限
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void getPhoto() {
        // The gallery returns the picked item's URI in the result intent, which onActivityResult
        // resolves to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);

    }

    public void applyCameraPermission() {
        String[] permission = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 6.0以上动态获取相机判断和读取内存卡权限
        if (Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, permission[0]);
            int checkWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, permission[1]);
            if ((cameraPermission == PackageManager.PERMISSION_GRANTED) &&
                    (checkWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED)) {
                useCamera();
            } else {
                // 直接调用回掉函数，回掉函数中处理申请结果
                this.requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }

        } else {
            useCamera();
        }

    }

    //照片选择的6.0以上动态权限的获取
    public void applyPhotoPermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The same pattern as the camera: the check applies only from API 23, and the request code
        // IMAGE_REQUEST_CODE routes the callback to getPhoto.
        if (Build.VERSION.SDK_INT >= 23) {
            int storagePermission = ContextCompat.checkSelfPermission(this, permission[0]);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                getPhoto();
            } else {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_REQUEST_CODE);
            }
        } else {
            getPhoto();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is CAMERA for the camera request. An empty
        // array, as from a cancelled request, counts as denied and shows a toast, as does any
        // other request code.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CAMERA && granted) {
            useCamera();
        } else if (requestCode == IMAGE_REQUEST_CODE && granted) {
            getPhoto();
        } else {
            Toast.makeText(UploadWrongTopicActivity.this, "需要权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no image data here. The photo is decoded from paths, and
        // margins are cleared with adjustViewBounds on, so the view follows the image's aspect
        // ratio.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wrong_topic_image.getLayoutParams();//获取布局参数对象
            layoutParams.setMargins(0, 0, 0, 0);
            wrong_topic_image.setAdjustViewBounds(true);
            Bitmap bitmap = orientation(paths);
            wrong_topic_image.setImageBitmap(bitmap);
            // Asks the media scanner to index the new photo so it appears in the gallery.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(paths)));
            this.sendBroadcast(scanIntent);
        }
        // A null data intent, a null cursor or a missing column throws inside the try. The
        // exception is printed, and the previous image and file stay unchanged.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
                // Reads the DATA column of the picked row to get a filesystem path that
                // orientation can decode.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);//从系统表中查询指定Uri对应的照片
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                paths = cursor.getString(columnIndex);  //获取照片路径
                cursor.close();
                Bitmap bitmap = orientation(paths);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wrong_topic_image.getLayoutParams();//获取布局参数对象
                layoutParams.setMargins(0, 0, 0, 0);
                wrong_topic_image.setAdjustViewBounds(true);
                wrong_topic_image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Decodes the full image and reads its EXIF orientation, defaulting to 1 when the tag is
     * absent. It rotates by 90, 180 or 270 degrees, and any other value, such as a flip, keeps the
     * identity matrix. For example, ROTATE_90 on a 4000x3000 photo returns a 3000x4000 bitmap.
     */
    public Bitmap orientation(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Matrix mat = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mat.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                mat.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                mat.postRotate(270);
            }
            Bitmap mbt = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
            // file points at the original path, so the upload sends the file as stored on disk,
            // not the rotated bitmap.
            file = new File(path);
            return mbt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step above throws, for example when decodeFile returns null for an
        // unreadable path and createBitmap then fails. The caller then shows no image, and file
        // is cleared to match, so the submit check asks for a picture again.
        file = null;
        return null;
    }


    public void setTextContent(int flag){
        // Each case sets resaon to an option label, turns the chosen option white on blue_bg,
        // turns the other four gray, and sets the edit box background. Flags outside 0 to 5 change
        // nothing.
        switch (flag){
            case 0:

                resaon = textGaiNian.getText().toString();
                textGaiNian.setTextColor(getResources().getColor(R.color.white));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                // Cases 0 to 3 give the edit box the wrongtopictygardens_bg background, while
                // cases 4 and 5 use wrongtopictygarden_bg.
                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygardens_bg));


                break;
            case 1:

                resaon = textShenTi.getText().toString();
                textGaiNian.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.white));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygardens_bg));

                break;
            case 2:

                resaon = textJiSuan.getText().toString();
                textGaiNian.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.white));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygardens_bg));

                break;
            case 3:

                resaon = textSiLu.getText().toString();
                textGaiNian.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.white));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygardens_bg));

                break;
            case 4:
                // Sets the Other label for now. Submit replaces it with the typed text, since flag
                // 4 requires that text.
                resaon = textQiTa.getText().toString();
                textGaiNian.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.white));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygarden_bg));


                break;
            case 5:

                // Tapping the edit box shows the same state as case 4, and resaon also takes the
                // Other label until submit overwrites it.
                resaon = textQiTa.getText().toString();

                textGaiNian.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textGaiNian.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textShenTi.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textShenTi.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textJiSuan.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textJiSuan.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textSiLu.setTextColor(getResources().getColor(R.color.upload_wrong_topic3));
                textSiLu.setBackground(getResources().getDrawable(R.mipmap.gray_bg));

                textQiTa.setTextColor(getResources().getColor(R.color.white));
                textQiTa.setBackground(getResources().getDrawable(R.mipmap.blue_bg));

                editQiTa.setBackground(getResources().getDrawable(R.drawable.wrongtopictygarden_bg));

                break;
        }
    }

    /**
     * title 标题
     * subject 科目ID
     * quesType 题型ID
     * describe 描述（内容）
     * img 图片(file)
     * studentId 学生id
     * resaon 错题原因
     */
    public void uploadMyErrorQuestionAndroid(String title, String subject, String quesType, String describe, File img) {
        // resaon is read from the field, not passed as an argument, so it must be set before this
        // call. studentId comes from the application object.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("subjectId", subject);
        params.put("queTypeId", quesType);
        params.put("resaon", resaon);
        params.put("studentId", application.getUserId_2());
        params.put("describe", describe);

        Log.e("qf","---------"+title+"======="+subject+"======="+quesType+"======="+resaon+"======="+describe+"=======");

        // Sends the image as the multipart field img to the uploadMyErrorQuestionAndroid endpoint,
        // along with the text parameters.
        OkhttpUtil.myokHttpUploadFile(application,"uploadMyErrorQuestionAndroid",img,"img",params,new MyCallBackUtils("uploadMyErrorQuestionAndroid",application){
            @Override
            public void onCallFailure(Call call, Exception e) {
                // On failure the activity stays open, so the user can submit again with the same
                // fields.
                UploadWrongTopicActivity.this.dissPup();
            }

            @Override
            public void onCallResponse(String response) {
               UploadWrongTopicActivity.this.dissPup();
                Log.e("qf","-----------"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string when code is missing, so the comparison
                    // never meets null. Any code other than 200 leaves the screen open.
                    if (jsonObject.optString("code").equals("200")) {

                        UploadWrongTopicActivity.this.finish();

                    } else if (jsonObject.optString("code").equals("402")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //查询所有题型
    public void getQuestionType(){
        // Sends an empty parameter map. The response carries the types under data.queType.
        HashMap<String, Object> param = new HashMap<>();
        okhttp.OkhttpUtil.myOkHttpPost(application, "getQuestionType", param, new MyCallBackUtils("getQuestionType",application) {
            @Override
            public void onCallFailure(Call call, Exception e) {

            }

            @Override
            public void onCallResponse(String response) {
                Log.e("qf","------------"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("code").equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("queType");
                      for (int i = 0; i < jsonArray.length(); i++) {
                          QuestionType questionType = new QuestionType();
                          // optString gives an empty string for a missing name or id, so such an
                          // entry is still listed.
                          questionType.setqTypeName(jsonArray.getJSONObject(i).optString("qTypeName"));
                          questionType.setqTypeId(jsonArray.getJSONObject(i).optString("qTypeId"));
                          questionType.setqIsChoose(false);
                          // The name list and questionTypes are appended together, so picker indexes
                          // and types keep the same order. Each call appends, so calling this
                          // twice would list every type twice.
                          quesStringList.add(jsonArray.getJSONObject(i).optString("qTypeName"));
                          questionTypes.add(questionType);
                      }
                    } else if (jsonObject.optString("code").equals("402")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
