/*
 * Stand-in for TakePhoto 4 (not served here): starts the system's camera or gallery and hands the picked file's
 * path to its activity's takeSuccess, takeCancel on a cancel, takeFail on an error. Crop and compress options
 * are kept, not applied.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    static final int PICK_FROM_CAPTURE = 1001;
    static final int PICK_FROM_GALLERY = 1002;

    private TakePhotoActivity activity;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        // the camera gets a content uri for the same file; takeSuccess still gets the file's own path
        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        activity.startActivityForResult(intent, PICK_FROM_CAPTURE);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            activity.takeCancel();
            return;
        }
        TResult result = new TResult(new TImage(outPutUri.getPath()));
        if (resultCode != Activity.RESULT_OK) {
            activity.takeFail(result, "result code " + resultCode);
            return;
        }
        if (requestCode == PICK_FROM_GALLERY) {
            // the gallery answers with a content uri: copy the picked image to the asked-for file
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(outPutUri.getPath())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                activity.takeFail(result, e.toString());
                return;
            }
        }
        activity.takeSuccess(result);
    }
}
