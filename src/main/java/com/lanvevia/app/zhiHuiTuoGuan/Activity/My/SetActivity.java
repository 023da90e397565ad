/*
 * Settings screen where the signed-in user views and edits their profile. It shows nickname, sex,
 * birthday, password state and avatar from the "userInfo" preferences. Sex and birthday come from
 * picker dialogs and are posted as JSON. Only a 200 answer makes the success runnables write the
 * new value into the view and preferences. An avatar change goes from camera or gallery through a
 * permission check to ClipImageActivity (request 3), then to a file lookup and a multipart upload,
 * after which getIcon reloads the image on a worker thread. A version check compares the installed
 * versionName with the server's, and downLoad reuses or replaces a download task whose id is kept
 * in the "versionInfo" preferences. Network callbacks reach the views by posting Runnable fields
 * to handler.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.CompleteInfo;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonAvatar;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonVersionBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostBirthday;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostSex;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Version_info;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.DownloadManagerUtil;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GetBitmap;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PictureHelper;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CircleImageView1;
import com.lanvevia.app.zhiHuiTuoGuan.view.DialogSelectHead;
import com.lanvevia.app.zhiHuiTuoGuan.view.ExistDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The activity is its own click listener, so every row below ends in onClick, either directly or
 * through a PreventContinuousClick wrapper that is given this activity.
 */
public class SetActivity extends BasicActivity implements View.OnClickListener {


    private TextView tv_xb,tv_nc,tv_csny,tv_xgzl,tv_dlmm,tv_sjhm;

    /**
     * Clickable rows of the screen; onClick chooses its branch by the id of the row that was
     * tapped.
     */
    private RelativeLayout rl_xb,rl_csny,rl_xgzl,rl_dlmm,rl_sjhm,rl_tx,rl_bbgx,rl_nc;

    private Button btn_exit;
    private CircleImageView1 mImage;
    private Bitmap head;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Directory that setPicToView creates and then writes head.png into.
     */
    private static String path = "/sdcard/myHead/";

    /**
     * Avatar downloaded by getIcon's worker thread; it is assigned before setIcon is posted, so
     * the runnable on the main thread reads the new bitmap.
     */
    private Bitmap icon;

    /**
     * Created while the activity is being constructed on the main thread, so every Runnable posted
     * to it runs on the main looper, where the views may be touched.
     */
    private Handler handler = new Handler();

    //拍照photo
    private Uri photoUri;
    //从相册选择的photo
    private Uri uri;
    private String picPath = "";
    /**
     * Chooses between ChangePassword and SetPassword in onClick; it is recomputed from preferences
     * on every getData call.
     */
    private boolean hasPassword = false;

    /**
     * sharedPreferences holds the "userInfo" profile values, and sharedPreferences1 holds
     * "versionInfo" (latest version, dialog flag and download id).
     */
    SharedPreferences sharedPreferences,sharedPreferences1;

    /**
     * Index into the sex array (0 or 1). The picker sets it before the request is sent, so
     * tip_dialog_success1 shows and saves the value the user picked.
     */
    int sexNumber;

    /**
     * Date as year-month-day joined by hyphens. It is read from preferences and also replaced by
     * each date the picker returns.
     */
    String birthday;

    String nickname;

    /**
     * Filled in the checkUpdate callback and read by the update runnable on the main thread.
     */
    private  Version_info version_info;

    private String apkurl;

    /**
     * Default upgrade text. It is replaced by the server's message in update and used both as the
     * dialog message and as the download description.
     */
    private String ms= "修复了安装bug";

    /**
     * DownloadManager task id mirrored in the "mId" preference; 0 means no earlier task is known.
     */
    private long mId;

    DownloadManagerUtil downloadManagerUtil ;



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        initSystemBar(true);

        setTitle("设置");
        back();

        // initView must run before getData, because getData writes into the text views that it
        // looks up.
        initView();

