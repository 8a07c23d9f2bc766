/*
 * Lets the user pick a portrait from the camera or the gallery through the TakePhoto base
 * activity, shows it, and posts its path to the user REST service. onCreate wires the three
 * buttons, builds the crop and compression settings once, and requests camera and storage
 * permissions. Each button press picks a fresh temp file Uri and hands it to takePhoto. The
 * library then reports back through takeSuccess, takeFail or takeCancel. On success the image's
 * original path is shown with Picasso and sent, together with the device UUID, in a UserEntity
 * through an asynchronous Retrofit call.
 */
package com.talreria.player.headline;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadPortraitActivity extends TakePhotoActivity {

    /**
     * Set in initView and filled in takeSuccess.
     */
    private ImageView portraitView;
    private CompressConfig compressConfig;
    /**
     * Overwritten by every camera or gallery press, so it always holds the latest target file.
     */
    private Uri imageUri;
    private CropOptions cropOptions;
    /**
     * Obtained in initData; the click listeners rely on it, and onCreate runs initData before any
     * click can arrive.
     */
    private TakePhoto takePhoto;
    /**
     * Only failures act: if a denied permission was marked as never ask again, a dialog opens with
     * request code 103 and asks the user to grant the permission in the settings page. Success
     * does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {}
        @Override
        public void onFailed(int requestCode, List<String> grantPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(LoadPortraitActivity.this, grantPermissions)) {
                AndPermission.defaultSettingDialog(LoadPortraitActivity.this, 103)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置").show();
            }
        }
    };
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous closeActivity listener can call finish.
        activity = this;
        setContentView(R.layout.activity_load_portrait);
        initView();
        initData();
        initPermission();
    }

    private void initView() {
        portraitView = findViewById(R.id.load_portrait);
        findViewById(R.id.take_photo_from_camera).setOnClickListener(takeFromCamera);
        findViewById(R.id.take_photo_from_gallery).setOnClickListener(takeFromGallery);
        findViewById(R.id.take_photo_cancel).setOnClickListener(closeActivity);
    }

    private void initData() {
        takePhoto = getTakePhoto();
        // An 800 by 800 aspect gives a square 1:1 crop ratio.
        cropOptions = new CropOptions.Builder().setAspectX(800).setAspectY(800).setWithOwnCrop(false).create();
        // 50 * 1024 caps the compressed size at 51,200 bytes, and the pixel limit is 800.
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    private void initPermission() {
        /*
        * 检查相机与外部存储器权限是否取得
        * */
        AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission decides which of listener's onSucceed or onFailed to call.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /*
    * 获取到图片之后，显示图片，并调用 RestFul 服务将图片路径写入到个人信息。
    * */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path is a local file path on this device, and that path is what gets stored
        // as portraitUrl.
        String portraitPath = result.getImage().getOriginalPath();
        Picasso.get().load(new File(portraitPath)).into(portraitView);
        UserEntity userEntity = new UserEntity();
        userEntity.portraitUrl = portraitPath;
        userEntity.uuid = TrackHelper.getUUID(this);
        String url = "https://" + getString(R.string.restful_domain) + "/rest/user/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build();
        RequestService requestService = retrofit.create(RequestService.class);
        // enqueue runs the request off the main thread, and Retrofit delivers the callbacks back
        // on the Android main thread.
        requestService.loadPortrait(userEntity).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A response with no body, such as one with an error status, is dropped without
                // feedback.
                if (response.body() == null) return;
                String result = response.body().getResult();
                // Only the exact string success is logged; any other result, and any transport
                // failure below, is dropped.
                if (result.equals("success")) {
                    Log.v("上传头像成功了","" + result);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {}
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // The library's message is shown with an Error: prefix.
        Toast.makeText(this, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private View.OnClickListener takeFromCamera = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press makes a new time-stamped file, so an earlier capture is not overwritten.
            imageUri = getImageCropUri();
            // A camera capture is not cropped, unlike a gallery pick.
            takePhoto.onPickFromCapture(imageUri);
        }
    };

    private View.OnClickListener takeFromGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageUri = getImageCropUri();
            // A gallery pick goes through the square cropOptions built in initData.
            takePhoto.onPickFromGalleryWithCrop(imageUri,cropOptions);
        }
    };

    private View.OnClickListener closeActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };

    private Uri getImageCropUri() {
        // The file sits under the external storage root; for example, a clock value of 12345 gives
        // temp/12345.png.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // The temp folder is created on first use; the result of mkdirs is not checked.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }
}
