/*
 * Builds a share chooser for a post whose text is the post's plain-text title followed by its
 * link.
 */
package org.pridevan.civilmac.util;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import org.pridevan.civilmac.model.Post;

public class ShareUtil {

    /**
     * A chooser over a plain-text ACTION_SEND carrying the post's title and link.
     */
    public static Intent getShareIntent(Post post, Context context) {
        // HTML in the title is decoded to plain text, and a null title becomes an empty subject.
        String title = post.title != null ? Html.fromHtml(post.title).toString() : "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + post.link);
        // "Compartir" is the title shown on the chooser.
        return Intent.createChooser(intent, "Compartir");
    }
}
