/*
 * Holds four strings set and read through plain getters and setters; nothing is checked or
 * defaulted, so each field stays null until its setter runs, and a setter just replaces the stored
 * reference.
 */
package zalretix.com.zalretix20R;

/**
 * One YouTube search result: its title, description, thumbnail URL and video id.
 */
public class VideoItem {
    private String title;
    private String description;
    private String thumbnailURL;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
