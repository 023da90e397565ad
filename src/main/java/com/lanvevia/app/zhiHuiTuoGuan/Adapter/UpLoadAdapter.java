/*
 * Drives a grid of local pictures, capped at MAX_LENGTH tiles, that the user picks and removes;
 * each picture not yet on the server is compressed and posted as a multipart form on a background
 * thread. New paths arrive through setPictures and are deduplicated into pictures. The last add of
 * them start uploading when bound, and the others show a manual upload button. Successful uploads
 * go into path_upload and removed ones into path_delete; choice() gives the difference, which is
 * reported through UpLoadCount after adds, removals and uploads.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.ProgressRequestBody;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UploadPicture;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Glide4Engine;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PictureUtil;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TNinePlaceGridView.TSCallImageView2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * UpLoadAdapter--上传图片适配器
 */
public class UpLoadAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * pictures holds the local paths shown in the grid, in tile order.
     */
    private List<String> pictures, pictures_failure;
    /**
     * path_upload records each successful upload with its local and server paths; path_delete
     * holds the records whose picture was taken out of the grid.
     */
    private List<UploadPicture> path_upload, path_delete;
    /**
     * Paths whose upload is in progress; this list is also the lock for the check-and-claim step
     * in the upload thread.
     */
    private List<String> path_uploading;
    /**
     * Same contents as pictures, kept as one list instance that every bound icon shares as
     * imageIds.
     */
    private List<Object> picture_object;
    private String msg;
    private Handler handler;
    /**
     * How many paths the latest addPicture appended; onBindViewHolder auto-uploads that many
     * trailing tiles, and a removal resets it to 0.
     */
    private int add;
    private ViewGroup viewGroup;
    private UpLoadCount upLoadCount;
    /**
     * MAX_LENGTH caps the tile count (default 8); uploadID is sent as the dir_id form field.
     */
    private int MAX_LENGTH = 8, uploadID;
    /**
     * Request code passed to Matisse.forResult when the chooser opens.
     */
    static final int REQUEST_CODE_CHOOSE = 0x2C;//2C

    public UpLoadAdapter(Context context, Handler handler, UpLoadCount upLoadCount,int uploadID) {
        this.context = context;
        this.handler = handler;
        this.upLoadCount = upLoadCount;
        this.uploadID = uploadID;
        pictures = new ArrayList<>();
        pictures_failure = new ArrayList<>();
        path_upload = new ArrayList<>();
        path_delete = new ArrayList<>();
        picture_object = new ArrayList<>();
        path_uploading = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        this.viewGroup = viewGroup;
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.upload_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The slot after the last picture is the add tile. For example, with 3 pictures and
        // MAX_LENGTH 8 there are 4 items; position 3 is the add tile, and a click allows picking
        // up to 5.
        if (pictures.size() == 0 || position == pictures.size()) {
            viewHolder.close.setVisibility(View.GONE);
            viewHolder.add.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.add.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choose(MAX_LENGTH - pictures.size());
                }
            }));
        } else {
            viewHolder.add.setVisibility(View.GONE);
            viewHolder.close.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.icon.imageId = pictures.get(position);
            viewHolder.icon.currentIndex = position;
            viewHolder.icon.imageIds = picture_object;
            viewHolder.icon.ninePlaceGridView = viewGroup;
            viewHolder.icon.setBackgroundColor(Color.parseColor("#f5f5f5"));
            Glide.with(context)
                    .load(pictures.get(position))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(viewHolder.icon);
            viewHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled so a second tap does nothing before the list rebinds. If the
                    // picture was uploaded, its record moves to path_delete so choice() stops
                    // reporting it.
                    viewHolder.close.setClickable(false);
                    for (int i = 0; i < path_upload.size(); i++) {
                        if (path_upload.get(i).getNative_path().equals(pictures.get(position))){
                            path_delete.add(path_upload.get(i));
                            break;
                        }
                    }
                    pictures.remove(position);
                    notifyDataSetChanged();
                    // Reset so the rebind does not auto-upload the trailing tiles; pictures not
                    // yet uploaded show the upload button instead.
                    add = 0;
                    toObject();
                    upLoadCount.setPicture(pictures);
                    upLoadCount.update(choice());
                }
            });
            viewHolder.upload.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.upload.setClickable(false);
                    // Manual retry; updateView makes the button clickable again only if this
                    // upload fails.
                    uploadPictureProcess(viewHolder,pictures.get(position));
                }
            }));
            // The picture is already on the server, so the overlay is hidden and the current state
            // is reported.
            if (isUpload(pictures.get(position))){
                viewHolder.background.setVisibility(View.GONE);
                viewHolder.upload.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);
                upLoadCount.setPicture(pictures);
                upLoadCount.update(choice());
            }else {
                // True when position >= pictures.size() - add, meaning the tile is among those
                // just appended. For example, with 5 pictures and add 2, positions 3 and 4 upload
                // automatically while positions 0 to 2 get the upload button.
                if (pictures.size() <= add + position) {
                    uploadPictureProcess(viewHolder,pictures.get(position));
                    viewHolder.background.setVisibility(View.GONE);
                    viewHolder.upload.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.GONE);
                }else {
                    viewHolder.background.setVisibility(View.VISIBLE);
                    viewHolder.upload.setVisibility(View.VISIBLE);
                    viewHolder.progress.setVisibility(View.GONE);
                    upLoadCount.setPicture(pictures);
                    upLoadCount.update(choice());
                }
            }
        }
    }

    private void choose(int choice) {
        // Without storage permission it only asks for it (code 1001) and opens no chooser, so the
        // user must tap add again. Both branches need context to be an Activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }else {
            Matisse.from((Activity) context)
                    .choose(MimeType.ofImage())
                    .maxSelectable(choice)  //需要上传的最大数量
                    .countable(true)   //数量是否可见
                    .capture(true)  //拍照功能
                    .captureStrategy(new CaptureStrategy(true, "com.lanvevia.app.zhiHuiTuoGuan.fileprovider"))
                    .gridExpectedSize((int) context.getResources().getDimension(R.dimen.unfixed_dp_120))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * Appends each path not already in pictures, skipping duplicates, and counts them in add. A
     * re-added path loses its path_delete entry, so its earlier upload counts again in choice().
     */
    private void addPicture(List<String> paths) {
        add = 0;
        for (int i = 0; i< paths.size(); i++){
            boolean same = false;
            for (int j = 0; j < pictures.size(); j++) {
                if (pictures.get(j).equals(paths.get(i))){
                    same = true;
                }
            }
            if (same == false){
                pictures.add(paths.get(i));
                add++;
                for (int j = 0; j < path_delete.size(); j++) {
                    if (paths.get(i).equals(path_delete.get(j).getNative_path())){
                        path_delete.remove(path_delete.get(j));
                    }
                }
            }
        }
    }

    /**
     * Refills picture_object in place rather than replacing it, because bound icons hold this same
     * list.
     */
    private void toObject() {
        picture_object.clear();
        picture_object.addAll(pictures);
    }

    /**
     * Matches on the local path, so a picture stays uploaded for as long as its record is in
     * path_upload.
     */
    private boolean isUpload(String path){
        for (int i = 0; i < path_upload.size(); i++) {
            if (path_upload.get(i).getNative_path().equals(path)){
                return true;
            }
        }
        return false;
    }

    /**
     * The returned file is what gets posted; postFile deletes it once the upload succeeds or
     * finally fails.
     */
    private File FileCompress(File file){
        File compress = PictureUtil.compressImage(file.getPath(),100);
        return compress;
    }

    private void uploadPictureProcess(final ViewHolder viewHolder, final String path) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Checked and claimed under one lock, so a bind and a retry tap cannot post the
                // same path at the same time.
                synchronized (path_uploading) {
                    if (isUpload(path) || path_uploading.contains(path)){
                        return;
                    }
                    path_uploading.add(path);
                }
                File original = new File(path);
                File file = FileCompress(original);
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                // 进度监听
                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("dir_id", String.valueOf(uploadID))
                        .addFormDataPart("image", file.getName(), new ProgressRequestBody(fileBody, new ProgressRequestBody.ProgressRequestListener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                if (done) {
                                    //执行完毕后
                                    viewHolder.background.setVisibility(View.GONE);
                                    viewHolder.progress.setVisibility(View.GONE);
                                    viewHolder.upload.setVisibility(View.GONE);
                                } else if (contentLength != 0) {
                                    // 进行中
                                    viewHolder.upload.setVisibility(View.GONE);
                                    viewHolder.background.setVisibility(View.VISIBLE);
                                    viewHolder.progress.setVisibility(View.VISIBLE);
                                    // bytesWritten * 100 is computed as a long; for example, 512
                                    // of 2048 bytes shows 25%. The contentLength check above
                                    // avoids division by zero.
                                    viewHolder.progress.setText(String.valueOf((int) ((bytesWritten * 100) / contentLength)) + "%");
                                }
                            }
                        })).build();
                // bl = true allows one automatic retry on failure.
                postFile(viewHolder,requestBody,path,file,true);
            }
        }.start();
    }

    private void postFile(final ViewHolder viewHolder, final RequestBody requestBody, final String path, final File file, final boolean bl){
        String token = App.user.getAccess_token();
        OkHttp.postRequest(App.URL + App.ROUTE + App.UPLOAD_IMAGE, token, requestBody, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                getMsg();
                // Only code 200 counts as success; the server path is read from the path field of
                // the response data.
                if (getCode() == 200){
                    UploadPicture u = new UploadPicture();
                    u.setNative_path(path);
                    u.setPath(getDataJSONObject().getString("path"));
                    path_upload.add(u);
                    // The picture was removed while uploading, so the new record is marked deleted
                    // at once and stays out of choice().
                    if (!pictures.contains(path)){
                        path_delete.add(u);
                    }
                    updateView(viewHolder,true);
                }else {
                    updateView(viewHolder,false);
                }
                // The path is released and the compressed file deleted whatever the code, so a
                // later retry starts from the original path again.
                synchronized (path_uploading) {
                    path_uploading.remove(path);
                }
                deleteFile(file);
            }
            @Override
            public void onFail() {
                getMsg();
                // The first failure retries with the same body and bl = false. A second failure
                // releases the path, shows the upload button and deletes the file.
                if (bl) {
                    postFile(viewHolder,requestBody,path,file,false);
                }else {
                    synchronized (path_uploading) {
                        path_uploading.remove(path);
                    }
                    updateView(viewHolder,false);
                    deleteFile(file);
                }
            }
        });
    }

    /**
     * Success hides the overlay and reports choice(). Failure shows the upload button and makes it
     * clickable again, undoing the setClickable(false) from the tap.
     */
    private void updateView(final ViewHolder viewHolder,final boolean flag){
        if (flag){
            viewHolder.background.setVisibility(View.GONE);
            viewHolder.upload.setVisibility(View.GONE);
            upLoadCount.update(choice());
        }else {
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.background.setVisibility(View.VISIBLE);
            viewHolder.upload.setVisibility(View.VISIBLE);
            viewHolder.upload.setClickable(true);
        }
    }

    private void deleteFile(File file) {
        if (file.exists() && file.isFile()){
            file.delete();
        }
    }

    /**
     * Returns uploaded records whose server path is not in path_delete; for example, uploads A and
     * B with A removed give [B].
     */
    private List<UploadPicture> choice(){
        List<UploadPicture> p=  new ArrayList<>();
        for (int i = 0; i < path_upload.size(); i++) {
            boolean abort = false;
            for (int j = 0; j < path_delete.size(); j++) {
                if (path_upload.get(i).getPath().equals(path_delete.get(j).getPath())){
                    abort = true;
                }
            }
            if (!abort){
                p.add(path_upload.get(i));
            }
        }
        return p;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile until there are MAX_LENGTH pictures, then shows exactly
        // MAX_LENGTH tiles and no add tile.
        return pictures.size() >= MAX_LENGTH? MAX_LENGTH : pictures.size() + 1;
    }

    /**
     * Changes only the cap and issues no refresh, so the item count changes on the next rebind.
     */
    public void setMAX_LENGTH(int max) {
        this.MAX_LENGTH = max;
    }

    /**
     * Merges the new paths and sets add, but issues no refresh, so the new tiles and their
     * automatic uploads appear only once the list is rebound. upLoadCount receives the incoming
     * list rather than the merged pictures.
     */
    public void setPictures(List<String> list) {
        addPicture(list);
        toObject();
        upLoadCount.setPicture(list);
    }

    /**
     * Host callback: update receives the uploaded records still in the grid, and setPicture
     * receives the local paths.
     */
    public interface UpLoadCount{
        void update(List<UploadPicture> uploadList);
        void setPicture(List<String> pictures);
    }

    /**
     * Only the add view shows on the add tile; background, upload and progress form the overlay on
     * a picture that is uploading or failed.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView add, close, background;
        private TSCallImageView2 icon;
        private TextView progress, upload;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            add = itemView.findViewById(R.id.add);
            close = itemView.findViewById(R.id.close);
            background = itemView.findViewById(R.id.background);
            progress = itemView.findViewById(R.id.progress);
            upload = itemView.findViewById(R.id.upload);
        }
    }
}
