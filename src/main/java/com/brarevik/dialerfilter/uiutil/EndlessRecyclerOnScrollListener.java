package com.brarevik.dialerfilter.uiutil;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when, while scrolling down, the last row of the list comes into view. It then
 * waits: the next call comes only once the item count has changed (a page was appended, or the
 * list was reloaded), so one position never asks twice.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** Item count at the last onLoadMore; -1 before the first. */
    private int countAtLastLoad = -1;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount == countAtLastLoad) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            countAtLastLoad = itemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
