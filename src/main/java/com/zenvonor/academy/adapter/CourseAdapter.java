/*
 * Lists courses in a RecyclerView and appends one extra loading row after the last course, whose
 * spinner the caller shows or hides while more data loads. Course rows show the name, an image
 * loaded with Glide from a fixed base path plus the course's image name, the fees, the duration in
 * months and the board or university. Row taps are passed to an optional listener with the
 * position and the course id.
 */
package com.zenvonor.academy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvonor.academy.R;
import com.zenvonor.academy.model.CourseList;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * View type ids: the loading row uses 0 and every course row uses 1.
     */
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private String type;
    CustomRelativeListener3 customRelativeListner3;

    public void setCustomRelativeListner3(CustomRelativeListener3 customRelativeListner3) {
        this.customRelativeListner3 = customRelativeListner3;

    }

    public interface CustomRelativeListener3 {
        void onRelativeClickListner3(int position,String courseId);
    }

    private List<CourseList> courseLists;
    /**
     * Holder of the loading row, kept from the last time that row was created so that showHeader
     * and hideHeader can reach its spinner.
     */
    private ProgressViewHolder progressViewHolder;

    public CourseAdapter(Context context, List<CourseList> courseLists) {
        this.context = context;
        this.courseLists = courseLists;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_course_adapter,parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item,parent, false);
            progressViewHolder = new ProgressViewHolder(view);
            viewHolder = progressViewHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The loading row needs no binding; only course rows are filled in.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            String courseName = courseLists.get(position).getCourseName();
            int duration = courseLists.get(position).getDuration();
            int fees = courseLists.get(position).getFees();
            String boardUniversity = courseLists.get(position).getBoardUniversity();

            viewHolder.txt_course_name.setText(courseName);

            // Builds the image URL from a fixed admin base path and the course image name, then
            // strips carriage returns, newlines and tabs from it.
            String urlStr = "http://www.course-portal.example/admin/" + courseLists.get(position).getCourseImage();
            urlStr = urlStr.replaceAll("(\\r|\\n|\\t)", "");

            // Glide shows the no_book drawable when the load fails.
            if (!TextUtils.isEmpty(urlStr))

                Glide.with(context).load(urlStr)
                        .error(R.drawable.no_book)
                        .into(viewHolder.imageView);

            // A fee of 0 shows "Free"; any other fee, such as 1500, shows as "Rs.1500/-". A
            // duration of 6 reads "Duration: 6 Month".
            if (fees == 0) {
                viewHolder.txt_fees.setText("Free");
            } else {
                viewHolder.txt_fees.setText("Rs."+ String.valueOf(fees) + "/-");
            }

            viewHolder.txt_duration.setText("Duration: "+ String.valueOf(duration) +" Month");
            viewHolder.txt_board_university.setText(boardUniversity);

            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customRelativeListner3 != null) {
                        customRelativeListner3.onRelativeClickListner3(position,courseLists.get(position).getCourseId());
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // One more than the course count, for the trailing loading row: 3 courses give 4 items,
        // with courses at positions 0 to 2 and the loading row at 3.
        return courseLists.size() + 1;
    }

    /**
     * Call only after the loading row has been created, since progressViewHolder is null until
     * then.
     */
    public void showHeader() {
        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        progressViewHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The position equal to the course count, just past the last course, is the trailing loading
     * row.
     */
    private boolean isHeader(int position) {
        return position == courseLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView txt_course_name,txt_fees,txt_duration,txt_board_university;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.row_course_img_course_image);
            txt_course_name = itemView.findViewById(R.id.row_course_txt_course_name);
            txt_fees = itemView.findViewById(R.id.row_course_txt_course_fees);
            txt_duration = itemView.findViewById(R.id.row_course_txt_duration);
            txt_board_university = itemView.findViewById(R.id.row_course_txt_board_university);
            relativeLayout = itemView.findViewById(R.id.row_course_relative);
        }
    }

    /**
     * Static holder for the loading row, exposing its progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }

    }

}
