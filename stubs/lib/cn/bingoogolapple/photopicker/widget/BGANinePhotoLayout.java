// Stand-in for BGAPhotoPicker's BGANinePhotoLayout: shows up to nine photos (file paths) as a grid of square thumbnails and reports taps to its Delegate.
package cn.bingoogolapple.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * One photo is shown as a square two thirds of the width wide; more photos as rows of three squares
 * (the list is shown whole, nine is the usual most). Hidden while it has no photos.
 */
public class BGANinePhotoLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	public interface Delegate {
		void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

		/** true when the long press was handled. */
		boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
	}

	private static final int COLUMNS = 3;

	private Delegate mDelegate;
	private ArrayList<String> mData = new ArrayList<String>();
	private int mCurrentClickItemPosition;
	private final int mSpacing;

	public BGANinePhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No XML attributes beyond FrameLayout's are read, so the spacing is always 4dp and the
		// grid always has three columns, where the library lets its own layout attributes set the
		// spacing and the column count.
		mSpacing = Math.round(4 * getResources().getDisplayMetrics().density);
	}

	/**
	 * The screen the layout is shown in; null when the row is recycled or the screen closes. The
	 * stand-in needs no screen, so it keeps nothing.
	 */
	public void init(Activity activity) {
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	public void setData(ArrayList<String> photos) {
		mData = photos;
		while (getChildCount() > photos.size()) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < photos.size()) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(this);
			imageView.setOnLongClickListener(this);
			addView(imageView);
		}
		for (int i = 0; i < photos.size(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(null);
			FinalBitmap.create(getContext()).display((ImageView) getChildAt(i), photos.get(i));
		}
		setVisibility(photos.isEmpty() ? GONE : VISIBLE);
		requestLayout();
	}

	public ArrayList<String> getData() {
		return mData;
	}

	public int getItemCount() {
		return mData.size();
	}

	/** The photo last tapped. */
	public String getCurrentClickItem() {
		return mData.get(mCurrentClickItemPosition);
	}

	public int getCurrentClickItemPosition() {
		return mCurrentClickItemPosition;
	}

	@Override
	public void onClick(View v) {
		mCurrentClickItemPosition = indexOfChild(v);
		if (mDelegate != null) {
			mDelegate.onClickNinePhotoItem(this, v, mCurrentClickItemPosition, mData.get(mCurrentClickItemPosition), mData);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		mCurrentClickItemPosition = indexOfChild(v);
		return mDelegate != null
				&& mDelegate.onLongClickNinePhotoItem(this, v, mCurrentClickItemPosition, mData.get(mCurrentClickItemPosition), mData);
	}

	private int cellSize(int width) {
		int inner = width - getPaddingLeft() - getPaddingRight();
		return getChildCount() == 1 ? inner * 2 / 3 : (inner - (COLUMNS - 1) * mSpacing) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int cell = cellSize(width);
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int height = count == 0 ? 0 : rows * cell + (rows - 1) * mSpacing;
		int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int cell = cellSize(right - left);
		for (int i = 0; i < getChildCount(); i++) {
			int x = getPaddingLeft() + (i % COLUMNS) * (cell + mSpacing);
			int y = getPaddingTop() + (i / COLUMNS) * (cell + mSpacing);
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}
}
