/*
 * Builds a screen whose only content is a spinner, then fetches the contact JSON on a background
 * thread. Back on the UI thread, it fills the spinner with the reply's subject areas through
 * SpinnerAdapter. A failed request leaves the spinner with no adapter and nothing to show.
 */
package com.garretor.gogetterapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Spinner;

import com.garretor.gogetterapp.adapter.SpinnerAdapter;
import com.garretor.gogetterapp.http.Utility;
import com.garretor.gogetterapp.model.ContactUsModel;

import java.io.IOException;

/**
 * Contact screen: the subject areas of the server's contact reply in a spinner.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is built in code rather than from a layout, so it is the content view's only
        // child.
        final Spinner spinner = new Spinner(this);
        setContentView(spinner);
        new AsyncTask<Void, Void, ContactUsModel>() {
            @Override
            protected ContactUsModel doInBackground(Void... voids) {
                try {
                    return Utility.getJson(ContactUsActivity.this, "contact.json", ContactUsModel.class);
                } catch (IOException e) {
                    // A network failure becomes null here, and onPostExecute treats null as
                    // nothing to show.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ContactUsModel model) {
                if (model != null) {
                    spinner.setAdapter(new SpinnerAdapter(ContactUsActivity.this, model.getContactDetail().getSubjectArea()));
                }
            }
        }.execute();
    }
}
