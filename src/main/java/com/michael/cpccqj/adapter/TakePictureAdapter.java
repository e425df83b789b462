/*
 * Lists picture posts with name, time, possibly truncated text, a nine-cell image grid and a
 * delete control. A ViewHolder kept in each row's tag spares findViewById calls on recycled rows.
 * Delete taps go, with the row position, to a listener registered through setOnClickListener.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ninegride.CustomImageView;
import com.michael.cpccqj.ninegride.Image;
import com.michael.cpccqj.ninegride.NineGridlayout;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TakePictureAdapter extends GenericAdapter<Map<String, String>> {

    private Context mContext;
    /**
     * May be null; taps on delete do nothing until a listener is set.
     */
    private DeleteBtnOnClick listener;


    /**
     * Callback that receives the adapter position of the row whose delete view was tapped.
     */
    public interface DeleteBtnOnClick {
        public void onDeleteClickListener(int position);
    }

    public void setOnClickListener(DeleteBtnOnClick listener) {
        this.listener = listener;
    }

    public TakePictureAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, String> data = getItem(position);
        // A holder is created once per inflated row and stored as its tag, so the else branch can
        // rely on getTag returning a ViewHolder for any recycled row.
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = createListItemView(R.layout.item_take_picture, parent);
            viewHolder = new ViewHolder();
            viewHolder.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);

            viewHolder.content = (TextView) convertView.findViewById(R.id.item_detail);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AQuery aq = new AQuery(convertView);
        aq.find(R.id.item_name).text(data.get("name"));
        aq.find(R.id.item_time).text(data.get("addtime"));
        String content = data.get("content");
        // Text of 51 characters or more is cut to its first 50 and given a five-character suffix
        // whose last two characters are tinted. A 60-character text becomes 55 characters, with
        // the span covering indices 53 to 55. Shorter text is shown whole, and content must not be
        // null.
        if (content.length() >= 51) {
            content = content.substring(0, 50) + "...全文";
            viewHolder.content.setText(content);
            // The builder is made from the text just set on the view, which is the truncated
            // content string, so span offsets taken from content line up with it.
            SpannableStringBuilder builder = new SpannableStringBuilder(viewHolder.content.getText().toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.blue_light));
            builder.setSpan(blueSpan, content.length() - 2, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.content.setText(builder);
        } else {
            viewHolder.content
                    .setText(content);
        }
        // Both image views are reset on every bind, showing the grid and hiding the single image,
        // so a recycled row keeps no earlier visibility state.
        viewHolder.ivMore.setVisibility(View.VISIBLE);
        viewHolder.ivOne.setVisibility(View.GONE);
        // Fixed sample images shown in the grid
        List<Image> itemList = new ArrayList<>();
        String ur = "http://photo.enterdesk.com/2010-10-24/enterdesk.com-3B11711A460036C51C19F87E7064FE9D.jpg";
        Image img = new Image(ur, 250, 250);
        itemList.add(img);
        // The same Image instance is added four times, so the grid receives four entries.
        itemList.add(img);
        itemList.add(img);
        itemList.add(img);
        viewHolder.ivMore.setImagesData(itemList);
        // A new listener replaces the old one on each bind, so a recycled row reports the position
        // it now shows. position is declared final so this anonymous class can capture it.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteClickListener(position);
            }
        });
        return convertView;
    }

    /**
     * Holds the views of one inflated item_take_picture row so each bind can reach them directly.
     */
    class ViewHolder {
        public TextView content;
        public TextView delete;
        public NineGridlayout ivMore;
        public CustomImageView ivOne;
    }

    private void handlerOneImage(final ViewHolder viewHolder, final String url) {
    }
}
