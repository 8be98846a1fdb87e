/*
 * Holds one posted ad or publisher record as plain fields with getters and setters and no logic.
 * Every value is a String, including price, date, status, the text length limits and the image
 * size limits, so a caller that compares or computes with them must parse them first. Only the
 * dates list and the verified flag use other types.
 */
package com.peldatix.waseetexpress.utils;

import java.util.ArrayList;

public class PostPOJO {

    /**
     * Fields are package-private and stay null until their setter runs, so a getter returns null
     * for anything not filled in.
     */
    String id,PublisherName,PublisherType,Publishersyze,Title,Content,Footer,ImageThump,Imageoriginal,TotalPrice,Status,Payment,Date;

    /**
     * Starts as an empty list, so getDates does not return null unless setDates was given null.
     * getDates returns the stored list itself, so adding to it changes this object.
     */
    ArrayList<String> Dates = new ArrayList<>();

    /**
     * Limits for title, content and footer length and for maximum image height and width, all kept
     * as text.
     */
    String titlelength, contentlength, footerlength,imagemaxheight,imagemaxwidth;

    /**
     * A boxed Boolean that is null until set. Unboxing it, for example in an if, before
     * setIsverified has run throws NullPointerException.
     */
    Boolean Isverified;

    public Boolean getIsverified() {
        return Isverified;
    }

    public void setIsverified(Boolean isverified) {
        Isverified = isverified;
    }

    public String getTitlelength() {
        return titlelength;
    }

    public void setTitlelength(String titlelength) {
        this.titlelength = titlelength;
    }

    public String getContentlength() {
        return contentlength;
    }

    public void setContentlength(String contentlength) {
        this.contentlength = contentlength;
    }

    public String getFooterlength() {
        return footerlength;
    }

    public void setFooterlength(String footerlength) {
        this.footerlength = footerlength;
    }

    public String getImagemaxheight() {
        return imagemaxheight;
    }

    public void setImagemaxheight(String imagemaxheight) {
        this.imagemaxheight = imagemaxheight;
    }

    public String getImagemaxwidth() {
        return imagemaxwidth;
    }

    public void setImagemaxwidth(String imagemaxwidth) {
        this.imagemaxwidth = imagemaxwidth;
    }

    public ArrayList<String> getDates() {
        return Dates;
    }

    /**
     * Stores the given list reference rather than a copy, so later changes by the caller show up
     * here.
     */
    public void setDates(ArrayList<String> dates) {
        Dates = dates;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPayment() {
        return Payment;
    }

    public void setPayment(String payment) {
        Payment = payment;
    }

    public String getImageThump() {
        return ImageThump;
    }

    public void setImageThump(String imageThump) {
        ImageThump = imageThump;
    }

    public String getImageoriginal() {
        return Imageoriginal;
    }

    public void setImageoriginal(String imageoriginal) {
        Imageoriginal = imageoriginal;
    }

    public String getPublisherName() {
        return PublisherName;
    }

    public void setPublisherName(String publisherName) {
        PublisherName = publisherName;
    }

    public String getPublisherType() {
        return PublisherType;
    }

    public void setPublisherType(String publisherType) {
        PublisherType = publisherType;
    }

    public String getPublishersyze() {
        return Publishersyze;
    }

    public void setPublishersyze(String publishersyze) {
        Publishersyze = publishersyze;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFooter() {
        return Footer;
    }

    public void setFooter(String footer) {
        Footer = footer;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
