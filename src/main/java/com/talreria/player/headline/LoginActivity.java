/*
 * Shows the login form, sends the phone number and the EncryptHelper.getMD5 value of the password
 * to the user REST service, and reports the outcome in dialogs. onCreate records a page visit,
 * sets the toolbar, masks the password field, and binds the login and register buttons. The login
 * listener reads the fields at click time and enqueues userLogin. A success result opens a dialog
 * whose confirm button stores the phone number through TrackHelper and closes the activity. Any
 * other result shows the server's message, and a missing body or a network failure shows a generic
 * network error.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The action and page tags let the visit be told apart from the login tap logged in the
        // listener.
        TrackHelper.pageVisit(this,"action=onCreate&page=LoginActivity");
        Toolbar toolbar = findViewById(R.id.login_toolbar);
        ToolbarHelper.setOnlyTitleBar(toolbar,this,"登录");
        // 隐藏密码栏目用点点表示。
        EditText pswdView = findViewById(R.id.login_pswd);
        pswdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 绑定登录按钮
        findViewById(R.id.login_btn).setOnClickListener(loginClickListener);
        // 使用监听转到注册页面
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register opens on top of login, so login stays in the back stack.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TrackHelper.pageVisit(v.getContext(),"action=login&page=LoginActivity");
            RegisterEntity userInfo = new RegisterEntity();
            // The value is trimmed and final so the success callback can store exactly what was
            // sent.
            final String phoneNum = ((EditText)findViewById(R.id.login_account)).getText().toString().trim();
            userInfo.phoneNum = phoneNum;
            // Trimming happens before hashing, so " abc " and "abc" produce the same value.
            String userPD = ((EditText)findViewById(R.id.login_pswd)).getText().toString().trim();
            userInfo.password = EncryptHelper.getMD5(userPD);
            // This is the same base URL the portrait upload uses.
            String loginUrl = "https://" + getString(R.string.restful_domain) + "/rest/user/";
            Retrofit loginRetrofit = new Retrofit.Builder().baseUrl(loginUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RequestService loginRS = loginRetrofit.create(RequestService.class);
            loginRS.userLogin(userInfo).enqueue(new retrofit2.Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.body() == null) {    // 出错的状态码没有响应体，按请求失败处理
                        // Calling onFailure here keeps a single error dialog for both cases.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    String loginStatus = response.body().getResult();
                    // Only the exact string success counts as a login; anything else takes the
                    // error branch.
                    if (loginStatus.equals("success")){
                        SweetAlertDialog loginSucc = new SweetAlertDialog(v.getContext(), SweetAlertDialog.SUCCESS_TYPE);
                        loginSucc.setTitleText("登录成功").setConfirmText("确定");
                        loginSucc.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The number is stored only when the user confirms, and
                                // MineFragment.onResume reads it back through
                                // TrackHelper.getPhoneNum to show it. The view's context is cast
                                // to Activity in order to finish the login screen.
                                TrackHelper.setPhoneNum(v.getContext(),phoneNum);
                                ((Activity)v.getContext()).finish();
                            }
                        }).show();
                    } else {
                        // The server's msg text becomes the dialog's content.
                        String resp_msg = response.body().getMsg();
                        SweetAlertDialog loginFail = new SweetAlertDialog(v.getContext(), SweetAlertDialog.ERROR_TYPE);
                        loginFail.setTitleText("登录失败").setContentText(resp_msg).setConfirmText("确定").show();
                    }
                }
                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // This runs both for transport failures and for responses with no body.
                    SweetAlertDialog loginFail = new SweetAlertDialog(v.getContext(), SweetAlertDialog.ERROR_TYPE);
                    loginFail.setTitleText("登录失败").setContentText("请检查网络链接").setConfirmText("确定").show();
                }
            });
        }
    };
}
