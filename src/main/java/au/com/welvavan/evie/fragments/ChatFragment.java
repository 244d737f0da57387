/*
 * Shows one message thread and keeps it current. populateLayout adds a reply bar at the bottom,
 * then either draws the thread JSON it was given or shows a spinner and starts a ChatThreadTask.
 * onThreadsLoaded takes a list of the user's threads, picks the wanted one (by thread id,
 * otherwise by a message from recipientId), and draws it with showThread, one bubble per message.
 * The refresh runs while resumed: onResume and every call to onThreadsLoaded post refreshTask five
 * seconds ahead, and onPause removes it. messageId is shared state: it is set from the given JSON,
 * from the chosen thread and from a send reply, and it decides both the lookup and the send
 * target.
 */
package au.com.welvavan.evie.fragments;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One conversation of the user's messages, oldest message first, the user's own on the right.
 * The thread comes whole from the messages page (setMessages), or is looked up there by its id
 * (setMessageId, from a message notification) or by the other person (setRecipientId). The user
 * writes in it from the field below, and while it shows it loads the thread again every 5 seconds.
 */
public class ChatFragment extends ScrollingDetailFragment {

    /**
     * "" means no thread is known yet; lookups and sends then go by recipientId instead.
     */
    private String messageId = "";
    private String recipientId = "";
    /**
     * The shown thread's JSON text, null until set or loaded; populateLayout loads from the
     * network only while it is null.
     */
    private String messages;
    private EditText messageField;
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Each post runs only once; the next one is posted by onThreadsLoaded, and nothing is
            // loaded while the fragment is hidden.
            if (isVisible()) {
                new ChatThreadTask(ChatFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    public ChatFragment() {
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    /** The thread's JSON: "threadId", "with" (the other person's name) and "messages". */
    public void setMessages(String messages) {
        this.messages = messages;
        try {
            // Text that does not parse leaves the id empty, so a later load falls back to matching
            // by recipientId.
            this.messageId = new JSONObject(messages).optString("threadId", "");
        } catch (Exception e) {
            this.messageId = "";
        }
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId == null ? "" : messageId;
    }

    /** The id of the thread shown, "" while it is not known. */
    public String getMessageId() {
        return messageId;
    }

    /** Opens the conversation with this person (a public profile id). */
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId == null ? "" : recipientId;
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(AppConfig.getInstance(getActivity()).getText(70, 1, 1));
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        View bar = LayoutInflater.from(getActivity()).inflate(R.layout.chat_reply_bar, layout, false);
        ((RelativeLayout.LayoutParams) bar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bar);
        messageField = (EditText) bar.findViewById(R.id.chat_message);
        bar.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // A thread handed in whole is drawn at once without a network call; otherwise the spinner
        // stays until onThreadsLoaded runs.
        if (messages != null) {
            showThread(messages);
        } else {
            showLoading();
            new ChatThreadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    public void onPause() {
        // Removing the pending task stops the refresh loop while paused; onResume starts it again.
        refreshHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    private void scheduleRefresh() {
        // Removing before posting keeps at most one refresh pending: if onResume and a finished
        // load both schedule, only the later five-second wait remains.
        refreshHandler.removeCallbacks(refreshTask);
        refreshHandler.postDelayed(refreshTask, 5000);
    }

    /** Sends the field's text into this thread, or to the recipient when there is no thread yet; empty text is not sent. */
    void send() {
        String text = messageField.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        try {
            JSONObject request = AppConfig.createRequest(getActivity()).put("text", text);
            // Without a thread the message goes to recipientId, which starts a conversation; once
            // a thread id is known it is sent into that thread.
            if (TextUtils.isEmpty(messageId)) {
                request.put("recipientId", recipientId);
            } else {
                request.put("threadId", messageId);
            }
            new JsonCallback(AppConstants.SEND_MESSAGE_URL) {
                @Override
                public void onResponse(JSONObject response) {
                    // The reply can arrive after the fragment has left its activity, when there is
                    // nothing left to update.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only a "response" of 200 counts as sent; on failure the field keeps its text
                    // so the user can send again.
                    if (response == null || response.optInt("response") != 200) {
                        Toast.makeText(getActivity(), "Unable to send the message", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server's thread id is adopted, and the old one kept if the reply has
                    // none, so the reload and later sends use this thread.
                    messageId = response.optString("threadId", messageId);
                    messageField.setText("");
                    new ChatThreadTask(ChatFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }.execute(request);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to send the message", Toast.LENGTH_SHORT).show();
        }
    }

    /** Called with the user's threads (null when they could not be loaded). */
    void onThreadsLoaded(JSONArray threads) {
        if (getActivity() == null) {
            return;
        }
        // Rescheduled before any check of the result, so refreshing continues even when loading
        // failed or no thread matched.
        scheduleRefresh();
        hideLoading();
        if (threads == null) {
            showEmptyMessageText((ViewGroup) null, "Unable to load messages");
            return;
        }
        // The first thread that matches is shown; later matches are ignored.
        for (int i = 0; i < threads.length(); i++) {
            JSONObject thread = threads.optJSONObject(i);
            if (thread != null && isWanted(thread)) {
                messages = thread.toString();
                messageId = thread.optString("threadId", "");
                showThread(messages);
                return;
            }
        }
        showEmptyMessageText((ViewGroup) null, "No messages yet");
    }

    private boolean isWanted(JSONObject thread) {
        // A known thread id decides alone. Without one, a thread is wanted when any of its
        // messages has "from" equal to recipientId.
        if (!TextUtils.isEmpty(messageId)) {
            return messageId.equals(thread.optString("threadId"));
        }
        JSONArray list = thread.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject message = list.optJSONObject(i);
            if (message != null && recipientId.equals(message.optString("from"))) {
                return true;
            }
        }
        return false;
    }

    private void showThread(String data) {
        JSONObject thread;
        try {
            thread = new JSONObject(data);
        } catch (Exception e) {
            showEmptyMessageText((ViewGroup) null, "Unable to load messages");
            return;
        }
        // The subheader's first TextView is given the other person's name when the thread has one;
        // otherwise the configured text stays.
        if (subheaderLayout != null && subheaderLayout.getChildAt(0) instanceof TextView && !TextUtils.isEmpty(thread.optString("with"))) {
            ((TextView) subheaderLayout.getChildAt(0)).setText(thread.optString("with"));
        }
        JSONArray list = thread.optJSONArray("messages");
        if (list == null || list.length() == 0) {
            showEmptyMessageText((ViewGroup) null, "No messages yet");
            return;
        }
        hideEmptyMessage();
        // The whole list is rebuilt on every load, so each refresh redraws every bubble.
        contentLayout.removeAllViews();
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();
        for (int i = 0; i < list.length(); i++) {
            JSONObject message = list.optJSONObject(i);
            if (message != null) {
                builder.addView(createBubble(message));
            }
        }
        builder.finish();
    }

    private LinearLayout createBubble(JSONObject message) {
        AppConfig config = AppConfig.getInstance(getActivity());
        // A message with "me" true is right-aligned and coloured with config colours 8 and 9; the
        // others use fixed colours.
        boolean mine = message.optBoolean("me");
        int gap = DisplayUtils.dpToPx(8, getActivity());

        LinearLayout row = new LinearLayout(getActivity());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        row.setPadding(gap * 2, gap, gap * 2, 0);

        TextView meta = new TextView(getActivity());
        String sender = mine ? "" : message.optString("fromName");
        // Others' messages show the sender's name before the sent time; the user's own messages,
        // or those without a name, show only the time.
        meta.setText(TextUtils.isEmpty(sender) ? message.optString("sent") : sender + "  " + message.optString("sent"));
        meta.setTextSize(12);
        meta.setTextColor(0xFF757575);
        row.addView(meta);

        TextView text = new TextView(getActivity());
        text.setText(message.optString("text"));
        text.setTextSize(16);
        // At 8 dp for gap this gives 12 dp at the sides and 8 dp above and below the text.
        text.setPadding(gap + gap / 2, gap, gap + gap / 2, gap);
        text.setBackgroundColor(mine ? config.getColor(8) : 0xFFEEEEEE);
        text.setTextColor(mine ? config.getColor(9) : 0xFF212121);
        row.addView(text);
        return row;
    }
}
