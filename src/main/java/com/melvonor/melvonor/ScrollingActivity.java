package com.melvonor.melvonor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Detail screen: an image in a collapsing app bar above the content. The layout of getLayout() holds
 * collapsing_toolbar (CollapsingToolbarLayout) with collapsing_image and toolbar. Extras: "title"
 * (app bar title), "title_window" (screen title), "orientation" (1 portrait, 2 landscape, 0 as the
 * device), "holder" (the image is loaded by the subclass) and "url" (that image).
 * The enter transition waits until the subclass calls startPostponedEnterTransition().
 */
public abstract class ScrollingActivity extends AppCompatActivity {

    private AppCompatImageView collapsingImageView;

    /**
     * Layout of the screen (see above).
     */
    public abstract int getLayout();

    /**
     * Fills the content once it is in place.
     */
    public abstract void setUpContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().applyTheme(this);
        super.onCreate(savedInstanceState);
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(getLayout());
        postponeEnterTransition();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title_window"));
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("title"));
        collapsingImageView = findViewById(R.id.collapsing_image);

        setUpContent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public AppCompatImageView getCollapsingImageView() {
        return collapsingImageView;
    }

    public boolean isPlaceholder() {
        return getIntent().getBooleanExtra("holder", false);
    }

    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    public Config getApp() {
        return (Config) getApplicationContext();
    }

    /**
     * Puts the extra extraKey into text, or hides row when the extra is missing or empty.
     */
    public void setDataSafely(String extraKey, AppCompatTextView text, View row) {
        String data = getIntent().getStringExtra(extraKey);
        if (data == null || data.isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            text.setText(data);
            row.setVisibility(View.VISIBLE);
        }
    }
}