        getData();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile each time the screen returns to the front, so values changed by the
        // password, nickname or info screens show up. On the first start getData therefore runs
        // twice, once from onCreate and once here.
        getData();
    }

    /**
     * Copies saved profile values into the views and starts an avatar download. A value that is
     * missing or empty leaves the view's current text in place, except for the password hint.
     */
    private void getData() {
        //获取SharedPreferences对象
        Context ctx = SetActivity.this;
        sharedPreferences = ctx.getSharedPreferences("userInfo", ctx.MODE_PRIVATE);
        sharedPreferences1 = ctx.getSharedPreferences("versionInfo", ctx.MODE_PRIVATE);

        // Starts a new background download on every call, including each onResume.
        getIcon();

        // Defaults to 0 when the key is absent, so an unset sex shows as the first entry. Values
        // other than 0 and 1 leave tv_xb unchanged.
        sexNumber = sharedPreferences.getInt("sex",0);

        Log.i("msg", "sex:"+sexNumber);
        if(sexNumber == 0){
            tv_xb.setText("男");
        }else if(sexNumber == 1){
            tv_xb.setText("女");
        }

        String password  = String.valueOf(sharedPreferences.getString("password", ""));
        // An empty stored password gives the "set" hint and routes the row to SetPassword; any
        // non-empty value routes it to ChangePassword.
        if(null == password || 0 == password.length()){
            tv_dlmm.setHint("去设置");
            hasPassword = false;

        }else{
            tv_dlmm.setHint("去修改");
            hasPassword = true;

        }

        nickname = sharedPreferences.getString("nickname","");
        if(null != nickname && 0 < nickname.length()){
            tv_nc.setText(nickname);

        }

        birthday= String.valueOf(sharedPreferences.getString("birthday", ""));
        if(null != birthday && 0 < birthday.length()){
            tv_csny.setText(birthday);

        }

    }

    /**
     * Looks up the views and attaches listeners. The nickname, info, password, phone and version
     * rows go through PreventContinuousClick, while the avatar, sex, birthday rows and the exit
     * button call onClick directly.
     */
    private void initView() {


        tv_xb = (TextView)findViewById(R.id.tv_xb);
        tv_nc = (TextView)findViewById(R.id.tv_nc);
        tv_csny = (TextView)findViewById(R.id.tv_csny);
        tv_xgzl = (TextView)findViewById(R.id.tv_xgzl);
        tv_dlmm = (TextView)findViewById(R.id.tv_dlmm);
        tv_sjhm = (TextView)findViewById(R.id.tv_sjhm);

        rl_tx = (RelativeLayout)findViewById(R.id.rl_tx);
        rl_tx.setOnClickListener(this);
        rl_nc = (RelativeLayout)findViewById(R.id.rl_nc);
        rl_nc.setOnClickListener(new PreventContinuousClick(this));
        rl_xb= (RelativeLayout)findViewById(R.id.rl_xb);
        rl_xb.setOnClickListener(this);
        rl_csny = (RelativeLayout)findViewById(R.id.rl_csny);
        rl_csny.setOnClickListener(this);
        rl_xgzl = (RelativeLayout)findViewById(R.id.rl_xgzl);
        rl_xgzl.setOnClickListener(new PreventContinuousClick(this));
        rl_dlmm = (RelativeLayout)findViewById(R.id.rl_dlmm);
        rl_dlmm.setOnClickListener(new PreventContinuousClick(this));
        rl_sjhm = (RelativeLayout)findViewById(R.id.rl_sjhm);
        rl_sjhm.setOnClickListener(new PreventContinuousClick(this));
        // The field rl_bbgx is bound to the view id rl_gxbb, which is the id onClick matches for
        // the version check.
        rl_bbgx = (RelativeLayout)findViewById(R.id.rl_gxbb);
        rl_bbgx.setOnClickListener(new PreventContinuousClick(this));

        mImage = (CircleImageView1)findViewById(R.id.iv_img);
        btn_exit = (Button)findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

    }

    private void getIcon() {

        // The network fetch runs on a plain thread because the main thread must not block. The
        // result reaches the UI only through handler.post.
        new Thread(){
            @Override
            public void run() {
                super.run();

                // Nothing is fetched until a user and its user info are loaded in App. The stored
                // "pic" value and the access token are passed together to the download helper.
                if(null != App.user && null != App.user.getUserInfo()){
                    String pic = sharedPreferences.getString("pic","");
                    Log.i("msg", "PIC1:" + pic);
                    String token = App.user.getAccess_token();
                    if (null != pic) {
                        icon = OkHttp.getIconBitmap(pic,token);
                        // A null bitmap posts nothing, so the image view keeps whatever it showed
                        // before.
                        if(null != icon){
                            handler.post(setIcon);
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Request codes used here: 4 for the nickname screen, 6 for the phone binding screen, 1
        // for the gallery pick and 3 for the clip screen. Request 2 is started from doPicture.
        switch (v.getId()) {
        case R.id.rl_nc:
                //设置呢称
        Intent intent = new Intent(this,NickNameActivity.class);
        startActivityForResult(intent,4);

        break;

        case R.id.rl_xb:

                // The current label is passed so the picker opens on the entry already shown.
                onOptionPickerSex(tv_xb, this, sex, tv_xb.getText().toString());
		break;

        case R.id.rl_csny:
                onYearMonthDayPicker(v);

        break;

        case R.id.rl_xgzl:
                Intent intent5 = new Intent(this,CompleteInfo.class);
                intent5.putExtra("name","修改资料");
                startActivity(intent5);
		break;

        case R.id.rl_dlmm:

                // Uses the flag from the most recent getData, so returning from SetPassword
                // switches the row to ChangePassword.
                if(hasPassword){
                    Intent intent1 = new Intent(this,ChangePassword.class);
                    startActivity(intent1);
                }else{
                    Intent intent7 = new Intent(this,SetPassword.class);
                    startActivity(intent7);
                }


		break;

        case R.id.rl_sjhm:

                Intent intent2 = new Intent(this,BindMobil.class);
                startActivityForResult(intent2,6);

		break;

        case R.id.rl_tx:

                //设置头像

        new DialogSelectHead(SetActivity.this, new DialogSelectHead.ReturnChooseListen() {

            public void returnChoose(String whichPhoto) {
                // "1" means take a photo (write-permission check, then camera), "2" means pick
                // from the gallery with request code 1. Any other choice does nothing.
                if (whichPhoto != null && whichPhoto.equals("1")) {
                    play1();

                } else if (whichPhoto != null && whichPhoto.equals("2")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                }
            }
        });

		break;

        case R.id.btn_exit:
                ExistDialog existDialog = new ExistDialog(this,"","","","");

		break;

        // Starts the server version check; the result is handled in the update or failure
        // runnables.
        case R.id.rl_gxbb:
                    checkUpdate();

        break;

        default:
            break;
    }
}

    //设置性别
	private String[] sex = {"男","女"};
    /**
     * Shows a one-column option picker. For example, select "女" makes the loop set initialPosition
     * to 1. A label found in none of the entries keeps position 0, and with duplicates the last
     * match wins. act must be a BasicActivity because of the cast. The View argument is not read.
     */
    public void onOptionPickerSex(View v, Context act, final String[] list, String select) {
        int initialPosition = 0;
        for(int i=0; i<list.length;i++){
            if(select.equals(list[i])){
                initialPosition = i;
            }
        }
        final OptionPicker picker = new OptionPicker((BasicActivity) act, list);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4F);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(initialPosition);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked index is also sent as the sex value, so the list order decides the
                // number the server receives.
                sexNumber = index;
                submitSex(String.valueOf(index));

            }
        });
        picker.show();
}

    /**       设置生日
     *
     * @param v
     */
    public void onYearMonthDayPicker(View v) {
        // Calendar months are zero-based, hence the +1. The range ends today, so no future
        // birthday can be chosen.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeEnd(year, month, day);
        picker.setRangeStart(1900, 1, 1);
        // A stored "2015-6-3" splits into three parts and preselects 2015, June 3. Any other shape
        // keeps today as the selection. Parts that are not numbers make Integer.valueOf throw
        // NumberFormatException.
        if(null != birthday){
            String[] birthday0 = birthday.split("-");
            if(null != birthday0 && 3 == birthday0.length){
                year =Integer.valueOf(birthday0[0]);
                month = Integer.valueOf(birthday0[1]);
                day = Integer.valueOf(birthday0[2]);
            }

        }
        picker.setSelectedItem(year, month, day);
        picker.setResetWhileWheel(false);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The field is updated before the request. If the save fails, the view and
                // preference keep the old date while the next picker opens on the new one.
                birthday = year + "-" + month + "-" + day;
                submitBirthday(birthday);
            }
        });
        // Keeps the title showing the full date under the wheels as each one turns.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a request code started in this class, except 5 and 7. Case 3 does not
        // check resultCode and relies only on data being present.
        switch (requestCode) {

            case 1:
                if (resultCode == RESULT_OK) {
                    // The gallery Uri is kept in the field, because play may first wait for a
                    // permission answer before gotoClipActivity reads it.
                    uri = data.getData();
                    play();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The camera wrote into photoUri through EXTRA_OUTPUT, so the returned intent
                    // is not read here.
                    gotoClipActivity(photoUri);

                }
                break;
            case 3:
                if (data != null) {
                    // The clip screen's Uri is turned into a file path and uploaded. A null Uri
                    // ends the method before super.onActivityResult runs.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }

                    try {

                        GetBitmap.getBitmapFormUri(this, uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File file = getFileFromMediaUri(this,uri);
                    submitHead(file);

                }
                break;

            case 4:
                // NickNameActivity returns the new nickname in the "result" extra; getExtras must
                // not be null here.
                if(null != data){
                    Bundle extras = data.getExtras();
                    String result = extras.getString("result");

                    tv_nc.setText(result);
                }

            break;

            case 5:
                if(null != data){
                    data.getExtras().getString("dqmm");
                    String xmmBundle = data.getExtras().getString("xmm");

                    tv_dlmm.setText(xmmBundle);
                }

            break;

            case 6:

                // The resolved path goes into picPath, while play continues with the uri field.
                if (resultCode == RESULT_OK && data != null) {

                    Uri selectedImage = data.getData();

                    picPath = PictureHelper.getPath(this, selectedImage);
                    play();
                }

            break;

            case 7:


                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    // Reads the file path from MediaStore's DATA column of the first row; a null
                    // cursor would throw here.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picPath = cursor.getString(columnIndex);
                    cursor.close();
                    play();
                }

            break;
        }
        // Runs after every case that reaches the end of the switch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取一个image资源值并返回一个Uri
    public void doPicture() {
        //定义一个SimpleDateFormat,以时间来单独命名,防止重复
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMddHHmmss");
        // A second-resolution timestamp becomes the MediaStore title of the new entry.
        String time=dateFormat.format(new Date());
        /**
         * 通过MediaStore.Images.Media.EXTERNAL_CONTENT_URI获得一个Uri
         */
        ContentValues values=new ContentValues();
        values.put(Media.TITLE, time);
        // Inserting an empty image row yields the content Uri that the camera app writes into. The
        // same Uri is later handed to the clip screen in request 2.
        photoUri=this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定拍照所得照片的保存路径,这样就不是从data中获取图片了
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent,2);

    }

