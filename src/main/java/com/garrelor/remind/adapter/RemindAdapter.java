/*
 * Binds a list of reminder rows to list items and runs voice playback for them. getView draws each
 * row as either text or a voice clip with its length. It also adds a repeat label built from the
 * cycle digits, a done or not-done label, and a remind button whose visibility and colour come
 * from getRemindState. The playingBean field marks the one row whose clip is current: a voice tap
 * stops any current clip, then starts the tapped row's clip unless it was that same row. Playback
 * callbacks set and clear the row's playing flag, each followed by notifyDataSetChanged so getView
 * redraws the animation.
 */
package com.garrelor.remind.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.remind.model.RemindMiidoModel;
import com.galrerex.miido.teacher.R;
import com.util.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class RemindAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, which is kept by reference; a null
     * list gives a count of zero.
     */
    private List<RemindMiidoModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private Context context;
    private OnRemindClickListener listener;
    /**
     * The row whose clip was last started and not yet stopped or completed, or null; it is
     * compared by identity, not equals.
     */
    private RemindMiidoModel.DatainfoBean.RowsBean playingBean;

    public RemindAdapter(Context context, List<RemindMiidoModel.DatainfoBean.RowsBean> items, OnRemindClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindViewHolder holder = null;
        if (convertView == null) {
            holder = new RemindViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_home_list, parent, false);
            holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.llVoice);
            // The listener is attached once per inflated view, so it reads the row position from
            // the view tag set at the end of each getView instead of capturing the position.
            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    if (position != null) {
                        RemindMiidoModel.DatainfoBean.RowsBean currentBean = items.get(position);
                        // Any current clip is stopped first, so at most one row is marked playing
                        // at a time.
                        if (playingBean != null) {
                            playingBean.setPlaying(false);
                            AudioPlayer.stop();
                        }
                        // Tapping the playing row again only stops it, while tapping another row
                        // switches to it; the playing flag itself is set later in onPrepared2, not
                        // here.
                        if (playingBean != currentBean) {
                            playingBean = currentBean;
                            playVoice(currentBean);
                        } else {
                            playingBean = null;
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            holder.voiceView = (TextView) convertView.findViewById(R.id.tvVoice);
            holder.voiceTimeView = (TextView) convertView.findViewById(R.id.tvVoiceTime);
            holder.desView = (TextView) convertView.findViewById(R.id.tvDes);
            holder.remindTimeView = (TextView) convertView.findViewById(R.id.tvRemindTime);
            holder.repeatTimeView = (TextView) convertView.findViewById(R.id.tvRepeatTime);
            holder.finishedView = (TextView) convertView.findViewById(R.id.tvFinished);
            holder.remindView = (TextView) convertView.findViewById(R.id.tvRemind);
            // Only state 2 forwards the tap to the listener; in states 0 and 1 the tap does
            // nothing.
            holder.remindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = getRemindState(items.get((int) v.getTag()));
                    if (state == 2) {
                        if (listener != null) {
                            listener.onRemindClick((Integer) v.getTag());
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RemindViewHolder) convertView.getTag();
        }

        // This runs on every bind, including recycled views, so each branch sets every view
        // property it touches to avoid showing a previous row's state.
        RemindMiidoModel.DatainfoBean.RowsBean bean = items.get(position);
        if (bean.isPlaying()) {
            startAnimation(holder.voiceView);
        } else {
            holder.voiceView.setBackgroundResource(R.drawable.told_voice_load3);
        }

        holder.remindTimeView.setText(bean.getSetTime());
        holder.repeatTimeView.setText(getRepeatText(bean.getCycle()));
        // Content type 0 shows text; any other value shows the voice block, with the length
        // followed by two apostrophes, e.g. 12 becomes 12''.
        if (bean.getContentType() == 0) {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.desView.setVisibility(View.VISIBLE);
            holder.desView.setText(bean.getContent());
        } else {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.desView.setVisibility(View.GONE);
            holder.voiceTimeView.setText(bean.getLength() + "''");
        }


        // A finished row hides the remind button before getRemindState is consulted.
        if (isFinished(bean)) {
            holder.finishedView.setText("已完成");
            holder.remindView.setVisibility(View.GONE);
        } else {
            holder.finishedView.setText("未完成");
            int state = getRemindState(bean);
            if (state == 0) {
                holder.remindView.setVisibility(View.GONE);
            } else if (state == 1) {
                holder.remindView.setVisibility(View.VISIBLE);
                holder.remindView.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
            } else if (state == 2) {
                holder.remindView.setVisibility(View.VISIBLE);
                holder.remindView.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.text_4));
            }
        }

        // Tags are refreshed on each bind so the click listeners, attached only once, see this
        // row's position.
        holder.remindView.setTag(position);
        holder.voiceLayout.setTag(position);

        return convertView;
    }


    // 0: remind button hidden, 1: shown but inactive, 2: shown and clickable
    private int getRemindState(RemindMiidoModel.DatainfoBean.RowsBean bean) {
        // The default of 1 covers overdue rows, unsent rows and isFinish 2. Example: with overDue
        // 0 and isSend 1, isFinish 0 and an empty nextTime gives 2, a non-empty nextTime gives 1,
        // and isFinish 1 or 3 gives 0.
        int state = 1;
        if (bean.getOverDue() != 1 && bean.getIsSend() != 0) {
            if (bean.getIsFinish() == 0) {
                if (!TextUtils.isEmpty(bean.getNextTime())) {
                    state = 1;
                } else {
                    state = 2;
                }
            } else if (bean.getIsFinish() == 1) {
                state = 0;
            } else if (bean.getIsFinish() != 2) {
                state = 0;
            }
        }

        return state;
    }


    private boolean isFinished(RemindMiidoModel.DatainfoBean.RowsBean bean) {
        // Only isFinish 1 counts as finished; other values, including 2, show the not-done label.
        return bean.getIsFinish() == 1;
    }

    private void startAnimation(TextView v) {
        // The cast on the next line relies on this resource inflating to an AnimationDrawable.
        v.setBackgroundResource(R.drawable.play_voice_remind_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) v.getBackground();
        animationDrawable.start();
    }

    private void playVoice(RemindMiidoModel.DatainfoBean.RowsBean bean) {
        // For voice rows, the bean's content is passed as the clip source.
        AudioPlayer.play(bean.getContent(), new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mediaPlayer) {
                try {
                    // The flag is set on whatever playingBean is when the player becomes ready, so
                    // the animation starts only once playback is prepared.
                    if (mediaPlayer != null && playingBean != null) {
                        playingBean.setPlaying(true);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCompletion2(MediaPlayer mediaPlayer) {
                try {
                    // On natural completion the row is cleared and redrawn with the static icon.
                    if (playingBean != null) {
                        playingBean.setPlaying(false);
                        playingBean = null;
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mediaPlayer, int i, int i1) {
                // Errors change no adapter state; false is returned to the player.
                return false;
            }
        });
    }

    /**
     * Does nothing when no clip is current; otherwise it clears the flag, stops audio and redraws.
     */
    public void stopPlaying() {
        if (playingBean != null) {
            playingBean.setPlaying(false);
            playingBean = null;
            AudioPlayer.stop();
            notifyDataSetChanged();
        }
    }

    /**
     * Stops only when the given row is the current one, compared by identity.
     */
    public void stopPlaying(RemindMiidoModel.DatainfoBean.RowsBean bean) {
        if (playingBean == bean) {
            stopPlaying();
        }
    }


    /**
     * Builds the repeat label from the digits 1 to 7 in cycle. Exactly "1234567" gives the
     * every-day label; otherwise each digit present maps, in ascending order, to a weekday name,
     * so "531" becomes "每周：一 三 五". A null or empty cycle, or one with no digits 1 to 7, gives "".
     */
    private String getRepeatText(String cycle) {
        String str = "";
        if (!TextUtils.isEmpty(cycle)) {
            if (cycle.equals("1234567")) {
                str = "每天";
            } else {
                StringBuffer weekDay = new StringBuffer();
                for (int i = 1; i <= 7; i++) {
                    if (cycle.contains(String.valueOf(i))) {
                        weekDay.append(getWeekDayName(i) + " ");
                    }
                }

                // trim drops the trailing space left by the last appended day.
                if (weekDay.toString().length() > 0) {
                    str = "每周：" + weekDay.toString().trim();
                }
            }
        }
        return str;
    }


    private String getWeekDayName(int i) {
        // i % 7 maps 7 to 0, so both 0 and 7 give the Sunday character, which is also the default
        // for any other remainder.
        String result = "日";
        switch (i % 7) {
            case 0:
                result = "日";
                break;
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
        }
        return result;
    }

    /**
     * Receives the adapter position of a tapped remind button that is in state 2.
     */
    public interface OnRemindClickListener {
        void onRemindClick(int position);
    }

    /**
     * Stored in each inflated view's tag and fetched again when the view is recycled.
     */
    public static class RemindViewHolder {
        private TextView voiceView;
        private LinearLayout voiceLayout;
        private TextView voiceTimeView;

        private TextView desView;
        private TextView remindTimeView;
        private TextView repeatTimeView;
        private TextView remindView;
        private TextView finishedView;
    }
}
