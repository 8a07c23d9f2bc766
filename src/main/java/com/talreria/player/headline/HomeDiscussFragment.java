/*
 * Shows a paged article feed for one fixed category, fetched with Retrofit and displayed through
 * BasicFeedAdapter in a single-column grid. onCreate sets page 1 and a page size of 10.
 * onCreateView builds the layout patterns and calls initView, which requests the first page and
 * registers the load-more listener. pageNum is shared: a load-more raises it before the request
 * and lowers it again when the request fails, so a retry asks for the same page. Each page passes
 * through FeedLayoutHelper with the patterns before the adapter receives it.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 交流列表的 Fragment
 */

public class HomeDiscussFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<ArticlesItem> discussData;
    private BasicFeedAdapter discussAdapter;
    /**
     * Page size, sent as the string "10" on every request.
     */
    private int articleLens;
    /**
     * 1-based page last requested; read and changed by the load-more callbacks.
     */
    private int pageNum;
    /**
     * Small, Triple, Triple; given to FeedLayoutHelper with every page.
     */
    private ArrayList<String> patterns;

    public static HomeDiscussFragment newInstance(String param1, String param2) {
        HomeDiscussFragment fragment = new HomeDiscussFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleLens = 10;
        pageNum = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_discuss, container, false);
        // Patterns are built before initView so the field is set when its callbacks use it.
        initPatterns();
        initView(view);
        return view;
    }

    private void initPatterns() {
        patterns = new ArrayList<String>();
        patterns.add("Small");
        patterns.add("Triple");
        patterns.add("Triple");
    }

    private void initView(View view) {
        discussData = new ArrayList<>();
        recyclerView = view.findViewById(R.id.hot_recycler_view);
        discussAdapter = new BasicFeedAdapter(discussData, getActivity(), "HomeDiscussFragment");
        // listen data from network
        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        // Built from a base URL ending in '/', as Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // Arguments go as size, page, category: the first call asks for "10" items of page "1".
        Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum, "交流");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // A missing body, which Retrofit gives for non-2xx replies, or a false
                // hasArticles() leaves the list empty and the adapter unattached.
                if (response.body() == null || !response.body().hasArticles()) return;
                discussData = response.body().getArticles();
                // 设置 layout
                FeedLayoutHelper.setFeedLayout(discussData, patterns);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
                // The lookup reads the discussData field when asked, so it indexes the list just
                // passed to setNewData.
                discussAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        return discussData.get(i).getSpanSize();
                    }
                });
                discussAdapter.setNewData(discussData);
                // Attached only after data and span lookup are in place.
                recyclerView.setAdapter(discussAdapter);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
            }
        });

        discussAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised first, e.g. 1 to 2; each failure path below lowers it back.
                pageNum = pageNum + 1;
                Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum,"交流");
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body covers non-2xx replies too; the page is rolled back so the
                        // retry after loadMoreFail asks for the same page.
                        if (response.body() == null) {
                            pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                            discussAdapter.loadMoreFail();
                            return;
                        }
                        // No articles on this page means the end of the feed; loadMoreEnd stops
                        // further requests.
                        if (response.body().getArticles().size() == 0){
                            discussAdapter.loadMoreEnd();
                        }else{
                            // The new page gets its layouts from the same patterns before being
                            // appended.
                            ArrayList<ArticlesItem> tmp_data = response.body().getArticles();
                            // 设置 layout
                            FeedLayoutHelper.setFeedLayout(tmp_data, patterns);
                            discussAdapter.addData(tmp_data);  // 把新数据添加进之前的数据中去
                            discussAdapter.loadMoreComplete(); // 加载完更多数据后调用
                        }
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                        // Network or parsing failures roll the page back the same way.
                        pageNum = pageNum - 1;
                        discussAdapter.loadMoreFail();
                    }
                });
            }
        }, recyclerView);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
