/*
 * Lists attached files: images appear as Glide thumbnails and other files by name, each with a
 * dismiss button. getItemViewType decides the type per position with FileUtil.isViewableImage on
 * the file name. onCreateViewHolder picks the matching layout, and ViewHolder looks up only the
 * views that layout has. Dismissing removes the file from the list the caller passed in, which
 * this adapter shares rather than copies, and then notifies the listener.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.FileUtil;
import com.zenlavan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class AttachedFileAdapter extends RecyclerView.Adapter<AttachedFileAdapter.ViewHolder> {
    private List<File> list;
    /**
     * Typed as the interface nested in AttachedPhotoAdapter. The IAttachmentListener declared at
     * the end of this class is a separate type, and callers must implement the
     * AttachedPhotoAdapter one.
     */
    private AttachedPhotoAdapter.IAttachmentListener listener;

    public AttachedFileAdapter(List<File> list, AttachedPhotoAdapter.IAttachmentListener listener) {
        this.list = list;
        this.listener = listener;
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_FILE = 1;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAttachedPhoto;
        TextView tvName;
        ImageView ivDismiss;
        /**
         * Only a default; the constructor always overwrites it with the type chosen in
         * onCreateViewHolder.
         */
        int viewType = TYPE_IMAGE;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Image rows leave tvName null and file rows leave ivAttachedPhoto null, so bind must
            // branch on the same viewType before touching either.
            if (viewType == TYPE_IMAGE) {
                ivAttachedPhoto = itemView.findViewById(R.id.iv_attached);
                ivDismiss = itemView.findViewById(R.id.iv_dismiss_attached_photo);
            } else {
                tvName = itemView.findViewById(R.id.tv_text);
                ivDismiss = itemView.findViewById(R.id.iv_dismiss_attachment);
            }
        }

        void bind(final int position) {
            final File file = list.get(position);

            ivDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. The full notifyDataSetChanged
                    // rebinds every row, so the listeners pick up the shifted positions before the
                    // next tap.
                    list.remove(position);
                    notifyDataSetChanged();
                    listener.attachmentRemoved();
                }
            });

            if (viewType == TYPE_IMAGE) {
                // dontTransform shows the picture without Glide's default crop or fit. The
                // placeholder stays until the file is decoded.
                Glide.with(itemView.getContext())
                        .load(file.getPath())
                        .apply(new RequestOptions()
                                .dontTransform()
                                .placeholder(R.drawable.ic_placeholder))
                        .into(ivAttachedPhoto);
            } else {
                String name = file.getName();
                tvName.setText(name);
            }
        }
    }


    @NonNull
    @Override
    public AttachedFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resource = viewType == TYPE_IMAGE ? R.layout.listitem_attached_photo : R.layout.listitem_attached_file;
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachedFileAdapter.ViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the file name alone, and onCreateViewHolder relies on it to choose
        // between the photo and file layouts.
        String name = list.get(position).getName();
        return FileUtil.isViewableImage(name) ? TYPE_IMAGE : TYPE_FILE;
    }

    /**
     * Not referenced by this adapter, whose listener field uses
     * AttachedPhotoAdapter.IAttachmentListener.
     */
    public interface IAttachmentListener {
        void attachmentRemoved();
    }
}
