/*
 * RecyclerView adapter that lists one year's groups. Each row shows the group title and one
 * inflated child view per course, with its subject, a background tinted by status, the grade and
 * an optional comment. A nonzero code adds a message row at position 0 and shifts every group down
 * by one: getItemCount adds one and onBindViewHolder subtracts one. getItemViewType returns the
 * position itself, so onCreateViewHolder gets the position as its view type and uses it to pick
 * the message layout. context is taken from the inflated views and is used later when binding.
 */
package com.melvonor.melvonor.endpoint.grades.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.util.List;

public class GradesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "GradesAdapter";

    private Context context;
    private final List<Data> groups;
    /**
     * 0 means there is no message row. Any other value turns on the message row showing message.
     */
    private Integer code = 0;
    private String message;

    public GradesAdapter(List<Data> groups) {
        this.groups = groups;
    }

    public GradesAdapter(List<Data> groups, Integer code, String message) {
        this.groups = groups;
        this.code = code;
        this.message = message;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view;

        if (code == 0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grades_item, viewGroup, false);
            context = view.getContext();
            return new GradesViewHolder(view);
        } else {
            if (position == 0){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_internet_failure, viewGroup, false);
                context = view.getContext();
                return new InternetViewHolder(view);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grades_item, viewGroup, false);
                context = view.getContext();
                return new GradesViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The message row only shows the text. It has no group behind it.
        if (position == 0 && code != 0){
            ((InternetViewHolder) holder).getInternet().setText(message);
        } else {
            if (code != 0){
                // This maps the adapter position to a group index. With a message row, position 1
                // reads groups.get(0).
                position -= 1;
            }

            ((GradesViewHolder) holder).getTitle().setText(groups.get(position).getGroup());
            ((GradesViewHolder) holder).getLinearLayoutBottom().setTag(groups.get(position).getContent());

            // A group with no courses hides both the expand icon and the course list.
            if (groups.get(position).getContent().isEmpty()) {
                ((GradesViewHolder) holder).getIconList().setVisibility(View.GONE);
                ((GradesViewHolder) holder).getListGrades().setVisibility(View.GONE);
            } else {
                // API 24 and above load ic_grades_expand_collapse through VectorDrawableCompat.
                // Older versions load a different drawable through ResourcesCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ((GradesViewHolder) holder).getIconList().setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_grades_expand_collapse, context.getTheme()));
                } else {
                    ((GradesViewHolder) holder).getIconList().setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_vd_grades_expandcollapse_collapsed, context.getTheme()));
                }

                // Child rows are inflated only when the count already in the list differs from the
                // number of courses. When the counts match, a rebind adds nothing.
                if (((GradesViewHolder) holder).getListGrades().getChildCount() != groups.get(position).getContent().size()) {
                    for (int i = 0; i < groups.get(position).getContent().size(); i++) {
                        final View childLayout = LayoutInflater.from(context).inflate(R.layout.row_detail_grades, ((GradesViewHolder) holder).getListGrades(), false);

                        final AppCompatTextView subjectItem = childLayout.findViewById(R.id.title_grade_item);
                        subjectItem.setText(groups.get(position).getContent().get(i).getSubject());
                        childLayout.findViewById(R.id.subtitle_grade_item).setVisibility(View.GONE);

                        final AppCompatImageView gradesBackground = childLayout.findViewById(R.id.background_grade_item);

                        final TypedValue typedValue = new TypedValue();
                        final Resources.Theme theme = context.getTheme();
                        //we get the status
                        int color;
                        // The status picks the tint. "Waiting" gets the secondary dark colour,
                        // "Passed" gets the theme's colorPrimaryDark, "Questionnaire" gets ko, and
                        // any other status gets ok.
                        if (groups.get(position).getContent().get(i).getStatus().equals("Waiting")) {
                            color = ContextCompat.getColor(context, R.color.colorAppThemeSecondaryPrimaryDark);
                        } else if (groups.get(position).getContent().get(i).getStatus().equals("Passed")) {
                            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
                            color = typedValue.data;
                        } else if (groups.get(position).getContent().get(i).getStatus().equals("Questionnaire")) {
                            color = ContextCompat.getColor(context, R.color.ko);
                        } else {
                            color = ContextCompat.getColor(context, R.color.ok);
                        }
                        // MULTIPLY tints the background image with the chosen colour.
                        gradesBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


                        //We get the grade for the topic, depending the value we modify the view
                        AppCompatTextView gradesNumber = childLayout.findViewById(R.id.grade_grade_item);
                        final String grade = groups.get(position).getContent().get(i).getGrade();
                        // A grade equal to this single character shows the grade_flag view and
                        // sets no text.
                        if (grade.equals("\u2690")) {
                            childLayout.findViewById(R.id.grade_flag).setVisibility(View.VISIBLE);
                        } else if (isNumeric(grade)) {
                            gradesNumber.setText(grade);
                        } else {
                            gradesNumber.setText(grade);
                            // Non-numeric grades longer than 2 characters get colorPrimaryDark
                            // text, unless the background was already tinted that colour (the
                            // "Passed" case).
                            if (grade.length() > 2) {
                                theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
                                if (color != typedValue.data) {
                                    gradesNumber.setTextColor(typedValue.data);
                                }
                            }

                            // A grade containing a space may wrap onto a second line.
                            if (grade.contains(" ")) {
                                gradesNumber.setMaxLines(2);
                            }
                        }

                        // Comments of 0 or 1 characters are skipped.
                        if (groups.get(position).getContent().get(i).getComment().length() > 1) {
                            String gradeComment = groups.get(position).getContent().get(i).getComment();
                            AppCompatTextView comment = childLayout.findViewById(R.id.comment_grade_item);
                            comment.setText(gradeComment);
                        }

                        ((GradesViewHolder) holder).getListGrades().addView(childLayout);
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // With the message row there is one item more than the number of groups. For example, 3
        // groups give 4 items.
        if (code == 0){
            return groups.size();
        } else {
            return groups.size() + 1;
        }
    }

    /**
     * Returns true for anything parseDouble accepts, which also includes forms such as "1e3" and
     * "NaN".
     */
    public boolean isNumeric(String string) {
        try {
            Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return position ;
    }
}
