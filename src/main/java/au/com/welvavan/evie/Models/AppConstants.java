package au.com.welvavan.evie.Models;

/**
 * Every server address the app calls. All of them hang off one base address, which defaults to
 * the server stand-in on this machine and can be pointed elsewhere with the system property
 * {@code evie.server}.
 */
public final class AppConstants {

    public static final String BASE_URL = System.getProperty("evie.server", "http://localhost:8089/");

    // Project data (the launcher and the refresh button).
    public static final String PROJECT_LIST_URL = BASE_URL + "api/projects";
    public static final String PROJECT_DATA_URL = BASE_URL + "api/project";

    // Pages and content.
    public static final String PAGE_ACCESS_URL = BASE_URL + "api/page/access";
    public static final String STATUS_URL = BASE_URL + "api/status";
    public static final String PROFILE_URL = BASE_URL + "api/profile";
    /** Body: base request + "value", a profile's LinkedIn field; the reply names the address to open. */
    public static final String LINKEDIN_URL = BASE_URL + "api/linkedin";
    public static final String SESSIONS_URL = BASE_URL + "api/sessions";
    public static final String ALERTS_URL = BASE_URL + "api/alerts";
    public static final String ARTICLES_PATH = BASE_URL + "api/articles";
    public static final String FEEDBACK_ENDPOINT = BASE_URL + "api/feedback";
    public static final String EMAIL_DOCUMENT_URL = BASE_URL + "api/document/email";
    public static final String DOCUMENT_URL_PREFIX = BASE_URL + "files/";

    // Comments and statuses.
    public static final String GET_COMMENTS_URL = BASE_URL + "api/comments";
    public static final String POST_COMMENT_URL = BASE_URL + "api/comments/post";
    public static final String UPLOAD_COMMENT_URL = BASE_URL + "api/comments/upload";
    /** Body: base request + "commentId"; only the comment's author may delete it. */
    public static final String DELETE_COMMENT_URL = BASE_URL + "api/comments/delete";
    public static final String REPORT_COMMENT_URL = BASE_URL + "api/comments/report";
    public static final String IMAGE_UPLOAD_PATH = BASE_URL + "api/profile/image";

    // Device, codes and notifications.
    public static final String DEVICE_REGISTER_ENDPOINT = BASE_URL + "api/device/register";
    public static final String NOTIFICATION_READ_ENDPOINT = BASE_URL + "api/notification/read";
    public static final String BADGE_ENDPOINT = BASE_URL + "api/badge";
    public static final String KIOSK_ENDPOINT = BASE_URL + "api/kiosk";
    public static final String ACCESS_CODE_ENDPOINT = BASE_URL + "api/scan";
    public static final String accessCodeUrl = BASE_URL + "api/accesscode";
    public static final String pageUrlPrefix = BASE_URL + "site/";

    // Images: module images by name ("t_" + name is the thumbnail); %s is the project code.
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
    public static final String PROFILE_IMAGE_URL = BASE_URL + "images/%s/profiles/";
    public static final String POST_IMAGE_URL = BASE_URL + "images/%s/posts/";

    // Web pages shown in the app; the caller appends the user's query suffix.
    public static final String WEB_PAGE_URL = BASE_URL + "web/messages";
    /** Body: base request + "text", with "threadId", or "recipientId" (a public id) for a new thread. */
    public static final String SEND_MESSAGE_URL = BASE_URL + "api/messages/send";
    public static final String PAGE_PATH = BASE_URL + "web/profile-image";
    public static final String NOTIFICATION_CATEGORIES_PATH = BASE_URL + "web/notification-categories";
    /** Session results page: the session id, then the user's query suffix. */
    public static final String SESSION_RESULTS_URL = BASE_URL + "web/results/%s%s";
    /** The weather page's attribution link: the forecast of the project's place. */
    public static final String FORECAST_PAGE_URL = BASE_URL + "web/forecast";

    private AppConstants() {
    }
}
