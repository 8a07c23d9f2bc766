/*
 * Robolectric tests of login, registration and the likes page, run through the real activities
 * against the RestServer that AppTest starts. Each test fills in fields and clicks, then turns the
 * main looper until a SweetAlertDialog with the expected title appears. It then checks the phone
 * number TrackHelper stored and what the server recorded. Failure paths use the server's failOnce
 * list to get an error status without a body, or RestServer.stop to make the connection fail.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    private static SweetAlertDialog dialogTitled(String title) throws InterruptedException {
        // The result arrives from a network callback, so this polls; the title is what tells the
        // success dialog apart from the failure dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.login_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pswd)).setText(password);
        // Clearing the latest dialog first means a dialog left over from an earlier login in the
        // same test cannot satisfy dialogTitled.
        ShadowDialog.reset();
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void loginStoresThePhoneAndClosesOnConfirm() throws Exception {
        LoginActivity activity = login("13800000000", "headline123");
        // The activity finishes only after the success dialog is confirmed, and by then the phone
        // number has been stored.
        dialogTitled("登录成功").findViewById(R.id.confirm_button).performClick();
        assertEquals("13800000000", TrackHelper.getPhoneNum(context));
        assertTrue(activity.isFinishing());

        activity = start(LoginActivity.class, new Intent());
        activity.findViewById(R.id.register_btn).performClick();
        // nextStarted reads the Intent the activity launched from its Robolectric shadow.
        assertEquals(RegisterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loginFailuresShowTheServersMessageOrTheNetworkError() throws Exception {
        login("13800000000", "wrong");
        assertEquals("密码错误", dialogTitled("登录失败").getContentText());
        login("13900000009", "headline123");
        assertEquals("用户不存在", dialogTitled("登录失败").getContentText());
        // "None" is what TrackHelper returns when no phone number is stored, so a failed login
        // must leave it unchanged.
        assertEquals("None", TrackHelper.getPhoneNum(context));

        server.failOnce.add("userLogin"); // an error status, with no body
        login("13800000000", "headline123");
        assertEquals("请检查网络链接", dialogTitled("登录失败").getContentText());
        assertEquals("None", TrackHelper.getPhoneNum(context));

        // With the server stopped, the request cannot connect, and the app shows the same network
        // message it shows for an error status.
        RestServer.stop();
        login("13800000000", "headline123");
        assertEquals("请检查网络链接", dialogTitled("登录失败").getContentText());
    }

    @Test
    public void registerWithTheSentCodeCountsDownAndStoresThePhone() throws Exception {
        // A UUID must be stored first, because registration sends it and the server keeps it with
        // the new user.
        TrackHelper.setUUId(context);
        RegisterActivity activity = start(RegisterActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.register_account)).setText("13700000001");
        Button codeButton = activity.findViewById(R.id.register_get_code_btn);
        codeButton.performClick();
        // While counting down, the code button shows text ending in the seconds character and
        // cannot be clicked.
        waitFor(() -> codeButton.getText().toString().endsWith("秒"));
        assertFalse(codeButton.isClickable());

        ((EditText) activity.findViewById(R.id.register_pswd)).setText("secret1");
        ((EditText) activity.findViewById(R.id.register_code)).setText(server.codes.get("13700000001"));
        activity.findViewById(R.id.registerBtn).performClick();
        dialogTitled("注册成功");
        assertEquals("13700000001", TrackHelper.getPhoneNum(context));
        // The server must receive the password as EncryptHelper's MD5 digest, never the plain
        // text, along with the UUID and the "official" channel.
        assertEquals(EncryptHelper.getMD5("secret1"), server.users.get("13700000001").get("password").getAsString());
        assertEquals(TrackHelper.getUUID(context), server.users.get("13700000001").get("uuid").getAsString());
        assertEquals("official", server.users.get("13700000001").get("channel").getAsString());
    }

    @Test
    public void registerFailuresShowTheServersMessage() throws Exception {
        RegisterActivity activity = start(RegisterActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.register_account)).setText("12345");
        activity.findViewById(R.id.register_get_code_btn).performClick();
        // A five-digit number is refused by the code request.
        dialogTitled("验证码请求失败");
        // Cleared again so the next wait sees a new dialog with the same title, not the one
        // already shown.
        ShadowDialog.reset();
        server.failOnce.add("getVerifyCode"); // an error status, with no body
        ((EditText) activity.findViewById(R.id.register_account)).setText("13700000002");
        activity.findViewById(R.id.register_get_code_btn).performClick();
        dialogTitled("验证码请求失败");

        ((EditText) activity.findViewById(R.id.register_account)).setText("13700000002");
        ((EditText) activity.findViewById(R.id.register_code)).setText("000000x");
        // "000000x" is not a code the server sent, so registration fails and no phone number is
        // stored.
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals("验证码错误", dialogTitled("注册失败").getContentText());
        assertEquals("None", TrackHelper.getPhoneNum(context));
    }

    @Test
    public void likesPageIsTitledAndItsButtonOpensLogin() {
        LikesActivity activity = start(LikesActivity.class, new Intent());
        // The likes page shows its title without a login, and its button starts LoginActivity.
        assertEquals("我的收藏", ((Toolbar) activity.findViewById(R.id.likes_toolbar)).getTitle().toString());
        activity.findViewById(R.id.likes_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
