/*
 * Shows the reading history for this device's UUID and stored phone number as a paged article
 * feed. onCreate sets the page counter and page size and builds the layout pattern list. initView
 * then requests page 1. That response fills the list and attaches the adapter to the RecyclerView.
 * Later pages come from the adapter's load-more listener, which advances pageNum, appends each
 * batch and rolls the counter back on failure. pageNum, historyData and patterns are shared by the
 * first-page callback and every load-more callback.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReadHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Holds the first page's articles; the first response replaces this list, and the span lookup
     * indexes into this field.
     */
    private ArrayList<ArticlesItem> historyData;
    private BasicFeedAdapter historyAdapter;
    /**
     * Handed unchanged to FeedLayoutHelper.setFeedLayout with every batch, on the first page and
     * on each later page alike.
     */
    private ArrayList<String> patterns;

    /**
     * 1-based page index sent to the server; it rises before each load-more request and falls back
     * when that request fails, so a retry asks for the same page.
     */
    private int pageNum;
    /**
     * Page size sent as dataLens, giving 10 items per request.
     */
    private int dataLens;

    /**
     * Lets the anonymous callbacks and listeners reach the activity as a Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        // Records the page visit before any view is set up.
        TrackHelper.pageVisit(this,"action=onCreate&page=ReadHistoryActivity");

        // Must be set before initView, which reads both values for the first request.
        pageNum = 1;
        dataLens = 10;
        context = this;

        // Patterns must exist before initView, because the first response handler passes them to
        // setFeedLayout.
        initPatterns();
        initView();
    }

    /**
     * Order and the repeated "Small" entry are kept as given; the list is not changed after this.
     */
    private void initPatterns() {
        patterns = new ArrayList<>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Big");
        patterns.add("Triple");
    }

    private void initView() {
        Toolbar titleBar = findViewById(R.id.read_history_activity_toolbar);
        ToolbarHelper.setWhiteTitleBar(titleBar,this,"阅读历史");

        // The adapter starts with an empty list and is not attached to the RecyclerView until the
        // first page arrives.
        historyData = new ArrayList<>();
        recyclerView = findViewById(R.id.read_history_activity_list);
        historyAdapter = new BasicFeedAdapter(historyData,this,"ReadHistoryActivity");

        // Base URL is https, then the configured domain, then the android data path, ending in a
        // slash so relative endpoint paths resolve under it.
        String baseUrl = "https://"+getString(R.string.restful_domain)+"/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // Numbers go as strings; with pageNum 1 and dataLens 10 the request carries pageNum=1 and
        // dataLens=10 along with uuid and phoneNum.
        Call<ArticlesListResponse> getHistory = requestService.getReadHistory(TrackHelper.getUUID(this),TrackHelper.getPhoneNum(this),pageNum + "",dataLens + "");
        Log.v("ReadHistoryActivity",getHistory.request().url().toString());
        getHistory.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // A non-200 status returns early, leaving the list unattached and the empty view
                // hidden.
                if (response.code() != 200)
                    return;

                // An empty first page shows the empty-state view and returns before the adapter is
                // attached, so no load-more can fire.
                if (response.body().getArticles().size() == 0){
                    findViewById(R.id.read_history_activity_empty_list).setVisibility(View.VISIBLE);
                    return;
                }

                // Layout is assigned to the fetched list before the span lookup reads from it.
                historyData = response.body().getArticles();
                FeedLayoutHelper.setFeedLayout(historyData,patterns);

                // The grid has one span, and the lookup below takes each item's span size from
                // that item.
                GridLayoutManager manager = new GridLayoutManager(context,1);
                recyclerView.setLayoutManager(manager);
                historyAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        return historyData.get(i).getSpanSize();
                    }
                });
                // Data is set before the adapter is attached, so the first layout pass sees the
                // whole page.
                historyAdapter.setNewData(historyData);
                recyclerView.setAdapter(historyAdapter);
            }

            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

            }
        });

        // Bound to the same RecyclerView; it fires when the list scrolls near its end once the
        // adapter is attached.
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so the URL carries the next page; after page 1 this
                // asks for page 2.
                pageNum++;
                String pageInfo = "action=onLoadMore&page=ReadHistoryActivity&listPageNum="+pageNum;
                TrackHelper.pageVisit(context,pageInfo);

                // Builds a fresh Retrofit client and service for each load-more, with the same
                // base URL as the first page.
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(RequestService.class)
                        .getReadHistory(TrackHelper.getUUID(context),TrackHelper.getPhoneNum(context),pageNum + "",dataLens + "")
                        .enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                // A missing body is handled like a transport failure.
                                if (response.body() == null){
                                    pageNum--;  // 失败的这一页，重试时再请求
                                    historyAdapter.loadMoreFail();
                                    return;
                                }
                                // An empty page tells the adapter the data has ended, so it stops
                                // asking for more.
                                if (response.body().getArticles().size() == 0){
                                    historyAdapter.loadMoreEnd();
                                }else {
                                    ArrayList<ArticlesItem> moreData = response.body().getArticles();
                                    // Each batch gets layout from the same pattern list before it
                                    // is appended.
                                    FeedLayoutHelper.setFeedLayout(moreData,patterns);
                                    historyAdapter.addData(moreData);
                                    historyAdapter.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                // Rolls the counter back so the next retry requests the same page.
                                pageNum--;
                                historyAdapter.loadMoreFail();
                            }
                        });
            }
        },recyclerView);
    }
}
