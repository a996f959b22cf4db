/*
 * Chat list adapter that draws each MessageModel as a time header plus one of three bubbles, left,
 * center or right, chosen by MessageType, and plays voice messages when a bubble is tapped.
 * getView inflates list_item_message for each new row, caches its child views in a
 * MessageViewHolder stored as the row's tag, and calls bindItem. bindItem writes the row position
 * into the visible bubble's tag, and the shared click listener reads that tag back to find the
 * model. The listener starts or stops playback through MediaManager and records the current voice
 * in playingModel. playingModel and each model's isPlaying flag are shared by the listener, the
 * completion callback in playVoice and stopPlaying, and each change is followed by
 * notifyDataSetChanged so rebinding shows the right animation.
 */
package com.garrelor.message.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.database.MessageDao;
import com.garrelor.message.model.MessageModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.syvaza.audiobutton.MediaManager;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Voice-bubble width terms in pixels, fixed at construction from the screen width and used by
     * the width formula in bindLeftBubble and bindRightBubble.
     */
    private int maxBubbleWidth;
    private int minBubbleWidth;
    private Context context;
    private List<MessageModel> messages;
    /**
     * Holds the child views of one list_item_message row; all three bubble groups are looked up
     * once and only toggled per item, so a recycled row can show any message type.
     */
    public class MessageViewHolder {
        protected TextView timeText;

        protected View leftView;
        protected View leftContent;
        protected TextView leftAnim;
        protected TextView leftText;
        protected TextView leftDuration;
        protected ImageView leftUnplayedIcon;

        protected View centerView;
        protected View centerContent;
        protected TextView centerAnim;
        protected TextView centerText;
        protected TextView centerDuration;
        protected ImageView centerUnplayedIcon;

        protected View rightView;
        protected View rightContent;
        protected TextView rightAnim;
        protected TextView rightText;
        protected TextView rightDuration;
        protected ImageView rightStatusIcon;
    }

    public MessageListAdapter(Context context,List<MessageModel> messages) {
        this.context = context;
        this.messages = messages;

        WindowManager manager = (WindowManager)  context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080 px wide screen: maxBubbleWidth = 756 and minBubbleWidth = (int) 291.6 = 291.
        maxBubbleWidth = (int)(outMetrics.widthPixels * 0.70f);
        minBubbleWidth = (int) (outMetrics.widthPixels * 0.27f);
        
        // The click listener passes a model's new recordState to it through updateField, keyed by
        // the model's UUID.
        stateSyncer= new MessageDao();

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener serves every bubble of every row; it relies on bindItem having stored the row
     * position as an Integer tag on the visible bubble.
     */
    private  OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // A bubble that was never tagged has a null tag, and the tap is ignored.
            if (object != null)
            {
                int index = (int)object;
                final MessageModel vaModel = messages.get(index);
               // Only commands 10 and 54 are bound with voice views; taps on other bubbles do
               // nothing.
               if(vaModel.Command==10||vaModel.Command==54){
                    // stop previous play
                    if (playingModel != null)
                    {
                         playingModel.isPlaying= false;
                         MediaManager.pause();
                    }
                    // Tapping the bubble that is already playing only stops it: the block above
                    // paused it and playingModel is cleared below, so the tap works as a toggle.
                    if (playingModel != vaModel)
                    {
                         vaModel.isPlaying =true;
                         // Setting recordState to 1 hides the unplayed marker on the next bind,
                         // since both voice binders show it only while recordState is 0.
                         vaModel.recordState=1;
                        stateSyncer.updateField( "recordState", (Integer)(vaModel.recordState),  vaModel.UUID);
                        playingModel = vaModel;
                        playVoice(vaModel);
                    } else {
                        playingModel = null;
                    }
                   
                   // Rebinds all rows so the stopped bubble drops its animation and the newly
                   // playing one starts it.
                   notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only used when convertView is null; for a recycled row it is replaced by the holder
        // stored in the row's tag.
        MessageViewHolder holder = new MessageViewHolder();
        if (convertView == null) {
            // Inflated with a null root, so layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message, null);

            holder.timeText =   (TextView) convertView.findViewById(R.id.ID_TV_TIME);

            holder.leftView = convertView.findViewById(R.id.ID_VIEW_LEFT);
            holder.leftContent = convertView.findViewById(R.id.ID_VIEW_LEFT_CONTENT);
            holder.leftAnim =  (TextView) convertView.findViewById(R.id.ID_TV_LEFT_ANIM);
            holder.leftText =  (TextView) convertView.findViewById(R.id.ID_TV_LEFT_TEXT);
            holder.leftDuration =  (TextView) convertView.findViewById(R.id.ID_TV_LEFT_VOICE_LENGTH);
            holder.leftUnplayedIcon =  (ImageView) convertView.findViewById(R.id.ID_IV_LEFT_NOT_PLAY);

            holder.centerView = convertView.findViewById(R.id.ID_VIEW_CENTER);
            holder.centerContent = convertView.findViewById(R.id.ID_VIEW_CENTER_CONTENT);
            holder.centerAnim =  (TextView) convertView.findViewById(R.id.ID_TV_CENTER_ANIM);
            holder.centerText =  (TextView) convertView.findViewById(R.id.ID_TV_CENTER_TEXT);
            
            holder.centerDuration =  (TextView) convertView.findViewById(R.id.ID_TV_CENTER_VOICE_LENGTH);
            holder.centerUnplayedIcon =  (ImageView) convertView.findViewById(R.id.ID_IV_CENTER_NOT_PLAY);

            holder.rightView = convertView.findViewById(R.id.ID_VIEW_RIGHT);
            holder.rightContent = convertView.findViewById(R.id.ID_VIEW_RIGHT_CONTENT);
            holder.rightAnim =  (TextView) convertView.findViewById(R.id.ID_TV_RIGHT_ANIM);
            holder.rightText =  (TextView) convertView.findViewById(R.id.ID_TV_RIGHT_TEXT);
            holder.rightDuration =  (TextView) convertView.findViewById(R.id.ID_TV_RIGHT_VOICE_LENGTH);
            holder.rightStatusIcon =  (ImageView) convertView.findViewById(R.id.ID_IV_RIGHT_REPLY);

            // Listeners are attached once per inflated row; the position they act on comes from
            // the tag set on every bind, not from this call's position.
            holder.leftView.setOnClickListener(clickListener);
            holder.centerView.setOnClickListener(clickListener);
            holder.rightView.setOnClickListener(clickListener);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (MessageViewHolder)convertView.getTag();
        }

        bindItem(holder, position);

        return convertView;
    }

    private void bindItem(MessageViewHolder holder, int position)
    {
        MessageModel vaModel = messages.get(position);
        // An isShowTime of 0 shows the time header; any other value hides it.
        if (vaModel.isShowTime==0)
        {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(AppUtils.formatDateTime(vaModel.showTime));
        }
        else
        {
            holder.timeText.setVisibility(View.GONE);
        }

        // All three bubbles are hidden first because a recycled row may still show its previous
        // message's bubble; a MessageType other than 0, 1 or 2 leaves only the time header.
        holder.leftView.setVisibility(View.GONE);
        holder.centerView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);

        // 对方
        if (vaModel.MessageType==1)
        {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.leftView.setTag(position);

            bindLeftBubble(holder, vaModel);
        }
        else if(vaModel.MessageType==2)
        {
            holder.centerView.setVisibility(View.VISIBLE);
            holder.centerView.setTag(position);

            bindCenterBubble(holder, vaModel);
        }
        // 自己
        else if(vaModel.MessageType==0)
        {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setTag(position);
            bindRightBubble(holder, vaModel);
        }
    }

    private void bindLeftBubble(MessageViewHolder holder, MessageModel vaModel)
    {
        // Command 11 draws plain text in a bubble that wraps its content and command 10 draws a
        // voice bubble; any other command leaves the left views as the recycled row last had them.
        if (vaModel.Command==11)
        {
            holder.leftAnim.setVisibility(View.GONE);
            holder.leftDuration.setVisibility(View.GONE);
            holder.leftUnplayedIcon.setVisibility(View.GONE);

            holder.leftText.setVisibility(View.VISIBLE);
            holder.leftText.setText(vaModel.Paras);
            ViewGroup.LayoutParams params = holder.leftContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.leftContent.setLayoutParams(params);
        }
        else if (vaModel.Command==10)
        {
            holder.leftText.setVisibility(View.GONE);
            holder.leftAnim.setVisibility(View.VISIBLE);
            holder.leftDuration.setVisibility(View.VISIBLE);
            holder.leftUnplayedIcon.setVisibility(View.VISIBLE);

            // The duration is rounded to a whole number and followed by a double quote, e.g. a
            // time of 4.6 shows as 5".
            holder.leftDuration.setText(Math.round(vaModel.time) + "\"");
            holder.leftUnplayedIcon.setVisibility(vaModel.recordState != 0 ? View.GONE : View.VISIBLE);
            if (vaModel.isPlaying)
            {
                setPlayingAnim(holder.leftAnim, true);
            }
            else
            {
                holder.leftAnim.setBackgroundResource(R.drawable.adj_left);
            }
            ViewGroup.LayoutParams params = holder.leftContent.getLayoutParams();
            // Width grows linearly with the voice length, adding maxBubbleWidth/60 per unit of
            // time: with the 1080 px figures and time 10 it is 291 + 12.6 * 10 = 417 px.
            params.width = (int) (minBubbleWidth + ((maxBubbleWidth / 60.0f) * vaModel.time));
            holder.leftContent.setLayoutParams(params);
        }
    }

    private void bindCenterBubble(MessageViewHolder holder, MessageModel vaModel)
    {
        // These commands all draw a text-only center bubble; both branches set the content
        // background, so a recycled row never keeps the other branch's drawable.
        if (vaModel.Command==40||vaModel.Command==41||vaModel.Command==42
        		||vaModel.Command==63||vaModel.Command==64||vaModel.Command==211||vaModel.Command==221)
        {
            holder.centerAnim.setVisibility(View.GONE);
            holder.centerDuration.setVisibility(View.GONE);
            holder.centerUnplayedIcon.setVisibility(View.GONE);

            holder.centerText.setVisibility(View.VISIBLE);
            holder.centerText.setText(vaModel.Paras);
            holder.centerContent.setBackgroundResource(R.drawable.safy_back_radio_return);
        }
        else if (vaModel.Command==54)
        {

            // Command 54 shows the voice views together with a fixed caption from the string
            // resources, and no width is set here, so the bubble keeps its layout width.
            holder.centerAnim.setVisibility(View.VISIBLE);
            holder.centerDuration.setVisibility(View.VISIBLE);
            holder.centerUnplayedIcon.setVisibility(View.VISIBLE);

            holder.centerDuration.setText(Math.round(vaModel.time) + "\"");
            holder.centerUnplayedIcon.setVisibility(vaModel.recordState==0 ? View.VISIBLE : View.GONE);
            holder.centerText.setVisibility(View.VISIBLE);
            holder.centerText.setText(context.getResources().getString(R.string.message_listener_feedback));
            if (vaModel.isPlaying)
            {
                setPlayingAnim(holder.centerAnim, true);
            }
            else
            {
                holder.centerAnim.setBackgroundResource(R.drawable.adj_left);
            }
            holder.centerContent.setBackgroundResource(R.drawable.back_radio_return);
        }

    }

    private void bindRightBubble(MessageViewHolder holder, MessageModel vaModel)
    {
        // Same text/voice split as the left bubble, but the right side has no unplayed marker and
        // uses the drawables for isLeft false.
        if (vaModel.Command==11)
        {
            holder.rightAnim.setVisibility(View.GONE);
            holder.rightDuration.setVisibility(View.GONE);

            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(vaModel.Paras);
            ViewGroup.LayoutParams params = holder.rightContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.rightContent.setLayoutParams(params);
        }
        else if (vaModel.Command==10)
        {
            holder.rightText.setVisibility(View.GONE);
            holder.rightAnim.setVisibility(View.VISIBLE);
            holder.rightDuration.setVisibility(View.VISIBLE);
            holder.rightDuration.setText(Math.round(vaModel.time)+"\"");
            if (vaModel.isPlaying)
            {
                setPlayingAnim(holder.rightAnim, false);
            }
            else
            {
                holder.rightAnim.setBackgroundResource(R.drawable.adj);
            }
            ViewGroup.LayoutParams params = holder.rightContent.getLayoutParams();
            params.width = (int) (minBubbleWidth + ((maxBubbleWidth / 60.0f) * vaModel.time));
            holder.rightContent.setLayoutParams(params);
        }

        // Applied for every command, so the status icon shows whenever isSuccess is 0.
        holder.rightStatusIcon.setVisibility(vaModel.isSuccess==0 ?  View.VISIBLE : View.GONE);
    }

    /**
     * The chosen drawables must be animation-list resources, otherwise the cast below throws
     * ClassCastException; isLeft only picks which of the two is used.
     */
    private void setPlayingAnim(TextView textView, boolean isLeft)
    {
        if (isLeft)
        {
            textView.setBackgroundResource(R.drawable.play_voiceanim_left);
        }
        else
        {
            textView.setBackgroundResource(R.drawable.play_voiceanim);
        }

        AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
        animationDrawable.start();
    }

    /**
     * The one model currently playing, or null; read and cleared by the click listener, the
     * completion callback and stopPlaying.
     */
    private MessageModel playingModel;
    private void playVoice(final MessageModel model)
    {
        // Paras is passed to MediaManager as the sound source; when playback completes, the
        // listener clears the playing state and refreshes the list.
        MediaManager.playSound(model.Paras, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
	                try {
	                    model.isPlaying = false;
	                    playingModel = null;
	                    notifyDataSetChanged();
	                 } catch (Exception e) {
	                    e.printStackTrace();
	                  
	             }
			}
		});
        
        
    }

    /**
     * Pauses playback, clears the playing state and rebinds the rows; does nothing when no voice
     * is playing.
     */
    public void stopPlaying()
    {
        if (playingModel != null) {
            playingModel.isPlaying= false;
            playingModel = null;
            MediaManager.pause();
            notifyDataSetChanged();
        }
    }
    
    private MessageDao stateSyncer;
}
