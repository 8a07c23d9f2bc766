/*
 * Adapts a list of articles to an AdapterView, showing each article's title in the platform's
 * one-line text item layout. It keeps the list it was given and reads it on every call, so later
 * changes to that list show once the adapter is notified.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索页的热门文章网格：每格显示一篇文章的标题
 */
public class GridAdapter extends BaseAdapter {

    private ArrayList<ArticlesItem> data;
    private Context context;

    public GridAdapter(ArrayList<ArticlesItem> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds for recycled views because every view this adapter creates is the
        // TextView root of simple_list_item_1.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        textView.setText(data.get(position).getArticleTitle());
        return textView;
    }
}
