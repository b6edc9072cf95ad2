/*
 * Shows MyCourseList entries as rows with the course's name, image, fees, duration, board or
 * university, buy date and expiry date, followed by one loading row after the last course.
 * getItemViewType marks that extra last position as the loading type, so onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills only course rows. The most recently
 * created loading row is kept so that showHeader and hideHeader can switch its progress bar. A tap
 * on a course row goes to an optional listener with the row's position and course id.
 */
package com.zenvonor.academy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvonor.academy.R;
import com.zenvonor.academy.model.MyCourseList;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter{

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private List<MyCourseList> myCourseLists;
    /**
     * Null until onCreateViewHolder first creates a loading row.
     */
    private ProgressViewHolder progressViewHolder;
    /**
     * Returned by getItemViewType and compared in onCreateViewHolder and onBindViewHolder to pick
     * the layout and decide whether to bind data.
     */
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_ITEM = 1;
    /**
     * May stay null. Taps on rows are then ignored.
     */
    CustomRelativeListener3 customRelativeListner3;
    private String type;

    public void setCustomRelativeListner3(CustomRelativeListener3 customtRelativeListner3) {
        this.customRelativeListner3 = customtRelativeListner3;
    }

    /**
     * Keeps the caller's list reference, so the adapter reads the list's current contents each
     * time it counts or binds.
     */
    public MyCourseAdapter(Context context, List<MyCourseList> myCourseLists) {
        this.context = context;
        this.myCourseLists = myCourseLists;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two below. getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View layout_item = LayoutInflater.from(context).inflate(R.layout.row_my_course_adapter, parent, false);
            viewHolder = new ViewHolder(layout_item);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View layout_progress = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            // Remembered here because RecyclerView creates the loading row itself, and showHeader
            // and hideHeader have no other way to reach it.
            progressViewHolder = new ProgressViewHolder(layout_progress);
            viewHolder = progressViewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only item rows bind data. At the loading position, myCourseLists.get(position) would be
        // out of range.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {

            ViewHolder viewHolder = (ViewHolder) holder;

            // Each value is read from the course at this position, which is always below
            // myCourseLists.size() for an item row.
            String courseName = myCourseLists.get(position).getCourseName();
            int duration = myCourseLists.get(position).getDuration();
            int fees = myCourseLists.get(position).getFees();
            String boardUniversity = myCourseLists.get(position).getBoardUniversity();
            String buyDate = myCourseLists.get(position).getBuyDate();
            String expiryDate = myCourseLists.get(position).getExpiryDate();

            viewHolder.txt_course_name.setText(courseName);

            viewHolder.txt_buy_date.setText("Buy on: "+buyDate);
            viewHolder.txt_expiry_date.setText("Expiry to: "+expiryDate);

            // The course's stored image path is appended to a fixed base address.
            String url_course = "http://www.courses.example/admin/" + myCourseLists.get(position).getCourseImage();
            // Removes every carriage return, newline and tab, so a path such as "java.png\n" loads
            // as "java.png".
            String url_course_image = url_course.replaceAll("(\\r|\\n|\\t)", "");
            if (!TextUtils.isEmpty(url_course_image)) {
                // If the load fails, Glide shows the no_book drawable instead.
                Glide.with(context)
                        .load(url_course_image)
                        .error(R.drawable.no_book)
                        .into(viewHolder.imageView);
            }

            // A fee of 0 shows "Free". Any other value shows an amount, e.g. 499 shows "Rs.499/-".
            if (fees == 0){
                viewHolder.txt_fees.setText("Free");
            }else {
                viewHolder.txt_fees.setText("Rs."+String.valueOf(fees)+"/-");
            }


            // A duration of 6, for example, shows "Duration: 6 Month", with no plural form.
            viewHolder.txt_duration.setText("Duration: "+String.valueOf(duration)+" Month");
            viewHolder.txt_board_university.setText(boardUniversity);


            // The listener is set again on every bind, so a reused row reports the position it was
            // last bound to. The null check runs at tap time, so a listener set after binding
            // still gets the tap.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (customRelativeListner3 != null) {
                        customRelativeListner3.onRelativeClickListner3(position, myCourseLists.get(position).getCourseId());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the loading indicator. Three courses give 4 rows, with the loading row
        // at position 3. An empty list still gives one loading row.
        return myCourseLists.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    /**
     * A loading row must have been created first. progressViewHolder is this adapter's latest
     * loading row.
     */
    public void showHeader() {
        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the progress bar's space from the layout. The same precondition as
     * showHeader applies.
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
     * True only for the position just past the last course, which is the extra row counted by
     * getItemCount.
     */
    private boolean isHeader(int position) {
        return position == myCourseLists.size();
    }

    /**
     * Looks up the row's child views once, when the row is created, so binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView txt_course_name;
        private TextView txt_fees;
        private TextView txt_duration;
        private TextView txt_buy_date;
        private TextView txt_expiry_date;
        private TextView txt_board_university;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.row_my_course_img_course_image);
            txt_course_name = itemView.findViewById(R.id.row_my_course_txt_course_name);
            txt_fees = itemView.findViewById(R.id.row_my_course_txt_course_fees);
            txt_duration = itemView.findViewById(R.id.row_my_course_txt_duration);
            txt_buy_date = itemView.findViewById(R.id.row_my_course_txt_buy_date);
            txt_expiry_date = itemView.findViewById(R.id.row_my_course_txt_expiry_date);
            txt_board_university = itemView.findViewById(R.id.row_my_course_txt_board_university);
            relativeLayout = itemView.findViewById(R.id.row_my_course_relative);
        }
    }

    /**
     * Holds the progress bar of the loading row created from layout_loading_item.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Called with the tapped row's position and the id of the course at that position.
     */
    public interface CustomRelativeListener3 {
        void onRelativeClickListner3(int pos, String course_id);
    }
}
