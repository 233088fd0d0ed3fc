/*
 * Lists testimonials in a RecyclerView inside a NestedScrollView. Each row shows a title, an image
 * with the excerpt flowed around it, and an optional read-more button. The constructor hooks the
 * scroll view so that reaching its bottom asks the listener for more items once, until setLoaded
 * clears the loading flag. Binding a ViewHolder shows a progress overlay and starts a Glide load.
 * On success the text is flowed around the laid-out image through FlowTextHelper. On failure the
 * image is hidden and the whole excerpt goes to the lower text view, and the overlay then fades
 * out.
 */
package com.zenlavan.adapters;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavan.R;
import com.zenlavan.customview.FlowTextHelper;
import com.zenlavan.model.Testimonal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TestimonalsAdapter extends RecyclerView.Adapter<TestimonalsAdapter.ViewHolder> {

    private RecyclerView recyclerView;
    private List<Testimonal> testimonalList;
    private Listener listener;

    /**
     * True from the moment a load-more request fires until setLoaded, so repeated scroll events at
     * the bottom ask only once.
     */
    private boolean loading;

    public void setLoaded() {
        loading = false;
    }

    public TestimonalsAdapter(RecyclerView recyclerView, NestedScrollView scrollView, List<Testimonal> testimonals){
        this.testimonalList = testimonals;
        this.recyclerView = recyclerView;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only at the exact bottom: with 2000 px of content in an 800 px tall scroll
                // view, that is scrollY 1200. The flag is set even when no listener is registered,
                // so later requests also wait for setLoaded.
                if (!loading && scrollY == ((v.getChildAt(0).getMeasuredHeight()) - v.getMeasuredHeight())) {
                    loading = true;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_testimonal, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Testimonal entity = testimonalList.get(position);
        holder.bind(entity);
        // The click listener is rebuilt on each bind, so a reused holder opens the testimonial it
        // now shows, not the one it held before.
        holder.readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return testimonalList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, contentFlow, contentRest;
        ImageView image;
        Button readMoreButton;
        FrameLayout holderProgress;

        CharSequence charSequence;

        boolean isBind = false;
        boolean imageReady = false;
        Testimonal testimonal;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_title);
            contentFlow = itemView.findViewById(R.id.tv_content_flow);
            contentRest = itemView.findViewById(R.id.tv_content_rest);
            image = itemView.findViewById(R.id.imageView);
            readMoreButton = itemView.findViewById(R.id.btn_more);
            holderProgress = itemView.findViewById(R.id.holder_progress);

            // Raises the progress overlay above its siblings so it covers the row while the image
            // loads.
            holderProgress.bringToFront();
        }

        public void bind(final Testimonal testimonal) {
            Log.d("flowdebug", "Binding view: " + testimonal.getName());

            this.testimonal = testimonal;
            title.setText(testimonal.getName());
            contentFlow.setText(testimonal.getExcerpt());
            // A reused holder may still show the previous item's layout and rest of the text.
            contentFlow.setVisibility(View.VISIBLE);
            contentRest.setText("");
            isBind = true;
            setupImage(testimonal);

            // The button shows only for testimonials flagged as having more content.
            if (!testimonal.isMore()) {
                readMoreButton.setVisibility(View.GONE);
            } else {
                readMoreButton.setVisibility(View.VISIBLE);
            }
        }

        private void setupImage(final Testimonal testimonal) {
            Log.d("flowdebug", "--Setting view image: " + testimonal.getName());


            showProgress(true);
            Glide
                    .with(itemView.getContext())
                    .load(testimonal.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Without an image there is nothing to flow text around. The excerpt
                            // moves whole into the lower text view and the upper one is hidden.
                            image.setVisibility(View.GONE);
                            contentRest.setText(testimonal.getExcerpt());
                            contentFlow.setVisibility(View.GONE);
                            charSequence = testimonal.getExcerpt();
                            imageReady = true;
                            showProgress(false);
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            image.setVisibility(View.VISIBLE);
                            image.setImageDrawable(resource);
                            imageReady = true;

                            // flow the text once the image has been laid out
                            image.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewHolder.this.flowText(testimonal);
                                }
                            });
                            // Returning false lets Glide also deliver the same drawable to the
                            // view through the target.
                            return false;
                        }

                    })
                    .into(image);
        }

        /**
         * Hands the excerpt, the image, both text views and the default display to FlowTextHelper.
         * The overlay is hidden only when that call returns normally.
         */
        private void flowText(Testimonal testimonal) {
            try {
                Log.d("flowdebug", "\tFlowing text imgWidth=" +  image.getMeasuredWidth() + " name: "  + testimonal.getName());

                WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();

                FlowTextHelper.tryFlowTextForConstraint(
                        testimonal.getExcerpt(),
                        image,
                        contentFlow,
                        contentRest,
                        display
                );
                showProgress(false);
            } catch (Throwable e) {
                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        private void showProgress(boolean state) {
            if(state) {
                holderProgress.setVisibility(View.VISIBLE);
                holderProgress.bringToFront();
                // Clearing the listener stops an end listener left by an earlier fade-out from
                // hiding the overlay after this fade-in.
                holderProgress.animate().alpha(1).setListener(null).start();
            } else {
                // The overlay is set to GONE only once the fade ends, so it stops taking space and
                // touches after it has become invisible.
                holderProgress.animate().alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holderProgress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
        }
    }

    /**
     * Callbacks for a read-more tap and for reaching the bottom of the scroll view.
     */
    public interface Listener {
        void onItemSelected(Testimonal testimonal);
        void onLoadMore();
    }
}
