// Stand-in for BGAPhotoPicker's BGAPhotoPreviewActivity: shows the photos it is started with full screen, one page each, with an "n/m" counter; a tap closes it.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/** The view is built in code; the activity still needs its manifest entry. */
public class BGAPhotoPreviewActivity extends Activity {
	private static final String EXTRA_PREVIEW_IMAGES = "EXTRA_PREVIEW_IMAGES";
	private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

	private ArrayList<String> mPreviewImages;
	private TextView mCounter;

	/**
	 * Shows one photo (a file path). saveImgDir is where the library would save
	 * a photo; this preview saves nothing, so it is not used.
	 */
	public static Intent newIntent(Context context, File saveImgDir, String photoPath) {
		ArrayList<String> previewImages = new ArrayList<String>();
		previewImages.add(photoPath);
		return newIntent(context, saveImgDir, previewImages, 0);
	}

	/** Shows previewImages, starting at currentPosition. saveImgDir is not used (see above). */
	public static Intent newIntent(Context context, File saveImgDir, ArrayList<String> previewImages, int currentPosition) {
		Intent intent = new Intent(context, BGAPhotoPreviewActivity.class);
		intent.putStringArrayListExtra(EXTRA_PREVIEW_IMAGES, previewImages);
		intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreviewImages = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_IMAGES);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPreviewImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BGAPhotoPreviewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The ImageView here cannot be zoomed, unlike the library's preview, which shows
				// each photo in a zoomable photo view.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				FinalBitmap.create(BGAPhotoPreviewActivity.this).display(imageView, mPreviewImages.get(position));
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCounter(position);
			}
		});
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mCounter = new TextView(this);
		mCounter.setTextColor(Color.WHITE);
		mCounter.setTextSize(18);
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		mCounter.setPadding(padding, padding, padding, padding);
		root.addView(mCounter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		int position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
		pager.setCurrentItem(position, false);
		showCounter(position);
	}

	private void showCounter(int position) {
		mCounter.setText((position + 1) + "/" + mPreviewImages.size());
	}
}
