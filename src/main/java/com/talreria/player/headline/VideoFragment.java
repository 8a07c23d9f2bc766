/*
 * Shows a vertical list of headline videos loaded from a REST endpoint. onCreate fixes the page
 * size and page number. onCreateView inflates the layout and calls initView, which binds an empty
 * list to the adapter and builds a Retrofit client with a Gson converter. It then enqueues a
 * single asynchronous request. A reply carrying items replaces the adapter's data, while a failure
 * is only logged.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Headline Video Fragment Page
 */
public class VideoFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;

    private ArrayList<VideoItem> videoData;
    private VideoListAdapter videoAdapter;

    /* Video Request Configs. */
    private int dataLens;
    /**
     * Together with dataLens, sent as a string query value, so the first request asks for 10 items
     * of page 1.
     */
    private int pageNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because initView, run later from onCreateView, reads both values when building
        // the request.
        this.dataLens = 10;
        this.pageNum  = 1;
        this.context  = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_video, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view){

        // Starts empty, so the list shows no rows until the asynchronous reply arrives.
        videoData    = new ArrayList<>();
        videoAdapter = new VideoListAdapter(R.layout.item_video_page, videoData, getActivity());

        recyclerView = view.findViewById(R.id.fragment_video_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(videoAdapter);
        // generate actual url for restful api by reading domain value
        String callURL = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";

        Retrofit videoRetrofit = new Retrofit.Builder()
                .baseUrl(callURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService requestService = videoRetrofit.create(RequestService.class);
        // Concatenation turns the ints into the strings the service takes, e.g. 10 becomes "10"
        // and 1 becomes "1".
        Call<VideoListResponse> video = requestService.getVideoData(""+dataLens, ""+pageNum);
        video.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP replies, which leaves the
                // current list unchanged.
                if(response.body() != null && response.body().getVideoItems()!= null) {
                    // Keeps the field pointing at the list now shown, so later reads see the same
                    // data as the adapter.
                    videoData = response.body().getVideoItems();
                    videoAdapter.setNewData(videoData);
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // Network or parsing errors are only logged at verbose level, and the list stays
                // as it was.
                Log.v("callVideo", t.toString());
            }
        });
    }

}
