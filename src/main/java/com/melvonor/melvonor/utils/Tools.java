package com.melvonor.melvonor.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: status codes, view types, text and view utilities.
 */
public class Tools {

    /**
     * Status codes of the adapters. 0 means "no status row", so these are non-zero and distinct.
     */
    public static final int RESPONSE_NULL = 1;
    public static final int NO_INTERNET = 2;
    public static final int ON_FAILURE = 3;

    /**
     * RecyclerView view types: a data row, a message row and a status card.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_INTERNET = 1;
    public static final int TYPE_INTERNET_CARD = 2;

    private Tools() {
    }

    /**
     * Converts HTML text to a styled text; null is read as an empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned convertFromHtml(Context context, String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * Sets the three texts and underlines every literal, case-insensitive match of query in each.
     */
    public static void underlineText(Context context, AppCompatTextView first, AppCompatTextView second,
                                     AppCompatTextView third, String query,
                                     String firstText, String secondText, String thirdText) {
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        first.setText(underline(pattern, firstText));
        second.setText(underline(pattern, secondText));
        third.setText(underline(pattern, thirdText));
    }

    private static SpannableString underline(Pattern pattern, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            // An empty query matches empty ranges only, which mark nothing
            if (matcher.end() > matcher.start()) {
                spannable.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), 0);
            }
        }
        return spannable;
    }

    /**
     * Shows a long message at the bottom; callers keep the returned bar to dismiss it early.
     */
    public static Snackbar displaySnackBar(View view, int stringRes) {
        Snackbar snackbar = Snackbar.make(view, stringRes, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar displaySnackBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    /**
     * Hides the tab strip of the fragment's activity, for sections with a single page. A null
     * fragment or a detached one is ignored.
     */
    public static void removeToolbar(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) return;
        View tabs = fragment.getActivity().findViewById(R.id.tabs);
        if (tabs != null) {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the fragment the user sees, or null. A ViewPager keeps its neighbour pages visible,
     * so the page must also be the one whose menu is shown.
     */
    @SuppressWarnings("deprecation")
    public static Fragment getVisibleFragment(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.isMenuVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Walks the wrapper chain of the context up to its activity, or null when there is none.
     */
    public static AppCompatActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Capitalises the first letter of every word, e.g. "lundi 5 mars" gives "Lundi 5 Mars".
     */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            builder.append(wordStart ? c.toUpperCase(Locale.getDefault()) : c);
            wordStart = Character.isWhitespace(text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Resolves a color attribute from the theme of the given context, or from the application
     * theme of the manifest when that context has no such attribute (the application context).
     */
    public static int colorAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            Resources.Theme theme = context.getResources().newTheme();
            theme.applyStyle(context.getApplicationInfo().theme, true);
            theme.resolveAttribute(attr, typedValue, true);
        }
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return typedValue.resourceId != ResourcesCompat.ID_NULL ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Deletes a file or a directory with all its content.
     */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }
}
