/*
 * Stores device, build and user identifiers in the private "user" preferences file and sends them
 * with every tracking event. setUUId runs the first-launch path: when no uuid is stored, it writes
 * one, records the Android ID and build fields, and posts an "activate" event. pageVisit reads
 * those stored values back and appends them, with the channel and fixed version fields, to the
 * caller's message. It then posts the result asynchronously to the tracking endpoint under the
 * configured REST domain. requestDeviceId asks for READ_PHONE_STATE and calls setDeviceId only
 * when the permission is already granted. Phone number and portrait URL are plain setters and
 * getters over the same file, and any missing key reads back as "None".
 */
package com.talreria.player.headline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrackHelper {

    /**
     * Request code sent with the READ_PHONE_STATE permission request; the grant result reaches the
     * activity's permission callback tagged with this value.
     */
    @SuppressWarnings("unused")
    private static final int REQUEST_READ_PHONE_STATE = 1;

    @SuppressWarnings("unused")
    public static void pageVisit(Context context, String msg) {
        // Every stored field falls back to "None" when it has not been written yet, so events sent
        // before setUUId or setDeviceId have run still carry every key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        TrackInfoEntity trackInfoEntity = new TrackInfoEntity();

        // The message grows into one key=value string joined by '&', with values appended without
        // encoding. For msg "action=activate" with no device ID stored, it starts
        // "action=activate&deviceId=None&androidId=...".
        trackInfoEntity.msg = msg;
        trackInfoEntity.msg += "&deviceId=" + sharedPreferences.getString("deviceId", "None");
        trackInfoEntity.msg += "&androidId=" + sharedPreferences.getString("androidId", "None");
        trackInfoEntity.msg += "&buildBrand=" + sharedPreferences.getString("buildBrand", "None");
        trackInfoEntity.msg += "&buildProduct=" + sharedPreferences.getString("buildProduct", "None");
        trackInfoEntity.msg += "&buildDevice=" + sharedPreferences.getString("buildDevice", "None");
        trackInfoEntity.msg += "&buildId=" + sharedPreferences.getString("buildId", "None");
        trackInfoEntity.msg += "&buildIncremental=" + sharedPreferences.getString("buildIncremental", "None");
        trackInfoEntity.msg += "&uuid=" + sharedPreferences.getString("uuid", "None");
        // The channel is read live from manifest meta-data on each call, not from preferences.
        trackInfoEntity.msg += "&channel=" + getChannel(context);
        trackInfoEntity.msg += "&phoneNum=" + sharedPreferences.getString("phoneNum", "None");
        // Version name and code are literals here, not read from PackageManager.
        trackInfoEntity.msg += "&versionName=1.1.0";
        trackInfoEntity.msg += "&versionCode=2";
        trackInfoEntity.msg += "&deviceType=Android";

        String RESTful_DOMAIN = context.getResources().getString(R.string.restful_domain);
        // Retrofit requires a base URL ending in '/', which this one has; the path declared on
        // trackPageVisit is resolved against it.
        String REST_URL = "https://" + RESTful_DOMAIN + "/rest/tracking/";

        // A new Retrofit instance and service proxy are built on every call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(REST_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // enqueue sends the request on a background thread and returns at once, and on Android the
        // callbacks run on the main thread. onResponse fires for any HTTP status, not only
        // success, so the verbose log only means that some response arrived.
        requestService.trackPageVisit(trackInfoEntity).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("TrackHelper", "page visit track done");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TrackHelper", "page visit failed" + " -- " + t.toString());
            }
        });

    }

    /**
     * Returns "None" until setDeviceId has stored a value, and "GotException" when that call
     * failed to read the ID.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("deviceId", "None");
    }

    @SuppressWarnings("unused")
    public static void requestDeviceId(Context context) {
        // The context must be an Activity whenever the permission is missing, because of the cast
        // below. When the permission is already granted, the ID is read and stored straight away;
        // otherwise nothing is stored here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            setDeviceId(context);
        }
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("unused")
    public static void setDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This sentinel is what gets stored when getDeviceId throws, so readers see "GotException"
        // rather than "None".
        String deviceId = "GotException";
        try {
            //noinspection deprecation
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // Maybe could not get permission
        }
        Log.v("getDeviceId", "" + deviceId);

        // Putting a null value removes the key, so if the telephony service returns no ID,
        // getDeviceId later reads "None".
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("deviceId", deviceId);
        editor.apply();
    }

    @SuppressLint("HardwareIds")
    public static void setAndroidId(Context context) {
        // ANDROID_ID is read from secure settings and stored under "androidId" for pageVisit to
        // send.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("androidId", androidId);
        editor.apply();
    }

    public static void setBuildInfo(Context context) {
        // All five build fields go into one editor and are applied together.
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();

        editor.putString("buildBrand", Build.BRAND);

        editor.putString("buildProduct", Build.PRODUCT);
        editor.putString("buildDevice", Build.DEVICE);
        editor.putString("buildId", Build.ID);

        editor.putString("buildIncremental", Build.VERSION.INCREMENTAL);

        editor.apply();
    }

    private static String genUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Runs the first-launch path at most once: a stored uuid other than "None" skips everything,
     * so repeated calls send no further activate events.
     */
    public static void setUUId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String uuidFetched = sharedPreferences.getString("uuid", "None");
        if (uuidFetched.equals("None")) {
            // 表明这个程序为第一次运行
            editor.putString("uuid", genUUID());
            // commit writes the uuid synchronously. Both commit and apply update the in-memory
            // preferences at once, so the pageVisit call below already reads the new uuid, Android
            // ID and build fields.
            editor.commit();

            setAndroidId(context);
            setBuildInfo(context);

            // The activate event is sent only after the identifiers are stored, because pageVisit
            // reads them from preferences.
            pageVisit(context, "action=activate");
        }
    }

    public static String getUUID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("uuid", "None");
    }

    /**
     * Reads the "player_channel" entry from the application's manifest meta-data; Bundle.getString
     * yields null when that key is absent. "fail channel" is returned only when the package lookup
     * throws NameNotFoundException.
     */
    public static String getChannel(Context context) {

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return appInfo.metaData.getString("player_channel");
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return "fail channel";
    }

    /**
     * Phone number and portrait URL exist only once callers set them; both getters return "None"
     * until then.
     */
    public static void setPhoneNum(Context context, String phoneNum) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("phoneNum", phoneNum);
        editor.apply();
    }

    public static String getPhoneNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("phoneNum", "None");
    }

    public static void setPortraitUrl(Context context, String portrait) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("portraitUrl", portrait);
        editor.apply();
    }

    public static String getPortraitUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("portraitUrl", "None");
    }

}
