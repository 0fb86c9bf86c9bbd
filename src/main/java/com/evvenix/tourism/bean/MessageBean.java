/*
 * Holds one chat message as plain fields with a getter and setter each, covering the text and its
 * time, both parties with their names and pictures, the shop and target it concerns, a send state
 * and an unread count. No setter checks its input; ints default to 0 and strings to null when
 * never set.
 */
package com.evvenix.tourism.bean;

/**
 * Chat message; sunccess is 0 while sending, 2 when sent and -1 when sending failed.
 */
public class MessageBean extends BaseBean {
    private static final long serialVersionUID = 813830981558393330L;

    private String content;
    /**
     * createTime is text, so ordering messages by it compares strings unless it is parsed first.
     */
    private String createTime;
    /**
     * msgType is an int stored as given; nothing here limits it to known kinds.
     */
    private int msgType;
    private int receiver;
    /**
     * Each side has an id and a separate merchants int; both are stored independently, with no
     * check that they agree.
     */
    private int receiverMerchants;
    private String receiverName;
    private String receiverPic;
    private int sender;
    private int senderMerchants;
    private String senderName;
    private String senderPic;
    private int shopId;
    private String targetDesc;
    private int targetId;
    /**
     * Defaults to 0, the sending state per the class comment, so a message never given a state
     * reads as still sending.
     */
    private int sunccess;
    /**
     * unReadCounts is an int stored as given; a negative value is not rejected here.
     */
    private int unReadCounts;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public int getReceiverMerchants() {
        return receiverMerchants;
    }

    public void setReceiverMerchants(int receiverMerchants) {
        this.receiverMerchants = receiverMerchants;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPic() {
        return receiverPic;
    }

    public void setReceiverPic(String receiverPic) {
        this.receiverPic = receiverPic;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getSenderMerchants() {
        return senderMerchants;
    }

    public void setSenderMerchants(int senderMerchants) {
        this.senderMerchants = senderMerchants;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPic() {
        return senderPic;
    }

    public void setSenderPic(String senderPic) {
        this.senderPic = senderPic;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getTargetDesc() {
        return targetDesc;
    }

    public void setTargetDesc(String targetDesc) {
        this.targetDesc = targetDesc;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getSunccess() {
        return sunccess;
    }

    public void setSunccess(int sunccess) {
        this.sunccess = sunccess;
    }

    public int getUnReadCounts() {
        return unReadCounts;
    }

    public void setUnReadCounts(int unReadCounts) {
        this.unReadCounts = unReadCounts;
    }
}
