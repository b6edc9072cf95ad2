/*
 * Shows NotificationListData entries as rows with a title, a message and the title's first
 * character, followed by one extra loading row at the end. getItemViewType gives that last
 * position the loading type, so onCreateViewHolder inflates the progress layout for it and
 * onBindViewHolder fills only notification rows. The most recent loading row is kept so that
 * showHeader and hideHeader can change its progress bar. A tap on a row is passed to an optional
 * listener with the position and the notification's id.
 */
package com.zenvonor.academy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Method;
import com.zenvonor.academy.model.NotificationListData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter{

    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * Set once in the constructor from method.getScreenWidth().
     */
    private int columnWidth;
    private List<NotificationListData> notificationLists;
    /**
     * Null until onCreateViewHolder first builds a loading row.
     */
    private ProgressViewHolder progressViewHolder;
    private Method method;
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_ITEM = 1;
    /**
     * May stay null. Row taps are then ignored.
     */
    CustomRelativeListener3 customRelativeListner3;
    private String type;

    public void setCustomRelativeListner3(CustomRelativeListener3 customtRelativeListner3) {
        this.customRelativeListner3 = customtRelativeListner3;
    }

    public NotificationAdapter(Context context, List<NotificationListData> notificationLists) {
        this.context = context;

        // The Method helper is built from the same context and used here to get the screen width.
        method = new Method(context);
        columnWidth = method.getScreenWidth();

        // Keeps the caller's list reference, so counts and binds read its current contents.
        this.notificationLists = notificationLists;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Remains null for any type other than the two checked below. getItemViewType produces
        // only those two.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View layout_item = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
            viewHolder = new ViewHolder(layout_item);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View layout_progress = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            // Stored because only this method sees the loading row when it is created, and
            // showHeader and hideHeader need it later.
            progressViewHolder = new ProgressViewHolder(layout_progress);
            viewHolder = progressViewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The loading row has no data, and notificationLists.get(position) would be out of range
        // there.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {

            ViewHolder viewHolder = (ViewHolder) holder;

            // The entry is read once and used for the title, message and initial below.
            NotificationListData data = notificationLists.get(position);
            viewHolder.textView_title.setText(data.getTitle());
            viewHolder.textView_message.setText(data.getMessage());

            // Set on every bind, so a reused row reports its latest position. The listener is
            // checked when the tap happens, not when the row is bound.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (customRelativeListner3 != null) {
                        customRelativeListner3.onRelativeClickListner3(position, notificationLists.get(position).getId());
                    }
                }
            });

            // Shows the title's first character as an initial, e.g. "Exam results" gives "E". An
            // empty title clears it, so a reused row shows no earlier initial.
            if (data.getTitle().length() > 0){
                viewHolder.textView_Pre.setText(data.getTitle().substring(0, 1));
            } else {
                viewHolder.textView_Pre.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the loading indicator. Five notifications give 6 rows, with the loading
        // row at position 5. An empty list still gives 1.
        return notificationLists.size() + 1;
    }

    /**
     * A loading row must have been created first. progressViewHolder is this adapter's latest
     * loading row.
     */
    public void showHeader() {
        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the progress bar from the layout as well as hiding it. A loading row must
     * already exist.
     */
    public void hideHeader() {
        progressViewHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * True only at the index just past the last notification, which is the extra row added by
     * getItemCount.
     */
    private boolean isHeader(int position) {
        return position == notificationLists.size();
    }


    /**
     * Finds each child view once per row, so bindings only set text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout relativeLayout;
        private TextView textView_title;
        private TextView textView_Pre;
        private TextView textView_message;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.row_notification_adapter);
            textView_title = itemView.findViewById(R.id.row_notification_tvTitle);
            textView_Pre = itemView.findViewById(R.id.row_notification_tvPre);
            textView_message = itemView.findViewById(R.id.row_notification_tvDes);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Receives the tapped row's position and the id of the notification at that position.
     */
    public interface CustomRelativeListener3 {
        void onRelativeClickListner3(int pos, String notification_id);
    }
}
