/*
 * Shows one article's detail page in a WebView and lets the user like, collect and comment on it.
 * onCreate logs a visit, copies the article fields passed as extras, then builds the view.
 * Building the view loads the detail page with the stored uuid and phone number, and asks the
 * server whether this article is already liked or collected. The like, collect and comment
 * listeners each post a tracking event through TrackHelper.pageVisit, then call the data endpoint.
 * They update the icons, the like count or the comment box only when the reply reports success.
 * Every request builds its own Retrofit client against the configured REST domain.
 */
package com.talreria.player.headline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoDetailActivity extends Activity{
    /**
     * Set to this activity in onCreate before initView; the listeners use it to read the uuid and
     * phone number.
     */
    private Context context;
    private WebView webView;

    /**
     * Article fields copied from the launching intent; they fill the tracking messages and the
     * request parameters.
     */
    private String articleId;
    /**
     * Like count as text: the like label starts with this value.
     */
    private String articleLike;

    /**
     * Defaults to 0 when the extra is missing; getCoverType gives "None" for any value that
     * matches no layout constant.
     */
    private int itemType;
    private String articleTitle;
    private String articleType;
    private String gameId;
    private String gameName;
    private String authorId;
    private String authorName;

    /**
     * Defers to the default handling, which lets this WebView load the link itself.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Defers to the default alert handling.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        // The visit is logged before the extras are read, so it carries no article fields.
        TrackHelper.pageVisit(this, "action=onCreate&page=VideoDetailActivity");

        // Extras are read before initView because the page URL, the like label and checkStatus all
        // depend on articleId or articleLike.
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        articleLike = intent.getStringExtra("articleLike");
        itemType = intent.getIntExtra("itemType", 0);
        articleTitle = intent.getStringExtra("articleTitle");
        articleType = intent.getStringExtra("articleType");
        gameId = intent.getStringExtra("gameId");
        gameName = intent.getStringExtra("gameName");
        authorId = intent.getStringExtra("authorId");
        authorName = intent.getStringExtra("authorName");
        context = this;
        initView();
    }

    private void initView() {
        Button sendCommentBtn = findViewById(R.id.send__comment_btn);
        Toolbar toolbar = findViewById(R.id.activity_video_detail_toolbar);
        ToolbarHelper.setWhiteTitleBar(toolbar, this, "详情");
        // The comment button and the collect and like layouts get the listeners, so taps on the
        // layouts, not only on the icons inside them, trigger the requests.
        sendCommentBtn.setOnClickListener(doComment);
        //指定工具按钮所在的父容器
        findViewById(R.id.activity_video__detail_collect_layout).setOnClickListener(collectOnClick);
        findViewById(R.id.activity_video_detail_like_layout).setOnClickListener(likeOnClick);
        ((TextView) findViewById(R.id.activity_video_detail_like_text)).setText(articleLike);
        EditText et = findViewById(R.id.edit_comment);
        // setCompoundDrawables draws the drawable at its own bounds, so they must be set first or
        // the icon draws at zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.comment_icon);
        drawable.setBounds(0, 0, DeviceHelper.dp2px(this, 20), DeviceHelper.dp2px(this, 20));//第一0是距左边距离，第二0是距上边距离，20dp分别是长宽
        et.setCompoundDrawables(drawable, null, null, null);
        // The page starts loading before checkStatus runs, and the status reply updates the icons
        // later, asynchronously.
        setupWebview();
        checkStatus();
    }

    private void setupWebview(){
        webView = findViewById(R.id.activity_video_detail_webview);
        final String RESTful_DOMAIN = getResources().getString(R.string.restful_domain);
        final String HEAD_HTML = "https://" + RESTful_DOMAIN + "/public/articledetail.html";
        // Query values are appended without encoding, and an unset uuid or phone number is sent as
        // "None".
        String url = HEAD_HTML + "?articleId=" + articleId + "&uuid=" + TrackHelper.getUUID(this) + "&phoneNum=" + TrackHelper.getPhoneNum(this);
        Log.v("ArticleDetailActivity", url);
        webView.loadUrl(url);

        // These settings and the clients are applied after loadUrl has already started the load.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 加快HTML网页加载完成速度
        webSettings.setUseWideViewPort(true); // 打开页面时， 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false); // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false); // 禁止访问文件
        // 其他设置
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Sends a collectClick tracking event, then a doCollect request carrying the uuid, phone
     * number and article ID.
     */
    private View.OnClickListener collectOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String trackMsg = "";
            trackMsg += "action=collectClick";
            trackMsg += "&page=VideoDetailActivity";
            trackMsg += "&itemType=" + UserClickHelper.getCoverType(itemType);
            trackMsg += "&articleId=" + articleId;
            trackMsg += "&articleTitle=" + articleTitle;
            trackMsg += "&articleType=" + articleType;
            trackMsg += "&gameId=" + gameId;
            trackMsg += "&gameName=" + gameName;
            trackMsg += "&authorId=" + authorId;
            trackMsg += "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), trackMsg);

            String RESTful_DOMAIN = getString(R.string.restful_domain); // 请求地址
            String REST_URL = "https://" + RESTful_DOMAIN + "/rest/data/android/";
            Retrofit retrofit = new Retrofit.Builder().baseUrl(REST_URL)// 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                    .build();
            RequestService requestService = retrofit.create(RequestService.class); //生成某个类的动态代理
            Call<GeneralResponse> call = requestService.doCollect(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), articleId);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Only an HTTP 200 whose body result is "success" turns the collect icon to
                    // favor_red and makes it non-clickable; any other reply or a failure leaves
                    // the screen unchanged.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body().getResult().equals("success")) {
                            ImageView imageView = findViewById(R.id.activity_article_detail_collect_icon);
                            imageView.setImageResource(R.drawable.favor_red);
                            imageView.setClickable(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {

                }
            });
        }
    };

    /**
     * Same flow as collectOnClick, with a likeClick event and a doLike request.
     */
    private View.OnClickListener likeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String trackMsg = "";
            trackMsg += "action=likeClick";
            trackMsg += "&page=VideoDetailActivity";
            trackMsg += "&itemType=" + UserClickHelper.getCoverType(itemType);
            trackMsg += "&articleId=" + articleId;
            trackMsg += "&articleTitle=" + articleTitle;
            trackMsg += "&articleType=" + articleType;
            trackMsg += "&gameId=" + gameId;
            trackMsg += "&gameName=" + gameName;
            trackMsg += "&authorId=" + authorId;
            trackMsg += "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), trackMsg);

            String RESTful_DOMAIN = getString(R.string.restful_domain); // 请求地址
            String REST_URL = "https://" + RESTful_DOMAIN + "/rest/data/android/";
            Retrofit retrofit = new Retrofit.Builder().baseUrl(REST_URL)// 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                    .build();
            RequestService requestService = retrofit.create(RequestService.class); //生成某个类的动态代理
            Call<GeneralResponse> call = requestService.doLike(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), articleId);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body().getResult().equals("success")) {
                            ImageView imageView = findViewById(R.id.activity_article_detail_like_icon);
                            imageView.setImageResource(R.drawable.praise_red);
                            imageView.setClickable(false);
                            TextView textView = findViewById(R.id.activity_video_detail_like_text);
                            // The count is read back from the label rather than from articleLike,
                            // so it builds on what is on screen: "12" becomes "13". parseInt
                            // throws when the label is not an integer, for example when the
                            // articleLike extra was missing and the label is empty.
                            int like = Integer.parseInt(textView.getText().toString().trim());
                            like++;
                            textView.setText(like + "");
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {

                }
            });
        }
    };

    /**
     * Posts a doComment tracking event, then sends the typed text as a CommentEntity; the text is
     * sent as typed, even when it is empty.
     */
    private View.OnClickListener doComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String trackMsg = "";
            trackMsg += "action=doComment";
            trackMsg += "&page=VideoDetailActivity";
            trackMsg += "&itemType=" + UserClickHelper.getCoverType(itemType);
            trackMsg += "&articleId=" + articleId;
            trackMsg += "&articleTitle=" + articleTitle;
            trackMsg += "&articleType=" + articleType;
            trackMsg += "&gameId=" + gameId;
            trackMsg += "&gameName=" + gameName;
            trackMsg += "&authorId=" + authorId;
            trackMsg += "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), trackMsg);

            CommentEntity entity = new CommentEntity();
            final EditText editText = findViewById(R.id.edit_comment);
            entity.articleId = articleId;
            entity.phoneNum = TrackHelper.getPhoneNum(context);
            // Every comment from this screen is sent with commentType "direct" and responseTarget
            // "None".
            entity.commentType = "direct";
            entity.responseTarget = "None";
            entity.commentContent = editText.getText().toString();
            String RESTful_DOMAIN = getString(R.string.restful_domain); // 请求地址
            String REST_URL = "https://" + RESTful_DOMAIN + "/rest/data/android/";
            Retrofit retrofit = new Retrofit.Builder().baseUrl(REST_URL)// 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                    .build();
            RequestService requestService = retrofit.create(RequestService.class); //生成某个类的动态代理
            Call<GeneralResponse> call = requestService.doComment(entity);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Retrofit gives a null body for non-2xx replies, so this check also covers
                    // server errors. The box is cleared only on "success".
                    GeneralResponse ge = response.body();
                    if (ge == null) return;
                    if (ge.getResult().equals("success")) {
                        editText.setText("");
                    }
                }
                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                }
            });
        }
    };

     /**
      * Called once from initView. A liked or collected article gets the same icon and
      * non-clickable state that a successful click would set, so the screen matches the server's
      * state on entry.
      */
     private void checkStatus() {
        String RESTful_DOMAIN = getString(R.string.restful_domain); // 请求地址
        String REST_URL = "https://" + RESTful_DOMAIN + "/rest/data/android/";
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(REST_URL)// 设置网络请求的Url地址
                .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                .build();
        RequestService requestService = retrofit.create(RequestService.class); //生成某个类的动态代理
        Call<DetailStatusResponse> call = requestService.checkArticleStatus(TrackHelper.getUUID(this), TrackHelper.getPhoneNum(this), articleId);
        call.enqueue(new Callback<DetailStatusResponse>() {
            @Override
            public void onResponse(Call<DetailStatusResponse> call, Response<DetailStatusResponse> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body().isLiked()) {
                        ImageView imageView = findViewById(R.id.activity_article_detail_like_icon);
                        imageView.setImageResource(R.drawable.praise_red);
                        imageView.setClickable(false);
                    }
                    if (response.body().isCollected()) {
                        ImageView imageView = findViewById(R.id.activity_article_detail_collect_icon);
                        imageView.setImageResource(R.drawable.favor_red);
                        imageView.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStatusResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView's child views are removed and the WebView destroyed before the activity's
        // own teardown runs.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
