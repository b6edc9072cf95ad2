/*
 * Adds buy and expiry strings to a course record, passing the first nine arguments unchanged to
 * CourseList and keeping the last two here.
 */
package com.zenvonor.academy.model;

public class MyCourseList extends CourseList {

    /**
     * Both dates stay raw strings; nothing here parses or compares them.
     */
    private String buyDate, expiryDate;

    public MyCourseList(String courseId, String courseName, String courseImage, String description,
                        int duration, int fees, String boardUniversity, String videoSample, String fileSample,
                        String buyDate, String expiryDate) {
        super(courseId, courseName, courseImage, description, duration, fees, boardUniversity, videoSample, fileSample);
        this.buyDate = buyDate;
        this.expiryDate = expiryDate;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
