package com.melvonor.melvonor.endpoint.grades.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.AnimationUtils;

/**
 * One module row of row_grades_item: its title, the expand/collapse icon and the list of its
 * subject rows. The list starts collapsed; a tap on the module header expands or collapses it and turns the
 * icon over.
 */
public class GradesViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final View linearLayoutBottom;
    private final ImageView iconList;
    private final ViewGroup listGrades;

    public GradesViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.grades_title);
        linearLayoutBottom = itemView.findViewById(R.id.grades_linear_bottom);
        iconList = itemView.findViewById(R.id.grades_icon_list);
        listGrades = itemView.findViewById(R.id.grades_list);

        listGrades.setVisibility(View.GONE);
        // A module without subjects hides its list and icon, so there is nothing to toggle.
        itemView.findViewById(R.id.grades_header).setOnClickListener(v -> {
            if (iconList.getVisibility() != View.VISIBLE) return;
            if (listGrades.getVisibility() == View.VISIBLE) {
                listGrades.setVisibility(View.GONE);
                iconList.animate().rotation(0f);
            } else {
                AnimationUtils.expand(listGrades);
                iconList.animate().rotation(180f);
            }
        });
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Holds the module's subject list as its tag.
     */
    public View getLinearLayoutBottom() {
        return linearLayoutBottom;
    }

    public ImageView getIconList() {
        return iconList;
    }

    public ViewGroup getListGrades() {
        return listGrades;
    }
}
