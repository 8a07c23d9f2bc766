/*
 * Binds each VideoItem to a row of the given layout. BaseQuickAdapter calls convert for every row
 * it shows. convert fills five text views from the item's getters and points the row's VideoView
 * at the item's source.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * All the Headline Video items are arranged in VideoListAdapter
 */
public class VideoListAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {

    private Activity activity;

    public VideoListAdapter(int layoutResId, @Nullable List<VideoItem> data, Activity activity) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        helper.setText(R.id.video_read, item.getVideoRead());
        helper.setText(R.id.video_title, item.getVideoTitle());
        helper.setText(R.id.video_date, item.getPublishDate());
        helper.setText(R.id.video_author, item.getAuthorName());
        // The int is turned into text before display, e.g. 12 becomes "12".
        helper.setText(R.id.video_comment, String.valueOf(item.getCommentCount()));

        VideoView curVideoView = helper.getView(R.id.video_view);
        // Only sets the source; nothing here starts playback.
        curVideoView.setVideoPath(item.getVideoSrc());

    }
}
