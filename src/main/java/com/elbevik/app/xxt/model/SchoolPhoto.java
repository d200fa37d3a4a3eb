/*
 * JSON model extending BaseJson with a photo's title, image URL and creation date, all kept as
 * Strings. CreatedDate is stored as received, and nothing here parses it.
 */
package com.elbevik.app.xxt.model;

import com.elbevik.app.xxt.model.json.base.BaseJson;

public class SchoolPhoto extends BaseJson {

    private String Title;
    private String ImageUrl;
    private String CreatedDate;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

}
