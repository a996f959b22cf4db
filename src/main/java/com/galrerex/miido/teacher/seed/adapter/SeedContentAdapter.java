/*
 * Renders a seed's content as a mixed list of text, voice, image and video rows, choosing a layout
 * from each item's type and a plain error row for any other type. Voice rows share one playback
 * state. playingModel is the item the user tapped, and playingContent is filled once the player is
 * prepared and decides which row shows the pause icon. Every change calls notifyDataSetChanged.
 * Click handlers are attached once per inflated view and read the item index from the clicked
 * view's tag, which each bind refreshes.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.util.AppUtils;
import com.util.AudioPlayer;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedContentAdapter extends BaseAdapter {
    private List<SeedContentModel> items = new ArrayList<>();
    private Context context;
    private int contentType;

    public SeedContentAdapter(Context context, List<SeedContentModel> contentModels,int contentType) {
        this.context = context;
        this.items = contentModels;
        this.contentType = contentType;
    }

    @Override
    public int getCount() {
        return items == null ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回position对应条目的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Types outside 0..4 map to 4, the error row, to match getViewTypeCount; recycling then
        // hands back a view whose tag holds the matching holder.
        int type = items.get(position).getType();
        return type >= 0 && type <= 4 ? type : 4;
    }

    /**
     * 返回布局类型的数量
     */
    @Override
    public int getViewTypeCount() {
        // Five layouts: types 0 to 3, plus the error row at 4.
        return 5;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 寻找相应position对应的layout
        if (getItemViewType(position) == 0) {
            // The holder is created once per inflated view and read back from the tag on reuse.
            // This relies on the list only recycling views of the same type.
            TextViewHolder textViewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_seed_show_content_text, null);

                textViewHolder = new TextViewHolder();

                textViewHolder.contentView = (TextView) convertView.findViewById(R.id.tvContent);

                convertView.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) convertView.getTag();
            }

            textViewHolder.contentView.setText(items.get(position).getContent());
        }

        else if (getItemViewType(position) == 1) {
            VoiceViewHolder voiceViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_seed_show_content_voice, null);

                voiceViewHolder = new VoiceViewHolder();

                voiceViewHolder.container = convertView.findViewById(R.id.llVoice);

                // Attached once at inflation, so it reads the index from the container's tag,
                // which is set on every bind, rather than using a captured position.
                voiceViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        Integer position = (Integer) v.getTag();

                        // Ignores a tap that comes before any bind has set the tag.
                        if (position == null) {
                            return;
                        }

                        SeedContentModel model = items.get(position);

                        // 当前有播放的
                        if (playingModel != null) {
                            // Any running clip stops first. Clearing playingContent removes its
                            // pause icon at once.
                            playingContent = null;
                            AudioPlayer.stop();
                        }

                        // 不是当前播放的
                        if (playingModel != model) {
                            // This makes the row a toggle. Tap A, then tap B: A stops and B plays.
                            // Tap B again: B stops and nothing plays.
                            playingModel = model;
                            playVoice(model);
                        } else {
                            playingModel = null;
                        }

                        // Redraws all rows so the play and pause icons match the new state.
                        notifyDataSetChanged();
                    }
                });

                voiceViewHolder.playIcon = convertView.findViewById(R.id.ivPlay);
                voiceViewHolder.actionText = convertView.findViewById(R.id.tvVoiceAction);
                voiceViewHolder.timeText = convertView.findViewById(R.id.tvVoiceTime);

                convertView.setTag(voiceViewHolder);
            } else {
                voiceViewHolder = (VoiceViewHolder) convertView.getTag();
            }

            // Matching is by content string, so the pause icon appears only after onPrepared2 has
            // set playingContent. It appears on every row with the same content.
            if (!TextUtils.isEmpty(playingContent) && playingContent.equals(items.get(position).getContent())) {
                voiceViewHolder.playIcon.setBackgroundResource(R.drawable.seed_pause_voice);
                voiceViewHolder.actionText.setText("点击停止");
            } else {
                voiceViewHolder.playIcon.setBackgroundResource(R.drawable.seed_play_voice);
                voiceViewHolder.actionText.setText("点击播放");
            }

            // A numeric remark is treated as the clip duration and formatted. Otherwise the label
            // is cleared so a recycled row does not keep an old time.
            if (AppUtils.isNumeric(items.get(position).getRemark())) {
                voiceViewHolder.timeText.setText(AppUtils.formatDuration(Integer.parseInt(items.get(position).getRemark())));
            }else {
                voiceViewHolder.timeText.setText("");
            }

            // Refreshed on every bind so the shared click listener resolves the row currently
            // shown.
            voiceViewHolder.container.setTag(position);

        } else if (getItemViewType(position) == 2) {
            final ImageViewHolder imageViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_seed_show_content_image, null);

                imageViewHolder = new ImageViewHolder();

                imageViewHolder.longImageView = (SubsamplingScaleImageView) convertView.findViewById(R.id.ivContent);

                imageViewHolder.smallImageView = (ImageView) convertView.findViewById(R.id.ivSmallContent);

                // Zoom is off inside the list; tapping either image opens the full image viewer
                // instead.
                imageViewHolder.longImageView.setZoomEnabled(false);

                imageViewHolder.longImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();

                        MiidoBigImageActivity.start(context, items.get(position).getContent());
                    }
                });

                imageViewHolder.smallImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();

                        MiidoBigImageActivity.start(context, items.get(position).getContent());
                    }
                });

                convertView.setTag(imageViewHolder);

            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }

            // Captured so the asynchronous target can check, when the load finishes, whether this
            // holder still shows this row.
            final int boundPosition = position;
            // These tags serve both the click handlers and isCurrent below. Rebinding the view to
            // another row changes them, so a load that finishes late is ignored.
            imageViewHolder.longImageView.setTag(position);
            imageViewHolder.smallImageView.setTag(position);
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // A new target is created on each bind and is not tied to the view. Late results are
            // therefore filtered through isCurrent, not cancelled.
            com.bumptech.glide.Glide.with(context).asBitmap()
                    .load(items.get(position).getContent())
                    .apply(requestOptions)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            showResource(resource,transition);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Drops the failure if the row has since been rebound. Otherwise it
                            // hides the long view and shows the error drawable in the small view.
                            if (!isCurrent()) {
                                return;
                            }
                            imageViewHolder.longImageView.setVisibility(View.GONE);
                            imageViewHolder.smallImageView.setVisibility(View.VISIBLE);
                            imageViewHolder.smallImageView.setImageDrawable(errorDrawable);
                        }

                        private boolean isCurrent() {
                            // Checks only smallImageView's tag, which is always set in the same
                            // bind as longImageView's.
                            return Integer.valueOf(boundPosition).equals(imageViewHolder.smallImageView.getTag());
                        }

                        public void showResource(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (!isCurrent()) {
                                return;
                            }
                            // Tall bitmaps go to the subsampling view and all others to the plain
                            // ImageView; exactly one of the two is left visible.
                            boolean longImage = isLongImage(resource);
                            imageViewHolder.smallImageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                            imageViewHolder.longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);

                            if (isLongImage(resource)) {// 长图
                                showLongImage(resource, imageViewHolder.longImageView);
                            } else {
                                imageViewHolder.smallImageView.setImageBitmap(resource);
                            }
                        }

                    });
        } else if (getItemViewType(position) == 3) {
            VideoViewHolder videoViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_seed_show_content_video, null);

                videoViewHolder = new VideoViewHolder();

                videoViewHolder.cover = convertView.findViewById(R.id.ivVideo);

                videoViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();

                        AliyunNetworkVideoActivity.start(context, 1, items.get(position).getContent());
                    }
                });

                convertView.setTag(videoViewHolder);
            } else {
                videoViewHolder = (VideoViewHolder) convertView.getTag();
            }

            // The cover image URL comes from remark. The content field holds what is passed to the
            // video player on tap.
            ImageLoader.getInstance().displayImage(items.get(position).getRemark(), videoViewHolder.cover, ImageOptions.videoCoverOptions());

            videoViewHolder.cover.setTag(position);

        } else {
            // Error rows are inflated fresh each time and never reuse convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_seed_show_content_error,null);
        }
        return convertView;
    }

    public static class TextViewHolder {
        private TextView contentView;
    }

    public static class VoiceViewHolder {
        private LinearLayout container;
        private ImageView playIcon;
        private TextView actionText;
        private TextView timeText;
    }

    public static class ImageViewHolder {
        private SubsamplingScaleImageView longImageView;
        private ImageView smallImageView;
    }

    public static class VideoViewHolder {
        private ImageView cover;
    }

    /**
     * Content of the clip the player has actually prepared. It is null while nothing plays or
     * while a clip is still preparing, and rows compare against it to decide whether to show the
     * pause state.
     */
    private String playingContent;

    /**
     * Set as soon as a row is tapped, before playback is ready. It is cleared on completion, error
     * or stop.
     */
    private SeedContentModel playingModel; // 当前在播放的model

    /**
     * Starts the clip through AudioPlayer. onPrepared2 copies the content of whatever playingModel
     * is current at that moment, so the pause icon appears only once playback is ready.
     */
    private void playVoice(final SeedContentModel model) {
        AudioPlayer.play(model.getContent(), new AudioPlayer.PlaybackListener() {


            @Override
            public void onPrepared2(MediaPlayer mediaPlayer) {
                try {
                    if (mediaPlayer == null) {
                        return;
                    }

                    if (null != playingModel) {
                        playingContent = playingModel.getContent();
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCompletion2(MediaPlayer mediaPlayer) {
                try {
                    // If playback was already stopped by a tap or a stop call, there is nothing to
                    // reset or redraw.
                    if (null != playingModel) {
                        playingContent = null;
                        playingModel = null;
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mediaPlayer, int i, int i1) {

                // A player error resets the playback state and redraws the rows, so no row stays
                // stuck showing the pause icon.
                stopVoiceAndRefresh();

                return false;
            }
        });
    }

    /**
     * 停止播放，并刷新对应item view
     */
    public void stopVoiceAndRefresh() {
        if (playingModel != null) {
            playingContent = null;
            playingModel = null;
            AudioPlayer.stop();
            notifyDataSetChanged();
        }
    }

    /**
     * 停止播放（在activity的onDestroy()中必须调用）
     */
    public void stopVoice() {
        if (playingModel != null) {
            playingContent = null;
            playingModel = null;
            AudioPlayer.stop();
        }
    }

    /**
     * Shows the whole bitmap fixed in place: zoom, pan and quick scale are off. It fills the view
     * with crop scaling and starts from the top-left corner with no rotation.
     */
    private void showLongImage(Bitmap bitmap, SubsamplingScaleImageView longImage) {
        longImage.setQuickScaleEnabled(false);
        longImage.setZoomEnabled(false);
        longImage.setPanEnabled(false);
        longImage.setDoubleTapZoomDuration(100);
        longImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImage.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        longImage.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
    }

    /**
     * 是否是长图
     */
    public boolean isLongImage(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int iWidth = bitmap.getWidth();   //获取图片的宽和高
        int iHeight = bitmap.getHeight();
        // Long means taller than three times the width. 400x1300 is long (1300 > 1200); 400x1200
        // is not. A null bitmap counts as not long.
        return iHeight > iWidth * 3;
    }

}
