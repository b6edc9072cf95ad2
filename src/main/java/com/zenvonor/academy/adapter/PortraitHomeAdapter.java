/*
 * Shows each CategoryList entry as a row with its name and an image loaded by Glide, with no extra
 * loading row. A tap on the image is passed to an optional listener with the row's position and
 * the category id.
 */
package com.zenvonor.academy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvonor.academy.R;
import com.zenvonor.academy.model.CategoryList;

import java.util.List;

public class PortraitHomeAdapter extends RecyclerView.Adapter<PortraitHomeAdapter.ViewHolder>{

    private Context context;
    private List<CategoryList> portraitLists;
    /**
     * May stay null. Image taps are then ignored.
     */
    CustomRelativeListener2 customRelativeListner2;
    private String type;

    public void setCustomRelativeListner2(CustomRelativeListener2 customtRelativeListner2) {
        this.customRelativeListner2 = customtRelativeListner2;
    }

    /**
     * Keeps the caller's list reference, so counts and binds read its current contents.
     */
    public PortraitHomeAdapter(Context context, List<CategoryList> portraitLists) {
        this.context = context;
        this.portraitLists = portraitLists;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_portrait_home_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String catName = portraitLists.get(position).getCatName();
        holder.txt_title.setText(catName);

        // The category's stored image path is appended to a fixed base address.
        String url = "http://www.courses.example/admin/" + portraitLists.get(position).getCatImage();
        // Removes every carriage return, newline and tab, e.g. "art.jpg\r\n" becomes "art.jpg".
        String url_image = url.replaceAll("(\\r|\\n|\\t)", "");
        if (!TextUtils.isEmpty(url_image)) {
            // If the image cannot load, Glide shows the banner drawable.
            Glide.with(context)
                    .load(url_image)
                    .error(R.drawable.banner)
                    .into(holder.imageView);
        }

        // Only the image responds to taps. The listener is checked at tap time and set again on
        // each bind, so a reused row reports its latest position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (customRelativeListner2 != null) {
                    customRelativeListner2.onRelativeClickListner2(position, portraitLists.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Exactly one row per category. An empty list shows nothing.
        return portraitLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    /**
     * Finds the row's views once, when the row is created. relativeLayout is looked up but not
     * used when binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView txt_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_portrait_home_adapter);
            txt_title = itemView.findViewById(R.id.imageView_name_portrait_home_adapter);
            relativeLayout = itemView.findViewById(R.id.relativeLayout_fav_portrait_home_adapter);
        }
    }

    /**
     * Called with the tapped row's position and the id of the category at that position.
     */
    public interface CustomRelativeListener2 {
        void onRelativeClickListner2(int pos, String category_id);
    }
}
