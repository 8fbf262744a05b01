/*
 * Launches the app from its launcher activity, then prints the back-end URL property, the screen's
 * class and title, and every non-empty text of the visible view tree. It also prints the visible
 * submenu items of the first NavigationView and the tab titles of the first visible TabLayout,
 * then draws the decor view into target/first-screen.png. print and find both walk the view tree
 * depth first from the decor view.
 */
package com.melvonor.melvonor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the back-end replacement starts, the app is launched from its
 * LAUNCHER activity under Robolectric, and what the first screen shows is printed and saved as
 * target/first-screen.png. Not part of the test run (surefire runs *Test classes only).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        waitUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        // Prints "null" when the melvonor.api.url system property is not set.
        System.out.println("Back end: " + System.getProperty("melvonor.api.url"));
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - title: " + screen.getTitle());
        print(root);
        // Gives null when the screen has no drawer, and the block below is then skipped.
        NavigationView drawer = find(root, NavigationView.class);
        if (drawer != null) {
            Menu menu = drawer.getMenu();
            // Only top-level items that have a submenu print anything; each visible submenu item
            // prints as "Drawer: group / item".
            for (int i = 0; i < menu.size(); i++)
                for (int j = 0; menu.getItem(i).hasSubMenu() && j < menu.getItem(i).getSubMenu().size(); j++)
                    if (menu.getItem(i).getSubMenu().getItem(j).isVisible())
                        System.out.println("Drawer: " + menu.getItem(i).getTitle() + " / " + menu.getItem(i).getSubMenu().getItem(j).getTitle());
        }
        TabLayout tabs = find(root, TabLayout.class);
        // The null and visibility checks come first in the loop condition, so a missing or hidden
        // TabLayout prints no tabs and never reaches getTabCount.
        for (int i = 0; tabs != null && tabs.getVisibility() == View.VISIBLE && i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Skips INVISIBLE and GONE views together with their whole subtree. It also skips the
     * NavigationView's children, so drawer entries print only once, through the menu loop.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup && !(view instanceof NavigationView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Pre-order search that checks the view itself before its children in index order, so it
     * returns the first match found along the earliest branch, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
