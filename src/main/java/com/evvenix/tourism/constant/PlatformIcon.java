/*
 * Maps each platform to an icon file name and an integer index; the static getName looks up a file
 * name by index.
 */
package com.evvenix.tourism.constant;

public enum PlatformIcon {
    DZDP("dzdp.png",1), MT("mt.png",2), DDNM("bdnm.png",3), TDD("tdd.png",4), DLM("elm.png",5), TM("tm.png",6), KDT("kdt.png",9), LSW("lsw.png",10), QNL("qnl.png",12), TBW("tbw.png",8), WWT("wwt.png",11), XC("xc.png",13), YL("yl.png",14), WD("wd.png",7);

    private String fileName;
    private int index;

    PlatformIcon(String name, int index) {
        this.fileName = name;
        this.index = index;
    }

    /**
     * Scans all constants by stored index rather than ordinal, so the out-of-order TBW (8) and WD
     * (7) still match; an unknown index such as 15 returns null.
     */
    public static String getName(int index) {
        for (PlatformIcon platformIcon : PlatformIcon.values()) {
            if (platformIcon.getIndex() == index) {
                return platformIcon.fileName;
            }
        }
        return null;
    }

    public String getName() {
        return fileName;
    }

    /**
     * Constants are shared app-wide, so setters change the value every caller sees.
     */
    public void setName(String name) {
        this.fileName = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
