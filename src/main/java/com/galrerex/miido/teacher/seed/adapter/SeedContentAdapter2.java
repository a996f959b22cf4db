/*
 * Shows an editable list of content pieces, followed by one trailing add row, and forwards edit,
 * delete and add taps to an OnContentActionListener. Each piece is text, voice, image or video,
 * chosen by its model type 0 to 3. getView branches on getItemViewType and inflates each row kind
 * once, keeping its holder in the view tag. On every bind it writes the position into the child
 * tags, so the shared click handlers know which item was tapped. Voice playback state lives in
 * selectedModel and playingContent; taps, AudioPlayer callbacks and the stop methods change these
 * two fields, and each path that changes them then calls notifyDataSetChanged so the play icons
 * redraw.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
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

/**
 * 种子内容适配器
 */
public class SeedContentAdapter2 extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so the adapter and the host share one
     * list and the host's additions or removals show after a notify.
     */
    private List<SeedContentModel> items = new ArrayList<>();
    private Context context;
    /**
     * Holds the content string of the voice whose playback has been prepared. A voice row shows
     * the pause icon only when its content equals this value, so the value stays null from the tap
     * until onPrepared2 runs.
     */
    private String playingContent;

    /**
     * The voice item the user last started, compared by identity, or null when none is selected.
     * It is set at the moment of the tap, before the audio is ready.
     */
    private SeedContentModel selectedModel;

    /**
     * Only the add-video entry of the trailing row follows this flag; the other add entries keep
     * the visibility they have in the layout.
     */
    private boolean showAddItem = false;

    private OnContentActionListener listener;

    public SeedContentAdapter2(Context context, List<SeedContentModel> models, boolean showAdd) {
        this.context = context;
        items = models;
        showAddItem = showAdd;
    }

    public void setShowAddItem(boolean showAdd) {
        showAddItem = showAdd;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One slot is added for the add row, so a null or empty list still shows that row alone.
        // For example, three items give a count of 4, with the add row at position 3.
        return items == null ? 1 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add row, type 4. This is checked before items is read
        // because that index lies past the end of items.
        if (position == this.getCount() - 1) {
            return 4;
        }
        int type = items.get(position).getType();
        // Types outside 0 to 3 return IGNORE_ITEM_VIEW_TYPE, so the list does not recycle those
        // views and getView falls through to the error layout.
        return type >= 0 && type <= 3 ? type : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Five kinds: the four content types plus the add row. This count must stay above every
        // non-ignored value that getItemViewType returns.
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
    public View getView(int position, View view, ViewGroup parent) {
        if (this.getItemViewType(position) == 0) {
            TextViewHolder viewHolder;
            if (view == null) {
                // Inflating with a null parent means the root's XML layout params are not applied;
                // every row kind in this method is inflated the same way.
                view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_text, null);
                viewHolder = new TextViewHolder();
                viewHolder.contentText = view.findViewById(R.id.tvContent);
                // Listeners are attached once per inflated view and read the position from the tag
                // set during binding, so a recycled row reports its current position, not the
                // position it was created for.
                viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTextClick((int) v.getTag());
                        }
                    }
                });
                viewHolder.closeButton = view.findViewById(R.id.iv_close);
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick((int) v.getTag());
                        }
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder = (TextViewHolder) view.getTag();
            }
            viewHolder.contentText.setText(items.get(position).getContent());
            // These tags must be refreshed on every bind because the click handlers above depend
            // on them.
            viewHolder.contentText.setTag(position);
            viewHolder.closeButton.setTag(position);
        } else if (this.getItemViewType(position) == 1) {
            VoiceViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_voice, null);
                viewHolder = new VoiceViewHolder();
                viewHolder.voiceLayout = view.findViewById(R.id.llVoice);
                viewHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read as a boxed Integer and checked for null, so a tap before
                        // the first bind is ignored instead of throwing.
                        Integer index = (Integer) v.getTag();
                        if (index != null) {
                            SeedContentModel voice = items.get(index);

                            // Any current selection is stopped first. Tapping the voice that is
                            // playing stops it and clears selectedModel. Tapping a different voice
                            // stops the old one and then starts the new one.
                            if (selectedModel != null) {
                                playingContent = null;
                                AudioPlayer.stop();
                            }
                            if (selectedModel != voice) {
                                selectedModel = voice;
                                playVoice(selectedModel);
                            } else {
                                selectedModel = null;
                            }

                            // Redraws every row so the previous voice loses its pause icon. The
                            // newly tapped row gets its pause icon only later, when onPrepared2
                            // sets playingContent.
                            notifyDataSetChanged();
                        }
                    }
                });
                viewHolder.playIcon = view.findViewById(R.id.ivPlay);
                viewHolder.voiceActionText = view.findViewById(R.id.tvVoiceAction);
                viewHolder.voiceTimeText = view.findViewById(R.id.tvVoiceTime);

                viewHolder.closeButton = view.findViewById(R.id.iv_close);
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick((int) v.getTag());
                        }
                    }
                });

                view.setTag(viewHolder);
            } else {
                viewHolder = (VoiceViewHolder) view.getTag();
            }

            // The playing state is matched by content string, so every voice row with the same
            // content as the prepared voice shows as playing.
            if (!TextUtils.isEmpty(playingContent) && playingContent.equals(items.get(position).getContent())) {
                viewHolder.playIcon.setBackgroundResource(R.drawable.seed_pause_voice);
                viewHolder.voiceActionText.setText("点击停止");
            } else {
                viewHolder.playIcon.setBackgroundResource(R.drawable.seed_play_voice);
                viewHolder.voiceActionText.setText("点击播放");
            }

            // The remark is shown as a duration only when AppUtils.isNumeric accepts it. Otherwise
            // the label is cleared, so a recycled row never keeps an old duration.
            if (AppUtils.isNumeric(items.get(position).getRemark())) {
                viewHolder.voiceTimeText.setText(AppUtils.formatDuration(Integer.parseInt(items.get(position).getRemark())));
            } else {
                viewHolder.voiceTimeText.setText("");
            }
            viewHolder.voiceLayout.setTag(position);
            viewHolder.closeButton.setTag(position);
        } else if (this.getItemViewType(position) == 2) {
            ImageViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_image, null);
                viewHolder = new ImageViewHolder();
                viewHolder.imageView = view.findViewById(R.id.ivContent);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-size viewer with the item's content, while the thumbnail
                        // below is loaded from the remark.
                        MiidoBigImageActivity.start(context, items.get((int) v.getTag()).getContent());
                    }
                });
                viewHolder.editButton = view.findViewById(R.id.ivEdit);
                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEditClick((int) v.getTag());
                        }
                    }
                });
                viewHolder.closeButton = view.findViewById(R.id.iv_close);
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick((int) v.getTag());
                        }
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) view.getTag();
            }
            // For image and video items, the remark is the thumbnail source and the content is
            // what opens on tap.
            ImageLoader.getInstance().displayImage(items.get(position).getRemark(), viewHolder.imageView, ImageOptions.getContentImageOptions());
            viewHolder.editButton.setTag(position);
            viewHolder.imageView.setTag(position);
            viewHolder.closeButton.setTag(position);
        } else if (this.getItemViewType(position) == 3) {
            VideoViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_video, null);
                viewHolder = new VideoViewHolder();
                viewHolder.closeButton = view.findViewById(R.id.iv_close);
                viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick((int) v.getTag());
                        }
                    }
                });
                viewHolder.videoCover = view.findViewById(R.id.ivVideo);
                viewHolder.videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video screen gets the item's content; the cover only displays the
                        // remark.
                        AliyunNetworkVideoActivity.start(context, 1, items.get((int) v.getTag()).getContent());
                    }
                });

                view.setTag(viewHolder);
            } else {
                viewHolder = (VideoViewHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(items.get(position).getRemark(), viewHolder.videoCover, ImageOptions.getContentImageOptions());
            viewHolder.closeButton.setTag(position);
            viewHolder.videoCover.setTag(position);
        } else if (this.getItemViewType(position) == 4) {
            AddViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_add, null);
                viewHolder = new AddViewHolder();
                viewHolder.addTextLayout = view.findViewById(R.id.ll_add_text);
                viewHolder.addTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each add entry counts the existing items of its own type at tap time.
                        // Text and images are limited to 20 each. For example, with 20 text items
                        // this entry only shows a toast and the listener is not called.
                        int count = 0;
                        for (SeedContentModel model : items) {
                            if (model.getType() == 0) {
                                count = count + 1;
                            }
                        }
                        if (count >= 20) {
                            ToastUtils.show("最多可添加20段文字");
                        } else {
                            if (listener != null) {
                                listener.onAddTextClick();
                            }
                        }
                    }
                });
                viewHolder.addImageLayout = view.findViewById(R.id.ll_add_image);
                viewHolder.addImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = 0;
                        for (SeedContentModel model : items) {
                            if (model.getType() == 2) {
                                count = count + 1;
                            }
                        }
                        if (count >= 20) {
                            ToastUtils.show("最多可添加20张图片");
                        } else {
                            if (listener != null) {
                                listener.onAddImageClick();
                            }
                        }
                    }
                });
                viewHolder.addVoiceLayout = view.findViewById(R.id.ll_add_voice);
                viewHolder.addVoiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Voice and video entries use the lower limit of 9 items each.
                        int count = 0;
                        for (SeedContentModel model : items) {
                            if (model.getType() == 1) {
                                count = count + 1;
                            }
                        }
                        if (count >= 9) {
                            ToastUtils.show("最多可添加9个语音");
                        } else {
                            if (listener != null) {
                                listener.onAddVoiceClick();
                            }
                        }
                    }
                });

                viewHolder.addVideoLayout = view.findViewById(R.id.ll_add_video);
                viewHolder.addVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = 0;
                        for (SeedContentModel model : items) {
                            if (model.getType() == 3) {
                                count = count + 1;
                            }
                        }
                        if (count >= 9) {
                            ToastUtils.show("最多可添加9个视频");
                        } else {
                            if (listener != null) {
                                listener.onAddVideoClick();
                            }
                        }
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder = (AddViewHolder) view.getTag();
            }
            // Visibility is applied again on every bind, so setShowAddItem, which notifies,
            // updates the add row at once.
            if (showAddItem) {
                viewHolder.addVideoLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addVideoLayout.setVisibility(View.GONE);
            }
        } else {
            // Ignored types get no recycled view to reuse, so a new error view is inflated each
            // time.
            view = LayoutInflater.from(context).inflate(R.layout.item_new_seed_content_error, null);
        }
        return view;
    }

    private void playVoice(SeedContentModel voice) {
        // AudioPlayer reports back through these callbacks. Each callback reads the adapter's
        // current selection rather than the voice passed in here.
        AudioPlayer.play(voice.getContent(), new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mp) {
                try {
                    // The selectedModel check drops a late prepare that arrives after the user has
                    // stopped playback. Otherwise playingContent takes the content of whatever is
                    // selected now.
                    if (mp != null && selectedModel != null) {
                        playingContent = selectedModel.getContent();
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion2(MediaPlayer mp) {
                try {
                    // On completion both fields are cleared, so the row goes back to its play
                    // icon.
                    if (selectedModel != null) {
                        playingContent = null;
                        selectedModel = null;
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mp, int i, int i1) {
                // An error clears the selection and stops the player through the same path as a
                // manual stop; false is returned to the player.
                stopPlayback();
                return false;
            }
        });
    }

    public void stopPlayback() {
        // Does nothing when no voice is selected, so extra calls are harmless.
        if (selectedModel != null) {
            playingContent = null;
            selectedModel = null;
            AudioPlayer.stop();
            notifyDataSetChanged();
        }
    }

    /**
     * Performs the same steps as stopPlayback.
     */
    public void clearPlayback() {
        if (selectedModel != null) {
            playingContent = null;
            selectedModel = null;
            AudioPlayer.stop();
            notifyDataSetChanged();
        }
    }

    public void stopIfPlaying(SeedContentModel model) {
        // Stops playback only when the given object is the selected voice itself; any other model
        // leaves playback running.
        if (selectedModel == model) {
            stopPlayback();
        }
    }

    /**
     * 设置种子监听
     */
    public void setListener(OnContentActionListener l) {
        this.listener = l;
    }

    /**
     * 内容操作监听
     */
    public interface OnContentActionListener {

        /**
         * The positions passed to the listener are indexes into the model list. They match adapter
         * positions because the content rows come first and the add row is last.
         */
        public void onTextClick(int position);

        public void onEditClick(int position);

        public void onDeleteClick(int position);

        public void onAddImageClick();

        public void onAddVideoClick();

        public void onAddTextClick();

        public void onAddVoiceClick();
    }

    public static class TextViewHolder {
        private TextView contentText;
        private ImageView closeButton;
    }

    public static class VoiceViewHolder {
        private LinearLayout voiceLayout;
        private ImageView playIcon;
        private TextView voiceActionText;
        private TextView voiceTimeText;
        private ImageView closeButton;
    }

    public static class ImageViewHolder {
        private ImageView imageView;
        private ImageView editButton;
        private ImageView closeButton;
    }

    public static class VideoViewHolder {
        private ImageView videoCover;
        private ImageView closeButton;
    }

    public static class AddViewHolder {
        private LinearLayout addTextLayout;
        private LinearLayout addImageLayout;
        private LinearLayout addVoiceLayout;
        private LinearLayout addVideoLayout;
    }

}
