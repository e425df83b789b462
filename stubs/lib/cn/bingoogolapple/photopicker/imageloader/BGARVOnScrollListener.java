// Stand-in for BGAPhotoPicker's BGARVOnScrollListener: the photo list's scroll listener (the stand-in's photo loading needs no pausing while the list flings).
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class BGARVOnScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * The activity is ignored and no scroll callback is overridden, unlike the library's listener,
	 * which pauses its image loader while the list scrolls and resumes it when scrolling stops.
	 */
	public BGARVOnScrollListener(Activity activity) {
	}
}
