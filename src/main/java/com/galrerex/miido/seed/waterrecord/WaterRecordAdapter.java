/*
 * Builds list rows from SeedWaterRecordModel entries and turns taps in each row into SeedCallback
 * calls or into local voice and video playback. It is not an Adapter subclass: a host calls bind
 * once to supply the context, records, current user id, callback and seed type, then calls getView
 * for each row. getView inflates or reuses a row, and bindItem refreshes every child view from the
 * record at that position. Click listeners are attached once per inflated row and find their
 * record through the position that bindItem stored in the clicked view's tag. Voice playback state
 * lives in playingId, which is shared by the player click handler, bindItem and the AudioPlayer
 * callbacks.
 */
package com.galrerex.miido.seed.waterrecord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.common.CustomTextLayout;
import com.common.CustomTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.adapter.SeedContentImageAdapter;
import com.galrerex.miido.seed.adapter.SeedWaterRecordCommentAdapter;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.callback.SeedCallback;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.util.AppUtils;
import com.util.AudioPlayer;
import com.util.ImageOptions2;
import com.util.LogUtils;
import com.syvaza.VoicePlayView;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.listview.MiidoListView;

import java.util.List;

public class WaterRecordAdapter {

    private Context context;
    /**
     * Held by reference, so the host's changes show when a row is next bound. Click handlers index
     * into it at tap time using the position taken from the view tag.
     */
    private List<SeedWaterRecordModel> waterRecords;
    private String currentUserId;
    private SeedCallback listener;
    /**
     * Loaded once in bind and reused as the water counter's left drawable on every row.
     */
    private Drawable countIcon;
    /**
     * Optional. It receives onDone each time playVoice starts or stopVoice ends playback.
     */
    private ActionCallback playbackListener;

    /**
     * Id of the record whose voice clip is playing, or -1 when none is. bindItem compares it with
     * each record id to draw the player state, and a tap on the player of that same record stops
     * playback instead of restarting it.
     */
    private long playingId = -1;
    /**
     * A value of 0 shows the water-day counter in each row; any other value hides it. It is
     * written by bind or setSeedType and read only when a row is bound.
     */
    private int seedType;

    /**
     * Must run before getView, because inflation needs context and bindItem needs waterRecords.
     * The drawable lookup also needs a non-null context.
     */
    public void bind(Context context, List<SeedWaterRecordModel> waterRecords, String currentUserId, SeedCallback listener, int type) {
        this.context = context;
        this.waterRecords = waterRecords;
        this.currentUserId = currentUserId;
        this.listener = listener;
        seedType = type;
        countIcon = context.getResources().getDrawable(R.drawable.icon_card);
    }

    public void setPlaybackListener(ActionCallback action) {
        playbackListener = action;
    }

