/*
 * Binds a list of ChapterListData to rows showing the chapter name, a video or PDF thumbnail, and
 * a download or remove action chosen by a lookup in DatabaseHandler. Taps are not handled here but
 * reported to two optional listeners. One handles the row itself; the other handles the download
 * area and also receives the row's icon and label, so the caller can change them.
 */
package com.zenvonor.academy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.DatabaseHandler;
import com.zenvonor.academy.model.ChapterListData;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    private Context context;
    private String type;

    CustomRelativeListener3 customRelativeListner3;

    public void setCustomRelativeListner3(CustomRelativeListener3 customRelativeListner3) {
        this.customRelativeListner3 = customRelativeListner3;

    }

    /**
     * Receives the tapped row's adapter position and the chapter's numeric id.
     */
    public interface CustomRelativeListener3 {
        void onRelativeClickListner3(int position,int id);
    }

    CustomRelativeListener4  customRelativeListner4;

    public void setCustomRelativeListner4(CustomRelativeListener4  customRelativeListner4) {
        this.customRelativeListner4 = customRelativeListner4;

    }

    /**
     * Receives the position plus the row's download icon and label views, so the handler can
     * update that row directly.
     */
    public interface CustomRelativeListener4 {
        void onRelativeClickListner4(int position, ImageView imageView,TextView textView);

    }

    private DatabaseHandler db;
    private List<ChapterListData> chapterLists;

    /**
     * Keeps the given list itself rather than a copy, so getData and clearData act on the caller's
     * list.
     */
    public ChapterAdapter(Context context, List<ChapterListData> chapterLists) {
        this.context = context;
        db = new DatabaseHandler(context);
        this.chapterLists = chapterLists;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chapter_adapter,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String chapter_id = String.valueOf(chapterLists.get(position).getId());
        String chapter_name = chapterLists.get(position).getChapterName();
        String file_type = chapterLists.get(position).getFileType();

        holder.txt_chapter_name.setText(chapter_name);

        // Only the exact file type "video" gets the video thumbnail; every other value falls back
        // to the PDF thumbnail.
        if (file_type.equals("video")) {

            Drawable placeholder_video = context.getResources().getDrawable(R.drawable.video_thumbnail);
            holder.imageView.setImageDrawable(placeholder_video);

        } else {

            Drawable placeholder_pdf = context.getResources().getDrawable(R.drawable.pdf_thumbnail);
            holder.imageView.setImageDrawable(placeholder_pdf);

        }

        // The chapter id is checked as a string. The download slot shows the download icon and
        // text when checkId_chapter_download returns true, and the delete icon with "Remove
        // Offline" otherwise.
        boolean isDownload = db.checkId_chapter_download(chapter_id);
        if (isDownload) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_file_download);
            holder.img_download.setImageDrawable(drawable);
            holder.txt_download.setText("Download for Offline");
        } else{
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_delete);
            holder.img_download.setImageDrawable(drawable);
            holder.txt_download.setText("Remove Offline");
        }

        // Both click handlers use the position captured at bind time; when no listener is set, a
        // tap does nothing.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRelativeListner3 != null) {
                    customRelativeListner3.onRelativeClickListner3(position,chapterLists.get(position).getId());
                }
            }
        });

        holder.lyt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRelativeListner4 != null) {
                    customRelativeListner4.onRelativeClickListner4(position, holder.img_download,holder.txt_download);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return chapterLists.size();
    }


    /**
     * Item ids are just positions, so an id does not follow its item if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView,img_download;
        private TextView txt_chapter_name,txt_download;
        private LinearLayout linearLayout,lyt_download;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.row_chapter_image);
            img_download = itemView.findViewById(R.id.row_chapter_img_download);
            txt_chapter_name = itemView.findViewById(R.id.row_chapter_txt_chapter_name);
            txt_download = itemView.findViewById(R.id.row_chapter_txt_download);
            linearLayout = itemView.findViewById(R.id.row_chapter_lyt_parent);
            lyt_download = itemView.findViewById(R.id.row_chapter_lyt_download);
        }
    }

    public List<ChapterListData> getData() {
        return chapterLists;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to signal the change
     * itself.
     */
    public void clearData() {
        chapterLists.clear();
    }

}
