/*
 * Shows one article in a WebView, lists its comments, and lets the user like it, collect it and
 * post comments or replies. onCreate copies the article, game and author fields from the Intent
 * extras. It then runs initView, which wires the click listeners and starts the page probe and the
 * like/collect status check, and then initData, which builds the comment list and fetches its
 * first page. Every network call builds its own Retrofit client against the restful_domain host
 * and runs asynchronously with enqueue. Callbacks update views looked up by id, and the count and
 * like TextViews double as the running totals that later callbacks parse and increment.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every field below is filled from the Intent in onCreate or set up in initView or initData, and
 * the listeners only read it after that.
 */
public class ArticleDetailActivity extends AppCompatActivity {

    /**
     * Key for every server call here: the comment fetch, collect, like, status check, page probe
     * and the posted comment entity.
     */
    private String articleId;
    /**
     * articleTitle, articleType and the game and author fields are only concatenated into the
     * tracking strings built by the three click listeners.
     */
    private String articleTitle;
    private String articleContentHtml;

    private String articleType;

    //open flag
    private int itemType;

    // GameInfo for article
    private String gameId;
    private String gameName;

    //Author info
    private String authorId;
    private String authorName;

    //article initial load data
    private String articleLike;

    private WebView webView;

    //comment part
    private TextView countTxt;
    private LinearLayout commentLayout;
    private LinearLayout commentEnterLayout;

    private EditText editText;
    private TextView replyBtn;

    //data
    private ArrayList<CommentsItem> commentData;
    private RecyclerView commentView;
    private CommentAdapter commentAdapter;
    /**
     * pageNum and dataLens are fixed at 1 and 10 in initData and sent as the strings "1" and "10";
     * nothing here requests a later page.
     */
    private int pageNum;
    private int dataLens;

    /**
     * Set to this in onCreate so the anonymous listeners can pass the activity to TrackHelper.
     */
    private Context context;

    /**
     * Only the default behaviour is kept; this client is attached in webViewSettings, so only when
     * the server page is loaded by URL.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    /**
     * Same as the WebViewClient: default alert handling, attached only on the URL path.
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
        setContentView(R.layout.activity_article_detail);

        TrackHelper.pageVisit(this, "action=onCreate&page=ArticleDetailActivity");

        Intent intent = getIntent();

        articleId = intent.getStringExtra("articleId");
        articleLike = intent.getStringExtra("articleLike");
        // Defaults to 0 when the extra is missing; it is only passed through
        // UserClickHelper.getCoverType for tracking.
        itemType = intent.getIntExtra("itemType", 0);

        articleTitle = intent.getStringExtra("articleTitle");
        articleType = intent.getStringExtra("articleType");

        gameId = intent.getStringExtra("gameId");
        gameName = intent.getStringExtra("gameName");

        authorId = intent.getStringExtra("authorId");
        authorName = intent.getStringExtra("authorName");

        // Fallback content: setupWebview renders this string directly when the server page probe
        // fails or does not answer 200.
        articleContentHtml = intent.getStringExtra("articleContentHtml");

        context = this;

        initView();
        initData();
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.activity_article_detail_toolbar);
        ToolbarHelper.setWhiteTitleBar(mToolbar, this, "详情");

        //comment part
        countTxt = findViewById(R.id.comment_count);
        commentLayout = findViewById(R.id.comment_layout);
        commentEnterLayout = findViewById(R.id.activity_article_detail_tools_layout);

        editText = findViewById(R.id.edit_comment);
        findViewById(R.id.send_comment_btn).setOnClickListener(doComment);

        findViewById(R.id.activity_article_detail_collect_layout).setOnClickListener(collectOnClick);

        findViewById(R.id.activity_article_detail_like_layout).setOnClickListener(likeOnClick);

        TextView tv = findViewById(R.id.activity_article_detail_like_text);
        // The like count comes from the Intent as text. The like callback later parses this text
        // as an integer and adds one, so the text is the live count.
        tv.setText(articleLike);

        // Swaps the bottom tool bar for the comment entry row; a successful send in doComment
        // swaps them back.
        findViewById(R.id.input_enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                commentEnterLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                editText.setFocusable(true);
            }
        });
        replyBtn = findViewById(R.id.reply_comment_btn);

        // Both calls only enqueue requests, so the page load and the icon status updates may
        // finish in either order after onCreate returns.
        setupWebview();
        checkStatus();
    }

    private void initData() {
        pageNum = 1;
        dataLens = 10;
        // The list instance created here is replaced by the response list in the comment callback;
        // the adapter is handed each new list through setNewData.
        commentData = new ArrayList<>();
        commentAdapter = new CommentAdapter(R.layout.item_comment_list, commentData);
        commentView = findViewById(R.id.comment_recyclerview);
        commentView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentView.setAdapter(commentAdapter);
        final String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService apiService = retrofit.create(RequestService.class);
        // The phone number from TrackHelper is sent with the request, together with the page
        // number and page size converted to strings.
        retrofit2.Call<CommentResponse> call = apiService.getComment(articleId, TrackHelper.getPhoneNum(context), "" + pageNum, "" + dataLens);
        call.enqueue(new retrofit2.Callback<CommentResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CommentResponse> call, Response<CommentResponse> response) {
                // A null body leaves the list empty and the count text unchanged.
                if (response.body() == null) return;
                if (response.body().CommentsExists()) {
                    // The count text is set to the size of the returned list, for example "10" for
                    // ten items, and doComment increments from that value.
                    commentData = response.body().getCommentsItem();
                    commentAdapter.setNewData(commentData);
                    countTxt.setText("" + commentData.size());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CommentResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Sends a tracking string, then posts a collect request. Only a 200 reply whose result is
     * "success" turns the collect icon red and makes the icon unclickable.
     */
    private View.OnClickListener collectOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The values are joined raw with & and no escaping. Per Java string concatenation, a
            // missing extra appears as the text "null".
            String notation =
                    "action=collectClick" +
                            "&page=ArticleDetailActivity" +
                            "&itemType=" + UserClickHelper.getCoverType(itemType) +
                            "&articleId=" + articleId +
                            "&articleTitle=" + articleTitle +
                            "&articleType=" + articleType +
                            "&gameId=" + gameId +
                            "&gameName=" + gameName +
                            "&authorId=" + authorId +
                            "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), notation);

