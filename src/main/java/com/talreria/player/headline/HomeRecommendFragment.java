/*
 * Shows a paged feed of recommended articles in a one-column grid. initView requests the first
 * page, and the adapter's load-more listener requests each later page when the user scrolls to the
 * end. Every batch goes through FeedLayoutHelper.setFeedLayout with the same pattern list before
 * it reaches the adapter, and the adapter asks each item for its span size. pageNum is shared by
 * the first request and all load-more requests: it is raised before each load-more call and
 * lowered again when that call fails, so a retry asks for the same page. TrackHelper records page
 * creation and every load-more.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeRecommendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeRecommendFragment extends Fragment {

    private ArrayList<ArticlesItem> recommendData;
    private BasicFeedAdapter recommendAdapter;
    private RecyclerView recyclerView;
    private int articleLens;
    private int pageNum;
    /**
     * Activity captured in onCreate; the load-more listener later passes it to TrackHelper.
     */
    private Context context;
    /**
     * Pattern names, built in onCreateView before initView, so they exist when the first response
     * is handled.
     */
    private ArrayList<String> patterns;



    public HomeRecommendFragment() {
        // Required empty public constructor
    }


    public static HomeRecommendFragment newInstance(String param1, String param2) {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a visit each time the fragment is created, including recreation.
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=HomeRecommendFragment");
        articleLens = 10;
        pageNum = 1;
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        initPatterns();
        initView(view);
        return view;
    }

    /**
     * Five entries kept in this order, with Small appearing twice; the same list is passed with
     * the first page and with every later page.
     */
    private void initPatterns() {
        patterns = new ArrayList<String>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Triple");
        patterns.add("None");
    }

    private void initView(View view) {
        recommendData = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recommend_view);
        // Built now so the load-more listener can be registered on it, but attached to the
        // RecyclerView only after the first successful response.
        recommendAdapter = new BasicFeedAdapter(recommendData, getActivity(), "HomeRecommendFragment");

        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        Call<ArticlesListResponse> call = requestService.getArticleData(""+articleLens, ""+pageNum, "推荐");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Logs the full request URL at verbose level, to check the page and size that were
                // sent.
                Log.v("HomeRecommendFragment", call.request().url().toString());
                // A null body (for example a non-success status) or a body without articles
                // returns early, before the layout manager and adapter are set.
                if(response.body() == null || !response.body().hasArticles()) return;
                recommendData = response.body().getArticles();

                // Runs on the whole batch before the span lookup is installed and before the data
                // reaches the adapter.
                FeedLayoutHelper.setFeedLayout(recommendData, patterns);

                // One-column grid; each row's span size comes from its item through the lookup
                // below.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
                recommendAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager manager, int position) {
                        // Looks up the item by adapter position in recommendData, the list that
                        // setNewData below gives the adapter.
                        return recommendData.get(position).getSpanSize();
                    }
                });
                recommendAdapter.setNewData(recommendData);
                // The adapter is attached only here, so the RecyclerView has no adapter until a
                // first page with articles arrives.
                recyclerView.setAdapter(recommendAdapter);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse>call, Throwable t) {}
        });

        // Registered at once with recyclerView as the target, without waiting for the first
        // request to finish.
        recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, e.g. from 1 to 2 on the first load-more, so the
                // tracking string and the request carry the same page number.
                pageNum += 1;
                TrackHelper.pageVisit(context, "action=onLoadMore&page=HomeRecommendFragment&listPageNum=" + pageNum);
                // Each load-more builds a new Retrofit instance and service from the baseUrl
                // computed in initView.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getArticleData(""+articleLens, ""+pageNum, "推荐");
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body, which Retrofit gives for a non-success status, is handled
                        // the same way as a network failure.
                        if(response.body() == null){
                            pageNum -= 1;  // 失败的这一页，重试时再请求
                            recommendAdapter.loadMoreFail();
                            return;
                        }
                        // An empty article list means there are no more pages, so loadMoreEnd
                        // stops further load-more calls.
                        if(response.body().getArticles().size() == 0){
                            recommendAdapter.loadMoreEnd();
                        } else {
                            ArrayList<ArticlesItem> newData = response.body().getArticles();
                            FeedLayoutHelper.setFeedLayout(newData, patterns);
                            // Appends the new items after the existing ones, then loadMoreComplete
                            // clears the loading state so that scrolling to the end can fire the
                            // listener again.
                            recommendAdapter.addData(newData);
                            recommendAdapter.loadMoreComplete();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse>call, Throwable t) {
                        // Rolls the page back, e.g. from 3 to 2, so that the next load-more asks
                        // for page 3 again.
                        pageNum -= 1;
                        recommendAdapter.loadMoreFail();
                    }
                });

            }
        }, recyclerView);


    }

    public void onButtonPressed(Uri uri) {}

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
