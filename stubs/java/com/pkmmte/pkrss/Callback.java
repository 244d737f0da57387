// Stand-in for PkRSS's Callback (com.pkmmte.pkrss, not served). All three methods
// are called on the loading thread, not the main thread.
package com.pkmmte.pkrss;

import java.util.List;

public interface Callback {
    /** Loading starts. */
    void onPreload();

    /** The feed was fetched and parsed. */
    void onLoaded(List<Article> articles);

    /** The feed could not be fetched or parsed. */
    void onLoadFailed();
}
