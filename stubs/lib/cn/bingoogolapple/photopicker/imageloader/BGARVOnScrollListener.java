// Stand-in for BGAPhotoPicker's BGARVOnScrollListener: pauses photo loading while a RecyclerView flings and resumes it when the list settles or is touched.
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class BGARVOnScrollListener extends RecyclerView.OnScrollListener {

	/** activity is the list's screen; loading is app-wide, so it is not kept. */
	public BGARVOnScrollListener(Activity activity) {
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
			BGAImage.pause();
		} else {
			BGAImage.resume();
		}
	}
}
