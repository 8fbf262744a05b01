package com.melvonor.melvonor.utils.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.melvonor.melvonor.ScrollingActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the image at url with Glide.
 */
public class GlideUtils {

    private final Context context;
    private final String url;

    public GlideUtils(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Loads the image into the view; the placeholder shows while loading and when the load fails.
     */
    public void loadImage(AppCompatImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads the image cropped to a circle, framed by a ring of borderPx in color. The placeholder,
     * also cropped, shows while loading and when url is not a loadable image.
     */
    public void loadCircleImage(AppCompatImageView imageView, int placeholder, int borderPx, int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(color);
        imageView.setBackground(ring);
        imageView.setPadding(borderPx, borderPx, borderPx, borderPx);
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder))
                .error(Glide.with(context).load(placeholder).apply(RequestOptions.circleCropTransform()))
                .into(imageView);
    }

    /**
     * Loads the image into target; the placeholder shows while loading and when the load fails.
     * Nothing is loaded for an activity that is already destroyed.
     */
    public void loadTarget(Target<Drawable> target, Drawable placeholder) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(target);
    }

    /**
     * Glide targets that put the result into a view and go on with the activity.
     */
    public static class TargetCallback extends CustomTarget<Drawable> {

        private final ScrollingActivity activity;
        private final AppCompatImageView imageView;
        private final boolean isPlaceholder;

        private TargetCallback(ScrollingActivity activity, AppCompatImageView imageView, boolean isPlaceholder, int size) {
            super(size, size);
            this.activity = activity;
            this.imageView = imageView;
            this.isPlaceholder = isPlaceholder;
        }

        /**
         * Target for the header image of a detail screen: the loaded picture, or on failure the
         * placeholder while the screen shows one, goes into imageView, then the postponed enter
         * transition resumes.
         */
        public static TargetCallback ofScrollingActivity(ScrollingActivity activity, AppCompatImageView imageView, boolean isPlaceholder, int size) {
            return new TargetCallback(activity, imageView, isPlaceholder, size);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            imageView.setImageDrawable(resource);
            activity.startPostponedEnterTransition();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (isPlaceholder || imageView.getDrawable() == null) {
                imageView.setImageDrawable(errorDrawable);
            }
            activity.startPostponedEnterTransition();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            imageView.setImageDrawable(placeholder);
        }
    }
}
