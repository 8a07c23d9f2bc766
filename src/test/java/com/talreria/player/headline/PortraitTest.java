/*
 * Exercises the portrait screen through both image sources. For the camera, the screen hands out a
 * FileProvider content URI; the test writes an image through it and returns RESULT_OK. For the
 * gallery, the test returns a content URI with a registered stream. Either way the portrait must
 * show an image, and the server must receive a file path keyed by the device UUID. An error status
 * from the upload leaves the screen as it is, and denying either of the two requested permissions
 * brings up a dialog whose positive button opens the app's settings page.
 */
package com.talreria.player.headline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PortraitTest extends AppTest {

    @Test
    public void takenOrPickedImageIsShownAndItsPathUploaded() throws Exception {
        // The UUID keys the upload in server.portraits, so it is stored and read before the screen
        // starts.
        TrackHelper.setUUId(context);
        String uuid = TrackHelper.getUUID(context);
        LoadPortraitActivity activity = start(LoadPortraitActivity.class, new Intent());
        ImageView portrait = activity.findViewById(R.id.load_portrait);

        // the camera gets a content uri and writes the photo through it
        activity.findViewById(R.id.take_photo_from_camera).performClick();
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The provider must be registered before the content resolver can open the capture URI for
        // writing.
        Robolectric.setupContentProvider(FileProvider.class); // as declared in the manifest
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            // Both paths feed this same resource, and both uploads are then expected to be 99
            // bytes long.
            out.write(getClass().getResourceAsStream("/placeholder.png").readAllBytes());
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> portrait.getDrawable() != null && server.portraits.containsKey(uuid));
        // remove clears the entry, so the gallery upload below shows up as a new key rather than
        // as the camera one.
        assertEquals(99, new File(server.portraits.remove(uuid)).length());

        activity.findViewById(R.id.take_photo_from_gallery).performClick();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The shadow resolver is given a stream for this URI, so reading the picked image yields
        // the placeholder bytes.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, getClass().getResourceAsStream("/placeholder.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> portrait.getDrawable() != null && server.portraits.containsKey(uuid));
        File file = new File(server.portraits.get(uuid));
        // The gallery copy is expected to keep a .png name.
        assertTrue(file.getName().endsWith(".png"));
        assertEquals(99, file.length());

        // an error status from the server leaves the screen as it is
        server.failOnce.add("usetPortrait");
        activity.findViewById(R.id.take_photo_from_gallery).performClick();
        // The stream is registered again so this pick reads from a fresh stream.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, getClass().getResourceAsStream("/placeholder.png"));
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(picked));
        // The pattern is consumed once the failed upload is made; settle then lets pending work
        // run out before the screen is used again.
        waitFor(() -> server.failOnce.isEmpty());
        settle();

        activity.findViewById(R.id.take_photo_cancel).performClick();
        // The cancel button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionsBringUpTheSettingsDialog() {
        LoadPortraitActivity activity = start(LoadPortraitActivity.class, new Intent());
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // On start the screen asks for camera and storage together.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Request code 100 with camera denied and storage granted: one denial is enough to bring
        // up the dialog.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请失败", shadowOf(dialog).getTitle().toString());
        // Cleared so that the next intent read is the one the dialog button starts, not one queued
        // earlier.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The settings intent targets this package's details page.
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talreria.player.headline", settings.getDataString());
    }
}
