/*
 * Shows the student card in a dialog. Each creation of the view starts a StudentCardEndpoint
 * request against that view, and each swipe starts another one that is handed the previous Call.
 * The newest Call is kept in a field so that it can be cancelled when the view is torn down.
 */
package com.melvonor.melvonor.endpoint.studentcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.config.Config;

import retrofit2.Call;

/**
 * Dialog showing the student card, drawn by StudentCardEndpoint; a swipe generates it again.
 */
public class StudentCardFragment extends DialogFragment {

    /**
     * One endpoint per dialog, reused by every refresh.
     */
    private final StudentCardEndpoint endpoint = new StudentCardEndpoint();
    private Call call;

    public static StudentCardFragment newInstance() {
        return new StudentCardFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_card, container, false);
        Config config = (Config) requireContext().getApplicationContext();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        // The field takes the Call returned by each refresh, so onDestroyView cancels the newest
        // request.
        swipeRefreshLayout.setOnRefreshListener(() -> call = endpoint.callData(rootView, config, this, call));
        call = endpoint.callData(rootView, config, this, call);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the latest request once the view is gone.
        if (call != null) call.cancel();
        super.onDestroyView();
    }
}
