/*
 * Bundles a comment's text, its time as text, the commenter's name and head picture, and the
 * pictures attached to it, each an UploadFileBean.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Comment on a travel note.
 */
public class TravelCommentBean extends BaseBean {
    private static final long serialVersionUID = 744346714913683982L;

    /**
     * The setter stores the caller's list reference and the getter returns it uncopied, so edits
     * made through either are seen by both sides. The list is null until set.
     */
    private List<UploadFileBean> commentPics;
    private String commentTime;
    private String content;
    private String memHeadPic;
    private String memName;

    public List<UploadFileBean> getCommentPics() {
        return commentPics;
    }

    public void setCommentPics(List<UploadFileBean> commentPics) {
        this.commentPics = commentPics;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemHeadPic() {
        return memHeadPic;
    }

    public void setMemHeadPic(String memHeadPic) {
        this.memHeadPic = memHeadPic;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }
}
