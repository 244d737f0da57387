package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AchievementItem;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ListItem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Adds page rows (headings, text, buttons, list rows, fields...) one under another to a vertical
 * LinearLayout. Every row is a direct child of that layout, so a row can be removed and added
 * again. A section that received rows is closed with a gap.
 */
public class ContentBuilder {
    final Context context;
    final LinearLayout layout;
    final AppConfig config;
    final int padding;
    /** True until a content row has been added. */
    public boolean empty = true;
    /** Set by a page that put an interactive-session button into the content. */
    public boolean hasSessionButton;
    private boolean sectionOpen;
    private int sectionRows;
    private int rowsSinceBegin;
    private View lastRow;

    public ContentBuilder(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
        this.config = AppConfig.getInstance(context);
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.builder_padding);
    }

    /** Starts a build; its rows go into an implicit first section. Existing rows stay. */
    public void begin() {
        layout.setOrientation(LinearLayout.VERTICAL);
        rowsSinceBegin = 0;
        sectionOpen = true;
        sectionRows = 0;
    }

    /** Closes the open section and leaves room under the last row of the build. */
    public void finish() {
        endSection();
        if (rowsSinceBegin > 0) {
            addSpacer();
        }
    }

    public void beginSection() {
        endSection();
        sectionOpen = true;
        sectionRows = 0;
    }

    /**
     * A section that got rows is set apart by a gap under its last row (a margin, so the gap moves
     * with that row if it is taken out and added again).
     */
    public void endSection() {
        if (sectionOpen && sectionRows > 0 && lastRow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lastRow.getLayoutParams()).bottomMargin +=
                    context.getResources().getDimensionPixelSize(R.dimen.builder_section_gap);
            lastRow.requestLayout();
        }
        sectionOpen = false;
        sectionRows = 0;
    }

    /** Removes every row, so the page can build again into the same layout. */
    public void clear() {
        layout.removeAllViews();
        empty = true;
        sectionOpen = false;
        sectionRows = 0;
        rowsSinceBegin = 0;
    }

    /** Adds a view as the next content row. */
    public void addView(View view) {
        layout.addView(view);
        lastRow = view;
        empty = false;
        sectionRows++;
        rowsSinceBegin++;
    }

    public void removeRow(View view) {
        layout.removeView(view);
    }

    /** Puts a view (such as a header image) above all rows; it does not count as content. */
    public void addHeaderView(View view) {
        layout.addView(view, 0);
    }

    public void addHeading(String text, boolean large, boolean bold) {
        addHeading(text, large, bold, padding, config.getColor(11));
    }

    public void addHeading(String text, boolean large, boolean bold, int sidePadding, int color) {
        TextView view = newText(text, large ? R.dimen.builder_text_large : R.dimen.builder_text_heading, color);
        view.setPadding(sidePadding, padding / 2, sidePadding, padding / 4);
        if (bold) {
            view.setTypeface(null, Typeface.BOLD);
        }
        addView(view);
    }

    /** A full-width band in the theme colours, as used above a group of rows. */
    public void addSectionHeader(String text, boolean topMargin) {
        TextView view = newText(text, R.dimen.builder_text_heading, config.getColor(9));
        view.setBackgroundColor(config.getColor(8));
        view.setTypeface(null, Typeface.BOLD);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        if (topMargin) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = padding;
        }
        addView(view);
    }

    public void addSubtitle(String text, boolean accent) {
        TextView view = newText(text, R.dimen.builder_text_small,
                accent ? config.getColor(11) : context.getResources().getColor(R.color.builder_subtext));
        view.setPadding(padding, 0, padding, padding / 4);
        addView(view);
    }

    public void addText(String text) {
        TextView view = newText(text, R.dimen.builder_text_body, context.getResources().getColor(R.color.builder_text));
        view.setPadding(padding, padding / 4, padding, padding / 4);
        addView(view);
    }

    /** Text with the given margins (left, top, right, bottom), side padding and colour. */
    public void addText(String text, int[] margins, int sidePadding, int color) {
        TextView view = newText(text, R.dimen.builder_text_body, color);
        view.setPadding(sidePadding, 0, sidePadding, padding / 4);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(margins[0], margins[1], margins[2], margins[3]);
        addView(view);
    }

    /**
     * HTML (or plain text, whose line breaks are kept). Links open through the fragment's
     * activity.
     */
    public void addPageContent(final Fragment fragment, String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        if (!html.contains("<")) {
            html = TextUtils.htmlEncode(html).replace("\n", "<br>");
        }
        SpannableStringBuilder content = new SpannableStringBuilder(Html.fromHtml(html));
        for (URLSpan span : content.getSpans(0, content.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = content.getSpanStart(span);
            int end = content.getSpanEnd(span);
            content.removeSpan(span);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (fragment.getActivity() != null) {
                        ActionLauncher.openUrl(fragment.getActivity(), url);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView view = newText("", R.dimen.builder_text_body, context.getResources().getColor(R.color.builder_text));
        view.setText(content);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        addView(view);
    }

    public void addSpacer() {
        addSpacer(16);
    }

    public void addSpacer(int dp) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(dp, context)));
        layout.addView(view);
    }

    public void addDivider() {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(padding, padding / 4, padding, padding / 4);
        view.setLayoutParams(params);
        view.setBackgroundColor(context.getResources().getColor(R.color.builder_divider));
        layout.addView(view);
    }

    /** Room under the last fields, so they can scroll clear of the on-screen keyboard. */
    public void addFooter() {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.builder_footer_height)));
        layout.addView(view);
    }

    /**
     * An icon row that calls the listener with the row as its view (tag and content description
     * set). An empty label adds nothing and returns null.
     */
    public View addButton(LayoutInflater inflater, String label, Object tag, String icon, View.OnClickListener listener) {
        return addButton(inflater, label, tag, icon, listener, null);
    }

    public View addButton(LayoutInflater inflater, String label, Object tag, String icon, View.OnClickListener listener, String contentDescription) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        View row = inflater.inflate(R.layout.builder_button_row, layout, false);
        TextView text = (TextView) row.findViewById(R.id.builder_label);
        text.setText(label);
        text.setTextColor(context.getResources().getColor(R.color.builder_text));
        loadIcon((ImageView) row.findViewById(R.id.builder_icon), icon);
        row.setTag(tag);
        row.setContentDescription(contentDescription != null ? contentDescription : label);
        row.setOnClickListener(listener);
        addView(row);
        return row;
    }

    public View addButton(LayoutInflater inflater, String label, Object tag, String icon, int textColor, View.OnClickListener listener) {
        View row = addButton(inflater, label, tag, icon, listener, null);
        if (row != null) {
            ((TextView) row.findViewById(R.id.builder_label)).setTextColor(textColor);
        }
        return row;
    }

    /** A full-width button in the theme colours; the listener gets the button itself. */
    public View addButton(String label, View.OnClickListener listener) {
        Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding / 2, padding, padding / 2);
        button.setLayoutParams(params);
        button.setText(label);
        button.setBackgroundColor(config.getColor(8));
        button.setTextColor(config.getColor(9));
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }

    /**
     * A row with a thumbnail (R.id.list_image), title and optional subtitle. An empty title adds
     * nothing and returns null.
     */
    public View addListRow(LayoutInflater inflater, String title, String subtitle, View.OnClickListener listener, Object tag) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        View row = inflater.inflate(R.layout.builder_list_row, layout, false);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        TextView subtitleView = (TextView) row.findViewById(R.id.list_subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        row.setTag(tag);
        row.setOnClickListener(listener);
        addView(row);
        return row;
    }

    /** A check box with the item's title; ticking it stores the item's checked state. */
    public void addCheckItem(final ListItem item, boolean checked) {
        CheckBox box = new CheckBox(context);
        box.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.setText(config.getText(item, 1));
        box.setTextColor(context.getResources().getColor(R.color.builder_text));
        box.setPadding(padding / 2, padding / 4, padding, padding / 4);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                CachedPage page = CachedPageStore.get(context, item);
                page.checked = isChecked;
                page.save(context);
            }
        });
        ((LinearLayout.LayoutParams) box.getLayoutParams()).leftMargin = padding / 2;
        addView(box);
    }

    /** A labelled text field; the listener gets the EditText when its focus changes. */
    public View addTextField(LayoutInflater inflater, String label, String value, String hint, View.OnFocusChangeListener listener) {
        View row = inflater.inflate(R.layout.builder_text_field, layout, false);
        ((TextView) row.findViewById(R.id.builder_label)).setText(label);
        EditText field = (EditText) row.findViewById(R.id.builder_field);
        field.setText(value);
        field.setHint(hint);
        field.setOnFocusChangeListener(listener);
        addView(row);
        return row;
    }

    /** An icon beside two columns: labels and their values, one per line. */
    public View addDetailRow(LayoutInflater inflater, String labels, String values, String icon) {
        View row = inflater.inflate(R.layout.builder_detail_row, layout, false);
        ((TextView) row.findViewById(R.id.builder_label)).setText(labels);
        ((TextView) row.findViewById(R.id.builder_value)).setText(values);
        loadIcon((ImageView) row.findViewById(R.id.builder_icon), icon);
        addView(row);
        return row;
    }

    /** A list of achievements (primary and secondary text) closed by its footer item. */
    public RecyclerView addRecyclerList(List<AchievementItem> items) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(new AchievementAdapter(items));
        addView(list);
        return list;
    }

    private TextView newText(String text, int sizeDimen, int color) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(sizeDimen));
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    /**
     * Icons ("bi_7.png") come from the project's data folder when it holds them, otherwise from
     * the server's image folder; they are tinted with the accent colour.
     */
    private void loadIcon(ImageView view, String icon) {
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setColorFilter(config.getColor(11));
        File file = DisplayUtils.getFile(context, icon);
        if (file.exists()) {
            Picasso.with(context).load(file).into(view);
        } else {
            Picasso.with(context).load(AppConstants.IMAGE_BASE_URL + icon).into(view);
        }
    }

    static class AchievementHolder extends RecyclerView.ViewHolder {
        AchievementHolder(View view) {
            super(view);
        }
    }

    static class AchievementAdapter extends RecyclerView.Adapter<AchievementHolder> {
        final List<AchievementItem> items;

        AchievementAdapter(List<AchievementItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isFooter ? 1 : 0;
        }

        @Override
        public AchievementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layoutId = viewType == 1 ? R.layout.builder_list_footer : R.layout.builder_achievement_row;
            return new AchievementHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(AchievementHolder holder, int position) {
            AchievementItem item = items.get(position);
            if (!item.isFooter) {
                ((TextView) holder.itemView.findViewById(R.id.builder_label)).setText(item.primaryText);
                ((TextView) holder.itemView.findViewById(R.id.builder_value)).setText(item.secondaryText);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
