package com.franmontiel.attributionhelper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.franmontiel.attributionhelper.entities.Attribution;
import com.franmontiel.attributionhelper.entities.Library;
import com.franmontiel.attributionhelper.entities.License;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AttributionPresenter (com.franmontiel:AttributionPresenter is not served here): shows
 * the collected attributions in an AlertDialog, one block per entry with its name, copyright
 * notices, licences and website.
 */
public class AttributionPresenter {

    private final Context context;
    private final List<Attribution> attributions;

    private AttributionPresenter(Context context, List<Attribution> attributions) {
        this.context = context;
        this.attributions = Collections.unmodifiableList(attributions);
    }

    /**
     * Text of the dialog: the entries in the order they were added, separated by a blank line.
     */
    private String getText() {
        StringBuilder text = new StringBuilder();
        for (Attribution attribution : attributions) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(attribution.getName());
            for (String notice : attribution.getCopyrightNotices()) {
                text.append('\n').append(notice);
            }
            for (License license : attribution.getLicenses()) {
                text.append('\n').append(license.getLicenseName())
                        .append(" (").append(license.getLicenseUrl()).append(')');
            }
            if (attribution.getWebsite() != null) {
                text.append('\n').append(attribution.getWebsite());
            }
        }
        return text.toString();
    }

    /**
     * This stub shows every attribution as one plain-text message with an OK button. The library's
     * dialog lists each attribution as its own item, and tapping a licence opens its text.
     */
    public AlertDialog showDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(getText())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private final List<Attribution> attributions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addAttributions(Attribution... attributions) {
            Collections.addAll(this.attributions, attributions);
            return this;
        }

        public Builder addAttributions(Library... libraries) {
            for (Library library : libraries) {
                attributions.add(library.getAttribution());
            }
            return this;
        }

        public AttributionPresenter build() {
            return new AttributionPresenter(context, new ArrayList<>(attributions));
        }
    }
}
