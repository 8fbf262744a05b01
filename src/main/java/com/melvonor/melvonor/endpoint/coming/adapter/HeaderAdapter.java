/*
 * Supplies sticky section headers for the upcoming-events list from dates and days lists indexed
 * like ComingUpAdapter's events, with the same one-row shift when a non-zero code adds a status
 * row at position 0. getHeaderId turns each date string into a number so that rows with the same
 * date share one header, and onBindViewHolder writes that row's date and day labels.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.kevinvivor.stickyheader.StickyHeaderAdapter;

import java.math.BigInteger;
import java.util.List;

public class HeaderAdapter implements StickyHeaderAdapter<HeaderAdapter.HeaderHolder> {
    private List<String> dates = null;
    private List<String> days = null;
    private Integer code = 0;

    public HeaderAdapter(List<String> dates, List<String> days) {
        this.dates = dates;
        this.days = days;
    }

    public HeaderAdapter(List<String> dates, List<String> days, Integer code) {
        this.code = code;
        this.dates = dates;
        this.days = days;
    }


    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_comingup, parent, false);
        return new HeaderHolder(v);
    }

    @Override
    public void onBindViewHolder(HeaderHolder holder, int position) {
        try {
            // At position 0 with a status row, the header view keeps whatever text it already has;
            // an index outside either list is caught and only printed.
            if (!(position == 0 && code != 0)) {
                int locPosition = position;
                if (code != 0) {
                    locPosition--;
                }
                holder.date.setText(dates.get(locPosition));
                holder.text.setText(days.get(locPosition));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getHeaderId(int position) {
        long retour = 0;
        // The header id is the decimal codes of the date's characters joined together: "ab" gives
        // "9798", which is 9798. Equal dates share an id; the status row, an empty list and an
        // index past the end all get 0.
        if ((position != 0 || code == 0) && !dates.isEmpty()) {
            int locPosition = position;
            if (code != 0)
                locPosition--;
            if (locPosition < dates.size()) {
                String str = dates.get(locPosition);
                StringBuilder sb = new StringBuilder();
                for (char c : str.toCharArray()) {
                    sb.append((int) c);
                }
                // When the joined digits exceed a long, longValue keeps only the low 64 bits.
                retour = new BigInteger(sb.toString()).longValue();
            }
        }

        return retour;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView text;
        public AppCompatTextView date;


        HeaderHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text_header);
            date = v.findViewById(R.id.date_header);
        }
    }

}
