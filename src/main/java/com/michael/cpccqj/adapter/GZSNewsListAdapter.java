/*
 * Binds news items to list rows whose one title view shows the headline followed by a bracketed
 * creation date. Each row parses the item's creation-time string, formats year, month and day
 * without padding, and tints only the bracketed part gray through a span.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.framework.AQuery;
import com.michael.util.DateUtils;
import com.michael.widget.GenericAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GZSNewsListAdapter extends GenericAdapter<GZSNewsInfo> {

    public GZSNewsListAdapter(Context context, List<GZSNewsInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createListItemView(R.layout.item_gzs_news_list, parent);
        }
        AQuery aq = new AQuery(convertView);
        GZSNewsInfo gzsNewsInfo = list.get(position);

        TextView tv_Title = aq.find(R.id.tv_Title).getTextView();
        String title = gzsNewsInfo.getTitle();
        String dateStr = gzsNewsInfo.getCreatetime();
        // A date string that cannot be parsed leaves the calendar at the current time, so the row
        // then shows today's date.
        Date date = DateUtils.stringToDateTime(dateStr);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar months count from zero, hence the +1, and no field is zero-padded, so month
        // index 4 with day 7 prints as "-5-7".
        String formattedDate = String.format("[%d-%d-%d]", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        String full = title + formattedDate;
        // lastIndexOf finds the appended brackets even when the title itself contains brackets.
        int start = full.lastIndexOf("[");
        int end = full.lastIndexOf("]");
        SpannableStringBuilder builder = new SpannableStringBuilder(full);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#9a9a9a"));
        // Span ends are exclusive, so end+1 is needed to include the closing bracket in the gray
        // run.
        builder.setSpan(foregroundColorSpan, start, end+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_Title.setText(builder);
        return convertView;
    }
}
