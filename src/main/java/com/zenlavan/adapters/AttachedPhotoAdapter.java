/*
 * Shows attached image files as Glide thumbnails, each with a dismiss control. Unlike
 * AttachedFileAdapter, every item uses the photo layout regardless of file type. Dismissing
 * removes the file from the caller's list, refreshes all rows and notifies the
 * IAttachmentListener.
 */
package com.zenlavan.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlavan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class AttachedPhotoAdapter extends RecyclerView.Adapter<AttachedPhotoAdapter.AttachedPhotoViewHolder> {
    /**
     * The same list object the caller passed in, so removals made here change the caller's list
     * too.
     */
    private List<File> list;
    private IAttachmentListener listener;

    public AttachedPhotoAdapter(List<File> list, IAttachmentListener listener) {
        this.list = list;
        this.listener = listener;
    }

    class AttachedPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAttachedPhoto;
        ImageView ivDismiss;

        AttachedPhotoViewHolder(View itemView) {
            super(itemView);
            ivAttachedPhoto = itemView.findViewById(R.id.iv_attached);
            ivDismiss = itemView.findViewById(R.id.iv_dismiss_attached_photo);
        }

        void bind(final int position) {
            final File file = list.get(position);

            Glide.with(itemView.getContext())
                    .load(file.getPath())
                    .apply(new RequestOptions()
                            .dontTransform()
                            .placeholder(R.drawable.ic_placeholder))
                    .into(ivAttachedPhoto);

            ivDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound. Refreshing every
                    // row afterwards rebinds each dismiss listener to its new position.
                    list.remove(position);
                    notifyDataSetChanged();
                    listener.attachmentRemoved();
                }
            });
        }
    }


    @NonNull
    @Override
    public AttachedPhotoAdapter.AttachedPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_attached_photo, parent, false);
        return new AttachedPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachedPhotoAdapter.AttachedPhotoViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Also used as the listener type by AttachedFileAdapter.
     */
    public interface IAttachmentListener {
        void attachmentRemoved();
    }
}
