/*
 * Shows the user's saved articles as a paged, one-column feed. onCreate starts paging at page 1
 * with 10 items per page, builds the pattern list and then the view. initView requests the first
 * page through Retrofit and, only if that page is non-empty, fits the rows to the patterns and
 * attaches the grid and the adapter. Reaching the end of the list triggers the load-more listener,
 * which asks for the next page and appends it. pageNum is shared by both requests and is rolled
 * back when a later page fails.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CollectActivity extends AppCompatActivity {

    private ArrayList<ArticlesItem> collectData;
    private BasicFeedAdapter collectAdapter;
    private RecyclerView recyclerView;
    /**
     * One-based number of the last page requested; it is raised before each load-more request and
     * lowered again when that request fails, so a retry asks for the same page.
     */
    private int pageNum;
    private int dataLens;
    /**
     * Ordered row-style names passed to FeedLayoutHelper together with every batch of articles,
     * the first page and later pages alike.
     */
    private ArrayList<String> patterns;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        String msg = "action=onCreate&page=CollectActivity";
        TrackHelper.pageVisit(this, msg);

        // These must be set before initView, which reads pageNum and dataLens for the first
        // request.
        pageNum = 1;
        dataLens = 10;
        context = this;
        initPatterns();
        initView();
    }

    private void initPatterns() {
        patterns = new ArrayList<>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Big");
        patterns.add("Triple");
    }

    private void initView() {
        // 设置标题栏
        Toolbar toolbar = findViewById(R.id.activity_collect_toolbar);
        ToolbarHelper.setWhiteTitleBar(toolbar, this, "我的收藏");

        // 获取UI空间
        collectData = new ArrayList<>();
        recyclerView = findViewById(R.id.activity_collect_list);
        // Created before any data arrives so the load-more listener below can be attached to it
        // right away; the RecyclerView receives it only after a non-empty first page.
        collectAdapter = new BasicFeedAdapter(collectData, this, "CollectActivity");
        // 请求数据
        String DOMAIN = getString(R.string.restful_domain);
        String baseUrl = "https://"+DOMAIN+"/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = retrofit.create(RequestService.class);
        // The numbers are sent as strings; with the defaults, the first call asks for page "1"
        // with size "10".
        service.getCollect(
                TrackHelper.getUUID(this),
                TrackHelper.getPhoneNum(this),
                ""+pageNum,
                ""+dataLens).enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {

                // Any non-200 status ends here, without showing the empty-state view or attaching
                // the list.
                if (response.code() != 200){
                    return;
                }

                // 无收藏信息
                if (response.body().getArticles().size() == 0 ){
                    // An empty first page reveals the empty-state view and leaves the adapter
                    // unattached to the RecyclerView.
                    View emptyList = findViewById(R.id.activity_collect_empty_list);
                    emptyList.setVisibility(View.VISIBLE);
                } else { // 有收藏信息
                    // 获取后台数据
                    collectData = response.body().getArticles();
                    // 设置每行显示的格式
                    FeedLayoutHelper.setFeedLayout( collectData, patterns);
                    // 设置布局
                    GridLayoutManager manager = new GridLayoutManager(context, 1);
                    // A one-column grid; the lookup below supplies each item's stored spanSize to
                    // it.
                    recyclerView.setLayoutManager(manager);
                    collectAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                                return collectData.get(position).getSpanSize();
                        }
                    });
                    // 设置数据
                    collectAdapter.setNewData(collectData);
                    recyclerView.setAdapter(collectAdapter);
                }
            }
            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
            }
        });


        // 上划加载数据
        collectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 增加Page数
                pageNum += 1;

                // Logged with the page number already raised, so the first load-more reports
                // listPageNum=2.
                String msg = "action=onLoadMore&page=CollectActivity&listPageNum="+pageNum;
                TrackHelper.pageVisit(context, msg);

                // 请求数据
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService service = retrofit.create(RequestService.class);
                service.getCollect(
                        TrackHelper.getUUID(context),
                        TrackHelper.getPhoneNum(context),
                        ""+ pageNum,
                        ""+dataLens)
                        .enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                // 请求失败时无响应体
                                if (response.body() == null) {
                                    pageNum -= 1;  // 失败的这一页，重试时再请求
                                    collectAdapter.loadMoreFail();
                                    return;
                                }
                                // 无数据返回
                                if (response.body().getArticles().size() == 0) {
                                    // An empty page reports the end to the adapter; pageNum is not
                                    // rolled back here.
                                    collectAdapter.loadMoreEnd();
                                    return;
                                } else { // 有数据返回

                                    // 获取收藏信息
                                    ArrayList<ArticlesItem> addData = response.body().getArticles();
                                    // 设置每行显示的格式
                                    FeedLayoutHelper.setFeedLayout(addData, patterns);
                                    // 保存到列表
                                    collectAdapter.addData(addData);
                                    // New rows get their layout from the same patterns before
                                    // being appended, and the adapter is then told that this load
                                    // has finished.
                                    collectAdapter.loadMoreComplete();
                                }
                            }
                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                // Same rollback as for a missing body: a network failure undoes
                                // the increment, so the retry requests the same page number.
                                pageNum -= 1;
                                collectAdapter.loadMoreFail();
                            }
                        });
            }
        }, recyclerView);
    }

}
