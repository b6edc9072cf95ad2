/*
 * Holds one course's listing data as seven strings and two ints, duration and fees. The
 * constructor sets every field, no method changes them afterwards, and MyCourseList extends it
 * with purchase data.
 */
package com.zenvonor.academy.model;

public class CourseList {

    private String courseId, courseName, courseImage, description, boardUniversity, videoSample, fileSample;
    private int duration, fees;

    /**
     * The argument order differs from the field declarations: the ints duration and fees sit
     * between description and boardUniversity. Strings swapped by position would still compile
     * without error.
     */
    public CourseList(String courseId, String courseName, String courseImage, String description,
                      int duration, int fees, String boardUniversity, String videoSample, String fileSample) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseImage = courseImage;
        this.description = description;
        this.duration = duration;
        this.fees = fees;
        this.boardUniversity = boardUniversity;
        this.videoSample = videoSample;
        this.fileSample = fileSample;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getFees() {
        return fees;
    }

    public String getBoardUniversity() {
        return boardUniversity;
    }

    public String getVideoSample() {
        return videoSample;
    }

    public String getFileSample() {
        return fileSample;
    }
}