/**
 * 权限检查
 */
    public void play1() {
        //检查是否有该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Code 1002 is matched in onRequestPermissionsResult, which calls doPicture once the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        } else {
            doPicture();
        }
    }



    public void play() {
        //检查是否有该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Code 1001 resumes with gotoClipActivity(uri) after the permission is granted, using
            // the Uri saved in onActivityResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        } else {
            gotoClipActivity(uri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==1001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoClipActivity(uri);
            } else {
                Toast.makeText(this, "Permission Denied  权限拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPicture();
            } else {
                Toast.makeText(this, "Permission Denied  权限拒绝", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 将bitmap保存至存储器
     */
    private void setPicToView(Bitmap mBitmap) {
        // Nothing is written unless external storage is mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        FileOutputStream b = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹名
        String fileName = path + "head.png";
        try {
            b = new FileOutputStream(fileName);
            // Compression errors are not caught separately. The finally block still flushes and
            // closes the stream whenever it was opened.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {

        // Asks a system crop activity for a 1:1 image, 250 by 250 pixels, returned as data. It
        // shares request code 3 with gotoClipActivity, so its result goes through the same branch.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Applies the bitmap that getIcon's thread stored in icon; it must run on the main thread.
     */
    private Runnable setIcon = new Runnable() {
        @Override
        public void run() {
            mImage.setImageBitmap(icon);
        }
    };

    /**
     * 打开裁剪布局
     * @param uri
     */
    public void gotoClipActivity(Uri uri) {
        // A null Uri returns silently; for example, when the gallery Uri was never set before
        // permission was granted.
        if (uri == null) {
            return;
        }
        Log.i("evan","uri:" + uri.getPath() +"-string:" + uri.toString());
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        // The clipped image returns as request 3, which uploads it through submitHead(File).
        startActivityForResult(intent, 3);
    }

    public static File getFileFromMediaUri(Context context, Uri uri){
        if(uri.getScheme().toString().compareTo("content")==0){
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);// 根据Uri从数据库中找
            if (cursor != null) {
                cursor.moveToFirst();// 把游标移动到首位，因为这里的Uri是包含ID的所以是唯一的不需要循环找指
                String filePath = cursor.getString(cursor.getColumnIndex("_data"));// 下载的文件在数据库中保存的路径
                cursor.close();

                if (filePath != null) {
                    return new File(filePath);
                }
            }
        }else if(uri.getScheme().toString().compareTo("file")==0){
            File file = new File(uri.toString().replace("file://",""));
            return file;
        }

        return null;
    }

    /**
     * Uploads the file as multipart fields "avatar" and "user_id" with the access token. A missing
     * stored user_id is sent as "0".
     */
    private void submitHead(File file) {
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//设置类型为表单类型
                .addFormDataPart("avatar", file.getName(),fileBody)//上传的图片
                .addFormDataPart("user_id",user_id)
                .build();
        final String access_token = App.user.getAccess_token();
        OkHttp.postRequest(App.submit_head, access_token, requestBody, new OkHttp.UICallback(){
            @Override
            public void onSuccess() {
                // Only a 200 answer is handled. The new avatar URL goes into App.user and the
                // "pic" preference, then getIcon downloads it. The success tip is shown even when
                // the body parses to null, and a non-200 answer shows nothing.
                if(HttpURLConnection.HTTP_OK == getCode()){
                    JsonAvatar jsonAvatar = JSON.parseObject(getData(),JsonAvatar.class);
                    if(null != jsonAvatar){
                        String pic_from_server = jsonAvatar.getAvatar();

                        App.user.getUserInfo().setPic(pic_from_server);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("pic",pic_from_server);
                        editor.apply();

                        String pic =  sharedPreferences.getString("pic","");
                        Log.i("msg", "pic2:"+pic);
                        getIcon();
                    }

                    handler.post(tip_dialog_success);


                }
            }

            @Override
            public void onFail() {
                handler.post(tip_dialog_fail);

            }
        });
    }


    /**
     * Writes the bitmap as PNG to headcj.png on external storage, then posts it as a multipart
     * form. The request has no access token and uses a new OkHttpClient instead of the OkHttp
     * helper.
     */
    private void submitHead(Bitmap bitmap) {
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));

        String filePath = Environment.getExternalStorageDirectory()+"/headcj.png";

        File file=new File(filePath);
        try {
            BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//设置类型为表单类型
                .addFormDataPart("avatar", file.getName(),fileBody)//上传的图片
                .addFormDataPart("user_id",user_id)
                .build();
        Request request = new Request.Builder()
                .url(App.submit_head)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(tip_dialog_fail);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 200 answer always ends with the success tip, whether or not the body held a
                // "data" object with an avatar. Any other code shows the failure tip.
                if(null != response && 200 == response.code()){
                    if(null != response.body()){
                        String jsons  = response.body().string();
                        if(null != jsons && !jsons.isEmpty()) {
                            JSONObject json = JSONObject.parseObject(jsons);
                            // The avatar sits inside the "data" field of the JSON body, so the
                            // body is parsed twice.
                            JsonAvatar jsonAvatar = JSON.parseObject(json.getString("data"),JsonAvatar.class);
                            if(null != jsonAvatar){
                                String pic = jsonAvatar.getAvatar();
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("pic",pic);
                                editor.apply();

                                String pic1 =  sharedPreferences.getString("pic","");
                                Log.i("msg", "pic2:"+pic1);
                                getIcon();
                            }

                        }

                    }
                    handler.post(tip_dialog_success);
                }else{
                    handler.post(tip_dialog_fail);
                }
            }
        });

    }

    /**
     * The _fail, _fail1 and _fail2 runnables show the same failure tip. Separate instances are
     * kept for the avatar, sex and birthday paths.
     */
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Tip("保存失败");
        }
    };

    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            Tip("保存成功");
        }
    };

    /**
     * Sends the user id and the sex index as strings in a JSON body; picking the second entry
     * sends sex "1".
     */
    private void submitSex(String text) {
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
        PostSex postSex = new PostSex();
        postSex.setUser_id(user_id);
        postSex.setSex(text);

        Gson gson = new Gson();
        String  gsonstr = gson.toJson(postSex);

        // FormBody.create is the static RequestBody.create reached through a subclass, so the body
        // is plain JSON with the given media type, not form-encoded.
        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , gsonstr);

        final String access_token = App.user.getAccess_token();
        OkHttp.postRequest(App.submit_sex,access_token,requestBody,callback1);

        Log.i("msg1", "url:" + App.submit_sex + "  , gsonstr:" + gsonstr);

    }

    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Only a 200 code counts as saved; any other code or a transport failure shows the
            // failure tip and keeps the old sex on screen and in preferences.
            if(HttpURLConnection.HTTP_OK == getCode()){
                handler.post(tip_dialog_success1);
            }else{
                handler.post(tip_dialog_fail1);
            }
        }

        @Override
        public void onFail() {
            handler.post(tip_dialog_fail1);

        }
    };

    private Runnable tip_dialog_fail1 = new Runnable() {
        @Override
        public void run() {
            Tip("保存失败");
        }
    };

    private Runnable tip_dialog_success1 = new Runnable() {
        @Override
        public void run() {


            // sexNumber is 0 or 1 from the picker, so the index stays inside the two-entry array.
            tv_xb.setText(sex[sexNumber]);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sex", sexNumber);

            editor.apply();

        }
    };

    /**
     * Same request shape as submitSex, with the birthday string in place of the sex index.
     */
    private void submitBirthday(String text) {
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
        PostBirthday birthday_json = new PostBirthday();
        birthday_json.setUser_id(user_id);
        birthday_json.setBirthday(text);

        Gson gson = new Gson();
        String  gsonstr = gson.toJson(birthday_json);

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8")
                , gsonstr);

        final String access_token = App.user.getAccess_token();
        OkHttp.postRequest(App.submit_birth_day,access_token,requestBody,callback2);

    }

    private OkHttp.MyCallback callback2 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // As for sex, only a 200 code updates the view and the "birthday" preference.
            if (HttpURLConnection.HTTP_OK == getCode()) {
                handler.post(tip_dialog_success2);
            } else {
                handler.post(tip_dialog_fail2);
            }
        }

        @Override
        public void onFail() {
            handler.post(tip_dialog_fail2);

        }
    };

    private Runnable tip_dialog_fail2 = new Runnable() {
        @Override
        public void run() {
            Tip("保存失败");
        }
    };

    private Runnable tip_dialog_success2 = new Runnable() {
        @Override
        public void run() {
            // Shows and saves the birthday field as set by the picker before the request.
            tv_csny.setText(birthday);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("birthday", birthday);
            editor.apply();
        }
    };

    private void Tip(String content) {
        TipDialog tipDialog = new TipDialog(this, null, content, null);

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // A GET without an access token. The answer goes through the update or failure runnables
        // on the main thread.
        OkHttp.getRequest(App.check_version, new OkHttp.MyCallback(){

            @Override
            public void onSuccess() {
                // Needs a 200 code and data longer than one character. A 200 whose JSON parses to
                // null posts neither runnable.
                if(HttpURLConnection.HTTP_OK == getCode() && null != getData() && 1 < getData().length()){
                    String data = getData();
                    if(null != data && 1 <= data.length()){
                        JsonVersionBean jsonVersionBean = JSON.parseObject(data,JsonVersionBean.class);
                        if(null != jsonVersionBean){
                            version_info = jsonVersionBean.getVersion_info();
                            handler.post(update);
                        }
                    }

                }else{
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });

    }

    /**
     * Stores the server version in "versionInfo". Any difference in the version string opens the
     * update dialog; for example, local "1.0.2" against server "1.0.3". A server version older
     * than the local one would also open it, since only equality is tested.
     */
    private Runnable update = new Runnable(){
        @Override
        public void run() {
            if(null != version_info){
                apkurl = version_info.getAndroid_url();
                String locversion = getVersionName();
                String newVer = version_info.getVersion_android();
                ms = version_info.getAndroid_msg();//升级说明

                Log.i("msg","locversion:" + locversion + ";newVer:" + newVer);
                SharedPreferences.Editor editor = sharedPreferences1.edit();
                editor.putString("version",newVer);
                editor.apply();

                // getVersionName returns "" when the package lookup fails, so the dialog then
                // opens unless the server version is also "".
                if(locversion.equals(newVer)){
                    Toast.makeText(SetActivity.this,"当前版本为最新版本",Toast.LENGTH_SHORT).show();
                }else{
                    showUpdateDialog();
                }

            }

        }
    };

    /**
     * Does nothing when run, so a failed version check ends without any message.
     */
    private Runnable failure = new Runnable(){
        @Override
        public void run() {
        }
    };

    /**
     * Both buttons set the "dissmiss" flag in "versionInfo". Only the positive button starts
     * downLoad.
     */
    private void showUpdateDialog() {
        final SharedPreferences.Editor editor = sharedPreferences1.edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示升级");
        builder.setMessage(ms);
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dissmiss", true);
                editor.apply();
                downLoad();

            }
        });

        // 当点取消按钮时关闭对话框
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                editor.putBoolean("dissmiss", true);
                editor.apply();

                dialog.dismiss();

            }

        });

        builder.show();

    }

    /**
     * The task id survives restarts in "versionInfo", so a download started in an earlier session
     * is still found. Status 0 or 1 keeps that task and returns. Status 2 starts a new download
     * without clearing the old task. Any other status clears the old task first.
     */
    public void downLoad() {
        downloadManagerUtil = new DownloadManagerUtil(this);

        //获取之前下载任务的ID，若无任务ID，则该值为0;
        mId = sharedPreferences1.getLong("mId",0);
        //检查是否有存在的任务
        if (mId != 0) {
            int status = downloadManagerUtil.checkStatus(mId);
            //如果状态为正在下载，提示稍等，此时不开始新的任务
            if (status == 0) {
                Toast.makeText(SetActivity.this, "正在下载，请稍后", Toast.LENGTH_SHORT).show();
                return;
            } else if (status == 1) {
                //如果状态为正在安装，提示稍等，此时不开始新的任务
                Toast.makeText(SetActivity.this, "正在安装，请稍后", Toast.LENGTH_SHORT).show();
                return;
            } else if (status == 2) {
                //如果状态为下载失败，提示后开始下载最新的目标任务
                Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            } else {
                downloadManagerUtil.clearCurrentTask(mId);
            }

        }
        // Uses apkurl and ms set by the update runnable, so this must run after a successful
        // version check. The new id is saved right away for the next call.
        mId = downloadManagerUtil.download(apkurl, "智慧托管更新", ms);
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        editor.putLong("mId",mId);
        editor.apply();

    }

    /**
     * Returns the installed versionName, or "" when the package lookup throws.
     */
    protected String getVersionName(){
        //获取包管理器
        PackageManager pm = getPackageManager();
        //获取包信息
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return  packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }

}
