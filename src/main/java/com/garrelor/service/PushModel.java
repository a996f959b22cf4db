/*
 * Common header of every push payload, parsed first by MiidoService.handlePush. Command picks the
 * handler, MessageId followed by Time forms the duplicate key, From is forwarded in some events,
 * and UseNotice decides whether command 315 may notify in the background.
 */
package com.garrelor.service;

public class PushModel {

    public int Command;
    public String To;
    public String From;
    public String MessageId;
    public long Time;
    public String Title;

    /**
     * Has no accessor, so it is read directly as a public field.
     */
    public boolean UseNotice;

    public int getCommand() {
        return Command;
    }

    public void setCommand(int Command) {
        this.Command = Command;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String To) {
        this.To = To;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String From) {
        this.From = From;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String MessageId) {
        this.MessageId = MessageId;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
