/*
 * Shows a paged article feed. The view loads page one from the REST service and gives each article
 * a layout from a repeating pattern list; only then does it attach a one-column grid and the
 * adapter to the RecyclerView. Later pages come through the adapter's load-more callback, which
 * shares pageNum with the first request. It advances pageNum before each call and steps it back on
 * failure, so a retry asks for the same page. Each request builds its own Retrofit client from the
 * same base URL.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link ExploreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExploreFragment extends Fragment {

    private RecyclerView recyclerView;
    private BasicFeedAdapter exploreAdapter;
    /**
     * Replaced by the page-one list on success; the span lookup reads sizes from whatever list
     * this field holds.
     */
    private ArrayList<ArticlesItem> exploreData;
    private ArrayList<String> patterns;
    /**
     * Page requested last, starting at 1; it runs one ahead while a load-more call is pending.
     */
    private int pageNum;
    /**
     * Page size sent with every request.
     */
    private int dataLens;
    private Context context;

    public ExploreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ExploreFragment.
     */
    public static ExploreFragment newInstance(String param1, String param2) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=ExploreFragment");
        dataLens = 10;
        pageNum = 1;
        // Kept so the network callbacks and tracking calls have a Context to pass on.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        // Patterns must exist before initView, because its callbacks pass them to
        // FeedLayoutHelper.
        initPatterns();
        initView(view);
        return view;
    }

    /**
     * FeedLayoutHelper applies these to each loaded list on its own, so every page starts at Big;
     * with 10 items a page, that matches where an unbroken five-step cycle would be.
     */
    private void initPatterns() {
        patterns = new ArrayList<>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Big");
        patterns.add("Triple");
    }

    private void initView(View view) {
        exploreData = new ArrayList<>();
        exploreAdapter = new BasicFeedAdapter(exploreData, getActivity(), "ExploreFragment");
        recyclerView = view.findViewById(R.id.fragment_explore_list_view);
        // Built from the restful_domain string resource; final so both the first request and the
        // load-more callback can use it.
        final String baseUrl = "https://" + this.getString(R.string.restful_domain) + "/rest/data/android/";
        // The first request sends pageNum, which onCreate set to 1, with the values from
        // TrackHelper.getUUID and getPhoneNum.
        new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestService.class)
                .getExploreArts(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), pageNum + "",  dataLens + "")
                .enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, final Response<ArticlesListResponse> response) {
                        // A non-200 reply, a reply without articles, or onFailure all leave the
                        // list with no adapter or layout manager.
                        if(response.code() != 200) {
                            return;
                        }
                        if(!response.body().hasArticles()) {
                            return;
                        }
                        exploreData = response.body().getArticles();
                        // Layouts are set before the adapter gets the list, so each item's type
                        // and span size are ready when its row is built.
                        FeedLayoutHelper.setFeedLayout(exploreData, patterns);
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(layoutManager);
                        exploreAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                                return exploreData.get(position).getSpanSize();
                            }
                        });
                        exploreAdapter.setNewData(exploreData);
                        recyclerView.setAdapter(exploreAdapter);
                    }

                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                    }
                });

        exploreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced first so the request asks for the next page: after page 1, this sends
                // 2.
                pageNum = pageNum + 1;
                String trackString = "action=onLoadMore&page=ExploreFragment&listPageNum=" + pageNum;
                TrackHelper.pageVisit(context, trackString);
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(RequestService.class)
                        .getExploreArts(TrackHelper.getUUID(context),
                                TrackHelper.getPhoneNum(context), pageNum + "", dataLens + "")
                        .enqueue(new Callback<ArticlesListResponse>() {
                            @Override
                            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                                // A missing body is handled the same way as onFailure below.
                                if(response.body() == null) {
                                    pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                                    exploreAdapter.loadMoreFail();
                                    return;
                                }
                                // An empty page ends loading; otherwise the new items get their
                                // layouts and are appended.
                                if(response.body().getArticles().size() == 0) {
                                    exploreAdapter.loadMoreEnd();
                                } else {
                                    ArrayList<ArticlesItem> dataList = response.body().getArticles();
                                    FeedLayoutHelper.setFeedLayout(dataList, patterns);
                                    exploreAdapter.addData(dataList);
                                    exploreAdapter.loadMoreComplete();
                                }

                            }
                            @Override
                            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                                // If page 2 fails, pageNum goes back to 1, so the retry sends 2
                                // again.
                                pageNum = pageNum - 1;
                                exploreAdapter.loadMoreFail();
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
