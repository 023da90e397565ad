/*
 * Robolectric tests of the settings screen that the mine tab opens, run against the fake server,
 * whose store is read and changed only under its lock. The avatar test feeds a gallery pick, then
 * a camera capture, back into SetActivity; each image is cropped in ClipImageActivity, uploaded,
 * and must be served back byte for byte. The profile test changes sex and birthday, saves the
 * profile form, runs the version check for the same version and for a newer one, and then logs
 * out. cropAndUpload must be called right after SetActivity has been handed an image, because it
 * picks up the crop screen that SetActivity starts.
 */
package com.lanvevia.app.zhiHuiTuoGuan.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.CompleteInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.LoginActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.ClipImageActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.SetActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** SetActivity's avatar, sex, birthday, 修改资料, version check and log-out rows. */
public class SettingsTest extends MineTest {

    @Test
    public void avatarFromTheGalleryAndTheCameraIsCroppedKeptAndServed() throws Exception {
        SetActivity set = open(login(newAccount("123456", true), "123456"), R.id.my_set, SetActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // Granting read access lets the gallery pick go on without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "gallery.png");
        // A real PNG is written so that the file the gallery hands back can be decoded.
        Files.write(picture.toPath(), png());
        tap(set, R.id.rl_tx);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_head_album));
        // The album choice must have started a pick intent; its result is then handed back with
        // the file's Uri.
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(set).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String first = cropAndUpload(set);

        // The camera asks for storage first; refused, nothing happens.
        tap(set, R.id.rl_tx);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_head_camera));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 1002 is the request code the camera path uses for storage. When access is denied, only
        // the toast appears and no camera intent starts.
        set.onRequestPermissionsResult(1002, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied  权限拒绝", toast());
        set.onRequestPermissionsResult(1002, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = png();
        // The camera writes to the Uri it was given in EXTRA_OUTPUT, so reading that Uri has to
        // yield the photo's bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(photo));
        // The result data is null, as it is when the camera has written to EXTRA_OUTPUT.
        shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
        String second = cropAndUpload(set);
        // Each upload is served at its own URL, so the two avatars differ.
        assertTrue(!first.equals(second));
    }

    @Test
    public void profileRowsVersionCheckAndLogOut() throws Exception {
        SetActivity set = open(login(newAccount("123456", true), "123456"), R.id.my_set, SetActivity.class);
        JSONObject user;
        synchronized (server.store) {
            // The stored user record is kept and checked later, after the app has written to it.
            user = server.store.find("users", App.user.getUserInfo().getUser_id());
        }
        assertEquals("男", text(set, R.id.tv_xb));
        tap(set, R.id.rl_xb);
        pickAt(1);
        waitFor("女", () -> "女".equals(text(set, R.id.tv_xb)));
        tap(set, R.id.rl_xb);
        pickAt(0);
        waitFor("男", () -> "男".equals(text(set, R.id.tv_xb)));
        tap(set, R.id.rl_csny);
        // The year is passed as an offset from 1900, and the month and day as zero-based indexes:
        // 85, 2 and 7 give 1985-3-8.
        pickAt(1985 - 1900, 2, 7);
        waitFor("the birthday", () -> "1985-3-8".equals(text(set, R.id.tv_csny)));
        synchronized (server.store) {
            // sex is 0 because the last pick set it back to 男.
            assertEquals(0, user.getIntValue("sex"));
            assertEquals("1985-3-8", user.getString("birthday"));
        }
        // The birthday is also kept locally in the userInfo preferences.
        assertEquals("1985-3-8", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0)
                .getString("birthday", ""));

        // 修改资料 opens the profile form, which checks the parent's name.
        tap(set, R.id.rl_xgzl);
        CompleteInfo info = next(CompleteInfo.class);
        assertEquals("修改资料", text(info, R.id.title));
        ((EditTextResume) info.findViewById(R.id.et_jzxm)).getEditText().setText("");
        tap(info, R.id.btn_submit);
        assertEquals("请输入家长姓名", toast());
        // Saved, the profile keeps that the login set a password (not the password itself): the settings
        // still offer to change it.
        ((EditTextResume) info.findViewById(R.id.et_jzxm)).getEditText().setText("李华");
        // The form needs the verification code sent to the user's phone before it will save.
        type(info, R.id.et_yzm, requestCode(info, R.id.btn_send, App.user.getUserInfo().getTelephone()));
        tap(info, R.id.btn_submit);
        waitForToast("保存成功");
        // A freshly built SetActivity reads the saved profile; the hint 去修改 shows that a password
        // is on record.
        assertEquals("去修改", ((TextView) Robolectric.buildActivity(SetActivity.class).setup().get()
                .findViewById(R.id.tv_dlmm)).getHint().toString());
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0)
                .getString("password", "").contains("123456"));

        // The version check: the same version, then a newer one the server names, fetched on 立即升级.
        tap(set, R.id.rl_gxbb);
        waitForToast("当前版本为最新版本");
        JSONObject version;
        synchronized (server.store) {
            // The version record is changed in place; the finally block sets it back to 1.0 so
            // later checks see the same version again.
            version = server.store.object("version_info");
            version.put("version_android", "1.1");
        }
        try {
            tap(set, R.id.rl_gxbb);
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("提示升级", shadowOf(update).getTitle().toString());
            tap(update.getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            synchronized (server.store) {
                version.put("version_android", "1.0");
            }
        }
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The update's download id is stored under mId in the versionInfo preferences; its request
        // must point at the apk on the server.
        assertEquals(server.url() + "/files/app/zhiHuiTuoGuan.apk", shadowOf(shadowOf(downloads).getRequest(
                RuntimeEnvironment.getApplication().getSharedPreferences("versionInfo", 0).getLong("mId", 0)))
                .getUri().toString());

        // Log out: 取消 keeps the login; 确定 clears it and goes back to the login screen.
        tap(set, R.id.btn_exit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        assertTrue(!set.isFinishing());
        tap(set, R.id.btn_exit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        next(LoginActivity.class);
        assertTrue(set.isFinishing());
        // Logging out empties the userInfo preferences entirely.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getAll().size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** ClipImageActivity crops what SetActivity hands it; the crop is uploaded and served at data.avatar. */
    private static String cropAndUpload(SetActivity set) throws Exception {
        // The crop screen is built from the very intent SetActivity started, so it gets the image
        // SetActivity passed on.
        Intent clipIntent = started(ClipImageActivity.class);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        tap(clip, R.id.clip_ok);
        Intent cropped = shadowOf(clip).getResultIntent();
        // Passing back the same intent lets SetActivity match the result to its crop request.
        shadowOf(set).receiveResult(clipIntent, shadowOf(clip).getResultCode(), cropped);
        waitFor("the upload", () -> "保存成功".equals(dialogText()));
        String pic = App.user.getUserInfo().getPic();
        assertTrue(pic, pic.startsWith(server.url() + "/files/avatar/"));
        assertEquals(pic, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("pic", ""));
        // The served avatar must equal the cropped file's bytes, not the picture that went in.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(pic).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), served.body().bytes());
        }
        ShadowDialog.getLatestDialog().dismiss();
        return pic;
    }

    /**
     * The 40 by 30 bitmap is left blank; only its being a valid PNG matters here.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
