/*
 * Builds the about screen: the toolbar with an up arrow, the app name with its version, and one
 * TextView holding three tappable lines separated by blank lines. Each line carries the span that
 * opens its target, and the up arrow acts as back.
 */
package au.org.lorsarex.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.listeners.ExternalLinkSpan;
import app.ui.listeners.PolicyLinkSpan;
import app.ui.listeners.ProgressActivity;

import au.org.lorsarex.R;

/**
 * About the app: name and version, and links to the privacy policy, the terms of use and the data
 * provider, each opened in the in-app browser by its span.
 */
public final class AboutActivity extends ProgressActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.about_section_title);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " 2.0.1");

        int color = ContextCompat.getColor(this, R.color.about_link);
        SpannableStringBuilder links = new SpannableStringBuilder();
        // The two PolicyLinkSpans differ only in their last argument: 0 here and 1 for the terms
        // of use.
        append(links, getString(R.string.about_privacy_policy), new PolicyLinkSpan(this, color, 0));
        links.append("\n\n");
        append(links, getString(R.string.about_terms_of_use), new PolicyLinkSpan(this, color, 1));
        links.append("\n\n");
        append(links, getString(R.string.about_data_provider), new ExternalLinkSpan(this, "https://provider.example", color));
        TextView linksView = findViewById(R.id.about_links);
        linksView.setText(links);
        // Taps on the text reach the spans only through this movement method.
        linksView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span covers exactly the text just added. For example, a builder of length 10 plus a
     * 5-character text gets a span from 10 to 15. EXCLUSIVE_EXCLUSIVE keeps the later "\n\n" out
     * of it.
     */
    private static void append(SpannableStringBuilder builder, String text, Object span) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
