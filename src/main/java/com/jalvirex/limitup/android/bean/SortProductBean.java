package com.jalvirex.limitup.android.bean;

/**
 * A product tab: its id, its name and the fragment class that shows it. Kept as JSON (fastjson) in
 * the "productSrotXml" preferences.
 */
public class SortProductBean {

    public String pname;
    public String className;
    private int pid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Two tabs are equal when their product ids are, whichever list they were built for.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SortProductBean)) {
            return false;
        }
        return pid == ((SortProductBean) o).pid;
    }

    @Override
    public int hashCode() {
        return pid;
    }
}
