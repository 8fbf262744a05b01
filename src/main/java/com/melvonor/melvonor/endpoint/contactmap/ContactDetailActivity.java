package com.melvonor.melvonor.endpoint.contactmap;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.ScrollingActivity;
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactModel;
import com.melvonor.melvonor.utils.config.ContactConfig;

/**
 * Detail screen of one campus: its picture in the app bar, then its rows (address, mail, phone,
 * hours). Extra "id" is the campus index in ContactConfig.getContacts().
 */
public class ContactDetailActivity extends ScrollingActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_detail_contact;
    }

    @Override
    public void setUpContent() {
        ContactModel contact = new ContactConfig(this).getContacts().get(getIntent().getIntExtra("id", 0));

        LinearLayoutCompat rows = findViewById(R.id.contact_rows);
        for (ContactModel.ContactRowModel row : contact.getContactRows()) {
            LinearLayoutCompat item = row.render(this);
            if (item != null) rows.addView(item);
        }

        getCollapsingImageView().setImageDrawable(contact.getImg());
        ViewCompat.setTransitionName(getCollapsingImageView(), getString(R.string.animation_scrolling_activity_img));
        startPostponedEnterTransition();
    }
}
