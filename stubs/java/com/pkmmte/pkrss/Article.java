// Stand-in for PkRSS's Article (com.pkmmte.pkrss, not served): one item of an RSS or Atom feed. The
// getters have the library's names.
package com.pkmmte.pkrss;

import android.net.Uri;

public class Article {
    Uri image;
    String title = "";
    String description = "";
    String content;
    String author = "";
    long date;

    /** The item's image (enclosure, media element or the first img of its text), or null. */
    public Uri getImage() {
        return image;
    }

    /** The title. */
    public String getTitle() {
        return title;
    }

    /** The summary as plain text. */
    public String getDescription() {
        return description;
    }

    /** The full HTML content (the summary's HTML when the feed gives no content). */
    public String getContent() {
        return content;
    }

    /** The author. */
    public String getAuthor() {
        return author;
    }

    /** The publication time in ms since 1970, 0 if the feed gives none. */
    public long getDate() {
        return date;
    }
}
