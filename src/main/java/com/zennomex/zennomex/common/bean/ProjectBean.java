package com.zennomex.zennomex.common.bean;

/**
 * One project of the projects API's list.
 */
public class ProjectBean {
    public String title;
    public String price;
    public String description;
    /** milliseconds since 1970 */
    public long time;
    public int people;
    /** days */
    public int cycle;
}
