/*
 * Sign-up screen. One button asks the server to send a verification code for the entered phone
 * number. Another posts the phone number, MD5-hashed password, code, channel and UUID as a
 * RegisterEntity. A successful code request starts a 60-second CountDownTime that disables the
 * code button and shows the remaining seconds. A successful registration stores the phone number
 * through TrackHelper and closes the screen when the success dialog is confirmed; every other
 * outcome shows an error dialog. Each click builds its own Retrofit client on the user base URL.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Read when requesting a code; registration reads the same view again by id.
     */
    private TextView phoneNumTextView;
    /**
     * Shared with CountDownTime, which toggles its clickability and label.
     */
    private Button verifyCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        Toolbar titleBar = findViewById(R.id.register_toolbar);
        ToolbarHelper.setOnlyTitleBar(titleBar,this,"注册");

        phoneNumTextView = findViewById(R.id.register_account);

        verifyCodeBtn = findViewById(R.id.register_get_code_btn);
        verifyCodeBtn.setOnClickListener(verifyCodeOnclickListener);

        EditText passwordEdit = findViewById(R.id.register_pswd);
        // Masks typed characters in the password field.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        Button registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(registerOnClickListener);
    }

    /**
     * Field initializers run when the activity is constructed, so both listeners exist before
     * initView registers them.
     */
    private View.OnClickListener verifyCodeOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            TrackHelper.pageVisit(view.getContext(),"action=getVerifyCode&page=RegisterActivity");
            String registerBaseUrl = "https://"+ RegisterActivity.this.getString(R.string.restful_domain)+"/rest/user/";
            // The trimmed number is sent as is, with no local format check.
            String phoneNum = phoneNumTextView.getText().toString().trim();

            Retrofit reg = new Retrofit.Builder()
                    .baseUrl(registerBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestService requestService = reg.create(RequestService.class);
            Call<GeneralResponse> getCode =requestService.getVerifyCode(phoneNum);
            // Logs the full code request URL at verbose level.
            Log.v("RegisterActivity",getCode.request().url().toString());
            getCode.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Only a body whose result is exactly "success" starts the countdown: 60*1000
                    // ms with 1000 ms ticks, about 60 ticks. A null body or any other result shows
                    // the error dialog instead.
                    if (response.body() != null && response.body().getResult().equals("success"))
                        new CountDownTime(60*1000,1000).start();
                    else
                        new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("验证码请求失败")
                                .setContentText("请检查网络链接")
                                .setConfirmText("确定")
                                .show();
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // A transport failure shows the same dialog as a rejected request.
                    new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("验证码请求失败")
                            .setContentText("请检查网络链接")
                            .setConfirmText("确定")
                            .show();
                }
            });
        }
    };

    private View.OnClickListener registerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            TrackHelper.pageVisit(view.getContext(),"action=register&page=RegisterActivity");
            final String registerBaseUrl = "https://"+ RegisterActivity.this.getString(R.string.restful_domain)+"/rest/user/";
            // The phone number is read again from the view; this trimmed value is what gets stored
            // on success.
            final String phoneNum = ((EditText)findViewById(R.id.register_account)).getText().toString().trim();

            RegisterEntity registerEntity = new RegisterEntity();
            registerEntity.phoneNum = phoneNum;
            String passwordPlain = ((EditText)findViewById(R.id.register_pswd)).getText().toString().trim();
            // Only the MD5 digest of the trimmed password goes into the entity; the plain text is
            // not put in the request.
            registerEntity.password = EncryptHelper.getMD5(passwordPlain);
            registerEntity.verifyCode = ((EditText)findViewById(R.id.register_code)).getText().toString().trim();
            // Channel and UUID are taken from TrackHelper for the clicked view's context.
            registerEntity.channel= TrackHelper.getChannel(view.getContext());
            registerEntity.uuid = TrackHelper.getUUID(view.getContext());

            Retrofit reg = new Retrofit.Builder()
                    .baseUrl(registerBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestService requestService = reg.create(RequestService.class);
            final Call<GeneralResponse> register = requestService.userRegister(registerEntity);
            register.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // The body is inspected only on status 200; any other code shows the network
                    // error dialog.
                    if (response.code() == 200){
                        if (response.body().getResult().equals("success")){
                            // The phone number is saved only when registration succeeds.
                            TrackHelper.setPhoneNum(view.getContext(),phoneNum);
                            // Confirming the dialog finishes the activity that owns the button's
                            // context, which is this screen.
                            new SweetAlertDialog(view.getContext(),SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("注册成功")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            ((Activity)view.getContext()).finish();
                                        }
                                    })
                                    .show();
                        }else {
                            // The server's message becomes the failure dialog's detail text.
                            String msg = response.body().getMsg();
                            new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("注册失败")
                                    .setContentText(msg)
                                    .setConfirmText("本王知道了")
                                    .show();
                        }
                    }else {
                        new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("注册请求失败")
                                .setContentText("请检查网络链接")
                                .setConfirmText("确定")
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // Transport failure gets the same dialog as a non-200 status.
                    new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("注册请求失败")
                            .setContentText("请检查网络链接")
                            .setConfirmText("确定")
                            .show();
                }
            });
        }
    };

    /**
     * Inner, non-static class so it can reach verifyCodeBtn of the enclosing activity.
     */
    public class CountDownTime extends CountDownTimer {

        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Disabled on every tick and re-enabled only in onFinish, so no new code can be
            // requested mid-countdown.
            verifyCodeBtn.setClickable(false);
            // Remaining milliseconds are floored to whole seconds; l = 59400 shows "59秒".
            String content = l/1000 + "秒";
            verifyCodeBtn.setText(content);
        }

        @Override
        public void onFinish() {
            // Restores the button and relabels it so the user can request another code.
            verifyCodeBtn.setClickable(true);
            verifyCodeBtn.setText("重新获取");
        }
    }
}