    /**
     * Uses the holder pattern. A new row is inflated without a parent, wired once by initViews and
     * given the holder as its tag; a reused row gets its holder back from that tag. In both cases
     * bindItem then refreshes the row for pos, with size passed through unchanged.
     */
    public View getView(View convertView, final int pos, int size) {
        WaterRecordViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_list, null);
            holder = new WaterRecordViewHolder();
            initViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (WaterRecordViewHolder) convertView
                    .getTag();
        }
        bindItem(holder, pos, size);
        return convertView;
    }

    /**
     * Looks up each child view and attaches listeners only once per inflated row. Because the row
     * is later reused for other positions, no listener captures a position; each one casts the
     * Integer tag that bindItem set on the clicked view. A click before any bind would therefore
     * find no tag.
     */
    private void initViews(View view, WaterRecordViewHolder holder) {
        holder.allLayout = (LinearLayout) view.findViewById(R.id.llAll);
        holder.allLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap anywhere on the row sends its position to onNetworkError2, the same
                    // call the more icon makes.
                    int pos = (Integer) v.getTag();
                    listener.onNetworkError2(pos);
                }
            }
        });
        holder.seedLayout = (LinearLayout) view.findViewById(R.id.layout_seed);
        holder.commentLayout = (LinearLayout) view.findViewById(R.id.layout_comment);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.layout_all);
        holder.waterCountText = (TextView) view.findViewById(R.id.tv_numbers_water);
        holder.avatarImage = (CircleImageView) view.findViewById(R.id.ivUserIcon);
        holder.shieldedText = (TextView) view.findViewById(R.id.tv_already_shield);
        holder.triangleIcon = (ImageView) view.findViewById(R.id.iv_triangle);
        holder.rewardText = (TextView) view.findViewById(R.id.tv_seed_reward);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Avatar taps pass the row position to onCancel.
                    listener.onCancel((Integer) v.getTag());
                }

            }
        });
        holder.userNameText = (TextView) view.findViewById(R.id.tvUserName);
        holder.countDayText = (TextView) view.findViewById(R.id.tvCountDay);
        holder.contentText = (TextView) view.findViewById(R.id.tvContentText);
        holder.imageGrid = (MiidoGridView) view.findViewById(R.id.gridViewImage);

        holder.otherLayout = (RelativeLayout) view.findViewById(R.id.llOther);
        holder.likeTextLayout = (CustomTextLayout) view.findViewById(R.id.tvTextlayout);
        holder.likedCountText = (TextView) view.findViewById(R.id.tv_liked_count);
        holder.linesText = (TextView) view.findViewById(R.id.tvLines);
        holder.commentList = (MiidoListView) view.findViewById(R.id.listViewComment);
        holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent list's tag is the row position, and position is the tapped item's
                // index within the comments. A tap at index messages.size() while
                // getMessageCount() exceeds that size lands past the loaded messages and goes to
                // onNetworkError2. For example, with 3 of 8 loaded, position 3 takes this branch
                // and positions 0 to 2 reply to a comment.
                int pos = (int) parent.getTag();
                SeedWaterRecordModel t = waterRecords.get(pos);
                if (t.getMessageCount() > t.getMessages().size()
                        && position == t.getMessages().size()) {
                    LogUtils.getLogger().debug("点击更多 = " + pos + " = " + position);
                    if (listener != null) {
                        listener.onNetworkError2(pos);
                    }
                } else {
                    LogUtils.getLogger().debug("点击评论 = " + pos + " = " + position);
                    if (listener != null) {
                        SeedWaterRecordModel.MessagesBean messageBean = waterRecords.get(pos).getMessages().get(position);
                        // Tapping your own comment replies to the record owner, passing an empty
                        // name, true and 0L, the same arguments the comment icon sends. Tapping
                        // someone else's comment passes that author's id and name, false and the
                        // message id.
                        if (currentUserId.equals(messageBean.getFrom().getId())) {
                            listener.onSuccess(pos, waterRecords.get(pos).getOwnner().getId(), "", true, 0L);
                        } else {
                            listener.onSuccess(pos, messageBean.getFrom().getId(), messageBean.getFrom().getName(), false, messageBean.getId());
                        }
                    }
                }
            }
        });
        holder.commentIcon = (ImageView) view.findViewById(R.id.ivComment);
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.getLogger().debug("点击评论 = " + v.getTag());
                if (listener != null) {
                    // Opens a reply to the record owner with the same arguments used when the user
                    // taps their own comment in the list.
                    listener.onSuccess((Integer) v.getTag(), waterRecords.get((Integer) v.getTag()).getOwnner().getId(), "", true, 0L);
                }
            }
        });
        holder.likeIcon = (ImageView) view.findViewById(R.id.ivLike);
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The record's current liked flag picks the call: onError3 when it is already
                    // liked, onStart2 otherwise. The icon itself changes only when bindItem runs
                    // again and reads the record's new flag.
                    if (waterRecords.get((Integer) v.getTag()).isLiked()) {
                        LogUtils.getLogger().debug("取消点赞 = " + v.getTag());
                        listener.onError3((Integer) v.getTag());
                    } else {
                        LogUtils.getLogger().debug("点赞 = " + v.getTag());
                        listener.onStart2((Integer) v.getTag());
                    }
                }
            }
        });
        holder.moreIcon = (ImageView) view.findViewById(R.id.ivMore);
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.getLogger().debug("更多 = " + v.getTag());
                if (listener != null) {
                    listener.onNetworkError2((Integer) v.getTag());
                }
            }
        });
        holder.voicePlayer = (VoicePlayView) view.findViewById(R.id.vpv_play);
        holder.voicePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                SeedWaterRecordModel model = waterRecords.get(pos);
                // A tap on the player of the record already playing stops it. A tap on any other
                // record starts that record's clip and moves playingId to it, so only one id is
                // held as playing at a time.
                if (playingId == model.getId()) {
                    stopVoice();
                } else {
                    playVoice(model.getWaterInfoItems().getVoice().getContent(), model.getId());
                }
            }
        });
        holder.videoLayout = (RelativeLayout) view.findViewById(R.id.rlVideo);
        holder.videoIcon = (ImageView) view.findViewById(R.id.ivVideo);
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                SeedWaterRecordModel model = waterRecords.get(pos);
                LogUtils.getLogger().info("content:" + model.getWaterInfoItems().getVideo().getContent());
                // The video item's content is passed to AliyunNetworkVideoActivity.start as the
                // source, while bindItem uses the item's remark as the thumbnail URL.
                AliyunNetworkVideoActivity.start(context, 1, model.getWaterInfoItems().getVideo().getContent());
            }
        });
    }

    /**
     * Rows at pos size-1 and beyond are hidden and skip all binding, so with size 5 only positions
     * 0 to 3 show content. Each check below sets the property in both branches, because a reused
     * row would otherwise keep the previous record's colors, visibility or text.
     */
    private void bindItem(WaterRecordViewHolder holder, final int pos, int size) {
        if (pos >= size - 1) {
            holder.itemLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        SeedWaterRecordModel model = waterRecords.get(pos);
        // An empty URL is still passed when there is no photo, so the loader replaces a reused
        // row's previous avatar instead of leaving it in place.
        if (!TextUtils.isEmpty(model.getOwnner().getPhoto())) {
            ImageLoader.getInstance().displayImage(model.getOwnner().getPhoto(), holder.avatarImage, ImageOptions2.avatarOptions());//头像设置
        } else {
            ImageLoader.getInstance().displayImage("", holder.avatarImage, ImageOptions2.avatarOptions());//头像设置
        }
        //老师标记
        if (model.getOwnner().getType() == 13) {
            // For owner type 13, the name goes through CommonUtils.appendTeacherTag and then
            // highlightTeacherTagDefault, and the rest of the line is appended as a separate span.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(CommonUtils.highlightTeacherTagDefault(context,CommonUtils.appendTeacherTag(model.getOwnner().getName())));

            SpannableString str = new SpannableString(" 为 " + model.getWaterFor().getName() + " 浇水");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_31));
            // The span starts at 3 because " 为 " is three characters long. For a target name of
            // length 4 it covers indices 3 to 6, which is exactly that name.
            str.setSpan(colorSpan, 3, model.getWaterFor().getName().length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(str);
            holder.userNameText.setText(ssb);
        } else {
            SpannableString textContent = new SpannableString(model.getOwnner().getName()
                    + " 为 " + model.getWaterFor().getName() + " 浇水");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_31));
            // Both names use text_31. The owner span runs from 0 to the owner name's length, and
            // the second span starts length+3 to skip " 为 ". With owner "Ann" and target "Bo", the
            // spans cover 0–3 and 6–8 of "Ann 为 Bo 浇水".
            textContent.setSpan(colorSpan, 0, model.getOwnner().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_31));
            textContent.setSpan(colorSpan2, model.getOwnner().getName().length() + 3, model.getOwnner().getName().length() + 3 + model.getWaterFor().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.userNameText.setText(textContent);//用户名设置
        }
        // Status 1 switches the row to the alternate color set, the other triangle icon and a
        // visible shieldedText. Any other status restores the normal set.
        if (model.getStatus() == 1) {//屏蔽
            holder.seedLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FEF6E7));
            holder.commentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FEEDCE));
            holder.shieldedText.setVisibility(View.VISIBLE);
            holder.likeTextLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FEEDCE));
            holder.triangleIcon.setImageResource(R.drawable.icon_triangle_other);
            holder.imageGrid.setBackgroundColor(context.getResources().getColor(R.color.color_FEF6E7));
            holder.commentList.setBackgroundColor(context.getResources().getColor(R.color.color_FEEDCE));
        } else {//显示
            holder.seedLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.commentLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_color_f7f7f7));
            // INVISIBLE rather than GONE, so the label keeps its space and the layout does not
            // shift between the two statuses.
            holder.shieldedText.setVisibility(View.INVISIBLE);
            holder.likeTextLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_color_f7f7f7));
            holder.commentList.setBackgroundColor(context.getResources().getColor(R.color.bg_color_f7f7f7));
            holder.imageGrid.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.triangleIcon.setImageResource(R.drawable.icon_triangle);
        }
        LogUtils.getLogger().info("mSeedType" + seedType);
        // Only seed type 0 shows the counter, which formats getContinueDay() into
        // R.string.seed_numbers with countIcon on its left. For other types the counter takes no
        // space.
        if (seedType == 0) {
            holder.waterCountText.setVisibility(View.VISIBLE);
            holder.waterCountText.setTextColor(context.getResources().getColor(R.color.text_color_feae03));
            holder.waterCountText.setCompoundDrawablesWithIntrinsicBounds(countIcon, null, null, null);
            holder.waterCountText.setCompoundDrawablePadding(CommonUtils.dpToPx(context, 4.0F));//设置文字与小图标间距
            holder.waterCountText.setText(String.format(context.getString(R.string.seed_numbers), model.getContinueDay()));//浇水天数设置
        } else {
            holder.waterCountText.setVisibility(View.GONE);
        }
        // A true red flag shows the reward label; false removes it from the layout.
        if (model.isRedFlag()) {
            holder.rewardText.setVisibility(View.VISIBLE);//打赏展示
        } else {
            holder.rewardText.setVisibility(View.GONE);//打赏不展示
        }
        holder.countDayText.setText(model.getCreationTime());//时间设置
        // A null text item hides the content line. A present text item is shown with its content,
        // even when that content is empty.
        if (model.getWaterInfoItems().getText() == null) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(model.getWaterInfoItems().getText().getContent());//内容设置
        }
        if (model.getWaterInfoItems().getPictures() != null && model.getWaterInfoItems().getPictures().size() > 0) {//显示
            holder.imageGrid.setVisibility(View.VISIBLE);
            // A single picture gets one column and any larger count gets three. A new
            // SeedContentImageAdapter is built on every bind.
            if (model.getWaterInfoItems().getPictures().size() == 1) {
                holder.imageGrid.setNumColumns(1);
            } else {
                holder.imageGrid.setNumColumns(3);
            }
            holder.imageGrid.setAdapter(new SeedContentImageAdapter(context,
                    model.getWaterInfoItems().getPictures()));//图片展示
        } else {
            holder.imageGrid.setVisibility(View.GONE);//隐藏
        }
        if (model.getWaterInfoItems().getVoice() != null) {
            holder.voicePlayer.setVisibility(View.VISIBLE);
            // The player is drawn as playing only when this record's id equals playingId. This is
            // why playback changes appear when rows are bound again after playVoice or stopVoice.
            if (playingId == model.getId()) {
                holder.voicePlayer.setPlaying(context, true);
            } else {
                holder.voicePlayer.setPlaying(context, false);
            }
            // The remark is handed to the player only when AppUtils.isNumeric accepts it.
            // Otherwise an empty string is set, so a reused row drops the old value.
            if (AppUtils.isNumeric(model.getWaterInfoItems().getVoice().getRemark())) {
                holder.voicePlayer.setData(model.getWaterInfoItems().getVoice().getRemark());
            } else {
                holder.voicePlayer.setData("");
            }

        } else {
            holder.voicePlayer.setVisibility(View.GONE);
        }
        if (model.getWaterInfoItems().getVideo() != null) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // The video's remark is loaded as the thumbnail, while its content is what a tap on
            // the video opens.
            ImageLoader.getInstance().displayImage(model.getWaterInfoItems().getVideo().getRemark(),
                    holder.videoIcon, ImageOptions2.videoOptions());
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }
        // The likes-and-comments area shows when either list is non-empty, and the divider shows
        // only when both are.
        if ((model.getLikes() != null && model.getLikes().size() > 0)
                || (model.getMessages() != null && model.getMessages().size() > 0)) {
            holder.otherLayout.setVisibility(View.VISIBLE);
            if (model.getLikes() != null && model.getLikes().size() > 0
                    && model.getMessages() != null && model.getMessages().size() > 0) {
                holder.linesText.setVisibility(View.VISIBLE);
            } else {
                holder.linesText.setVisibility(View.GONE);
            }
            if (model.getLikes() != null && model.getLikes().size() > 0) {
                holder.likeTextLayout.setVisibility(View.VISIBLE);
                // Cleared first because a reused row already holds the previous record's name
                // views. Without this, names would accumulate across binds.
                holder.likeTextLayout.removeAllViews();
                for (int i = 0; i < model.getLikes().size(); i++) {
                    CustomTextView customTextView = new CustomTextView(context);
                    customTextView.setName(model.getLikes().get(i).getName());
                    // Only the first name carries the like icon. Every name gets setTypeIcon with
                    // that like's type, and every name except the last gets a separator.
                    if (i == 0) {
                        customTextView.getIvLike().setVisibility(View.VISIBLE);
                        customTextView.setIvLike(R.drawable.seed_detail_list_like_yes);
                    } else {
                        customTextView.getIvLike().setVisibility(View.GONE);
                    }
                    customTextView.setTypeIcon(R.drawable.icon_teacher, model.getLikes().get(i).getType());

                    if (i != model.getLikes().size() - 1) {
                        customTextView.addSeparator();
                    } else {
                        // For example, 5 names for 12 likes shows 12 on the last name, while 5
                        // names for 5 likes shows no count.
                        if (model.getLikedCount() > model.getLikes().size()) {//点赞总数量大于现在显示的个数时候才展示更多
                            customTextView.getLikeCount().setVisibility(View.VISIBLE);
                            customTextView.setLikedCount(model.getLikedCount());
                        }
                    }

                    holder.likeTextLayout.addView(customTextView);

                }
            } else {
                holder.likeTextLayout.setVisibility(View.GONE);
            }
            if (model.getMessages() != null && model.getMessages().size() > 0) {
                holder.commentList.setVisibility(View.VISIBLE);

                // The comment adapter receives the loaded messages, the full message count and the
                // owner id. The full count is the same value the item click handler compares
                // against messages.size().
                holder.commentList.setAdapter(new SeedWaterRecordCommentAdapter(context, model.getMessages(), model.getMessageCount(), model.getOwnner().getId()));
            } else {
                holder.commentList.setVisibility(View.GONE);
            }
        } else {
            holder.otherLayout.setVisibility(View.GONE);
        }
        // The like icon reflects the record's liked flag, which also decides whether a tap calls
        // onError3 or onStart2.
        if (model.isLiked()) {
            holder.likeIcon.setImageResource(R.drawable.seed_detail_list_like_yes);
        } else {
            holder.likeIcon.setImageResource(R.drawable.seed_detail_list_like_no);
        }
        // Tags are set last on every row that is shown, so the listeners from initViews read this
        // row's position rather than the one the view held before reuse.
        holder.commentList.setTag(pos);
        holder.commentIcon.setTag(pos);
        holder.likeIcon.setTag(pos);
        holder.moreIcon.setTag(pos);
        holder.allLayout.setTag(pos);
        holder.voicePlayer.setTag(pos);
        holder.videoLayout.setTag(pos);
        holder.avatarImage.setTag(pos);
    }

    /**
     * Takes effect only on rows bound after the call; rows already shown keep their counter state
     * until they are bound again.
     */
    public void setSeedType(int type) {
        seedType = type;
    }


    /**
     * Records audioId as playing and notifies playbackListener before AudioPlayer.play starts, so
     * a rebind during playback already shows this record as playing. Both completion and error
     * route to stopVoice, and the completion path catches and prints any exception it throws.
     */
    private void playVoice(String url, long audioId) {
        playingId = audioId;
        if (playbackListener != null) {
            playbackListener.onDone();
        }
        AudioPlayer.play(url, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onCompletion2(MediaPlayer mediaPlayer) {
                try {
                    stopVoice();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onError2(MediaPlayer mediaPlayer, int i, int i1) {
                stopVoice();
                return false;
            }
        });
    }

    /**
     * Resets playingId to -1 before stopping AudioPlayer and notifying playbackListener, so any
     * row bound afterwards shows no record as playing. It is public, so the host can also call it
     * directly.
     */
    public void stopVoice() {
        playingId = -1;
        AudioPlayer.stop();
        if (playbackListener != null) {
            playbackListener.onDone();
        }
    }

}
