package app.res.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoad when a list comes to rest with its last item in view.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

	public abstract void onLoad();

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager
				&& ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
			onLoad();
		}
	}
}
