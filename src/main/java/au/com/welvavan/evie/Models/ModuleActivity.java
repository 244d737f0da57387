package au.com.welvavan.evie.Models;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The activity that hosts the app's pages. Pages, the router and the page loader reach it through
 * this interface.
 */
public interface ModuleActivity {

    /**
     * Shows a page in place of the current one; position is the caller's depth in the page stack.
     * With addToBackStack, back returns to the page replaced.
     */
    void addPage(Fragment fragment, int position, Boolean addToBackStack);

    /** Whether pages are laid out for a tablet (list and detail side by side). */
    boolean hasTabletLayout();

    /** Whether pages are shown inside another page rather than on their own. */
    boolean isEmbedded();

    /** Whether the system navigation bar is hidden, so pages need no room for it. */
    boolean isNavigationHidden();

    Context getHostContext();

    /** Called once the project data is loaded and the host can show pages. */
    void onInitialized();

    /** A modal progress indicator; a null or empty message shows the project's loading text. */
    void showProgress(String message, boolean cancelable);

    void hideProgress();

    void showMessage(String title, String message);

    /** Opens the comments of an item. */
    void openComment(int templateId, int moduleId);

    /** Opens one comment thread by its public id. */
    void openCommentById(String commentId);

    /** Rebuilds the main menu, after the user's state changed. */
    void refreshMenu();

    /** Leaves this project for the project with that public id. */
    void goToProject(String projectPublicId);
}
