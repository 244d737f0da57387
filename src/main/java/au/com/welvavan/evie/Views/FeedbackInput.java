package au.com.welvavan.evie.Views;

/**
 * The answer input of one feedback question.
 */
public interface FeedbackInput {

    boolean hasAnswer();

    /** The answer as sent to the server. */
    Object getData();

    void reset();
}
