package com.garrelor.message.model;

/**
 * One message of the conversation with a device, as stored in InteractionMessage. From is the
 * device and To the user for both directions; MessageType tells the side: 1 the device, 0 the
 * user, 2 a notice shown in the middle. Command 11 is text (Paras holds it), 10 voice (Paras holds
 * the audio address, time its length in seconds).
 */
public class MessageModel {

    /**
     * Local row id.
     */
    public String UUID;
    public String From;
    public String To;
    public String Paras;
    public String MessageId;
    public String imgUrl;
    public int Command;
    public int MessageType;
    public int interactType;
    public float time;
    /**
     * Milliseconds; the list is ordered by it.
     */
    public long showTime;
    /**
     * 0 shows showTime above the bubble.
     */
    public int isShowTime;
    /**
     * 0 marks a message of the user that could not be sent.
     */
    public int isSuccess = 1;
    public int isRead;
    /**
     * 0 until a voice message has been played.
     */
    public int recordState;
    /**
     * Not stored: true while the voice plays.
     */
    public boolean isPlaying;
}