            final String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService apiService = retrofit.create(RequestService.class);
            retrofit2.Call<GeneralResponse> call = apiService.doCollect(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), articleId);
            call.enqueue(new retrofit2.Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Non-200 replies are ignored and the icon is left as it was.
                    if (response.code() != HttpURLConnection.HTTP_OK) return;
                    GeneralResponse g = response.body();
                    if (g.getResult().equals("success")) {
                        ImageView icon = findViewById(R.id.activity_article_detail_collect_icon);
                        icon.setImageResource(R.drawable.favor_red);
                        icon.setClickable(false);
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                }
            });
        }
    };

    /**
     * Same flow as collectOnClick, but for a like. On success it also bumps the visible like
     * count.
     */
    private View.OnClickListener likeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String notation =
                    "action=likeClick" +
                            "&page=ArticleDetailActivity" +
                            "&itemType=" + UserClickHelper.getCoverType(itemType) +
                            "&articleId=" + articleId +
                            "&articleTitle=" + articleTitle +
                            "&articleType=" + articleType +
                            "&gameId=" + gameId +
                            "&gameName=" + gameName +
                            "&authorId=" + authorId +
                            "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), notation);

            final String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService apiService = retrofit.create(RequestService.class);
            retrofit2.Call<GeneralResponse> call = apiService.doLike(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), articleId);
            call.enqueue(new retrofit2.Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    if (response.code() != HttpURLConnection.HTTP_OK) return;
                    GeneralResponse g = response.body();
                    if (g.getResult().equals("success")) {
                        ImageView icon = findViewById(R.id.activity_article_detail_like_icon);
                        icon.setImageResource(R.drawable.praise_red);
                        icon.setClickable(false);
                        TextView likeText = findViewById(R.id.activity_article_detail_like_text);
                        // Parses the current like text and adds one, for example " 12 " trims to
                        // "12" and becomes "13".
                        int like = Integer.parseInt(likeText.getText().toString().trim()) + 1;
                        likeText.setText("" + like);
                    }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                }
            });
        }
    };

    /**
     * Posts a direct comment or a reply, depending on the state left in CommentAdapter's static
     * fields. On success it shows the new entry at the top without refetching.
     */
    private View.OnClickListener doComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String notation =
                    "action=doComment" +
                            "&page=ArticleDetailActivity" +
                            "&itemType=" + UserClickHelper.getCoverType(itemType) +
                            "&articleId=" + articleId +
                            "&articleTitle=" + articleTitle +
                            "&articleType=" + articleType +
                            "&gameId=" + gameId +
                            "&gameName=" + gameName +
                            "&authorId=" + authorId +
                            "&authorName=" + authorName;
            TrackHelper.pageVisit(v.getContext(), notation);


            // TrackHelper returns the string "None" when no phone number is stored. That case
            // shows an error dialog and sends nothing.
            String phone = TrackHelper.getPhoneNum(context);
            if (phone.equals("None")) {
                SweetAlertDialog sd = new SweetAlertDialog(v.getContext(), SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("您还未登录喔")
                        .setContentText("登录后立即畅谈")
                        .setConfirmText("确定")
                        .show();
            } else if (!phone.equals("None")) {
                CommentEntity entity = new CommentEntity();
                final CommentsItem item = new CommentsItem();
                // CommentAdapter.type equal to -1 means a reply target was picked, and the reply
                // goes to CommentAdapter.objectId. Any other value sends a direct comment with the
                // target "None".
                if (CommentAdapter.type == -1) {
                    entity.commentType = "response";    // 响应
                    entity.responseTarget = CommentAdapter.objectId;
                } else {
                    entity.commentType = "direct";    // 直接评论
                    entity.responseTarget = "None";
                }
                // Reset as soon as it is read, so the next send is a direct comment unless reply
                // is pressed again, even if this request fails.
                CommentAdapter.type = 1;    // 下一条仍是直接评论，除非再点回复
                entity.commentContent = editText.getText().toString();
                entity.articleId = articleId;
                entity.phoneNum = TrackHelper.getPhoneNum(context);

                // This local item is only for immediate display. Its objectId is the reply target
                // ("None" for a direct comment), not an id returned by the server.
                item.objectId = entity.responseTarget;
                item.commentContent = editText.getText().toString();
                item.phoneNum = TrackHelper.getPhoneNum(context);
                // The display name shown for the new entry is the phone number.
                item.userName = TrackHelper.getPhoneNum(context);
                item.response = new ArrayList<>();
                item.userPortraitUrl = TrackHelper.getPortraitUrl(context);
                item.commentDate = TimeUtil.getTimeFormatText(new Date());

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://" + getString(R.string.restful_domain) + "/rest/data/android/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService apiService = retrofit.create(RequestService.class);
                retrofit2.Call<GeneralResponse> call = apiService.doComment(entity);
                call.enqueue(new retrofit2.Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        GeneralResponse ge = response.body();
                        // With a null body nothing changes, and the typed text stays in the edit
                        // field.
                        if (ge == null) return;
                        if (ge.getResult().equals("success")) {
                            // Inserted at position 0, so it shows first. The count text then goes
                            // up by one, for example "10" to "11", and the input row is hidden
                            // again.
                            commentAdapter.addData(0, item);
                            commentEnterLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                            int cur = Integer.parseInt(countTxt.getText().toString()) + 1;
                            countTxt.setText("" + cur);
                            editText.setText("");
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {

                    }
                });
            }
        }
    };

    /**
     * Probes the server page with testURL, using the same article, uuid and phone parameters. A
     * 200 reply loads that page by URL and applies webViewSettings. Any other code or a failure
     * renders the Intent's HTML instead.
     */
    private void setupWebview() {
        webView = findViewById(R.id.activity_article_detail_webview);
        // Built before the probe and captured by the callback, so the page loaded is the one that
        // was probed.
        String articleUrl = "https://" + getResources().getString(R.string.restful_domain) + "/public/articledetail.html?articleId=" + articleId
                + "&uuid=" + TrackHelper.getUUID(this)
                + "&phoneNum=" + TrackHelper.getPhoneNum(this);

        //debug part
        Log.v("ArticleDetailActivity", articleUrl);

        // No converter is added because testURL returns a raw ResponseBody; only the status code
        // is used.
        final String baseUrl = "https://" + getResources().getString(R.string.restful_domain) + "/public/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        RequestService apiService = retrofit.create(RequestService.class);
        retrofit2.Call<ResponseBody> call = apiService.testURL(articleId, TrackHelper.getUUID(this), TrackHelper.getPhoneNum(this));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //debug part
                Log.d("testURL", call.request().url().toString());

                if (response.code() != HttpURLConnection.HTTP_OK) {
                    // The settings are not applied on this path, so the WebView keeps its
                    // defaults, with JavaScript off.
                    webView.loadData(articleContentHtml, "text/html", "utf-8");
                } else {
                    webView.loadUrl(articleUrl);
                    webViewSettings();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //debug
                Log.d("testURL", call.request().url().toString());
                Log.d("testURL", t.toString());
                webView.loadData(articleContentHtml, "text/html", "utf-8");
            }
        });
    }

    /**
     * Called only after a 200 probe. It enables JavaScript and DOM storage for the server page and
     * attaches the two clients above.
     */
    private void webViewSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);     //for flash
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Lays the content out in a single column sized to the screen, with zooming disabled by
        // the lines above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Asks the server whether this user already liked or collected the article, and marks those
     * icons red and unclickable, matching what the click callbacks do on success.
     */
    private void checkStatus() {
        final String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService apiService = retrofit.create(RequestService.class);
        retrofit2.Call<DetailStatusResponse> call = apiService.checkArticleStatus(TrackHelper.getUUID(this), TrackHelper.getPhoneNum(this), articleId);
        call.enqueue(new retrofit2.Callback<DetailStatusResponse>() {
            @Override
            public void onResponse(Call<DetailStatusResponse> call, Response<DetailStatusResponse> response) {

                // Non-200 replies leave both icons in their default state.
                if (response.code() != HttpURLConnection.HTTP_OK) return;
                DetailStatusResponse g = response.body();

                if (g.isLiked()) {
                    ImageView icon = findViewById(R.id.activity_article_detail_like_icon);
                    icon.setImageResource(R.drawable.praise_red);
                    icon.setClickable(false);
                }

                if (g.isCollected()) {
                    ImageView icon = findViewById(R.id.activity_article_detail_collect_icon);
                    icon.setImageResource(R.drawable.favor_red);
                    icon.setClickable(false);
                }

            }

            @Override
            public void onFailure(Call<DetailStatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Clears and destroys the WebView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * No keys are handled here; every key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
