package com.melvonor.melvonor.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.endpoint.Endpoint;

import java.util.ArrayList;

public interface UiWrapperInterface {

    /**
     * Fragment of the page at position.
     */
    Fragment getFragmentAtPosition(int position, ArrayList<Endpoint<?>> endpoints, Context context);

    /**
     * Fragment of the page at position, handed data; data must not be null.
     */
    Fragment getFragmentAtPosition(int position, ArrayList<Endpoint<?>> endpoints, Context context, Object data);

    int getDrawableByType(Context context, String type);

    String getTypeByTypeKey(Context context, String type);

    void getCurrentFragment(Fragment fragment, int position);
}
