/*
 * Plain data holder for seq, rand, timestamp and sender, with no logic beyond getters and setters.
 */
package com.galrerex.miido.im.model;

public class DeleteMsgModel {
    private long seq;
    private long rand;
    private long timestamp;
    private String sender;

    /**
     * The empty constructor leaves the three long fields at 0 and sender null until the setters
     * fill them.
     */
    public DeleteMsgModel() {
    }

    public DeleteMsgModel(long seq, long rand, long timestamp, String sender) {
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.sender = sender;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
