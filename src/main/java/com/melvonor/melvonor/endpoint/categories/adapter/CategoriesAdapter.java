package com.melvonor.melvonor.endpoint.categories.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists knowledge-base categories with the title and content of their first translation. When
 * code is non-zero, row 0 is a status card showing the message and the categories follow it;
 * RESPONSE_NULL comes with an empty list, so the card is the only row.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoriesResponse> categories;
    private final Context context;
    private Integer code = 0;
    private String message = "";
    private String query = "";

    /**
     * isPrivate tells a logged-in user's list from the public one; the list is already filtered
     * for that audience (FiltersUtils.filterVisibilityCategories), so rows look the same.
     */
    public CategoriesAdapter(List<CategoriesResponse> categories, Context context, boolean isPrivate) {
        this.categories = categories;
        this.context = context;
    }

    public CategoriesAdapter(List<CategoriesResponse> categories, Context context, Integer code, String message, boolean isPrivate) {
        this(categories, context, isPrivate);
        this.code = code;
        this.message = message;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Tools.TYPE_INTERNET_CARD) {
            return new InternetCardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_internet_card_failure, parent, false));
        }
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_categories, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Tools.TYPE_INTERNET_CARD) {
            ((InternetCardViewHolder) holder).getInternet().setText(message);
            return;
        }
        CategoriesResponse.Translation translation = categories.get(code != 0 ? position - 1 : position).getTranslations().get(0);
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.title.setText(highlight(Tools.convertFromHtml(context, translation.getTitle())));
        viewHolder.content.setText(highlight(Tools.convertFromHtml(context, translation.getContent())));
    }

    @Override
    public int getItemViewType(int position) {
        return (code != 0 && position == 0) ? Tools.TYPE_INTERNET_CARD : Tools.TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return code != 0 ? categories.size() + 1 : categories.size();
    }

    /**
     * Replaces the list and the query and redraws every row; matches of the query are underlined.
     */
    public void setFilter(List<CategoriesResponse> categories, String query) {
        this.categories = categories;
        this.query = query;
        notifyDataSetChanged();
    }

    private CharSequence highlight(CharSequence text) {
        if (query.isEmpty()) return text;
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), 0);
        }
        return spannable;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView title;
        final AppCompatTextView content;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_category);
            content = itemView.findViewById(R.id.content_category);
        }
    }
}
