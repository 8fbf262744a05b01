/*
 * Holds the views of one upcoming-event card, found once by id when the row is inflated, so that
 * ComingUpAdapter can fill them on every bind without looking them up again.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/*
* la classe qui va recevoir les données et les organiser se sont les Holders representent les données
* */
class ComingUpViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ComingUpViewHolder";
    /**
     * The CardView inside the row, which is not the same view as the itemView returned by
     * getItemView; the adapter attaches its click listener and runs the shared-element transition
     * on this card.
     */
    private final CardView view;
    private final AppCompatTextView title;
    private final AppCompatTextView start;
    private final AppCompatTextView end;
    private final AppCompatTextView place;
    private final AppCompatTextView teacher;
    private final AppCompatImageView visio;
    private final AppCompatImageView lms;

    ComingUpViewHolder(View v) {
        super(v);
        // Each lookup needs the matching id in the inflated row layout; if the id is missing,
        // findViewById returns null and the field stays null.
        view = v.findViewById(R.id.comingup_card);
        title = v.findViewById(R.id.comingup_title);
        start = v.findViewById(R.id.comingup_start);
        end = v.findViewById(R.id.comingup_end);
        place = v.findViewById(R.id.comingup_place);
        teacher = v.findViewById(R.id.comingup_teacher);
        visio = v.findViewById(R.id.link_visio);
        lms = v.findViewById(R.id.link_lms);
    }

    public View getItemView() {
        return itemView;
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getStart() {
        return start;
    }

    public CardView getView() {
        return view;
    }

    AppCompatTextView getPlace() {
        return place;
    }

    public AppCompatTextView getEnd() {
        return end;
    }

    public AppCompatTextView getTeacher() {
        return teacher;
    }

    public AppCompatImageView getVisio() {
        return visio;
    }

    public AppCompatImageView getLms() {
        return lms;
    }
}
