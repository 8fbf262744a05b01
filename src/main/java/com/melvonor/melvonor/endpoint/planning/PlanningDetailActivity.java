/*
 * Shows one planning event's details in ScrollingActivity's collapsing-toolbar screen, reading
 * each value from intent extras under the public keys below. setUpContent fills the time, teacher,
 * locations, timezone and description rows. A teacher UID makes the teacher name open the
 * directory. A visio or LMS link becomes a row that opens on tap and copies to the clipboard on
 * long press. Teacher-row and link taps share one 500 ms debounce timestamp. The header shows the
 * campus image, or for a placeholder a load with an empty URL, then a load of getUrl() 500 ms
 * later.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.ScrollingActivity;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.DirectoryWrapper;
import com.bumptech.glide.request.target.Target;

import ly.count.android.sdk.Countly;

public class PlanningDetailActivity extends ScrollingActivity {

    private static final String TAG = "PlanningDetailActivity";

    /**
     * Intent extra keys under which callers put the event's values.
     */
    public static final String TIME = "TIME";
    public static final String TEACHER = "TEACHER";
    public static final String TEACHER_UID = "TEACHER_UID";
    public static final String LOCATIONS = "LOCATIONS";
    public static final String TIMEZONE = "TIMEZONE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LINKS = "LINKS";
    public static final String LMS = "LMS";
    /**
     * Cached from isPlaceholder() at the start of setUpContent.
     */
    private boolean isPlaceholder = false;

    private int height = 0;
    private CustomTabsIntent customTabsIntent;
    /**
     * Starts at construction time, so taps within the first 500 ms after the activity is created
     * are ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Minimum milliseconds between two accepted taps, shared by the teacher row and openLink.
     */
    private static final long CLICK_TIME_INTERVAL = 500;
    private AppCompatImageView collapsingImageView;

    @Override
    public int getLayout() {
        return R.layout.activity_detail_planning;
    }

    @Override
    public void setUpContent() {
        collapsingImageView = getCollapsingImageView();
        isPlaceholder = isPlaceholder();

        final LinearLayoutCompat timeRow = findViewById(R.id.time_row);
        AppCompatTextView time = findViewById(R.id.time_text);
        // setDataSafely receives the extra key together with the text view and its enclosing row.
        setDataSafely(TIME, time, timeRow);

        final LinearLayoutCompat teacherRow = findViewById(R.id.teachers_row);
        final AppCompatTextView teachers = findViewById(R.id.teachers_text);
        setDataSafely(TEACHER, teachers, teacherRow);

        final LinearLayoutCompat locationRow = findViewById(R.id.locations_row);
        AppCompatTextView locations = findViewById(R.id.locations_text);
        setDataSafely(LOCATIONS, locations, locationRow);

        CardView timezoneRow = findViewById(R.id.timezone_row);
        AppCompatTextView timezone = findViewById(R.id.timezone_text);
        setDataSafely(TIMEZONE, timezone, timezoneRow);

        final LinearLayoutCompat descriptionRow = findViewById(R.id.description_row);
        final AppCompatTextView description = findViewById(R.id.description_text);
        setDataSafely(DESCRIPTION, description, descriptionRow);


        // Primary theme colour, passed to both image loads on the placeholder path.
        ColorDrawable drawable = new ColorDrawable(Tools.colorAttribute(getApplicationContext(), R.attr.colorPrimary));

        if (getIntent().hasExtra(TEACHER_UID)) {
            final String teacherId = getIntent().getStringExtra(TEACHER_UID);
            // An empty UID leaves the teacher text plain and not clickable.
            if (!teacherId.isEmpty()) {
                teachers.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAppThemeAccent));
                // ORing keeps the existing paint flags while adding the underline.
                teachers.setPaintFlags(teachers.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                teacherRow.setOnClickListener(v -> {
                    long currentTime = System.currentTimeMillis();
                    // Example: with lastClickTime at 1000 ms, a tap at 1300 ms is dropped, while
                    // one at 1500 ms is accepted and becomes the new lastClickTime.
                    if (currentTime - lastClickTime >= CLICK_TIME_INTERVAL) {
                        // Count user
                        if (new CountlyWrapper().isCountlyAvailable(getApplicationContext())) {
                            Countly.sharedInstance().events().recordEvent(getString(R.string.countly_planning_details_contact));
                        }
                        lastClickTime = currentTime;
                        DirectoryWrapper.INSTANCE.goToDetailDirectory(this, teacherId);
                    }
                });
            }
        }

        // Built once here and reused by every link click in openLink.
        customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorAppThemePrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorAppThemeAccent))
                .setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
                .addDefaultShareMenuItem()
                .setShowTitle(true)
                .enableUrlBarHiding()
                .build();

        final LinearLayoutCompat linkRow = findViewById(R.id.link_row);

        // The row is hidden both when the extra is missing and when it is empty.
        if (getIntent().hasExtra(LINKS)) {
            final String link = getIntent().getStringExtra(LINKS);
            if (!link.isEmpty()){
                final AppCompatTextView linkText = findViewById(R.id.link_title);
                // "Visio" is only the clipboard label; the link itself is the copied text.
                addRowLinkable(link, linkRow, linkText, ClipData.newPlainText("Visio", link));
            } else {
                linkRow.setVisibility(View.GONE);
            }
        } else {
            linkRow.setVisibility(View.GONE);
        }

        final LinearLayoutCompat lmsRow = findViewById(R.id.lms_row);

        if (getIntent().hasExtra(LMS)) {
            final String lms = getIntent().getStringExtra(LMS);
            if (!lms.isEmpty()){
                final AppCompatTextView linkText = findViewById(R.id.lms_title);
                addRowLinkable(lms, lmsRow, linkText, ClipData.newPlainText("Link", lms));
            } else {
                lmsRow.setVisibility(View.GONE);
            }
        } else {
            lmsRow.setVisibility(View.GONE);
        }

        // A non-placeholder header uses the campus drawable and resumes the postponed enter
        // transition at once.
        if (!isPlaceholder) {
            getCollapsingImageView().setImageDrawable(ContextCompat.getDrawable(this, getApp().getCampusRes()));
            startPostponedEnterTransition();
        } else {
            String url = getUrl();
            // The empty-URL load runs first with the colour drawable; the real URL is loaded 500
            // ms later into the same image view.
            new GlideUtils(this, "").loadTarget(
                    GlideUtils.TargetCallback.ofScrollingActivity(this, collapsingImageView, isPlaceholder(), Target.SIZE_ORIGINAL),
                    drawable);
            new Handler().postDelayed(() -> {
                new GlideUtils(this, url).loadTarget(
                        GlideUtils.TargetCallback.ofScrollingActivity(this, collapsingImageView, isPlaceholder(), Target.SIZE_ORIGINAL),
                        drawable);
                // The transition name is applied again after the delayed load, as it is below for
                // the immediate path.
                ViewCompat.setTransitionName(getCollapsingImageView(), getString(R.string.animation_scrolling_activity_img));
            }, 500);
        }

        ViewCompat.setTransitionName(getCollapsingImageView(), getString(R.string.animation_scrolling_activity_img));
    }

    private void addRowLinkable(final String content, final LinearLayoutCompat layout, final AppCompatTextView text, final ClipData data) {
        layout.setVisibility(View.VISIBLE);
        // Underlines the label's existing text, taken from the layout, not the link content.
        SpannableString spannableString = new SpannableString(text.getText());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        text.setText(spannableString);
        layout.setOnClickListener(v -> openLink(content));
        // Returning true consumes the long press, so the click listener does not also fire.
        layout.setOnLongClickListener(v -> {
            copyToClip(v.getContext(), data);
            return true;
        });
    }

    /**
     * Shares lastClickTime with the teacher row, so a link tap within 500 ms of a teacher tap is
     * dropped as well.
     */
    private void openLink(String content) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_TIME_INTERVAL)
            return;
        lastClickTime = currentTime;
        String url = content;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // The flag is ORed into the shared intent on every call; repeating it changes nothing.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_visio, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the primary clip with the given data and confirms it with a short toast.
     */
    private void copyToClip(Context context, ClipData clipData) {
        Toast toaster = Toast.makeText(context, R.string.copy_link, Toast.LENGTH_SHORT);
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipData);
        toaster.show();
    }
}
