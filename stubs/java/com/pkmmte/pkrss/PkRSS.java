// Stand-in for the PkRSS library (com.pkmmte.pkrss, not served): fetches an RSS 2.0 or Atom feed over
// HTTP on a background thread, parses its items into Articles and reports to the Callback. The
// method names are those the app's callers use: with(ctx).load(url).callback(cb).async().
package com.pkmmte.pkrss;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PkRSS {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final String[] DATE_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss zzz", "d MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};

    private static PkRSS singleton;

    /**
     * The context is ignored in this stub, which builds a bare singleton; the library's
     * with(Context) hands the context to its builder for its own setup.
     */
    public static synchronized PkRSS with(Context context) {
        if (singleton == null) {
            singleton = new PkRSS();
        }
        return singleton;
    }

    /** A request for the feed at url. */
    public RequestCreator load(String url) {
        return new RequestCreator(url);
    }

    public static class RequestCreator {
        private final String url;
        private Callback callback;

        RequestCreator(String url) {
            this.url = url;
        }

        public RequestCreator callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** Loads the feed on a background thread. */
        public void async() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPreload();
                    }
                    List<Article> articles;
                    try {
                        // This stub fetches and parses the feed anew on every async() call and
                        // keeps nothing between calls, unlike the library, which caches loaded
                        // articles and offers skipCache() to bypass them.
                        articles = fetch(url);
                    } catch (IOException | XmlPullParserException | RuntimeException e) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onLoaded(articles);
                    }
                }
            }, "PkRSS").start();
        }
    }

    static List<Article> fetch(String url) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Parses RSS 2.0 items and Atom entries; names keep their prefixes (content:encoded, dc:creator). */
    static List<Article> parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        List<Article> articles = new ArrayList<>();
        Article article = null;
        boolean atom = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG && article != null && ("item".equals(name) || "entry".equals(name))) {
                finish(article);
                articles.add(article);
                article = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("item".equals(name) || "entry".equals(name)) {
                article = new Article();
                atom = "entry".equals(name);
            } else if (article != null) {
                readField(parser, name, article, atom);
            }
        }
        return articles;
    }

    private static void readField(XmlPullParser parser, String name, Article article, boolean atom) throws IOException, XmlPullParserException {
        switch (name) {
            case "title":
                article.title = readText(parser).trim();
                break;
            case "description":
            case "summary":
                article.description = readText(parser).trim();
                break;
            case "content:encoded":
            case "content":
                article.content = readText(parser).trim();
                break;
            case "dc:creator":
            case "name": // Atom: author/name
                article.author = readText(parser).trim();
                break;
            case "author":
                // RSS gives the author as text; Atom nests a name element, read when reached
                if (!atom) {
                    article.author = readText(parser).trim();
                }
                break;
            case "pubDate":
            case "dc:date":
            case "published":
                article.date = parseDate(readText(parser).trim());
                break;
            case "updated":
                if (article.date == 0) {
                    article.date = parseDate(readText(parser).trim());
                }
                break;
            case "enclosure":
            case "media:content":
            case "media:thumbnail":
                String type = parser.getAttributeValue(null, "type");
                String link = parser.getAttributeValue(null, "url");
                if (article.image == null && link != null && (type == null || type.startsWith("image"))) {
                    article.image = Uri.parse(link);
                }
                break;
            default:
                break;
        }
    }

    /** The text inside the current element, nested elements' text included; ends on its end tag. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString();
    }

    /** Fills what the feed left out: content from the summary, a plain-text summary, an image from the HTML. */
    private static void finish(Article article) {
        String html = article.content != null ? article.content : article.description;
        if (article.content == null) {
            article.content = article.description;
        }
        if (article.image == null) {
            Matcher m = IMG_SRC.matcher(html);
            if (m.find()) {
                article.image = Uri.parse(m.group(1));
            }
        }
        article.description = Html.fromHtml(article.description).toString().replace('\uFFFC', ' ').trim();
    }

    private static long parseDate(String text) {
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(text).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        return 0;
    }
}
