/*
 * Runs the article search screen. onCreate builds the REST base URL, binds the views, installs a
 * watcher on the search bar and fetches a recommended list into a grid. Each change to the search
 * text resets paging to page 1, binds a fresh SearchAdapter for that text to the list and requests
 * the first page. When the adapter asks for more, each load-more request fetches the next page for
 * the same text and appends it. The page counter is one field shared by every pending request, and
 * all views must be bound before the watcher or the grid request runs.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity extends Activity {
    /**
     * Set once in onCreate and used as the base of every Retrofit instance here, so it must be set
     * before any request is built.
     */
    String baseUrl;
    private EditText searchBar;
    private Button searchBtn;
    /**
     * Page size sent with every request; onCreate sets it to 10.
     */
    private int dataLens;
    /**
     * Shared page counter. It is reset to 1 for each new text, raised before each load-more
     * request and lowered again when that request fails.
     */
    private int pageNum;
    /**
     * Recommended articles for the grid; replaced by the list from the response rather than filled
     * in place.
     */
    private ArrayList<ArticlesItem> hotData;
    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Latest first-page result. Each new adapter is built on this list, so newly typed text shows
     * the previous results, highlighted for the new text, until its own answer replaces them.
     */
    private ArrayList<ArticlesItem> searchKeywordData;
    private ImageView backBtn;
    private Context context;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        dataLens = 10;
        pageNum = 1;
        activity = this;
        context = this;
        baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";

        // 初始化数据
        initData();
        // initData has already run at this point; initview uses searchBar and inithotdata uses
        // gridView, both found there, so swapping the order would hit null views.
        initview();
        inithotdata();
    }

    private void initData() {
        // 初始化按键
        searchBtn = findViewById(R.id.searchBtn);
        // The button only closes the keyboard; searches start from text changes, not from this
        // button.
        searchBtn.setOnClickListener(hide);
        searchKeywordData = new ArrayList<>();
        searchBar = findViewById(R.id.searchBar);
        backBtn = findViewById(R.id.search_back);
        backBtn.setOnClickListener(backListener);

        hotData = new ArrayList<>();
        gridView = findViewById(R.id.search_grid);
        // The grid starts on an empty list until inithotdata installs a new adapter with the
        // fetched data.
        gridAdapter = new GridAdapter(hotData, context);
        gridView.setAdapter(gridAdapter);
        // The list gets its adapter and layout manager only on the first text change, so it shows
        // nothing before then.
        recyclerView = findViewById(R.id.search_recyclerview);
    }


    private void initview() {
        // Only onTextChanged acts, so every single edit, including deleting characters, triggers a
        // new first-page request.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService requestService = retrofit.create(RequestService.class);
                final String keyword = s.toString();
                // A new text starts at page 1, so the first load-more for it increments to page 2.
                pageNum = 1;
                // Each edit builds a new adapter with that keyword, so titles are highlighted for
                // the text as typed. The list is rebound to it every time. This edit's callbacks use
                // its own adapter, so a late answer for an earlier keyword can't fill the newer list.
                final SearchAdapter searchAdapter = new SearchAdapter(R.layout.item_search_result, searchKeywordData, keyword);
                SearchActivity.this.searchAdapter = searchAdapter;
                recyclerView.setAdapter(searchAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                // A new layout manager is attached on every edit, together with the new adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                // Item clicks are wired per adapter, so each fresh adapter needs this call again.
                ItemOnClickHelper.setSearchItemOnclick(searchAdapter, activity, "SearchActivity", "searchlist");
                // Page size and page number are sent as strings, e.g. "10" and "1".
                Call<ArticlesListResponse> call2 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                call2.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body (as Retrofit gives for an error status) or a body without
                        // articles leaves the list as it is.
                        if (response.body() != null && response.body().hasArticles()) {
                            // Kept in the field so the next edit's adapter starts from these
                            // results.
                            searchKeywordData = response.body().getArticles();
                            searchAdapter.setNewData(searchKeywordData);
                            Log.v("测试测试", "" + searchKeywordData.size());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

                    }
                });
                // The listener is bound to this edit's adapter and text; the adapter library calls
                // it when the list reaches its end.
                searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Raised before the request, so the page asked for is the one after the
                        // last one loaded; for example, pages 1 and 2 shown means page 3 is
                        // requested.
                        pageNum++;
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        RequestService requestService = retrofit.create(RequestService.class);

                        Call<ArticlesListResponse> call3 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                        call3.enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                // An error status fails the load like a network error. An empty page
                                // ends paging. A non-empty page is appended and the footer is reset
                                // for the next load.
                                if (response.body() == null) onFailure(call, new HttpException(response));
                                else if (response.body().getArticles().size() == 0) searchAdapter.loadMoreEnd();
                                else {
                                    // addData appends after the rows already shown, keeping
                                    // earlier pages.
                                    searchAdapter.addData(response.body().getArticles());
                                    searchAdapter.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                // Marks the load as failed, so the adapter's footer can offer
                                // another try, which asks for the same page again.
                                pageNum--;
                                searchAdapter.loadMoreFail();
                            }
                        });
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * One request for the first page of the "推荐" category, run once from onCreate.
     */
    private void inithotdata() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);


        // pageNum is still 1 here, since onCreate set it and no text change has run yet.
        Call<ArticlesListResponse> call = requestService.getArticleData("" + dataLens, "" + pageNum, "推荐");

        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Any status other than 200 returns early and leaves the grid empty.
                if (response.code() != 200) return;
                // 如果没有对应的攻略，则提出；
                if (!response.body().hasArticles()) return;
                hotData = response.body().getArticles();
                // A new adapter is needed because hotData now names a new list, while the old
                // adapter still holds the one it was built with.
                gridView.setAdapter(new GridAdapter(hotData, context));
            }

            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

            }
        });

    }

    // =================定义click listener ==============================
    private View.OnClickListener hide = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bar gives up its focus, and takes it again when the user taps it.
            searchBar.clearFocus();
            // Hides the soft keyboard tied to the search bar's window; flag 0 adds no extra
            // conditions.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the activity returns to whatever screen started it.
            activity.finish();
        }
    };

    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService requestService = retrofit.create(RequestService.class);
            pageNum = 1;
            if (!searchBar.getText().toString().equals("")) {
                final String keyword = searchBar.getText().toString();
                final SearchAdapter searchAdapter = SearchActivity.this.searchAdapter;
                // do click response
                Call<ArticlesListResponse> call2 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                call2.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        if (response.body() != null && response.body().hasArticles()) {
                            searchKeywordData = response.body().getArticles();
                            searchAdapter.setNewData(searchKeywordData);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

                    }
                });


                searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        pageNum++;
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        RequestService requestService = retrofit.create(RequestService.class);

                        Call<ArticlesListResponse> call3 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                        call3.enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                if (response.body() == null) onFailure(call, new HttpException(response));
                                else if (response.body().getArticles().size() == 0) searchAdapter.loadMoreEnd();
                                else {
                                    searchAdapter.addData(response.body().getArticles());
                                    searchAdapter.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                pageNum--;
                                searchAdapter.loadMoreFail();
                            }
                        });
                    }
                });
            } else {


                final String keyword = searchBar.getHint().toString();
                final SearchAdapter searchAdapter = new SearchAdapter(R.layout.item_search_result, searchKeywordData, keyword);
                SearchActivity.this.searchAdapter = searchAdapter;
                // do click response
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(searchAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                ItemOnClickHelper.setSearchItemOnclick(searchAdapter, activity, "SearchActivity", "searchlist");
                Call<ArticlesListResponse> call2 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                call2.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        if (response.body() != null && response.body().hasArticles()) {
                            searchKeywordData = response.body().getArticles();
                            searchAdapter.setNewData(searchKeywordData);
                            Log.v("测试测试", "" + searchKeywordData.size());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

                    }
                });


                searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        pageNum++;
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        RequestService requestService = retrofit.create(RequestService.class);

                        Call<ArticlesListResponse> call3 = requestService.getKeywordResult(keyword, "" + dataLens, "" + pageNum);

                        call3.enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                if (response.body() == null) onFailure(call, new HttpException(response));
                                else if (response.body().getArticles().size() == 0) searchAdapter.loadMoreEnd();
                                else {
                                    searchAdapter.addData(response.body().getArticles());
                                    searchAdapter.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                pageNum--;
                                searchAdapter.loadMoreFail();
                            }
                        });
                    }
                });
            }
        }
    };
}
