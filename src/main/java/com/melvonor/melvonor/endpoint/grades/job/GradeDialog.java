/*
 * Shows a grade change as a dialog with up to four sections: added years, added modules, added
 * grades and updated grades. Each section is filled from the ObjectGradeUpdate passed in the
 * fragment arguments, so onCreateDialog only works for instances made by newInstance. A section
 * whose list is empty is hidden. When the host is DialogActivity, the toolbar arrow, the back key
 * and a view destroyed without a dialog all finish the host activity; in any other host the arrow
 * only dismisses the dialog.
 */
package com.melvonor.melvonor.endpoint.grades.job;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.grades.adapter.Content;
import com.melvonor.melvonor.utils.AnimationUtils;
import com.melvonor.melvonor.utils.ExpandableHeightGridView;

import java.util.List;

public class GradeDialog extends DialogFragment {

    private static final String TAG = "GradeDialog";

    /**
     * Bundle key under which newInstance stores the update object and onCreateDialog reads it
     * back.
     */
    private static final String GRADES_OBJECT = "grades_object";


    /**
     * The object is stored as a Serializable argument so it is restored when the system recreates
     * the fragment; everything it holds must therefore be serializable.
     */
    public static GradeDialog newInstance(ObjectGradeUpdate object) {
        Bundle args = new Bundle();
        args.putSerializable(GRADES_OBJECT, object);
        GradeDialog fragment = new GradeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Retained so the fragment outlives configuration changes; onDestroyView pairs with this
        // by clearing the dismiss message, so tearing down the dialog with the view does not
        // remove the fragment.
        setRetainInstance(true);

        // The inflated toolbar becomes the dialog's custom title. The back arrow is tinted with
        // SRC_ATOP, which keeps the drawable's shape and alpha but paints it in the app's primary
        // theme color.
        Toolbar toolbar = (Toolbar) View.inflate(getContext(), R.layout.dialog_toolbar, null);
        Drawable backArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary));

        backArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(backArrow);

        // Inside DialogActivity the activity itself is finished; in any other host only this
        // dialog is dismissed.
        toolbar.setNavigationOnClickListener(v -> {
            if(getActivity() instanceof DialogActivity){
                getActivity().finish();
            }else{
                dismiss();
            }
        });

        toolbar.setTitle(getString(R.string.section_grades));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme)
                .setCustomTitle(toolbar)
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // Only ACTION_UP is handled, so one press acts once instead of on both down
                    // and up; returning true consumes the key. Returning false leaves the dialog's
                    // default back handling, which is what runs outside DialogActivity.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && getActivity() instanceof DialogActivity) {
                        getActivity().finish();
                        return true;
                    }
                    return false;
                });

        NestedScrollView dialogView = (NestedScrollView) View.inflate(getContext(), R.layout.activity_grade_dialog, null);

        AppCompatTextView labelNewYear = dialogView.findViewById(R.id.dialog_year_grade);
        // Both grids are disabled so their entries do not take clicks or selection.
        ExpandableHeightGridView gridView = dialogView.findViewById(R.id.dialog_year_grade_grid);
        gridView.setExpanded(true);
        gridView.setEnabled(false);
        AppCompatTextView labelNewModule = dialogView.findViewById(R.id.dialog_module_grade);
        ExpandableHeightGridView gridModuleView = dialogView.findViewById(R.id.dialog_module_grade_grid);
        gridModuleView.setExpanded(true);
        gridModuleView.setEnabled(false);
        AppCompatTextView labelNewGrades = dialogView.findViewById(R.id.dialog_note_added_grade);
        LinearLayoutCompat listNewGrade = dialogView.findViewById(R.id.list_grades_added);
        AppCompatTextView labelGradeUpdated = dialogView.findViewById(R.id.title_dialog_grade_update);
        LinearLayoutCompat listUpdatedGrade = dialogView.findViewById(R.id.list_grades_updated);

        // Set only by newInstance; if the fragment is created any other way, getArguments()
        // returns null and this line throws.
        ObjectGradeUpdate object = (ObjectGradeUpdate) getArguments().getSerializable(GRADES_OBJECT);

        List<String> yearAdded = object.yearAdded;
        // The plural string is used when more than one entry exists: two years give
        // new_years_added, one gives new_year_added. An empty list hides label and grid with GONE
        // so they take no space. The module section follows the same rule.
        if (!yearAdded.isEmpty()) {
            labelNewYear.setText(yearAdded.size() > 1 ? getString(R.string.new_years_added) : getString(R.string.new_year_added));
            gridView.setAdapter(new StringAdapter(yearAdded));
        } else {
            labelNewYear.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        List<String> moduleAdded = object.moduleAdded;
        if(!moduleAdded.isEmpty()) {
            labelNewModule.setText(moduleAdded.size() > 1 ? getString(R.string.new_modules_added) : getString(R.string.new_module_added));
            gridModuleView.setAdapter(new StringAdapter(moduleAdded));
        }else{
            labelNewModule.setVisibility(View.GONE);
            gridModuleView.setVisibility(View.GONE);
        }

        List<Content> contentAdded = object.contentAdded;
        if (!contentAdded.isEmpty()) {
            labelNewGrades.setText(contentAdded.size() > 1 ? getString(R.string.new_grades_added) : getString(R.string.new_grade_added));

            // One row per added grade. Each row is inflated against the list to get its layout
            // params but not attached, then added by addView, so rows appear in list order.
            for (int i = 0; i < contentAdded.size(); i++) {
                View gradeInflate = LayoutInflater.from(getContext()).inflate(R.layout.row_detail_dialog_grades, listNewGrade,false);
                AppCompatTextView subjectName = gradeInflate.findViewById(R.id.title_grade_item);
                subjectName.setText(contentAdded.get(i).getSubject());

                // Rows in this dialog never show a subtitle.
                gradeInflate.findViewById(R.id.subtitle_grade_item).setVisibility(View.GONE);

                AppCompatTextView gradeView = gradeInflate.findViewById(R.id.grade_grade_item);
                gradeView.setText(contentAdded.get(i).getGrade());

                // A comment is shown only when it is longer than one character; with zero or one
                // character the comment view keeps whatever the row layout defines.
                if(contentAdded.get(i).getComment().length() > 1){
                    String commentText = contentAdded.get(i).getComment();
                    AppCompatTextView commentView = gradeInflate.findViewById(R.id.comment_grade_item);
                    commentView.setText(commentText);
                }

                AppCompatImageView circleBackground = gradeInflate.findViewById(R.id.background_grade_item);

                // resolveAttribute with resolveRefs true leaves the final color value in data
                // rather than a reference. The color is resolved again for each row.
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = typedValue.data;
                // Every status branch, including the fallback, tints the circle with that same
                // primary color using MULTIPLY, so all statuses look alike.
                if (contentAdded.get(i).getStatus().contains("Waiting")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else if (contentAdded.get(i).getStatus().contains("Passed")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else if (contentAdded.get(i).getStatus().contains("Questionnaire")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }

                listNewGrade.addView(gradeInflate);
            }

            // expand is called once, after every row is in the list.
            if(!contentAdded.isEmpty()) {
                AnimationUtils.expand(listNewGrade);
            }
        } else {
            labelNewGrades.setVisibility(View.GONE);
            listNewGrade.setVisibility(View.GONE);
        }

        List<Content> contentUpdated = object.contentUpdated;
        if (!contentUpdated.isEmpty()) {
            // Updated grades use the same row layout and rules as added grades: plural label above
            // one item, no subtitle, comment only past one character, and the circle tinted with
            // colorPrimary.
            labelGradeUpdated.setText(contentUpdated.size() > 1 ? getString(R.string.grades_updated) : getString(R.string.grade_updated));

            for (int i = 0; i < contentUpdated.size(); i++) {
                View gradeInflate = LayoutInflater.from(getContext()).inflate(R.layout.row_detail_dialog_grades, listUpdatedGrade,false);
                AppCompatTextView subjectName = gradeInflate.findViewById(R.id.title_grade_item);
                subjectName.setText(contentUpdated.get(i).getSubject());

                gradeInflate.findViewById(R.id.subtitle_grade_item).setVisibility(View.GONE);

                AppCompatTextView gradeView = gradeInflate.findViewById(R.id.grade_grade_item);
                gradeView.setText(contentUpdated.get(i).getGrade());

                if(contentUpdated.get(i).getComment().length() > 1){
                    String commentText = contentUpdated.get(i).getComment();
                    AppCompatTextView commentView = gradeInflate.findViewById(R.id.comment_grade_item);
                    commentView.setText(commentText);
                }

                AppCompatImageView circleBackground = gradeInflate.findViewById(R.id.background_grade_item);

                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = typedValue.data;
                if (contentUpdated.get(i).getStatus().contains("Waiting")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else if (contentUpdated.get(i).getStatus().contains("Passed")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else if (contentUpdated.get(i).getStatus().contains("Questionnaire")) {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                } else {
                    circleBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }

                listUpdatedGrade.addView(gradeInflate);
            }

            if(!contentUpdated.isEmpty()) {
                AnimationUtils.expand(listUpdatedGrade);
            }
        } else {
            labelGradeUpdated.setVisibility(View.GONE);
            listUpdatedGrade.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * With a retained fragment, the dialog is torn down on a configuration change. Clearing its
     * dismiss message stops that teardown from reaching onDismiss and removing the fragment.
     * Because onCreateDialog always retains, the else branch runs only when no dialog exists; a
     * DialogActivity host is then finished so it does not stay open without the dialog.
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }else if(getActivity() instanceof DialogActivity){
            getActivity().finish();
        }
        super.onDestroyView();
    }

    /**
     * Text adapter that feeds the year and module grids, one string per cell.
     */
    private class StringAdapter extends BaseAdapter {

        private final List<String> items;

        public StringAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the string's hash, so equal strings share an id.
            return items.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new centered view is built on every call and convertView is not reused. The view
            // holds a single line, and text too long for the cell ends in an ellipsis.
            AppCompatTextView textView = new AppCompatTextView(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(items.get(position));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            return textView;
        }
    }

}
